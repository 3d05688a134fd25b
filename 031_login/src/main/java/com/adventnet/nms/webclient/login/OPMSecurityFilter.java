/*
 * Guards web requests by checking the request path against fixed path prefixes and patterns,
 * session attributes, edition flags on NmsUtil and user permissions from ITOMAAAUtil before
 * letting the request continue down the filter chain. Whenever a rule denies access, doFilter
 * writes a short HTML error page, closes the response stream and returns without calling the
 * chain. init must run first: it loads the list of paths that skip the X-Frame-Options header and
 * reads the HSTS setting that doFilter applies at the end. The path is taken from the request
 * attribute ZSEC_REQUEST_PATH, not from the request URI itself.
 */
package com.adventnet.nms.webclient.login;

import com.adventnet.me.itom.framework.fos.ITOMFosUtil;
import com.adventnet.me.itom.framework.usermgmnt.ITOMAAAUtil;
import com.adventnet.me.opmanager.server.report.ReportDataUtil;
import com.adventnet.me.opmanager.server.report.ReportUtil;
import com.adventnet.me.opmanager.server.util.OnLineDemoXMLParser;
import com.adventnet.me.opmanager.server.util.OpManagerServerUtil;
import com.adventnet.me.opmanager.server.util.UserUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.start.opm.StartupHandlerUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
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

