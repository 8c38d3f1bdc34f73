/*
 * Feeds JSON strings straight to the four parsers under plain JUnit, with no activity or server,
 * and checks what each returns and what it leaves in its static list. Since those lists are
 * static, every assertion reads the state left by the latest parse, so a later parse in the same
 * test must be checked only after its own call.
 */
package torrerix.com.homeremadies;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import torrerix.com.homeremadies.json.ArticleJson;
import torrerix.com.homeremadies.json.HomeFragmentJson;
import torrerix.com.homeremadies.json.QueryJson;
import torrerix.com.homeremadies.json.VideoJson;

/** The parsers' rules: what goes where, what they return, and what a bad answer leaves. */
public class JsonParsersTest {

    /**
     * One complete article object; its title is "t" followed by the id.
     */
    private static String article(String id, String language) {
        return "{\"id\":\"" + id + "\",\"cat_id\":\"1\",\"title\":\"t" + id + "\",\"desc\":\"d\",\"img\":\"i.png\",\"language\":\"" + language + "\"}";
    }

    @Test
    public void articlesSplitByLanguageAndReturnBothCounts() throws Exception {
        // Both "English" and "english" go to the English list and "hindi" to the Hindi one; the
        // result joins count_english and count_hindi with a slash, "12/3", and list order follows
        // the input, so article 3 is second.
        String total = new ArticleJson().articleJson("{\"category\":[" + article("1", "English") + ","
                + article("2", "hindi") + "," + article("3", "english") + "],\"count_english\":\"12\",\"count_hindi\":\"3\"}");
        assertEquals("12/3", total);
        assertEquals(2, ArticleJson.article_list_eng.size());
        assertEquals("t3", ArticleJson.article_list_eng.get(1).getTitle());
        assertEquals("i.png", ArticleJson.article_list_eng.get(1).getThumb());
        assertEquals("2", ArticleJson.article_list_hindi.get(0).getId());
    }

    @Test
    public void aBrokenArticleKeepsTheOnesBeforeItAndBadContentLeavesEmptyLists() throws Exception {
        ArticleJson parser = new ArticleJson();
        // The second entry has only an id: the first article stays, the third is dropped, and the
        // counts still come back as "5/0".
        assertEquals("5/0", parser.articleJson("{\"category\":[" + article("1", "english") + ",{\"id\":\"2\"},"
                + article("3", "english") + "],\"count_english\":\"5\",\"count_hindi\":\"0\"}"));
        assertEquals(1, ArticleJson.article_list_eng.size());
        // Text that is not JSON gives "1/1" and leaves both lists empty.
        assertEquals("1/1", new ArticleJson().articleJson("not json"));
        assertEquals(0, ArticleJson.article_list_eng.size() + ArticleJson.article_list_hindi.size());
    }

    @Test
    public void videosReadTheirCapitalisedKeysAndCount() throws Exception {
        // Videos use capitalised keys such as Id, Title and VideoId, and return the count, "11".
        String count = new VideoJson().videoJson("{\"category\":[{\"Id\":\"7\",\"cat_id\":\"1\",\"Title\":\"T\","
                + "\"Description\":\"D\",\"Thumb\":\"\",\"VideoId\":\"abc\"}],\"count\":\"11\"}");
        assertEquals("11", count);
        assertEquals("abc", VideoJson.video_list.get(0).getVideoId());
        assertEquals("T", VideoJson.video_list.get(0).getTitle());
        // An item missing its fields and no count give "1" and an empty list.
        assertEquals("1", new VideoJson().videoJson("{\"category\":[{\"Id\":\"7\"}]}"));
        assertEquals(0, VideoJson.video_list.size());
    }

    @Test
    public void questionsComeFromFeedbackWithACountOrFromUserQueryWithout() throws Exception {
        // A Feedback answer with 0 as the second argument returns its count; a UserQuery answer
        // with 1 returns "1" and keeps both items.
        assertEquals("14", new QueryJson().queryJson("{\"Feedback\":[{\"query\":\"Q\",\"answer\":\"A\"}],\"count\":\"14\"}", 0));
        assertEquals("Q", QueryJson.query_list.get(0).getQuestion());
        assertEquals("A", QueryJson.query_list.get(0).getAnswer());
        assertEquals("1", new QueryJson().queryJson("{\"UserQuery\":[{\"query\":\"U\",\"answer\":\"\"},{\"query\":\"V\",\"answer\":\"B\"}]}", 1));
        assertEquals(2, QueryJson.query_list.size());
        // An empty UserQuery array empties the list, here with 0 as the second argument.
        new QueryJson().queryJson("{\"UserQuery\":[]}", 0);
        assertEquals(0, QueryJson.query_list.size());
    }

    @Test
    public void categoriesReplaceTheListAndBadContentEmptiesIt() throws Exception {
        new HomeFragmentJson("{\"category\":[{\"id\":\"1\",\"cat_name_english\":\"E\",\"cat_name_hindi\":\"H\",\"cat_thumb\":\"c.png\"}]}");
        assertEquals("H", HomeFragmentJson.home_category.get(0).getCat_name_hindi());
        assertEquals("c.png", HomeFragmentJson.home_category.get(0).getThumb());
        // An answer with no category array empties the list instead of keeping the earlier one.
        new HomeFragmentJson("{}");
        assertEquals(0, HomeFragmentJson.home_category.size());
    }
}
