/*
 * Defines the SQLite database and the single message table that MessageDao writes into.
 * SQLiteOpenHelper calls onCreate the first time the database file is opened.
 */
package msgcenter.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageDbHelper extends SQLiteOpenHelper {
    public final static String DATABASE_NAME = "msg_box_db";
    public final static String TABLE_NAME = "HJ_MESSAGE_BOX";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on databases that already exist.
     */
    public final static int DATABASE_VERSION = 1;
    
    public MessageDbHelper(Context paramContext) {
    		super(paramContext, DATABASE_NAME, null, DATABASE_VERSION);
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Builds the schema: an autoincrement _id key, integer ids and 0/1 flags, text fields and
		// two datetime columns. Only title and create_time are required.
		StringBuffer sql = new StringBuffer();
		sql.append(" create table ");
		sql.append(" ");
		sql.append(MessageDbHelper.TABLE_NAME);
		sql.append(" ");
		sql.append(" (");
		sql.append("_id integer primary key autoincrement not null, ");
		sql.append("type_id integer, ");
		sql.append("user_id integer, ");
		sql.append("msg_id integer, ");
		sql.append("title text not null, ");
		sql.append("description text, ");
		sql.append("scheme text, ");
		sql.append("image_url text, ");
		sql.append("content text, ");
		sql.append("create_time datetime not null, ");
		sql.append("expired_time datetime, ");
		sql.append("is_read integer, ");
		sql.append("is_delete integer");
		sql.append(")");
		db.execSQL(sql.toString());
	}

	/**
	 * The empty body leaves the existing table unchanged when the version rises.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
