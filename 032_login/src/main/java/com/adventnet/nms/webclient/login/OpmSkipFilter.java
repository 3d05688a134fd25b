/*
 * Screens every request URI before it reaches the application. Repeated slashes are collapsed
 * first, and the cleaned path drives an ordered set of checks: block with 404, redirect to the
 * ember index, forward straight to the target servlet, or forward to the logout page. Anything
 * left passes down the filter chain as the original request. Request and response encodings are
 * set to UTF-8 before any of this.
 */
package com.adventnet.nms.webclient.login;

import com.me.opmanager.extranet.remote.services.noc.DistributedNocUtil;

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

public class OpmSkipFilter implements Filter {

    private static Logger logger = Logger.getLogger(OpmSkipFilter.class
            .getName());

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        logger.log(Level.FINER, "init invoked with Filter Config : {0}",
                filterConfig);
    }

    @Override
    public void doFilter(ServletRequest servletRequest,
            ServletResponse servletResponse, FilterChain filterChain)
            throws IOException, ServletException {

        logger.log(Level.FINER, "doFilter invoked ");
        servletRequest.setCharacterEncoding("UTF-8");
        servletResponse.setCharacterEncoding("UTF-8");
        HttpServletRequest req = (HttpServletRequest) servletRequest;
        HttpServletResponse res = (HttpServletResponse) servletResponse;
        try {
            String reqUrl = req.getRequestURI();

            //Scans URLs such as server//1 and converts to server/1
            Boolean uriContainsDoubleSlash = Pattern.compile("(.*)//(.*)")
                    .matcher(reqUrl).matches();
            if (uriContainsDoubleSlash) {
                // Collapses every run of slashes to one, so "/server//1" becomes "/server/1" and
                // "///a" becomes "/a"; all later checks and the direct forward use this cleaned
                // path.
                reqUrl = reqUrl.replaceAll("(/)+", "/");
                logger.log(Level.INFO,
                        "OpmSkipFilter.doFilter() :: URL Contains Double Slash :: URL is : {0}",
                        reqUrl);
            }

            // The ".." test runs on the collapsed path. A "/cachestart/" path gets through only if
            // it also contains one of the two allowed cacheend prefixes:
            // "/cachestart/x/cacheend/apiclient/ember/app.js" passes, while
            // "/cachestart/x/other.js" gets a 404.
            if (reqUrl.contains("..")
                    || (reqUrl.startsWith("/cachestart/")
                    && !reqUrl.contains("/cacheend/apiclient/fluidicv2/") && !reqUrl
                    .contains("/cacheend/apiclient/ember/"))) {
                logger.log(Level.INFO,
                        "OpmSkipFilter.doFilter() :: URL blocked due to security contraints :: URL is : {0}",
                        reqUrl);
                res.sendError(404);
                return;
            } else if (reqUrl.contains(".do")
                    && !reqUrl.contains("embedView.do")) {
                res.sendRedirect("/apiclient/ember/index.jsp");
                return;
            } else if ((reqUrl
                    .equals("/servlet/com.me.opmanager.extranet.remote.communication.fw.fe.RegionalListener")
                    || Pattern
                    .matches(
                            "/servlets/com.adventnet.tools.sum.transport.SUMHandShakeServlet(|;jsessionid=[a-zA-Z0-9]{32})",
                            reqUrl) || Pattern
                    .matches(
                            "/servlets/com.adventnet.tools.sum.transport.SUMCommunicationServlet;jsessionid=[a-zA-Z0-9]{32}",
                            reqUrl))
                    && DistributedNocUtil.getInstance()
                            .getMinimumProbeVersion() < 125582L) {
                // only forward directly while the minimum probe version is below 125582
                servletRequest.getRequestDispatcher(reqUrl).forward(
                        servletRequest, servletResponse);
                return;
            } else if (req.getSession(false) != null
                    && "false".equals(req.getSession(false).getAttribute(
                            "isSessionValid"))) {
                req.getRequestDispatcher("/apiclient/ember/Logout.jsp").forward(
                        req, res);
                return;

            } else {
                filterChain.doFilter(servletRequest, servletResponse);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // IOException, ServletException and RuntimeException are rethrown unchanged after
            // printing; any other exception is wrapped in a ServletException to fit the signature.
            if (ex instanceof IOException) {
                throw (IOException) ex;
            }
            if (ex instanceof ServletException) {
                throw (ServletException) ex;
            }
            if (ex instanceof RuntimeException) {
                throw (RuntimeException) ex;
            }
            throw new ServletException(ex);
        }
    }

    @Override
    public void destroy() {
        // Nothing is released here; the filter holds no per-instance state.
        logger.log(Level.FINER, "destroy invoked ");
    }
}
