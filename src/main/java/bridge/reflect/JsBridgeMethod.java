/*
 * Pairs a bridge method name with its reflected Method and derives a compact signature string from
 * its types. The signature is the return-type code, a dot, the name, a dot, then one code per
 * parameter. For example, a method named echo that returns String and takes (int, JsResponder)
 * yields "S.echo.iP".
 */
package bridge.reflect;

import android.text.TextUtils;

import widget.bridge.JsResponder;

import java.lang.reflect.Method;

public class JsBridgeMethod {
    public Method method;
    public String name;
    public String signature;

    public JsBridgeMethod(String name, Method method) {
        this.name = name;
        this.method = method;
    }

    /**
     * Built lazily on the first call and cached; if building throws, nothing is cached and the
     * next call tries again.
     */
    public String getSignature() {
        if (TextUtils.isEmpty(signature)) {
            signature = buildSignature(name, method.getReturnType(), method.getParameterTypes());
        }
        return signature;
    }

    public static String buildSignature(String method, Class<?> result, Class[] params) {
        StringBuilder sb = new StringBuilder();
        sb.append(getReturnCode(result));
        sb.append(".").append(method).append(".");
        for (int i = 0; i < params.length; i++) {
            // A JsResponder parameter is allowed only in the last position; anywhere else the
            // whole signature fails.
            if (params[i] == JsResponder.class && i != params.length - 1) {
                throw new RuntimeException("WidgetJSPromise must be used as last parameter only");
            }
            sb.append(getParamCode(params[i]));
        }
        return sb.toString();
    }

    /**
     * Returns the char 0 as a sentinel for types with no code, which both callers below test
     * before checking their own extra cases.
     */
    public static char getPrimitiveCode(Class param) {
        if (param == boolean.class) {
            return 'z';
        }
        if (param == Boolean.class) {
            return 'Z';
        }
        if (param == int.class) {
            return 'i';
        }
        if (param == Integer.class) {
            return 'I';
        }
        if (param == double.class) {
            return 'd';
        }
        if (param == Double.class) {
            return 'D';
        }
        if (param == float.class) {
            return 'f';
        }
        if (param == Float.class) {
            return 'F';
        }
        if (param == String.class) {
            return 'S';
        }
        return 0;
    }

    public static char getParamCode(Class param) {
        char pc = getPrimitiveCode(param);
        if (pc != 0) {
            return pc;
        }
        if (param == JsResponder.class) {
            return 'P';
        }
        // Any parameter type other than the listed primitives, their boxed forms, String and
        // JsResponder is rejected.
        throw new RuntimeException("Got unknown param class: " + param.getSimpleName());
    }

    /**
     * Return types accept the same codes as parameters plus 'v' for void, but not JsResponder.
     */
    public static char getReturnCode(Class ret) {
        char pc = getPrimitiveCode(ret);
        if (pc != 0) {
            return pc;
        }
        if (ret == void.class) {
            return 'v';
        }
        throw new RuntimeException("Got unknown return class: " + ret.getSimpleName());
    }
}
