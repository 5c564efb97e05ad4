/*
 * Builds a modal preferences dialog: a tree on the left lists option pages grouped under three
 * hidden-root categories, and a click on a page leaf swaps that leaf's panel into the right-hand
 * area and shows its title in the banner. Each leaf is an OptionTreeNode pairing a localized label
 * from MainUI.StringTable with one panel instance, created once when the model is built. The same
 * labels drive the renderer's icon choice and the rule that greys out and blocks the security-view
 * page while SecurityViewProfileData is empty. Pressing OK walks every leaf twice in tree order:
 * first to validate all panels, then, only if all pass, to apply them and possibly tell the user a
 * reload is needed.
 */
package PreferenceDialog;

import PreferenceDialog.Policy.LoginMessagePanel;
import PreferenceDialog.Policy.PolicyPanel;
import PreferenceDialog.SecurityView.SecurityViewPanel;
import PreferenceDialog.UserManagement.UserManagementPanel;

import UI.DialogKeyAdapter;
import UI.MxViewUI;

import com.jidesoft.tree.TreeUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;


/**
 * Dialog whose constructor must run initComponents before InitializeOptionTree, because the
 * listener and renderer are attached to the OptionTree that initComponents creates.
 */
public class PreferencesDlg extends JDialog {
    /**
     * Application singleton supplying fonts, the localized StringTable and the HTTP client data;
     * it is read by nearly every method here, including the tree-building code.
     */
    private MxViewUI MainUI;
    /**
     * Set by the update pass when any panel's DoPreferenceUpdate returns true; reset to false at
     * the start of each OK press so a previous press cannot trigger the reload message.
     */
    private boolean ReloadFlag =false;
    /**
     * Result of the check pass, AND-ed across all panels; it starts true on each OK press and one
     * failing panel makes it false.
     */
    private boolean CheckFlag =false;

    /** Creates new form PreferencesDlg */
    public PreferencesDlg(Frame parent, boolean modal) {
        super(parent, modal);
        // Must be assigned before initComponents, since createOptionTreeModel and the font setup
        // dereference MainUI.
        MainUI =MxViewUI.getInstance();
        initComponents();
        InitializeOptionTree();
        // Replaces the empty GroupLayout that initComponents put on MainPanel; the click handler
        // adds panels with BorderLayout.CENTER, which needs this layout to fill the area.
        MainPanel.setLayout(new BorderLayout());
        setFocusable(true);
        addKeyListener(new DialogKeyAdapter(this));
    }

