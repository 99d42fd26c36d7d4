/*
 * Holds one neighbouring cell's id, area code and signal value, which Gson serialises under the
 * keys CID, LAC and BSSS.
 */
package app.bi.telephony;

import com.google.gson.annotations.SerializedName;

public class NeighboringCell {

    @SerializedName("CID")
    private int mCID;

    @SerializedName("LAC")
    private int mLAC;

    @SerializedName("BSSS")
    private int mBSSS;

    public NeighboringCell(int cid, int lac, int bsss) {
        mCID = cid;
        mLAC = lac;
        mBSSS = bsss;
    }
}
