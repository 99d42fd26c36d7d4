// Part of the stand-in for the native courseware parser (libparser_module_jni), which can't be
// had: reads the lesson XML that the server stand-in serves (and that offline lessons keep as
// index.xml) into the djinni records. The format is this stand-in's own plain one:
//
// <lesson id classId title version="3|4|5" media="audio|video" width height startStory
//         versionCode versionName progressBar>
//   <font name url extension/>  <variable id name value persistent type="text|number|boolean"/>
//   <story id>
//     <primary id type url m3u8 start end/>
//     <page id type="normal|question|summary|intro|extend" title start end whiteboard
//           forward backward playPause hideControls prohibitSkip background>
//       <timer stop countDown autoPlay/>  <extend key><page .../></extend>
//       <layer id base visible interaction> <summary id show learned unlearned/>
//         <question id mode score answer solution random langs><items key><item type>..</item></items></question>
//         <exercise id errorRebound overflowRebound submit reset redo submitTrigger resetTrigger redoTrigger
//                   candidates="a,b"><target accept sorted alignment padding spacing><answer ids="a,b"/></target>
//                   <trigger .../></exercise>   (a drag-and-drop exercise; its triggers as an element's)
//         <element id type x y width height alpha rotation group drag drop autoAdjust>
//           one of <text>, <image/>, <audio/>, <video/>, <widget/>, <input/>, <checkbox/>, <radio/>, <group/>,
//           <oral reference coef score showReference pronunciation referenceAudio showResult/>,
//           <wordpad color width background fill border borderWidth/>, <camera image/>,
//           <panel default border borderWidth fill draggable closeable><state name page/></panel>
//           (a dynamic panel: each state shows the extend page of that key)
//           <effect .../> <trigger id condition hideAfterClicked> <time type time duration/>
//             <action type target story page url res effect property playType source
//                     sourceProperty value state delay ids/> <case else><condition op>
//                     <expr op><operand type id value property/></expr></condition><action/></case>
//           </trigger>
//         </element>
//       </layer>
//     </page>
//   </story>
// </lesson>
package shadows.player;

import com.quavivik.ocs.player.djinni.*;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

final class LessonXml {
    private LessonXml() {
    }

