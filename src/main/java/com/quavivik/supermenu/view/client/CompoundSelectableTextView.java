/*
 * Shows text with inline notes as a vertical stack of selectable chunks, where each chunk can open
 * a note panel below it. setTextWithNotes inserts one spacer character after each note's
 * underlined range and gives that spacer an icon. It records the spacer offsets in mNoteOffsetList
 * and puts the whole text into a single TextView that is only used for line wrapping. The next
 * onMeasure that finds that view laid out cuts the text at line ends into chunks, builds a
 * SelectableTextView and its note panels for each chunk, and then drops the wrapping view.
 * Selection, cursor and hit-test calls use offsets into the whole text, hand them to the chunk
 * views, and convert coordinates into this container's space. A click first checks whether it hit
 * a note spacer, which toggles that note's panel, and otherwise goes to SuperMenuManager.
 */
package com.quavivik.supermenu.view.client;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.quavivik.supermenu.DefaultOption;
import com.quavivik.supermenu.R;
import com.quavivik.supermenu.SuperMenuManager;
import com.quavivik.supermenu.controller.SelectionInfo;
import com.quavivik.supermenu.interf.IViewProtocol;
import com.quavivik.supermenu.model.CompoundIndex;
import com.quavivik.supermenu.view.CenterImageSpan;
import com.quavivik.supermenu.view.ExpandableLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 图文类型的文本
 */

@SuppressWarnings("unused")
public class CompoundSelectableTextView extends LinearLayout implements IViewProtocol {
    private static final String LOG_TAG = "CompoundSelectable";
    /**
     * The one-character spacer inserted after each note; it carries the note icon span, and its
     * offset is what mNoteOffsetList stores.
     */
    public static final String insertStr = " ";

    /**
     * Callbacks for note panels; compoundIndex is the note's position in mNoteOffsetList, so it
     * counts only notes that setTextWithNotes kept, in start order.
     */
    public interface ExpandableOperation {
        /**
         * 点击了 note，认为用户希望展开/收缩对应的 note
         * @param compoundIndex 本条 note 对应的序号
         * @param isExpanded 当前是否在展开状态
         */
        void onExpandableClicked(int compoundIndex, boolean isExpanded);

        /**
         * 初始化 note 对应的 view
         * @param compoundIndex 本条 note 对应的序号
         * @param expandableView 本条 note 对应的 view
         */
        void onInitExpandableView(int compoundIndex, View expandableView);
    }

    @Override
    public void getCursorLocation(boolean isCursor1, int[] coordinate) {
        // includeOffset gets true only for cursor2, so the two cursors can resolve a boundary
        // offset to different chunks.
        int offset = isCursor1 ? SELECTION_INFO.getCursor1() : SELECTION_INFO.getCursor2();
        for (SelectableTextView selectableTextView : mSelectableTextViews) {
            if (selectableTextView.includeOffset(offset, !isCursor1)) {
                selectableTextView.getCompoundCursorLocation(offset, coordinate);

                // 光标落在行首时，按前一个字符的宽度推算到前一个字符之后的位置
                if (coordinate[0] < 4 && offset > 1) {
                    // If the cursor is the first character of a chunk, the character before it
                    // lives in the previous chunk, so it is measured there and shifted by that
                    // chunk's parent instead.
                    if (selectableTextView.getCompoundStart() == offset) {
                        for (SelectableTextView previousView : mSelectableTextViews) {
                            if (previousView.includeOffset(offset - 1, !isCursor1)) {
                                previousView.getCompoundCursorLocation(offset - 1 - 1, coordinate);
                                int lastCoordinate = coordinate[0];
                                previousView.getCompoundCursorLocation(offset - 1, coordinate);
                                // The gap between the starts of offset-1 and offset-2 stands in
                                // for the width of the character at offset-1; e.g. 130 and 100 put
                                // the cursor at 130 + (130 - 100) = 160.
                                coordinate[0] = coordinate[0] + coordinate[0] - lastCoordinate;
                                offsetCursorLocation(previousView, coordinate);
                                return;
                            }
                        }
                        return;
                    } else {
                        // The cursor starts a wrapped line inside the same chunk, so the same
                        // extrapolation is done within this chunk.
                        selectableTextView.getCompoundCursorLocation(offset - 1 - 1, coordinate);
                        int lastCoordinate = coordinate[0];
                        selectableTextView.getCompoundCursorLocation(offset - 1, coordinate);
                        coordinate[0] = coordinate[0] + coordinate[0] - lastCoordinate;
                    }
                }
                // Converts the chunk-local result into container coordinates.
                offsetCursorLocation(selectableTextView, coordinate);

                break;
            }
        }
    }

