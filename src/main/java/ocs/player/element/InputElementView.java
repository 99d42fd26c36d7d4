/*
 * Single-line text input placed on the playback layout from design-space attributes, taking its
 * hint, initial text, input type and length limit from an InputTextElementInfo. For number inputs
 * a filter cuts characters typed after a dot that already has two decimals and drops edits that
 * take the value outside -99999.99 to 99999.99. Focus changes become request codes for FOCUSIN and
 * FOCUSOUT triggers and also show or hide the cursor and keyboard; pressing Done clears focus and
 * so goes through the same path. Layout, text size and padding are rescaled in notifyVisibility,
 * and playback calls go to an EffectAnimPlayer that exists only when effects were given.
 */
package ocs.player.element;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.InputContentType;
import com.quavivik.ocs.player.djinni.InputTextElementInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.TriggerConditionType;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;

import app.player.listener.QuestionListener;
import app.player.listener.Refreshable;
import app.player.listener.TextCallback;
import app.player.listener.TriggerListener;
import app.ocs.playback.EffectAnimPlayer;
import app.ocs.playback.OcsPlayerUtils;
import app.ocs.playback.ScreenUtils2;
import ocs.player.element.binding.TextBinding;

import java.util.Arrays;
import java.util.List;

/**
 * 单行文本输入框组件
 */
@SuppressLint("AppCompatCustomView")
public class InputElementView extends EditText implements AnimationController, Refreshable, TriggerableElement, TextBinding
{

    /**
     * 布局属性
     */
    public LayoutAttributes layoutAttrs;

    /**
     * 坐标和尺寸
     */
    public int originX, originY, layoutWidth, layoutHeight;

    /**
     * Source of the hint, initial text, content type, max length and font size; it is read in
     * initView and on every rescale, so it must not be null.
     */
    public InputTextElementInfo elementInfo;

    public final QuestionListener callback;

    /**
     * 当前的缩放比例
     */
    public float scale = -1;

    /**
     * Null when no effects were given; the playback methods then do nothing.
     */
    public EffectAnimPlayer controller;

    public List<OCSEffectInfo> effects;

    public List<Trigger> triggers;

    public TriggerListener triggerListener;

    public String viewId;

    public InputElementView(Context context, InputTextElementInfo elementInfo,
        LayoutAttributes layoutAttrs, List<OCSEffectInfo> effects,
        QuestionListener callback)
    {
        super(context);
        this.elementInfo = elementInfo;
        this.layoutAttrs = layoutAttrs;
        this.effects = effects;
        this.callback = callback;
        // Content, filters and listeners are set up in initView before initLayout applies
        // position, alpha and the first scaled layout.
        initView();
        initLayout();
    }

