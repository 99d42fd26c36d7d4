/*
 * Connects a WidgetView's page scripts to native modules. Constructing it hands a WidgetJsBridge
 * to the view at once. Modules are then added with registerModule, which keeps each module by
 * class and its wrapper by name. The bridge resolves calls through getModule, which wraps the
 * stored modules on demand if no wrapper exists yet, and reports results with notifyJs.
 */
package widget.bridge;

import com.quavivik.widget.bi.BIParameter;
import com.quavivik.widget.browser.WidgetView;
import com.quavivik.widget.module.BaseModule;
import com.quavivik.widget.module.WidgetModuleWrapper;

import app.util.Logger2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Wrap BaseModules. Make them invoked by JS.
 */
public class WidgetComponent {

    public WidgetView view;
    /**
     * Keyed by module class, so one instance is kept per class; concurrent maps let bridge lookups
     * run while modules are being registered.
     */
    public Map<Class<? extends BaseModule>, BaseModule> moduleMap = new ConcurrentHashMap<Class<? extends BaseModule>, BaseModule>();
    public Map<String, WidgetModuleWrapper> wrapperMap = new ConcurrentHashMap<String, WidgetModuleWrapper>();

    public WidgetComponent(WidgetView view) {
        this.view = view;
        initBridge();
    }

    public void registerModule(BaseModule module) {
        // Registering a second module of the same class throws before anything is stored.
        if (moduleMap.containsKey(module.getClass())) {
            throw new IllegalArgumentException("BaseModule: " + module.getName() + " has been registered.");
        }

        moduleMap.put(module.getClass(), module);

        WidgetModuleWrapper wrapper = new WidgetModuleWrapper(module);
        // Modules of different classes whose wrappers report the same name also throw.
        if (wrapperMap.containsKey(wrapper.getName())) {
            throw new IllegalArgumentException("BaseModule: " + wrapper.getName() + " has been registered.");
        }
        // Wrappers made here are initialised before they become visible in wrapperMap.
        wrapper.initialize();
        wrapperMap.put(wrapper.getName(), wrapper);
    }

    public void notifyJs(String callback, String result) {
        view.invokeJsFromNative(callback, result);
    }

    /**
     * Wraps the registered modules when no wrapper exists yet; called lazily from getModule().
     */
    public final void wrapModules() {
        if (moduleMap == null || moduleMap.size() == 0) {
            Logger2.warnTagged("Widget_Log", "moduleList is empty");
            return;
        }

        for (BaseModule module : moduleMap.values()) {
            WidgetModuleWrapper wrapper = new WidgetModuleWrapper(module);
            if (wrapperMap.containsKey(wrapper.getName())) {
                throw new IllegalArgumentException("BaseModule: " + wrapper.getName() + " has been registered.");
            }

            wrapperMap.put(wrapper.getName(), wrapper);
        }
    }

    public BIParameter getBiParameter() {
        return view.getBIParameter();
    }

    public String getAppName() {
        return "HJApp";
    }

    public WidgetModuleWrapper getModule(String name) {
        // The bridge passes a lowercased module name, so only wrappers with lowercase names can be
        // found; on a miss the error is logged and null is returned.
        if (wrapperMap == null || wrapperMap.size() == 0) {
            wrapModules();
        }

        WidgetModuleWrapper module = wrapperMap.get(name);
        if (module == null) {
            Logger2.errorTagged("Widget_Log", "WidgetComponent do not contain the BaseModule named " + name);
        }

        return module;
    }

    public final void initBridge() {
        // Runs from the constructor, so view must already be non-null; the bridge is added under
        // the name from getAppName.
        WidgetJsBridge bridge = new WidgetJsBridge(this);
        view.addJsInterface(bridge, getAppName());
    }

}
