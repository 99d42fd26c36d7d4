/*
 * Starts online playback of a courseware item through OcsPlayerLauncher. play checks that the
 * courseware id and the tenant id are present, showing a toast and returning if either is blank.
 * It then fills an OCSItemEntity from the bean and account info, sets up the UI and player
 * configs, and launches with the one callback this instance holds. release does nothing.
 */
package app.player

import android.content.Context
import app.evaluation.PrefUtils
import app.util.ToastUtils
import classx.account.AppInfo
import com.dorvoto.xyjpclass.WebOcsPlayerCallback
import com.dorvoto.xyjpclass.js.CoursewareBean
import com.quavivik.ocs.OCSPlayerUIConfig
import com.quavivik.ocs.player.entity.OCSItemEntity
import com.quavivik.ocs.playv5.media.OCSPlayerConfig
import com.mitalia.player.R
import ocs.OcsPlayerLauncher

/**
 * 直接播放课件的播放器
 */
class DirectPlayer(private val context: Context) : Player {
    private val callback = WebOcsPlayerCallback()


    override fun play(bean: CoursewareBean) {
        var tenantId = bean.tenantId
        // Only a null tenant id takes the org code; a blank one from the bean stays and is
        // rejected below.
        if (tenantId == null) {
            tenantId = AppInfo.instance.getOrgCode()
        }
        val lessonId = bean.coursewareId
        if (lessonId.isNullOrBlank()) {
            ToastUtils.showResId(context, R.string.classx_app_courseware_ocsid_problem)
            return
        }
        if (tenantId.isNullOrBlank()) {
            ToastUtils.showResId(context, R.string.classx_app_courseware_orgcode_problem)
            return
        }

        val itemEntity = OCSItemEntity()
        itemEntity.mIsOnline = true
        itemEntity.mXTenantID = tenantId
        itemEntity.mXUserSign = bean.userSign
        itemEntity.mVersion = "5"
        itemEntity.mUserID = AppInfo.instance.getUserId().toString()
        itemEntity.mLessonName = bean.lessonName ?: ""
        // The blank check above makes !! hold, but a non-numeric coursewareId still makes toLong
        // throw NumberFormatException.
        itemEntity.mLessonID = bean.coursewareId!!.toLong()
        itemEntity.classScheduleId = bean.classScheduleId
        itemEntity.mPlayPosition = bean.startPos.toInt()
        itemEntity.mLessonLanguage = bean.lang
        val playerConfig = OCSPlayerUIConfig()
        val config = OCSPlayerConfig()
        // Word selection is switched off in the stored preference as well as in the player config.
        PrefUtils.putBoolean("com.quavivik.ocs.word.switch", false)
        config.isSelectedWordOn = false
        playerConfig.isShowFullScreenBtn = false
        playerConfig.isShowTopBarCoverLayer = false

        callback.setClassId(bean.classId.toString())
        callback.setLessonId(bean.lessonId)
        OcsPlayerLauncher.getInstance().playItemWithConfig(
            itemEntity,
            callback,
            playerConfig,
            config
        )
    }

    override fun release() {

    }
}
