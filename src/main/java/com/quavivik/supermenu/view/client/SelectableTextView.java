/*
 * A TextView that feeds taps, long presses and selections into a SuperMenuManager. Touch events
 * are filtered in dispatchTouchEvent and onTouchEvent, which record the last touch point, close
 * the floating window and decide click versus long press; the resulting onClick and onLongClick
 * hand this view to the manager. Selection state lives in SELECTION_INFO, and handle coordinates
 * come from the text Layout plus padding. After setCompound, the view shows a slice of a larger
 * text: outside offsets are global, and the view subtracts mCompoundStart to reach its own text.
 * Note icons are kept per global offset.
 */
package com.quavivik.supermenu.view.client;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.CharacterStyle;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.quavivik.supermenu.SuperMenuManager;
import com.quavivik.supermenu.controller.SelectionInfo;
import com.quavivik.supermenu.interf.IViewProtocol;
import com.quavivik.supermenu.view.CenterImageSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * 可选的TextView
 */
public class SelectableTextView extends TextView implements IViewProtocol {

	/**
	 * 表示此{@link SelectableTextView}的相关选区信息
	 */
	public final SelectionInfo SELECTION_INFO = new SelectionInfo();
	/**
	 * 由用户注册的{@link com.quavivik.supermenu.interf.IViewProtocol.OnCursorStateChangedListener}对象
	 */
	public final ArrayList<OnCursorStateChangedListener> onCursorStateChangedListeners = new ArrayList<>();
	/**
	 * 由用户注册的{@link IViewProtocol.OnDismissListener}对象
	 */
	public final ArrayList<OnDismissListener> onDismissListeners = new ArrayList<>();
	/**
	 * 最大点击时间间隔，在此时间内再次点击会被忽略
	 */
	public static long MAX_CLICK = 350;
	/**
	 * Starts at construction time, so while the menu is enabled, a down event within MAX_CLICK ms
	 * of creation is swallowed by onTouchEvent.
	 */
	private long lastClickTime = System.currentTimeMillis();
	private boolean mWordEnable = true;
	private boolean mLongClickWordEnable = true;
	/**
	 * Last touch point in view coordinates. Both dispatchTouchEvent and onTouchEvent write it, and
	 * getPreciseOffset() and getTouchX/getTouchY read it.
	 */
	private float x;
	private float y;
	/**
	 * Only setCompound sets these, and mIsInCompound never returns to false. A local index in this
	 * view's text equals the global offset minus mCompoundStart.
	 */
	private boolean mIsInCompound = false;
	private int mCompoundStart=0;
	private int mCompoundEnd=0;
	/**
	 * Built during field initialization, before init runs.
	 */
	public SuperMenuManager manager = new SuperMenuManager(this);

	public SelectableTextView(Context context) {
		super(context);
		init();
	}

	public SelectableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SelectableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 设置可选圈状态发生变化时的回调接口
	 * 
	 * @param mCursorControllerCallback
	 *            可选圈状态发生变化时的回调接口
	 */
	@Override
	public void addOnCursorStateChangedListener(OnCursorStateChangedListener mCursorControllerCallback) {
		onCursorStateChangedListeners.add(mCursorControllerCallback);
	}

	/**
	 * 设置视图关闭时的回调接口
	 * 
	 * @param mOnDismissCallback
	 *            视图关闭时的回调接口
	 */
	@Override
	public void addOnDismissListeners(OnDismissListener mOnDismissCallback) {
		onDismissListeners.add(mOnDismissCallback);
	}

	/**
	 * 改变选区信息
	 * 
	 * @param isCursor1
	 *            是否是cursor1点
	 * @param offset
	 *            偏移值
	 */
	@Override
	public void changeSelection(boolean isCursor1, int offset) {
		if (isCursor1) {
			// The offset is stored as given, with no compound conversion, and select() then
			// reapplies the selection.
			SELECTION_INFO.setCursor1(offset);
		} else {
			SELECTION_INFO.setCursor2(offset);
		}
		SELECTION_INFO.select();
	}

	/**
	 * 拦截所有的点击事件，以避免异常的操作发生
	 * @param ev 点击事件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		x = ev.getX();
		y = ev.getY();
		// On down, this view claims CURRENT_VIEW if no view holds it. If hideFloatWindow reports
		// true, the touch is consumed whole, so the tap that closes the window reaches none of
		// this view's click or long-press handling.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if(SuperMenuManager.CURRENT_VIEW==null){
				SuperMenuManager.CURRENT_VIEW = this;
			}
			if (SuperMenuManager.hideFloatWindow()) {
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

    /**
     * 获取光标在组合视图当中的位置
     * @param offset 光标的偏移量
     * @param xy 坐标信息
     */
    public void getCompoundCursorLocation(int offset,int[] xy) {
        // Converts a global offset to a local one, e.g. start 100 and offset 105 give local 5.
        // Unlike getCursorLocation(boolean, int[]), no padding is added.
        getCursorLocation(offset-mCompoundStart,xy);
    }

