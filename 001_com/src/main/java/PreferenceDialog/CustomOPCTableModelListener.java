/*
 * Keeps the custom OPC panel's rule count in step with its table by passing the table's row count
 * on whenever rows are inserted or deleted.
 */
package PreferenceDialog;

import PreferenceDialog.tables.CustomOPCTableModel;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class CustomOPCTableModelListener implements TableModelListener {

    CustomOPCPanel parent;

    public CustomOPCTableModelListener(CustomOPCPanel panel)
    {
        parent = panel;
    }
    
    @Override
    public void tableChanged(TableModelEvent e) {
        CustomOPCTableModel table = (CustomOPCTableModel)e.getSource();
        // Updates to existing cells leave the row count unchanged, so only these two event types
        // trigger a refresh.
        if (e.getType() == TableModelEvent.INSERT || e.getType() == TableModelEvent.DELETE) {
            parent.refreshRuleCount(table.getRowCount());
        }
    }
    
}
