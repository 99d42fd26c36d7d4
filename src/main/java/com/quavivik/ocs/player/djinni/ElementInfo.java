/*
 * Bundles one layer element as an immutable record: common identity and layout, plus one field per
 * element kind, all final and set once in the constructor. Readers branch on mElementType and then
 * read the matching per-kind field through its getter. Nothing here checks that the two agree or
 * that the other kinds are empty. toString prints everything.
 */
package com.quavivik.ocs.player.djinni;

/**
 * Element of a layer: its type names which of the element infos is set.
 */
public class ElementInfo {
    /**
     * mElementId identifies the element and mGroupId ties it to a group. Both are plain strings
     * with no checks, so any value, null included, passes through unchanged.
     */
    public final String mElementId;
    public final String mElementType;
    public final String mGroupId;
    /**
     * The element's position, size, rotation, alpha, effects and triggers are all held in this
     * LayoutAttributes.
     */
    public final LayoutAttributes mStyle;
    /**
     * Each per-kind info has its own type, so mixing two of them up in the constructor fails to
     * compile; this is not true of the three leading strings.
     */
    public final TxtElementInfo mTxt;
    public final ImageElementInfo mImage;
    public final VideoElementInfo mVideo;
    public final AudioElementInfo mAudio;
    public final WidgetElementInfo mWidget;
    public final WordpadElementInfo mWordpad;
    public final GroupElementInfo mGroup;
    public final InputTextElementInfo mInputText;
    public final CheckBoxElementInfo mCheckBox;
    public final RadioButtonElementInfo mRadioButton;
    public final OralControlElementInfo mOralControl;
    public final CameraElementInfo mCamera;
    public final DynamicPanelElementInfo mDynamicPanel;

    /**
     * Stores each argument as given, with no copy and no null check. Parameters are positional, so
     * elementId, elementType and groupId, all Strings, can be swapped by a caller without a
     * compile error.
     */
    public ElementInfo(
            String elementId,
            String elementType,
            String groupId,
            LayoutAttributes style,
            TxtElementInfo txt,
            ImageElementInfo image,
            VideoElementInfo video,
            AudioElementInfo audio,
            WidgetElementInfo widget,
            WordpadElementInfo wordpad,
            GroupElementInfo group,
            InputTextElementInfo inputText,
            CheckBoxElementInfo checkBox,
            RadioButtonElementInfo radioButton,
            OralControlElementInfo oralControl,
            CameraElementInfo camera,
            DynamicPanelElementInfo dynamicPanel) {
        this.mElementId = elementId;
        this.mElementType = elementType;
        this.mGroupId = groupId;
        this.mStyle = style;
        this.mTxt = txt;
        this.mImage = image;
        this.mVideo = video;
        this.mAudio = audio;
        this.mWidget = widget;
        this.mWordpad = wordpad;
        this.mGroup = group;
        this.mInputText = inputText;
        this.mCheckBox = checkBox;
        this.mRadioButton = radioButton;
        this.mOralControl = oralControl;
        this.mCamera = camera;
        this.mDynamicPanel = dynamicPanel;
    }

    /**
     * Getters return the stored references themselves, so any mutable object behind them is shared
     * with every other reader.
     */
    public AudioElementInfo getAudio() {
        return mAudio;
    }

    public CameraElementInfo getCamera() {
        return mCamera;
    }

    public CheckBoxElementInfo getCheckBox() {
        return mCheckBox;
    }

    public DynamicPanelElementInfo getDynamicPanel() {
        return mDynamicPanel;
    }

    public String getElementId() {
        return mElementId;
    }

    public String getElementType() {
        return mElementType;
    }

    public GroupElementInfo getGroup() {
        return mGroup;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public ImageElementInfo getImage() {
        return mImage;
    }

    public InputTextElementInfo getInputText() {
        return mInputText;
    }

    public OralControlElementInfo getOralControl() {
        return mOralControl;
    }

    public RadioButtonElementInfo getRadioButton() {
        return mRadioButton;
    }

    public LayoutAttributes getStyle() {
        return mStyle;
    }

    public TxtElementInfo getTxt() {
        return mTxt;
    }

    public VideoElementInfo getVideo() {
        return mVideo;
    }

    public WidgetElementInfo getWidget() {
        return mWidget;
    }

    public WordpadElementInfo getWordpad() {
        return mWordpad;
    }

    @Override
    public String toString() {
        // String concatenation prints null fields as null and nests each info's own toString, so
        // the output grows long for rich elements.
        return "ElementInfo{" +
                "mElementId=" + mElementId +
                ",mElementType=" + mElementType +
                ",mGroupId=" + mGroupId +
                ",mStyle=" + mStyle +
                ",mTxt=" + mTxt +
                ",mImage=" + mImage +
                ",mVideo=" + mVideo +
                ",mAudio=" + mAudio +
                ",mWidget=" + mWidget +
                ",mWordpad=" + mWordpad +
                ",mGroup=" + mGroup +
                ",mInputText=" + mInputText +
                ",mCheckBox=" + mCheckBox +
                ",mRadioButton=" + mRadioButton +
                ",mOralControl=" + mOralControl +
                ",mCamera=" + mCamera +
                ",mDynamicPanel=" + mDynamicPanel +
        "}";
    }
}
