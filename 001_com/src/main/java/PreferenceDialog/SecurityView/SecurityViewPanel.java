/*
 * Builds the security view preference page, where the user picks either the built-in profile or a
 * user-defined one and sets the colors used for security levels and check results. On construction
 * it lays out the widgets and reads from MainUI.httpClt the stored profile index, the colors, the
 * check items of each series and the custom item list. It then builds one tab per series, each
 * holding a checkbox table. Changing the profile combo box only switches which group of widgets is
 * visible. Nothing is sent until DoPreferenceUpdate, which sends the profile and colors if any
 * changed, and sends the checked items if they differ from the snapshot taken while the tables
 * were filled. setSelectItem and getModel overwrite the checkbox column from a named preset, and
 * the two buttons open a custom-profile dialog or the profile description page in a browser.
 */
package PreferenceDialog.SecurityView;

import RaldeVel.SecurityViewCustomProfile;
import RaldeVel.SecurityViewProfile;

import PreferenceDialog.PreferencePanel;
import PreferenceDialog.tables.SecurityProfileTableModel;

import UI.MxViewUI;

import com.jidesoft.combobox.ColorComboBox;
import com.peldara.net.MXview.visualization.securityview.Security_SettingItems_Translation;

import java.applet.AppletContext;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;

public class SecurityViewPanel extends PreferencePanel {

    /**
     * Singleton that supplies the localized StringTable, the default font, the server address
     * parts and the httpClt object holding all profile and color data.
     */
    private final MxViewUI MainUI = MxViewUI.getInstance();
    /**
     * Compared with the combo box index: index 0 means the built-in profile, and any other index
     * means the user-defined one.
     */
    private final int BUILT_IN_PROFILE = 0;
    /**
     * Codes for setSelectItem. NEW_PROFILE has the same value as BUILT_IN_PROFILE, but the two are
     * compared against different things: this one against setSelectItem's argument, the other
     * against the combo index.
     */
    private final int NEW_PROFILE = 0;
    private final int HIGH_PROFILE = 1;
    private final int MEDIUM_PROFILE = 2;
    private final int BASIC_PROFILE = 3;
    /**
     * Used only as a signal inside getModel to uncheck rows; it is never matched against profile
     * data.
     */
    private final String NEW_PROFILE_NAME = "NEW_PROFILE";
    /**
     * The three preset names are compared with SecurityViewProfile.profile in getModel, so a
     * preset loads only if the profile data holds exactly this name.
     */
    private final String BASIC_PROFILE_NAME = "STR_GENERAL_BASELINE";
    private final String MEDIUM_PROFILE_NAME = "STR_IEC_62443_4_2_L1"; 
    private final String HIGH_PROFILE_NAME = "STR_IEC_62443_4_2_L2"; 
    /**
     * Page name appended to the server path in btnDetailActionPerformed.
     */
    private final String SECURITY_VIEW_PROFILE = "index.html"; 
    
    /**
     * Running index while createTab fills the arrays; after createTab it equals the number of
     * tabs.
     */
    private int tabCount = 0;
    /**
     * jPanel, jPanelLayout, jScrollPane and profileTable are parallel arrays indexed by tab
     * position. That position follows mTabInfo's iteration order and the order of tabs in
     * userDefineTab.
     */
    private JPanel jPanel[];

    private GroupLayout jPanelLayout[];
    private JScrollPane jScrollPane[];
    private JTable profileTable[];
    /**
     * Maps each series key to its check items (item key to Boolean), in the order series first
     * appear in the profile data; this order fixes both the tab order and the row order.
     */
    private LinkedHashMap<String, LinkedHashMap<String, Boolean>> mTabInfo;
    /**
     * Turns series and item keys into display text. createTab uses it for tab titles, and getModel
     * translates again to match those titles back to a series.
     */
    private Security_SettingItems_Translation security_item_translator;

    /**
     * Snapshot of the checked rows as built by createTab, in comma-terminated form. For example,
     * series S with items a (custom) and b (not custom) gives mCurrentSeries "S," and
     * mCurrentCheckItem "a,". DoPreferenceUpdate compares against these strings to decide whether
     * to send.
     */
    String mCurrentSeries = "";
    String mCurrentCheckItem = "";

    /**
     * initComponents must run before Initialization, because Initialization sets models, colors
     * and visibility on widgets that are null until initComponents creates them.
     */
    public SecurityViewPanel() {
        super();
        security_item_translator = new Security_SettingItems_Translation(MainUI);
        initComponents();
        Initialization();
        setVisible(true);
    }

