/*
 * Gives LoadSir the live course empty layout resource to inflate whenever this callback is shown.
 */
package com.mitalia.classx.framework.ui.loadsir.callback

import com.kingja.loadsir.callback.Callback
import com.mitalia.classx.framework.R

class LoadSirLiveCourseEmptyCallback : Callback() {
    override fun onCreateView(): Int {
        return R.layout.classx_framework_loadsir_layout_live_course_empty
    }
}
