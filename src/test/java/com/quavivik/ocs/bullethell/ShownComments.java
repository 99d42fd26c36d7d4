/*
 * Collects, in order, the text of each comment the view reports as shown, into a public list that
 * tests read and clear; the other callbacks do nothing.
 */
package com.quavivik.ocs.bullethell;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

/** Test fixture: the comment view's callback, recording the text of each comment it shows, in order. */
public class ShownComments implements DrawHandler.Callback {
    public final List<String> texts = new ArrayList<>();

    @Override
    public void prepared() {
    }

    @Override
    public void updateTimer(DanmakuTimer timer) {
    }

    @Override
    public void danmakuShown(BaseDanmaku danmaku) {
        // toString turns the comment's text into a String, so the list compares by value against
        // lists of Strings.
        texts.add(danmaku.text.toString());
    }

    @Override
    public void drawingFinished() {
    }
}
