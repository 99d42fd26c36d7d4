/*
 * Runs JavaScript with Mozilla Rhino against a map of global variables, and reports which
 * variables the script changed. Each variable's text is quoted by quoteValue, evaluated so that
 * numbers and booleans become JS values, and bound in a fresh scope under its name. After the
 * script runs, each value is converted back to text and compared with the stored text; any
 * difference replaces the map entry keyed by varId and notifies the listener. The map passed to
 * the constructor is the one updated, so callers see the changes directly.
 */
package app.ocs.page;

import android.text.TextUtils;

import com.quavivik.ocs.player.djinni.GlobalVariable;

import app.player.listener.ValueChangeListener;
import app.util.Logger2;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.ScriptableObject;

public class ScriptRunner {

    public Map<String, GlobalVariable> globalVariables;

    public ScriptRunner(Map<String, GlobalVariable> globalVariables) {
        // A null map becomes an empty one, so scripts still run with no globals bound.
        this.globalVariables = globalVariables == null ? new HashMap<String, GlobalVariable>() : globalVariables;
    }

    public String runScript(String script, ValueChangeListener valueChangeListener) {
        String result = "";

        try {
            Context cx = Context.enter();
            // Level -1 makes Rhino interpret the script instead of compiling it to Java bytecode.
            cx.setOptimizationLevel(-1);
            // Creates a new scope on each call, so nothing set by one script carries over to the
            // next apart from the written-back globals.
            ScriptableObject scope = cx.initSafeStandardObjects();
            Object var;
            for (GlobalVariable globalVariable : globalVariables.values()) {
                var = cx.evaluateString(scope, quoteValue(globalVariable.getValue()), null, 1, null);
                scope.put(globalVariable.getName(), scope, var);
            }
            Logger2.debugTagged(ScriptRunner.class.getSimpleName(), "script:" + script);
            // Result is the script's completion value as text; it stays "" when either caught
            // error is thrown before this point.
            result = Context.toString(cx.evaluateString(scope, script, null, 1, null));

            for (GlobalVariable globalVariable : globalVariables.values()) {
                String name = globalVariable.getName();
                // Example: value "hi" is bound as the string hi; a script `hi = hi + "!"` makes
                // this "hi!", which differs, so the entry is replaced and the listener receives
                // (varId, "hi!").
                String mVar = Context.toString(scope.get(name, scope));
                if (mVar.equals(globalVariable.getValue())) {
                    // value not changed
                    continue;
                }
                String id = globalVariable.getVarId();
                // A new GlobalVariable keeps id, name, persistence and type and carries only the
                // new value text.
                GlobalVariable updatedVar = new GlobalVariable(id, name, mVar, globalVariable.getPersistent(), globalVariable.getType());
                globalVariables.put(id, updatedVar);
                if (valueChangeListener != null) {
                    valueChangeListener.onValueChanged(id, mVar);
                }
            }

            Logger2.debugTagged(ScriptRunner.class.getSimpleName(), "script result:" + result);
            Context.exit();
        } catch (EcmaError ecmaError) {
            Logger2.errorWithCaller("script error: " + ecmaError.getErrorMessage());
        } catch (EvaluatorException evaluatorException) {
            Logger2.errorWithCaller("script error: " + evaluatorException.getMessage());
        }

        return result;
    }

    /**
     * Empty or null becomes "", already quoted text passes through, numbers and true/false stay
     * bare, and anything else is wrapped in quotes with quotes, backslashes and line breaks escaped.
     */
    public final String quoteValue(String value) {
        if (TextUtils.isEmpty(value)) {
            value = "\"\"";
        } else {
            if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
                return value;
            }

            // BigDecimal decides numbers, so "-2.5" and "1e3" stay bare while "0x10" or " 1" get
            // quoted; true/false checks are case-sensitive, so "True" is quoted.
            if (!(isNumberLiteral(value) || isBooleanLiteral(value))) {
                // Backslashes are escaped first so the escapes added afterwards are not doubled;
                // e.g. say "hi" becomes "say \"hi\"" with surrounding quotes.
                value = "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"")
                        .replace("\n", "\\n").replace("\r", "\\r") + "\"";
            }
        }

        return value;
    }

    public final boolean isBooleanLiteral(String value) {
        return value.equals("true") || value.equals("false");
    }

    /**
     * Any exception from the BigDecimal constructor, including its format error, counts as not a
     * number.
     */
    public final boolean isNumberLiteral(String value) {
        try {
            new BigDecimal(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


}
