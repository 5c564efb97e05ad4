/*
 * Colours each cell of the event table by severity. The cell is first drawn by one shared
 * DefaultTableCellRenderer, then coloured by selection, by the acknowledged flag in model column
 * 0, or by its severity text matched against string-table entries. A coloured icon is added in the
 * severity column. The severity and description columns are found again on every call by matching
 * header names against the string table, so they stay correct after the user drags columns.
 * Description cells are returned as a wrapping text area that carries the colours already chosen.
 */
package Playback.Event;

import FennoFen.MXviewSeverity;

import Playback.UI.PlaybackUI;

import UI.MxViewUI;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class HighlightRenderer implements TableCellRenderer {
	
    private MxViewUI MainUI = MxViewUI.getInstance();
    /**
     * String table from the caller. Entries [11][4] and [11][5] are matched against column
     * headers, and [43][0], [43][1] and [43][2] against severity values.
     */
    String[][] stable;
    protected TableCellRenderer renderer; // Real cell renderer
    protected TableCellRenderer targetRenderer;
    protected Color Highlight_Critical, Highlight_Information, Highlight_Warning, Already_Ack_Color;
    /**
     * View column indexes, rewritten on every call. If no header matches, they keep their last
     * value, which starts at 0.
     */
    int SeverityColumn;
    int descriptionColumn;
    
    public HighlightRenderer(String[][] StringTable){
    	stable = StringTable;
    	this.renderer = new DefaultTableCellRenderer();
        this.Highlight_Critical = MXviewSeverity.EVENT_SEVERITY_CRITICAL_COLOR;
        this.Highlight_Information = MXviewSeverity.EVENT_SEVERITY_INFO_COLOR;
        this.Highlight_Warning = MXviewSeverity.EVENT_SEVERITY_WARNNING_COLOR;
        this.Already_Ack_Color = MXviewSeverity.EVENT_ALREADY_ACK_COLOR;
    }
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {
        if(renderer==null){
        	renderer= new DefaultTableCellRenderer();
        }
        
        
        // Scanning the headers for every cell costs a loop per paint, but keeps the indexes right
        // after columns are moved.
        for (int i = 0; i < table.getColumnCount(); i++) {
        	if (table.getColumnName(i).equals(stable[11][4])) {
				SeverityColumn = i;
        	}
        	if (table.getColumnName(i).equals(stable[11][5])) {
        		descriptionColumn = i;              
            }
        }

        Component comp = renderer.getTableCellRendererComponent(
                table, value, isSelected, hasFocus, row, column);

        
        // DefaultTableCellRenderer is a JLabel and returns itself, so comp and jlblIcon are one
        // object. That label is reused for every cell, so its icon must be cleared here or a
        // severity icon would carry over into later cells.
        JLabel jlblIcon = (JLabel) renderer;
        jlblIcon.setIcon(null);     
        
        if (isSelected) {
            comp.setBackground(Color.BLUE);
            comp.setForeground(Color.WHITE);
        }
        else{
        	// Model column 0 holds the ack flag, wherever the user has moved it. An acknowledged row
        	// returns early, before the severity checks and the description wrapping, so its
        	// description is drawn as a plain label.
        	if((Boolean.valueOf(String.valueOf(table.getModel().getValueAt(table.convertRowIndexToModel(row), 0))))){
        		comp.setBackground(Already_Ack_Color);
        		comp.setForeground(Color.BLACK);
        		return comp;
        	}else if(String.valueOf(table.getValueAt(row, SeverityColumn)).compareTo(stable[43][2]) == 0){
        		comp.setBackground(Highlight_Critical);
        		comp.setForeground(Color.BLACK);
        		if (column == SeverityColumn) {
        			PlaybackUI.getInstance();
        			jlblIcon.setIcon(PlaybackUI.createImageIcon("images/icon_red.png",""));
        		}
	       }else if(String.valueOf(table.getValueAt(row, SeverityColumn)).compareTo(stable[43][0]) == 0){
	    	   comp.setBackground(Highlight_Information);
	    	   comp.setForeground(Color.BLACK);
	    	   if (column == SeverityColumn) {
	    		   PlaybackUI.getInstance();
	    		   jlblIcon.setIcon(PlaybackUI.createImageIcon("images/icon_green.png",""));
	    	   }
	       }else if(String.valueOf(table.getValueAt(row, SeverityColumn)).compareTo(stable[43][1]) == 0){   
	    	   comp.setBackground(Highlight_Warning);
	    	   comp.setForeground(Color.BLACK);
	    	   if (column == SeverityColumn) {
        			 PlaybackUI.getInstance();
        			 jlblIcon.setIcon(PlaybackUI.createImageIcon("images/icon_yellow.png",""));
               }
	       }else{
	    	   // Severity text matching none of the three entries falls back to the table's own
	    	   // background.
	    	   comp.setBackground(table.getBackground());
	    	   comp.setForeground(Color.BLACK);
	       }
        }

        // Selected rows and unmatched rows also reach this point. A new text area is built on each
        // call because it can wrap lines, which the label cannot, and it copies the colours picked
        // above.
        if (column == descriptionColumn ) {
        	JTextArea txtArea = new JTextArea((String)value);
        	txtArea.setLineWrap(true);
        	txtArea.setBackground(comp.getBackground());
        	txtArea.setForeground(comp.getForeground());
        	return txtArea;
        }else {
        	// This is the shared renderer label, the same object as comp.
        	return jlblIcon;
        }
    }
   
}
