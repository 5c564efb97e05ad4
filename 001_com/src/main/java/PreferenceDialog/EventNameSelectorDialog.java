/*
 * Lists the names of device components from every device in the shared HttpClient device table,
 * lets the user narrow that list by typing, and passes the chosen names to a
 * CustomMonitorItemInterface. The constructor builds the widgets, stores the filter and target
 * panel, fills devCompSet with every component, then copies the sorted names into the list. Each
 * key release in the search field discards the set and the list model through initSet, collects
 * the components whose names contain the typed text, and renders again. Names found in
 * propertyFilter are left out on both paths. OK hands each selected name to panel.addRule and
 * closes the dialog.
 */
package PreferenceDialog;

import UI.HttpClient;
import UI.MxViewUI;

import com.peldara.net.MXview.data.DeviceComponent;
import com.peldara.net.MXview.data.MXviewDeviceData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.LayoutStyle.ComponentPlacement;

public class EventNameSelectorDialog extends javax.swing.JDialog {
    
    /* Creates new form EventNameSelectorDialog
     * @param parent
     * @param panel
     * @param propertyFilter
     * @param modal
     */
    public EventNameSelectorDialog(java.awt.Frame parent, CustomMonitorItemInterface panel, Set<String> propertyFilter, boolean modal) 
    {
        super(parent, modal);
        initComponents();
        
        setIconImage(MainUI.getIconImg());
        // propertyFilter must be stored before initialization() runs, because
        // GetAllDeviceComponents reads it there; a null filter means no name is excluded.
        this.propertyFilter = propertyFilter;
        this.panel = panel;
        
        // initialization() fills devCompSet but does not touch the list, so
        // showDeviceComponentList must follow it to produce the first view.
        initialization();
        showDeviceComponentList();
    }
    
    //<editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        searchTextField = new javax.swing.JTextField();
        jSeparator1 = new javax.swing.JSeparator();
        jSeparator2 = new javax.swing.JSeparator();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        deviceComponentList = new javax.swing.JList();
        findLabel = new javax.swing.JLabel();

