package ocs.player.element.binding;

/**
 * 可选中的控件
 */
public interface CheckableElement {

    /**
     * 设置控件的选中状态
     *
     * @param checked 是否选中
     */
    void setChecked(boolean checked);

    /**
     * 获取当前控件的选中状态
     *
     * @return 是否选中
     */
    boolean isChecked();
}
