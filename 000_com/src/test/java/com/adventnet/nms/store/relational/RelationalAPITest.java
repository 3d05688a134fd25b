/*
 * Uses RelationalAPI as the modules do, on the home's database and in a one-column table of its
 * own. open() initializes the framework and recreates the table, and close() drops it.
 * rowsSeenElsewhere counts rows over a separate JDBC connection, so it sees only committed rows.
 * One test covers the registry of prepared-statement ids and the pooled statements behind them.
 * The other covers a thread's transaction: rollback, a nested begin and commit, and the
 * notifications of a handler.
 */
package com.adventnet.nms.store.relational;

import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.TransactionHandler;
import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The database API as the modules use it, on the home's database (conf/database_params.conf),
 * in a table of its own: the registry of prepared statements and the transactions of a thread.
 */
class RelationalAPITest
{
	private static RelationalAPI relapi;

	@BeforeAll
	static void open() throws Exception
	{
		// relapi is taken from NmsUtil only after the framework is initialized, which fills that
		// field.
		FrameworkAPI.init();
		relapi = NmsUtil.relapi;
		// Dropping the table first keeps a table left by an earlier run from making the create
		// fail.
		relapi.execute("drop table if exists RelationalAPITest");
		relapi.execute("create table RelationalAPITest ( NAME VARCHAR(50) )");
	}

	@AfterAll
	static void close() throws Exception
	{
		relapi.execute("drop table if exists RelationalAPITest");
	}

	private static int rowsSeenElsewhere(String name) throws Exception
	{
		// This connection is separate from relapi's, so a row still inside the test thread's open
		// transaction is not counted.
		try (Connection c = DriverManager.getConnection(PureServerUtils.url, PureServerUtils.userName, PureServerUtils.password);
			 PreparedStatement ps = c.prepareStatement("select count(*) from RelationalAPITest where NAME = ?"))
		{
			ps.setString(1, name);
			ResultSet rs = ps.executeQuery();
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	void registryGivesOneIdPerStatementAndReusesReturnedOnes() throws Exception
	{
		String select = "select NAME from RelationalAPITest where NAME = ?";
		int id = relapi.getPreparedStatementID(select);
		// The same SQL text gives the same id, and different text gives a different one.
		assertEquals(id, relapi.getPreparedStatementID(select));
		assertNotEquals(id, relapi.getPreparedStatementID("select count(*) from RelationalAPITest"));

		PreparedStatementWrapper first = relapi.fetchPreparedStatement(id);
		first.getPreparedStatement().setString(1, "a");
		PreparedStatementWrapper second = relapi.fetchPreparedStatement(id);
		// Two fetches with no return in between give two distinct statements, so one caller's
		// parameters do not reach the other.
		assertNotSame(first.getPreparedStatement(), second.getPreparedStatement());
		relapi.returnPreparedStatement(first);
		relapi.returnPreparedStatement(second);

		PreparedStatementWrapper again = relapi.fetchPreparedStatement(id);
		// Once both are returned, the next fetch hands back one of those two wrappers and makes no
		// third.
		assertTrue(again == first || again == second);
		// The wrapper given back still has its placeholder, but the "a" bound to it before the
		// return is gone, so executing it fails.
		assertThrows(com.adventnet.nms.store.NmsStorageException.class, () -> relapi.executeQuery(again.getPreparedStatement()),
			"a returned statement keeps no parameter");
		relapi.returnPreparedStatement(again);

		// An id that the registry did not hand out is refused with TransactionException.
		assertThrows(TransactionException.class, () -> relapi.fetchPreparedStatement(100000));
	}

	@Test
	void rollbackUndoesTheTransactionAndCommitWaitsForTheOutermost() throws Exception
	{
		TransactionAPI txn = relapi.getTransactionAPI();
		Vector<String> heard = new Vector<String>();
		// The handler records each notification in order, so the last assertion shows exactly
		// which ones came.
		TransactionHandler handler = new TransactionHandler()
		{
			public void notifyCommit(Thread t) { heard.add("commit"); }
			public void notifyRollback(Thread t) { heard.add("rollback"); }
		};
		int insert = relapi.getPreparedStatementID("insert into RelationalAPITest values (?)");

		// The handler is added after begin, for the current thread's transaction.
		txn.begin();
		txn.addTransactionHandler(handler, Thread.currentThread());
		PreparedStatementWrapper w = relapi.fetchPreparedStatement(insert);
		w.getPreparedStatement().setString(1, "undone");
		relapi.executeUpdate(w.getPreparedStatement());
		relapi.returnPreparedStatement(w);
		assertTrue(relapi.isInTransaction());
		txn.rollback("test");
		assertFalse(relapi.isInTransaction());
		// After the rollback, the row inserted in the transaction is not visible from the other
		// connection.
		assertEquals(0, rowsSeenElsewhere("undone"));

		txn.begin();
		txn.addTransactionHandler(handler, Thread.currentThread());
		// The nested begin makes the next commit an inner one: the transaction stays open and the
		// row stays unseen until the second commit.
		txn.begin();
		w = relapi.fetchPreparedStatement(insert);
		w.getPreparedStatement().setString(1, "kept");
		relapi.executeUpdate(w.getPreparedStatement());
		relapi.returnPreparedStatement(w);
		txn.commit();
		assertTrue(relapi.isInTransaction());
		assertEquals(0, rowsSeenElsewhere("kept"));
		txn.commit();
		assertEquals(1, rowsSeenElsewhere("kept"));
		// Exactly one rollback and one commit were heard, so the inner commit notified nobody.
		assertEquals(java.util.Arrays.asList("rollback", "commit"), heard);
	}
}
