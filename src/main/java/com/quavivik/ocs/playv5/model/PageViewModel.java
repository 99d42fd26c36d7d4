/*
 * Collects the page's PlayerElementView objects once each. getPlayingAudioVideoView returns the
 * first one in adding order whose isPlaying is true, and isPlaying follows from it.
 */
package com.quavivik.ocs.playv5.model;

import java.util.ArrayList;
import java.util.List;

import ocs.player.element.EleAudioView;
import ocs.player.element.PlayerElementView;

/**
 * The audio and video elements of one page, so that the page can tell whether one plays and stop
 * them.
 */
public class PageViewModel {
    private final List<PlayerElementView> audioVideoViews = new ArrayList<>();

    public void addAudioVideoView(PlayerElementView view) {
        // A duplicate add is ignored, so release stops each view once.
        if (!audioVideoViews.contains(view)) {
            audioVideoViews.add(view);
        }
    }

    public PlayerElementView getPlayingAudioVideoView() {
        for (PlayerElementView view : audioVideoViews) {
            if (view.isPlaying()) {
                return view;
            }
        }
        return null;
    }

    public boolean isPlaying() {
        return getPlayingAudioVideoView() != null;
    }

    /**
     * 同时只播放一个小音频: stops the other minimized audio elements that play.
     */
    public void stopOtherMinAudio(PlayerElementView playing) {
        for (PlayerElementView view : audioVideoViews) {
            // Only EleAudioView with expanded false are stopped; the view passed in, expanded
            // audio and non-audio views keep playing.
            if (view != playing && view instanceof EleAudioView && !((EleAudioView) view).expanded && view.isPlaying()) {
                view.stopPlayback();
            }
        }
    }

    public void release() {
        for (PlayerElementView view : audioVideoViews) {
            // Every view is stopped, playing or not, before the list is emptied.
            view.stopPlayback();
        }
        audioVideoViews.clear();
    }
}
