/*
 * Shows danmaku messages as a translucent overlay with a fixed look, loads a message list over the
 * network, and appends single live messages. The constructor builds one DanmakuSettings object,
 * and the setters later change that same object. loadBarrage asks BarrageRepository for messages
 * in the current sort order. createParser turns the reply into a parser, and prepare receives that
 * parser together with the settings. addDanmaku then times each new message from the view's clock,
 * and the play-state overrides add a debug log to each superclass call.
 */
package com.quavivik.ocs.bullethell;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;

import com.quavivik.ocs.bullethell.constants.BulletHellSort;
import com.quavivik.ocs.bullethell.http.HttpResponse;

import app.barrage.BarrageRepository;
import app.barrage.http.Callback2;
import app.danmaku.model.BulletHell;
import app.danmaku.model.DanmakuSettings;
import app.danmaku.parser.DanmakuParser;
import app.util.Logger2;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

public class LMSBulletHellView extends DanmakuSurfaceView {

    /**
     * Set during construction by initConfig and handed to prepare, so changes made through the
     * setters reach the displayed messages.
     */
    public DanmakuSettings config;
    /**
     * Null until a load completes; addDanmaku needs its displayer density to scale font sizes.
     */
    public DanmakuParser parser;
    /**
     * Read when loadBarrage sends its request, so setSort only affects later loads.
     */
    public BulletHellSort sort;
    /**
     * Copied into each parser that createParser builds, so it must be set before loadBarrage to
     * take effect.
     */
    public long userId;