    @Override
    public void getCursorLocations(int[] coordinate1, int[] coordinate2) {
        final int coordinateIndex = 0;
        // Cursor1 is located directly; only cursor2 gets the line-start adjustment, and here
        // without the offset > 1 check used in getCursorLocation.
        int beforeCursor1 = SELECTION_INFO.getCursor1();
        int beforeCursor2 = SELECTION_INFO.getCursor2();
        for (SelectableTextView selectableTextView : mSelectableTextViews) {
            if (selectableTextView.includeOffset(beforeCursor1, false)) {
                selectableTextView.getCompoundCursorLocation(beforeCursor1, coordinate1);
                offsetCursorLocation(selectableTextView, coordinate1);
                break;
            }
        }

        for (SelectableTextView selectableTextView : mSelectableTextViews) {
            if (selectableTextView.includeOffset(beforeCursor2, true)) {
                selectableTextView.getCompoundCursorLocation(beforeCursor2, coordinate2);

                // 光标落在行首时，按前一个字符的宽度推算到前一个字符之后的位置
                if (coordinate2[0] < 4) {
                    // At a chunk's first character, the previous character is measured in the
                    // chunk that holds beforeCursor2 - 1.
                    if (selectableTextView.getCompoundStart() == beforeCursor2) {
                        for (SelectableTextView previousView : mSelectableTextViews) {
                            if (previousView.includeOffset(beforeCursor2 - 1, true)) {
                                previousView.getCompoundCursorLocation(beforeCursor2 - 1 - 1, coordinate2);
                                int lastCoordinate = coordinate2[0];
                                previousView.getCompoundCursorLocation(beforeCursor2 - 1, coordinate2);
                                coordinate2[coordinateIndex] = coordinate2[coordinateIndex] + coordinate2[coordinateIndex] - lastCoordinate;
                                offsetCursorLocation(previousView, coordinate2);
                                break;
                            }
                        }
                    } else {
                        selectableTextView.getCompoundCursorLocation(beforeCursor2 - 1 - 1, coordinate2);
                        int lastCoordinate = coordinate2[0];
                        selectableTextView.getCompoundCursorLocation(beforeCursor2 - 1, coordinate2);
                        coordinate2[0] = coordinate2[0] + coordinate2[0] - lastCoordinate;
                        offsetCursorLocation(selectableTextView, coordinate2);
                        break;
                    }
                } else {
                    offsetCursorLocation(selectableTextView, coordinate2);
                }
            }
        }
    }

    @Override
    public void removeSelection() {
        for (SelectableTextView selectableTextView : mSelectableTextViews) {
            selectableTextView.removeSelection();
        }
    }

    /**
     * Chunk coordinates are relative to the SelectableTextView; adding its parent chunk layout's
     * left and top moves them into this container, and x also gets mTextPaddingLeft.
     */
    private void offsetCursorLocation(SelectableTextView selectableTextView, int[] coordinate) {
        coordinate[0] = coordinate[0] + ((View) selectableTextView.getParent()).getLeft() + mTextPaddingLeft;
        coordinate[1] = coordinate[1] + ((View) selectableTextView.getParent()).getTop();
    }

