/*
 * Parses an XML danmaku file into a Danmakus list using a SAX handler. For each record element,
 * the basic attribute selects the type and fills a BulletHell plus base styling, the reserve
 * attribute gives user and nick names, and the element text becomes the danmaku text. For type 7,
 * a bracketed JSON array in that text sets motion, alpha, rotation and path data through the
 * factory. endElement() adds an item only when a record closes with text and a duration, and
 * attaches the parser's timer and the context flags at that point. setDisplayer() must run before
 * parse() so that the scale factors and the factory viewport are set, and the context must be a
 * DanmakuSettings.
 */
package app.danmaku.parser;

import android.graphics.Color;
import android.text.TextUtils;

import app.danmaku.model.AdvancedDanmaku;
import app.danmaku.model.BaseDanmaku;
import app.danmaku.model.BulletHell;
import app.danmaku.model.DanmakuFactory;
import app.danmaku.model.DanmakuSettings;

import java.io.IOException;
import java.util.Locale;

import master.flame.danmaku.danmaku.model.AlphaValue;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.Duration;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.AndroidFileSource;
import master.flame.danmaku.danmaku.util.DanmakuUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class DanmakuParser extends BaseDanmakuParser {

    static {
        // Set once when the class loads, so that XMLReaderFactory.createXMLReader() in parse()
        // builds its reader from this driver class.
        System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver");
    }

    //与弹幕 userId 比较的值，相同时弹幕显示为黄色
    public final long timeOffset;

    /**
     * Scales from the 1280x720 reference space to the display; set in setDisplayer().
     */
    public float scaleX;

    public float scaleY;

    /**
     * 构造函数
     *
     * @param timeOffset  与弹幕 userId 比较的值
     */
    public DanmakuParser(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    @Override
    public BaseDanmakuParser setDisplayer(IDisplayer disp) {
        super.setDisplayer(disp);
        // Example: a 1920x1080 display gives scaleX 1.5 and scaleY 1.5. Both are passed to
        // fillTranslationData() and fillLinePathData() for type 7 records.
        scaleX = mDispWidth / 1280.0F;
        scaleY = mDispHeight / 720.0F;

        // Assumes the context is a DanmakuSettings; any other context throws ClassCastException.
        DanmakuFactory factory = ((DanmakuSettings)mContext).factory;
        // The factory that the handler's createDanmaku() calls use is updated with the display
        // size and viewport factor here; this is why setDisplayer() has to come before parse().
        factory.updateViewportState(mDispWidth, mDispHeight, getViewportSizeFactor());
        factory.updateMaxDanmakuDuration();
        return this;
    }

    /**
     * 浮点函数
     */
    public final float parseFloat(String s){
        // Text that Float.parseFloat rejects, such as "" or "abc", yields 0 instead of throwing.
        float f = 0;
        try {
            f = Float.parseFloat(s);
        } catch (NumberFormatException e) {
        }
        return f;
    }

    /**
     * 浮点数 验证
     *
     * @param s 待转浮点数的字符串
     * @return boolean
     */
    public final boolean containsDecimalPoint(String s) {
        // Tells a relative coordinate from an absolute one in type 7 data: "0.5" counts as
        // relative and "640" as absolute. "1.0" also counts as relative and maps to the full
        // reference width.
        return null!=s && s.contains(".");
    }

    /**
     * 整数类型
     */
    public final int parseInt(String s){
        // Text Integer.parseInt rejects yields 0. This includes decimals such as "1.5" and values
        // outside the int range.
        int value = 0;
        try {
            value = Integer.parseInt(s);
        } catch (NumberFormatException e) {
        }
        return value;
    }

    /**
     * 长整形
     */
    public final long parseLong(String s){
        // Text Long.parseLong rejects, such as "" or "12a", yields 0.
        long value = 0;
        try {
            value = Long.parseLong(s);
        } catch (NumberFormatException e) {
        }
        return value;
    }

    @Override
    public Danmakus parse() {
        // Requires an AndroidFileSource. A null source returns null without any parsing.
        IDataSource<?> source = mDataSource;
        Danmakus danmakuList = null;

        //解析 xml 获取弹幕列表信息
        if (null != source) {
            try {
                AndroidFileSource datasource = (AndroidFileSource) source;
                XMLReader xmlReader = XMLReaderFactory.createXMLReader();
                DanmakuParser.XmlHandler handler = new DanmakuParser.XmlHandler();
                xmlReader.setContentHandler(handler);
                xmlReader.parse(new InputSource(datasource.data()));
                danmakuList = handler.getDanmakuList();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return danmakuList;
    }

    /**
     * Handler state: item is the danmaku being built between a record's start and the next closing
     * tag, and index numbers text chunks across the whole document. Each parse() call creates a
     * fresh handler, so lists are not shared between parses.
     */
    public class XmlHandler extends DefaultHandler{

        public Danmakus danmakuList = new Danmakus();

        //当前解析的弹幕对象
        public BaseDanmaku item = null;

        //弹幕序号
        public int index = 0;

        /**
         * @return 解析得到的弹幕列表
         */
        public Danmakus getDanmakuList() {
            return danmakuList;
        }


        /**
         * 返回解码后的字符串
         *
         * @param s 启要解码的字符串
         */
        public final String unescapeXml(String s) {
            // &amp; is replaced first, so "&amp;lt;" becomes "<", not "&lt;".
            if (s.contains("&amp;")) {
                s = s.replace("&amp;", "&");
            }
            if (s.contains("&quot;")) {
                s = s.replace("&quot;", "\"");
            }
            if (s.contains("&gt;")) {
                s = s.replace("&gt;", ">");
            }
            if (s.contains("&lt;")) {
                s = s.replace("&lt;", "<");
            }
            return s;
        }

        @Override
        public void startDocument() {

        }

        @Override
        public void endDocument() {

        }

        @Override
        public void startElement(String namespaceURI, String localName, String rawName, Attributes atts) {
            // SAX can report an empty localName when namespace processing is off, so rawName is
            // the fallback. Lowercasing lets "Record" match as well.
            String tag = (0 != localName.length()) ? localName : rawName;
            tag = tag.toLowerCase(Locale.getDefault()).trim();
            //解析弹幕
            if (tag.equals("record")) {
                //基本信息
                String[] basicStr = atts.getValue("basic").split(",");
                // 存在基本信息时
                if (basicStr.length >= 10) {
                    //初始化一个弹幕对象
                    int type = parseIntFor(DanmakuParser.this,basicStr[7]);
                    // Index 7 of the basic fields chooses the type passed to the factory; a record
                    // with fewer than 10 basic fields creates no new item here.
                    DanmakuSettings setting = (DanmakuSettings)getContext(DanmakuParser.this);
                    item = (BaseDanmaku) setting.factory.createDanmaku(type, setting);
                    //创建生成弹幕基本对象
                    parseBasic(basicStr);
                }
                // reserve is stored as given, including null, and only a non-empty value is split.
                // Example: "name,nick" gives userName "name" and nickName "nick", and a value
                // without a comma sets only userName.
                String reserve = atts.getValue("reserve");
                if (null != item){
                    item.getBulletHell().reserve = reserve;
                    if (TextUtils.isEmpty(reserve)) {
                        return;
                    }
                    //预留信息
                    String[] reserveStr = reserve.split(",");
                    //用户名称
                    if (reserveStr.length > 0) {
                        item.getBulletHell().userName = reserveStr[0];
                    }
                    if (reserveStr.length > 1) {
                        item.getBulletHell().nickName = reserveStr[1];
                    }
                }
            }

        }

        /**
         * 处理基本信息
         */
        public final void parseBasic(String[] basic) {
            // 存在弹幕对象
            if (null != item) {
                // Fields are read by fixed position, so a field that fails to parse becomes 0
                // rather than shifting the others. The text colour is chosen from the userId
                // comparison alone. Both possible colours are opaque and above -16777216 (opaque
                // black), so the shadow set below is opaque black; -1 would be chosen only for
                // black or partly transparent colours.
                BulletHell bulletHell = new BulletHell();
                //按照文件基本顺序处理
                bulletHell.appearanceAt = parseLongFor(DanmakuParser.this,basic[0]);
                bulletHell.createAt = parseLongFor(DanmakuParser.this,basic[1]);
                bulletHell.danmakuId = parseLongFor(DanmakuParser.this,basic[2]);
                bulletHell.userId = parseLongFor(DanmakuParser.this,basic[3]);
                bulletHell.barrageType = parseIntFor(DanmakuParser.this,basic[4]);
                bulletHell.relationId = parseLongFor(DanmakuParser.this,basic[5]);
                bulletHell.praise = parseIntFor(DanmakuParser.this,basic[6]);
                bulletHell.model = parseIntFor(DanmakuParser.this,basic[7]);
                bulletHell.fontSize = parseIntFor(DanmakuParser.this,basic[8]);
                // ORing in 0xFF000000 forces full alpha: a parsed 16711680 is stored as
                // 0xFFFF0000. This colour and the font size stay in BulletHell only, because the
                // danmaku's own text colour and size are set independently below.
                bulletHell.color = (int) (0xFF000000 | parseLongFor(DanmakuParser.this,basic[9]));

                //弹幕弹出时间(毫秒)
                item.setTime(bulletHell.appearanceAt);
                //文字大小固定按照18号字体
                item.textSize =  getDisplayer().getDensity() * 18;
                //uid 判断
                int color = Color.parseColor(bulletHell.userId == getTimeOffset(DanmakuParser.this) ? "#f1e83e" : "#ffffff");
                //弹幕颜色
                item.textColor =color;
                //对比色
                item.textShadowColor =color <= -16777216 ? -1 : -16777216;
                //设置信息
                item.setBulletHell(bulletHell);
            }
        }


        @Override
        public void endElement(String namespaceURI, String localName,
                               String rawName) {
            // item is cleared at the first closing tag seen after it has text, but only a record
            // closing tag (matched regardless of case) adds it to the list. An item still without
            // a duration at that point is discarded.
            if (null != item && null != item.text) {
                String tag = (0 != localName.length()) ? localName : rawName;
                // Advanced items get their duration here; scroll and fixed ones got theirs from the factory.
                if (null != item && null!= item.duration) {
                    if (tag.equalsIgnoreCase("record")) {
                        item.setTimer(getTimer(DanmakuParser.this));
                        item.flags = getDanmakuContext(DanmakuParser.this).mGlobalFlagValues;
                        // The add is done while holding the list's synchronizer object.
                        synchronized (danmakuList.obtainSynchronizer()) {
                            danmakuList.addItem(item);
                        }
                    }
                }
                item = null;
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            // SAX can deliver one text node in several calls. Each call passes only its own chunk
            // to fillText() and takes the next index number.
            if (null != item) {
                String lineString = unescapeXml(new String(ch, start, length));
                //弹幕 文本内容信息
                DanmakuUtils.fillText(item,lineString);
                item.index = index++;
                String lineStr = String.valueOf(item.text).trim();
                // Only type 7 items whose trimmed text is wrapped in brackets are read as motion
                // data; any other text stays as the display text.
                if (item.getType() == 7 && lineStr.startsWith("[") && lineStr.endsWith("]")) {
                    String[] danmuArr = null;
                    try {
                        JSONArray array = new JSONArray(lineStr);
                        danmuArr = new String[array.length()];
                        for (int i = 0; i < danmuArr.length; i++) {
                            danmuArr[i] = array.getString(i);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A failed JSON parse or fewer than five entries clears item, so endElement()
                    // adds nothing for this record.
                    if (danmuArr == null || danmuArr.length < 5) {
                        item = null;
                        return;
                    }
                    //弹幕 文本内容信息
                    String comment = danmuArr[4];
                    // An empty fifth entry drops the item. Otherwise that entry replaces the JSON
                    // as the display text.
                    if (TextUtils.isEmpty(comment)) {
                        item = null;
                        return;
                    }
                    DanmakuUtils.fillText(item, comment);
                    //设置参数
                    float beginX = parseFloatFor(DanmakuParser.this,danmuArr[0]);
                    float beginY = parseFloatFor(DanmakuParser.this,danmuArr[1]);
                    // Size may be one value or "begin-end"; both are multiplied by the alpha
                    // maximum.
                    String[] sizeStr = danmuArr[2].split("-");
                    // Example: "1-0.5" gives a begin value of AlphaValue.MAX and an end value of
                    // half of it, each truncated to an int. A single value gives equal begin and
                    // end.
                    int beginSize = (int) (AlphaValue.MAX * parseFloatFor(DanmakuParser.this,sizeStr[0]));
                    int endSize = beginSize;
                    if (sizeStr.length > 1) {
                        endSize = (int) (AlphaValue.MAX * parseFloatFor(DanmakuParser.this,sizeStr[1]));
                    }
                    // The entry is in seconds: "4.5" gives 4500 ms.
                    long duration = (long) (parseFloatFor(DanmakuParser.this,danmuArr[3]) * 1000f);
                    float rotateY = 0;
                    float rotateZ = 0;
                    // Rotation needs at least seven entries; with fewer, both angles stay 0.
                    if (danmuArr.length >= 7) {
                        rotateY = parseFloatFor(DanmakuParser.this,danmuArr[5]);
                        rotateZ = parseFloatFor(DanmakuParser.this,danmuArr[6]);
                    }
                    float alpha_endX = beginX;
                    float alpha_endY = beginY;
                    long alphaDuration = duration;
                    long linearDuration = 0;
                    // The end point and both durations need eleven or more entries. With fewer,
                    // the end stays at the start, alphaDuration equals duration and linearDuration
                    // is 0, and empty entries 9 and 10 keep those same defaults. alphaDuration
                    // goes through parseInt, so "1500.5" gives 0.
                    if (danmuArr.length >= 11) {
                        alpha_endX = parseFloatFor(DanmakuParser.this,danmuArr[7]);
                        alpha_endY = parseFloatFor(DanmakuParser.this,danmuArr[8]);
                        if (!"".equals(danmuArr[9])) {
                            alphaDuration = parseIntFor(DanmakuParser.this,danmuArr[9]);
                        }
                        if (!"".equals(danmuArr[10])) {
                            linearDuration = (long) parseFloatFor(DanmakuParser.this,danmuArr[10]);
                        }
                    }
                    // 带小数点的坐标为相对值，按 1280x720 换算
                    if (isDecimalString(DanmakuParser.this,danmuArr[0])) {
                        beginX *= 1280.0F;
                    }
                    if (isDecimalString(DanmakuParser.this,danmuArr[1])) {
                        beginY *= 720.0F;
                    }
                    if (danmuArr.length >= 8) {
                        if (isDecimalString(DanmakuParser.this,danmuArr[7])) {
                            alpha_endX *= 1280.0F;
                        }
                    }
                    if (danmuArr.length >= 9) {
                        if (isDecimalString(DanmakuParser.this,danmuArr[8])) {
                            alpha_endY *= 720.0F;
                        }
                    }

                    //弹幕时长
                    item.duration = new Duration(duration);
                    //Y轴旋转
                    item.rotationY = rotateY;
                    //Z轴旋转
                    item.rotationZ = rotateZ;
                    // The factory receives the start and end points in reference space together
                    // with scaleX and scaleY.
                    master.flame.danmaku.danmaku.model.android.DanmakuFactory factory = ((DanmakuSettings)getConfig(DanmakuParser.this)).factory;
                    factory.fillTranslationData(item, //
                            beginX, beginY, alpha_endX, alpha_endY, //
                            alphaDuration, linearDuration, scaleX, scaleY);
                    // beginSize and endSize are passed with the full duration, while alphaDuration
                    // went to fillTranslationData() instead.
                    factory.fillAlphaData(item, beginSize, endSize, duration);
                    // shadow 字段
                    if (danmuArr.length >= 12) {
                        // A twelfth entry equal to "true", in any letter case, sets the shadow
                        // colour to 0. Any other value keeps the shadow colour chosen in
                        // parseBasic().
                        if (!TextUtils.isEmpty(danmuArr[11])) {
                            if ("true".equalsIgnoreCase(danmuArr[11])) {
                                item.textShadowColor = 0;
                            }
                        }
                    }
                    // Independently, a fourteenth entry of exactly "0" turns easing on and any
                    // other value turns it off. That cast relies on type 7 items from this factory
                    // being AdvancedDanmaku.
                    int distanceLayers = danmuArr.length;
                    //是否加速
                    if (danmuArr.length >= 14) {
                        ((AdvancedDanmaku) item).accelerate = "0".equals(danmuArr[13]);
                    }
                    // The fifteenth entry is a path: its first character is dropped, the rest is
                    // split on "L" into points, and each point is split on ",". A point with fewer
                    // than two parts stays at (0, 0). Example: "M10,20L30,40" gives (10, 20) and
                    // (30, 40), which are not multiplied by 1280 or 720.
                    if (danmuArr.length >= 15) {
                        if (!"".equals(danmuArr[14])) {
                            String rotate_pos = danmuArr[14].substring(1);
                            if (!TextUtils.isEmpty(rotate_pos)) {
                                String[] lines = rotate_pos.split("L");
                                if (lines.length > 0) {
                                    //解析路径点
                                    float[][] points = new float[lines.length][2];
                                    for (int i = 0; i < lines.length; i++) {
                                        String linePosStr = lines[i];
                                        String[] xAndY = linePosStr.split(",");
                                        if (xAndY.length >= 2) {
                                            float px = parseFloatFor(DanmakuParser.this,xAndY[0]);
                                            float py = parseFloatFor(DanmakuParser.this,xAndY[1]);
                                            points[i][0] = px;
                                            points[i][1] = py;
                                        }
                                    }
                                    //复杂路径
                                    master.flame.danmaku.danmaku.model.android.DanmakuFactory.fillLinePathData(item, points, scaleX, scaleY);
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**字符串转整数*/
    public static int parseIntFor(DanmakuParser danmakuParser, String s){
        // Each static helper below forwards to the given parser's member; the inner handler calls
        // them with DanmakuParser.this.
        return danmakuParser.parseInt(s);
    }

    /**字符串转长整数*/
    public static long parseLongFor(DanmakuParser danmakuParser, String s){
        return danmakuParser.parseLong(s);
    }

    /** 弹幕屏幕配置参数 */
    public static DanmakuContext getContext(DanmakuParser danmakuParser){
        // getContext, getDanmakuContext and getConfig all return the same mContext field.
        return danmakuParser.mContext;
    }

    /**获取构造时传入的 timeOffset*/
    public static long getTimeOffset(DanmakuParser danmakuParser){
        return danmakuParser.timeOffset;
    }

    /**获取时间轴*/
    public static DanmakuTimer getTimer(DanmakuParser danmakuParser){
        return danmakuParser.mTimer;
    }

    /** 获取配置参数*/
    public static DanmakuContext getDanmakuContext(DanmakuParser danmakuParser){
        return danmakuParser.mContext;
    }

    /** 字符串转浮点数*/
    public static float parseFloatFor(DanmakuParser danmakuParser, String s){
        return danmakuParser.parseFloat(s);
    }

    /**判断字符串是否包含小数点*/
    public static boolean isDecimalString(DanmakuParser danmakuParser, String s){
        return danmakuParser.containsDecimalPoint(s);
    }

    /** 获取配置参数*/
    public static DanmakuContext getConfig(DanmakuParser danmakuParser){
        return danmakuParser.mContext;
    }


}
