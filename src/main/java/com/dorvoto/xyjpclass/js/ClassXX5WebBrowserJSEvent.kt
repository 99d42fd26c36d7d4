/*
 * This web bridge exposes login, logout, courseware opening and sharing to page JavaScript. Each
 * bridge method receives a JSON string and a callback name. startOCS checks the ocs id, org code
 * and course id before doing anything else. With no class schedule id it starts the OCS player
 * directly. Otherwise it first fetches a user signature from the OCS API while a loading dialog is
 * shown. Both launch paths attach a CourseOCSPlayerCallback, so closing the player uploads study
 * progress.
 */
package com.dorvoto.xyjpclass.js

import android.text.TextUtils
import android.webkit.JavascriptInterface
import com.dorvoto.xyjpclass.course.callback.CourseOCSPlayerCallback
import com.quavivik.browser.model.ShareInfo
import com.quavivik.browser.processor.InstantShareInfoDataProcessor
import com.quavivik.ocs.OCSPlayerUIConfig
import com.quavivik.ocs.player.entity.OCSItemEntity
import app.util.JsonUtils
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.mitalia.classx.framework.provider.AccessTokenService
import com.mitalia.player.OCSApi
import com.mitalia.player.OCSApiFactory
import com.mitalia.player.R
import com.mitalia.player.UserSign
import classx.account.AppInfo
import app.api.Callback2
import app.api.Response2
import app.async.TaskRunner
import app.jsbridge.WebJsBridge
import app.player.PlayerFactory
import app.activity.LoginLauncher
import ocs.OcsPlayerLauncher
import app.util.ToastUtils
import com.alibaba.android.arouter.launcher.ARouter

class ClassXX5WebBrowserJSEvent : WebJsBridge() {

    /**
     * The dialog is created on the first showLoadingDialog call and then reused; hideLoadingDialog
     * only dismisses it and never clears the field.
     */
    private var loadingDialog: QMUITipDialog? = null

    private fun hideLoadingDialog() {
        loadingDialog?.also {
            it.dismiss()
        }
    }

    private fun showLoadingDialog() {
        // The dialog is built lazily because mContext is needed to create it.
        if (loadingDialog == null) {
            loadingDialog = QMUITipDialog.Builder(mContext)
                .apply {
                    setIconType(1)
                    setTipWord(mContext.getString(R.string.classx_app_loading))
                }.create()
        }

        loadingDialog?.show()
    }

    @JavascriptInterface
    fun account_login(json: String, callback: String){
        // Launching the login screen is handed to TaskRunner rather than run directly on the
        // bridge call's thread.
        TaskRunner.run {
            LoginLauncher.launchDefault(mContext)
        }
    }

    @JavascriptInterface
    fun account_logout(json: String, callback: String) {
        TaskRunner.run {
            AppInfo.instance.logout()
        }
    }

    @JavascriptInterface
    fun navigator_openCourseware(json: String, callback: String) {
        TaskRunner.run {
            // If parsing yields null, the else branch shows a data-error toast and no player is
            // created.
            val courseware = JsonUtils.fromJson(json, CoursewareBean::class.java)

            // A missing or empty startPos is normalized to "-1", the same value as the bean's
            // default.
            if (courseware != null && TextUtils.isEmpty(courseware.startPos)) {
                courseware.startPos = "-1"
            }
            if (courseware != null) {
                // A null openType is replaced with "default" before it is used to pick the player
                // by name.
                if (courseware.openType == null) {
                    courseware.openType = "default"
                }
                val player = PlayerFactory.createPlayerByName(courseware.openType, mContext)
                player.release()
                player.play(courseware)
            } else {
                ToastUtils.showResId(mContext, R.string.classx_app_data_err)
            }

        }
    }

    @JavascriptInterface
    override fun service_share(json: String, callback: String) {
        // Sharing goes through the generic runJSEvent path, using a fresh ShareInfo and an instant
        // share-info processor.
        runJSEvent(json, callback, ShareInfo(), InstantShareInfoDataProcessor())
    }

