/*
 * Plays a courseware item from its downloaded copy, downloading it first when needed and falling
 * back to DirectPlayer on failure. play keeps the bean, shows the hint and asks OCSDownloadManager
 * for tasks matching the class and courseware ids. A finished task plays offline, an unfinished
 * one is queried and then added again, and no task means a new one is added. downloadCallback
 * tracks progress and the final status; it is added to the manager in the hint's onShow and
 * removed in onHide. The hint exists only after release, so release must be called before play.
 */
package app.player

import account.sdk.AccountManager
import android.content.Context
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.download2.DownloadEventDispatcher
import app.download2.OCSDownloadManager
import app.evaluation.PrefUtils
import app.util.FileUtils2
import classx.account.AppInfo
import com.dorvoto.xyjpclass.WebOcsPlayerCallback
import com.dorvoto.xyjpclass.js.CoursewareBean
import com.dorvoto.xyjpclass.player.mode.HintFragment
import com.quavivik.ocs.OCSPlayerUIConfig
import com.quavivik.ocs.download.OCSDownloadInfo
import com.quavivik.ocs.player.entity.OCSItemEntity
import com.quavivik.ocs.playv5.media.OCSPlayerConfig
import ocs.OcsPlayerLauncher

/**
 * 离线下载模式
 */
class DownloadPlayer(var context: Context?) : Player {
    private val callback = WebOcsPlayerCallback()
    /**
     * Non-null only after release with a FragmentActivity context; without it no hint shows and
     * downloadCallback is never added.
     */
    private var hintFragment: HintFragment? = null
    /**
     * Set by play; downloadCallback unwraps it with !!, so play must run before any download event
     * arrives.
     */
    private var courseware: CoursewareBean? = null
    private val downloadCallback: DownloadEventDispatcher.DownloadListener2<OCSDownloadInfo> =
        object : DownloadEventDispatcher.DownloadListener2<OCSDownloadInfo> {
            override fun onInfos(infos: Array<OCSDownloadInfo>?) {
                if (infos != null) {
                    for (info in infos) {
                        // Only the lesson being played updates progress; coursewareId must parse
                        // as a Long.
                        if (info.lessonId == courseware!!.coursewareId!!.toLong()) {
                            // a row whose size is not known yet (0) has no percentage
                            if (hintFragment != null && info.fileSize > 0) {
                                // Progress in percent, e.g. 30 of 120 bytes gives 25.
                                val progress = (info.downloadedSize * 100 / info.fileSize).toInt()
                                hintFragment!!.setProgress(progress)
                            }
                        }
                    }
                }
            }

            override fun onInfo(info: OCSDownloadInfo?) {
                // 305: the downloaded copy is played offline
                if (info!!.downloadStatus == 305) {
                    // Status events for other lessons are ignored.
                    if (courseware!!.coursewareId!!.toLong() == info.lessonId) {
                        dismissHint()
                        playOfflineCourse(info)
                    }
                } else if (info.downloadStatus == 196) {
                    // 196: fall back to online playback
                    if (courseware!!.coursewareId!!.toLong() == info.lessonId) {
                        dismissHint()
                        // A new DirectPlayer is used; its release does nothing, so only play
                        // matters here.
                        DirectPlayer(context!!).run {
                            release()
                            play(courseware!!)
                        }
                    }
                }
            }
        }


    override fun play(bean: CoursewareBean) {
        courseware = bean
        showHintFragment()
        // The reply goes to onCoursewareChecked; a null or non-numeric coursewareId throws here.
        OCSDownloadManager.getInstance().loadTasks(
            bean.classId.toLong(),
            bean.coursewareId!!.toLong()
        ) { i, ocsDownloadInfos -> onCoursewareChecked(bean, i, ocsDownloadInfos) }

    }

    /**
     * Creates a new hint fragment on each call, replacing the field, and ties adding and removing
     * downloadCallback to its show and hide; nothing happens for other contexts.
     */
    override fun release() {
        if (context is FragmentActivity){
            hintFragment = HintFragment()
            hintFragment!!.setLoadingListener(object : HintFragment.LoadingListener{
                override fun onShow() {
                    OCSDownloadManager.getInstance().addListener(downloadCallback)
                }

                override fun onHide() {
                    OCSDownloadManager.getInstance().removeListener(downloadCallback)
                }
            })
        }
    }

