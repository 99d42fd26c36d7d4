/*
 * The caller sets the ids as strings before the player closes. onClose hands reporting to a
 * CourseOCSPlayerCallback built from them, and onError adds a toast only for errors that come
 * without a description.
 */
package com.dorvoto.xyjpclass

import com.dorvoto.xyjpclass.course.callback.CourseOCSPlayerCallback
import com.quavivik.ocs.OCSPlayerCallback
import com.quavivik.ocs.player.R
import com.quavivik.ocs.player.entity.OCSItemEntity
import app.OcsAppManager
import app.util.ToastUtils

/**
 * The player's events for a courseware that a web page opened: the page gives the class and the
 * lesson; on close the study record is reported as for a course's lesson. An error that comes
 * without a message (the launcher's: the lesson could not be opened, e.g. its licence check
 * refused) is shown here; the player view shows its own.
 */
class WebOcsPlayerCallback : OCSPlayerCallback() {
    private var classId: String? = null
    private var lessonId: String? = null

    fun setClassId(classId: String?) {
        this.classId = classId
    }

    fun setLessonId(lessonId: String?) {
        this.lessonId = lessonId
    }

    override fun onClose(item: OCSItemEntity?, second: Int, index: Int, bitrateId: Int, extraPointValue: Int) {
        super.onClose(item, second, index, bitrateId, extraPointValue)
        // Both ids must parse as Int: a null, empty or non-numeric id such as "abc" skips the
        // report without notice, as does a null item.
        val courseId = classId?.toIntOrNull() ?: return
        val lesson = lessonId?.toIntOrNull() ?: return
        if (item == null) {
            return
        }
        // Built on each close from the page's lesson id, the item's own lesson id as a string, and
        // the class id as the course id.
        CourseOCSPlayerCallback(lesson, item.mLessonID.toString(), courseId)
            .onClose(item, second, index, bitrateId, extraPointValue)
    }

    override fun onError(item: OCSItemEntity?, code: Int, errorDesc: String?) {
        super.onError(item, code, errorDesc)
        if (!errorDesc.isNullOrEmpty()) {
            return
        }
        // No toast when the player manager has no context.
        val context = OcsAppManager.getInstance().context ?: return
        // The text is the player's licence error string followed by the code, so code 12 shows the
        // message with " (12)".
        ToastUtils.showSafely(context, context.getString(R.string.ocs_error_auth) + " ($code)")
    }
}
