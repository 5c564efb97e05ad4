/*
 * Starts a playback window for a server. main checks the launch arguments, which come either plain
 * or as one comma-separated list of Base64 fields after "-open", and then builds a launcher frame
 * on the Swing event thread through launcherTask. Each constructor stores the server address,
 * port, protocol and hash code in the static fields of UIBasicParameters. It then runs a
 * PlaybackUI through setApplicationMode, init, setScreenSizeParameters and start, in that order,
 * and moves its content pane into a frame. The six-argument path gets the hash and privilege by
 * logging in with an account/login request. The ten-argument path takes them from the arguments
 * instead.
 */
package Playback.UI;

import QualeDor.MXviewCGIVars;
import QualeDor.MXviewGETConnection;

import RaldeVel.UIBasicParameters;

import UI.MxViewUI;

import java.util.Base64;
import com.peldara.net.MXview.utility.HtmlEscape;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.StringTokenizer;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.xml.bind.DatatypeConverter;

public class launcher extends JFrame{

	// Accept only host names that match the server certificate for HTTPS connections
	static {
		HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				return false;
			}
		});
	}

	/**
	 * Embeds playback in a caller-supplied frame using a hash and privilege the caller already
	 * has, so no login request is made.
	 */
	public launcher(String serverIP, String serverPort, String serverProtocol , String serverHashCode , int Privilege , JFrame parentFrame){
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		UIBasicParameters.ServerAddr=serverIP;
		UIBasicParameters.PortNumber=serverPort;
		UIBasicParameters.Protocol=serverProtocol;
		UIBasicParameters.HashCode = serverHashCode;
		PlaybackUI  myPlayback = new PlaybackUI();
		// Passes an empty message and "0" as the last argument, the same values the login path
		// passes.
		myPlayback.setApplicationMode(true , serverIP , serverPort , serverProtocol ,serverHashCode , Privilege, "" , "0");
		myPlayback.init();
		myPlayback.setScreenSizeParameters(dim);
		myPlayback.start();
		// Only the playback content pane goes into parentFrame; this launcher frame itself is
		// never sized or shown, and closing parentFrame ends the JVM.
		parentFrame.getContentPane().add(myPlayback.getContentPane());
		parentFrame.setVisible(true);
		parentFrame.setDefaultCloseOperation(EXIT_ON_CLOSE);
	}

	/**
	 * The frame title starts as Mode and is replaced once login succeeds. A null response, or one
	 * containing "fail", shows a warning and ends the process with status 0.
	 */
	public launcher(String serverIP, String serverPort, String serverProtocol , String UserId , String Password , String Mode){
			super(Mode);
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
	        setSize(dim);			
			setLocation(0,0);
			// Setting the frame to the screen size and then maximizing it makes the window fill
			// the screen.
			setExtendedState(getExtendedState() | JFrame.MAXIMIZED_BOTH);
		     UIBasicParameters.ServerAddr=serverIP;
			 UIBasicParameters.PortNumber=serverPort;
			 UIBasicParameters.Protocol=serverProtocol;
	
			// Verify server and get hash code
			MXviewGETConnection  LoginConnection = new MXviewGETConnection(); 
			MXviewCGIVars CGIVars = new MXviewCGIVars();
		    CGIVars.setCGIType("account");
		    CGIVars.setCGIaction("login");
		    CGIVars.setTimeout(5000);
		    CGIVars.addCGIvars("uid", UserId);
		    CGIVars.addCGIvars("pwd", Password);
		    String ResponseStr = LoginConnection.getContentResponse(CGIVars);
		    if(ResponseStr == null || ResponseStr.contains("fail")){   //error handling
		    	JOptionPane.showMessageDialog(null, "Failed to login." , "MXview Playback"  ,  JOptionPane.WARNING_MESSAGE);
				System.exit(0);	
		    } 
		    else{
		          // Privilege stays 2 if the response has no Privilege token.
		          int Privilege = 2;
		          String HashCode = null;
				    // Skips the first seven characters of the response and splits the rest on ';',
				    // so the response must be at least seven characters long. For example, the
				    // token "Hash=abc" yields "abc", and "Privilege=3" yields 3.
				    StringTokenizer st = new StringTokenizer(ResponseStr.substring(7), ";");
				    while(st.hasMoreTokens()){
				    	String str = st.nextToken();
				    	// If several Hash tokens appear, the last one wins; with none, HashCode
				    	// stays null and that null is stored again below.
				    	if(str.startsWith("Hash")) UIBasicParameters.HashCode = HashCode = str.substring(5);
				    	if(str.startsWith("Privilege")) try{
				    		// Reads only the one character after "Privilege=", so "Privilege=12"
				    		// gives 1.
				    		Privilege = Integer.parseInt(str.substring(10, 11));
				    	}catch(NumberFormatException e){
				    		e.printStackTrace();
				    		// A non-digit such as "Privilege=x" falls back to privilege 0.
				    		Privilege = 0;  
				    	}
				    }
				// Set before PlaybackUI is built, so dialogs shown afterwards use this button
				// font.
				UIManager.put("OptionPane.buttonFont",  new FontUIResource(new Font("Dialog", Font.PLAIN, 12))); 
				setTitle("MXview Playback");
				 UIBasicParameters.ServerAddr=serverIP;
				 UIBasicParameters.PortNumber=serverPort;
				 UIBasicParameters.Protocol=serverProtocol;
				 // Overwrites the statics set earlier with the values taken from the login
				 // response.
				 UIBasicParameters.HashCode = HashCode;
				PlaybackUI  myPlayback= null;
				myPlayback = new PlaybackUI();
				myPlayback.setApplicationMode(true , serverIP , serverPort , serverProtocol ,HashCode , Privilege, "" , "0");
				myPlayback.init();
				myPlayback.setScreenSizeParameters(dim);
				myPlayback.start();
				
				// Moves the playback content pane into this frame; the PlaybackUI object itself is
				// not shown.
				this.getContentPane().add(myPlayback.getContentPane());
				Toolkit tk = Toolkit.getDefaultToolkit();  
		    	// The icon path is resolved relative to the location of the MxViewUI class.
		    	Image logoImage = tk.getImage(MxViewUI.class.getResource("images/mxview_small.gif"));
		    	setIconImage(logoImage);
				setVisible(true);
				setDefaultCloseOperation(EXIT_ON_CLOSE);
		    }
	}
	
	/**
	 * Needs no network call: the hash, privilege, message and invalid-password flag all come from
	 * the launch arguments and go straight to setApplicationMode.
	 */
	public launcher(String serverIP, String serverPort, String serverProtocol , String UserId , String Password , String Mode , String strHash , String strPrivilege,String strMessage,String strInvalidPWD){
		super(Mode);
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        setSize(dim);			
		setLocation(0,0);
		setExtendedState(getExtendedState() | JFrame.MAXIMIZED_BOTH);
     int Privilege = 2;
		
		     UIBasicParameters.ServerAddr=serverIP;
			 UIBasicParameters.PortNumber=serverPort;
			 UIBasicParameters.Protocol=serverProtocol;
			 UIBasicParameters.HashCode = strHash;
			 try{
				 // For example, "3" gives 3, while "x" prints a stack trace and falls back to 0.
				 Privilege=Integer.parseInt(strPrivilege);
			 }catch(NumberFormatException e){
		    		e.printStackTrace();
		    		Privilege = 0;  
		    }
		    
		
		    UIManager.put("OptionPane.buttonFont",  new FontUIResource(new Font("Dialog", Font.PLAIN, 12))); 
			setTitle("MXview Playback");
			 
			PlaybackUI  myPlayback= null;
			myPlayback = new PlaybackUI();
			myPlayback.setApplicationMode(true , serverIP , serverPort , serverProtocol ,strHash , Privilege,strMessage,strInvalidPWD);
			myPlayback.init();
			myPlayback.setScreenSizeParameters(dim);
			myPlayback.start();
			
			this.getContentPane().add(myPlayback.getContentPane());
			Toolkit tk = Toolkit.getDefaultToolkit();  
	    	Image logoImage = tk.getImage(MxViewUI.class.getResource("images/mxview_small.gif"));
	    	setIconImage(logoImage);
			setVisible(true);
			setDefaultCloseOperation(EXIT_ON_CLOSE);
	}
	/**
	 * Switches to the system look and feel before an error dialog is shown; if that fails, the
	 * trace is printed and the current look and feel stays.
	 */
	private static void setLooknFeel(){
		try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	 private static class DefaultTrustManager implements X509TrustManager {

	        @Override
	        public void checkClientTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {}

	        @Override
	        public void checkServerTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {}

	        @Override
	        public X509Certificate[] getAcceptedIssuers() {
	            return null;
	        }
	    }
	
	public static void main(String[] args){
		String[] tmpArgs = args.clone(); 
		
		// These defaults are used only when no arguments are given, which leads to the
		// six-argument login path.
		String ServerIP = "127.0.0.1";
		String ServerPort = "80";
		String ServerProtocol = "http";
		String ServerID = "admin";
		String ServerPassword = "";
		String ServerMode = "Playback";
				TrustManager[] trustAllCerts = new TrustManager[] {new X509TrustManager() {
			        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
			            return null;
			        }
			        public void checkClientTrusted(X509Certificate[] certs, String authType) {
			        }
			        public void checkServerTrusted(X509Certificate[] certs, String authType) {
			        }
			    }
			    };
			    try {
			        SSLContext ctx = SSLContext.getInstance("TLS");
			        ctx.init(new KeyManager[0], null, new SecureRandom());
			        SSLContext.setDefault(ctx);
			    } catch (Exception e) {
			        e.printStackTrace();
			    }

		for(int i=0;i<tmpArgs.length;i++)
		{
			// Masks index 4, the password, and in the "-open" form also index 1, the encoded list,
			// so that neither is printed.
			System.out.println("tmpArgs["+i+"]="+((i == 4 || (i == 1 && tmpArgs[0].equalsIgnoreCase("-open"))) ? "****" : tmpArgs[i]));
		}
		if(tmpArgs.length==0)
		{		
			// Builds the six-field layout: address, port, protocol, user, password and mode.
			tmpArgs = new String[6];
			tmpArgs[0] = ServerIP;
			tmpArgs[1] = ServerPort;
			tmpArgs[2] = ServerProtocol;
			tmpArgs[3] = ServerID;
			tmpArgs[4] = ServerPassword;
			tmpArgs[5] = ServerMode;
		}
		// The "-open" form needs exactly two arguments; the second is split on commas and each
		// field is Base64-decoded with the platform default charset.
		if(tmpArgs.length == 2 && tmpArgs[0].equalsIgnoreCase("-open")){  //new launch parameter feature
			tmpArgs  = tmpArgs[1].split(",");
			for(int i=0;i<tmpArgs.length;i++){
				String x = new String(tmpArgs[i]);
				tmpArgs[i] = new String(DatatypeConverter.parseBase64Binary(tmpArgs[i]));
				// Field 9, the message, is decoded again as UTF-8 and HTML-escaped; if the
				// decoding fails, the message is set to empty.
				if(i == 9){
					try {
						Base64.Decoder decoder = Base64.getDecoder();
						tmpArgs[i] = new String(decoder.decode(x),"UTF-8");
						tmpArgs[i] = HtmlEscape.escape(tmpArgs[i]);	
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						tmpArgs[i] = "";
					}
				}
				// Masks fields 4 and 6, the password and the hash, in the log.
				System.out.println("tmpArgs["+i+"] = [" + ((i == 4 || i == 6) ? "****" : tmpArgs[i]) + "]" + " length=[" + tmpArgs[i].length() + "]");
			}			
		}

		// Only 6, 9 or 10 fields are accepted: 6 selects the login path, while 9 and 10 select the
		// path with a supplied hash.
		if((tmpArgs.length != 6) && (tmpArgs.length != 9) && (tmpArgs.length != 10))  //bad parameters
		{ 
			setLooknFeel();
			JOptionPane.showMessageDialog(null, "Bad launch parameter, please download this file again." , "MXview Playback"  ,  JOptionPane.WARNING_MESSAGE);
			System.exit(0);		
		}
	
		ServerIP = tmpArgs[0];
		ServerPort = tmpArgs[1];
		ServerProtocol = tmpArgs[2];
		// The address must be four dotted decimal parts, so host names are rejected.
		if(!isValidIPAddr(ServerIP)){
			setLooknFeel();
			JOptionPane.showMessageDialog(null, "Bad launch parameter, please download this file again." , "MXview Playback"  ,  JOptionPane.WARNING_MESSAGE);
			System.exit(0);		
		}
		try{
			// Accepts ports 1 through 65534; for example, "80" passes, and "65535" or "0" brings
			// up the dialog.
			if(Integer.parseInt(ServerPort) <= 0 || Integer.parseInt(ServerPort) >= 65535){
				setLooknFeel();
				JOptionPane.showMessageDialog(null, "Bad launch parameter, please download this file again." , "MXview Playback"  ,  JOptionPane.WARNING_MESSAGE);
				System.exit(0);		
			}	
		}catch(NumberFormatException nfe){
			setLooknFeel();
			JOptionPane.showMessageDialog(null, "Bad launch parameter, please download this file again." , "MXview Playback"  ,  JOptionPane.WARNING_MESSAGE);
			System.exit(0);	
		}
	
		// A suffix test, so "http" and "https" pass; both checks are needed because "https" does
		// not end with "http".
		if(!((ServerProtocol.endsWith("http")) || (ServerProtocol.endsWith("https")))){
			setLooknFeel();
			JOptionPane.showMessageDialog(null, "Bad launch parameter, please download this file again." , "MXview Playback"  ,  JOptionPane.WARNING_MESSAGE);
			System.exit(0);	
		}
	

		if(tmpArgs.length == 6){
			String uid = new String(tmpArgs[3]);
			String pwd = new String(tmpArgs[4]);
			String mode = new String(tmpArgs[5]);
			System.out.println("uid = ["+uid + "]");
			SwingUtilities.invokeLater(new launcherTask(ServerIP , ServerPort , ServerProtocol+"://" , uid , pwd , mode));
			
		}
		if((tmpArgs.length == 9)|| (tmpArgs.length == 10))
		{
			
			 
			String uid = new String(tmpArgs[3]);
			String pwd = new String(tmpArgs[4]);
			String mode = new String(tmpArgs[5]);
			String hash=new String(tmpArgs[6]);
			String privilege=new String(tmpArgs[7]);
			String invalidPWD = new String(tmpArgs[8]);
			String Message=null;
			// With nine fields there is no message, so an empty string is passed on.
			if(tmpArgs.length == 9) Message = "";
			else
			Message=new String(tmpArgs[9]);
			System.out.println("Message:" + Message);
			System.out.println("InvalidPWD:" + invalidPWD);
			SwingUtilities.invokeLater(new launcherTask(ServerIP , ServerPort , ServerProtocol+"://" , uid , pwd , mode,hash,privilege,Message,invalidPWD));
					}
	}

	
	public static boolean isValidIPAddr(String ip){
	      boolean result = true;
	 
	      String [] tmp = ip.split("\\.");
	      if(tmp.length == 4){
	         for(int i=0; i<tmp.length; i++){                
	            try{
	               if(Integer.parseInt(tmp[i]) > 255 || Integer.parseInt(tmp[i]) < 0){
	                  result = false; 
	                  break;
	               }
	            }catch(Exception ex){
	               result = false;
	               break;
	            }
	         }
	      }
	      else{
	         result = false;
	      }     
	 
	      return result;
	   }
	
	
	/**
	 * Holds the launch values so the launcher can be built later on the Swing event thread. Each
	 * null argument is stored as an empty string.
	 */
	private static class launcherTask implements Runnable{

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
		 * Leaves tHash, tPrivilege, tMessage and tInvalidPWD null; run relies on that null
		 * tPrivilege to choose the login constructor.
		 */
		public launcherTask(String serverIP, String serverPort, String serverProtocol , String uid , String passowrd , String mode){
			if(serverIP!= null)
				this.tServerIP= new String(serverIP);
			else
				this.tServerIP="";
			if(serverPort!= null)
				this.tServerPort= new String(serverPort);
			else
				this.tServerPort="";
			if(serverProtocol!= null)
				this.tServerProtocol= new String(serverProtocol);
			else
				this.tServerProtocol="";
			if(uid!= null)
				this.tUid= new String(uid);
			else
				this.tUid="";
			if(passowrd!= null)
				this.tPassword=new String(passowrd);
			else
				this.tPassword="";
			if(mode!= null)
				this.tMode=new String(mode);
			else
				this.tMode="";
		}
		
		/**
		 * Sets every field to a non-null value, so run picks the ten-argument constructor for
		 * these tasks.
		 */
		public launcherTask(String serverIP,String serverPort, String serverProtocol , String uid , String passowrd , String mode, String hash, String privilege, String Message,String invalidPWD){
			if(serverIP!= null)
				this.tServerIP= new String(serverIP);
			else
				this.tServerIP="";
			if(serverPort!= null)
				this.tServerPort= new String(serverPort);
			else
				this.tServerPort="";
			if(serverProtocol!= null)
				this.tServerProtocol= new String(serverProtocol);
			else
				this.tServerProtocol="";
			if(uid!= null)
				this.tUid= new String(uid);
			else
				this.tUid="";
			if(passowrd!= null)
				this.tPassword=new String(passowrd);
			else
				this.tPassword="";
			if(mode!= null)
				this.tMode=new String(mode);
			else
				this.tMode="";
			if(hash!= null)
				this.tHash=new String(hash);
			else
				this.tHash="";
			if(privilege!= null)
				this.tPrivilege=new String(privilege);
			else
				this.tPrivilege="";
			if(Message!= null)
				this.tMessage=new String(Message);
			else
				this.tMessage="";
			if(invalidPWD!= null)
				this.tInvalidPWD=new String(invalidPWD);
			else
				this.tInvalidPWD="";
			
	
		}
		
			
		@Override
		public void run() {
			// A non-null tPrivilege can only come from the ten-argument task constructor, so this
			// test decides which launcher constructor runs.
			if(tPrivilege != null)
				new launcher(tServerIP , tServerPort , tServerProtocol , tUid , tPassword , tMode,tHash,tPrivilege,tMessage,tInvalidPWD);
			else
				new launcher(tServerIP , tServerPort , tServerProtocol , tUid , tPassword , tMode);
		}
		
		 
	}
}
