/*
 * Plain holder for one favorite article row: the table id, the favorite id, and the article's
 * title, description and image text. Constructors cover the subsets of fields callers fill, and
 * each field has a getter and a setter.
 */
package torrerix.com.homeremadies.database;

public class Favorite {

    /**
     * Stays 0 unless it is set through setId or the int constructor;
     * DatabaseHandler.getAllFavorites does not fill it.
     */
    int id;
    String favoriteId;
    String articleTitle;
    String articleDesc;
    String articleImg;

    // Empty constructor
    public Favorite(){

    }
    // constructor
    public Favorite(int id){
        this.id = id;
    }

    public Favorite(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public Favorite(String favoriteId, String articleTitle, String articleDesc, String articleImg) {
        this.favoriteId = favoriteId;
        this.articleTitle = articleTitle;
        this.articleDesc = articleDesc;
        this.articleImg = articleImg;
    }

    public int getId(){
        return this.id;
    }

    public void setId(int id){
        this.id = id;
    }

    public String getFavoriteId(){
        return this.favoriteId;
    }

    public void setFavoriteId(String favoriteId){
        this.favoriteId = favoriteId;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getArticleTitle() {
        return this.articleTitle;
    }

    public void setArticleDesc(String articleDesc) {
        this.articleDesc = articleDesc;
    }

    public void setArticleImg(String articleImg) {
        this.articleImg = articleImg;
    }

    public String getArticleDesc() {
        return this.articleDesc;
    }

    public String getArticleImg() {
        return this.articleImg;
    }
}
