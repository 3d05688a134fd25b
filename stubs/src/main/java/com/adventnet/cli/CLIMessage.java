/*
 * Stand-in for com.adventnet.cli.CLIMessage from the maker's separate CLI/telnet library: a
 * command sent through a CLISession, or the output it answered with. The prompt marks the end
 * of the output; without the echoes the answer holds neither the echoed command nor the
 * closing prompt.
 */
package com.adventnet.cli;

public class CLIMessage
{
    private String data;
    private String cliPrompt;
    private boolean promptEcho = true;
    private boolean commandEcho = true;
    private int requestTimeout = 5000;

    public CLIMessage(String data)
    {
        this.data = data;
    }

    public String getData() { return data; }
    public void setData(String data) { this.data = data; }

    public String getCLIPrompt() { return cliPrompt; }
    public void setCLIPrompt(String cliPrompt) { this.cliPrompt = cliPrompt; }

    public boolean isPromptEcho() { return promptEcho; }
    public void setPromptEcho(boolean promptEcho) { this.promptEcho = promptEcho; }

    public boolean isCommandEcho() { return commandEcho; }
    public void setCommandEcho(boolean commandEcho) { this.commandEcho = commandEcho; }

    /** Milliseconds to wait for the prompt after the command. */
    public int getRequestTimeout() { return requestTimeout; }
    public void setRequestTimeout(int requestTimeout) { this.requestTimeout = requestTimeout; }
}
