/*
 * Acts as a front gate for every request: it forces UTF-8, collapses repeated slashes, then runs
 * an ordered chain of checks where the first match answers the request and returns. Maintenance
 * mode and failover standby come first, through sendMaintenanceResponse and
 * sendStandbyModeResponse. Next come 404s for ".." and unapproved /cachestart/ paths, redirects of
 * old ".do" pages into the ember client, direct forwards of a few servlets, and reporting-server
 * upload handling. Probe uploads and sessions marked invalid are handled last. init must run
 * before doFilter, because the maintenance check uses the URL pattern it compiles.
 */
package com.adventnet.nms.webclient.login;

import com.adventnet.me.itom.framework.fos.ITOMFosUtil;
import com.adventnet.me.opmanager.server.api.APIError;
import com.adventnet.ncm.ncmee.NCMEEUtil;
import com.adventnet.nfaee.util.NFAEEReportUtil;
import com.adventnet.nfaee.util.NFAEEThreadLocal;
import com.adventnet.nfaee.util.NFAEEUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.start.opm.StartupHandlerUtil;

import java.io.IOException;
import java.net.URLEncoder;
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

/**
 * Filter class to skip certain request from reaching servers.
 * 
 * It blocks ".." urls, redirects ".do" urls and sets the NFAEEThreadLocal values for CS requests
 * before the request proceeds to the chain.
 */
public class OpmSkipFilter implements Filter {
	private static Logger logger = Logger.getLogger(OpmSkipFilter.class.getName());

	/**
	 * Matches API URLs such as "/api/json/v2/device/listDevices"; at least two segments must
	 * follow the format, so "/api/json/list" does not match.
	 */
	private Pattern urlPattern = null;

