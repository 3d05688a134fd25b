/*
 * Fills the HTTP session after a container-authenticated login. doLogin reads the principal name
 * and the credential's user ID, then copies user, license, edition, locale, server-role and UI
 * preference data into session attributes. It ends with a redirect chosen from the saved request
 * path, the skin and the edition flags. It calls setNFAAttibutes, setDefaultWebClientStateProps,
 * isCustomerLogin and getCentralUrl as helpers, and getAlarmCount is a separate lookup. Several
 * license and setup checks along the way may also send redirects to a removal or discovery page.
 * Any Exception inside doLogin is caught and printed, so callers never see one.
 */
package com.adventnet.me.opmanager.webclient.login;

import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.fa.server.FirewallConstants;
import com.adventnet.management.i18n.AdventNetResourceBundle;
import com.adventnet.me.appmanager.AppManagerAuthUtil;
import com.adventnet.me.itom.framework.fos.ITOMFosUtil;
import com.adventnet.me.metracker.MeTrackUninstallUploads;
import com.adventnet.me.opmanager.ela.EventLogDetails;
import com.adventnet.me.opmanager.npm.NetFlowDetails;
import com.adventnet.me.opmanager.rebrand.RebrandingUtil;
import com.adventnet.me.opmanager.server.api.APIDBUtil;
import com.adventnet.me.opmanager.server.api.APIKeyGenerator;
import com.adventnet.me.opmanager.server.util.ApiClientUtil;
import com.adventnet.me.opmanager.server.util.ApplyFreeLicense;
import com.adventnet.me.opmanager.server.util.DeviceDetailsUtil;
import com.adventnet.me.opmanager.server.util.LicenseUtil;
import com.adventnet.me.opmanager.server.util.MickeyLiteUtil;
import com.adventnet.me.opmanager.server.util.OnLineDemoXMLParser;
import com.adventnet.me.opmanager.server.util.OpManagerDBUtil;
import com.adventnet.me.opmanager.server.util.OpManagerServerUtil;
import com.adventnet.me.opmanager.server.util.OpManagerUtil;
import com.adventnet.me.opmanager.server.util.OpmCommonUtil;
import com.adventnet.me.opmanager.server.util.UserCacheUtil;
import com.adventnet.me.opmanager.server.util.UserUtil;
import com.adventnet.me.opmanager.service.tpiservice.handler.SDPTPIHandler;
import com.adventnet.me.opmanager.service.tpiservice.model.TPISettings;
import com.adventnet.me.opmanager.utils.OpManagerLogger;
import com.adventnet.me.opmanager.wireless.utils.WLCLicenseUtil;
import com.adventnet.ncm.ncmee.NCMEEUtil;
import com.adventnet.netflow.flow.util.NetFlowUtil;
import com.adventnet.netflow.utils.NetFlowDOBean;
import com.adventnet.netutils.fw.i18n.I18nUtil;
import com.adventnet.nfaee.util.CollectorDetails;
import com.adventnet.nfaee.util.NFAEEThreadLocal;
import com.adventnet.nfaee.util.NFAEEUtil;
import com.adventnet.nms.util.FailOverUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;
import com.adventnet.start.opm.StartupHandlerUtil;
import com.adventnet.tools.prevalent.Wield;
import com.calvodex.opmanager.server.adauthentication.WinDomainDiscoveryUtil;
import com.calvodex.opmanager.server.info.OpManagerInfoFetcher;
import com.calvodex.opmanager.server.util.CommonUtil;
import com.me.opmanager.extranet.remote.communication.fw.probe.NOCServerCommAPI;
import com.me.opmanager.extranet.remote.services.noc.DistributedNocUtil;
import com.me.opmanager.extranet.utils.common.LicenseQueryUtil;

import java.io.File;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringEscapeUtils;

public class LoginHandler{
    /**
     * Shared logger for these methods: trace messages go at FINE, and the sync outcome goes at
     * INFO or SEVERE.
     */
    private static final Logger LOGGER = Logger.getLogger("com.adventnet.opmanager");
    
