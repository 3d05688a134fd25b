/*
 * Drives an FTP session over one control socket and opens a separate data socket for each transfer
 * or listing. A caller connects (optionally logging in with USER and PASS), issues operations such
 * as directory changes, listings, renames, deletes and binary or ASCII gets and puts, and then
 * calls close to send QUIT and release the streams. Every command goes through ftpCommand, which
 * screens the text, sends it and reads one reply into the shared reply and replymessage fields,
 * and the callers then test the reply's three-digit code. Most failures come back as -1, "-1" or
 * false, with errorMessage and errorSeverityInt set, though several public methods can still
 * throw. The fields are shared across calls without synchronization, so one instance serves one
 * session at a time.
 */
package com.adventnet.nms.appln.ftp.discovery.server;

import com.adventnet.iam.xss.XSSUtil;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.extranet.utils.server.Parse;
import com.adventnet.nms.util.NmsUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

public class Ftp {
    /**
     * Verbs whose argument is a credential; ftpCommand screens these lines only for XSS content
     * and skips the "../" path check, so a password containing those characters is not rejected.
     */
    List<String> loginCommands = new ArrayList<>(Arrays.asList("USER", "PASS"));
    /**
     * Byte count of the latest transfer, set from the source file length, the converted text
     * length or the stream's available() count; the put methods return it.
     */
    private long totBytes = 0;

    /**
     * Last failure text. It is never cleared on success, so it can still hold an earlier call's
     * message.
     */
    public String errorMessage = "";
    /**
     * Severity of the last failure, with -1 meaning unset. The code uses 1 for connection
     * failures, 3 for login, missing-source, permission and incomplete-transfer failures, and 4
     * for other command and transfer failures.
     */
    public int errorSeverityInt = -1;
    private String server = "";
    private String user = "";
    /**
     * Lines of a multi-line reply before its final line, each ending in "\n".
     */
    private String replymessage = "";
    /**
     * Final reply line, for example "226 Transfer complete". Callers test substring(0, 3), which
     * throws while this is still the initial empty string.
     */
    private String reply = "";
    private transient Socket socket;
    private transient BufferedReader input;
    private transient PrintWriter output;
    /**
     * Default FTP control port. setPort changes it, and the change takes effect on the next
     * connect.
     */
    private int port = 21;
    /**
     * true sends PASV and connects out to the server; false sends PORT and waits for the server to
     * connect in.
     */
    private boolean passive = true;
    /**
     * Milliseconds spent sending USER and PASS, measured by the four-argument ftpConnect.
     */
    public long loginTime = 0;
    /**
     * Milliseconds spent opening the socket and reading the greeting.
     */
    public long connectTime = 0;
    /**
     * Characters of control-channel reply lines read, excluding line terminators, accumulated
     * across all calls.
     */
    public int dataTransferred = 0;

    public Ftp() {
        this.server = "";
        this.user = "";
        this.replymessage = "";
        this.reply = "";
        this.port = 21;
        this.passive = true;
    }

    private void setServerName(String name) {
        this.server = name;
    }

    /**
     * Opens the control connection, reads the greeting, then logs in. Returns 0 on success, -1
     * when the server rejects the login (errorMessage then holds its reply), -3 on a read timeout,
     * -4 for an unresolvable host and -5 for any other exception, including a screening rejection
     * of the user name. loginTime is left unchanged when the login fails.
     */
    public int ftpConnect(String server, String user, String password, int timeout) {
        this.setServerName(server);
        this.user = user;

        try {
            long startConnecttime = System.currentTimeMillis();
            this.socket = new Socket(server, this.port);
            // The timeout is in milliseconds and applies to every later blocking read on the
            // control socket. A timeout raises SocketTimeoutException, a subclass of
            // InterruptedIOException, which this method maps to -3; other methods let it
            // propagate.
            socket.setSoTimeout(timeout);
            this.input = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // Autoflush acts only on println, so ftpCommand pairs print with an explicit flush to
            // send each command.
            this.output = new PrintWriter(socket.getOutputStream(), true);
            // The greeting must be read first, or the reply to USER would be read as the greeting.
            this.getRespond();
            long endConnectTime = System.currentTimeMillis();
            this.connectTime = endConnectTime - startConnecttime;

            int res = ftpLogin(user, password);

            if (res == -1) {
                return -1;
            }

            long endLoginTime = System.currentTimeMillis();
            this.loginTime = endLoginTime - endConnectTime;
        } catch (InterruptedIOException ioe) {
            this.errorMessage = "Timed out to " + server;
            this.errorSeverityInt = 1;

            return -3;
        } catch (UnknownHostException unh) {
            this.errorMessage = "Unknown Host " + this.getServerName() + ". It may be down at " + new Date();
            this.errorSeverityInt = 1;

            return -4;
        } catch (Exception exp) {
            this.errorMessage = exp.toString();
            this.errorSeverityInt = 1;

            return -5;
        }

        return 0;
    }

