/*
 * Checks embedded-view requests against an ID and auth key taken from request parameters, then
 * forwards them to a JSP. The "type" parameter (default "widget") selects the widget check via
 * WidgetUtil or the cctv check via CCTVUtil. Either way the outcome is stored as the "isValidAuth"
 * request attribute. On success the ID, key and type are copied into request attributes, and the
 * session gets language, country, time zone and server-role defaults. The forward target depends
 * on the ZSEC_REQUEST_PATH attribute. The filter never calls the chain, so requests it does not
 * forward stop here.
 */
package com.calvodex.opmanager.webclient.common.filter;

import com.adventnet.me.opmanager.server.widgets.CCTVUtil;
import com.adventnet.me.opmanager.server.widgets.WidgetUtil;
import com.adventnet.me.opmanager.utils.OpManagerLogger;
import com.adventnet.nms.util.NmsUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This class will intercept the Embedded View, and does all the validation required.
 */
public class EmbedViewFilter implements Filter {
	
	private static Logger logger = Logger.getLogger(EmbedViewFilter.class.getName());
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		logger.log(Level.FINER,"init invoked with Filter Config : {0}", filterConfig);
		
	}
	
    /**
     * Authenticate the embed view calls using widgetID and authKey
     */
	@Override
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
		logger.log(Level.FINER,"doFilter invoked ");
		RequestDispatcher dispatcher = null;
		HttpServletRequest request = (HttpServletRequest) servletRequest;
		HttpServletResponse response = (HttpServletResponse) servletResponse;
		String requestPath = (String) request.getAttribute("ZSEC_REQUEST_PATH");
		try{
			// Any type other than "widget" or "cctv" falls to the final else and returns without
			// forwarding.
			String type= request.getParameter("type") != null ? request.getParameter("type") : "widget";
			if(type.equals("widget")){
				try{
				String widgetID = request.getParameter("widgetID");
				String authKey = request.getParameter("authKey");
				// A missing widgetID or authKey short-circuits before WidgetUtil is called and
				// counts as failed auth.
				if(widgetID != null && authKey != null && WidgetUtil.isValidAuth(widgetID, authKey)){
					OpManagerLogger.printLog(4, "Embed Widget Authenticated successfully");
					request.setAttribute("isValidAuth", true);
					request.setAttribute("type", type);
					request.setAttribute("widgetID", widgetID);
					request.setAttribute("authKey", authKey);
					/**
					 * Setting the defaults.
					 */
					HttpSession session = request.getSession();
					session.setAttribute("language", NmsUtil.getParameter("LANGUAGE"));
					session.setAttribute("country", NmsUtil.getParameter("COUNTRY"));
					// This is the server JVM's default time zone, not the client's.
					session.setAttribute("TimeZone", Calendar.getInstance().getTimeZone().getID());
					// Role code 1 maps to "Central", 2 to "Probe", and any other value to
					// "StandAlone".
					switch (NmsUtil.getServerRole()) {
							case 1:
							{
							  session.setAttribute("serverRole", "Central");
							}
							break;
							
							case 2:
							{
							  session.setAttribute("serverRole", "Probe");
							}
							break;
							
							default:
							{
							  session.setAttribute("serverRole", "StandAlone");
							}
					}
					
				}else{
					// A failed check still leads to a forward below, so the target JSP has to act
					// on this flag itself.
					request.setAttribute("isValidAuth", false);
				}
				// Widget requests need an exact path match, and they are forwarded whatever the
				// auth result was.
				if(requestPath.equals("/embedView.do")){
					dispatcher = request.getRequestDispatcher("/apiclient/ember/embedView.jsp");
				}
				else if(requestPath.equals("/apiclient/ember/googleMap.jsp")){
					dispatcher = request.getRequestDispatcher(requestPath);
				}
				else{
					// Any other path returns here without a forward, so the response stays empty.
					return;
				}
				dispatcher.forward(servletRequest, servletResponse);
				return;
				}catch(Exception ex){
					ex.printStackTrace();
					if(!response.isCommitted()){
						response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
					}
				}
			}else if(type.equals("cctv")){
				try{
					String cctvID = request.getParameter("cctvID");
					String authKey = request.getParameter("authKey");
					boolean isValidAuth = cctvID != null && authKey != null && CCTVUtil.isValidAuth(cctvID, authKey);
					if(isValidAuth){
						OpManagerLogger.printLog(4, "Embed NOC Authenticated successfully");
						request.setAttribute("isValidAuth", true);
						request.setAttribute("type", type);
						request.setAttribute("cctvID", cctvID);
						request.setAttribute("authKey", authKey);
						/**
						 * Setting the defaults.
						 */
						HttpSession session = request.getSession();
						session.setAttribute("language", NmsUtil.getParameter("LANGUAGE"));
						session.setAttribute("country", NmsUtil.getParameter("COUNTRY"));
						session.setAttribute("TimeZone", Calendar.getInstance().getTimeZone().getID());
						switch (NmsUtil.getServerRole()) {
								case 1:
								{
								  session.setAttribute("serverRole", "Central");
								}
								break;
								
								case 2:
								{
								  session.setAttribute("serverRole", "Probe");
								}
								break;
								
								default:
								{
								  session.setAttribute("serverRole", "StandAlone");
								}
						}
						
					}else{
						request.setAttribute("isValidAuth", false);
					}
					// Any path containing "embedView.do" goes to embedView.jsp regardless of auth.
					// Other paths are forwarded to themselves only when auth succeeded, and
					// otherwise get no response body.
					if(requestPath.contains("embedView.do")){
						dispatcher = request.getRequestDispatcher("/apiclient/ember/embedView.jsp");
					}else if(isValidAuth){
						dispatcher = request.getRequestDispatcher(requestPath);
					}else{
						return;
					}
					dispatcher.forward(servletRequest, servletResponse);
					return;
					}catch(Exception ex){
						ex.printStackTrace();
						if(!response.isCommitted()){
							response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
						}
					}
			}else{
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	@Override
	public void destroy() {
		logger.log(Level.FINER,"destroy invoked ");
		
	}

}
