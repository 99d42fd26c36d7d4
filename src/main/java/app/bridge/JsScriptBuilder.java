/*
 * Builds "javascript:" URL strings, either calling HJSDK bridge functions or invoking name as a
 * function expression with params. Empty name or params leave the field null. With no name, every
 * builder method returns that null.
 */
package app.bridge;

import android.text.TextUtils;

public class JsScriptBuilder {

    public String name;
    public String params;

    public JsScriptBuilder(String name, String params) {
        if (!TextUtils.isEmpty(name))
            this.name = name;
        if (!TextUtils.isEmpty(params))
            this.params = params;
    }

    public String fireEventScript() {
        if (!TextUtils.isEmpty(name))
            return "javascript:if (typeof HJSDK !== \"undefined\") HJSDK.fireEventFromNative('" + escapeJsString(name) + "','" + escapeJsString(params) + "')";
        return name;
    }

    public String callbackScript() {
        if (!TextUtils.isEmpty(name))
            return "javascript:if (typeof HJSDK !== \"undefined\") HJSDK.callbackFromNative('" + escapeJsString(name) + "'," + params + ")";
        return name;
    }

    public String callbackScriptWithFlag(boolean needReleaseCallback) {
        if (!TextUtils.isEmpty(name))
            return "javascript:if (typeof HJSDK !== \"undefined\") HJSDK.callbackFromNative('" + escapeJsString(name) + "'," + params + ",'" + needReleaseCallback + "')";
        return name;
    }

    public String evalWithStringArg() {
        if (!TextUtils.isEmpty(name))
            return "javascript:(" + name + ")('" + escapeJsString(params) + "')";
        return name;
    }

    public String evalWithRawArg() {
        if (!TextUtils.isEmpty(name))
            return "javascript:(" + name + ")(" + params + ")";
        return name;
    }

    /**
     * Escapes characters that would end or break a single- or double-quoted JavaScript literal,
     * including U+2028/U+2029 line separators. For example it's becomes it\'s.
     */
    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

}
