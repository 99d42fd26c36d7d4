/*
 * Contract for the players: play starts a CoursewareBean; what release does differs per
 * implementation.
 */
package app.player

import com.dorvoto.xyjpclass.js.CoursewareBean

interface Player {
    fun play(bean: CoursewareBean)
    fun release()
}
