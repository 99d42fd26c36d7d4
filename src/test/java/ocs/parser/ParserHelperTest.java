/*
 * Checks ParserHelper on lesson XML loaded from test resources and on whiteboard and laser JSON.
 * The lesson is checked as a tree: the start story holds pages, pages hold slides, and slides hold
 * elements with their text, images, effects and triggers. Input that is not well-formed lesson XML
 * must throw.
 */
package ocs.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.quavivik.ocs.player.djinni.ElementInfo;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.PageType;
import com.quavivik.ocs.player.djinni.StoryInfo;
import com.quavivik.ocs.player.djinni.TriggerActionType;
import com.quavivik.ocs.player.djinni.TriggerConditionType;
import com.quavivik.ocs.player.djinni.WbElementInfo;
import com.quavivik.ocs.player.djinni.XmlVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParserHelperTest {

    /**
     * Loads the classpath resource /courseware/<id>.xml and decodes it as UTF-8.
     */
    static String course(String id) throws Exception {
        try (InputStream in = ParserHelperTest.class.getResourceAsStream("/courseware/" + id + ".xml")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void parsesLessonIntoStoriesPagesAndElements() throws Exception {
        LessonInfo lesson = ParserHelper.parseLessonSource(course("1001"));

        assertEquals(XmlVersion.FIFTH, lesson.getLessonXmlVersion());
        assertEquals(1280, (int) lesson.getStyle().getWidth());
        // The start story is found by looking up the lesson's start story id in the story map.
        StoryInfo story = lesson.getStoryInfoMap().get(lesson.getStartStoryId());
        assertEquals("r1", story.getPrimaryList().get(0).getId());
        List<PageInfo> pages = story.getPageList();
        assertEquals(3, pages.size());
        assertEquals(PageType.NORMAL, pages.get(1).getType());
        // Page start and end times are compared as doubles with zero tolerance.
        assertEquals(10.0, pages.get(1).getStartTime(), 0);
        assertEquals(20.0, pages.get(1).getEndTime(), 0);

        // Elements of the first slide of the first page, in document order.
        List<ElementInfo> elements = pages.get(0).getSlideListInfo().get(0).getElementListInfo();
        assertEquals("text", elements.get(0).getElementType());
        assertEquals("Hello! Nice to meet you.", elements.get(0).getTxt().getContent());
        assertEquals(1, elements.get(0).getStyle().getEffects().size());
        assertEquals("courseware/1001/hello.png", elements.get(1).getImage().getUrl());
        // An image element carries no text part.
        assertNull(elements.get(1).getTxt());
        assertEquals(TriggerConditionType.CLICK,
                elements.get(2).getStyle().getTriggers().get(0).getTriggerConditionInfo().getConditionType());

        // The second element of the second page's first slide, whose first trigger action jumps to
        // page p3.
        ElementInfo checkBox = pages.get(1).getSlideListInfo().get(0).getElementListInfo().get(1);
        assertEquals(TriggerActionType.GO_TO, checkBox.getStyle().getTriggers().get(0).getActionList().get(0).getActionType());
        assertEquals("p3", checkBox.getStyle().getTriggers().get(0).getActionList().get(0).getPageId());
    }

    @Test
    public void malformedCoursewareIsRejected() {
        // Both unclosed XML and JSON input must raise a RuntimeException.
        assertThrows(RuntimeException.class, () -> ParserHelper.parseLessonSource("<lesson id=\"1\"><story>"));
        assertThrows(RuntimeException.class, () -> ParserHelper.parseLessonSource("{\"not\": \"xml\"}"));
    }

    @Test
    public void readsWhiteboardAndLaserElementsOfAPage() {
        // The JSON is keyed by page id, and each page holds whiteboard and laser arrays.
        String json = "{\"p1\": {\"whiteboard\": [{\"id\": 3, \"type\": 1, \"points\": \"1,2;3,4\", \"drawTime\": 1.5,"
                + " \"eraseTime\": 4}], \"laser\": []}}";
        List<WbElementInfo> whiteboard = ParserHelper.parseWhiteboardElements(json, "p1");
        assertEquals(1, whiteboard.size());
        assertEquals("1,2;3,4", whiteboard.get(0).getPoints());
        assertEquals(1.5, whiteboard.get(0).getDrawTime(), 0);
        assertEquals(0, ParserHelper.parseLaserElements(json, "p1").size());
        // A page id absent from the JSON gives an empty list.
        assertEquals(0, ParserHelper.parseWhiteboardElements(json, "p2").size());
    }
}
