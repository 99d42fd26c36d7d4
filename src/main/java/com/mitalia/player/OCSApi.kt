/*
 * A form POST to the sign path, marked as needing login, that returns a Call for a UserSign, built
 * from the access token, org code, courseware id and class schedule id.
 */
package com.mitalia.player

import annotation.param.ApiPath
import annotation.param.NeedLogin
import app.annotations.ParameterFlag
import app.api.Call

/**
 * Courseware requests of the app API; the flagged parameters are sent as form fields.
 */
interface OCSApi {

    @NeedLogin(needLogin = true)
    @ApiPath(formPost = true, value = "/ocs/user/sign")
    fun getUserSign(@ParameterFlag accessToken: String, @ParameterFlag orgCode: String,
                    @ParameterFlag ocsId: Long, @ParameterFlag classScheduleId: String): Call<UserSign>
}
