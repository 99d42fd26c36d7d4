/*
 * Checks StringMatcher.isMatchAny, with the key first and the answer second, under Robolectric on
 * a plain Application. One test lists answers that must be accepted and the other lists answers
 * that must be rejected.
 */
package app.evaluation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A fill-in answer is checked against its key as the fill-in questions do: isMatchAny(key, answer). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StringMatcherTest {

    @Test
    public void answersMatchTheKeyByItsRules() {
        // case, outer blanks and outer punctuation don't count
        assertTrue(StringMatcher.isMatchAny("Hello, world.", "  hello, WORLD"));
        // full forms match their contractions, word by word over runs of blanks
        assertTrue(StringMatcher.isMatchAny("I cannot swim", "i can't  swim"));
        assertTrue(StringMatcher.isMatchAny("You are late", "you're late"));
        assertTrue(StringMatcher.isMatchAny("He is not here", "he isn't here"));
        // Only one word is contracted here: the key's "is" pairs with the answer's "'s" while
        // "not" stays written out, so each word may be contracted on its own.
        assertTrue(StringMatcher.isMatchAny("He is not here", "he's not here"));
        // any of the "/" alternatives of a key
        assertTrue(StringMatcher.isMatchAny("color/colour", "Colour"));
    }

    @Test
    public void wrongOrEmptyAnswersDoNotMatch() {
        assertFalse(StringMatcher.isMatchAny("I can swim", "I can't swim"));
        assertFalse(StringMatcher.isMatchAny("a big dog", "a dog"));
        // Punctuation inside the text still counts: the comma is the only difference between these
        // two, and it is enough to reject the answer.
        assertFalse(StringMatcher.isMatchAny("hello, world", "hello world"));
        // An empty key accepts nothing, not even an empty answer.
        assertFalse(StringMatcher.isMatchAny("", ""));
    }
}
