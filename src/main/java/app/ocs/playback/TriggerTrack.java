/*
 * Records the CHANGE_STATE trigger actions of one target in a map keyed by play time and answers
 * which recorded action applies at a given moment. Every addActionAt call re-sorts the map.
 * Because the map is a LinkedHashMap, the re-inserted entries iterate in ascending time, and the
 * backward walks in findActionBefore and findActionsForTrigger depend on that order. pendingAction
 * holds the target's initial state change; setChangeState prepares it and applyPendingAction
 * writes it at the page start. Keys use the player position's scale, and page start times are
 * multiplied by 1000 to match.
 */
package app.ocs.playback;

import com.quavivik.ocs.player.djinni.Case;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.TimeCondition;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.TriggerAction;
import com.quavivik.ocs.player.djinni.TriggerActionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import app.ocs.page.PlayerController;

/**
 * Trigger轨道
 * 维护Trigger轨道当前状态
 */
public class TriggerTrack {
    /**
     * 轨道形象的唯一标示<br/>
     */
    public String targetId;

    public PageInfo pageInfo;

    public TriggerTrack(PageInfo pageInfo, String targetId) {
        this.pageInfo = pageInfo;
        this.targetId = targetId;
        actionsByTime = new LinkedHashMap<Integer, List<TriggerAction>>();
    }

    /**
     * pendingAction is not cleared by applyPendingAction. A repeated apply finds the same instance
     * already listed at the page start and adds nothing.
     */
    public TriggerAction pendingAction;

    public void setChangeState(String id, String state) {
        pendingAction = createChangeStateAction(id, state);
    }

    /**
     * 按时间点记录trigger行为的列表
     */
    public Map<Integer, List<TriggerAction>> actionsByTime;

    public void addAction(TriggerAction action) {
        addActionAt(action, currentPlayTime());
    }

    /**
     * Builds a CHANGE_STATE action that carries the given id and state. Every other text field is
     * empty, the numbers are zero, the flag is false and the list is empty.
     */
    public TriggerAction createChangeStateAction(String id, String state) {
        return new TriggerAction(TriggerActionType.CHANGE_STATE, id, "", "", "", "", "", "", false, 0, 0, "", "", "",
                state, 0.0, new ArrayList<>());
    }

    /**
     * 返回早于time的最近时间点上的最后一个行为
     */
    public List<TriggerAction> findActionBefore(int time) {
        // Example: with keys 1000, 2000 and 3000, time 2500 returns a one-element list holding the
        // last action at 2000. Time 1000 returns null because the key must be strictly earlier.
        // Entries with empty lists are passed over.
        if (actionsByTime == null || actionsByTime.size() == 0) {
            return null;
        }

        List<TriggerAction> actions = null;
        // The entry set is copied to a list only to get a ListIterator that can start at the end
        // and step backward.
        List<Map.Entry<Integer, List<TriggerAction>>> outList = new ArrayList(actionsByTime.entrySet());
        ListIterator<Map.Entry<Integer, List<TriggerAction>>> iterator =
                outList.listIterator(actionsByTime.size());
        while (iterator.hasPrevious()) {
            Map.Entry<Integer, List<TriggerAction>> previous = iterator.previous();
            if (time > previous.getKey()) {
                int listIndex = previous.getValue().size() - 1;
                if (listIndex >= 0) {
                    actions = new ArrayList<TriggerAction>();
                    actions.add(previous.getValue().get(listIndex));
                    break;
                }
            }
        }

        return actions;
    }

    /**
     * Returns the position less 500, clamped to the page start. Example: page start 2.0 and
     * position 3200 give 2700. Position 2300 gives 1800, which is below 2000, so 2000 is returned.
     */
    public final int currentPlayTime() {
        int position = PlayerController.getInstance().getPosition() - 500;
        if (position < pageInfo.getStartTime() * 1000) {
            position = (int) (pageInfo.getStartTime() * 1000);
        }
        return position;
    }

    /**
     * Gathers the CHANGE_STATE actions aimed at this track's targetId across every case, in case
     * and list order. A null trigger, a null case list or no match gives an empty list, never
     * null.
     */
    public final List<TriggerAction> collectTargetActions(Trigger trigger) {
        List<TriggerAction> targetActions = new ArrayList<TriggerAction>();
        if (trigger != null && trigger.getCaseListInfo() != null) {
            for (int caseIndex = 0, count = trigger.getCaseListInfo().size();
                 caseIndex < count;
                 caseIndex++) {
                Case curCase = trigger.getCaseListInfo().get(caseIndex);
                if (curCase == null || curCase.getActionList() == null) {
                    continue;
                }

                for (int acIndex = 0;
                     acIndex < curCase.getActionList().size();
                     acIndex++) {
                    TriggerAction triggerAction = curCase.getActionList().get(acIndex);
                    String target = triggerAction.getTargetId();
                    if (target != null && target.equals(targetId) &&
                            triggerAction.getActionType() == TriggerActionType.CHANGE_STATE) {
                        targetActions.add(triggerAction);
                    }
                }
            }
        }

        return targetActions;
    }

