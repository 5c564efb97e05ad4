/*
 * Backs the event tables of the UI as a DefaultTableModel with eight columns: an ack checkbox,
 * event ID, source, source IP, device alias, severity, description and time. The show methods
 * fetch an event list from the server's event endpoint through the shared HttpClient. They then
 * rebuild the rows from httpClt.AllEventlist and record the view in ShowMode. Ticking a checkbox
 * reaches the overridden fireTableCellUpdated, which sends a single ack and then removes or
 * reloads rows in MainUI.RecentEventmodel. AckAllEvents and UpdateEventsAckStatus change many rows
 * at once, and they set the static batch flags first so that hook does nothing until they clear
 * them.
 */
package Event;

import UI.HttpClient;
import UI.MxViewUI;

import com.jidesoft.grid.TableUtils;
import com.peldara.net.MXview.comm.packet.EventAckUnit;

import java.awt.Cursor;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Several instances can exist, and MainUI.RecentEventmodel is the one the ack logic treats
 * specially. All of them share the static fields below.
 */
public class EventTableModel extends DefaultTableModel {
    public static final int EVENT_SHOW_NONE = -1;
    public static final int SHOW_UNACKED_EVENTS = 0;
    public static final int SHOW_UNACKED_LAST_TWENTY_EVENTS = 1;
    public static final int SHOW_UNACKED_LAST_FIFTY_EVENTS = 2;
    public static final int SHOW_LAST_TWENTY_EVENTS = 3;
    public static final int SHOW_LAST_FIFTY_EVENTS = 4;
    /**
     * Every constructor call sets this from MxViewUI.getInstance(), and the static methods read it
     * too, so at least one model must be built before they are called.
     */
    private static MxViewUI MainUI;
    /**
     * Records which show method filled this model last. It starts as EVENT_SHOW_NONE and drives
     * getRowCountLimit and the reload choices after an ack.
     */
    private int ShowMode;
    /**
     * Per instance; while it is true, a successful single ack in fireTableCellUpdated leaves rows
     * in place instead of removing or reloading them.
     */
    private boolean ackAllMode;
    /**
     * Static, so while any model runs a batch update, fireTableCellUpdated returns at once on
     * every model.
     */
    private static boolean ackBatchMode = false;
    /**
     * Set only while AckAllEvents runs; it also makes fireTableCellUpdated return early.
     */
    private static boolean AckAllRequestProcess = false;
    private final static int columnLen = 8;
    /**
     * Shared by all instances, so each constructor writes the same StringTable entries over the
     * headers again.
     */
    private static String[] strColumnNameTable = new String[columnLen];
    /**
     * One ratio per column, in column order, and the values sum to 100; for example, column 6,
     * which holds the description, gets 40. Changes made through setEventTableColumnWidthRatio are
     * static and seen by every model.
     */
    private static int[] defaultColumnWidthRatio = new int[]{3, 4, 10, 10, 10, 8, 40, 15};

    public EventTableModel() {
        MainUI = MxViewUI.getInstance();
        ShowMode = EVENT_SHOW_NONE;
        ackAllMode = false;

        // The eight headers fill indexes 0 to 7 in the same order as the values each show method
        // puts into a row.
        strColumnNameTable[0] = MainUI.StringTable[11][1];
        strColumnNameTable[1] = MainUI.StringTable[11][2];
        strColumnNameTable[2] = MainUI.StringTable[11][13];
        strColumnNameTable[3] = MainUI.StringTable[11][3];
        strColumnNameTable[4] = MainUI.StringTable[11][24];
        strColumnNameTable[5] = MainUI.StringTable[11][4];
        strColumnNameTable[6] = MainUI.StringTable[11][5];
        strColumnNameTable[7] = MainUI.StringTable[11][6];
    }

    /**
     * Appends the headers as new columns on every call, so it must run only once per model; a
     * second call would leave sixteen columns.
     */
    public void setupColumns() {
        for (int i = 0; i < columnLen; i++) {
            addColumn(strColumnNameTable[i]);
        }
    }

