/*
 * Selects words in a view wrapped by IViewProtocol: it finds the word under the touch point,
 * highlights it with a background span, and shows start and end cursor handles with a floating
 * menu above them. Word bounds come from SplitController.splitWord and are trimmed of feature
 * characters at both ends. While a handle is dragged, its position is mapped back to a character
 * offset, the selection changes when that offset changes, and the menu moves with it. When the
 * view reports a dismissal of any window other than a LoadingView, the selection and both handles
 * are removed.
 */
package com.quavivik.supermenu.controller;

import android.text.Layout;
import android.text.style.BackgroundColorSpan;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavivik.supermenu.DefaultOption;
import com.quavivik.supermenu.interf.IFloatWindow;
import com.quavivik.supermenu.interf.IViewProtocol;
import com.quavivik.supermenu.view.CursorView;
import com.quavivik.supermenu.view.LoadingView;

public class SelectionCursorController implements IViewProtocol.OnCursorStateChangedListener {

	public IViewProtocol viewProtocol;
	public CursorView mStartCursorView;
	public CursorView mEndCursorView;
	public IFloatWindow menuView;

	/**
	 * Registers itself as the view's cursor listener; the start handle uses the left drawable and
	 * the end handle, built with false, uses the right one.
	 */
	public SelectionCursorController(final IViewProtocol view, IFloatWindow menuView) {
		viewProtocol = view;
		mStartCursorView = new CursorView(view);

		mEndCursorView = new CursorView(view, false);
		this.menuView = menuView;
		mStartCursorView.setDrawable(CursorView.selector_left_drawable);
		mEndCursorView.setDrawable(CursorView.selector_right_drawable);

		view.addOnCursorStateChangedListener(this);
		view.addOnDismissListeners(new IViewProtocol.OnDismissListener() {
			@Override
			public void onDismiss(IFloatWindow floatWindow) {
				// Dismissing a LoadingView leaves the selection in place; any other dismissal
				// clears it, and exceptions are swallowed.
				if (!(floatWindow instanceof LoadingView)) {
					try {
						//选择器在消失的时候，把选中的文本也一并消失!
						view.removeSelection();
						mStartCursorView.dismiss();
						mEndCursorView.dismiss();
					} catch (Exception ex) {
					}
				}
			}
		});
	}


	/**
	 * 通过触摸点的坐标，向给定的TextView获取触摸点的字符偏移量
	 *
	 * @param x 相对TextView的x
	 * @param y 相对TextView的y
	 * @return 若无法获取布局，返回-1
	 */
	private int getPreciseOffset(float x, float y) {
		// A real TextView does its own hit test. Otherwise the line at y is found and then the
		// offset at x, stepping one offset left when that offset's edge lies right of x, so the
		// result is the character under the touch; without a layout the result is -1.
		if (viewProtocol.getView() instanceof TextView) {
			return ((TextView) viewProtocol.getView()).getOffsetForPosition(x, y);
		} else {
			int offset = -1;
			Layout layout = viewProtocol.getLayout();
			if (layout != null) {
				int line = layout.getLineForVertical((int) y);
				offset = layout.getOffsetForHorizontal(line, x);
				int cursorX = (int) layout.getPrimaryHorizontal(offset);
				if (cursorX > x) {
					offset = layout.getOffsetToLeftOf(offset);
				}
			}
			return offset;
		}
	}

	/**
	 * 根据当前偏移量获取该偏移对应的坐标
	 *
	 * @param offset
	 * @param loc
	 */
	private void getXY(int offset, int[] loc) {
		// Writes the offset's horizontal position and the bottom of its line into loc, or -1 and
		// -1 when there is no layout; arrays shorter than 2 are left untouched.
		if (loc == null || loc.length < 2) {
			return;
		}
		loc[0] = -1;
		loc[1] = -1;
		Layout layout = viewProtocol.getLayout();
		if (layout != null) {
			loc[0] = (int) layout.getPrimaryHorizontal(offset);
			int lineNum = layout.getLineForOffset(offset);
			loc[1] = layout.getLineBottom(lineNum);
		}
	}

	private boolean isEndOfLineOffset(int offset) {
		// True when offset begins a line that directly follows the line of offset-1; offset 0 is
		// never counted. A non-null layout is required.
		if (offset <= 0) {
			return false;
		}
		Layout layout = viewProtocol.getLayout();
		return layout.getLineForOffset(offset) == layout.getLineForOffset(offset - 1) + 1;
	}


