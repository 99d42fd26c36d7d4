/*
 * Returns a new player for a Type: PRE_DOWNDLOAD gives a DownloadPlayer, while DIRECT_PLAY and
 * DEFAULT give a DirectPlayer.
 */
package app.player

import android.content.Context
import com.dorvoto.xyjpclass.player.mode.Type

object PlayerFactory {
    fun createPlayer(type: Type, context: Context): Player {
        return when (type) {
            Type.DIRECT_PLAY -> DirectPlayer(context)
            Type.PRE_DOWNDLOAD -> DownloadPlayer(context)
            Type.DEFAULT -> DirectPlayer(context)
        }
    }

    /**
     * A name that matches no type's typeName keeps DEFAULT, so it yields a DirectPlayer.
     */
    fun createPlayerByName(strType: String, context: Context): Player {
        var type = Type.DEFAULT
        for (typeItem in Type.values()) {
            if (typeItem.typeName == strType) {
                type = typeItem
            }
        }
        return createPlayer(type, context)
    }

}