    public int getCompoundEnd() {
        return mCompoundEnd;
    }

    public int getCompoundStart() {
        return mCompoundStart;
    }

    /**
	 * 获取可选圈的位置，理论上来说，cursor1应该在可点字的左上角，cursor2应该在可点字的右下角
	 * 
	 * @param isCursor1
	 *            是左侧的可选圈还是右侧的可选圈
	 * @param xy
	 *            点的坐标（包含x,y值）
	 */
	@Override
	public void getCursorLocation(boolean isCursor1, int[] xy) {
		int offset = 0;
		if (isCursor1) {
			offset = SELECTION_INFO.getCursor1();
		} else {
			offset = SELECTION_INFO.getCursor2();
		}
		getCursorLocation(offset, xy);
		// Same extrapolation as in getCursorLocations, for cursor2 only: an x below 4 means the
		// offset sits at the start of a line, so the end handle is placed one character width past
		// offset-1. This assumes offset is at least 2.
		if (!isCursor1 && xy[0] < 4) {
			getCursorLocation(offset - 2, xy);
			int lastx = xy[0];
			getCursorLocation(offset - 1, xy);
			// Example: x is 30 at offset-2 and 42 at offset-1, giving 42 + 42 - 30 = 54.
			xy[0] = xy[0] + xy[0] - lastx;
		}
		// Layout coordinates are relative to the text area, so padding is added last.
		offsetCursorLocation(xy);
	}

	/**
	 * 获取可选圈的位置，理论上来说，xy1应该在可点字的左上角，xy2应该在可点字的右下角
	 * 
	 * @param xy1
	 *            cursor1点的坐标（包含x,y值）
	 * @param xy2
	 *            cursor2点的坐标（包含x,y值）
	 */
	@Override
	public void getCursorLocations(int[] xy1, int[] xy2) {
		// Cursor1 uses the layout position directly; only xy2 gets the line-start extrapolation.
		getCursorLocation(SELECTION_INFO.getCursor1(), xy1);
		int offset = SELECTION_INFO.getCursor2();
		getCursorLocation(offset, xy2);
		if (xy2[0] < 4) {
			getCursorLocation(offset - 2, xy2);
			int lastx = xy2[0];
			getCursorLocation(offset - 1, xy2);
			xy2[0] = xy2[0] + xy2[0] - lastx;
		}
		offsetCursorLocation(xy1);
		offsetCursorLocation(xy2);
	}

	/**
	 * 获取模糊搜索的文本内容
	 */
	@Override
	public CharSequence getFuzzyText() {
		// Returns up to 8 characters on each side of cursor1. For a 30-character text with cursor1
		// at 12, start is 4 and end is 20. With cursor1 at 5, start stays 0 and end is 13.
		String ss = getText().toString();
		int offset = SELECTION_INFO.getCursor1();
		int start = 0;
		int end = offset + 8;
		if (offset > 8) {
			start = offset - 8;
		}
		if (end >= ss.length()) {
			end = ss.length();
		}
		// Reached when cursor1 lies more than 8 past the text end, so start passes the clamped
		// end; the whole text is returned.
		if (end < start) {
			return ss;
		}
		if (end > ss.length()) {
			return ss;
		}
		String result = ss.substring(start, end);
		return result;
	}

	/**
	 * 获取SelectableTextView当前文本内容每行的高度
	 * 
	 * @return 所包含的文本内容每行的高度
	 */
	@Override
	public int getLineHeight() {
		return super.getLineHeight();
	}

	/**
	 * 获取所属Window的坐标信息
	 * 
	 * @return Window坐标信息
	 */
	@Override
	public int[] getLocationInWindow() {
		// Fills coordinate in place and returns that same array, not a copy.
		int[] location = coordinate;
		getLocationInWindow(location);
		return location;
	}

	/**
	 * 获取用户注册的{@link OnCursorStateChangedListener}实例
	 * 
	 * @return {@link OnCursorStateChangedListener}实例
	 */
	@Override
	public ArrayList<OnCursorStateChangedListener> getOnCursorStateChangedListener() {
		return onCursorStateChangedListeners;
	}

