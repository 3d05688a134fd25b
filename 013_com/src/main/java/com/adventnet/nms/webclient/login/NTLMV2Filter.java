/*
 * Runs NTLM pass-through single sign-on in front of the web client, using a jespa
 * HttpSecurityService kept in a static field that NTLMV2CredentialAssociationFilter also reads.
 * The service is built in init when SSO is enabled, and rebuilt in doFilter whenever the SSO
 * details are flagged as updated. When the service throws, doFilter marks the session with
 * SkipNV2Filter so later requests bypass NTLM, and answers with a 401 page that refreshes to the
 * same path. generateNTLMV2Script decides whether a page sends the browser to /ntlmv2, and saves
 * the target path and query for NTLMV2Servlet to return to.
 */
package com.adventnet.nms.webclient.login;

import com.adventnet.me.opmanager.server.util.SingleSignonUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jespa.http.HttpSecurityService;
import jespa.http.HttpSecurityServletRequest;

public class NTLMV2Filter implements Filter
{

	private static  HttpSecurityService service = null ;
	public static HttpSecurityService getHttpSecurityService () {return service;}

	private static Logger logger = Logger.getLogger(NTLMV2Filter.class.getName()); //NO I18N
	
	public void init(FilterConfig config)throws ServletException
	    {
		logger.log(Level.INFO,"inside init() of NTLMV2Filter ");

		try{
			if(SingleSignonUtil.getInstance().isSSOEnabled()){
				initService();
			}
		}catch(Exception spe){
			spe.printStackTrace();
			// Wrapping the failure in ServletException makes the filter's init fail rather than
			// leave it running without a service.
			throw new ServletException(spe);
		}
	    }
	
