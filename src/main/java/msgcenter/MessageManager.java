/*
 * Keeps one shared MessageManager that writes new messages into the local SQLite store through
 * MessageDao. After each successful insert it announces the new message with an ordered broadcast.
 */
package msgcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.quavivik.msgbox.domain.Message;

import msgcenter.db.MessageDao;

public class MessageManager {
    public MessageDao store;
    public static MessageManager instance;
    public Context context;

    public MessageManager(Context context) {
        new Gson();
        // Keeping the application context instead of the caller's lets the shared instance outlive
        // any Activity passed to getInstance.
        this.context = context.getApplicationContext();
        this.store = new MessageDao(this.context);
    }

    public static MessageManager getInstanceFromActivity(Activity activity) {
        return getInstance(activity);
    }

    public static MessageManager getInstance(Context context) {
        // Only the first caller's context is used; once the instance exists, later contexts are
        // ignored.
        if (instance == null) {
            instance = new MessageManager(context);
        }

        return instance;
    }


    public boolean addMessage(Message msg) {
        boolean ret = this.store.insert(msg);
        if (ret && context != null) {
            // Sent only when the row was written; the null argument means receivers need no
            // permission.
            context.sendOrderedBroadcast(new Intent(" msgcenter_add_message "), null);
        }
        return ret;
    }

}