    @Override
    public String getPanelTitle() {
        return MainUI.StringTable[38][19];
    }

    private void Initialization() {

        // The combo box gets exactly two entries, index 0 for built-in and index 1 for
        // user-defined. The stored profile value used below must therefore be 0 or 1, since
        // JComboBox.setSelectedIndex throws IllegalArgumentException for an index past the end.
        String TempData[] = new String[2];
        TempData[0] = MainUI.StringTable[53][55];
        TempData[1] = MainUI.StringTable[53][56];
        jcbProfile.setModel(new DefaultComboBoxModel(TempData));
        
        // These calls come first because the code below and initProfileTable read httpClt's
        // SecurityViewProfileColorData, SecurityViewProfileData and SecurityViewCustomProfileData.
        MainUI.httpClt.getSecurityViewProfileColor();
        MainUI.httpClt.getSecurityViewProfile();
        MainUI.httpClt.getSecurityViewCustomProfile();

        jcbProfile.setSelectedIndex(MainUI.httpClt.SecurityViewProfileColorData.profile);

        // Visibility is set directly here rather than relying on the combo box firing
        // jcbProfileActionPerformed when the index is set.
        if (MainUI.httpClt.SecurityViewProfileColorData.profile == BUILT_IN_PROFILE) {
            showBuiltInProfile(true);
            showUserDefinedProfile(false);
        } else {
            showBuiltInProfile(false);
            showUserDefinedProfile(true);
        }
        initProfileTable();
        // Each color box starts from the stored color, so DoPreferenceUpdate finds no difference
        // unless the user picks another color.
        highColor.setSelectedColor(MainUI.httpClt.SecurityViewProfileColorData.high_level_color);
        mediumColor.setSelectedColor(MainUI.httpClt.SecurityViewProfileColorData.medium_level_color);
        basicColor.setSelectedColor(MainUI.httpClt.SecurityViewProfileColorData.basic_level_color);
        openColor.setSelectedColor(MainUI.httpClt.SecurityViewProfileColorData.open_level_color);
        passColor.setSelectedColor(MainUI.httpClt.SecurityViewProfileColorData.pass_level_color);
        notPassColor.setSelectedColor(MainUI.httpClt.SecurityViewProfileColorData.not_pass_level_color);
    }

    @Override
    public boolean DoCheck() {
        return true;
    }

    @Override
    public boolean DoPreferenceUpdate() {
        // If the profile or any single color differs from the loaded values, all seven values are
        // sent together in one call.
        if ((MainUI.httpClt.SecurityViewProfileColorData.profile != jcbProfile.getSelectedIndex())
                || (MainUI.httpClt.SecurityViewProfileColorData.high_level_color != highColor.getSelectedColor())
                || (MainUI.httpClt.SecurityViewProfileColorData.medium_level_color != mediumColor.getSelectedColor())
                || (MainUI.httpClt.SecurityViewProfileColorData.basic_level_color != basicColor.getSelectedColor())
                || (MainUI.httpClt.SecurityViewProfileColorData.open_level_color != openColor.getSelectedColor())
                || (MainUI.httpClt.SecurityViewProfileColorData.pass_level_color != passColor.getSelectedColor())
                || (MainUI.httpClt.SecurityViewProfileColorData.not_pass_level_color != notPassColor.getSelectedColor())) {
            MainUI.httpClt.setSecurityViewProfileColor(jcbProfile.getSelectedIndex(),
                    highColor.getSelectedColor(),
                    mediumColor.getSelectedColor(),
                    basicColor.getSelectedColor(),
                    openColor.getSelectedColor(),
                    passColor.getSelectedColor(),
                    notPassColor.getSelectedColor());            
        }  
        
        // Both strings are built in tab order and then row order, the same order createTab used
        // for the snapshot. A plain string comparison below therefore detects any change in which
        // rows are checked.
        String checkItem = "";
        String series = "";
        for (int tabIndex = 0; tabIndex < mTabInfo.size(); tabIndex++) {
            // Reads the model, not the view: model columns 2 and 3 hold the raw item and series
            // keys, which createTab hid from the view but left in the model.
            SecurityProfileTableModel model = (SecurityProfileTableModel) profileTable[tabIndex].getModel();                       
            
            for (int j = 0; j < model.getRowCount(); j++) {
                // Column 0 must hold a Boolean; a null there would throw NullPointerException when
                // unboxed.
                boolean enabled = (Boolean) model.getValueAt(j, 0);

                    if (enabled == true) { // collect checked items
                        // Example: if items x and y of series S are checked, checkItem becomes
                        // "x,y," and series becomes "S,S,". The series name repeats once per
                        // checked item, so both lists line up by position.
                        checkItem = checkItem + (String) model.getValueAt(j, 2) + ",";
                        series = series +  (String) model.getValueAt(j, 3) + ",";
                    }
            }
        }
        // The items are sent only when either list differs from the snapshot; unchecking
        // everything gives two empty strings, and those are sent too if the snapshot was not
        // empty.
        if ((!mCurrentSeries.equals(series))
                || (!mCurrentCheckItem.equals(checkItem))) { //check whether change profile 
            MainUI.httpClt.setSecurityViewCustomProfile(checkItem, series);
        }          
        // Always returns false, whether or not anything was sent.
        return false;
    }

