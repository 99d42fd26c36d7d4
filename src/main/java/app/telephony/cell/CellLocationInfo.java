package app.telephony.cell;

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
}
