// Stand-in for JIDE's grid library: the interface of a table model that hides rows by column filters.
package com.jidesoft.grid;

import java.util.List;

/**
 * A table model wrapper that shows only the rows of its actual model whose values match the
 * filter set on each column. A column has at most one filter value; null means no filter.
 */
public interface IFilterableTableModel extends TableModelWrapper {

    /** Whether the column may be filtered; AutoFilterTableHeader offers filters only on these. */
    boolean isColumnFilterable(int column);

    /** Shows only the rows whose value in the column equals value; null removes the filter. */
    void setColumnFilter(int column, Object value);

    /** The value the column is filtered on, or null. */
    Object getColumnFilter(int column);

    /** Removes every column filter. */
    void clearFilters();

    /** The distinct values of the column in the actual model, in their sort order. */
    List<Object> getPossibleValues(int column);
}
