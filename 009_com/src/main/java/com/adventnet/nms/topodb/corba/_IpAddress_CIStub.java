/*
 * Client-side proxy that turns each call on the IpAddress_CI interface into a remote CORBA request
 * and decodes the reply. Every operation follows the same path: _request opens an output stream
 * named after the operation, any argument is marshalled into it, _invoke sends it and returns the
 * reply stream, the result is unmarshalled, and a finally block hands the reply back with
 * _releaseReply. A user exception raised by the server is rethrown as a MARSHAL system exception,
 * and a RemarshalException makes the method call itself again to resend. The only state is the
 * delegate inherited from ObjectImpl, which readObject and writeObject carry across Java
 * serialization as a stringified object reference.
 */
package com.adventnet.nms.topodb.corba;

import com.adventnet.nms.common.corba.Property_CT;

import org.omg.CORBA.portable.ObjectImpl;

/**
 * Holds no instance fields of its own; every remote call goes through the delegate kept by the
 * ObjectImpl base. That delegate must be set, by the ORB or by readObject, before any operation
 * below is called, because each method starts with _request on it.
 */
public class _IpAddress_CIStub extends ObjectImpl implements com.adventnet.nms.topodb.corba.IpAddress_CI {
    // Type-specific CORBA::Object operations 
    