    /**
     * Opens the control connection and reads the greeting without logging in. Returns true on
     * success and false on any failure, using the same errorMessage texts as the four-argument
     * form; connectTime and loginTime are not updated.
     */
    public boolean ftpConnect(String server, int timeout) {
        this.setServerName(server);
        this.user = user;

        try {
            this.socket = new Socket(server, this.port);
            socket.setSoTimeout(timeout);
            this.input = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            this.output = new PrintWriter(socket.getOutputStream(), true);
            this.getRespond();
        } catch (InterruptedIOException ioe) {
            this.errorMessage = "Timed out to " + server;
            this.errorSeverityInt = 1;

            return false;
        } catch (UnknownHostException unh) {
            this.errorMessage = "Unknown Host " + this.getServerName() + ". It may be down at " + new Date();
            this.errorSeverityInt = 1;

            return false;
        } catch (Exception exp) {
            this.errorMessage = exp.toString();
            this.errorSeverityInt = 1;

            return false;
        }

        return true;
    }

    /**
     * Reads control lines until one passes as a final reply line under checkReply, then stores
     * that line as reply and the earlier lines as replymessage. Example: "230-Welcome" then "230
     * Logged in" gives replymessage "230-Welcome\n" and reply "230 Logged in". At end of stream it
     * returns without touching reply, so callers see the previous reply.
     */
    private void getRespond() throws IOException {
        String line = "";
        String replyMessage = "";

        while (this.input != null) {
            line = this.input.readLine();

            if (line == null) {
                return;
            }

            this.dataTransferred += line.length();

            if (!checkReply(line)) {
                //we have got the response
                this.setReplyMessage(replyMessage);

                this.setReply(line);
                return;
            }

            replyMessage = replyMessage.concat(line).concat("\n");
        }
    }

    /**
     * Sends USER and then PASS, and judges only the reply to PASS. Any code other than 230 (user
     * logged in) stores that reply as errorMessage with severity 3.
     */
    private int ftpLogin(String user, String password) throws Exception {
        this.ftpCommand("USER " + user);
        this.ftpCommand("PASS " + password);

        if (!this.reply.substring(0, 3).equals("230")) {
            this.errorMessage = this.getReply();
            this.errorSeverityInt = 3;

            return -1;
        }

        return 0;
    }

    /**
     * Splits off the verb at the first space. A single-word command, or any verb other than USER
     * and PASS, is checked for XSS content and for "../" or "..\" sequences, while USER and PASS
     * lines are checked only for XSS. Example: "CWD ../etc" has the verb "CWD", so the path check
     * rejects it. A rejected command throws before anything is sent, leaving reply unchanged. A
     * null or empty command is ignored, and when output is null nothing is sent or read.
     */
    private void ftpCommand(String command) throws Exception {
        if ((command == null) || command.isEmpty()) {
            return;
        }
        String[] commands = command.split(" ", 2);
        if (commands.length == 1 || (commands.length > 1 && (!loginCommands.contains(commands[0]) ))) {
            if (isPathInvalid(command)) {
                throw new Exception("Detected XSS content or invalid file path in the input. Please verify and sanitize the source." + command);
            }
        } else {
            if (XSSUtil.detectXSS(command)) {
                throw new Exception("Detected XSS content or invalid file path in the input. Please verify and sanitize the source." + commands[0]);
            }
        }

        if (this.output != null) {
            // FTP control lines end in CR LF; adding it explicitly keeps the terminator
            // independent of the platform line separator that println would use.
            this.output.print(command + "\r\n");
            this.output.flush();
            // Each command is paired with reading exactly one reply, which keeps commands and
            // replies in step on the control stream.
            this.getRespond();
        }
    }

    /**
     * True for XSS content or a parent-directory step in either slash style; a bare ".." with no
     * slash after it does not match.
     */
    private boolean isPathInvalid(String path) {
        return XSSUtil.detectXSS(path) || path.contains("..\\") || path.contains("../");
    }

