/*
 * Lists login types, each tied to a fixed integer code that is passed to the constructor and read
 * back through value().
 */
package com.quavivik.account.utils;

/**
 * <pre>
 * <p>
 * CCTalk客户端账号登录类型
 * <p>
 * </pre>
 */
public enum CCTalkLoginType {
    /**
     * 默认值
     */
    UNKNOWN(0),
    /**
     * 账号登录
     */
    ACCOUNT(2),
    /**
     * 第三方登录
     */
    THIRD_PARTY(4),
    /**
     * 试听登录
     */
    TRIAL(5);

    /**
     * 数字类型
     */
    private int mIndex;

    CCTalkLoginType(int index) {
        mIndex = index;
    }

    /**
     * 获取数字
     * @param loginType 登录类型
     * @return int
     */
    public static int valueOf(CCTalkLoginType loginType) {
        // The static valueOf repeats the codes in a switch instead of reading mIndex, so it agrees
        // with value(): TRIAL gives 5 both ways, and UNKNOWN falls to the default 0.
        int result = 0;
        switch(loginType) {
            case ACCOUNT :
                result = 2;
                break;
            case THIRD_PARTY :
                result = 4;
                break;
            case TRIAL:
                result = 5;
                break;
            default :
                result = 0;
                break;
        }

        return result;
    }

    public int value() {
        return mIndex;
    }
}
