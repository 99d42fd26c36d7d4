/*
 * Wraps the HJFile digOut and fillBack calls behind the same guard and logging, and forwards image
 * display to the Universal Image Loader singleton.
 */
package app.evaluation;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavivik.trunk.HJFile;

import app.util.Logger2;

import java.io.File;

/**
 * 数字化相关的包装类
 */
public final class PlayerDataUtils {

    /**
     * 通过 HJFile 取出数据，仅在 id 非空且文件存在时调用
     */
    public static void digOutData(Context context, String catalog, String id, String dataId, String url, boolean useGlide) {
        try {
            // The call is skipped without notice when id is empty or nothing exists at url; any
            // exception, including a null url making new File throw, is logged and not rethrown.
            if (!TextUtils. isEmpty(id) && (new File(url).exists())) {
                HJFile.getInstance().digOut(context, catalog, id, dataId, url,useGlide);
            }
        } catch (Exception e) {
            Logger2. errorTagged("OCSPlayerUtils" , "digoutData" + e.toString());
        }
    }

    /**
     * 回填调用方法
     */
    public static void fillBackData(Context context, String catalog, String id, String dataId, String url, String delFilePath, boolean useGlide) {
        try {
            // Same guard as digOutData; delFilePath is passed through unchecked.
            if (!TextUtils. isEmpty(id) && (new File(url).exists())) {
                HJFile.getInstance().fillBack(context, catalog, id, dataId, url, delFilePath,useGlide);
            }
        } catch (Exception e) {
            Logger2. errorTagged("OCSPlayerUtils" , "fillbackData" + e.toString());
        }
    }

    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