        // Closing the window acts like Cancel, and nothing is passed to panel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // The search runs on every key release, and each run rescans every device in the table.
        searchTextField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                searchTextFieldKeyReleased(evt);
            }
        });

        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        jScrollPane2.setViewportView(deviceComponentList);

        findLabel.setText("Find");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                        .addGroup(Alignment.LEADING, layout.createSequentialGroup()
                            .addGap(132, 132, 132)
                            .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED, 18, Short.MAX_VALUE)
                            .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))
                        .addGroup(layout.createSequentialGroup()
                            .addGap(0, 0, Short.MAX_VALUE)
                            .addComponent(findLabel)
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addComponent(searchTextField, GroupLayout.PREFERRED_SIZE, 224, GroupLayout.PREFERRED_SIZE))
                        .addGroup(Alignment.LEADING, layout.createSequentialGroup()
                            .addContainerGap()
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jSeparator2, Alignment.TRAILING)
                                .addComponent(jScrollPane2, Alignment.TRAILING)
                                .addComponent(jSeparator1))))
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(searchTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(findLabel))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 275, Short.MAX_VALUE)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(okButton)
                        .addComponent(cancelButton))
                    .addContainerGap())
        );

        pack();
    }//GEN-END:initComponents

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
      
        if(panel != null) {
            // getSelectedValuesList returns the selections in list order, which is the sorted
            // display order.
            Iterator<Object> iselected = deviceComponentList.getSelectedValuesList().iterator();
            
            while(iselected.hasNext())
            {
                Object obj = iselected.next();
                if(obj instanceof String){
                    String name = obj.toString();
                    // A trailing ".0" is removed before the rule is added, so "abc.0" becomes
                    // "abc"; "abc.01" is left unchanged.
                    if(name.endsWith(".0")){
                        name = name.substring(0 ,name.length()-2);
                    }
                    
                    // A result of 0 from addRule stops the loop, so the selected names after it
                    // are not added; any other result goes on to the next name.
                    if(panel.addRule(name) == 0)
                        break;
                }
                else
                    System.out.println(obj.toString());
            }
        }
        else
            System.out.println("Error: null severity threshold panel");
      
        
        // The dialog is disposed in every case, including when panel is null or nothing was
        // selected.
        dispose();
    }//GEN-LAST:event_okButtonActionPerformed

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        dispose();
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void searchTextFieldKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_searchTextFieldKeyReleased
        
        // initSet must come first; without it, matches would pile onto the previous set and be
        // appended to the old model a second time.
        initSet();
        GetDeviceComponentsByName(searchTextField.getText());
        showDeviceComponentList();
    }//GEN-LAST:event_searchTextFieldKeyReleased

    
     private void initialization() {
         
         // Localized texts from row 82, columns 6 to 9, replace the "OK", "Cancel" and "Find"
         // labels set in initComponents.
         setTitle(MainUI.StringTable[82][6]);
         
         okButton.setFont(MainUI.DefaultFont);
         okButton.setText(MainUI.StringTable[82][7]);
         
         cancelButton.setFont(MainUI.DefaultFont);
         cancelButton.setText(MainUI.StringTable[82][8]);
         
         findLabel.setFont(MainUI.DefaultFont);
         findLabel.setText(MainUI.StringTable[82][9]);
         
         deviceComponentList.setFont(MainUI.DefaultFont);
         
         // initSet gives GetAllDeviceComponents an empty set to add into, and it installs the
         // empty model that showDeviceComponentList later appends to.
         initSet();
         GetAllDeviceComponents();
     }  
    
     /**
      * Appends to whatever model is installed, so it relies on a preceding initSet for an empty
      * DefaultListModel; calling it twice without initSet lists every name twice.
      */
     private void showDeviceComponentList()
     {
         
                   //sort
         ArrayList<String> list = new ArrayList<String> ();
          for (DeviceComponent comp: devCompSet) 
          {
              // Only the Name of each component is shown; the DeviceComponent objects themselves
              // stay in devCompSet.
              String name = new String(comp.Name);
              list.add(name);
          }   
          
          // Sorting is natural, case-sensitive String order, so "Zeta" comes before "alpha".
          Collections.sort(list);     
                       
          for (String name: list)
          {
              ((DefaultListModel)deviceComponentList.getModel()).addElement(name);
          }   
          
     }
     
     private void initSet(){
         devCompSet = new HashSet<DeviceComponent>();
         deviceComponentList.setModel(new DefaultListModel());
     }
     
     /**
      * Gathers every component of every device, skipping names in propertyFilter, into devCompSet.
      */
     private void GetAllDeviceComponents()
     {
          HttpClient httpClt = HttpClient.getInstance();
          
         // The entries come back sorted by IP key, and each key is looked up again in DevicesTable
         // to get its device data.
         Map.Entry[] set = httpClt.DevicesTable.getIPSortedHashtableByKey();
         for(int i=0; i<set.length; i++) 
         {
             MXviewDeviceData deviceData = httpClt.DevicesTable.get( set[i].getKey().toString() ) ;    
                        
              for (DeviceComponent comp: deviceData.DeviceComponentList) 
              {
                  // A null filter adds every component without checking its name.
                  if(propertyFilter == null)
                  {
                      devCompSet.add(comp);
                      continue;
                  }
                  
                  if(!propertyFilter.contains(comp.Name))
                      devCompSet.add(comp);
              }            
         }    
     }
     
     /**
      * Like GetAllDeviceComponents, but it also keeps only the components whose names match name.
      */
     private void GetDeviceComponentsByName(String name)
     {
          HttpClient httpClt = HttpClient.getInstance();
          
         Map.Entry[] set = httpClt.DevicesTable.getIPSortedHashtableByKey();
         for(int i=0; i<set.length; i++) 
         {
             MXviewDeviceData deviceData = httpClt.DevicesTable.get( set[i].getKey().toString() ) ;                            
              for (DeviceComponent comp: deviceData.DeviceComponentList)              
              {
                  // The match is a case-insensitive substring test, so "eth" matches "Ethernet"
                  // and "PortETH". Empty search text matches every name, which gives the same
                  // result as GetAllDeviceComponents.
                  if( comp.Name.toUpperCase().contains(name.toUpperCase()) && 
                        (propertyFilter == null || !propertyFilter.contains(comp.Name)) )
                  {
                      devCompSet.add(comp);
                  }                    
              }    
          }   
     }          

    //<editor-fold defaultstate="collapsed" desc="Prevent Code Generation">//GEN-BEGIN:variables
    private javax.swing.JButton cancelButton;
    private javax.swing.JList deviceComponentList;
    private javax.swing.JLabel findLabel;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JButton okButton;
    private javax.swing.JTextField searchTextField;
    // End of variables declaration//GEN-END:variables

    private HashSet<DeviceComponent> devCompSet;
    /**
     * May be null; OK then only prints a message and closes.
     */
    private CustomMonitorItemInterface panel;
    private Set<String> propertyFilter;
    /**
     * Field initializers run right after super(), before the rest of the constructor body, so
     * MainUI is already set when initComponents and initialization use it.
     */
    MxViewUI MainUI = MxViewUI.getInstance();
    
      

}