    @Override
    public int getPreciseOffset() {
        // Uses the last touch point saved by onTouchEvent.
        return getPreciseOffset((int) x, (int) y);
    }

    @Override
    public int getPreciseOffset(int x, int y) {
        // Hit-tests the children in order; the first one containing the point is remembered in
        // mLastCursorLocation, and the point is translated into that child's coordinates before
        // being handed to its text view.
        for (int i = 0; i < getChildCount(); i++) {
            View expandableLayout = getChildAt(i);
            Rect expandableRect = new Rect(expandableLayout.getLeft(), expandableLayout.getTop(), expandableLayout.getRight(), expandableLayout.getBottom());
            if (expandableRect.contains(x, y)) {
                mLastCursorLocation = i;
                x -= expandableLayout.getLeft();
                y -= expandableLayout.getTop();
                SelectableTextView selectableTextView = (SelectableTextView) expandableLayout.findViewById(R.id.real_text);
                if (selectableTextView != null) {
                    return selectableTextView.getPreciseOffset(x, y);
                }
            }
        }

        // If the point is outside every chunk, the last chunk hit is reused with coordinates
        // relative to it, even though they lie outside it.
        if (mLastCursorLocation != -1) {
            View expandableLayout = getChildAt(mLastCursorLocation);
            if (expandableLayout != null) {
                int newRealX = x - expandableLayout.getLeft();
                int newRealY = y - expandableLayout.getTop();
                SelectableTextView selectableTextView = (SelectableTextView) expandableLayout.findViewById(R.id.real_text);
                if (selectableTextView != null) {
                    return selectableTextView.getPreciseOffset(newRealX, newRealY);
                }
            }
        }

        // Reached when no chunk was ever hit or the chunk has no real_text view.
        return 0;
    }

    @Override
    public void showSelection(CharacterStyle span, int startCursor, int endCursor) {
        // Every chunk gets the whole-text range, whatever part of the text it covers.
        for (SelectableTextView selectableTextView : mSelectableTextViews) {
            selectableTextView.showSelection(span, startCursor, endCursor);
        }
        SELECTION_INFO.setArea(startCursor, endCursor);
    }

    @Override
    public void changeSelection(boolean isCursor1, int newOffset) {
        // Only the moved cursor takes newOffset; the other keeps its stored offset, and
        // showSelection redraws with the default color and writes both back into SELECTION_INFO.
        int oldStartOffset = SELECTION_INFO.getCursor1();
        int oldEndOffset = SELECTION_INFO.getCursor2();

        if (isCursor1) {
            oldStartOffset = newOffset;
        } else {
            oldEndOffset = newOffset;
        }
        showSelection(new BackgroundColorSpan(DefaultOption.DEFAULT_CLOLOR), oldStartOffset, oldEndOffset);
    }

    @Override
    public boolean isCompoundContainer() {
        return true;
    }

