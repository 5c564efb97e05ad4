/*
 * JTable over a SyslogTableModel that sets each column's preferred width as a percentage of its
 * own width, taken from the model's ratio table, and reports every column as String.
 */
package com.peldara.net.MXview.ui.syslog;

import UI.MxViewUI;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

public class SyslogEventTable extends JTable {
    MxViewUI MainUI;
    private SyslogTableModel pMyModel;

    public SyslogEventTable(SyslogTableModel EventModel) {
        super(EventModel);
        pMyModel = EventModel;
        MainUI = MxViewUI.getInstance();
        setFont(MainUI.DefaultFont);

        // Deferred to a later event-dispatch pass, because during construction the table has no
        // width yet and adjustEachColumn would return at once.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                adjustEachColumn();
            }
            });

    }

    @Override
    public Class<?> getColumnClass(int column)
    {
        return String.class;
    }

    public int getColumnWidthRatio(int itemNo)
    {
        return pMyModel.getSyslogTableColumnWidthRatio(itemNo);
    }

    public final void adjustEachColumn()
    {
        int TableWidth = getWidth();
        if (TableWidth == 0) {
            return;
        }

        int i;
        String ColumnName;
        double columnWidth;
        TableColumn tColumn;

        for (i = 0; i < pMyModel.getColumnCount(); i++) {

            ColumnName = pMyModel.getSyslogTableColumnName(i);
            // E.g. an 800-pixel table with ratios 15, 15, 10, 10 and 50 gives preferred widths of
            // 120, 120, 80, 80 and 400.
            columnWidth = ((double) TableWidth * pMyModel.getSyslogTableColumnWidthRatio(i) / 100.0);
            // Columns are looked up using their header name as the identifier.
            tColumn = getColumn(ColumnName);
            if (tColumn != null) {
                tColumn.setPreferredWidth((int) columnWidth);
            }
        }
    }
}