    /**
     * Collapses the profile list into one entry per series and then builds the tabs from it.
     */
    private void initProfileTable() {
        mTabInfo = new LinkedHashMap<>();
        
        for (SecurityViewProfile securityViewProfile : MainUI.httpClt.SecurityViewProfileData) {
            // Only the first profile seen for a series supplies that tab's items. Later profiles
            // of the same series are skipped, so the tab's rows follow that first profile's item
            // order.
            if (mTabInfo.size() == 0 || mTabInfo.get(securityViewProfile.series) == null) { // tab title
                mTabInfo.put(securityViewProfile.series, securityViewProfile.checkItems);
            }
        }
        
        createTab(mTabInfo);
    }

    /**
     * Builds one panel, scroll pane and table per series, adds them as tabs, and fills each
     * table's rows. It also appends the checked rows to mCurrentSeries and mCurrentCheckItem, so
     * it is meant to run once on fresh snapshot strings.
     */
    private void createTab(LinkedHashMap<String, LinkedHashMap<String, Boolean>> tabInfo) {
            
        tabCount = 0;
        // All four arrays are sized to the number of series before the loop, so tabCount never
        // runs past their end.
        jPanel = new JPanel[tabInfo.size()];
        jPanelLayout = new GroupLayout[tabInfo.size()];
        jScrollPane = new JScrollPane[tabInfo.size()];
        profileTable = new JTable[tabInfo.size()];
        
        Iterator<Map.Entry<String, LinkedHashMap<String, Boolean>>> tabInfoItr = tabInfo.entrySet().iterator();

        while (tabInfoItr.hasNext()) {
            
            jPanel[tabCount] = new JPanel();
            jPanelLayout[tabCount] = new GroupLayout(jPanel[tabCount]);
            jScrollPane[tabCount] = new JScrollPane();
            profileTable[tabCount] = new JTable();
            // Only the checkbox column can be edited. The key columns are removed from the view
            // later, but view column 0 still maps to model column 0.
            profileTable[tabCount] = new JTable() {
                @Override
                public boolean isCellEditable(int row, int column) {
                    if (column == 0) {
                        return true;
                    } else {
                        return false;// others are read-only.
                    }
                }
            };
            // Each tab gets its own model, and rows are added further down once the tab's series
            // entry is read.
            profileTable[tabCount].setModel(new SecurityProfileTableModel());            
            profileTable[tabCount].setRowHeight(20);
            // Equal minimum, maximum and preferred widths pin the enabled column at 70 pixels.
            profileTable[tabCount].getColumn(SecurityProfileTableModel.TABLE_COLUMN_ENABLED).setMaxWidth(70);
            profileTable[tabCount].getColumn(SecurityProfileTableModel.TABLE_COLUMN_ENABLED).setMinWidth(70);
            profileTable[tabCount].getColumn(SecurityProfileTableModel.TABLE_COLUMN_ENABLED).setPreferredWidth(70);
            profileTable[tabCount].setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);            
            profileTable[tabCount].getTableHeader().setFont(MainUI.DefaultFont);
            profileTable[tabCount].getTableHeader().setReorderingAllowed(false);
            profileTable[tabCount].setFont(MainUI.DefaultFont);
            userDefineTab.setFont(MainUI.DefaultFont);
            
            SecurityProfileTableModel model = (SecurityProfileTableModel) profileTable[tabCount].getModel();
            jScrollPane[tabCount].setViewportView(profileTable[tabCount]);           

            jPanel[tabCount].setLayout(jPanelLayout[tabCount]);
            // The scroll pane fills the tab panel between container gaps, with a preferred size of
            // 555 by 238 that can grow in both directions.
            jPanelLayout[tabCount].setHorizontalGroup(
                    jPanelLayout[tabCount].createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelLayout[tabCount].createSequentialGroup()
                            .addContainerGap()
                            .addComponent(jScrollPane[tabCount], javax.swing.GroupLayout.DEFAULT_SIZE, 555, Short.MAX_VALUE)
                            .addContainerGap())
            );
            jPanelLayout[tabCount].setVerticalGroup(
                    jPanelLayout[tabCount].createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelLayout[tabCount].createSequentialGroup()
                            .addContainerGap()
                            .addComponent(jScrollPane[tabCount], javax.swing.GroupLayout.DEFAULT_SIZE, 238, Short.MAX_VALUE)
                            .addContainerGap())
            );
                    
            // The entry is taken only after the widgets are built. Tabs are added in the same loop
            // order as the arrays are filled, so tab i in userDefineTab pairs with
            // profileTable[i].
            Map.Entry<String, LinkedHashMap<String, Boolean>> tabInfoEntry = tabInfoItr.next();
            String seriesName = tabInfoEntry.getKey();                
            // The tab shows the translated series name, and getModel later matches tabs by this
            // translated text.
            String seriesNameToDifferentLang = security_item_translator.traslateSettingItemToDifferentLang(seriesName);
            userDefineTab.addTab(seriesNameToDifferentLang, jPanel[tabCount]);
                        
            Iterator<Map.Entry<String, Boolean>> checkItemItr = tabInfoEntry.getValue().entrySet().iterator();
            
            // Adds one row per check item, in the map's iteration order. A row starts checked only
            // when the custom profile data lists the same series and item key; the item's own
            // Boolean from the profile map is not used here.
            while (checkItemItr.hasNext()) {
                boolean isFindItem = false;
                Map.Entry<String, Boolean> checkItemEntry = checkItemItr.next();
                // Linear search through the custom list; the break stops at the first match, so
                // duplicate custom entries still give one row.
                for (SecurityViewCustomProfile securityViewCustomProfile : MainUI.httpClt.SecurityViewCustomProfileData) {
                    if (securityViewCustomProfile.series.equals(seriesName) &&
                        securityViewCustomProfile.checkItem.equals(checkItemEntry.getKey())) { // item in the custom profile
                        String settingItemsToDifferentLang = security_item_translator.traslateSettingItemToDifferentLang(checkItemEntry.getKey());
                        // Row layout: checked state, display text, raw item key, raw series key.
                        // DoPreferenceUpdate reads back columns 0, 2 and 3 by these positions.
                        model.addRow(new Object[]{
                            true,
                            settingItemsToDifferentLang,
                            checkItemEntry.getKey(),  
                            seriesName});
                        isFindItem = true;
                        // Adds the checked row to the snapshot in the same format
                        // DoPreferenceUpdate builds, so an unchanged table compares equal.
                        mCurrentSeries = mCurrentSeries + seriesName + ",";
                        mCurrentCheckItem = mCurrentCheckItem + checkItemEntry.getKey() + ",";
                        break;
                    }
                }
                if (isFindItem == false) { // item not in the custom profile
                    String settingItemsToDifferentLang = security_item_translator.traslateSettingItemToDifferentLang(checkItemEntry.getKey());
                    model.addRow(new Object[]{
                        false,
                        settingItemsToDifferentLang,
                        checkItemEntry.getKey(), 
                        seriesName});                
                }
            }
            // Setting the same model instance again leaves the columns as they are, so the
            // removals below hold. A new model instance would, under JTable's default auto-create
            // setting, rebuild the columns and show the key columns again.
            profileTable[tabCount].setModel(model);
            // Hides the two key columns from the view only. getColumn looks them up by identifier
            // and throws IllegalArgumentException if the model names its columns differently.
            profileTable[tabCount].removeColumn(profileTable[tabCount].getColumn("Checked Item Key"));
            profileTable[tabCount].removeColumn(profileTable[tabCount].getColumn("Series Key"));
            tabCount++;
        }
    }
    
    /**
     * Shows or hides the level legend, the four level swatches and the detail button. Callers
     * always pass the opposite value to showUserDefinedProfile, so only one group is visible at a
     * time.
     */
    private void showBuiltInProfile(boolean visible) {
        securityLevelInfoLabel.setVisible(visible);
        securityLevelBasicLabel.setVisible(visible);
        securityLevelMediumLabel.setVisible(visible);
        securityLevelHighLabel.setVisible(visible);
        btnDetail.setVisible(visible);
        highColor.setVisible(visible);
        mediumColor.setVisible(visible);
        basicColor.setVisible(visible);
        openColor.setVisible(visible);
        openColorLabel.setVisible(visible);
    }

    /**
     * Shows or hides the custom button, the tabs and the pass and not-pass swatches.
     * checkResultColorLabel shares a layout row with btnDetail and has the same text as
     * securityLevelInfoLabel, so each pair swaps places on screen.
     */
    private void showUserDefinedProfile(boolean visible) {
        btnCustom.setVisible(visible);
        userDefineTab.setVisible(visible);
        checkResultColorLabel.setVisible(visible);
        passColor.setVisible(visible);
        passColorLabel.setVisible(visible);
        notPassColor.setVisible(visible);
        notPassColorLabel.setVisible(visible);
    }

    /**
     * Maps a preset code to its name and overwrites the checkbox column through getModel: 0
     * unchecks everything, 1 to 3 load the high, medium and basic presets, and any other code
     * changes nothing.
     */
    public void setSelectItem(int profile) {        
        switch (profile) {
            case NEW_PROFILE:
                getModel(NEW_PROFILE_NAME);
                break;
            case HIGH_PROFILE:
                getModel(HIGH_PROFILE_NAME);
                break;
            case MEDIUM_PROFILE:            
                getModel(MEDIUM_PROFILE_NAME);
                break;
            case BASIC_PROFILE:
                getModel(BASIC_PROFILE_NAME);
                break;
            default:
                break;
        }
    }
    
    /**
     * For each tab, finds the profiles whose translated series equals the tab title and rewrites
     * column 0. The change stays in the tables and reaches the server only when DoPreferenceUpdate
     * runs.
     */
    public void getModel(String profileName) {
        for (int i = 0; i < mTabInfo.size(); i++) { // tab title            
            // Matching is by translated title, so every profile whose series translates to this
            // same text is applied to this tab.
            String series = userDefineTab.getTitleAt(i); 
            SecurityProfileTableModel model = (SecurityProfileTableModel) profileTable[i].getModel();            
            for (SecurityViewProfile securityViewProfile : MainUI.httpClt.SecurityViewProfileData) {                 
                String seriesNameToDifferentLang = security_item_translator.traslateSettingItemToDifferentLang(securityViewProfile.series);
                if (seriesNameToDifferentLang.equals(series) &&
                        NEW_PROFILE_NAME.equals(profileName)) {
                    
                    // Unchecks as many rows as this profile has items. This covers every row when
                    // the profile has the same items as the first profile of the series, which
                    // createTab used to build the rows.
                    for (int j = 0; j < securityViewProfile.checkItems.size(); j++) {
                        model.setValueAt(false, j, 0);
                    }
                } else if(seriesNameToDifferentLang.equals(series) &&
                        securityViewProfile.profile.equals(profileName)) {
                    
                    // Copies values by position. For example, if the profile's items are x=true
                    // and y=false, row 0 is checked and row 1 is unchecked. This is correct only
                    // when the profile lists the items in the same order as the rows.
                    Iterator<Map.Entry<String, Boolean>> itr = securityViewProfile.checkItems.entrySet().iterator();
                    int j = 0;                      
                    while (itr.hasNext()) { // check item   
                        Map.Entry<String, Boolean> entry = itr.next();
                        model.setValueAt(entry.getValue(), j, 0);
                        j++;
                    }
                }                
            }
            // Sets the same model instance again, so the hidden key columns stay hidden.
            profileTable[i].setModel(model);    
        }            
    }
    
    /**
     * Creates every widget field, sets fonts and texts from StringTable, wires the three
     * listeners, and lays out the page. Every other method touches these widgets, so this method
     * must run first.
     */
    private void initComponents() {

        btnDetail = new JButton();
        highColor = new ColorComboBox();
        mediumColor = new ColorComboBox();
        jcbProfile = new JComboBox<>();
        jlblProfile = new JLabel();
        securityLevelInfoLabel = new JLabel();
        securityLevelBasicLabel = new JLabel();
        securityLevelMediumLabel = new JLabel();
        securityLevelHighLabel = new JLabel();
        userDefineTab = new JTabbedPane();
        btnCustom = new JButton();
        checkResultColorLabel = new JLabel();
        notPassColorLabel = new JLabel();
        passColorLabel = new JLabel();
        basicColor = new ColorComboBox();
        passColor = new ColorComboBox();
        notPassColor = new ColorComboBox();
        openColor = new ColorComboBox();
        openColorLabel = new JLabel();

        // Preferred page size is 600 by 620 pixels.
        setPreferredSize(new java.awt.Dimension(600, 620));

        btnDetail.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnDetail.setText(MainUI.StringTable[53][61]);
        btnDetail.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDetailActionPerformed(evt);
            }
        });

        // The color boxes show only the color swatch, without the text value of the color.
        highColor.setBorder(null);
        highColor.setColorValueVisible(false);

        mediumColor.setBorder(null);
        mediumColor.setColorValueVisible(false);

        jcbProfile.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jcbProfile.setToolTipText("");
        jcbProfile.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcbProfileActionPerformed(evt);
            }
        });

        jlblProfile.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jlblProfile.setText(MainUI.StringTable[53][54]);

        securityLevelInfoLabel.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        securityLevelInfoLabel.setText(MainUI.StringTable[53][67]);

        securityLevelBasicLabel.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        securityLevelBasicLabel.setText(MainUI.StringTable[53][58]);

        securityLevelMediumLabel.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        securityLevelMediumLabel.setText(MainUI.StringTable[53][59]);

        securityLevelHighLabel.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        securityLevelHighLabel.setText(MainUI.StringTable[53][60]);

        btnCustom.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnCustom.setText(MainUI.StringTable[53][66]);
        btnCustom.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCustomActionPerformed(evt);
            }
        });

        checkResultColorLabel.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        checkResultColorLabel.setText(MainUI.StringTable[53][67]);

        notPassColorLabel.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        notPassColorLabel.setText(MainUI.StringTable[53][69]);

        passColorLabel.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        passColorLabel.setText(MainUI.StringTable[53][68]);

        basicColor.setBorder(null);
        basicColor.setColorValueVisible(false);

        passColor.setBorder(null);
        passColor.setColorValueVisible(false);

        notPassColor.setBorder(null);
        notPassColor.setColorValueVisible(false);

        openColor.setBorder(null);
        openColor.setColorValueVisible(false);

        openColorLabel.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        openColorLabel.setText(MainUI.StringTable[53][77]);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the tabs and the pass and not-pass swatches share the left column. The
        // profile row and the check-result row are right-aligned with a 20 pixel margin. Each
        // level swatch is fixed at 52 pixels, with its label to the right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(userDefineTab)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(securityLevelInfoLabel)
                                    .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                            .addComponent(notPassColor, GroupLayout.DEFAULT_SIZE, 52, Short.MAX_VALUE)
                                            .addComponent(passColor, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addComponent(passColorLabel)
                                            .addComponent(notPassColorLabel, GroupLayout.Alignment.TRAILING))))
                                .addGap(0, 0, Short.MAX_VALUE)))
                        .addContainerGap())
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(checkResultColorLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(btnDetail, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jlblProfile, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jcbProfile, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 176, Short.MAX_VALUE)
                                .addComponent(btnCustom, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)))
                        .addGap(20, 20, 20))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(basicColor, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(securityLevelBasicLabel))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(highColor, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(securityLevelHighLabel))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(mediumColor, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(securityLevelMediumLabel))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(openColor, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(openColorLabel)))
                        .addGap(0, 0, Short.MAX_VALUE))))
        );
        // Vertical order from the top: the profile row, the legend label, the high, medium, basic
        // and open swatches, the check-result row with the detail button, the pass and not-pass
        // swatches, and finally the tabs at a fixed 400 pixels.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jcbProfile, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jlblProfile)
                    .addComponent(btnCustom))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(securityLevelInfoLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(securityLevelHighLabel)
                    .addComponent(highColor, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(securityLevelMediumLabel)
                    .addComponent(mediumColor, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(securityLevelBasicLabel)
                    .addComponent(basicColor, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(openColor, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(openColorLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(checkResultColorLabel)
                    .addComponent(btnDetail))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(passColor, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(passColorLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(notPassColor, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(notPassColorLabel))
                .addGap(18, 18, 18)
                .addComponent(userDefineTab, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

    }//GEN-END:initComponents

    /**
     * Only switches which widget group is visible; the new index is saved only when
     * DoPreferenceUpdate runs.
     */
    private void jcbProfileActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jcbProfileActionPerformed
        if (jcbProfile.getSelectedIndex() == BUILT_IN_PROFILE) {
            showBuiltInProfile(true);
            showUserDefinedProfile(false);
        } else {
            showBuiltInProfile(false);
            showUserDefinedProfile(true);
        }
    }//GEN-LAST:event_jcbProfileActionPerformed

    /**
     * Opens the custom profile dialog, passing this panel so the dialog can work with this panel's
     * tables.
     */
    private void btnCustomActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCustomActionPerformed
        Frame[] frames = Frame.getFrames();
        // Uses the first frame Frame.getFrames returns as the owner; an empty frame array would
        // throw ArrayIndexOutOfBoundsException here.
        CustomProfileDlg NotiDlg = new CustomProfileDlg(frames[0], true, this, false);
        NotiDlg.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = NotiDlg.getSize();

        // The size is clamped to the screen so the position below never comes out negative.
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }

        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }

        // Places the dialog two thirds of the way across the free width and one third down the
        // free height. For example, on a 1920 by 1080 screen with a 600 by 400 dialog, x is 1320 /
        // 1.5 = 880 and y is 680 / 3 = 226.
        NotiDlg.setLocation((int) ((screenSize.width - frameSize.width) / 1.5),
                (screenSize.height - frameSize.height) / 3);

        // pack() runs after setLocation, so the position uses the size the dialog had before
        // packing.
        NotiDlg.pack();
        NotiDlg.setVisible(true);
    }//GEN-LAST:event_btnCustomActionPerformed

    /**
     * Opens the profile description page from the connected server in a browser.
     */
    private void btnDetailActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnDetailActionPerformed
        // Protocol is joined directly to the server address, so it must carry its own separator;
        // the path after the port is fixed.
        String link = MainUI.Protocol
                + MainUI.ServerAddr + ":"
                + MainUI.PortNumber
                + "/security_view_profile/"           
                + SECURITY_VIEW_PROFILE;          

        System.out.println(link);

        // In application mode the Desktop API is tried first. Otherwise the page is handed to the
        // applet context.
        if (MainUI.isApplicationMode()) {
            try {
                if (Desktop.isDesktopSupported())
                {
                    //open a url by the default browser of the default os.
                    System.out.println("Desktop.isDesktopSupported() = true, link=" + link);
                    Desktop.getDesktop().browse(new URI(link));
                } else {
                    System.out.println("Desktop.isDesktopSupported() = false");
                    try {
                        // The fallback passes the URL to the Windows rundll32 URL handler. It
                        // works only where that command exists, and an IOException is only
                        // printed.
                        Runtime.getRuntime().exec(
                                "rundll32 url.dll,FileProtocolHandler " + link);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Any other failure, such as a URISyntaxException from a malformed link, is
                // printed to standard output and the click does nothing else.
                System.out.println(e.toString());
            }
        } else {
            AppletContext appletContext = MainUI.getAppletContext();
            URL url;

            try {
                url = new URL(link);
                // The "_blank" target asks the browser to open the page in a new window.
                appletContext.showDocument(url, "_blank");
            } catch (Exception e) {
                System.out.println(e.toString());
            }
        }
    }//GEN-LAST:event_btnDetailActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ColorComboBox basicColor;
    private JButton btnCustom;
    private JButton btnDetail;
    private JLabel checkResultColorLabel;
    /**
     * passColor and notPassColor belong to the user-defined group, while highColor, mediumColor,
     * basicColor and openColor belong to the built-in group; DoPreferenceUpdate saves all six
     * regardless of which group is visible.
     */
    private ColorComboBox highColor;
    private JComboBox jcbProfile;
    private JLabel jlblProfile;
    private ColorComboBox mediumColor;
    private ColorComboBox notPassColor;
    private JLabel notPassColorLabel;
    private ColorComboBox openColor;
    private JLabel openColorLabel;
    private ColorComboBox passColor;
    private JLabel passColorLabel;
    private JLabel securityLevelBasicLabel;
    private JLabel securityLevelHighLabel;
    private JLabel securityLevelInfoLabel;
    private JLabel securityLevelMediumLabel;
    private JTabbedPane userDefineTab;
    // End of variables declaration//GEN-END:variables
}