    /** Parses a lesson; malformed text throws, as the native parser does. */
    static LessonInfo parse(String source, String lessonPath) {
        Element root;
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // reports by throwing, without printing
            builder.setErrorHandler(new DefaultHandler());
            Document doc = builder.parse(new InputSource(new StringReader(source)));
            root = doc.getDocumentElement();
        } catch (Exception e) {
            throw new RuntimeException("courseware parse error: " + e.getMessage(), e);
        }
        if (!"lesson".equals(root.getTagName())) {
            throw new RuntimeException("courseware parse error: no lesson");
        }
        ArrayList<FontInfo> fonts = new ArrayList<>();
        for (Element e : children(root, "font")) {
            fonts.add(new FontInfo(str(e, "name"), str(e, "url"), str(e, "extension")));
        }
        ArrayList<GlobalVariable> variables = new ArrayList<>();
        for (Element e : children(root, "variable")) {
            variables.add(new GlobalVariable(str(e, "id"), str(e, "name"), str(e, "value"),
                    bool(e, "persistent", false), enumOf(VariableType.class, str(e, "type"), VariableType.TEXT)));
        }
        HashMap<String, StoryInfo> stories = new HashMap<>();
        ArrayList<PageInfo> allPages = new ArrayList<>();
        String firstStory = null;
        for (Element s : children(root, "story")) {
            ArrayList<PrimaryRes> primaries = new ArrayList<>();
            for (Element p : children(s, "primary")) {
                primaries.add(new PrimaryRes(str(p, "id"), str(p, "type"), str(p, "extension"), str(p, "url"),
                        str(p, "m3u8"), num(p, "start"), num(p, "end"), new ArrayList<>()));
            }
            ArrayList<PageInfo> pages = new ArrayList<>();
            for (Element p : children(s, "page")) {
                pages.add(page(p, pages.size() + 1));
            }
            allPages.addAll(pages);
            stories.put(str(s, "id"), new StoryInfo(str(s, "id"), primaries, pages));
            if (firstStory == null) {
                firstStory = str(s, "id");
            }
        }
        String startStory = root.hasAttribute("startStory") ? str(root, "startStory") : firstStory;
        XmlVersion version = "3".equals(str(root, "version")) ? XmlVersion.THIRD
                : "4".equals(str(root, "version")) ? XmlVersion.FOURTH : XmlVersion.FIFTH;
        MediaType media = "video".equals(str(root, "media")) ? MediaType.VIDEO : MediaType.AUDIO;
        LayoutAttributes style = new LayoutAttributes(str(root, "id"), 0, 0, (float) num(root, "width"),
                (float) num(root, "height"), 0, 1, false, new ArrayList<>(), new ArrayList<>(), null, false, false);
        return new LessonInfo(str(root, "classId"), str(root, "id"), str(root, "title"), lessonPath,
                num(root, "duration"), media, allPages.size(), str(root, "mediaUrl"), version, style,
                new PlayerOptions(bool(root, "progressBar", true)), new ArrayList<>(), new ArrayList<>(),
                stories, startStory, fonts, variables, num(root, "versionCode"), num(root, "versionName"), allPages);
    }

    /** A page; its number counts from 1, as the player reads it. */
    private static PageInfo page(Element p, int number) {
        ArrayList<SlideLayerInfo> layers = new ArrayList<>();
        for (Element l : children(p, "layer")) {
            layers.add(layer(l, layers.size()));
        }
        HashMap<String, ArrayList<PageInfo>> extendPages = new HashMap<>();
        for (Element x : children(p, "extend")) {
            ArrayList<PageInfo> list = new ArrayList<>();
            for (Element xp : children(x, "page")) {
                list.add(page(xp, list.size() + 1));
            }
            extendPages.put(str(x, "key"), list);
        }
        ArrayList<TimerElementInfo> timers = new ArrayList<>();
        for (Element t : children(p, "timer")) {
            timers.add(new TimerElementInfo(num(t, "stop"), num(t, "countDown"), bool(t, "autoPlay", false)));
        }
        String background = str(p, "background");
        return new PageInfo(str(p, "id"), enumOf(PageType.class, str(p, "type"), PageType.NORMAL), number,
                str(p, "title"), background.isEmpty() ? null : new BackgroundInfo(background.startsWith("#") ? ""
                : background, background.startsWith("#") ? background : ""), num(p, "start"), num(p, "end"),
                str(p, "whiteboard"), new ScreenInfo(str(p, "screen")), bool(p, "seekSlider", true),
                bool(p, "pip", false), bool(p, "forward", true), bool(p, "backward", true),
                bool(p, "playPause", true), bool(p, "recordLeaving", false), bool(p, "hideControls", false),
                bool(p, "prohibitSkip", false), layers, extendPages, timers, style(p, triggers(p)));
    }

    private static SlideLayerInfo layer(Element l, int index) {
        ArrayList<ElementInfo> elements = new ArrayList<>();
        for (Element e : children(l, "element")) {
            elements.add(element(e));
        }
        SummaryControlElementInfo summary = null;
        for (Element s : children(l, "summary")) {
            summary = new SummaryControlElementInfo(str(s, "id"), bool(s, "show", true), str(s, "learned"),
                    str(s, "unlearned"), style(s, new ArrayList<>()));
        }
        OcsQuestionInfo question = null;
        for (Element q : children(l, "question")) {
            HashMap<String, ArrayList<QuestionItemElementInfo>> items = new HashMap<>();
            for (Element group : children(q, "items")) {
                ArrayList<QuestionItemElementInfo> list = new ArrayList<>();
                for (Element item : children(group, "item")) {
                    list.add(new QuestionItemElementInfo(str(item, "type"), item.getTextContent().trim()));
                }
                items.put(str(group, "key"), list);
            }
            question = new OcsQuestionInfo(new QuestionElementInfo(str(q, "id"), (short) num(q, "mode"),
                    str(q, "langs"), (float) num(q, "score"), bool(q, "random", false), str(q, "answer"),
                    str(q, "solution"), items), null);
        }
        for (Element x : children(l, "exercise")) {
            ArrayList<DragdropExerciseQuestionInfo> targets = new ArrayList<>();
            for (Element t : children(x, "target")) {
                ArrayList<ArrayList<String>> answers = new ArrayList<>();
                for (Element a : children(t, "answer")) {
                    answers.add(ids(str(a, "ids")));
                }
                targets.add(new DragdropExerciseQuestionInfo(bool(t, "sorted", false), str(t, "submitTrigger"),
                        enumOf(DragdropInputAlignment.class, str(t, "alignment"), DragdropInputAlignment.CENTER_LAYOUT),
                        str(t, "padding"), str(t, "spacing"), str(t, "accept"), answers, triggers(t)));
            }
            question = new OcsQuestionInfo(null, new ExerciseObjectInfo(ExerciseType.DRAGDROP,
                    new DragdropExerciseInfo(str(x, "id"), bool(x, "errorRebound", false), bool(x, "overflowRebound", false),
                            bool(x, "allowSkip", true), bool(x, "redoDisable", false), str(x, "submit"), str(x, "reset"),
                            str(x, "redo"), str(x, "submitTrigger"), str(x, "resetTrigger"), str(x, "redoTrigger"),
                            targets, triggers(x), ids(str(x, "candidates")))));
        }
        return new SlideLayerInfo(str(l, "id"), index, bool(l, "base", index == 0), bool(l, "visible", true),
                bool(l, "interaction", true), elements, summary, question, style(l, triggers(l)));
    }

    private static ElementInfo element(Element e) {
        String type = str(e, "type");
        Element c = first(e, type);
        TxtElementInfo txt = null;
        ImageElementInfo image = null;
        VideoElementInfo video = null;
        AudioElementInfo audio = null;
        WidgetElementInfo widget = null;
        GroupElementInfo group = null;
        InputTextElementInfo input = null;
        CheckBoxElementInfo checkBox = null;
        RadioButtonElementInfo radio = null;
        WordpadElementInfo wordpad = null;
        OralControlElementInfo oral = null;
        CameraElementInfo camera = null;
        DynamicPanelElementInfo panel = null;
        switch (type) {
            case "text":
            case "txt":
                c = first(e, "text");
                txt = new TxtElementInfo(c == null ? "" : c.getTextContent(), str(c, "extendPage"), str(c, "fill"),
                        str(c, "border"), (float) num(c, "borderWidth"),
                        enumOf(ElementShapeLineType.class, str(c, "borderStyle"), ElementShapeLineType.SOLID),
                        (float) num(c, "radius"), bool(c, "scroll", false), new ArrayList<>());
                break;
            case "image":
            case "pic":
            case "wordart":
                c = first(e, "image");
                image = new ImageElementInfo(str(c, "url"), str(c, "link"), str(c, "extendPage"),
                        bool(c, "enlargeable", false));
                break;
            case "video":
            case "videoSurface":
                c = first(e, "video");
                video = new VideoElementInfo(str(c, "url"), str(c, "snapshot"), bool(c, "autoPlay", false),
                        num(c, "autoPlayTime"), bool(c, "autoFlip", false), bool(c, "controls", true));
                break;
            case "audio":
                audio = new AudioElementInfo("expand".equals(str(c, "mode")) ? AudioType.EXPAND : AudioType.MIN,
                        str(c, "url"), bool(c, "autoFlip", false));
                break;
            case "widget":
                widget = new WidgetElementInfo(str(c, "key"), bool(c, "pauseOnDisplay", false),
                        bool(c, "hidePip", false));
                break;
            case "group":
                group = new GroupElementInfo(bool(c, "hidden", false));
                break;
            case "inputText":
                c = first(e, "input");
                input = new InputTextElementInfo(str(c, "text"), str(c, "hint"), (int) num(c, "maxLength", -1),
                        num(c, "fontSize", 24), "number".equals(str(c, "content")) ? InputContentType.NUMBER
                        : InputContentType.TEXT);
                break;
            case "checkBox":
                c = first(e, "checkbox");
                checkBox = new CheckBoxElementInfo(bool(c, "checked", false));
                break;
            case "radioButton":
                c = first(e, "radio");
                radio = new RadioButtonElementInfo(str(c, "group"), bool(c, "checked", false));
                break;
            case "oralControl":
                c = first(e, "oral");
                oral = new OralControlElementInfo(num(c, "coef", 1), str(c, "reference"), bool(c, "showReference", true),
                        str(c, "referenceAudio"), bool(c, "pronunciation", true), bool(c, "showResult", true),
                        bool(c, "score", true));
                break;
            case "wordpad":
                wordpad = new WordpadElementInfo(str(c, "background"), str(c, "fill"), str(c, "border"),
                        (float) num(c, "borderWidth"), ElementShapeLineType.SOLID,
                        c == null || str(c, "color").isEmpty() ? "#000000" : str(c, "color"), (float) num(c, "width", 4));
                break;
            case "camera":
                camera = new CameraElementInfo(str(c, "image"));
                break;
            case "dynamicPanel":
                c = first(e, "panel");
                HashMap<String, String> states = new HashMap<>();
                for (Element st : children(c, "state")) {
                    states.put(str(st, "name"), str(st, "page"));
                }
                panel = new DynamicPanelElementInfo(str(c, "border"), (float) num(c, "borderWidth"),
                        ElementShapeLineType.SOLID, bool(c, "draggable", false), bool(c, "closeable", false),
                        str(c, "default"), states, new BackgroundInfo("", str(c, "fill")));
                break;
            default:
                break;
        }
        return new ElementInfo(str(e, "id"), type, str(e, "group"), style(e, triggers(e)), txt, image, video, audio,
                widget, wordpad, group, input, checkBox, radio, oral, camera, panel);
    }

    private static LayoutAttributes style(Element e, ArrayList<Trigger> triggers) {
        ArrayList<EffectInfo> effects = new ArrayList<>();
        if (e != null) {
            for (Element f : children(e, "effect")) {
                effects.add(effect(f));
            }
        }
        return new LayoutAttributes(str(e, "id"), (float) num(e, "x"), (float) num(e, "y"), (float) num(e, "width"),
                (float) num(e, "height"), (float) num(e, "rotation"), (float) num(e, "alpha", 1),
                bool(e, "autoAdjust", false), effects, triggers, null, bool(e, "drag", false), bool(e, "drop", false));
    }

    private static EffectInfo effect(Element f) {
        EffectTextEffectInfo text = null;
        if (f.hasAttribute("endLetter")) {
            text = new EffectTextEffectInfo("word".equals(str(f, "textMode")) ? EffectTextTypeMode.BY_WORD
                    : EffectTextTypeMode.BY_LETTER, (int) num(f, "startLetter"), (int) num(f, "endLetter"),
                    str(f, "color"), str(f, "background"));
        }
        ArrayList<PointInfo> points = new ArrayList<>();
        for (Element p : children(f, "point")) {
            points.add(new PointInfo((float) num(p, "x"), (float) num(p, "y")));
        }
        return new EffectInfo(str(f, "id"), str(f, "name"), (int) num(f, "order"), (int) num(f, "type"),
                num(f, "trigger", -1), (int) num(f, "value"),
                enumOf(EffectActionType.class, str(f, "action"), EffectActionType.NONE), num(f, "duration"),
                num(f, "hold"), f.hasAttribute("direction") ? enumOf(EffectDirectionType.class, str(f, "direction"),
                EffectDirectionType.LEFT) : null, text, str(f, "audio"), new MovePathInfo(points), num(f, "rotation"),
                bool(f, "reverse", false), (int) num(f, "repeat"), bool(f, "repeatSound", false),
                enumOf(EffectAnimationCurveType.class, str(f, "curve"), EffectAnimationCurveType.LINEAR));
    }

    private static ArrayList<Trigger> triggers(Element e) {
        ArrayList<Trigger> triggers = new ArrayList<>();
        for (Element t : children(e, "trigger")) {
            TimeCondition time = null;
            for (Element tc : children(t, "time")) {
                time = new TimeCondition(enumOf(TimeConditionType.class, str(tc, "type"), TimeConditionType.APPEAR),
                        num(tc, "time"), num(tc, "duration"));
            }
            ArrayList<Case> cases = new ArrayList<>();
            for (Element c : children(t, "case")) {
                cases.add(new Case(bool(c, "else", false), condition(first(c, "condition")), actions(c)));
            }
            CompositeExpression condition = condition(first(t, "condition"));
            ArrayList<Operand> observables = new ArrayList<>();
            if (condition != null) {
                for (Expression x : condition.getExpressionListInfo()) {
                    for (Operand o : x.getOperandListInfo()) {
                        if (o.getType() != OperandType.VALUE) {
                            observables.add(o);
                        }
                    }
                }
            }
            triggers.add(new Trigger(str(t, "id"), new TriggerCondition(enumOf(TriggerConditionType.class,
                    str(t, "condition"), TriggerConditionType.NONE), bool(t, "hideAfterClicked", false)), time,
                    actions(t), cases, condition, observables));
        }
        return triggers;
    }

    private static CompositeExpression condition(Element c) {
        if (c == null) {
            return null;
        }
        ArrayList<Expression> expressions = new ArrayList<>();
        for (Element x : children(c, "expr")) {
            ArrayList<Operand> operands = new ArrayList<>();
            for (Element o : children(x, "operand")) {
                operands.add(new Operand(str(o, "id"), str(o, "value"), str(o, "property"),
                        enumOf(OperandType.class, str(o, "type"), OperandType.VALUE), null));
            }
            expressions.add(new Expression(str(x, "op"), operands));
        }
        return new CompositeExpression(expressions, str(c, "op"));
    }

    private static ArrayList<TriggerAction> actions(Element t) {
        ArrayList<TriggerAction> actions = new ArrayList<>();
        for (Element a : children(t, "action")) {
            ArrayList<String> ids = new ArrayList<>();
            for (String id : str(a, "ids").split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
            actions.add(new TriggerAction(enumOf(TriggerActionType.class, str(a, "type"), TriggerActionType.GO_TO),
                    str(a, "target"), str(a, "story"), str(a, "page"), str(a, "url"), str(a, "res"), str(a, "effect"),
                    str(a, "property"), false, (int) num(a, "playType"), 0, str(a, "source"),
                    str(a, "sourceProperty"), str(a, "value"), str(a, "state"), num(a, "delay"), ids));
        }
        return actions;
    }

    private static ArrayList<String> ids(String list) {
        ArrayList<String> ids = new ArrayList<>();
        for (String id : list.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private static List<Element> children(Element e, String tag) {
        List<Element> list = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(tag)) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static Element first(Element e, String tag) {
        List<Element> list = children(e, tag);
        return list.isEmpty() ? null : list.get(0);
    }

    private static String str(Element e, String name) {
        return e == null ? "" : e.getAttribute(name);
    }

    private static double num(Element e, String name) {
        return num(e, name, 0);
    }

    private static double num(Element e, String name, double def) {
        String v = str(e, name);
        return v.isEmpty() ? def : Double.parseDouble(v);
    }

    private static boolean bool(Element e, String name, boolean def) {
        String v = str(e, name);
        return v.isEmpty() ? def : Boolean.parseBoolean(v);
    }

    private static <T extends Enum<T>> T enumOf(Class<T> type, String name, T def) {
        return name.isEmpty() ? def : Enum.valueOf(type, name.toUpperCase(Locale.ROOT));
    }
}
