/*
 * Finds the character range of the word around a tapped position in a string, and sorts characters
 * by script. splitWord first takes the run between the nearest feature characters on each side of
 * the position. It then counts Chinese against other characters in that run and either returns the
 * run, asks a locale word BreakIterator for the boundaries, or falls back to a fixed-length range.
 * The feature characters are a shared static list set through extensionFeatureChar, and every run
 * check reads it through CharUtil. getLanguage separately guesses a language code from counts per
 * script.
 */
package com.quavivik.supermenu.controller;

import android.annotation.TargetApi;

import com.quavivik.supermenu.DefaultOption;
import com.quavivik.supermenu.utils.CharUtil;

import java.text.BreakIterator;
import java.util.List;
import java.util.Locale;

public class SplitController {
    public static String DEF_LANG = "en";
    /**
     * Length of the fallback range built by splitUnknow. With the value 1, only the tapped
     * character is selected.
     */
    public static int UNKNOW_LEN = 1;
    /**
     * Shared by every caller and replaced as a whole by extensionFeatureChar.
     */
    public static List<Character> sFeatureCharList;


    public static void extensionFeatureChar(List<Character> sFeatureCharList) {
        SplitController.sFeatureCharList = sFeatureCharList;
    }

    /**
     * Determines if a given character is an English letter, a digit or an apostrophe.
     */
    public static boolean isEnglishChar(char symbol) {
        return (48 <= symbol && symbol <= 57) /* 0-9 */
                || (65 <= symbol && symbol <= 90) /* A-Z */
                || (97 <= symbol && symbol <= 122) /* a-z */
                || (symbol == 39);
        /* ' */

    }

    public static boolean isFeatureChar(char c) {
        return CharUtil.isValidateLegal(c, sFeatureCharList);
    }

    /**
     * Guesses the language of the given characters by counting them per script.
     *
     * @param splitWord characters to check.
     * @return the language code, or "unknow" if it can't be determined.
     */
    public static String getLanguage(char[] splitWord) {
        // Each character is counted once, by the first test it passes, in the order English,
        // Japanese, Chinese, Korean.
        int en = 0;
        int jp = 0;
        int kr = 0;
        int cn = 0;
        int other = 0;
        for (char ch : splitWord) {
            if (isEnglishChar(ch)) {
                en++;
            } else if (isJapanese(ch)) {
                jp++;
            } else if (isChinese(ch)) {
                cn++;
            } else if (isKorean(ch)) {
                kr++;
            } else {
                other++;
            }
        }
        // No English, kana, Chinese or Korean character at all, so the other characters alone
        // never decide a language.
        if (jp == en && jp == kr && jp == cn && jp == 0) {
            return "unknow";
        }
        // Gives "cn" only when every character passed the Chinese test.
        if (cn == splitWord.length) {
            return "cn";
        }
        // This uses integer division, so with fewer than 3 English letters en/3 is 0 and this
        // branch is taken even with no kana. For example, "ab" gives 0 >= 0, then 0 > kr fails,
        // and the result is "unknow".
        if (jp >= (en / 3)) {
            if (jp > kr && jp > (other / 2)) {
                return "jp";
            }
            return "unknow";
        }
        // A third of the English count must beat the Korean count, and English must beat half the
        // other characters. For example, "abc" gives 1 > 0 and 3 > 0, so the result is "en".
        if ((en / 3) > kr && en > (other / 2)) {
            return "en";
        }

        return "unknow";
    }

    public static boolean isKorean(char symbol) {

        boolean is_korean = false;

        int kor_start = '\uac00';

        int kor_end = '\ud7af';

        if ((symbol >= '\u3130' && symbol <= '\u318f') || (symbol >= kor_start && symbol <= kor_end)) {

            is_korean = true;

        }
        return is_korean;
    }

    /**
     * Determines if a given character is a Japanese kana.
     */
    public static boolean isJapanese(char symbol) {

        int hiragana_s = 12352;

        int hiragana_e = 12447;

        int katakana_s = 12448;

        int katakana_e = 12543;

        return (hiragana_s <= symbol && symbol <= hiragana_e)
                || (katakana_s <= symbol && symbol <= katakana_e);

    }