	/**
	 * 获取用户注册的{@link OnDismissListener}实例
	 * 
	 * @return {@link OnDismissListener}实例
	 */
	@Override
	public ArrayList<OnDismissListener> getOnDismissListener() {
		return onDismissListeners;
	}

	/**
	 * 获取当前触发事件的精确偏移值
	 * 
	 * @return 精确的偏移值
	 */
	@Override
	public int getPreciseOffset() {
		// getOffsetForPosition gives an index into this view's text. In compound mode
		// mCompoundStart is added to make it global, e.g. 100 + 7 gives 107.
		return getOffsetForPosition(x, y)+(mIsInCompound?mCompoundStart:0);
	}

	/**
	 * 获取指定位置的精确偏移值
	 * 
	 * @param x
	 *            水平方向的位置
	 * @param y
	 *            垂直方向的位置
	 * @return 精确的偏移值
	 */
	@Override
	public int getPreciseOffset(int x, int y) {
		return getOffsetForPosition(x, y)+(mIsInCompound?mCompoundStart:0);
	}

	/**
	 * 获得预选择的文本内容
	 * 
	 * @return 预选择的文本内容
	 */
	@Override
	public CharSequence getSelectedText_2() {
		return SELECTION_INFO.getSelectedText();
	}

	/**
	 * 获取该{@link SelectableTextView}的相关选区信息
	 * 
	 * @return 选区信息
	 */
	@Override
	public SelectionInfo getSelectionInfo() {
		return SELECTION_INFO;
	}

	/**
	 * 获取超级菜单管理器
	 * 
	 * @return 超级菜单管理器
	 */
	@Override
	public SuperMenuManager getSuperMenuManager() {
		return manager;
	}

	/**
	 * 获取上次触发时的x坐标
	 * 
	 * @return x坐标
	 */
	@Override
	public float getTouchX() {
		return x;
	}

	/**
	 * 获取上次触发时的y坐标
	 * 
	 * @return y坐标
	 */
	@Override
	public float getTouchY() {
		return y;
	}

	/**
	 * 获取SelectableTextView
	 * 
	 * @return SelectableTextView对象
	 */
	@Override
	public View getView() {
		return this;
	}

	/**
	 * 是否是组合视图容器
	 * @return 始终为false
	 */
	@Override
	public boolean isCompoundContainer() {
		return false;
	}

    public boolean includeOffset(int offset,boolean includeEnd) {
        // The range is [start, end), or [start, end] with includeEnd. For start 10 and end 20,
        // offset 20 passes only with includeEnd. Before setCompound both bounds are 0.
        if(offset>=mCompoundStart&&offset<(includeEnd?mCompoundEnd+1:mCompoundEnd)) {
            return true;
        }
        return false;
    }

