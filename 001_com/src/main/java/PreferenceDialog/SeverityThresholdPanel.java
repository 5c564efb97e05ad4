/*
 * Lets the user edit link event severities, three percentage thresholds for link events and an
 * availability threshold, all held as strings in the LinkThresholdData and AvailabilitySetting
 * objects of the shared MxViewUI instance's httpClt. The constructor builds the controls, then
 * Initialization copies the stored values into them. Key-release and checkbox listeners clean up
 * the text as the user types. DoCheck validates the fields, and DoPreferenceUpdate repeats that
 * validation before writing every control back into the shared objects and calling the two httpClt
 * setters. A threshold of 0 is treated as switched off both when loading and when unchecking a
 * box.
 */
package PreferenceDialog;

import UI.MxViewUI;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.text.DecimalFormat;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

/**
 * The class display <code>SeverityThresholdPanel</code> object.
 * 
 * 
 */
public class SeverityThresholdPanel extends PreferencePanel {
	/**
	 * Singleton UI instance; its StringTable supplies every label and message, and its httpClt
	 * holds the settings this panel reads in Initialization and overwrites in DoPreferenceUpdate.
	 */
	MxViewUI MainUI = MxViewUI.getInstance();

	/**
	 * Creates new <code>SeverityThresholdPanel</code> object.
	 */
	public SeverityThresholdPanel() {
		// initComponents must run first, because Initialization writes into the controls it
		// creates.
		initComponents();
		// Loads the saved settings into the controls that initComponents just built.
		Initialization();
		this.setVisible(true);
	}

	/**
	 * Builds the severity level model.
	 * 
	 * @return combo box model with the severity labels
	 */
	private DefaultComboBoxModel createSeverityModel() {
		// A new model is built for each combo box so that the six boxes never share a selection;
		// index 0, 1 or 2 is what gets stored as the severity.
		return new DefaultComboBoxModel(new String[] {
				MainUI.StringTable[43][0], MainUI.StringTable[43][1],
				MainUI.StringTable[43][2] });
	}

	/**
	 * Loads the current threshold settings into the controls.
	 */
	private void Initialization() {
		// Severity strings hold the combo index as a decimal string, so "2" selects the third
		// entry of the three-item model.
		this.LinkUpSeverityComboBox
				.setSelectedIndex(Integer
						.parseInt(MainUI.httpClt.LinkThresholdData.LinkUp_Severity));
		this.LinkDownSeverityComboBox
				.setSelectedIndex(Integer
						.parseInt(MainUI.httpClt.LinkThresholdData.LinkDown_Severity));
		// A threshold of 0 or below counts as disabled and leaves the checkbox unticked. Ticking
		// fires the item listener, which only acts on untick, so the text set just after is kept.
		if (Double
				.parseDouble(MainUI.httpClt.LinkThresholdData.BandwidthRaising_SeverityThreshold) > 0)
			this.BandwidthOverCheckBox.setSelected(true);
		else {
			this.BandwidthOverCheckBox.setSelected(false);
			// Negative stored thresholds are normalised to "0" in the shared data itself, not only
			// in the text field.
			MainUI.httpClt.LinkThresholdData.BandwidthRaising_SeverityThreshold = "0";
		}
		this.jTFBThresholdHigher
				.setText(MainUI.httpClt.LinkThresholdData.BandwidthRaising_SeverityThreshold);
		this.BandwidthOverSeverityComboBox
				.setSelectedIndex(Integer
						.parseInt(MainUI.httpClt.LinkThresholdData.BandwidthRaising_Severity));

		if (Double
				.parseDouble(MainUI.httpClt.LinkThresholdData.BandwidthFalling_SeverityTheshold) > 0)
			this.BandwidthLowerCheckBox.setSelected(true);
		else {
			this.BandwidthLowerCheckBox.setSelected(false);
			MainUI.httpClt.LinkThresholdData.BandwidthFalling_SeverityTheshold = "0";
		}
		this.jTFBWidhThresholdLower
				.setText(MainUI.httpClt.LinkThresholdData.BandwidthFalling_SeverityTheshold);
		this.BandwidthLowerSeverityComboBox
				.setSelectedIndex(Integer
						.parseInt(MainUI.httpClt.LinkThresholdData.BandwidthFalling_Severity));

		if (Double
				.parseDouble(MainUI.httpClt.LinkThresholdData.PacketError_SeverityThreshold) > 0)
			this.PacketErrorRateCheckBox.setSelected(true);
		else {
			this.PacketErrorRateCheckBox.setSelected(false);
			MainUI.httpClt.LinkThresholdData.PacketError_SeverityThreshold = "0";
		}
		this.jTFPacketError
				.setText(MainUI.httpClt.LinkThresholdData.PacketError_SeverityThreshold);
		this.PacketErrorSeverityComboBox
				.setSelectedIndex(Integer
						.parseInt(MainUI.httpClt.LinkThresholdData.PacketError_Severity));

		// Availability is stored as an integer in hundredths of a percent and shown with two
		// decimals.
		try {
			int iAva = Integer
					.parseInt(MainUI.httpClt.AvailabilitySetting.Availability);

			// Pads the remainder to two digits: "9905" gives 99 and 5, shown as "99.05" rather
			// than "99.5"; "9950" shows as "99.50".
			DecimalFormat formatter = new DecimalFormat("00");
			this.jTFAvailability.setText((iAva / 100) + "."
					+ formatter.format(iAva % 100));
		} catch (NumberFormatException NFE) {
			// A non-numeric stored value falls back to 95, the same default DoPreferenceUpdate
			// saves as 9500.
			this.jTFAvailability.setText("95");
		}
		try {
			this.AvailabilitySeverityComboBox.setSelectedIndex(Integer
					.parseInt(MainUI.httpClt.AvailabilitySetting.Severity));
		} catch (NumberFormatException NFE) {
			// A non-numeric stored severity selects the first entry instead of failing.
			this.AvailabilitySeverityComboBox.setSelectedIndex(0);
		}

		// Only the exact string "0" unticks the box; any other value, including empty, ticks it.
		if (MainUI.httpClt.AvailabilitySetting.Enabled.equals("0")) {
			this.AvailabilitySettingCheckBox.setSelected(false);
		} else {
			this.AvailabilitySettingCheckBox.setSelected(true);
		}
	}

