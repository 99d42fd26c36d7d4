package com.mitalia.player

/**
 * The sign that lets a class schedule's courseware play, and the tenant it belongs to.
 */
data class UserSign(
        val usersign: String?,
        val tenantId: String?
)
