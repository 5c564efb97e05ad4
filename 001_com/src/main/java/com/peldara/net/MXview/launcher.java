/*
 * Starts a full-screen desktop client from command-line arguments. main reads either plain
 * positional arguments or "-open" followed by one list of comma-separated Base64 entries. It
 * checks the address, port and protocol, then queues a launcherTask on the Swing event thread.
 * That task builds a launcher frame through one of two constructors: one logs in with user id and
 * password and reads a hash and privilege from the reply, the other takes the hash and privilege
 * as given. Both constructors put the server details in the static fields of UIBasicParameters,
 * then configure, start and embed an MxViewUI.
 */
package com.peldara.net.MXview;

import QualeDor.MXviewCGIVars;
import QualeDor.MXviewGETConnection;

import RaldeVel.UIBasicParameters;

import UI.MxViewUI;

import com.peldara.net.MXview.utility.HtmlEscape;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.StringTokenizer;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.xml.bind.DatatypeConverter;

/**
 * A frame whose constructors do all the work; it holds no instance fields and passes state through
 * UIBasicParameters statics and the MxViewUI it builds.
 */
public class launcher extends javax.swing.JFrame
{
	/**
	 * Runs once when the class loads, before main, so HttpsURLConnection instances created later
	 * use this verifier unless they set their own.
	 */
	static
	{
		// For HTTPS connection
		final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
		HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession sslSession) {
				// Each hostname check is answered by the captured platform verifier.
				return platformVerifier.verify(hostname, sslSession);
			}
		});
	}

	/**
	 * Login path: sends the user id and password as an account/login request, then reads a hash
	 * and privilege from the reply.
	 */
	public launcher(String serverIP, String serverPort, String serverProtocol,String UserId, String Password,String Mode)
	{
		// Mode becomes the initial frame title, which is replaced by a fixed title before the
		// frame is shown.
		super(Mode);
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		setSize(dim);
		setLocation(0,0);
		// The frame is placed at the origin, sized to the full screen, and also flagged as
		// maximised in both directions.
		setExtendedState(getExtendedState() | JFrame.MAXIMIZED_BOTH);

		UIBasicParameters.ServerAddr = serverIP;
  		UIBasicParameters.PortNumber = serverPort;
  		UIBasicParameters.Protocol = serverProtocol;
  		MXviewGETConnection LoginConnection = new MXviewGETConnection();
		MXviewCGIVars CGIVars = new MXviewCGIVars();
		CGIVars.setCGIType("account");
		CGIVars.setCGIaction("login");
		CGIVars.setTimeout(5000);
		CGIVars.addCGIvars("uid",UserId);
  		CGIVars.addCGIvars("pwd",Password);

  		String ResponseStr = LoginConnection.getContentResponse(CGIVars);
  		// A null reply, or any reply containing "fail", shows a warning and ends the process with
  		// status 0, so nothing below runs in that case.
  		if(ResponseStr==null || ResponseStr.contains("fail")){
  			JOptionPane.showMessageDialog(null, "Failed to login.", "MXview", JOptionPane.WARNING_MESSAGE);
			System.exit(0);
  		}

        // The first seven characters are dropped before splitting on semicolons; for example, if
        // the remaining text is "Hash=ab12;Privilege=1", the tokens are "Hash=ab12" and
        // "Privilege=1".
        StringTokenizer st = new StringTokenizer(ResponseStr.substring(7),";");
		String HashCode = null;
		// Privilege stays 2 when the reply has no Privilege token, and HashCode stays null when it
		// has no Hash token.
		int privilege = 2;

		while(st.hasMoreTokens()){
			String str = st.nextToken(); // "Hash=<hash>"
			if(str.startsWith("Hash")){
				// substring(5) drops "Hash=", so "Hash=ab12" stores "ab12" both locally and in
				// UIBasicParameters.
				UIBasicParameters.HashCode = HashCode = (str.substring(5));
			}
			if(str.startsWith("Privilege")){
  				try{
  				  	// Only the single character after "Privilege=" is read: "Privilege=1" gives 1,
  				  	// and "Privilege=12" also gives 1; a non-digit such as "x" falls to the catch
  				  	// and sets 0.
  				  	privilege = Integer.parseInt(str.substring(10,11));
			 	} catch (NumberFormatException e) {
			  		e.printStackTrace();
			  		privilege = 0;
			  	}
			}
		}
		// Affects option dialogs created after this call, so it comes before the UI is built.
		UIManager.put("OptionPane.buttonFont", new FontUIResource(new Font("Dialog", Font.PLAIN, 12)));
		setTitle("MXview");

		MxViewUI myMXview = new MxViewUI();
		// An empty message and "0" fill the last two arguments, which the other constructor takes
		// from its caller.
		myMXview.setApplicationMode(true,serverIP,serverPort,serverProtocol,HashCode,privilege,"","0"); // ApplicationMode is "True"
		myMXview.init();
		myMXview.setScreenSizeParameters(dim);
	    myMXview.setParentFrame(this);
	    // The UI is configured, initialised, given the screen size and this frame as parent, and
	    // started, in that order, before its content pane is added to the frame.
	    myMXview.start();

		getContentPane().add(myMXview.getContentPane());
		Toolkit tk = Toolkit.getDefaultToolkit();
		// The icon path is resolved relative to the MxViewUI class.
		setIconImage(tk.getImage(MxViewUI.class.getResource("images/mxview_small.gif")));
		setVisible(true);
		// Closing the frame ends the whole process.
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
	}

	/**
	 * Pre-authenticated path: no login request is sent, and the hash, privilege, message and
	 * invalid-password value come straight from the caller.
	 */
	public launcher(String serverIP, String serverPort, String serverProtocol,String UserId, String Password,String Mode,String strHash,String strPrivilege,String strMessage,String strInvalidPWD)
	{
		super(Mode);
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		setSize(dim);
		setLocation(0,0);
		setExtendedState(getExtendedState() | JFrame.MAXIMIZED_BOTH);

		int privilege = 2;
		UIBasicParameters.ServerAddr = serverIP;
		UIBasicParameters.PortNumber = serverPort;
		UIBasicParameters.Protocol   = serverProtocol;
		// The hash is stored unchecked, so an empty string from launcherTask reaches the UI as is.
		UIBasicParameters.HashCode   = strHash;
		try{
			// The whole string is parsed, so "12" gives 12 here, unlike the login path; a
			// non-numeric value gives 0.
			privilege = Integer.parseInt(strPrivilege);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			privilege = 0;
		}
		UIManager.put("OptionPane.buttonFont", new FontUIResource(new Font("Dialog", Font.PLAIN, 12)));
		setTitle("MXview");
		MxViewUI myMXview = new MxViewUI();
		myMXview.setApplicationMode(true,serverIP,serverPort,serverProtocol,strHash,privilege,strMessage,strInvalidPWD); // ApplicationMode is "True"
		myMXview.init();
		myMXview.setScreenSizeParameters(dim);
	    myMXview.setParentFrame(this);
	    myMXview.start();

		getContentPane().add(myMXview.getContentPane());
		Toolkit tk = Toolkit.getDefaultToolkit();
		setIconImage(tk.getImage(MxViewUI.class.getResource("images/mxview_small.gif")));
		setVisible(true);
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
	}

	/**
	 * Applies the platform look and feel; on failure the error is printed and the current one
	 * stays. main calls it only just before an error dialog.
	 */
	private static void setLooknFeel(){
		try{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	// Declare the DefaultTrustManager class, which hands every check to the platform's trust manager
	private static class DefaultTrustManager implements X509TrustManager {
	    /**
	     * Resolved when each instance is constructed; if no X509 trust manager is found,
	     * construction throws IllegalStateException.
	     */
	    private final X509TrustManager delegate = platformTrustManager();
	    public void checkClientTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {delegate.checkClientTrusted(arg0, arg1);}
	    public void checkServerTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {delegate.checkServerTrusted(arg0, arg1);}
	    public X509Certificate[] getAcceptedIssuers() {return delegate.getAcceptedIssuers();}

	    /**
	     * A factory built with the default algorithm and a null keystore uses the JVM's default
	     * trusted certificates; the first X509TrustManager it offers is returned.
	     */
	    private static X509TrustManager platformTrustManager() {
	        try {
	            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
	            tmf.init((KeyStore) null);
	            for (TrustManager tm : tmf.getTrustManagers()) {
	                if (tm instanceof X509TrustManager) {
	                    return (X509TrustManager) tm;
	                }
	            }
	        } catch (GeneralSecurityException e) {
	            throw new IllegalStateException(e);
	        }
	        throw new IllegalStateException("No X509TrustManager available");
	    }
	}

	public static void main(String[] args)
	{
		// Works on a copy, so the replacements and splitting below leave the caller's array
		// unchanged.
		String[] tmpArgs = args.clone();
		String ServerIP = "127.0.0.1";
		String ServerPort = "80";
		String ServerProtocol = "http";
		String ServerID = "admin";
		String ServerPassword = "";
		String ServerMode = "Monitor";

		//Untrusted certificates
		javax.net.ssl.TrustManager[] trustAllCerts = new javax.net.ssl.TrustManager[] {new javax.net.ssl.X509TrustManager() {
			public java.security.cert.X509Certificate[] getAcceptedIssuers() {
				return null;
			}
			public void checkClientTrusted(java.security.cert.X509Certificate[] certs, String authType) {
			}
			public void checkServerTrusted(java.security.cert.X509Certificate[] certs, String authType) {
			}
		} };
		try {
			SSLContext ctx = SSLContext.getInstance("TLS");
			// replace the default trust manager
			ctx.init(new KeyManager[0],new TrustManager[] {new DefaultTrustManager()}, new SecureRandom());
			SSLContext.setDefault(ctx);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Prints each argument; index 4, index 6, and the encoded list at index 1 after "-open"
		// are printed as asterisks.
		for(int i=0;i<tmpArgs.length;i++){
			// password, hash and encoded parameter lists are not printed in clear
			boolean secret = i==4 || i==6 || (i==1 && tmpArgs[0].equalsIgnoreCase("-open"));
			System.out.println("tmpArgs["+i+"]="+(secret ? "****" : tmpArgs[i]));
		}
		// With no arguments, the six defaults are used: local address, port 80, http, user
		// "admin", an empty password and "Monitor" mode.
		if(tmpArgs.length==0){
			int paraNumber = 6; // IP, Port, Prot, ServerID, ServerPassword, ServerMode
			tmpArgs = new String[paraNumber];

			int index=0;
			tmpArgs[index++] = ServerIP;      // IP
			tmpArgs[index++] = ServerPort;    // Port
			tmpArgs[index++] = ServerProtocol;// Protocol
			tmpArgs[index++] = ServerID; // ServerID
			tmpArgs[index++] = ServerPassword;
			tmpArgs[index  ] = ServerMode;
		}
		// "-open" plus one value replaces the arguments with that value's comma-separated entries,
		// each Base64-decoded using the platform default charset.
		if(tmpArgs.length==2&&tmpArgs[0].equalsIgnoreCase("-open")){
			tmpArgs = tmpArgs[1].split(","); // Comma-separated Base64 parameters
			for(int i=0;i<tmpArgs.length;i++){
				// The raw entry is kept because entry 9 is decoded again below.
				String x = new String(tmpArgs[i]);
				tmpArgs[i] = new String(DatatypeConverter.parseBase64Binary(tmpArgs[i]));
				// Entry 9 is decoded again as UTF-8 and then HTML-escaped; if UTF-8 were
				// unsupported it would become empty.
				if(i==9){		// 9 is Notify Message
					try{
						Base64.Decoder decoder = Base64.getDecoder();
						tmpArgs[i] = new String( decoder.decode(x), "UTF-8");
						tmpArgs[i] = HtmlEscape.escape(tmpArgs[i]);
					} catch( UnsupportedEncodingException e1 ) {
						e1.printStackTrace();
						tmpArgs[i] = "";
					}
				}
				System.out.println("tmpArgs["+i+"] = ["+(i==4||i==6 ? "****" : tmpArgs[i])+"] length=["+tmpArgs[i].length()+"]");
			}
		}

		// Only 6 entries (login path) or 9 or 10 entries (pre-authenticated path) are accepted;
		// any other count, including a decoded "-open" list of another size, shows a warning and
		// exits.
		if(tmpArgs.length!=6&&tmpArgs.length!=9&&tmpArgs.length!=10){

			setLooknFeel();
			JOptionPane.showMessageDialog(null, "Bad launch parameter, please download this file again.", "MXview", JOptionPane.WARNING_MESSAGE);
			System.exit(0);
		}
		ServerIP = tmpArgs[0];
		ServerPort = tmpArgs[1];
		ServerProtocol = tmpArgs[2];
		if(!isValidIPAddr(ServerIP)){
			setLooknFeel();
			JOptionPane.showMessageDialog(null, "Bad launch parameter, please download this file again.", "MXview", JOptionPane.WARNING_MESSAGE);
			System.exit(0);
		}
		try{
			// Ports 1 to 65534 pass; 0, negatives and 65535 or above exit, and non-numbers exit
			// through the catch.
			if(Integer.parseInt(ServerPort)<=0||Integer.parseInt(ServerPort)>=65535){
				setLooknFeel();
				JOptionPane.showMessageDialog(null, "Bad launch parameter, please download this file again.", "MXview", JOptionPane.WARNING_MESSAGE);
				System.exit(0);
			}
		}catch(NumberFormatException nfe) {
			setLooknFeel();
			JOptionPane.showMessageDialog(null, "Bad launch parameter, please download this file again.", "MXview", JOptionPane.WARNING_MESSAGE);
			System.exit(0);
		}
		if(!ServerProtocol.endsWith("http")&&!ServerProtocol.endsWith("https")){
			setLooknFeel();
			JOptionPane.showMessageDialog(null, "Bad launch parameter, please download this file again.", "MXview", JOptionPane.WARNING_MESSAGE);
			System.exit(0);
		}

		// Six entries queue the login path; the frame is built later on the Swing event thread,
		// not here.
		if(tmpArgs.length==6){
			String uid = new String(tmpArgs[3]);		//ServerID
			String pwd = new String(tmpArgs[4]);		//ServerPassword
			String mode = new String(tmpArgs[5]);		//Mode
			SwingUtilities.invokeLater(new launcherTask(ServerIP,ServerPort,ServerProtocol + "://",uid,pwd,mode));
  		}
		System.out.println("tmpArgs.length="+tmpArgs.length);

		// Nine or ten entries queue the pre-authenticated path; with nine, the message is empty.
		if(tmpArgs.length==9||tmpArgs.length==10){
			String uid = new String(tmpArgs[3]);		//ServerID
			String pwd = new String(tmpArgs[4]);		//ServerPassword
			String mode = new String(tmpArgs[5]);		//Mode
			String hash = new String(tmpArgs[6]);		//HashCode
			String privilege = new String(tmpArgs[7]);  //Privilege
			String invalidPWD = new String(tmpArgs[8]);
			String Message = null;
			if(tmpArgs.length==10){
		    	Message = new String(tmpArgs[9]);
			}else{
				Message = "";
			}
			System.out.println("Message:"+Message);
			System.out.println("InvalidPWD:"+invalidPWD);
			SwingUtilities.invokeLater(new launcherTask(ServerIP,ServerPort,ServerProtocol + "://",uid,pwd,mode,hash,privilege,Message,invalidPWD));
		}
	}

	public static boolean isValidIPAddr(String ip) {
		boolean result = true;
		String[] tmp = ip.split("\\.");
		if(tmp.length==4){
			try{
				for(int i=0;i<tmp.length;i++){
					if(Integer.parseInt(tmp[i])>255||Integer.parseInt(tmp[i])<0){
						result  = false;
						break;
					}
				}
			}catch(Exception ex) {
				result  = false;
			}
		}else{
			result  = false;
		}
	    return result;
	}

	/**
	 * Carries launch values to the event thread; each constructor copies every argument it
	 * receives and replaces null with "".
	 */
	private static class launcherTask implements Runnable {

		String tServerIP;
		String tServerPort;
		String tServerProtocol;
		String tUid;
		String tPassword;
		String tMode;
		String tHash;
		String tPrivilege;
		String tMessage;
		String tInvalidPWD;

		/**
		 * Leaves tHash, tPrivilege, tMessage and tInvalidPWD null, which run uses to choose the
		 * login constructor.
		 */
		public launcherTask(String serverIP, String serverPort, String serverProtocol, String uid, String passowrd, String mode) {
			if(serverIP!=null){tServerIP = new String(serverIP);}else{tServerIP = "";}
			if(serverPort!=null){tServerPort = new String(serverPort);}else{tServerPort = "";}
			if(serverProtocol!=null){tServerProtocol = new String(serverProtocol);}else{tServerProtocol = "";}
			if(uid!=null){tUid = new String(uid);}else{tUid = "";}
			if(passowrd!=null){tPassword = new String(passowrd);}else{tPassword = "";}
			if(mode!=null){tMode = new String(mode);}else{tMode = "";}
    	}

		/**
		 * Sets all ten fields non-null, even for a null privilege, so run always chooses the
		 * pre-authenticated constructor for tasks made here.
		 */
		public launcherTask(String serverIP, String serverPort, String serverProtocol, String uid, String passowrd, String mode,String hash,String privilege,String Message,String invalidPWD) {
			if(serverIP!=null){tServerIP = new String(serverIP);}else{tServerIP = "";}
			if(serverPort!=null){tServerPort = new String(serverPort);}else{tServerPort = "";}
			if(serverProtocol!=null){tServerProtocol = new String(serverProtocol);}else{tServerProtocol = "";}
			if(uid!=null){tUid = new String(uid);}else{tUid = "";}
			if(passowrd!=null){tPassword = new String(passowrd);}else{tPassword = "";}
			if(mode!=null){tMode = new String(mode);}else{tMode = "";}
			if(hash!=null){tHash = new String(hash);}else{tHash = "";}
			if(privilege!=null){tPrivilege = new String(privilege);}else{tPrivilege = "";}
			if(Message!=null){tMessage = new String(Message);}else{tMessage = "";}
			if(invalidPWD!=null){tInvalidPWD = new String(invalidPWD);}else{tInvalidPWD = "";}
    	}

		@Override
		public void run() {
			// tPrivilege is null only for tasks made by the six-argument constructor.
			if(tPrivilege!=null) {
				new launcher(tServerIP,tServerPort,tServerProtocol,tUid,tPassword,tMode,tHash,tPrivilege,tMessage,tInvalidPWD);
			}else{
				new launcher(tServerIP,tServerPort,tServerProtocol,tUid,tPassword,tMode);
			}
		}
	}

}
