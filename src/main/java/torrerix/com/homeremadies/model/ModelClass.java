/*
 * Plain string holder shared by all the parsers and the search detail screen, with no validation
 * or defaults. Each parser fills only the fields its JSON supplies: articles set id, category id,
 * title, description and thumb; categories set id, both names and thumb; videos add the video id;
 * queries set only question and answer. Fields a parser does not set stay null, so callers must
 * know which parser built an instance before reading a getter.
 */
package torrerix.com.homeremadies.model;

public class ModelClass {
    /**
     * id is what the search detail screen compares, ignoring case, against saved favorite ids.
     */
    private String id,cat_id;
    private String cat_name_eng,cat_name_hindi;
    private String title,title_hindi;
    private String desc,desc_hindi;
    /**
     * A file name that the detail screen appends to the image folder path; null hides the image
     * there.
     */
    private String thumb;
    private String language,videoId;
    private String question,answer;
    private String deviceId,name;

    public void setId(String id) {
        this.id=id;
    }

    public void setCat_name_eng(String cat_name_eng) {
        this.cat_name_eng = cat_name_eng;
    }

    public void setCat_name_hindi(String cat_name_hindi) {
        this.cat_name_hindi = cat_name_hindi;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getId() {
        return id;
    }

    public String getCat_name_eng() {
        return cat_name_eng;
    }

    public String getCat_name_hindi() {
        return cat_name_hindi;
    }

    public String getThumb() {
        return thumb;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }
    public void setLanguage(String language) {
        this.language = language;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setTitle_hindi(String title_hindi) {
        this.title_hindi = title_hindi;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
    public void setDesc_hindi(String desc_hindi) {
        this.desc_hindi = desc_hindi;
    }

    public String getCat_id() {
        return cat_id;
    }


    public String getLanguage() {
        return language;
    }

    public String getTitle() {
        return title;
    }
    public String getTitle_hindi() {
        return title_hindi;
    }

    public String getDesc() {
        return desc;
    }

    public String getDesc_hindi() {
        return desc_hindi;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
