/*
 * Bundles the picker's colors and drawable resource ids. ImageSelectorStyle.Builder collects them
 * one setter at a time, and build passes them to the constructor. Values are plain ints, and any
 * setter that is not called leaves its slot at 0.
 */
package app.imageselector;

public class ImageSelectorStyle {

    /**
     * Fields are public and not final, so a built style can still be changed after construction.
     */
    public int textColor;
    public int backgroundColor;
    public int dividerColor;
    public int checkIconRes;
    public int spinnerRes;
    public int filterColor;
    public int titleColor;

    public int getTitleColor() {
        return titleColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    /**
     * Parameter order differs from field order, with filterColor first and dividerColor last.
     * Because all seven are ints, a swapped argument compiles silently, so build must keep this
     * order.
     */
    public ImageSelectorStyle(int filterColor, int textColor, int titleColor, int backgroundColor, int checkIconRes, int spinnerRes, int dividerColor) {
        this.filterColor = filterColor;
        this.textColor = textColor;
        this.titleColor = titleColor;
        this.backgroundColor = backgroundColor;
        this.checkIconRes = checkIconRes;
        this.spinnerRes = spinnerRes;
        this.dividerColor = dividerColor;
    }

    public int getCheckIconRes() {
        return checkIconRes;
    }

    public int getSpinnerRes() {
        return spinnerRes;
    }

    public int getFilterColor() {
        return filterColor;
    }


    /**
     * Each setter returns the builder for chaining. build may be called more than once, giving
     * separate styles from the same values.
     */
    public static class Builder {

        public int textColor;
        public int backgroundColor;
        public int dividerColor;
        public int checkIconRes;
        public int spinnerRes;
        public int filterColor;
        public int titleColor;

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder setDividerColor(int color) {
            this.dividerColor = color;
            return this;
        }

        public Builder setCheckIconRes(int checkIconRes) {
            this.checkIconRes = checkIconRes;
            return this;
        }

        public Builder setSpinnerRes(int spinnerRes) {
            this.spinnerRes = spinnerRes;
            return this;
        }

        public Builder setFilterColor(int filterColor) {
            this.filterColor = filterColor;
            return this;
        }

        public ImageSelectorStyle build() {
            return new ImageSelectorStyle(filterColor, textColor, titleColor, backgroundColor, checkIconRes, spinnerRes, dividerColor);
        }
    }
}
