/*
 * Keeps a list of EleEvaluateView with no duplicates. interceptOther resets every view except the
 * one given, and the two queries scan for any view with recording or resultShowing set. release
 * resets every view and empties the list.
 */
package com.quavivik.ocs.playv5.model;

import java.util.ArrayList;
import java.util.List;

import ocs.player.element.BaseStudyView;
import ocs.player.element.EleEvaluateView;

/**
 * The speech evaluation elements of one page (or panel state): only one of them records or shows
 * its result at a time.
 */
public class OCSRecordViewModel {
    private final List<EleEvaluateView> recordViews = new ArrayList<>();

    public void addRecordView(EleEvaluateView view) {
        // A duplicate add keeps one entry, so interceptOther resets each view once.
        if (!recordViews.contains(view)) {
            recordViews.add(view);
        }
    }

    /**
     * Stops every other element of the page; null stops them all.
     */
    public void interceptOther(BaseStudyView intercept) {
        for (EleEvaluateView view : recordViews) {
            // This is a reference comparison, so an argument not in the list resets every view.
            if (view != intercept) {
                view.reset();
            }
        }
    }

    public boolean isRecording() {
        for (EleEvaluateView view : recordViews) {
            if (view.recording) {
                return true;
            }
        }
        return false;
    }

    public boolean isShowingResult() {
        for (EleEvaluateView view : recordViews) {
            if (view.resultShowing) {
                return true;
            }
        }
        return false;
    }

    public void release() {
        interceptOther(null);
        recordViews.clear();
    }
}