    /**
     * Switches to image type and requests the file, preceded by REST when restart is positive,
     * then writes the data stream into localFile starting at byte offset restart, so bytes already
     * on disk before that offset are kept. Returns the local file's total length, not the bytes
     * received in this call. Example: an existing 1000-byte file, restart 1000 and 500 bytes
     * received returns 1500. If no data socket opens, it returns -1 with a "not present" message
     * on a 550 (file unavailable) reply, or the raw reply otherwise.
     */
    public long getBinaryFile(String ftpFile, String localFile, long restart, String separator) throws Exception {
        this.setTransferType(false);

        Socket localSocket = null;

        if (restart > 0) {
            localSocket = this.getDataSocket(new String[]{"REST " + restart, "RETR " + ftpFile});
        } else {
            localSocket = this.getDataSocket(new String[]{"RETR " + ftpFile});
        }

        if (localSocket == null) {
            if (this.reply.substring(0, 3).equals("550")) {
                this.errorMessage = "Command Failed : File named " + ftpFile + " is not present in the specified dir. ";
            } else {
                this.errorMessage = this.reply;
            }

            errorSeverityInt = 3;

            return -1;
        }

        BufferedInputStream bufferedInput = new BufferedInputStream(localSocket.getInputStream());
        RandomAccessFile file = null;
        long length;
        try {
            file = new RandomAccessFile(localFile,"rw");
            // With a restart offset the write resumes at that byte instead of overwriting from the
            // start.
            file.seek(restart);
            readData(bufferedInput,file);
            length = file.length();
        } finally {
            bufferedInput.close();
            if (file != null) {
                file.close();
            }
            localSocket.close();
        }
        // After the data connection closes, the server sends its completion reply on the control
        // channel. Reading it here stops the next command from receiving it as its own reply; 226
        // means the transfer completed.
        this.getRespond();
        if (!this.reply.substring(0, 3).equals("226")) {
            this.errorMessage = this.getReply();
            this.errorSeverityInt = 4;

            return -1;
        }

        return length;
    }


    /**
     * Sends QUIT, and on a 221 reply (or while reply is still empty) closes and nulls the streams
     * and the socket and clears server and user. Any other reply only records errorMessage with
     * severity 4 and leaves the connection open. If QUIT throws, the streams and socket are closed
     * but the fields are not nulled, and any error raised while closing is logged, not thrown.
     */
    public void close() throws Exception {
        try {
            this.ftpCommand("QUIT");
            if ((this.reply == null) || this.reply.equals("") || this.reply.substring(0, 3).equals("221")) {
                if (this.input != null) {
                    this.input.close();
                }

                if (this.output != null) {
                    this.output.close();
                }

                if (this.socket != null) {
                    this.socket.close();
                }

                this.input = null;
                this.output = null;
                this.socket = null;
                System.gc();

                this.setServerName("");
                this.user = "";

                return;
            } else {
                this.errorMessage = this.reply;
                this.errorSeverityInt = 4;
            }
        } catch (Exception e) {
            try {
                if (this.input != null) {
                    this.input.close();
                }

                if (this.output != null) {
                    this.output.close();
                }

                if (this.socket != null) {
                    this.socket.close();
                }
            } catch (Exception closeEx) {
                ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception in Exception"), closeEx);
            }
        }
    }

    private void setReply(String replyText) {
        this.reply = replyText;
    }

    private void setReplyMessage(String message) {
        this.replymessage = message;
    }

    public String getReplyMessage() {
        return this.replymessage;
    }

    // true while the line is not the final "ddd " reply line
    private boolean checkReply(String line) {
        // Example: "250 OK" is final, while "250-First line", "Hello" and a line of three
        // characters or fewer all count as continuation lines.
        return ((line.length() <= 3) || (line.charAt(3) != ' ') || !Character.isDigit(line.charAt(0)) ||
                !Character.isDigit(line.charAt(1)) || !Character.isDigit(line.charAt(2)));
    }

    public String getReply() {
        return this.reply;
    }

    /**
     * true selects ASCII type (TYPE A) and false selects image type (TYPE I); the reply code is
     * not checked.
     */
    private void setTransferType(boolean flag) throws Exception {
        if (flag) {
            this.ftpCommand("TYPE A");
        } else {
            this.ftpCommand("TYPE I");
        }
    }

    /**
     * In passive mode the data connection is opened before the commands are sent. In active mode a
     * listener is announced with PORT first, and it is accepted only after the server answers with
     * 150 or 125 (data connection opening or already open). Only the reply to the last command in
     * the array is tested. Returns null without setting errorMessage, so callers read reply to
     * report the cause.
     */
    private Socket getDataSocket(String[] commands) throws Exception {
        Socket localSocket = null;
        ServerSocket serverSocket = null;

        if (passive) {
            localSocket = getPassiveDataSocket();

            if (localSocket == null) {
                return null;
            }
        } else {
            serverSocket = getActiveDataSocket();
        }

        for (int i = 0; i < commands.length; i++) {
            this.ftpCommand(commands[i]);
        }

        if (!passive) {
            if (!this.reply.substring(0, 3).equals("150") && !this.reply.substring(0, 3).equals("125")) {
                serverSocket.close();

                return null;
            }
            try {
                // accept waits for the server's inbound data connection. The listener is closed
                // whether or not accept succeeds, since each transfer uses exactly one data
                // connection.
                localSocket = serverSocket.accept();
            } finally {
                serverSocket.close();
            }
        }

        // In passive mode this is the only check of the reply; on any other code the
        // already-connected data socket is closed.
        if (this.reply.substring(0, 3).equals("150") || this.reply.substring(0, 3).equals("125")) {
            return localSocket;
        } else {
            localSocket.close();

            return null;
        }


    }

