/*
 * Builds the appearance page of the preference dialog. It holds a language list fetched from the
 * server as XML, color pickers for the map background, PoE links, link up and down and the
 * redundancy link types, and an editor for up to five traffic-load bands, each with a checkbox and
 * an upper-bound field. The constructor calls initComponents to create the widgets and listeners,
 * then Initialization to load stored values. During loading, InitialFinished keeps the color and
 * language listeners from raising change flags, and bfirstCheckBoxinit holds back the rule that
 * pins the highest checked band to 100. After loading, listeners raise per-group flags, and the
 * checkbox, key and focus handlers keep checkboxValue and inputValueVector in step with the
 * widgets. DoCheck validates those two arrays, and DoPreferenceUpdate sends only the flagged
 * groups through MainUI.httpClt and rebuilds the stored band list from the arrays.
 */
package PreferenceDialog;

import UI.MxViewUI;

import com.jidesoft.combobox.ColorComboBox;
import com.peldara.net.MXview.utility.TrafficLinkColor;
import com.peldara.net.MXview.utility.checkValid;
import com.peldara.net.MXview.visualization.trafficload.TrafficLoadSetting;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The panel of Preference dialog
 * 
 * @see PreferencePanel
 */


public class AppearancePanel extends PreferencePanel {

	/**
	 * Singleton from MxViewUI.getInstance(). It supplies the string table, the default font, the
	 * server address, port, protocol and session hash used for the language request, and httpClt,
	 * which holds PreferenceConfig and the setters DoPreferenceUpdate calls.
	 */
	private MxViewUI MainUI;

	/**
	 * Stays false until Initialization has pushed every stored value into the widgets. The
	 * language and color listeners raise their change flags only when it is true, so the
	 * setSelectedIndex and setSelectedColor calls made while loading are not treated as user
	 * edits.
	 */
	private boolean InitialFinished = false;
	/**
	 * Raised by the language combo listener after loading. In DoPreferenceUpdate it selects the
	 * language to send and also makes the method return before the traffic-load block runs.
	 */
	private boolean bLangChange = false;
	/**
	 * Paired with BackgroundColor: the listener sets both, and DoPreferenceUpdate sends the stored
	 * color rather than reading the combo again.
	 */
	private boolean bBackgroundColorChanged = false;
	/**
	 * One flag for seven pickers: RSTP, Turbo Ring v1 and v2, Turbo Chain, HSR and PRP LAN A and
	 * B. A change to any of them makes DoPreferenceUpdate write and send all seven together.
	 */
	private boolean bRedundancyColorChanged = false;
	/**
	 * Raised only by the PoE link color listener after loading; it gates the single
	 * SetPOElinkColor call.
	 */
	private boolean bPOELinkColorChanged = false;
	/**
	 * Raised by every key typed or released in the band fields 3 to 6 and released in field 2, and
	 * by every checkbox state change. It gates the rebuild and save of the band list in
	 * DoPreferenceUpdate.
	 */
	private boolean bTrafficLoadRangeChanged = false;
	/**
	 * Shared by the link-up and link-down pickers, so a change to either sends both colors in one
	 * SetLinkUpAndDownColor call.
	 */
	private boolean bLinkColorChanged = false;

	/**
	 * Copy of the background picker's color taken in its listener; only meaningful when
	 * bBackgroundColorChanged is true.
	 */
	private Color BackgroundColor;
	
	/**
	 * Raw Vector of LanguageData entries appended by the SAX handler in document order. Option i
	 * of jcmbLang is built from entry i, and DoPreferenceUpdate matches the selected text back to
	 * an entry by its Display value.
	 */
	private Vector LanguagesInfoList;
	
	/**
	 * True while Initialization selects checkboxes. judgeIf_In_Right_Side returns at once while it
	 * is true; otherwise each programmatic selection would overwrite the loaded bound of the
	 * then-highest checked band with 100.
	 */
	private boolean bfirstCheckBoxinit = true;
	
	/**
	 * Mirror of the five checkboxes, with index 0 for jCheckBoxColor1. Each checkbox handler
	 * writes its slot, and Initialization copies all five at the end. DoCheck, checkRangeIsValid
	 * and DoPreferenceUpdate read this array, not the widgets.
	 */
	boolean checkboxValue[] = {true,true,true,true,true};
	/**
	 * Committed upper-bound text per band, with index 0 for jTXTFieldLevel2 through index 4 for
	 * jTXTFieldLevel6. It is written on focus loss when the text passes isOverPercentRange,
	 * cleared when a box is unchecked, set to "100" by judgeIf_In_Right_Side, and snapshotted in
	 * Initialization. Text still being typed is not here until focus leaves the field.
	 */
	String inputValueVector[] = {"","","","",""};
	
	/**
	 * Fallback colors that the HSR and PRP listeners apply when their picker's selection becomes
	 * null; the other pickers fall back to AWT Color constants.
	 */
	final Color HSR_DEFAULT_COLOR = new Color(128, 0, 128);
	final Color PRP_LANA_DEFAULT_COLOR = new Color(0, 0, 255);
	final Color PRP_LANB_DEFAULT_COLOR = new Color(0, 128, 128);
	
	/**
	 * Band colors appended in DoPreferenceUpdate from TrafficLinkColor Level1 to Level5. get(i)
	 * supplies the color for band i+1.
	 */
	Vector<Color> colorSettingVector;
	/**
	 * Scratch index shared by two methods. checkRangeIsValid leaves it as the 1-based number of
	 * the last checked band. DoPreferenceUpdate uses it as the 0-based index of the previous
	 * checked band and always assigns it before reading it, so the value left by the check does
	 * not carry over.
	 */
	int rightSelectedIndex = 0;

	/**
	 * Order matters: the lists must exist and initComponents must have built the widgets before
	 * Initialization fills them. setVisible comes last, so the panel shows only fully loaded
	 * values.
	 */
	protected AppearancePanel() {
		MainUI = MxViewUI.getInstance();
		LanguagesInfoList = new Vector();
		colorSettingVector = new Vector<Color>();
		initComponents();
		Initialization();
		setVisible(true);
	}

