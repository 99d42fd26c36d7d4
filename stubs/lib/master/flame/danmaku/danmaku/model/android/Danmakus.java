/*
 * Stand-in for DanmakuFlameMaster's Danmakus (the library is not served): the danmaku list, kept in
 * time order; readers and writers lock on its synchronizer.
 */
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class Danmakus {

    private final List<BaseDanmaku> items = new ArrayList<>();

    public Object obtainSynchronizer() {
        return items;
    }

    /** Inserts after every item with the same or an earlier time. */
    public boolean addItem(BaseDanmaku item) {
        int i = items.size();
        while (i > 0 && items.get(i - 1).getActualTime() > item.getActualTime()) {
            i--;
        }
        items.add(i, item);
        return true;
    }

    public List<BaseDanmaku> items() {
        return items;
    }
}