	/**
	 * 视图初始化
	 */
	public void init() {
		mLongClickWordEnable = SuperMenuManager.longClickEnable();
		// The view is its own click and long-click listener. Clicks arrive through the
		// performClick call in onTouchEvent.
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	/**
	 * Keyed by global note offset. A repeated key replaces the earlier entry.
	 */
	public SparseArray<NoteOffsetInfo> mNoteOffsetList = new SparseArray<>();

    public boolean isIncludeNoteOffset(int i) {
		return mNoteOffsetList.indexOfKey(i)>=0;
    }

	/**
	 * 该SelectableTextView的详解是否可被点击
	 * 
	 * @return 详解是否可被点击
	 */
	public boolean isLongClickWordEnable() {
		return mLongClickWordEnable;
	}

	/**
	 * 该SelectableTextView的是否可被点击
	 * 
	 * @return 是否可被点击
	 */
	public boolean isWordEnable() {
		return mWordEnable;
	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		// Forwarded only when the global switch and this view's flag are on and the view is not
		// fully transparent.
		if (SuperMenuManager.enable() && mWordEnable && getAlpha() != 0) {
			manager.onClick(this);
		}
	}

	/**
	 * 长按事件的处理
	 * 
	 * @return 是否已处理长按事件
	 */
	@Override
	public boolean onLongClick(View v) {
		boolean success = false;
		// Returns the manager's result; false lets the framework treat the press as unhandled.
		if (SuperMenuManager.longClickEnable() && mLongClickWordEnable && getAlpha() != 0) {
			success = manager.onLongClick(this);
		}
		return success;
	}

	/**
	 * 触摸事件处理，主要判断是点击还是长按
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		x = event.getX();
		y = event.getY();
		if (SuperMenuManager.enable() && mWordEnable && getAlpha() != 0) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A down within MAX_CLICK ms of the last accepted down or cancel is dropped, which
				// throttles rapid repeat taps.
				if (System.currentTimeMillis() - lastClickTime < MAX_CLICK) {
					return true;
				}
				if (SuperMenuManager.CURRENT_VIEW == null) {
					SuperMenuManager.CURRENT_VIEW = this;
				}
				if (SuperMenuManager.hideFloatWindow()) {
					// TextView still sees this down, but lastClickTime is not refreshed, so the
					// next tap is not throttled by this one.
					super.onTouchEvent(event);
					return true;
				} else {
					lastClickTime = System.currentTimeMillis();
				}
				break;
			case MotionEvent.ACTION_UP:
				// Click is decided here rather than by TextView: an up event before the long-press
				// timeout counts as a click. Up is always consumed, so the framework's own click
				// is not fired twice; its pending long press and pressed state end here instead.
				if (System.currentTimeMillis() - lastClickTime < ViewConfiguration.getLongPressTimeout()) {
					// Elapsed time is measured from lastClickTime, which was set on the accepted
					// down.
					performClick();
				}
				cancelLongPress();
				setPressed(false);
				return true;
			case MotionEvent.ACTION_CANCEL:
				// A cancel restarts the throttle window, so a down within MAX_CLICK ms after it is
				// ignored.
				lastClickTime = System.currentTimeMillis();
				break;
			}
			return super.onTouchEvent(event);
		} else {
			// With the menu disabled, a down still closes any floating window, but the event goes
			// on to TextView whatever the result.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				SuperMenuManager.hideFloatWindow();
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 移除预选择内容
	 */
	@Override
	public void removeSelection() {
		SELECTION_INFO.remove();
	}

    /**
     * start, end and the noteList values are global offsets. Each note gets a new NoteOffsetInfo
     * that loads both drawables. Earlier entries are kept, so repeated calls add to the list.
     */
    public void setCompound(int start, int end,List<Integer> noteList,int iconCollapsedResId, int iconExpandedResId) {
        mIsInCompound = true;
        mCompoundStart = start;
        mCompoundEnd = end;
		if(noteList != null) {
			for (int i : noteList) {
				mNoteOffsetList.put(i, new NoteOffsetInfo(iconCollapsedResId, iconExpandedResId));
			}
		}
    }

	/**
	 * 设置该SelectableTextView的详解是否可被点击
	 * 
	 * @param longClickWordEnable
	 *            详解是否可被点击
	 */
	public void setLongClickWordEnable(boolean longClickWordEnable) {
		if (SuperMenuManager.longClickEnable()) {
			mLongClickWordEnable = longClickWordEnable;
		}
	}

	public void setNoteDrawableState(int offset, boolean expanded) {
		CharSequence text = getText();
		if (text instanceof Spannable) {
			Spannable s = (Spannable) text;
			Object oldspan;
            int start;
            int end;
				// The span covers the single character at the local index, e.g. start 100 and note
				// offset 104 give [4, 5).
				start = offset-mCompoundStart;
				end = offset-mCompoundStart+1;
            // Any ImageSpan overlapping that character is removed before the new icon is set.
            oldspan = s.getSpans(start,end, ImageSpan.class);
			if(oldspan != null){
				for(Object span : (Object[])oldspan){
					s.removeSpan(span);
				}
			}
			// Looked up by global offset, so the offset must first have been registered through
			// setCompound.
			NoteOffsetInfo info = mNoteOffsetList.get(offset);
			s.setSpan(expanded ? info.mExpandedSpan : info.mCollapsedSpan, start, end, 1);
		}
	}

	/**
	 * 设置该SelectableTextView是否可被点击
	 * 
	 * @param wordEnable
	 *            是否可被点击
	 */
	public void setWordEnable(boolean wordEnable) {
		// While the global switch is off the request is ignored, and the flag keeps its prior
		// value.
		if (SuperMenuManager.enable()) {
			mWordEnable = wordEnable;
		}
	}

	/**
	 * 设置点击后展示内容的形式（底部展示或者浮动窗展示）
	 * 
	 * @param wordShowType
	 *            展示形式
	 */
	public void setWordShowType(int wordShowType) {
		manager.setWordShowType(wordShowType);
	}

	/**
	 * 显示预选内容
	 * 
	 * @param cs
	 *            样式信息
	 * @param from
	 *            从哪开始
	 * @param to
	 *            到哪结束
	 */
	@Override
	public void showSelection(CharacterStyle cs, int from, int to) {
		// from and to are global offsets in any order and are clipped to this slice. For start
		// 100, end 150, from 90 and to 120, the local range becomes [0, 20). An empty range or one
		// wholly outside the slice clears the selection and returns without select().
		if(mIsInCompound) {
			int min = Math.min(from, to);
			int max = Math.max(from, to);
			if (min >= mCompoundEnd) {
				SELECTION_INFO.remove();
				return;
			}
			if (max <= mCompoundStart || max <= min) {
				SELECTION_INFO.remove();
				return;
			}
			min -= mCompoundStart;
			if(min<0) min = 0;
			max -= mCompoundStart;
			// The upper bound is clamped to this view's text length.
			if (max > getText().length()) {
				max = getText().length();
			}
			SELECTION_INFO.remove();
			SELECTION_INFO.set(getText(), cs, min, max);
		}else{
			// Outside compound mode, from and to go to set unchanged and unordered.
			SELECTION_INFO.remove();
			SELECTION_INFO.set(getText(), cs, from, to);
		}
		SELECTION_INFO.select();
	}

	/**
	 * 将坐标加上视图的左内边距和上内边距
	 * 
	 * @param xy
	 *            选区坐标信息
	 */
	private void offsetCursorLocation(int[] xy) {
		xy[0] += getPaddingLeft();
		xy[1] += getPaddingTop();
	}

	private void getCursorLocation(int offset, int[] xy) {
		// For an offset before the text end, this checks whether the next character starts a new
		// line and the offset's x equals the line's right edge. In that case the position of
		// offset+1 is used instead.
		if (offset < getText().length()) {
			Layout mLayout = getLayout();
			if (mLayout != null) {
				boolean atEnd = isEndOfLineOffset(offset + 1);
				if (atEnd) {
					int line = mLayout.getLineForOffset(offset);
					float endHorizontal = mLayout.getLineRight(line);
					float x = mLayout.getPrimaryHorizontal(offset);
					if (x == endHorizontal) {
						offset++;
					}
				}
			}
		}
		getXY(offset, xy);
	}

	/**
	 * 给定偏移量，获取文本当中该点的坐标
	 * 
	 * @param offset
	 *            偏移量
	 * @param xy
	 *            坐标信息
	 */
	private void getXY(int offset, int[] xy) {
		if (xy == null || xy.length < 2) {
			return;
		}
		// Stays -1, -1 while the view has no Layout yet.
		xy[0] = xy[1] = -1;
		Layout mLayout = getLayout();
		if (mLayout != null) {
			float x = mLayout.getPrimaryHorizontal(offset);
			xy[0] = (int) x;
			// x is truncated to int, and y is the bottom of the offset's line, not its top.
			xy[1] = mLayout.getLineBottom(mLayout.getLineForOffset(offset));
		}
	}

	/**
	 * 该偏移量是否是结束偏移值
	 * 
	 * @param offset
	 *            偏移量
	 * @return 是否是结束值
	 */
	private boolean isEndOfLineOffset(int offset) {
		// Offset 0 has no previous character, so it is never an end. getLayout() is not rechecked
		// here; the only caller has already checked that the layout is non-null.
		if (offset > 0) {
			int currentLine = getLayout().getLineForOffset(offset);
			int previousLine = getLayout().getLineForOffset(offset - 1);
			return currentLine == (previousLine + 1);
		} else {
			return false;
		}
	}


    /**
     * An inner class, so it uses the outer view's resources. Both spans are made once per note and
     * reused whenever setNoteDrawableState toggles the icon.
     */
    public class NoteOffsetInfo {
        public Object mCollapsedSpan;
        public Object mExpandedSpan;

		public NoteOffsetInfo(int iconCollapsedResId ,int iconExpandedResId) {
			Drawable offsetCollapsedDrawable = getResources().getDrawable(iconCollapsedResId);
			// Each drawable's bounds are set to its intrinsic width and height before it is
			// wrapped in a span.
			offsetCollapsedDrawable.setBounds(0,0,offsetCollapsedDrawable.getIntrinsicWidth(),offsetCollapsedDrawable.getIntrinsicHeight());
			mCollapsedSpan = new CenterImageSpan(offsetCollapsedDrawable);
            Drawable offsetExpandedDrawable = getResources().getDrawable(iconExpandedResId);
            offsetExpandedDrawable.setBounds(0,0,offsetExpandedDrawable.getIntrinsicWidth(),offsetExpandedDrawable.getIntrinsicHeight());
			mExpandedSpan = new CenterImageSpan(offsetExpandedDrawable);
        }
    }

}
