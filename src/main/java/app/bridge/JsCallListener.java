/*
 * Callback interface that is handed a JavaScript script string.
 */
package app.bridge;

public interface JsCallListener {

    /**
     * 实现此方法即可监听到相应的JS代码
     */
    void onCallJS(String jsScript);

}
