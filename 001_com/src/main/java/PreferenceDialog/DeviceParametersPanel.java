/*
 * Builds a preference panel that loads the server's global device polling settings, its global
 * access account and its availability timeframe, lets the user edit them, and writes back only
 * what changed. The constructor builds the widgets, then Initialization fetches three sets of
 * values through the shared client of the MxViewUI singleton and copies them into the fields.
 * Key-release handlers cap the length or range of each entry while typing. DoCheck checks the five
 * numeric fields, and DoPreferenceUpdate compares every field with the loaded values and sends
 * only the groups that differ. The values held in httpClt.DeviceParameters and in
 * availability_timeframe_deafult are the baseline for that comparison.
 */
package PreferenceDialog;

import QualeDor.MXviewCGIVars;
import QualeDor.MXviewGETConnection;
import QualeDor.MXviewPOSTConnection;

import UI.HttpClient;
import UI.MxViewUI;

import XMLParser.MXview_XML_Parser;
import XMLParser.XMLItem;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.xml.sax.InputSource;

/**
 * DoPreferenceUpdate parses leniently and only falls back to loaded values, without checking
 * ranges, so only calling DoCheck first keeps out-of-range numbers such as an ICMP interval of 5
 * from being sent.
 */
public class DeviceParametersPanel extends PreferencePanel
{
    /**
     * Because this is an instance field initializer, it is assigned before the constructor body
     * runs, so initComponents can already read DefaultFont and StringTable from it; it also
     * supplies the shared httpClt whose DeviceParameters object holds the loaded polling values
     * and access account.
     */
    MxViewUI MainUI = MxViewUI.getInstance();
    /**
     * Baseline availability timeframe as loaded from the server; it stays at the int default of 0
     * if no parsable value arrives, and DoPreferenceUpdate both compares the field text against it
     * and falls back to it on unparsable input.
     */
    private int availability_timeframe_deafult;


    /** Creates new form DeviceParametersPanel */
    public DeviceParametersPanel()
    {
        // Must run before Initialization, which writes into the text fields that are only created
        // here; reversing the two calls would hit null fields.
        initComponents();
        Initialization();
        setVisible(true);
    }