    public int getEventTableColumnCount() {
        return columnLen;
    }

    public String getEventTableColumnName(int itemNo) {
        // Returns null for an index outside 0 to 7 rather than throwing.
        if (itemNo >= 0 && itemNo < columnLen) {
            return strColumnNameTable[itemNo];
        } else {
            return null;
        }
    }

    public int getEventTableColumnWidthRatio(int itemNo) {
        // Returns 0 for an index outside 0 to 7.
        if (itemNo >= 0 && itemNo < columnLen) {
            return defaultColumnWidthRatio[itemNo];
        } else {
            return 0;
        }
    }

    public void setEventTableColumnWidthRatio(int itemNo, int Ratio) {
        // Indexes out of range are ignored without any message.
        if (itemNo >= 0 && itemNo < columnLen) {
            defaultColumnWidthRatio[itemNo] = Ratio;
        }
    }

    @Override
    public void addRow(final Object[] rowData) {
        // Locks on the model, so a row add or remove cannot interleave with another synchronized
        // call on this same model.
        synchronized (this) {
            super.addRow(rowData);
        }
    }

    @Override
    public void removeRow(int row) {
        synchronized (this) {
            super.removeRow(row);
        }
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // Declaring column 0 as Boolean lets a standard JTable render it as a checkbox. Column 1
        // is declared Integer and all other columns String.
        if (column == 0) {
            return Boolean.class;
        }
        if (column == 1) {
            return Integer.class;
        }
        return String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Only an unticked ack cell is editable, so a user can tick an event as acknowledged but
        // can never untick it.
        if (column == 0 && !((Boolean) getValueAt(row, column))) {
            return true;
        }
        return false;
    }

    /**
     * DefaultTableModel.setValueAt calls this after storing a value, so ticking a checkbox lands
     * here and this override sends the ack. Example: a user ticks row 4; the cell already holds
     * TRUE, so the EventID is read from column 1 and passed to HttpClient.ackEvent.
     */
    @Override
    public void fireTableCellUpdated(int row, int column) {
        if (ackBatchMode == true) {
            /*in batch mode operation, no next action is allowed.*/
            return;
        }
        // AckAllEvents sets cells with setValueAt after its own server calls, and this return
        // keeps those updates from sending a second ack per row.
        if (AckAllRequestProcess == true) {
            return;
        }

        System.out.println("fireTableCellUpdated." + row + "," + column);
        // Only the checkbox column reacts, and the row check guards against an index that is no
        // longer present.
        if (column == 0 && (this.getRowCount() > row)) {
            // Unticking is not an ack. This check also ends the re-entry caused when the failure
            // branch below writes FALSE back.
            if (Boolean.valueOf(getValueAt(row, 0).toString()) == false) {
                return;
            }
            String EventID = getValueAt(row, 1).toString();
            boolean ackSuccess = HttpClient.getInstance().ackEvent(EventID);
            if (ackSuccess == true) {
                if (ackAllMode == false) {
                    // The recent-events model's ShowMode picks the branch, not this model's,
                    // because removaAckedRow always removes from that model. In the twenty and
                    // fifty views the row is removed and the list is fetched again from the
                    // server; other views keep the ticked row.
                    if (MainUI.RecentEventmodel.ShowMode == EventTableModel.SHOW_UNACKED_EVENTS) {
                        removaAckedRow(row);
                    } else if (MainUI.RecentEventmodel.ShowMode == EventTableModel.SHOW_UNACKED_LAST_TWENTY_EVENTS) {
                        removaAckedRow(row);
                        MainUI.RecentEventmodel.showUnackedLastTwentyEvents();
                    } else if (MainUI.RecentEventmodel.ShowMode == EventTableModel.SHOW_UNACKED_LAST_FIFTY_EVENTS) {
                        removaAckedRow(row);
                        MainUI.RecentEventmodel.showUnackedLastFiftyEvents();
                    }

                }
            } else {    /*Ack Fail */

                // A failed ack undoes the tick. This setValueAt fires this method again, which
                // then returns at the FALSE check above.
                this.setValueAt(Boolean.FALSE, row, column);
            }

        } else {
            return;
        }

    }

