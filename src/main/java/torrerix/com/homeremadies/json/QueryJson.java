/*
 * Parses either feedback or user queries into the static query_list as question and answer pairs.
 * Only select 0 reads "Feedback" together with "count"; other values read "UserQuery" and return
 * totalPage unchanged, which is "1" on a new instance or the last count this instance saw. Errors
 * are caught and printed, leaving the list with whatever was added before them.
 */
package torrerix.com.homeremadies.json;

import torrerix.com.homeremadies.model.ModelClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryJson {
    public static ArrayList<ModelClass> query_list;
    String totalPage = "1";

    public String queryJson(String content, int select) throws JSONException {
        query_list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONArray jsonArray;
            if (select == 0) {
                jsonArray = jsonObject.getJSONArray("Feedback");
                totalPage = jsonObject.getString("count");
            } else {
                jsonArray = jsonObject.getJSONArray("UserQuery");
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                ModelClass modelClass = new ModelClass();
                modelClass.setAnswer(object.getString("answer"));
                // The JSON key "query" is stored as the model's question.
                modelClass.setQuestion(object.getString("query"));
                query_list.add(modelClass);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalPage;
    }
}