    public final void initView()
    {
        setTextColor(getResources().getColor(R.color.ocs_input_text_color));
        setHint(elementInfo.getPlaceHolderText());
        // Empty or null text leaves the field blank, so only the placeholder hint shows.
        if (!TextUtils.isEmpty(elementInfo.getText()))
        {
            setText(elementInfo.getText());
        }
        setBackgroundResource(R.drawable.ocs_bg_ele_edit_text);
        setGravity(Gravity.START | Gravity.TOP);
        setIncludeFontPadding(false);
        // The cursor stays hidden until the field gains focus; the focus listener below turns it
        // on and off.
        setCursorVisible(false);
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        setSingleLine();
        setHorizontallyScrolling(true);
        // The input type carries no MULTI_LINE flag, so the view stays on one line and
        // scrolls horizontally.
        setInputType(InputType.TYPE_CLASS_TEXT);
        if (elementInfo.getType() == InputContentType.NUMBER)
        {
            setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            // Allows two decimal places and values from -99999.99 to 99999.99.
            InputFilter numberFilter = createNumberFilter(2, 99999.99, -99999.99);
            // This replaces any earlier filters with the number filter alone.
            setFilters(new InputFilter[]{numberFilter});
        }
        // A max length of -1 means there is no length limit. When a limit is set, it is added
        // to the existing filters, so the number filter above is kept.
        if (elementInfo.getMaxLength() != -1)
        {
            // Example: a number field with max length 8 ends up with the filters [number filter,
            // length filter of 8].
            InputFilter.LengthFilter filter = new InputFilter.LengthFilter(elementInfo.getMaxLength());
            InputFilter[] current = getFilters();
            InputFilter[] combined = Arrays.copyOf(current, current.length + 1);
            combined[current.length] = filter;
            setFilters(combined);
        }
        setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    // When the field had focus, clearing it runs the focus listener's loss branch,
                    // which hides the keyboard and fires FOCUSOUT triggers; returning true stops
                    // the default Done handling.
                    v.clearFocus();
                    return true;
                }
                return false;
            }
        });
        setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Each matching trigger sends its own request, so two FOCUSIN triggers produce two
                // 1014 calls for one focus gain.
                if (triggers != null && triggers.size() > 0 && callback != null)
                {
                    for (Trigger trigger : triggers)
                    {
                        if (hasFocus && trigger.getTriggerConditionInfo().getConditionType() == TriggerConditionType.FOCUSIN)
                        {
                            // 获得焦点事件
                            callback.onRequestResult(1014, null, v);
                        }
                        else if (!hasFocus && trigger.getTriggerConditionInfo().getConditionType() == TriggerConditionType.FOCUSOUT)
                        {
                            // 失去焦点事件
                            callback.onRequestResult(1015, null, v);
                        }
                    }
                }
                // Cursor and keyboard follow focus whether or not any trigger matched.
                if (!hasFocus)
                {
                    setCursorVisible(false);
                    OcsPlayerUtils.hideKeyboard(InputElementView.this);
                }
                else
                {
                    setCursorVisible(true);
                }
            }
        });
    }

    public final void initLayout()
    {
        originX = (int) layoutAttrs.getX();
        originY = (int) layoutAttrs.getY();
        layoutWidth = (int) layoutAttrs.getWidth();
        layoutHeight = (int) layoutAttrs.getHeight();

        setAlpha(layoutAttrs.getAlpha());
        setRotation(layoutAttrs.getRotation());
        if (effects != null && effects.size() > 0)
        {
            controller = new EffectAnimPlayer(this, effects);
            controller.reset();
        }
        notifyVisibility(false);
    }

    /**
     * 限制小数位数和数值范围的输入过滤器
     */
    public final InputFilter createNumberFilter(final int digitLimit, final double intMax, final double intMin)
    {
        return new InputFilter()
        {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                // Deletions pass an empty source; returning null keeps the edit unchanged, so
                // removing characters is never blocked by this filter.
                if ("".equals(source.toString()))
                {
                    return null;
                }
                String dValue = dest.toString();
                // The decimal limit applies only when the new characters are inserted after the
                // dot in the existing text (dest).
                String[] splitArray = dValue.split("\\.");
                // split drops trailing empty strings, so text ending in a bare dot such as 3.
                // gives one part and skips this check.
                if (splitArray.length > 1 && dstart > dValue.indexOf('.'))
                {
                    String dotValue = splitArray[1];
                    // Example with digitLimit 2: dest 3.4 gives diff 1+1-2 = 0, so typing 5 is
                    // allowed and gives 3.45; dest 3.45 gives diff 2+1-2 = 1, so a typed 6 is cut
                    // to an empty sequence and rejected.
                    int diff = dotValue.length() + 1 - digitLimit;
                    if (diff > 0)
                    {
                        return source.subSequence(start, end - diff);
                    }
                }
                // Builds the text as it would read after the edit, replacing dest's dstart to dend
                // range with the new characters.
                dValue = dValue.substring(0, dstart) + source.subSequence(start, end) + dValue.substring(dend);
                try
                {
                    double input = Double.parseDouble(dValue);
                    // Example: typing 0 after 10000 gives 100000, which exceeds 99999.99, so the
                    // empty string is returned and the keystroke is dropped.
                    if (input > intMax || input < intMin)
                    {
                        return "";
                    }
                }
                catch (Exception e)
                {
                    // Partial input such as a lone minus sign does not parse; the exception is
                    // logged and the edit falls through to null, so it is accepted.
                    e.printStackTrace();
                }
                return null;
            }
        };
    }

    public void clearText()
    {
        // Null text empties the field.
        setText(null);
    }

    @Override
    public void notifyVisibility(boolean forceLayout)
    {
        float currentScale = ScreenUtils2.getCurrentScale();
        // scale starts at -1, so the first call recomputes unless the current scale is also -1;
        // later calls skip the work while the scale is unchanged.
        if (scale != currentScale || forceLayout)
        {
            float oldScale = scale;
            scale = currentScale;
            // Font size is scaled with the horizontal factor only, as is the 12-unit padding used
            // on all four sides.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils2.getInstance().toPixelX((float) elementInfo.getFontSize()));
            int padding = ScreenUtils2.getInstance().toPixelX(12f);
            setPadding(padding, padding, padding, padding);
            RelativeLayout.LayoutParams layoutParams = OcsPlayerUtils.createLayoutParams(ScreenUtils2.getInstance().toPixelX(originX),
                ScreenUtils2.getInstance().toPixelY(originY),
                ScreenUtils2.getInstance().toPixelX(layoutWidth),
                ScreenUtils2.getInstance().toPixelY(layoutHeight));
            setLayoutParams(layoutParams);
            // The existing translation is multiplied by the new/old scale ratio.
            float factor = oldScale > 0 ? scale / oldScale : scale;
            setTranslationX(getTranslationX() * factor);
            setTranslationY(getTranslationY() * factor);
        }
    }

    @Override
    public void refresh()
    {
        notifyVisibility(false);
        // Unlike the group view, the post happens even without a controller; the null check runs
        // inside the posted task.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                if (controller != null)
                {
                    controller.resetParameters();
                    controller.refreshAnimations();
                }
            }
        });
    }

    @Override
    public void playStep(int time)
    {
        if (controller != null)
        {
            controller.onTimeChanged(time);
        }
    }

    @Override
    public void pauseAnimation()
    {
        if (controller != null)
        {
            controller.pauseSound();
        }
    }

    @Override
    public void endAnimation()
    {
        if (controller != null)
        {
            controller.endRunning();
        }
    }

    @Override
    public boolean isCheckable()
    {
        // Input fields are never reported as checkable, and unlike the group no request is sent.
        return false;
    }

    @Override
    public void clear()
    {
        if (controller != null)
        {
            clearAnimation();
            // Clears any running view animation, then returns the controller to its start state.
            controller.reset();
        }
    }

    @Override
    public void refreshEffects(List<OCSEffectInfo> effectList)
    {
        if (controller != null)
        {
            controller.playEffects(effectList);
        }
    }

    @Override
    public void attachEffects(List<OCSEffectInfo> effectList)
    {
        if (controller != null)
        {
            // The list goes to cancelAnimations, not playEffects.
            controller.cancelAnimations(effectList);
        }
    }

    @Override
    public String getViewId()
    {
        return viewId;
    }

    @Override
    public EleLayoutAttributes getLayoutAttributes()
    {
        return new EleLayoutAttributes(layoutAttrs);
    }

    @Override
    public List<Trigger> getTriggers()
    {
        return triggers;
    }

    @Override
    public void setTriggers(List<Trigger> triggers)
    {
        this.triggers = triggers;
    }

    @Override
    public void setViewId(String viewId)
    {
        this.viewId = viewId;
    }

    @Override
    public void setVisible(boolean visible)
    {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAlpha(float alpha)
    {
        super.setAlpha(alpha);
        // Any nonzero alpha sets VISIBLE, which also reveals a field hidden by setVisible(false).
        setVisibility(alpha == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean isVisible()
    {
        return getVisibility() == View.VISIBLE && getAlpha() > 0;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        if (triggerListener != null)
        {
            // True is reported only when the new visibility is VISIBLE and alpha is nonzero.
            triggerListener.onStateChanged(this, getAlpha() != 0 && visibility == View.VISIBLE);
        }
    }

    @Override
    public void setTriggerListener(TriggerListener triggerListener)
    {
        this.triggerListener = triggerListener;
    }

    @Override
    public void bindText(String text, TextCallback callback)
    {
        // Only the text is applied; the callback is not used.
        setText(text);
    }
}
