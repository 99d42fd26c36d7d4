/*
 * Lists upload policies, each tied to a fixed integer code from 1 to 6 that getValue exposes and
 * valueOf(int) maps back to a constant.
 */
package com.quavivik.journal.center;

public enum UploadPolicy
{
    /**
     * 实时上传
     */
    REAL_TIME(1),

    /**
     * 30秒间隔
     */
    STEP_30_S(2),

    /**
     * Wifi 实时上传
     */
    WIFI_ONLY(3),

    /**
     * 下次启动上传
     */
    NEXT_START(4),

    /**
     * wifi实时，2G/3G/4G 30秒间隔上传
     */
    WIFI_REAL_TIME_CELLULAR_30S(5),

    /**
     * wifi和4G实时，其它30秒上传
     */
    WIFI_4G_REAL_TIME_OTHERS_30S(6);

    private int mValue;

    private UploadPolicy(int value)
    {
        mValue = value;
    }

    /**
     * Overloads the built-in valueOf(String) and matches the code against each constant in turn.
     */
    public static UploadPolicy valueOf(int value)
    {
        if (value == REAL_TIME.getValue())
        {
            return REAL_TIME;
        }
        else if (value == STEP_30_S.getValue())
        {
            return STEP_30_S;
        }
        else if (value == WIFI_ONLY.getValue())
        {
            return WIFI_ONLY;
        }
        else if (value == NEXT_START.getValue())
        {
            return NEXT_START;
        }
        else if (value == WIFI_REAL_TIME_CELLULAR_30S.getValue())
        {
            return WIFI_REAL_TIME_CELLULAR_30S;
        }
        else if (value == WIFI_4G_REAL_TIME_OTHERS_30S.getValue())
        {
            return WIFI_4G_REAL_TIME_OTHERS_30S;
        }
        else
        {
            // Any unknown code, e.g. 0 or 7, falls back to this policy instead of throwing.
            return WIFI_REAL_TIME_CELLULAR_30S;
        }
    }

    /**
     * 获取策略的枚举值
     *
     * @return 策略的枚举值
     */
    public int getValue()
    {
        return mValue;
    }

}
