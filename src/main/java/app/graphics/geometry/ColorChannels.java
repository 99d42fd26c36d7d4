/*
 * Holds red, green and blue channel values, one byte each, set only through the constructor.
 */
package app.graphics.geometry;

public final class ColorChannels {
    private byte red;
    private byte green;
    private byte blue;

    public ColorChannels() {
    }

    public ColorChannels(byte red, byte green, byte blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /**
     * Java bytes are signed, so a channel of 255 reads back as -1; mask it with 0xFF to get 0 to
     * 255.
     */
    public byte getRed() {
        return red;
    }

    public byte getGreen() {
        return green;
    }

    public byte getBlue() {
        return blue;
    }
}
