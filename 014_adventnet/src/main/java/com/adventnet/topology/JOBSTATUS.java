/*
 * Names the JobStatus table, with JOBID at position 1 and STATUS at position 2.
 */
package com.adventnet.topology;

public final class JOBSTATUS
{
	private JOBSTATUS () {
	}
	public static final String TABLE = "JobStatus";
	public static final String JOBID = "JOBID";
	public static final int JOBID_IDX = 1;
	public static final String STATUS = "STATUS";
	public static final int STATUS_IDX = 2;
}
