/*
 * Describes the device and client setup for one upload: hardware and radio capabilities, phone
 * identifiers, language, location, maker and model, module name, and a business extension object.
 * Gson writes each field under a short key from a1 to aj, so the Java field name and the JSON name
 * differ and the annotations must stay in line with what the receiver expects. The class only
 * holds values set by callers and runs no checks.
 */
package com.quavivik.journalbi.journal.model.upload;

import com.google.gson.annotations.SerializedName;
import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.bisdk.api.model.BIExtraData;

/**
 * 客户端信息
 */
public class BIClientData extends BICommonData
{
    /**
     * 默认浏览器
     */
    @SerializedName("a7")
    private String mDefaultBrowser;

    /**
     * 业务自定义扩展JSON字段
     */
    @SerializedName("aj")
    private BIExtraData mExtJson;

    /**
     * FLASH版本
     */
    @SerializedName("a9")
    private String mFlashVersion;

    /**
     * 是否有蓝牙
     */
    @SerializedName("ad")
    private boolean mHaveBlueteeth;

    /**
     * 是否有GPS
     */
    @SerializedName("ac")
    private boolean mHaveGPS;

    /**
     * 是否有重力感应
     */
    @SerializedName("af")
    private boolean mHaveGravity;

    /**
     * 是否有WIFI
     */
    @SerializedName("ae")
    private boolean mHaveWifi;

    /**
     * 手机IMEI
     */
    @SerializedName("ab")
    private String mIMEI;

    /**
     * 手机IMSI
     */
    @SerializedName("a1")
    private String mIMSI;

    /**
     * 是否越狱
     */
    @SerializedName("ai")
    private boolean mIsJailBroken;

    /**
     * 是否支持Java编程
     */
    @SerializedName("a8")
    private boolean mIsJavaSupport;

    /**
     * 是否是手机设备
     */
    @SerializedName("a6")
    private boolean mIsMobileDevice;

    /**
     * 设备默认语言
     */
    @SerializedName("a5")
    private String mLanguage;

    /**
     * 纬度
     */
    @SerializedName("ag")
    private double mLatitude;

    /**
     * 经度
     */
    @SerializedName("ah")
    private double mLongitude;

    /**
     * 手机制造商，包括但不限于：华为，三星，苹果等
     */
    @SerializedName("a3")
    private String mManufacturer;

    /**
     * 手机型号
     */
    @SerializedName("a4")
    private String mModel;

    /**
     * 模块名称
     */
    @SerializedName("aa")
    private String mModuleName;

    /**
     * Wifi MAC地址
     */
    @SerializedName("a2")
    private String mWifiMac;

    /**
     * Unset string fields stay null; no default text is filled in.
     */
    public String getDefaultBrowser()
    {
        return mDefaultBrowser;
    }

    public BIExtraData getExtJson()
    {
        return mExtJson;
    }

    public String getFlashVersion()
    {
        return mFlashVersion;
    }

    /**
     * IMEI and IMSI are returned exactly as set, with no masking or format check.
     */
    public String getIMEI()
    {
        return mIMEI;
    }

    public String getIMSI()
    {
        return mIMSI;
    }

    public String getLanguage()
    {
        return mLanguage;
    }

    /**
     * Latitude and longitude are primitive doubles that default to 0.0, so an unset position reads
     * the same as a real point at 0,0.
     */
    public double getLatitude()
    {
        return mLatitude;
    }

    public double getLongitude()
    {
        return mLongitude;
    }

    public String getManufacturer()
    {
        return mManufacturer;
    }

    public String getModel()
    {
        return mModel;
    }

    public String getModuleName()
    {
        return mModuleName;
    }

    public String getWifiMac()
    {
        return mWifiMac;
    }

    /**
     * Boolean capability flags default to false when never set, so false can mean either absent or
     * not yet filled.
     */
    public boolean isHaveBlueteeth()
    {
        return mHaveBlueteeth;
    }

    public boolean isHaveGPS()
    {
        return mHaveGPS;
    }

    public boolean isHaveGravity()
    {
        return mHaveGravity;
    }

    public boolean isHaveWifi()
    {
        return mHaveWifi;
    }

    /**
     * The is-prefixed getter and the setter setJailBroken both drop the field's own Is, the same
     * naming pattern used by the Java-support and mobile-device flags.
     */
    public boolean isJailBroken()
    {
        return mIsJailBroken;
    }

    public boolean isJavaSupport()
    {
        return mIsJavaSupport;
    }

    public boolean isMobileDevice()
    {
        return mIsMobileDevice;
    }

    /**
     * Each setter stores its argument as given, including null for strings.
     */
    public void setDefaultBrowser(String aDefaultBrowser)
    {
        mDefaultBrowser = aDefaultBrowser;
    }

    public void setExtJson(BIExtraData aExtJson)
    {
        mExtJson = aExtJson;
    }

    /**
     * Flash version and default browser are plain strings taken as reported; nothing here parses
     * them.
     */
    public void setFlashVersion(String aFlashVersion)
    {
        mFlashVersion = aFlashVersion;
    }

    /**
     * The setter name keeps the field's spelling Blueteeth; renaming it would change the bean
     * property name callers use.
     */
    public void setHaveBlueteeth(boolean aHaveBlueteeth)
    {
        mHaveBlueteeth = aHaveBlueteeth;
    }

    public void setHaveGPS(boolean aHaveGPS)
    {
        mHaveGPS = aHaveGPS;
    }

    public void setHaveGravity(boolean aHaveGravity)
    {
        mHaveGravity = aHaveGravity;
    }

    public void setHaveWifi(boolean aHaveWifi)
    {
        mHaveWifi = aHaveWifi;
    }

    public void setIMEI(String aIMEI)
    {
        mIMEI = aIMEI;
    }

    public void setIMSI(String aIMSI)
    {
        mIMSI = aIMSI;
    }

    public void setJailBroken(boolean aIsJailBroken)
    {
        mIsJailBroken = aIsJailBroken;
    }

    public void setJavaSupport(boolean aIsJavaSupport)
    {
        mIsJavaSupport = aIsJavaSupport;
    }

    public void setLanguage(String aLanguage)
    {
        mLanguage = aLanguage;
    }

    /**
     * Coordinates are stored without range checks, so values outside -90..90 or -180..180 are kept
     * as they are.
     */
    public void setLatitude(double aLatitude)
    {
        mLatitude = aLatitude;
    }

    public void setLongitude(double aLongitude)
    {
        mLongitude = aLongitude;
    }

    public void setManufacturer(String aManufacturer)
    {
        mManufacturer = aManufacturer;
    }

    public void setMobileDevice(boolean aIsMobileDevice)
    {
        mIsMobileDevice = aIsMobileDevice;
    }

    public void setModel(String aModel)
    {
        mModel = aModel;
    }

    /**
     * Module name is a free string written under key aa.
     */
    public void setModuleName(String aModuleName)
    {
        mModuleName = aModuleName;
    }

    public void setWifiMac(String aWifiMac)
    {
        mWifiMac = aWifiMac;
    }

}
