// Stand-in for JIDE's grid library: a table model that wraps another one and maps its rows onto it.
package com.jidesoft.grid;

import javax.swing.table.TableModel;

/**
 * A TableModel built on top of another model. Rows of the wrapper map to rows of the wrapped
 * ("actual") model, which TableModelWrapperUtils follows down to the user's own model.
 */
public interface TableModelWrapper extends TableModel {

    /** The model this one wraps. */
    TableModel getActualModel();

    /** Row of the actual model shown at the given row of this wrapper, or -1 if there is none. */
    int getActualRowAt(int row);
}
