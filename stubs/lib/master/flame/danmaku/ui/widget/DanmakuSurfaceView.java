/*
 * Stand-in for DanmakuFlameMaster's DanmakuSurfaceView (the library is not served): a surface that
 * shows the danmaku of a parser in time with its clock (see DrawHandler), drawing each shown item's
 * text on the surface when one is there.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Collections;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuSurfaceView extends SurfaceView implements DrawHandler.Surface, SurfaceHolder.Callback {

    private DrawHandler handler;

    private DrawHandler.Callback callback;

    private boolean danmakuVisible = true;

    private boolean surfaceCreated;

    public DanmakuSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    /**
     * Each call quits any earlier handler and builds a new one, whereas the library's view keeps
     * its one handler and hands it the new parser and config.
     */
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        if (handler != null) {
            handler.quit();
        }
        handler = new DrawHandler(this, config, parser, danmakuVisible);
        handler.setCallback(callback);
        handler.prepare();
    }

    public boolean isPrepared() {
        return handler != null && handler.isPrepared();
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
        if (handler != null) {
            handler.setCallback(callback);
        }
    }

    /** The stand-in draws straight to the surface, so there is no cache to enable. */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public long getCurrentTime() {
        return handler == null ? 0 : handler.getCurrentTime();
    }

    public void addDanmaku(BaseDanmaku item) {
        if (handler != null) {
            handler.addDanmaku(item);
        }
    }

    public void start() {
        seekTo(0L);
    }

    public void seekTo(Long position) {
        if (handler != null) {
            handler.seekTo(position);
        }
    }

    public void pause() {
        if (handler != null) {
            handler.pause();
        }
    }

    public void resume() {
        if (handler != null) {
            handler.resume();
        }
    }

    public void show() {
        danmakuVisible = true;
        if (handler != null) {
            handler.setVisible(true);
        }
    }

    public void hide() {
        danmakuVisible = false;
        if (handler != null) {
            handler.setVisible(false);
        }
    }

    public void stop() {
        if (handler != null) {
            handler.quit();
            handler = null;
        }
        clear();
    }

    public void release() {
        stop();
    }

    /** Clears what is drawn on the surface. */
    public void clear() {
        drawDanmakus(Collections.emptyList(), null);
    }

    @Override
    public int width() {
        return getWidth();
    }

    @Override
    public int height() {
        return getHeight();
    }

    @Override
    public float density() {
        return getResources().getDisplayMetrics().density;
    }

    @Override
    public void drawDanmakus(List<BaseDanmaku> shown, AndroidDisplayer displayer) {
        if (!surfaceCreated) {
            return;
        }
        Canvas canvas = getHolder().lockCanvas();
        if (canvas == null) {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (BaseDanmaku item : shown) {
            displayer.draw(canvas, item);
        }
        getHolder().unlockCanvasAndPost(canvas);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceCreated = true;
    }

    /**
     * The new size is dropped here, whereas the library's view passes it on to its handler.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceCreated = false;
    }
}
