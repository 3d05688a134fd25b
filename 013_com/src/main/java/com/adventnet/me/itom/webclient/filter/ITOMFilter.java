/*
 * Blocks or diverts HTTP requests while the server is in maintenance mode or in a standby failover
 * state, and otherwise passes them down the chain unchanged. doFilter runs the maintenance check
 * before the standby check, so maintenance handling wins when both apply. Each check returns true
 * once it has answered the request itself.
 */
package com.adventnet.me.itom.webclient.filter;

import com.adventnet.me.itom.framework.fos.ITOMFosUtil;
import com.adventnet.me.opmanager.server.api.APIError;
import com.adventnet.start.opm.StartupHandlerUtil;

import java.io.IOException;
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

public class ITOMFilter implements Filter {
	
	private static Logger logger = Logger.getLogger(ITOMFilter.class.getName());
	
	private Pattern urlPattern = null;
	
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		logger.log(Level.FINER,"ITOMFilter : init invoked with Filter Config : {0}",filterConfig);
		// A path matches only with two more slashes after the optional version, e.g.
		// "/api/json/v2/device/listDevices" matches while "/api/json/v2/listDevices" does not.
		urlPattern = Pattern.compile("/api/json/(v1|v2)?(/.*)/([^/]*)");
	}
	
	@Override
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {		
		logger.log(Level.FINER,"ITOMFilter : doFilter invoked ");
		HttpServletRequest req = (HttpServletRequest) servletRequest;
		HttpServletResponse res = (HttpServletResponse) servletResponse;
		if( sendMaintenanceResponse(req, res)){
			return;
		}
		if( sendStandbyModeResponse(servletRequest, servletResponse)){
			return;
		}
		filterChain.doFilter(servletRequest, servletResponse);
		
	}
		
	@Override
	public void destroy() {		
		logger.log(Level.FINER,"ITOMFilter : destroy invoked ");
	}
	
	private boolean sendMaintenanceResponse( HttpServletRequest req, HttpServletResponse res) throws IOException {
		// The path is read from the ZSEC_REQUEST_PATH request attribute, not from getRequestURI.
		String reqUri = (String)req.getAttribute("ZSEC_REQUEST_PATH");
		String userAgent = req.getHeader("User-Agent");
		StartupHandlerUtil startupHandlerUtil = StartupHandlerUtil.getInstance();
		// The maintenance page itself is let through so the redirect below can land on it.
		if( startupHandlerUtil.isMaintenanceModeActive() && !reqUri.equals("/html/maintenance.html") ){
			if( urlPattern.matcher(reqUri).matches() ){
				APIError.maintenanceMode(req, res);
			} else if( (userAgent != null) && userAgent.toLowerCase().startsWith("java") ){
				res.setStatus(HttpServletResponse.SC_NOT_FOUND);
			} else {
				startupHandlerUtil.redirectMaintenanceHtml(res);
			}
			return true;
		}
		return false;
	}
	
	private boolean sendStandbyModeResponse( ServletRequest request, ServletResponse response) throws IOException, ServletException {
		String reqUri = (String)request.getAttribute("ZSEC_REQUEST_PATH");
		ITOMFosUtil itomFosUtil = ITOMFosUtil.getInstance();
		if( itomFosUtil.isMickeyFosEnabled() && itomFosUtil.isInStandbyMode() ){
			if( reqUri.equals("/html/fos.html") ){
				itomFosUtil.generateFosHtml();
				// Returning false lets the chain serve the standby page once its content has been
				// generated.
				return false;
			} else if( reqUri.equals("/servlet/com.adventnet.me.opmanager.servlet.FailOverHelperServlet") ){
				// The failover helper servlet is reached by a forward, so it keeps working in
				// standby without continuing the chain.
				request.getRequestDispatcher(reqUri).forward(request, response);
			} else {
				itomFosUtil.generateFosHtml();
				StartupHandlerUtil.getInstance().redirectFosHtml((HttpServletResponse)response);
			}
			return true;
		}
		return false;
	}

}
