package com.adventnet.nms.topodb;

/**
 * The CORBA face of TopoAPI that DBServer publishes when EnableCORBA is set. Its IDL and tie
 * classes are not part of this program, so there is no object to publish: getTieRef says so with
 * CORBA's NO_IMPLEMENT.
 */
public class TopoAPI_CIImpl
{
	private final TopoDB topodb;

	public TopoAPI_CIImpl(TopoDB topodb)
	{
		this.topodb = topodb;
	}

	public org.omg.CORBA.Object getTieRef()
	{
		throw new org.omg.CORBA.NO_IMPLEMENT("The CORBA interface of TopoAPI is not in this build");
	}
}
