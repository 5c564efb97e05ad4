/*
 * Handles each menu command of the main window by comparing the event's action command, mostly
 * without regard to case, against entries of the shared MxViewUI string table; the first matching
 * branch runs and the others are skipped. Most branches either clear the status message and hand
 * off to a MxViewUI method, or build a dialog owned by the first application frame, give it the
 * main icon, center it and show it. Branches that act on the topology look up the selected tab's
 * group data by the tab's title and then read the JGo selection of its view. The QR-code export
 * runs on its own thread beside a QRcodeProgressDialog. The nested runnables drain the output
 * streams of a launched child process.
 */
package com.peldara.net.MXview.ui.eventListener;

import ConfigCenter.ConfigCenter_ConfigMainDlg;
import ConfigCenter.FirmwareVersionDialog;
import ConfigCenter.JobListDlg;

import Event.AllEventsDlg;
import Event.CustomEventDialog;

import UI.AboutDlg;
import UI.AddIndividualDeviceDlg;
import UI.AllDevicePropertiesDialog;
import UI.AutoTopologyDlg;
import UI.DeviceChangeGroupDlg;
import UI.DevicePropertiesDialog;
import UI.GroupDialog;
import UI.HttpClient;
import UI.JLicenseDlg;
import UI.JPEGView;
import UI.LinkPortDescriptionDialog;
import UI.MOXA_IP_ConfigDlg;
import UI.MxViewUI;
import UI.PingDeviceDlg;
import UI.SetAllTrapServerDlg;
import UI.SnapshotDlg;
import UI.ThresholdDlg;
import UI.VLANDlg;
import UI.WizardDlg;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.peldara.mxstudio.interoperate.DeviceInformationExchange;
import com.peldara.net.MXview.data.DeviceComponent;
import com.peldara.net.MXview.data.MXviewDeviceData;
import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.data.MXviewLinkData;
import com.peldara.net.MXview.device.menu.AssignDeviceModelDialog;
import com.peldara.net.MXview.dialogbox.DeviceLocator;
import com.peldara.net.MXview.mib.MibActionHandler;
import com.peldara.net.MXview.node.MXviewLink;
import com.peldara.net.MXview.node.MXviewNode;
import com.peldara.net.MXview.opcserver.CustomOPCDialog;
import com.peldara.net.MXview.portInfo.PortInformationDialog;
import com.peldara.net.MXview.ui.syslog.QueryDialog;
import com.peldara.net.MXview.virtualdemo.VirtualDemoHandler;
import com.peldara.net.MXview.wizard.nsnap.NSnapWizardDialog;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoSelection;