    /**
     * Works only through side effects on the session, request attributes and response, and returns
     * nothing. The principal must be non-null, since its name is read before any check. If a step
     * throws, the session keeps only what was set before that step.
     */
    public void doLogin(HttpServletRequest request, HttpServletResponse response) {
        try{
            HttpSession session = request.getSession();
            request.getSession().setAttribute("userName", request.getUserPrincipal().getName());
            request.setAttribute("userName", request.getUserPrincipal().getName());
            // Marks the session as having passed through this handler.
            session.setAttribute("accessedLoginHandler", "true");
            request.setAttribute("reqUserName", request.getUserPrincipal().getName());
            LOGGER.log(Level.FINE, "Successfully authenticated {0}", request.getUserPrincipal().getName());
            try {
                // A failure to record the login success is printed and does not stop the login.
                MeTrackUninstallUploads.writeLoginSuccess();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Read from the session first; when null or empty it is looked up from the stored user
            // record a few steps below.
            String domainName = (String) request.getSession().getAttribute("domainName");

            // The ID comes from the authentication framework's current credential, not from the
            // request, and keys the per-user lookups that follow.
            long userID = AuthUtil.getUserCredential().getUserId();
            try{
                // Runs only while the cache still reports this user as unsynced, so the row is
                // updated once per user. The database update comes before the cache update, so if
                // it throws, the cache stays false and the next login tries again.
                if (AppManagerAuthUtil.isAppManagerInstalled() && AppManagerAuthUtil.isAPM_OPMversionsCompatible && !UserCacheUtil.getInstance().getUserSyncStatus(userID)) {
                    // Selects this user's APMUSERSYNC row by USER_ID; the row returned by getRow
                    // is used directly, so it is expected to exist.
                    Criteria criteria = new Criteria(new Column("APMUSERSYNC","USER_ID"),userID,0);
                    DataObject d = DataAccess.get("APMUSERSYNC",criteria);
                    Row r = d.getRow("APMUSERSYNC",criteria);
                    r.set("SYNC_STATUS", true);
                    d.updateRow(r);
                    DataAccess.update(d);
                    UserCacheUtil.getInstance().updateAPMUserSyncStatus(userID,true);
                    LOGGER.log(Level.INFO, "AppManager Password Sync Status Updated");
                }
            } catch (Exception ex){
                LOGGER.log(Level.SEVERE, "AppManager Password Sync Status Update Failed :: Exception Occurred :"+ex);
            }
            // Falls back to the DOMAINNAME stored with the user record. The result can still be
            // null or empty, and it is normalised to "NULL" further down.
            if (domainName == null || "".equals(domainName)) {
                Properties userProp = com.adventnet.me.opmanager.server.util.UserUtil.getInstance().getUserDetailsForUserId(String.valueOf(userID));
                domainName = userProp.getProperty("DOMAINNAME");
                request.getSession().setAttribute("domainName", domainName);
            }
            // The user's authentication method, as UserUtil reports it, is stored for later pages.
            String authMethod = com.adventnet.me.opmanager.server.util.UserUtil.getInstance().getAuthMethod(userID);
            request.getSession().setAttribute("authMethod", authMethod);
            // Rebranding properties are loaded once per session and reused on later logins.
            // Whether they are null decides which branch sets the edition flags and the displayed
            // product name near the end.
            Properties rebrandProps = (Properties)session.getAttribute("rebrandProps");
            if (session.getAttribute("rebrandProps") == null) {
                rebrandProps = RebrandingUtil.getInstance().getRebrandProps();
                session.setAttribute("rebrandProps", rebrandProps);
            }
            // Only users present in userPassCache can get the first-login tour. If no tour mapping
            // exists yet, showTour is true and a mapping is recorded, so the same user's next
            // login gets false.
            if((OpManagerDBUtil.getInstance()).userPassCache.get(userID) != null){
                OpManagerLogger.printLog(4, "******** user to tour mapping::: "+OpManagerDBUtil.userToTourMapping.get(userID));
                if(OpManagerDBUtil.userToTourMapping.get(userID) == null){
                    session.setAttribute("showTour", true);
                    (OpManagerDBUtil.getInstance()).addUserToTourMapping(userID, false);
                }
                else{
                    session.setAttribute("showTour", false);
                }
                OpManagerLogger.printLog(4, "*********** session showTour:::" + session.getAttribute("showTour"));
            }else{
                session.setAttribute("showTour", false);
            }
            session.setAttribute("DID",OpmCommonUtil.getInstance().getCustomerInfo("did"));
            // Fills the user's time zone and, on a reporting server, the collector selection; see
            // setNFAAttibutes.
            setNFAAttibutes(request);
            new OpManagerServerUtil();
            // System settings are read by key; a missing key gives null, which is stored as is for
            // showTrailPopUp and, below, AMSRenewalRequested.
            String showtrialpopup = (String)OpManagerServerUtil.getSystemSettings().get("showTrialPopUP");
            session.setAttribute("showTrailPopUp",showtrialpopup);
            session.setAttribute("isAPIClient",true);
            NetFlowDetails nfdetails = new NetFlowDetails();
            boolean nfInstalled = nfdetails.isNetFlowInstalled();
            boolean netflowActive = nfdetails.isNetFlowActive();
            session.setAttribute("isNFInstalled", String.valueOf(nfInstalled));
            session.setAttribute("isNFEnabled", String.valueOf(netflowActive));
            session.setAttribute("isLee", NmsUtil.leeEnabled);
            boolean isQRCodeEnabled=true;
            String qrCode = (String)OpManagerServerUtil.getSystemSettings().get("ENABLE_QRCODE");
            // Only the exact string "false" disables the QR code; null or any other value, such as
            // "no", leaves it enabled.
            isQRCodeEnabled = !"false".equals(qrCode);
            session.setAttribute("isQRCodeEnabled",isQRCodeEnabled);
            String webAlarmSound = (String)OpManagerServerUtil.getSystemSettings().get("webAlarm");
            // Falls back to "Read" when no webAlarm setting exists.
            if(webAlarmSound != null){
                session.setAttribute("webAlarmSound",webAlarmSound );    
            }else{
                session.setAttribute("webAlarmSound","Read");
            }
            
            String dialType = (String)OpManagerServerUtil.getSystemSettings().get("dialType");
            // Only "jgauge" is kept; null or any other value becomes "d3".
            dialType = "jgauge".equals(dialType) ? dialType : "d3";

            session.setAttribute("dialType", dialType);
            session.setAttribute("isUpgradeInProgress", false);
            session.setAttribute("AMSRenewalRequested", ((String)OpManagerServerUtil.getSystemSettings().get("AMSRenewalRequested")));
            boolean elaInstalled = EventLogDetails.getInstance().isEventLogInstalled();
            session.setAttribute("isELAInstalled", String.valueOf(elaInstalled));
            boolean isAMSExpired = LicenseUtil.getInstance().isModuleExpired("AMS");
            session.setAttribute("isAMSExpired", String.valueOf(isAMSExpired));
            session.setAttribute("FWA_Server_Pdf", String.valueOf(FirewallConstants.getExportPdf()));
            session.setAttribute("ISEndUser_Enabled", String.valueOf(FirewallConstants.isMigrated()));
            String remDays = LicenseUtil.getInstance().getAmsRemainingdays();
            // amsdate is set only for licenses that are neither evaluation nor the free type. It
            // starts as "false" and becomes the remaining-days string whenever that string is not
            // "false".
            if(!LicenseUtil.getInstance().isEvaluationUser()){
                if(!(LicenseUtil.getInstance().getLicenseType().equals(NmsUtil.GetString("webclient.lic.free")))){
                     session.setAttribute("amsdate", "false");
                     if (!remDays.equals("false")) {
                         session.setAttribute("amsdate", remDays);
                     }
                }
            }
            // Role numbers map to labels: 1 gives Central, 2 gives Probe, and anything else gives
            // StandAlone. Later code compares the label; for example, "Central" hides the server
            // text and changes the discovery check.
            int role =NmsUtil.getServerRole();
            String ServerRole = "StandAlone";
             switch (role) {
               case 1  :
                  ServerRole = "Central";
                  break;
               case 2  :
                  ServerRole = "Probe";
                  break; 
               default :
                  ServerRole = "StandAlone";
            }
            session.setAttribute("serverRole", ServerRole);
            // Probe installations also get the central server URL from getCentralUrl, and this
            // server's region ID as probname.
            if(NmsUtil.getServerRole() == 2){
                String url=getCentralUrl();
                String probename = com.me.opmanager.extranet.remote.communication.fw.probe.NOCServerCommAPI.getInstance().getRegionID();
                session.setAttribute("probname",probename);
                if(url != null){
                    session.setAttribute("centralurl",url);
                }
            }
            // Help desk name and URL are exposed only when a TPI configuration exists and its
            // product name is SDPRESTAPI or SDPMSPRESTAPI.
            if(SDPTPIHandler.getInstance().getService().getTpiSettings() != null){
                if(SDPTPIHandler.getInstance().getService().getTpiSettings().getProductName().equals("SDPRESTAPI") || SDPTPIHandler.getInstance().getService().getTpiSettings().getProductName().equals("SDPMSPRESTAPI")){
                    TPISettings model = SDPTPIHandler.getInstance().getService().getTpiSettings();
                    session.setAttribute("helpdeskName",model.getProductName());
                    session.setAttribute("Sdpurl",model.getServerURL());
                }
            }
            session.setAttribute("isExchangeSupported",LicenseUtil.getInstance().isAddonEnabled("MSExchangeMonitoring")+"");
            // MSSQL support is checked only when os.name begins with "win" or "Win"; other systems
            // get "false".
            if(System.getProperty("os.name").startsWith("win") || System.getProperty("os.name").startsWith("Win")){
                session.setAttribute("isMSSQLSupported",LicenseUtil.getInstance().isAddonEnabled("MSSQLMonitoring")+"");
            }else {
            	session.setAttribute("isMSSQLSupported","false");
            }
           
            // The principal name is read again here; the reqUserName request attribute set at the
            // start is the fallback when it is null.
            String userName = request.getUserPrincipal().getName();
            
            if(userName == null){
                userName = (String)request.getAttribute("reqUserName");
            }
            session.setAttribute("errorMessage", "");
            long tempUserId = -1;
            // Re-read from the session, which by now holds the looked-up domain if the first read
            // was blank.
            domainName = (String)session.getAttribute("domainName");
            String authenticationType = request.getParameter("authType");
            // A blank domain means a local account. The auth type is forced to localUserLogin, and
            // the domain becomes the literal string "NULL", which MickeyLiteUtil.getUserId and the
            // later user and agent lookups receive.
            if(domainName == null || domainName.trim().equals("")){
                authenticationType = "localUserLogin";
                domainName = "NULL";
            }
            session.setAttribute("domainName", domainName);
            session.setAttribute("userName", userName);
            // tempUserId, not userID, is what the role, customer, MSP-type and central-user checks
            // below use.
            tempUserId = MickeyLiteUtil.getUserId(userName, domainName);
            session.setAttribute("userId", tempUserId + "");
            // On MSP editions this value is overwritten further down with the MSP user type.
            session.setAttribute("userType", authenticationType);
            // Integration links are built only when AppManagerAuthUtil reports an installation and
            // its plugin configuration file exists. A failure while building them is printed, but
            // isApmInstalled is still set to "true".
            if (AppManagerAuthUtil.isAppManagerInstalled() && AppManagerAuthUtil.pluginConfFile.exists()) {
                // serverName is a static field, so the request host of the first login that finds
                // it null is kept for all later users.
                if(AppManagerAuthUtil.serverName == null)
                {
                   AppManagerAuthUtil.serverName =request.getServerName();
                }
                String url = "/showresource.do?group=All&method=showResourceTypes&monitor_viewtype=categoryview&plugin_view=true&PRINTER_FRIENDLY=false";
                 try{
                       // The same helper builds both URLs: the resource-type view for apmloginurl,
                       // and the bare base address for apmurl.
                       String apmurl= AppManagerAuthUtil.getURL(url, request.getServerName());
                       session.setAttribute("apmloginurl", apmurl);
                       String apmApiClienturl= AppManagerAuthUtil.getURL("", request.getServerName());
                       session.setAttribute("apmurl", apmApiClienturl);
                       String userName1 =  userName;
                       session.setAttribute("appmanager_user",OpManagerUtil.getInstance().getUserNameWithDomainName(userName1,domainName));
                 }catch(Exception ex)
                  {
                    ex.printStackTrace();
                  }
                session.setAttribute("isApmInstalled", "true");
            }
            else
            {
                session.setAttribute("apmloginurl", "/TabMenu.do?list=appmanagerplugin&view=category");
                session.setAttribute("isApmInstalled", "false");
                // The link is the JVM width plus the installer extension. For example, a 64-bit
                // JVM on Windows gives "64bit.exe", and a 32-bit JVM on Linux gives "32bit.bin".
                String download_link = "64".equals(System.getProperty("sun.arch.data.model")) ? "64bit" : "32bit";
                download_link += System.getProperty("os.name").toLowerCase().startsWith("win") ? ".exe" : ".bin";
                session.setAttribute("apmDownloadLink", download_link);
            }
            
            // Both are read before the preference step. If either is missing, the whole preference
            // block below runs; otherwise the values already in the session are kept.
            String skinValue =(String) session.getAttribute("selectedskin");
            String refInt = (String)session.getAttribute("refreshinterval");
            // In demo mode the stored locale is forced to en_US. Every user except the configured
            // super user is marked as a demo user with domain "NULL".
            if(OnLineDemoXMLParser.getInstance().isOnLineDemo()){
                   I18nUtil.setUserLocaleInDB(userID, "en", "US");
                   if (!OnLineDemoXMLParser.getInstance().isSuperUser(userName)) {
                        session.setAttribute("isDemoUser", "true");
                        session.setAttribute("domainName", "NULL");
                   }
            }
            // Saved per-user UI state; an empty result means the user has no saved row yet.
            Properties prop = OpManagerDBUtil.getInstance().getWebClientStateProps(userID);

            String menuAlignment = prop.getProperty("menuAlignment");
            String menuIconView = prop.getProperty("menuIconView");
            // Defaults for a user with no saved state. If setDefaultWebClientStateProps runs below
            // for the same user, it then sets the session's menuAlignment to "horizontal".
            if(prop.isEmpty()){
                menuAlignment = "vertical";
                menuIconView = "iconWithLabel";
            }
            session.setAttribute("menuAlignment", menuAlignment);
            session.setAttribute("menuIconView", menuIconView);
            if (refInt == null || skinValue == null) {
                session.getServletContext();

                // On a first login, defaults are written to the database and mirrored into prop:
                // an empty session timeout and a refresh interval of 3600 seconds. The write is
                // skipped while the isDataPrePopulationStart system property is "true".
                if (prop.isEmpty() && !"true".equals(System.getProperty("isDataPrePopulationStart"))) {
                    setDefaultWebClientStateProps(session, userID);

                    prop.setProperty("sessiontimeout", "");
                    prop.setProperty("refreshinterval", "3600");
                }

                // The skin is set to Apiclient regardless of the stored state, so every session
                // that passes through this block uses the Apiclient client.
                skinValue = "Apiclient";
                session.setAttribute("selectedskin", skinValue);
                refInt = prop.getProperty("refreshinterval", "");
                String sessionExpStr = prop.getProperty("sessiontimeout", "");
                String language = prop.getProperty("sellang", NmsUtil.language + "_" + NmsUtil.country);
                // The stored interval is in seconds and the session value is in minutes; for
                // example, 3600 / 60 = 60. Integer division truncates, so 90 becomes 1. A
                // non-numeric value is printed and leaves the attribute unset.
                if (refInt != null && !refInt.equals("")) {
                    int pagerefInterval = 1;

                    try {
                        pagerefInterval = Integer.parseInt(refInt) / 60;
                        session.setAttribute("refreshinterval", "" + pagerefInterval);
                    } catch (Exception xn) {
                        xn.printStackTrace();
                    }
                } else {
                    session.setAttribute("refreshinterval", "");
                }

                String isDemoUser = (String)session.getAttribute("isDemoUser");
                // Demo users get a fixed 1800-second (30-minute) timeout, and the stored timeout
                // and language are skipped for them.
                if ((isDemoUser != null) && (isDemoUser.equals("true"))) {
                    session.setMaxInactiveInterval(1800);
                } else {
                    // The stored timeout is in seconds for the container and in minutes for
                    // display; for example, 1800 shows as "30". An empty value passes -1, and a
                    // negative interval means the session does not time out. A non-numeric value
                    // is silently ignored.
                    if ((sessionExpStr != null) && (!sessionExpStr.equals(""))) {
                            try {
                                int timeout = Integer.parseInt(sessionExpStr);
                                session.setMaxInactiveInterval(timeout);
                                session.setAttribute("sessiontimeout", timeout / 60 + "");
                            } catch (Exception e) {
                            }
                    }else{
                                session.setMaxInactiveInterval(-1);
                                session.setAttribute("sessiontimeout", "-1");
                    }
                    session.setAttribute("sellang", language);
                }

                // The language is read as language_country. "fr_FR" gives language "fr", country
                // "FR" and help folder "fr", while "en_US" gives folder "en", because only fr, cn
                // and jp have their own help folders.
                String[] langPair = language.split("_");
                session.setAttribute("language", langPair[0]);
                String countryCode = langPair[1];
                session.setAttribute("country", countryCode);
                String helpCardFolder = countryCode.toLowerCase();
                if (!"fr".equals(helpCardFolder) && !"cn".equals(helpCardFolder) && !"jp".equals(helpCardFolder)) {
                    helpCardFolder = "en";
                }
                session.setAttribute("htmLang", helpCardFolder);

                String installedLanguage = NmsUtil.getParameter("LANGUAGE");
                session.setAttribute("installedLanguage", installedLanguage);

                String serverText = prop.getProperty("showServerText","");
                String opmServerRole = (String) session.getAttribute("serverRole");
                // Server text is shown unless the role is Central, and an empty stored value
                // counts as true. For example, "" shows it, while "false" gives "false".
                boolean flag = !opmServerRole.equals("Central") &&
                                        (serverText.equals("")?true:serverText.equals("true")?true:false);
                session.setAttribute("showServerText",flag?Boolean.TRUE.toString():Boolean.FALSE.toString());
                
                String adExpireMsg = prop.getProperty("ADExpireMsg","");
                // The same rule applies to both messages: an empty value or "true" gives "true",
                // and any other stored value, such as "false", gives "false".
                session.setAttribute("ADExpireMsg",!adExpireMsg.equals("") && !adExpireMsg.equals("true") ?"false":"true");
                
                String esxMessage = prop.getProperty("esxServerDeprecateMsg","");
                session.setAttribute("esxServerDeprecateMsg",!esxMessage.equals("") && !esxMessage.equals("true") ?"false":"true");
                // The default dashboard name and product come from one map looked up by userID.
                Map defaultDashboardDetails = APIDBUtil.getInstance().getDefaultDashboardDetails(userID);
                session.setAttribute("defaultDashboardName", defaultDashboardDetails.get("defaultDashboardName"));
                session.setAttribute("defaultDashboardProductName", defaultDashboardDetails.get("defaultDashboardProductName"));

            }

            // Fallback for sessions where the preference block was skipped and no language was
            // ever stored.
            String language = (String)session.getAttribute("language");
            if (language == null) {
                session.setAttribute("language", NmsUtil.language);
                session.setAttribute("country", NmsUtil.country);
            }

            skinValue = (String)session.getAttribute("selectedskin");

            // The screen size falls back to 1280 by 650 when the client sends none.
            String screenWidth = request.getParameter("ScreenWidth");
            String screenHeight = request.getParameter("ScreenHeight");
            if (screenWidth == null) {
                screenWidth = "1280";
            }
            if (screenHeight == null) {
                screenHeight = "650";
            }
            if (screenWidth != null) {
                session.setAttribute("ScreenWidth", screenWidth);
            }
            if (screenHeight != null) {
                session.setAttribute("ScreenHeight", screenHeight);
            }
            // Tab and node selections left in this session are removed, so the UI opens without a
            // preselected tab or node.
            if (session.getAttribute("selectedTab") != null) {
                session.removeAttribute("selectedTab");
            }
            if (session.getAttribute("selectedNode") != null) {
                session.removeAttribute("selectedNode");
            }
            // A count of -1 is excluded. Any count from 0 to 30, such as 12, is stored as "12",
            // while 45 sets nothing. Subscription users get the same window as ASFRemainingDays
            // below.
            long numDays = LicenseUtil.getInstance().getRemainingEvalDays();
            if ((numDays != -1L) && (numDays <= 30L)) {
                session.setAttribute("numExpiryDays", "" + numDays);
            }
            session.setAttribute("isSubscriptionUser", LicenseUtil.getInstance().isSubscriptionUser());
            session.setAttribute("expiryDateString", LicenseUtil.getInstance().getLicenseExpiryDate());
            if ((LicenseUtil.getInstance().isSubscriptionUser()) && (numDays != -1L) && (numDays <= 30L)) {
                session.setAttribute("ASFRemainingDays", "" + numDays);
            }
            // free is set only for user type "F" (compared case-insensitively) and is never set to
            // false here.
            if(Wield.getInstance().getUserType().equalsIgnoreCase("F"))
                session.setAttribute("free", "true");
            
            // freeApm is set at most once per session, and only when the integration is not
            // installed.
            if(!AppManagerAuthUtil.isAppManagerInstalled() && session.getAttribute("freeApm") == null)
                session.setAttribute("freeApm", "true");
            if(NmsUtil.isUnlimitedEdition()) {
                session.setAttribute("UnLimitedLicense", "true");
            }   
            session.setAttribute("interfaceTemplateMode","commonInterfaces");
            // The flag is cleared first, so a reused session does not keep a customer flag from an
            // earlier login. It is set again only for customer logins, together with their agent
            // list.
            if (session.getAttribute("isCustomer") != null) {
                session.removeAttribute("isCustomer");
            }
            if (isCustomerLogin(tempUserId)) {
                session.setAttribute("isCustomer", "true");

                Vector bvSourceVec = OpManagerDBUtil.getInstance().getAgents(userName,domainName);
                session.setAttribute("bvSourceVec", bvSourceVec);
            }
            // The role list is looked up by tempUserId, the ID resolved from name and domain.
            session.setAttribute("role",com.adventnet.me.opmanager.server.util.UserUtil.getInstance().getRoleListForUser(tempUserId));
            if(NmsUtil.isMSPEdition)
            {
                String userType = com.adventnet.me.opmanager.server.util.UserUtil.getInstance().getMSPUserType(tempUserId);
                session.setAttribute("userType",userType);
            }
            if(com.adventnet.me.opmanager.server.util.UserUtil.getInstance().isCentralUser(tempUserId)){
                session.setAttribute("isCentralUser", "true");
            }else{
                session.setAttribute("isCentralUser", "false");
            }
            session.setAttribute("isAuthorized", com.adventnet.me.opmanager.server.util.UserUtil.getInstance().isUserAuthorized(userName,domainName)+"");
            // The offline map URL is exposed only when the isOfflineMapEnabled parameter equals
            // "true", ignoring case.
            boolean isOfflineMapEnabled=("true".equalsIgnoreCase(NmsUtil.getParameter("isOfflineMapEnabled")))?Boolean.TRUE:Boolean.FALSE;
            session.setAttribute("isOfflineMapEnabled",isOfflineMapEnabled);
            if(isOfflineMapEnabled){
                String offlineMapURL = NmsUtil.getParameter("offlineMapURL");
                session.setAttribute("offlineMapURL",offlineMapURL);
            }
            if(LicenseUtil.getInstance().isNetworkEdition())
            {
                session.setAttribute("LicenseType", "Network");
            }
            else
            {
                session.setAttribute("LicenseType",LicenseUtil.getLicenseType());
            }
            
            // Network editions check the interface limit. When it is exceeded, both the interface
            // and device flags become "true", and the client is redirected to the removal page
            // with showPage set to the interface list.
            if(LicenseUtil.isNetworkEdition()) {
                if(LicenseQueryUtil.isIntfCountExceed()) {
                    session.setAttribute("ISINTERFACE_COUNT_EXCEEDED", "true");
                    session.setAttribute("ISDEVICE_COUNT_EXCEEDED", "true");
                    request.setAttribute("showPage","showInterfaceTypeList");
                    response.sendRedirect("/RemoveDevices.do");
                }
                else {
                    session.setAttribute("ISDEVICE_COUNT_EXCEEDED", "false");
                }
            } else {
                DeviceDetailsUtil du = new DeviceDetailsUtil();
                // The device-limit check is skipped in demo mode. If the maximum cannot be parsed,
                // maxDeviceLimit stays 0, so any positive device count counts as exceeded.
                if (!OnLineDemoXMLParser.getInstance().isOnLineDemo() && du.isMonitoredDevCountExceeded(false, null) ){
                    int deviceCount = LicenseQueryUtil.getAvailableDeviceCount();
                    String deviceMaxLimit=LicenseUtil.getInstance().getMaxDeviceCountAllowed();
                    int maxDeviceLimit=0;
                    try{
                        maxDeviceLimit=Integer.parseInt(deviceMaxLimit);
                    }
                    catch(Exception ex){
                        ex.printStackTrace();
                    }
                    if(deviceCount>maxDeviceLimit){
                        request.setAttribute("DeviceMaxLimit", deviceMaxLimit);
                        request.setAttribute("DeviceCountinDB",deviceCount+"");
                        // Central servers without the Apiclient skin are also sent to the removal
                        // page, with methodType set to showProbeList.
                        if(NmsUtil.getServerRole() == 1 && (skinValue== null || skinValue.indexOf("Apiclient")<= -1)){
                            request.setAttribute("methodType","showProbeList");
                            response.sendRedirect("/RemoveDevices.do");
                        }
                        request.setAttribute("DeviceMaxLimit", deviceMaxLimit);
                        request.setAttribute("DeviceCountinDB",deviceCount+"");
                        session.setAttribute("ISDEVICE_COUNT_EXCEEDED","true");
                        request.setAttribute("showPage","showDevicesPage");
                        // With the Apiclient skin no redirect is sent; the client reads
                        // ISDEVICE_COUNT_EXCEEDED from the session instead.
                        if (skinValue == null || skinValue.indexOf("Apiclient") <= -1) {
                            response.sendRedirect("/RemoveDevices.do");
                        }
                    } else {
                            // When the count is within the limit, the stored device and interface
                            // counts are refreshed.
                            LicenseQueryUtil.updateDeviceAndIntfCount();
                    }
                }
                else {
                    session.setAttribute("ISDEVICE_COUNT_EXCEEDED", "false");
                }
            }
            if (!OnLineDemoXMLParser.getInstance().isOnLineDemo() && WinDomainDiscoveryUtil.getInstance().isUserCountExceeded()) {
                String maxAllowedUserCount=LicenseUtil.getInstance().getMaxUsersAllowed();
                int userCountInDB=WinDomainDiscoveryUtil.getInstance().getNumberOfUsers();
                // maxUsersCount starts equal to the current user count. If the allowed maximum
                // cannot be parsed, it stays that way, the comparison below is false, and no
                // user-removal step follows.
                int maxUsersCount=userCountInDB;
                try{
                    maxUsersCount=Integer.parseInt(maxAllowedUserCount);
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                if(userCountInDB > maxUsersCount){
                    request.setAttribute("maxUsersCount", maxUsersCount);
                    request.setAttribute("userCountInDB", userCountInDB);
                    session.setAttribute("ISUSER_COUNT_EXCEEDED", "true");
                    request.setAttribute("showPage", "showUsersList");
                    request.setAttribute("methodType","showUsersList");
                    // As with devices, only sessions without the Apiclient skin are redirected to
                    // the removal page.
                    if (skinValue == null || skinValue.indexOf("Apiclient") <= -1) {
                        response.sendRedirect("/RemoveDevices.do");
                        }
                }
            }
            if (!OnLineDemoXMLParser.getInstance().isOnLineDemo() && WLCLicenseUtil.getInstance().isWLCAccessPointsExceeded()) { 
                   session.setAttribute("ISWIRELESS_AP_COUNT_EXCEEDED", "true");
            }
            else{
                session.setAttribute("ISWIRELESS_AP_COUNT_EXCEEDED", "false");
            }
            // The license status comes from setLicenseStatusInSession, except in demo mode, where
            // the session is marked as not the free edition.
            if (!OnLineDemoXMLParser.getInstance().isOnLineDemo()) {
                OpManagerUtil.getInstance().setLicenseStatusInSession(session);
            } else {
                session.setAttribute("IS_FREE_EDITION", Boolean.FALSE);
            }
            String apiclientFolderPath = "/apiclient/ember/";
            String apiclientUrl = "/apiclient/ember/index.jsp#/";
            ApiClientUtil.checkAndCreateBgImageFolder(userName, apiclientFolderPath);
            // The client URL, platform and failover attributes are set only when an API key exists
            // or is generated for the user found by name and domain. A null or empty key leaves
            // them unset.
            String apiKey = new APIKeyGenerator().checkAndGenerateApiKey(OpManagerDBUtil.getUserIdIfExistsInUserPasswordTable(userName, domainName), -1);
            if(apiKey != null && !apiKey.equals("")){
                session.setAttribute("apiclientUrl", apiclientUrl );
                session.setAttribute("apiclientFolderPath", apiclientFolderPath);
                if(System.getProperty("os.name").indexOf("Win") == -1){
                    session.setAttribute("isWindows", false);
                }
                else{
                    session.setAttribute("isWindows", true);
                }
                Properties failoverDetails = FailOverUtil.getFailoverDetails();
                // More than one failover property counts as a failover setup.
                if(failoverDetails.size()>1){
                      session.setAttribute("isFailover",true);
                }
                else{
                      session.setAttribute("isFailover",false);
                }
                session.setAttribute("isPrimaryServer",com.adventnet.start.opm.StartupHandlerUtil.getInstance().isPrimaryServer());

                ITOMFosUtil itomFosUtil = ITOMFosUtil.getInstance();
                session.setAttribute("isMickeyFOS", (itomFosUtil.isMickeyFosEnabled()));

                // When ITOMFosUtil reports its failover mode, it overrides the values just set:
                // the server is treated as not primary, with failover on.
                if(itomFosUtil.isMickeyFosEnabled()) {
                    session.setAttribute("isPrimaryServer",false);
                    session.setAttribute("isFailover",true);
                }
            }
            OpManagerServerUtil.updateModuleActivation(session);
            // showApiclient mirrors the skin. Since the preference block sets Apiclient, it is
            // "true" unless the session already carried another skin.
            if (skinValue != null && skinValue.indexOf("Apiclient") > -1) {
                session.setAttribute("showApiclient", "true");
            }else{
                session.setAttribute("showApiclient", "false");
            }
            if(com.adventnet.nms.util.NmsUtil.isVMManagerPlus){
                session.setAttribute("isVMManagerPlus", "true");
            }
            String productName = "OpManager";
            boolean istopo = com.adventnet.nms.util.NmsUtil.isTOPOMAPPER;
            boolean isvm = com.adventnet.nms.util.NmsUtil.isVMManagerPlus;
            boolean iscim = com.adventnet.nms.util.NmsUtil.isCIM;
            boolean isRack =com.adventnet.nms.util.NmsUtil.isRackBuilder;
            boolean isNetFlow = com.adventnet.nms.util.NmsUtil.isNetFlow;
            boolean isNCM = com.adventnet.nms.util.NmsUtil.isNCM;
            boolean isNCMEE = com.adventnet.nms.util.NmsUtil.isNCMEE;
            boolean isNDP = com.adventnet.nms.util.NmsUtil.isNDP;
            boolean isOpUtils = com.adventnet.nms.util.NmsUtil.isOpUtils;
            boolean isFWA = com.adventnet.nms.util.NmsUtil.isFWA;
            boolean isOPMPLUS = com.adventnet.nms.util.NmsUtil.isOPMPLUS;
            boolean isOPMStandardEdition = com.adventnet.nms.util.NmsUtil.isOPMStandardEdition;
            boolean isOPMLiteEdition = com.adventnet.nms.util.NmsUtil.isOPMLiteEdition;
            boolean isFWAStdEdition = com.adventnet.nms.util.NmsUtil.isFWAStdEdition;
            String LcpName = ApplyFreeLicense.getInstance().defaultLCP();
            boolean isPGSQLDB = OpmCommonUtil.getInstance().isPgsqlDB();
            // In the else-if chain at most one edition flag becomes "true" (NCM may add NCMEE),
            // and all flags are set to "false" only when none match. With rebrand properties, CIM
            // is tested before TopoMapper; without them, TopoMapper comes first, so the two
            // branches pick different flags when both are set.
            if(rebrandProps != null) {
                if(iscim)
                    session.setAttribute("isCIM", "true");
                else if(istopo)
                    session.setAttribute("isTopoMapper", "true");
               else if(isRack)
                    session.setAttribute("isRackBuilder", "true");
                else if(isNetFlow)
                    session.setAttribute("isNetFlow", "true");
                else if(isNCM){
                session.setAttribute("isNCM", "true");
                if(isNCMEE){
                session.setAttribute("isNCMEE", "true");
                }
               }
                else if(isNDP){ 
                session.setAttribute("isNDP", "true");
                }
                else if(isOpUtils){
                session.setAttribute("isOpUtils", "true");
                } 
                else if(isFWA){
                session.setAttribute("isFWA", "true");
                }
                else if(isOPMPLUS){
                session.setAttribute("isOPMPLUS", "true");
                } 
                else if(isOPMStandardEdition) {
                session.setAttribute("isOPMStandardEdition", true);
                } 
                else if(isOPMLiteEdition) {
                session.setAttribute("isOPMLiteEdition", true);
                } 
                else {
                    session.setAttribute("isTopoMapper", "false");
                    session.setAttribute("isCIM", "false");
                    session.setAttribute("isRackBuilder", "false");
                    session.setAttribute("isNetFlow", "false");
                    session.setAttribute("isNCM", "false");
                    session.setAttribute("isNCMEE","false");
                    session.setAttribute("isNDP", "false");
                    session.setAttribute("isOpUtils", "false");
                    session.setAttribute("isFWA", "false");
                    session.setAttribute("isOPMPLUS","false");
                    session.setAttribute("isOPMStandardEdition",false);
                    session.setAttribute("isOPMLiteEdition",false);
                    session.setAttribute("isFWAStdEdition" ,false);
                }

                    // productName is replaced by the rebranded name, with HTML special characters
                    // escaped by escapeHtml4 so it can be written into pages.
                    final StringEscapeUtils STRINT=new StringEscapeUtils();
                    productName = STRINT.escapeHtml4(rebrandProps.getProperty("productName"));
                if(LcpName != null){
                    session.setAttribute("isSwitchToExist", LcpName);
                }
                if(isPGSQLDB){
                    session.setAttribute("isPGSQLDB", "true");
                }
                else{
                    session.setAttribute("isPGSQLDB", "false");
                }
                if(isFWAStdEdition){
                    session.setAttribute("isFWAStdEdition", true);
                }
            }
            else
            {
                // The same flag handling without rebranding; productName keeps its literal default
                // here.
                if(istopo)
                    session.setAttribute("isTopoMapper", "true");
                else if(iscim)
                    session.setAttribute("isCIM", "true");
               else if(isRack)
                    session.setAttribute("isRackBuilder", "true");
               else if(isNetFlow)
                    session.setAttribute("isNetFlow", "true");
               else if(isNCM){
                session.setAttribute("isNCM", "true");
                if(isNCMEE){
                session.setAttribute("isNCMEE", "true");
                }
               }
               else if(isNDP){
                session.setAttribute("isNDP", "true");
                }
                else if(isOpUtils){
                session.setAttribute("isOpUtils", "true");
                } 
                else if(isFWA){
                session.setAttribute("isFWA", "true");
                } 
                else if(isOPMPLUS){
                session.setAttribute("isOPMPLUS", "true");
                } 
                else if(isOPMStandardEdition) {
                session.setAttribute("isOPMStandardEdition", true);
                } 
                else if(isOPMLiteEdition) {
                session.setAttribute("isOPMLiteEdition", true);
                } 
 
                else
                {
                    session.setAttribute("isTopoMapper", "false");
                    session.setAttribute("isCIM", "false");
                    session.setAttribute("isRackBuilder", "false");
                    session.setAttribute("isNetFlow", "false");
                    session.setAttribute("isNCM", "false");
                    session.setAttribute("isNCMEE","false");
                    session.setAttribute("isNDP", "false");
                    session.setAttribute("isOpUtils", "false");
                    session.setAttribute("isFWA", "false");
                    session.setAttribute("isOPMPLUS","false");
                    session.setAttribute("isOPMStandardEdition",false);
                    session.setAttribute("isOPMLiteEdition",false);
                    session.setAttribute("isFWAStdEdition" ,false);
                }
                if(LcpName != null){
                    session.setAttribute("isSwitchToExist", LcpName);
                }
                if(isPGSQLDB){
                    session.setAttribute("isPGSQLDB", "true");
                }
                else{
                    session.setAttribute("isPGSQLDB", "false");
                }
                if(isFWAStdEdition){
                session.setAttribute("isFWAStdEdition", true);
                }
            }
           session.setAttribute("productName",productName);
           session.setAttribute("isValidEEInstallation", NCMEEUtil.getInstance().isValidInstallation());
            // isITextAsianJarAvail reflects whatever NmsUtil.checkPDF reports.
            if(NmsUtil.checkPDF()){
                session.setAttribute("isITextAsianJarAvail", "true");
            }else{
                session.setAttribute("isITextAsianJarAvail", "false");
            }
           String opmServerName = request.getServerName();
           String opmProtocol =  request.getScheme();
           String port = ""+request.getServerPort();
           String opmUrl = opmProtocol+"://"+opmServerName;
           if(port!= null && !port.equals("")){
                opmUrl=opmUrl+":"+port;
           }
           session.setAttribute("opmUrl", opmUrl);
       
           String ppmSetup ="false";
           // ppmSetup is "true" only when Patch/inf.xml exists under the installation root
           // directory.
           String ppmFolderInf= com.adventnet.nms.util.PureUtils.rootDir+File.separator+"Patch"+File.separator+"inf.xml";
           File ppmFolderInfFile = new File(ppmFolderInf);
           if(ppmFolderInfFile.exists()){
                ppmSetup = "true";
           }
           session.setAttribute("ppmSetup",ppmSetup);
          // A saved requestPath triggers a redirect here; processing continues after it.
          String reqURL = (String)session.getAttribute("requestPath");
          LOGGER.log(Level.FINE, "Request url is {0}", reqURL);
          if (reqURL != null) {
                response.sendRedirect(reqURL);
            }
            String reqPath = (String)session.getAttribute("reqPath");   
            LOGGER.log(Level.FINE, "Request path is {0}", reqPath);
            // The discovery checks apply only when the skin is not Apiclient; for Apiclient
            // sessions only isFreshStart is computed.
            boolean goToDiscovery = true;
            
            if (skinValue != null && skinValue.indexOf("Apiclient") > -1) {
                goToDiscovery = false;
            }
            // Central servers store their probe up and down counts, and probes store the central
            // server's status.
            if(NmsUtil.getServerRole() == 1){
                    Properties status = DistributedNocUtil.getInstance().getProbeCount();
                    session.setAttribute("probeUp",status.getProperty("Up"));
                    session.setAttribute("probeDown",status.getProperty("Down"));
            }
            if(NmsUtil.getServerRole() == 2){
                session.setAttribute("CentralStatus",DistributedNocUtil.getInstance().getCentralStatus());
            }
           
            if (goToDiscovery) {
            
                    try {
                        // conf/startup.txt marks that setup is done. Outside the Central role,
                        // with no marker, more than one device creates the marker. Otherwise
                        // authorized users also get introPageReqrd, and the response is redirected
                        // to the flow snapshot on enterprise installs or to the discovery wizard.
                        // For example, a deviceCount of "1" counts as a fresh start.
                        File stFile = new File(com.adventnet.nms.util.PureUtils.rootDir+"/conf/startup.txt");
                        if(!(session.getAttribute("serverRole").equals("Central"))){
                             if(!stFile.exists()){
                                    String devicesCount = DeviceDetailsUtil.getDeviceIntfCount().getProperty("deviceCount");
                                    if ((devicesCount != null) && (Long.parseLong(devicesCount) > 1)) {
                                        stFile.createNewFile();
                                    }
                                    else{
                                        boolean isAuth = com.adventnet.me.opmanager.server.util.UserUtil.getInstance().isUserAuthorized(userName,domainName);
                                   
                                        if(isAuth){
                                            session.setAttribute("introPageReqrd", "true");
                                        }
                                        if (NFAEEUtil.getInstance().isEnterpriseEdition()) {
                                            response.sendRedirect("/netflow/jspui/NetworkSnapShot.jsp");
                                        }
                                        else {
                                            response.sendRedirect("/topo/addNewNetwork.do?requestid=forDiscoveryWizard");
                                            }
                                    }
                             }  
                        }
                        else{
                        // Central servers are sent to the getting-started page when there are no
                        // probe regions or no devices yet; the marker file is not used for them.
                        int probeCount =DistributedNocUtil.getInstance().getAllRegions().size();
                        int deviceCount =OpManagerDBUtil.getInstance().getOpManagerObjectNames().size();
                        if(probeCount ==0 || deviceCount == 0){
                            response.sendRedirect("/opmintro.do?selectedTab=Home&selitem=Getting Started");
                        }
                        }
                    }
                    catch (Exception x) {
                        x.printStackTrace();
                    }
                } else {
                try {
                        // The Apiclient variant of the same check: more than one device creates
                        // the marker and gives isFreshStart false; otherwise isFreshStart is true
                        // only for authorized users. Any exception, such as a non-numeric count,
                        // is printed and leaves isFreshStart unset.
                        File stFile = new File(com.adventnet.nms.util.PureUtils.rootDir+"/conf/startup.txt");
                        if (!stFile.exists()) {
                             String devicesCount = DeviceDetailsUtil.getDeviceIntfCount().getProperty("deviceCount");
                            if ((devicesCount != null) && (Long.parseLong(devicesCount) > 1)){
                                stFile.createNewFile();
                                session.setAttribute("isFreshStart",false);
                            }
                            else{
                            boolean isAuth = com.adventnet.me.opmanager.server.util.UserUtil.getInstance().isUserAuthorized(userName,domainName);
                            if(isAuth){
                                session.setAttribute("isFreshStart",true);
                            } else{
                                session.setAttribute("isFreshStart",false);
                               }
                            }
                        }
                        else {
                            session.setAttribute("isFreshStart",false);
                        }
                    }
                    catch (Exception x) {
                        x.printStackTrace();
                    }
            }
            // The IPv6 loopback address is replaced by this machine's canonical host name.
            String clientAddress = request.getRemoteHost();
            if(userName != null && !userName.equals("")){
                if(clientAddress != null && clientAddress.equals("0:0:0:0:0:0:0:1")){
                    clientAddress = InetAddress.getLocalHost().getCanonicalHostName();
                }
            }
            // Outside demo mode, sellang defaults to the server's language_country, and the
            // resource bundle for it is loaded. In demo mode the language comes from the
            // dynamicLang cookie, defaulting to en_US.
            if (!OnLineDemoXMLParser.getInstance().isOnLineDemo()) {     
                String sellang = (String)session.getAttribute("sellang");
                if (sellang == null) {
                    sellang = NmsUtil.language + "_" + NmsUtil.country;
                    session.setAttribute("sellang", sellang);
                }
                if ((userName != null) && (!userName.equals(""))) {
                    (com.adventnet.management.i18n.AdventNetResourceBundle.getInstance()).loadBundleForLocale(sellang);
                }
            } else {
                String sellang = CommonUtil.getInstance().readCookie(request, "dynamicLang");
                if ((sellang == null) || (sellang.equals(""))) {
                    sellang = "en_US";
                }
                session.setAttribute("sellang", sellang);
            }
           
            // For Apiclient sessions whose saved path is a device, alarm or report page, the query
            // string is turned into a client route. For example, "/objectdetails.do?name=sw1&x=2"
            // splits on ? and & into the path, "name=sw1" and "x=2", giving
            // "Inventory/Device/sw1/Summary". A piece without "=" maps to "".
            if((reqPath != null) && (reqPath.contains("objectdetails.do") || reqPath.contains("AlarmActions.do") || reqPath.contains("showReports.do")) && (skinValue != null && skinValue.indexOf("Apiclient") > -1)){
                String[] qryParams = reqPath.split("[?&]");
                Map<String,String> qryMap=new HashMap<String, String>();
                for(String param:qryParams)
                {
                    String[] pair= param.split("=");
                    String name= pair[0];
                    String value= pair.length > 1 ? pair[1] : "";
                    qryMap.put(name,value);
                }
                if(reqPath.contains("objectdetails.do")){
                    session.setAttribute("apiclientPath", "Inventory/Device/"+qryMap.get("name")+"/Summary");
                }
                else if(reqPath.contains("AlarmActions.do")){
                    session.setAttribute("apiclientPath", "Alarms/Alarm/"+qryMap.get("entity"));
                }
                else if(reqPath.contains("showReports.do")){
                    session.setAttribute("apiclientPath", "Reports/ViewScheduleReports/"+qryMap.get("scheduleName"));
                }
            }
            // The UI info message for this user and the chat widget codes are stored in the
            // session before the final redirect.
            OpManagerUtil.getInstance().setUIInfoMessageInSession(session, userID);
            OpManagerUtil.getInstance().setSalesiqWidgetAllCodesInSession(session);
            OpManagerInfoFetcher.getInstance().pushOTAInNewThread();
            // Final destination: any saved path other than /jsp/Login.do comes first. Otherwise
            // the ember client page is used for the Apiclient skin or CIM; then the flow dashboard
            // for NetFlow or NDP, /OpUtils/MainLayout.do, the firewall home, or the ember client
            // page as the last default.
            if((reqPath != null) && !(reqPath.equals("/jsp/Login.do"))){
                response.sendRedirect(reqPath);
            }
            else{
                if(skinValue != null && skinValue.indexOf("Apiclient") > -1){
                    response.sendRedirect("/apiclient/ember/index.jsp#/");
                }
                else{
                    if(iscim){
                        response.sendRedirect("/apiclient/ember/index.jsp#/");
                    }
                    else{

                        if(isNetFlow || isNDP)
                        {
                            response.sendRedirect("/netflow/jspui/dashBoard.do");
                        }
                        else if(isOpUtils)
                        {
                           response.sendRedirect("/OpUtils/MainLayout.do");
                        }
                        else if(isFWA)
                        {
                           response.sendRedirect("/fw/mindex.do?tab=home");
                        }
                        else {
                            response.sendRedirect("/apiclient/ember/index.jsp#/");
                        }
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * userid is parsed with Long.parseLong, so a non-numeric string throws NumberFormatException.
     * The method returns APIDBUtil's notification count for that user, boxed as an Integer.
     */
    public java.lang.Integer getAlarmCount(String userid)
    {
        int count=APIDBUtil.getInstance().getNotificationCount(Long.parseLong(userid));
        return count;

    } 
     private String getCentralUrl(){
        String centralhost=NOCServerCommAPI.getInstance().getNOCServerName();
        int centralport=NOCServerCommAPI.getInstance().getNOCServerPort();
        String port=Integer.toString(centralport);
        String protocol=NOCServerCommAPI.getInstance().getNOCProtocol();
        String centralurl=protocol+"://"+centralhost+":"+port;
        return centralurl;
     }
    /**
     * Adds a USERWEBCLIENTSTATEPROPS row with the defaults: Apiclient skin, a 3600-second refresh,
     * session timeout -1, server text shown, the server locale and a horizontal menu. It only
     * inserts and does not look for an existing row; doLogin calls it when the stored properties
     * are empty. A failure is printed.
     */
    public void setDefaultWebClientStateProps(HttpSession session, long userId) {

        session.getServletContext();
        String selectedskin = "Apiclient";
        Long refreshInterval = 3600L;
        long sessionTimeOut = - 1;
        DataObject dObj = new WritableDataObject();
        try {
            Row webClientRow = new Row("USERWEBCLIENTSTATEPROPS");
            webClientRow.set("USERID", userId);
            webClientRow.set("SELECTEDSKIN", selectedskin);
            webClientRow.set("REFRESHINTERVAL", refreshInterval);
            webClientRow.set("SESSIONTIMEOUT", sessionTimeOut);
            webClientRow.set("SHOWSERVERTEXT", "true");
            webClientRow.set("LANGUAGE", NmsUtil.language + "_" + NmsUtil.country);
            webClientRow.set("MENUALIGNMENT", "horizontal");
            // The session value is set before the database write, so the session holds
            // "horizontal" even if the insert fails.
            session.setAttribute("menuAlignment", "horizontal");
            dObj.addRow(webClientRow);
            DataAccess.add(dObj);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Delegates to UserUtil. Any exception is printed and treated as a non-customer, so doLogin
     * does not set isCustomer.
     */
    public boolean isCustomerLogin(long userId) {
        try {
            return com.adventnet.me.opmanager.server.util.UserUtil.getInstance().isCustomerLogin(userId);
        } catch (Exception e) {
           e.printStackTrace();
           
           return false;
        }
    }
    /**
     * The time zone is loaded only once per session. On a reporting server, non-administrators get
     * their saved selection info, an Operator or Guest label, and the first collector's ID as
     * collOpt, while administrators get "-1". The same collOpt value goes into a map installed in
     * NFAEEThreadLocal.
     */
    private void setNFAAttibutes(HttpServletRequest request){
        HttpSession session = request.getSession();
        String userName = request.getUserPrincipal().getName();
        String userTZone=(String)session.getAttribute("userTimeZone");
        if(userTZone == null){
             String tzID = com.adventnet.netflow.flow.util.NetFlowUtil.getUserTimeZone(userName);
             session.setAttribute("userTimeZone",tzID);
        }
        if(NFAEEUtil.getInstance().isReportingServer()) {
            if(!request.isUserInRole("Administrator")) {
                // Any existing thread-local value is removed before getAllSelectedInfo runs, and a
                // new map is set at the end of this branch.
                NFAEEThreadLocal.remove();
                HashMap selInfo = NetFlowDOBean.getInstance().getAllSelectedInfo();
                session.setAttribute("SelInfo", selInfo);
                if(request.isUserInRole("Operator")) { 
                    request.getSession().setAttribute("SelUser", "Operator");  }
                else { request.getSession().setAttribute("SelUser", "Guest"); }
            } else { session.setAttribute("SelUser", "Administrator"); }

            HashMap threadLocal = new HashMap();
            if(!request.isUserInRole("Administrator")) {
                CollectorDetails[] collDet = CollectorDetails.getCollDetailsList();
                // Only the first collector in the list is used. When the list is null, neither the
                // session nor the map gets collOpt.
                if(collDet != null) {
                    String collID = String.valueOf(collDet[0].getCollID());
                    session.setAttribute("collOpt", collID);
                    session.setAttribute("chdColl", collID);
                    threadLocal.put("collOpt", collID);
                }
            } else {
                session.setAttribute("collOpt", "-1");
                threadLocal.put("collOpt", "-1");
                session.setAttribute("chdColl", "-1");
            }
            NFAEEThreadLocal.set(threadLocal);
       }
   }
}
