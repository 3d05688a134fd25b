/*
 * Copies the wrapped request's parameter map into its own HashMap when constructed. setParameter
 * and removeParameter change only that copy. All four getters read the copy, so code given this
 * wrapper sees the changes, while the wrapped request's own map is not altered.
 */
package com.adventnet.me.opmanager.server.api;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * A request whose parameters can be set or removed (the API key the authentication filter finds
 * for a request); the others are the wrapped request's.
 */
public class APIServletRequestWrapper extends HttpServletRequestWrapper
{
    private final Map<String, String[]> parameters;

    public APIServletRequestWrapper(HttpServletRequest request)
    {
        super(request);
        parameters = new HashMap<String, String[]>(request.getParameterMap());
    }

    public void setParameter(String name, String value)
    {
        // A set replaces all earlier values of the name with the single given value.
        parameters.put(name, new String[] {value});
    }

    public void removeParameter(String name)
    {
        parameters.remove(name);
    }

    public String getParameter(String name)
    {
        String[] values = parameters.get(name);
        // A name that is present but holds an empty array reads as null, the same as an absent
        // name.
        return values == null || values.length == 0 ? null : values[0];
    }

    public String[] getParameterValues(String name)
    {
        return parameters.get(name);
    }

    public Map getParameterMap()
    {
        // Callers get a read-only view of the copy, so changes can only go through setParameter
        // and removeParameter.
        return Collections.unmodifiableMap(parameters);
    }

    public Enumeration getParameterNames()
    {
        return Collections.enumeration(parameters.keySet());
    }
}