    public String getParentNet() {
        // Starts as null so the finally block can release whichever reply stream ends up here: the
        // normal reply, the exception's stream, or nothing if the request failed before any reply
        // arrived.
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            // The true flag asks for a two-way request, so _invoke waits for the server's reply
            // instead of returning at once; the string is the operation name the server dispatches
            // on and must match the remote interface exactly.
            org.omg.CORBA.portable.OutputStream _output = _request("getParentNet",true);
            // Sends the marshalled request; on a normal reply the returned stream is positioned at
            // the start of the result body.
            _input = this._invoke(_output);
            // The reply body is a single IDL string, read in the order the server wrote it.
            String _result = _input.read_string();
            return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            // Storing the exception's stream in _input makes the finally block release it as well;
            // nothing else is read from it.
            _input = _exception.getInputStream();
            // The repository ID names the user exception the server raised; no method here decodes
            // a user exception type, so the ID only becomes the MARSHAL message.
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            // The ORB reports that the request must be marshalled again, for instance after a
            // location forward; calling the method again builds a fresh request and returns that
            // call's result, whose own finally releases its reply, while this frame releases a
            // _input that _invoke never assigned.
            return getParentNet();
        } finally {
            // Runs on every exit path, normal return, converted exception or retry, so each frame
            // hands back the one reply stream it holds.
            _releaseReply(_input);
        }
    } //getParentNet
    
    /**
     * Same request pattern as getParentNet; only the operation name sent on the wire differs, and
     * the reply is again one IDL string.
     */
    public String getParentNode() {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getParentNode",true);
            _input = this._invoke(_output);
            String _result = _input.read_string();
            return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            return getParentNode();
        } finally {
            _releaseReply(_input);
        }
    } //getParentNode
    
    /**
     * Arguments go into the request stream after _request and before _invoke; the reply carries no
     * body, so a normal return only releases it.
     */
    public void setParentNet (String param) {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setParentNet",true);
            // The single string argument is the whole request body.
            _output.write_string(param);
            _input = this._invoke(_output);
            // Returning inside the try still runs the finally block, which releases the empty
            // reply.
            return;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            // After the retried call returns, control falls through to the finally block and then
            // out of the method; _invoke threw before _input was assigned, so this frame releases
            // null.
            setParentNet(param        );
        } finally {
            _releaseReply(_input);
        }
    } //setParentNet
    
    /**
     * Same pattern as setParentNet with a different operation name; the argument is marshalled as
     * one IDL string.
     */
    public void setParentNode (String param) {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setParentNode",true);
            _output.write_string(param);
            _input = this._invoke(_output);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            setParentNode(param        );
        } finally {
            _releaseReply(_input);
        }
    } //setParentNode
    
    /**
     * Reads the value back as one string; any structure inside that string is left for the caller
     * to interpret.
     */
    public String getBaseMibs() {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getBaseMibs",true);
            _input = this._invoke(_output);
            String _result = _input.read_string();
            return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            return getBaseMibs();
        } finally {
            _releaseReply(_input);
        }
    } //getBaseMibs
    
    /**
     * String getter with the same request, exception and retry path as getParentNet.
     */
    public String getCommunity() {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getCommunity",true);
            _input = this._invoke(_output);
            String _result = _input.read_string();
            return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            return getCommunity();
        } finally {
            _releaseReply(_input);
        }
    } //getCommunity
    
    /**
     * Returns the address exactly as the server sends it, as a string, with no parsing or checking
     * of its form on this side.
     */
    public String getIpAddress() {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getIpAddress",true);
            _input = this._invoke(_output);
            String _result = _input.read_string();
            return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            return getIpAddress();
        } finally {
            _releaseReply(_input);
        }
    } //getIpAddress
    
    /**
     * First of five boolean getters; each sends an argument-free two-way request and reads one IDL
     * boolean from the reply.
     */
    public boolean getIsInterface() {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getIsInterface",true);
            _input = this._invoke(_output);
            // read_boolean consumes one octet of the reply body and maps it to a Java boolean.
            boolean _result = _input.read_boolean();
            return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            return getIsInterface();
        } finally {
            _releaseReply(_input);
        }
    } //getIsInterface
    
    /**
     * Boolean getter; identical to getIsInterface apart from the operation name.
     */
    public boolean getIsNetwork() {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getIsNetwork",true);
            _input = this._invoke(_output);
            boolean _result = _input.read_boolean();
            return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            return getIsNetwork();
        } finally {
            _releaseReply(_input);
        }
    } //getIsNetwork
    
    /**
     * Boolean getter; identical to getIsInterface apart from the operation name.
     */
    public boolean getIsNode() {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getIsNode",true);
            _input = this._invoke(_output);
            boolean _result = _input.read_boolean();
            return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            return getIsNode();
        } finally {
            _releaseReply(_input);
        }
    } //getIsNode
    
    /**
     * Boolean getter; identical to getIsInterface apart from the operation name.
     */
    public boolean getIsRouter() {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getIsRouter",true);
            _input = this._invoke(_output);
            boolean _result = _input.read_boolean();
            return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            return getIsRouter();
        } finally {
            _releaseReply(_input);
        }
    } //getIsRouter
    
    /**
     * Boolean getter; identical to getIsInterface apart from the operation name.
     */
    public boolean getIsSNMP() {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getIsSNMP",true);
            _input = this._invoke(_output);
            boolean _result = _input.read_boolean();
            return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            return getIsSNMP();
        } finally {
            _releaseReply(_input);
        }
    } //getIsSNMP
    
    /**
     * The netmask also travels as a string rather than as a number, so no conversion happens in
     * the stub.
     */
    public String getNetmask() {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getNetmask",true);
            _input = this._invoke(_output);
            String _result = _input.read_string();
            return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            return getNetmask();
        } finally {
            _releaseReply(_input);
        }
    } //getNetmask
    
    /**
     * An IDL long is 32 bits, so read_long yields a Java int; the port arrives as a full signed
     * int, e.g. 161 is read back as 161, and the stub applies no range check.
     */
    public int getSnmpport() {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getSnmpport",true);
            _input = this._invoke(_output);
            // Must stay read_long to match the 32-bit value the server writes; any other read
            // would consume a different number of bytes.
            int _result = _input.read_long();
            return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            return getSnmpport();
        } finally {
            _releaseReply(_input);
        }
    } //getSnmpport
    
    /**
     * String getter with the same request, exception and retry path as getCommunity.
     */
    public String getWriteCommunity() {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getWriteCommunity",true);
            _input = this._invoke(_output);
            String _result = _input.read_string();
            return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            return getWriteCommunity();
        } finally {
            _releaseReply(_input);
        }
    } //getWriteCommunity
    
    /**
     * String setter; the argument is written as one IDL string and the empty reply is released in
     * the finally block.
     */
    public void setBaseMibs (String param) {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setBaseMibs",true);
            _output.write_string(param);
            _input = this._invoke(_output);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            setBaseMibs(param        );
        } finally {
            _releaseReply(_input);
        }
    } //setBaseMibs
    
    /**
     * String setter on the same pattern as setBaseMibs.
     */
    public void setCommunity (String param) {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setCommunity",true);
            _output.write_string(param);
            _input = this._invoke(_output);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            setCommunity(param        );
        } finally {
            _releaseReply(_input);
        }
    } //setCommunity
    
    /**
     * Sends the address string unchanged; any check of its format is left to the server.
     */
    public void setIpAddress (String param) {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setIpAddress",true);
            _output.write_string(param);
            _input = this._invoke(_output);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            setIpAddress(param        );
        } finally {
            _releaseReply(_input);
        }
    } //setIpAddress
    
    /**
     * Booleans are written with write_boolean, the IDL type that getIsInterface reads back, so
     * both directions use the same encoding.
     */
    public void setIsInterface (boolean param) {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setIsInterface",true);
            _output.write_boolean(param);
            _input = this._invoke(_output);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            setIsInterface(param        );
        } finally {
            _releaseReply(_input);
        }
    } //setIsInterface
    
    /**
     * Boolean setter; identical to setIsInterface apart from the operation name.
     */
    public void setIsNetwork (boolean param) {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setIsNetwork",true);
            _output.write_boolean(param);
            _input = this._invoke(_output);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            setIsNetwork(param        );
        } finally {
            _releaseReply(_input);
        }
    } //setIsNetwork
    
    /**
     * Boolean setter; identical to setIsInterface apart from the operation name.
     */
    public void setIsNode (boolean param) {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setIsNode",true);
            _output.write_boolean(param);
            _input = this._invoke(_output);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            setIsNode(param        );
        } finally {
            _releaseReply(_input);
        }
    } //setIsNode
    
    /**
     * Boolean setter; identical to setIsInterface apart from the operation name.
     */
    public void setIsRouter (boolean param) {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setIsRouter",true);
            _output.write_boolean(param);
            _input = this._invoke(_output);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            setIsRouter(param        );
        } finally {
            _releaseReply(_input);
        }
    } //setIsRouter
    
    /**
     * Boolean setter; identical to setIsInterface apart from the operation name.
     */
    public void setIsSNMP (boolean param) {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setIsSNMP",true);
            _output.write_boolean(param);
            _input = this._invoke(_output);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            setIsSNMP(param        );
        } finally {
            _releaseReply(_input);
        }
    } //setIsSNMP
    
    /**
     * The netmask is sent as a string, matching getNetmask.
     */
    public void setNetmask (String param) {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setNetmask",true);
            _output.write_string(param);
            _input = this._invoke(_output);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            setNetmask(param        );
        } finally {
            _releaseReply(_input);
        }
    } //setNetmask
    
    /**
     * write_long sends the int as a 32-bit IDL long; every int value passes through unchanged,
     * e.g. -1 or 70000 reach the server as written, since the stub performs no range check.
     */
    public void setSnmpport (int param) {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setSnmpport",true);
            _output.write_long(param);
            _input = this._invoke(_output);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            setSnmpport(param        );
        } finally {
            _releaseReply(_input);
        }
    } //setSnmpport
    
    /**
     * String setter on the same pattern as setCommunity.
     */
    public void setWriteCommunity (String param) {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setWriteCommunity",true);
            _output.write_string(param);
            _input = this._invoke(_output);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            setWriteCommunity(param        );
        } finally {
            _releaseReply(_input);
        }
    } //setWriteCommunity
    
    /**
     * Shares its reply type with getStatus_CT but is a separate operation name on the wire; both
     * decode the result through SeverityStateEnumHelper.
     */
    public SeverityStateEnum checkStatus_CT() {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("checkStatus_CT",true);
            _input = this._invoke(_output);
            // Decoding goes through the enum's helper rather than a primitive read, because an IDL
            // enum needs its own mapping from the wire value to the Java type.
            SeverityStateEnum _result = com.adventnet.nms.topodb.corba.SeverityStateEnumHelper.read(_input);
            return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            return checkStatus_CT();
        } finally {
            _releaseReply(_input);
        }
    } //checkStatus_CT
    
    /**
     * String getter with the usual two-way request, MARSHAL conversion and retry.
     */
    public String getClassname() {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getClassname",true);
            _input = this._invoke(_output);
            String _result = _input.read_string();
            return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            return getClassname();
        } finally {
            _releaseReply(_input);
        }
    } //getClassname
    
    /**
     * The count arrives as a 32-bit IDL long read into a Java int.
     */
    public int getFailureCount() {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getFailureCount",true);
            _input = this._invoke(_output);
            int _result = _input.read_long();
            return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            return getFailureCount();
        } finally {
            _releaseReply(_input);
        }
    } //getFailureCount
    
    /**
     * Read as a 32-bit IDL long; setFailureThreshold writes the same type.
     */
    public int getFailureThreshold() {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getFailureThreshold",true);
            _input = this._invoke(_output);
            int _result = _input.read_long();
            return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            return getFailureThreshold();
        } finally {
            _releaseReply(_input);
        }
    } //getFailureThreshold
    
    /**
     * A sequence of strings comes back as a Java array read by StringSequenceTypeHelper; under the
     * standard IDL mapping an empty sequence arrives as a zero-length array.
     */
    public String[] getGroupNames() {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getGroupNames",true);
            _input = this._invoke(_output);
            String[] _result = com.adventnet.nms.topodb.corba.StringSequenceTypeHelper.read(_input);
            return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            return getGroupNames();
        } finally {
            _releaseReply(_input);
        }
    } //getGroupNames
    
    /**
     * String getter with the usual two-way request, MARSHAL conversion and retry.
     */
    public String getKey() {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getKey",true);
            _input = this._invoke(_output);
            String _result = _input.read_string();
            return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            return getKey();
        } finally {
            _releaseReply(_input);
        }
    } //getKey
    
    /**
     * String getter; pairs with getKey only by name, since the two values are fetched by separate
     * round trips.
     */
    public String getKeyName() {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getKeyName",true);
            _input = this._invoke(_output);
            String _result = _input.read_string();
            return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            return getKeyName();
        } finally {
            _releaseReply(_input);
        }
    } //getKeyName
    
    /**
     * String getter; setName writes the same IDL string type.
     */
    public String getName() {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getName",true);
            _input = this._invoke(_output);
            String _result = _input.read_string();
            return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            return getName();
        } finally {
            _releaseReply(_input);
        }
    } //getName
    
    /**
     * Boolean getter; setManaged writes the same IDL boolean type.
     */
    public boolean getManaged() {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getManaged",true);
            _input = this._invoke(_output);
            boolean _result = _input.read_boolean();
            return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            return getManaged();
        } finally {
            _releaseReply(_input);
        }
    } //getManaged
    
    /**
     * Read as a 32-bit IDL long; whatever unit the value has is fixed by the server, not by this
     * stub.
     */
    public int getPollInterval() {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getPollInterval",true);
            _input = this._invoke(_output);
            int _result = _input.read_long();
            return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            return getPollInterval();
        } finally {
            _releaseReply(_input);
        }
    } //getPollInterval
    
    /**
     * Property lists are decoded by PropertyList_CTHelper from the common corba package, the same
     * helper used by getUserProperties_CT and setProperties_CT, so all three use one encoding.
     */
    public Property_CT[] getProperties_CT() {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getProperties_CT",true);
            _input = this._invoke(_output);
            Property_CT[] _result = com.adventnet.nms.common.corba.PropertyList_CTHelper.read(_input);
            return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            return getProperties_CT();
        } finally {
            _releaseReply(_input);
        }
    } //getProperties_CT
    
    /**
     * Returns the status as a SeverityStateEnum decoded by its helper, the same way checkStatus_CT
     * does.
     */
    public SeverityStateEnum getStatus_CT() {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getStatus_CT",true);
            _input = this._invoke(_output);
            SeverityStateEnum _result = com.adventnet.nms.topodb.corba.SeverityStateEnumHelper.read(_input);
            return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            return getStatus_CT();
        } finally {
            _releaseReply(_input);
        }
    } //getStatus_CT
    
    /**
     * Times travel as an IDL long long, 64 bits, read with read_longlong into a Java long so no
     * bits are lost.
     */
    public long getStatusChangeTime() {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getStatusChangeTime",true);
            _input = this._invoke(_output);
            long _result = _input.read_longlong();
            return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            return getStatusChangeTime();
        } finally {
            _releaseReply(_input);
        }
    } //getStatusChangeTime
    
    /**
     * Same 64-bit encoding as getStatusChangeTime; setStatusUpdateTime writes it with
     * write_longlong.
     */
    public long getStatusUpdateTime() {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getStatusUpdateTime",true);
            _input = this._invoke(_output);
            long _result = _input.read_longlong();
            return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            return getStatusUpdateTime();
        } finally {
            _releaseReply(_input);
        }
    } //getStatusUpdateTime
    
    /**
     * String getter with the usual two-way request, MARSHAL conversion and retry.
     */
    public String getTester() {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getTester",true);
            _input = this._invoke(_output);
            String _result = _input.read_string();
            return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            return getTester();
        } finally {
            _releaseReply(_input);
        }
    } //getTester
    
    /**
     * String getter; setType writes the same IDL string type.
     */
    public String getType() {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getType",true);
            _input = this._invoke(_output);
            String _result = _input.read_string();
            return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            return getType();
        } finally {
            _releaseReply(_input);
        }
    } //getType
    
    /**
     * String getter; setUClass writes the same IDL string type.
     */
    public String getUClass() {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getUClass",true);
            _input = this._invoke(_output);
            String _result = _input.read_string();
            return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            return getUClass();
        } finally {
            _releaseReply(_input);
        }
    } //getUClass
    
    /**
     * Decoded with the same property-list helper as getProperties_CT, but sent as a separate
     * operation, so the server decides which list each returns.
     */
    public Property_CT[] getUserProperties_CT() {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getUserProperties_CT",true);
            _input = this._invoke(_output);
            Property_CT[] _result = com.adventnet.nms.common.corba.PropertyList_CTHelper.read(_input);
            return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            return getUserProperties_CT();
        } finally {
            _releaseReply(_input);
        }
    } //getUserProperties_CT
    
    /**
     * String getter with the usual two-way request, MARSHAL conversion and retry.
     */
    public String getWebNMS() {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getWebNMS",true);
            _input = this._invoke(_output);
            String _result = _input.read_string();
            return _result;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            return getWebNMS();
        } finally {
            _releaseReply(_input);
        }
    } //getWebNMS
    
    /**
     * Takes no arguments and returns nothing, yet still sends a two-way request, so the caller
     * blocks until the server answers and a server-side user exception surfaces here as MARSHAL.
     */
    public void pollStatus() {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("pollStatus",true);
            _input = this._invoke(_output);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            // Retries the whole request; after it returns, this frame's finally releases the
            // unassigned null _input.
            pollStatus();
        } finally {
            _releaseReply(_input);
        }
    } //pollStatus
    
    /**
     * The threshold is written as a 32-bit IDL long, the type getFailureThreshold reads.
     */
    public void setFailureThreshold (int param) {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setFailureThreshold",true);
            _output.write_long(param);
            _input = this._invoke(_output);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            setFailureThreshold(param        );
        } finally {
            _releaseReply(_input);
        }
    } //setFailureThreshold
    
    /**
     * The array is written as an IDL sequence by the same helper that getGroupNames reads with;
     * under CDR the element count is written before the elements.
     */
    public void setGroupNames (String[] param) {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setGroupNames",true);
            com.adventnet.nms.topodb.corba.StringSequenceTypeHelper.write(_output,param);
            _input = this._invoke(_output);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            setGroupNames(param        );
        } finally {
            _releaseReply(_input);
        }
    } //setGroupNames
    
    /**
     * Boolean setter; the value is written as one IDL boolean.
     */
    public void setManaged (boolean param) {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setManaged",true);
            _output.write_boolean(param);
            _input = this._invoke(_output);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            setManaged(param        );
        } finally {
            _releaseReply(_input);
        }
    } //setManaged
    
    /**
     * String setter; the value is written as one IDL string.
     */
    public void setName (String param) {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setName",true);
            _output.write_string(param);
            _input = this._invoke(_output);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            setName(param        );
        } finally {
            _releaseReply(_input);
        }
    } //setName
    
    /**
     * Interval written as a 32-bit IDL long, matching getPollInterval.
     */
    public void setPollInterval (int param) {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setPollInterval",true);
            _output.write_long(param);
            _input = this._invoke(_output);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            setPollInterval(param        );
        } finally {
            _releaseReply(_input);
        }
    } //setPollInterval
    
    /**
     * Encoded with PropertyList_CTHelper so the server decodes it the same way getProperties_CT
     * results are encoded.
     */
    public void setProperties_CT (Property_CT[] param) {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setProperties_CT",true);
            com.adventnet.nms.common.corba.PropertyList_CTHelper.write(_output,param);
            _input = this._invoke(_output);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            setProperties_CT(param        );
        } finally {
            _releaseReply(_input);
        }
    } //setProperties_CT
    
    /**
     * Status is sent here as a plain int, while getStatus_CT and checkStatus_CT return a
     * SeverityStateEnum; the stub performs no conversion between the two forms.
     */
    public void setStatus (int param) {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setStatus",true);
            _output.write_long(param);
            _input = this._invoke(_output);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            setStatus(param        );
        } finally {
            _releaseReply(_input);
        }
    } //setStatus
    
    /**
     * write_longlong keeps all 64 bits of the time, matching read_longlong in getStatusChangeTime.
     */
    public void setStatusChangeTime (long param) {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setStatusChangeTime",true);
            _output.write_longlong(param);
            _input = this._invoke(_output);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            setStatusChangeTime(param        );
        } finally {
            _releaseReply(_input);
        }
    } //setStatusChangeTime
    
    /**
     * Same 64-bit encoding as setStatusChangeTime, for the update time.
     */
    public void setStatusUpdateTime (long param) {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setStatusUpdateTime",true);
            _output.write_longlong(param);
            _input = this._invoke(_output);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            setStatusUpdateTime(param        );
        } finally {
            _releaseReply(_input);
        }
    } //setStatusUpdateTime
    
    /**
     * String setter; getTester reads the same IDL string type.
     */
    public void setTester (String param) {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setTester",true);
            _output.write_string(param);
            _input = this._invoke(_output);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            setTester(param        );
        } finally {
            _releaseReply(_input);
        }
    } //setTester
    
    /**
     * String setter; getType reads the same IDL string type.
     */
    public void setType (String param) {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setType",true);
            _output.write_string(param);
            _input = this._invoke(_output);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            setType(param        );
        } finally {
            _releaseReply(_input);
        }
    } //setType
    
    /**
     * String setter; getUClass reads the same IDL string type.
     */
    public void setUClass (String param) {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setUClass",true);
            _output.write_string(param);
            _input = this._invoke(_output);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            setUClass(param        );
        } finally {
            _releaseReply(_input);
        }
    } //setUClass
    
    /**
     * String setter with the usual request, exception and retry handling.
     */
    public void setWebNMS (String param) {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setWebNMS",true);
            _output.write_string(param);
            _input = this._invoke(_output);
            return;
        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException _exception) {
            setWebNMS(param        );
        } finally {
            _releaseReply(_input);
        }
    } //setWebNMS
    
    
    /**
     * Repository IDs this stub reports, with this interface's own ID first, followed by the
     * TopoObject_CI and ManagedObject_CI IDs.
     */
    private static String[] __ids = {
        "IDL:com/adventnet/nms/topodb/corba/IpAddress_CI:1.0", 
        "IDL:com/adventnet/nms/topodb/corba/TopoObject_CI:1.0", 
        "IDL:com/adventnet/nms/topodb/corba/ManagedObject_CI:1.0"     
    };
    
    /**
     * Returns a clone so a caller changing the array cannot alter the static table shared by every
     * stub instance.
     */
    public String[] _ids() { return (String[])__ids.clone(); }
    
    /**
     * Java deserialization hook: reads the stringified reference written by writeObject, turns it
     * back into an object through an ORB, and adopts that object's delegate so this stub talks to
     * the same remote object.
     */
    private void readObject(java.io.ObjectInputStream s) throws java.io.IOException {
        // Reads exactly the one UTF string that writeObject wrote; no other serialized data is
        // read.
        String str = s.readUTF();
        String[] args = null;
        java.util.Properties props = null;
        // ORB.init with null arguments and properties uses the ORB's default configuration; a new
        // ORB is initialised on each deserialization.
        org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(args,props);
        // string_to_object rebuilds a reference from the stringified form produced by
        // object_to_string.
        org.omg.CORBA.Object obj = orb.string_to_object(str);
        // Only the delegate is taken over; the cast holds for object references returned by the
        // Java ORB, and the temporary object is not kept.
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
        _set_delegate(delegate);
    }
    
    /**
     * Java serialization hook: writes this stub's reference as one string so the receiving side
     * can rebuild a working stub in readObject.
     */
    private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException {
        String[] args = null;
        java.util.Properties props = null;
        org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(args,props);
        // object_to_string encodes the reference held by this stub's delegate into a portable
        // string form.
        String str = orb.object_to_string(this);
        // writeUTF fails with a UTFDataFormatException when the encoded string exceeds 65535
        // bytes, so the reference string must fit in that limit.
        s.writeUTF(str);
    }
} // class _IpAddress_CIStub
