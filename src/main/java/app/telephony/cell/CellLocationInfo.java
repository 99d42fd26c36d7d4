/*
 * A CellLocation holding a cell id, a location area code and the neighboring cells, with -1 in cid
 * and lac as the invalid state; only cid and lac go into notifier bundles.
 */
package app.telephony.cell;

import android.os.Bundle;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;

import java.util.List;

public class CellLocationInfo extends CellLocation {

    public int            cid;
    public int            lac;
    public List<NeighboringCellInfo> neighboringCells;

    // CellLocation's abstract members, which the public SDK hides.
    @Override
    public void fillInNotifierBundle(Bundle bundle) {
        bundle.putInt("cid", cid);
        bundle.putInt("lac", lac);
    }

    @Override
    public boolean isEmpty() {
        // Empty only when both are -1, so a location with one field set still counts as non-empty.
        return cid == -1 && lac == -1;
    }

    @Override
    public void setStateInvalid() {
        cid = -1;
        lac = -1;
    }
}