	/**
	 * Runs once from the constructor. It fills the language combo from the server, restores the
	 * traffic bands from MainUI, and restores the colors from PreferenceConfig. It then opens the
	 * InitialFinished gate and copies the widget state into checkboxValue and inputValueVector.
	 */
	private void Initialization() {
		// Get languages
		boolean getsuccess = GetLanguageInfo();
		// Per-entry flag, true when a stored band's upper bound is exactly 100. That band's field
		// is then made read-only, the same as the band judgeIf_In_Right_Side pins to 100.
		boolean ValueIsOneHundrend = false;
		
		// If the fetch fails, the combo keeps the empty model created in initComponents and
		// nothing here selects a language.
		if (getsuccess) {
			int SlelectedIndex = 0;
			String LanguageOptions[] = new String[LanguagesInfoList.size()];
			for (int i = 0; i < LanguagesInfoList.size(); i++) {
				LanguageOptions[i] = ((LanguageData) LanguagesInfoList.get(i)).Display;
				// The selected option is the last entry whose Filename equals
				// PreferenceConfig.lang, or option 0 when none matches. For example, with three
				// entries and a match at the second, index 1 is selected.
				if ((((LanguageData) LanguagesInfoList.get(i)).Filename.compareTo(MainUI.httpClt.PreferenceConfig.lang)) == 0) {
					SlelectedIndex = i;
				}
			}
			// The model and selection are set before InitialFinished becomes true, so the item
			// events they raise do not set bLangChange.
			jcmbLang.setModel(new DefaultComboBoxModel(LanguageOptions));
			jcmbLang.setSelectedIndex(SlelectedIndex);
		} 
		
		// set default traffic load!
		jCheckBoxColor1.setSelected(false);
		// Every box starts checked from initComponents, so each setSelected(false) is a real
		// change and runs that box's handler. The handler disables the field and clears its text
		// and committed value; the rightmost rule is skipped because bfirstCheckBoxinit is still
		// true. All bands therefore start empty before stored or default ones are applied.
		jCheckBoxColor2.setSelected(false);
		jCheckBoxColor3.setSelected(false);
		jCheckBoxColor4.setSelected(false);
		jCheckBoxColor5.setSelected(false);
		
		// The fields stay disabled until a stored or default band re-checks its box, whose handler
		// enables the field again.
		jTXTFieldLevel2.setEnabled(false);
		jTXTFieldLevel3.setEnabled(false);
		jTXTFieldLevel4.setEnabled(false);
		jTXTFieldLevel5.setEnabled(false);
		jTXTFieldLevel6.setEnabled(false);
		
		jTXTFieldLevel2.setHorizontalAlignment(JTextField.RIGHT);
		jTXTFieldLevel3.setHorizontalAlignment(JTextField.RIGHT);
		jTXTFieldLevel4.setHorizontalAlignment(JTextField.RIGHT);
		jTXTFieldLevel5.setHorizontalAlignment(JTextField.RIGHT);
		jTXTFieldLevel6.setHorizontalAlignment(JTextField.RIGHT);
		
		// get traffic load color setting
		MainUI.httpClt.getTrafficLoad_colorSetting();
		// The band list is read back from MainUI after asking httpClt for the traffic-load colors.
		// In each entry, Index chooses a band from 1 to 5 and levelTo is that band's upper bound.
		Vector<TrafficLoadSetting> trafficsetting = MainUI.get_trafficLoadSetting(); 
		if(trafficsetting != null) {
			// An empty list is handled like a null one: all five bands are checked with the
			// defaults 20, 40, 60, 80 and 100. The loop below then has nothing to apply.
			if(trafficsetting.size() == 0) {
				jCheckBoxColor1.setSelected(true);
				jCheckBoxColor2.setSelected(true);
				jCheckBoxColor3.setSelected(true);
				jCheckBoxColor4.setSelected(true);
				jCheckBoxColor5.setSelected(true);
				//set default value
				jTXTFieldLevel2.setText(Integer.toString(20));
				jTXTFieldLevel3.setText(Integer.toString(40));
				jTXTFieldLevel4.setText(Integer.toString(60));
				jTXTFieldLevel5.setText(Integer.toString(80));
				jTXTFieldLevel6.setText(Integer.toString(100));
				// setEditable(false) comes after the setSelected calls because the select handler
				// makes the field editable again.
				jTXTFieldLevel6.setEditable(false);
			}
			// Entries whose Index is outside 1 to 5 fall through the switch unused. Bands with no
			// entry stay unchecked and empty, and a repeated Index leaves the last entry's value
			// in the field.
			for (int i = 0; i < trafficsetting.size(); i++) {
				if(trafficsetting.get(i).levelTo == 100) {
					ValueIsOneHundrend = true;
				} else {
					ValueIsOneHundrend = false;
				}
				switch(trafficsetting.get(i).Index) {
					case 1:
						jTXTFieldLevel2.setText(Integer.toString(trafficsetting.get(i).levelTo));
						// Text is set before the box is checked because the select handler leaves
						// the text alone. setEditable(false) below must follow setSelected, since
						// the handler sets the field editable.
						jCheckBoxColor1.setSelected(true);
						jTXTFieldLevel2.setEnabled(true);
						if(ValueIsOneHundrend) {
							jTXTFieldLevel2.setEditable(false);
						}
					break;
					case 2:
						jTXTFieldLevel3.setText(Integer.toString(trafficsetting.get(i).levelTo));
						jCheckBoxColor2.setSelected(true);
						jTXTFieldLevel3.setEnabled(true);
						if(ValueIsOneHundrend) {
							jTXTFieldLevel3.setEditable(false);
						}
					break;
					case 3:
						jTXTFieldLevel4.setText(Integer.toString(trafficsetting.get(i).levelTo));
						jCheckBoxColor3.setSelected(true);
						jTXTFieldLevel4.setEnabled(true);
						if(ValueIsOneHundrend) {
							jTXTFieldLevel4.setEditable(false);
						}
					break;
					case 4:
						jTXTFieldLevel5.setText(Integer.toString(trafficsetting.get(i).levelTo));
						jCheckBoxColor4.setSelected(true);
						jTXTFieldLevel5.setEnabled(true);
						if(ValueIsOneHundrend) {
							jTXTFieldLevel5.setEditable(false);
						}
					break;
					case 5:
						jTXTFieldLevel6.setText(Integer.toString(trafficsetting.get(i).levelTo));
						jCheckBoxColor5.setSelected(true);
						jTXTFieldLevel6.setEnabled(true);
						if(ValueIsOneHundrend) {
							jTXTFieldLevel6.setEditable(false);
						}
					break;
				}
			}
		} else {
			// No stored list at all: the same five default bands are used, with the last fixed at
			// 100.
			jCheckBoxColor1.setSelected(true);
			jCheckBoxColor2.setSelected(true);
			jCheckBoxColor3.setSelected(true);
			jCheckBoxColor4.setSelected(true);
			jCheckBoxColor5.setSelected(true);
			// set default value
			jTXTFieldLevel2.setText(Integer.toString(20));
			jTXTFieldLevel3.setText(Integer.toString(40));
			jTXTFieldLevel4.setText(Integer.toString(60));
			jTXTFieldLevel5.setText(Integer.toString(80));
			jTXTFieldLevel6.setText(Integer.toString(100));
			jTXTFieldLevel6.setEditable(false);
		}
		
		// From here on, toggling a checkbox applies the rightmost-band rule in
		// judgeIf_In_Right_Side.
		bfirstCheckBoxinit = false;
		
		// Set colors
		BackgroundcolorComboBox.setSelectedColor(MainUI.httpClt.PreferenceConfig.cBackgroundColor);
		TurboRingcolorV1ComboBox.setSelectedColor(MainUI.httpClt.PreferenceConfig.cTurboRing);
		TurboRingcolorV2ComboBox.setSelectedColor(MainUI.httpClt.PreferenceConfig.cTurboRing2);
		RSTPColorComboBox.setSelectedColor(MainUI.httpClt.PreferenceConfig.cSpanningTree);
		TurboChaincolorComboBox.setSelectedColor(MainUI.httpClt.PreferenceConfig.cTurboChain);
		POELinkColorComboBox.setSelectedColor(MainUI.httpClt.PreferenceConfig.cPOELinkColor);
		LinkupColorComboBox.setSelectedColor(MainUI.httpClt.PreferenceConfig.cLinkUp);
		LinkDownColorComboBox.setSelectedColor(MainUI.httpClt.PreferenceConfig.cLinkDown);
		HSRColorComboBox.setSelectedColor(MainUI.httpClt.PreferenceConfig.cHSR);
		PRPLANAColorComboBox.setSelectedColor(MainUI.httpClt.PreferenceConfig.cPRPLanA);
		PRPLANBColorComboBox.setSelectedColor(MainUI.httpClt.PreferenceConfig.cPRPLanB);

		// After this point every language or color item event counts as a user edit.
		InitialFinished = true;
		
		// checkboxValue is already kept up to date by the handlers. inputValueVector, however, is
		// otherwise written only on focus loss, so the loaded or default text must be copied here;
		// without this, DoCheck would see empty strings for bands the user never touches.
		checkboxValue[0] = jCheckBoxColor1.isSelected();
		checkboxValue[1] = jCheckBoxColor2.isSelected();
		checkboxValue[2] = jCheckBoxColor3.isSelected();
		checkboxValue[3] = jCheckBoxColor4.isSelected();
		checkboxValue[4] = jCheckBoxColor5.isSelected();
		
		inputValueVector[0] = jTXTFieldLevel2.getText();
		inputValueVector[1] = jTXTFieldLevel3.getText();
		inputValueVector[2] = jTXTFieldLevel4.getText();
		inputValueVector[3] = jTXTFieldLevel5.getText();
		inputValueVector[4] = jTXTFieldLevel6.getText();
	}

	/**
	 * The panel title is a fixed entry of the shared string table.
	 */
	@Override
	public String getPanelTitle() {
		return MainUI.StringTable[38][6];
	}
	
	// check if the input ranges are valid and ascending
	private boolean checkRangeIsValid() {
		// Walks the checked bands from left to right, skipping unchecked ones. A checked band with
		// empty committed text fails at once. A value rejected by isOverPercentRange makes the
		// result false but the walk goes on. Each checked value must be strictly below every later
		// checked non-empty value. For example, 20, 40, 60, 80, 100 passes, 20, off, 60 compares
		// 20 with 60 and passes, and 20, 50, 50 fails at the pair of 50s.
		boolean isValid = true;
		for(int i=0;i<inputValueVector.length;i++) {
			if(checkboxValue[i]) {
				if(inputValueVector[i].length()==0) {
					
					return false;
				}
				if(checkValid.isOverPercentRange(inputValueVector[i])) {
					isValid = false;
				}
				// When the loop ends, this holds the 1-based number of the last checked band.
				rightSelectedIndex = i+1;
				if(inputValueVector[i].length() > 0) {
					for(int j=i+1;j<inputValueVector.length;j++) {
						if(checkboxValue[j]) {
							if(inputValueVector[j].length() > 0) {
								try {
									// A later band that is greater moves on to the next j. Falling
									// through means the later value is equal or lower, so the
									// method returns false. Text that does not parse as an integer
									// also returns false. Because parsing happens only in this
									// comparison, the last checked band is never parsed here.
									if(Integer.parseInt(inputValueVector[j]) > Integer.parseInt(inputValueVector[i])) {
										continue;
									}
								}catch(NumberFormatException ex) {
									return false;
								}
								
								return false;
							}
						}
					}
				}
			}
		}
		// Reaching here means every pair was ascending, so the result depends only on the
		// isOverPercentRange checks above.
		return isValid;
	}

	/**
	 * Validates the committed band state before saving and reports any failure to the user with
	 * the same string-table message.
	 */
	@Override
	public boolean DoCheck() {
		
		//Checks.
		int isSelectedCount = 0;
		
		for(int i=0;i<inputValueVector.length;i++) {
			if(checkboxValue[i]) {
				isSelectedCount++;
			}
		}
		// At least two bands must be checked. For example, with only band 5 checked the count is 1
		// and the settings are rejected before the ranges are examined.
		if(isSelectedCount <=1 ) {
			JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[88][1]);
			return false;
		}	
		
		boolean trafficLoadSettingSuccess = checkRangeIsValid();
		
