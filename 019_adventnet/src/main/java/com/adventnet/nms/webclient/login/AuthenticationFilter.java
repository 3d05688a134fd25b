/*
 * Authenticates each incoming request and either forwards it down the filter chain or writes an
 * error response. It looks for credentials in a fixed order: product-specific central or collector
 * keys, then a plugin auth-token header, then an apiKey or probeApiKey parameter, and finally the
 * logged-in session user. Requests whose URI does not start with /api/ count as client (web)
 * requests. Several accepted paths call setAPIThreadLocal, which finds the key in the API cache,
 * checks whether login is allowed, and stores per-request user properties in APIThreadLocal. The
 * finally block of doFilter clears those properties.
 */
package com.adventnet.nms.webclient.login;

import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.la.enterprise.FwaEEProperties;
import com.adventnet.management.i18n.AdventNetResourceBundle;
import com.adventnet.me.appmanager.AppManagerAuthUtil;
import com.adventnet.me.itom.framework.FrameworkUtil;
import com.adventnet.me.itom.framework.ITOMSecurityUtil;
import com.adventnet.me.opmanager.server.api.APIError;
import com.adventnet.me.opmanager.server.api.APIServletRequestWrapper;
import com.adventnet.me.opmanager.server.util.APIThreadLocal;
import com.adventnet.me.opmanager.server.util.OpManagerAPICache;
import com.adventnet.me.opmanager.server.util.OpManagerCache;
import com.adventnet.me.opmanager.server.util.OpManagerServerUtil;
import com.adventnet.me.opmanager.server.util.UserCacheUtil;
import com.adventnet.me.opmanager.utils.OpManagerLogger;
import com.adventnet.ncm.api.RESTApiQueryUtil;
import com.adventnet.nfaee.util.NFAEEConstants;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.me.opmanager.extranet.remote.communication.fw.probe.NOCServerCommAPI;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Base64;
import java.util.Properties;
import java.util.TimeZone;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet filter that keeps no per-request fields, so a single instance can serve concurrent
 * requests; all request state lives in locals, the session, request attributes and APIThreadLocal.
 */
public class AuthenticationFilter implements  Filter
{
  
