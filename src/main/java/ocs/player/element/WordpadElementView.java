/*
 * A drawing-board element laid out and scaled from design coordinates like the other player
 * elements. init stacks its children once in a fixed order (background image, border view,
 * DrawingBoard with pen color and size, then an eraser button at the bottom right), so each later
 * child draws above the earlier ones. refresh re-lays out at the current screen scale and then, in
 * a posted task, resets effect parameters and re-sizes the eraser. Effects are driven by an
 * EffectAnimPlayer fed with playback time, and the eraser and the clear and commit methods act on
 * the board.
 */
package ocs.player.element;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.WordpadElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;
import com.quavivik.ocs.playv5.widget.drawingboard.DrawingBoard;
import com.bumptech.glide.Glide;
import ocs.PlayerModel;
import app.player.listener.QuestionListener;
import app.player.listener.Refreshable;
import app.player.listener.TriggerListener;
import app.player.ui.drawable.ElementShapeDrawable;
import app.ocs.playback.EffectAnimPlayer;
import app.ocs.playback.OcsPlayerUtils;
import app.ocs.playback.OcsUrlUtils;
import app.ocs.playback.ScreenUtils2;
import app.ocs.playback.UrlUtils;

import java.util.List;

/**
 * 画板元素，可以设置背景图片，背景颜色，边框，以及相关的画笔属性
 */

public class WordpadElementView extends RelativeLayout implements AnimationController, Refreshable, TriggerableElement {
    public WordpadElementInfo elementInfo = null;
    public LayoutAttributes layoutAttributes;
    public DrawingBoard drawingBoard;
    public ImageView eraserButton;
    public List<Trigger> triggers;
    public String viewId;
    public TriggerListener triggerListener;
    public EffectAnimPlayer effectController;
    public List<OCSEffectInfo> effects;
    /**
     * Starts at -1 so the first notifyVisibility call always sees a scale change.
     */
    public float lastScale = -1;
    public int layoutX;
    public int layoutY;
    public int layoutWidth;
    public int layoutHeight;

    /**
     * The answer listener argument is not stored; init runs here and needs layoutAttributes to be
     * non-null.
     */
    public WordpadElementView(Context context, WordpadElementInfo info, LayoutAttributes layoutAttributes,
                              List<OCSEffectInfo> effects, QuestionListener answerlistener) {
        super(context);
        elementInfo = info;
        this.layoutAttributes = layoutAttributes;
        this.effects = effects;
        init();
    }

    @Override
    public boolean isCheckable() {
        return false;
    }

    @Override
    public String getViewId() {
        return viewId;
    }

    @Override
    public void pauseAnimation() {
        // Each animation hook does nothing when no effects were given, since effectController is
        // only created for a nonempty list.
        if (effectController != null) {
            effectController.pauseSound();
        }
    }

    @Override
    public void endAnimation() {
        if (effectController != null) {
            effectController.endRunning();
        }
    }

    @Override
    public void playStep(int currentMilliSecond) {
        if (effectController != null) {
            effectController.onTimeChanged(currentMilliSecond);
        }
    }

    @Override
    public void clear() {
        if (effectController != null) {
            // Stops any running view animation before the effects return to their starting state.
            clearAnimation();
            effectController.reset();
        }
    }

    @Override
    public void refresh() {
        notifyVisibility(false);
        // Posted so the effect reset and eraser resize run after refresh returns, on a later turn
        // of the UI thread's message queue.
        post(new Runnable() {
            @Override
            public void run() {
                if (effectController != null) {
                    effectController.resetParameters();
                    effectController.refreshAnimations();
                }
                // eraserButton exists only when init had a non-null elementInfo.
                updateEraser();
            }
        });
    }

    @Override
    public List<Trigger> getTriggers() {
        return triggers;
    }

    /**
     * 触发事件
     *
     * @param triggers 触发
     */
    @Override
    public void setTriggers(List<Trigger> triggers) {
        this.triggers = triggers;
    }

