/*
 * Collects the OID and value of each variable binding received into a two-column table that grows
 * until clearAll empties it. Each response is appended after the earlier ones, and only the new
 * rows are announced as inserted. Column names are read once, when the model is created.
 */
package com.peldara.mibbrowser.browser;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import com.peldara.mibbrowser.languages.LanguageManager;

import net.percederberg.mibble.browser.SnmpResponse;

/** The OID and value of every variable binding received, until cleared. */
public class ResponseTableModel extends AbstractTableModel {

    private final String[] columnNames = {LanguageManager.StringTable[2][11], LanguageManager.StringTable[2][12]};
    private final List<String[]> rows = new ArrayList<String[]>();

    /** Appends the bindings of the response; null adds nothing. */
    public void setResponseResult(SnmpResponse response) {
        if (response == null || response.getCount() == 0) {
            return;
        }
        // Example: with 3 rows already present and a response of 2 bindings, rows 3 to 4 are
        // reported as inserted.
        int first = rows.size();
        for (int i = 0; i < response.getCount(); i++) {
            rows.add(new String[] {response.getOid(i), response.getValue(i)});
        }
        fireTableRowsInserted(first, rows.size() - 1);
    }

    public void clearAll() {
        rows.clear();
        fireTableDataChanged();
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    public Object getValueAt(int row, int column) {
        return rows.get(row)[column];
    }
}