    /**
     * Only logs that the filter was created; it reads no init parameters from the filter config.
     */
    public void init(FilterConfig filterConfig) throws ServletException{
        
        logMessage("AuthenticationFilter has been instantiated...");
    }
    /**
     * Nothing to release, since the filter opens no resources.
     */
    public void destroy(){
        
        
    }
    /**
     * Each branch ends in exactly one outcome: an error response, a redirect, or a forward. A
     * branch that does not return falls through to the later checks, so the order of the blocks
     * decides which credential wins when several are present.
     */
    public void doFilter(ServletRequest servletRequest,ServletResponse servletResponse,FilterChain filterChain) throws IOException,ServletException{
        
        try{
            boolean isClientRequest=false;
        HttpServletRequest request=(HttpServletRequest)servletRequest;
        // Downstream code receives this wrapper, not the original request, because the wrapper
        // lets parameters such as apiKey be removed or replaced before forwarding.
        APIServletRequestWrapper srequest=new APIServletRequestWrapper(request);
        request.setAttribute("reqStartTime", System.currentTimeMillis());
        // getSession() creates a session when none exists, so even key-only API calls end up with
        // one.
        HttpSession session=request.getSession();
        // A container-authenticated principal overrides any stored userName, so the session check
        // below sees it.
        if(request.getUserPrincipal()!=null){
                session.setAttribute("userName",request.getUserPrincipal().getName());
            }
        String userName=(String)session.getAttribute("userName");
        String userLocale = (String) session.getAttribute("sellang");
        String requestPath=request.getRequestURI();
        String requestid = request.getParameter("requestid");
        String clientAddress = request.getRemoteHost();
        // A missing isAPIClient attribute counts as false. Only the probe-key branch below sets it
        // to true.
        boolean isApiclient =(request.getSession().getAttribute("isAPIClient")==null?false:(boolean)request.getSession().getAttribute("isAPIClient"));
        if(isApiclient){
            if(userName!=null) {
                if (!userName.equals("") && clientAddress!=null) {
                    // The IPv6 loopback address is replaced with the local canonical host name.
                    if(clientAddress.equals("0:0:0:0:0:0:0:1")){
                        clientAddress=InetAddress.getLocalHost().getCanonicalHostName();
                    }
                    // Loads resource strings for the session's selected language, whatever value
                    // the sellang attribute holds.
                    AdventNetResourceBundle adb = AdventNetResourceBundle.getInstance();
                    adb.loadBundleForLocale(userLocale);

                }
            }
        }
        String apiKey=request.getParameter("apiKey");
        String probeKey=request.getParameter("probeApiKey");
        String apmAuthToken=request.getHeader("APM_AUTHTOKEN");
        // For example, "/api/json/device" leaves this false, while "/apiclient/ember/Login.jsp"
        // sets it true because "/apiclient/" does not start with "/api/".
        if(!requestPath.startsWith("/api/")){
            isClientRequest=true;
        }
        // Product 4 in context 2: an apiKey equal to the region's probe key marks a call from the
        // central side. A non-matching key skips this block and continues to the ordinary checks
        // below.
        if(FrameworkUtil.getProductId() == 4 && FrameworkUtil.getProductContext() == 2 && apiKey != null)  {
        	
            String probeApiKey = null;
        	UserCacheUtil.getInstance();
           probeApiKey = (String) UserCacheUtil.probeApiKeys.get(NOCServerCommAPI.getInstance().getRegionID());
            if(probeApiKey != null && probeApiKey.equals(apiKey)) {
                String encryptedUserId = request.getHeader("userId");
            if(encryptedUserId != null) {
                OpManagerLogger.printLog(1,"API call from central side");
                ITOMSecurityUtil itomUtil = ITOMSecurityUtil.getInstance();
                // The decryption key is the Base64 form of the external auth key. A userId header
                // that does not decrypt to a number throws and ends in the 500 response from the
                // catch block.
                String key = new String(Base64.getEncoder().encode(itomUtil.getExternalAuthKey("ncm", "EEuserId").getBytes()));
                long userId = Long.valueOf(itomUtil.decryptWithKey(key, encryptedUserId));
                // The decrypted id selects the user's own cached entry. Its key replaces the
                // shared probe key, and validCentralReq lets setAPIThreadLocal admit central users
                // whose login flag is off.
                OpManagerAPICache apicache = (OpManagerAPICache)OpManagerCache.getInstance().get("userIdcache", Long.valueOf(userId),true);
                if (apicache != null) {
                    String curApiKey = apicache.getAPIKey();
                    srequest.removeParameter("apiKey");
                    srequest.setParameter("apiKey", curApiKey);
                    srequest.setAttribute("validCentralReq", "true");
                    if(!setAPIThreadLocal(curApiKey,srequest,isClientRequest)){
                        APIError.authFailed(srequest, (HttpServletResponse)servletResponse);
                        return;
                    }else{
                        filterChain.doFilter(srequest,servletResponse);
                        return;
                    }
                }
                // No cache entry for the decrypted user id, so the request is rejected.
                APIError.authFailed(srequest, (HttpServletResponse)servletResponse);
                return;
            }else {
                APIError.authFailed(srequest, (HttpServletResponse)servletResponse);
                return;
            }                
            }
        }else if(FrameworkUtil.getProductId() == 3 && "DS".equals(System.getProperty("server.type")))
        {
            // Applies only on a DS server of product 3. Without a CollSeq header the request falls
            // through to the normal checks.
            String collSeq = request.getHeader("CollSeq");
            if(collSeq != null){
                String collKey = FwaEEProperties.getInstance().getCommSeq();
                if(collSeq.equals(collKey))
                {
                    srequest.setAttribute("reqFrmAdmin", "true" );
                    // The CollSeq value itself becomes the apiKey, so it passes only if the API
                    // cache holds an entry under that same string.
                    srequest.setParameter("apiKey", collSeq);
                }
                else
                {
                    APIError.authFailed(srequest, (HttpServletResponse)servletResponse);
                    return;
                }
                if(!setAPIThreadLocal(srequest.getParameter("apiKey"),srequest,isClientRequest)){
                    APIError.authFailed(srequest, (HttpServletResponse)servletResponse);
                    return;
                }
                else{
                    filterChain.doFilter(srequest, servletResponse);
                    return;
                }
            }
        }else if(FrameworkUtil.isNetFlowDE && FrameworkUtil.getProductContext() == 2) {
            // Only requests tagged reqFrm=CServ (case-insensitive) use this path. Both the key and
            // the tag come from headers and are copied into parameters for downstream code.
            if ("CServ".equalsIgnoreCase(request.getHeader("reqFrm"))) {
                if(NFAEEConstants.collDetails.getApiKey().equals(request.getHeader("apiKey")))
                {
                    srequest.setParameter("apiKey",request.getHeader("apiKey"));
                    srequest.setParameter("reqFrm",request.getHeader("reqFrm"));
                    if(!setAPIThreadLocal(srequest.getParameter("apiKey"),srequest,isClientRequest)){
                        APIError.authFailed(srequest, (HttpServletResponse)servletResponse);
                        return;
                    }
                    else{
                        filterChain.doFilter(srequest, servletResponse);
                        return;
                    }
                }
                else
                {
                    APIError.authFailed(srequest, (HttpServletResponse)servletResponse);
                    return;
                }
            }
        }
        // A plugin token header bypasses key and session checks completely. When valid, the
        // request is forwarded without setting any thread-local properties.
        if(apmAuthToken != null){
            if(!AppManagerAuthUtil.getInstance().validateAPMAuthToken(apmAuthToken)){
                APIError.pluginAuthFailed(srequest, (HttpServletResponse)servletResponse);
                return;
            }else{
                filterChain.doFilter(srequest,servletResponse);
                return;
            }
            
        }
        // With no key parameters, the only credential left is the session user.
        if(apiKey==null && probeKey==null ){
            if(userName==null){
                if(isClientRequest){
                    HttpServletResponse httpRes = (HttpServletResponse)servletResponse;
                    // An AJAX caller gets a plain 401 it can handle; a browser navigation is
                    // redirected to the login page instead.
                    if("XMLHttpRequest".equalsIgnoreCase(request.getHeader("X-Requested-With"))){
                        httpRes.sendError(HttpServletResponse.SC_UNAUTHORIZED,"Unauthorized request");
                        return;
                    }
                    else{
                        httpRes.sendRedirect("/apiclient/ember/Login.jsp");
                        return;
                    }
                }
                else{
                    APIError.authFailed(srequest, (HttpServletResponse)servletResponse);
                    return;
                }
            }
            else{
                // A logged-in session is not accepted on /api/ paths; those must carry a key.
                if(!isClientRequest){
                    APIError.authFailed(srequest, (HttpServletResponse)servletResponse);
                    return;
                }else{ //Web client request with a logged-in user
                    // The session user's cached API key is attached so downstream code sees the
                    // same properties as a key-based call. If the user id or cache entry is
                    // missing, the request is still forwarded, just without thread-local
                    // properties.
                    if(AuthUtil.getUserCredential()!=null) {
                        Long loginId=AuthUtil.getUserCredential().getUserId();
                        if(loginId!=null) {

                            OpManagerAPICache apicache = (OpManagerAPICache)OpManagerCache.getInstance().get("userIdcache", loginId,true);
                            if (apicache != null) {
                                apiKey=apicache.getAPIKey();
                                srequest.setParameter("apiKey",apiKey);
                                if(!setAPIThreadLocal(apiKey,srequest,isClientRequest)){
                                    APIError.authFailed(srequest, (HttpServletResponse)servletResponse);
                                    return;
                                }

                           }
                        }
                    }
                    else
                    {
                        // Session user present but no credential in AuthUtil.
                        APIError.genError(srequest, (HttpServletResponse)servletResponse);
                        return;
                    }

                }
                filterChain.doFilter(srequest, servletResponse);
                return;
            }
        }
        else{
           
            // Only server role 2 checks the probe key here. Other roles go straight to
            // setAPIThreadLocal with whatever apiKey parameter the request already has.
            if(probeKey!=null)
            {
                String probeApiKey=null;
                int serverRole=NmsUtil.getServerRole();
                if(serverRole==2)
                {
                	UserCacheUtil.getInstance();
                                probeApiKey=(String) UserCacheUtil.probeApiKeys.get(NOCServerCommAPI.getInstance().getRegionID());
                    // Probe-key calls are read-only; any method other than GET is refused before
                    // the key is compared.
                    if(!"GET".equalsIgnoreCase(request.getMethod()))
                    {
                        APIError.unAuthorizedAccess(srequest, (HttpServletResponse)servletResponse);
                        return;
                    }
                    if(probeApiKey!=null && probeApiKey.equals(probeKey)){
                        session = request.getSession();
                        session.setAttribute("isAPIClient",true);
                        request.setAttribute("isCentralAPIRequest",true);
                        OpManagerLogger.printLog(1,"API call from central side");
                        // The probe key is stored as apiKey so the final setAPIThreadLocal call
                        // looks up the probe key's own cache entry.
                        srequest.setParameter("apiKey",probeKey);
                    }
                    else{
                        APIError.authFailed(srequest, (HttpServletResponse)servletResponse);
                        return;
                    }
                }
            }
            else if(isClientRequest){
                // An apiKey on a non-/api/ path is treated as an unknown URL. Edition checks apply
                // only to apiKey calls, since the probeKey branch skips these else-ifs.
                APIError.unKnownURLErr(srequest, (HttpServletResponse)servletResponse);
                return;
            }
            else if(NmsUtil.isOPMLiteEdition){
                APIError.urlBlockedForLite(srequest, (HttpServletResponse)servletResponse);
                return;
            }
            else if(NmsUtil.isMSPEdition){
                APIError.unAuthorizedAccess(srequest, (HttpServletResponse)servletResponse);
                return;
            }
            // Final gate for key-based calls: an unknown key or a disallowed user gets an auth
            // failure.
            if(!setAPIThreadLocal(srequest.getParameter("apiKey"),srequest,isClientRequest)){
                APIError.authFailed(srequest, (HttpServletResponse)servletResponse);
                return;
            }
            else{
                filterChain.doFilter(srequest, servletResponse);
                return;
            }
        }
        
        
        }catch(Exception ex){
            // Any exception, including one from filterChain.doFilter, becomes a 500 unless output
            // has already been committed.
            ex.printStackTrace();
            if(!servletResponse.isCommitted()){
                ((HttpServletResponse)servletResponse).sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        }
        finally{
            // Runs on every return and exception path. It clears the properties so a pooled worker
            // thread does not carry them into its next request.
            APIThreadLocal.remove();
        }
        return;
    }
    private void logMessage(String message){
        // Writes to the MISCUSER log at level 4.
        NmsLogMgr.MISCUSER.log(message,4);
    }
    
    /**
     * Returns true only when the key is in the API cache and passes the login checks; every
     * exception also yields false. On success, user properties for this request are stored in
     * APIThreadLocal.
     */
    private boolean setAPIThreadLocal(String apikey,HttpServletRequest request,boolean isClientRequest){
        try{
         OpManagerAPICache apicache = (OpManagerAPICache)OpManagerCache.getInstance().get("apicache", apikey,true);
         if(apicache==null){
            return false;
        }
         boolean isAllowed=true;
         if(FrameworkUtil.getProductId() == 4 && FrameworkUtil.getProductContext() == 2) {
            // Example: a central user with login disallowed passes only if validCentralReq is
            // "true", which the central-side branch of doFilter sets. Non-central users always
            // pass.
            isAllowed=apicache.isCentralUser()?(apicache.isLoginAllowed() || "true".equals(request.getAttribute("validCentralReq"))):true;
         }
         if(!isAllowed){
            return false;
         }
         // On an MSP probe, central users need their login flag regardless of validCentralReq.
         if(NmsUtil.isMSPProbe && apicache.isCentralUser()){
             if(!apicache.isLoginAllowed()){
                 return false;
             }
         }
            Properties props = apicache.getProperties();
            	// With no stored properties, the call runs as a generic "REST API" user with
            	// USERID -1 and the server's default time zone.
            	if(props==null || props.isEmpty()){
                    props=new Properties();
                    props.put("USERNAME","REST API");
                    props.put("USERID","-1");
                    props.put("DOMAINNAME","NULL");
                    props.put("isCustomer", false);
                    props.put("timeZone", TimeZone.getDefault().getID());
                 }
                        // The apiKey entry is removed so the key itself is not among the
                        // thread-local properties.
                        props.remove("apiKey");
                        String userName = props.getProperty("USERNAME");
                        RESTApiQueryUtil.getInstance().setUserName(userName);
                        setQuerySnifferProps(request,props);
                        props.setProperty("clientAddress",request.getRemoteHost());
                        HttpSession session = request.getSession();
                        String userLocale = (String) session.getAttribute("sellang");
                if (userLocale != null) {
                    props.setProperty("userLocale", userLocale);
                }
                // Stored with put as a Boolean, like isCustomer, so readers must use get();
                // getProperty returns null for non-String values.
                props.put("isClientRequest",isClientRequest);
               // Properties must be in place before module activation is updated and before
               // doFilter forwards the request.
               APIThreadLocal.set(props);
               OpManagerServerUtil.updateModuleActivation(request.getSession());
           return true;
           }catch(Exception ex){
          ex.printStackTrace();
          return false;
       }
    }
    
    /**
     * Records the request URI plus the OPMRequestURL and OPMCurrentRoute headers and the session
     * id for query tracing. Each of the last three is added only when non-null and non-empty.
     */
    private void setQuerySnifferProps(HttpServletRequest request,Properties tlMap)
  {
    tlMap.put("url",request.getRequestURI());
    String reqHeader=request.getHeader("OPMRequestURL");
    String currentRoute=request.getHeader("OPMCurrentRoute");
    String httpSessionId=request.getSession().getId();
    if((reqHeader!=null) && (!reqHeader.equals(""))){
            tlMap.put("RequestURL",reqHeader);
    }
    if((currentRoute!=null) && (!currentRoute.equals(""))){
            tlMap.put("CurrentRoute",currentRoute);
    }
    if((httpSessionId!=null) && (!httpSessionId.equals(""))){
            tlMap.put("HTTPSessionId",httpSessionId);
    }
   }
}