    /**
     * Performs three blocking fetches in sequence: device polling parameters through httpClt, then
     * the global access account and the availability timeframe through separate GET requests whose
     * XML replies are parsed here. Each result is copied into its field so the panel opens showing
     * the server's current values.
     */
    private void Initialization()
      {
	HttpClient    httpClt = MainUI.httpClt;
            // The URL is the UI's protocol prefix, server address and port joined as prefix +
            // address + ":" + port, followed by the parameters_get action for device_id=0, the
            // same device id that DoPreferenceUpdate later sends back.
            String urlAddr = MainUI.Protocol + MainUI.ServerAddr + ":" 
                + MainUI.PortNumber + "/goform/device?action=parameters_get&device_id=0";
	httpClt.StartConnection(urlAddr,  HttpClient.CONNECTION_TYPE_DEVICE_PARAMETERS, false);

        // The four fields are read from DeviceParameters straight after StartConnection returns,
        // so they show whatever that object holds at that moment; DoPreferenceUpdate compares
        // against the same object, so unedited fields count as unchanged.
        GlobalICMPPpllingTextField.setText(String.valueOf(MainUI.httpClt.DeviceParameters.icmp_interval));
        GlobalSNMPPpllingTextField.setText(String.valueOf(MainUI.httpClt.DeviceParameters.snmp_interval));
        GlobalICMPPThresholdTextField.setText(String.valueOf(MainUI.httpClt.DeviceParameters.icmp_unreachable_threshold));
        GlobalSNMPThresholdTextField.setText(String.valueOf(MainUI.httpClt.DeviceParameters.snmp_unreachable_threshold));

	// Second request: the system CGI action global_access_account_get, with a timeout of 10000 set
	// on its variables.
	MXviewGETConnection Connection = new MXviewGETConnection( );
        MXviewCGIVars       CGIvars    = new MXviewCGIVars();
        CGIvars.setCGIType   ("system");
        CGIvars.setCGIaction ("global_access_account_get");
        CGIvars.setTimeout (10000);

        String               Response;
        StringReader         strReader;
        InputSource          XMLSource;        
        // Only these two tag names are acted on in the loop below.
        String[]             TagArray ={"UID", "Password"};
        MXview_XML_Parser    CoreParser;
        Vector<XMLItem>      XMLParseResult;
	
        // The reply text is wrapped in a StringReader and an InputSource so the XML parser can
        // read it as a SAX input.
        Response    = Connection.getContentResponse(CGIvars);
        strReader   = new StringReader( Response );
        XMLSource   = new InputSource( strReader );
        CoreParser  = new MXview_XML_Parser ( TagArray,XMLSource );
        XMLParseResult = CoreParser.doParse();

        // If a tag is absent, the earlier value in DeviceParameters is kept; if a tag repeats, the
        // last occurrence wins because each match overwrites the previous one.
        for( int i = 0; i < XMLParseResult.size(); i++)
        {
            XMLItem item = (XMLItem)XMLParseResult.elementAt(i);
            if(item.getTagName().equals("UID"))
                MainUI.httpClt.DeviceParameters.AccessUsername = item.getValue();
            else if(item.getTagName().equals("Password"))
                MainUI.httpClt.DeviceParameters.AccessPassword = item.getValue();
        }
        
        // The fields are filled from DeviceParameters rather than directly from the XML items, so
        // what is shown always matches the baseline that DoPreferenceUpdate compares against.
        GlobalAccessUsernameField.setText(MainUI.httpClt.DeviceParameters.AccessUsername);
        GlobalAccessPasswordField.setText(MainUI.httpClt.DeviceParameters.AccessPassword);

	// Third request: the system CGI action availability_timeframe_get, with the same timeout and a
	// fresh connection and variables object.
	Connection = new MXviewGETConnection( );
        CGIvars    = new MXviewCGIVars();
        CGIvars.setCGIType   ("system");
        CGIvars.setCGIaction ("availability_timeframe_get");
        CGIvars.setTimeout (10000);

        Response    = Connection.getContentResponse(CGIvars);
        strReader   = new StringReader( Response );
        String[] TagArray_availability ={"Availability_Timeframe"};
        XMLSource   = new InputSource( strReader );
        CoreParser  = new MXview_XML_Parser ( TagArray_availability, XMLSource );
        XMLParseResult = CoreParser.doParse();
        for( int i = 0; i < XMLParseResult.size(); i++)
        {
            XMLItem item = (XMLItem)XMLParseResult.elementAt(i);
            if(item.getTagName().equals("Availability_Timeframe"))
            {
                // The baseline and the field are set together, and only when the value parses as
                // an int, so they always agree; on failure both stay unchanged and the field keeps
                // its empty initial text.
                try
                {
                    availability_timeframe_deafult = Integer.parseInt(item.getValue());
                    AvailabilityTimeFrameField.setText(item.getValue());
                }
                catch(NumberFormatException NFE)
                {
                    // Unparsable replies are only printed to standard output, with the raw value,
                    // and no dialog is shown.
                    System.out.println("Availability_Timeframe = " + item.getValue());
                }
            }
        }
      }




    /**
     * Returns a fixed entry of the shared string table as this panel's title.
     */
    public String getPanelTitle()
      {
        return MainUI.StringTable[0][2];
      }


    /**
     * Returns true only if all five numeric fields parse and lie in range; every check runs
     * without an early exit, and a single warning dialog covers any number of failures.
     */
    public boolean DoCheck()
      {
        boolean ret       = true;
        int     value;
        double  dValue;
        try
          {
            value = Integer.parseInt(GlobalICMPPpllingTextField.getText());
            // ICMP polling must be at least 10; with the three-character cap from its key handler
            // the accepted range is 10 to 999, and text such as "5" or "abc" fails.
            if (value < 10)
                ret=false;
          }
        catch(NumberFormatException NFE)
          {
            ret=false;
          }
        
        try
          {
            // SNMP polling must be at least 60, giving 60 to 999 under the same three-character
            // cap.
            value = Integer.parseInt(GlobalSNMPPpllingTextField.getText());
            if (value < 60)
                ret=false;
          }
        catch(NumberFormatException NFE)
          {
            ret=false;
          }
        
        try
          {
            // Thresholds must be at least 1; their key handlers cap them at four characters, so at
            // most 9999.
            value = Integer.parseInt(GlobalICMPPThresholdTextField.getText());
            if (value <= 0)
                ret=false;
          }
        catch(NumberFormatException NFE)
          {
            ret=false;
          }
        
        try
          {
            value = Integer.parseInt(GlobalSNMPThresholdTextField.getText());
            if (value <= 0)
                ret=false;
          }
        catch(NumberFormatException NFE)
          {
            ret=false;
          }
        
        try
          {
            // Parsed as a double, so text such as 12.5 passes here, while DoPreferenceUpdate
            // parses the same text as an int and falls back to the loaded timeframe for it.
            dValue = Double.parseDouble(AvailabilityTimeFrameField.getText());
            if (dValue < 0 )
                ret=false;
          }
        catch(NumberFormatException NFE)
          {
            ret=false;
          }
        
        // One warning dialog with no parent component, shown only once however many checks failed.
        if (!ret)
        JOptionPane.showMessageDialog(null,
				      MainUI.StringTable[53][47],
				      MainUI.StringTable[53][46],
				      JOptionPane.WARNING_MESSAGE);
        return ret;
      }


