/*
 * Names the InterfaceConfiguration table, with INTERFACEIDENTIFIER at position 1 and
 * INTERFACEPERSONALITY at position 2, each given as a name string and an int position.
 */
package com.adventnet.topology;

public final class INTERFACECONFIGURATION
{
	private INTERFACECONFIGURATION () {
	}
	public static final String TABLE = "InterfaceConfiguration";
	public static final String INTERFACEIDENTIFIER = "INTERFACEIDENTIFIER";
	public static final int INTERFACEIDENTIFIER_IDX = 1;
	public static final String INTERFACEPERSONALITY = "INTERFACEPERSONALITY";
	public static final int INTERFACEPERSONALITY_IDX = 2;
}
