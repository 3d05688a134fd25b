/*
 * Names the AlarmStateHolder table and its six columns, with positions 1 through 6 following
 * declaration order.
 */
package com.adventnet.topology;

public final class ALARMSTATEHOLDER
{
	private ALARMSTATEHOLDER () {
	}
	public static final String TABLE = "AlarmStateHolder";
	/**
	 * Each column constant's value equals its own name, so the string can be passed as the column
	 * name directly, and its _IDX partner gives the same column by position.
	 */
	public static final String RESOURCEID = "RESOURCEID";
	public static final int RESOURCEID_IDX = 1;
	public static final String ALARMSTATUS = "ALARMSTATUS";
	public static final int ALARMSTATUS_IDX = 2;
	public static final String PROPAGATEDSTATUS = "PROPAGATEDSTATUS";
	public static final int PROPAGATEDSTATUS_IDX = 3;
	public static final String STATUSUPDATECRITERIA = "STATUSUPDATECRITERIA";
	public static final int STATUSUPDATECRITERIA_IDX = 4;
	public static final String STATUSUPDATETIME = "STATUSUPDATETIME";
	public static final int STATUSUPDATETIME_IDX = 5;
	public static final String STATUSPROPAGATECRITERIA = "STATUSPROPAGATECRITERIA";
	public static final int STATUSPROPAGATECRITERIA_IDX = 6;
}
