/*
 * Feeds hand-built JSON strings to the bean parsers and checks what each one keeps, drops and
 * marks as VIP. Before every test, setUp makes the app info a paid build whose first two entries
 * are free. Tests that switch it change it only for their own remaining asserts. The file helper
 * builds one catalogue entry, so lists can be put together by concatenation. The asserts fix the
 * free-first-two rule, the dropping of blank names, how logo URLs and sizes are parsed, and the
 * defaults used when fields are missing or unknown.
 */
package com.aldenex.smartinput.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.aldenex.smartinput.config.LinkType;
import com.evlalor.info.AppInfo;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The catalogue parsers on served JSON, with the app info's free-first-N rule.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueParsersTest {

    /**
     * Robolectric's application, passed to every parser.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Runs before each test, so the static app info starts from isFree false and
        // freeFrontCount 2 every time, even after an earlier test switched it to free.
        AppInfo.setAppInfo(context, "{\"versionCode\":1,\"isFree\":false,\"freeFrontCount\":2}");
    }

    /**
     * Builds one file entry. Every entry shares the relative logo "logo.png" and the size
     * "120*80", so only uuid, filename and the served isVip differ.
     */
    private static String file(String uuid, String filename, boolean isVip) {
        return "{\"uuid\":\"" + uuid + "\",\"filename\":\"" + filename + "\",\"isVip\":" + isVip
                + ",\"logoUrl\":\"logo.png\",\"logoSize\":\"120*80\"}";
    }

    @Test
    public void filesBeforeFreeFrontCountAreFreeOutsideSearch() {
        // Three named entries all served as VIP, and a fourth with an empty filename, which the
        // parser drops: 4 in, 3 out.
        String json = "[" + file("a", "A", true) + "," + file("b", "B", true) + ","
                + file("c", "C", true) + "," + file("d", "", false) + "]";

        // false means not a search, so the free-first-two rule applies: positions 0 and 1 lose VIP
        // and position 2 keeps it.
        List<JsonFileInfo> list = JsonFileInfo.getJsonFileInfoList(context, json, false);
        assertEquals(3, list.size());
        assertFalse(list.get(0).isVip);
        assertFalse(list.get(1).isVip);
        assertTrue(list.get(2).isVip);
        // The size string "120*80" is split into width 120 and height 80.
        assertEquals(120, list.get(0).logoSize.width);
        assertEquals(80, list.get(0).logoSize.height);
        // The relative "logo.png" comes back as an absolute http URL ending in "static/logo.png".
        assertTrue(list.get(0).logoUrl.startsWith("http"));
        assertTrue(list.get(0).logoUrl.endsWith("static/logo.png"));

        // In search mode the rule is skipped, and the first entry keeps its served VIP flag.
        List<JsonFileInfo> search = JsonFileInfo.getJsonFileInfoList(context, json, true);
        assertTrue(search.get(0).isVip);

        // With isFree true the served flag is also kept as it is, so the first entry stays VIP.
        AppInfo.setAppInfo(context, "{\"versionCode\":1,\"isFree\":true,\"freeFrontCount\":2}");
        assertTrue(JsonFileInfo.getJsonFileInfoList(context, json, false).get(0).isVip);
    }

    @Test
    public void homePageKeepsWhatParsesWhenPartsAreMissingOrUnknown() {
        // Two banner pages, one complete with a url link and one with the unknown type "video" and
        // no size. There is no recommendList, and the file's logo is already a file URL with no
        // logoSize.
        String json = "{\"pageList\":[{\"id\":1,\"title\":\"t\",\"recommendType\":\"url\",\"text\":\"x.html\","
                + "\"pictureUrl\":\"http://h/p.png\",\"pictureSize\":{\"width\":640,\"height\":240}},"
                + "{\"id\":2,\"recommendType\":\"video\",\"pictureUrl\":\"p.png\"}],"
                + "\"jsonFileInfo\":{\"uuid\":\"f\",\"filename\":\"F\",\"logoUrl\":\"file:///l.png\"}}";

        HomePageInfo page = HomePageInfo.getHomePageInfo(context, json);
        assertEquals(2, page.pageList.size());
        assertEquals(LinkType.url, page.pageList.get(0).recommendType);
        assertEquals(640, page.pageList.get(0).pictureSize.width);
        // An unrecognised recommendType parses to null; the page is not dropped, so both pages
        // stay.
        assertNull(page.pageList.get(1).recommendType);
        // A missing recommendList gives an empty list, not null.
        assertEquals(0, page.recommendList.size());
        assertEquals("F", page.recommendJsonFile.filename);
        // A logo that already carries a scheme is kept unchanged, and a missing logoSize gives
        // null.
        assertEquals("file:///l.png", page.recommendJsonFile.logoUrl);
        assertNull(page.recommendJsonFile.logoSize);
    }

    @Test
    public void homePageRecommendationsFollowTheirCategoryHeader() {
        String files = "[" + file("a", "A", true) + "," + file("b", "B", true) + "," + file("c", "C", true) + "]";
        // Two categories of three files each; the second has an empty category name.
        String json = "{\"pageList\":[],\"recommendList\":["
                + "{\"categoryInfo\":{\"uuid\":\"c1\",\"category\":\"搞笑\",\"detailed\":\"d\"},\"jsonFileInfoList\":" + files + "},"
                + "{\"categoryInfo\":{\"uuid\":\"c2\",\"category\":\"\"},\"jsonFileInfoList\":" + files + "}]}";

        List<HomeRecommendInfo> rows = HomePageInfo.getHomePageInfo(context, json).recommendList;
        // The unnamed category is dropped whole, leaving one header row followed by its three file
        // rows.
        assertEquals(4, rows.size());
        assertTrue(rows.get(0).isHeader());
        CategoryInfo category = rows.get(0).getObject();
        assertEquals("c1", category.uuid);
        assertEquals("搞笑", category.category);
        // Counts VIP among the three file rows: with the first two made free, only the third stays
        // VIP.
        int vip = 0;
        for (int i = 1; i < 4; i++) {
            assertFalse(rows.get(i).isHeader());
            vip += ((JsonFileInfo) rows.get(i).getObject()).isVip ? 1 : 0;
        }
        assertEquals(1, vip);
    }

    @Test
    public void categoriesAndSearchResults() {
        // The entry with an empty category name is dropped, leaving one.
        List<CategoryInfo> categories = CategoryInfo.getCategoryInfoList(context,
                "[{\"uuid\":\"c-fun\",\"category\":\"搞笑段子\",\"detailed\":\"开心\"},{\"uuid\":\"x\",\"category\":\"\"}]");
        assertEquals(1, categories.size());
        assertEquals("c-fun", categories.get(0).uuid);
        assertEquals("开心", categories.get(0).detailed);
        // An empty string gives an empty list rather than failing.
        assertEquals(0, CategoryInfo.getCategoryInfoList(context, "").size());

        // Search results keep the served VIP flag, as in the search mode of the file list; empty
        // input reports isSuccess false.
        SearchResultInfo result = SearchResultInfo.getSearchResultInfo(context,
                "{\"searchText\":\"冷\",\"size\":1,\"page\":1,\"limit\":20,\"list\":[" + file("a", "冷笑话", true) + "]}");
        assertTrue(result.isSuccess);
        assertEquals(1, result.list.size());
        assertTrue(result.list.get(0).isVip);
        assertFalse(SearchResultInfo.getSearchResultInfo(context, "").isSuccess);
    }

    @Test
    public void statementsAndBullets() throws Exception {
        // A path under the app's files folder, handed to the statement parser.
        File path = new File(context.getFilesDir(), "bullet");
        List<StatementInfo> statements = StatementInfo.getStatementInfoList(path.getPath(),
                "[{\"text\":\"你好\",\"addTime\":\"2024-01-01 00:00:00\"},{\"text\":\"再见\"}]");
        assertEquals(2, statements.size());
        assertEquals("再见", statements.get(1).text);
        // A missing addTime is read as an empty string.
        assertEquals("", statements.get(1).addTime);
        // Serialising with toJson and parsing the result again gives back the same first text.
        assertEquals(statements.get(0).text, StatementInfo.getStatementInfoList(path.getPath(),
                StatementInfo.toJson(statements)).get(0).text);

        // Each set carries its texts as a JSON string inside textJson, which is parsed into
        // textList.
        List<LanguageBulletInfo> bullets = LanguageBulletInfo.getLanguageBulletInfoList(
                "{\"languageBulletInfoList\":[{\"id\":1,\"languageBulletName\":\"动物篇\",\"textJson\":\"[\\\"a\\\",\\\"b\\\"]\"},"
                        + "{\"id\":2,\"languageBulletName\":\"生活篇\",\"textJson\":\"[]\"}]}");
        assertEquals(2, bullets.size());
        // Only the first set comes back selected.
        assertTrue(bullets.get(0).isSelect);
        assertEquals("b", bullets.get(0).textList.get(1));
        assertFalse(bullets.get(1).isSelect);
    }

    @Test
    public void voiceCategoriesAndClips() {
        // The first tab starts selected, and count is read when present. The free-first-two rule
        // applies to tabs too: tab 2 is the first VIP one.
        List<VoiceNavigationInfo> navigation = VoiceNavigationInfo.getVoiceNavigationInfoList(context,
                "[{\"id\":7,\"name\":\"女声\",\"count\":12},{\"id\":8,\"name\":\"男声\"},{\"id\":9,\"name\":\"怪声\"}]");
        assertEquals(3, navigation.size());
        assertTrue(navigation.get(0).isSelected);
        assertEquals(12, navigation.get(0).count);
        assertFalse(navigation.get(1).isVip);
        assertTrue(navigation.get(2).isVip);

        String clips = "[{\"id\":1,\"name\":\"a\",\"url\":\"http://v/1.mp3\"},{\"id\":2,\"name\":\"\",\"url\":\"u2\"},"
                + "{\"id\":3,\"name\":\"c\",\"url\":\"u3\"}]";
        // The clip with an empty name is dropped, leaving two. The second clip kept was third in
        // the served list, and it comes back VIP.
        List<VoiceAudioInfo> audios = VoiceAudioInfo.getVoiceAudioInfoList(context, clips, 0);
        assertEquals(2, audios.size());
        assertFalse(audios.get(0).isVip);
        assertTrue(audios.get(1).isVip);

        // With isFree true, neither clips nor tabs past the first two are VIP.
        AppInfo.setAppInfo(context, "{\"versionCode\":1,\"isFree\":true,\"freeFrontCount\":2}");
        assertFalse(VoiceAudioInfo.getVoiceAudioInfoList(context, clips, 0).get(1).isVip);
        assertFalse(VoiceNavigationInfo.getVoiceNavigationInfoList(context,
                "[{\"name\":\"a\"},{\"name\":\"b\"},{\"name\":\"c\"}]").get(2).isVip);
    }
}