    /**
     * Adds a lesson-version-5 download task built from the bean, with a null tenant id replaced by
     * the account org code; the reply goes to onDownloadConfirmed.
     */
    private fun startDownload(bean: CoursewareBean) {
        var tenantId=bean.tenantId
        if (tenantId == null) {
            tenantId = AppInfo.instance.getOrgCode()
        }
        val info = OCSDownloadInfo()
        info.lessonVersion = 5
        info.userId = (AccountManager.getInstance().userId).toString() + ""
        info.userSign = bean.userSign
        info.tenantId = tenantId
        info.classId = bean.classId.toLong()
        info.lessonId = bean.coursewareId!!.toLong()
        OCSDownloadManager.getInstance()
            .addTask(info) { i, ocsDownloadInfos-> onDownloadConfirmed(bean,i,ocsDownloadInfos) }
    }

    /**
     * Returns true in every case; on zero the hint stays until downloadCallback sees status 305 or
     * 196.
     */
    private fun onDownloadConfirmed(bean: CoursewareBean, i: Int, ocsDownloadInfos: Array<OCSDownloadInfo>?): Boolean {
        // a non-zero result falls back to online playback
        if (i != 0) {
            dismissHint()
            DirectPlayer(context!!).run {
                release()
                play(bean)
            }
        }
        return true
    }

    private fun onCoursewareChecked(bean: CoursewareBean, result: Int, infos: Array<OCSDownloadInfo>?): Boolean {
        if (infos != null && infos.isNotEmpty()) {
            // Only the first returned task is looked at.
            val downloadInfo = infos[0]
            // 305: already downloaded, play it offline
            if (downloadInfo.downloadStatus == 305) {
                dismissHint()
                playOfflineCourse(downloadInfo)
            } else {
                // Any other status queries the task by id, and the reply, whatever it holds,
                // re-adds the download through onDownloadRetry.
                OCSDownloadManager.getInstance().queryTask(downloadInfo.id,
                    { i, ocsDownloadInfos ->
                        onDownloadRetry(
                            bean,
                            i,
                            ocsDownloadInfos
                        )
                    })
            }
        } else {
            startDownload(bean)
        }
        return true
    }

    private fun onDownloadRetry(
        bean: CoursewareBean,
        result: Int,
        infos: Array<OCSDownloadInfo>?
    ): Boolean {
        startDownload(bean)
        return true
    }

    private fun dismissHint() {
        if (hintFragment != null) {
            hintFragment!!.dismiss()
        }
    }

   /**
    * Offline playback takes lesson, class, tenant and user sign from the download record, not the
    * bean, and points the media path at the folder holding the downloaded file.
    */
   private fun playOfflineCourse(info: OCSDownloadInfo) {
        val item = OCSItemEntity()
        item.mLessonID = info.lessonId
        item.mLessonName = info.lessonName
        item.mClassID = info.classId
        item.mClassName = info.className
        item.mMediaPath = FileUtils2.getParentDirPath(info.filePath)
        item.mUserID = AppInfo.instance.getUserId().toString()
        item.mUserToken = AccountManager.getInstance().accessToken
        item.mUserName = AccountManager.getInstance().userName
        item.mPlayerType = 1
        item.mVersion = info.lessonVersion.toString() + ""
        item.mCompulsoryFivePlay = true
        item.mXUserSign = info.userSign
        item.mXTenantID = info.tenantId
        item.mIsOnline = false
        item.mLessonType = 0
        item.mAnswerRecords = ""
        Log.e("cmy", item.toString())
        val playerConfig = OCSPlayerUIConfig()
        playerConfig.isShowFullScreenBtn = false
        playerConfig.isShowTopBarCoverLayer = false
        val config = OCSPlayerConfig()
        // Word selection is turned off in both the stored preference and the player config, as in
        // DirectPlayer.
        PrefUtils.putBoolean("com.quavivik.ocs.word.switch", false)
        config.isSelectedWordOn = false
        OcsPlayerLauncher.getInstance().playItemWithConfig(item, callback, playerConfig, config)
    }

    /**
     * Shows nothing unless release has already created the fragment and the context is a
     * FragmentActivity.
     */
    private fun showHintFragment() {
        if (context is FragmentActivity) {
            if (hintFragment != null) {
                hintFragment!!.show((context as FragmentActivity).supportFragmentManager, "hint_manager")
            }
        }
    }
}
