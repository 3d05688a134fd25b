/*
 * Names the InterfaceRelation table, pairing INTERFACEGROUPID at position 1 with
 * INTERFACEIDENTIFIER at position 2.
 */
package com.adventnet.topology;

public final class INTERFACERELATION
{
	private INTERFACERELATION () {
	}
	public static final String TABLE = "InterfaceRelation";
	public static final String INTERFACEGROUPID = "INTERFACEGROUPID";
	public static final int INTERFACEGROUPID_IDX = 1;
	public static final String INTERFACEIDENTIFIER = "INTERFACEIDENTIFIER";
	public static final int INTERFACEIDENTIFIER_IDX = 2;
}
