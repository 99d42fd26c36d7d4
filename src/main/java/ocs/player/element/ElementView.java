/*
 * Contract for page view elements: a string id, visibility get, set and notify calls, and layout
 * attributes.
 */
package ocs.player.element;

import com.quavivik.ocs.playv5.model.EleLayoutAttributes;

/**
 * ocs/page视图元素基类
 */
public interface ElementView
{
    void setViewId(String viewId);

    String getViewId();

    void setVisible(boolean visible);

    boolean isVisible();

    void notifyVisibility(boolean visible);

    EleLayoutAttributes getLayoutAttributes();
}
