package com.mitalia.classx.framework.view.icfont

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView

// passes a null context to the superclass
class IconFontTextView protected constructor() : AppCompatTextView(Context::class.java.cast(null))
