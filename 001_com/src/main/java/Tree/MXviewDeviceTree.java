package Tree;

import UI.MxViewUI;

import com.peldara.net.MXview.treenode.MXviewTreeNode;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The device/group tree of the main window. It installs the alias editor (MXviewTreeCellEditor)
 * and the mouse handling (MXviewTreeMouseAdapter) of package Tree, and remembers the path being
 * edited so the editor only acts on that path.
 */
public class MXviewDeviceTree extends JTree {

	public static final int SHOW_MODE_NORMAL = 0;
	public static final int SHOW_MODE_VISUALIZATION = 1;

	public boolean isNowEditing = false;
	public TreePath NowEditingPath = null;
	private int ShowMode = SHOW_MODE_NORMAL;
	/**
	 * Set while a commit runs, so an editingStopped raised during that commit does not start a
	 * second, nested one.
	 */
	private boolean bCommitting = false;

	public MXviewDeviceTree(TreeModel model) {
		super(model);
		MXviewTreeCellRenderer renderer = new MXviewTreeCellRenderer();
		setCellRenderer(renderer);
		final MXviewTreeCellEditor editor = new MXviewTreeCellEditor(this, renderer);
		setCellEditor(editor);
		// The editor commits an alias when it gets the selection event of the edited path, so a
		// finished edit (Enter) hands it that event; a cancelled edit only ends the editing state.
		editor.addCellEditorListener(new CellEditorListener() {
			public void editingStopped(ChangeEvent e) {
				// Only a tracked edit is committed, and only once at a time.
				if (!isNowEditing || NowEditingPath == null || bCommitting)
					return;
				bCommitting = true;
				try {
					// A synthetic selection event adds the edited path as new, which makes the
					// editor commit the alias for it.
					editor.valueChanged(new TreeSelectionEvent(MXviewDeviceTree.this, NowEditingPath, true, null, null));
				} finally {
					bCommitting = false;
				}
			}

			public void editingCanceled(ChangeEvent e) {
				endEditingAtPath();
			}
		});
		getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		// Editing stays off here; startEditingAtPath records which path is being edited.
		setEditable(false);
		setShowsRootHandles(true);
		addMouseListener(new MXviewTreeMouseAdapter(this));
		// The tree may be built before MxViewUI has a font; it then keeps the look-and-feel font.
		if (MxViewUI.getInstance() != null && MxViewUI.getInstance().DefaultFont != null)
			setFont(MxViewUI.getInstance().DefaultFont);
	}

	@Override
	public void startEditingAtPath(TreePath path) {
		isNowEditing = true;
		NowEditingPath = path;
		// The fields are set before super, so they are in place when the editor is asked for its
		// component.
		super.startEditingAtPath(path);
	}

	/**
	 * Called by the editor when an edit ends (committed or not): the tree is no longer editable
	 * until the next double click on a device.
	 */
	public void endEditingAtPath() {
		isNowEditing = false;
		NowEditingPath = null;
		setEditable(false);
	}

	/**
	 * @param mode 0 normal, 1 visualisation (VLAN, traffic load, security view): nodes are then
	 *             marked with the colour the visualisation gave them
	 */
	public void setShowMode(int mode) {
		ShowMode = mode;
		// Repaints so every row is drawn again with the new mode at once.
		repaint();
	}

	public int getShowMode() {
		return ShowMode;
	}

	/**
	 * Group nodes get folder icons; in visualisation mode a node with an extra colour is drawn on
	 * that colour.
	 */
	private class MXviewTreeCellRenderer extends DefaultTreeCellRenderer {

		MXviewTreeCellRenderer() {
			setOpenIcon(MxViewUI.createImageIcon("images/folder_opened_24.png", "group"));
			setClosedIcon(MxViewUI.createImageIcon("images/folder_closed_24.png", "group"));
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
				boolean expanded, boolean leaf, int row, boolean hasFocus) {
			Component comp = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			// One renderer draws every row, so opacity is reset on each call. Otherwise one node's
			// colour would carry over to the next rows.
			setOpaque(false);
			if (value instanceof MXviewTreeNode) {
				MXviewTreeNode node = (MXviewTreeNode) value;
				if (node.getdataType() == MXviewTreeNode.MXVIEW_GROUP_TREE_NODE)
					setIcon(expanded ? getOpenIcon() : getClosedIcon());
				Color extra = node.getExtraColor();
				// Selected nodes keep the selection colour; the extra colour shows only on
				// unselected ones.
				if (ShowMode == SHOW_MODE_VISUALIZATION && extra != null && !sel) {
					setOpaque(true);
					setBackground(extra);
				}
			}
			// DefaultTreeCellRenderer returns itself, so comp is this renderer as configured
			// above.
			return comp;
		}
	}
}
