package ocs.player.element;

/**
 * 描述：值变化监听器
 */
public interface ValueChangeListener {
    /**
     * 当输入框中的内容变化时调用
     *
     * @param value     值（内容）
     * @param isCorrect 是否是正确的答案
     */
    void onValueChanged(Object value, boolean isCorrect);
}
