package ocs.parser.http;

import com.quavivik.ocs.bullethell.http.HttpResponse;

/**
 * Http-Response回调
 *
 * @param <T> 响应数据类型
 */

public class HttpCallback2<T> {

    /**
     * @param errorCode    错误码
     * @param errorMessage 提示消息
     */
    public void onError(int errorCode, String errorMessage) {

    }

    public void onSuccess(HttpResponse<T> t) {
    }

}
