/*
 * Opens a socket to an IMAP server and judges it by the first greeting line, then sends LOGOUT and
 * collects lines up to the tagged reply. connect must come first: logout relies on the in and out
 * streams it sets, and both methods end by clearing them. Every outcome, including exceptions,
 * comes back as a Status with OK and the lines or error text.
 */
package com.adventnet.nms.appln.imap.discovery.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

/**
 * An IMAP4 client connection (RFC 3501) for discovery: the greeting, and LOGOUT.
 */
public class Imap
{
    /**
     * Applied to each new socket; 0 means a read waits without limit.
     */
    private int socketTimeout = 0;
    private Socket socket;
    private BufferedReader in;
    private PrintWriter out;

    public void setSocketTimeout(int millis)
    {
        socketTimeout = millis;
    }

    /** OK when the greeting is "* OK" or "* PREAUTH". */
    public Status connect(String host, int port)
    {
        try {
            socket = new Socket(host, port);
            // Set before the greeting is read, so the timeout also bounds that first read.
            socket.setSoTimeout(socketTimeout);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
            out = new PrintWriter(socket.getOutputStream(), true);
            String line = in.readLine();
            if (line == null) return failed("Connection closed by " + host);
            // A greeting other than OK or PREAUTH (a BYE, for example) still returns its line, but
            // the socket is left open.
            return new Status(line.startsWith("* OK") || line.startsWith("* PREAUTH"), new String[] {line});
        } catch (Exception e) {
            closeConnection();
            return failed(e.toString());
        }
    }

    /** Sends LOGOUT, reads up to its tagged answer and closes the connection. */
    public Status logout()
    {
        if (out == null) return failed("Not connected");
        try {
            // Sent with explicit CRLF; println would use the platform line separator.
            out.print("A1 LOGOUT\r\n");
            out.flush();
            Vector lines = new Vector();
            String line;
            while ((line = in.readLine()) != null) {
                lines.addElement(line);
                // Untagged lines such as "* BYE" are kept; reading ends at the first line tagged
                // with this command's "A1 " tag.
                if (line.startsWith("A1 ")) break;
            }
            // A closed stream before the tagged line leaves line null, which counts as not OK.
            boolean ok = line != null && line.startsWith("A1 OK");
            return new Status(ok, (String[]) lines.toArray(new String[lines.size()]));
        } catch (Exception e) {
            return failed(e.toString());
        } finally {
            // Closes in every case, so a second logout returns "Not connected".
            closeConnection();
        }
    }

    public void closeConnection()
    {
        try {
            if (socket != null) socket.close();
        } catch (Exception e) {}
        // Fields are cleared even when close throws, so the instance can connect again.
        socket = null;
        in = null;
        out = null;
    }

    private static Status failed(String message)
    {
        return new Status(false, new String[] {message});
    }
}
