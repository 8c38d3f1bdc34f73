/*
 * Stores favorite articles in one SQLite table, one row per saved item with an auto id, a favorite
 * id, and title, description and image text. getInstance hands out a shared handler built on the
 * application context. addFavorite and deleteFavorite write and then close the connection.
 * getAllFavorites reads every row back into Favorite objects by column position, so the column
 * order set in onCreate must match those indexes. A schema version bump drops the table and
 * recreates it, which loses stored favorites.
 */
package torrerix.com.homeremadies.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "favoriteList";
    private static final String TABLE_FAVORITE = "favorite";
    /**
     * Created lazily by getInstance; the public constructor still allows separate instances.
     */
    private static DatabaseHandler mInstance = null;

    // Favorite table column names
    private static final String KEY_ID = "id";
    private static final String KEY_FAVORITE = "favorite_id";
    private static final String KEY_ARTICLE_TITLE = "title";
    private static final String KEY_ARTICLE_DESC = "desc";
    private static final String KEY_ARTICLE_IMAGE = "image";

    /**
     * The first call fixes the instance; later calls ignore the context they pass.
     */
    public static DatabaseHandler getInstance(Context ctx) {

        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (mInstance == null) {
            mInstance = new DatabaseHandler(ctx.getApplicationContext());
        }
        return mInstance;
    }

    public DatabaseHandler(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // INTEGER PRIMARY KEY makes id an alias of SQLite's rowid, so it is assigned on insert
        // when addFavorite leaves it out.
        String CREATE_FAVORITE_TABLE = "CREATE TABLE " + TABLE_FAVORITE + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_FAVORITE + " TEXT,"
                + KEY_ARTICLE_TITLE + " TEXT," + KEY_ARTICLE_DESC + " TEXT," + KEY_ARTICLE_IMAGE + " TEXT" +")";

        db.execSQL(CREATE_FAVORITE_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE);

        // Create tables again
        onCreate(db);
    }

    /**
     * Inserts unconditionally, so the same favorite_id can be stored more than once. deleteFavorite
     * then removes all copies.
     */
    public void addFavorite(String favoriteId, String title, String desc, String img)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_FAVORITE, favoriteId);
        values.put(KEY_ARTICLE_TITLE, title);
        values.put(KEY_ARTICLE_DESC, desc);
        values.put(KEY_ARTICLE_IMAGE, img);

        // Inserting Row
        long i = db.insert(TABLE_FAVORITE, null, values);
        // insert returns the new row id, or -1 when the insert failed; a failure is only logged.
        if(i != -1)
            Log.w("row_inserted","Row Inserted");
        else
            Log.w("row_inserted","Row is not inserted.");
        db.close(); // Closing database connection
    }

    public Favorite getFavorite(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_FAVORITE, new String[] { KEY_FAVORITE }, KEY_FAVORITE + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            cursor.close();
        }

        return new Favorite();
    }

    public List<Favorite> getAllFavorites()
    {
        List<Favorite> favoriteList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_FAVORITE;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Favorite favorite = new Favorite();
                // Columns are read by index: 0 is id and is not copied, so returned favorites keep
                // id 0; 1 is favorite_id, 2 title, 3 desc and 4 image, matching the order in
                // onCreate and SELECT *.
                favorite.setFavoriteId(cursor.getString(1));
                favorite.setArticleTitle(cursor.getString(2));
                favorite.setArticleDesc(cursor.getString(3));
                favorite.setArticleImg(cursor.getString(4));
                // Adding favorite to list
                favoriteList.add(favorite);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return favoriteList;
    }

    public int getFavoritesCount() {
        String countQuery = "SELECT  * FROM " + TABLE_FAVORITE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // The count comes from a cursor over all rows, so an empty table gives 0.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Only favorite_id is rewritten, on the row whose id equals favorite.getId(). The return value
     * is the number of rows changed, which is 0 when no row has that id.
     */
    public int updateFavorite(Favorite favorite) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_FAVORITE, favorite.getFavoriteId());

        // updating row
        return db.update(TABLE_FAVORITE, values, KEY_ID + " = ?",
                new String[] { String.valueOf(favorite.getId()) });
    }

    public void deleteFavorite(String favoriteId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is passed as a bound argument, so quotes in it need no escaping.
        db.delete(TABLE_FAVORITE, KEY_FAVORITE + " = ? ",
                new String[] { favoriteId });
        db.close();
    }
}