    /**
     * Attaches click handling and a custom renderer to the tree, then leaves every category
     * expanded.
     */
    private void InitializeOptionTree() {
        OptionTree.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Get the tree path:
                TreePath path =OptionTree.getPathForLocation(e.getX(), e.getY());
                // getPathForLocation returns null when the press lands below the last row or
                // outside any row, so such clicks do nothing.
                if (path != null) {
                    Object obj =path.getLastPathComponent();
                    if (obj !=null) {
                        // Category nodes are plain DefaultMutableTreeNodes, so clicking a category
                        // only expands or collapses it and keeps the current page.
                        if (obj instanceof OptionTreeNode) {
                            OptionTreeNode TreeNode =(OptionTreeNode)obj;
                            // The security-view page (label StringTable[38][19]) stays
                            // unselectable while there is no profile data; this matches the greyed
                            // look the renderer gives the same row.
                            if(TreeNode.toString().equals(MainUI.StringTable[38][19]) && MainUI.httpClt.SecurityViewProfileData.isEmpty()) return;
                            // Clearing first keeps exactly one page panel inside MainPanel; the
                            // panel objects themselves live on in their tree nodes, so values
                            // typed into a page survive switching away and back.
                            MainPanel.removeAll();
                            MainPanel.add(TreeNode.getHandlePanel(), BorderLayout.CENTER);
                            BannerLabel.setText(TreeNode.getHandlePanel().getPanelTitle());
                            MainPanel.repaint();
                        }
                    }
                }
            }
        });

        // One renderer instance paints every row, so all per-row state must be recomputed on each
        // call.
        OptionTree.setCellRenderer(new DefaultTreeCellRenderer() {
            // Carries the enabled decision from getTreeCellRendererComponent to the next
            // paintComponent call for the same row.
            private boolean isEnabled;

            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                // The superclass call also resets the enabled state from the tree, which undoes
                // setEnabled(false) from the previously rendered row.
                super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
                if(leaf){
                    ImageIcon icon = null;
                    // These first matches cover the user-management pages; a label that matches
                    // here but not in the else-if chain below keeps this icon, e.g.
                    // StringTable[38][16] keeps the user-group image.
                    if(value.toString().equals(MainUI.StringTable[38][5])) icon =MxViewUI.createImageIcon("images/user-group-icon.png", "the middle button");
                    if(value.toString().equals(MainUI.StringTable[38][16])) icon =MxViewUI.createImageIcon("images/user-group-icon.png", "the middle button");
                    if(value.toString().equals(MainUI.StringTable[38][17])) icon =MxViewUI.createImageIcon("images/user-group-icon.png", "the middle button");
                    if(value.toString().equals(MainUI.StringTable[38][5])) icon =MxViewUI.createImageIcon("images/user-group-icon.png", "the middle button");

                    // Labels are matched by string equality against the same StringTable entries
                    // used in createOptionTreeModel, so changing a table entry or adding a page
                    // needs a matching line here; a leaf matching nothing gets a null icon and
                    // shows no image.
                    if(value.toString().equals(MainUI.StringTable[38][5]))  icon =MxViewUI.createImageIcon("images/user-group-icon.png", "the middle button");
                    else if(value.toString().equals(MainUI.StringTable[38][6])) icon =MxViewUI.createImageIcon("images/Appearance.png", "the middle button");
                    else if(value.toString().equals(MainUI.StringTable[38][12])) icon =MxViewUI.createImageIcon("images/Appearance.png", "the middle button");
                    else if(value.toString().equals(MainUI.StringTable[38][11])) icon =MxViewUI.createImageIcon("images/Appearance.png", "the middle button");
                    else if(value.toString().equals(MainUI.StringTable[38][19])) icon =MxViewUI.createImageIcon("images/Appearance.png", "the middle button");
                    
                    else if(value.toString().equals(MainUI.StringTable[38][8])) icon =MxViewUI.createImageIcon("images/settings_32.png", "the middle button");
                    else if(value.toString().equals(MainUI.StringTable[38][9])) icon =MxViewUI.createImageIcon("images/settings_32.png", "the middle button");
                    else if(value.toString().equals(MainUI.StringTable[38][10])) icon =MxViewUI.createImageIcon("images/settings_32.png", "the middle button");
                    else if(value.toString().equals(MainUI.StringTable[0][2])) icon =MxViewUI.createImageIcon("images/settings_32.png", "the middle button");

                    else if(value.toString().equals(MainUI.StringTable[38][14])) icon =MxViewUI.createImageIcon("images/settings_32.png", "the middle button");
                    else if(value.toString().equals(MainUI.StringTable[38][15])) icon =MxViewUI.createImageIcon("images/settings_32.png", "the middle button");
                    else if(value.toString().equals(MainUI.StringTable[38][18])) icon =MxViewUI.createImageIcon("images/settings_32.png", "the middle button");


                    setIcon(icon);
                }
                else {
                    // Folder images apply to the non-leaf category rows.
                    setClosedIcon(MxViewUI.createImageIcon("images/folder_closed_24.png", "the middle button"));
                    setOpenIcon(MxViewUI.createImageIcon("images/folder_opened_24.png", "the middle button"));
                }
                // The casts assume every node is a DefaultMutableTreeNode whose user object is a
                // String, as createOptionTreeModel builds them; a node of another kind would throw
                // ClassCastException here.
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
                String name = (String) node.getUserObject();
                // Reset on each call because the renderer is shared; without it one disabled row
                // would leave every later row painted as disabled.
                isEnabled=true;
                if(name.equals(MainUI.StringTable[38][19]) && MainUI.httpClt.SecurityViewProfileData.isEmpty()){
                    this.setEnabled(false);
                    isEnabled=false;
                }
                return this;
            }

            @Override
            public void paintComponent(Graphics g) {
                g.setColor(Color.white);
                int offset=0;
                // For a disabled row the whole cell is painted white before the label is drawn,
                // e.g. a 200x32 cell gets fillRect(0, 0, 199, 31); enabled rows skip this and keep
                // the default background.
                if (!isEnabled) {
                    g.drawRect(offset, 0, getWidth() - 1-offset, getHeight() - 1);
                    g.fillRect(offset, 0, getWidth() - 1-offset, getHeight() - 1);
                }
                super.paintComponent(g);
            }
        });

        // Collapsing and then expanding the whole tree leaves all three categories open, so every
        // page is visible when the dialog opens.
        TreeUtils.expandAll(OptionTree, false);
        TreeUtils.expandAll(OptionTree, true);
    }

    /**
     * Builds root, three categories and their leaves; the root label is hidden because
     * initComponents turns off root display. Order of children here sets both display order and
     * the order of the OK-time check and update passes.
     */
    private TreeModel createOptionTreeModel() {
        // create root Node
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(MainUI.StringTable[38][0]);
        DefaultTreeModel OptionTreeModel = new DefaultTreeModel(root);

        // create the child nodes
        DefaultMutableTreeNode BasicNode = new DefaultMutableTreeNode(MainUI.StringTable[38][2]);
        DefaultMutableTreeNode DisplayNode = new DefaultMutableTreeNode(MainUI.StringTable[38][3]);
        DefaultMutableTreeNode AdavanceNode = new DefaultMutableTreeNode(MainUI.StringTable[38][4]);

        root.add(BasicNode);
        root.add(DisplayNode);
        root.add(AdavanceNode);

        //create the leaves
        BasicNode.add(new OptionTreeNode(MainUI.StringTable[38][5], new UserManagementPanel()));
        BasicNode.add(new OptionTreeNode(MainUI.StringTable[38][16], new PolicyPanel()));
        BasicNode.add(new OptionTreeNode(MainUI.StringTable[38][17], new LoginMessagePanel()));
        
        DisplayNode.add(new OptionTreeNode(MainUI.StringTable[38][12], new TopologyDisplayModePanel()));
        DisplayNode.add(new OptionTreeNode(MainUI.StringTable[38][6], new AppearancePanel()));
        DisplayNode.add(new OptionTreeNode(MainUI.StringTable[38][11], new DeviceAppearancePanel()));
        DisplayNode.add(new OptionTreeNode(MainUI.StringTable[38][19], new SecurityViewPanel()));

        AdavanceNode.add(new OptionTreeNode(MainUI.StringTable[38][10], new SystemConfigurationPanel()));
        AdavanceNode.add(new OptionTreeNode(MainUI.StringTable[0][2], new DeviceParametersPanel()));
        AdavanceNode.add(new OptionTreeNode(MainUI.StringTable[38][8], new SNMPConfigurationPanel()));
        AdavanceNode.add(new OptionTreeNode(MainUI.StringTable[38][9], new SeverityThresholdPanel()));
        AdavanceNode.add(new OptionTreeNode(MainUI.StringTable[38][18], new ManagementInterfacePanel()));

        return OptionTreeModel;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        OptionTreeScrollPane = new JScrollPane();
        OptionTree = new JTree();
        MainPanel = new JPanel();
        BottomPanel = new JPanel();
        CloseButton = new JButton();
        OKButton = new JButton();
        BannerPanel = new JPanel();
        BannerLabel = new JLabel();

        // Closing the window disposes it without running the check or update passes, the same as
        // the Close button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        OptionTree.setFont(MainUI.DefaultFont);
        OptionTree.setModel(createOptionTreeModel());
        // Rows are 32 pixels high to fit the 32-pixel settings icons and the 24-pixel folder
        // icons.
        OptionTree.setRowHeight(32);
        OptionTree.setRootVisible(false);
        OptionTreeScrollPane.setViewportView(OptionTree);

        MainPanel.setBorder(BorderFactory.createEtchedBorder());
        GroupLayout MainPanelLayout = new GroupLayout(MainPanel);
        MainPanel.setLayout(MainPanelLayout);
        MainPanelLayout.setHorizontalGroup(
            MainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        MainPanelLayout.setVerticalGroup(
            MainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        CloseButton.setFont(MainUI.DefaultFont);
        CloseButton.setText(MainUI.StringTable[41][5]);
        CloseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                CloseButtonActionPerformed(evt);
            }
        });

        OKButton.setFont(MainUI.DefaultFont);
        OKButton.setText(MainUI.StringTable[18][5]);
        OKButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                OKButtonActionPerformed(evt);
            }
        });

        GroupLayout BottomPanelLayout = new GroupLayout(BottomPanel);
        BottomPanel.setLayout(BottomPanelLayout);
        // The 499-pixel minimum leading gap pushes OK and Close to the right edge and sets the
        // dialog's minimum width.
        BottomPanelLayout.setHorizontalGroup(
            BottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(BottomPanelLayout.createSequentialGroup()
                .addContainerGap(499, Short.MAX_VALUE)
                .addComponent(OKButton, GroupLayout.PREFERRED_SIZE, 153, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(CloseButton, GroupLayout.PREFERRED_SIZE, 144, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Linking gives both buttons the same width, the larger of their sizes, so the 153 and 144
        // widths above end up equal.
        BottomPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {CloseButton, OKButton});

        BottomPanelLayout.setVerticalGroup(
            BottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(BottomPanelLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(BottomPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(OKButton)
                    .addComponent(CloseButton))
                .addContainerGap())
        );

        BannerPanel.setBorder(BorderFactory.createEtchedBorder());
        BannerLabel.setFont(MainUI.DefaultFont);
        BannerLabel.setHorizontalAlignment(SwingConstants.CENTER);

        GroupLayout BannerPanelLayout = new GroupLayout(BannerPanel);
        BannerPanel.setLayout(BannerPanelLayout);
        BannerPanelLayout.setHorizontalGroup(
            BannerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(BannerLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        BannerPanelLayout.setVerticalGroup(
            BannerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(BannerLabel, GroupLayout.DEFAULT_SIZE, 36, Short.MAX_VALUE)
        );

        // The tree column is fixed at 225 pixels, with the banner stacked above the page area to
        // its right, and the button bar spanning the full width underneath.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(OptionTreeScrollPane, GroupLayout.PREFERRED_SIZE, 225, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(MainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(BannerPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
            .addComponent(BottomPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(BannerPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(MainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(OptionTreeScrollPane, GroupLayout.DEFAULT_SIZE, 673, Short.MAX_VALUE))
                .addGap(0, 0, 0)
                .addComponent(BottomPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // The size comes from the preferred sizes above, including the tree pane's 673-pixel
        // preferred height.
        pack();
    }

    /**
     * Discards edits by disposing without asking any panel to save.
     */
    private void CloseButtonActionPerformed(ActionEvent evt)
    {
        this.dispose();
    }

    /**
     * Two-phase save: every panel is validated first, and only when all pass is any panel told to
     * apply its values, so a failed check leaves every panel unsaved and the dialog open.
     */
    private void OKButtonActionPerformed(ActionEvent evt)
    {
        //save configuration
        //get the tree root
        CheckFlag =true;
        ReloadFlag =false;
        TreeNode root = (TreeNode)OptionTree.getModel().getRoot();
        // Walks the whole tree, AND-ing each panel's DoCheck into CheckFlag.
        TraverseAllNodes_Check(root);

        root = (TreeNode)OptionTree.getModel().getRoot();
        if(CheckFlag)
        {
            TraverseAllNodes_Update(root);
            // Any panel reporting a change that needs a reload triggers one message, however many
            // panels reported it.
            if(ReloadFlag)
            {
                JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[41][4]);
            }
            this.dispose();
        }
    }

    /**
     * Pre-order depth-first walk: the node is handled before its children, so panels are checked
     * in display order; root and category nodes are only passed through.
     */
    private void TraverseAllNodes_Check(TreeNode node)
    {
        if(node instanceof OptionTreeNode)
        {
            OptionTreeNode OTNode = (OptionTreeNode)node;
            // The compound &= always evaluates DoCheck, so every panel is checked even after an
            // earlier one fails; e.g. results true, false, true leave CheckFlag false and run all
            // three checks.
            CheckFlag &= OTNode.getHandlePanel().DoCheck();
        }
        if(node.getChildCount() >= 0)
        {
            // Leaves have no children, so their enumeration is empty and the recursion stops
            // there.
            Enumeration e=node.children();
            while (e.hasMoreElements())
            {
                TreeNode n = (TreeNode)e.nextElement();
                TraverseAllNodes_Check(n);
            }
        }
    }

    /**
     * Same pre-order walk as the check pass, applying every panel's preferences in display order.
     */
    private void TraverseAllNodes_Update(TreeNode node)
    {
        if(node instanceof OptionTreeNode)
        {
            OptionTreeNode OTNode = (OptionTreeNode)node;
            // OR-accumulates the reload need; e.g. results false, true, false leave ReloadFlag
            // true, and every panel still runs its update.
            ReloadFlag |= OTNode.getHandlePanel().DoPreferenceUpdate();
        }
        if(node.getChildCount() >= 0)
        {
            Enumeration e=node.children();
            while (e.hasMoreElements())
            {
                TreeNode n = (TreeNode)e.nextElement();
                TraverseAllNodes_Update(n);
            }
        }
    }
    // Variables declaration
    private JLabel BannerLabel;
    private JPanel BannerPanel;
    private JPanel BottomPanel;
    private JButton CloseButton;
    /**
     * Host for the currently selected page panel; its contents are replaced on each leaf click.
     */
    private JPanel MainPanel;
    private JButton OKButton;
    private JTree OptionTree;
    private JScrollPane OptionTreeScrollPane;
    // End of variables declaration

}
