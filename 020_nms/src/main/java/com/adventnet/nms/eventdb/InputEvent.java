package com.adventnet.nms.eventdb;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.CommonUtilCarrier;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.InetAddress;
import java.net.UnknownHostException;

//////////////////////////////////////////////////////
/**
 * The event used for sending information to NMS for processing
 */
public class InputEvent extends Event
{
    /**
	 * <P> Constructs a default InputEvent. 
	 */
    public InputEvent()
    {}

    /**
	 * <P> Constructs an InputEvent with the parameters specified. 
	 */
	public InputEvent(String c, String m)
	{
		// init() first fills in the defaults: the local host name as node, entity and source, the
		// info severity and the current time. The setters below then override only the category
		// and text.
		init();
		setCategory(c);
		setText(m);
	}
    /**
	 * <P> Constructs an InputEvent with the parameters specified. 
	 */
	public InputEvent(String c, String m, String s)
	{
		init();
		int sInt = SeverityInfo.getInstance().getValue(s);
                // A severity name that SeverityInfo does not recognise falls back to the info
                // severity, so an unknown string never becomes the stored severity.
                if (!(SeverityInfo.getInstance().contains(sInt))) {
                      sInt = SeverityInfo.getInstance().getInfo();
                }
		setSeverity(sInt);
		setCategory(c);
		setText(m);
	}
    /**
	 * <P> Constructs an InputEvent with the parameters specified. 
	 */
	public InputEvent(String c, String m, String s, String e)
	{
		init();
		setCategory(c);
		int sInt = SeverityInfo.getInstance().getValue(s);
                if (!(SeverityInfo.getInstance().contains(sInt))) {
                      sInt = SeverityInfo.getInstance().getInfo();
                }
		setSeverity(sInt);
		setText(m);
		setEntity(e);
	}
    /**
	 * <P> Constructs an InputEvent with the parameters specified. 
	 */
	public InputEvent(String c, String m, String s, String e, String n, String src)
	{
		// This constructor does not call init(), so node, entity and source come only from the
		// arguments and the local host is never looked up.
		setTime(System.currentTimeMillis());
		setCategory(c);
		int sInt = SeverityInfo.getInstance().getValue(s);
                if (!(SeverityInfo.getInstance().contains(sInt))) {
                      sInt = SeverityInfo.getInstance().getInfo();
                }
		setSeverity(sInt);
		setText(m);
		setEntity(e);
		setNode(n);
		setSource(src);
	}
    /**
	 * <P> Constructs an InputEvent with the parameters specified. 
	 */
	public InputEvent(String c, String m, String s, String e, String n, String src, long timestamp)
	{
		// The caller's timestamp is stored as given, instead of the current time.
		setTime(timestamp);
		setCategory(c);
		int sInt = SeverityInfo.getInstance().getValue(s);
                if (!(SeverityInfo.getInstance().contains(sInt))) {
                      sInt = SeverityInfo.getInstance().getInfo();
                }
		setSeverity(sInt);
		setText(m);
		setEntity(e);
		setNode(n);
		setSource(src);
	}
    /**
	 * <P> Constructs an InputEvent with the parameters specified. 
	 */
	public InputEvent(String c, String m, String s, String e, String n, String src, String dom)
	{
		setTime(System.currentTimeMillis());
		setCategory(c);
		int sInt = SeverityInfo.getInstance().getValue(s);
                if (!(SeverityInfo.getInstance().contains(sInt))) {
                      sInt = SeverityInfo.getInstance().getInfo();
                }
		setSeverity(sInt);
		setText(m);
		setEntity(e);
		setNode(n);
		setSource(src);
		setDomain(dom);
	}
	/**
	 * Fills in defaults for the shorter constructors. If the local host cannot be resolved, the
	 * node becomes "Unresolved" and the error is logged.
	 */
	void init()
	{
		setCategory("Unknown");
		try
		{
			setNode((InetAddress.getLocalHost()).getHostName());
		}
		catch(UnknownHostException ex)
		{
			setNode("Unresolved");
			CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error generating hostname for local system:")+ ex);
		}
		// Entity and source copy the node, so they must be set after the host lookup above.
		setEntity(getNode());
		setSeverity(SeverityInfo.getInstance().getInfo());
		setSource(getNode());
		setTime(System.currentTimeMillis());
	}
	    /**
         * For serializing the event
         */
    public void writeExternal( ObjectOutput out ) 
        throws java.io.IOException 
    {
        // The event is written as a single encoded object. readExternal casts what it reads to a
        // byte array, so encodeObj and decodeObj must stay matched.
        out.writeObject(encodeObj());
    }

    /**
     * For reconstructing the event.
     */
    public void readExternal( ObjectInput in ) 
        throws java.io.IOException, ClassNotFoundException 
    { 
        decodeObj((byte[])in.readObject()); 
    }

}
