/*
 * Names the BaseTopoTreeNode table with two columns, CONTAINERNAME at position 1 and NODEID at
 * position 2.
 */
package com.adventnet.topology;

public final class BASETOPOTREENODE
{
	private BASETOPOTREENODE () {
	}
	public static final String TABLE = "BaseTopoTreeNode";
	public static final String CONTAINERNAME = "CONTAINERNAME";
	public static final int CONTAINERNAME_IDX = 1;
	public static final String NODEID = "NODEID";
	public static final int NODEID_IDX = 2;
}
