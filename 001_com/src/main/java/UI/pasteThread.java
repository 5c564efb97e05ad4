/*
 * Pastes devices from an encrypted clipboard string onto the server on a background thread. run
 * decrypts the string, Base64-decodes it and deserializes it, accepting only the device-exchange
 * array, its element class and String. Each device, in sorted order, is posted as an add request
 * to the server's device form under the active tab's group, and the progress dialog advances after
 * each request. Afterwards it saves device positions if any add succeeded, then lists the IPs
 * whose responses lacked "ok".
 */
package UI;

import UI.process.SaveAllDevicePosition;

import com.peldara.mxstudio.interoperate.DeviceInformationExchange;
import com.peldara.mxstudio.interoperate.tools.EncryptionHelper;
import com.peldara.net.MXview.data.MXviewGroupData;
import com.peldara.net.MXview.ui.component.ScrollableMessageDialobox;

import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.xml.bind.DatatypeConverter;

class pasteThread extends Thread {
	private MxViewUI MainUI = MxViewUI.getInstance();
	private String result;

	public pasteThread(String result) {
		this.result = result;
	}

	public void run() {
		Vector<String> vFailedIP = new Vector<String>();
		try {
			AutoTopologyProgressDlg.getInstance().showDlg("Pasting devices");
			AutoTopologyProgressDlg.getInstance().setProgress(0);
			String decString = new EncryptionHelper().decrypt(result);
			byte[] buffer = DatatypeConverter.parseBase64Binary(decString);
			ObjectInputStream ois = new ObjectInputStream(
					new ByteArrayInputStream(buffer)) {
				// Called for each class named in the stream before it is loaded; any other class
				// name throws InvalidClassException, which the outer catch turns into the generic
				// error message.
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					String name = desc.getName();
					if (!name.equals(DeviceInformationExchange[].class.getName())
							&& !name.equals(DeviceInformationExchange.class.getName())
							&& !name.equals(String.class.getName()))
						throw new InvalidClassException(name, "Unexpected class");
					return super.resolveClass(desc);
				}
			};
			Object o = ois.readObject();
			ois.close();
			// A stream whose top-level object is anything else, such as a lone String, gets the
			// same error message as a failed decode.
			if (o instanceof DeviceInformationExchange[]) {
				DeviceInformationExchange[] tmparray = (DeviceInformationExchange[]) (DeviceInformationExchange[]) o;
				HttpURLConnection sendConnection = null;
				Vector<DeviceInformationExchange> array = new Vector<DeviceInformationExchange>();
				array.addAll(Arrays.asList(tmparray));
				// Sorting uses the element class's natural ordering, and requests are sent in that
				// order.
				Collections.sort(array);
				// Group "0" is sent when no group matches the active tab's title.
				String GroupID = "0";
				MXviewGroupData GroupData = MainUI.httpClt.GroupTable
						.getGroupDatabyName(MainUI.topologyTabb
								.getTitleAt(MainUI.topologyTabb
										.getSelectedIndex()));
				if (GroupData != null)
					GroupID = GroupData.Group_ID;
				for (int i = 0; i < array.size(); i++) {
					System.out.println("IP:" + array.elementAt(i).ip);
					System.out.println("username:"
							+ array.elementAt(i).username);

					System.out.println("snmp port:"
							+ array.elementAt(i).snmp_port);
					System.out.println("version:"
							+ array.elementAt(i).snmp_version);
					System.out.println("user name:"
							+ array.elementAt(i).snmp_username);
					System.out.println("auth type:"
							+ array.elementAt(i).snmp_authentication_type);
					System.out.println("priv type:"
							+ array.elementAt(i).snmp_privacy_type);

					URL SendAddress = new URL(MainUI.Protocol
							+ MainUI.ServerAddr + ":" + MainUI.PortNumber
							+ "/goform/device");
					ByteArrayOutputStream responseBuf = new ByteArrayOutputStream();
					// The level is 1 with neither authentication nor privacy, 2 with
					// authentication only, and 3 with both; privacy without authentication stays
					// at 1. For example, auth type 1 and priv type 0 give "2".
					String Security_Level = "1";
					if (array.elementAt(i).snmp_authentication_type == 0
							&& array.elementAt(i).snmp_privacy_type == 0)
						Security_Level = "1";
					if (array.elementAt(i).snmp_authentication_type != 0
							&& array.elementAt(i).snmp_privacy_type == 0)
						Security_Level = "2";
					if (array.elementAt(i).snmp_authentication_type != 0
							&& array.elementAt(i).snmp_privacy_type != 0)
						Security_Level = "3";

					// Community strings, SNMP user and passwords are URL-encoded as UTF-8; the IP,
					// group ID and numeric fields go in as they are, and the device credentials
					// use the encode overload with the default charset.
					String URLString = "action=add&ip="
							+ array.elementAt(i).ip
							+ "&addMode=1&model=ICMP%20Device&oid=&group_id="
							+ GroupID
							+ "&snmp_set_community="
							+ URLEncoder.encode(
									array.elementAt(i).snmp_write_community,
									"UTF-8")
							+ "&snmp_get_community="
							+ URLEncoder.encode(
									array.elementAt(i).snmp_read_community,
									"UTF-8")
							+ "&snmp_user="
							+ URLEncoder.encode(
									array.elementAt(i).snmp_username, "UTF-8")
							+ "&snmp_pwd="
							+ URLEncoder.encode(
									array.elementAt(i).snmp_authentication_password,
									"UTF-8") + "&snmp_security_level="
							+ Security_Level + "&snmp_auth_type="
							+ array.elementAt(i).snmp_authentication_type
							+ "&snmp_version="
							+ array.elementAt(i).snmp_version
							+ "&snmp_encrypt_key="
							+ URLEncoder.encode(
									array.elementAt(i).snmp_privacy_password,
									"UTF-8") + "&snmp_priv_proto="
							+ array.elementAt(i).snmp_privacy_type
							+ "&device_uid="
							+ URLEncoder.encode(array.elementAt(i).username)
							+ "&device_password="
							+ URLEncoder.encode(array.elementAt(i).password);

					sendConnection = (HttpURLConnection) SendAddress
							.openConnection();
					sendConnection.setDoOutput(true);
					sendConnection.setRequestMethod("POST");
					sendConnection.setRequestProperty("Cookie", "Hash="
							+ MainUI.HashCode);
					sendConnection.setRequestProperty("Content-Length",
							URLString.length() + "");
					// A 10-second read timeout throws out of the loop into the catch, so the
					// remaining devices are not sent.
					sendConnection.setReadTimeout(10000);
					sendConnection.connect();
					OutputStreamWriter wr = new OutputStreamWriter(
							sendConnection.getOutputStream(), "UTF-8");
					wr.write(URLString);
					wr.flush();
					DataInputStream respons = new DataInputStream(sendConnection.getInputStream());
					byte[] temp = new byte[1024];
					// Read the server response into responseBuf
					int recvlength = 0;
					// read returns -1 at end of stream, which ends the loop; reads of zero bytes
					// write nothing.
					while (recvlength >= 0) {
						recvlength = respons.read(temp);
						if (recvlength > 0)
							responseBuf.write(temp, 0, recvlength);
					}
					String ResponseStr = new String(
							responseBuf.toByteArray());
					responseBuf.reset();
					respons.close();
					sendConnection.disconnect();
					// Any response without "ok" marks that device as failed.
					if (!ResponseStr.contains("ok"))
						if (ResponseStr.contains("full"))
							vFailedIP.add(array.elementAt(i).ip);
						else
							vFailedIP.add(array.elementAt(i).ip);
					// Uses i before it is incremented, so four devices report 0, 25, 50 and 75;
					// the dialog is hidden after the loop.
					AutoTopologyProgressDlg.getInstance().setProgress(
							i * 100 / array.size());
				}
				AutoTopologyProgressDlg.getInstance().hideDlg();
				System.out.println("Hide Dialog.");
				MXviewGroupData CurrentGroupData = MainUI.httpClt.GroupTable.getGroupDatabyName(MainUI.topologyTabb.getTitleAt(MainUI.topologyTabb
								.getSelectedIndex()));
				// Positions are saved only when at least one device was added; join waits at most
				// 30 seconds and then continues.
				if (vFailedIP.size() != array.size() && array.size() != 0) {
					SaveAllDevicePosition saveDeviceThread = new SaveAllDevicePosition(MainUI, CurrentGroupData);
					saveDeviceThread.start();
					saveDeviceThread.join(30000);
				}
				if (vFailedIP.size() != 0 && array.size() != 0) {
					Frame[] frames = Frame.getFrames();
					// The first frame from Frame.getFrames is used as the dialog's owner.
					ScrollableMessageDialobox ld = new ScrollableMessageDialobox(
							frames[0], true);
					ld.setTitle(MainUI.StringTable[72][12]);
					ld.setIcon(2, MainUI.StringTable[72][13]);
					ld.setContent(vFailedIP, MainUI.StringTable[72][14]);
					ld.setButtonCaption(MainUI.StringTable[72][15]);
					ld.pack();
					ld.setLocationRelativeTo(null);
					ld.setVisible(true);
				}
			} else {
				JOptionPane.showMessageDialog(MxViewUI.getInstance(),
						MainUI.StringTable[72][2]);
			}
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(MxViewUI.getInstance(),
					MainUI.StringTable[72][2]);
			ex.printStackTrace();
		} finally {
			// Runs on success and on error, so DiscoveryPercent is set to 100 and a still-visible
			// progress dialog is closed either way.
			MainUI.DiscoveryPercent = 100;
			if (AutoTopologyProgressDlg.getInstance().getVisibleStatus())
				AutoTopologyProgressDlg.getInstance().hideDlg();
		}
	}
}