	private void moveMenuView() {
		// Centres the menu between the two handles and places it one line height plus its own
		// height above the higher handle; handles at x 100 and 300 with a menu 80 wide give x 160.
		int rawX = (mStartCursorView.getCurX() + mEndCursorView.getCurX() - menuView.getWidth()) / 2;
		int height = viewProtocol.getLineHeight();
		int rawY = Math.min(mStartCursorView.getCurY(), mEndCursorView.getCurY()) - menuView.getHeight() - height;
		menuView.update(rawX, rawY, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
	}

	/**
	 * 获取偏移量对应的坐标，位于行尾时取下一行的位置
	 *
	 * @param cursorOffset
	 * @param loc
	 */
	public void getAdjusteXY(int cursorOffset, int[] loc) {
		// For the last character of a line whose position equals the line's right edge, the next
		// offset is used so the handle lands on the next line. Offsets at or past the text end,
		// and a missing layout, use the plain coordinates.
		if (cursorOffset < viewProtocol.getText().length()) {
			final Layout layout = viewProtocol.getLayout();
			if (layout == null) {
				getXY(cursorOffset, loc);
				return;
			}
			if (isEndOfLineOffset(cursorOffset + 1)
					&& layout.getPrimaryHorizontal(cursorOffset) == layout.getLineRight(layout.getLineForOffset(cursorOffset))) {
				getXY(cursorOffset + 1, loc);
			} else {
				getXY(cursorOffset, loc);
			}
		} else {
			getXY(cursorOffset, loc);
		}
	}

	/**
	 * 获取当前触摸处的单词
	 *
	 * @return CharSequence
	 */
	public CharSequence getSelectedText() {
		// Uses the same trimming as showSelection, except that the start moves only while it stays
		// before the end, so a word of one feature character gives an empty string rather than an
		// inverted range. A touch at or past the end of the text gives an empty string as well.
		int curOffset = getPreciseOffset(viewProtocol.getTouchX(), viewProtocol.getTouchY());
		String text = viewProtocol.getText().toString();
		if (curOffset >= text.length()) {
			return "";
		}
		int[] pair = SplitController.splitWord(curOffset, text);
		if (pair[0] != pair[1]) {
			boolean isFeatureChar = SplitController.isFeatureChar(text.charAt(pair[1] - 1));
			if (isFeatureChar) {
				pair[1]--;
			}
			isFeatureChar = SplitController.isFeatureChar(text.charAt(pair[0]));
			if (isFeatureChar && pair[0] < pair[1]) {
				pair[0]++;
			}
		}
		return text.substring(pair[0], pair[1]);
	}

	/***
	 * 移除所有界面
	 */
	public void hideAllView() {
		// Dismisses both handles and the menu; the highlight span is not removed here.
		mStartCursorView.dismiss();
		mEndCursorView.dismiss();
		menuView.dismiss();
	}


	@Override
	public void onDragEnds(IViewProtocol view, CursorView cursor) {
		// Events from other cursors are ignored.
		if (cursor != mStartCursorView && cursor != mEndCursorView) {
			return;
		}
		int[] loc = new int[2];
		// 最终光标的位置确定
		viewProtocol.getCursorLocation(cursor == mStartCursorView, loc);
		int[] rawLoc = viewProtocol.getLocationInWindow();
		cursor.pointTo(rawLoc[0] + loc[0], rawLoc[1] + loc[1]);
		// 菜单栏也确定
		moveMenuView();
	}

	@Override
	public void onDragMove(IViewProtocol view, CursorView cursor) {
		if (cursor != mStartCursorView && cursor != mEndCursorView) {
			return;
		}


		// 先拿到cursor对应的偏移量
		int offset = cursor == mStartCursorView ? viewProtocol.getSelectionInfo().getCursor1() : viewProtocol.getSelectionInfo().getCursor2();
		int[] rawLoc = viewProtocol.getLocationInWindow();
		int rawX = cursor.getCurX() - rawLoc[0];
		int rawY = cursor.getCurY() - rawLoc[1];
		int newOffset = viewProtocol.getPreciseOffset(rawX, rawY);
		// 偏移量变化时更新选区
		if (newOffset != offset) {
			viewProtocol.changeSelection(cursor == mStartCursorView, newOffset);
		}
		// 手指在点内部，不一定对应比那偏移量的光标位置
		cursor.pointTo(cursor.getCurX(), cursor.getCurY());
		moveMenuView();
	}

	@Override
	public void onDragStart(IViewProtocol view, CursorView cursor) {
		//no op
	}

	/**
	 * 展示选择光标
	 */
	public void showCursor() {
		// Shows both handles at the locations the view reports for the current selection's start
		// and end.
		int[] startCursor = new int[2];
		int[] endCursor = new int[2];
		viewProtocol.getCursorLocations(startCursor, endCursor);
		mStartCursorView.show(startCursor[0], startCursor[1]);
		mEndCursorView.show(endCursor[0], endCursor[1]);
	}


	/**
	 * 选中当前touch的文字，并且高亮显示
	 *
	 * @return true 表示可以选择，而且被选择了文字。 false 表示不可以选择，也没有选中文字。
	 */
	public boolean showSelection() {
		// Selects the word at the touch point. It returns false when the offset is at or past the
		// end of the text, when splitWord gives an empty pair, or when trimming empties it. The
		// last and first characters are each dropped once if they are feature characters, so a
		// pair 3..9 with feature characters at 8 and 3 becomes 4..8.
		int offset = viewProtocol.getPreciseOffset();
		String text = viewProtocol.getText().toString();

		if (offset >= text.length()) {
			return false;
		}

		//选词是否成功
		boolean selectSucc = false;

		//touch 点后的分词结果，如果是一个非 word, pair[0] == pair[1]
		int[] pair = SplitController.splitWord(offset, text);

		if (pair[0] != pair[1]) {
			//去掉最后一个字符的特例字符
			boolean isFeatureChar = SplitController.isFeatureChar(text.charAt(pair[1] - 1));
			if (isFeatureChar) {
				pair[1]--;
			}

			//去掉第一个字符的特例字符
			isFeatureChar = SplitController.isFeatureChar(text.charAt(pair[0]));
			if (isFeatureChar) {
				pair[0]++;
			}
			if (pair[0] != pair[1]) {
				selectSucc = showSelection(pair[0], pair[1]);
			}
		}
		return selectSucc;
	}

	public boolean showSelection(int start, int end) {
		return showSelection(DefaultOption.DEFAULT_CLOLOR, start, end);
	}

	/**
	 * 选中特定区域，并显示！
	 *
	 * @param color 选中区间的颜色
	 * @param start int
	 * @param end   int
	 * @return boolean 是否选中成功，false时，表示失败！
	 */
	private boolean showSelection(int color, int start, int end) {
		CharSequence text = viewProtocol.getText();
		// Ranges outside the text are rejected. Leading and trailing feature characters are then
		// skipped; if the whole range is feature characters, both ends move past each other and
		// the method returns false, so 2..4 becomes start 4, end 2.
		if (start < 0 || start > end || end > text.length()) {
			return false;
		}

		//先过滤掉 选区的 特异字符
		CharSequence selectedText = viewProtocol.getText().subSequence(start, end);
		for (int i = 0; i < selectedText.length() && i >= 0; i++) {
			if (SplitController.isFeatureChar(selectedText.charAt(i))) {
				start++;
			} else {
				break;
			}
		}

		for (int i = selectedText.length() - 1; i >= 0; i--) {
			if (SplitController.isFeatureChar(selectedText.charAt(i))) {
				end--;
			} else {
				break;
			}
		}


		if (start < 0) {
			start = 0;
		}

		if (end > viewProtocol.getText().length()) {
			int extra = end - viewProtocol.getText().length();
			end = viewProtocol.getText().length();
			start -= extra;
		}
		if (end >= viewProtocol.getText().length()) {
			end = viewProtocol.getText().length();
		}

		if (end <= start) {
			return false;
		}

		// The highlight is a background-colour span passed to the view; the two-argument overload
		// uses DefaultOption's default colour.
		BackgroundColorSpan colorSpan = new BackgroundColorSpan(color);
		viewProtocol.showSelection(colorSpan, start, end);
		return true;
	}

	public boolean showSelectionCursor() {
		// Makes the same word selection as showSelection() and also shows both handles once the
		// highlight succeeds.
		int offset = viewProtocol.getPreciseOffset();
		String text = viewProtocol.getText().toString();

		if (offset >= text.length()) {
			return false;
		}

		//选词是否成功
		boolean selectSucc = false;

		//touch 点后的分词结果，如果是一个非 word, pair[0] == pair[1]
		int[] pair = SplitController.splitWord(offset, text);

		if (pair[0] != pair[1]) {
			//去掉最后一个字符的特例字符
			boolean isFeatureChar = SplitController.isFeatureChar(text.charAt(pair[1] - 1));
			if (isFeatureChar) {
				pair[1]--;
			}

			//去掉第一个字符的特例字符
			isFeatureChar = SplitController.isFeatureChar(text.charAt(pair[0]));
			if (isFeatureChar) {
				pair[0]++;
			}
			if (pair[0] != pair[1]) {
				//若可选
				selectSucc = showSelection(pair[0], pair[1]);
				if (selectSucc) {
					//展示cursor
					showCursor();
				}
			}
		}
		return selectSucc;
	}

}
