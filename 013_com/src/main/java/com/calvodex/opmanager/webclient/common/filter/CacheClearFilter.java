/*
 * Rewrites build-versioned resource URLs so the build number in the path does not change which
 * resource is served. Requests under "/cachestart/<build>/cacheend/apiclient/fluidicv2/" or
 * ".../apiclient/ember/" have everything up to "cacheend" removed. They are then passed down the
 * chain inside a wrapper that reports the shorter path. The build number is read once in init from
 * the about properties file and compared as text on every request. Paths containing "..", and any
 * other "/cachestart/" path, get a 404; all remaining requests pass through unchanged.
 */
package com.calvodex.opmanager.webclient.common.filter;

import com.adventnet.me.opmanager.utils.OpManagerLogger;
import com.adventnet.nms.util.FileConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

public class CacheClearFilter implements Filter {
	
	/**
	 * Marker segment: everything up to and including its first occurrence is removed from a
	 * matched path.
	 */
	private String  filterEnd="cacheend";
	
	
	/**
	 * Set once in init; the URL's build segment must equal its decimal form exactly.
	 */
	private int buildNumber;
	public void init(FilterConfig filterConfig) throws ServletException {
		buildNumber = Integer.parseInt(getBuildNumber());
		
	}
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws ServletException, IOException {
		 HttpServletRequest request = (HttpServletRequest)req;
		 HttpServletResponse response=(HttpServletResponse)res;
		 String uri=(String)request.getAttribute("ZSEC_REQUEST_PATH");
		 
		
		 // With build 123, "/cachestart/123/cacheend/apiclient/ember/app.js" passes, while
		 // "/cachestart/122/cacheend/apiclient/ember/app.js" (an older build) gets a 404.
		 if(uri.contains("..") || (uri.startsWith("/cachestart/") && !( uri.startsWith("/cachestart/"+buildNumber+"/"+filterEnd+"/apiclient/fluidicv2/") || uri.startsWith("/cachestart/"+buildNumber+"/"+filterEnd+"/apiclient/ember/"))  )    ){
			 OpManagerLogger.printLog(1, "CacheClearFilter.doFilter() :: URL blocked due to security contraints :: URL is : " + uri);
			 response.sendError(HttpServletResponse.SC_NOT_FOUND);
			 return;
		 }
		 
		 boolean isClearCache=(uri.startsWith("/cachestart/"+buildNumber+"/"+filterEnd+"/apiclient/fluidicv2/")
				 || uri.startsWith("/cachestart/"+buildNumber+"/"+filterEnd+"/apiclient/ember/"));
		 if(isClearCache){
			 OpManagerLogger.printLog(4, "CacheClearFilter :: Request Uri::  "+uri);
			 // Example: "/cachestart/123/cacheend/apiclient/ember/app.js" becomes
			 // "/apiclient/ember/app.js"; the prefix check above guarantees the first "cacheend"
			 // is the one right after the build number.
			 String newURI=uri.substring(uri.indexOf(filterEnd)+filterEnd.length());
			 OpManagerLogger.printLog(4, "CacheClearFilter :: Modified Uri::  "+newURI);
			 ServletRequest servletRequest = new CacheClearHttpRequestWrapper(request,newURI);
	         chain.doFilter(servletRequest, res);
		 }
		 else{
			 chain.doFilter(req,res);
		 }
		 
			 
	}
	public void destroy() {
	}
	
	
	/**
	 * Skips "#" lines and blank lines and splits each remaining line at its separator. It keeps
	 * the last value whose key matches BUILD_NUMBER case-insensitively, ignoring empty and "NULL"
	 * values. Returns null when no such line exists or reading fails.
	 */
	private String getBuildNumber(){
		
		
		String buildNumber = null;
		String file = FileConstants.ABOUT_PROPERTIES;

		try {
			File txtfile = new File(file);// about.properties file
											// reading

			try (BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(txtfile)))) {
			String line = null;

			while ((line = reader.readLine()) != null) {
				if (!line.startsWith("#") && !line.trim().equals("")) {

					// A space is looked for first, so a line holding both splits at its first
					// space even if a tab comes earlier.
					int space = line.indexOf(" ");

					if (space == -1) {
						space = line.indexOf("\t");
					}

					if (space == -1) {
						continue;
					}

					String parameter = line.substring(0, space);
					String value = line.substring(space).trim();

					if (value != null && !value.equalsIgnoreCase("")
							&& !value.equalsIgnoreCase("NULL")) {
						if (parameter.equalsIgnoreCase("BUILD_NUMBER")) {

							buildNumber = value;
						}
					}
				}
			}
			}
		} catch (IOException e) {

			e.printStackTrace();
		}

		return buildNumber;
		
	}
	
	
	/**
	 * Both getRequestURI and getServletPath return the rewritten path; every other getter goes to
	 * the wrapped request.
	 */
	class CacheClearHttpRequestWrapper extends HttpServletRequestWrapper {
		private String uri=null;
        public CacheClearHttpRequestWrapper(HttpServletRequest request,String newUri) {
            super(request);
            uri=newUri;
           }

       @Override
       public String getRequestURI() { 
    	   return  uri;
       }
      @Override
      public String getServletPath() {
    	  return uri;
       }
     }
	
	

}
