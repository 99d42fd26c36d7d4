/*
 * Supplies LoadSir with the course empty layout resource it inflates when this state shows.
 */
package com.mitalia.classx.framework.ui.loadsir.callback

import com.kingja.loadsir.callback.Callback
import com.mitalia.classx.framework.R

class LoadSirCourseEmptyCallback : Callback() {
    override fun onCreateView(): Int {
        return R.layout.classx_framework_loadsir_layout_course_empty
    }
}
