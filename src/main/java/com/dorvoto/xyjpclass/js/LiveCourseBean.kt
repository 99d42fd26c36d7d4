/*
 * Describes one live course schedule entry, with its room, teacher, status, begin and end times,
 * category and reviews.
 */
package com.dorvoto.xyjpclass.js

/**
 * Every field is nullable and has no default, so callers must pass each value and check each one
 * for null.
 */
data class LiveCourseBean(
        val roomId: String?,
        val liveLessonStatus: Int?,
        val nickname: String?,
        val beginTime: String?,
        val endTime: String?,
        val classScheduleId: String?,
        val courseCategoryId: Int?,
        val isNeedPassword: Boolean?,
        val name: String?,
        val scheduleType: Int?,
        val teacherId: String?,
        val teacherNickName: String?,
        val scheduleReviews: List<Any>?
)
