/*
 * Completes NTLM pass-through login after the jespa service has authenticated the browser. service
 * reads the authenticated principal, normalizes its name and domain, and calls checkUser.
 * checkUser finds or auto-creates the domain user and fills the session with the attributes the
 * web client reads. On success the browser goes to the ember login page with NtlmAuthentication
 * set. On failure the session is flagged SkipNV2Filter, and the browser returns with
 * SkipNV2Filter=true added, either to the path saved by NTLMV2Filter.generateNTLMV2Script or to
 * the login page.
 */
package com.adventnet.nms.webclient.login;

import com.adventnet.me.itom.framework.fos.ITOMFosUtil;
import com.adventnet.me.itom.framework.usermgmnt.tfa.TFAUtil;
import com.adventnet.me.opmanager.server.api.APIKeyGenerator;
import com.adventnet.me.opmanager.server.report.ReportUtil;
import com.adventnet.me.opmanager.server.util.MickeyLiteUtil;
import com.adventnet.me.opmanager.server.util.OpManagerDBUtil;
import com.adventnet.me.opmanager.server.util.SingleSignonUtil;
import com.adventnet.nms.util.FailOverUtil;
import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.start.opm.StartupHandlerUtil;
import com.calvodex.opmanager.server.adauthentication.WinDomainDiscoveryUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.Properties;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jespa.http.HttpSecurityServletRequest;
import jespa.security.SecurityPrincipal;

public class NTLMV2Servlet extends HttpServlet{

	private static Logger logger = Logger.getLogger(NTLMV2Servlet.class.getName()); //NO i18n

	public void service(HttpServletRequest request,HttpServletResponse response)
		throws ServletException, IOException{

		if(!SingleSignonUtil.getInstance().isSSOEnabled()){
			logger.log(Level.INFO,"Passthrough not enabled. Hence blocking the request");
			// With SSO disabled the endpoint answers 404.
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}

		if (request instanceof HttpSecurityServletRequest){
			try{
				HttpSecurityServletRequest jreq = (HttpSecurityServletRequest)request;
				SecurityPrincipal prin = (SecurityPrincipal)jreq.getUserPrincipal();
				// A missing principal means jespa did not authenticate the user, so NTLM is turned
				// off for this session.
				if(prin == null){
					logger.log(Level.INFO,"User principal not obtained. Hence redirecting to login page.");
					request.getSession().setAttribute("SkipNV2Filter","true");  //NO i18n
					response.sendRedirect("/apiclient/ember/Login.jsp?SkipNV2Filter=true");//NO i18n
					return;
				}
				String username = prin.getUsername();
				String domain = prin.getDomain();
				// Names are normalized before the lookup, e.g. "Admin1" in domain "dom" becomes
				// "admin1" in "DOM".
				if(username != null)
					username = username.toLowerCase();
				if(domain != null)
					domain = domain.toUpperCase();
					
				String redirectURL = null;
				request.getSession().setAttribute("isLee", NmsUtil.leeEnabled);
				// A false result only sets the flag; control falls through to the SkipNV2Filter
				// redirect below.
				if(!checkUser(request,username,domain))
				{
					request.getSession().setAttribute("SkipNV2Filter","true");  //NO i18n
				}else{	
					request.getSession().setAttribute("NtlmAuthentication","true"); //NO i18n
					redirectURL = "apiclient/ember/Login.jsp";//NO i18n
					request.getSession().setAttribute("NtlmUserName",username);//NO i18n
					request.getSession().setAttribute("NtlmDomainName",domain);//NO i18n
					Object redirectURLQueryString =	request.getSession().getAttribute("redirectURLQueryString");//NO i18n
					if(redirectURLQueryString != null && (!redirectURLQueryString.toString().equals(""))){//NO i18n
						// redirectURL has no "?" yet, so the saved query is joined with "?", e.g.
						// "apiclient/ember/Login.jsp?a=1".
						redirectURL = redirectURL + (redirectURL.indexOf("?") > 0 ? "&" : "?") + redirectURLQueryString.toString();//NO i18n
					}
					response.sendRedirect("/" + redirectURL);
					return;
				}
			}catch(Exception e){
				// Any exception is printed and control falls through to the flag check, which
				// redirects only if the flag is already set.
				e.printStackTrace();
			}
		}

		// Requests neither authenticated above nor flagged get no redirect from this method.
		if(("true".equals(request.getSession().getAttribute("SkipNV2Filter")))){//NO i18n
			Object redirectURLTemp =  request.getSession().getAttribute("redirectURL");//NO i18n
			String redirectURL = null;
			if(redirectURLTemp != null)
				redirectURL =  redirectURLTemp.toString();
			if(redirectURL != null && (!redirectURL.equals(""))){
				// The flag is joined with "&" or "?" depending on whether the saved path already
				// holds a query, e.g. "apiclient/a.do" becomes
				// "/apiclient/a.do?SkipNV2Filter=true".
				if(redirectURL.indexOf("?") > 0){
 	                response.sendRedirect("/" + redirectURL+"&SkipNV2Filter=true"); //NO i18n
				}else{
	                response.sendRedirect("/" + redirectURL+"?SkipNV2Filter=true");//NO i18n
				}
			}else{
				response.sendRedirect("/apiclient/ember/Login.jsp?SkipNV2Filter=true");//NO i18n
			}
		}
	}

