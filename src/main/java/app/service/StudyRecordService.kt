/*
 * Declares three endpoints: reporting the app as active, saving a studied record and submitting an
 * oral report, each with formPost false and a Call<Boolean> result.
 */
package app.service

import annotation.param.ApiPath
import app.annotations.ParameterMarker
import app.api.Call
import com.dorvoto.xyjpclass.course.bean.StudiedRecordBean
import com.quavivik.ocs.playv5.model.OcsOralReportModel

interface StudyRecordService {
    @ApiPath(formPost = false, value = "/app/active/report")
    fun reportActiveApp(): Call<Boolean>

    @ApiPath(formPost = false, value = "/user/study/record")
    fun saveStudyRecord(@ParameterMarker studiedRecord: StudiedRecordBean): Call<Boolean>

    @ApiPath(formPost = false, value = "/ocs/oral/submit")
    fun submitOralReport(@ParameterMarker ocsOralReportModel: OcsOralReportModel): Call<Boolean>

}