public class OPMSecurityFilter implements Filter
 {
    private static Logger logger =  Logger.getLogger(OPMSecurityFilter.class.getName());
    private FilterConfig fConfig=null;
    /**
     * Paths exempt from the X-Frame-Options DENY header, matched by exact string equality against
     * the request path.
     */
    private List<String> allowedIframeAPIList = null;
    Pattern urlPattern = null;
    Pattern htmlPattern = null;
    /**
     * Tri-state flag: null means no Strict-Transport-Security header is written at all, true sends
     * a one-year policy and false sends max-age=0.
     */
    Boolean isHstsEnabled = null;
    /**
     * Runs once before any doFilter call and fills allowedIframeAPIList and isHstsEnabled, which
     * doFilter reads but never changes.
     */
    @Override
    public void init(FilterConfig config)throws ServletException
    {
        logger.log(Level.INFO,"OPMSecurityFilter initialized ...");
        this.fConfig=config;
    	htmlPattern = Pattern.compile(".*\\<[^>]+>.*", Pattern.DOTALL);
    	// The init parameter must be present, because a null value makes split throw and init
    	// fail. Entries are not trimmed, so "a, b" stores " b", which no path will equal.
    	allowedIframeAPIList = Arrays.asList(fConfig.getInitParameter("allowedIframeAPIList").split(","));
        // The HSTS setting is read only outside maintenance mode and when the node is not in the
        // standby state that ITOMFosUtil reports. Otherwise isHstsEnabled stays null and no HSTS
        // header is ever sent.
        if(!StartupHandlerUtil.getInstance().isMaintenanceModeActive() &&  !(ITOMFosUtil.getInstance().isMickeyFosEnabled() && ITOMFosUtil.getInstance().isInStandbyMode())){
            final String hstsEnabled = (String) OpManagerServerUtil.systemSettingsProps.get("enableHSTS");
            if(hstsEnabled != null)
            {
                // Boolean.valueOf gives true only for "true" in any letter case. Any other text
                // gives false, which leads doFilter to send max-age=0.
                isHstsEnabled =  Boolean.valueOf(hstsEnabled);
            }
        }
    }
    /**
     * Applies the rule groups in a fixed order: frame header, slash collapsing, the protected
     * folder prefixes, /OPMReports/, /ancillary/, sample files and map pages, /html/, /Customers/,
     * user data, /agent/, /temp/, and finally HSTS. The first rule that denies access writes its
     * page and returns. Groups are independent if blocks, so one path can be checked by more than
     * one group.
     */
    @Override
    public void doFilter( ServletRequest request, ServletResponse response, FilterChain chain )
            throws IOException, ServletException
    {
        // These casts sit outside the try block, so a request that is not HTTP fails here with
        // ClassCastException rather than with a wrapped ServletException.
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse res = (HttpServletResponse) response;
        try {
        	// If the attribute is absent, uri is null: the list lookup just returns false, but the
        	// matcher call below throws, and the catch block turns that into a ServletException.
        	String uri = (String) req.getAttribute("ZSEC_REQUEST_PATH");
        	 // The header is set before any rule runs, so error pages written by this filter carry
        	 // it as well, unless the edition is RMM.
        	 if(!allowedIframeAPIList.contains(uri)&&!NmsUtil.isRMMEdition) {
        		 res.setHeader("X-Frame-Options", "DENY");
        	}
        	// Runs of slashes collapse to one, so "/logs//a.txt" becomes "/logs/a.txt" and is
        	// checked with the same prefix rules as the single-slash form. Only the local uri
        	// changes; the request passed to the chain is untouched.
        	Boolean uriContainsDoubleSlash = Pattern.compile("(.*)//(.*)").matcher(uri).matches();
        	if(uriContainsDoubleSlash) {
    			uri=uri.replaceAll("(/)+", "/");
    			logger.log(Level.INFO,"OPMSecurityFilter.doFilter() :: URL Contains Double Slash :: URL is : "+uri);
    		}
        	//url filtering - start
        	if( uri.startsWith("/logs/") || uri.startsWith("/AppManager/logs/") || uri.startsWith("/images/") || uri.startsWith("/users/") || uri.startsWith("/webclient/") || uri.startsWith("/support/") || uri.startsWith("/server/") || uri.startsWith("/bin/Configure_Failover_Server.bat") || uri.startsWith("/saml/generateSPMetaData")) {
        		// Set to true for image paths that are either open to any session or already
        		// authorised inside this branch, so the generic user checks after it are skipped.
        		boolean skipUserCheck = false;
        		BufferedWriter out    = null;
        		// getSession(false) never creates a session; null means the caller has none.
        		HttpSession session = req.getSession(false);
        		//blocking access to sysenvout_<time>.txt files
        		if(Pattern.compile("^/logs/sysenvout_(.*).(txt|txt.lck)$").matcher(uri).matches()){
        			logger.log(Level.INFO,"URL BLOCKED : Access to {0} file is restricted.", uri);
        			// Every denial follows this pattern: write a small HTML body straight to the
        			// output stream, close it and return, so chain.doFilter is never reached for
        			// this request.
        			out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
                    out.write("<html><h>Error 5050:" + NmsUtil.GetString("webclient.general.noprivilege") +"</h></html>");
                    out.flush();
                    out.close();
                    return;
        		}
        		else if(session== null)
        		{
        			out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
                    logger.log(Level.INFO,"URL BLOCKED :Unable to fetch session. BLOCKED URL is : "+uri);
                    out.write("<html><h>Error : Session Expired. Re-login and try again</h></html>");
                    out.flush();
                    out.close();
                    return;
        		}
        		else{
        			// In online demo mode, log and support folders are refused to every user,
        			// before any user or role is looked at.
        			if((uri.startsWith("/logs/") || uri.startsWith("/AppManager/logs/") || uri.startsWith("/support/")) && (OnLineDemoXMLParser.getInstance().isOnLineDemo())){
        				logger.log(Level.INFO,"URL BLOCKED : Access to log files is restricted.");
        				out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
                        out.write("<html><h>Error 5050:" + NmsUtil.GetString("webclient.general.noprivilege") +"</h></html>");
                        out.flush();
                        out.close();
                        return;
        			}
        			if(uri.startsWith("/images/") || uri.startsWith("/webclient/")){
        				// These icon and layer map paths need only a session, not a user id or any
        				// permission.
        				if(uri.startsWith("/images/layer2map/") || uri.startsWith("/images/deviceicons/") || uri.startsWith("/images/logo32x32.ico") || uri.startsWith("/images/icon_attention.gif")){
        					skipUserCheck =true;
        				}
        				// Device images and map tiles are authorised here instead of by the
        				// generic checks. They are served only on OPM or OPMPLUS, or on NetFlow
        				// for DeviceImage paths; on any other product the else branch blocks them.
        				if(uri.startsWith("/images/DeviceImage/") || uri.startsWith("/images/maps/") || uri.startsWith("/images/GMaps/")){
        					skipUserCheck=true;
        					if(NmsUtil.isOPM || NmsUtil.isOPMPLUS || (uri.startsWith("/images/DeviceImage/") && NmsUtil.isNetFlow))
        					{
        						Long userId=null;
            					boolean isOPMEnabled = false;
            					if(session.getAttribute("userId") != null){
            						// The attribute is parsed through toString, so it may be
            						// stored as a number or a string. Text that is not numeric
            						// throws NumberFormatException, which becomes a
            						// ServletException.
            						userId = Long.parseLong(session.getAttribute("userId").toString());
            					    Set<Integer> enabledModuleIds = OpManagerServerUtil.getEnabledModuleIds(userId);
            		    		    // isOPMEnabled is true only when the user's enabled module ids
            		    		    // contain 1.
            		    		    isOPMEnabled = enabledModuleIds.contains(1);
            					}            				
	        					 if(userId==null){
	        						 out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
	        						 logger.log(Level.INFO,"URL BLOCKED :Unable to fetch user ID. BLOCKED URL is : "+uri);
	        						 out.write("<html><h>Error : Session Expired. Re-login and try again</h></html>");
	        						 out.flush();
	        						 out.close();
	        						 return;
	        					 }
	        					 else{
	        						 boolean isDevImg = uri.startsWith("/images/DeviceImage/");
			     					 // Access passes when the user has module 1 and mapsRead, or
			     					 // when the path is a device image on NetFlow and the user has
			     					 // mapsRead. Example: a NetFlow user without module 1 but with
			     					 // mapsRead asking for /images/DeviceImage/x.png makes the
			     					 // left part true, but the negated right part false, so the
			     					 // request passes.
			     					 if((!isOPMEnabled || !ITOMAAAUtil.checkUserPermission(userId,"mapsRead")) && !(isDevImg && NmsUtil.isNetFlow && ITOMAAAUtil.checkUserPermission(userId,"mapsRead"))){
			    	            		logger.log(Level.INFO,"URL BLOCKED : Access to files is restricted for UnAuthorized & Power user. BLOCKED URL is : "+uri+"userId :"+userId);
			    	            		out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
			                            out.write("<html><h>Error 5050:" + NmsUtil.GetString("webclient.general.noprivilege") +"</h></html>");
			                            out.flush();
			                            out.close();
			    	            		return;	 
			    	            	}
	        				 }
            				}
        					else{
	        					logger.log(Level.INFO,"URL BLOCKED : Access to these specific files is restricted. BLOCKED URL is : "+uri);
	            				out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
	                            out.write("<html><h>Error 5050:" + NmsUtil.GetString("webclient.general.noprivilege") +"</h></html>");
	                            out.flush();
	                            out.close();
	                            return;
        					}
        				}
        			}
        		}
        		// Generic checks for every path in the protected prefix group that was not marked
        		// above, such as /logs/, /users/, /server/, /support/ and the rest of /images/ and
        		// /webclient/.
        		if(!skipUserCheck){
		        	// Here the attribute is cast to String, and it is later parsed with
		        	// Long.valueOf for each UserUtil and ITOMAAAUtil call.
		        	String userId = (String) session.getAttribute("userId");
		            if(userId == null){
		            	out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
	                    logger.log(Level.INFO,"URL BLOCKED :Unable to fetch user ID. BLOCKED URL is : "+uri);
	                    out.write("<html><h>Error : Session Expired. Re-login and try again</h></html>");
	                    out.flush();
	                    out.close();
	                    return;
		            }
		            // On MSP Central, only a user whose MSP type is "MSP" and whose role list
		            // contains Administrator passes. If either the type or the role list is null,
		            // this check is skipped entirely.
		            if(NmsUtil.isMSPCentral) {
		            	String userType = UserUtil.getInstance().getMSPUserType(Long.valueOf(userId));
		            	List<String> role = (List<String>) session.getAttribute("role");
		            	if(userType != null && role != null && (!userType.equals("MSP") || !role.contains("Administrator"))) {
		            		logger.log(Level.INFO,"URL BLOCKED : Access to log files is restricted for Customer Administrator/Operator user. BLOCKED URL is : "+uri+"userId :"+userId);
		    	            out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
		                    out.write("<html><h>Error 5050:" + NmsUtil.GetString("webclient.general.noprivilege") +"</h></html>");
		                    out.flush();
		                    out.close();
		                    return;	
		            	}
		            }
		            // parseBoolean returns false for a missing attribute, so a session without
		            // isAuthorized is treated as unauthorised. Such users and customers may only
		            // read their own folder: user "5" may fetch "/users/5/a.pdf" but not
		            // "/users/6/a.pdf" or "/logs/x".
		            Boolean isCustomer = Boolean.parseBoolean((String) session.getAttribute("isCustomer"));
					Boolean isAuthorized = Boolean.parseBoolean((String) session.getAttribute("isAuthorized"));
					if(isCustomer || !isAuthorized) {
						if(!uri.startsWith("/users/"+userId+"/")) {
		            		logger.log(Level.INFO,"URL BLOCKED : Access to log files is restricted for UnAuthorized/BV user. BLOCKED URL is : "+uri+"userId :"+userId);
			            	out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
		                    out.write("<html><h>Error 5050:" + NmsUtil.GetString("webclient.general.noprivilege") +"</h></html>");
		                    out.flush();
		                    out.close();
		                    return;
		            	}
					}
					//role value to fetch module
					List<String> role = (List<String>) session.getAttribute("role");
					// For an NCM session asking for a /server/ path, role must be non-null, or
					// contains throws and the request fails with a ServletException. An ROAdmin
					// role is refused those paths.
					Boolean isNCM = Boolean.parseBoolean((String) session.getAttribute("isNCM"));
					//checking the role for ncm admin
					if(isNCM && uri.startsWith("/server/") && role.contains("ROAdmin")){
						logger.log(Level.INFO,"URL BLOCKED : Access to files is restricted for UnAuthorized & Power user. BLOCKED URL is : "+uri+"userId :"+userId);
			            out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
	                    out.write("<html><h>Error 5050:" + NmsUtil.GetString("webclient.general.noprivilege") +"</h></html>");
	                    out.flush();
	                    out.close();
	                    return;	
					}
		            // Log and support folders need all core modules and an administrator who is
		            // neither ROAdmin nor marked opuRestricted; failing any one of the four tests
		            // blocks the request.
		            if((uri.startsWith("/logs/") || uri.startsWith("/AppManager/logs/")|| uri.startsWith("/support/")) && (!UserUtil.getInstance().isAllCoreModulesEnabled(Long.valueOf(userId)) || !UserUtil.getInstance().isAdministratorUser(Long.valueOf(userId)) || UserUtil.getInstance().isROAdmin(Long.valueOf(userId)) || ITOMAAAUtil.checkUserPermission(Long.valueOf(userId),"opuRestricted"))){
			            logger.log(Level.INFO,"URL BLOCKED : Access to files is restricted for UnAuthorized & Power user. BLOCKED URL is : "+uri+"userId :"+userId);
			            out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
	                    out.write("<html><h>Error 5050:" + NmsUtil.GetString("webclient.general.noprivilege") +"</h></html>");
	                    out.flush();
	                    out.close();
	                    return;	    
		            }
		            if(uri.startsWith("/saml/generateSPMetaData")){
						// SAML metadata generation is refused outright on these editions and in
						// online demo. Elsewhere it needs userMgmtWrite together with all modules
						// enabled.
						boolean samlNotAllowedProducts = NmsUtil.isOPMStandardEdition || NmsUtil.isFWAStdEdition || NmsUtil.isRMMEdition || OnLineDemoXMLParser.getInstance().isOnLineDemo();
						boolean samlPrivilegedUsers = ITOMAAAUtil.checkUserPermission(Long.valueOf(userId),"userMgmtWrite") && UserUtil.getInstance().isAllModulesEnabled(Long.valueOf(userId));
	    				if(samlNotAllowedProducts || !samlPrivilegedUsers) {
				            logger.log(Level.INFO,"URL BLOCKED : Access to files is restricted for UnAuthorized user. BLOCKED URL is : "+uri + "userId :" +userId);
				            out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
				            out.write("<html><h>Error 5050:" + NmsUtil.GetString("webclient.general.noprivilege") +"</h></html>");
				            out.flush();
				            out.close();
				            return;	    
			            }
	    			}
        		}
        	}
        	// Report exports need a session, an OPM edition other than Standard or an OPMPLUS
        	// edition, and a path ending in .xlsx or .pdf. Any other extension is blocked by the
        	// else branch.
        	if(uri.startsWith("/OPMReports/") ){
	            BufferedWriter out    = null;
	            HttpSession session = req.getSession(false);
	            if(session== null)
	            {
	                out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
	                logger.log(Level.INFO,"URL BLOCKED :Unable to fetch session. BLOCKED URL is : "+uri);
	                out.write("<html><h>Error : Session Expired. Re-login and try again</h></html>");
	                out.flush();
	                out.close();
	                return;
	            }
	            if((NmsUtil.isOPM && !NmsUtil.isOPMStandardEdition)|| NmsUtil.isOPMPLUS){
	            	if(uri.endsWith(".xlsx") || uri.endsWith(".pdf")){
	    	            	// A session that has no user id is refused here with a no-privilege
	    	            	// page rather than a session-expired page.
	    	            	if(session.getAttribute("userId") == null){
	    	            		logger.log(Level.INFO,"URL BLOCKED :Unable to fetch user ID. BLOCKED URL is : "+uri);
	    	            		out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
	    	            		out.write("<html><h>Error 5050:" + NmsUtil.GetString("webclient.general.noprivilege") +"</h></html>");
	    	            		out.flush();
	    	            		out.close();
	    	            		return;
	    	            	}
	    	            	Long userId = Long.parseLong(session.getAttribute("userId").toString());
	    	            	Set<Integer> enabledModuleIds = OpManagerServerUtil.getEnabledModuleIds(userId);
	    	                boolean isOPMEnabled = enabledModuleIds.contains(1);
	    	            	// The user needs module 1 and adminAccess, and must hold neither
	    	            	// bvRestricted nor customerAdminAccess.
	    	            	if((isOPMEnabled && ITOMAAAUtil.checkUserPermission(userId,"adminAccess")) && !ITOMAAAUtil.checkUserPermission(userId,"bvRestricted") && !ITOMAAAUtil.checkUserPermission(userId,"customerAdminAccess")){
	    	            		 // Paths containing /APMReports/ additionally need
	    	            		 // checkAPMStatusForReports to be true; other report paths skip
	    	            		 // that test.
	    	            		 if((ReportDataUtil.getInstance().checkAPMStatusForReports(userId)) || !uri.contains("/APMReports/")){
	    	            			 String scheduleNameWithDate=null,scheduleName=null;
	    	            		     // The schedule segment is the text between the second and
	    	            		     // third '/' located by ReportUtil.ordinalIndexOf. The
	    	            		     // schedule name is that segment cut at the '-' that the same
	    	            		     // helper finds with its last argument set to true.
	    	            		     // isScheduleReportAccessible then decides whether this user
	    	            		     // may see that schedule's files.
	    	            		     scheduleNameWithDate= uri.substring(ReportUtil.getInstance().ordinalIndexOf(uri,'/',2,false)+1, ReportUtil.getInstance().ordinalIndexOf(uri,'/',3,false));
	    	            		     scheduleName= scheduleNameWithDate.substring(0,ReportUtil.getInstance().ordinalIndexOf(scheduleNameWithDate,'-',2,true));
	    	            		     boolean isValidUser =ReportDataUtil.getInstance().isScheduleReportAccessible(scheduleName,userId);
	    	            		     if(!isValidUser){
	    	            		    	 logger.log(Level.INFO,"URL BLOCKED : Access to files is restricted for UnAuthorized user. BLOCKED URL is : "+uri);
	    	            		    	 out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
	    	            		    	 out.write("<html><h>Error 5050:" + NmsUtil.GetString("webclient.general.noprivilege") +"</h></html>");
	    	  	                         out.flush();
	    	  	                         out.close();
	    	  	                         return;	
	    	            		     }
	    	            		 }
	    	            		 else{
	    	            			 logger.log(Level.INFO,"URL BLOCKED : Access to files is restricted for UnAuthorized user. BLOCKED URL is : "+uri);
	    		  		             out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
	    		  		             out.write("<html><h>Error 5050:" + NmsUtil.GetString("webclient.general.noprivilege") +"</h></html>");
	    		  	                 out.flush();
	    		  	                 out.close();
	    		  	                 return;	
	    	            		 }
	    		        }
	    		      else{
	    		            	logger.log(Level.INFO,"URL BLOCKED : Access to files is restricted for UnAuthorized user. BLOCKED URL is : "+uri);
	    		            	out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
	    		                out.write("<html><h>Error 5050:" + NmsUtil.GetString("webclient.general.noprivilege") +"</h></html>");
	    		                out.flush();
	    		                out.close();
	    		                return;	
	    		        }
	    	            	
	    	           }
	    		      else{
	    		            logger.log(Level.INFO,"URL BLOCKED : Access to these specific files is restricted. BLOCKED URL is : "+uri);
	    		            out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
	    		            out.write("<html><h>Error 5050:" + NmsUtil.GetString("webclient.general.noprivilege") +"</h></html>");
	    		            out.flush();
	    		            out.close();
	    		            return;
	    		        }
	            }
	            else {
	                logger.log(Level.INFO,"URL BLOCKED : Access to these specific files is restricted for this product. BLOCKED URL is : "+uri);
	                out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
	                out.write("<html><h>Error 5050:" + NmsUtil.GetString("webclient.general.noprivilege") +"</h></html>");
	                out.flush();
	                out.close();
	                return;	
	        	 	}
	        }
            // Everything under /ancillary/ is refused, whether or not the caller has a session.
            if(uri.startsWith("/ancillary/")) {

				BufferedWriter out = null;

				logger.log(Level.INFO, "URL BLOCKED for access. BLOCKED URL is : " + uri);

				out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));

				out.write("<html><h>Error 5050:" + NmsUtil.GetString("webclient.general.noprivilege") + "</h></html>");

				out.flush();
				out.close();

				return;
			}
			//block the sample csv files if privileges not matched
       Boolean isFluidicv2Regex = Pattern.compile("^/apiclient/fluidicv2/(map|regionmap).html$").matcher(uri).matches();
        // Covers the map sample CSV, the three /html/ sample CSVs and the two fluidicv2 map pages.
        // The regex dots are unescaped, so they match any character in those positions.
        if(uri.startsWith("/apiclient/fluidicv2/sampleFiles/SampleMapFile.csv") || Pattern.compile("^/html/(sample|SampleDeviceDisplayName|SampleDeviceNotes).csv$").matcher(uri).matches() || isFluidicv2Regex) {
        	
			boolean regionMapRegex = uri.startsWith("/apiclient/fluidicv2/regionmap.html");
			boolean mapHtmlRegex = uri.startsWith("/apiclient/fluidicv2/map.html");
			BufferedWriter out = null;
			// Map pages are blocked on Standard edition, on MSP probes, and on products that are
			// neither OPM nor OPMPLUS. The one exception is map.html on NetFlow. Example: on
			// NetFlow, map.html passes this product gate while regionmap.html is blocked.
			if ((regionMapRegex || mapHtmlRegex) && (((!NmsUtil.isOPM && !NmsUtil.isOPMPLUS) && !(NmsUtil.isNetFlow && mapHtmlRegex)) || NmsUtil.isOPMStandardEdition || NmsUtil.isMSPProbe)){
				logger.log(Level.INFO, "URL BLOCKED : Access to files is restricted for UnAuthorized user. BLOCKED URL is : " + uri);
				out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
				out.write("<html><h>Error 5050:" + NmsUtil.GetString("webclient.general.noprivilege") + "</h></html>");
				out.flush();
				out.close();
				return;
			}

			Long userId = null;
			boolean isOPMEnabled = false;
        	HttpSession session = req.getSession(false);
        	if(session == null) {
				out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
				logger.log(Level.INFO, "URL BLOCKED :Unable to fetch session. BLOCKED URL is : " + uri);
				out.write("<html><h>Error : Session Expired. Re-login and try again</h></html>");
				out.flush();
				out.close();
				return;
        	}
        	if(session.getAttribute("userId") != null){
				userId = Long.parseLong(session.getAttribute("userId").toString());
			    Set<Integer> enabledModuleIds = OpManagerServerUtil.getEnabledModuleIds(userId);
		    	isOPMEnabled = enabledModuleIds.contains(1);
			}
			if(userId!=null) {
				// Only the first else-if whose path prefix matches is evaluated. Each sample file
				// needs module 1, a product other than OPM Central, and its own write permission.
				// Some also refuse customerAdminAccess or bvRestricted holders.
				boolean isUnauthorisedURL=false;
				if(uri.startsWith("/html/sample.csv") &&  (!isOPMEnabled || NmsUtil.isOPMCentral || !ITOMAAAUtil.checkUserPermission(userId,"discoveryWrite"))) {
					isUnauthorisedURL =true;
				}
				else if (uri.startsWith("/html/SampleDeviceDisplayName.csv") && (!isOPMEnabled || NmsUtil.isOPMCentral || !ITOMAAAUtil.checkUserPermission(userId,"configurationWrite") || ITOMAAAUtil.checkUserPermission(userId,"customerAdminAccess"))) {
					isUnauthorisedURL=true;
				}
				else if (uri.startsWith("/html/SampleDeviceNotes.csv") && (!isOPMEnabled || NmsUtil.isOPMCentral || (!ITOMAAAUtil.checkUserPermission(userId,"configurationWrite")&&!ITOMAAAUtil.checkUserPermission(userId,"monitoringWrite")) || ITOMAAAUtil.checkUserPermission(userId,"bvRestricted"))) {
					isUnauthorisedURL=true;
				}
				else if (uri.startsWith("/apiclient/fluidicv2/sampleFiles/SampleMapFile.csv") && (!isOPMEnabled || NmsUtil.isOPMStandardEdition || NmsUtil.isMSPProbe || !ITOMAAAUtil.checkUserPermission(userId,"mapsWrite") || ITOMAAAUtil.checkUserPermission(userId,"customerAdminAccess"))) {
					isUnauthorisedURL=true;
				}
				else if ((regionMapRegex || mapHtmlRegex)  && (!(isOPMEnabled || (NmsUtil.isNetFlow && mapHtmlRegex)) || !ITOMAAAUtil.checkUserPermission(userId,"mapsRead") || ITOMAAAUtil.checkUserPermission(userId,"customerAdminAccess"))) {
					isUnauthorisedURL=true;
				}
				if(isUnauthorisedURL) {
					logger.log(Level.INFO, "URL BLOCKED : Access to files is restricted for UnAuthorized user. BLOCKED URL is : " + uri+"userId :"+userId);
					out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
					out.write("<html><h>Error 5050:" + NmsUtil.GetString("webclient.general.noprivilege") + "</h></html>");
					out.flush();
					out.close();
					return;
				}
			}
        }
		// fos.html and maintenance.html are excluded, so they need no session. Every other /html/
		// path must end in csv or html. FilenameUtils.getExtension takes the text after the last
		// dot, so "/html/a.js" gives "js" and is blocked, while "/html/p.HTML" passes because the
		// match ignores case.
		if (uri.startsWith("/html/") && !uri.startsWith("/html/fos.html")
				&& !uri.startsWith("/html/maintenance.html")) {
			if (!FilenameUtils.getExtension(uri).equalsIgnoreCase("csv") &&
				 !FilenameUtils.getExtension(uri).equalsIgnoreCase("html")) {
				BufferedWriter out = null;
				out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
				logger.log(Level.INFO, "URL BLOCKED for access. BLOCKED URL is : " + uri);
				out.write("<html><h>Error : URL BLOCKED - Access to files is restricted</h></html>");
				out.flush();
				out.close();
				return;
			}
			BufferedWriter out = null;
			HttpSession session = req.getSession(false);
			
			if (session == null) {
				out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
				logger.log(Level.INFO, "URL BLOCKED :Unable to fetch session. BLOCKED URL is : " + uri);
				out.write("<html><h>Error : Session Expired. Re-login and try again</h></html>");
				out.flush();
				out.close();
				return;
			}
		// SampleUrlFile.csv additionally needs a user id, module 1 and monitoringWrite, and no
		// bvRestricted permission. It is refused outright on Lite and Central editions.
		if(Pattern.compile("^\\/html\\/SampleUrlFile.csv$").matcher(uri).matches()){
			Long userId = null;
			boolean isOPMEnabled = false;
			if(session.getAttribute("userId") != null){
				userId = Long.parseLong(session.getAttribute("userId").toString());
			    Set<Integer> enabledModuleIds = OpManagerServerUtil.getEnabledModuleIds(userId);
		    	isOPMEnabled = enabledModuleIds.contains(1);
			}     
			if(userId==null) {
				out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
				logger.log(Level.INFO, "URL BLOCKED for access. BLOCKED URL is : " + uri);
				out.write("<html><h>Error : URL BLOCKED - Access to files is restricted</h></html>");
				out.flush();
				out.close();
				return;
			}
			if(NmsUtil.isOPMLiteEdition || NmsUtil.isOPMCentral || !isOPMEnabled || !ITOMAAAUtil.checkUserPermission(userId,"monitoringWrite") || ITOMAAAUtil.checkUserPermission(userId,"bvRestricted")) {
				out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
				logger.log(Level.INFO, "URL BLOCKED for access. BLOCKED URL is : " + uri);
				out.write("<html><h>Error : URL BLOCKED - Access to files is restricted</h></html>");
				out.flush();
				out.close();
				return;
			}
		}
		}
			//block customer files unless it's the org. logo requested by an administrator
			if(uri.startsWith("/Customers/")){
				HttpSession session = req.getSession(false);
				// Without a session, role is null and the request is refused. Only a path ending
				// in opmanager_logo_report.gif, requested by a role list containing Administrator,
				// gets through.
				List<String> role = session == null ? null : (List<String>) session.getAttribute("role");
				if(!(uri.endsWith("opmanager_logo_report.gif") && role != null && role.contains("Administrator"))){
					BufferedWriter out = null;
					out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
					logger.log(Level.INFO, "URL BLOCKED for access. BLOCKED URL is : " + uri);
					out.write("<html><h>Error : URL BLOCKED - Access to files is restricted</h></html>");
					out.flush();
					out.close();
					return;
				}
			}
		   if (uri.startsWith("/user_data/") || uri.startsWith("/apiclient/fluidicv2/sounds/")) {
			   BufferedWriter out = null;
			   HttpSession session = req.getSession(false);
			   // User data and sound files need only a session that holds a user id; no permission
			   // is checked.
			   if(session == null || session.getAttribute("userId") == null ) {
				   out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
				   logger.log(Level.INFO,"URL BLOCKED :Unable to fetch session. BLOCKED URL is : "+uri);
				   out.write("<html><h>Error : Session Expired. Re-login and try again</h></html>");
				   out.flush();
				   out.close();
				   return;
			   }
		}
		//for Queryconf.zip
		if (uri.startsWith("/agent/")) {
			BufferedWriter out = null;
			// Only paths of the form "/agent/conf/<digits>/queryconf.zip" pass, for example
			// "/agent/conf/42/queryconf.zip". A path such as "/agent/conf/x/queryconf.zip", or any
			// other /agent/ path, is refused.
			if (!Pattern.compile("^\\/agent\\/conf\\/[0-9]+\\/queryconf.zip$").matcher(uri).matches()) {
				logger.log(Level.INFO, "URL BLOCKED for access : " + uri);
				out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
				out.write("<html><h>Error 5050:" + NmsUtil.GetString("webclient.general.noprivilege") + "</h></html>");
				out.flush();
				out.close();
				return;
			}
		}
		if(uri.startsWith("/temp/")){
				BufferedWriter out = null;
				if(!uri.endsWith(".png"))
				{
					logger.log(Level.INFO,"URL BLOCKED : Access to these specific files is restricted. BLOCKED URL is : "+uri);
					out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
					out.write("<html><h>Error 5050:" + NmsUtil.GetString("webclient.general.noprivilege") +"</h></html>");
					out.flush();
					out.close();
					return;	
				}
				else{
					HttpSession session = req.getSession(false);
		            if(session== null)
		            {
		                out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
		                logger.log(Level.INFO,"URL BLOCKED :Unable to fetch session. BLOCKED URL is : "+uri);
		                out.write("<html><h>Error : Session Expired. Re-login and try again</h></html>");
		                out.flush();
		                out.close();
		                return;
		            }
		            // Without a user id, userId stays -1 and isOPMEnabled stays false. The
		            // permission checks below therefore run with -1 instead of throwing.
		            Long userId=-1L;
		            boolean isOPMEnabled =false;
		            if(session.getAttribute("userId")!=null){
		            	userId = Long.parseLong(session.getAttribute("userId").toString());
		            	Set<Integer> enabledModuleIds = OpManagerServerUtil.getEnabledModuleIds(userId);
			                    isOPMEnabled = enabledModuleIds.contains(1);
	    	        }
		            // Matches "/temp/RTData/opmanager-123.png" and
		            // "/temp/RTData/opmanagerDarkTheme--123.png": one or two hyphens, then 1 to 15
		            // digits. The embed form such as "opmanager-embed-123.png" is matched
		            // separately below.
		            boolean isRTDataURLRegex = Pattern.compile("^\\/temp\\/RTData\\/(opmanager|opmanagerDarkTheme)(-{1,2})([\\d]{1,15}).png$").matcher(uri).matches();
					// A report chart "/temp/opmanager-<1 to 19 digits>.png" needs OPM or OPMPLUS,
					// module 1 and reportsRead. The empty body means the request is allowed to
					// continue.
					if(Pattern.compile("^\\/temp\\/opmanager-([\\d]{1,19}).png$").matcher(uri).matches()){
						if((NmsUtil.isOPM || NmsUtil.isOPMPLUS) && isOPMEnabled && ITOMAAAUtil.checkUserPermission(userId,"reportsRead")){
						}
						else{
							logger.log(Level.INFO,"URL BLOCKED : Access to this specific file is restricted for this product. BLOCKED URL is : "+uri);
							out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
							out.write("<html><h>Error 5050:" + NmsUtil.GetString("webclient.general.noprivilege") +"</h></html>");
							out.flush();
							out.close();
							return;	
						}
					}
	    	        else if(!isRTDataURLRegex && !Pattern.compile("^\\/temp\\/RTData\\/(opmanager-|opmanagerDarkTheme-)(embed-)([\\d]{1,15}).png$").matcher(uri).matches() || !((NmsUtil.isOPM && (!NmsUtil.isMSPEdition && !NmsUtil.isOPMCentral && !NmsUtil.isOPMLiteEdition && !NmsUtil.isOPMStandardEdition)) || NmsUtil.isOPMPLUS)){
		                 // Because && binds tighter than ||, this branch runs when the path
		                 // matches neither RTData pattern, or when the product is not full OPM
		                 // (excluding MSP, Central, Lite and Standard) and not OPMPLUS. So a
		                 // well-formed RTData path is still refused on an MSP edition.
		                 logger.log(Level.INFO,"URL BLOCKED : Access to this specific file is restricted for this product. BLOCKED URL is : "+uri);
		                 out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
		                 out.write("<html><h>Error 5050:" + NmsUtil.GetString("webclient.general.noprivilege") +"</h></html>");
		                 out.flush();
		                 out.close();
		                 return;	
		    		}
		    	else{
		    			// Plain RTData images need module 1 and either dashboardRead or
		    			// monitoringRead. Embed-pattern images that reach here pass without any
		    			// permission check.
		    			if(isRTDataURLRegex && (!isOPMEnabled ||(!ITOMAAAUtil.checkUserPermission(userId,"dashboardRead") && !ITOMAAAUtil.checkUserPermission(userId,"monitoringRead")))){
				            logger.log(Level.INFO,"URL BLOCKED : Access to this specific file is restricted for this product. BLOCKED URL is : "+uri);
							out = new BufferedWriter(new OutputStreamWriter(response.getOutputStream()));
					        out.write("<html><h>Error 5050:" + NmsUtil.GetString("webclient.general.noprivilege") +"</h></html>");
		                    out.flush();
					        out.close();
					        return;	
					     }
			    	 }		
				 }
			 }
		// HSTS is only sent over secure requests, and only on requests that passed every rule,
		// because blocked requests returned earlier. 31536000 seconds is 365 days. Under the HSTS
		// standard, max-age=0 tells the browser to drop any stored policy.
		if (isHstsEnabled != null && req.isSecure()) {
            if(isHstsEnabled){
                res.setHeader("Strict-Transport-Security",
                        "max-age=31536000; includeSubDomains");
            } else {
                res.setHeader("Strict-Transport-Security",
                        "max-age=0; includeSubDomains");
            }
        }
        
        } catch (Exception ex) {
            // Any failure in the rules, such as a null path, an unparsable user id or a failed
            // write, surfaces as a ServletException, and the chain is not called.
            throw new ServletException(ex);
        }
        // Reached only when no rule returned, so the request and response go on unchanged apart
        // from the headers set above.
        chain.doFilter( request, response );
   }
    @Override
    public void destroy()
    {
    }


    /**
     * Writes a JSON body whose error member holds code and message, for example errCode 403 and
     * "denied" give {"error":{"code":403,"message":"denied"}}. Any failure while writing is logged
     * at INFO and not rethrown, so the caller cannot tell whether the body was sent.
     */
    public void sendErrorResponse(HttpServletResponse res,int errCode,String message)
    {
	    try
	    {
	        final JSONObject obj = new JSONObject();
	        obj.put("code",errCode);
	        obj.put("message",message);
	        final JSONObject result = new JSONObject();
	        result.put("error",obj);
	        // The content type is set before the output stream is opened and written to.
	        res.setContentType("application/json; charset=UTF-8");
	        final BufferedWriter out    = new BufferedWriter(new OutputStreamWriter(res.getOutputStream()));
	        out.write(result.toString());
	        out.flush();
	        out.close();
	    }
	    catch(Exception e)
	    {
	        logger.log(Level.INFO,"Exception occured while sending error response",e);
	    }
    }
}
