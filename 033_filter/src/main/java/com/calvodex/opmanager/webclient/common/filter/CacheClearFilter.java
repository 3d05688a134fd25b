/*
 * Rewrites each request's path by dropping everything through the "cacheend" marker, then passes a
 * wrapped request down the filter chain. The inner wrapper reports the shortened path as both the
 * request URI and the servlet path, so later filters and servlets see only the part after the
 * marker.
 */
package com.calvodex.opmanager.webclient.common.filter;

import com.adventnet.me.opmanager.utils.OpManagerLogger;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class CacheClearFilter implements Filter
{
	private String filterEnd="cacheend";

	public void destroy()
	{
	}

	public void doFilter(final ServletRequest req, final ServletResponse res, final FilterChain chain) throws ServletException,
			IOException
	{
		final HttpServletRequest httpRequest = (HttpServletRequest) req;
		final String uri = httpRequest.getRequestURI();
		OpManagerLogger.printLog(4,"CacheClearFilter :: Request Uri::  "+uri);
		
		// strip everything up to and including the "cacheend" marker (8 characters)
		final int endInd=uri.indexOf(filterEnd);
		// For example, "/app/cacheend/js/a.js" has the marker at index 5, so the substring starts
		// at 13 and gives "/js/a.js".
		final String newURI=uri.substring(endInd+8);
		OpManagerLogger.printLog(4,"CacheClearFilter :: Modified Uri::  "+newURI);
		final ServletRequest servletRequest = new CacheClearHttpRequestWrapper((HttpServletRequest) req, newURI);
		
		chain.doFilter(servletRequest, res);

	}

	public void init(final FilterConfig fc) throws ServletException
	{
	}

	class CacheClearHttpRequestWrapper extends HttpServletRequestWrapper
	{
		private String uri = null;

		public CacheClearHttpRequestWrapper(final HttpServletRequest request, final String newUri)
		{
			super(request);
			uri = newUri;
		}

		public String getRequestURI()
		{
			return uri;
		}

		/**
		 * Returns the same shortened path as getRequestURI, so servlet-path lookups also see no
		 * prefix before the marker.
		 */
		public String getServletPath()
		{
			return uri;
		}

	}
}
