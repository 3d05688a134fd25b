/*
 * Stand-in for com.adventnet.cli.transport.TelnetProtocolOptionsImpl from the maker's separate
 * CLI/telnet library: where a CLISession connects and how it logs in.
 */
package com.adventnet.cli.transport;

public class TelnetProtocolOptionsImpl
{
    private String remoteHost;
    private int remotePort = 23;
    private String prompt;
    private String loginPrompt;
    private String passwdPrompt;
    private String loginName;
    private String password;

    public String getRemoteHost() { return remoteHost; }
    public void setRemoteHost(String remoteHost) { this.remoteHost = remoteHost; }

    public int getRemotePort() { return remotePort; }
    public void setRemotePort(int remotePort) { this.remotePort = remotePort; }

    /** The end of the shell prompt that tells the login is done, e.g. "$". */
    public String getPrompt() { return prompt; }
    public void setPrompt(String prompt) { this.prompt = prompt; }

    public String getLoginPrompt() { return loginPrompt; }
    public void setLoginPrompt(String loginPrompt) { this.loginPrompt = loginPrompt; }

    public String getPasswdPrompt() { return passwdPrompt; }
    public void setPasswdPrompt(String passwdPrompt) { this.passwdPrompt = passwdPrompt; }

    public String getLoginName() { return loginName; }
    public void setLoginName(String loginName) { this.loginName = loginName; }

    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
}
