/*
 * Decides whether a typed English answer matches an expected key by trying looser comparisons in
 * turn: equal ignoring case and outer whitespace, then with leading and trailing punctuation
 * removed, then after rewriting full forms as contractions, then word by word ignoring extra
 * spaces. isMatchAny lets one key hold several accepted answers separated by slashes, and
 * toContraction provides the normalization the last two stages rely on.
 */
package app.evaluation;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class StringMatcher {

    /**
     * 字符串匹配
     * 匹配规则如下：
     * 1. case insensitive + trim 开头和结尾的匹配
     * 2. 去掉开头和结尾的标点后匹配
     * 3. 缩写匹配
     * 4. 缩写 + 按空格分割 + 逐词匹配
     *
     * @return true 匹配 false 不匹配
     */
    public static boolean isMatch(String key, String answer) {
        // Null or empty on either side never matches, even when both are empty.
        if (TextUtils.isEmpty(answer) || TextUtils.isEmpty(key)) {
            return false;
        }
        if (answer.trim().equalsIgnoreCase(key.trim())) {
            return true;
        }
        String keyNoMark = key.toLowerCase().trim();
        // Removes a leading run of the listed ASCII and full-width punctuation, and the next
        // pattern removes a trailing run, so a key of "“Hello!”" becomes "hello".
        keyNoMark = keyNoMark.replaceAll("^[!|@|#|\\$|%|\\^|&|\\*|\\(|\\)|\\{|\\}|\\?|？|\\.|。|<|>|`|~|=|\\+|;|:|,|，|\'|`|\"|‘|’|“|”]+",
                "");
        keyNoMark = keyNoMark.replaceAll("[!|@|#|\\$|%|\\^|&|\\*|\\(|\\)|\\{|\\}|\\?|？|\\.|。|<|>|`|~|=|\\+|;|:|,|，|\'|`|\"|‘|’|“|”]+$",
                "");
        String answerNoMark = answer.toLowerCase().trim();
        answerNoMark = answerNoMark.replaceAll(
                "^[!|@|#|\\$|%|\\^|&|\\*|\\(|\\)|\\{|\\}|\\?|？|\\.|。|<|>|`|~|=|\\+|;|:|,|，|\'|`|\"|‘|’|“|”]+", "");
        answerNoMark = answerNoMark
                .replaceAll("[!|@|#|\\$|%|\\^|&|\\*|\\(|\\)|\\{|\\}|\\?|？|\\.|。|<|>|`|~|=|\\+|;|:|,|，|\'|`|\"|‘|’|“|”]+$",
                        "");
        if (keyNoMark.equalsIgnoreCase(answerNoMark)) {
            return true;
        }
        String keyShort = toContraction(keyNoMark);
        String answerShort = toContraction(answerNoMark);
        if (keyShort.trim().equalsIgnoreCase(answerShort.trim())) {
            return true;
        }
        // Splitting on single spaces leaves empty tokens where spaces repeat; dropping them lets
        // "it's  fine" match "it's fine".
        String[] keyArr = keyShort.split(" ");
        String[] answerArr = answerShort.split(" ");
        List<String> newKeyArr = new ArrayList<>();
        List<String> newAnswerArr = new ArrayList<>();
        for (String str : keyArr) {
            if (!"".equalsIgnoreCase(str)) {
                newKeyArr.add(str);
            }
        }
        for (String str : answerArr) {
            if (!"".equalsIgnoreCase(str)) {
                newAnswerArr.add(str);
            }
        }
        boolean flag = true;
        // Different word counts fail at once; otherwise every word must match in the same
        // position.
        if (newKeyArr.size() != newAnswerArr.size()) {
            return false;
        }
        for (int i = 0; i < newKeyArr.size(); i++) {
            if (!newKeyArr.get(i).equalsIgnoreCase(newAnswerArr.get(i))) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * string 可以按/分割，逐个和keys进行匹配，满足任意一个即可
     */
    public static boolean isMatchAny(String key, String arg) {
        // Each slash-separated part is tried as a full key, so key "colour/color" accepts
        // "Color."; a null key throws here.
        String[] keys = key.split("/");
        for (String str : keys) {
            if (isMatch(str, arg)) {
                return true;
            }
        }
        return false;
    }

    // 将常见的完整形式替换为缩写形式
    public static String toContraction(String key) {
        // The whole-phrase checks compare exactly, so they expect the lowercase, trimmed text
        // isMatch passes in.
        String finalKey = key;
        if ("shall not".equals(key)) {
            finalKey = "shan't";
        } else if ("will not".equals(key)) {
            finalKey = "won't";
        } else if ("cannot".equals(key) || "can not".equals(key)) {
            finalKey = "can't";
        } else {
            // Padding lets patterns that need a non-word or space character on both sides also
            // match at the start and end. Each replacement consumes the space before the word, so
            // the contraction attaches to the preceding word: " he is here " becomes " he's here
            // ".
            finalKey = " " + finalKey + " ";
            // \W+ allows punctuation or several spaces between the two words, so "i will not go"
            // becomes "i won't go" after trim.
            finalKey = finalKey.replaceAll("(\\W)shall(\\W+)not(\\W)", " shan't ");
            finalKey = finalKey.replaceAll("(\\W)will(\\W+)not(\\W)", " won't ");
            finalKey = finalKey.replaceAll("(\\W)can(\\W+)not(\\W)", " can't ");
            finalKey = finalKey.replaceAll("(\\W)cannot(\\W)", " can't ");
            // Order matters: "is not" becomes "'s not" before "not" turns into "n't", giving
            // "'sn't", so "isn't" is brought to the same form.
            finalKey = finalKey.replaceAll("(\\s)isn't(\\s)", "\'sn't ");
            finalKey = finalKey.replaceAll("(\\s)is(\\s)", "\'s ");
            finalKey = finalKey.replaceAll("(\\s)am(\\s)", "\'m ");
            finalKey = finalKey.replaceAll("(\\s)not(\\s)", "n\'t ");
            finalKey = finalKey.replaceAll("(\\s)are(\\s)", "\'re ");
            finalKey = finalKey.replaceAll("(\\s)should(\\s)", "\'d ");
            finalKey = finalKey.replaceAll("(\\s)would(\\s)", "\'d ");
            finalKey = finalKey.replaceAll("(\\s)had(\\s)", "\'d ");
            finalKey = finalKey.replaceAll("(\\s)will(\\s)", "\'ll ");
            finalKey = finalKey.replaceAll("(\\s)has(\\s)", "\'s ");
            finalKey = finalKey.replaceAll("(\\s)have(\\s)", "\'ve ");
            // Title words followed by whitespace gain a period, so "mr smith" becomes "mr. smith"
            // while "mr. smith" is left unchanged and both compare equal.
            finalKey = finalKey.replaceAll("mr(\\s)", "mr. ");
            finalKey = finalKey.replaceAll("mrs(\\s)", "mrs. ");
            finalKey = finalKey.replaceAll("ms(\\s)", "ms. ");
            finalKey = finalKey.replaceAll("miss(\\s)", "miss. ");
            finalKey = finalKey.replaceAll("dr(\\s)", "dr. ");
            finalKey = finalKey.replaceAll("(\\W)not$", "n\'t");
            finalKey = finalKey.replaceAll("(\\W)is$", "\'s");
            finalKey = finalKey.replaceAll("(\\W)am$", "\'m");
            finalKey = finalKey.replaceAll("(\\W)are$", "\'re");
            finalKey = finalKey.replaceAll("(\\W)should$", "\'d");
            finalKey = finalKey.replaceAll("(\\W)would$", "\'d");
            finalKey = finalKey.replaceAll("(\\W)had$", "\'d");
            finalKey = finalKey.replaceAll("(\\W)will$", "\'ll");
            finalKey = finalKey.replaceAll("(\\W)has$", "\'s");
            finalKey = finalKey.replaceAll("(\\W)have$", "\'ve");
            finalKey = finalKey.trim();
        }
        return finalKey;
    }

}
