/*
 * Carries a single integer height, which is 0 when none is given.
 */
package com.dorvoto.xyjpclass.js

data class StatusBarHeight(
        val height: Int = 0
)
