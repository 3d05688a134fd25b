/*
 * Loads one properties file from the HTML directory into a static bundle on construction, and
 * answers every lookup from it whatever the locale.
 */
package com.adventnet.me.opmanager.webclient.i18n;

import com.adventnet.nms.util.FileConstants;

import java.io.FileInputStream;
import java.util.Locale;
import java.util.PropertyResourceBundle;

import org.apache.struts.util.MessageResources;

public class OpManagerMessageResources extends MessageResources{

	private static PropertyResourceBundle resourceBundle = null;
	private String fileName = "OpManagerWebClientResources";

	public OpManagerMessageResources(){
		super(null, null, false);
		init();
	}
	
	public String getMessage(Locale locale, String key){
		// PropertyResourceBundle.getString throws MissingResourceException for an unknown key.
		String message = resourceBundle.getString(key);
		return message;
	}
	private void init(){
		try (FileInputStream fis = new FileInputStream(FileConstants.HTML_DIR + fileName + ".properties")) {
			resourceBundle = new PropertyResourceBundle(fis);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