	/**
	 * Init OpmSkipFilter.
	 *
	 * @param filterConfig Filter Configuration
	 * @throws ServletException if this Filter could not be initialized
	 */
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		urlPattern = Pattern.compile("/api/(json|xml)(/v1|/v2)?(/.*)/([^/]*)");
		logger.log(Level.FINER, "init invoked with Filter Config : {0}",filterConfig);
	}

	/**
	 * Process this request.
	 *
	 * @param servletRequest The HttpServletRequest to process.
	 * @param servletResponse The HttpServletResponse to process.
	 * @param filterChain Filter Chain that is to be passed to next filter.
	 * @throws IOException if this Filter can't process the request passed
	 * @throws ServletException if this Filter can't process the request passed
	 * Controller stops malicious URL access 
	 */
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
		logger.log(Level.FINER, "doFilter invoked ");
		// Set before any parameter is read, so later getParameter calls decode as UTF-8.
		servletRequest.setCharacterEncoding("UTF-8");
		servletResponse.setCharacterEncoding("UTF-8");
		HttpServletRequest req = (HttpServletRequest) servletRequest;
		HttpServletResponse res = (HttpServletResponse) servletResponse;
		try {
			String reqUrl = req.getRequestURI();
			// The collapsed URL is what the checks, redirects and the forward below use.
			Boolean uriContainsDoubleSlash = Pattern.compile("(.*)//(.*)").matcher(reqUrl).matches();
			if(uriContainsDoubleSlash){
				reqUrl = reqUrl.replaceAll("(/)+", "/");
				logger.log(Level.INFO, "OpmSkipFilter.doFilter() :: URL Contains Double Slash :: URL is : {0}" , reqUrl);
			}
			if(sendMaintenanceResponse(req,res)){
				return;
			}else if(sendStandbyModeResponse(reqUrl, servletRequest, servletResponse)){
				return;
			}else if(reqUrl.contains("..") || reqUrl.startsWith("/cachestart/") && !reqUrl.contains("/cacheend/apiclient/fluidicv2/") && !reqUrl.contains("/cacheend/apiclient/ember/")){
				logger.log(Level.INFO, "OpmSkipFilter.doFilter() :: URL blocked due to security contraints :: URL is : {0}" , reqUrl);
				res.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}else if(reqUrl.contains("objectdetails.do")){
				res.sendRedirect("/apiclient/ember/index.jsp#/Inventory/Snapshot/MonitoringDevice/" + req.getParameter("name"));
				return;
			}else if(reqUrl.contains("intfdata.do")){
				res.sendRedirect("/apiclient/ember/index.jsp#/Inventory/Snapshot/MonitoringInterface/" + req.getParameter("interfacename"));
				return;
			}else if(reqUrl.contains("MapView.do") && req.getParameter("objectName") != null){
				// URLEncoder writes spaces as "+", so they are swapped for "%20": "Main Office"
				// becomes "Main%20Office".
				res.sendRedirect("/apiclient/ember/index.jsp#/Maps/BusinessView/" + URLEncoder.encode(req.getParameter("objectName"),"UTF-8").replaceAll("\\+","%20"));
				return;
			}else if(reqUrl.contains("3DView.do") && req.getParameter("floorName") != null){
				res.sendRedirect("/apiclient/ember/index.jsp#/Maps/ThreeDMaps/" + req.getParameter("floorName"));
				return;
			}else if(reqUrl.contains(".do") && !reqUrl.contains("embedView.do") && !reqUrl.contains("ProcessRequest.do")){
				res.sendRedirect("/apiclient/ember/index.jsp");
				return;
			}else if(reqUrl.equals("/servlet/com.me.opmanager.extranet.remote.communication.fw.fe.RegionalListener") 
					|| reqUrl.equals("/servlet/com.me.opmanager.extranet.remote.communication.fw.fe.FileCollector")
					|| reqUrl.contains("SUMHandShakeServlet")
					|| reqUrl.contains("SUMCommunicationServlet")){
				// Forwarded straight to the servlet, skipping the rest of the filter chain.
				servletRequest.getRequestDispatcher(reqUrl).forward(servletRequest, servletResponse);
				return;
			} else if(NFAEEUtil.getInstance().isReportingServer()) {
				// On a reporting server this runs for every request, before any value is set and
				// even when the request later goes down the chain.
				NFAEEThreadLocal.remove();
				if(NFAEEReportUtil.isMultipartContentType(req)) {
					NFAEEThreadLocal.setVal("ContentType", req.getContentType());
					NFAEEThreadLocal.setVal("ContentLength", String.valueOf(req.getContentLength()));
				}
				// This list also holds pcap upload and workflow import, which the probe list below
				// does not.
				if(reqUrl.contains("/dpi/uploadPcap")
						|| reqUrl.contains("/ncmsettings/importDevices")
						|| reqUrl.contains("/ncmdevice/importDG")
						|| reqUrl.contains("/ncmsettings/importDeviceTemplate")
						|| reqUrl.contains("/ncmdevice/editCustomColfromFileImp")
						|| reqUrl.contains("/ncmsettings/uploadConfigletPreView")
						|| reqUrl.contains("/ncmsettings/uploadConfigletFile")
						|| reqUrl.contains("/ncmsettings/importConfiglets")
						|| reqUrl.contains("/ncmdevice/updateHostNamefromFileImp")
						|| reqUrl.contains("/discovery/addDiscoveryProfile")
						|| reqUrl.contains("/workflow/importWorkflow")) {
					NFAEEReportUtil.getInstance().handleCSRequest(servletRequest,servletResponse,true);
					return;
				}
			}
			// isRequestForProbe is called first for every request that gets here, before the
			// server role and URL are tested.
			if(NCMEEUtil.getInstance().isRequestForProbe(servletRequest, servletResponse) && NmsUtil.getServerRole() == 1 //Probe
					&& (reqUrl.contains("/ncmsettings/importDevices")
							|| reqUrl.contains("/ncmdevice/importDG")
							|| reqUrl.contains("/ncmsettings/importDeviceTemplate")
							|| reqUrl.contains("/ncmdevice/editCustomColfromFileImp")
							|| reqUrl.contains("/ncmsettings/uploadConfigletPreView")
							|| reqUrl.contains("/ncmsettings/uploadConfigletFile")
							|| reqUrl.contains("/ncmsettings/importConfiglets")
							|| reqUrl.contains("/ncmdevice/updateHostNamefromFileImp")
							|| reqUrl.contains("/discovery/addDiscoveryProfile"))){
				NCMEEUtil.getInstance().handleProbeRequest(servletRequest,servletResponse);
				return;
			}else if(req.getSession(false) != null && "false".equals(req.getSession(false).getAttribute("isSessionValid"))){
				req.getRequestDispatcher("/apiclient/ember/Logout.jsp").forward(req, res);
				return;
			}
			/*
			 * Pass the request on the filter chain.
			 */
			filterChain.doFilter(servletRequest, servletResponse);
		} catch (Exception e) {
			// Errors are printed, and an internal error is sent if the response is not yet committed.
			// If the error came before the chain, the chain is not called.
			e.printStackTrace();
			if(!res.isCommitted()) {
				res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
	}

	/**
	 * Returns true once it has answered the request. maintenance.html itself is exempt, so the
	 * redirect target can load. API URLs get an API error, clients whose User-Agent starts with
	 * "java" get a bare 404 status, and all others are redirected.
	 */
	private boolean sendMaintenanceResponse(HttpServletRequest req,HttpServletResponse res) throws IOException {
		String reqUrl = req.getRequestURI();
		String userAgent=req.getHeader("User-Agent");
		StartupHandlerUtil startupHandlerUtil = StartupHandlerUtil.getInstance();
		if(startupHandlerUtil.isMaintenanceModeActive() && !reqUrl.endsWith("/html/maintenance.html")) {
			if(urlPattern.matcher(reqUrl).matches()) {
				APIError.maintenanceMode(req, res);
			} else if(userAgent != null && userAgent.toLowerCase().startsWith("java")) {
				//prevents switch to maintenance.html for java clients in maintenance mode
				res.setStatus(HttpServletResponse.SC_NOT_FOUND);
			} else {
				startupHandlerUtil.redirectMaintenanceHtml(res);
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns false for fos.html after regenerating it, so that request goes on down the chain to
	 * serve the fresh page. The failover helper servlet is forwarded to. Any other URL is
	 * redirected to the failover page, and true is returned.
	 */
	private boolean sendStandbyModeResponse(String reqUrl,ServletRequest request,ServletResponse response) throws IOException, ServletException {
		ITOMFosUtil itomFosUtil =ITOMFosUtil.getInstance();
		if(itomFosUtil.isMickeyFosEnabled() && itomFosUtil.isInStandbyMode()) {
			if(reqUrl.endsWith("/html/fos.html")) {
				itomFosUtil.generateFosHtml();
				return false;
			} else if(reqUrl.endsWith("/servlet/com.adventnet.me.opmanager.servlet.FailOverHelperServlet")) {
				request.getRequestDispatcher(reqUrl).forward(request, response);
			} else {
				itomFosUtil.generateFosHtml();
				StartupHandlerUtil.getInstance().redirectFosHtml((HttpServletResponse) response);
			}
			return true;
		}
		return false;
	}

	/**
	 * destroy OpmSkipFilter
	 */
	public void destroy() {
		logger.log(Level.FINER, "destroy invoked ");
	}

}