    /**
     * Copies in 1 KB chunks until end of stream, which arrives when the server closes the data
     * connection after the last byte.
     */
    private void readData(BufferedInputStream bufferedInput,RandomAccessFile file) throws IOException {
        byte[] buffer = new byte[1024];

        // available() counts only the bytes readable without blocking at this moment, not the size
        // of the file.
        totBytes = bufferedInput.available();

        int count;
        while((count = bufferedInput.read(buffer)) != -1) {
            file.write(buffer,0,count);
        }
    }

    /**
     * Fetches a file into memory for getAsciiFile and returns the bytes only on a final 226 reply.
     * Every failure returns null with severity 4. Unlike getBinaryFile, it sets the "not present"
     * message for a missing data socket whatever the reply code was. Exceptions are caught and
     * folded into errorMessage.
     */
    private byte[] getFile(String filename, long restart) {
        try {
            Socket localSocket = null;

            if (restart > 0) {
                localSocket = this.getDataSocket(new String[]{"REST " + restart, "RETR " + filename});
            } else {
                localSocket = this.getDataSocket(new String[]{"RETR " + filename});
            }

            if (localSocket == null) {
                this.errorMessage = "Command Failed : File named " + filename + " is not present in the specified dir";
                this.errorSeverityInt = 4;

                return null;
            }

            BufferedInputStream bufferedInput = new BufferedInputStream(localSocket.getInputStream());
            byte[] data = getBytes(bufferedInput);
            new String(data);
            bufferedInput.close();
            localSocket.close();

            this.getRespond();

            if (this.reply.substring(0, 3).equals("226")) {
                return data;
            }
            this.errorMessage = this.getReply();
            this.errorSeverityInt = 4;

            return null;
        } catch (Exception e) {
            this.errorMessage = "Filename : " + filename + " " + e.getMessage();
            this.errorSeverityInt = 4;

            return null;
        }

    }

    /**
     * Sends PASV up to three times until a 227 reply arrives, then reads the port from the reply
     * and connects to the control host name, ignoring the four address numbers in the reply.
     * Example: "227 Entering Passive Mode (h1,h2,h3,h4,19,137)" splits on commas into six tokens;
     * the fifth is "19" and the sixth, "137)", is trimmed to "137", giving port 19*256+137 = 5001.
     * A reply with fewer than six comma-separated tokens throws from nextToken.
     */
    private Socket getPassiveDataSocket() throws Exception {
        Socket localSocket;
        String[] parts = new String[6];

        int i;
        for (i = 0; i < 3; i++) {
            this.ftpCommand("PASV");

            if (this.reply.substring(0, 3).equals("227")) {
                break;
            }
        }

        if (!this.reply.substring(0, 3).equals("227")) {
            ApplnLogManager.APPLNERR.fail(this.getServerName() + NmsUtil.GetString(". PASSIVE MODE FAILED :") + this.reply, null);

            return null;
        }

        StringTokenizer tokenizer = new StringTokenizer(this.reply, ",");

        for (i = 0; i < 6; i++) {
            parts[i] = tokenizer.nextToken();
        }

        String digits = "";
        int len = 3;

        // Only the first three characters, or fewer, of the last token are scanned, and only their
        // digits are kept. Example: "137)." becomes "137" and "7)" becomes "7".
        if (parts[5].length() < 3) {
            len = parts[5].length();
        }

        for (int k = 0; k < len; k++) {
            if (Character.isDigit(parts[5].charAt(k))) {
                digits = digits + parts[5].charAt(k);
            }
        }

        parts[5] = digits;
        // The high byte is shifted left 8 bits and the low byte is added, reversing the split done
        // in getActiveDataSocket.
        int dataPort = (Integer.parseInt(parts[4]) << 8) + Integer.parseInt(parts[5]);
        localSocket = new Socket(this.getServerName(), dataPort);

        return localSocket;
    }