		if(!trafficLoadSettingSuccess) {
			JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[88][1]);
		}
			
		return trafficLoadSettingSuccess;
	}

	/**
	 * Applies the flagged groups in a fixed order: language, background, PoE, link up and down,
	 * then redundancy colors. A language change returns true straight after these, so traffic-band
	 * edits are not applied in that call. Otherwise the band list is rebuilt and saved when its
	 * flag is set, and the method returns false.
	 */
	@Override
	public boolean DoPreferenceUpdate() {

		if (bLangChange) {
			for (int i = 0; i < LanguagesInfoList.size(); i++) {
				
				// The first entry whose Display text equals the selected option provides the
				// Filename sent to SetLanuage. If two entries share a Display text, the later one
				// is never chosen.
				if(((LanguageData)LanguagesInfoList.get(i)).Display.equals(jcmbLang.getSelectedItem().toString())){
					MainUI.httpClt.SetLanuage(((LanguageData) LanguagesInfoList.get(i)).Filename);
					
					break;
				}				
			}
		}

		if (bBackgroundColorChanged) {
			// Sends the color captured by the background listener, not the combo's current value.
			MainUI.httpClt.GroupTable.SetBackgroundColor(BackgroundColor);
		}
		if (bPOELinkColorChanged) {
			MainUI.httpClt.SetPOElinkColor(POELinkColorComboBox.getSelectedColor());
		}

		if (bLinkColorChanged) {
			MainUI.httpClt.SetLinkUpAndDownColor(LinkupColorComboBox.getSelectedColor(), LinkDownColorComboBox.getSelectedColor());
		}

		if (bRedundancyColorChanged) {
			// The seven colors are first stored in PreferenceConfig and then sent to SetLinkColor
			// as packed ARGB ints from Color.getRGB. The order of the arguments is RSTP, Turbo
			// Ring v1, Turbo Ring v2, Turbo Chain, HSR, PRP LAN A and PRP LAN B.
			MainUI.httpClt.PreferenceConfig.cSpanningTree = RSTPColorComboBox.getSelectedColor();
			MainUI.httpClt.PreferenceConfig.cTurboRing = TurboRingcolorV1ComboBox.getSelectedColor();
			MainUI.httpClt.PreferenceConfig.cTurboRing2 = TurboRingcolorV2ComboBox.getSelectedColor();
			MainUI.httpClt.PreferenceConfig.cTurboChain = TurboChaincolorComboBox.getSelectedColor();
			MainUI.httpClt.PreferenceConfig.cHSR = HSRColorComboBox.getSelectedColor();
			MainUI.httpClt.PreferenceConfig.cPRPLanA = PRPLANAColorComboBox.getSelectedColor();
			MainUI.httpClt.PreferenceConfig.cPRPLanB = PRPLANBColorComboBox.getSelectedColor();
			MainUI.httpClt.SetLinkColor(RSTPColorComboBox.getSelectedColor().getRGB(),
					                    TurboRingcolorV1ComboBox.getSelectedColor().getRGB(),
					                    TurboRingcolorV2ComboBox.getSelectedColor().getRGB(),
					                    TurboChaincolorComboBox.getSelectedColor().getRGB(),
					                    HSRColorComboBox.getSelectedColor().getRGB(),
					                    PRPLANAColorComboBox.getSelectedColor().getRGB(),
					                    PRPLANBColorComboBox.getSelectedColor().getRGB());
			
		}
		
		// Returns early so that a language change and traffic-band edits are never applied in the
		// same call.
		if(bLangChange) {
			return true;		
		} 
		
		if (bTrafficLoadRangeChanged) {
			// Appended in band order, so get(i) reads entry i of the first five: band 1 gets
			// Level1Color and band 5 gets Level5Color.
			colorSettingVector.add(TrafficLinkColor.Level1Color);
			colorSettingVector.add(TrafficLinkColor.Level2Color);
			colorSettingVector.add(TrafficLinkColor.Level3Color);
			colorSettingVector.add(TrafficLinkColor.Level4Color);
			colorSettingVector.add(TrafficLinkColor.Level5Color);
			
			// The shared list is emptied and rebuilt from the checked bands only. An unchecked
			// band writes no entry, so Initialization shows it unchecked the next time the panel
			// loads.
			MainUI.get_trafficLoadSetting().clear();
			for(int i=0;i<inputValueVector.length;i++) {	
				// The first band, when checked, always covers 0 up to its own bound.
				if(i <= 0) {
					if(checkboxValue[i]) {
						MainUI.set_trafficLoadingColor(colorSettingVector.get(i) , i+1 , 0 , Integer.parseInt(inputValueVector[i]));
						rightSelectedIndex = i;
					}
				} else {
					if(checkboxValue[i]) {
						// Judge is the rightest side checkbox?
						boolean theRightestSide = true;
						for(int j=0;j<i;j++) {
							if(checkboxValue[j]) {
								 theRightestSide = false;
								 break;
							}
							theRightestSide = true;
						}
						
						if(theRightestSide) {
							MainUI.set_trafficLoadingColor(colorSettingVector.get(i) , i+1 , 0 , Integer.parseInt(inputValueVector[i]));
						} else {
							// Otherwise the band starts one above the previous checked band's
							// bound. For example, with bands 1, 3 and 5 checked at 20, 60 and 100,
							// the entries are (Level1Color, 1, 0, 20), (Level3Color, 3, 21, 60)
							// and (Level5Color, 5, 61, 100).
							MainUI.set_trafficLoadingColor(colorSettingVector.get(i) , i+1 , Integer.parseInt(inputValueVector[rightSelectedIndex])+1 , Integer.parseInt(inputValueVector[i]));
						}
						// Remembers this band as the previous checked one, so the next checked
						// band can take its lower bound from it.
						rightSelectedIndex = i;
					}
				}
			
			}
			// Persists the rebuilt list only after every checked band has been added.
			MainUI.save_trafficColor_setting_ToDB();
		}

		return false;
	}
	
	/**
	 * Fetches the language list with one HTTP GET and passes the UTF-8 body to
	 * GetLanguageInfoDetial. It returns false on any exception, or when the body contains "fail"
	 * anywhere, even inside element text. It returns true once parsing has been attempted, even if
	 * the parse itself failed, because that method catches its own errors.
	 */
	private boolean GetLanguageInfo() {

		DataInputStream rd = null;
		StringBuilder sb = new StringBuilder();

		ByteArrayOutputStream ReadXmlBuf = new ByteArrayOutputStream();
		byte[] rBuffer = new byte[1024];

		HttpURLConnection sendConnection = null;
		URL SendAddress = null;

		try {
			// The URL is built by plain concatenation, so MainUI.Protocol must already carry the
			// scheme and its "://" and the port is appended after a colon.
			SendAddress = new URL(MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber + "/goform/preference?action=language_get");

			sendConnection = (HttpURLConnection) SendAddress.openConnection();
			sendConnection.setRequestMethod("GET");
			// The session is identified by the Hash cookie taken from MainUI.HashCode.
			sendConnection.setRequestProperty("Cookie", "Hash=" + MainUI.HashCode);
			// Read timeout of 10000 ms; no connect timeout is set, so the connection attempt uses
			// the default.
			sendConnection.setReadTimeout(10000);
			sendConnection.connect();

			// With HttpURLConnection, getInputStream throws for an error status, which ends in the
			// catch below and returns false. The response code read on the next line is not used.
			InputStream httpinputStream = sendConnection.getInputStream();
			sendConnection.getResponseCode();

			rd = new DataInputStream(httpinputStream);
			int recvlength = 0;

			// Reads in chunks of up to 1024 bytes until read returns -1 at the end of the stream,
			// appending each positive chunk to the buffer.
			while (recvlength >= 0) {
				recvlength = rd.read(rBuffer);
				if (recvlength > 0) {
					ReadXmlBuf.write(rBuffer, 0, recvlength);
				}
			}

			// The body is decoded only after all bytes have arrived, so a multi-byte UTF-8
			// character split across two chunks still decodes correctly.
			sb.append(ReadXmlBuf.toString("UTF-8"));

			if (sb.toString().contains("fail")) {
				return false;
			}

			StringReader srReader = new StringReader(sb.toString());
			InputSource Datainstream = new InputSource(srReader);

			// Fills LanguagesInfoList. An empty or partly parsed list still leads to a true result
			// here.
			GetLanguageInfoDetial(Datainstream);
			return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Parses the language XML with SAX and appends one LanguageData per Filename element, filling
	 * Display on the most recently added entry. Entries are added to LanguagesInfoList without
	 * clearing it first.
	 */
	public void GetLanguageInfoDetial(InputSource iSource) {
		
		try {

			// The three features turn off external general entities, external parameter entities
			// and external DTD loading. A parser that does not recognise one of them throws, which
			// the catch below turns into an empty list.
			SAXParserFactory parserFact = SAXParserFactory.newInstance();
			// do not resolve external entities or DTDs from the received XML
			parserFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parserFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parserFact.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser parser = parserFact.newSAXParser();

			DefaultHandler dHandler = new DefaultHandler() {

				// Each flag marks that the next characters callback holds the text of a Filename
				// or a Display element.
				boolean bFilename = false;
				boolean bDisplay = false;

				// element_name is the qualified name and is compared case-sensitively, so a
				// prefixed or differently cased tag is ignored.
				public void startElement(String uri, String localName, String element_name, Attributes attributes) throws SAXException {

					if (element_name.equals("Filename")) {
						bFilename = true;
					}
					if (element_name.equals("Display")) {
						bDisplay = true;
					}
				}

				// Each flag is cleared on the first text callback, so only the first chunk of an
				// element's text is kept if the parser splits it. An element with no text leaves
				// its flag set, and the next text seen, even whitespace between elements, is taken
				// instead.
				public void characters(char ch[], int start, int len) throws SAXException {

					String str = new String(ch, start, len);

					if (bFilename) {
						bFilename = false;
						// A Filename starts a new entry, and Display is written to the last entry.
						// The XML must therefore give Filename before Display in each pair; a
						// Display with no entry before it throws an index exception that ends the
						// parse in the catch below.
						LanguagesInfoList.add(new LanguageData());			
						((LanguageData) LanguagesInfoList.get(LanguagesInfoList.size() - 1)).Filename = str;
					}

					if (bDisplay) {
						bDisplay = false;
						((LanguageData) LanguagesInfoList.get(LanguagesInfoList.size() - 1)).Display = str; 
					}

				}

			};

			// Parsing is synchronous, so the list is complete when this call returns.
			parser.parse(iSource, dHandler);

		} catch (Exception e) {
			// The same message is printed for any failure. Entries added before the failure stay
			// in LanguagesInfoList.
			System.out.println("XML File hasn't any elements");
			e.printStackTrace();
		}

	}

	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents() {

		// Creates every widget, wires each listener to its handler method, and lays out the panel
		// with GroupLayout. Initialization later replaces the initial texts and selections set
		// here.
		jcmbLang = new JComboBox<String>();
		jlblLang = new JLabel();
		jSeparatorTwo = new JSeparator();
		BackgroundLabel = new JLabel();
		BackgroundcolorComboBox = new ColorComboBox();
		jlblStatus = new JLabel();
		jlblTurboRing1Color = new JLabel();
		TurboRingcolorV1ComboBox = new ColorComboBox();
		jlblTurboRing2Color = new JLabel();
		TurboRingcolorV2ComboBox = new ColorComboBox();
		RSTPColorComboBox = new ColorComboBox();
		jlblRSTPColor = new JLabel();
		jlblTurboChain = new JLabel();
		TurboChaincolorComboBox = new ColorComboBox();
		POELinkColorComboBox = new ColorComboBox();
		PoELinkColorLabel = new JLabel();
		jlblLinkupColor = new JLabel();
		LinkupColorComboBox = new ColorComboBox();
		jlblLinkDownColor = new JLabel();
		LinkDownColorComboBox = new ColorComboBox();
		jlblTrafficLoadColor = new JLabel();
		jTXTFieldLevel2 = new JTextField();
		jlblColor1 = new JLabel();
		jlblColor2 = new JLabel();
		jlblColor3 = new JLabel();
		jlblColor4 = new JLabel();
		jlblColor5 = new JLabel();
		jTXTFieldLevel6 = new JTextField();
		jTXTFieldLevel4 = new JTextField();
		jTXTFieldLevel5 = new JTextField();
		jTXTFieldLevel3 = new JTextField();
		jCheckBoxColor1 = new JCheckBox();
		jCheckBoxColor2 = new JCheckBox();
		jCheckBoxColor3 = new JCheckBox();
		jCheckBoxColor4 = new JCheckBox();
		jCheckBoxColor5 = new JCheckBox();
		jTextFieldZero = new JTextField();
		jlblHSRColor = new JLabel();
		jlblPRPLanAColor = new JLabel();
		HSRColorComboBox = new ColorComboBox();
		PRPLANAColorComboBox = new ColorComboBox();
		jlblPRPLANBColor = new java.awt.Label();
		PRPLANBColorComboBox = new ColorComboBox();

		jcmbLang.setFont(MainUI.DefaultFont);
		// Routes language selection changes to jcmbLangItemStateChanged, which only sets
		// bLangChange.
		jcmbLang.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				jcmbLangItemStateChanged(evt);
			}
		});

		jlblLang.setFont(MainUI.DefaultFont);
		jlblLang.setText(MainUI.StringTable[34][1]);

		BackgroundLabel.setFont(MainUI.DefaultFont);
		BackgroundLabel.setText(MainUI.StringTable[34][21]);

		// The background picker uses a fixed Dialog font, plain style at size 12, instead of
		// MainUI.DefaultFont.
		BackgroundcolorComboBox.setFont(new java.awt.Font("Dialog", 0, 12));
		
		BackgroundcolorComboBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				BackgroundcolorComboBoxItemStateChanged(evt);
			}
		});

		jlblStatus.setFont(MainUI.DefaultFont);
		jlblStatus.setText(MainUI.StringTable[34][12]);

		jlblTurboRing1Color.setFont(MainUI.DefaultFont);
		jlblTurboRing1Color.setText(MainUI.StringTable[90][0]);

		TurboRingcolorV1ComboBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				TurboRingcolorV1ComboBoxItemStateChanged(evt);
			}
		});

		jlblTurboRing2Color.setFont(MainUI.DefaultFont);
		jlblTurboRing2Color.setText(MainUI.StringTable[90][1]);

		TurboRingcolorV2ComboBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				TurboRingcolorV2ComboBoxItemStateChanged(evt);
			}
		});

		RSTPColorComboBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				RSTPColorComboBoxItemStateChanged(evt);
			}
		});

		jlblRSTPColor.setFont(MainUI.DefaultFont);
		jlblRSTPColor.setText(MainUI.StringTable[90][3]);

		jlblTurboChain.setFont(MainUI.DefaultFont);
		jlblTurboChain.setText(MainUI.StringTable[90][2]);

		TurboChaincolorComboBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				TurboChaincolorComboBoxItemStateChanged(evt);
			}
		});

		POELinkColorComboBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				POELinkColorComboBoxItemStateChanged(evt);
			}
		});

		PoELinkColorLabel.setFont(MainUI.DefaultFont);
		PoELinkColorLabel.setText(MainUI.StringTable[34][22]);

		jlblLinkupColor.setFont(MainUI.DefaultFont);
		jlblLinkupColor.setText(MainUI.StringTable[90][4]);

		LinkupColorComboBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				LinkupColorComboBoxItemStateChanged(evt);
			}
		});

		jlblLinkDownColor.setFont(MainUI.DefaultFont);
		jlblLinkDownColor.setText(MainUI.StringTable[90][5]);

		LinkDownColorComboBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				LinkDownColorComboBoxItemStateChanged(evt);
			}
		});

		jlblTrafficLoadColor.setFont(MainUI.DefaultFont);
		jlblTrafficLoadColor.setText(MainUI.StringTable[88][0]);

		// Default bound for band 1. The texts set here are placeholders until Initialization
		// clears or reloads them.
		jTXTFieldLevel2.setText("20");
		// The mouse enter and exit handlers are empty; only the focus and key listeners below
		// affect state.
		jTXTFieldLevel2.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseEntered(java.awt.event.MouseEvent evt) {
				jTXTFieldLevel2MouseEntered(evt);
			}
			public void mouseExited(java.awt.event.MouseEvent evt) {
				jTXTFieldLevel2MouseExited(evt);
			}
		});
		jTXTFieldLevel2.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				jTXTFieldLevel2FocusLost(evt);
			}
		});
		jTXTFieldLevel2.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				jTXTFieldLevel2KeyReleased(evt);
			}
			public void keyTyped(java.awt.event.KeyEvent evt) {
				jTXTFieldLevel2KeyTyped(evt);
			}
		});

		// The five band icons, left to right for bands 1 to 5, are loaded from classpath resources
		// and sit above the checkboxes.
		jlblColor1.setIcon(new ImageIcon(getClass().getResource("/UI/images/colorblue.png"))); // NOI18N

		jlblColor2.setIcon(new ImageIcon(getClass().getResource("/UI/images/colorlightblue.png"))); // NOI18N

		jlblColor3.setIcon(new ImageIcon(getClass().getResource("/UI/images/colorgreen.png"))); // NOI18N

		jlblColor4.setIcon(new ImageIcon(getClass().getResource("/UI/images/coloryellow.png"))); // NOI18N

		jlblColor5.setIcon(new ImageIcon(getClass().getResource("/UI/images/colorred.png"))); // NOI18N

		// The last band starts read-only at 100, the same as the default it gets in
		// Initialization.
		jTXTFieldLevel6.setEditable(false);
		jTXTFieldLevel6.setText("100");
		jTXTFieldLevel6.setPreferredSize(new java.awt.Dimension(18, 26));
		jTXTFieldLevel6.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				jTXTFieldLevel6FocusLost(evt);
			}
		});
		jTXTFieldLevel6.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				jTXTFieldLevel6KeyReleased(evt);
			}
			public void keyTyped(java.awt.event.KeyEvent evt) {
				jTXTFieldLevel6KeyTyped(evt);
			}
		});

		jTXTFieldLevel4.setText("60");
		jTXTFieldLevel4.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				jTXTFieldLevel4FocusLost(evt);
			}
		});
		jTXTFieldLevel4.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				jTXTFieldLevel4KeyReleased(evt);
			}
			public void keyTyped(java.awt.event.KeyEvent evt) {
				jTXTFieldLevel4KeyTyped(evt);
			}
		});

		jTXTFieldLevel5.setText("80");
		jTXTFieldLevel5.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				jTXTFieldLevel5FocusLost(evt);
			}
		});
		jTXTFieldLevel5.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				jTXTFieldLevel5KeyReleased(evt);
			}
			public void keyTyped(java.awt.event.KeyEvent evt) {
				jTXTFieldLevel5KeyTyped(evt);
			}
		});

		jTXTFieldLevel3.setText("40");
		jTXTFieldLevel3.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				jTXTFieldLevel3FocusLost(evt);
			}
		});
		jTXTFieldLevel3.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				jTXTFieldLevel3KeyReleased(evt);
			}
			public void keyTyped(java.awt.event.KeyEvent evt) {
				jTXTFieldLevel3KeyTyped(evt);
			}
		});

		// Each box is checked before its listener is attached, so no handler runs during
		// construction. Because all five start checked, the setSelected(false) calls in
		// Initialization are real state changes that fire the handlers.
		jCheckBoxColor1.setSelected(true);
		jCheckBoxColor1.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				jCheckBoxColor1ItemStateChanged(evt);
			}
		});
		// The action handlers of boxes 1 and 2 are empty; all checkbox behavior comes from the
		// item listeners.
		jCheckBoxColor1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jCheckBoxColor1ActionPerformed(evt);
			}
		});

		jCheckBoxColor2.setSelected(true);
		jCheckBoxColor2.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				jCheckBoxColor2ItemStateChanged(evt);
			}
		});
		jCheckBoxColor2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jCheckBoxColor2ActionPerformed(evt);
			}
		});

		jCheckBoxColor3.setSelected(true);
		jCheckBoxColor3.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				jCheckBoxColor3ItemStateChanged(evt);
			}
		});

		jCheckBoxColor4.setSelected(true);
		jCheckBoxColor4.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				jCheckBoxColor4ItemStateChanged(evt);
			}
		});

		jCheckBoxColor5.setSelected(true);
		jCheckBoxColor5.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				jCheckBoxColor5ItemStateChanged(evt);
			}
		});

		// Read-only field showing 0 as the lower bound of the first band; no code reads its value.
		jTextFieldZero.setEditable(false);
		jTextFieldZero.setText("0");

		jlblHSRColor.setFont(MainUI.DefaultFont);
		jlblHSRColor.setText(MainUI.StringTable[90][8]);

		jlblPRPLanAColor.setFont(MainUI.DefaultFont);
		jlblPRPLanAColor.setText(MainUI.StringTable[90][6]);

		HSRColorComboBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				HSRColorComboBoxItemStateChanged(evt);
			}
		});

		PRPLANAColorComboBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				PRPLANAColorComboBoxItemStateChanged(evt);
			}
		});

		// jlblPRPLANBColor is an AWT Label rather than a JLabel. Its vertical size is pinned at 11
		// in the layout and it is linked to the other PRP and HSR labels.
		jlblPRPLANBColor.setFont(MainUI.DefaultFont); // NOI18N
		jlblPRPLANBColor.setText(MainUI.StringTable[90][7]); // NOI18N

		PRPLANBColorComboBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				PRPLANBColorComboBoxItemStateChanged(evt);
			}
		});

		// The horizontal group stacks two parts. The band row is aligned right, with icons
		// overlaid by checkboxes and below them the zero field and the five bound fields. The
		// settings block has combos at a gap of 102, labels at 41, and a right-hand column at 339.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(javax.swing.GroupLayout.Alignment.TRAILING,
								layout.createSequentialGroup().addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addGroup(layout
												.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
												.addGroup(layout.createSequentialGroup()
														.addGroup(layout
																.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
																.addComponent(jlblColor1, javax.swing.GroupLayout.PREFERRED_SIZE, 80,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addGroup(layout.createSequentialGroup().addGap(30, 30, 30)
																		.addComponent(jCheckBoxColor1,
																				javax.swing.GroupLayout.PREFERRED_SIZE, 20,
																				javax.swing.GroupLayout.PREFERRED_SIZE)))
														.addGroup(layout
																.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
																.addComponent(jlblColor2, javax.swing.GroupLayout.PREFERRED_SIZE, 80,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addGroup(layout.createSequentialGroup().addGap(30, 30, 30)
																		.addComponent(jCheckBoxColor2)))

														.addGroup(layout
																.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
																.addGroup(layout.createSequentialGroup().addGap(30, 30, 30)
																		.addComponent(jCheckBoxColor3))
																.addComponent(jlblColor3, javax.swing.GroupLayout.PREFERRED_SIZE, 80,
																		javax.swing.GroupLayout.PREFERRED_SIZE))
														.addGroup(layout
																.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
																.addGroup(layout.createSequentialGroup().addGap(30, 30, 30)
																		.addComponent(jCheckBoxColor4,
																				javax.swing.GroupLayout.PREFERRED_SIZE, 20,
																				javax.swing.GroupLayout.PREFERRED_SIZE))
																.addComponent(jlblColor4, javax.swing.GroupLayout.PREFERRED_SIZE, 80,
																		javax.swing.GroupLayout.PREFERRED_SIZE))
														.addGroup(layout
																.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
																.addGroup(layout.createSequentialGroup().addGap(30, 30, 30)
																		.addComponent(jCheckBoxColor5,
																				javax.swing.GroupLayout.PREFERRED_SIZE, 20,
																				javax.swing.GroupLayout.PREFERRED_SIZE))
																.addComponent(jlblColor5, javax.swing.GroupLayout.PREFERRED_SIZE, 80,
																		javax.swing.GroupLayout.PREFERRED_SIZE)))
												.addGroup(layout
														.createSequentialGroup().addComponent(jTextFieldZero,
																javax.swing.GroupLayout.PREFERRED_SIZE, 29,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addGap(36, 36, 36)
														.addComponent(jTXTFieldLevel2, javax.swing.GroupLayout.PREFERRED_SIZE, 29,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED,
																javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
														.addComponent(jTXTFieldLevel3, javax.swing.GroupLayout.PREFERRED_SIZE, 30,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED,
																javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
														.addComponent(jTXTFieldLevel4, javax.swing.GroupLayout.PREFERRED_SIZE, 30,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addGap(50, 50, 50)
														.addComponent(jTXTFieldLevel5, javax.swing.GroupLayout.PREFERRED_SIZE, 30,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addGap(35, 35, 35).addComponent(jTXTFieldLevel6,
																javax.swing.GroupLayout.PREFERRED_SIZE, 29,
																javax.swing.GroupLayout.PREFERRED_SIZE)))
										.addGap(71, 71, 71))
						.addGroup(layout.createSequentialGroup()
								.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addGroup(layout.createSequentialGroup().addGroup(layout
												.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
												.addGroup(layout.createSequentialGroup().addGap(102, 102, 102)
														.addGroup(layout
																.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
																.addComponent(HSRColorComboBox,
																		javax.swing.GroupLayout.PREFERRED_SIZE,
																		javax.swing.GroupLayout.DEFAULT_SIZE,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addComponent(jlblHSRColor).addComponent(PRPLANAColorComboBox,
																		javax.swing.GroupLayout.PREFERRED_SIZE,
																		javax.swing.GroupLayout.DEFAULT_SIZE,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addComponent(jlblPRPLanAColor)
																.addComponent(LinkupColorComboBox,
																		javax.swing.GroupLayout.PREFERRED_SIZE,
																		javax.swing.GroupLayout.DEFAULT_SIZE,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addComponent(jlblLinkupColor)
																.addComponent(TurboChaincolorComboBox,
																		javax.swing.GroupLayout.PREFERRED_SIZE,
																		javax.swing.GroupLayout.DEFAULT_SIZE,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addComponent(jlblTurboChain)
																.addComponent(TurboRingcolorV1ComboBox,
																		javax.swing.GroupLayout.PREFERRED_SIZE,
																		javax.swing.GroupLayout.DEFAULT_SIZE,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addComponent(jlblTurboRing1Color)))
												.addGroup(layout.createSequentialGroup().addGap(41, 41, 41).addComponent(
														BackgroundLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 112,
														javax.swing.GroupLayout.PREFERRED_SIZE)))
												.addGap(98, 98, 98)
												.addGroup(layout
														.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
														.addComponent(jlblTurboRing2Color).addComponent(PoELinkColorLabel,
																javax.swing.GroupLayout.PREFERRED_SIZE, 140,
																javax.swing.GroupLayout.PREFERRED_SIZE)))
										.addGroup(layout.createSequentialGroup().addGap(339, 339, 339)
												.addComponent(POELinkColorComboBox, javax.swing.GroupLayout.PREFERRED_SIZE,
														javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
										.addGroup(layout.createSequentialGroup().addGap(339, 339, 339).addComponent(
												TurboRingcolorV2ComboBox, javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
										.addGroup(layout.createSequentialGroup().addGap(339, 339, 339).addComponent(jlblRSTPColor))
										.addGroup(layout.createSequentialGroup().addGap(339, 339, 339)
												.addComponent(RSTPColorComboBox, javax.swing.GroupLayout.PREFERRED_SIZE,
														javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
										.addGroup(layout.createSequentialGroup().addGap(339, 339, 339)
												.addComponent(jlblLinkDownColor))
										.addGroup(layout.createSequentialGroup().addGap(339, 339, 339)
												.addComponent(LinkDownColorComboBox, javax.swing.GroupLayout.PREFERRED_SIZE,
														javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
										.addGroup(layout.createSequentialGroup().addGap(339, 339, 339)
												.addComponent(jlblPRPLANBColor, javax.swing.GroupLayout.PREFERRED_SIZE,
														javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
										.addGroup(layout.createSequentialGroup().addGap(339, 339, 339)
												.addComponent(PRPLANBColorComboBox, javax.swing.GroupLayout.PREFERRED_SIZE,
														javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
										.addGroup(layout.createSequentialGroup().addGap(106, 106, 106).addComponent(jcmbLang,
												javax.swing.GroupLayout.PREFERRED_SIZE, 137, javax.swing.GroupLayout.PREFERRED_SIZE))
										.addComponent(jSeparatorTwo, javax.swing.GroupLayout.PREFERRED_SIZE, 563,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGroup(layout.createSequentialGroup().addGap(41, 41, 41).addComponent(jlblLang,
												javax.swing.GroupLayout.PREFERRED_SIZE, 149,
												javax.swing.GroupLayout.PREFERRED_SIZE))
										.addGroup(layout.createSequentialGroup().addGap(41, 41, 41)
												.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
														.addComponent(jlblTrafficLoadColor, javax.swing.GroupLayout.PREFERRED_SIZE,
																200, javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(jlblStatus, javax.swing.GroupLayout.PREFERRED_SIZE, 160,
																javax.swing.GroupLayout.PREFERRED_SIZE)))
										.addGroup(layout.createSequentialGroup().addGap(102, 102, 102).addComponent(
												BackgroundcolorComboBox, javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
								.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		// Gives the two PRP labels the same width so that the left and right columns line up.
		layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] { jlblPRPLANBColor, jlblPRPLanAColor });

		// The vertical order is: language, separator, background with PoE, status heading, the two
		// Turbo Ring pickers, Turbo Chain with RSTP, link up and down, PRP LAN A and B, HSR, then
		// the traffic-load title, checkboxes over icons, and the bound fields.
		layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addGap(26, 26, 26).addComponent(jlblLang).addGap(10, 10, 10)
						.addComponent(jcmbLang, javax.swing.GroupLayout.PREFERRED_SIZE, 23,
								javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(18, 18, 18).addComponent(jSeparatorTwo, javax.swing.GroupLayout.PREFERRED_SIZE,
								javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(19, 19, 19)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(BackgroundLabel)
								.addComponent(PoELinkColorLabel))
						.addGap(6, 6, 6)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(BackgroundcolorComboBox, javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(POELinkColorComboBox, javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jlblStatus)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(jlblTurboRing1Color)
								.addComponent(jlblTurboRing2Color))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(TurboRingcolorV1ComboBox, javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(TurboRingcolorV2ComboBox, javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(jlblRSTPColor)
								.addComponent(jlblTurboChain))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(TurboChaincolorComboBox, javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(RSTPColorComboBox, javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(jlblLinkDownColor)
								.addComponent(jlblLinkupColor))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(LinkupColorComboBox, javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(LinkDownColorComboBox, javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(jlblPRPLanAColor)
								.addComponent(jlblPRPLANBColor, javax.swing.GroupLayout.PREFERRED_SIZE, 11,
										javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(6, 6, 6)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(PRPLANBColorComboBox, javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(PRPLANAColorComboBox, javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jlblHSRColor)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(HSRColorComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
								javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(10, 10, 10).addComponent(jlblTrafficLoadColor)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(jCheckBoxColor1)
								.addComponent(jCheckBoxColor2).addComponent(jCheckBoxColor3).addComponent(jCheckBoxColor4)
								.addComponent(jCheckBoxColor5)
								.addGroup(layout.createSequentialGroup().addGap(20, 20, 20)
										.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
												.addComponent(jlblColor1)
												.addComponent(jlblColor2).addComponent(jlblColor3).addComponent(jlblColor4)
												.addComponent(jlblColor5))))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(jTextFieldZero, javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jTXTFieldLevel2, javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jTXTFieldLevel3, javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jTXTFieldLevel4, javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jTXTFieldLevel5, javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jTXTFieldLevel6, javax.swing.GroupLayout.PREFERRED_SIZE, 21,
										javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(10, 10, 10)));
		// Labels shown side by side are linked to the same height so that their combos start on
		// one row.
		layout.linkSize(javax.swing.SwingConstants.VERTICAL,
				new java.awt.Component[] { jlblHSRColor, jlblPRPLANBColor, jlblPRPLanAColor });
		layout.linkSize(javax.swing.SwingConstants.VERTICAL,
				new java.awt.Component[] { jlblLinkDownColor, jlblLinkupColor });
		layout.linkSize(javax.swing.SwingConstants.VERTICAL,
				new java.awt.Component[] { jlblRSTPColor, jlblTurboChain });
		layout.linkSize(javax.swing.SwingConstants.VERTICAL,
				new java.awt.Component[] { jlblTurboRing1Color, jlblTurboRing2Color });

	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Any selection change after loading marks the language as changed, even if the user
	 * re-selects the option that was loaded.
	 */
	private void jcmbLangItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_jcmbLangItemStateChanged
		if (InitialFinished) {
			bLangChange = true;
		}

	}// GEN-LAST:event_jcmbLangItemStateChanged

	/**
	 * Marks the background as changed and keeps its color for DoPreferenceUpdate. A null selection
	 * is replaced with white, so getSelectedColor does not stay null.
	 */
	private void BackgroundcolorComboBoxItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_BackgroundcolorComboBoxItemStateChanged
		if (InitialFinished) {
			bBackgroundColorChanged = true;
			// The color is read before the null fallback below, so BackgroundColor becomes white
			// only if setting it raises another item event.
			BackgroundColor = BackgroundcolorComboBox.getSelectedColor();
		}

		if (BackgroundcolorComboBox.getSelectedColor() == null) {
			BackgroundcolorComboBox.setSelectedColor(Color.WHITE);
		}

	}// GEN-LAST:event_BackgroundcolorComboBoxItemStateChanged

	/**
	 * The same pattern is used by all redundancy pickers: after loading, a change raises the
	 * shared redundancy flag, and a null selection is replaced with a default, here black.
	 */
	private void TurboRingcolorV1ComboBoxItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_TurboRingcolorComboBoxItemStateChanged
		if (InitialFinished) {
			bRedundancyColorChanged = true;
		}

		if (TurboRingcolorV1ComboBox.getSelectedColor() == null) {
			TurboRingcolorV1ComboBox.setSelectedColor(Color.black);
		}

	}// GEN-LAST:event_TurboRingcolorComboBoxItemStateChanged

	/**
	 * Turbo Ring v2 feeds the same redundancy flag and falls back to black.
	 */
	private void TurboRingcolorV2ComboBoxItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_TurboRingcolorV2ComboBoxItemStateChanged
		if (InitialFinished) {
			bRedundancyColorChanged = true;
		}

		if (TurboRingcolorV2ComboBox.getSelectedColor() == null) {
			TurboRingcolorV2ComboBox.setSelectedColor(Color.black);
		}

	}// GEN-LAST:event_TurboRingcolorV2ComboBoxItemStateChanged

	/**
	 * RSTP feeds the same redundancy flag and falls back to black.
	 */
	private void RSTPColorComboBoxItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_RSTPColorComboBoxItemStateChanged
		if (InitialFinished) {
			bRedundancyColorChanged = true;
		}

		if (RSTPColorComboBox.getSelectedColor() == null) {
			RSTPColorComboBox.setSelectedColor(Color.black);
		}

	}// GEN-LAST:event_RSTPColorComboBoxItemStateChanged

	/**
	 * Turbo Chain feeds the same redundancy flag and falls back to black.
	 */
	private void TurboChaincolorComboBoxItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_TurboChaincolorComboBoxItemStateChanged
		if (InitialFinished) {
			bRedundancyColorChanged = true;
		}

		if (TurboChaincolorComboBox.getSelectedColor() == null) {
			TurboChaincolorComboBox.setSelectedColor(Color.black);
		}

	}// GEN-LAST:event_TurboChaincolorComboBoxItemStateChanged

	/**
	 * The PoE link color has its own flag and falls back to black.
	 */
	private void POELinkColorComboBoxItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_POELinkColorComboBoxItemStateChanged
		if (InitialFinished) {
			bPOELinkColorChanged = true;
		}

		if (POELinkColorComboBox.getSelectedColor() == null) {
			POELinkColorComboBox.setSelectedColor(Color.black);
		}

	}// GEN-LAST:event_POELinkColorComboBoxItemStateChanged

	/**
	 * Link up falls back to green and link down to black; both raise bLinkColorChanged, so both
	 * are sent together.
	 */
	private void LinkupColorComboBoxItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_LinkupColorComboBoxItemStateChanged
		if (InitialFinished) {
			bLinkColorChanged = true;
		}

		if (LinkupColorComboBox.getSelectedColor() == null) {
			LinkupColorComboBox.setSelectedColor(Color.GREEN);
		}

	}// GEN-LAST:event_LinkupColorComboBoxItemStateChanged

	private void LinkDownColorComboBoxItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_LinkDownColorComboBoxItemStateChanged
		if (InitialFinished) {
			bLinkColorChanged = true;
		}

		if (LinkDownColorComboBox.getSelectedColor() == null) {
			LinkDownColorComboBox.setSelectedColor(Color.black);
		}

	}// GEN-LAST:event_LinkDownColorComboBoxItemStateChanged

	/**
	 * Field 2 does nothing on key typed; its flag and truncation come only from the key-released
	 * handler.
	 */
	private void jTXTFieldLevel2KeyTyped(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_jTXTFieldLevel2KeyTyped

	}// GEN-LAST:event_jTXTFieldLevel2KeyTyped

	/**
	 * Raises the traffic flag and cuts the text to three characters. Swing calls keyTyped
	 * listeners before the typed character is inserted, so this check sees the text without the
	 * new character, and the key-released handler repeats the cut afterwards.
	 */
	private void jTXTFieldLevel6KeyTyped(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_jTXTFieldLevel6KeyTyped
		bTrafficLoadRangeChanged = true;
		if (jTXTFieldLevel6.getText().length() > 3) {
			String str = jTXTFieldLevel6.getText().substring(0, 3);
			jTXTFieldLevel6.setText(str);
		}

	}// GEN-LAST:event_jTXTFieldLevel6KeyTyped

	/**
	 * Same as field 6: flag, then cut to three characters on key typed.
	 */
	private void jTXTFieldLevel3KeyTyped(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_jTXTFieldLevel3KeyTyped
		bTrafficLoadRangeChanged = true;
		if (jTXTFieldLevel3.getText().length() > 3) {
			String str = jTXTFieldLevel3.getText().substring(0, 3);
			jTXTFieldLevel3.setText(str);
		}

	}// GEN-LAST:event_jTXTFieldLevel3KeyTyped

	/**
	 * Same as field 6: flag, then cut to three characters on key typed.
	 */
	private void jTXTFieldLevel4KeyTyped(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_jTXTFieldLevel4KeyTyped
		bTrafficLoadRangeChanged = true;
		if (jTXTFieldLevel4.getText().length() > 3) {
			String str = jTXTFieldLevel4.getText().substring(0, 3);
			jTXTFieldLevel4.setText(str);
		}

	}// GEN-LAST:event_jTXTFieldLevel4KeyTyped

	/**
	 * Same as field 6: flag, then cut to three characters on key typed.
	 */
	private void jTXTFieldLevel5KeyTyped(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_jTXTFieldLevel5KeyTyped
		bTrafficLoadRangeChanged = true;
		if (jTXTFieldLevel5.getText().length() > 3) {
			String str = jTXTFieldLevel5.getText().substring(0, 3);
			jTXTFieldLevel5.setText(str);
		}

	}// GEN-LAST:event_jTXTFieldLevel5KeyTyped

	/**
	 * Empty handler attached to box 1; it has no effect.
	 */
	private void jCheckBoxColor1ActionPerformed(ActionEvent evt) {

	}

	private void jCheckBoxColor2ActionPerformed(ActionEvent evt) {

	}

	/**
	 * index is the 1-based number of the highest checked band, passed by judgeIf_In_Right_Side.
	 * Every slot from 0 to index-1 holding 100, including that band's own slot, is cleared and
	 * made editable again, so only the 100 written afterwards remains. For example, if bands 1 to
	 * 4 are checked with band 4 at 100 and box 5 is then checked, slot 3 is cleared and field 6
	 * becomes 100.
	 */
	private void check_If_Duplicate_One_Hundred_Value(int index) {
		for(int i=0;i < inputValueVector.length;i++) {
			// Empty slots are skipped; a cleared slot also loses its committed value, so DoCheck
			// reports it empty until the user enters a new bound.
			if(inputValueVector[i].length() > 0)
				if(Integer.parseInt(inputValueVector[i]) == 100) 
					if(i < index) {
						switch(i) {
							case 0:
								jTXTFieldLevel2.setText("");
								inputValueVector[0] = "";
								jTXTFieldLevel2.setEditable(true);
								break;
							case 1:
								jTXTFieldLevel3.setText("");
								inputValueVector[1] = "";
								jTXTFieldLevel3.setEditable(true);
								break;
							case 2:
								jTXTFieldLevel4.setText("");
								inputValueVector[2] = "";
								jTXTFieldLevel4.setEditable(true);
								break;
							case 3:
								jTXTFieldLevel5.setText("");
								inputValueVector[3] = "";
								jTXTFieldLevel5.setEditable(true);
								break;
							case 4:
								jTXTFieldLevel6.setText("");
								inputValueVector[4] = "";
								jTXTFieldLevel6.setEditable(true);
								break;
						}
					}
			}
	}
	
	/**
	 * Finds the highest checked box, since each later test overwrites rightIndex. It clears stale
	 * 100s and then forces that band's field to read-only 100. It does nothing while loading, and
	 * with no box checked rightIndex stays 0 and neither step changes anything.
	 */
	private void judgeIf_In_Right_Side() {
		int rightIndex = 0;
		if(bfirstCheckBoxinit) {
			return;
		}
		if(jCheckBoxColor1.isSelected()) {
			rightIndex = 1;
		} 
		
		if(jCheckBoxColor2.isSelected()) {
			rightIndex = 2;
		} 
		
		if(jCheckBoxColor3.isSelected()) {
			rightIndex = 3;
		} 
		
		if(jCheckBoxColor4.isSelected()) {
			rightIndex = 4;
		}
		
		if(jCheckBoxColor5.isSelected()) {
			rightIndex = 5;
		} 
		
		check_If_Duplicate_One_Hundred_Value(rightIndex);
		// The new 100 is written into inputValueVector directly because no focus-loss event will
		// commit it.
		switch(rightIndex) {
			case 1:
				jTXTFieldLevel2.setText("100");
				inputValueVector[0] = jTXTFieldLevel2.getText();
				jTXTFieldLevel2.setEditable(false);
				break;
			case 2:
				jTXTFieldLevel3.setText("100");
				inputValueVector[1] = jTXTFieldLevel3.getText();
				jTXTFieldLevel3.setEditable(false);
				break;
			case 3:
				jTXTFieldLevel4.setText("100");
				inputValueVector[2] = jTXTFieldLevel4.getText();
				jTXTFieldLevel4.setEditable(false);
				break;
			case 4:
				jTXTFieldLevel5.setText("100");
				inputValueVector[3] = jTXTFieldLevel5.getText();
				jTXTFieldLevel5.setEditable(false);
				break;
			case 5:
				jTXTFieldLevel6.setText("100");
				inputValueVector[4] = jTXTFieldLevel6.getText();
				jTXTFieldLevel6.setEditable(false);
				break;
		}
	}
	
	/**
	 * Band 1: checking enables and unlocks the field but keeps its text. Unchecking disables the
	 * field and clears both the text and the committed value, so DoCheck skips the band and
	 * DoPreferenceUpdate writes no entry for it. The traffic flag is raised on every state change,
	 * including the programmatic ones in Initialization.
	 */
	private void jCheckBoxColor1ItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_jCheckBoxColor1ItemStateChanged
		// check the checkbox is selected or not!
		checkboxValue[0] = jCheckBoxColor1.isSelected();
		if(checkboxValue[0]) {
			jTXTFieldLevel2.setEnabled(true);
			jTXTFieldLevel2.setEditable(true);
		} else {
			jTXTFieldLevel2.setEnabled(false);
			jTXTFieldLevel2.setEditable(false);
			jTXTFieldLevel2.setText("");
			inputValueVector[0] = "";
		}
		// judge is in the rightest side? if in the rightest side
		// value will change to 100.
		judgeIf_In_Right_Side();
		
		bTrafficLoadRangeChanged = true;
	}// GEN-LAST:event_jCheckBoxColor1ItemStateChanged

	/**
	 * Band 2 follows the same steps as band 1, using field 3 and slot 1.
	 */
	private void jCheckBoxColor2ItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_jCheckBoxColor2ItemStateChanged
		checkboxValue[1] = jCheckBoxColor2.isSelected();
		if(checkboxValue[1]) {
			jTXTFieldLevel3.setEnabled(true);
			jTXTFieldLevel3.setEditable(true);
		} else {
			jTXTFieldLevel3.setEnabled(false);
			jTXTFieldLevel3.setEditable(false);
			jTXTFieldLevel3.setText("");
			inputValueVector[1] = "";
		}
		judgeIf_In_Right_Side();
		bTrafficLoadRangeChanged = true;
	}// GEN-LAST:event_jCheckBoxColor2ItemStateChanged

	/**
	 * Band 3 follows the same steps as band 1, using field 4 and slot 2.
	 */
	private void jCheckBoxColor3ItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_jCheckBoxColor3ItemStateChanged
		checkboxValue[2] = jCheckBoxColor3.isSelected();
		if(checkboxValue[2]) {
			jTXTFieldLevel4.setEnabled(true);
			jTXTFieldLevel4.setEditable(true);
		} else {
			jTXTFieldLevel4.setEnabled(false);
			jTXTFieldLevel4.setEditable(false);
			jTXTFieldLevel4.setText("");
			inputValueVector[2] = "";
		}
		judgeIf_In_Right_Side();
		bTrafficLoadRangeChanged = true;
	}// GEN-LAST:event_jCheckBoxColor3ItemStateChanged

	/**
	 * Band 4 follows the same steps as band 1, using field 5 and slot 3.
	 */
	private void jCheckBoxColor4ItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_jCheckBoxColor4ItemStateChanged
		checkboxValue[3] = jCheckBoxColor4.isSelected();
		if(checkboxValue[3]) {
			jTXTFieldLevel5.setEnabled(true);
			jTXTFieldLevel5.setEditable(true);
		} else {
			jTXTFieldLevel5.setEnabled(false);
			jTXTFieldLevel5.setEditable(false);
			jTXTFieldLevel5.setText("");
			inputValueVector[3] = "";
		}
		judgeIf_In_Right_Side();
		bTrafficLoadRangeChanged = true;
	}// GEN-LAST:event_jCheckBoxColor4ItemStateChanged

	/**
	 * Band 5 follows the same steps, using field 6 and slot 4. When it is checked it is always the
	 * highest checked band, so its field always ends as read-only 100 and any earlier 100 is
	 * cleared.
	 */
	private void jCheckBoxColor5ItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_jCheckBoxColor5ItemStateChanged
		checkboxValue[4] = jCheckBoxColor5.isSelected();
		if(checkboxValue[4]) {
			jTXTFieldLevel6.setEnabled(true);
			jTXTFieldLevel6.setEditable(true);
			judgeIf_In_Right_Side();
		} else {
			jTXTFieldLevel6.setEnabled(false);
			jTXTFieldLevel6.setEditable(false);
			jTXTFieldLevel6.setText("");
			inputValueVector[4] = "";
		}
		judgeIf_In_Right_Side();
		bTrafficLoadRangeChanged = true;
	}// GEN-LAST:event_jCheckBoxColor5ItemStateChanged

	/**
	 * Raises the traffic flag, cuts the text to three characters, then drops the last character if
	 * checkValid.isDigit rejects the text. For example, typing "4" and then "x" leaves "4x", which
	 * becomes "4".
	 */
	private void jTXTFieldLevel2KeyReleased(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_jTXTFieldLevel2KeyReleased
		bTrafficLoadRangeChanged = true;
		if(jTXTFieldLevel2.getText().length() > 3) {
			String str = jTXTFieldLevel2.getText().substring(0 ,3);
			jTXTFieldLevel2.setText(str);
		} 
		
		if(!checkValid.isDigit(jTXTFieldLevel2.getText())){
			jTXTFieldLevel2.setText(jTXTFieldLevel2.getText().substring(0 ,jTXTFieldLevel2.getText().length() - 1));
		}
	}// GEN-LAST:event_jTXTFieldLevel2KeyReleased

	private void jTXTFieldLevel2MouseExited(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_jTXTFieldLevel2MouseExited
	}// GEN-LAST:event_jTXTFieldLevel2MouseExited

	private void jTXTFieldLevel2MouseEntered(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_jTXTFieldLevel2MouseEntered
	}// GEN-LAST:event_jTXTFieldLevel2MouseEntered

	/**
	 * Commits the text to slot 0 only when isOverPercentRange accepts it. Otherwise it shows the
	 * range message and keeps the previous committed value, so DoCheck and DoPreferenceUpdate keep
	 * using the old bound while the field shows the new text.
	 */
	private void jTXTFieldLevel2FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_jTXTFieldLevel2FocusLost
		if(checkValid.isOverPercentRange(jTXTFieldLevel2.getText())) {
			JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[88][1]);
		} else {
			inputValueVector[0] = jTXTFieldLevel2.getText();
		}
		
	}// GEN-LAST:event_jTXTFieldLevel2FocusLost

	/**
	 * Key-release filter for field 3, the same as for field 2: cut to three characters, then drop
	 * a trailing non-digit.
	 */
	private void jTXTFieldLevel3KeyReleased(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_jTXTFieldLevel3KeyReleased
		bTrafficLoadRangeChanged = true;
		if(jTXTFieldLevel3.getText().length() > 3) {
			String str = jTXTFieldLevel3.getText().substring(0 ,3);
			jTXTFieldLevel3.setText(str);
		} 
		
		if(!checkValid.isDigit(jTXTFieldLevel3.getText())){
			jTXTFieldLevel3.setText(jTXTFieldLevel3.getText().substring(0 ,jTXTFieldLevel3.getText().length() - 1));
		}
	}// GEN-LAST:event_jTXTFieldLevel3KeyReleased

	/**
	 * Key-release filter for field 4, the same as for field 2.
	 */
	private void jTXTFieldLevel4KeyReleased(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_jTXTFieldLevel4KeyReleased
		bTrafficLoadRangeChanged = true;
		if(jTXTFieldLevel4.getText().length() > 3) {
			String str = jTXTFieldLevel4.getText().substring(0 ,3);
			jTXTFieldLevel4.setText(str);
		}
		
		if(!checkValid.isDigit(jTXTFieldLevel4.getText())){
			jTXTFieldLevel4.setText(jTXTFieldLevel4.getText().substring(0 ,jTXTFieldLevel4.getText().length() - 1));
		}
	}// GEN-LAST:event_jTXTFieldLevel4KeyReleased

	/**
	 * Key-release filter for field 5, the same as for field 2.
	 */
	private void jTXTFieldLevel5KeyReleased(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_jTXTFieldLevel5KeyReleased
		bTrafficLoadRangeChanged = true;
		if(jTXTFieldLevel5.getText().length() > 3) {
			String str = jTXTFieldLevel5.getText().substring(0 ,3);
			jTXTFieldLevel5.setText(str);
		}
		
		if(!checkValid.isDigit(jTXTFieldLevel5.getText())){
			jTXTFieldLevel5.setText(jTXTFieldLevel5.getText().substring(0 ,jTXTFieldLevel5.getText().length() - 1));
		}
	}// GEN-LAST:event_jTXTFieldLevel5KeyReleased

	/**
	 * Key-release filter for field 6, the same as for field 2; the field is editable only while it
	 * is not the pinned 100 band.
	 */
	private void jTXTFieldLevel6KeyReleased(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_jTXTFieldLevel6KeyReleased
		bTrafficLoadRangeChanged = true;
		if(jTXTFieldLevel6.getText().length() > 3) {
			String str = jTXTFieldLevel6.getText().substring(0 ,3);
			jTXTFieldLevel6.setText(str);
		}
		
		if(!checkValid.isDigit(jTXTFieldLevel6.getText())){
			jTXTFieldLevel6.setText(jTXTFieldLevel6.getText().substring(0 ,jTXTFieldLevel6.getText().length() - 1));
		}
	}// GEN-LAST:event_jTXTFieldLevel6KeyReleased

	/**
	 * Commits field 3 to slot 1 under the same range check as field 2.
	 */
	private void jTXTFieldLevel3FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_jTXTFieldLevel3FocusLost
		if(checkValid.isOverPercentRange(jTXTFieldLevel3.getText())) {
			JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[88][1]);
		} else {
			inputValueVector[1] = jTXTFieldLevel3.getText();
		}
	}// GEN-LAST:event_jTXTFieldLevel3FocusLost

	/**
	 * Commits field 4 to slot 2 under the same range check.
	 */
	private void jTXTFieldLevel4FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_jTXTFieldLevel4FocusLost
		if(checkValid.isOverPercentRange(jTXTFieldLevel4.getText())) {
			JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[88][1]);
		} else {
			inputValueVector[2] = jTXTFieldLevel4.getText();
		}
	}// GEN-LAST:event_jTXTFieldLevel4FocusLost

	/**
	 * Commits field 5 to slot 3 under the same range check.
	 */
	private void jTXTFieldLevel5FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_jTXTFieldLevel5FocusLost
		if(checkValid.isOverPercentRange(jTXTFieldLevel5.getText())) {
			JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[88][1]);
		} else {
			inputValueVector[3] = jTXTFieldLevel5.getText();
		}
	}// GEN-LAST:event_jTXTFieldLevel5FocusLost

	/**
	 * Commits field 6 to slot 4 under the same range check.
	 */
	private void jTXTFieldLevel6FocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_jTXTFieldLevel6FocusLost
		if(checkValid.isOverPercentRange(jTXTFieldLevel6.getText())) {
			JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[88][1]);
		} else {
			inputValueVector[4] = jTXTFieldLevel6.getText();
		}
	}// GEN-LAST:event_jTXTFieldLevel6FocusLost

	/**
	 * HSR feeds the redundancy flag and falls back to HSR_DEFAULT_COLOR instead of black.
	 */
	private void HSRColorComboBoxItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_HSRColorComboBoxItemStateChanged
		if (InitialFinished) {
			bRedundancyColorChanged = true;
		}

		if (HSRColorComboBox.getSelectedColor() == null) {
			HSRColorComboBox.setSelectedColor(HSR_DEFAULT_COLOR);
		}
	}// GEN-LAST:event_HSRColorComboBoxItemStateChanged

	/**
	 * PRP LAN A feeds the redundancy flag and falls back to PRP_LANA_DEFAULT_COLOR.
	 */
	private void PRPLANAColorComboBoxItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_PRPLANAColorComboBoxItemStateChanged
		if (InitialFinished) {
			bRedundancyColorChanged = true;
		}

		if (PRPLANAColorComboBox.getSelectedColor() == null) {
			PRPLANAColorComboBox.setSelectedColor(PRP_LANA_DEFAULT_COLOR);
		}
	}// GEN-LAST:event_PRPLANAColorComboBoxItemStateChanged

	/**
	 * PRP LAN B feeds the redundancy flag and falls back to PRP_LANB_DEFAULT_COLOR.
	 */
	private void PRPLANBColorComboBoxItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_PRPLANBColorComboBoxItemStateChanged
		if (InitialFinished) {
			bRedundancyColorChanged = true;
		}

		if (PRPLANBColorComboBox.getSelectedColor() == null) {
			PRPLANBColorComboBox.setSelectedColor(PRP_LANB_DEFAULT_COLOR);
		}
	}// GEN-LAST:event_PRPLANBColorComboBoxItemStateChanged

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JLabel BackgroundLabel;
	private ColorComboBox BackgroundcolorComboBox;
	private ColorComboBox HSRColorComboBox;
	private ColorComboBox LinkDownColorComboBox;
	private ColorComboBox LinkupColorComboBox;
	private ColorComboBox POELinkColorComboBox;
	private ColorComboBox PRPLANAColorComboBox;
	private ColorComboBox PRPLANBColorComboBox;
	private JLabel PoELinkColorLabel;
	private ColorComboBox RSTPColorComboBox;
	private ColorComboBox TurboChaincolorComboBox;
	private ColorComboBox TurboRingcolorV1ComboBox;
	private ColorComboBox TurboRingcolorV2ComboBox;
	/**
	 * Band checkboxes 1 to 5. Their state is mirrored into checkboxValue by the item handlers.
	 */
	private JCheckBox jCheckBoxColor1;
	private JCheckBox jCheckBoxColor2;
	private JCheckBox jCheckBoxColor3;
	private JCheckBox jCheckBoxColor4;
	private JCheckBox jCheckBoxColor5;
	private JSeparator jSeparatorTwo;
	/**
	 * Upper-bound field of band 1, slot 0 of the arrays; Level3 to Level6 hold the bounds of bands
	 * 2 to 5.
	 */
	private JTextField jTXTFieldLevel2;
	private JTextField jTXTFieldLevel3;
	private JTextField jTXTFieldLevel4;
	private JTextField jTXTFieldLevel5;
	private JTextField jTXTFieldLevel6;
	/**
	 * Shows the fixed lower bound 0 of the first band.
	 */
	private JTextField jTextFieldZero;
	private JComboBox<String> jcmbLang;
	private JLabel jlblColor1;
	private JLabel jlblColor2;
	private JLabel jlblColor3;
	private JLabel jlblColor4;
	private JLabel jlblColor5;
	private JLabel jlblHSRColor;
	private JLabel jlblLang;
	private JLabel jlblLinkDownColor;
	private JLabel jlblLinkupColor;
	private java.awt.Label jlblPRPLANBColor;
	private JLabel jlblPRPLanAColor;
	private JLabel jlblRSTPColor;
	private JLabel jlblStatus;
	private JLabel jlblTrafficLoadColor;
	private JLabel jlblTurboChain;
	private JLabel jlblTurboRing1Color;
	private JLabel jlblTurboRing2Color;
	// End of variables declaration//GEN-END:variables
}
