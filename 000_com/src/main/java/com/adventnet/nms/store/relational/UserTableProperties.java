package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;

import java.util.Properties;
import java.util.Vector;

/**
 * A table of user properties that name queries also look in; the classes named in
 * conf/topodbUserTable.conf extend it. getObjectNamesWithProps answers null when the table holds
 * none of the asked properties.
 */
public abstract class UserTableProperties
{
	protected RelationalAPI relapi;

	public void setRelAPI(RelationalAPI relapi)
	{
		this.relapi = relapi;
	}

	public abstract Vector getObjectNamesWithProps(Properties props) throws NmsStorageException, UserTransactionException;
}
