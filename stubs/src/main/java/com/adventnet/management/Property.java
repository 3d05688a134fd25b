/*
 * Stand-in for com.adventnet.management.Property of the maker's management server library, which
 * no registry serves: what a request to a device names (host, port, the connection handler of its
 * protocol, the session it goes over, the form of the result) and its user properties.
 */
package com.adventnet.management;

import java.util.Properties;

public class Property
{
    /** The result is handed back as text. */
    public static final int RESULT_STRING = 1;

    private String targetHost;
    private String targetPort;
    private String connectionHandler;
    private String sessionId;
    private int resultType = RESULT_STRING;
    private Object component;
    private final Properties userProperties = new Properties();

    public String getTargetHost() { return targetHost; }
    public void setTargetHost(String targetHost) { this.targetHost = targetHost; }
    public String getTargetPort() { return targetPort; }
    public void setTargetPort(String targetPort) { this.targetPort = targetPort; }
    public String getConnectionHandler() { return connectionHandler; }
    public void setConnectionHandler(String connectionHandler) { this.connectionHandler = connectionHandler; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public int getResultType() { return resultType; }
    public void setResultType(int resultType) { this.resultType = resultType; }

    /** Who is told of the answer to a request sent without waiting (a ProtocolListener). */
    public Object getComponent() { return component; }
    public void setComponent(Object component) { this.component = component; }

    public void setUserProperty(String key, String value)
    {
        userProperties.setProperty(key, value);
    }

    public String getUserProperty(String key)
    {
        return userProperties.getProperty(key);
    }

    /** The request as the device's protocol writes it. */
    public String getRequest()
    {
        return "";
    }
}