    /**
     * 是否可见并且不透明
     */
    @Override
    public boolean isVisible() {
        // Visible means VISIBLE and alpha above 0; alpha 0.01 counts, alpha 0 does not.
        return getVisibility() == VISIBLE && getAlpha() > 0;
    }

    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置不透明度，不透明度是0的情况下，也设置不可见
     */
    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // Any nonzero alpha forces VISIBLE, so setting 0.5 on a hidden element shows it again.
        setVisibility(alpha == 0 ? View.GONE : View.VISIBLE);
    }


    @Override
    public void attachEffects(List<OCSEffectInfo> effects) {
        if (effectController != null) {
            // Hands the list to cancelAnimations, not to playback.
            effectController.cancelAnimations(effects);
        }
    }

    @Override
    public void refreshEffects(List<OCSEffectInfo> effects) {
        if (effectController != null) {
            effectController.playEffects(effects);
        }
    }

    @Override
    public void setTriggerListener(TriggerListener listener) {
        triggerListener = listener;
    }

    @Override
    public void setViewId(String viewId) {
        this.viewId = viewId;
    }


    /**
     * 改变visibility状态
     *
     * @param changedView 改变View
     * @param visibility  改变后的visibility状态值
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (triggerListener != null) {
            // Reports visible only when alpha is nonzero and the new visibility is VISIBLE,
            // including changes coming from an ancestor.
            triggerListener.onStateChanged(this, (getAlpha() != 0.0f) && visibility == View.VISIBLE);
        }
    }

    /**
     * 获取布局属性
     */
    @Override
    public EleLayoutAttributes getLayoutAttributes() {
        // Wraps the unscaled design attributes in a new object on every call.
        return new EleLayoutAttributes(layoutAttributes);
    }

    /**
     * 缩放比例变化时按屏幕重新布局
     *
     * @param flush 强制刷新
     */
    @Override
    public void notifyVisibility(boolean flush) {
        float scale = ScreenUtils2.getScale();
        // flush forces the relayout even when the scale is unchanged.
        if (lastScale != scale || flush) {
            float oldScale = lastScale;
            lastScale = scale;
            int xScale = ScreenUtils2.getInstance().scaleX(layoutX);
            int yScale = ScreenUtils2.getInstance().scaleY(layoutY);
            setLayoutParams(OcsPlayerUtils.createLayoutParams(xScale, yScale, ScreenUtils2.getInstance().scaleX(layoutWidth), ScreenUtils2.getInstance().scaleY(layoutHeight)));
            // Multiplies the existing translation by the new/old scale ratio.
            float factor = oldScale > 0 ? lastScale / oldScale : lastScale;
            // E.g. a translation of 40 at scale 1.0 becomes 60 when the scale turns 1.5; on the
            // first pass the factor is the new scale itself.
            setTranslationX(factor * getTranslationX());
            setTranslationY(factor * getTranslationY());
        }
    }


    /**
     * 初始化组件
     */
    public final void init() {
        //layout
        layoutX = (int) layoutAttributes.getX();
        // Casting truncates fractional design values, e.g. 12.7 becomes 12.
        layoutY = (int) layoutAttributes.getY();
        layoutWidth = (int) layoutAttributes.getWidth();
        layoutHeight = (int) layoutAttributes.getHeight();
        setAlpha(layoutAttributes.getAlpha());
        setRotation(layoutAttributes.getRotation());

        // Lets children draw outside this element's bounds.
        setClipChildren(false);

        if (effects != null && effects.size() > 0) {
            effectController = new EffectAnimPlayer(this, effects);
            effectController.reset();
        }

        if (elementInfo != null) {
            // Logs the full element info at error level on every init.
            Log.e("EleWordPadView", elementInfo.toString());

            if (!TextUtils.isEmpty(elementInfo.getBackgroundUrl())) {
                // Added first, so the image lies under the border, the board and the eraser.
                loadBackground(elementInfo.getBackgroundUrl());//可以是远程地址，也可以是相对地址
            }
            if (!TextUtils.isEmpty(elementInfo.getBackgroundColor())) {
                // Color.parseColor throws IllegalArgumentException on an unrecognized string;
                // "#FF0000" is accepted.
                setBackgroundColor(Color.parseColor(elementInfo.getBackgroundColor()));
            }
            drawBorder(elementInfo);

            //DrawingBoard直接设置属性
            createDrawingBoard(elementInfo);

            // Added last so the eraser sits above the board and stays clickable.
            createEraser();
        }
        notifyVisibility(false);
    }

    /**
     * 加载背景图片
     *
     * @param url 地址
     */
    public final void loadBackground(@NonNull String url) {
        ImageView imgView = new ImageView(getContext());
        // FIT_XY stretches the image to the element's size, ignoring its aspect ratio.
        imgView.setScaleType(ImageView.ScaleType.FIT_XY); // 图片填充满
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(imgView, params);
        OCSItemEntity entity = PlayerModel.getInstance().getCurrentItem();

        String basePath = "";
        // The media path is used as base only when offline and a current item exists.
        if (entity != null && !PlayerModel.getInstance().isOnline()) {
            basePath = entity.mMediaPath;
        }
        String imgUrl = url;
        if (!UrlUtils.isRemoteUrl(imgUrl)) {
            imgUrl = OcsUrlUtils.resolveUrl(basePath) + OcsUrlUtils.ensureLeadingSeparator(url);
        }
        if (!UrlUtils.isRemoteUrl(imgUrl)) {
            imgUrl = "file://" + imgUrl;
        }

        Glide.with(getContext()).load(imgUrl).into(imgView);
    }

    /**
     * 设置了颜色和边框大小，才绘制边框
     *
     * @param info 详情
     */
    public final void drawBorder(@NonNull WordpadElementInfo info) {
        // Needs both a non-empty color and a nonzero width; the width is truncated to int, e.g.
        // 2.5 becomes 2.
        if (!TextUtils.isEmpty(info.getBorderColor()) && info.getBorderWidth() != 0) {
            View view = new View(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(view, params);
            view.setBackgroundDrawable(new ElementShapeDrawable((int) info.getBorderWidth(), Color.parseColor(info.getBorderColor()), info.getBorderStyle()));
        }
    }

    /**
     * 创建画板，设置画笔颜色和大小
     *
     * @param info 详情
     */
    public final void createDrawingBoard(@NonNull WordpadElementInfo info) {
        drawingBoard = new DrawingBoard(getContext());
        // The painter color has no emptiness check, unlike the background and border colors, so it
        // must be a string Color.parseColor accepts.
        drawingBoard.setPenColor(Color.parseColor(info.getPainterColor()));
        drawingBoard.setPenSize(info.getPainterWidth());
        addView(drawingBoard);
    }

    /**
     * 橡皮按钮，点击进行画板的清除操作
     */
    public final void createEraser() {
        eraserButton = new ImageView(getContext());
        eraserButton.setImageResource(R.drawable.ocs_eraser);
        // 60 by 60 design units, scaled separately on each axis.
        int width = ScreenUtils2.getInstance().scaleX(60.0F);
        int height = ScreenUtils2.getInstance().scaleY(60.0F);
        LayoutParams params = new LayoutParams(width, height);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        // The 5-pixel margins are not scaled.
        params.bottomMargin = 5;
        params.rightMargin = 5;
        addView(eraserButton, params);
        eraserButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawingBoard != null) {
                    // Clicking wipes the board through its clear call.
                    drawingBoard.clear();
                }
            }
        });
    }

    public final void updateEraser() {
        int width = ScreenUtils2.getInstance().scaleX(60.0F);
        int height = ScreenUtils2.getInstance().scaleY(60.0F);
        // Reuses the existing params so the bottom-right rules and margins stay, and changes only
        // the scaled size; createEraser must have run first.
        LayoutParams params = (LayoutParams) eraserButton.getLayoutParams();
        params.width = width;
        params.height = height;
        eraserButton.setLayoutParams(params);
    }

    public void commitDrawing() {
        if (drawingBoard != null) {
            // Calls the board's clear, the same call the eraser makes.
            drawingBoard.clear();
        }
    }

    public void clearDrawing() {
        if (drawingBoard != null) {
            // Calls the board's reset rather than clear.
            drawingBoard.reset();
        }
    }


}
