/*
 * Singleton that stores string settings either as browser cookies, written through the applet's
 * JavaScript document, or in a MXviewClient.properties file in the user's profile or home folder.
 * initial must be called first: it records the applet and picks the backend. Until an applet is
 * given, every set is ignored and every get returns an empty string. All state is static, so the
 * backend and the loaded properties are shared by every caller, and a missing key is reported as
 * an empty string rather than null.
 */
package com.peldara.net.MXview.ui.cookie;

import java.applet.Applet;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Map;
import java.util.Properties;

import netscape.javascript.JSObject;

public class cookieManager {


	private static cookieManager _instance = new cookieManager();
    private static  Applet iApplet;

    public static final String EVENT_DASHBOARD_WIDTH = "EVENT_DASHBOARD_WIDTH";
    public static final String JSP1_LOCATION   = "JSP1Location";
    public static final String JSP2_LOCATION   = "JSP2Location";
    public static final String JSP3_LOCATION   = "JSP3Location";
    public static final String JSP4_LOCATION   = "JSP4Location";
    public static final String MSP_LOCATION    = "MSPLocation";
    public static final String SELECTED_GROUP_ID = "SelectedGroupID";
    public static final String TAB_COUNT = "tabCount";
    public static final String OPEN_GROUP_ID = "OpenGroupID";
    public static final String ZOOM_SIZE = "dZoomSize";
    public static final String KEEP_X_POS = "KeepXPosition";
    public static final String KEEP_Y_POS = "KeepYPosition";
    public static final String SELECTED_IP = "selectedIP";
    public static final String PanelZoomSize = "DevicePanelZoom";

    public static final int WEBCOOKIE    = 0;
    public static final int LOCALPROPERTIES = 1;

    /**
     * Stays 0, which is WEBCOOKIE, until initial sets it.
     */
    private static int locationType;
    private static String PropFilePath;
    /**
     * In-memory copy of the properties file, loaded by initial and written back in full on each
     * set.
     */
    private static Properties prop = new Properties();

	// singleton creational pattern
	private cookieManager() {}
	
	public static cookieManager getInstance() {
  	    return _instance;
    }

    /**
    * initial()
    * @param _iApplet
    * @param _locationType WEBCOOKIE(default) or LOCALPROPERTIES
     */
    public void initial(Applet _iApplet, int _locationType) {
        iApplet = _iApplet;
        InputStream input = null;   

        // Any value other than the two constants falls back to WEBCOOKIE, e.g. 5 logs a warning
        // and browser cookies are used.
        switch (_locationType) {
            case WEBCOOKIE :
            case LOCALPROPERTIES :
                locationType = _locationType;
                break;
            default:
                locationType = WEBCOOKIE;
                System.out.println("[cookieManager] unknown locationType="+_locationType);
        }

        if (locationType == LOCALPROPERTIES) {
            Map<String, String> env = System.getenv();
            PropFilePath = env.getOrDefault("USERPROFILE", System.getProperty("user.home"));

            // Where there is no USERPROFILE (systems other than Windows) the home folder is used.
            if (PropFilePath == null) {
                System.out.println("[cookieManager] can't get USERPROFILE");
            }
            else {
                try {
                    input = new FileInputStream(PropFilePath+File.separator+"MXviewClient.properties");
                    prop.load(input);
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
                finally {
                    if (input != null) {
                        try { input.close(); }
                        catch (IOException e) { e.printStackTrace(); }
                    }
                }
            }
        }
    }

    public void setCookie(String key, String value) {


        if(iApplet == null)
            return;

        if (locationType == WEBCOOKIE) {
            try {

                //put my cookie into browser
                JSObject myBrowser = JSObject.getWindow(iApplet);
                JSObject myDocument = (JSObject)myBrowser.getMember("document"); 
                String cookieStr = key + "=" + value + ";";
                
                //cookie expires one month from now
                Calendar c = Calendar.getInstance();
                // Calendar.add keeps the day of month where it can and clamps it to the end of a
                // shorter month.
                c.add(Calendar.MONTH, 1);
                String expires = "expires=" + c.getTime().toString();
                
                cookieStr += expires;
                // Assigning document.cookie adds or replaces this one cookie and leaves the
                // browser's other cookies in place.
                myDocument.setMember("cookie", cookieStr);
            }
            catch(Exception e) {
                e.printStackTrace();
            } 
        }
        else { // locationType = LOCALPROPERTIES
            OutputStream output = null;

        try {
            // Each call updates the in-memory set and then rewrites the whole file, so a batch of
            // setCookie calls rewrites it once per key.
            prop.setProperty(key, value);
            System.out.println("[" + key + "]=[" + value + "]");

            output = new FileOutputStream(PropFilePath+File.separator+"MXviewClient.properties"); 
            prop.store(output, null);
        } 
        catch (IOException io) {
            io.printStackTrace();
        }
        finally {
            if (output != null) {
                try { output.close(); }
                catch (IOException e) { e.printStackTrace(); }
            } 
        }
    }
    }
	
    /**
     * Returns the whole document.cookie string of name=value pairs separated by semicolons, or an
     * empty string if it is empty or the JavaScript call fails.
     */
    private String getCookie() {

        if(iApplet == null)
            return "";

        try {
            JSObject myBrowser = JSObject.getWindow(iApplet);
            JSObject myDocument = (JSObject) myBrowser.getMember("document");

            String myCookie = (String) myDocument.getMember("cookie");
            if (myCookie.length()<=0)
                return "";
            return myCookie;
        } 
        catch(Exception e){    
            e.printStackTrace();
        }
        return "";
    }
	
	/**
	 * In WEBCOOKIE mode it finds the first occurrence of name= and returns the text up to the next
	 * semicolon. E.g. with "tabCount=3; JSP1Location=200", searching for JSP1Location gives offset
	 * 12+13=25, finds no semicolon so end is 28, and returns "200".
	 */
	public String getCookie(String name) { 

        if(iApplet == null)
            return "";

        if (locationType == WEBCOOKIE) {
            String myCookie = getCookie();

            String search = name + "=";

            int offset = 0;
            int end = 0;

            if (myCookie.length() > 0) { // if there are any cookies
                offset = myCookie.indexOf(search);
                if (offset != -1) { // if the requested cookie exists
                    offset += search.length();
                    // set index of beginning of value
                    end = myCookie.indexOf(";", offset);
                    // set index of end of cookie value
                    if (end == -1)
                        end = myCookie.length();
                    return myCookie.substring(offset, end);
                }
            }
            return "";
        }
        else { // locationType = LOCALPROPERTIES 
            String retValue = prop.getProperty(name);
            if (retValue == null)
                return "";
            else
                return retValue;
        }
    }
}