    /**
     * Takes a row index of this model; a negative index is only logged.
     */
    private void removaAckedRow(int rowIndex) {
        if (rowIndex >= 0) {
            if (this.equals(MainUI.RecentEventmodel) == false) {
                /*update on another event list: use its EventID to find corresponding row in recent event window*/
                String EventID = this.getValueAt(rowIndex, 1).toString();
                // Matches rows by the event ID text. If no recent-events row has that ID, nothing
                // is removed, but the counts below are still pushed to the UI.
                for (int index = 0; index < MainUI.RecentEventmodel.getRowCount(); index++) {
                    if (MainUI.RecentEventmodel.getValueAt(index, 1).toString().equals(EventID)) {
                        MainUI.RecentEventmodel.removaAckedRow(index);
                        break;
                    }
                }
            } else {/* update on Recent Event Window */
                // The severity text in column 5 picks which static counter of MXviewEvent is
                // decreased before the row is removed.
                MXviewEvent.DecreaseCountDependOnSeverity(this.getValueAt(rowIndex, 5).toString());
                this.removeRow(rowIndex);
            }

            // After either branch, pushes the three static totals to the UI as strings.
            MainUI.UpdateEventCounts(String.valueOf(MXviewEvent.talCriticalCount), String.valueOf(MXviewEvent.talWarnningCount), String.valueOf(MXviewEvent.talInforCount));
        } else {
            System.out.println("invalid parameter! removaAckedRow:" + rowIndex);
        }
    }

    public int getRowCountLimit() {
        // Gives 20 or 50 for the limited views, and 0 for EVENT_SHOW_NONE, SHOW_UNACKED_EVENTS and
        // any unknown value.
        switch (ShowMode) {
            case EVENT_SHOW_NONE:
                return 0;
            case SHOW_UNACKED_EVENTS:
                return 0;
            case SHOW_UNACKED_LAST_TWENTY_EVENTS:
            case SHOW_LAST_TWENTY_EVENTS:
                return 20;
            case SHOW_UNACKED_LAST_FIFTY_EVENTS:
            case SHOW_LAST_FIFTY_EVENTS:
                return 50;
            default:
                return 0;
        }
    }

    /**
     * Requests the unacked events of one severity and rebuilds the table row by row, firing an
     * event for each remove and each add. ShowMode is set to the same value showUnackedEvents
     * uses, so the reloads in AckAllEvents and UpdateEventsAckStatus call showUnackedEvents for
     * this view.
     */
    public void showSeverityUnackedEvents(int Severity) {  //show unacked events of one severity
        MainUI.httpClt.StartConnection(MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber + "/goform/event?action=get&ack=" + 2 + "&event_severity=" + Severity, HttpClient.CONNECTION_TYPE_EVENT, false);
        ShowMode = SHOW_UNACKED_EVENTS;

        while (this.getRowCount() > 0) {
            this.removeRow(0);
        }

        // Rows come from httpClt.AllEventlist as it stands once StartConnection returns; an empty
        // list leaves the table empty.
        for (int i = 0; i < MainUI.httpClt.AllEventlist.size(); i++) {
            MXviewEvent Event = MainUI.httpClt.AllEventlist.elementAt(i);
            MXviewEvent.ParseEventDescription(Event);
            boolean Acked = false;
            // An event counts as acked exactly when its AckTime has at least one character.
            if (Event.AckTime.length() == 0) {
                Acked = false;
            } else {
                Acked = true;
            }
            // The eight values follow the header order. Index 1 holds EventID, which the ack code
            // reads back with toString.
            this.addRow(new Object[]{
                    Acked,
                    Event.EventID,
                    Event.Source,
                    Event.SourceIp,
                    Event.Device_Alais,
                    Event.SeverityDescription,
                    Event.Description,
                    Event.EventTime
            });
        }
    }

