package ocs.player.view.shape;

import android.graphics.Path;

import ocs.player.view.pen.PenInfo;

/**
 * 形状接口
 */
public interface Shape
{
	/**
	 * 获取当前笔迹信息
	 * @return
	 */
    public PenInfo getInfo();
    
    /**
     * 获取当前路径信息
     * @return
     */
    public Path getPath();
}
