/*
 * When the OCS courseware player closes, this callback builds a study record and uploads it. The
 * record combines the ids passed to the constructor, the launcher's user play data and the timing
 * values handed to onClose. The request is sent asynchronously, and UploadCallback receives the
 * result. Millisecond inputs are converted to whole seconds by integer division. If the launcher
 * holds no user play data, nothing is sent.
 */
package com.dorvoto.xyjpclass.course.callback

import com.quavivik.ocs.OCSPlayerCallback
import com.quavivik.ocs.player.entity.OCSItemEntity
import classx.account.AppInfo
import study.api.StudyApiFactory
import study.api.StudyRecordApi
import study.model.StudyRecordSave
import ocs.OcsPlayerLauncher
import ocs.PlayerModel

class CourseOCSPlayerCallback(
    private val lessonId: Int,
    private val ocsId: String,
    private val courseId: Int,
    private val learnStatus: Int? = null
): OCSPlayerCallback(){

    // 课件关闭时上报本次学习记录
    override fun onClose(
        curOCSItem: OCSItemEntity?,
        durationInMills: Int,
        currentProgress: Int,
        realPlayTime: Int,
        userPlayTime: Int
    ) {
        super.onClose(curOCSItem, durationInMills, currentProgress, realPlayTime, userPlayTime)
        // With no user play data there is nothing to report, so the method returns before any
        // request is built.
        val userPlayData = OcsPlayerLauncher.getInstance().userPlayData ?: return

        // The save call is enqueued and not awaited, so onClose returns at once and the outcome is
        // handled only by UploadCallback.
        StudyApiFactory.createService(StudyRecordApi::class.java)
            .save(
                StudyRecordSave().apply {

                    arriveResultsPage = userPlayData.isStudyCompleted

                    // classId and courseId both receive the same constructor courseId value.
                    classId = this@CourseOCSPlayerCallback.courseId // 课程classID
                    courseId = this@CourseOCSPlayerCallback.courseId
                    deviceMessage =  "android" // 设备信息
                    externalUserId = AppInfo.instance.getUserId().toString() // 学员第三方ID
                    menteeId = AppInfo.instance.getUserId().toString() // 用户ID
                    orgCode = AppInfo.instance.getOrgCode() // 机构码
                    learningPlatform = 1

                    lessonId = this@CourseOCSPlayerCallback.lessonId //课程 ID
                    ocsId = this@CourseOCSPlayerCallback.ocsId // 小课ID

                    // Integer division truncates, so 125400 ms becomes 125 s and anything under
                    // 1000 ms becomes 0. The same applies to realStudyTime, studyDuration and
                    // totalTime.
                    playPosition = userPlayData.exitTimeInMills/1000  // 最近一次退出或者Home键时的播放点（单位：秒）
                    realStudyTime = realPlayTime/1000  // 实际学习时间（单位：秒）
                    rightQuestionNum = userPlayData.correctQuestionCount  // 已答对题目数量
                    status = 1
                    studyDuration = userPlayTime/1000  // 观看时间（单位：秒）
                    studyPageNum = userPlayData.exitPageNO  // 截止到退出时候的页码

                    // totalPageNum is read from the launcher at close time, not
                    // from the closed item.
                    totalPageNum = OcsPlayerLauncher.getInstance().pageCount
                    // This counts whatever question list the PlayerModel singleton holds at close
                    // time.
                    totalQuestionNum =  PlayerModel.getInstance().questionList.size   // 总题目数量
                    totalTime = durationInMills/1000  // 课件总时长（单位：秒）

                }
            ).enqueue(UploadCallback())
    }
}
