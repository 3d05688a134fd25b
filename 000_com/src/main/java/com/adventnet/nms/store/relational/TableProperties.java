package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;

import java.util.Properties;
import java.util.Vector;

/**
 * The properties that one table of a module holds, for queries that the SQL generator does not
 * build: which of the asked properties it knows, the names of the objects that match them there,
 * and the select of all its columns for a match.
 */
public interface TableProperties
{
	/** How many of the properties this table holds; withName: name and ownerName count too. */
	int howManyOfTheseDoYouHave(Properties props, boolean withName);

	Vector getObjectNamesWithProps(Properties props, RelationalAPI relapi) throws NmsStorageException, UserTransactionException;

	String getSQLStringForAllProperties(Properties match);

	/** For each object that matches, the values of the given columns (String[] in their order). */
	Vector getColumnsWithProps(Vector columns, Properties props, RelationalAPI relapi) throws NmsStorageException, UserTransactionException;
}
