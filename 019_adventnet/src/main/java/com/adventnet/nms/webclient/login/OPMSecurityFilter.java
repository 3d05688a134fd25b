/*
 * Screens each request before the rest of the web client sees it. doFilter adds a frame-denying
 * header, rejects POST parameters that look like markup, and limits several path prefixes using
 * session attributes. Log, user, image, server, html, customer, ancillary and map files are among
 * those prefixes. A blocked request gets a short HTML or JSON error and the chain is never called.
 * init must run first: it builds the excluded-API, iframe and flash-file lists from filter init
 * parameters and reads the HSTS setting that doFilter applies to secure requests. Any exception
 * during the checks ends in a 403 JSON body from sendErrorResponse.
 */
package com.adventnet.nms.webclient.login;

import com.adventnet.me.itom.framework.fos.ITOMFosUtil;
import com.adventnet.me.opmanager.server.util.OnLineDemoXMLParser;
import com.adventnet.me.opmanager.server.util.OpManagerServerUtil;
import com.adventnet.me.opmanager.server.util.UserUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.start.opm.StartupHandlerUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;

/**
 * This class is aimed at the receiving HTTP call prior to entering real WebClient code/classes/servlets
 * This controller stops malicious URL access and attempts to crash vulnerability assessment product.
 * 
 */
public class OPMSecurityFilter implements Filter {
	private static Logger logger = Logger.getLogger(OPMSecurityFilter.class.getName());
	private FilterConfig fConfig = null;
	private String[] servletList = null;
	/**
	 * Names of APIs whose POST parameters skip the markup check, compared against only the last
	 * path segment of the request URI.
	 */
	private ArrayList excludedAPIList = null;
	/**
	 * Compared by exact equality with the whole request URI, which never includes the query
	 * string.
	 */
	private List<String> allowedIframeAPIList = null;
	/**
	 * Bare file names allowed under /ancillary/, matched against the last path segment wherever it
	 * sits below that prefix.
	 */
	private List<String> excludedFlashList = null;
	Pattern urlPattern = null;
	Pattern htmlPattern = null;
	/**
	 * Stays null unless init reads the setting; null means no Strict-Transport-Security header is
	 * touched at all.
	 */
	Boolean isHstsEnabled =  null;
	
