/*
 * Wraps one value of any type T as data, typed as a BaseJSModelData.
 */
package com.dorvoto.xyjpclass.js

import com.quavivik.js.BaseJSModelData

data class JsBean<T>(val data: T) : BaseJSModelData
