/*
 * Turns a MIB tree node into label and value rows for a two-column table. setOIDInfo rebuilds all
 * rows on each call. The name and OID come first. The MIB name and type name follow when the node
 * has a symbol, then syntax, access and status for object types, and a description for any SNMP
 * type. Null values are skipped, so the row count varies from node to node. Labels are read from
 * StringTable at the time of each call.
 */
package com.peldara.mibbrowser.browser;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import com.peldara.mibbrowser.languages.LanguageManager;

import net.percederberg.mibble.MibValueSymbol;
import net.percederberg.mibble.browser.MibNode;
import net.percederberg.mibble.snmp.SnmpObjectType;
import net.percederberg.mibble.snmp.SnmpType;

/** The definition of the node selected in the MIB tree: one property per row. */
public class OIDInfoTableModel extends AbstractTableModel {

    private final List<String[]> rows = new ArrayList<String[]>();

    public void setOIDInfo(MibNode node) {
        rows.clear();
        // A null node leaves the table empty, but the change is still fired, so the view clears.
        if (node != null) {
            add(4, node.getName());
            add(5, node.getOid());
            MibValueSymbol symbol = node.getSymbol();
            if (symbol != null) {
                add(6, symbol.getMib().getName());
                add(13, symbol.getType().getName());
                if (symbol.getType() instanceof SnmpObjectType) {
                    SnmpObjectType type = (SnmpObjectType) symbol.getType();
                    add(7, type.getSyntax().toString());
                    add(8, type.getAccess());
                    add(9, type.getStatus());
                }
                if (symbol.getType() instanceof SnmpType) {
                    add(10, ((SnmpType) symbol.getType()).getDescription());
                }
            }
        }
        fireTableDataChanged();
    }

    private void add(int textColumn, String value) {
        if (value != null) {
            rows.add(new String[] {LanguageManager.StringTable[2][textColumn], value});
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        // The header text for column 0 comes from index 2 of the label row, and for column 1 from
        // index 3.
        return LanguageManager.StringTable[2][column == 0 ? 2 : 3];
    }

    public Object getValueAt(int row, int column) {
        return rows.get(row)[column];
    }
}
