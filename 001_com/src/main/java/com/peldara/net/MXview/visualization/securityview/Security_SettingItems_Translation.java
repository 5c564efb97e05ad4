/*
 * Translates security setting names for display. The constructor loads the "securityItem" bundle
 * in the US locale from the server's /languages/ path. Each bundle value points to a cell in the
 * main UI's string table, and the text in that cell is the translation. If the bundle can't be
 * loaded, or a lookup fails, the setting name is returned as it came in.
 */
package com.peldara.net.MXview.visualization.securityview;

import UI.MxViewUI;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;
import java.util.ResourceBundle;

public class Security_SettingItems_Translation {

	ResourceBundle resourcebundle;
	MxViewUI MainUI;
	
	
	public Security_SettingItems_Translation(MxViewUI UI)
	{
		MainUI = UI;
		try {
				// The URL is built from the UI's Protocol, ServerAddr and PortNumber, so these
				// must be set before this constructor runs.
				URL GetLanguageFileURL= new URL(MainUI.Protocol+MainUI.ServerAddr+":"+MainUI.PortNumber+"/languages/");
			    
				URL[] urls = {GetLanguageFileURL.toURI().toURL()};
		        ClassLoader loader = new URLClassLoader(urls);
		        // On any failure resourcebundle stays null, and every later translation returns
		        // its input unchanged.
		        resourcebundle =  ResourceBundle.getBundle("securityItem", Locale.US, loader);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	}
	
	public String traslateSettingItemToDifferentLang(String settingitem)
	{
		String index_str="";
		String first_index="";
		String second_index="";
		int iFindex=0;
		int iSindex=0;
		String translation_value="";
		
		if(resourcebundle != null )
		{
			try{
				// an unknown key (MissingResourceException) leaves the item untranslated
				index_str = (String) resourcebundle.getString(settingitem);
				// bundle value is "<row>:<column>" into the UI string table
				int index = index_str.indexOf(":");
				// A value with no colon makes index -1, and substring then throws, which the catch
				// below turns into the untranslated name.
				first_index = index_str.substring(0, index);
				second_index=index_str.substring(index+1, index_str.length());
				
	            iFindex= Integer.parseInt(first_index);
	            iSindex= Integer.parseInt(second_index);
	           
	    			 
	            // A value such as "3:7" reads StringTable[3][7]; cell indexes out of range also
	            // end in the catch.
	            translation_value = MainUI.StringTable[iFindex][iSindex];
			}catch(Exception ex)
			{
				translation_value = settingitem;
			}
		}else{
			translation_value = settingitem;
		}
		
		return translation_value;
	}
	
	
	
	
}