    @Override
    public CharSequence getText() {
        // Includes the inserted spacers, so offsets line up with mNoteOffsetList; it is null until
        // setTextWithNotes runs.
        return mSSBuilder;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public Layout getLayout() {

        // There is no single Layout, because the text is spread across the chunk views.
        return null;
    }

    @Override
    public int getLineHeight() {
        // mOriginTextView gets the same text appearance as every chunk, so its line height serves
        // for all of them.
        return mOriginTextView.getLineHeight();
    }

    @Override
    public int[] getLocationInWindow() {
        // Fills and returns the array held by coordinate, not a new one, so each call hands back
        // the same object.
        int[] location = coordinate;
        getLocationInWindow(location);
        return location;
    }

    @Override
    public ArrayList<OnCursorStateChangedListener> getOnCursorStateChangedListener() {
        return onCursorStateChangedListeners;
    }

    @Override
    public ArrayList<OnDismissListener> getOnDismissListener() {
        return onDismissListeners;
    }

    @Override
    public CharSequence getSelectedText_2() {
        // The cursors can be in either order, so the range is normalized first.
        int start = Math.min(SELECTION_INFO.getCursor1(), SELECTION_INFO.getCursor2());
        int end = Math.max(SELECTION_INFO.getCursor1(), SELECTION_INFO.getCursor2());
        // An out-of-range selection yields an empty string.
        if (start >= 0 && end <= mSSBuilder.length()) {
            return mSSBuilder.subSequence(start, end);
        }
        return "";
    }

    @Override
    public SelectionInfo getSelectionInfo() {
        return SELECTION_INFO;
    }

    @Override
    public SuperMenuManager getSuperMenuManager() {
        return manager;
    }

    @Override
    public void addOnCursorStateChangedListener(OnCursorStateChangedListener listener) {
        onCursorStateChangedListeners.add(listener);
    }

    @Override
    public void addOnDismissListeners(OnDismissListener listener) {
        onDismissListeners.add(listener);
    }

    @Override
    public float getTouchX() {
        return x;
    }

    @Override
    public float getTouchY() {
        return y;
    }

    @Override
    public CharSequence getFuzzyText() {
        final int FUZZY_LENGTH = 8;

        String allText = mSSBuilder.toString();
        int cursorIndex = SELECTION_INFO.getCursor1();

        // Takes up to 8 characters on each side of cursor1; e.g. cursor 5 in 20 characters gives
        // 0..13, and cursor 15 gives 7..20.
        int start = cursorIndex > FUZZY_LENGTH ? cursorIndex - FUZZY_LENGTH : 0;
        int end = cursorIndex + FUZZY_LENGTH >= allText.length() ? allText.length() : cursorIndex + FUZZY_LENGTH;
        // A negative cursor can make end fall below start, e.g. -10 gives 0 and -2, so the whole
        // text is returned.
        if (end >= start && end <= allText.length()) {
            return allText.substring(start, end);
        } else {
            return allText;
        }
    }

    /**
     * Cursor offsets into mSSBuilder, shared by all chunks and updated by showSelection.
     */
    public final SelectionInfo SELECTION_INFO = new SelectionInfo();
    public final ArrayList<OnCursorStateChangedListener> onCursorStateChangedListeners = new ArrayList<>();
    public final ArrayList<OnDismissListener> onDismissListeners = new ArrayList<>();

    /**
     * Created during field initialization, before the constructor reads any attributes.
     */
    public SuperMenuManager manager = new SuperMenuManager(this);
    /**
     * Holds the whole text and wraps it into lines; it is a child only until onMeasure splits the
     * text into chunks.
     */
    private TextView mOriginTextView;

    public CompoundSelectableTextView(Context context) {
        this(context, null);
    }

    public CompoundSelectableTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompoundSelectableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Field initializers have already run by now, so values such as the 15 px text size act as
        // defaults for missing attributes.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwordCompoundSelectableTextView);
        mTextSize = ta.getDimensionPixelSize(R.styleable.SwordCompoundSelectableTextView_android_textSize,
                mTextSize);
        // Defaults to opaque black.
        mTextColor = ta.getColor(R.styleable.SwordCompoundSelectableTextView_android_textColor,
                0xff000000);
        mTextTypeface = ta.getInt(R.styleable.SwordCompoundSelectableTextView_android_typeface, mTextTypeface);
        mTextStyle = ta.getInt(R.styleable.SwordCompoundSelectableTextView_android_textStyle, mTextStyle);
        mSpacingAdd = ta.getDimensionPixelSize(R.styleable.SwordCompoundSelectableTextView_android_lineSpacingExtra,
                (int) mSpacingAdd);
        mTextPaddingLeft = ta.getDimensionPixelSize(R.styleable.SwordCompoundSelectableTextView_sword_text_padding_left, 0);
        mTextPaddingRight = ta.getDimensionPixelSize(R.styleable.SwordCompoundSelectableTextView_sword_text_padding_right, 0);
        mCollapsedDrawable = ta.getResourceId(R.styleable.SwordCompoundSelectableTextView_sword_note_collapsed_drawable, R.drawable.sword_icon_note_collapsed);
        mExpandedDrawable = ta.getResourceId(R.styleable.SwordCompoundSelectableTextView_sword_note_expanded_drawable, R.drawable.sword_icon_note_expanded);
        mCollapsedUnderlineColor = ta.getColor(R.styleable.SwordCompoundSelectableTextView_sword_note_collapsed_underline_color, ContextCompat.getColor(context, R.color.sword_color_note_collapsed_underline));
        mExpandedUnderlineColor = ta.getColor(R.styleable.SwordCompoundSelectableTextView_sword_note_expanded_underline_color, ContextCompat.getColor(context, R.color.sword_color_note_expanded_underline));
        mExpandLayout = ta.getResourceId(R.styleable.SwordCompoundSelectableTextView_sword_note_expand_layout, mExpandLayout);
        ta.recycle();
        // init runs after the attributes are read, so mOriginTextView picks them up.
        init();
    }

