/*
 * Keeps one TriggerTrack per target id and forwards calls to those tracks; every track shares the
 * page's PageInfo. createTrack registers a track with its initial state action, and the per-target
 * methods reach one track by id and skip unknown ids silently. The bulk methods clear actions,
 * apply pending actions and trim by time on every track, and findActionsForTrigger merges each
 * track's answer into one list.
 */
package app.ocs.playback;

import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.TriggerAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TriggerTrackManager {
    public PageInfo pageInfo;

    public TriggerTrackManager(PageInfo pageInfo) {
        tracks = new HashMap<String, TriggerTrack>();
        this.pageInfo = pageInfo;
    }

    public Map<String, TriggerTrack> tracks;

    public void addAction(String targetId, TriggerAction action) {
        TriggerTrack track = getTrack(targetId);
        if (track != null) {
            track.addAction(action);
        }
    }

    public final TriggerTrack getTrack(String targetId) {
        return tracks.get(targetId);
    }

    /**
     * 清空所有轨道记录的行为
     */
    public void clearAllTracks() {
        for (Map.Entry<String, TriggerTrack> entry : tracks.entrySet()) {
            TriggerTrack track = entry.getValue();
            if (track != null) {
                track.clearActions();
            }
        }
    }

    /**
     * Records a new state change for the target at the current play time. The track's
     * pendingAction is left unchanged.
     */
    public void setTrackState(String targetId, String state) {
        TriggerTrack track = tracks.get(targetId);
        if (track != null) {
            TriggerAction pendingAction = track.createChangeStateAction(targetId, state);
            addActionNow(targetId, pendingAction);
        }
    }

    public void applyAllPendingActions() {
        for (Map.Entry<String, TriggerTrack> entry : tracks.entrySet()) {
            TriggerTrack track = entry.getValue();
            if (track != null) {
                track.applyPendingAction();
            }
        }
    }

    /**
     * put replaces any track already stored under targetId, and that track's recorded actions go
     * with it.
     */
    public void createTrack(String targetId, String state) {
        TriggerTrack track = new TriggerTrack(pageInfo, targetId);
        track.setChangeState(targetId, state);
        tracks.put(targetId, track);
    }

    /**
     * Concatenates every track's non-empty result. HashMap iteration order is unspecified, so the
     * order of actions across tracks is also unspecified. Returns null, not an empty list, when no
     * track contributes.
     */
    public List<TriggerAction> findActionsForTrigger(Trigger trigger, int position) {
        List<TriggerAction> result = null;
        List<TriggerAction> actions;

        for (Map.Entry<String, TriggerTrack> entry : tracks.entrySet()) {
            TriggerTrack track = entry.getValue();
            if (track != null) {
                actions = track.findActionsForTrigger(trigger, position);
                if (actions != null && actions.size() > 0) {
                    if (result == null) {
                        result = new ArrayList<TriggerAction>();
                    }
                    result.addAll(actions);
                }
            }
        }

        return result;
    }

    /**
     * 移除所有轨道中指定时间之后的操作
     * @param currentPlayTime
     */
    public void removeActionsAfter(int currentPlayTime) {
        for (Map.Entry<String, TriggerTrack> entry : tracks.entrySet()) {
            TriggerTrack track = entry.getValue();
            if (track != null) {
                track.removeActionsAfter(currentPlayTime);
            }
        }
    }

    public void addActionNow(String targetId, TriggerAction successAction) {
        TriggerTrack track = getTrack(targetId);
        if (track != null) {
            track.addActionNow(successAction);
        }
    }
}
