/*
 * Keeps question views in a public list so their playback can be stopped together: notifyListeners
 * calls stop on every view, and notifyOthers stops every view except the one passed in, matched by
 * reference identity rather than equals.
 */
package player.listener;

import java.util.ArrayList;
import java.util.List;

import ocs.element.view.BaseQuestionView;

/**
 * 保存问题视图的列表，方便在需要的时候统一停止
 *
 */
public class ListenerList {

    public List<BaseQuestionView> listeners;

    public ListenerList() {
        listeners = new ArrayList<>();
    }

    public List<BaseQuestionView> getListeners() {
        return listeners;
    }

    public void notifyListeners() {
        for (BaseQuestionView view : listeners) {
            view.stop();
        }
    }

    // 停止除指定View之外的其他View
    public void notifyOthers(BaseQuestionView v) {
        for (BaseQuestionView view : listeners) {
            if (view == v) {
                continue;
            }
            view.stop();
        }
    }
}
