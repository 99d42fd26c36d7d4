/*
 * Decides whether a character separates words. Characters supplied by the caller are checked
 * first, then spaces, then the Unicode punctuation and symbol categories, with the apostrophe kept
 * inside words.
 */
package com.quavivik.supermenu.utils;

import java.util.List;

/**
 * Which characters end a word: white space, punctuation and symbols, and the characters added
 * through SplitController.extensionFeatureChar.
 */
public class CharUtil {

    public static boolean isValidateLegal(char c, List<Character> featureChars) {
        // Extra characters override every other rule, so even a letter listed here ends a word; a
        // null list means no extras.
        if (featureChars != null && featureChars.contains(c)) {
            return true;
        }
        // Both checks are needed: isWhitespace misses no-break spaces, which isSpaceChar catches.
        if (Character.isWhitespace(c) || Character.isSpaceChar(c)) {
            return true;
        }
        switch (Character.getType(c)) {
            case Character.CONNECTOR_PUNCTUATION:
            case Character.DASH_PUNCTUATION:
            case Character.START_PUNCTUATION:
            case Character.END_PUNCTUATION:
            case Character.INITIAL_QUOTE_PUNCTUATION:
            case Character.FINAL_QUOTE_PUNCTUATION:
            case Character.OTHER_PUNCTUATION:
            case Character.MATH_SYMBOL:
            case Character.CURRENCY_SYMBOL:
            case Character.MODIFIER_SYMBOL:
            case Character.OTHER_SYMBOL:
                // the apostrophe belongs to English words ("don't")
                return c != '\'';
            // Letters, digits and marks land here, so for example 'a' or '7' keep the word going.
            default:
                return false;
        }
    }
}
