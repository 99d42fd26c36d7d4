/*
 * Shows a list of items in a PopupWindow, either inside the inflated web_popup_list layout or in a
 * bare ListView. Subclasses build each row in getItemView. The inner adapter reads the shared
 * mList, and setData replaces that list and resizes the window to fit its rows. The show methods
 * set mIsCancel to true and dismiss() sets it to false before closing, so the dismiss listener
 * reports a cancel only when the window closes some other way.
 */
package com.quavivik.browser.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quavivik.commbrowser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表弹层
 *
 */
public abstract class PopupList<T> implements AdapterView.OnItemClickListener
{
    public interface PopOnCancelListener
    {
        void onCancel();
    }

    private static final String TAG = PopupList.class.getSimpleName();

    private ListView mListView;

    private PopupWindow mPopupWindow;

    private PopupListAdapter mAdapter;

    /**
     * The adapter reads this list directly; setData replaces it by reference, so later addItem
     * calls change whatever list the caller passed in.
     */
    public List<T> mList;

    /**
     * True from any show call until dismiss(false); the dismiss listener reads it to decide
     * whether onCancel runs.
     */
    private boolean mIsCancel = false;

    /**
     * The requested width; only WRAP_CONTENT (-2) lets resetPopupWindowSize overwrite it with the
     * measured width.
     */
    private int mLayoutWidth;

    /**
     * The requested height; as with the width, it is replaced only when it is WRAP_CONTENT.
     */
    private int mLayoutHeight;

    private Context mContext;

    private AdapterView.OnItemClickListener mListener;

    private PopOnCancelListener mPopOnCancelListener;

