/*
 * Courseware parameters parsed from bridge JSON, with defaults for start position, language and
 * open type.
 */
package com.dorvoto.xyjpclass.js

data class CoursewareBean(
    val classId: Int,
    val lessonId: String?,
    val lessonName: String?,
    val coursewareId: String?,
    val tenantId: String?,
    val userSign: String,
    var startPos: String = "-1",
    var lang: String = "en",
    val classScheduleId: String,
    var openType: String = "default"
)
