/*
 * Lists three playback modes, each with a fixed string name.
 */
package com.dorvoto.xyjpclass.player.mode

enum class Type(val typeName: String){
    DEFAULT("default"),
    DIRECT_PLAY("direct"),
    PRE_DOWNDLOAD("preDownload") // 直接下载完毕
}
