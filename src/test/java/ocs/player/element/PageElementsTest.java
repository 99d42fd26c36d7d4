/*
 * Robolectric tests that open course 1410 fresh for each test and drive its pages through their
 * views: choice and fill-in scoring recorded in PlayProgress, option layout widths, drops onto a
 * drag zone, form controls bound to variables, and click triggers that show layers and update
 * variables read by expressions. Each test selects a page by index through open, which also runs
 * the main looper so the page's posted work has happened. The views are located by type with a
 * depth-first search or by element id in a layer's children map. Variable values are read back as
 * strings from VariableManager.
 */
package ocs.player.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.OCSPlayerActivity;
import com.quavivik.ocs.playv5.V5Courses;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.ocs.page.VariableManager;
import e.i.t.j.f.dragdrop.PageView;
import e.i.t.j.f.dragdrop.SlideLayerView;
import ocs.PlayerModel;
import ocs.progress.PlayProgress;

/**
 * Course 1410 (src/test/resources/courseware), served by the stand-in and opened in the v5 player
 * (CoursePages), page by page: questions, drag and drop, form controls, triggers with variables and
 * scripts.
 */
@RunWith(RobolectricTestRunner.class)
public class PageElementsTest {

    /**
     * Opened in setUp and used by every test for its page lookups.
     */
    private OCSPlayerActivity activity;

    @Before
    public void setUp() {
        // Cleared before the course opens, so the course does not see variables left in the static
        // instance by an earlier test.
        VariableManager.instance = null;
        activity = CoursePages.open(1410);
    }

    @After
    public void tearDown() {
        V5Courses.tearDown();
    }

    /**
     * Moves to the page with that index, then runs pending main-looper work so triggers and layout
     * have run before views are read.
     */
    private PageView open(int index) {
        PageView page = CoursePages.page(activity, index);
        idle();
        return page;
    }

