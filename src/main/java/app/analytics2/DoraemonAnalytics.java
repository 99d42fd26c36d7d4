/*
 * A thin subclass of BaseJournal that only passes the application and the IDoraemon to its
 * constructor.
 */
package app.analytics2;

import android.app.Application;

import com.quavivik.doraemon.interf.IDoraemon;

import app.bi.journal.BaseJournal;

public class DoraemonAnalytics extends BaseJournal {

    /**
     * 构造方法
     */
    public DoraemonAnalytics(Application context, IDoraemon doraemon) {
        super(context,doraemon);
    }
}
