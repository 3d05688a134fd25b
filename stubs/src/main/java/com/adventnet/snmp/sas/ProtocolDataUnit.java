// Stand-in for the maker's SNMP library (com.adventnet.snmp.sas.ProtocolDataUnit): one received
// datagram (its bytes, source address and ports) as handed to a trap listener.
package com.adventnet.snmp.sas;

public class ProtocolDataUnit
{
    private byte[] data;
    private String hostAddress;
    private int remotePort;
    private int localPort;

    public byte[] getData() { return data; }
    public void setData(byte[] data) { this.data = data; }
    public String getHostAddress() { return hostAddress; }
    public void setHostAddress(String hostAddress) { this.hostAddress = hostAddress; }
    public int getRemotePort() { return remotePort; }
    public void setRemotePort(int remotePort) { this.remotePort = remotePort; }
    public int getLocalPort() { return localPort; }
    public void setLocalPort(int localPort) { this.localPort = localPort; }
}