    fun startOCS(
        ocsId: String?,
        courseId: Int?,
        lessonName: String?,
        lessonId: Int,
        classScheduleId: String?,
        learnStatus: Int? = null
    ) {
        // The checks run in order and each failure shows its own toast and returns; a blank ocsId,
        // for example, stops here before the org code is checked.
        if (ocsId.isNullOrBlank()) {
            ToastUtils.showResId(mContext, R.string.classx_app_courseware_ocsid_problem)
            return
        }
        val appInfo = AppInfo.instance
        if (appInfo.getOrgCode().isNullOrBlank()) {
            ToastUtils.showResId(mContext, R.string.classx_app_courseware_orgcode_problem)
            return
        }
		if (courseId == null) {
            ToastUtils.showResId(mContext, R.string.classx_app_courseware_course_id_problem)
            return
        }

        // A null or blank schedule id starts playback at once with no user signature; otherwise a
        // signature is fetched first.
        if (classScheduleId.isNullOrBlank()) {
            val mOcsItemEntity = OCSItemEntity()
            mOcsItemEntity.mIsOnline = true
            mOcsItemEntity.mXTenantID = appInfo.getOrgCode()
            mOcsItemEntity.mVersion = "5"
            mOcsItemEntity.mUserID = appInfo.getUserId().toString()
            mOcsItemEntity.mLessonName = lessonName
            // ocsId must be a decimal number here, because toLong throws NumberFormatException
            // otherwise.
            mOcsItemEntity.mLessonID = ocsId.toLong()
            mOcsItemEntity.classScheduleId = classScheduleId


            val config = OCSPlayerUIConfig()
	    config.isShowFullScreenBtn = false
	    //播放item 第一个参数为OCSItemEntity对象 ， 第二个参数为OCSPlayerCallback对象，第三个参数为OCSPlayerUIConfig对象
            OcsPlayerLauncher.getInstance().playItem(mOcsItemEntity, CourseOCSPlayerCallback(lessonId,
                ocsId,courseId,learnStatus), config)

        } else {
            showLoadingDialog()

            // The access token comes from the AccessTokenService looked up through ARouter.
            val tokenProvider = ARouter.getInstance().navigation(AccessTokenService::class.java)
            val api = OCSApiFactory.create(OCSApi::class.java)
            // classScheduleId is non-blank in this branch, so its "" fallback is not reached.
            api.getUserSign(tokenProvider.getAccessToken(), appInfo.getOrgCode()
                ?: "", ocsId.toLong(), classScheduleId ?: "")
                .enqueue(object : Callback2<UserSign> {

                    override fun onSuccess(response: Response2<UserSign>) {
                        // The dialog is dismissed before the response is examined, whatever the
                        // outcome.
                        hideLoadingDialog()
                        // A non-successful response shows its message as a toast, and no player
                        // starts.
                        if (response.isSuccessful()) {
                            val mOcsItemEntity = OCSItemEntity()
                            mOcsItemEntity.mIsOnline = true
                            mOcsItemEntity.mXTenantID = appInfo.getOrgCode()
                            mOcsItemEntity.mVersion = "5"
                            mOcsItemEntity.mUserID = appInfo.getUserId().toString()
                            mOcsItemEntity.mLessonName = lessonName
                            mOcsItemEntity.mLessonID = ocsId.toLong()
                            mOcsItemEntity.classScheduleId = classScheduleId

                            // When a body is present, its user signature is applied and its
                            // tenantId replaces the org code set above.
                            response.body?.also {
                                mOcsItemEntity.mXUserSign = response.body!!.usersign
                                mOcsItemEntity.mXTenantID = response.body!!.tenantId
                            }

                            val config = OCSPlayerUIConfig()
                            config.isShowFullScreenBtn = false
                            //播放item 第一个参数为OCSItemEntity对象 ， 第二个参数为OCSPlayerCallback对象，第三个参数为OCSPlayerUIConfig对象
                            OcsPlayerLauncher.getInstance().playItem(mOcsItemEntity, CourseOCSPlayerCallback(lessonId,
                                ocsId,courseId,learnStatus), config)

                        } else { ToastUtils.showSafely(mContext, response.message) }
                    }

                    // The base handler receives the throwable, then the dialog is hidden; the
                    // player is not launched.
                    override fun onFailed(throwable: Throwable) {
                        super.onFailed(throwable)
                        hideLoadingDialog()
                    }
                })
        }
    }
}
