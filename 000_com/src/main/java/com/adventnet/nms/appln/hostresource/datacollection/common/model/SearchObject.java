package com.adventnet.nms.appln.hostresource.datacollection.common.model;

import java.io.Serializable;

/**
 * One process looked for in the output of a PROCESS category's command: the process category
 * (processId), the name looked for (searchId, also the value matched), the token of each output
 * line compared, how (0 equals, 1 contains, 2 startsWith, 3 endsWith, 4 equalsIgnoreCase), and
 * whether a stop or start raises an event, at which severity.
 */
public class SearchObject implements Serializable
{
    private String command;
    private String processId;
    private String searchId;
    private String matchValue;
    private int matchCriteria;
    private int token = 1;
    private boolean generateEvent;
    private int severity = -1;

    public String getCommand() { return command; }
    public void setCommand(String command) { this.command = command; }
    public String getProcessId() { return processId; }
    public void setProcessId(String processId) { this.processId = processId; }
    public String getSearchId() { return searchId; }
    public void setSearchId(String searchId) { this.searchId = searchId; }
    public String getMatchValue() { return matchValue; }
    public void setMatchValue(String matchValue) { this.matchValue = matchValue; }
    public int getMatchCriteria() { return matchCriteria; }
    public void setMatchCriteria(int matchCriteria) { this.matchCriteria = matchCriteria; }
    public int getToken() { return token; }
    public void setToken(int token) { this.token = token; }
    public boolean getGenerateEvent() { return generateEvent; }
    public void setGenerateEvent(boolean generateEvent) { this.generateEvent = generateEvent; }
    public int getSeverity() { return severity; }
    public void setSeverity(int severity) { this.severity = severity; }
}
