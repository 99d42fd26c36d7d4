package com.mitalia.classx.framework.view.icfont

import android.content.Context
import androidx.appcompat.widget.AppCompatButton

// passes a null context to the superclass
class IconFontButton protected constructor() : AppCompatButton(Context::class.java.cast(null))
