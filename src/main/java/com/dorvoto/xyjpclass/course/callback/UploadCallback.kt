/*
 * On a successful save, a sticky true is posted on the "event_ocs_upload" bus channel; a failure
 * is passed only to the base handler.
 */
package com.dorvoto.xyjpclass.course.callback

import com.mitalia.classx.framework.util.ClassXDataBus
import app.api.Callback2
import app.api.Response2

class UploadCallback: Callback2<Any>{
    override fun onSuccess(response: Response2<Any>) {
        ClassXDataBus.acquire<Boolean>("event_ocs_upload").postSticky(true)
    }

    override fun onFailed(throwable: Throwable) {
        super.onFailed(throwable)
    }
}
