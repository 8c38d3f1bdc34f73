/*
 * Parses an article response whose "category" array holds items, sorting each into an English or
 * Hindi static list by its "language" field, and returns both page counts as "english/hindi". Both
 * lists are replaced at the start of every call, so they reflect only the latest parse. Any error
 * is caught and printed; the lists then keep the items added before it.
 */
package torrerix.com.homeremadies.json;

import torrerix.com.homeremadies.model.ModelClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleJson {
    public static ArrayList<ModelClass> article_list_eng;
    public static ArrayList<ModelClass> article_list_hindi;
    String totalPageEng = "1";
    String totalPageHin = "1";
    String totalPage = "1/1";

    public String articleJson(String content) throws JSONException {
        article_list_eng = new ArrayList<>();
        article_list_hindi = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONArray jsonArray = jsonObject.getJSONArray("category");
            // Counts are read before the loop, so a missing count key means no items are parsed
            // and totalPage keeps its earlier value.
            totalPageEng = jsonObject.getString("count_english");
            totalPageHin = jsonObject.getString("count_hindi");
            // For counts "5" and "3" the result is "5/3".
            totalPage = totalPageEng + "/" + totalPageHin;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                ModelClass modelClass = new ModelClass();
                modelClass.setId(object.getString("id"));
                modelClass.setCat_id(object.getString("cat_id"));
                modelClass.setTitle(object.getString("title"));
                modelClass.setDesc(object.getString("desc"));
                modelClass.setThumb(object.getString("img"));
                // Any language other than "english", ignoring case, goes to the Hindi list.
                if (object.getString("language").equalsIgnoreCase("english"))
                    article_list_eng.add(modelClass);
                else article_list_hindi.add(modelClass);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalPage;
    }
}
