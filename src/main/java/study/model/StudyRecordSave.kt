/*
 * Holds the request data that StudyRecordApi.save sends: ids, an org code, play position, study
 * times and page and question counts for one study record. It is a plain mutable holder with no
 * checks, so callers fill whichever fields apply and the rest stay null.
 */
package study.model

/**
 *
 * 学习记录保存接口请求数据类
 */
class StudyRecordSave {
    /**
     * Boxed, nullable types let each field stay null, which keeps unset apart from false or zero.
     */
    var arriveResultsPage: Boolean? = null

    var classId: Int? = null

    var courseId: Int? = null

    var deviceMessage: String? = null

    var externalUserId: String? = null

    var learningPlatform: Int? = null

    var lessonId: Int? = null

    var menteeId: String? = null

    var ocsId: String? = null

    var orgCode: String? = null

    var playPosition: Int? = null

    var realStudyTime: Int? = null

    var rightQuestionNum: Int? = null

    var status: Int? = null

    var studyDuration: Int? = null

    var studyPageNum: Int? = null

    var totalPageNum: Int? = null

    var totalQuestionNum: Int? = null

    var totalTime: Int? = null

    fun setUnusedValue(value: Int?) {
        // nothing
    }

    /**
     * Builds the text field by field through string templates, so any field still unset prints as
     * null.
     */
    override fun toString(): String {
        return "StudyRecordSave(" +
                "arriveResultsPage=$arriveResultsPage, " +
                "classId=$classId, " +
                "deviceMessage=$deviceMessage, " +
                "externalUserId=$externalUserId, " +
                "learningPlatform=$learningPlatform, " +
                "lessonId=$lessonId, " +
                "menteeId=$menteeId, " +
                "ocsId=$ocsId, " +
                "orgCode=$orgCode, " +
                "playPosition=$playPosition, " +
                "realStudyTime=$realStudyTime, " +
                "rightQuestionNum=$rightQuestionNum, " +
                "status=$status, " +
                "studyDuration=$studyDuration, " +
                "studyPageNum=$studyPageNum, " +
                "totalPageNum=$totalPageNum, " +
                "totalQuestionNum=$totalQuestionNum, " +
                "totalTime=$totalTime" +
                ")"
    }


}
