/*
 * Names the Link table, whose only declared column, LINKID, is at position 1.
 */
package com.adventnet.topology;

public final class LINK
{
	private LINK () {
	}
	public static final String TABLE = "Link";
	public static final String LINKID = "LINKID";
	public static final int LINKID_IDX = 1;
}
