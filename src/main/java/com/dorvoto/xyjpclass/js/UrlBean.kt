/*
 * Carries one url string, which may be null.
 */
package com.dorvoto.xyjpclass.js

data class UrlBean(
        val url: String?
)
