/*
 * Inserts Message objects as rows of the table that MessageDbHelper creates. Each field is turned
 * into a string bind argument, and success is reported as a boolean.
 */
package msgcenter.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quavivik.msgbox.domain.Message;

public class MessageDao {

    public final MessageDbHelper helper;

    public MessageDao(Context paramContext) {
        this.helper = new MessageDbHelper(paramContext);
    }

    /**
     * Returns false for a null message or when any step throws, and true once execSQL has run.
     */
    public boolean insert(Message message) {
        if (null == message) {
            return false;
        }

        try {
            // A missing expiry time is stored as an empty string rather than NULL.
            String expiredTime = message.getExpiredTime() == null ? "" : message.getExpiredTime().toString();

            SQLiteDatabase db = this.helper.getWritableDatabase();
            String sql = "insert into  " + MessageDbHelper.TABLE_NAME + " (" +
                    "type_id, user_id, msg_id, title, description, scheme, image_url, content, create_time, expired_time, is_read, is_delete" +
                    ")" +
                    "values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            // Ids are turned into strings with + "" and flags become "1" or "0". A null create
            // time throws here, and a null title breaks the NOT NULL column; both end in the catch
            // and a false result.
            db.execSQL(
                    sql,
                    new String[]{
                            message.getTypeId() + "",
                            message.getUserId() + "",
                            message.getMsgId() + "",
                            message.getTitle(),
                            message.getDescription(),
                            message.getScheme(),
                            message.getImageUrl(),
                            message.getContent(),
                            message.getCreateTime().toString(),
                            expiredTime,
                            message.isRead() ? "1" : "0",
                            message.isDelete() ? "1" : "0"
                    });
            // Each insert opens the writable database and closes it again.
            db.close();

            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
