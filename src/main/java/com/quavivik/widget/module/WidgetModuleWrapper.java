/*
 * Exposes a BaseModule to the JS bridge by reflection. Methods annotated with WidgetMethod are
 * found once and mapped by a signature built from the annotation name; invoke rebuilds that
 * signature for a void (String, JsResponder) method, calls the match with a JsResponder bound to
 * the JS callback names, or reports failure to JS when none matches.
 */
package com.quavivik.widget.module;

import app.util.Logger2;
import widget.bridge.JsResponder;
import widget.bridge.annotation.WidgetMethod;
import widget.bridge.annotation.WidgetModule;
import bridge.reflect.JsBridgeMethod;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WidgetModuleWrapper {
    private BaseModule module;

    private Map<String, Method> jsMethodMap = new ConcurrentHashMap<String, Method>();

    private String name;

    public WidgetModuleWrapper(BaseModule object) {
        this.module = object;
    }

    private void findMethods() {
        // Only methods declared in the module's own class are scanned, private ones included;
        // inherited methods are not.
        final Method[] methods = module.getClass().getDeclaredMethods();
        Logger2.debugTagged("Widget_Log", "BaseModule named " + name + " has such method:");
        for (Method method : methods) {
            Annotation annotation = method.getAnnotation(WidgetMethod.class);
            if (annotation != null) {
                String name = ((WidgetMethod) annotation).name();
                String signature = new JsBridgeMethod(name, method).getSignature();
                Logger2.debugTagged("Widget_Log", "methodName = " + name + ", signature = " + signature);
                // Two annotated methods giving the same signature stop registration with an
                // exception.
                if (jsMethodMap.containsKey(signature)) {
                    throw new IllegalArgumentException("BaseModule: "+getName()+" signature(" + signature + ") method name already registered: " + name); 
                }
                jsMethodMap.put(signature, method);
            }
        }
    }

    public String getName() {
        // The name comes from the WidgetModule annotation, read once and cached; a module class
        // without it throws.
        if (name == null) {
            Annotation annotation = module.getClass().getAnnotation(WidgetModule.class);
            if (annotation != null) {
                name = ((WidgetModule) annotation).name();
            } else {
                throw new IllegalArgumentException("BaseModule: "+module.getClass().getSimpleName()+" must user the annotation named WidgetModule.");
            }
        }
        return name;
    }

    public void initialize() {
        // The scan runs only while the map is empty, so a module with no annotated methods is
        // rescanned on every call.
        if(jsMethodMap==null || jsMethodMap.size()==0){
            findMethods();
        }
    }

    public void invoke(String methodName, String data,
            String onSuccess, String onFailure)
            throws IllegalAccessException, InvocationTargetException {

        if(jsMethodMap==null || jsMethodMap.size()==0){
            findMethods();
        }
        // Lookup assumes a void method taking (String, JsResponder); annotated methods of any
        // other shape are registered but never matched here.
        String signature = JsBridgeMethod.buildSignature(methodName, void.class,
                new Class<?>[] {String.class, JsResponder.class});
        Logger2.debugTagged("Widget_Log", "invoke method's : signature = " + signature);
        Method method = jsMethodMap.get(signature);
        if (method == null){
            Logger2.warnTagged("Widget_Log", "BaseModule: "+getName()+" signature(" + signature + ") do not have the method named " + methodName);
            // The failure callback gets an empty payload and no exception reaches the caller.
            module.callJS(onFailure, "");
            return;
        }

        if (!method.isAccessible()) {
            // Needed so private annotated methods can be called.
            method.setAccessible(true);
        }
        final JsResponder reponder = new JsResponder(module, onSuccess, onFailure);
        // Exceptions thrown by the module method reach the caller wrapped in
        // InvocationTargetException.
        method.invoke(module, new Object[] {data, reponder});
    }
}