    private static boolean isChinese(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        // Also counts CJK punctuation, fullwidth forms and general punctuation as Chinese. This
        // affects both the cn count in getLanguage and the Chinese-against-other vote in
        // splitWord.
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS //中日韩字符
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS //中日韩兼容字符
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A //中日韩字符A区
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B //中日韩字符B区
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION //中日韩标点
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    public static boolean isJpKoCh(char c) {
        return (c >= '\uF900' && c <= '\uFAFF')
                || (c >= '\uFE30' && c <= '\uFE4F')
                || (c >= '\u2E00' && c <= '\u2E7F')
                || (c >= '\u3300' && c <= '\u33FF');
    }

    public static boolean notSpace(char symbol) {
        return ' ' != (symbol);
    }

    /**
     * 切割出英文字符，根据特征字符分词 。
     *
     * @return int[2] 起始字符和结束字符
     */
    public static int[] splitEnWord(int selectPosition, char[] text) {
        int sub[] = new int[2];
        // Scans left from the character before selectPosition to the nearest character that
        // CharUtil.isValidateLegal accepts against the feature list, and starts just after it. If
        // none is found, the start stays 0. If a space is accepted, "hi there" at position 4 gives
        // start 3.
        for (int i = selectPosition - 1; i >= 0; i--) {
            boolean pre = CharUtil.isValidateLegal(text[i], sFeatureCharList);
            if (pre) {
                sub[0] = i + 1;
                break;
            }
        }
        sub[1] = text.length;
        // The right scan starts at sub[0], not at selectPosition, so the end is the first feature
        // character after the start, or the text length. In the example above the end is 8.
        for (int i = sub[0]; i < text.length; i++) {
            boolean next = CharUtil.isValidateLegal(text[i], sFeatureCharList);
            if (next) {
                sub[1] = i;
                break;
            }
        }
        return sub;
    }

    private static int[] splitEnWord(Locale locale, int selectPosition, String ss) {
        // Word boundaries are measured around the tapped position, so the result covers the
        // whole word containing selectPosition.
        BreakIterator boundary = BreakIterator.getWordInstance(locale);
        boundary.setText(ss);
        int end = boundary.following(selectPosition);
        if (end != BreakIterator.DONE) {
            int start = boundary.previous();
            return new int[]{start, end};
        }
        // DONE means no boundary follows selectPosition, so a one-character range at the position
        // is returned.
        return new int[]{selectPosition, selectPosition + 1};
    }

    public static int[] splitUnknow(int selectPosition) {
        // For example, position 5 gives {5, 6} when UNKNOW_LEN is 1.
        return new int[]{selectPosition, selectPosition + UNKNOW_LEN};
    }

    /**
     * 根据输入的位置，切割成选中单词
     *
     * @param selectPosition 选中的字符位置
     * @param sequence       选中的文章内容
     * @return int[2] 起始字符和结束字符
     */
    public static int[] splitWord(int selectPosition, String sequence) {
        int sub[] = splitEnWord(selectPosition, sequence.toCharArray());
        // The Chinese-against-other vote is taken on this feature-character run, not on the whole
        // sequence.
        char[] sentence = sequence.substring(sub[0], sub[1]).toCharArray();
        // DefaultOption.privateLanguage picks the locale unless the run is at least half Chinese.
        // A tie still counts as Chinese, so 2 Chinese and 2 other characters give "cn".
        String str = DefaultOption.privateLanguage;
        int cn = 0;
        int other = 0;
        for (char ch : sentence) {
            if (isChinese(ch)) {
                cn++;
            } else {
                other++;
            }
        }
        if (cn >= other) {
            str = "cn";
        }
        Locale locale;
        switch (str) {
            case "cn":
                locale = Locale.CHINESE;
                break;
            case "jp":
                locale = Locale.JAPANESE;
                break;
            case "kr":
                locale = Locale.KOREAN;
                break;
            case "en":
            case "de":
            case "es":
            case "fr":
                // These codes keep the feature-character run as it is, with no BreakIterator pass.
                return sub;
            default:
                // Any other code, including "unknow", falls back to the fixed-length range at the
                // tap.
                return splitUnknow(selectPosition);
        }
        // Boundaries are measured on the whole sequence, not the run, so the word found here need
        // not stop at a feature character.
        return splitEnWord(locale, selectPosition, sequence);
    }


    /**
     * Unlike isChinese, this leaves out the ideograph blocks and adds the compatibility and
     * vertical forms blocks. It is an instance method, so it needs a SplitController object.
     */
    @TargetApi(19)
    public boolean isChinesePunctuation(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS
                || ub == Character.UnicodeBlock.VERTICAL_FORMS;
    }

}
