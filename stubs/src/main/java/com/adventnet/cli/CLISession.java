/*
 * Stand-in for com.adventnet.cli.CLISession from the maker's separate CLI/telnet library: a
 * telnet login session on a device, through commons-net's TelnetClient. open() connects, waits
 * for the login and password prompts, sends the login and waits for the shell prompt;
 * syncSend() sends one command line and returns what came back up to the message's prompt.
 * The terminal type offered is "dumb", so that the shell sends no escape sequences.
 */
package com.adventnet.cli;

import com.adventnet.cli.transport.ConnectException;
import com.adventnet.cli.transport.LoginException;
import com.adventnet.cli.transport.TelnetProtocolOptionsImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.net.telnet.EchoOptionHandler;
import org.apache.commons.net.telnet.SuppressGAOptionHandler;
import org.apache.commons.net.telnet.TelnetClient;
import org.apache.commons.net.telnet.TerminalTypeOptionHandler;

public class CLISession
{
    private static final int LOGIN_TIMEOUT = 10000;

    private final TelnetProtocolOptionsImpl options;
    private final boolean dedicated;
    private TelnetClient telnet;
    private InputStream in;
    private OutputStream out;
    private String initialMessage = "";
    private boolean debug = false;
    private int debugLevel = 0;
    private boolean counted = false;

    public CLISession(TelnetProtocolOptionsImpl options, boolean dedicated)
    {
        this.options = options;
        this.dedicated = dedicated;
    }

    public void setDebug(boolean debug)
    {
        this.debug = debug;
    }

    public void setDebugLevel(int debugLevel)
    {
        this.debugLevel = debugLevel;
    }

    /** What the device sent from the login up to and including the first shell prompt. */
    public String getInitialMessage()
    {
        return initialMessage;
    }

    public synchronized void open() throws ConnectException, LoginException, IOException
    {
        if (!CLIResourceManager.getInstance().acquire())
        {
            throw new ConnectException("Maximum number of CLI connections reached");
        }
        counted = true;
        telnet = new TelnetClient();
        try
        {
            telnet.addOptionHandler(new TerminalTypeOptionHandler("dumb", false, false, true, false));
            telnet.addOptionHandler(new EchoOptionHandler(false, false, true, false));
            telnet.addOptionHandler(new SuppressGAOptionHandler(true, true, true, true));
            telnet.setReaderThread(false);
            telnet.setConnectTimeout(LOGIN_TIMEOUT);
            telnet.connect(options.getRemoteHost(), options.getRemotePort());
        }
        catch (Exception e)
        {
            close();
            throw new ConnectException("Cannot connect to " + options.getRemoteHost() + ":" + options.getRemotePort() + ": " + e.getMessage());
        }
        in = telnet.getInputStream();
        out = telnet.getOutputStream();
        try
        {
            if (options.getLoginName() != null)
            {
                if (readUntil(options.getLoginPrompt(), LOGIN_TIMEOUT, false) == null)
                {
                    throw new LoginException("No login prompt from " + options.getRemoteHost());
                }
                send(options.getLoginName());
                if (options.getPassword() != null)
                {
                    if (readUntil(options.getPasswdPrompt(), LOGIN_TIMEOUT, false) == null)
                    {
                        throw new LoginException("No password prompt from " + options.getRemoteHost());
                    }
                    send(options.getPassword());
                }
            }
            String answer = readUntil(options.getPrompt(), LOGIN_TIMEOUT, true);
            if (answer == null)
            {
                throw new LoginException("Login to " + options.getRemoteHost() + " as " + options.getLoginName() + " failed: no prompt " + options.getPrompt());
            }
            initialMessage = answer;
        }
        catch (LoginException e)
        {
            close();
            throw e;
        }
        catch (IOException e)
        {
            close();
            throw new LoginException("Login to " + options.getRemoteHost() + " failed: " + e.getMessage());
        }
    }

    /** Sends the message's data as one line and answers with the output up to its prompt. */
    public synchronized CLIMessage syncSend(CLIMessage message) throws IOException
    {
        if (telnet == null || !telnet.isConnected())
        {
            throw new IOException("CLI session is not open");
        }
        String command = message.getData() == null ? "" : message.getData();
        send(command);
        String answer = readUntil(message.getCLIPrompt(), message.getRequestTimeout(), false);
        if (answer == null)
        {
            throw new IOException("No prompt " + message.getCLIPrompt() + " within " + message.getRequestTimeout() + " ms after " + command);
        }
        if (!message.isCommandEcho() && answer.startsWith(command))
        {
            answer = answer.substring(command.length());
        }
        if (!message.isPromptEcho())
        {
            answer = stripPrompt(answer, message.getCLIPrompt());
        }
        CLIMessage response = new CLIMessage(answer);
        response.setCLIPrompt(message.getCLIPrompt());
        return response;
    }

    public synchronized void close()
    {
        try
        {
            if (telnet != null && telnet.isConnected())
            {
                telnet.disconnect();
            }
        }
        catch (IOException e)
        {
            debug("close: " + e);
        }
        if (counted)
        {
            counted = false;
            CLIResourceManager.getInstance().release();
        }
    }

    private void send(String line) throws IOException
    {
        debug("> " + line);
        out.write((line + "\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    /**
     * Reads until the text read, trailing blanks aside, ends with the prompt (trailing blanks
     * aside too). Null when the time runs out or the device closes, and, when stopAtLogin, at a
     * login prompt after a text saying "incorrect" (the login was refused).
     */
    private String readUntil(String prompt, int timeout, boolean stopAtLogin) throws IOException
    {
        String wanted = prompt == null ? "" : stripTrailing(prompt);
        StringBuilder text = new StringBuilder();
        long end = System.currentTimeMillis() + timeout;
        while (System.currentTimeMillis() < end)
        {
            telnet.setSoTimeout((int)Math.max(1, end - System.currentTimeMillis()));
            int ch;
            try
            {
                ch = in.read();
            }
            catch (SocketTimeoutException e)
            {
                break;
            }
            if (ch == -1)
            {
                break;
            }
            text.append((char)ch);
            String seen = stripTrailing(text.toString());
            // a prompt counts once nothing more of it is waiting, so its trailing blanks are read
            if (seen.endsWith(wanted) && in.available() == 0)
            {
                debug("< " + text);
                return text.toString();
            }
            if (stopAtLogin && options.getLoginPrompt() != null && seen.endsWith(stripTrailing(options.getLoginPrompt()))
                && text.toString().toLowerCase().contains("incorrect"))
            {
                debug("< " + text);
                return null;
            }
        }
        debug("< (timed out) " + text);
        return null;
    }

    private static String stripPrompt(String answer, String prompt)
    {
        String trimmed = stripTrailing(answer);
        String wanted = prompt == null ? "" : stripTrailing(prompt);
        return trimmed.endsWith(wanted) ? trimmed.substring(0, trimmed.length() - wanted.length()) : answer;
    }

    private static String stripTrailing(String s)
    {
        int end = s.length();
        while (end > 0 && (s.charAt(end - 1) == ' ' || s.charAt(end - 1) == '\t'))
        {
            end--;
        }
        return s.substring(0, end);
    }

    private void debug(String text)
    {
        if (debug)
        {
            System.out.println("CLISession[" + options.getRemoteHost() + "]" + (debugLevel > 1 ? " " + text : ""));
        }
    }
}
