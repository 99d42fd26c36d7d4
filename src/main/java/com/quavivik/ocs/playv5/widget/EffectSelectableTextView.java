/*
 * Adds word selection for a floating menu on top of EffectTextView by implementing IViewProtocol.
 * A long press, when allowed and the screen is not portrait, creates a SuperMenuManager on first
 * use and hands it this view, while every touch records its position and each ACTION_DOWN hides
 * the float window. Selection lives in one SelectionInfo with two cursors: changeSelection and
 * showSelection update it, and the cursor location methods turn its offsets into view coordinates
 * through the text Layout plus padding. With limitSelection on, offsets are mapped through
 * rangeOffset and rangeEnd.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Layout;
import android.text.method.MovementMethod;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quavivik.ocs.animation.widget.EffectTextView;
import com.quavivik.supermenu.SuperMenuManager;
import com.quavivik.supermenu.controller.SelectionInfo;
import com.quavivik.supermenu.interf.IViewProtocol;

import app.player.listener.ClickCounter;
import app.player.listener.ClickListener;

import java.util.ArrayList;

public class EffectSelectableTextView extends EffectTextView implements IViewProtocol
{

    //wordEnabled:长按取词功能开关
    //dragEnabled:长按时不触发取词
    public boolean wordEnabled = true;
    public boolean dragEnabled = false;

    //是否限定范围
    public boolean limitSelection = false;
    //偏移量，本来offset减去偏移量得到的才是真实的pageoffset
    public int rangeOffset = 0;
    /**
     * Exclusive end of the selectable range, in the same offsets as rangeOffset; a selection
     * starting at or after it is dropped.
     */
    public int rangeEnd = 0;

    /**
     * The one selection state read and written by the cursor, text and menu methods;
     * getSelectionInfo returns this same object.
     */
    public final SelectionInfo selectionInfo = new SelectionInfo();
    public final ArrayList<OnCursorStateChangedListener> cursorStateListeners = new ArrayList<>();
    public final ArrayList<OnDismissListener> dismissListeners = new ArrayList<>();

    /**
     * Created on the first accepted long press and kept; getSuperMenuManager returns null before
     * then.
     */
    public SuperMenuManager menuManager;

    /**
     * Position of the latest touch event of any kind, read by getPreciseOffset() and exposed
     * through getTouchX and getTouchY.
     */
    public float touchX;
    public float touchY;

    public EffectSelectableTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setOnLongClickListener(this);

        // Clicks go through a ClickCounter that reports a single click to onClick and a
        // multi-click to onTap; both are empty here, so subclasses supply the behaviour.
        ClickCounter listener = new ClickCounter(new ClickListener()
        {
            @Override
            public void onSingleClick(View v)
            {
                EffectSelectableTextView.this.onClick(v);
            }

            @Override
            public void onMultiClick(View v)
            {
                EffectSelectableTextView.this.onTap(v);
            }
        });
        setOnClickListener(listener);
    }

    public void onTap(View v)
    {

    }

    @Override
    public void onClick(View v)
    {

    }

    public void setWordEnable(boolean enable)
    {
        wordEnabled = enable;
    }

    public void setDragEnable(boolean enable)
    {
        dragEnabled = enable;
    }

    public void setLongClickWordEnable(boolean isEnable)
    {

    }

    @Override
    public void addOnCursorStateChangedListener(OnCursorStateChangedListener p)
    {
        cursorStateListeners.add(p);
    }

    @Override
    public void addOnDismissListeners(OnDismissListener p)
    {
        dismissListeners.add(p);
    }

    @Override
    public boolean canScrollVertically(int direction)
    {
        MovementMethod movementMethod = getMovementMethod();
        // Without a movement method the text counts as not scrollable in either direction.
        if (movementMethod == null)
        {
            return false;
        }

        int offset = computeVerticalScrollOffset();
        // Example: range 500 and extent 300 give scrollRange 200. Scrolling down is
        // then allowed while the offset is below 199.
        int range = computeVerticalScrollRange();
        int extent = computeVerticalScrollExtent();
        final int scrollRange = range - extent;
        if (scrollRange == 0)
        {
            return false;
        }

        if (direction < 0)
        {
            // A negative direction means up, allowed whenever the view is scrolled at all.
            return offset > 0;
        }
        else
        {
            return offset < scrollRange - 1;
        }
    }

    @Override
    public boolean onLongClick(View v)
    {
        // Returning false leaves the long press unconsumed when the menu is globally off, word
        // lookup is off, the view is fully transparent or drag mode is on.
        if (!SuperMenuManager.enable() || !wordEnabled || this.getAlpha() == 0 || dragEnabled)
        {
            return false;
        }
        int orientation = getResources().getConfiguration().orientation;
        // Word lookup is offered only outside portrait orientation.
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            return false;
        }
        if (menuManager == null)
        {
            menuManager = new SuperMenuManager(this);
        }
        // Returning true consumes the long press, so the click listener does not also fire for it.
        menuManager.onClick(this);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        touchX = event.getX();
        touchY = event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // Any new touch dismisses the float window left from an earlier selection.
            SuperMenuManager.hideFloatWindow();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void changeSelection(boolean isPrimary, int newOffset)
    {
        // Moves only the chosen cursor; select() then reapplies the selection between both
        // cursors.
        if (isPrimary)
        {
            selectionInfo.setCursor1(newOffset);
        }
        else
        {
            selectionInfo.setCursor2(newOffset);
        }

        selectionInfo.select();
    }

    @Override
    public void getCursorLocation(boolean isPrimary, int[] outLoc)
    {
        int selectionIndex;
        if (isPrimary)
        {
            selectionIndex = selectionInfo.getCursor1();
        }
        else
        {
            selectionIndex = selectionInfo.getCursor2();
        }
        locateCursor(selectionIndex, outLoc);
        // Under 4 px, x is instead extrapolated from the two preceding characters: x 200 at pos-2
        // and 220 at pos-1 give 240. The y then comes from the line of pos-1.
        if (outLoc[0] < 4)
        {
            //special case: at the edge of SelectableTextView
            locateCursor(selectionIndex - 2, outLoc);
            int xLeft2 = outLoc[0];

            //-1 instead of -2, since we plus xDiff to the right.
            locateCursor(selectionIndex - 1, outLoc);
            int xLeft1 = outLoc[0];

            int xDiff = xLeft1 - xLeft2;
            //use left from -1 to plus xDiff, as new location.
            outLoc[0] = outLoc[0] + xDiff;
        }

        // Padding is added last because Layout positions are relative to the text area, not the
        // view.
        addPaddingOffset(outLoc);
    }

    @Override
    public void getCursorLocations(int[] outLoc1, int[] outLoc2)
    {
        // Only the second cursor gets the left-edge extrapolation; the first keeps its plain
        // location.
        int selectionIndex1 = selectionInfo.getCursor1();
        int selectionIndex2 = selectionInfo.getCursor2();

        locateCursor(selectionIndex1, outLoc1);
        locateCursor(selectionIndex2, outLoc2);

        if (outLoc2[0] < 4)
        {
            //special case: at the edge of SelectableTextView
            locateCursor(selectionIndex2 - 2, outLoc2);
            int xLeft2 = outLoc2[0];

            //-1 instead of -2, since we plus xDiff to the right.
            locateCursor(selectionIndex2 - 1, outLoc2);
            int xLeft1 = outLoc2[0];

            int xDiff = xLeft1 - xLeft2;
            //use left from -1 to plus xDiff, as new location.
            outLoc2[0] = outLoc2[0] + xDiff;
        }

        //must append this after special case processing.
        addPaddingOffset(outLoc1);
        addPaddingOffset(outLoc2);
    }

    @Override
    public boolean isCompoundContainer()
    {
        return false;
    }

    @Override
    public CharSequence getFuzzyText()
    {
        String text = getText().toString();
        int index = selectionInfo.getCursor1();
        // curIndex - 8 and curIndex + 7
        int ss = 0;
        // Takes up to 8 characters before the first cursor and up to 8 from it: cursor 15 in a
        // 20-character text gives substring(7, 20). A cursor so far past the end that the start
        // passes the text length returns the whole text.
        if (index > 8)
        {
            ss = index - 8;
        }
        else
        {
            ss = 0;
        }
        int ee = index + 8;
        if (ee >= text.length())
        {
            ee = text.length();
        }
        if (ee < ss || ee > text.length())
        {
            return text;
        }
        return text.substring(ss, ee);
    }

    @Override
    public int[] getLocationInWindow()
    {
        // IViewProtocol.coordinate is an interface field and so one static array shared by all
        // implementers; each call overwrites it, so callers must read it before the next call.
        int[] coordinate = IViewProtocol.coordinate;
        getLocationInWindow(coordinate);

        return coordinate;
    }

    @Override
    public ArrayList<OnCursorStateChangedListener> getOnCursorStateChangedListener()
    {
        return cursorStateListeners;
    }

    @Override
    public ArrayList<OnDismissListener> getOnDismissListener()
    {
        return dismissListeners;
    }

    @Override
    public int getPreciseOffset()
    {
        // With limitSelection the view-local offset is shifted into range offsets: local 5 and
        // rangeOffset 100 give 105.
        return getOffsetForPosition(touchX, touchY) + (limitSelection ? rangeOffset : 0);
    }

    @Override
    public int getPreciseOffset(int x, int y)
    {
        return getOffsetForPosition(x, y) + (limitSelection ? rangeOffset : 0);
    }

    @Override
    public CharSequence getSelectedText_2()
    {
        return selectionInfo.getSelectedText();
    }

    @Override
    public SelectionInfo getSelectionInfo()
    {
        return selectionInfo;
    }

    @Override
    public SuperMenuManager getSuperMenuManager()
    {
        return menuManager;
    }

    @Override
    public float getTouchX()
    {
        return touchX;
    }

    @Override
    public float getTouchY()
    {
        return touchY;
    }

    @Override
    public View getView()
    {
        return this;
    }

    @Override
    public void removeSelection()
    {
        selectionInfo.remove();
    }

    public void dismissMenu()
    {
        SuperMenuManager.hideFloatWindow();

    }

    @Override
    public void setText(CharSequence text, BufferType type)
    {
        // The requested type is ignored, so this view's text is always held as spannable whatever
        // the caller passes.
        super.setText(text, BufferType.SPANNABLE);
    }

    @Override
    public void showSelection(CharacterStyle style, int startIndex, int endIndex)
    {
        if (limitSelection)
        {
            // Incoming indices are range offsets and may come in either order. Nothing is selected
            // if the span is empty or lies wholly before rangeOffset or at or after rangeEnd;
            // otherwise it is shifted to local offsets and clamped to the text. Example:
            // rangeOffset 100, rangeEnd 200 and 100 characters of text turn 90 to 130 into 0 to
            // 30.
            int selectableStart = Math.min(startIndex, endIndex);
            int selectableEnd = Math.max(startIndex, endIndex);

            if (selectableStart >= rangeEnd)
            {
                selectionInfo.remove(); //means no selection.
                return;
            }

            if (selectableEnd <= rangeOffset)
            {
                selectionInfo.remove(); //means no selection.
                return;
            }

            if (selectableEnd <= selectableStart)
            {
                selectionInfo.remove(); //means no selection.
                return;
            }

            selectableStart = selectableStart - rangeOffset;
            if (selectableStart < 0)
            {
                selectableStart = 0;
            }
            selectableEnd = selectableEnd - rangeOffset;
            if (selectableEnd > getText().length())
            {
                selectableEnd = getText().length();
            }

            // The old selection is removed before the new one is set, so only one is held at a
            // time.
            selectionInfo.remove();
            selectionInfo.set(getText(), style, selectableStart, selectableEnd);
        }
        else
        {
            // Unlimited selections use the indices as given, with no ordering or clamping.
            selectionInfo.remove();
            selectionInfo.set(getText(), style, startIndex, endIndex);
        }

        selectionInfo.select();
    }

    public final void fillCursorCoords(int offset, int[] xyBuffer)
    {
        // A null or short buffer is left untouched; with no layout yet both values are -1.
        if (xyBuffer == null || xyBuffer.length < 2)
        {
            return;
        }

        //xyBuffer[0] is X
        //xyBuffer[1] is Y
        xyBuffer[1] = -1;
        xyBuffer[0] = -1;

        Layout layout = getLayout();
        if (layout != null)
        {
            //get X
            xyBuffer[0] = (int) layout.getPrimaryHorizontal(offset);

            //adjust to the line bottom
            int line = layout.getLineForOffset(offset);
            // Y is the bottom of the line, so a handle placed here sits below the text; neither
            // value includes padding.
            xyBuffer[1] = layout.getLineBottom(line);
        }
    }

    public final void locateCursor(int pos, int[] outLoc)
    {
        // Offsets at or past the text end skip the line-end check and are located as given.
        if (pos < getText().length())
        {
            Layout layout = getLayout();
            if (null != layout)
            {
                //if pos is the end and is also a start of a line.
                //we should get location of the end of previous line.
                if (isLineStart(pos + 1))
                {
                    //get the right-most x of the line.
                    float x = layout.getPrimaryHorizontal(pos);
                    int currentLineIndex = layout.getLineForOffset(pos);
                    float right = layout.getLineRight(currentLineIndex);
                    if (x == right)
                    {
                        //means that pos is the the end of a line.
                        //now lets plus one and get the beginning location of the next line,
                        //(i.e., the real end location of the current line)
                        pos = pos + 1;
                    }
                }
            }
        }
        fillCursorCoords(pos, outLoc);
    }

    public final boolean isLineStart(int offset)
    {
        // Offset 0 and below can't start a following line.
        if (offset <= 0)
        {
            return false;
        }

        // Assumes a layout exists; locateCursor checks that before calling.
        Layout layout = getLayout();
        //the current line of offset is the next line
        //of the current line of (offset - 1).
        if (layout.getLineForOffset(offset) == layout.getLineForOffset(offset - 1) + 1)
        {
            return true;
        }

        return false;
    }

    /**
     * Changes the array in place, so it must run once per location, after every other adjustment.
     */
    public final void addPaddingOffset(int[] xyBuffer)
    {
        //patch padding to the cursor coordinates.
        xyBuffer[0] += getPaddingLeft();
        xyBuffer[1] += getPaddingTop();
    }

}