    public void clearActions() {
        if (actionsByTime == null || actionsByTime.size() == 0) {
            return;
        }

        actionsByTime.clear();
    }

    public void applyPendingAction() {
        addActionAt(pendingAction, (int) (pageInfo.getStartTime() * 1000));
    }

    /**
     * Sorting works on a copy, which is then written back so the map follows time order.
     */
    public final void sortActionsByTime() {
        List<Map.Entry<Integer, List<TriggerAction>>> outList = new ArrayList(actionsByTime.entrySet());
        Collections.sort(outList, new Comparator<Map.Entry<Integer, List<TriggerAction>>>() {
            @Override
            public int compare(Map.Entry<Integer, List<TriggerAction>> lhs, Map.Entry<Integer,
                    List<TriggerAction>> rhs) {
                return lhs.getKey() - rhs.getKey();
            }
        });
        // Clearing and putting the entries again is what reorders a LinkedHashMap, since put on an
        // existing key keeps its old position.
        actionsByTime.clear();
        for (Map.Entry<Integer, List<TriggerAction>> entry : outList) {
            actionsByTime.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * With no trigger, this returns the latest action before time. With no records, it returns the
     * trigger's own actions for this target. Otherwise it returns the last action of a recorded
     * entry later than the trigger moment, or falls back to the trigger's actions.
     */
    public List<TriggerAction> findActionsForTrigger(Trigger trigger, int time) {
        if (trigger == null) {
            return findActionBefore(time);
        }

        if (actionsByTime == null || actionsByTime.size() == 0) {
            return collectTargetActions(trigger);
        }

        List<TriggerAction> actions = null;
        List<Map.Entry<Integer, List<TriggerAction>>> outList = new ArrayList(actionsByTime.entrySet());
        ListIterator<Map.Entry<Integer, List<TriggerAction>>>
                iterator = outList.listIterator(actionsByTime.size());
        while (iterator.hasPrevious()) {
            Map.Entry<Integer, List<TriggerAction>> previous = iterator.previous();
            if (trigger == null) {
                break;
            } else {
                //根据trigger的时间条件取该时间之后记录的最后一个行为
                TimeCondition timeCondition = trigger.getTimeConditionInfo();
                // Trigger moment on the map's time scale. Example: page start 2.0 and condition
                // time 1.5 give 3500. A latest entry at 4000 yields its last action, while a
                // latest entry at 3000 leaves actions null.
                double trigerTime = (pageInfo.getStartTime() + timeCondition.getTime()) * 1000;
                int completeActionSize = previous.getValue().size();
                // Entries ascend and the walk starts at the latest, so only the first entry
                // checked can pass. If it fails, every earlier key is smaller and fails too.
                if (trigerTime < previous.getKey()) {
                    actions = new ArrayList<TriggerAction>();
                    actions.add(previous.getValue().get(completeActionSize - 1));
                    break;
                }
            }
        }

        if (actions == null) {
            actions = collectTargetActions(trigger);
        }

        return actions;
    }

    /**
     * 移除时间点晚于time的行为
     */
    public void removeActionsAfter(int time) {
        if (actionsByTime == null || actionsByTime.size() == 0) {
            return;
        }

        // The iterator's remove drops entries during the walk without a
        // ConcurrentModificationException. An entry exactly at time is kept.
        Iterator<Map.Entry<Integer, List<TriggerAction>>> iterator = actionsByTime.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, List<TriggerAction>> actionEntry = iterator.next();
            if ((long) time < actionEntry.getKey()) {
                iterator.remove();
            }
        }
    }

    public void addActionNow(TriggerAction action) {
        addActionAt(action, currentPlayTime());
    }

    /**
     * Appends the action to the list already at this time unless contains finds it there;
     * otherwise starts a new list. The re-sort then moves a new key into time order.
     */
    public void addActionAt(TriggerAction action, int time) {
        if (actionsByTime != null) {
            List<TriggerAction> timeActions = actionsByTime.get(time);
            if (timeActions != null) {
                if (!timeActions.contains(action)) {
                    timeActions.add(action);
                }
            } else {
                List<TriggerAction> newTimeActionList = new ArrayList<TriggerAction>();
                newTimeActionList.add(action);
                actionsByTime.put(time, newTimeActionList);
            }
        }
        sortActionsByTime();
    }
}
