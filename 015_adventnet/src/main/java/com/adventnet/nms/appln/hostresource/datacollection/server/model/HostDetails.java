/*
 * Holds one host's login settings (shell prompt, login and password prompts, user name, password,
 * port) with a category list and a status message, on top of the fields CollectData already
 * carries. getProperties and setProperties turn these fields into a flat Properties map and back,
 * adding to or passing on the superclass's map. getCategorysAsVector splits the comma-separated
 * category string into trimmed entries.
 */
package com.adventnet.nms.appln.hostresource.datacollection.server.model;

import com.adventnet.nms.applnfw.datacollection.server.model.CollectData;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is the DTO(Data Transfer Object) holding the host details.
 */

public class HostDetails extends CollectData {

	/**
	 * Defaults to "$", so getProperties emits a "prompt" entry even when the field was never set.
	 */
	private String prompt="$";

	public String getPrompt(){
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	private String password;

	public String getPassword(){
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Both the login and password prompts default to ":" and, like the shell prompt, are emitted
	 * by getProperties unless set to null.
	 */
	private String loginPrompt=":";

	public String getLoginPrompt(){
		return loginPrompt;
	}

	public void setLoginPrompt(String lprompt) {
		this.loginPrompt = lprompt;
	}

	private String passwordPrompt=":";

	public String getPasswordPrompt(){
		return passwordPrompt;
	}

	public void setPasswordPrompt(String passprompt) {
		this.passwordPrompt = passprompt;
	}


	private String category;

	public String getCategory(){
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Holds this status text until setErrorMsg or a "errorMsg" property replaces it.
	 */
	private String errorMsg=NmsUtil.GetString("Data collection yet to start");

	public String getErrorMsg(){
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	private String userName;
	/** The telnet port (CLITelnetHandler reads "port"; 23 when unset). */
	private String port;
	public String getPort(){
		return port;
	}
	public void setPort(String port) {
		this.port = port;
	}

	public String getUserName(){
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public HostDetails() {
	}

	/**
     * This method returns a properties list with the field name and field value
     * represented as key and its value respectively.
     *
     * @return java.util.Properties 
     */

	public java.util.Properties getProperties(){
		// Starts from the superclass map and adds only non-null fields, because Properties is a
		// Hashtable and put with a null value throws NullPointerException.
		Properties props = super.getProperties();
		if (prompt != null){
			props.put("prompt",prompt);
		}
		if (password != null){
			props.put("password",password);
		}
		if (category != null){
			props.put("category",category);
		}
		if (errorMsg != null){
			props.put("errorMsg",errorMsg);
		}
		if (userName != null){
			props.put("userName",userName);
		}
		if (loginPrompt != null){
			props.put("loginPrompt",loginPrompt);
		}
		if (passwordPrompt != null){
			props.put("passwordPrompt",passwordPrompt);
		}
		if (port != null){
			props.put("port",port);
		}


		return props;
	}
	/**
     *	An api to set the fields using a properties list.
     *
	 *	@param	props		java.util.Properties object.
     */

	public void setProperties(Properties props){
		// Each key is taken with remove, so the caller's Properties object is changed. An absent
		// key leaves the current value, including any default, in place.
		String str_prompt = null;
		if ((str_prompt = (String)props.remove("prompt"))!=null){
			this.prompt = str_prompt;
		}
		String str_password = null;
		if ((str_password = (String)props.remove("password"))!=null){
			this.password = str_password;
		}
		String str_category = null;
		if ((str_category = (String)props.remove("category"))!=null){
			this.category = str_category;
		}
		String str_errorMsg = null;
		if ((str_errorMsg = (String)props.remove("errorMsg"))!=null){
			this.errorMsg = str_errorMsg;
		}
		String str_userName = null;
		if ((str_userName = (String)props.remove("userName"))!=null){
			this.userName = str_userName;
		}
		String str_loginPrompt = null;
		if ((str_loginPrompt = (String)props.remove("loginPrompt"))!=null){
			this.loginPrompt = str_loginPrompt;
		}
		String str_passwordPrompt = null;
		if ((str_passwordPrompt = (String)props.remove("passwordPrompt"))!=null){
			this.passwordPrompt = str_passwordPrompt;
		}
		String str_port = null;
		if ((str_port = (String)props.remove("port"))!=null){
			this.port = str_port;
		}
		// Runs last, so the superclass receives the map with these eight keys already removed.
		super.setProperties(props);
	}


	/**
	 * For " a, b ,c" this returns [a, b, c]. "a,,b" gives [a, b] because StringTokenizer skips
	 * empty tokens, but "a, ,b" gives [a, "", b] because the blank is trimmed after tokenizing. A
	 * null category yields an empty vector.
	 */
	public Vector getCategorysAsVector(){
		Vector vec = new Vector();
		if(category != null){
			StringTokenizer tokenizer = new StringTokenizer(this.category, ",");
			while (tokenizer.hasMoreTokens()){
				vec.addElement(((String)tokenizer.nextElement()).trim());
			}
			return vec;
		}
		else
			return vec;
	}

}