    /**
     * Opens a listener on a free local port and announces it with PORT, sending the control
     * socket's local IPv4 address as four numbers and the port as its high and low bytes. Example:
     * port 5001 gives the final numbers 19 and 137, as in "PORT a,b,c,d,19,137". The address is
     * split on dots, so an IPv6 text address makes parseInt throw. The PORT reply is not checked
     * here; getDataSocket judges only the later transfer reply.
     */
    private ServerSocket getActiveDataSocket() throws Exception {
        ServerSocket serverSocket = null;
        int[] address = new int[6];
        String localHost = this.socket.getLocalAddress().getHostAddress();
        StringTokenizer tokenizer = new StringTokenizer(localHost, ".");

        for (int i = 0; i < 4; i++) {
            address[i] = Integer.parseInt(tokenizer.nextToken());
        }

        // Port 0 asks the operating system to choose any free port, which getLocalPort then
        // reports.
        serverSocket = new ServerSocket(0);

        int localPort = serverSocket.getLocalPort();
        address[4] = (localPort & 0xFF00) >> 8;
        address[5] = localPort & 0xFF;

        String command = "PORT ";

        for (int k = 0; k < address.length; k++) {
            command = command.concat(String.valueOf(address[k]));

            if (k < (address.length - 1)) {
                command = command.concat(",");
            }
        }

        this.ftpCommand(command);

        return serverSocket;
    }

    /**
     * Reads the whole stream into memory. After each read it allocates a new array of total + 1024
     * bytes and copies what has been read so far, so every read has 1024 free bytes at offset
     * total. The result is trimmed to exactly total bytes. Example: reads of 1024 and then 300
     * bytes grow the array to 2048 and then 2348, and return 1324 bytes.
     */
    private byte[] getBytes(BufferedInputStream bufferedInput) throws IOException {
        int total = 0;
        char chunk = (char) 1024;
        byte[] buffer = new byte[chunk];
        byte[] previous = buffer;

        int count;
        while ((count = bufferedInput.read(buffer, total, chunk)) != -1) {
            total += count;

            int temp = total + chunk;

            if (temp > Integer.MAX_VALUE) {
                return null;
            }

            buffer = new byte[temp];

            System.arraycopy(previous, 0, buffer, 0, total);
            previous = buffer;
        }

        if (total > Integer.MAX_VALUE) {
            return null;
        }

        byte[] result = new byte[total];

        System.arraycopy(buffer, 0, result, 0, total);

        return result;
    }

    public String getServerName() {
        return this.server;
    }

    public String getUserName() {
        return this.user;
    }

    /**
     * Needs an open control stream and a readable local file. It uploads from offset restart,
     * preceded by REST when restart is positive, and on a final 226 reply returns the file's full
     * length, not the bytes sent. If no data socket opens, a reply containing "Permission denied"
     * after its first character gives severity 3; any other reply gives severity 4 and also sends
     * QUIT, ending the session. A non-226 final reply returns -1 without setting errorMessage.
     */
    public long putBinaryFile(String local_file, String ftpFile, long restart, String separator) throws Exception {
        if (this.output == null) {
            return -1L;
        }

        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(local_file,"r");
        } catch(FileNotFoundException ex) {
            this.errorMessage = "Can`t put file. The Source file " + local_file + " does not exist. ";
            this.errorSeverityInt = 3;

            return -1;
        } catch(IOException exp) {
            this.errorMessage = "IOException while opening " + local_file;
            this.errorSeverityInt = 4;

            return -1;
        }

        this.setTransferType(false);

        Socket localSocket = null;
        if (restart > 0) {
            localSocket = this.getDataSocket(new String[]{"REST " + restart, "STOR " + ftpFile});
        } else {
            localSocket = this.getDataSocket(new String[]{"STOR " + ftpFile});
        }

        if (localSocket == null) {
            if (this.reply.indexOf("Permission denied") > 0) {
                this.errorMessage = "Permission denied to put " + local_file;
                this.errorSeverityInt = 3;
                file.close();

                return -1;
            }
            this.errorMessage = "Command Failed : File named " + ftpFile + " is not present in the specified dir";
            file.close();
            this.errorSeverityInt = 4;
            this.ftpCommand("QUIT");

            return -1;
        }
        // Skips the bytes the server already holds when resuming.
        file.seek(restart);
        totBytes = file.length();

        DataOutputStream dataOut = new DataOutputStream(localSocket.getOutputStream());
        writeData(file,dataOut);

        file.close();
        // Closing the socket's output stream also closes the socket, which marks end of file for
        // the server; the server then sends the completion reply read next.
        dataOut.close();

        this.getRespond();

