/*
 * Base class with empty recording event hooks, so subclasses override only the events they need.
 */
package app.lib.player.ocs.support.record;

import com.quavivik.ocs.player.common.record.Mp3RecordErrors;

public class RecordErrorListener {
	public void onRecordStart(){}
	public void onRecordStop(){}
	public void onRecordReset(){}
	public void onRecordError(Mp3RecordErrors type){}
	public void onRecordFinished(String saveToFile){}
}
