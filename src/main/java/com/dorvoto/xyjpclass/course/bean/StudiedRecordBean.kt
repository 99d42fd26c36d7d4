/*
 * Serializable, mutable record of one lesson's study state within a course.
 */
package com.dorvoto.xyjpclass.course.bean

import java.io.Serializable

data class StudiedRecordBean(
    var courseId: String?,
    var lessonId: String?,
    var lessonType: Int = 1,
    var studyState: Int = 2
) : Serializable