import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class MenuActionListener implements ActionListener
{
	/**
	 * Fetched once from the singleton when the listener is built. Every branch reads its
	 * StringTable, httpClt and topologyTabb, and QRcodeProgressDialog reads it through
	 * listener.MainUI.
	 */
	MxViewUI MainUI = MxViewUI.getInstance();
	
	/**
	 * The else-if chain is tested in order, so if two table entries held the same text, only the
	 * earlier branch would ever run. The branches for StringTable[3][26] to [3][29] and [3][33]
	 * use equals, so those commands must match in case as well.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[1][0]))
		{
			Frame frames[] = Frame.getFrames();
			// The dialog is modal, so setVisible(true) blocks until the wizard closes, and the
			// setResizable call after it runs only after that. The same order of calls recurs in
			// the other modal branches.
			WizardDlg WizardGuide = new WizardDlg(frames[0], true, MainUI);
			WizardGuide.setTitle(MainUI.StringTable[1][3]);
			Image iconfImg = MainUI.getIconImg();
			WizardGuide.setIconImage(iconfImg);
			WizardGuide.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			WizardGuide.setLocationRelativeTo(null);
			WizardGuide.pack();
			WizardGuide.setVisible(true);
			WizardGuide.setResizable(false);
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[1][1]))
		{
			MainUI.setMessageLabel("");
			MainUI.OpenItem_actionPerformed(e);
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[4][2]))
		{
			MainUI.setMessageLabel("");
			MainUI.CreateScanNetworkDialog();
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[4][3]))
		{
			MainUI.setMessageLabel("");
			// Both VLAN requests, tag-based and then port-based, are started before VLANDlg is
			// constructed, so whatever HttpClient keeps from them is in place when the dialog is
			// built from MainUI.
			MainUI.httpClt.StartConnection(MainUI.Protocol+MainUI.ServerAddr+":"+MainUI.PortNumber+"/goform/vlan?action=vlan_tag_based_get", HttpClient.CONNECTION_TYPE_VLAN_TAG_BASED, false);
			MainUI.httpClt.StartConnection(MainUI.Protocol+MainUI.ServerAddr+":"+MainUI.PortNumber+"/goform/vlan?action=vlan_port_based_get", HttpClient.CONNECTION_TYPE_VLAN_PORT_BASED, false);
			Frame frames[] = Frame.getFrames();
			VLANDlg VLANDTable = new VLANDlg(frames[0], true, MainUI);
			VLANDTable.setTitle(MainUI.StringTable[4][3]);
			Image iconfImg = MainUI.getIconImg();
			VLANDTable.setIconImage(iconfImg);
			VLANDTable.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			VLANDTable.setLocationRelativeTo(null);
			VLANDTable.pack(); 
			VLANDTable.setVisible(true);
			VLANDTable.setResizable(false);
		}	
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[5][1]))
		{
			MainUI.setMessageLabel("");
			MainUI.Notification(e);
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][1]))
		{
			Frame frames[] = Frame.getFrames();
			// This dialog is non-modal and is opened for the id of the last selected device, as
			// UIM reports it.
			DevicePropertiesDialog DevicePropertiesDlg = new DevicePropertiesDialog(frames[0], false, MainUI.UIM.getLastSelectedDeviceId());
			Image iconfImg = MainUI.getIconImg();
			DevicePropertiesDlg.setIconImage(iconfImg);
			DevicePropertiesDlg.setTitle(MainUI.StringTable[14][7]);
			DevicePropertiesDlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			DevicePropertiesDlg.setLocationRelativeTo(null);
			DevicePropertiesDlg.pack();
			DevicePropertiesDlg.setVisible(true);
		}	
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[14][7]))
		{
			MainUI.setMessageLabel("");
			Frame frames[] = Frame.getFrames();
			AllDevicePropertiesDialog AllDPDialog = new AllDevicePropertiesDialog(frames[0], false);
			Image iconfImg = MainUI.getIconImg();
			AllDPDialog.setIconImage(iconfImg);
			AllDPDialog.setLocationRelativeTo(null);
			AllDPDialog.setResizable(false);
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[5][0]))
		{
			MainUI.setMessageLabel("");
			MainUI.ShowAllEventsDlg();
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[4][4]))
		{
			MainUI.setMessageLabel("");
			// The save goes ahead only when the user approves the chooser, using the selected
			// file, which starts out as the preset
			// c:\Topology.jpg.
			JFileChooser chooser = new JFileChooser(new File("Topology.jpg"));
			chooser.setDialogTitle("Save as");
			chooser.setSelectedFile(new File("c:\\Topology.jpg"));
			if(chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION)
				return;
			try
			{					
				// The group is found by the title of the selected tab. Setting the view to
				// position 0,0 and sizing it to the whole document makes the rendered image
				// contain the complete topology, not only the part visible on screen.
				MXviewGroupData GroupData = (MXviewGroupData) MainUI.httpClt.GroupTable.getGroupDatabyName(MainUI.topologyTabb.getTitleAt(MainUI.topologyTabb.getSelectedIndex()));
				JPEGView jpgView = new JPEGView(GroupData.getTopologyView().getDocument());
				
				jpgView.setViewPosition(0, 0);
				jpgView.setViewSize(jpgView.getDocument().getDocumentSize());
				// The stream is closed only when render succeeds. Any exception skips the close
				// and shows the failure message StringTable[48][1] in place of the success message
				// [48][0].
				OutputStream outputStream = new FileOutputStream(chooser.getSelectedFile().getAbsolutePath());
				jpgView.render(outputStream);
				outputStream.close();
				MainUI.setMessageLabel(MainUI.StringTable[48][0]);
			}
			catch(Exception exc)
			{
				MainUI.setMessageLabel(MainUI.StringTable[48][1]);
				exc.printStackTrace();
			}
		}	
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[4][5]))
		{
			Frame frames[] = Frame.getFrames();
			// The dialog is non-modal, so setVisible returns at once and showDeviceEvents then
			// fills it for the last selected device IP.
			AllEventsDlg EventDlg = new AllEventsDlg(frames[0], false);
			Image iconfImg = MainUI.getIconImg();
			EventDlg.setIconImage(iconfImg);
			EventDlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			EventDlg.setLocationRelativeTo(null);
			EventDlg.pack();
			EventDlg.setVisible(true);
			EventDlg.showDeviceEvents(MainUI.UIM.getLastSelectedDeviceIP());
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][0]))
		{
			MainUI.setMessageLabel("");
			MainUI.createConfigDialog();
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[6][2]))
		{
			MainUI.setMessageLabel("");
			MainUI.CreateSyslogClientDlg();
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[6][4]))
		{
			// getInstance may return null, and in that case this command does nothing. Only the
			// title and icon are set here.
			MOXA_IP_ConfigDlg MOXAIPConfigDlg = MOXA_IP_ConfigDlg.getInstance();
			if(MOXAIPConfigDlg != null)
			{
				MOXAIPConfigDlg.setTitle(MainUI.StringTable[6][4]);
				Image iconfImg = MainUI.getIconImg();
				MOXAIPConfigDlg.setIconImage(iconfImg);
			}
		}	
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][6]))
		{
			MainUI.setMessageLabel("");
			MainUI.CreateSetDocDialog(true);
		}	
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[0][7]))
		{
			MainUI.setMessageLabel("");
			MainUI.CreatePreferencesDlg();
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][16]))
		{
			MainUI.setMessageLabel("");
			// The argument 1 or 2 is the only difference between this traffic graph command and
			// the next one.
			MainUI.GenerateTrafficeGraph(1);
		}	
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][17]))
		{
			MainUI.setMessageLabel("");
			MainUI.GenerateTrafficeGraph(2);
		}	
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][15]))
		{
			MainUI.setMessageLabel("");
			Frame frames[] = Frame.getFrames();
			FirmwareVersionDialog FVdialog = new FirmwareVersionDialog(frames[0], false, MainUI);
			FVdialog.setTitle(MainUI.StringTable[3][15]);
			Image iconfImg = MainUI.getIconImg();
			FVdialog.setIconImage(iconfImg);
			FVdialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			FVdialog.setLocationRelativeTo(null);
			FVdialog.pack();
			FVdialog.setVisible(true);
			FVdialog.setResizable(false);
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][38]))
		{
			String Link = MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber + "/wifi/ap_client_map.html?HASHCODE=" + MainUI.HashCode + "&LANGUAGE="+ MainUI.httpClt.PreferenceConfig.lang;
			if(MainUI.isApplicationMode())
			{
				// In application mode the page opens in a separate Java process whose folder comes
				// from this environment variable.
				String MXviewPro_ClientPath = System.getenv("MXviewPro_Client");
				
				try
				{
					// Command array: the quoted java executable under jre\bin, -jar, the quoted
					// browser jar, the menu title URL-encoded as UTF-8, the link, and two fixed
					// numeric arguments. Both exception types show the same error dialog.
					String [] com1 = {"\"" + MXviewPro_ClientPath +"\\jre\\bin\\java\"", "-jar", "\"" + MXviewPro_ClientPath + "\\MXviewBrowser.jar\"", 
						URLEncoder.encode(MainUI.StringTable[3][38], "utf-8"), Link, "800", "600"};
					Process child = Runtime.getRuntime().exec(com1);
					
					// The child's stdout and stderr are each read on their own thread. A child
					// process can stall if its pipe buffers fill and nobody reads them.
					new Thread(new StdOutputHandler(child)).start();
					new Thread(new StdErrHandler(child)).start();
				}
				catch(IOException eIO)
				{
					eIO.printStackTrace();
					JOptionPane.showMessageDialog(null, MainUI.StringTable[3][39], MainUI.StringTable[48][10], JOptionPane.ERROR_MESSAGE);
				}
				catch(NullPointerException eNULL)
				{
					eNULL.printStackTrace();
					JOptionPane.showMessageDialog(null, MainUI.StringTable[3][39], MainUI.StringTable[48][10], JOptionPane.ERROR_MESSAGE);
				}
			}
			else
			{
				try
				{
					// In applet mode the browser that hosts the applet opens the same link in a
					// new window ("_blank").
					AppletContext appletContext = MainUI.getAppletContext();
					URL url = new URL(Link);
					appletContext.showDocument(url, "_blank");
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][19]))
		{
			MainUI.setMessageLabel("");
			MainUI.CreateUpgradeDialog();
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][20]))
		{			
			Frame frames[] = Frame.getFrames();
			// The ping dialog is only constructed here; no further calls are made on it.
			PingDeviceDlg Pde = new PingDeviceDlg(frames[0], false, MainUI);			
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[13][2]))
		{
			MainUI.setMessageLabel("");
			Frame frames[] = Frame.getFrames();
			AutoTopologyDlg autoDlg = new AutoTopologyDlg(frames[0], true);
			autoDlg.setTitle(MainUI.StringTable[13][2]);
			Image iconfImg = MainUI.getIconImg();
			autoDlg.setIconImage(iconfImg);
			autoDlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			autoDlg.setLocationRelativeTo(null);
			autoDlg.pack();
			autoDlg.setVisible(true);
			autoDlg.setResizable(false);
		}		
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[18][0]))
		{
			MainUI.setMessageLabel("");
			// The boolean passed to CreateExpotDialg is the only difference between this command
			// and StringTable[3][12].
			MainUI.CreateExpotDialg(true);
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][12]))
		{
			MainUI.setMessageLabel("");
			MainUI.CreateExpotDialg(false);
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[6][1]))
		{
			MainUI.setMessageLabel("");
			MainUI.CreateOPCServerDlg();
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][13]))
		{
			MainUI.setMessageLabel("");
			Frame frames[] = Frame.getFrames();
			SnapshotDlg snapDlg = new SnapshotDlg(frames[0], true);
			snapDlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			snapDlg.setLocationRelativeTo(null);
			snapDlg.pack();
			snapDlg.setVisible(true);
			snapDlg.setResizable(false);
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][3]))
		{
			MainUI.RefreshDevice();
		}	
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][2]))
		{
			MainUI.TriggerWebConsole(MainUI.UIM.getLastSelectedDeviceIP(), MainUI.UIM.getLastSelectedDeviceId());
		}	
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][22]))
		{
			MainUI.TriggerTelnet(MainUI.UIM.getLastSelectedDeviceIP(), MainUI.UIM.getLastSelectedDeviceId());
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[2][9]))
		{
			MainUI.setMessageLabel("");
			MainUI.httpClt.SendTopologySaveInformationToServer(true, "0");
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[13][3]))
		{			
			MainUI.AutoLayoutTopology();
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][7]))
		{
			MainUI.setMessageLabel("");
			MainUI.GetDocument();
		}	
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[4][7]))
		{
			MainUI.setMessageLabel("");
			SetAllTrapServerDlg SetAllTrapDlg = SetAllTrapServerDlg.getInstance();
			if(SetAllTrapDlg != null)
			{
				SetAllTrapDlg.setTitle(MainUI.StringTable[4][7]);
				Image iconfImg = MainUI.getIconImg();
				SetAllTrapDlg.setIconImage(iconfImg);
				SetAllTrapDlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				SetAllTrapDlg.setLocationRelativeTo(null);
				SetAllTrapDlg.pack();
				SetAllTrapDlg.setVisible(true);
				SetAllTrapDlg.setResizable(false);
			}
		}	
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[10][3]))
		{
			MainUI.setMessageLabel("");
			Frame frames[] = Frame.getFrames();
			AboutDlg AboutDialog = new AboutDlg(frames[0], true);
			AboutDialog.setTitle(MainUI.StringTable[10][3]);
			Image iconfImg = MainUI.getIconImg();
			AboutDialog.setIconImage(iconfImg);
			AboutDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			AboutDialog.setLocationRelativeTo(null);
			AboutDialog.pack();
			AboutDialog.setSize(446, 200);
			AboutDialog.setVisible(true);
			AboutDialog.setResizable(false);
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[10][2]))
		{
			MainUI.setMessageLabel("");
			Frame frames[] = Frame.getFrames();
			MainUI.httpClt.GetTalLicense();
			MainUI.httpClt.GetEachLicense();
			JLicenseDlg LicenseDialog = new JLicenseDlg(frames[0], true, MainUI);
			LicenseDialog.setTitle(MainUI.StringTable[10][2]);
			Image iconfImg = MainUI.getIconImg();
			LicenseDialog.setIconImage(iconfImg);
			LicenseDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			LicenseDialog.setLocationRelativeTo(null);
			LicenseDialog.pack();
			LicenseDialog.setVisible(true);
			LicenseDialog.setResizable(false);
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[2][3]))
		{
			MainUI.setMessageLabel("");
			MainUI.CreateAddLinkDlg();
		}	
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[58][0]))
		{
			MainUI.setMessageLabel("");
			// showOptionDialog returns the index of the chosen button, so OK_OPTION (0) means the
			// first option, StringTable[18][5]. The second option returns 1, and closing the
			// window returns CLOSED_OPTION (-1); neither deletes anything.
			Object[] options = {MainUI.StringTable[18][5],MainUI.StringTable[18][6]};
			int retval = JOptionPane.showOptionDialog(null, MainUI.StringTable[51][10], MainUI.StringTable[43][1], JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
			if(retval == JOptionPane.OK_OPTION ) //Click OK 
			{
				MXviewGroupData GroupData = (MXviewGroupData)MainUI.httpClt.GroupTable.getGroupDatabyName(MainUI.topologyTabb.getTitleAt(MainUI.topologyTabb.getSelectedIndex()));
				JGoSelection selectNodes = GroupData.getTopologyView().getSelection();
				// Only the first selected object is examined. If it is a link, its data id is
				// looked up in LinkTable, and that entry's linkid is sent to the server for
				// deletion.
				JGoListPosition firstpos= selectNodes.getFirstObjectPos();
				
				if(selectNodes.getObjectAtPos(firstpos) instanceof MXviewLink)
				{
					System.out.println("Delete Link#2");
					MXviewLink LinkNode = (MXviewLink) selectNodes.getObjectAtPos(firstpos);
					MXviewLinkData LinkData =  MainUI.httpClt.LinkTable.get(LinkNode.getdataID());
					MainUI.httpClt.DeleteLinkToServer(LinkData.linkid);
				}
			}
		}	
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[1][7]))
		{
			MXviewGroupData GroupData = (MXviewGroupData)MainUI.httpClt.GroupTable.getGroupDatabyName(MainUI.topologyTabb.getTitleAt(MainUI.topologyTabb.getSelectedIndex()));
			// The view's document point is handed to the add-device dialog.
			Point doc = GroupData.getTopologyView().getDocPoint();
			Frame frames[] = Frame.getFrames();
			AddIndividualDeviceDlg AddOneDeviceDlg = new AddIndividualDeviceDlg(frames[0], true, doc);
			AddOneDeviceDlg.setTitle(MainUI.StringTable[1][7]);
			Image iconfImg = MainUI.getIconImg();
			AddOneDeviceDlg.setIconImage(iconfImg);
			AddOneDeviceDlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			AddOneDeviceDlg.setLocationRelativeTo(null);
			AddOneDeviceDlg.pack();
			AddOneDeviceDlg.setVisible(true);
			AddOneDeviceDlg.setResizable(false);
		}	
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[58][2]))
		{
			MainUI.setMessageLabel("");
			MXviewGroupData GroupData = (MXviewGroupData)MainUI.httpClt.GroupTable.getGroupDatabyName(MainUI.topologyTabb.getTitleAt(MainUI.topologyTabb.getSelectedIndex()));
			JGoSelection selectNodes = GroupData.getTopologyView().getSelection();
			JGoListPosition firstpos= selectNodes.getFirstObjectPos();
			// linkID stays "" unless the first selected object is a link. Only in the link case
			// are that link's thresholds requested before ThresholdDlg is built with its id.
			String linkID = "";
			if(selectNodes.getObjectAtPos(firstpos) instanceof MXviewLink)
			{
				MXviewLink LinkNode = (MXviewLink) selectNodes.getObjectAtPos(firstpos);
				MainUI.httpClt.GetThresholdByLink(LinkNode.getdataID());
				linkID = LinkNode.getdataID();
			}
			Frame frames[] = Frame.getFrames();
			ThresholdDlg SetupThreshold = new ThresholdDlg(frames[0], true, MainUI, linkID);
			SetupThreshold.setTitle(MainUI.StringTable[47][0]);
			Image iconfImg = MainUI.getIconImg();
			SetupThreshold.setIconImage(iconfImg);
			SetupThreshold.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			SetupThreshold.setLocationRelativeTo(null);
			SetupThreshold.pack();
			SetupThreshold.setVisible(true);
			SetupThreshold.setResizable(false);
		}	
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][4]))
		{
			MainUI.setMessageLabel("");
			Object[] options = {MainUI.StringTable[18][5],MainUI.StringTable[18][6]};
			// Same two-button confirmation as the link deletion, with a literal "Warning" title;
			// only the first button (index 0) proceeds.
			int retval = JOptionPane.showOptionDialog(null, MainUI.StringTable[51][11], "Warning", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
			if(retval == JOptionPane.OK_OPTION ) //Click OK 
			{
				String DeviceID = "";
				JGoSelection selectNodes = null;
				MXviewGroupData GroupData = (MXviewGroupData)MainUI.httpClt.GroupTable.getGroupDatabyName(MainUI.topologyTabb.getTitleAt(MainUI.topologyTabb.getSelectedIndex()));
				selectNodes = GroupData.getTopologyView().getSelection();
				JGoListPosition firstpos= selectNodes.getFirstObjectPos();
				
				// Every selected object is visited, but only MXviewNode ids are collected, so
				// selected links add nothing. For example, a selection of two devices and one link
				// yields a vector of two ids.
				Vector<String> deviceIDVector = new Vector<String>();
				while(firstpos != null)
				{
					if(selectNodes.getObjectAtPos(firstpos) instanceof MXviewNode)
					{
						MXviewNode Node = (MXviewNode) selectNodes.getObjectAtPos(firstpos);
						DeviceID = Node.getdataID();
						deviceIDVector.add(DeviceID);
					}
					firstpos = selectNodes.getNextObjectPos(firstpos);
				}
				
				// The ids are gathered first and sent to DeleteDevice. deleteSelection then
				// removes every selected object from the view, links included.
				MainUI.DeleteDevice(deviceIDVector);
				GroupData.getTopologyView().deleteSelection();
			}
		}	
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[13][0]))
		{
			MainUI.setMessageLabel("");
			// Anything other than CANCEL_OPTION passes the check, so an approved choice goes on.
			JFileChooser chooser = new JFileChooser(new File("c:\\"));
			int returnVal = chooser.showOpenDialog(MainUI);
			if(returnVal != JFileChooser.CANCEL_OPTION)
			{
				// The extension is taken as the last three characters of the absolute path and
				// compared without regard to case. For example, "map.PNG" gives "PNG" and is
				// accepted, while "photo.jpeg" gives "peg" and gets the StringTable[63][0]
				// message.
				String subname = chooser.getSelectedFile().getAbsolutePath().substring((chooser.getSelectedFile().getAbsolutePath()).length() - 3, (chooser.getSelectedFile().getAbsolutePath()).length());
				if(subname.equalsIgnoreCase("gif") || subname.equalsIgnoreCase("jpg") || subname.equalsIgnoreCase("png"))
				{
					MXviewGroupData GroupData = (MXviewGroupData)MainUI.httpClt.GroupTable.getGroupDatabyName(MainUI.topologyTabb.getTitleAt(MainUI.topologyTabb.getSelectedIndex()));
					if(GroupData != null)
					{
						GroupData.getBkgImage().loadImage(chooser.getSelectedFile().getAbsolutePath(), true);
						GroupData.getBkgImage().setVisible(true);
						// The image is sized to its natural pixel size, anchored at 0,0 and made
						// non-draggable before it is added as the group's background layer.
						Dimension size = GroupData.getBkgImage().getNaturalSize();
						GroupData.getBkgImage().setSize(size);
						GroupData.getBkgImage().setVisible(true);
						GroupData.getBkgImage().setDraggable(false);
						GroupData.getBkgImage().setLocation(0, 0);
						GroupData.addBackgroundLayer(GroupData.getBkgImage());						
						// The group id is parsed as an int for the upload, so a Group_ID that is
						// not numeric throws NumberFormatException here.
						MainUI.httpClt.UploadFileToServer(null, chooser.getSelectedFile().getAbsolutePath(), null, 3, 0, Integer.parseInt(GroupData.Group_ID));
					}
				}
				else
				{
					JOptionPane.showMessageDialog(MxViewUI.getInstance(), MainUI.StringTable[63][0]);
				}
			}
		}		
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[13][5]))
		{
			MXviewGroupData GroupData = (MXviewGroupData)MainUI.httpClt.GroupTable.getGroupDatabyName(MainUI.topologyTabb.getTitleAt(MainUI.topologyTabb.getSelectedIndex()));
			if(GroupData != null)
			{
				GroupData.getBkgImage().setVisible(false);
				MainUI.httpClt.DeleteBackgroundImage(GroupData.Group_ID);
				// Besides hiding the image and asking the server to delete it, this removes the
				// local copy tempbackground.jpg from the JVM's temporary folder.
				String tempdir=System.getProperty("java.io.tmpdir");
				String deleteFileName = tempdir + "\\tempbackground.jpg";
				MainUI.DeleteFile(deleteFileName);
			}
		}		
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[1][5]))
		{
			Frame frames[] = Frame.getFrames();
			GroupDialog GpingDlg = new GroupDialog(frames[0], false);
			GpingDlg.setTitle(MainUI.StringTable[71][0]);
			Image iconfImg = MainUI.getIconImg();
			GpingDlg.setIconImage(iconfImg);
			GpingDlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			GpingDlg.setLocationRelativeTo(null);
			GpingDlg.pack();
			GpingDlg.setVisible(true);
			GpingDlg.setResizable(false);			
		}		
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[1][6]))
		{			
			// Before the process exits, the layout is saved as cookies: device panel zoom, the
			// five divider locations, the selected group, and, per open tab i, keys such as
			// "OpenGroupID0" and "dZoomSize0" holding that tab's group id, scale and last X/Y
			// position.
			MainUI.AppletDestroy = true;
			try
			{
				MainUI.iCookieManager.setCookie("DevicePanelZoom", MainUI.DevicePanelZoomSize + "");
				MainUI.iCookieManager.setCookie("JSP1Location", Integer.toString(MainUI.getDividerLocation_SplitPane1()));
				MainUI.iCookieManager.setCookie("JSP2Location", Integer.toString(MainUI.getDividerLocation_SplitPane2()));
				MainUI.iCookieManager.setCookie("JSP3Location", Integer.toString(MainUI.getDividerLocation_SplitPane3()));
				MainUI.iCookieManager.setCookie("JSP4Location", Integer.toString(MainUI.getDividerLocation_SplitPane4()));
				MainUI.iCookieManager.setCookie("MSPLocation", Integer.toString(MainUI.getDividerLocation_MainSplit()));
				
				MXviewGroupData GroupData = (MXviewGroupData) MainUI.httpClt.GroupTable.getGroupDatabyName(MainUI.topologyTabb.getTitleAt(MainUI.topologyTabb.getSelectedIndex()));
				if(GroupData!=null)
				{
					MainUI.iCookieManager.setCookie("SelectedGroupID", GroupData.Group_ID);
					MainUI.iCookieManager.setCookie("tabCount", MainUI.topologyTabb.getTabCount() + "");
					// Each tab title must resolve to a group in GroupTable, because tmpGroupData
					// is used without a null check.
					for(int i = 0; i < MainUI.topologyTabb.getTabCount(); i++)
					{
						MXviewGroupData tmpGroupData = (MXviewGroupData) MainUI.httpClt.GroupTable.getGroupDatabyName(MainUI.topologyTabb.getTitleAt(i));
						MainUI.iCookieManager.setCookie("OpenGroupID" + i, tmpGroupData.Group_ID);
						MainUI.iCookieManager.setCookie("dZoomSize" + i, tmpGroupData.getTopologyView().getScale() + "");
						MainUI.iCookieManager.setCookie("KeepXPosition" + i, tmpGroupData.lastXPos + "");
						MainUI.iCookieManager.setCookie("KeepYPosition" + i, tmpGroupData.lastYPos + "");
					}
					
					JGoSelection selectNodes = GroupData.getTopologyView().getSelection();
					JGoListPosition firstpos= selectNodes.getFirstObjectPos(); 
					// selectedIP is set only when the first selected object is a node. Nodes of
					// data type 0 are looked up in DevicesTable and store their IP; other node
					// types store "". If the first object is a link, no selectedIP cookie is
					// written.
					if(selectNodes.getObjectAtPos(firstpos) instanceof MXviewNode)
					{
						MXviewNode Node = (MXviewNode) selectNodes.getObjectAtPos(firstpos);
						if(Node.getdataType() == 0)
						{
							MXviewDeviceData DeviceData = (MXviewDeviceData) MainUI.httpClt.DevicesTable.get(Node.getdataID());
							MainUI.iCookieManager.setCookie("selectedIP", DeviceData.getIpAddr());
						}
						else
							MainUI.iCookieManager.setCookie("selectedIP", "");	
					}
				}
				// In applet mode the session is logged out and the browser is sent to the server's
				// root page. The thread then waits 500 ms before System.exit ends the process.
				if(!MainUI.isApplicationMode())
				{
					MainUI.httpClt.Logout();
					MainUI.getAppletContext().showDocument(new URL(MainUI.Protocol+MainUI.ServerAddr+":"+MainUI.PortNumber));
					try {
						Thread.sleep(500);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				System.exit(0);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				System.out.println("Logout error");
			}
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][23]))
		{
			Frame frames[] = Frame.getFrames();
			DeviceChangeGroupDlg DCGDlg = new DeviceChangeGroupDlg(frames[0], true, MainUI.UIM.getLastSelectedDeviceIP());
			Image iconfImg = MainUI.getIconImg();
			DCGDlg.setIconImage(iconfImg);
			DCGDlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			DCGDlg.setLocationRelativeTo(null);
			DCGDlg.pack();
			DCGDlg.setVisible(true);
			DCGDlg.setResizable(false);
		}		
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[6][5]))
		{
			Frame frames[] = Frame.getFrames();
			ConfigCenter_ConfigMainDlg ConfigCenterDlg = new ConfigCenter_ConfigMainDlg(frames[0], false);
			Image iconfImg = MainUI.getIconImg();
			ConfigCenterDlg.setIconImage(iconfImg);
			ConfigCenterDlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			ConfigCenterDlg.setLocationRelativeTo(null);
			ConfigCenterDlg.pack();
			ConfigCenterDlg.setVisible(true);
			ConfigCenterDlg.setResizable(false);
		}		
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[6][6]))
		{
			Frame frames[] = Frame.getFrames();
			JobListDlg JobSchedulerDlg = new JobListDlg(frames[0], false);
			Image iconfImg = MainUI.getIconImg();
			JobSchedulerDlg.setIconImage(iconfImg);
			JobSchedulerDlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			JobSchedulerDlg.setLocationRelativeTo(null);
			JobSchedulerDlg.pack();
			JobSchedulerDlg.setVisible(true);
			JobSchedulerDlg.setResizable(false);
		}		
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[6][8]))
		{
			// The wizard opens only when the environment variable is set and isAdmin finds the
			// administrators group. Otherwise an error dialog is shown and the method returns.
			String n_snap_path = System.getenv("N_snap_Path");
			if(n_snap_path == null)
			{
				JOptionPane.showMessageDialog(null, MainUI.StringTable[84][10], MainUI.StringTable[84][11], JOptionPane.ERROR_MESSAGE);
				
				return;
			}
			else if(isAdmin() != true)
			{
				JOptionPane.showMessageDialog(null, MainUI.StringTable[84][12], MainUI.StringTable[84][11], JOptionPane.ERROR_MESSAGE);
				
				return;
			}
			Frame frames[] = Frame.getFrames();
			NSnapWizardDialog dialog = new NSnapWizardDialog(frames[0], true);
			dialog.setLocationRelativeTo(null);
			dialog.setResizable(false);
	        dialog.setVisible(true);
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][24]))
		{
			MainUI.show_Device_Panel();
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][25]))
		{
			Frame frames[] = Frame.getFrames();
			PortInformationDialog PortInfoDialog = new PortInformationDialog(frames[0], false, MainUI.UIM.getLastSelectedDeviceId());
		}
		else if(e.getActionCommand().equals(MainUI.StringTable[3][27])) {
			MibActionHandler.showOidImportManager();
		}
		else if(e.getActionCommand().equals(MainUI.StringTable[3][26])) {
			// A null entry for the last selected id opens the browser without parameters.
			// Otherwise the parameters request runs first, because the values passed on are read
			// afterwards from httpClt.DeviceParameters.
			MXviewDeviceData DeviceData = (MXviewDeviceData) MainUI.httpClt.DevicesTable.get(MainUI.UIM.getLastSelectedDeviceId());
			
			if(DeviceData == null) { // no device selected
				System.out.println("MIB Browser with no parameters.");
				MibActionHandler.showMibBrowser();
			}
			else { // one device is selected
				System.out.println("MIB Browser with parameters. DeviceId = " + MainUI.UIM.getLastSelectedDeviceId());
				String IP = "";
				String SNMP_Version = "";
				String SNMP_ReadCommunityString = "";
				String SNMP_WriteCommunityString = "";
				String SNMPv3_UserName = "";
				String SNMPv3_Password = "";
				String SNMPv3_SecurityLevel = "";
				String SNMPv3_AuthType = "";
				String SNMPv3_EncryptKey = "";
				
				MainUI.httpClt.StartConnection(MainUI.Protocol+MainUI.ServerAddr+":"+MainUI.PortNumber+"/goform/device?action=parameters_get&device_id="+MainUI.UIM.getLastSelectedDeviceId(), HttpClient.CONNECTION_TYPE_DEVICE_PARAMETERS, false);
				
				IP = DeviceData.getIpAddr();
				SNMP_Version = MainUI.httpClt.DeviceParameters.Vsersion;
				SNMP_ReadCommunityString = MainUI.httpClt.DeviceParameters.GetCommunity;
				SNMP_WriteCommunityString = MainUI.httpClt.DeviceParameters.SetCommunity;
				SNMPv3_UserName = MainUI.httpClt.DeviceParameters.User;
				SNMPv3_Password = MainUI.httpClt.DeviceParameters.Password;
				SNMPv3_SecurityLevel = MainUI.httpClt.DeviceParameters.Security_Level;
				SNMPv3_AuthType = MainUI.httpClt.DeviceParameters.Auth_Type;
				SNMPv3_EncryptKey = MainUI.httpClt.DeviceParameters.EncrptKey;
				
				MibActionHandler.showMibBrowser(
					IP, SNMP_Version, SNMP_ReadCommunityString, SNMP_WriteCommunityString, 
					SNMPv3_UserName, SNMPv3_Password, SNMPv3_SecurityLevel, SNMPv3_AuthType, SNMPv3_EncryptKey);
			}
		}
		else if(e.getActionCommand().equals(MainUI.StringTable[3][28]))
		{
			MibActionHandler.showNorleLia();
		}
		else if(e.getActionCommand().equals(MainUI.StringTable[3][29]))
		{
			Frame frames[] = Frame.getFrames();
			AssignDeviceModelDialog assignModelDialog = new AssignDeviceModelDialog(frames[0], true, MainUI.UIM.getLastSelectedDeviceId());
			Image iconfImg = MainUI.getIconImg();
			assignModelDialog.setIconImage(iconfImg);
			assignModelDialog.setLocationRelativeTo(null);
			assignModelDialog.setResizable(false);
			assignModelDialog.setVisible(true);
		}
		else if(e.getActionCommand().equals(MainUI.StringTable[3][33]))
		{
			// A directories-only save dialog; the export goes on only when the user approves.
			boolean DoExport = true;
			final JFileChooser fc = new JFileChooser();
		
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int returnValue = fc.showSaveDialog(null);
			
			if (returnValue == JFileChooser.APPROVE_OPTION)
				DoExport = true;
			else
				DoExport = false;
			
			if(DoExport) 
			{
				String DeviceID = "";
				JGoSelection selectNodes = null;
				MXviewGroupData GroupData = (MXviewGroupData)MainUI.httpClt.GroupTable.getGroupDatabyName(MainUI.topologyTabb.getTitleAt(MainUI.topologyTabb.getSelectedIndex()));
				selectNodes = GroupData.getTopologyView().getSelection();
				JGoListPosition firstpos= selectNodes.getFirstObjectPos();
				
				// As in the delete branch, only MXviewNode ids are collected, so links in the
				// selection produce no QR code.
				Vector<String> deviceIDVector = new Vector<String>();
				while(firstpos != null) {
					if(selectNodes.getObjectAtPos(firstpos) instanceof MXviewNode)
					{
						MXviewNode Node = (MXviewNode) selectNodes.getObjectAtPos(firstpos);
						DeviceID = Node.getdataID();
						deviceIDVector.add(DeviceID);
					}
					
					firstpos = selectNodes.getNextObjectPos(firstpos);
				}
				
				Thread QRCodeThread = new Thread(new Runnable() {
					public void run() {
						final int EXP_FAIL = 0;
						final int EXP_SUCCESS = 1;
						final int EXP_MAC_ABSENCE = 2;
						int ExportStatus = EXP_SUCCESS;
						MXviewDeviceData DeviceData = null;
						
						Frame frames[] = Frame.getFrames();
						// The progress dialog runs on its own thread and loops until its value
						// reaches 100. setValue(100) below comes after the try/catch, so it is
						// reached on success and on failure alike.
						QRcodeProgressDialog progressDialog = new QRcodeProgressDialog(MenuActionListener.this, frames[0], false);
						Thread progressDialogThread = new Thread(progressDialog);
						progressDialogThread.start();
						
						///////////// CSV /////////////////////
						String csvfilePath = fc.getSelectedFile().getAbsolutePath();
						// These three fixed bytes are written ahead of the header row.
						byte[] bom = new byte[] { (byte) 0xef, (byte) 0xbb, (byte) 0xbf }; 
						FileOutputStream outSW = null;
						
						try
						{
							// The fixed name MXVIEW_QRCODE.csv is joined to the chosen folder with
							// the platform's separator, and any older file of that name is replaced.
							if(csvfilePath.charAt(csvfilePath.length()-1)==File.separatorChar)
								csvfilePath = csvfilePath+"MXVIEW_QRCODE.csv";
							else
								csvfilePath = csvfilePath+File.separator+"MXVIEW_QRCODE.csv";
							
							File csvFile = new File(csvfilePath);
							// An existing MXVIEW_QRCODE.csv in the folder is deleted before the
							// new one is written.
							if (csvFile.exists()) {
								csvFile.delete();
							}
							
							outSW = new FileOutputStream(csvfilePath);
							outSW.write(bom);
							
							// The header holds six quoted columns and no line break. Each data row
							// starts with the platform line separator, so the file does not end
							// with one.
							String writeString = "\""+"IP"+"\",\""+"SysName"+"\",\""+"Location"+"\",\""+"Alias"+"\",\""+"ModelName"+"\",\""+"FileName"+"\"";
							outSW.write(writeString.getBytes("UTF-8"));
							
							for(int i=0; i<deviceIDVector.size(); i++)
							{
								DeviceData = (MXviewDeviceData) MainUI.httpClt.DevicesTable.get(deviceIDVector.elementAt(i));
									
								if(DeviceData != null) 
								{
									int size = 1024;
									String fileType = "png";
									String myCodeText = DeviceData.getMacAddr();
									String TLVString = "";
									for (DeviceComponent comp : DeviceData.DeviceComponentList){
										if(comp.Name.equalsIgnoreCase("serialNumber.0"))
										{
											// Each field of the QR payload is a tag letter, a
											// two-digit hex length and the value. For example, a
											// serial number "AB123" (5 characters) adds
											// "S05AB123".
											TLVString = TLVString + "S" + String.format("%02x",comp.Status.length()) + comp.Status;
											System.out.println("QR serialNumber:"+TLVString);
										}
										if(comp.Name.equalsIgnoreCase("sysObjectId"))
										{
											// for Length max 99
											StringTokenizer tokens = new StringTokenizer(comp.Status, ".");
											String latest_token = null;
											String sysObject_substring = null;
											// Tokens are appended only after a "8691" token has
											// been seen, and each later "8691" restarts the text.
											// For example, "a.8691.7.19" gives "7.19". Without any
											// "8691" token the value stays null and no P field is
											// added.
											while (tokens.hasMoreTokens()) {
												latest_token = tokens.nextToken();
												if (sysObject_substring != null) {
													if (!sysObject_substring.isEmpty()) {
														sysObject_substring = sysObject_substring + ".";
													}
													sysObject_substring = sysObject_substring + latest_token;
												}
												if (latest_token.equals("8691")) {
													sysObject_substring = "";
												}
											}
											
											if(sysObject_substring != null)
											{
												try
												{
													// A value of 100 characters or more keeps only its
													// last 99, so the length field is at most "63" in
													// hex. For example, "7.19" adds "P047.19".
													if(sysObject_substring.length()>=100)
														sysObject_substring = sysObject_substring.substring(sysObject_substring.length()-99);
													TLVString = TLVString + "P" + String.format("%02x",sysObject_substring.length()) + sysObject_substring;
												}catch (NumberFormatException e) 
												{
													e.printStackTrace();
												}
											}
										}
									}
									// A missing or empty MAC skips the device entirely, with no
									// PNG and no CSV row, and marks the result as MAC absence.
									// Later devices are still exported, and no later success
									// clears that status.
									if(myCodeText==null)
										ExportStatus = EXP_MAC_ABSENCE;
									else if(myCodeText.length()==0)
										ExportStatus = EXP_MAC_ABSENCE;
									else//If the data is not null
									{						
										// The MAC field always carries the fixed length text "0C"
										// rather than a measured length. A full payload could read
										// "S05AB123P047.19M0C" followed by the MAC text.
										TLVString += "M0C" + myCodeText;
										
										// The PNG is named after the device IP inside the chosen
										// folder, with the same trailing-separator handling as the
										// CSV path.
										String filePath = fc.getSelectedFile().getAbsolutePath();
										if(filePath.charAt(filePath.length()-1)==File.separatorChar)
											filePath = filePath+DeviceData.getIpAddr()+".png";
										else
											filePath = filePath+File.separator+DeviceData.getIpAddr()+".png";
										
										File myFile = new File(filePath);
										Hashtable<EncodeHintType, Object> hintMap = new Hashtable<EncodeHintType, Object>();
										// Error correction level M and a two-module quiet margin
										// are requested. The image width is then read back from
										// the encoded BitMatrix, not taken from the requested
										// 1024.
										hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
										hintMap.put(EncodeHintType.MARGIN, 2);
										QRCodeWriter qrCodeWriter = new QRCodeWriter();
										System.out.println("IP = ["+DeviceData.getIpAddr()+"] QRData = ["+TLVString+"]");
										BitMatrix byteMatrix = qrCodeWriter.encode(TLVString, BarcodeFormat.QR_CODE,size, size, hintMap);
										int CrunchifyWidth = byteMatrix.getWidth();
										BufferedImage image = new BufferedImage(CrunchifyWidth, CrunchifyWidth,BufferedImage.TYPE_INT_RGB);
										image.createGraphics();
										
										Graphics2D graphics = (Graphics2D) image.getGraphics();
										graphics.setColor(Color.WHITE);
										graphics.fillRect(0, 0, CrunchifyWidth, CrunchifyWidth);
										graphics.setColor(Color.BLACK);
										
										// The canvas is filled white first, then each set matrix
										// bit, get(x, y), is painted as one black pixel.
										for (int ci = 0; ci < CrunchifyWidth; ci++) {
											for (int cj = 0; cj < CrunchifyWidth; cj++) {
												if (byteMatrix.get(ci, cj)) {
													graphics.fillRect(ci, cj, 1, 1);
												}
											}
										}
										ImageIO.write(image, fileType, myFile);
										// Double quotes in system name, location and alias become
										// apostrophes, so a value cannot close its quoted CSV
										// field early. IP and model name are written unchanged.
										writeString = System.lineSeparator()+"\""+DeviceData.getIpAddr()+"\",\""+DeviceData.getSysName().replace("\"", "'")+"\",\""+DeviceData.getLocation().replace("\"", "'")+"\",\""+DeviceData.getAlias().replace("\"", "'")+"\",\""+DeviceData.getModelName()+"\",\""+DeviceData.getIpAddr()+".png"+"\"";
										outSW.write(writeString.getBytes("UTF-8"));
										
										// Progress is computed before the current device counts as
										// done. With 4 devices, it reads 0 after the first and 75
										// after the last, and 100 is set after the loop.
										int nowValue = (int)((i/(double)deviceIDVector.size())*100);
										progressDialog.setValue(nowValue);
									}
								}
							}
							
							// The CSV stream is closed here only when the loop ends without an
							// exception.
							outSW.close();
							
						}
						catch(Exception ex){
							ex.printStackTrace();
							ExportStatus = EXP_FAIL;
						}
						// Setting 100 ends the dialog's loop. After a 100 ms sleep the dialog is
						// disposed.
						progressDialog.setValue(100);
						try {
							Thread.currentThread().sleep(100);
							progressDialog.dispose();
						} catch (Exception e) {
							e.printStackTrace();
						}	
						
						// The message reflects the last status set. A failure from any exception
						// overrides MAC absence, and MAC absence overrides success.
						if(ExportStatus==EXP_SUCCESS)
						{
							JOptionPane.showMessageDialog(null, MainUI.StringTable[3][35], MainUI.StringTable[3][33], JOptionPane.INFORMATION_MESSAGE);
						}
						else if(ExportStatus==EXP_MAC_ABSENCE)
							JOptionPane.showMessageDialog(null, MainUI.StringTable[3][37], MainUI.StringTable[3][33], JOptionPane.INFORMATION_MESSAGE);
						else
							JOptionPane.showMessageDialog(null, MainUI.StringTable[3][36], MainUI.StringTable[3][33], JOptionPane.ERROR_MESSAGE);
					}//run
				});
				QRCodeThread.start();
			}
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[78][0]))
		{
			MainUI.ShowInventoryReportDlg();
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[78][2]))
		{
			MainUI.ShowAvailabilityReportDlg();
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][30]))
		{
			Frame frames[] = Frame.getFrames();
			DeviceLocator tmp = new DeviceLocator(frames[0], true);
			tmp.setLocationRelativeTo(null);
			tmp.setVisible(true);
			tmp.setResizable(false);
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][31]) || e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[1][9]))
		{
			// A null array from getDeviceInformation ends the command. Otherwise one shared array
			// is either copied or exported, depending on which of the two commands fired.
			DeviceInformationExchange [] array = MainUI.getDeviceInformation(null);
			if(array == null) 
			{
				return;
			}
			if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][31])) 
			{
				MainUI.copy_devices(array);
			}
			else 
			{
				MainUI.export_devices(array);
			}
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][32]) || e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[1][8]))
		{
			// The two commands share a branch, and only the method they call differs.
			if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[3][32])) 
			{
				MainUI.pasteDevices();
			}
			else 
			{
				MainUI.importDevices();
			}
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[5][2])) 
		{
			// These three modal dialogs are centered on the main window rather than the screen.
			CustomEventDialog dialog = new CustomEventDialog(Frame.getFrames()[0], true);
			dialog.setLocationRelativeTo(MainUI);
			Image iconfImg = MainUI.getIconImg();
			dialog.setIconImage(iconfImg);
			dialog.setVisible(true);
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[5][3])) 
		{
			QueryDialog dialog = new QueryDialog(Frame.getFrames()[0], true);
			dialog.setLocationRelativeTo(MainUI);
			Image iconfImg = MainUI.getIconImg();
			dialog.setIconImage(iconfImg);
			dialog.setVisible(true);
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[6][7])) 
		{
			CustomOPCDialog dialog = new CustomOPCDialog(Frame.getFrames()[0], true);
			dialog.setLocationRelativeTo(MainUI);
			Image iconfImg = MainUI.getIconImg();
			dialog.setIconImage(iconfImg);
			dialog.setVisible(true);
		}
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[86][9]))
		{
			// A failed refresh of the device's detail data is only logged. The cached DevicesTable
			// entry is still used to build subcomponents and open the VPN detail dialog.
			String selectedID = MainUI.UIM.getLastSelectedDeviceId();
			try
			{
				MainUI.httpClt.DevicesTable.getDeviceDetailData(selectedID);
			}
			catch(Exception d)
			{
				System.out.println("Get latest data fail");
			}
			MXviewDeviceData DeviceData = (MXviewDeviceData) MainUI.httpClt.DevicesTable.get(selectedID);
			MainUI.createSubcomponent(DeviceData.DeviceId);
			MainUI.showVPNdetailDlg(selectedID);
		}	
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[6][9]))
		{
			new VirtualDemoHandler().showVirtualDemo();
		}	
		else if(e.getActionCommand().equalsIgnoreCase(MainUI.StringTable[97][5]))
		{
			Frame frames[] = Frame.getFrames();
			MXviewGroupData GroupData = (MXviewGroupData)MainUI.httpClt.GroupTable.getGroupDatabyName(MainUI.topologyTabb.getTitleAt(MainUI.topologyTabb.getSelectedIndex()));
			JGoSelection selectNodes = GroupData.getTopologyView().getSelection();
			JGoListPosition firstpos= selectNodes.getFirstObjectPos();
			
			// As in the other link branches, only the first selected object is checked. Its data
			// id is parsed as an int for the port description dialog.
			if(selectNodes.getObjectAtPos(firstpos) instanceof MXviewLink)
			{
				MXviewLink LinkNode = (MXviewLink) selectNodes.getObjectAtPos(firstpos);
				LinkPortDescriptionDialog dialog = new LinkPortDescriptionDialog(frames[0], true, Integer.parseInt(LinkNode.getdataID()));
				dialog.setResizable(false);
				dialog.setLocationRelativeTo(null);
				dialog.setVisible(true);
			}
		}
	}
	
	/* Checks whether the current Windows user belongs to the Administrators group (SID S-1-5-32-544) */
	public static boolean isAdmin()
	{
		// NTSystem reports the current Windows user's group SIDs. The first matching SID is
		// printed and returns true; if none match, the method returns false.
		String[] groups = new com.sun.security.auth.module.NTSystem().getGroupIDs();
		for (String group : groups)
		{
			if (group.equals("S-1-5-32-544"))
			{
				System.out.println(group);
				return true; // user is an Administrator
			}
		}

		return false;
	}
	
	/**
	 * Reads the child's standard output line by line and echoes it to System.out between <output>
	 * and </output> markers. It stops at end of stream, which comes once the child closes its
	 * output. With a null process nothing is read, but the finished line is still printed.
	 */
	static class StdOutputHandler implements Runnable {
		private Process proc = null;

		StdOutputHandler(Process p) //constructor
		{
			proc = p;
		}
		
		public void run()
		{
			if (proc != null)
			{
				String line = null;
				InputStream stdout = proc.getInputStream();
				InputStreamReader osr = new InputStreamReader(stdout);
				BufferedReader obr = new BufferedReader(osr);
				System.out.println("<output>");
				
				try
				{
					while ( (line=obr.readLine()) != null)
						System.out.println(line);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				System.out.println("</output>");
			}
			System.out.println("StdOutputHandler finished");
		}
	}

	/**
	 * Same draining as StdOutputHandler, for the error stream, between <error> markers and without
	 * a closing status line.
	 */
	static class StdErrHandler implements Runnable {
		private Process proc;

		StdErrHandler(Process p) //constructor
		{
			this.proc = p;
		}

		public void run()
		{
			if (proc != null)
			{
				String line = null;
				InputStream stderr = proc.getErrorStream();
				InputStreamReader err = new InputStreamReader(stderr);
				BufferedReader obr = new BufferedReader(err);
				System.out.println("<error>");
				
				try
				{
					while ( (line=obr.readLine()) != null)
						System.out.println(line);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				System.out.println("</error>");
			}
		}
	}
}
