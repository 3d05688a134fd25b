/*
 * Names the AgentRelation table and its five columns, with each name string paired with a position
 * from 1 to 5.
 */
package com.adventnet.topology;

public final class AGENTRELATION
{
	private AGENTRELATION () {
	}
	/**
	 * TABLE holds the mixed-case table name, while the column constants are upper case and each
	 * equals its own identifier.
	 */
	public static final String TABLE = "AgentRelation";
	public static final String PERSONALITYNAME = "PERSONALITYNAME";
	public static final int PERSONALITYNAME_IDX = 1;
	public static final String TABLENAME = "TABLENAME";
	public static final int TABLENAME_IDX = 2;
	public static final String RELATIONSHIPFIELD = "RELATIONSHIPFIELD";
	public static final int RELATIONSHIPFIELD_IDX = 3;
	public static final String RELATIONTYPE = "RELATIONTYPE";
	public static final int RELATIONTYPE_IDX = 4;
	public static final String QUERYNAME = "QUERYNAME";
	public static final int QUERYNAME_IDX = 5;
}
