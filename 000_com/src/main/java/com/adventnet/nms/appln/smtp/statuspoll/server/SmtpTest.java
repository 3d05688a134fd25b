package com.adventnet.nms.appln.smtp.statuspoll.server;

import com.adventnet.nms.applnfw.statuspoll.server.TestResult;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.StringTokenizer;

/**
 * Sends one test mail over SMTP (RFC 5321). The message is a comma-separated list of body lines;
 * the headers end with the Subject, which names the status test, so that a reader finds the body
 * two lines after it.
 */
public class SmtpTest
{
    /**
     * The response time is the milliseconds the exchange took (at least 1); on a failure it is -1,
     * with the reason and severity 1 when the server cannot be reached, 4 when it refuses a command.
     */
    public TestResult send(String host, int port, int timeout, String from, String to, String message)
    {
        TestResult result = new TestResult();
        long start = System.currentTimeMillis();
        Socket socket = new Socket();
        try {
            BufferedReader in;
            PrintWriter out;
            try {
                socket.connect(new InetSocketAddress(host, port), timeout);
                socket.setSoTimeout(timeout);
                in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
                out = new PrintWriter(socket.getOutputStream(), true);
                expect(in, "220");
            } catch (Exception e) {
                return failed(result, "Unable to connect to SMTP server " + host + ":" + port + " " + e, 1);
            }
            StringBuffer data = new StringBuffer();
            data.append("From: ").append(from).append("\r\n");
            data.append("To: ").append(to).append("\r\n");
            data.append("Subject: Mail Server Status Test\r\n\r\n");
            StringTokenizer lines = new StringTokenizer(message == null ? "" : message, ",");
            while (lines.hasMoreTokens()) {
                String line = lines.nextToken();
                data.append(line.startsWith(".") ? "." + line : line).append("\r\n");
            }
            data.append(".");
            String[][] steps = {
                {"HELO " + java.net.InetAddress.getLocalHost().getHostName(), "250"},
                {"MAIL FROM:<" + from + ">", "250"},
                {"RCPT TO:<" + to + ">", "25"},
                {"DATA", "354"},
                {data.toString(), "250"},
                {"QUIT", "221"}};
            for (int i = 0; i < steps.length; i++) {
                out.print(steps[i][0] + "\r\n");
                out.flush();
                String reply = expect(in, steps[i][1]);
                if (reply != null) {
                    return failed(result, "SMTP server " + host + " refused the mail: " + reply, 4);
                }
            }
            int time = (int) Math.max(1, System.currentTimeMillis() - start);
            result.setResponseTime(time);
            result.setTestSucceded(true);
            result.setMessageToMgr("Response time: " + time + " ms");
            return result;
        } catch (Exception e) {
            return failed(result, "Error while sending mail to " + host + " " + e, 4);
        } finally {
            try {
                socket.close();
            } catch (Exception e) {}
        }
    }

    /** Reads one reply, continuation lines included; null when its code starts with code, else the reply. */
    private String expect(BufferedReader in, String code) throws java.io.IOException
    {
        String line;
        do {
            line = in.readLine();
            if (line == null) throw new java.io.EOFException("Connection closed by the server");
        } while (line.length() > 3 && line.charAt(3) == '-');
        if (!line.startsWith(code)) {
            if ("220".equals(code)) throw new java.io.IOException(line);
            return line;
        }
        return null;
    }

    private TestResult failed(TestResult result, String message, int severity)
    {
        result.setResponseTime(-1);
        result.setTestSucceded(false);
        result.setMessageToMgr(message);
        result.setTestSeverity(severity);
        return result;
    }
}