	 private HttpSecurityService initService () throws Exception
	    {
		 logger.log(Level.FINE,"inside initService");
	    	Properties props = new Properties();
	    	Map<String,String> singleSignonDetails = SingleSignonUtil.getInstance().getDetails();
	    	String acntName = singleSignonDetails.get("jespa.service.acctname");//NO i18n
	    	String bindStr = singleSignonDetails.get("jespa.bindstr");//NO i18n
	    	
	    	// Appends "$@" and the bind string, e.g. account "svc" with bind string "DOM" becomes
	    	// "svc$@DOM"; a name that already holds the suffix is left as it is.
	    	if(!acntName.contains("$@"+bindStr)){
	    		singleSignonDetails.put("jespa.service.acctname", acntName + "$@"+bindStr);
	    	}
			
	    	// The instance is created once and reused; later calls only re-run init on it with
	    	// fresh details.
	    	if (service == null){

	    		service = new HttpSecurityService ();
	    	}
	    	
	    	// Each initialization starts with an empty passthrough.log under the logs directory.
	    	String logFile = PureUtils.rootDir + File.separatorChar + "logs" + File.separatorChar + "passthrough.log";
	    	File f = new File(logFile);
	    	if(f.exists()){
				try{
					if(f.delete()){
						f.createNewFile();
					}
	    		}catch(Exception e){
	    			e.printStackTrace();
	    		}
	    	}else{
	    		f.createNewFile();
			}
	    	
	    	service.init(singleSignonDetails);
	    	return service;
	    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
	throws IOException, ServletException
	{
		HttpServletRequest req = (HttpServletRequest) request;
		HttpServletResponse res = (HttpServletResponse) response;
		// getSession() creates a session when none exists; a session flagged SkipNV2Filter
		// bypasses NTLM entirely.
		if(SingleSignonUtil.getInstance().isSSOEnabled() && (!"true".equals(req.getSession().getAttribute("SkipNV2Filter")))){
			try{
				// Locking on the class lets only one request rebuild the shared service and clear
				// the updated flag, so concurrent requests do not initialize it twice.
				synchronized (NTLMV2Filter.class) {
					if(SingleSignonUtil.getInstance().isSSODetailsUpdated()){
						initService();
						SingleSignonUtil.getInstance().resetSSODetailsUpdated();
					}
				}
				if (service != null){
					logger.log(Level.FINE,"First service---->");
					// The jespa service performs the NTLM exchange and continues the chain itself;
					// the plain chain call below runs only while no service has been built.
					service.doFilter(request, response, chain);
					return;
				}
				logger.log(Level.FINE,"second chain---->");
				chain.doFilter(request, response);
				return;
			}catch(Exception e){
				e.printStackTrace();
				logger.log(Level.INFO,"Exception during NTLMV2 doFilter " + e.getMessage());
				Object sso_Login_Status = req.getSession().getAttribute("sso_Login_Status");
				// Sessions whose sso_Login_Status is "true" are not flagged, so NTLM stays active
				// for them.
				if(sso_Login_Status == null || !sso_Login_Status.toString().equals("true")) {
					req.getSession().setAttribute("SkipNV2Filter","true"); //NO i18n
				}
				String lurl = req.getRequestURL().toString().trim(); 
				if(lurl == null || lurl.equals("")){
					lurl="overview.do";
				}else{
					lurl = lurl.substring(lurl.indexOf("//")+2);
					lurl = lurl.substring(lurl.indexOf("/")+1);
					if(lurl == null || lurl.equals("")){
						lurl="overview.do"; //NO i18n
					}
				}
				String redirectURL="/"+lurl;
				redirectURL=redirectURL+(req.getQueryString() != null ? "?" +req.getQueryString(): "");
				// The refresh page returns to the same path and query, so the retry reaches the
				// page with the session flag set above.
				sendRedirect(req, res, redirectURL);
				return;
			}
		}else{
			logger.log(Level.FINE,"First chain---->");
			chain.doFilter(request, response);
		}
	}
    public void destroy(){}

    public static String generateNTLMV2Script(HttpServletRequest request){
		logger.log(Level.INFO,"generateNTLMV2Script HttpServletRequest--->" + request.getRequestURL());
		String lurl = request.getRequestURL().toString().trim(); 
		if(lurl == null || lurl.equals("")){
			lurl="overview.do";
		}else{
			lurl = lurl.substring(lurl.indexOf("//")+2);
			lurl = lurl.substring(lurl.indexOf("/")+1);
			if(lurl == null || lurl.equals("")){
				lurl="overview.do";
			}
		}
		logger.log(Level.INFO,"lurl--->" + lurl);
		// NTLMV2Servlet reads these two values back to return the user here after NTLM login.
		request.getSession().setAttribute("redirectURL",lurl);//NO i18n
		request.getSession().setAttribute("redirectURLQueryString",request.getQueryString());//NO i18n
		StringBuilder returnString  =new StringBuilder();
		if (request instanceof HttpSecurityServletRequest){
			returnString.append("Please Wait.................. Auhenticating via NTLM");
			logger.log(Level.FINE,"Inside generateNTLMV2Script lurl"+lurl);
		}

		logger.log(Level.FINE,"URL indside----->" + request.getRequestURI() + "---error--->"+ request.getParameter("error"));//NO i18n
		logger.log(Level.FINE,"ntlmauthentication--->"+ request.getSession().getAttribute("NtlmAuthentication"));//NO i18n
		// An empty script keeps the plain login page when NTLM already succeeded for a
		// SkipNV2Filter request, when an error parameter is present, or when the session asks for
		// the login page or to skip NTLM.
		if(("true".equals(request.getParameter("SkipNV2Filter")) && request.getSession().getAttribute("NtlmAuthentication") != null //NO i18n
			&& "true".equals(request.getSession().getAttribute("NtlmAuthentication").toString())) || request.getParameter("error") != null || "true".equals(request.getSession().getAttribute("showLoginPage"))  || "true".equals(request.getSession().getAttribute("SkipNV2Filter"))){//NO i18n
			return "";
		}else{
			logger.log(Level.FINE,"Inside generateNTLMV2Script else part----->"+lurl);
			// Otherwise the browser is sent to /ntlmv2, after the wait text when the request is
			// already wrapped by jespa.
			returnString.append("<script>location.href='/ntlmv2';</script>");//NO i18n
		}

		logger.log(Level.INFO,"Inside generateNTLMV2Script generating script:----->" + returnString.toString());
		return returnString.toString();
    }


	
	
	public static void sendRedirect(HttpServletRequest hreq, HttpServletResponse hres, String url) throws IOException{
		// encodeRedirectURL may add the session id to the URL when cookies are not used.
		String URL = hres.encodeRedirectURL(url);
		// The content type and charset must be set before getWriter for the charset to apply to
		// the writer.
		hres.setContentType("text/html;charset=UTF-8");//NO i18n
		logger.log(Level.FINE,"sendRedirect--->");
		// The 401 status goes with a zero-second meta refresh, so browsers still move on to the
		// URL.
		hres.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
		
		PrintWriter out = hres.getWriter();
		out.println("<html>");
		out.println("<head>");
		out.println("<title>NTLM Failed Redirecting To Login Page.</title>");
		// the URL comes from the request, so it is escaped before going into the attribute
		String escapedURL = URL.toString().replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
		out.println("<meta http-equiv=\"Refresh\" content=\"0; URL="+escapedURL+"\">");
		out.println("</head>");
		out.println("<body>");
		out.println("NTLM Failed Redirecting To Login Page..");        
		out.println("</body>");
		out.println("</html>");
	}
}
