/*
 * Checks DatabaseHandler directly. Favourites read back in insertion order with all four fields, a
 * repeated id is stored as an extra row, and deleting by id removes every row with that id.
 */
package torrerix.com.homeremadies;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import torrerix.com.homeremadies.database.DatabaseHandler;
import torrerix.com.homeremadies.database.Favorite;

/** The favourites store that the hearts and the favourites screen rest on. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesStoreTest {

    @Test
    public void storedFavouritesReadBackInOrderAndDeleteRemovesEveryCopy() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.addFavorite("101", "Title", "Text", "img.png");
        db.addFavorite("102", "Other", "More", "");
        // Adding the same id again creates a third row instead of replacing the first.
        db.addFavorite("101", "Title", "Text", "img.png");
        List<Favorite> all = db.getAllFavorites();
        assertEquals(3, all.size());
        assertEquals("101", all.get(0).getFavoriteId());
        assertEquals("Title", all.get(0).getArticleTitle());
        assertEquals("Text", all.get(0).getArticleDesc());
        assertEquals("img.png", all.get(0).getArticleImg());

        db.deleteFavorite("101");
        // Deleting an id that was never stored changes nothing, so only 102 remains.
        db.deleteFavorite("999");
        assertEquals(1, db.getFavoritesCount());
        assertEquals("102", db.getAllFavorites().get(0).getFavoriteId());
    }
}
