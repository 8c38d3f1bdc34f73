/*
 * Parses a video response into the static video_list, each model holding id, category id, title,
 * description, thumb and video id read from capitalized keys, and returns the "count" value as the
 * page total. The list is replaced on every call; errors are caught and printed.
 */
package torrerix.com.homeremadies.json;

import torrerix.com.homeremadies.model.ModelClass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoJson {
    public static ArrayList<ModelClass> video_list;
    String totalPage = "1";

    public String videoJson(String content) throws JSONException {
        video_list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONArray jsonArray = jsonObject.getJSONArray("category");
            // Read before the loop, so a missing count skips every item and the earlier totalPage
            // is returned.
            totalPage = jsonObject.getString("count");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                ModelClass modelClass = new ModelClass();
                modelClass.setId(object.getString("Id"));
                modelClass.setCat_id(object.getString("cat_id"));
                modelClass.setTitle(object.getString("Title"));
                modelClass.setDesc(object.getString("Description"));
                modelClass.setThumb(object.getString("Thumb"));
                modelClass.setVideoId(object.getString("VideoId"));
                video_list.add(modelClass);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalPage;
    }
}
