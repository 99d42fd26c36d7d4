package app.imageselector.callback;

import com.quavivik.imageselector.load.LoadingStatus;

/**
 * Loading结果的处理接口
 */
public interface LoadingListener
{
    /**
     * load结束后的回调接口
     *
     * @param state load状态
     */
    public  void onLoadingStatus(LoadingStatus state);
}
