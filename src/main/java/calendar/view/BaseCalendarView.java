/*
 * Base calendar cell view over the library BaseView, adding an optional fixed height and selection
 * by calendar value.
 */
package calendar.view;

import android.content.Context;
import android.view.View;

import com.haibin.calendarview.BaseView;
import com.haibin.calendarview.Calendar;

public abstract class BaseCalendarView extends BaseView {
  public int fixedMode;
  public int fixedSize;

  public BaseCalendarView(Context context) {
    super(context);
  }

  public Calendar getIndex() {
    // No calendar can be resolved before measurement has set both item dimensions.
    if (mItemWidth == 0 || mItemHeight == 0) {
      return null;
    }
    mDelegate.getCalendarPadding();
    throw null;
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Any non-zero fixedMode forces the height to exactly fixedSize pixels and drops the parent's
    // height spec; the width spec is passed on unchanged.
    if (fixedMode != 0) {
      heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(fixedSize, View.MeasureSpec.EXACTLY);
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public final void setSelectedCalendar(Calendar calendar) {
    // indexOf matches by Calendar equality, and a calendar not in mItems gives -1.
    mCurrentItem = mItems.indexOf(calendar);
  }
}