	@Override
	public void destroy() {
		//do nothing here
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		// These casts sit outside the try, so a non-HTTP request fails with ClassCastException
		// here instead of receiving the 403 JSON reply.
		HttpServletRequest req = (HttpServletRequest) request;
		HttpServletResponse res = (HttpServletResponse) response;
		try {
			String uri = req.getRequestURI();
			String method = req.getMethod();
			/**
			 * To prevent the access of OPManager through HTML Iframe tag, all this URIs are permitted to be accessed through any
			 * other Website. For others, header will be added and through all other browsers it will be blocked.
			 */
			if (!allowedIframeAPIList.contains(uri)) {
				// Every URI not listed word for word gets the header, including a listed path with
				// a trailing slash added.
				res.addHeader("X-FRAME-OPTIONS", "DENY");
			}
			if (method.equalsIgnoreCase("POST")) {
				long requestStartTime = System.currentTimeMillis();
				// Takes the text after the last slash: "/xml/changeAdminPassword" gives
				// "changeAdminPassword", and a URI ending in "/" gives "", which is then looked up
				// like any name.
				String apiName = uri.substring(uri.lastIndexOf("/") + 1 , uri.length());
				if (!excludedAPIList.contains(apiName)) {
					// For a POST this map holds both query-string and form parameters, so both are
					// screened.
					Map<String, String[]> parametersMap = req.getParameterMap();
					for (Map.Entry<String, String[]> entry : parametersMap.entrySet()) {
						String[] values = entry.getValue(); 
						String paramsValue = "";
						// Only the first value of each parameter is tested, and empty first values
						// are skipped.
						if(values.length > 0 && (paramsValue = values[0]).length() > 0) {
							Boolean isHTMLinParams = htmlPattern.matcher(paramsValue).matches();
							if (isHTMLinParams) {
								logger.log(Level.INFO, " ************************************************************************************** ");
								logger.log(Level.INFO, " URL BLOCKED : HTML/XML CONTENT FOUND IN URL PRAMS (XSS Vulnerability). BLOCKED URL is : " + uri); 
								logger.log(Level.INFO, " ************************************************************************************** ");
								sendErrorResponse(res, HttpServletResponse.SC_FORBIDDEN, "URL blocked : HTML/XML content found in URL params | XSS Vulnerability");
								return;
							}
						}
					}
				}
			}

			// Collapses runs of slashes so that "/logs//x.txt" becomes "/logs/x.txt" and cannot
			// slip past the prefix checks below; only this local copy changes, and the chain still
			// gets the original request.
			Boolean uriContainsDoubleSlash = Pattern.compile("(.*)//(.*)").matcher(uri).matches();
			if(uriContainsDoubleSlash){
				uri = uri.replaceAll("(/)+", "/");
				logger.log(Level.INFO, "OPMSecurityFilter.doFilter() :: URL Contains Double Slash :: URL is : " + uri);
			}
			if(uri.startsWith("/logs/") || uri.startsWith("/AppManager/logs/") || uri.startsWith("/images/") || uri.startsWith("/users/") || uri.startsWith("/webclient/")|| uri.startsWith("/support/") || uri.startsWith("/server/") || uri.startsWith("/bin/Configure_Failover_Server.bat")) {
				boolean skipUserCheck = false;
				BufferedWriter out = null;
				// false keeps this check from creating a new session for an anonymous request.
				HttpSession session = req.getSession(false);
				// Checked before the session test, so "/logs/sysenvout_0.txt" or its ".txt.lck"
				// lock file is refused even to logged-in users.
				if(Pattern.compile("^/logs/sysenvout_(.*).(txt|txt.lck)$").matcher(uri).matches()){
					logger.log(Level.INFO, "URL BLOCKED : Access to {0} file is restricted.", uri);
					out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
					out.write("<html><h>Error 5050:" + NmsUtil.GetString("webclient.general.noprivilege") + "</h></html>");
					out.flush();
					out.close();
					return;
				}
				if(session == null){
					out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
					logger.log(Level.INFO, "URL BLOCKED :Unable to fetch session. BLOCKED URL is : " + uri);
					out.write("<html><h>Error : Session Expired. Re-login and try again</h></html>");
					out.flush();
					out.close();
					return;
				}
				// In online demo mode, log and support files are refused to everyone, whatever
				// their role.
				if((uri.startsWith("/logs/") || uri.startsWith("/AppManager/logs/")  || uri.startsWith("/support/")) && OnLineDemoXMLParser.getInstance().isOnLineDemo()){
					logger.log(Level.INFO, "URL BLOCKED : Access to log files is restricted.");
					out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
					out.write("<html><h>Error 5050:" + NmsUtil.GetString("webclient.general.noprivilege") + "</h></html>");
					out.flush();
					out.close();
					return;
				}
				// Map images, device icons, two icons and two map swf files need only a live
				// session; the outer test is implied by the inner one.
				if((uri.startsWith("/images/") || uri.startsWith("/webclient/")) && (uri.startsWith("/images/deviceicons/") || uri.startsWith("/images/DeviceImage/") || uri.startsWith("/images/GMaps/") || uri.startsWith("/images/layer2map/") || uri.startsWith("/images/maps/") || uri.startsWith("/images/logo32x32.ico") || uri.startsWith("/images/icon_attention.gif") || uri.startsWith("/webclient/map/flash/cameron.swf") || uri.startsWith("/webclient/map/flash/cameron_view.swf"))){
					skipUserCheck = true;
				}
				if(!skipUserCheck){
					String userId = (String)session.getAttribute("userId");
					if(userId == null){
						out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
						logger.log(Level.INFO, "URL BLOCKED :Unable to fetch user ID. BLOCKED URL is : " + uri);
						out.write("<html><h>Error : Session Expired. Re-login and try again</h></html>");
						out.flush();
						out.close();
						return;
					}
					// In MSP central mode only an "MSP" user holding FullAccessAdmin passes; if
					// either the user type or the role list is null, this check is skipped.
					if (NmsUtil.isMSPCentral){
						String userType = UserUtil.getInstance().getMSPUserType(Long.valueOf(userId));
						List<String> role = (List<String>)session.getAttribute("role");
						if(userType != null && role != null && (!userType.equals("MSP") || !role.contains("FullAccessAdmin"))){
							logger.log(Level.INFO, "URL BLOCKED : Access to log files is restricted for Customer Administrator/Operator user. BLOCKED URL is : " + uri +"userId :" + userId);
							out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
							out.write("<html><h>Error 5050:" + NmsUtil.GetString("webclient.general.noprivilege") + "</h></html>");
							out.flush();
							out.close();
							return;
						}
					}

					// parseBoolean treats a missing attribute as false, so a session without
					// isAuthorized is held to its own folder: with userId "5" only URIs starting
					// "/users/5/" pass here.
					Boolean isCustomer = Boolean.parseBoolean((String)session.getAttribute("isCustomer"));
					Boolean isAuthorized = Boolean.parseBoolean((String)session.getAttribute("isAuthorized"));
					if((isCustomer || !isAuthorized) && !uri.startsWith("/users/" + userId + "/")){
						logger.log(Level.INFO, "URL BLOCKED : Access to log files is restricted for UnAuthorized/BV user. BLOCKED URL is : " + uri +"userId :" + userId);
						out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
						out.write("<html><h>Error 5050:" + NmsUtil.GetString("webclient.general.noprivilege") + "</h></html>");
						out.flush();
						out.close();
						return;
					}
					// When isNCM is true and the URI starts with "/server/", a null role list
					// throws, and the catch turns that into a 403.
					List<String> role = (List<String>)session.getAttribute("role");
					Boolean isNCM = Boolean.parseBoolean((String)session.getAttribute("isNCM"));
					if(isNCM &&  uri.startsWith("/server/") && role.contains("ROAdmin")){
						logger.log(Level.INFO, "URL BLOCKED : Access to files is restricted for UnAuthorized & Power user. BLOCKED URL is : " + uri +"userId :" + userId);
						out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
						out.write("<html><h>Error 5050:" + NmsUtil.GetString("webclient.general.noprivilege") + "</h></html>");
						out.flush();
						out.close();
						return;
					}
				}
			}

			if(uri.startsWith("/ancillary/")){
				BufferedWriter out = null;
				// getName keeps the last segment, so "/ancillary/x/a.swf" is looked up as "a.swf";
				// a listed name still needs a session below.
				if (!excludedFlashList.contains(FilenameUtils.getName(uri))) {
					logger.log(Level.INFO, "URL BLOCKED for access. BLOCKED URL is : " + uri);
					out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
					out.write("<html><h>Error 5050:" + NmsUtil.GetString("webclient.general.noprivilege") + "</h></html>");
					out.flush();
					out.close();		
					return;
				}
				HttpSession session = req.getSession(false);
				if(session == null){
					logger.log(Level.INFO, "URL BLOCKED :Unable to fetch session. BLOCKED URL is : " + uri);
					out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
					out.write("<html><h>Error 5050:" + NmsUtil.GetString("webclient.general.noprivilege") + "</h></html>");
					out.flush();
					out.close();
					return;
				}
			}


			// Under /html/, other than the two pages kept open for maintenance and failover, only
			// .csv and .html files are served, and only to a session; any other extension such as
			// ".js" is refused outright.
			if(uri.startsWith("/html/") && !uri.startsWith("/html/fos.html") && !uri.startsWith("/html/maintenance.html")){

				if (FilenameUtils.getExtension(uri).equalsIgnoreCase("csv") ||FilenameUtils.getExtension(uri).equalsIgnoreCase("html") ) {
					BufferedWriter out = null;
					HttpSession session = req.getSession(false);
					if(session == null){
						out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
						logger.log(Level.INFO, "URL BLOCKED :Unable to fetch session. BLOCKED URL is : " + uri);
						out.write("<html><h>Error : Session Expired. Re-login and try again</h></html>");
						out.flush();
						out.close();
						return;
					}
				}else{
					BufferedWriter out = null;
					out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
					logger.log(Level.INFO, "URL BLOCKED for access. BLOCKED URL is : " + uri);
					out.write("<html><h>Error : URL BLOCKED - Access to files is restricted</h></html>");
					out.flush();
					out.close();
					return;
				}

			}
			if(uri.startsWith("/Customers/")){
				HttpSession session = req.getSession(false);
				// A null session yields a null role, so everything under /Customers/ is refused
				// except the report logo for a FullAccessAdmin.
				List<String> role = session == null ? null : (List<String>)session.getAttribute("role");
				if(!(uri.endsWith("opmanager_logo_report.gif") && role != null && role.contains("FullAccessAdmin"))){
					BufferedWriter out = null;
					out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
					logger.log(Level.INFO, "URL BLOCKED for access. BLOCKED URL is : " + uri);
					out.write("<html><h>Error : URL BLOCKED - Access to files is restricted</h></html>");
					out.flush();
					out.close();
					return;
				}
			}

			if(uri.startsWith("/apiclient/fluidicv2/map.html") || uri.startsWith("/user_data/") || uri.startsWith("/apiclient/fluidicv2/sounds/") ) {
				BufferedWriter out = null;
				HttpSession session = req.getSession(false);
				// These map and user-data paths require a session that carries a userId, not just
				// any session.
				if(session == null || session.getAttribute("userId") == null){
					out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
					logger.log(Level.INFO, "URL BLOCKED :Unable to fetch session. BLOCKED URL is : " + uri);
					out.write("<html><h>Error : Session Expired. Re-login and try again</h></html>");
					out.flush();
					out.close();
					return;
				}
			}

			// Sent only over HTTPS: true asks browsers to keep HTTPS for 31536000 seconds (365
			// days), while false sends max-age=0 so browsers drop a stored policy.
			if(isHstsEnabled != null && req.isSecure()) {
				if(isHstsEnabled) {
					res.setHeader("Strict-Transport-Security","max-age=31536000; includeSubDomains");
				} else {
					res.setHeader("Strict-Transport-Security","max-age=0; includeSubDomains");
				}
			}
		} catch (Exception e) {
			// Any failure in the checks above blocks the request rather than letting it through
			// unchecked.
			e.printStackTrace();
			logger.log(Level.INFO, "URL BLOCKED : Unable to validate request. BLOCKED URL is : " + req.getRequestURI(), e);
			sendErrorResponse(res, HttpServletResponse.SC_FORBIDDEN, "URL blocked : Unable to validate request");
			return;
		}

		/**
		 * Pass the request on the filter chain to get processed.
		 */
		chain.doFilter(request, response);
	}

