package com.adventnet.nms.appln.pop3.discovery.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

/**
 * A POP3 client session (RFC 1939) for the POP3 tests: each command returns its popStatus; a
 * failure to reach or read the server gives a status that is not OK with the error as response.
 */
public class pop3
{
    private Socket socket;
    private BufferedReader in;
    private PrintWriter out;

    /** Connects within timeout ms (0: no limit), which also bounds each read, and reads the greeting. */
    public popStatus connect(String host, int port, int timeout)
    {
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), timeout);
            socket.setSoTimeout(timeout);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
            out = new PrintWriter(socket.getOutputStream(), true);
            return reply(false);
        } catch (Exception e) {
            close();
            return failed(e);
        }
    }

    public popStatus login(String user, String password)
    {
        popStatus st = command("USER " + user, false);
        if (!st._OK) return st;
        return command("PASS " + password, false);
    }

    /** One line "n size" a message. */
    public popStatus list()
    {
        return command("LIST", true);
    }

    /** The lines of message n, headers, blank line and body. */
    public popStatus retr(int n)
    {
        return command("RETR " + n, true);
    }

    public popStatus dele(int n)
    {
        return command("DELE " + n, false);
    }

    public popStatus quit()
    {
        popStatus st = command("QUIT", false);
        close();
        return st;
    }

    public void close()
    {
        try {
            if (socket != null) socket.close();
        } catch (Exception e) {}
        socket = null;
        in = null;
        out = null;
    }

    private popStatus command(String line, boolean multiLine)
    {
        if (out == null) return failed(new IllegalStateException("Not connected"));
        try {
            out.print(line + "\r\n");
            out.flush();
            return reply(multiLine);
        } catch (Exception e) {
            return failed(e);
        }
    }

    private popStatus reply(boolean multiLine) throws java.io.IOException
    {
        popStatus st = new popStatus();
        String line = in.readLine();
        if (line == null) throw new java.io.EOFException("Connection closed by the server");
        st._Response = line;
        st._OK = line.startsWith("+OK");
        if (st._OK && multiLine) {
            Vector lines = new Vector();
            while ((line = in.readLine()) != null && !line.equals(".")) {
                lines.addElement(line.startsWith("..") ? line.substring(1) : line);
            }
            if (line == null) throw new java.io.EOFException("Connection closed by the server");
            st._Responses = (String[]) lines.toArray(new String[lines.size()]);
        }
        return st;
    }

    private static popStatus failed(Exception e)
    {
        popStatus st = new popStatus();
        st._Response = e.toString();
        return st;
    }
}
