/*
 * Declares the call that saves a StudyRecordSave at ocs_study_record/save, flagged as needing
 * login, with formPost false and an untyped Call<Any> result.
 */
package study.api

import annotation.param.ApiPath
import annotation.param.NeedLogin
import app.annotations.ParameterMarker
import app.api.Call
import study.model.StudyRecordSave

interface StudyRecordApi {

    @NeedLogin(needLogin = true)
    @ApiPath(formPost = false, value = "ocs_study_record/save")
    fun save(@ParameterMarker save: StudyRecordSave): Call<Any>
}
