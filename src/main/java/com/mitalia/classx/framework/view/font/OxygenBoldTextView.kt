package com.mitalia.classx.framework.view.font

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView

// passes a null context to the superclass
class OxygenBoldTextView protected constructor() : AppCompatTextView(Context::class.java.cast(null))
