/*
 * Immutable action bar appearance settings (height, background colour, title colour and icon
 * colour) as plain ints, built only through the nested builder; any value not set stays 0.
 */
package com.quavivik.browser;

public class ActionBarOptions {
	private int mBackgroundColor;
	private int mHeight;
	private int mIconColor;
	private int mTitleColor;

	/**
	 * Parameters run height, background, title, icon, unlike the field order, so build passes them
	 * in this order; swapping two would compile unnoticed since all are ints.
	 */
	private ActionBarOptions(int height, int backgroundColor, int titleColor, int iconColor) {
		this.mHeight = height;
		this.mBackgroundColor = backgroundColor;
		this.mTitleColor = titleColor;
		this.mIconColor = iconColor;
	}

	public int getBackgroundColor() {
		return this.mBackgroundColor;
	}

	public int getHeight() {
		return this.mHeight;
	}

	public int getIconColor() {
		return this.mIconColor;
	}

	public int getTitleColor() {
		return this.mTitleColor;
	}

	public static class ActionBarOptionsBuilder {
		private int mNestedBackgroundColor;
		private int mNestedHeight;
		private int mNestedIconColor;
		private int mNestedTitleColor;

		/**
		 * Each call makes a new instance from the current builder values, so later setter calls
		 * don't change results already built.
		 */
		public ActionBarOptions build() {
			return new ActionBarOptions(this.mNestedHeight, this.mNestedBackgroundColor, this.mNestedTitleColor, this.mNestedIconColor);
		}

		public ActionBarOptionsBuilder setBackgroundColor(int paramInt) {
			this.mNestedBackgroundColor = paramInt;
			return this;
		}

		public ActionBarOptionsBuilder setHeight(int paramInt) {
			this.mNestedHeight = paramInt;
			return this;
		}

		public ActionBarOptionsBuilder setIconColor(int paramInt) {
			this.mNestedIconColor = paramInt;
			return this;
		}

		public ActionBarOptionsBuilder setTitleColor(int paramInt) {
			this.mNestedTitleColor = paramInt;
			return this;
		}
	}
}
