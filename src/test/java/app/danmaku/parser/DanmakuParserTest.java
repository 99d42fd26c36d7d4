/*
 * Runs comment records through the loader chosen by TAG_BILI and then through DanmakuParser, and
 * checks the timed comments that come out. parse wraps the records in an <i> root element and
 * loads them. It then gives the parser settings, a displayer updated to 1280 by 720 with 2 as the
 * last value, and a timer, and reads the parser's item list.
 */
package app.danmaku.parser;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.danmaku.model.BaseDanmaku;
import app.danmaku.model.DanmakuSettings;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;

@RunWith(RobolectricTestRunner.class)
public class DanmakuParserTest {

    /**
     * userId goes to the DanmakuParser constructor. In the first test the record whose fourth
     * field equals it (7) is the one expected in the user's colour, while the record with 9 stays
     * white.
     */
    private List<master.flame.danmaku.danmaku.model.BaseDanmaku> parse(long userId, String records) throws Exception {
        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);
        loader.load(new ByteArrayInputStream(("<i>" + records + "</i>").getBytes(StandardCharsets.UTF_8)));
        DanmakuSettings settings = DanmakuSettings.create();
        AndroidDisplayer displayer = settings.getDisplayer();
        displayer.update(1280, 720, 2);
        DanmakuParser parser = new DanmakuParser(userId);
        parser.load(loader.getDataSource());
        // Config, displayer and timer are all set after load and before getDanmakus is called.
        parser.setConfig(settings).setDisplayer(displayer).setTimer(new DanmakuTimer());
        return parser.getDanmakus().items();
    }

    @Test
    public void recordsBecomeTimedCommentsAndTheUsersOwnAreYellow() throws Exception {
        List<master.flame.danmaku.danmaku.model.BaseDanmaku> items = parse(7,
                "<record basic=\"3000,1,12,9,0,0,0,1,18,255\" reserve=\"ann,Ann\">later</record>"
                        + "<record basic=\"1000,1,11,7,0,0,2,5,18,255\" reserve=\"tom,Tommy\">mine</record>");

        assertEquals(2, items.size());
        // Items come back in time order: the 1000 ms record is first even though it is written
        // second.
        BaseDanmaku mine = (BaseDanmaku) items.get(0);
        assertEquals(1000, mine.getTime());
        assertEquals("mine", mine.text.toString());
        assertEquals(5, mine.getType());
        assertEquals(Color.parseColor("#f1e83e"), mine.textColor);
        // The expected size is 36 where the record carries 18 and the displayer was updated with
        // 2.
        assertEquals(36f, mine.textSize, 0f);
        // The nickname is the second part of the reserve attribute, "Tommy", not the first part,
        // "tom".
        assertEquals("Tommy", mine.getBulletHell().nickName);
        assertEquals(0xFF0000FF, mine.getBulletHell().color);

        BaseDanmaku other = (BaseDanmaku) items.get(1);
        assertEquals(3000, other.getTime());
        assertEquals(Color.WHITE, other.textColor);
        assertEquals(1, other.getType());
    }

    @Test
    public void anAdvancedCommentNeedsFiveFieldsAndText() throws Exception {
        List<master.flame.danmaku.danmaku.model.BaseDanmaku> items = parse(7,
                "<record basic=\"1000,1,1,9,0,0,0,7,18,255\">[\"0.5\",\"0.5\",\"1-0\",\"2.5\",\"moving\"]</record>"
                        + "<record basic=\"1000,1,2,9,0,0,0,7,18,255\">[\"0.5\",\"0.5\",\"1-0\",\"2.5\"]</record>"
                        + "<record basic=\"1000,1,3,9,0,0,0,7,18,255\">[\"0.5\",\"0.5\",\"1-0\",\"2.5\",\"\"]</record>");

        // Of three type-7 records only one survives, the one with five fields and text. The second
        // record has four fields, and the third has nothing in its last field.
        assertEquals(1, items.size());
        assertEquals("moving", items.get(0).text.toString());
        // The fourth field, "2.5", gives a duration of 2500, that is, seconds read as
        // milliseconds.
        assertEquals(2500, items.get(0).duration.value);
    }
}