        if (!this.reply.substring(0, 3).equals("226")) {
            return -1;
        }
        return totBytes;
    }

    /**
     * Uploads an in-memory byte array for putAsciiFile and returns 0 on a final 226 reply,
     * otherwise -1. The caller must set the transfer type, and content must be non-null. It
     * applies the same "Permission denied" test as putBinaryFile but does not send QUIT.
     */
    private int putFile(String filename, byte[] content, long restart) throws Exception {
        Socket localSocket = null;

        if (restart > 0) {
            localSocket = this.getDataSocket(new String[]{"REST " + restart, "STOR " + filename});
        } else {
            localSocket = this.getDataSocket(new String[]{"STOR " + filename});
        }

        if (localSocket == null) {
            if (this.reply.indexOf("Permission denied") > 0) {
                this.errorMessage = "Permission denied to put " + filename;
                this.errorSeverityInt = 3;

                return -1;
            }

            this.errorMessage = "Command Failed : File named " + filename + " is not present in the specified dir";
            this.errorSeverityInt = 4;

            return -1;
        }

        DataOutputStream dataOut = new DataOutputStream(localSocket.getOutputStream());

        dataOut.write(content, 0, content.length);

        dataOut.close();
        localSocket.close();
        this.getRespond();

        if (!this.reply.substring(0, 3).equals("226")) {
            this.errorMessage = " Transfer incomplete ";
            this.errorSeverityInt = 3;

            return -1;
        }

        return 0;
    }

    /**
     * Copies from the file's current position to its end in 1 KB chunks.
     */
    private void writeData(RandomAccessFile file,DataOutputStream dataOut) throws IOException {

        byte[] buffer = new byte[1024];
        int length;
        while((length = file.read(buffer)) != -1) {
            dataOut.write(buffer,0,length);
        }

    }

    /**
     * 250 (file action completed) counts as success; a failure returns -1 without setting
     * errorMessage.
     */
    public int fileDelete(String filename) throws Exception {
        this.ftpCommand("DELE " + filename);

        if (!this.reply.substring(0, 3).equals("250")) {
            return -1;
        }
        return 0;
    }

    /**
     * Renaming takes two steps: RNFR must get 350 (pending further information) before RNTO is
     * sent, and RNTO must get 250. Either failure returns -1 without setting errorMessage.
     */
    public int fileRename(String oldfilename, String newfilename) throws Exception {
        this.ftpCommand("RNFR " + oldfilename);

        if (!this.reply.substring(0, 3).equals("350")) {
            return -1;
        }
        this.ftpCommand("RNTO " + newfilename);

        if (!this.reply.substring(0, 3).equals("250")) {
            return -1;
        }
        return 0;
    }

    /**
     * Downloads the file in ASCII type into memory, then replaces each CR LF with separator before
     * writing localFile. writeBytes keeps only the low byte of each char. Returns the converted
     * length in characters. Example: "a\r\nb" with separator "\n" becomes "a\nb" and returns 3.
     */
    public long getAsciiFile(String filename, String localFile, String separator) throws Exception {
        this.setTransferType(true);
        byte[] content = this.getFile(filename, 0);

        if (content == null) {
            return -1L;
        }
        String strContent = new String(content);
        strContent = changeLineSeparator(strContent, "\r\n", separator);
        RandomAccessFile raf = new RandomAccessFile(localFile, "rw");
        totBytes = strContent.length();
        raf.writeBytes(strContent);
        raf.close();
        return strContent.length();
    }

    /**
     * Reads the whole local file, replaces each separator with CR LF, encodes the text with the
     * platform default charset and uploads it through putFile. Returns the number of bytes sent.
     * Example: the file "a\nb" with separator "\n" is sent as "a\r\nb", 4 bytes.
     */
    public long putAsciiFile(String filename, String ftpFile, String separator) throws Exception {
        this.setTransferType(true);
        byte fileBytes[];
        try {
            RandomAccessFile file = new RandomAccessFile(filename,"r");
            fileBytes = new byte[(int) file.length()];
            file.readFully(fileBytes);
            file.close();

            if (fileBytes == null) {
                return -1L;
            }
        }catch(FileNotFoundException ex) {
            this.errorMessage = "Can`t put file. The Source file " + filename + " does not exist. ";
            this.errorSeverityInt = 3;
            return -1L;
        } catch (IOException exp) {
            this.errorMessage = "IOException while reading " + filename;
            this.errorSeverityInt = 4;
            return -1;
        }
        String content = new String(fileBytes);
        content = changeLineSeparator(content, separator, "\r\n");
        byte[] byteContent = content.getBytes();
        totBytes = byteContent.length;
        if (this.putFile(ftpFile, byteContent, 0) == -1) {
            return -1L;
        }

        return totBytes;
    }

    /**
     * A 257 reply to PWD quotes the path, and this returns the text between the first and last
     * double quote: 257 "/pub" gives /pub. Any other code returns the string "-1". A 257 reply
     * without quotes makes substring throw.
     */
    public String getDirectory() throws Exception {
        int start = 0;
        int end = 0;
        this.ftpCommand("PWD");

        if (!this.reply.substring(0, 3).equals("257")) {
            return "-1";
        }
        start = this.reply.indexOf("\"");
        end = this.reply.lastIndexOf("\"");

        return this.reply.substring(start + 1, end);
    }

    /**
     * 250 is the only success code for CWD; a failure records the directory name in errorMessage
     * with severity 4.
     */
    public int setDirectory(String dir) throws Exception {
        this.ftpCommand("CWD " + dir);

        if (!this.reply.substring(0, 3).equals("250")) {
            this.errorMessage = "Command Failed : Directory " + dir + " not present ";
            this.errorSeverityInt = 4;

            return -1;
        }
        return 0;
    }

    /**
     * Only a 250 reply to CDUP counts as success.
     */
    public int toParentDirectory() throws Exception {
        this.ftpCommand("CDUP");

        if (!this.reply.substring(0, 3).equals("250")) {
            this.errorMessage = "Command Failed : Unable to move up in the directory listing ";
            this.errorSeverityInt = 4;

            return -1;
        }
        return 0;
    }

    /**
     * Sends LIST in whichever transfer type was last set. It reads listing lines until the server
     * closes the data connection and joins them with "\n", then reads the completion reply.
     * Returns "-1" when no data socket opens or the final code is not 226.
     */
    public String getDirectoryContent() throws Exception {
        StringBuffer buffer = new StringBuffer("");
        Socket localSocket = null;

        localSocket = this.getDataSocket(new String[]{"LIST"});

        if (localSocket == null) {
            this.errorMessage = "Could not list the directory contents ";
            this.errorSeverityInt = 4;

            return "-1";
        }

        String line;
        BufferedReader reader = new BufferedReader(new InputStreamReader(localSocket.getInputStream()));

        while ((line = reader.readLine()) != null) {
            buffer.append(line).append("\n");
        }

        reader.close();

        localSocket.close();
        this.getRespond();

        if (!this.reply.substring(0, 3).equals("226")) {
            this.errorMessage = this.getReply();
            this.errorSeverityInt = 4;

            return "-1";
        }
        return buffer.toString();
    }

    /**
     * 257 (directory created) is the only success code for MKD.
     */
    public int makeDirectory(String dir) throws Exception {
        this.ftpCommand("MKD " + dir);

        if (!this.reply.substring(0, 3).equals("257")) {
            return -1;
        }
        return 0;
    }

    /**
     * 250 is the only success code for RMD.
     */
    public int removeDirectory(String dir) throws Exception {
        this.ftpCommand("RMD " + dir);

        if (!this.reply.substring(0, 3).equals("250")) {
            return -1;
        }

        return 0;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int portNumber) {
        this.port = portNumber;
    }

    /**
     * Repeatedly cuts the text before the next oldLineSep and appends that text followed by
     * newLineSep, so every occurrence is replaced from left to right without overlap. Example:
     * ("x\r\ny\r\n", "\r\n", "\n") gives "x\ny\n". When both separators are equal, the input is
     * returned unchanged.
     */
    private String changeLineSeparator(String strToChange, String oldLineSep, String newLineSep) {
        if (oldLineSep.equals(newLineSep)) {
            return strToChange;
        }
        int index;
        StringBuffer result = new StringBuffer("");

        while ((index = strToChange.indexOf(oldLineSep)) != -1) {
            result.append(strToChange.substring(0, index)).append(newLineSep);
            strToChange = strToChange.substring(index + oldLineSep.length());
        }

        if (strToChange.length() > 0) {
            result.append(strToChange);
        }

        return result.toString();
    }

    public boolean getPassiveModeTransfer() {
        return this.passive;
    }

    public void setPassiveModeTransfer(boolean passive) {
        this.passive = passive;
    }

    /**
     * Command-line driver: reads options into Properties, falls back to built-in defaults for each
     * missing one, then connects and logs in. It runs one of dele, list, pwd, cdup, rename, get or
     * put, prints the result, and calls close on every path after the instance is created.
     * binaryMode is on only for "true", ignoring case.
     */
    public static void main(String[] args) throws Exception {
        String messageStr = "Usage: java  class -command <command>  [-options]\n\nwhere options include:\n\t-timeout\t\t<timeout in sec >\n\t-srcFileName\t<The Source File Name>\n\t-destFileName\t<The Destination File Name>\n\t-userName\t\t<The user name>\n\t-passWord\t\t<The password for the user>\n\t-oldFile\t\t<The File to be renamed>\n\t-newFile\t\t<The name after renaming>\n\t-binaryMode\t<true/false>\n\t-ftpPort\t\t<The FTP Port to connect to>\n\t-verbose\t\tenable verbose output\n\t-? -help\t\tprint this help message";
        Parse parser = new Parse();
        parser.setMessage(messageStr);

        Properties prop = parser.parseCmdLineArgs(args);

        if (prop == null) {
            return;
        }

        Ftp ftp1 = new Ftp();

        try {
            String usr = "anonymous";
            String pwd = "guest@mail.example";
            String host = "ftp-server.example";
            int timeout = 5000;
            String command = "list";
            String srcFileName = "test.txt";
            String destFileName = "test.txt";
            String oldFile = "test.txt";
            String newFile = "test.txt";
            int result;
            String temp = null;
            if ((temp = prop.getProperty("targetAddress")) != null) {
                host = temp;
            } else {
                System.out.print("Default Target taken as ftp-server.example.");
            }
            if ((temp = prop.getProperty("userName")) != null) {
                usr = temp;
            }

            if ((temp = prop.getProperty("passWord")) != null) {
                pwd = temp;
            }

            if ((temp = prop.getProperty("timeout")) != null) {
                // The option is given in seconds, and ftpConnect needs milliseconds.
                timeout = Integer.parseInt(temp) * 1000;
            }
            if ((temp = prop.getProperty("command")) != null) {
                command = temp;
            }

            if ((temp = prop.getProperty("srcFileName")) != null) {
                srcFileName = temp;
            }

            if ((temp = prop.getProperty("destFileName")) != null) {
                destFileName = temp;
            }

            if ((temp = prop.getProperty("ftpPort")) != null) {
                ftp1.setPort(Integer.parseInt(temp));
            }


            if ((temp = prop.getProperty("oldFile")) != null) {
                oldFile = temp;
            }

            if ((temp = prop.getProperty("newFile")) != null) {
                newFile = temp;
            }
            boolean binaryMode = "true".equalsIgnoreCase(prop.getProperty("binaryMode"));
            int connectResult = ftp1.ftpConnect(host, usr, pwd, timeout);

            // A timeout (-3) is printed with a "Timed out" prefix, and other nonzero codes print
            // errorMessage alone; both close before returning.
            if (connectResult == -3) {
                System.out.println("Timed out" + ftp1.errorMessage);
                ftp1.close();
                return;
            } else if (connectResult != 0) {
                System.out.println(ftp1.errorMessage);
                ftp1.close();
                return;
            }

            System.out.println("connected successfully " + host);

            if (command.equals("dele")) {
                System.out.println(ftp1.fileDelete(srcFileName));
            } else if (command.equals("list")) {
                System.out.println(ftp1.getDirectoryContent());
            } else if (command.equals("pwd")) {
                System.out.println(ftp1.getDirectory());
            } else if (command.equals("cdup")) {
                System.out.println("before changing :" + ftp1.getDirectory());
                System.out.println(ftp1.toParentDirectory());
                System.out.println("after changing : " + ftp1.getDirectory());
            } else if (command.equals("rename")) {
                result = ftp1.fileRename(oldFile, newFile);

                if (result == 0) {
                    System.out.println(oldFile + " renamed to " + newFile);
                } else {
                    System.out.println("Rename not successful");
                }
            } else if (command.equals("get")) {
                // With "\r\n" as the separator, the ASCII conversions leave line endings as they
                // were received or read.
                if ((binaryMode ? ftp1.getBinaryFile(srcFileName, destFileName, 0, "\r\n") : ftp1.getAsciiFile(srcFileName, destFileName, "\r\n")) == -1L) {
                    System.out.println("null  here!!!");
                }
            } else if (command.equals("put")) {
                if ((binaryMode ? ftp1.putBinaryFile(srcFileName, destFileName, 0, "\r\n") : ftp1.putAsciiFile(srcFileName, destFileName, "\r\n")) == -1L) {
                    System.out.println("null  input !!!");
                }
            } else {
                System.out.println("Unknown Command " + command);
            }

            // Timings are appended to errorMessage, so they are printed even when no error
            // occurred.
            ftp1.errorMessage += "Connection Time = " + ftp1.connectTime + "ms  " + "Login Time = " + ftp1.loginTime +
                    "ms";

            System.out.println("ERROR MESSAGE =" + ftp1.errorMessage);

            ftp1.close();
        } catch (Exception e) {
            System.out.println(e + ": Exception in Ftp.java");
            ftp1.close();
        }
    }
}
