/*
 * Holds one integer resource identifier constant for an XML resource, in a class that cannot be
 * instantiated.
 */
package com.quavivik.common.compress;

public final class R$xml {
    public static final int file_paths = 2132017152;

    private R$xml() {
    }
}