    private static void idle() {
        // Runs the tasks queued on Robolectric's main looper, which does not run them on its own.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first and pre-order: the root itself wins if it matches, then each child subtree in
     * index order; null when nothing matches.
     */
    private static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Counts only SlideLayerView children directly under the page; other children are skipped
     * without counting. seen++ compares before incrementing, so for children [X, L0, Y, L1] index
     * 1 returns L1. Returns null when there are fewer layers.
     */
    private static SlideLayerView layer(PageView page, int index) {
        int seen = 0;
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof SlideLayerView && seen++ == index) {
                return (SlideLayerView) page.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void choiceScoresTheRightOptionAndFillInMatchesAsStringMatcher() {
        ChoiceQuestionView single = find(open(3), ChoiceQuestionView.class);
        // Picks option index 1 (B) and then option 0; the asserts show the first pick is the one
        // kept.
        single.items.get(1).itemRadio.performClick();
        single.items.get(0).itemRadio.performClick();
        assertEquals("B", PlayProgress.getInstance().getAnswer("q1"));
        assertEquals(1, PlayProgress.getInstance().getCorrectCount());

        // The multiple-choice question records its answer only through submitButton; the correct
        // count stays at 1 after it.
        ChoiceQuestionView several = find(open(4), ChoiceQuestionView.class);
        several.items.get(0).itemRadio.performClick();
        several.submitButton.performClick();
        assertEquals("A", PlayProgress.getInstance().getAnswer("q2"));
        assertEquals(1, PlayProgress.getInstance().getCorrectCount());

        // The padded text, trailing full stop and repeated spaces are meant to test the matcher;
        // the count rising from 1 to 2 shows the question was scored correct with them.
        FillQuestionView fill = find(open(5), FillQuestionView.class);
        ((AnswerEditText) fill.answerViews.get(0)).setAnswer(" Color. ");
        ((AnswerEditText) fill.answerViews.get(1)).setAnswer("i   cannot");
        fill.submitButton.performClick();
        assertEquals(2, PlayProgress.getInstance().getCorrectCount());
    }

    @Test
    public void aChoiceOptionSpansTheQuestionWithItsAudioStripAtItsStart() {
        ChoiceItemView option = find(open(3), ChoiceQuestionView.class).items.get(0);
        // The radio spans the whole option, while the audio strip (itemLayout) stays under a
        // quarter of it: for an 800 px option, under 200 px.
        assertEquals(option.getWidth(), option.itemRadio.getWidth());
        assertTrue(option.itemLayout.getWidth() + " of " + option.getWidth(), option.itemLayout.getWidth() < option.getWidth() / 4);
    }

    private static DragEvent drop(View dragged) {
        // DragEvent has no public constructor, so one is built by reflection and only its action
        // and local state are set; the zone reads the dragged view from mLocalState.
        DragEvent event = ReflectionHelpers.callConstructor(DragEvent.class);
        ReflectionHelpers.setField(event, "mAction", DragEvent.ACTION_DROP);
        ReflectionHelpers.setField(event, "mLocalState", dragged);
        return event;
    }

    @Test
    public void dropOnTheRightTargetIsAcceptedAndAWrongOneRebounds() {
        SlideLayerView layer = layer(open(2), 0);
        DragDropLayout zone = find(layer, DragDropLayout.class);
        // d1 is the item the zone accepts and d2 one it refuses, as the asserts below show.
        View cat = (View) layer.getChildrenViews().get("d1");
        View car = (View) layer.getChildrenViews().get("d2");

        // A refused drop returns false, leaves the view in the layer, and plays the rebound sound
        // through PlayerModel's SoundPool.
        assertFalse(zone.onDrag(zone, drop(car)));
        assertSame(layer, car.getParent());
        assertTrue(shadowOf(PlayerModel.getInstance().soundPool).wasResourcePlayed(R.raw.ocs_drag_rebounce));

        // An accepted drop returns true, moves the view into the zone, and sets the zone's result.
        assertTrue(zone.onDrag(zone, drop(cat)));
        assertSame(zone, cat.getParent());
        assertTrue(zone.getResult());
    }

    @Test
    public void formControlsKeepTheirRulesAndFeedTheirBindings() {
        SlideLayerView layer = layer(open(1), 0);
        CheckBoxElementView box = (CheckBoxElementView) layer.getChildrenViews().get("c1");
        // Both radios sit in one group: checking the second clears the first.
        RadioElementView first = (RadioElementView) layer.getChildrenViews().get("21");
        RadioElementView second = (RadioElementView) layer.getChildrenViews().get("22");
        InputElementView input = (InputElementView) layer.getChildrenViews().get("i1");

        // The checkbox's binding writes the string "true" to v2 once the posted work has run.
        box.performClick();
        idle();
        assertEquals("true", VariableManager.getInstance().getVariableValue("v2"));

        assertTrue(first.isChecked());
        second.performClick();
        idle();
        assertFalse(first.isChecked());
        // Picking the second radio also sets the input's text through its binding.
        assertEquals("picked", input.getText().toString());

        // Eight characters go in and six stay, so the input has a six-character limit.
        input.setText("abcdefgh");
        assertEquals("abcdef", input.getText().toString());

        // turning the page resets it: its disappear trigger's property change still lands
        open(2);
        idle();
        // "left" is the value the previous page's disappear trigger put there.
        assertEquals("left", input.getText().toString());
    }

    @Test
    public void clickTriggerShowsItsLayerAndSetsAVariableThatScriptsRead() {
        PageView page = open(0);
        SlideLayerView base = layer(page, 0);
        // The page's second layer, hidden until a trigger shows it.
        SlideLayerView hidden = layer(page, 1);
        assertFalse(hidden.isVisible());

        // A click on element e1 of the base layer fires its trigger.
        base.handleClick(base.getChildrenViews().get("e1"));
        idle();
        assertTrue(hidden.isVisible());
        assertEquals("2", VariableManager.getInstance().getVariableValue("v1"));
        // The expression uses the name taps for the variable with id v1: its value 2 times 10
        // gives "20".
        assertEquals("20", VariableManager.getInstance().evaluate("taps * 10", null));
        // An unknown name makes the expression yield an empty string instead of throwing.
        assertEquals("", VariableManager.getInstance().evaluate("missing + 1", null));
        // a script that only reads a number leaves it as stored ("2", not Rhino's "2.0")
        assertEquals("2", VariableManager.getInstance().getVariableValue("v1"));

        // A second click moves v1 from 2 to 4.
        base.handleClick(base.getChildrenViews().get("e1"));
        idle();
        assertEquals("4", VariableManager.getInstance().getVariableValue("v1"));
    }
}
