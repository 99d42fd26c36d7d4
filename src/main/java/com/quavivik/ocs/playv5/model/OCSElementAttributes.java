/*
 * Holds public fields only, with no logic. Numbers start at zero and references at null, so
 * readers must check text, status and questionInputIds for null.
 */
package com.quavivik.ocs.playv5.model;

import java.util.List;

/**
 * The state of one element as the page saved it when it was left: position and size in design
 * pixels (captured at pageScale), transforms, visibility and the element's own value.
 */
public class OCSElementAttributes {
    public float x;
    public float y;
    public int width;
    public int height;
    public float alpha;
    public float rotation;
    public float scaleX;
    public float scaleY;
    public float translationX;
    public float translationY;
    public float pageScale;
    public int visibility;
    public boolean isChecked;
    public CharSequence text;
    /** 智能面板当前的状态 */
    public String status;
    public boolean dragEnable;
    public boolean dropEnable;
    /** 拖放区里的元素 */
    public List<String> questionInputIds;
    public boolean questionEnable;
}
