/*
 * Holds one image as a base64-encoded string inside a data class.
 */
package com.dorvoto.xyjpclass.js

data class ImageData(
        val base64: String
)
