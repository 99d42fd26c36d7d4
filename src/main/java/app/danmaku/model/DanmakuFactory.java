package app.danmaku.model;

/**
 * Factory that swaps in the app's own danmaku classes for the types listed below.
 */
public class DanmakuFactory extends m.a.a.b.b.r.d_2 {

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
    public m.a.a.b.b.d_2 b(int type, float width, float height, float sizeFactor, float textScale) {
        // The parent result is kept only for types not matched below; matched types discard it.
        m.a.a.b.b.d_2 baseDanmaku = super.b(type, width, height, sizeFactor, textScale);
        switch (type) {
            case 1:
                // Scrolling types take timer f, fixed types take timer g; the parent fields decide
                // their durations.
                baseDanmaku = new ScrollDanmaku(f);
                break;
            case 4:
                baseDanmaku = new BottomFixedDanmaku(g);
                break;
            case 5:
                baseDanmaku = new TopFixedDanmaku(g);
                break;
            case 6:
                baseDanmaku = new ReverseScrollDanmaku(f);
                break;
            case 7:
                // Advanced danmaku get no timer here; the parser assigns q from the record's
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
