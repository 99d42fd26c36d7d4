/*
 * Immutable set of up to three action bar icon slots, each an int ID paired with a click listener,
 * read through getters. Instances come only from the nested builder, since the constructor is
 * private. A slot the builder never set has ID 0 and a null listener.
 */
package com.quavivik.browser;

import android.view.View;

public class ActionBarIconOptions {
	private int mActionID;
	private View.OnClickListener mActionOnClickListener;
	private int mSecondActionID;
	private View.OnClickListener mSecondActionOnClickListener;
	private int mThirdActionID;
	private View.OnClickListener mThirdActionOnClickListener;

	/**
	 * The argument order is three IDs then three listeners, and build must match it exactly.
	 * Swapping two ints or two listeners would still compile and would move an action into another
	 * slot.
	 */
	private ActionBarIconOptions(int actionID, int secondActionID, int thirdActionID,
	        View.OnClickListener actionOnClickListener, View.OnClickListener secondActionOnClickListener,
	        View.OnClickListener thirdActionOnClickListener) {
		this.mActionID = actionID;
		this.mSecondActionID = secondActionID;
		this.mThirdActionID = thirdActionID;
		this.mActionOnClickListener = actionOnClickListener;
		this.mSecondActionOnClickListener = secondActionOnClickListener;
		this.mThirdActionOnClickListener = thirdActionOnClickListener;
	}

	public int getActionID() {
		return this.mActionID;
	}

	public View.OnClickListener getActionOnClickListener() {
		return this.mActionOnClickListener;
	}

	public int getSecondActionID() {
		return this.mSecondActionID;
	}

	public View.OnClickListener getSecondActionOnClickListener() {
		return this.mSecondActionOnClickListener;
	}

	public int getThirdActionID() {
		return this.mThirdActionID;
	}

	public View.OnClickListener getThirdActionOnClickListener() {
		return this.mThirdActionOnClickListener;
	}

	/**
	 * Shares its simple name with the builder nested in ActionBarOptions, so code using both must
	 * qualify it as ActionBarIconOptions.ActionBarOptionsBuilder.
	 */
	public static class ActionBarOptionsBuilder {
		private int mNestedActionID;
		private View.OnClickListener mNestedActionOnClickListener;
		private int mNestedSecondActionID;
		private View.OnClickListener mNestedSecondActionOnClickListener;
		private int mNestedThirdActionID;
		private View.OnClickListener mNestedThirdActionOnClickListener;

		/**
		 * Each build copies the builder's current values into a new instance, so one builder can
		 * be changed and built again without affecting options already built.
		 */
		public ActionBarIconOptions build() {
			return new ActionBarIconOptions(this.mNestedActionID, this.mNestedSecondActionID, this.mNestedThirdActionID,
			        this.mNestedActionOnClickListener, this.mNestedSecondActionOnClickListener, this.mNestedThirdActionOnClickListener);
		}

		/**
		 * Sets the ID and listener of the first slot together; calling it again overwrites both.
		 */
		public ActionBarOptionsBuilder setAction(int paramInt, View.OnClickListener paramOnClickListener) {
			this.mNestedActionID = paramInt;
			this.mNestedActionOnClickListener = paramOnClickListener;
			return this;
		}

		public ActionBarOptionsBuilder setSecondAction(int paramInt, View.OnClickListener paramOnClickListener) {
			this.mNestedSecondActionID = paramInt;
			this.mNestedSecondActionOnClickListener = paramOnClickListener;
			return this;
		}

		public ActionBarOptionsBuilder setThirdAction(int paramInt, View.OnClickListener paramOnClickListener) {
			this.mNestedThirdActionID = paramInt;
			this.mNestedThirdActionOnClickListener = paramOnClickListener;
			return this;
		}
	}
}
