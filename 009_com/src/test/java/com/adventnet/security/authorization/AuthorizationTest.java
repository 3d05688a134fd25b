/*
 * Starts the framework and the authorization module once for all tests and registers their APIs in
 * an RMI registry on a fixed port. The tests drive the module through its admin and engine
 * interfaces and check results in the database, in securitydbData.xml, and through login and
 * lookup helpers. All tests share this one module and database, and each creates users under names
 * of its own. The static home, PureUtils.rootDir and the expiration interval are set in start and
 * restored in stop.
 */
package com.adventnet.security.authorization;

import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.nms.authentication.UserConfigAPIImpl;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.registry.LocateRegistry;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Users, groups, views and operations as the server keeps them: the security module started as
 * the back end starts it, over the security tables of conf/DatabaseSchema.conf (made afresh in
 * the home's database; no other test uses them), with a home of its own for securitydbData.xml.
 */
class AuthorizationTest
{
	/**
	 * The secure FE lookup and the user tool both reach the back end through this port, so it must
	 * be free when the registry is created.
	 */
	private static final int REGISTRY_PORT = 21099;

	/**
	 * Static so the BeforeAll method can use it; one home serves every test.
	 */
	@TempDir
	static Path home;

	/**
	 * The value of PureUtils.rootDir before start changes it, put back in stop.
	 */
	private static String realRoot;
	private static RelationalAPI relapi;
	private static AuthorizationAdmin admin;
	private static AuthorizationEngine engine;

	@BeforeAll
	static void start() throws Exception
	{
		// NmsUtil.relapi is read only after FrameworkAPI.init has run.
		FrameworkAPI.init();
		relapi = NmsUtil.relapi;
		// Scans DatabaseSchema.conf line by line. inBlock is true only from "BeginModules
		// Security" up to the next BeginModules line, and create collects the lines between
		// BeginCreateSchema and EndCreateSchema.
		boolean inBlock = false;
		StringBuilder create = null;
		for (String line : Files.readAllLines(Paths.get("conf/DatabaseSchema.conf")))
		{
			if (line.startsWith("BeginModules"))
			{
				// Any other module's BeginModules line turns the flag off, so only the Security
				// module's tables are created.
				inBlock = line.equals("BeginModules Security");
			}
			else if (inBlock && line.equals("BeginCreateSchema"))
			{
				create = new StringBuilder();
			}
			else if (inBlock && line.equals("EndCreateSchema"))
			{
				// Quotes are stripped, and the third whitespace-separated word is taken as the
				// table name: "create table T (...)" splits into create, table, T.
				String sql = create.toString().replace("\"", "");
				// Dropping first lets each run create the table afresh, whatever an earlier run
				// left.
				relapi.execute("drop table if exists " + sql.split("\\s+")[2]);
				relapi.execute(sql);
				// Reset so lines outside a create block are not collected.
				create = null;
			}
			else if (create != null)
			{
				create.append(line);
			}
		}
		Files.createDirectories(home.resolve("conf"));
		// The module's configuration is looked up under rootDir from here on, so the home needs
		// its own copy of database_params.conf.
		Files.copy(Paths.get("conf/database_params.conf"), home.resolve("conf/database_params.conf"));
		realRoot = PureUtils.rootDir;
		// Until stop, files under rootDir, securitydbData.xml among them, resolve to the temp
		// home.
		PureUtils.rootDir = home + "/";
		// Creates the registry in this JVM, and setRmiLookUpPort makes NmsUtil's lookups use it.
		LocateRegistry.createRegistry(REGISTRY_PORT);
		NmsUtil.setRmiLookUpPort(REGISTRY_PORT);
		// The short expiration interval lets the expiry test's wait of at most 50 × 100 ms see the
		// scheduler run.
		new AuthorizationModule().callMain(new String[] { "EXPIRATION_CHECK_INTERVAL", "200" });
		// The APIs are fetched by name once callMain has registered them.
		admin = (AuthorizationAdmin) NmsUtil.getAPI("NmsAuthAdminAPI");
		engine = (AuthorizationEngine) NmsUtil.getAPI("NmsAuthEngineAPI");
		// UserConfigAPI must be registered too, because the user tool reaches it through the
		// registry.
		assertNotNull(NmsUtil.getAPI("UserConfigAPI"));
	}

	@AfterAll
	static void stop()
	{
		// The interval is static, so it is reset here instead of being left at the value the
		// module used.
		AuthorizationAdminImpl.intervalForExpirationCheck = 0;
		PureUtils.rootDir = realRoot;
	}

	@Test
	void theLoginCheckAnswersTheStoredPasswordOnce() throws Exception
	{
		assertTrue(admin.createUser("walt", "auditors", "s3cret"));
		// The login check accepts only the stored password, and only for an existing user.
		assertTrue(com.adventnet.nms.util.PureServerUtilsFE.isPasswordCorrect("walt", "s3cret", null));
		assertFalse(com.adventnet.nms.util.PureServerUtilsFE.isPasswordCorrect("walt", "guess", null));
		assertFalse(com.adventnet.nms.util.PureServerUtilsFE.isPasswordCorrect("nobody", "s3cret", null));
		com.adventnet.security.authentication.AuthenticationAPI auth = (com.adventnet.security.authentication.AuthenticationAPI) NmsUtil.getAPI("NmsAuthenticationAPI");
		com.adventnet.security.authentication.AuthTicket ticket = new com.adventnet.security.authentication.AuthTicket();
		// The key is derived from the name, the password and a fresh challenge from the server.
		ticket.setKey(com.adventnet.security.AuthUtil.getChallengeKey("walt", "s3cret", auth.getChallenge("walt")));
		assertTrue(auth.verifyCredentials("walt", ticket));
		// Reusing the same ticket fails: one challenge answers one verification only.
		assertFalse(auth.verifyCredentials("walt", ticket));
	}

	/** A remote FE of a BE with RMI security on gets the module APIs through RMIAccessAPI, with its password only. */
	@Test
	void secureFEGetsTheModuleAPIsThroughRMIAccessWithTheRightPasswordOnly() throws Exception
	{
		// The new user gets Start FE only through its group's view.
		assertTrue(admin.createUser("fred", "feUsers", "fe-pw"));
		admin.addOperation("Start FE", null);
		admin.assignOperationToViewAndGroup("feUsers", "feView", "Start FE");
		// The static back-end host and port that lookupBEAPI connects to.
		com.adventnet.nms.util.PureServerUtilsFE.be_host = "127.0.0.1";
		com.adventnet.nms.util.PureServerUtilsFE.be_registry_port = REGISTRY_PORT;
		// The command-line properties are held statically. With BE_IN_SECURE_MODE, USERNAME and
		// PASSWORD set, the lookup goes through RMIAccessAPI.
		java.util.Properties command = com.adventnet.nms.startnms.NmsMainFE.getCommandLineProps();
		command.setProperty("BE_IN_SECURE_MODE", "true");
		command.setProperty("USERNAME", "fred");
		command.setProperty("PASSWORD", "fe-pw");
		AuthorizationEngine remote = (AuthorizationEngine) com.adventnet.nms.util.PureServerUtilsFE.lookupBEAPI("NmsAuthEngineAPI");
		assertTrue(remote.isAuthorized("fred", "Start FE"));

		// A wrong password and an unknown user both fail the lookup with RMIAccessException.
		command.setProperty("PASSWORD", "guess");
		assertThrows(com.adventnet.security.authentication.RMIAccessException.class,
			() -> com.adventnet.nms.util.PureServerUtilsFE.lookupBEAPI("NmsAuthEngineAPI"));
		command.setProperty("USERNAME", "nobody");
		assertThrows(com.adventnet.security.authentication.RMIAccessException.class,
			() -> com.adventnet.nms.util.PureServerUtilsFE.lookupBEAPI("NmsAuthEngineAPI"));
	}

	@Test
	void usersGroupsViewsAndOperationsDecideAuthorization() throws Exception
	{
		assertTrue(admin.createUser("alice", "operators", "secret"));
		assertTrue(admin.createUser("bob", "guests", "pw"));
		// Creating a user that already exists throws rather than returning false.
		assertThrows(AuthorizationException.class, () -> admin.createUser("bob", "guests", "pw"));
		assertTrue(admin.assignUserToGroup("bob", "operators"));
		// Sorted, so the check does not depend on the order in which groups come back.
		assertEquals(List.of("guests", "operators"), sorted(admin.getAllGroupNames("bob")));
		assertTrue(admin.getAllGroups().containsAll(List.of("guests", "operators")));

		admin.addOperation("Map Operations", null);
		// Links group, view and operation; a user is authorized through its group's views.
		admin.assignOperationToViewAndGroup("operators", "opsView", "Map Operations");
		assertTrue(engine.isAuthorized("alice", "Map Operations"));
		assertFalse(engine.isAuthorized("alice", "Delete Users"));
		// NmsUtil.checkAuthorization gives the same answers as the engine.
		assertTrue(NmsUtil.checkAuthorization("alice", "Map Operations", null));
		assertFalse(NmsUtil.checkAuthorization("alice", "Delete Users", null));
		assertEquals(List.of("Map Operations"), engine.getOperationsForUser("alice"));
		assertEquals(List.of("opsView"), engine.getAuthorizedViewNames("alice"));
		assertEquals(List.of("opsView"), admin.getAllViewNames("operators"));

		// Once out of the group, the user no longer holds the view's operations.
		assertTrue(admin.removeUserFromGroup("bob", "operators"));
		assertFalse(engine.isAuthorized("bob", "Map Operations"));
		assertTrue(admin.removeUser("bob"));
		assertFalse(admin.isUserNamePresent("bob"));

		// Admin changes are persisted to securitydbData.xml in the home: the kept user is listed
		// and the removed one is gone.
		String xml = Files.readString(home.resolve("conf/securitydbData.xml"));
		assertTrue(xml.contains("USERNAME=\"alice\"") && !xml.contains("USERNAME=\"bob\""), xml);
	}

	@Test
	void removingOperationsFromAViewTellsTheObserversTheRemovedOnes() throws Exception
	{
		admin.createUser("ivan", "viewers", "pw");
		admin.addOperation("Read Maps", null);
		admin.addOperation("Edit Maps", null);
		admin.addOperation("Export Maps", null);
		admin.assignOperationToViewAndGroup("viewers", "mapView", "Read Maps");
		// Two more operations join the same view in one call.
		admin.assignOperationToView(new Vector(List.of("Edit Maps", "Export Maps")), "mapView");
		// A one-element array lets the lambda keep the last Properties it is given.
		java.util.Properties[] told = new java.util.Properties[1];
		AuthObserver observer = (type, prop) -> told[0] = prop;
		// The observer is registered only around the removal and deregistered in finally, so later
		// tests do not reach it.
		admin.registerForOperationUpdates(observer);
		try
		{
			admin.removeOperationsFromView(new Vector(List.of("Edit Maps", "Export Maps")), "mapView");
		}
		finally
		{
			admin.deRegisterFromOperationUpdates(observer);
		}
		// The notification lists the removed operations and the users whose group holds the view.
		assertEquals(List.of("Edit Maps", "Export Maps"), told[0].get("operationname"));
		assertEquals(List.of("ivan"), told[0].get("username"));
	}

	/** Each lookup hands its pooled statement back once, after running it. */
	@Test
	void userLookupsLeaveEachStatementOnceInThePool() throws Exception
	{
		admin.createUser("jill", "operators", "pw");
		assertTrue(admin.isUserNamePresent("jill"));
		assertTrue(admin.isUserNamePresent("jill", "operators"));
		// The relational store behind the admin implementation.
		RelationalAuthData data = ((AuthorizationAdminImpl) admin).relAuthData;
		// Exercises the password variant of the user check.
		assertTrue(data.isUserPresent("jill", "pw")); // the password check of changePassword
		// listing operations and storing a custom view scope hand each loop's statement back once
		admin.addOperation("List Maps", null);
		admin.addOperation("List Nodes", null);
		assertTrue(admin.getAllOperations().size() >= 2);
		// Stores a named scope made of two views.
		data.addNamedAuthView("scope", new Vector(List.of("mapView", "nodeView")));
		RelationalAPI pool = data.relapi;
		// For each statement the lookups above used, two fetches must yield different wrappers.
		// The same wrapper handed out twice would mean a lookup had returned its statement twice.
		for (int id : new int[] { RelationalAuthData.preparedStmtIsUserNamePresentID,
			RelationalAuthData.preparedStmtIsUserNamePresentInGroupID, RelationalAuthData.preparedStmtIsUserNamePresentWithPassID,
			RelationalAuthData.preparedStmtForCheckForUpdateID, RelationalAuthData.preparedStatementForCheckForAddToNamedViewToAuthViewTableID })
		{
			com.adventnet.management.transaction.PreparedStatementWrapper first = pool.fetchPreparedStatement(id);
			com.adventnet.management.transaction.PreparedStatementWrapper second = pool.fetchPreparedStatement(id);
			assertNotSame(first, second);
			// Both wrappers go back so that later tests find the pool as before.
			pool.returnPreparedStatement(first);
			pool.returnPreparedStatement(second);
		}
	}

	@Test
	void aBatchOfAuthorizationDataThatFailsSaysSo() throws Exception
	{
		admin.createUser("lena", "operators", "pw");
		// the user's row is there already, so the first insert fails and the group's never runs
		AccessControlData again = new AccessControlData()
		{
			public String getUserName() { return "lena"; }
			public String getGroupName() { return "guests"; }
			public boolean ifInsertIntoUserPassword() { return true; }
			public boolean ifInsertIntoUserGroup() { return true; }
		};
		// The failed batch surfaces as AuthorizationException.
		assertThrows(AuthorizationException.class, () -> ((AuthorizationAdminImpl) admin).relAuthData.executetheStatements(again));
	}

	@Test
	void aUserAddedWithoutAPasswordLogsInOnlyOnceOneIsSet() throws Exception
	{
		// Created without a password argument.
		assertTrue(admin.createUser("hank", "operators"));
		assertTrue(admin.isUserNamePresent("hank", "operators"));
		// With no password set, logging in with the user name as password fails.
		assertFalse(com.adventnet.nms.util.PureServerUtilsFE.isPasswordCorrect("hank", "hank", null));
		// The two-argument form sets a password without asking for an old one.
		assertTrue(admin.changePassword("hank", "chosen"));
		assertTrue(com.adventnet.nms.util.PureServerUtilsFE.isPasswordCorrect("hank", "chosen", null));
	}

	@Test
	void wrongPasswordIsRefused() throws Exception
	{
		admin.createUser("dora", "operators", "right");
		// The three-argument form checks the old password first and throws when it does not match.
		assertThrows(AuthorizationException.class, () -> admin.changePassword("dora", "wrong", "new"));
		assertTrue(admin.changePassword("dora", "right", "new"));
	}

	@Test
	void expiredUserIsRefusedOnceTheSchedulerHasRun() throws Exception
	{
		admin.createUser("carol", "operators", "pw");
		admin.createUser("eve", "operators", "pw");
		// Both users get an expiry of 1 through the admin. Only the first also has USEREXPIRYTIME
		// forced to 1 in the table, and only that user is expected to expire.
		admin.setUserExpirationTime("carol", 1);
		relapi.executeUpdateStmt("update UserConfTable set USEREXPIRYTIME=1 where USERNAME='carol'");
		admin.setUserExpirationTime("eve", 1);
		// Polls up to 50 times, 100 ms apart, for the scheduler to mark the user expired.
		for (int i = 0; i < 50 && !"userExpired".equals(admin.getAllAttributes("carol").get("status")); i++)
		{
			Thread.sleep(100);
		}
		assertEquals("userExpired", admin.getAllAttributes("carol").get("status"));
		// The expired user is refused a password change; the other user is not.
		assertThrows(AuthorizationException.class, () -> admin.changePassword("carol", "pw", "other"));
		assertTrue(admin.changePassword("eve", "pw", "other"));
	}

	@Test
	void userToolAddsThroughTheRegistryOrTheFileWhenTheServerIsDown() throws Exception
	{
		// With the server up, the arguments are the home, user, password, group and registry port,
		// and the tool adds the user through the registry.
		UserConfigAPIImpl.main(new String[] { home.toString(), "frank", "pw", "operators", String.valueOf(REGISTRY_PORT) });
		assertTrue(admin.isUserNamePresent("frank", "operators"));

		// A second home stands for a server that is down. It holds database and server params and
		// a default Tree.xml that new users receive.
		Path down = home.resolve("down");
		Files.createDirectories(down.resolve("conf"));
		Files.copy(Paths.get("conf/database_params.conf"), down.resolve("conf/database_params.conf"));
		Files.copy(Paths.get("conf/serverparameters.conf"), down.resolve("conf/serverparameters.conf"));
		Files.createDirectories(down.resolve("html/defaultsToNewUsers"));
		Files.createDirectories(down.resolve("users"));
		Files.writeString(down.resolve("html/defaultsToNewUsers/Tree.xml"), "<TREE/>");
		PureUtils.rootDir = down + "/";
		// Server parameters are read from the down home before the tool runs.
		NmsUtil.readServerParams(); // as the tool's own JVM reads its home's
		try
		{
			// Without a port argument, the tool writes the user into the down home's files.
			UserConfigAPIImpl.main(new String[] { down.toString(), "gina", "pw", "guests" });
		}
		finally
		{
			// Restored in finally so later tests keep the shared home.
			PureUtils.rootDir = home + "/";
		}
		assertTrue(Files.readString(down.resolve("conf/securitydbData.xml")).contains("gina"));
		// The new user's folder gets a copy of the default Tree.xml.
		assertEquals("<TREE/>", Files.readString(down.resolve("users/gina/Tree.xml")));
		// The running module does not see a user added only to the file.
		assertFalse(admin.isUserNamePresent("gina"));
		// A new admin, pointed at the down home and initialized over the same database, loads the
		// file's users into the tables that the running admin then reads.
		AuthorizationAdminImpl restarted = new AuthorizationAdminImpl();
		restarted.setSecurityConfPath(down.toString());
		restarted.init(relapi);
		assertTrue(admin.isUserNamePresent("gina", "guests"));
		assertThrows(AuthorizationException.class, () -> admin.changePassword("gina", "bad", "x"));
		// The password written to the file is the one that now works.
		assertTrue(admin.changePassword("gina", "pw", "x"));
	}

	/**
	 * Copies the vector into a sorted list so comparisons do not depend on order.
	 */
	private static List<String> sorted(Vector v)
	{
		List<String> list = new java.util.ArrayList<String>(v);
		java.util.Collections.sort(list);
		return list;
	}
}