    /**
     * 构造方法（默认 宽-填充父布局，高-自适应）
     *
     * @param context
     */
    public PopupList(Context context)
    {
        this(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 构造方法（设定宽度和高度）
     *
     * @param context
     * @param width
     * @param height
     */
    public PopupList(Context context, int width, int height)
    {
        mContext = context;

        mLayoutWidth = width;
        mLayoutHeight = height;

        mList = new ArrayList<T>();

        // This overridable method runs inside the constructor, before a subclass's own fields are
        // set. Returning null falls back to a plain ListView.
        View view = this.initContentView();

        if (view == null)
        {
            mListView = new ListView(context);
            mPopupWindow = new PopupWindow(mListView, width, height);
        }
        else
        {
            // The inflated layout is expected to hold a ListView with id listView; the whole
            // inflated view becomes the popup content.
            mListView = (ListView) view.findViewById(R.id.listView);
            mPopupWindow = new PopupWindow(view, width, height);
        }

        mPopupWindow.setFocusable(true);
        // Sets a fully transparent background, so only the content view's own drawing is visible.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        mAdapter = new PopupListAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                // After a show call the flag stays true unless dismiss() or dismiss(false) cleared
                // it, so touching outside or pressing back leads to onCancel, while an item click
                // does not.
                if (mPopOnCancelListener != null && mIsCancel)
                {
                    mPopOnCancelListener.onCancel();
                }
            }
        });
    }

    /**
     * Measures a row outside any layout pass. A fixed positive height is measured exactly. Width
     * that is MATCH_PARENT or WRAP_CONTENT, and height that is zero or negative, are left
     * unconstrained, so the row takes its natural size.
     */
    private void measureView(View child)
    {
        ViewGroup.LayoutParams p = child.getLayoutParams();

        if (p == null)
        {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int childHeightSpec;
        if (p.height > 0)
        {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY);
        }
        else
        {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }

        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Inflates every row through the adapter without recycling views, so the cost grows with the
     * item count. For example, 3 rows of 40 px, a 1 px divider and 8 px top and bottom padding
     * give a height of 120 + 2 + 16 = 138.
     */
    private void resetPopupWindowSize()
    {
        if (mAdapter == null)
        {
            return;
        }

        int totalHeight = 0;
        int maxWidth = 0;
        for (int i = 0; i < mAdapter.getCount(); i++)
        {
            View view = mAdapter.getView(i, null, mListView);
            measureView(view);
            totalHeight += view.getMeasuredHeight();
            maxWidth = Math.max(maxWidth, view.getMeasuredWidth());
        }

        int width = maxWidth + mListView.getPaddingLeft() + mListView.getPaddingRight();
        int height = totalHeight + mListView.getDividerHeight() * (mAdapter.getCount() - 1) + mListView.getPaddingBottom() + mListView.getPaddingTop();

        // MATCH_PARENT and fixed sizes given to the constructor are kept as they are.
        if (mLayoutWidth == ViewGroup.LayoutParams.WRAP_CONTENT)
        {
            mPopupWindow.setWidth(width);
        }
        if (mLayoutHeight == ViewGroup.LayoutParams.WRAP_CONTENT)
        {
            mPopupWindow.setHeight(height);
        }
    }

    /**
     * Does not notify the adapter or resize the window; call notifiDataChanged afterwards to
     * refresh the rows.
     */
    public void addItem(T item)
    {
        this.mList.add(item);
    }

    public void addItems(List<T> items)
    {
        this.mList.addAll(items);
    }

    public void addItems(T[] items)
    {
        for (T item : items)
        {
            this.mList.add(item);
        }
    }

    /**
     * 关闭弹出框
     */
    public void dismiss()
    {
        dismiss(false);
    }

    /**
     * 关闭弹出框
     */
    public void dismiss(boolean cancel)
    {
        // The flag is stored before closing so the dismiss listener can read it.
        this.mIsCancel = cancel;
        mPopupWindow.dismiss();
    }

    /**
     * 获得上下文
     *
     * @return
     */
    public Context getContext()
    {
        return mContext;
    }

    /**
     * 获得PopUpWindow的高度
     *
     * @return
     */
    public int getHeight()
    {
        return mPopupWindow.getHeight();
    }

    /**
     * 通过其索引获取相应数据
     *
     * @param position
     * @return
     */
    public T getItem(int position)
    {
        // An unchecked cast of the adapter's item; a position outside the list throws from
        // List.get.
        return (T) mAdapter.getItem(position);
    }

    /**
     * 获得item的样式
     *
     * @param position
     * @param t
     * @param convertView
     * @param parent
     * @return
     */
    public abstract View getItemView(int position, T t, View convertView, ViewGroup parent);

    /**
     * 获得ListView对象
     *
     * @return
     */
    public ListView getListView()
    {
        return mListView;
    }

    /**
     * 获得PopUpWindow的宽度
     */
    public int getWidth()
    {
        return mPopupWindow.getWidth();
    }

    /**
     * 通过布局文件获得View对象
     *
     * @return
     */
    public View initContentView()
    {
        return LayoutInflater.from(getContext()).inflate(R.layout.web_popup_list, null);
    }

    /**
     * 判断PopupWindow是否是显示
     *
     * @return
     */
    public boolean isShowing()
    {
        return mPopupWindow.isShowing();
    }

    /**
     * 通知数据改变
     */
    public void notifiDataChanged()
    {
        this.mAdapter.notifyDataSetChanged();
    }

    /**
     * 列表项点击：先关闭弹出框，再回调外部设置的监听
     *
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id)
    {
        Log.d(TAG, "onItemClick position = " + position);
        // Closing through dismiss() clears mIsCancel first, so a selection never also fires the
        // cancel listener.
        dismiss();

        if (mListener != null)
        {
            mListener.onItemClick(arg0, view, position, id);
        }
    }

    public void setBackgroundDrawable(Drawable background)
    {
        this.mPopupWindow.setBackgroundDrawable(background);
    }

    public void setCancleListener(PopOnCancelListener listener)
    {
        this.mPopOnCancelListener = listener;
    }

    /**
     * 设置数据，并根据内容重新计算弹出框尺寸
     *
     * @param dataList
     */
    public void setData(List<T> dataList)
    {
        // A null list is ignored, and the current items and size stay as they were.
        if (dataList == null)
        {
            return;
        }

        this.mList = dataList;
        this.mAdapter.notifyDataSetChanged();
        // The size is recalculated here only; addItem and addItems leave the window at its earlier
        // size.
        resetPopupWindowSize();
    }

    /**
     * 设置PopupWindow是否获得焦点
     *
     * @param focusable
     */
    public void setFocusable(boolean focusable)
    {
        this.mPopupWindow.setFocusable(focusable);
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.mListener = listener;
    }

    /**
     * 设置PopupWindow外部是否可触摸
     *
     * @param touchable
     */
    public void setOutsideTouchable(boolean touchable)
    {
        this.mPopupWindow.setOutsideTouchable(touchable);
    }

    /**
     * 设置是否可触摸
     *
     * @param touchable
     */
    public void setTouchable(boolean touchable)
    {
        this.mPopupWindow.setTouchable(touchable);
    }

    /**
     * 显示到指定控件的下方
     *
     * @param anchor
     */
    public void showAsDropDown(View anchor)
    {
        mIsCancel = true;
        showAsDropDown(anchor, 0, 0);
    }

    /**
     * 显示到指定控件的下方
     *
     * @param anchor
     * @param xoff
     * @param yoff
     */
    public void showAsDropDown(View anchor, int xoff, int yoff)
    {
        // Marks the window so that any dismissal not made through dismiss(false) counts as a
        // cancel.
        mIsCancel = true;
        mPopupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * 显示到指定的位置,可通过查看 popupWindow的 源码查看具体情况
     *
     * @param parent
     * @param gravity
     * @param x
     * @param y
     * @see android.widget.PopupWindow
     */
    public void showAtLocation(View parent, int gravity, int x, int y)
    {
        mIsCancel = true;
        this.mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public final class PopupListAdapter extends BaseAdapter
    {

        /**
         * 私有化构造方法，使外界无法 new
         */
        private PopupListAdapter()
        {
            super();
        }

        @Override
        public int getCount()
        {
            // A null list counts as empty, so the ListView shows no rows.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mList == null ? null : mList.get(position);
        }

        public long getItemId(int position)
        {
            // The position doubles as the id, matching the id that the row click listener passes
            // on.
            return position;
        }

        /**
         * 获得每个item的样式
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // The subclass receives the recycled convertView and must return a non-null view,
            // because a click listener is set on it next.
            View view = getItemView(position, (T) getItem(position), convertView, parent);

            // The row's own click listener sends the click to onItemClick with the position as
            // both position and id. A new listener is attached on every bind so the position stays
            // current.
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onItemClick(mListView, v, position, position);
                }
            });
            return view;
        }

    }
}
