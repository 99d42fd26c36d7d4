/*
 * Builds the barrage endpoint: base URL, then /v1/barrages/, then the lesson id.
 */
package app.barrage.config;

public class BarrageUrls {

    /**
     * 弹幕接口地址，获取与发送弹幕共用
     */
    public final static String barrageUrl(long lessonId) {
        return BarrageEnvironment.getBaseUrl() + "/v1/barrages/" + lessonId;
    }
}