    /**
     * Fills the rows without per-row events, then fires a single fireTableDataChanged so listeners
     * see one full refresh.
     */
    public void showUnackedLastFiftyEvents() {
        this.showUnackedLastFiftyEvents(false);
        this.fireTableDataChanged();
    }

    /**
     * With fireUpdate true, rows are removed and added through the synchronized overrides, and
     * each change fires its own event. With false, the data vector is cleared and filled directly
     * and no event fires, so the caller must call fireTableDataChanged afterwards, as the
     * no-argument overload and UpdateEventsAckStatus do.
     */
    public void showUnackedLastFiftyEvents(boolean fireUpdate) {
        MainUI.httpClt.StartConnection(MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber + "/goform/event?action=get&page_items=50&key=id&asc=0&ack=" + 2, HttpClient.CONNECTION_TYPE_EVENT, false);
        ShowMode = SHOW_UNACKED_LAST_FIFTY_EVENTS;

        if (fireUpdate) {
            while (this.getRowCount() > 0) {
                this.removeRow(0);
            }
        } else {
            this.getDataVector().clear();
        }

        for (int i = 0; i < MainUI.httpClt.AllEventlist.size(); i++) {
            MXviewEvent Event = MainUI.httpClt.AllEventlist.elementAt(i);
            MXviewEvent.ParseEventDescription(Event);
            boolean Acked = false;
            if (Event.AckTime.length() == 0) {
                Acked = false;
            } else {
                Acked = true;
            }
            if (fireUpdate) {
                this.addRow(new Object[]{
                        Acked,
                        Event.EventID,
                        Event.Source,
                        Event.SourceIp,
                        Event.Device_Alais,
                        Event.SeverityDescription,
                        Event.Description,
                        Event.EventTime
                });
            } else {
                Object[] anArray = {
                        Acked,
                        Event.EventID,
                        Event.Source,
                        Event.SourceIp,
                        Event.Device_Alais,
                        Event.SeverityDescription,
                        Event.Description,
                        Event.EventTime
                };
                // Each row is built as an eight-element Vector, the form DefaultTableModel keeps
                // in its data vector, so it matches rows added through addRow.
                Vector v = new Vector(anArray.length);
                for (int j = 0; j < anArray.length; j++) {
                    v.addElement(anArray[j]);
                }
                this.getDataVector().add(v);
            }

        }
    }

    public void showUnackedLastTwentyEvents() {
        this.showUnackedLastTwentyEvents(false);
        this.fireTableDataChanged();
    }

    /**
     * Follows the same pattern as the fifty-event method but asks for pages of 20.
     */
    public void showUnackedLastTwentyEvents(boolean fireUpdate) {
        MainUI.httpClt.StartConnection(MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber + "/goform/event?action=get&page_items=20&key=id&asc=0&ack=" + 2, HttpClient.CONNECTION_TYPE_EVENT, false);
        ShowMode = SHOW_UNACKED_LAST_TWENTY_EVENTS;

        if (fireUpdate) {
            while (this.getRowCount() > 0) {
                this.removeRow(0);
            }
        } else {
            this.getDataVector().clear();
        }

        for (int i = 0; i < MainUI.httpClt.AllEventlist.size(); i++) {
            MXviewEvent Event = MainUI.httpClt.AllEventlist.elementAt(i);
            MXviewEvent.ParseEventDescription(Event);
            boolean Acked = false;
            if (Event.AckTime.length() == 0) {
                Acked = false;
            } else {
                Acked = true;
            }
            if (fireUpdate) {
                this.addRow(new Object[]{
                        Acked,
                        Event.EventID,
                        Event.Source,
                        Event.SourceIp,
                        Event.Device_Alais,
                        Event.SeverityDescription,
                        Event.Description,
                        Event.EventTime
                });

            } else {
                Object[] anArray = {
                        Acked,
                        Event.EventID,
                        Event.Source,
                        Event.SourceIp,
                        Event.Device_Alais,
                        Event.SeverityDescription,
                        Event.Description,
                        Event.EventTime
                };
                Vector v = new Vector(anArray.length);
                for (int j = 0; j < anArray.length; j++) {
                    v.addElement(anArray[j]);
                }
                this.getDataVector().add(v);
            }
        }


    }

