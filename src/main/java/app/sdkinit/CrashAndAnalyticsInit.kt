/*
 * Holds context and channel for the crash reporting and analytics SDKs; configure must run first,
 * because the other methods read its lateinit fields. preInitUmeng stores the key that initUmeng
 * later reads, so it must come before it. initBugly fills a strategy with channel, version and
 * package name, attaches user data, then starts crash reporting.
 */
package app.sdkinit

import android.content.Context
import com.quavivik.common.util.DeviceUtils
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.commonsdk.UMConfigure

object CrashAndAnalyticsInit {

    lateinit var mContext: Context
    lateinit var mChannelId: String
    lateinit var umengKey: String
    /**
     * Passed to the analytics logging switch in preInitUmeng.
     */
    var logEnabled: Boolean = false

    fun configure(context: Context, channelId: String, debug: Boolean): CrashAndAnalyticsInit {
        mChannelId = channelId
        mContext = context
        logEnabled = debug
        return this
    }

    /**
     * User name and id are attached as custom data before initCrashReport; isDebug is passed
     * straight through to it.
     */
    fun initBugly(useName: String, userId: String, buglyID: String, isDebug: Boolean) {
        val strategy = CrashReport.UserStrategy(mContext)
        strategy.appChannel = mChannelId    //设置渠道
        strategy.appVersion = getAppVersion(mContext)  //App的版本
        strategy.appPackageName = mContext.packageName  //App的包名
        CrashReport.putUserData(mContext, "userName", useName) //设置自定义数据
        CrashReport.setUserId(userId) //设置用户ID
        CrashReport.setDeviceModel(mContext, DeviceUtils.getModel())  //设置Device
        CrashReport.putUserData(mContext, "userId", userId)    //设置自定义数据
        CrashReport.initCrashReport(mContext, buglyID, isDebug, strategy) //初始化Bugly
    }

    fun preInitUmeng(appkey: String) {
        umengKey = appkey
        UMConfigure.setLogEnabled(logEnabled)
        UMConfigure.preInit(mContext, umengKey, mChannelId)
    }

    fun initUmeng(pushSecret: String) {
        UMConfigure.init(
                mContext
                , umengKey
                ,
                mChannelId
                , UMConfigure.DEVICE_TYPE_PHONE
                , pushSecret
        )
    }

    /**
     * get the package version name
     */
    fun getAppVersion(context: Context): String? {
        // Returns this package's version name, or an empty string if the lookup throws.
        try {
            val manager = context.packageManager
            val info = manager.getPackageInfo(context.packageName, 0)
            return info.versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }
}
