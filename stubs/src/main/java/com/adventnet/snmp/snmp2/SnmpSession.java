// Stand-in for the maker's SNMP library (com.adventnet.snmp.snmp2.SnmpSession): sends PDUs
// asynchronously through SNMP4J and hands each response (or timeout) to its clients.
package com.adventnet.snmp.snmp2;

import java.io.IOException;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.snmp4j.PDU;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;

public class SnmpSession
{
    private final SnmpAPI api;
    private final Vector clients = new Vector();
    private ExecutorService callbackThread;

    public SnmpSession(SnmpAPI api)
    {
        this.api = api;
    }

    public void open() throws SnmpException
    {
        try {
            Snmp4jEngine.snmp();
        } catch (IOException e) {
            throw new SnmpException("Cannot open session: " + e.getMessage());
        }
    }

    /** With true, clients are called on a thread of this session rather than the receiving thread. */
    public void setCallbackthread(boolean useThread)
    {
        callbackThread = useThread ? Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "SnmpSession callback");
            t.setDaemon(true);
            return t;
        }) : null;
    }

    public void addSnmpClient(SnmpClient client)
    {
        clients.addElement(client);
    }

    public void removeSnmpClient(SnmpClient client)
    {
        clients.removeElement(client);
    }

    /**
     * Sends the PDU to its remote host and port, with its community or v3 user, and returns its
     * request ID (a new one when it had none).
     */
    public int send(SnmpPDU pdu) throws SnmpException
    {
        if (pdu.reqid == 0) pdu.reqid = api.genReqID();
        final int id = pdu.reqid;
        final String host = pdu.remoteHost;
        try {
            PDU request = pdu.toPDU();
            final int version = pdu.version;
            final String community = pdu.community;
            final int port = pdu.remotePort;
            Snmp4jEngine.snmp().send(request, Snmp4jEngine.target(host, port, community, version, pdu.userName,
                    pdu.timeout, pdu.retries), null, new ResponseListener() {
                public <A extends org.snmp4j.smi.Address> void onResponse(ResponseEvent<A> event) {
                    ((org.snmp4j.Snmp) event.getSource()).cancel(event.getRequest(), this);
                    SnmpPDU response = null;
                    if (event.getResponse() != null) {
                        response = SnmpPDU.fromPDU(event.getResponse(), version);
                        response.community = community;
                        response.remoteHost = host;
                        response.remotePort = port;
                        response.reqid = id;
                    }
                    deliver(response, id);
                }
            });
        } catch (IOException e) {
            throw new SnmpException("Cannot send to " + host + ": " + e.getMessage());
        }
        return id;
    }

    private void deliver(final SnmpPDU pdu, final int id)
    {
        Runnable r = () -> {
            for (int i = 0; i < clients.size(); i++) ((SnmpClient) clients.elementAt(i)).callback(this, pdu, id);
        };
        if (callbackThread != null) callbackThread.execute(r);
        else r.run();
    }
}
