package player.ui;

/**
 * Child views report requests back to their owner through this interface. The top bar and the
 * controller send type 1003 when their root is tapped.
 */
public interface RequestResultListener {

    /**
     * 来自于子view的请求完成后反馈的结果
     * 
     * @param requestType 请求类型
     * @param extraData
     *            扩展数据
     * @param object 附加对象
     */
    public void onRequestResult(int requestType, int[] extraData, Object object);
}