	@Override
	public void init(FilterConfig config) throws ServletException {
		// Each of the three init parameters must be present; a missing one makes split throw and
		// the filter fails to start.
		logger.log(Level.INFO,"OPMSecurityFilter initialized ...");
		this.fConfig = config;
		/**
		 * This list contains URL of all excluded APIs whose POST params won't be checked for HTML content.
		 * When updating the list, ensure no / are used. Only the excluded API name itself can be used.
		 * eg. use : changeAdminPassword | Do not use :  /xml/changeAdminPassword or servers/changeAdminPassword
		 */
		servletList = fConfig.getInitParameter("excludedAPIList").split(",");
		// Entries are copied as split, untrimmed: "a, b" stores " b", which never equals an API
		// name.
		excludedAPIList = new ArrayList();
		for(int i=0;i < servletList.length; i++) {
			excludedAPIList.add(servletList[i]);
		}
		// Needs a "<", at least one non-">" character, then ">", anywhere in the value: "x<b>y"
		// matches, "a < b" and "<>" do not, and DOTALL lets a match span newlines.
		htmlPattern = Pattern.compile(".*\\<[^>]+>.*" ,Pattern.DOTALL);

	
		/**
		 * APIs Permitted under this list will be
		 * allowed to be opened via Iframe in any Browsers. All other APIs will be blocked.
		 * When updating, please ensure the parameters are not in the URL.
		 * EG :   /html/barchart 	|  (not)  /html/barchart?value=123
		 **/	
		allowedIframeAPIList = Arrays.asList(fConfig.getInitParameter("allowedIframeAPIList").split(","));
		//Only the flash files in this list are reachable under /ancillary/
		excludedFlashList = Arrays.asList(fConfig.getInitParameter("excludedFlashFiles").split(","));
		
		// Read once at init; if the server starts in maintenance mode or failover standby, the
		// flag stays null and no HSTS header is ever set by this instance.
		if(!StartupHandlerUtil.getInstance().isMaintenanceModeActive() &&  !(ITOMFosUtil.getInstance().isMickeyFosEnabled() && ITOMFosUtil.getInstance().isInStandbyMode()))
		{
			String hstsEnabled = (String)OpManagerServerUtil.systemSettingsProps.get("enableHSTS");
			if(hstsEnabled  != null) {
				isHstsEnabled = Boolean.valueOf(hstsEnabled);
			}
		}

	}

	/**
	 * Writes {"error":{"code":403,"message":"..."}} after setting the status and content type; any
	 * exception is only logged, so callers simply return.
	 */
	public void sendErrorResponse(HttpServletResponse res, int errCode, String message){
		try{
			JSONObject obj = new JSONObject();
			obj.put("code", errCode);
			obj.put("message", message);

			JSONObject result = new JSONObject();
			result.put("error", obj);
			res.setStatus(errCode);
			res.setContentType("application/json; charset=UTF-8");
			BufferedWriter out = new BufferedWriter(new OutputStreamWriter(res.getOutputStream()));
			out.write(result.toString());
			out.flush();
			out.close();
		}catch(Exception e){
			logger.log(Level.INFO , "Exception occured while sending error response", e);
		}
	}
}
