/*
 * Checks that MessageManager.addMessage stores a message in the MessageDbHelper table and sends a
 * broadcast, and that it refuses a message with no title. The singleton is cleared before each
 * test so each one gets a manager built on the current application context. Broadcasts are counted
 * from the Robolectric shadow of the application.
 */
package msgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.quavivik.msgbox.domain.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.sql.Timestamp;

import msgcenter.db.MessageDbHelper;

@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {

    private Context context;

    @Before
    public void freshManager() {
        context = RuntimeEnvironment.getApplication();
        // Without this reset the manager from an earlier test, holding an older context, would be
        // reused.
        MessageManager.instance = null;
    }

    /**
     * Counts the intents the application has sent whose action equals the add-message action
     * string exactly as written.
     */
    private int broadcasts() {
        int count = 0;
        for (android.content.Intent intent : Shadows.shadowOf((android.app.Application) context).getBroadcastIntents()) {
            if (" msgcenter_add_message ".equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void addedMessageIsStoredAndBroadcast() {
        Message message = new Message(42, "Lesson ready");
        message.setContent("Your course is ready to play offline");
        message.setCreateTime(new Timestamp(1700000000000L));

        assertTrue(MessageManager.getInstance(context).addMessage(message));

        SQLiteDatabase db = new MessageDbHelper(context).getReadableDatabase();
        // Reads the row back with a fresh helper, matching user_id 42 passed as the text "42".
        Cursor cursor = db.rawQuery("select title, content, user_id from " + MessageDbHelper.TABLE_NAME
                + " where user_id = ?", new String[]{"42"});
        assertTrue(cursor.moveToFirst());
        assertEquals("Lesson ready", cursor.getString(0));
        assertEquals("Your course is ready to play offline", cursor.getString(1));
        cursor.close();
        db.close();
        // Exactly one broadcast is expected for one stored message.
        assertEquals(1, broadcasts());
    }

    @Test
    public void messageWithoutTitleIsRefusedAndNotBroadcast() {
        // A null title makes addMessage return false, and nothing is broadcast.
        Message message = new Message(42, null);

        assertFalse(MessageManager.getInstance(context).addMessage(message));
        assertEquals(0, broadcasts());
    }
}
