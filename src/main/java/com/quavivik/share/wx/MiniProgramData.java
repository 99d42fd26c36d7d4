/*
 * Mini-program payload for ShareModel.shareMedia. Both constructors validate input up front, so
 * every instance has a type from TYPE_ARRAY and a non-empty user name, path and web page URL.
 */
package com.quavivik.share.wx;

import android.text.TextUtils;

import com.quavivik.share.model.BaseShareMedia;

public class MiniProgramData extends BaseShareMedia {
    private static final int[] TYPE_ARRAY = {
        2,
        1,
        0
    };

    /**
     * Scans TYPE_ARRAY in order and returns true on the first match, or false when no entry
     * matches.
     */
    private static boolean isValidType(int type) {
        boolean valid = false;
        for (int one : TYPE_ARRAY) {
            if (type == one) {
                valid = true;
                break;
            }
        }
        return valid;
    }

    public int miniProgramType = 0;
    public String userName;
    public String path;
    public String webpageUrl;

    /**
     * 微信小程序
     *
     * @param miniProgramType 微信小程序版本
     * @param userName 小程序userName
     * @param path 小程序页面路径
     */
    public MiniProgramData(int miniProgramType, String userName, String path, String webpageUrl) {
        // The checks run in order and the first failure throws, so the fields are assigned only
        // once all four pass. TextUtils.isEmpty rejects both null and "".
        if (!isValidType(miniProgramType)) {
            throw new IllegalArgumentException("illegal mini program type");
        }
        if (TextUtils.isEmpty(userName)) {
            throw new IllegalArgumentException("illegal user name(mini program id)");
        }
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("illegal path");
        }
        if (TextUtils.isEmpty(webpageUrl)) {
            throw new IllegalArgumentException("illegal webpage url");
        }

        this.miniProgramType = miniProgramType;
        this.userName = userName;
        this.path = path;
        this.webpageUrl = webpageUrl;
    }

    /**
     * 微信小程序
     *
     * @param userName 小程序userName
     * @param path 小程序页面路径
     */
    public MiniProgramData(String userName, String path, String webpageUrl) {
        // Type 0 is in TYPE_ARRAY, so only the three strings can make this constructor throw.
        this(0, userName, path, webpageUrl);
    }
}
