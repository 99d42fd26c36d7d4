/*
 * Holds the lesson's global variables and triggers and evaluates conditions over them through
 * ScriptRunner. evaluateExpression builds a script string from a CompositeExpression, filling in
 * variable values, view properties and drag-and-drop exercise values, and reads the result as a
 * boolean. evaluateTriggers is the write path: it finds the triggers that observe a variable whose
 * value changes, stores the new value, then keeps the triggers whose condition holds. Stored
 * values are script literals: quoteValue wraps text in quotes but leaves numbers, true, false and
 * already-quoted strings as they are. loadVariables lays saved values from OcsPreferences over the
 * defaults, and saveVariables writes the persistent ones back under a key from PlayerModel.
 */
package app.ocs.page;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.quavivik.ocs.player.djinni.CompositeExpression;
import com.quavivik.ocs.player.djinni.Expression;
import com.quavivik.ocs.player.djinni.GlobalVariable;
import com.quavivik.ocs.player.djinni.Operand;
import com.quavivik.ocs.player.djinni.OperandExtension;
import com.quavivik.ocs.player.djinni.OperandType;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.VariableType;

import app.player.listener.TextCallback;
import app.player.listener.ValueChangeListener;
import app.ocs.playback.OcsPreferences;
import app.util.JsonUtils;
import ocs.PlayerModel;
import e.i.t.j.f.dragdrop.DragdropController;
import ocs.player.element.DynamicPanelElementView;
import ocs.player.element.EleEvaluateView;
import ocs.player.element.ElementView;
import ocs.player.element.TriggerableElement;
import ocs.player.element.binding.CheckableElement;
import ocs.player.element.binding.TextBinding;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VariableManager {
    public static VariableManager instance;
    /**
     * Keyed by variable id; updateVariable stores values as script literals, and each ScriptRunner
     * is given this live map.
     */
    public Map<String, GlobalVariable> globalVariables;
    public List<Trigger> triggers;

    public static VariableManager getInstance() {
        if (VariableManager.instance == null) {
            VariableManager.instance = new VariableManager();
        }
        return VariableManager.instance;
    }

    public VariableManager() {
        this.globalVariables = new HashMap<>();
        this.triggers = new ArrayList<>();
    }

    public void clearVariables() {
        this.globalVariables.clear();
    }

    /**
     * Example: op "&&" joining two expressions with innerOp "==", one comparing variable x holding
     * 3 with VALUE 3 and one comparing an element's text hi with VALUE "hi", builds
     * (3==3)&&("hi"=="hi"). A null or empty expression list gives true, and an empty script result
     * gives false.
     */
    public boolean evaluateExpression(LinkedHashMap<String, TriggerableElement> elements, final CompositeExpression compositeExpression, DragdropController dragdropController) {
        String op = compositeExpression.getOp();
        StringBuffer expression = new StringBuffer();
        List<Expression> expressionListInfos = compositeExpression.getExpressionListInfo();
        if (expressionListInfos == null || expressionListInfos.size() == 0) {
            return true;
        }
        for (int i = 0; i < expressionListInfos.size(); i++) {
            if (i > 0) {
                expression.append(op);
            }
            Expression expressionInfo = expressionListInfos.get(i);
            String innerOp = expressionInfo.getOp();
            List<Operand> operandList = expressionInfo.getOperandListInfo();
            expression.append("(");
            for (int j = 0; j < operandList.size(); j++) {
                Operand operand = operandList.get(j);
                OperandType type = operand.getType();
                if (j > 0) {
                    expression.append(innerOp);
                }
                switch (type) {
                    case VARIABLE:
                        String varId = operand.getSourceId();
                        GlobalVariable globalVar = globalVariables.get(varId);
                        // A missing variable adds empty text rather than a quoted empty string.
                        expression.append(globalVar == null ? "" : globalVar.getValue());
                        break;

                    case ELEMENT:
                    case LAYER:
                        // When elements is null, as evaluateTriggers passes it, findElement
                        // returns null, getViewProperty returns "", and the operand becomes "".
                        View view = (View) this.findElement(elements, operand.getSourceId());
                        expression.append(this.quoteValue(this.getViewProperty(view, operand.getProperty())));
                        break;
                    case QUESTION:
                        OperandExtension extension = operand.getExtension();
                        if (extension != null) {
                            String initialExercisedId = extension.getExerciseId();
                            // The operand adds nothing unless a controller is given and it is
                            // running the same exercise.
                            if (dragdropController != null && initialExercisedId.equals(dragdropController.getExerciseId())) {
                                int queIndex = extension.getQuestionIndex();
                                expression.append(this.quoteValue(dragdropController.getQuestionProperty(queIndex, operand.getProperty())));
                            }
                        }
                        break;
                    case EXERCISE:
                        String exerciseQuestion = operand.getSourceId();
                        if (dragdropController != null && exerciseQuestion.equals(dragdropController.getExerciseId())) {
                            expression.append(this.quoteValue(dragdropController.getExerciseProperty(operand.getProperty())));
                        }
                        break;
                    case VALUE:
                        // VALUE operands are inserted raw, so text values must already carry their
                        // quotes.
                        expression.append(operand.getValue());
                        break;
                    default:
                        break;
                }

            }
            expression.append(")");
        }
        String result = new ScriptRunner(this.globalVariables).runScript(expression.toString(), null);
        if (!TextUtils.isEmpty(result)) {
            // parseBoolean ignores case and yields true only for the text true.
            return Boolean.parseBoolean(result);
        } else {
            return false;
        }
    }

    /**
     * Examples: 42, -1.5 and true pass through, hello becomes "hello", and null or empty gives "".
     * isBooleanLiteral is case-sensitive, so True is quoted.
     */
    public final String quoteValue(final String value) {
        String ret = value;
        if (!TextUtils.isEmpty(ret)) {
            // Backslashes and quotes inside the text are escaped before wrapping. For example, a"b
            // becomes "a\"b".
            if (ret.length() > 1 && ret.startsWith("\"") && ret.endsWith("\"")) {
                return ret;
            }
            if (!this.isNumeric(ret) && !this.isBooleanLiteral(ret)) {
                ret = "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
            }
        } else {
            ret = "\"\"";
        }
        return ret;
    }

    /**
     * Any property or view type not matched below returns "", which quoteValue later turns into
     * "".
     */
    public String getViewProperty(View view, final String property) {
        switch (property) {
            case "state": {
                if (view instanceof DynamicPanelElementView) {
                    return String.valueOf(((DynamicPanelElementView) view).getCurrentStatus());
                }
                break;
            }
            case "visible": {
                if (view instanceof ElementView) {
                    return String.valueOf(((ElementView) view).isVisible());
                }
                break;
            }
            case "result": {
                if (view instanceof EleEvaluateView) {
                    return String.valueOf(((EleEvaluateView) view).getEvaluationData().getScore());
                }
                break;
            }
            case "text": {
                if (view instanceof TextBinding) {
                    return ((TextBinding) view).getText().toString();
                }
                break;
            }
            case "checked": {
                if (view instanceof CheckableElement) {
                    return String.valueOf(((CheckableElement) view).isChecked());
                }
                break;
            }
            default: {
                break;
            }
        }
        return "";
    }

    /**
     * Returns only the first trigger that watches this element property through an ELEMENT
     * operand, or null if none does.
     */
    public Trigger findTrigger(final String elementId, final String property) {
        for (Trigger trigger : this.triggers) {
            List<Operand> observables = trigger.getObservables();
            if (observables == null) {
                continue;
            }
            for (Operand operand : observables) {
                if (operand.getType() == OperandType.ELEMENT && elementId.equals(operand.getSourceId()) && property.equals(operand.getProperty())) {
                    return trigger;
                }
            }
        }
        return null;
    }

    public final List<Trigger> findTriggersFor(final String varId, final String value) {
        List<Trigger> neededTriggers = new ArrayList<Trigger>();
        boolean foundDifferent = false;
        if (this.globalVariables.containsKey(varId)) {
            GlobalVariable variable = this.globalVariables.get(varId);
            // Example: value 5 and stored value 3 build (5) != (3). An unknown variable, or a
            // script result other than true, leaves the list empty.
            final String expression = "(" + value + ") != (" + variable.getValue() + ")";
            String result = new ScriptRunner(this.globalVariables).runScript(expression, null);
            if (!TextUtils.isEmpty(result)) {
                foundDifferent = Boolean.parseBoolean(result);
            }
            if (foundDifferent) {
                for (Trigger trigger : this.triggers) {
                    List<Operand> observables = trigger.getObservables();
                    if (observables == null) {
                        continue;
                    }
                    for (Operand operand : observables) {
                        // A trigger observing the same variable through several operands is added
                        // only once.
                        if (operand.getType() == OperandType.VARIABLE && varId.equals(operand.getSourceId())) {
                            neededTriggers.add(trigger);
                            break;
                        }
                    }
                }
            }
        }
        return neededTriggers;
    }

    public String getVariableValue(final String varId) {
        GlobalVariable globalVariable = this.globalVariables.get(varId);
        return globalVariable == null ? "" : globalVariable.getValue();
    }

    public final TriggerableElement findElement(LinkedHashMap<String, TriggerableElement> elements, final String elementId) {
        if (elements == null || TextUtils.isEmpty(elementId)) {
            return null;
        }
        return elements.get(elementId);
    }

    public String evaluate(String expression, ValueChangeListener callback) {
        if (TextUtils.isEmpty(expression)) {
            return "";
        }
        return new ScriptRunner(this.globalVariables).runScript(expression, callback);
    }

    public boolean hasVariable(final String varId) {
        return varId != null && this.globalVariables.containsKey(varId);
    }

    public void loadVariables(final List<GlobalVariable> variables) {
        if (variables == null) {
            return;
        }
        for (GlobalVariable variable : variables) {
            // Defaults go in first, then saved values overwrite entries with the same id; saved
            // ids missing from the defaults are added as well.
            this.globalVariables.put(variable.getVarId(), variable);
        }
        String json = OcsPreferences.getString2(PlayerModel.getInstance().globalVariablesKey(), "");
        if (!TextUtils.isEmpty(json)) {
            TypeToken<HashMap<String, GlobalVariable>> typeToken = new TypeToken<HashMap<String, GlobalVariable>>() {};
            HashMap<String, GlobalVariable> variableMap = (HashMap<String, GlobalVariable>) JsonUtils.fromJson(json, typeToken.getType());
            if (variableMap != null && variableMap.size() > 0) {
                for (Map.Entry<String, GlobalVariable> pair : variableMap.entrySet()) {
                    this.globalVariables.put(pair.getKey(), pair.getValue());
                }
            }
        }
    }

    public final boolean isNumeric(final String value) {
        try {
            // BigDecimal accepts forms such as -1.5 and 1e3, but rejects surrounding spaces and
            // NaN.
            new BigDecimal(value);
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }

    public final boolean isBooleanLiteral(final String value) {
        return value.equals("true") || value.equals("false");
    }

    /**
     * When isRaw is false the value is quoted first, so it runs as a string literal; when true it
     * runs as an expression. findTriggersFor must run before updateVariable because it compares
     * against the old value. The conditions then see the new value without elements or controller,
     * and a trigger with no expression always fires.
     */
    public List<Trigger> evaluateTriggers(final String varId, String value, boolean isRaw) {
        if (!isRaw) {
            value = this.quoteValue(value);
        }
        List<Trigger> evaluatedTriggers = new ArrayList<Trigger>();
        List<Trigger> neededTriggers = this.findTriggersFor(varId, value);
        this.updateVariable(varId, value);
        if (neededTriggers != null && neededTriggers.size() > 0) {
            for (int i = 0; i < neededTriggers.size(); ++i) {
                Trigger trigger = neededTriggers.get(i);
                CompositeExpression compositeExpressionInfo = trigger.getCompositeExpressionInfo();
                if (compositeExpressionInfo != null) {
                    if (this.evaluateExpression(null, compositeExpressionInfo, null)) {
                        evaluatedTriggers.add(trigger);
                    }
                }
                else {
                    evaluatedTriggers.add(trigger);
                }
            }
        }
        return evaluatedTriggers;
    }

    public final void updateVariable(final String varId, final String value) {
        // The value runs as a script and the result is quoted again, so every stored value is a
        // literal.
        final String computedValue = new ScriptRunner(this.globalVariables).runScript(value, null);
        final String quotedValue = this.quoteValue(computedValue);
        GlobalVariable globalVariable = this.globalVariables.get(varId);
        if (globalVariable != null) {
            this.globalVariables.put(varId, new GlobalVariable(varId, globalVariable.getName(), quotedValue, globalVariable.getPersistent(), globalVariable.getType()));
        }
        else {
            // A new id gets an empty name, persistent set to true and type TEXT, so saveVariables
            // will store it.
            this.globalVariables.put(varId, new GlobalVariable(varId, "", quotedValue, true, VariableType.TEXT));
        }
    }

    public void clearTriggers() {
        this.triggers.clear();
    }

    public void saveVariables() {
        // An empty map writes nothing, so JSON saved earlier stays in preferences.
        if (this.globalVariables != null && this.globalVariables.size() > 0) {
            String key = PlayerModel.getInstance().globalVariablesKey();
            Map<String, GlobalVariable> variableMap = new HashMap<String, GlobalVariable>();
            for (Map.Entry<String, GlobalVariable> pair : this.globalVariables.entrySet()) {
                GlobalVariable globalVariable = pair.getValue();
                if (globalVariable.getPersistent()) {
                    variableMap.put(pair.getKey(), globalVariable);
                }
            }
            String json = JsonUtils.toJson(variableMap);
            OcsPreferences.putString2(key, json);
        }
    }

    public void setTriggers(final List<Trigger> triggerList) {
        // Stores the caller's list itself, so clearTriggers empties that same list.
        this.triggers = triggerList;
    }

    public void applyViewProperty(final View view, final String property, final String value, final TextCallback callback) {
        // The value is quoted before it runs, so plain text runs as a string literal, while
        // numbers, true, false and quoted strings run as they stand.
        String computedValue = new ScriptRunner(this.globalVariables).runScript(this.quoteValue(value), null);
        switch (property) {
            case "visible": {
                if (view instanceof ElementView) {
                    ((ElementView) view).setVisible(!TextUtils.isEmpty(computedValue) && Boolean.parseBoolean(computedValue));
                    break;
                }
                break;
            }
            case "checked": {
                if (view instanceof CheckableElement) {
                    ((CheckableElement) view).setChecked(!TextUtils.isEmpty(computedValue) && Boolean.parseBoolean(computedValue));
                    break;
                }
                break;
            }
            case "text": {
                if (view instanceof TextBinding) {
                    ((TextBinding) view).bindText(computedValue, callback);
                    break;
                }
                break;
            }
            default: {
                break;
            }
        }
    }
}
