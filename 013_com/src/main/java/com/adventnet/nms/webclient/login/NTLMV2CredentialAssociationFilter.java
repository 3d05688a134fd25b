/*
 * Rewraps requests already wrapped by a jespa HttpSecurityServletRequest, so that role checks go
 * to the container's request underneath and the principal is rebuilt from its domain and user
 * name. Other requests pass through untouched. The new wrapper takes its HttpSecurityService from
 * NTLMV2Filter's static field.
 */
package com.adventnet.nms.webclient.login;

import java.io.IOException;
import java.security.Principal;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import jespa.http.HttpSecurityServletRequest;
import jespa.security.SecurityPrincipal;

public class NTLMV2CredentialAssociationFilter implements Filter{

	public void init(FilterConfig config)throws ServletException{}

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
		throws IOException, ServletException{
    	if (request instanceof HttpSecurityServletRequest){
    		HttpSecurityServletRequest jRequest = (HttpSecurityServletRequest) request;
    		HttpServletRequestWrapper jRequestWrapper = (HttpServletRequestWrapper) request;
    		// Unwrapping one level reaches the request the jespa wrapper was built around; role
    		// checks are answered by it.
    		HttpServletRequest origRequest = (HttpServletRequest)jRequestWrapper.getRequest();
    		MyRequestWrapper hreqWrapper = new MyRequestWrapper(jRequest,origRequest);
			chain.doFilter(hreqWrapper,response);
    	}
    	else{
			chain.doFilter(request,response);
    	}
    }

	class MyRequestWrapper extends HttpSecurityServletRequest{
	HttpServletRequest origRequest = null;
	public MyRequestWrapper(HttpSecurityServletRequest request,HttpServletRequest origRequest){
		super(request,NTLMV2Filter.getHttpSecurityService(),request.getSecurityProvider());
		this.origRequest = origRequest;
	}

	@Override
	/** Checks whether the authenticated user belongs to a specific role */
	public boolean isUserInRole(String role){
		// Roles come from the container's request, not from the jespa security provider.
		if(origRequest.isUserInRole(role))
			return true;
		else
			return false;
	}

	@Override
	/** Returns java.security.Principal containing the name of the authenticated user */
	public Principal getUserPrincipal(){
		try{
		SecurityPrincipal principal = (SecurityPrincipal)super.getUserPrincipal();
		// Only domain and user name are carried over. If the principal is null or not a
		// SecurityPrincipal, the exception is caught and the parent's principal, possibly null, is
		// returned.
		return new SecurityPrincipal(principal.getDomain(),principal.getUsername());
		}catch(Exception ex){
			return super.getUserPrincipal();
		}
	}
    }


    public void destroy(){}


}