	/**
	 * Displays the panel name.
	 * 
	 * @return title string
	 */
	public String getPanelTitle() {
		// Title text comes from the shared string table, so it follows the table's loaded
		// language.
		return MainUI.StringTable[35][2];
	}

	/**
	 * Checking before OK click.
	 * 
	 * @return false if any problem else true
	 */
	public boolean DoCheck() {
		// Validates the three threshold fields without changing any stored setting;
		// DoPreferenceUpdate runs the same checks before it saves.
		double HighThreshold, LowThreshold;
		// Blank or non-numeric text in either bandwidth field fails here, because parseDouble
		// rejects an empty string.
		try {
			HighThreshold = Double.parseDouble(this.jTFBThresholdHigher
					.getText());
			LowThreshold = Double.parseDouble(this.jTFBWidhThresholdLower
					.getText());
		} catch (NumberFormatException NFE) {
			JOptionPane.showMessageDialog(MxViewUI.getInstance(),
					MainUI.StringTable[53][7]);
			return false;
		}
		// Equal rising and falling thresholds are rejected only when both are enabled. With 10 and
		// 10 the user is warned, while 0 and 0 passes because 0 means disabled.
		if (HighThreshold == 0 || LowThreshold == 0) {
			// ignore
		} else if (HighThreshold == LowThreshold) {
			JOptionPane.showMessageDialog(MxViewUI.getInstance(),
					MainUI.StringTable[57][4]);
			return false;
		}
		// When isLetter reports true for a field, the user is warned and the field's last
		// character is dropped, e.g. "12a" becomes "12". An empty field is not reached here,
		// because the parse above already failed.
		if (MainUI.isLetter(this.jTFBThresholdHigher.getText())) {
			JOptionPane.showMessageDialog(MxViewUI.getInstance(),
					MainUI.StringTable[53][7]);
			this.jTFBThresholdHigher.setText(this.jTFBThresholdHigher.getText()
					.substring(0, this.jTFBThresholdHigher.getText().length()
							- 1));
			return false;
		}
		if (MainUI.isLetter(this.jTFBWidhThresholdLower.getText())) {
			JOptionPane.showMessageDialog(MxViewUI.getInstance(),
					MainUI.StringTable[53][7]);
			this.jTFBWidhThresholdLower.setText(this.jTFBWidhThresholdLower
					.getText().substring(0,
							this.jTFBWidhThresholdLower.getText().length() - 1));
			return false;
		}
		if (MainUI.isLetter(this.jTFPacketError.getText())) {
			JOptionPane.showMessageDialog(MxViewUI.getInstance(),
					MainUI.StringTable[53][7]);
			this.jTFPacketError.setText(this.jTFPacketError.getText()
					.substring(0, this.jTFPacketError.getText().length() - 1));
			return false;
		}
		// Reached only when every check passed.
		return true;
	}

