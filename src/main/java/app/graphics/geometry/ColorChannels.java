package app.graphics.geometry;

/**
 * Exposes red, green and blue channels as bytes.
 */
public final class ColorChannels {
    public ColorChannels() {
    }

    public byte getRed() {
        throw null;
    }

    public byte getGreen() {
        throw null;
    }

    public byte getBlue() {
        throw null;
    }
}