    /**
     * Converts a unit and value to pixels with the display metrics, e.g. 15 sp at scaledDensity 2
     * gives 30 px; it uses system resources when there is no context.
     */
    private float getTextSizePixel(int unit, float value) {
        Context c = getContext();
        Resources r;

        if (c == null) {
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }

        return TypedValue.applyDimension(unit, value, r.getDisplayMetrics());
    }

    private Typeface getTypeface() {
        // Maps typeface attribute values 1 to 3 to the built-in families; anything else gives
        // null, which setTypeface treats as the default family with the given style.
        switch (mTextTypeface) {
            case 1:
                return Typeface.SANS_SERIF;
            case 2:
                return Typeface.SERIF;
            case 3:
                return Typeface.MONOSPACE;
        }
        return null;
    }

    private void init() {
        mInflater = LayoutInflater.from(getContext());
        setOrientation(VERTICAL);
        // Both handlers run through SuperMenuManager, and a click is checked for a note hit first.
        setOnClickListener(this);
        setOnLongClickListener(this);

        // Not added as a child here; setTextWithNotes and setTextSizeAndLineSpace add it.
        mOriginTextView = new TextView(getContext());
        initTextAppearance(mOriginTextView);
    }

    private void initTextAppearance(TextView textView) {
        // mTextSize is already in pixels, hence COMPLEX_UNIT_PX.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        textView.setTextColor(mTextColor);
        textView.setTypeface(getTypeface(), mTextStyle);
        textView.setLineSpacing(mSpacingAdd, mSpacingMult);
        // Only horizontal padding is set; onMeasure then gives each chunk a bottom padding of
        // mSpacingAdd.
        textView.setPadding(mTextPaddingLeft, 0, mTextPaddingRight, 0);
    }

    /**
     * Last touch point in this view's coordinates, read by getPreciseOffset and getTouchX/Y.
     */
    private float x, y;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stored before super so the click and long-click handlers triggered by this event see its
        // position.
        x = event.getX();
        y = event.getY();