	/**
	 * <code>DoPreferenceUpdate</code> validates the input and stores the link
	 * severity thresholds and the availability setting.
	 */
	public boolean DoPreferenceUpdate() {
		// Same validation sequence as DoCheck, so a direct call cannot store an invalid threshold.
		double HighThreshold, LowThreshold;
		try {
			HighThreshold = Double.parseDouble(this.jTFBThresholdHigher
					.getText());
			LowThreshold = Double.parseDouble(this.jTFBWidhThresholdLower
					.getText());
		} catch (NumberFormatException NFE) {
			JOptionPane.showMessageDialog(MxViewUI.getInstance(),
					MainUI.StringTable[53][7]);
			return false;
		}
		// Zero disables a threshold, so the equality rule is skipped whenever either side is 0.
		if (HighThreshold == 0 || LowThreshold == 0) {
			// ignore
		} else if (HighThreshold == LowThreshold) {
			JOptionPane.showMessageDialog(MxViewUI.getInstance(),
					MainUI.StringTable[57][4]);
			return false;
		}
		// A rejected field is trimmed by one character and nothing is written to the shared data.
		if (MainUI.isLetter(this.jTFBThresholdHigher.getText())) {
			JOptionPane.showMessageDialog(MxViewUI.getInstance(),
					MainUI.StringTable[53][7]);
			this.jTFBThresholdHigher.setText(this.jTFBThresholdHigher.getText()
					.substring(0, this.jTFBThresholdHigher.getText().length()
							- 1));
			return false;
		}
		if (MainUI.isLetter(this.jTFBWidhThresholdLower.getText())) {
			JOptionPane.showMessageDialog(MxViewUI.getInstance(),
					MainUI.StringTable[53][7]);
			this.jTFBWidhThresholdLower.setText(this.jTFBWidhThresholdLower
					.getText().substring(0,
							this.jTFBWidhThresholdLower.getText().length() - 1));
			return false;
		}
		if (MainUI.isLetter(this.jTFPacketError.getText())) {
			JOptionPane.showMessageDialog(MxViewUI.getInstance(),
					MainUI.StringTable[53][7]);
			this.jTFPacketError.setText(this.jTFPacketError.getText()
					.substring(0, this.jTFPacketError.getText().length() - 1));
			return false;
		}

		// set LinkThresholdData
		MainUI.httpClt.LinkThresholdData.LinkUp_Severity = this.LinkUpSeverityComboBox
				.getSelectedIndex() + "";

		// Every severity is saved as the selected combo index turned into a string, matching the
		// parseInt in Initialization.
		MainUI.httpClt.LinkThresholdData.LinkDown_Severity = this.LinkDownSeverityComboBox
				.getSelectedIndex() + "";
		MainUI.httpClt.LinkThresholdData.BandwidthRaising_Severity = this.BandwidthOverSeverityComboBox
				.getSelectedIndex() + "";
		// Thresholds are saved as the raw field text, already limited by the key-release handlers
		// to at most 100 and four decimals.
		MainUI.httpClt.LinkThresholdData.BandwidthRaising_SeverityThreshold = this.jTFBThresholdHigher
				.getText();
		MainUI.httpClt.LinkThresholdData.BandwidthFalling_Severity = this.BandwidthLowerSeverityComboBox
				.getSelectedIndex() + "";
		MainUI.httpClt.LinkThresholdData.BandwidthFalling_SeverityTheshold = this.jTFBWidhThresholdLower
				.getText();
		MainUI.httpClt.LinkThresholdData.PacketError_Severity = this.PacketErrorSeverityComboBox
				.getSelectedIndex() + "";
		MainUI.httpClt.LinkThresholdData.PacketError_SeverityThreshold = this.jTFPacketError
				.getText();

		// Event Threshold
		MainUI.httpClt.SetEventThreshold("0");

		// Converts the percent text to hundredths, the unit Initialization expects.
		int iAva;
		try {
			// Adding .1 before truncating absorbs float error: 99.99f times 100 may come out just
			// under 9999, and the .1 keeps the result at 9999, while 99.5 still gives 9950.
			iAva = (int) (100.0 * (Float.parseFloat(this.jTFAvailability
					.getText())) + .1);
		} catch (NumberFormatException NFE) {
			// Unparseable text, including an empty field, saves 95.00 percent.
			iAva = 9500;
		}
		MainUI.httpClt.AvailabilitySetting.Availability = Integer
				.toString(iAva);
		// Availability severity is saved as the combo index, like the link severities.
		MainUI.httpClt.AvailabilitySetting.Severity = Integer
				.toString(this.AvailabilitySeverityComboBox
						.getSelectedIndex());
		// Enabled is stored as "1" or "0", the only forms Initialization distinguishes.
		if (this.AvailabilitySettingCheckBox.isSelected()) {
			MainUI.httpClt.AvailabilitySetting.Enabled = "1";
		} else {
			MainUI.httpClt.AvailabilitySetting.Enabled = "0";
		}
		// Called after the availability fields are assigned, just as SetEventThreshold comes after
		// the link threshold fields.
		MainUI.httpClt.SetGlobalAvailabilityThreshold();
		return false;
	}

