package com.peldara.net.MXview.mib;

import UI.HttpClient;
import UI.MxViewUI;

import java.awt.Cursor;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;

public abstract class MibActionHandler
{
	private static boolean OidImportManagerOpened = false;
	private static boolean NorleLiaOpened = false; 
	private static boolean firstTimeDownload = true;
	
	public static void showMibBrowser()
	{
		//check tool exists or not, if not, download tool jar
		String tempdir = tempDir();
		boolean exists = (new File(tempdir + "MibBrowser.jar")).exists();
		
		if (!exists || firstTimeDownload)
		{
			MxViewUI.getInstance().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			DownloadMibBrowser(tempdir);
			MxViewUI.getInstance().setCursor(Cursor.getDefaultCursor());
		}
		String[] com = new String[4];		
		com[0] = "java";
		com[1] = "-jar";
		com[2] = tempdir + "MibBrowser.jar";
		com[3] = HttpClient.getInstance().PreferenceConfig.lang;
		
		try
		{			
			System.out.println(com[0] + " " + com[1] + " " + com[2] + " " + com[3]);
			Process child = Runtime.getRuntime().exec(com);
			new Thread(new StdOutputHandler(child)).start();
			new Thread(new StdErrHandler(child)).start();
						
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		finally
		{
			firstTimeDownload = false;
		}		
	}
	
	public static void showMibBrowser(String IP, 
			String SNMP_Version,
			String SNMP_ReadCommunityString,
			String SNMP_WriteCommunityString,
			String SNMPv3_UserName,
			String SNMPv3_Password,
			String SNMPv3_SecurityLevel,
			String SNMPv3_AuthType,
			String SNMPv3_EncryptKey)
	{
		//check tool exists or not, if not, download tool jar
		String tempdir = tempDir();
		boolean exists = (new File(tempdir + "MibBrowser.jar")).exists();
		
		if (!exists || firstTimeDownload)
		{
			MxViewUI.getInstance().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			DownloadMibBrowser(tempdir);
			MxViewUI.getInstance().setCursor(Cursor.getDefaultCursor());
		}
		String[] com = new String[13];
		com[0] = "java";
		com[1] = "-jar";
		com[2] = tempdir + "MibBrowser.jar";
		com[3] = HttpClient.getInstance().PreferenceConfig.lang;
		com[4] = IP;		
		com[5] = SNMP_Version;	
		com[6] = SNMP_ReadCommunityString; 
		com[7] = SNMP_WriteCommunityString; 
		com[8] = SNMPv3_UserName;	
		com[9] = SNMPv3_Password;		
		com[10] = SNMPv3_SecurityLevel; 
		com[11] = SNMPv3_AuthType;	
		com[12] = SNMPv3_EncryptKey;

		for(int i = 0; i < com.length; i++)
		{
			if(com[i] == null)
				com[i] = "N/A";
			else if(com[i].length() == 0)
				com[i] = "N/A";
		}
		// community strings, password and encrypt key go to the browser on its standard input,
		// a line each, and not as arguments that other users can read; "-" stands in their place
		String[] secrets = {com[6], com[7], com[9], com[12]};
		com[6] = com[7] = com[9] = com[12] = "-";
			
		try
		{			
			// community strings, password and encrypt key are masked in the log
			System.out.println(com[0] + " " + com[1] + " " + com[2] + "[" + com[3] + "] ["+ com[4] + "] [" + com[5] + "] [" + "***" + "] [" + "***" + "] [" + com[8] + "] [" + "***" + "] [" + com[10] + "] [" + com[11] + "] [" + "***" + "]");
			Process child = Runtime.getRuntime().exec(com);
			PrintStream input = new PrintStream(child.getOutputStream(), true, "UTF-8");
			for (String secret : secrets)
				input.println(secret);
			input.close();
			new Thread(new StdOutputHandler(child)).start();
			new Thread(new StdErrHandler(child)).start();
						
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		finally
		{
			firstTimeDownload = false;
		}		
	}
	
	public static void showOidImportManager()
	{
		if(OidImportManagerOpened == true)
			return;
		//always download tool jar, a file of the same name in the temp folder may not be ours
		String tempdir = tempDir();
		MxViewUI.getInstance().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		boolean exists = DownloadOidImportManager(tempdir);
		MxViewUI.getInstance().setCursor(Cursor.getDefaultCursor());
		
		if(!exists)
			return;
		
		MxViewUI MainUI = MxViewUI.getInstance();
		String[] com = new String[8];
		com[0] = "java";
		com[1] = "-jar";
		com[2] = tempdir + "OIDImportManager.jar";
		com[3] = MainUI.Protocol;
		com[4] = MainUI.ServerAddr;
		com[5] = MainUI.PortNumber;
		com[6] = MainUI.HashCode;
		com[7] = HttpClient.getInstance().PreferenceConfig.lang;		
		
		try
		{			
			// the hash code is masked in the log
			System.out.println(com[0] + " " + com[1] + " " + com[2] + " " + com[3] + " " + com[4] + " " + com[5] + " " + "***" + " " + com[7]);
			Process child = Runtime.getRuntime().exec(com);			
			OidImportManagerOpened = true;
			
			//check thread
			Thread CheckAliveThread = (new Thread(){
 	            public void run() {
 	                try
 	                {
 	                	child.waitFor();
 	                	System.out.println("OidImportManager waitFor done");
 	                }
 	                catch(Exception ce)
 	                {
 	                	System.out.println("OidImportManager waitFor interrup");
 	                	OidImportManagerOpened = false;
 	                }
 	                OidImportManagerOpened = false;
 	            }
 	         });
			
			//start to watch output and error message
			new Thread(new StdOutputHandler(child)).start();
			new Thread(new StdErrHandler(child)).start();			
			
			CheckAliveThread.start();
						
		} catch (Exception ex) {
			ex.printStackTrace();
		}			
	}
	
	public static void showNorleLia()
	{
		if(NorleLiaOpened == true)
			return;
		//always download tool jar, a file of the same name in the temp folder may not be ours
		String tempdir = tempDir();
		MxViewUI.getInstance().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		boolean exists = DownloadNorleLia(tempdir);
		MxViewUI.getInstance().setCursor(Cursor.getDefaultCursor());
		
		if(!exists)
			return;
		
		MxViewUI MainUI = MxViewUI.getInstance();
		String[] com = new String[8];
		com[0] = "java";
		com[1] = "-jar";
		com[2] = tempdir + "NorleLia.jar";
		com[3] = MainUI.Protocol;
		com[4] = MainUI.ServerAddr;
		com[5] = MainUI.PortNumber;
		com[6] = MainUI.HashCode;
		com[7] = HttpClient.getInstance().PreferenceConfig.lang;		
		
		try
		{			
			// the hash code is masked in the log
			System.out.println(com[0] + " " + com[1] + " " + com[2] + " " + com[3] + " " + com[4] + " " + com[5] + " " + "***" + " " + com[7]);
			Process child = Runtime.getRuntime().exec(com);			
			NorleLiaOpened = true;
			Thread CheckAliveThread = (new Thread(){
 	            public void run() {
 	                try
 	                {
 	                	child.waitFor();
 	                	System.out.println("NorleLia waitFor done");
 	                }
 	                catch(Exception ce)
 	                {
 	                	System.out.println("NorleLia waitFor interrup");
 	                	NorleLiaOpened = false;
 	                }
 	                NorleLiaOpened = false;
 	            }
 	         });

			new Thread(new StdOutputHandler(child)).start();
			new Thread(new StdErrHandler(child)).start();
			
			CheckAliveThread.start();
						
		} catch (Exception ex) {
			ex.printStackTrace();
		}			
	}

	/**
	 * The temp folder with a separator at its end (java.io.tmpdir has one on Windows only), as the
	 * jar names are appended to it.
	 */
	private static String tempDir()
	{
		String dir = System.getProperty("java.io.tmpdir");
		return dir.endsWith(File.separator) ? dir : dir + File.separator;
	}

	private static boolean DownloadMibBrowser(String tempdir)
	{
		MxViewUI MainUI = MxViewUI.getInstance();	
		System.out.println("Start to download MibBrowser tool");
		try
		{
			URL DownloadURL = new URL( MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber + "/tool/MibBrowser.jar");
			
			BufferedInputStream urlin = null;
			// get the url
			try
			{
				urlin = new BufferedInputStream(DownloadURL.openStream());
			}catch(Exception ex){				 
				ex.printStackTrace();
				return false;
			}
			
			// create a file in the temp directory
			File OIDImportManagerTool = new File(tempdir + "MibBrowser.jar");	
			
			// ask the file to be deleted after we exit
			OIDImportManagerTool.deleteOnExit();
			
			// download the bytes from the url until completion
			BufferedOutputStream fout = new BufferedOutputStream(
					new FileOutputStream(OIDImportManagerTool));
			int read = -1;
			byte[] buf = new byte[1024];
			while ((read = urlin.read(buf, 0, 1024)) >= 0)
			{
				fout.write(buf, 0, read);
			}
			fout.close();
			return true;
		}catch(Exception e){}
		return false;
	}	
	
	private static boolean DownloadOidImportManager(String tempdir)
	{
		MxViewUI MainUI = MxViewUI.getInstance();	
		System.out.println("Start to download compare tool");
		try
		{
			URL DownloadURL = new URL( MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber + "/tool/OIDImportManager.jar");			
			BufferedInputStream urlin = null;
			// get the url
			try
			{
				urlin = new BufferedInputStream(DownloadURL.openStream());
			}catch(Exception ex){				 
				ex.printStackTrace();
				return false;
			}

			// create a file in the temp directory
			File OIDImportManagerTool = new File(tempdir + "OIDImportManager.jar");	
			
			// ask the file to be deleted after we exit
			OIDImportManagerTool.deleteOnExit();
			
			// download the bytes from the url until completion
			BufferedOutputStream fout = new BufferedOutputStream(
					new FileOutputStream(OIDImportManagerTool));
			int read = -1;
			byte[] buf = new byte[1024];
			while ((read = urlin.read(buf, 0, 1024)) >= 0)
			{
				fout.write(buf, 0, read);
			}
			fout.close();
			return true;
		}catch(Exception e){}
		return false;
	}
	
	private static boolean DownloadNorleLia(String tempdir)
	{
		MxViewUI MainUI = MxViewUI.getInstance();	
		System.out.println("Start to download compare tool");
		try
		{
			URL DownloadURL = new URL( MainUI.Protocol + MainUI.ServerAddr + ":" + MainUI.PortNumber + "/tool/NorleLia.jar");			
			BufferedInputStream urlin = null;
			// get the url
			try
			{
				urlin = new BufferedInputStream(DownloadURL.openStream());
			}catch(Exception ex){				 
				ex.printStackTrace();
				return false;
			}

			// create a file in the temp directory
			File OIDImportManagerTool = new File(tempdir + "NorleLia.jar");	
			
			// ask the file to be deleted after we exit
			OIDImportManagerTool.deleteOnExit();
			
			// download the bytes from the url until completion
			BufferedOutputStream fout = new BufferedOutputStream(
					new FileOutputStream(OIDImportManagerTool));
			int read = -1;
			byte[] buf = new byte[1024];
			while ((read = urlin.read(buf, 0, 1024)) >= 0)
			{
				fout.write(buf, 0, read);
			}
			fout.close();
			return true;
		}catch(Exception e){}
		return false;
	}
	
	static class StdOutputHandler implements Runnable 
	{
		private Process proc = null;
		
		StdOutputHandler(Process p) { proc = p; }
		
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
					while( (line = obr.readLine()) != null ) 
					{
						System.out.println(line);
					}
				}catch (Exception e) { e.printStackTrace(); }
				System.out.println("</output>");
			}
			System.out.println("StdOutputHandler finished");
		}
	}
	
	public static class StdErrHandler implements Runnable 
	{
		private Process proc;
		
		public StdErrHandler(Process p) { proc = p; }
		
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
					while( (line = obr.readLine()) != null ) 
					{
						System.out.println(line);
					}					
				} catch (Exception e) { e.printStackTrace(); }
				System.out.println("</error>");
			}
		}
	}	
}