    public void showUnackedEvents() {
        this.showUnackedEvents(false);
        this.fireTableDataChanged();
    }

    /**
     * The unlimited variant: the request carries no page_items parameter.
     */
    public void showUnackedEvents(boolean fireUpdate) {
        MainUI.httpClt.StartConnection(MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber + "/goform/event?action=get&ack=" + 2, HttpClient.CONNECTION_TYPE_EVENT, false);
        ShowMode = SHOW_UNACKED_EVENTS;

        if (fireUpdate) {
            while (this.getRowCount() > 0) {
                this.removeRow(0);
            }
        } else {
            this.getDataVector().clear();
        }
        for (int i = 0; i < MainUI.httpClt.AllEventlist.size(); i++) {
            // Walks AllEventlist backwards, so the rows appear in reverse list order. With three
            // events, for example, list indexes 2, 1 and 0 become rows 0, 1 and 2; the other show
            // methods keep the list order.
            int index = MainUI.httpClt.AllEventlist.size() - i - 1;
            MXviewEvent Event = MainUI.httpClt.AllEventlist.elementAt(index);
            MXviewEvent.ParseEventDescription(Event);
            boolean Acked = false;
            if (Event.AckTime.length() == 0) {
                Acked = false;
            } else {
                Acked = true;
            }
            if (fireUpdate) {
                this.addRow(new Object[]{
                        Acked,
                        Event.EventID,
                        Event.Source,
                        Event.SourceIp,
                        Event.Device_Alais,
                        Event.SeverityDescription,
                        Event.Description,
                        Event.EventTime
                });
            } else {
                Object[] anArray = {
                        Acked,
                        Event.EventID,
                        Event.Source,
                        Event.SourceIp,
                        Event.Device_Alais,
                        Event.SeverityDescription,
                        Event.Description,
                        Event.EventTime
                };
                Vector v = new Vector(anArray.length);
                for (int j = 0; j < anArray.length; j++) {
                    v.addElement(anArray[j]);
                }
                this.getDataVector().add(v);
            }
        }


    }

    /**
     * Fetches the latest twenty events whatever their ack state, so ticked rows come from events
     * that already have an AckTime. It always rebuilds with per-row events.
     */
    public void showLatest20Events() {
        MainUI.httpClt.StartConnection(MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber + "/goform/event?action=get&page_items=20&key=id&asc=0", HttpClient.CONNECTION_TYPE_EVENT, false);
        ShowMode = SHOW_LAST_TWENTY_EVENTS;

        while (this.getRowCount() > 0) {
            this.removeRow(0);
        }

        for (int i = 0; i < MainUI.httpClt.AllEventlist.size(); i++) {
            MXviewEvent Event = MainUI.httpClt.AllEventlist.elementAt(i);
            MXviewEvent.ParseEventDescription(Event);
            boolean Acked = false;
            if (Event.AckTime.length() == 0) {
                Acked = false;
            } else {
                Acked = true;
            }
            this.addRow(new Object[]{
                    Acked,
                    Event.EventID,
                    Event.Source,
                    Event.SourceIp,
                    Event.Device_Alais,
                    Event.SeverityDescription,
                    Event.Description,
                    Event.EventTime
            });
        }
    }

