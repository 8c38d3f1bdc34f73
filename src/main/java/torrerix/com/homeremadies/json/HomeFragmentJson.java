/*
 * Constructing an instance parses the "category" array into the static home_category list, one
 * model per entry holding its id, English and Hindi names and thumbnail. The list is replaced
 * first, so after an error, which is caught and printed rather than thrown, it holds only the
 * entries parsed before it, or nothing if the root fails to parse.
 */
package torrerix.com.homeremadies.json;

import torrerix.com.homeremadies.model.ModelClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragmentJson {
    public static ArrayList<ModelClass> home_category;

    public HomeFragmentJson(String content) throws JSONException {
        home_category = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONArray jsonArray = jsonObject.getJSONArray("category");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                ModelClass modelClass = new ModelClass();
                modelClass.setId(object.getString("id"));
                modelClass.setCat_name_eng(object.getString("cat_name_english"));
                modelClass.setCat_name_hindi(object.getString("cat_name_hindi"));
                modelClass.setThumb(object.getString("cat_thumb"));
                home_category.add(modelClass);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
