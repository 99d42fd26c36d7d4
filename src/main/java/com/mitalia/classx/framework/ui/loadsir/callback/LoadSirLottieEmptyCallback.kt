/*
 * Supplies LoadSir with the Lottie empty layout resource it inflates when this callback shows.
 */
package com.mitalia.classx.framework.ui.loadsir.callback

import com.kingja.loadsir.callback.Callback
import com.mitalia.classx.framework.R

class LoadSirLottieEmptyCallback : Callback() {
    override fun onCreateView(): Int {
        return R.layout.classx_framework_loadsir_layout_lottie_empty
    }
}