	/**
	 * <code>initComponents</code> initialize component on panel.
	 */

	private void initComponents() {
		// Creates every control before any is configured or placed in the layout.
		jlblLinkUp = new JLabel();
		jlblLinkDown = new JLabel();
		BandwidthOverCheckBox = new javax.swing.JCheckBox();
		jTFBThresholdHigher = new javax.swing.JTextField();
		BandwidthOverSeverityComboBox = new javax.swing.JComboBox();
		LinkDownSeverityComboBox = new javax.swing.JComboBox();
		LinkUpSeverityComboBox = new javax.swing.JComboBox();
		BandwidthLowerSeverityComboBox = new javax.swing.JComboBox();
		jTFBWidhThresholdLower = new javax.swing.JTextField();
		BandwidthLowerCheckBox = new javax.swing.JCheckBox();
		PacketErrorRateCheckBox = new javax.swing.JCheckBox();
		jTFPacketError = new javax.swing.JTextField();
		PacketErrorSeverityComboBox = new javax.swing.JComboBox();
		AvailabilitySettingCheckBox = new JCheckBox();
		jTFAvailability = new JTextField();
		AvailabilitySeverityComboBox = new JComboBox();

		// Fixed preferred size for the panel inside the preference dialog.
		setPreferredSize(new Dimension(600, 580));

		jlblLinkUp.setFont(MainUI.DefaultFont);
		jlblLinkUp.setText(MainUI.StringTable[42][1]);

		jlblLinkDown.setFont(MainUI.DefaultFont);
		jlblLinkDown.setText(MainUI.StringTable[42][2]);

		BandwidthOverCheckBox.setFont(MainUI.DefaultFont);
		BandwidthOverCheckBox.setText(MainUI.StringTable[35][6] + " "
				+ MainUI.StringTable[47][4] + " (%)");
		// Unticking this box resets its threshold text to 0, the disabled value.
		BandwidthOverCheckBox
				.addItemListener(new java.awt.event.ItemListener() {
					public void itemStateChanged(java.awt.event.ItemEvent evt) {
						BandwidthOverCheckBoxItemStateChanged(evt);
					}
				});

		// Text fields use a fixed Dialog font at 12 points instead of MainUI.DefaultFont.
		jTFBThresholdHigher.setFont(new Font("Dialog", 0, 12));
		// Key-release handlers sanitise the text after each keystroke has been applied to the
		// field.
		jTFBThresholdHigher.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				jTFBThresholdHigherKeyReleased(evt);
			}
		});

		BandwidthOverSeverityComboBox.setFont(MainUI.DefaultFont);
		// Each severity box gets its own model from createSeverityModel.
		BandwidthOverSeverityComboBox.setModel(createSeverityModel());

		LinkDownSeverityComboBox.setFont(MainUI.DefaultFont);
		LinkDownSeverityComboBox.setModel(createSeverityModel());

		LinkUpSeverityComboBox.setFont(MainUI.DefaultFont);
		LinkUpSeverityComboBox.setModel(createSeverityModel());

		BandwidthLowerSeverityComboBox.setFont(MainUI.DefaultFont);
		BandwidthLowerSeverityComboBox.setModel(createSeverityModel());

		jTFBWidhThresholdLower.setFont(new Font("Dialog", 0, 12));
		jTFBWidhThresholdLower.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				jTFBWidhThresholdLowerKeyReleased(evt);
			}
		});

		BandwidthLowerCheckBox.setFont(MainUI.DefaultFont);
		BandwidthLowerCheckBox.setText(MainUI.StringTable[35][6] + " "
				+ MainUI.StringTable[47][5] + " (%)");
		BandwidthLowerCheckBox
				.addItemListener(new java.awt.event.ItemListener() {
					public void itemStateChanged(java.awt.event.ItemEvent evt) {
						BandwidthLowerCheckBoxItemStateChanged(evt);
					}
				});

		PacketErrorRateCheckBox.setFont(MainUI.DefaultFont);
		PacketErrorRateCheckBox.setText(MainUI.StringTable[35][7] + " "
				+ MainUI.StringTable[47][4] + " (%)");
		PacketErrorRateCheckBox
				.addItemListener(new java.awt.event.ItemListener() {
					public void itemStateChanged(java.awt.event.ItemEvent evt) {
						PacketErrorRateCheckBoxItemStateChanged(evt);
					}
				});

		jTFPacketError.setFont(new Font("Dialog", 0, 12));
		jTFPacketError.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				jTFPacketErrorKeyReleased(evt);
			}
		});

		PacketErrorSeverityComboBox.setFont(MainUI.DefaultFont);
		PacketErrorSeverityComboBox.setModel(createSeverityModel());

		AvailabilitySettingCheckBox.setFont(MainUI.DefaultFont);
		// Unlike the other checkboxes, this one has no item listener, so unticking it leaves the
		// availability text unchanged.
		AvailabilitySettingCheckBox.setText(MainUI.StringTable[35][11]);

		jTFAvailability.setFont(new Font("Dialog", 0, 12));
		jTFAvailability.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(java.awt.event.KeyEvent evt) {
				jTFAvailabilityKeyReleased(evt);
			}
		});

		AvailabilitySeverityComboBox.setFont(MainUI.DefaultFont);
		AvailabilitySeverityComboBox.setModel(createSeverityModel());

		// Lays out three columns: labels and checkboxes, threshold text fields, then severity
		// combo boxes.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// The two link labels sit 21 pixels further right than the checkboxes, aligning them with
		// the checkbox text.
		layout.setHorizontalGroup(layout.createParallelGroup(
				Alignment.LEADING).addGroup(
				layout.createSequentialGroup()
						.addGap(47, 47, 47)
						.addGroup(
								layout.createParallelGroup(
										Alignment.LEADING, false)
										.addComponent(AvailabilitySettingCheckBox,
												GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addComponent(BandwidthLowerCheckBox,
												GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addComponent(PacketErrorRateCheckBox,
												GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addComponent(BandwidthOverCheckBox,
												GroupLayout.DEFAULT_SIZE, 192,
												Short.MAX_VALUE)
										.addGroup(
												layout.createSequentialGroup()
														.addGap(21, 21, 21)
														.addGroup(
																layout.createParallelGroup(
																		Alignment.LEADING)
																		.addComponent(
																				jlblLinkUp,
																				GroupLayout.DEFAULT_SIZE,
																				171,
																				Short.MAX_VALUE)
																		.addComponent(
																				jlblLinkDown,
																				GroupLayout.DEFAULT_SIZE,
																				171,
																				Short.MAX_VALUE))))
						.addGap(18, 18, 18)
						.addGroup(
								layout.createParallelGroup(
										Alignment.LEADING, false)
										.addComponent(jTFAvailability,
												GroupLayout.PREFERRED_SIZE,
												102, GroupLayout.PREFERRED_SIZE)
										.addComponent(jTFPacketError)
										.addComponent(jTFBThresholdHigher)
										.addComponent(jTFBWidhThresholdLower,
												Alignment.TRAILING))
						.addPreferredGap(
								ComponentPlacement.RELATED)
						.addGroup(
								layout.createParallelGroup(
										Alignment.LEADING, false)
										.addComponent(AvailabilitySeverityComboBox,
												0, GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)
										.addComponent(BandwidthOverSeverityComboBox,
												0, 0, Short.MAX_VALUE)
										.addComponent(BandwidthLowerSeverityComboBox,
												Alignment.TRAILING, 0,
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)
										.addComponent(PacketErrorSeverityComboBox,
												Alignment.TRAILING, 0,
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)
										.addComponent(LinkUpSeverityComboBox,
												0, 73, Short.MAX_VALUE)
										.addComponent(LinkDownSeverityComboBox,
												0, GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE))
						.addContainerGap(162, Short.MAX_VALUE)));
		// Gives the four text fields one shared width, so the availability field's preferred width
		// of 102 sets the width for all of them.
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {
				jTFAvailability, jTFBThresholdHigher, jTFBWidhThresholdLower,
				jTFPacketError });
		// Six rows spaced 18 pixels apart, each centring its label or checkbox with its field and
		// combo box.
		layout.setVerticalGroup(layout.createParallelGroup(
				Alignment.LEADING).addGroup(
				layout.createSequentialGroup()
						.addGap(47, 47, 47)
						.addGroup(
								layout.createParallelGroup(Alignment.CENTER)
										.addComponent(LinkUpSeverityComboBox,
												GroupLayout.PREFERRED_SIZE, -1,
												GroupLayout.PREFERRED_SIZE)
										.addComponent(jlblLinkUp))
						.addGap(18, 18, 18)
						.addGroup(
								layout.createParallelGroup(Alignment.CENTER)
										.addComponent(jlblLinkDown)
										.addComponent(LinkDownSeverityComboBox,
												GroupLayout.PREFERRED_SIZE, -1,
												GroupLayout.PREFERRED_SIZE))
						.addGap(18, 18, 18)
						.addGroup(
								layout.createParallelGroup(Alignment.CENTER)
										.addComponent(BandwidthOverCheckBox)
										.addComponent(BandwidthOverSeverityComboBox,
												GroupLayout.PREFERRED_SIZE, -1,
												GroupLayout.PREFERRED_SIZE)
										.addComponent(jTFBThresholdHigher,
												GroupLayout.PREFERRED_SIZE, -1,
												GroupLayout.PREFERRED_SIZE))
						.addGap(18, 18, 18)
						.addGroup(
								layout.createParallelGroup(Alignment.CENTER)
										.addComponent(BandwidthLowerCheckBox)
										.addComponent(BandwidthLowerSeverityComboBox,
												GroupLayout.PREFERRED_SIZE, -1,
												GroupLayout.PREFERRED_SIZE)
										.addComponent(jTFBWidhThresholdLower,
												GroupLayout.PREFERRED_SIZE, -1,
												GroupLayout.PREFERRED_SIZE))
						.addGap(18, 18, 18)
						.addGroup(
								layout.createParallelGroup(Alignment.CENTER)
										.addComponent(PacketErrorRateCheckBox)
										.addComponent(PacketErrorSeverityComboBox,
												GroupLayout.PREFERRED_SIZE, -1,
												GroupLayout.PREFERRED_SIZE)
										.addComponent(jTFPacketError,
												GroupLayout.PREFERRED_SIZE, -1,
												GroupLayout.PREFERRED_SIZE))
						.addGap(18, 18, 18)
						.addGroup(
								layout.createParallelGroup(Alignment.BASELINE)
										.addComponent(
												AvailabilitySettingCheckBox)
										.addComponent(jTFAvailability,
												GroupLayout.PREFERRED_SIZE, 22,
												GroupLayout.PREFERRED_SIZE)
										.addComponent(AvailabilitySeverityComboBox,
												GroupLayout.PREFERRED_SIZE, -1,
												GroupLayout.PREFERRED_SIZE))
						.addContainerGap(299, Short.MAX_VALUE)));
		// Gives the labels and checkboxes one shared height so the rows line up.
		layout.linkSize(SwingConstants.VERTICAL, new Component[] {
				BandwidthLowerCheckBox, BandwidthOverCheckBox,
				PacketErrorRateCheckBox, jlblLinkDown, jlblLinkUp });
		// Gives all text fields and combo boxes one shared height.
		layout.linkSize(SwingConstants.VERTICAL, new Component[] {
				AvailabilitySeverityComboBox, BandwidthLowerSeverityComboBox,
				BandwidthOverSeverityComboBox, LinkDownSeverityComboBox,
				LinkUpSeverityComboBox, PacketErrorSeverityComboBox,
				jTFAvailability, jTFBThresholdHigher, jTFBWidhThresholdLower,
				jTFPacketError });
	}

	/**
	 * Only the untick direction acts; ticking leaves the current text, possibly "0", for the user
	 * to edit.
	 */
	private void BandwidthOverCheckBoxItemStateChanged(
			java.awt.event.ItemEvent evt) {
		if (this.BandwidthOverCheckBox.isSelected() == false) {
			jTFBThresholdHigher.setText("0");
		}
	}

	private void BandwidthLowerCheckBoxItemStateChanged(
			java.awt.event.ItemEvent evt) {
		if (this.BandwidthLowerCheckBox.isSelected() == false) {
			jTFBWidhThresholdLower.setText("0");
		}
	}

	private void PacketErrorRateCheckBoxItemStateChanged(
			java.awt.event.ItemEvent evt) {
		if (this.PacketErrorRateCheckBox.isSelected() == false) {
			jTFPacketError.setText("0");
		}
	}

	/**
	 * Runs after each key release in the availability field and clamps the text to a percentage.
	 */
	private void jTFAvailabilityKeyReleased(java.awt.event.KeyEvent evt) {
		// Keeps at most five characters, e.g. "99.999" becomes "99.99".
		if ((jTFAvailability.getText().length() >= 6)) {
			jTFAvailability.setText(jTFAvailability.getText().substring(0, 5));
		}
		float value;
		// An empty field is left alone so the user can clear it and type again.
		if (jTFAvailability.getText().length() > 0) {
			try {
				value = Float.parseFloat(jTFAvailability.getText());
				// Out-of-range values are replaced, so "150" becomes "100" and "-3" becomes "0".
				if (value > 100)
					jTFAvailability.setText("100");
				else if (value < 0)
					jTFAvailability.setText("0");
			} catch (NumberFormatException NFE) {
				// Unparseable text drops its last typed character, e.g. "9x" becomes "9".
				jTFAvailability.setText(jTFAvailability.getText().substring(0,
						jTFAvailability.getText().length() - 1));
			}
		}
	}

	/**
	 * Runs after each key release in the rising bandwidth field: it caps the value at 100 and
	 * keeps four decimals.
	 */
	private void jTFBThresholdHigherKeyReleased(java.awt.event.KeyEvent evt) {
		double threshold;
		String text = jTFBThresholdHigher.getText();
		// Text ending in "." is skipped so "12." can still be typed. An empty field is skipped
		// too, which leaves it empty for DoCheck to reject.
		if (!text.isEmpty() && !text.endsWith(".")) {
			try {
				// Parse text to double and see if it really is formatted like
				// it's supposed to be.
				threshold = Double.parseDouble(text);
				// Infinity and NaN, which parseDouble accepts for text such as "Infinity", are
				// replaced by 0.
				if (!Double.isInfinite(threshold) && !Double.isNaN(threshold)) {
					if (threshold > 100) {
						// Cap the threshold at 100%
						jTFBThresholdHigher.setText("100");
					} else if (threshold * 10000 > (int) (threshold * 10000)) {
						// Limit the amount of decimals to 4
						int threshold_i = (int) (threshold * 10000);
						// Truncates, not rounds: "12.34567" gives 123456.7, cut to 123456, and is
						// shown as "12.3456".
						threshold = threshold_i / 10000.0;
						jTFBThresholdHigher.setText(String.valueOf(threshold));
					}
				} else {
					// Clear text if not a number
					jTFBThresholdHigher.setText("0");
				}
			} catch (NumberFormatException NFE) {
				// Clear text on exception
				jTFBThresholdHigher.setText("0");
			} catch (Exception e) {
				// Clear text on exception
				jTFBThresholdHigher.setText("0");
			}
		}
	}

	/**
	 * Same rules as the rising field: at most 100 and four decimals, with a trailing "." allowed
	 * while typing.
	 */
	private void jTFBWidhThresholdLowerKeyReleased(java.awt.event.KeyEvent evt) {
		double threshold;
		String text = jTFBWidhThresholdLower.getText();
		if (!text.isEmpty() && !text.endsWith(".")) {
			try {
				// Parse text to double and see if it really is formatted like
				// it's supposed to be.
				threshold = Double.parseDouble(text);
				// Non-finite values reset to 0.
				if (!Double.isInfinite(threshold) && !Double.isNaN(threshold)) {
					if (threshold > 100) {
						// Cap the threshold at 100%
						jTFBWidhThresholdLower.setText("100");
					} else if (threshold * 10000 > (int) (threshold * 10000)) {
						// Limit the amount of decimals to 4
						int threshold_i = (int) (threshold * 10000);
						// Four-decimal truncation: "0.12349" becomes 0.1234.
						threshold = threshold_i / 10000.0;
						jTFBWidhThresholdLower.setText(String.valueOf(threshold));
					}
				} else {
					// Clear text if not a number
					jTFBWidhThresholdLower.setText("0");
				}
			} catch (NumberFormatException NFE) {
				// Clear text on exception
				jTFBWidhThresholdLower.setText("0");
			} catch (Exception e) {
				// Clear text on exception
				jTFBWidhThresholdLower.setText("0");
			}
		}
	}

	/**
	 * Same cap and four-decimal truncation for the packet error threshold.
	 */
	private void jTFPacketErrorKeyReleased(java.awt.event.KeyEvent evt) {
		double threshold;
		String text = jTFPacketError.getText();
		if (!text.isEmpty() && !text.endsWith(".")) {
			try {
				// Parse text to double and see if it really is formatted like
				// it's supposed to be.
				threshold = Double.parseDouble(text);
				// A parse failure, such as a lone "-", resets the field to 0.
				if (!Double.isInfinite(threshold) && !Double.isNaN(threshold)) {
					if (threshold > 100) {
						// Cap the threshold at 100%
						jTFPacketError.setText("100");
					} else if (threshold * 10000 > (int) (threshold * 10000)) {
						// Limit the amount of decimals to 4
						int threshold_i = (int) (threshold * 10000);
						// Rebuilds the text with String.valueOf, so "5.00001" becomes "5.0".
						threshold = threshold_i / 10000.0;
						jTFPacketError.setText(String.valueOf(threshold));
					}
				} else {
					// Clear text if not a number
					jTFPacketError.setText("0");
				}
			} catch (NumberFormatException NFE) {
				// Clear text on exception
				jTFPacketError.setText("0");
			} catch (Exception e) {
				// Clear text on exception
				jTFPacketError.setText("0");
			}
		}
	}

	// Variables declaration - do not modify
	private javax.swing.JCheckBox BandwidthLowerCheckBox;
	/**
	 * Each threshold checkbox, text field and combo box set belongs to one layout row and one pair
	 * of stored fields in LinkThresholdData.
	 */
	private javax.swing.JCheckBox BandwidthOverCheckBox;
	private javax.swing.JComboBox BandwidthLowerSeverityComboBox;
	private javax.swing.JComboBox BandwidthOverSeverityComboBox;

	/**
	 * The link up and link down rows have only a label and a severity, with no threshold.
	 */
	private javax.swing.JComboBox LinkDownSeverityComboBox;
	private javax.swing.JComboBox LinkUpSeverityComboBox;
	private javax.swing.JLabel jlblLinkUp;
	private javax.swing.JLabel jlblLinkDown;
	private javax.swing.JCheckBox PacketErrorRateCheckBox;
	/**
	 * Availability row controls, saved to AvailabilitySetting rather than LinkThresholdData.
	 */
	private JCheckBox AvailabilitySettingCheckBox;
	private javax.swing.JComboBox PacketErrorSeverityComboBox;
	private JComboBox AvailabilitySeverityComboBox;
	/**
	 * Holds the rising bandwidth threshold percentage.
	 */
	private javax.swing.JTextField jTFBThresholdHigher;
	/**
	 * Holds the falling bandwidth threshold percentage.
	 */
	private javax.swing.JTextField jTFBWidhThresholdLower;
	private javax.swing.JTextField jTFPacketError;
	/**
	 * Holds the availability percentage with up to two decimals, stored as hundredths.
	 */
	private JTextField jTFAvailability;
	// End of variables declaration
}
