/*
 * Pairs a screen width and height, printed as width x height, for example "1080x1920".
 */
package app.bi.telephony;

public class ScreenSize {
    public ScreenSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int width;
    public int height;

    @Override
    public String toString() {
        return width + "x" + height;
    }


}
