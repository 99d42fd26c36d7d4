package app.telephony.cell;

import android.os.Bundle;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;

import java.util.List;

/**
 * Plain holder of a cell id, location area code and the neighboring cells seen with them.
 */
public class CellLocationInfo extends CellLocation {

    public int            cid;
    public int            lac;
    public List<NeighboringCellInfo> neighboringCells;

    // The platform's CellLocation declares these three (hidden); they work as GSM cells do.
    @Override
    public void fillInNotifierBundle(Bundle bundle) {
        bundle.putInt("lac", lac);
        bundle.putInt("cid", cid);
    }

    @Override
    public boolean isEmpty() {
        return lac == -1 && cid == -1;
    }

    @Override
    public void setStateInvalid() {
        lac = -1;
        cid = -1;
    }
}
