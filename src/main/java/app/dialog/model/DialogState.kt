/*
 * Holds the mutable state of one dialog: the Dialog itself, six nullable string sets, handler,
 * callback and listener references, and a dismissed flag. Every field is a public JvmField with no
 * logic, so callers read and write them directly.
 */
package app.dialog.model

import android.app.Dialog
import app.dialog.callback.DialogCallback
import app.dialog.callback.DialogHandler
import app.dialog.callback.DialogListener

class DialogState {

    @JvmField
    var dialog: Dialog? = null

    @JvmField
    var excludeSet: Set<String>? = null

    @JvmField
    var includeSet: Set<String>? = null

    @JvmField
    var selectedSet: Set<String>? = null

    @JvmField
    var pendingSet: Set<String>? = null

    @JvmField
    var addedSet: Set<String>? = null

    @JvmField
    var ignoredSet: Set<String>? = null

    @JvmField
    var handler: DialogHandler? = null

    @JvmField
    var callback: DialogCallback? = null

    @JvmField
    var listener: DialogListener? = null

    /**
     * Starts false, and nothing in this class changes it.
     */
    @JvmField
    var dismissed: Boolean = false
}
