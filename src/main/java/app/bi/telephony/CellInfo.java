/*
 * Builds a Gson-serialisable snapshot of the serving cell from three sources: the country and
 * network codes split from the operator string, the area code and cell id from the "bi"
 * DeviceTracker, and a list of neighbouring cells. Without coarse-location permission an empty
 * object is returned, with null fields and an empty neighbour list.
 */
package app.bi.telephony;

import android.Manifest;
import android.content.Context;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;

import com.google.gson.annotations.SerializedName;

import app.bi.device.BiDeviceInfo;
import app.journal.internal.DeviceTracker;
import app.telephony.cell.CellLocationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 坐标信息
 */
public class CellInfo {
    
    @SerializedName("mcc")
    private String mMCC;
    
    @SerializedName("mnc")
    private String mMNC;
    
    @SerializedName("lac")
    private String mLAC;
    
    @SerializedName("cid")
    private String mCID;
    
    
    /**
     * Starts empty so the JSON holds an empty array when no neighbours are found;
     * setNeighboringList replaces it as a whole.
     */
    @SerializedName("neighboring")
    private List<NeighboringCell> mNeighboringList = new ArrayList<>();
    
    public static CellInfo getCellInfo(Context cxt) {
        CellInfo cellInfo = new CellInfo();
        
        
        if (!BiDeviceInfo.hasPermission(cxt, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return cellInfo;
        }

        TelephonyManager telephonyManager = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager != null ? telephonyManager.getNetworkOperator() : null;
        // The operator string is three MCC digits followed by the MNC, so "46001" gives mcc "460"
        // and mnc "01". Strings shorter than four characters leave both fields null.
        if (operator != null && operator.length() >= 4) {
            cellInfo.setMcc(operator.substring(0, 3));
            cellInfo.setMnc(operator.substring(3));
        }
        CellLocationInfo androidCellInfo = DeviceTracker.forKey("bi").getCellInfo(cxt);

        // When the tracker returns null, lac and cid stay null.
        if (androidCellInfo != null) {
            cellInfo.setLac(androidCellInfo != null ? String.valueOf(androidCellInfo.lac) : "");
            cellInfo.setCid(androidCellInfo != null ? String.valueOf(androidCellInfo.cid) : "");

            if (androidCellInfo.neighboringCells != null) {
                List<NeighboringCell> neighboringList = new ArrayList<>();
                // For each neighbour, rssi 10 becomes 10*2-113 = -93. The list is reattached on
                // every pass, so it ends up holding all neighbours, and an empty source keeps the
                // default empty list.
                for (NeighboringCellInfo neighboringCell : androidCellInfo.neighboringCells) {
                    // 信号强度由 ASU 换算为 dBm
                    neighboringList.add(new NeighboringCell(neighboringCell.getCid(), neighboringCell.getLac(), neighboringCell.getRssi() * 2 - 113));
                    cellInfo.setNeighboringList(neighboringList);
                }
            }
        }
        return cellInfo;
    }
    
    public String getCid() {
        return mCID;
    }
    
    public String getLac() {
        return mLAC;
    }
    
    public String getMcc() {
        return mMCC;
    }
    
    public String getMnc() {
        return mMNC;
    }
    
    public List<NeighboringCell> getNeighboringList() {
        return mNeighboringList;
    }
    
    public void setCid(String cid) {
        mCID = cid;
    }
    
    public void setLac(String lac) {
        mLAC = lac;
    }
    
    public void setMcc(String mcc) {
        mMCC = mcc;
    }
    
    public void setMnc(String mnc) {
        mMNC = mnc;
    }
    
    public void setNeighboringList(List<NeighboringCell> neighboringList) {
        mNeighboringList = neighboringList;
    }
}