    /**
     * Sends up to three updates, each only when its fields differ textually from the loaded
     * values: the four polling settings as one call, the availability timeframe, and the access
     * account. It returns false on every path.
     */
    public boolean DoPreferenceUpdate()
      {
        int           new_icmp_interval;
        int           new_snmp_interval;
        int           new_icmp_threshold;
        int           new_snmp_threshold;
        HttpClient    httpClt = MainUI.httpClt;
        
        // Comparison is by string, so "030" differs from a stored 30 and triggers a send even
        // though the parsed number is the same.
        if (!GlobalICMPPpllingTextField.getText().equals(String.valueOf(MainUI.httpClt.DeviceParameters.icmp_interval)) ||!GlobalSNMPPpllingTextField.getText().equals(String.valueOf(MainUI.httpClt.DeviceParameters.snmp_interval)) ||!GlobalICMPPThresholdTextField.getText().equals(String.valueOf(MainUI.httpClt.DeviceParameters.icmp_unreachable_threshold)) ||!GlobalSNMPThresholdTextField.getText().equals(String.valueOf(MainUI.httpClt.DeviceParameters.snmp_unreachable_threshold)))
          {
            try
            {
                // Each field is parsed on its own; an unparsable field falls back to its loaded
                // value, so a send always carries four valid ints. For example, with ICMP changed
                // to "30" and SNMP text "x", the call carries 30 and the old SNMP interval.
                new_icmp_interval  = Integer.parseInt(GlobalICMPPpllingTextField.getText());
            }
            catch(NumberFormatException NFE)
            {
                new_icmp_interval  = MainUI.httpClt.DeviceParameters.icmp_interval;
            }
            try
            {
                new_snmp_interval  = Integer.parseInt(GlobalSNMPPpllingTextField.getText());
            }
            catch(NumberFormatException NFE)
            {
                new_snmp_interval  = MainUI.httpClt.DeviceParameters.snmp_interval;
            }
            try
            {
                new_icmp_threshold = Integer.parseInt(GlobalICMPPThresholdTextField.getText());
            }
            catch(NumberFormatException NFE)
            {
                new_icmp_threshold = MainUI.httpClt.DeviceParameters.icmp_unreachable_threshold;
            }
            try
            {
                new_snmp_threshold = Integer.parseInt(GlobalSNMPThresholdTextField.getText());
            }
            catch(NumberFormatException NFE)
            {
                new_snmp_threshold = MainUI.httpClt.DeviceParameters.snmp_unreachable_threshold;
            }
            
            // All four values go in one call even if only one changed; the device id "0" matches
            // the device_id=0 used when loading them.
            httpClt.SetDeviceParameters("0",new_icmp_interval,new_snmp_interval,new_icmp_threshold,new_snmp_threshold);
          }


        // For example, with a loaded value of 24 and field text "48", the texts differ and 48 is
        // sent; text "24" sends nothing.
        if(!AvailabilityTimeFrameField.getText().equals(String.valueOf(availability_timeframe_deafult)))
        {
            int timeframe;
            try
            {
                timeframe = Integer.parseInt(AvailabilityTimeFrameField.getText());
            }
            catch(NumberFormatException NFE)
            {
                // Unparsable text falls back to the loaded value, which then re-sends the baseline
                // itself.
                timeframe = availability_timeframe_deafult;
            }

            MainUI.httpClt.SetAvailabilityTimeframe(timeframe);
        }
        
        String username = GlobalAccessUsernameField.getText();
        // The password is taken as a char array from getPassword and turned into a String so it
        // can be compared with the stored one.
        String password = new String(GlobalAccessPasswordField.getPassword());
        // A change in either the username or the password sends both, because the set request
        // always carries the pair.
        if (!username.equals(MainUI.httpClt.DeviceParameters.AccessUsername) ||
		!password.equals(MainUI.httpClt.DeviceParameters.AccessPassword))
        {
            SetGlobalAccessAccount(username, password);
        }
        
        // The result does not depend on whether any of the updates above succeeded.
        return false;
      }




