package com.adventnet.nms.appln.mssql.discovery.server;

import com.adventnet.nms.applnfw.discovery.server.ResourceTypeIfc;
import com.adventnet.nms.applnfw.discovery.server.model.DiscoveryInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Reports the resource type as present whenever a TCP connection to the target port opens.
 */
public class MssqlDiscovery implements ResourceTypeIfc{

    /**
     * The default port number to which the agent connects.
     */
    private int portNo = 3306;

    /**
     * The Target host Address to which the agent connects
     */
    private String targetAddress;

    /**
     * This is the timeout time in seconds
     */
    private int timeout;

    /**
     * This is the <code>Socket</code> to the server.
     */
    transient Socket socket;

    public int getPortNo() {
	return portNo;
    }

    public void setPortNo(int portNo) {
	this.portNo = portNo;
    }

    public void setTargetAddress(String targetAddress) {
	this.targetAddress = targetAddress;
    }

    public String getTargetAddress() {
	return targetAddress;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean checkResourceType(DiscoveryInfo dInfo, int discoveryInterval) {
        setTargetAddress(dInfo.getTargetAddress());
        setPortNo(dInfo.getPortNo());
        setTimeout(discoveryInterval);
        return performMssqlDiscovery();
    }

    /**
     * Checks whether a TCP connection can be opened to the target address and port.
     * @return true if the connection succeeds,
     *		   false otherwise
     **/
    private boolean performMssqlDiscovery() {
	
	boolean flag = false;
	try {
	    this.socket = new Socket(getTargetAddress(),getPortNo());
	    // The timeout is given in seconds, so an interval of 10 becomes 10000 ms, and 0 falls back
	    // to 5000 ms. It is set after connecting, so it bounds later reads, not the connect.
	    if (getTimeout()!=0){
		this.socket.setSoTimeout(getTimeout()*1000);
	    }
	    else{
		this.socket.setSoTimeout(5000);
	    }
	    // Success only means the connect succeeded; any exception gives false.
	    flag = true;
	} catch (Exception e) {
	    flag = false;
	} finally {
	    if (this.socket != null) {
		try {
		    this.socket.close();
		} catch (IOException e) {
		    // ignore, the result is already known
		}
	    }
	}
	return flag;
    }

 /**
  * Expects a host and a port as arguments; a non-numeric port prints the trace and exits.
  */
 public static void main(String args[]){
	MssqlDiscovery http = new MssqlDiscovery();
	http.setTargetAddress(args[0]);
	try{
	    http.setPortNo(Integer.parseInt(args[1]));	    
	}catch(Exception e){
	    e.printStackTrace();
	    return;
	}
	if (http.performMssqlDiscovery()){
	    System.out.println(http.getTargetAddress() +" is found to support Resource type Mssql");
	}
	else{
	    System.out.println(http.getTargetAddress() + "  does not support Resource type Mssql");
	}
    }



    byte[] buffer;
    int nextOutBufferIndex;
    OutputStream out;
    InputStream in;

    private void storeByte(int offset, byte b) {
	
	buffer[offset] = b;
    }

    private void storeShort(int offset, short s) {
	buffer[offset] = (byte)((s>>8) & 0xFF);
	buffer[offset + 1] = (byte)(s & 0xFF);
    }

    /**
     * Bytes 0 to 7 of each packet are reserved for the header. At 512 bytes a non-final packet is
     * sent and filling restarts at offset 8. The buffer must hold at least 512 bytes.
     */
    public void appendByte(byte b)
	throws IOException {
	final int maxPacketSize = 512;
	final int initialBufferSize = 8;    // size of TDS packet header
	if (nextOutBufferIndex == maxPacketSize) {
	    sendPhysicalPacket(false);
	    nextOutBufferIndex = initialBufferSize;
	}
	storeByte(nextOutBufferIndex, b);
	nextOutBufferIndex++;
    }

    /**
     * Truncation counts characters, while padding counts encoded bytes up to maxlen.
     */
    public void appendString(String s,int maxlen, byte padchar)
	throws IOException {
	// The string will be truncated if necessary
	final byte[] b = s.
	    substring(0, maxlen > s.length() ? s.length() : maxlen)
	    .getBytes();

	int n = 0;
	while (n < b.length)
	    appendByte(b[n++]);
	
	// Pad with the appropriate character
	while (n++ < maxlen)
	    appendByte(padchar);
    }
    /**
     * Returns the first dot-separated label in upper case, so "host1.lan" gives "HOST1". Fixed
     * names replace an empty label or one starting with a digit.
     */
    private String getClientName() {
	String name = "";
	try {
	    name = java.net.InetAddress.getLocalHost().getHostName();
	} catch (java.net.UnknownHostException e) {
	    // ignore, the empty string will work as well
	}
	java.util.StringTokenizer st =
	    new java.util.StringTokenizer(name, ".");
	if (! st.hasMoreTokens())
	    return "JOHNDOE";
	name = st.nextToken();
	if (name.length() == 0)
	    return "JANEDOE";
	if (Character.isDigit(name.charAt(0)))
	    return "BABYDOE";
	return name.toUpperCase();
    }
    public void appendShort(short s)
	throws IOException {
		appendByte((byte) ((s >> 8) & 0xFF));
		appendByte((byte) (s & 0xFF));
    }
    private void sendPhysicalPacket(boolean lastPacket)
        throws IOException {
	if(out == null) {
	    out = socket.getOutputStream();
	}
	
	// A packet is written only when payload follows the header. The length field includes the 8
	// header bytes, so 20 payload bytes give 28.
	if (nextOutBufferIndex > 8) {
	    // Fill out the TDS header
	    storeByte(0, (byte) 2);
	    storeByte(1, lastPacket ? (byte) 1 : (byte) 0);
	    storeShort(2, (short)nextOutBufferIndex);
  	    storeByte(4, (byte) 0);    // spid
	    storeByte(5, (byte) 0);    // spid
	    storeByte(6, (byte) 0);    // packet sequence
	    storeByte(7, (byte) 0);    // window

	    out.write(buffer, 0, nextOutBufferIndex);
	}
    }
}
