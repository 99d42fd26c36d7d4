package app.danmaku.model;

/**
 * Factory that swaps in the app's own danmaku classes for the types listed below.
 */
public class DanmakuFactory extends master.flame.danmaku.danmaku.model.android.DanmakuFactory {

    /**
     * <pre>
     * 按类型创建弹幕：
     * 1：滚动弹幕
     * 4：底部弹幕
     * 5：顶部弹幕
     * 6：逆向滚动弹幕
     * 7：高级弹幕
     * 其他类型使用父类创建的弹幕
     * </pre>
     *
     * @param type 弹幕类型
     */
    @Override
    public master.flame.danmaku.danmaku.model.BaseDanmaku createDanmaku(int type, float width, float height, float sizeFactor, float textScale) {
        // The parent result is kept only for types not matched below; matched types discard it.
        master.flame.danmaku.danmaku.model.BaseDanmaku baseDanmaku = super.createDanmaku(type, width, height, sizeFactor, textScale);
        switch (type) {
            case 1:
                // Scrolling types take the scroll duration, fixed types the fixed one; the parent fields decide
                // their durations.
                baseDanmaku = new ScrollDanmaku(MAX_Duration_Scroll_Danmaku);
                break;
            case 4:
                baseDanmaku = new BottomFixedDanmaku(MAX_Duration_Fix_Danmaku);
                break;
            case 5:
                baseDanmaku = new TopFixedDanmaku(MAX_Duration_Fix_Danmaku);
                break;
            case 6:
                baseDanmaku = new ReverseScrollDanmaku(MAX_Duration_Scroll_Danmaku);
                break;
            case 7:
                // Advanced danmaku get no timer here; the parser assigns duration from the record's
                // duration.
                baseDanmaku = new AdvancedDanmaku();
                break;
        }
        return baseDanmaku;
    }

    public static DanmakuFactory create() {
        return new DanmakuFactory();
    }

}