        return super.onTouchEvent(event);
    }

    @Override
    public boolean onLongClick(View v) {
        return manager.onLongClick(this);
    }

    @Override
    public void onClick(View v) {
        // A hit on a note consumes the click, so the menu is not shown.
        if (checkCompoundClicked()) {
            return;
        }
        manager.onClick(this);
    }

    public void setWordShowType(int type) {
        manager.setWordShowType(type);
    }

    /**
     * 只有显示之后，才能进行动态的分割，才能得到不同 offset 切割后的数据
     * 可能对于较长的文本会出现一些不必要的性能浪费
     */
    public boolean divided = false;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!divided) {
            // 可能多次 onMeasure，这里需要保护一下
            divided = true;
            // Drops chunk references from an earlier split before new ones are built.
            mSelectableTextViews.clear();

            // getLayout() is null until the TextView has been attached and measured, so the
            // split waits for a later measure pass.
            Layout layout = mOriginTextView.getLayout();
            if (layout == null) {
                divided = false;
                return;
            }
            int lineCount = layout.getLineCount();
            int lineStart = 0;
            for (int i = 0; i < lineCount; i++) {
                int lineEnd = layout.getLineEnd(i);
                // 分大段，如果此大段没有注释，就不用分到本段
                List<Integer> notes = getNotes(lineStart, lineEnd);
                if (notes.size() > 0 || i == lineCount - 1) {
                    // The slice keeps the underline and icon spans that fall inside it.
                    SpannableStringBuilder lineSSB = (SpannableStringBuilder) mSSBuilder.subSequence(lineStart, lineEnd);

                    // 创建大段显示的 view
                    View expandableLayout = mInflater.inflate(R.layout.sword_compound_expandable, this, false);
                    SelectableTextView selectableTextView = (SelectableTextView) expandableLayout.findViewById(R.id.real_text);
                    initTextAppearance(selectableTextView);
                    selectableTextView.setPadding(mTextPaddingLeft, 0, mTextPaddingRight, (int) mSpacingAdd);
                    // The chunk gets its whole-text range and note offsets, so its offsets stay
                    // comparable with SELECTION_INFO.
                    selectableTextView.setCompound(lineStart, lineEnd, notes, mCollapsedDrawable, mExpandedDrawable);
                    selectableTextView.setText(lineSSB);

                    mSelectableTextViews.add(selectableTextView);

                    // 创建折叠的 view
                    ViewGroup expandLayout = (ViewGroup) expandableLayout.findViewById(R.id.expandable_container);
                    for (Integer offset : notes) {
                        // One panel per note, tagged with its spacer offset so
                        // checkCompoundClicked can match it to the clicked note.
                        View child = mInflater.inflate(mExpandLayout, this, false);
                        child.setTag(offset);

                        if (mOperationListener != null) {
                            mOperationListener.onInitExpandableView(mNoteOffsetList.indexOf(offset), child);
                        }

                        expandLayout.addView(child);
                    }

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    this.addView(expandableLayout, lp);

                    // lineStart only advances when a chunk is emitted, which is what merges
                    // note-free lines into the following chunk.
                    lineStart = lineEnd;
                }
            }

            // The wrapping view is removed once the chunks have replaced it.
            this.removeView(mOriginTextView);

            // Measures again so the new chunk views count toward this view's size.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Returns true when the last touch landed on a note and the click was consumed.
     */
    public boolean checkCompoundClicked() {
        int touchOffset = getPreciseOffset();
        for (Integer noteOffset : mNoteOffsetList) {
            // Matches the spacer offset itself or the offset just after it.
            if (touchOffset == noteOffset || touchOffset == noteOffset + 1) {
                SelectableTextView selectableTextView = findSelectableTextViewByNoteOffset(noteOffset);
                if (selectableTextView == null) {
                    return false;
                }
                // The parent is the inflated chunk layout, which contains the expandable area.
                View parentView = (View) selectableTextView.getParent();
                if (parentView == null) {
                    return false;
                }
                ExpandableLayout expandableLayout = (ExpandableLayout) parentView.findViewById(R.id.expandable_layout);
                if (expandableLayout == null) {
                    return false;
                }

                // The listener is told before anything changes, with the state before the toggle,
                // even when expansion is disabled.
                if (mOperationListener != null) {
                    mOperationListener.onExpandableClicked(mNoteOffsetList.indexOf(noteOffset), expandableLayout.isExpanded());
                }

                if (!mAllowExpand) {
                    Log.i(LOG_TAG, "checkCompoundClicked not allow expand");
                    // The click is still consumed, so the menu does not open.
                    return true;
                }

                ViewGroup layoutContainer = (ViewGroup) expandableLayout.findViewById(R.id.expandable_container);
                if (layoutContainer == null) {
                    return false;
                }
                // Already expanded: clicking the note whose panel is showing collapses it,
                // clicking another note switches to its panel, and all other panels become
                // INVISIBLE.
                if (expandableLayout.isExpanded()) {
                    /**
                     * 收缩
                     */
                    for (int i = 0; i < layoutContainer.getChildCount(); i++) {
                        View child = layoutContainer.getChildAt(i);
                        if (child.getTag() instanceof Integer) {
                            int childOffset = (int) child.getTag();
                            // Another note's panel was showing, so this one is revealed and the
                            // layout stays expanded.
                            if (childOffset == noteOffset && child.getVisibility() != VISIBLE) {
                                child.setVisibility(VISIBLE);
                                selectableTextView.setNoteDrawableState(childOffset, true);
                            } else if (childOffset == noteOffset && child.getVisibility() == VISIBLE) {
                                // This note's panel was showing, so the whole area collapses.
                                expandableLayout.collapse();
                                selectableTextView.setNoteDrawableState(childOffset, false);
                            } else {
                                child.setVisibility(INVISIBLE);
                                selectableTextView.setNoteDrawableState(childOffset, false);
                            }
                        }
                    }
                } else {
                    /**
                     * 展开
                     */
                    expandableLayout.expand();
                    // It was collapsed: after expanding, only this note's panel is visible and
                    // only its icon shows the expanded state.
                    for (int i = 0; i < layoutContainer.getChildCount(); i++) {
                        View child = layoutContainer.getChildAt(i);
                        if (child.getTag() instanceof Integer) {
                            int childOffset = (int) child.getTag();
                            if (childOffset == noteOffset) {
                                child.setVisibility(VISIBLE);
                                selectableTextView.setNoteDrawableState(childOffset, true);
                            } else {
                                child.setVisibility(INVISIBLE);
                                selectableTextView.setNoteDrawableState(childOffset, false);
                            }
                        }
                    }
                }
                return true;
            }
        }
        // The touch was not on any note.
        return false;
    }

    public void setAllowExpand(boolean allowExpand) {
        this.mAllowExpand = allowExpand;
    }

    public boolean isAllowExpand() {
        return mAllowExpand;
    }

    /**
     * Returns the note offsets in [lineStart, lineEnd); the early break relies on mNoteOffsetList
     * being in ascending order.
     */
    public List<Integer> getNotes(int lineStart, int lineEnd) {
        List<Integer> notes = new ArrayList<>();
        for (Integer integer : mNoteOffsetList) {
            if (integer >= lineEnd) {
                break;
            }
            if (integer >= lineStart && integer < lineEnd) {
                notes.add(integer);
            }
        }
        return notes;
    }

    /**
     * Returns the first chunk that reports the note, or null after logging.
     */
    public SelectableTextView findSelectableTextViewByNoteOffset(int noteOffset) {
        for (SelectableTextView selectableTextView : mSelectableTextViews) {
            if (selectableTextView.isIncludeNoteOffset(noteOffset)) {
                return selectableTextView;
            }
        }
        Log.e(LOG_TAG, "findSelectableTextViewByNoteOffset find null by offset: " + noteOffset);
        return null;
    }

    /**
     * The caller's list is sorted in place; all chunks, note offsets and views are rebuilt, and
     * the split waits for the next measure.
     */
    public void setTextWithNotes(String originString, List<CompoundIndex> notes) {
        if (notes != null) {
            // 按照 offset 顺序给注释排序
            Collections.sort(notes, new Comparator<CompoundIndex>() {
                @Override
                public int compare(CompoundIndex o1, CompoundIndex o2) {
                    // Orders notes by their start position in the original string.
                    return o1.startPosition - o2.startPosition;
                }
            });
        }

        this.removeAllViews();
        mNoteOffsetList.clear();
        mSelectableTextViews.clear();

        SpannableStringBuilder ssb = new SpannableStringBuilder(originString);
        if (notes != null) {
            // Counts the spacers inserted so far, which shift later positions; e.g. after one
            // spacer, a note at 4..4 is placed at 5..5.
            int indexOffset = 0;
            for (CompoundIndex note : notes) {
                int startIndex = note.startPosition + indexOffset;
                int endIndex = note.endPosition + indexOffset;
                // A note whose start or end is not before the current text length is skipped; it
                // gets no spacer, no shift and no entry.
                if (startIndex < ssb.length() && endIndex < ssb.length()) {
                    // endPosition is inclusive, so the spacer goes right after the note's last
                    // character, e.g. a note at 1..2 in "abcdef" gives "abc def" with the spacer
                    // at 3.
                    endIndex += 1;
                    ssb.insert(endIndex, insertStr);
                    // The underline covers the note's own characters but not the spacer.
                    ssb.setSpan(new UnderlineSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    Drawable drawable = getResources().getDrawable(mCollapsedDrawable);
                    // The drawable needs bounds before the span can size it; its intrinsic size is
                    // used.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    ssb.setSpan(new CenterImageSpan(drawable), endIndex, endIndex + 1, 1);

                    indexOffset += 1;
                    // Records the spacer offset; these are the offsets that clicks and chunks
                    // match against.
                    mNoteOffsetList.add(endIndex);
                }
            }
        }

        mSSBuilder = ssb;
        mOriginTextView.setText(ssb);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(mOriginTextView, lp);

        // Clearing divided makes the next onMeasure split the new text.
        divided = false;
    }

    public void setExpandOperationListener(ExpandableOperation expandOperationListener) {
        this.mOperationListener = expandOperationListener;
    }

    /**
     * 所有的 note 都应该在这个范围内，包括插入的字符
     * 插入字符的长度一定为 1
     */
    public List<Integer> mNoteOffsetList = new ArrayList<>();

    private int mTextSize = 15;
    private int mTextColor = 0;
    private int mTextTypeface = -1;
    private int mTextStyle = -1;
    private float mSpacingAdd = 0f;
    private float mSpacingMult = 1.0f;

    /**
     * Index of the last child hit by getPreciseOffset; -1 means none yet.
     */
    private int mLastCursorLocation = -1;
    private boolean mAllowExpand = true;

    /**
     * Layout inflated once per note as its panel.
     */
    private int mExpandLayout = R.layout.sword_default_expandable_layout;

    public int getTextSize() {
        return mTextSize;
    }

    public void setTextSizeAndLineSpace(int unit, float textSize, float lineSpace) {
        // Removes the chunks and brings back the single wrapping view, so the text is re-wrapped
        // and split at the new size.
        removeAllViews();
        // The result is truncated to whole pixels.
        mTextSize = (int) getTextSizePixel(unit, textSize);
        mOriginTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        // A lineSpace of -1 keeps the current spacing; any other value is used as-is, in pixels.
        if (lineSpace != -1) {
            mSpacingAdd = lineSpace;
            mOriginTextView.setLineSpacing(mSpacingAdd, mSpacingMult);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(mOriginTextView, lp);
        divided = false;
    }

    public float getLineSpace() {
        return mSpacingAdd;
    }

    public SpannableStringBuilder mSSBuilder;
    public LayoutInflater mInflater;
    private ExpandableOperation mOperationListener;

    /**
     * Chunk text views, in the order their layouts were added from top to bottom.
     */
    public List<SelectableTextView> mSelectableTextViews = new ArrayList<>();

    private int mTextPaddingLeft, mTextPaddingRight;
    /**
     * Drawable resource ids for the collapsed and expanded note icons.
     */
    private int mCollapsedDrawable, mExpandedDrawable;
    private int mCollapsedUnderlineColor, mExpandedUnderlineColor;
}
