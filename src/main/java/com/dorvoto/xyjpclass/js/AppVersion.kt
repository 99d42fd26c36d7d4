/*
 * Immutable pair of an app's numeric version code and version name.
 */
package com.dorvoto.xyjpclass.js

data class AppVersion(
    val versionCode: Int,
    val versionName: String
)
