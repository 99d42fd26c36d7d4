package app.browser

import app.bootstrap.UrlConfig

/**
 * Web H5 页面路径构造工具。
 * 基于 UrlConfig.jpTalkUrl 拼接各页面 URL。
 */
object UrlPaths {

    /** 用户中心页面 */
    val userCenterUrl: String
        get() = UrlConfig.jpTalkUrl + "user/center"

    /** 课程主页 */
    val classHomeUrl: String
        get() = UrlConfig.jpTalkUrl + "class/home"

    /** 用户个人主页 */
    val userHomeUrl: String
        get() = UrlConfig.jpTalkUrl + "user/home"
}
