package ocs.player.view.overlay;

/**
 * 笔迹等浮层蒙板通用的显示／隐藏接口
 */
public interface OverlayListener
{
    /**
     * 隐藏
     */
    public void hide();
    
    /**
     * 设置提示内容
     * @param content 提示文案
     */
    public void showMessage(String content);
}
