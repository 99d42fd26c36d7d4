/*
 * Lays out children in rows that wrap when the next child would overflow the width inside the
 * padding, or, with BOTTOM gravity, one child per row. onMeasure sums row widths and heights to
 * size the view. onLayout rebuilds the row buffers (lines, lineHeights, lineWidths) and then
 * positions each row according to gravity. Margins come from MarginLayoutParams, and both passes
 * cast to that type. Spacing is added between neighbours in a row and between rows, never before
 * the first or after the last.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.quavivik.ocs.player.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FlowLayout extends ViewGroup {
    /**
     * Values for gravity: LEFT, CENTER and RIGHT set where each row sits horizontally, while
     * BOTTOM puts every child on its own left-aligned row.
     */
    public static final int LEFT = -1;
    public static final int CENTER = 0;
    public static final int RIGHT = 1;
    public static final int BOTTOM = 2;
    /**
     * Pixel gaps between neighbours in a row and between rows, set through setSpacing.
     */
    public int horizontalSpacing;
    public int verticalSpacing;
    public int gravity;
    /**
     * Parallel row buffers in which index i describes one row; onLayout clears and refills them,
     * then reads them back in the same call.
     */
    public List<List<View>> lines = new ArrayList<List<View>>();
    public List<Integer> lineHeights = new ArrayList<Integer>();
    public List<Integer> lineWidths = new ArrayList<Integer>();
    /**
     * The row being filled; after the final flush the same list object is also held in lines.
     */
    public List<View> currentLine = new ArrayList<View>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        // Falls back to LEFT when the align attribute is absent.
        gravity = ta.getInt(R.styleable.FlowLayout_align, LEFT);
        // Mirrors LEFT and RIGHT when the default locale is right-to-left; CENTER and BOTTOM are
        // kept as they are.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            if (gravity == LEFT) {
                gravity = RIGHT;
            } else if (gravity == RIGHT) {
                gravity = LEFT;
            }
        }
        ta.recycle();

    }

    public void setSpacing(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        // Requests a new layout so that both onMeasure and onLayout pick up the new gaps.
        requestLayout();

    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        // Children created from XML or with default params get MarginLayoutParams, which the casts
        // in onMeasure and onLayout rely on.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {

        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    public int getGravity() {
        return gravity;
    }

    /**
     * Scans forward linearly; the BOTTOM case uses it to tell whether the current child is the
     * last visible one.
     */
    private boolean hasVisibleChildAfter(int index) {
        for (int k = index + 1; k < getChildCount(); k++) {
            if (getChildAt(k).getVisibility() != View.GONE) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        lines.clear();
        lineHeights.clear();
        lineWidths.clear();
        currentLine.clear();
        // Wrapping is tested against the laid-out width minus padding, not against the measure
        // spec.
        int width = getWidth();
        int lineHeight = 0;
        int lineWidth = 0;

        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int lWidth = i == 0 ? 0 : horizontalSpacing;
            int lHeight = i == 0 ? 0 : verticalSpacing;
            //BOTTOM：每个子View单独占一行
            boolean shouldNextLine = gravity == BOTTOM;
            if (!shouldNextLine) {
                // Example: inner width 300, spacing 8, three 100-wide children give 100, then 208,
                // then 316, which is over 300, so the row is stored with width 208 and the third
                // child starts a new row.
                if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin + lWidth > width - getPaddingLeft() - getPaddingRight()) {
                    // The finished row's stored height excludes verticalSpacing; the placement
                    // loop adds it between rows.
                    lineHeights.add(lineHeight);
                    lines.add(currentLine);
                    lineWidths.add(lineWidth);
                    lineWidth = 0;
                    lWidth = 0;
                    lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
                    currentLine = new ArrayList<View>();
                }
                lineWidth += childWidth + lp.leftMargin + lp.rightMargin + lWidth;
                lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
                currentLine.add(child);
            } else {
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin + lHeight;
                lineWidth = childWidth + lp.leftMargin + lp.rightMargin;
                currentLine = new ArrayList<View>();
                currentLine.add(child);
                // Each BOTTOM row is stored right away except the last visible child's, which the
                // common flush below stores.
                if (hasVisibleChildAfter(i)) {
                    lineHeights.add(childHeight + lp.topMargin + lp.bottomMargin);
                    lineWidths.add(childWidth + lp.leftMargin + lp.rightMargin);
                    lines.add(currentLine);
                }
            }

        }

        // Flushes the final row; with no visible children this stores one empty row with width and
        // height 0.
        lineHeights.add(lineHeight);
        lineWidths.add(lineWidth);
        lines.add(currentLine);

        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineNum = lines.size();
        for (int i = 0; i < lineNum; i++) {
            currentLine = lines.get(i);
            lineHeight = lineHeights.get(i);
            // A vertical gap follows every row except the last.
            int lHeight = i < lineNum - 1 ? verticalSpacing : 0;
            lineWidth = lineWidths.get(i);
            switch (gravity) {
                case LEFT:
                    left = getPaddingLeft();
                    break;
                case CENTER:
                    // CENTER centres the whole block of rows vertically, then stacks the rows.
                    left = (width - lineWidth) / 2;
                    if (i == 0) {
                        // Example: rows of 40 and 50 with spacing 10 give a block of 100, so in a
                        // 300-high view the first row starts at top 100.
                        int blockHeight = verticalSpacing * (lineNum - 1);
                        for (int h : lineHeights) {
                            blockHeight += h;
                        }
                        top = (getHeight() - blockHeight) / 2;
                    }
                    break;
                case RIGHT:
                    // Places the row so that it ends at width minus both paddings. Reversing the
                    // stored row lays the first child out rightmost; the list is rebuilt on every
                    // layout, so the reversal does not build up.
                    left = width - (lineWidth + getPaddingLeft()) - getPaddingRight();
                    Collections.reverse(currentLine);
                    break;
                case BOTTOM:
                    left = getPaddingLeft();
                    break;
            }
            for (int j = 0; j < currentLine.size(); j++) {
                View child = currentLine.get(j);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                // Adds the gap before each child after the first, the same way lineWidth was
                // summed.
                int lWidth = j > 0 ? horizontalSpacing : 0;
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int lc = left + lp.leftMargin + lWidth;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                // Uses the measured size, so onMeasure must have run for these children.
                child.layout(lc, tc, rc, bc);

                //联合布局下一子View
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin + lWidth;

            }
            // Moves down by the stored row height plus the gap between rows.
            top += lineHeight + lHeight;

        }


    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);


        int width = 0;
        int height = 0;
        //一行的宽度
        int lineWidth = 0;
        //一行的高度
        int lineHeight = 0;


        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                // When the last child is GONE, its turn still closes the open row so that row is
                // counted.
                if (i == cCount - 1) {
                    width = Math.max(lineWidth, width);
                    height += lineHeight;
                }
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();


            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            boolean shouldNextLine = gravity == BOTTOM;
            if (!shouldNextLine) {
                int addLineWidth = i == 0 ? 0 : horizontalSpacing;
                // On a wrap, the finished row's height plus verticalSpacing is added, and the
                // child opens the next row.
                if (lineWidth + childWidth + addLineWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                    //换行
                    width = Math.max(width, lineWidth);
                    lineWidth = childWidth;
                    height += lineHeight + verticalSpacing;
                    lineHeight = childHeight;
                } else {//叠加
                    lineWidth += childWidth + addLineWidth;
                    lineHeight = Math.max(lineHeight, childHeight);
                }
                //计算最后一行的宽度
                if (i == cCount - 1) {
                    width = Math.max(lineWidth, width);
                    height += lineHeight;
                }
            } else {
                // BOTTOM stacks every child, and every child after index 0 adds a vertical gap.
                int addLineHeight = i == 0 ? 0 : verticalSpacing;
                width = Math.max(width, childWidth);
                height += childHeight + addLineHeight;

            }
        }
        // EXACTLY reports the spec size; any other mode reports content plus padding.
        setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? sizeWidth : width + getPaddingLeft() + getPaddingRight(),
                (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : height + getPaddingTop() + getPaddingBottom());

    }

    public void setGravity(int gravity) {
        // Stores the raw value without the right-to-left mirroring done in the constructor.
        this.gravity = gravity;
        requestLayout();
    }
}