    public LMSBulletHellView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LMSBulletHellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initConfig();
    }
    /**
     * 添加一条弹幕
     *
     * @param barrage
     */
    public void addDanmaku(BulletHell barrage) {
        /** 没有彩色模式 则设置一个默认颜色 */
        DanmakuSettings config = this.config;
        // Type 1 is the same key that setMaxLine limits.
        BaseDanmaku danmaku = config.mDanmakuFactory.createDanmaku(1, config);
        // Read once so that both zero-time fallbacks use the same instant; e.g. a current time of
        // 12000 with no server time gives appearanceAt 12000 and a show time of 12500.
        long currentTime = getCurrentTime();
        // 优先选择服务端传值 客户端传值
        if (barrage.appearanceAt == 0L) {
            // Zero counts as unset, and the fallback is written back into the caller's BulletHell
            // object, not only into the danmaku.
            barrage.appearanceAt = currentTime;
        }
        /** 服务器时间或者客户端自己生成 */
        if (barrage.createAt == 0L) {
            barrage.appearanceAt = currentTime;
        }
        /** 本地默认0.5s之后放出 */
        danmaku.setTime(barrage.appearanceAt + 500);
        danmaku.text = barrage.content;
        danmaku.textColor = Color.parseColor("#f1e83e");
        if (parser != null) {
            // Without a parser the factory's default size stays; e.g. fontSize 14 at density 2.0
            // gives 28.
            danmaku.textSize = barrage.fontSize * parser.getDisplayer().getDensity();
        }
        danmaku.priority = 1;
        danmaku.isLive = true;
        /** 弹幕字体颜色不大于-16777216时取白色，否则取黑色 */
        danmaku.textShadowColor = barrage.color <= -16777216 ? -1 : -16777216;
        // Resolves to the inherited addDanmaku(BaseDanmaku) overload; it does not call this method
        // again.
        addDanmaku(danmaku);
        Logger2.debugWithCaller("BulletHell append:" + danmaku.getTime());
    }

    /**
     * A null stream yields a parser that returns an empty list, so the view can still be prepared
     * with nothing to show.
     */
    public final DanmakuParser createParser(InputStream stream){
        if (stream == null) {
            return new DanmakuParser(userId) {
                @Override
                public Danmakus parse() {
                    return new Danmakus();
                }
            };
        }
        // The loader is chosen by DanmakuLoaderFactory.TAG_BILI, so the reply body must be in the
        // format that loader reads.
        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);
        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            // A malformed body is only printed, and the parser is still built from whatever data
            // source the loader holds, so bad input does not fail the load.
            e.printStackTrace();
        }

        DanmakuParser parser = new DanmakuParser(userId);
        parser.load(loader.getDataSource());
        return parser;
    }

    /**
     * Only stores the session on BarrageRepository; nothing is fetched until loadBarrage runs.
     */
    public void loadDanmakuData(String domain, String userToken, long classId) {
        BarrageRepository.setSession(domain, userToken, classId);
    }

    /**
     * Creates a new settings object on each call and replaces config, so a second call drops
     * values set through setMargin, setMaxLine and the other setters.
     */
    public final void initConfig() {
        DanmakuSettings config = DanmakuSettings.create();
        this.config = config;
        config.setDuplicateMergingEnabled(false);
        config.setDanmakuBold(true);
        config.setDanmakuStyle(1, 2, 1, 1, 255);
        config.setScrollSpeedFactor(1.5f);
        config.setDanmakuMargin(20);
        enableDanmakuDrawingCache(true);
        // Putting the surface above the window with a translucent format lets the content
        // underneath show through wherever no message is drawn.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    public void load() {
        loadBarrage(null);
    }

    /**
     * Both outcomes call prepare with a parser, so the view is prepared even when the request fails;
     * callback may be null.
     */
    public void loadBarrage(final Callback2<String> callback) {
        BarrageRepository.requestBarrages(sort, new Callback2<String>() {

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                Logger2.errorWithCaller(message);
                // Replaces any earlier parser with an empty one, so a failed request still leaves
                // a prepared view that shows nothing.
                parser = createParser(null);
                prepare(parser, config);
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
                super.onSuccess(response);
                try {
                    /** 这里最终使用的是ByteArrayInputStream 内存型 */
                    String data = response.data;
                    // The reply text is encoded as UTF-8 and read from memory; a null data field
                    // throws here and is handled by the catch below.
                    parser = createParser(new ByteArrayInputStream(data.getBytes("UTF-8")));
                    prepare(parser, config);
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception on the success path is turned into onFailure with code -2, so
                    // the caller's callback sees a failure.
                    onFailure(-2, "failed to parse barrage data");
                }
            }
        });
    }

    /**
     * position is passed to super.seekTo, not to this class's seekTo override, which would call back into
     * this method without end.
     */
    public void seekThenPause(final Long position, final boolean keepPlaying) {
        super.seekTo(position);
        Logger2.debugWithCaller("BulletHell seekTo:" + position);
        if (!keepPlaying) {
            // The pause is posted to the view's message queue, so it runs after this call returns
            // rather than inside it.
            post(new Runnable() {
                @Override
                public void run() {
                    pause();
                }
            });
        }
    }

    @Override
    public void pause() {
        super.pause();
        Logger2.debugWithCaller("BulletHell pause");
    }

    @Override
    public void release() {
        super.release();
        Logger2.debugWithCaller("BulletHell release");
    }

    @Override
    public void resume() {
        super.resume();
        Logger2.debugWithCaller("BulletHell resume");
    }

    /**
     * A plain seek keeps playing; only seekThenPause with false adds a pause.
     */
    @Override
    public void seekTo(Long position) {
        seekThenPause(position, true);
    }

    @Override
    public void setCallback(final DrawHandler.Callback callback) {
        // Each forwarded event checks the caller's callback for null, so setCallback(null) still
        // installs the wrapper with its logging and its pause when drawing finishes.
        super.setCallback(new DrawHandler.Callback() {

            @Override
            public void drawingFinished() {
                // drawingFinished() always pauses the view before the caller's callback is told.
                pause();
                if (callback != null) {
                    callback.drawingFinished();
                }
            }

            @Override
            public void prepared() {
                Logger2.debugWithCaller("BulletHell prepared");
                if (callback != null) {
                    callback.prepared();
                }
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
                if (callback != null) {
                    callback.danmakuShown(danmaku);
                }
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {
                if (callback != null) {
                    callback.updateTimer(timer);
                }
            }
        });
    }

    @Deprecated
    public void setSpeed(float x) {
        // no meanings
    }

    public void setMargin(int margin) {
        config.setDanmakuMargin(margin);
    }

    public void setMaxLine(int maxLine) {
        // Only key 1 is limited, the same type value addDanmaku passes to the context's factory.
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(1, maxLine);
        this.config.setMaximumLines(maxLinesPair);
    }

    public void setScaleTextSize(float scaleSize) {
        config.setScaleTextSize(scaleSize);
    }

    public void setScrollSpeedFactor(float factor) {
        config.setScrollSpeedFactor(factor);
    }

    public void setSort(BulletHellSort sort) {
        this.sort = sort;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public void start() {
        super.start();
        Logger2.debugWithCaller("BulletHell start");
    }

    @Override
    public void stop() {
        super.stop();
        Logger2.debugWithCaller("BulletHell stop");
    }
}
