/*
 * Holds a user's nickname, id, username and avatar, each a non-null string.
 */
package com.dorvoto.xyjpclass.js

data class UpdateUserBean(
        val nickname: String,
        val userId: String,
        val username: String,
        val avatar: String
)