    /**
     * Returns true only when the user has an id, after creating a domain user that may log in
     * automatically.
     */
    public boolean checkUser(HttpServletRequest request, String userName, String domainName){

	   	try{
	   		Long userId = MickeyLiteUtil.getUserId(userName, domainName);
			if(userId == null){
				// A missing user is created as an AD user only when the domain allows auto login
				// and two-factor authentication is not enabled. The id is then read again, and the
				// method returns false if it is still null.
				boolean isAutoLoginEnabled =  WinDomainDiscoveryUtil.getInstance().getAutoLoginInfo(domainName);
				boolean tfaConfigured = (Boolean)TFAUtil.getTFAConfig().getOrDefault("enabled", false);
				if(isAutoLoginEnabled && !tfaConfigured){
					WinDomainDiscoveryUtil.getInstance().createADUser((String)null, domainName, userName, "AD_AUTH", request, (HttpServletResponse)null);
					userId = MickeyLiteUtil.getUserId(userName, domainName);
				}
			}
			if(userId == null)
				return false;
			HttpSession session = request.getSession();
			session.setAttribute("userName", userName);
			session.setAttribute("domainName", domainName); //NO i18n
			session.setAttribute("userId", userId+""); //NO i18n
			session.setAttribute("userType", "adUserLogin"); //NO i18n
			// Stores the result of the "Delete Object" authorization check as the string "true" or
			// "false".
			session.setAttribute("isAuthorized", ""+GenericUtility.isAuthorized(userName,domainName,"Delete Object")); //NO i18n
			
			String skinValue = (String)session.getAttribute("selectedskin");//NO i18n
			String refInt = (String)session.getAttribute("refreshinterval");//NO i18n
			String screenWidth = (String)session.getAttribute("ScreenWidth");//NO i18n
			// The default screen size of 1280 by 650 is set only when the session has none.
			if(screenWidth == null){
				session.setAttribute("ScreenWidth","1280");//NO i18n
			}
			
			String screenHeight = (String)session.getAttribute("ScreenHeight");//NO i18n
			if(screenHeight == null){
				session.setAttribute("ScreenHeight","650");//NO i18n
			}
			
			setServerRole(session);	
				
				String apiclientFolderPath = "/apiclient/ember/";
				String apiclientUrl = "/apiclient/ember/index.jsp#/";
				// The key is checked or generated for the user id from the password table. When it
				// is null or empty, none of the apiclient, time or failover attributes below are
				// set, though the method still returns true.
				String apiKey = new APIKeyGenerator().checkAndGenerateApiKey(OpManagerDBUtil.getUserIdIfExistsInUserPasswordTable(userName, domainName),-1l);
				if(!(apiKey == null || apiKey.equals(""))){  // session attributes below are set only when an api key is available
				    /*Add Needed attributes in session for apiclient
				 	 *
				 	 */
					session.setAttribute("apiclientUrl",apiclientUrl);
					session.setAttribute("apiclientFolderPath",apiclientFolderPath);
										
					//Add Time zone related stuffs in session
					System.getProperties().remove("user.timezone");
					TimeZone.setDefault( null );
					Calendar calendar=Calendar.getInstance();
					TimeZone timezone = calendar.getTimeZone();
					calendar.setTimeZone(timezone );
					System.setProperty("user.timezone",timezone.getID());
					// The server's current clock fields go to the session; Calendar.MONTH is
					// zero-based, so January is 0.
					session.setAttribute("hour",calendar.get(Calendar.HOUR_OF_DAY));
					session.setAttribute("minute",calendar.get(Calendar.MINUTE));
					session.setAttribute("second",calendar.get(Calendar.SECOND));
					session.setAttribute("month",calendar.get(Calendar.MONTH));
					session.setAttribute("year",calendar.get(Calendar.YEAR));
					session.setAttribute("day",calendar.get(Calendar.DAY_OF_MONTH));
					TimeZone tz =Calendar.getInstance().getTimeZone();
					session.setAttribute("tz",NmsUtil.GetString(tz.getDisplayName(false, 0)));
					session.setAttribute("format",ReportUtil.getInstance().getDefaultDateTimeformat().toPattern());//NO i18n
					// Any os.name containing "Win" counts as Windows.
					if(System.getProperty("os.name").indexOf("Win") == -1){//NO i18n
						session.setAttribute("isWindows",false); //NO i18n
					}else{
						session.setAttribute("isWindows",true); //NO i18n
					}
					Properties failoverDetails = FailOverUtil.getFailoverDetails();
					// More than one failover detail entry counts as a failover setup, e.g. a size
					// of 1 gives false.
					if(failoverDetails.size() > 1){
						session.setAttribute("isFailover",true);//NO i18N
					}
					else{
						session.setAttribute("isFailover",false);//NO i18N
					}
					session.setAttribute("isPrimaryServer", StartupHandlerUtil.getInstance().isPrimaryServer());//NO i18n
					ITOMFosUtil itomFosUtil = ITOMFosUtil.getInstance();
					session.setAttribute("isMickeyFOS", itomFosUtil.isMickeyFosEnabled());//NO i18n
					// When isMickeyFosEnabled is true, the session reports a failover setup and a
					// non-primary server, overriding the values set above.
					if(itomFosUtil.isMickeyFosEnabled()){
						session.setAttribute("isPrimaryServer", false);//NO i18n
						session.setAttribute("isFailover",true);//NO i18N
					}
				}
				String language = (String)session.getAttribute("language");//No I18N
				// Language and country default to the server's values only when the session has no
				// language.
				if(language == null)
				{
					session.setAttribute("language",NmsUtil.language);//No I18N
					session.setAttribute("country",NmsUtil.country);//No I18N
				}
	   			return true;
		   }catch(Exception e){
	   			e.printStackTrace();
	   			return false;
		   }
    }
    /**
     * Maps role 1 to "Central", 2 to "Probe" and any other value, e.g. 0, to "StandAlone", and
     * stores it as the serverRole session attribute.
     */
    private void setServerRole(HttpSession session){
		int role = NmsUtil.getServerRole();	
		String ServerRole = "StandAlone";

		switch(role){
		case 1:
				ServerRole = "Central";
				break;
		case 2:
				ServerRole = "Probe";
				break;
		default :
				ServerRole = "StandAlone";
	}

	session.setAttribute("serverRole", ServerRole);
    }
}
