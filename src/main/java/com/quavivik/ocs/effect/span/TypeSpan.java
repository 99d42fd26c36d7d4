/*
 * Adds nothing to AlphaSpan; both constructors pass straight through to it.
 */
package com.quavivik.ocs.effect.span;

import android.os.Parcel;

public class TypeSpan extends AlphaSpan {

    public TypeSpan(int alpha) {
        super(alpha);
    }

    public TypeSpan(Parcel src) {
        super(src);
    }
}