    /**
     * Posts the username and password to the system CGI action global_access_account_set and shows
     * an error dialog if the request does not report success. DeviceParameters is not updated
     * here, so the stored account stays as it was loaded.
     */
    private void SetGlobalAccessAccount(String   username, String   password)
      {
        MXviewPOSTConnection Connection = new MXviewPOSTConnection( );
        MXviewCGIVars        CGIvars    = new MXviewCGIVars();
        boolean              Success;
        CGIvars.setCGIType   ("system");
        CGIvars.setCGIaction ("global_access_account_set");
        CGIvars.setTimeout (10000);
        try
          {
            // URL-encoding keeps reserved characters from breaking the form body; for example a
            // username a&b is sent as a%26b, and a space becomes +.
            CGIvars.addCGIvars ("uid",
                                URLEncoder.encode(username, "UTF-8"));
            CGIvars.addCGIvars ("password",
                                URLEncoder.encode(password, "UTF-8"));
          }
        catch (UnsupportedEncodingException UEE)
          {
            CGIvars.addCGIvars ("uid", password);
            CGIvars.addCGIvars ("password", password);
          }
        // A failed request only produces the error dialog below; the caller gets no signal, since
        // the method returns nothing.
        Success = Connection.getSuccessResponse(CGIvars);
        if (!Success)
          {
            JOptionPane.showMessageDialog(MxViewUI.getInstance(),
                                          "Unable to set global access password",
                                          "",
                                          JOptionPane.ERROR_MESSAGE);
          }
      }




    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents()//GEN-BEGIN:initComponents
    {
        // All widgets are created first, because the layout and the linkSize calls further down
        // refer to every one of them.
        GlobalPollingLabel = new javax.swing.JLabel();
        GlobalICMPPollingLabel = new javax.swing.JLabel();
        GlobalSNMPPollingLabel = new javax.swing.JLabel();
        GlobalICMPPpllingTextField = new javax.swing.JTextField();
        GlobalSNMPPpllingTextField = new javax.swing.JTextField();
        GlobalAccessPasswordLabel = new javax.swing.JLabel();
        GlobalAccessPasswordField = new javax.swing.JPasswordField();
        AvailabilityTimeFrameLabel = new javax.swing.JLabel();
        AvailabilityTimeFrameField = new javax.swing.JTextField();
        GlobalICMPThresholdLabel = new javax.swing.JLabel();
        GlobalICMPPThresholdTextField = new javax.swing.JTextField();
        GlobalSNMPThresholdLabel = new javax.swing.JLabel();
        GlobalSNMPThresholdTextField = new javax.swing.JTextField();
        GlobalAccessUsernameLabel = new javax.swing.JLabel();
        GlobalAccessUsernameField = new javax.swing.JTextField();

        // Labels use the UI's shared font and take their text from the shared string table, so the
        // texts change with that table.
        GlobalPollingLabel.setFont(MainUI.DefaultFont);
        GlobalPollingLabel.setText(MainUI.StringTable[67][16]);

        GlobalICMPPollingLabel.setFont(MainUI.DefaultFont);
        GlobalICMPPollingLabel.setText(MainUI.StringTable[67][12]);

        GlobalSNMPPollingLabel.setFont(MainUI.DefaultFont);
        GlobalSNMPPollingLabel.setText(MainUI.StringTable[67][13]);

        GlobalICMPPpllingTextField.setFont(MainUI.DefaultFont);
        // Alignment value 0 is SwingConstants.CENTER, so the entered text is centred; every text
        // field here uses it.
        GlobalICMPPpllingTextField.setHorizontalAlignment(0);
        // Each field checks its content on key release, after the keystroke has already changed
        // the text, so a handler can trim or replace the text that was just typed.
        GlobalICMPPpllingTextField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                GlobalICMPPpllingTextFieldKeyReleased(evt);
            }
        });

        GlobalSNMPPpllingTextField.setFont(MainUI.DefaultFont);
        GlobalSNMPPpllingTextField.setHorizontalAlignment(0);
        GlobalSNMPPpllingTextField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                GlobalSNMPPpllingTextFieldKeyReleased(evt);
            }
        });

        GlobalAccessPasswordLabel.setFont(MainUI.DefaultFont);
        GlobalAccessPasswordLabel.setText(MainUI.StringTable[67][17]);

        GlobalAccessPasswordField.setFont(MainUI.DefaultFont);
        GlobalAccessPasswordField.setHorizontalAlignment(0);
        GlobalAccessPasswordField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                GlobalAccessPasswordFieldKeyReleased(evt);
            }
        });

        AvailabilityTimeFrameLabel.setFont(MainUI.DefaultFont);
        AvailabilityTimeFrameLabel.setText(MainUI.StringTable[67][22]);

        AvailabilityTimeFrameField.setFont(MainUI.DefaultFont);
        AvailabilityTimeFrameField.setHorizontalAlignment(0);
        AvailabilityTimeFrameField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                AvailabilityTimeFrameFieldKeyReleased(evt);
            }
        });

        GlobalICMPThresholdLabel.setFont(MainUI.DefaultFont);
        GlobalICMPThresholdLabel.setText(MainUI.StringTable[67][24]);

        // Both threshold fields use a fixed plain 12-point Dialog font rather than the shared
        // DefaultFont.
        GlobalICMPPThresholdTextField.setFont(new java.awt.Font("Dialog", 0, 12));
        GlobalICMPPThresholdTextField.setHorizontalAlignment(0);
        GlobalICMPPThresholdTextField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                GlobalICMPPThresholdTextFieldKeyReleased(evt);
            }
        });

        GlobalSNMPThresholdLabel.setFont(MainUI.DefaultFont);
        GlobalSNMPThresholdLabel.setText(MainUI.StringTable[67][25]);

        GlobalSNMPThresholdTextField.setFont(new java.awt.Font("Dialog", 0, 12));
        GlobalSNMPThresholdTextField.setHorizontalAlignment(0);
        GlobalSNMPThresholdTextField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                GlobalSNMPThresholdTextFieldKeyReleased(evt);
            }
        });

        GlobalAccessUsernameLabel.setFont(MainUI.DefaultFont);
        GlobalAccessUsernameLabel.setText(MainUI.StringTable[67][26]);

        GlobalAccessUsernameField.setFont(MainUI.DefaultFont);
        GlobalAccessUsernameField.setHorizontalAlignment(0);
        GlobalAccessUsernameField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                GlobalAccessUsernameFieldKeyReleased(evt);
            }
        });

        // The GroupLayout is installed on the panel itself, so the groups below place these
        // widgets directly on it.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally there is a 42-pixel left margin, a column of labels, an 18-pixel gap, and a
        // column of fields; the heading label spans the top on its own.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(42, 42, 42)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(GlobalPollingLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap(496, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                .addComponent(GlobalICMPPollingLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 161, Short.MAX_VALUE)
                                .addComponent(GlobalAccessPasswordLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(AvailabilityTimeFrameLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(GlobalICMPThresholdLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                .addComponent(GlobalSNMPPollingLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(GlobalSNMPThresholdLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 161, Short.MAX_VALUE))
                            .addComponent(GlobalAccessUsernameLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(GlobalAccessUsernameField, javax.swing.GroupLayout.PREFERRED_SIZE, 186, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, Short.MAX_VALUE))
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(GlobalICMPPpllingTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 97, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(GlobalICMPPThresholdTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 97, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(GlobalSNMPPpllingTextField)
                                    .addComponent(GlobalSNMPThresholdTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 97, Short.MAX_VALUE)
                                    .addComponent(GlobalAccessPasswordField, javax.swing.GroupLayout.PREFERRED_SIZE, 186, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(AvailabilityTimeFrameField, javax.swing.GroupLayout.DEFAULT_SIZE, 186, Short.MAX_VALUE))
                                .addContainerGap(193, Short.MAX_VALUE))))))
        );
        
        // Forces the four polling and threshold fields to one common width, so they stay the same
        // width whatever their individual size hints.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {GlobalICMPPThresholdTextField, GlobalICMPPpllingTextField, GlobalSNMPPpllingTextField, GlobalSNMPThresholdTextField});
        
        // Gives the password and availability fields one common width.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {AvailabilityTimeFrameField, GlobalAccessPasswordField});
        
        // Vertical order from the top: heading, ICMP polling, ICMP threshold, SNMP polling, SNMP
        // threshold, username, password, availability, with 18-pixel gaps between the groups and a
        // stretchable bottom gap.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(39, 39, 39)
                .addComponent(GlobalPollingLabel)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(GlobalICMPPollingLabel)
                    .addComponent(GlobalICMPPpllingTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(GlobalICMPThresholdLabel)
                    .addComponent(GlobalICMPPThresholdTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(GlobalSNMPPollingLabel)
                    .addComponent(GlobalSNMPPpllingTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(GlobalSNMPThresholdLabel)
                    .addComponent(GlobalSNMPThresholdTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(GlobalAccessUsernameLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(GlobalAccessUsernameField, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(GlobalAccessPasswordLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(GlobalAccessPasswordField, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(AvailabilityTimeFrameField, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(AvailabilityTimeFrameLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(283, Short.MAX_VALUE))
        );
        
        // Gives the six text fields one common height; the username field is not in this list and
        // relies on its fixed height of 24.
        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {AvailabilityTimeFrameField, GlobalAccessPasswordField, GlobalICMPPThresholdTextField, GlobalICMPPpllingTextField, GlobalSNMPPpllingTextField, GlobalSNMPThresholdTextField});
        
    }//GEN-END:initComponents

    private void GlobalAccessPasswordFieldKeyReleased(java.awt.event.KeyEvent evt)//GEN-FIRST:event_GlobalAccessPasswordFieldKeyReleased
      {//GEN-HEADEREND:event_GlobalAccessPasswordFieldKeyReleased
        // getText on a password field returns the plain characters; more than 16 shows a notice
        // from the string table before the text is trimmed.
        if(GlobalAccessPasswordField.getText().length() > 16 )
          {
            JOptionPane.showMessageDialog(MxViewUI.getInstance(),
                                          MainUI.StringTable[57][7]);
            // Keeps the first 16 characters; a pasted 20-character password becomes its first 16.
            GlobalAccessPasswordField.setText(new String(GlobalAccessPasswordField.getPassword(), 0, 16));
          }
      }//GEN-LAST:event_GlobalAccessPasswordFieldKeyReleased

    private void GlobalICMPPpllingTextFieldKeyReleased(java.awt.event.KeyEvent evt)//GEN-FIRST:event_GlobalICMPPpllingTextFieldKeyReleased
      {//GEN-HEADEREND:event_GlobalICMPPpllingTextFieldKeyReleased
        // Trims to three characters, so typing "1234" leaves "123"; the minimum of 10 is left to
        // DoCheck.
        if(GlobalICMPPpllingTextField.getText().length() > 3)
          {
            GlobalICMPPpllingTextField.setText(GlobalICMPPpllingTextField.getText().substring(0, 3));
          }
      }//GEN-LAST:event_GlobalICMPPpllingTextFieldKeyReleased

    private void GlobalSNMPPpllingTextFieldKeyReleased(java.awt.event.KeyEvent evt)//GEN-FIRST:event_GlobalSNMPPpllingTextFieldKeyReleased
      {//GEN-HEADEREND:event_GlobalSNMPPpllingTextFieldKeyReleased
        // Same three-character cap as ICMP polling; the minimum of 60 is left to DoCheck.
        if( GlobalSNMPPpllingTextField.getText().length()>3 )
          {
            GlobalSNMPPpllingTextField.setText(GlobalSNMPPpllingTextField.getText().substring(0, 3));
          }
      }//GEN-LAST:event_GlobalSNMPPpllingTextFieldKeyReleased

    private void AvailabilityTimeFrameFieldKeyReleased(java.awt.event.KeyEvent evt)//GEN-FIRST:event_AvailabilityTimeFrameFieldKeyReleased
      {//GEN-HEADEREND:event_AvailabilityTimeFrameFieldKeyReleased
        // Clamp to one week at most; fall back to 24 hours on empty, invalid or non-positive input
        try
          {
            int hours = Integer.parseInt(AvailabilityTimeFrameField.getText());
            // For example, "200" becomes "168", and an exact "168" is rewritten unchanged.
            if( hours >= 24*7)
              AvailabilityTimeFrameField.setText("168");
            // Zero or negative values such as "0" or "-5" become "24".
            if (hours <= 0)
              AvailabilityTimeFrameField.setText("24");
          }
        catch (NumberFormatException NFE)
          {
            // Because this runs on every key release, deleting the whole field or typing a lone
            // "-" immediately becomes "24", so a new value has to be typed over existing digits
            // rather than into an empty field.
            AvailabilityTimeFrameField.setText("24");
          }
      }//GEN-LAST:event_AvailabilityTimeFrameFieldKeyReleased

    private void GlobalICMPPThresholdTextFieldKeyReleased(java.awt.event.KeyEvent evt)//GEN-FIRST:event_GlobalICMPPThresholdTextFieldKeyReleased
      {//GEN-HEADEREND:event_GlobalICMPPThresholdTextFieldKeyReleased
        // Trims to four characters, so "12345" becomes "1234"; the two threshold fields have no
        // notice dialog, unlike the account fields.
        if( GlobalICMPPThresholdTextField.getText().length() > 4 )
          GlobalICMPPThresholdTextField.setText(GlobalICMPPThresholdTextField.getText().substring(0, 4));
      }//GEN-LAST:event_GlobalICMPPThresholdTextFieldKeyReleased

    private void GlobalSNMPThresholdTextFieldKeyReleased(java.awt.event.KeyEvent evt)//GEN-FIRST:event_GlobalSNMPThresholdTextFieldKeyReleased
      {//GEN-HEADEREND:event_GlobalSNMPThresholdTextFieldKeyReleased
        // Same four-character cap as the ICMP threshold.
        if(GlobalSNMPThresholdTextField.getText().length()>4)
          {
            GlobalSNMPThresholdTextField.setText(GlobalSNMPThresholdTextField.getText().substring(0, 4));
          }
      }//GEN-LAST:event_GlobalSNMPThresholdTextFieldKeyReleased

    private void GlobalAccessUsernameFieldKeyReleased(java.awt.event.KeyEvent evt)//GEN-FIRST:event_GlobalAccessUsernameFieldKeyReleased
      {//GEN-HEADEREND:event_GlobalAccessUsernameFieldKeyReleased
        // Same 16-character limit as the password, with its own notice string, keeping the first
        // 16 characters.
        if(GlobalAccessUsernameField.getText().length() > 16 )
          {
            JOptionPane.showMessageDialog(MxViewUI.getInstance(),
                                          MainUI.StringTable[57][23]);
            GlobalAccessUsernameField.setText(GlobalAccessUsernameField.getText().substring(0,16));
          }
      }//GEN-LAST:event_GlobalAccessUsernameFieldKeyReleased




    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextField AvailabilityTimeFrameField;
    private javax.swing.JLabel AvailabilityTimeFrameLabel;
    /**
     * Read through getPassword both when saving and when trimming to 16 characters.
     */
    private javax.swing.JPasswordField GlobalAccessPasswordField;
    private javax.swing.JLabel GlobalAccessPasswordLabel;
    private javax.swing.JTextField GlobalAccessUsernameField;
    private javax.swing.JLabel GlobalAccessUsernameLabel;
    private javax.swing.JTextField GlobalICMPPThresholdTextField;
    private javax.swing.JLabel GlobalICMPPollingLabel;
    private javax.swing.JTextField GlobalICMPPpllingTextField;
    private javax.swing.JLabel GlobalICMPThresholdLabel;
    private javax.swing.JLabel GlobalPollingLabel;
    private javax.swing.JLabel GlobalSNMPPollingLabel;
    private javax.swing.JTextField GlobalSNMPPpllingTextField;
    private javax.swing.JLabel GlobalSNMPThresholdLabel;
    private javax.swing.JTextField GlobalSNMPThresholdTextField;
    // End of variables declaration//GEN-END:variables
    // </editor-fold>

}