    /**
     * The same as showLatest20Events but with pages of 50.
     */
    public void showLatest50Events() {
        MainUI.httpClt.StartConnection(MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber + "/goform/event?action=get&page_items=50&key=id&asc=0", HttpClient.CONNECTION_TYPE_EVENT, false);
        ShowMode = SHOW_LAST_FIFTY_EVENTS;

        while (this.getRowCount() > 0) {
            this.removeRow(0);
        }

        for (int i = 0; i < MainUI.httpClt.AllEventlist.size(); i++) {
            MXviewEvent Event = MainUI.httpClt.AllEventlist.elementAt(i);
            MXviewEvent.ParseEventDescription(Event);
            boolean Acked = false;
            if (Event.AckTime.length() == 0) {
                Acked = false;
            } else {
                Acked = true;
            }
            this.addRow(new Object[]{
                    Acked,
                    Event.EventID,
                    Event.Source,
                    Event.SourceIp,
                    Event.Device_Alais,
                    Event.SeverityDescription,
                    Event.Description,
                    Event.EventTime
            });
        }
    }

    /**
     * Applies ack results that arrive as EventAckUnit entries to one model without contacting the
     * server for each row. Both flags are raised first so that no write here triggers a new ack,
     * and both are cleared at the end.
     */
    public static void UpdateEventsAckStatus(Vector<EventAckUnit> vEventAckUnitList, EventTableModel model, MXviewEventTable table) {
        // The IDs go into a set so each row's lookup is a hash check instead of a scan of the
        // list; duplicate IDs in the input collapse into one.
        HashSet<String> sEventAckUnitSet = new HashSet<String>();
        model.ackAllMode = true;
        ackBatchMode = true;

        for (int i = 0; i < vEventAckUnitList.size(); i++) {
            sEventAckUnitSet.add(vEventAckUnitList.elementAt(i).EventID);
        }
        boolean change_found = false;
        for (int i = 0; i < model.getRowCount(); i++) {
            try {
                Boolean bStatus = (Boolean) model.getValueAt(i, 0);
                String strId = model.getValueAt(i, 1).toString();
                if (sEventAckUnitSet.contains(strId) == true) {
                    /*item found, mark as read ONLY is allowed*/
                    if (bStatus == false) {
                        // Rows that are already ticked are skipped. For the recent-events model in
                        // an unacked view, an acked event must leave the list, so its cell is not
                        // edited; in every other case the tick is written in place.
                        if (model == MainUI.RecentEventmodel) {
                            switch (MainUI.RecentEventmodel.ShowMode) {
                                case SHOW_UNACKED_EVENTS:
                                case SHOW_UNACKED_LAST_TWENTY_EVENTS:
                                case SHOW_UNACKED_LAST_FIFTY_EVENTS:
                                    /*unacked list: only flag that it must be reloaded*/
                                    change_found = true;
                                    break;
                                default:
                                    ((Vector) (model.getDataVector().elementAt(i))).setElementAt(new Boolean(true), 0);
                                    break;
                            }
                        } else {
                            /*write the data vector directly; setValueAt would fire fireTableCellUpdated for every row*/
                            ((Vector) (model.getDataVector().elementAt(i))).setElementAt(new Boolean(true), 0);
                        }

                    }
                }
            } catch (Exception e) {
                // An error on one row is printed, and the scan continues with the next row.
                System.out.println(e.toString());
            }
        }
        // Reloads once after the scan, however many rows matched. The false argument skips per-row
        // events because the single fireTableDataChanged below covers them.
        if (model == MainUI.RecentEventmodel && change_found == true) {
            switch (MainUI.RecentEventmodel.ShowMode) {
                case SHOW_UNACKED_EVENTS:
                    MainUI.RecentEventmodel.showUnackedEvents(false);
                    break;
                case SHOW_UNACKED_LAST_TWENTY_EVENTS:
                    MainUI.RecentEventmodel.showUnackedLastTwentyEvents(false);
                    break;
                case SHOW_UNACKED_LAST_FIFTY_EVENTS:
                    MainUI.RecentEventmodel.showUnackedLastFiftyEvents(false);
                    break;
                default:
                    break;

            }
        }

        try {
            model.fireTableDataChanged();
            // Recomputes row heights for the refreshed content.
            TableUtils.autoResizeAllRows(table);
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        // Clears both flags so single acks through the checkbox work again.
        model.ackAllMode = false;
        ackBatchMode = false;
        System.out.println("ackBatchMode = false@UpdateEventsAckStatus");
    }


    /**
     * Acks every unticked row of the model through direct HTTP requests sent in chunks and marks
     * the rows the server accepted. It then refreshes the recent-events view and the counters. The
     * table and the ack-all button stay disabled until the finally block, so the user cannot edit
     * rows while their indexes are recorded and used.
     */
    public static void AckAllEvents(EventTableModel model, MXviewEventTable table) {
        MainUI.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Each request carries at most 100 IDs. aIdList has 101 slots, so a full chunk still has
        // room for the -1 end marker. Example: 250 unticked rows give three requests of 100, 100
        // and 50 IDs.
        final int ackLimit = 100;
        String strEventId = null;
        int endEveitId = -1;
        StringBuilder sb = new StringBuilder();
        Vector vRequestList = new Vector<StringBuilder>();
        Vector vRquestIndexList = new Vector<int[]>();
        int aIdList[] = new int[ackLimit + 1];
        table.setEnabled(false);
        MainUI.setAckAllButtonDisable();
        model.ackAllMode = true;
        ackBatchMode = true;
        AckAllRequestProcess = true;

        int accCounter = 0;
        for (int i = 0; i < model.getRowCount(); i++) {
            // Only unticked rows are collected: each one's row index goes into aIdList, and its ID
            // text plus a comma goes into sb.
            if (Boolean.valueOf(model.getValueAt(i, 0).toString()) == false) {
                try {
                    strEventId = model.getValueAt(i, 1).toString();
                    /*record index to be acked, in order to faster response later...*/
                    aIdList[accCounter] = i;
                } catch (NumberFormatException NFE) {
                    System.out.println("Unexpected data:" + strEventId);
                    continue;
                }
                sb.append(strEventId);
                sb.append(',');
                accCounter++;
            }
            // Checked after every row, so a chunk closes as soon as it holds 100 IDs. After the
            // last comma is dropped, IDs 7 and 9 end up as the list text 7,9.
            if (accCounter >= ackLimit) {
                /* if too many ack items, split them into request packet much then one*/
                /*remove last ","*/
                if (sb.length() != 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }

                /*indicate end point of "array"*/
                aIdList[accCounter] = -1;
                vRquestIndexList.add(aIdList);
                vRequestList.add(sb);

                /*reset each container.*/
                sb = new StringBuilder();
                aIdList = new int[ackLimit + 1];
                accCounter = 0;
            }
        }
        // Closes the last, partly filled chunk. When the row count is an exact multiple of 100, sb
        // is empty here and no extra request is added.
        if (sb.length() != 0) {
            /*if there are events need to be acked.*/
            sb.deleteCharAt(sb.length() - 1);   //remove last ","
            vRequestList.add(sb);

            /*indicate end point of "array"*/
            aIdList[accCounter] = -1;
            vRquestIndexList.add(aIdList);
        }


        // Logs each ID list before any request is sent.
        for (int i = 0; i < vRequestList.size(); i++) {
            sb = (StringBuilder) vRequestList.elementAt(i);
            System.out.println("AckList[" + i + "] = " + sb);
        }
        // Sends one GET per chunk, and each result touches only the rows recorded for that chunk,
        // so a failed chunk leaves its rows unticked while other chunks are still marked.
        for (int i = 0; i < vRequestList.size(); i++) {
            DataInputStream rd = null;
            ByteArrayOutputStream responseBuf = new ByteArrayOutputStream();
            byte[] rBuffer = new byte[1024];
            HttpURLConnection sendConnection = null;
            URL SendAddress = null;
            sb = (StringBuilder) vRequestList.elementAt(i);

            try {
                SendAddress = new URL(MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber + "/goform/event?action=ack&event_id_list=" + sb);
                sendConnection = (HttpURLConnection) SendAddress.openConnection();
                sendConnection.setRequestMethod("GET");
                // Sends the session hash as a cookie. A read that waits longer than 10000 ms
                // throws and lands in the catch below.
                sendConnection.setRequestProperty("Cookie", "Hash=" + MainUI.HashCode);
                sendConnection.setReadTimeout(10000);


                //connect
                sendConnection.connect();
                int respondcode;
                respondcode = sendConnection.getResponseCode();
                if (respondcode == HttpURLConnection.HTTP_OK) {
                    /*check with required response format*/
                    rd = new DataInputStream(sendConnection.getInputStream());

                    int recvlength = 0;
                    // Keeps reading until read returns -1 at the end of the stream, collecting
                    // every byte.
                    while (recvlength >= 0) {
                        recvlength = rd.read(rBuffer);
                        if (recvlength > 0) {
                            responseBuf.write(rBuffer, 0, recvlength);
                        }
                    }
                    // Decodes the body with the platform default charset.
                    String ResponseStr = new String(responseBuf.toByteArray());
                    sendConnection.disconnect();
                    rd.close();
                    // A body containing the text ok anywhere counts as success for the whole
                    // chunk.
                    if (ResponseStr.contains("ok") == true) {
                        aIdList = (int[]) vRquestIndexList.elementAt(i);
                        for (int j = 0; j < aIdList.length; j++) {
                            if (aIdList[j] == -1) {
                                break;    /* No more items need to be processed*/
                            }
                            int RowId = aIdList[j];
                            // setValueAt fires fireTableCellUpdated, which returns early because
                            // the batch flags are still set, so no second ack is sent.
                            model.setValueAt(Boolean.TRUE, RowId, 0);
                        }
                    }
                } else {    /*Ack Fail */
                    // Any reply other than 200 is logged with its URL and code, and those rows
                    // stay unticked.
                    sendConnection.disconnect();
                    System.out.println(MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber + "/goform/event?action=ack&event_id_list=" + sb + " ResponseCode:" + respondcode);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // sendConnection is still null if the URL or openConnection call failed, so it is
                // only disconnected when it was opened.
                if (sendConnection != null) {
                    sendConnection.disconnect();
                }
            }
        }


        try {
            // Refetches the recent-events list only in an unacked view, where acked events must
            // drop out. The no-argument calls each fire one data-changed event.
            if (MainUI.RecentEventmodel.ShowMode == EventTableModel.SHOW_UNACKED_EVENTS) {
                MainUI.RecentEventmodel.showUnackedEvents();
            } else if (MainUI.RecentEventmodel.ShowMode == EventTableModel.SHOW_UNACKED_LAST_TWENTY_EVENTS) {
                MainUI.RecentEventmodel.showUnackedLastTwentyEvents();
            } else if (MainUI.RecentEventmodel.ShowMode == EventTableModel.SHOW_UNACKED_LAST_FIFTY_EVENTS) {
                MainUI.RecentEventmodel.showUnackedLastFiftyEvents();
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        } finally {
            // The finally block restores the flags, counters, controls and cursor even if the
            // reload throws.
            model.ackAllMode = false;

            MainUI.httpClt.GetEventCount();/*auto update event statics.*/
            MainUI.httpClt.SetAllEvnetCount();
            ackBatchMode = false;
            AckAllRequestProcess = false;
            System.out.println("ackBatchMode = false@AckAllEvents");
            table.setEnabled(true);
            MainUI.setAckAllButtonEnable();
            TableUtils.autoResizeAllRows(table);
            MainUI.setCursor(Cursor.getDefaultCursor());
        }
    }//AckAllevent()
}
