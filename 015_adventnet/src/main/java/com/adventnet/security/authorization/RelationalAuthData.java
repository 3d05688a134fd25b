/*
 * Keeps the authorization model in relational tables: users and passwords, user-to-group links,
 * views with their properties and assigned operations, named views mapped to authorized views,
 * per-user status and expiry, and a tree of operations. init hands every fixed SQL text to the
 * RelationalAPI once and stores the returned pool IDs in static fields, so it has to run before
 * any other method, whose IDs are still zero until then. Each method then borrows a wrapper by ID,
 * binds parameters, runs the statement and hands the wrapper back, usually in a finally block.
 * Change methods generally finish by calling authXmlWriter.writer() to rewrite the XML copy, while
 * lookups follow the join chain from UserPasswordTable through UserGroupTable and
 * ViewsToGroupTable to the view tables. SQL and XML failures reach callers as
 * AuthorizationException with the original message, except in init and getStatementsForGet, which
 * print them.
 */
package com.adventnet.security.authorization;

import com.adventnet.management.i18n.AdventNetResourceBundle;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.store.relational.RelationalAPI;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

/**
 * relapi, authXmlWriter, executeTheStatement and executeTheStatements come from
 * RelationalAuthObject; the statement IDs below are static, so one init run serves every instance
 * of this class.
 */
class RelationalAuthData extends RelationalAuthObject {
    /**
     * Pool IDs for the statements prepared in init. A method passes one to
     * relapi.fetchPreparedStatement to borrow a PreparedStatementWrapper and gives it back with
     * relapi.returnPreparedStatement, so a failed bind or query does not keep the statement out of
     * the pool when the return sits in a finally block.
     */
    static int preparedStatementForAddToUserPasswdTableID;
    static int preparedStatementForAddToUserGroupTableID;
    static int preparedStatementForAddToViewGroupTableID;
    static int preparedStatementForAddToViewPropTableID;
    static int preparedStatementForAddToViewOperTableID;
    static int preparedStatementForAddToOperTreeTableID;
    static int preparedStatementForAddToNamedViewToAuthViewTableID;
    static int preparedStatementForCheckForAddToNamedViewToAuthViewTableID;
    static int preparedStatementForDeleteFromOperTreeTableID;
    static int preparedStatementForDeleteParentChildFromOperTreeTableID;
    static int preparedStmtRmveOperationNameFromViewID;
    static int preparedStatementForDeleteFromViewPropID;
    static int preparedStmtIsUserNamePresentID;
    static int preparedStmtIsUserNamePresentWithPassID;
    static int preparedStmtIsUserNamePresentInGroupID;
    static int preparedStmtRemoveUserID;
    static int preparedStmtRemoveUserFromGroupID;
    static int preparedStmtRemoveUserFromGroupTableID;
    static int preparedStmtRemoveViewFromGroupID;
    static int preparedStmtForUpdateLeafFromOperTreeID;
    static int preparedStmtForGetChildAndLeafFromOperTree_1ID;
    static int preparedStmtForCheckLeafID;
    static int preparedStmtForCheckForUpdateID;
    static int preparedStmtForGetParentsID;
    static int preparedStmtForGetChildAndLeafFromOperTreeID;
    static int preparedStmtForGetAllGroupNamesID;
    static int preparedStmtForGetAllGroupNamesFromViewTableID;
    static int preparedStmtToGetAllUsersForViewID;
    static int preparedStmtToGetAllViewsForOperationID;
    static int preparedStmtToGetAllUsersForOperationID;
    static int preparedStmtRemoveOperationFromViewID;
    static int preparedStmtRmveOperationFromViewID;
    static int preparedStatementForViewNameForUserNameAndOperationID;
    static int preparedStatementForViewNameForUserNameAndOperation_1ID;
    static int preparedStatementForViewNameForUserOperationNamedViewID;
    static int preparedStatementForOperationsForUserAndCustomID;
    static int preparedStatementForOperationsForUserID;
    static int preparedStatementForExcludedOperationsID;
    static int preparedStatementForViewNameForUserAndCustomID;
    static int preparedStatementForViewNameAndOperationForUserID;
    static int preparedStatementForAuthViewNameForUserID;
    static int preparedStatementForNamedViewNameForUserID;
    static int preparedStatementForAuthAndNamedViewNameForUserID;
    static int preparedStatementForGroupNamesForUserID;
    static int preparedStatementForUsersForGroupID;
    static int preparedStatementForViewNamesForGroupID;
    static int preparedStatementForViewPropnamePropvalForGroupNameID;
    static int preparedStatementForPropnamePropvalForViewNameID;
    static int preparedStatementForUpdatePasswordID;
    static int preparedStatementForDeleteOwnerForGroupID;
    static int preparedStatementForDeleteOwnerForGroupWithGroupID;
    static int preparedStatementForDeleteOwnerForViewID;
    static int preparedStatementForDeleteOwnerForViewWithGroupID;
    static int preparedStatementForDeleteOwnerForUserID;
    static int preparedStatementForDeleteOwnerID;
    static int preparedStatementForOperationsForView_NEW_ID;
    static int preparedStmtForGettingGroupsForViewID;
    static int preparedStmtForAllOperationsID;
    static int preparedStatementForAddToUserConfTableID;
    static int preparedStatementToDelFromUserConfTableID;
    static int preparedStatementToGetUserAttributesID;
    static int preparedStatementToGetUserStatusID;
    static int preparedStatementForUpdateUserStatusID;
    static int preparedStatementForUpdatePasswdAgeToUserConfTableID;
    static int preparedStmtForGetUserAndExpirationID;
    static int preparedStatementForSetExpirationID;
    static int preparedStatementForGetExpirationID;
    static int preparedStatementForRemoveNamedViewID;
    static int preparedStatementForRemoveNamedViewAllID;
    static int preparedStatementForGetViewsForCVScopeID;
    static int preparedStatementForGetCVScopeForViewID;
    static int preparedStatementForGetViewsForUserID;
    static int preparedStatementForNamedViewsForUserID;
    static int preparedStatementForNamedViewsForGroupID;
    static int preparedStmtforGetAllNamedViewsID;
    static int preparedStmtforGetAllAuthorizedViewsID;
    static int preparedStmtforGetAllUsersID;
    static int preparedStmtforGetAllUsersForAuthViewID;
    static int preparedStmtforDeletefromViewsToGroupID;
    static int preparedStmtforNamedViewToAuthViewID;
    /**
     * SQL text of the single-row ViewPropertiesTable insert, assigned by init next to its pooled
     * ID.
     */
    String prepareSqlStrForAddToViewPropTable = null;
    /**
     * SQL text for deleting one property of one view. It is not registered with the pool;
     * initPreparedStamtForRemoveView builds separate statements from it so that several deletes
     * can all be bound first and then run together.
     */
    String prepareSqlStrForRemoveViewFromViewProp = null;
    /**
     * STATUS written into UserConfTable by addUserAndGroup and addUserAndPass. Static, so the
     * switch to "new" made in init applies to every instance, and nothing in this class sets it
     * back to "enabled".
     */
    static String defaultUserStatus = "enabled";
    /**
     * Parent stored for an operation added without a parent. addOperation skips this name when
     * copying ancestor rows, so top-level operations are linked to it only directly and it never
     * appears as a child.
     */
    static final String OPERTREE_ROOTNAME = "Operation Tree Root";
    /**
     * OPERATIONSTYPE values in ViewToOperationsTable: 1 grants an operation to a view and 0
     * excludes it. Several SQL texts in init test the literals 1 and 0, so these constants and
     * those texts have to change together.
     */
    static final int OPERTYPE_INCLUDE = 1;
    static final int OPERTYPE_EXCLUDE = 0;
    /**
     * Raised at the end of init, so later init calls on any instance return before preparing the
     * statements again.
     */
    static boolean isAllPreparedStmntsInitialized = false;
    /**
     * 24*3600*1000 = 86,400,000, computed in int without overflow and then widened to long; toDays
     * divides by it and the expiry setters multiply by it, so 30 days adds 2,592,000,000 ms.
     */
    static long DAY_IN_MILLI_SECONDS = 24*3600*1000;
    
    /**
     * Hands out the RelationalAPI held in the relapi field that every statement here is borrowed
     * from.
     */
    public RelationalAPI getRelationalAPI()
    {
	return this.relapi;
    }

    /**
     * Registers every fixed SQL text with the pool and keeps the IDs. Has to be called before any
     * other method, since each of them fetches statements by these IDs; only the first call on any
     * instance does the preparing.
     */
    public void init(RelationalAPI relapi)
    {
	try
	    {
		super.init(relapi);
		// Checked before the early return, so every init call can move the default status to
		// "new", whether or not the statements were already prepared.
		if(AuthorizationAdminImpl.changePasswordForNewUser) 
		    defaultUserStatus = "new";

		if(isAllPreparedStmntsInitialized) return;


		// User, group and view links share the column order (name, name, OWNERNAME); owner-less
		// callers pass the literal string "NULL", not SQL NULL, and the owner-keyed deletes and
		// lookups later match that string.
		preparedStatementForAddToUserPasswdTableID = relapi.getPreparedStatementID(new String("insert into UserPasswordTable values(?,?,?)"));
		preparedStatementForAddToUserGroupTableID = relapi.getPreparedStatementID(new String("insert into UserGroupTable values(?,?,?)"));
		preparedStatementForAddToViewGroupTableID = relapi.getPreparedStatementID(new String("insert into ViewsToGroupTable values(?,?,?)"));

		this.prepareSqlStrForAddToViewPropTable = new String("insert into ViewPropertiesTable values(?,?,?)");
		preparedStatementForAddToViewPropTableID = 
		    relapi.getPreparedStatementID(this.prepareSqlStrForAddToViewPropTable);
		preparedStatementForAddToViewOperTableID = 
		    relapi.getPreparedStatementID(new String("insert into ViewToOperationsTable values(?,?,?)"));
		preparedStatementForAddToOperTreeTableID = relapi.getPreparedStatementID(new String("insert into OperationsTreeTable values(?,?,?)"));

		// Maps a named view to an authorized view with no check in the insert itself, which is why
		// the Vector form of addNamedAuthView counts existing pairs with the next query first.
		preparedStatementForAddToNamedViewToAuthViewTableID = relapi.getPreparedStatementID(new String("insert into NamedViewToAuthorizedViewTable values(?,?)"));
		preparedStatementForCheckForAddToNamedViewToAuthViewTableID = relapi.getPreparedStatementID(new String("select count(*) from NamedViewToAuthorizedViewTable where NAMEDVIEWNAME=? AND AUTHORIZEDVIEWNAME=?"));

		// Matches every edge in which the operation is parent or child; removeOperation runs it
		// for each collected child so all rows of that child go at once.
		preparedStatementForDeleteFromOperTreeTableID = relapi.getPreparedStatementID(new String("delete from OperationsTreeTable where PARENTOPERATION=? OR CHILDOPERATION=?"));
		// Removes exactly one parent-child edge; removeOperation runs it for each parent of the
		// operation being removed.
		preparedStatementForDeleteParentChildFromOperTreeTableID = relapi.getPreparedStatementID(new String("delete from OperationsTreeTable where PARENTOPERATION=? AND CHILDOPERATION=?"));

		preparedStatementForDeleteFromViewPropID = relapi.getPreparedStatementID(new String("delete from ViewPropertiesTable where VIEWNAME=?"));

		// These three return a row count, so callers test count > 0 rather than whether a row came
		// back.
		preparedStmtIsUserNamePresentID = relapi.getPreparedStatementID(new String("select count(*) from UserPasswordTable where USERNAME=?"));
		// PASSWORD is compared as stored, so isUserPresent passes the candidate through
		// Coding.convertToNewBase before binding, the same conversion the add and change methods
		// apply when writing.
		preparedStmtIsUserNamePresentWithPassID = relapi.getPreparedStatementID(new String("select count(*) from UserPasswordTable where USERNAME=?  AND  PASSWORD=?"));
		preparedStmtIsUserNamePresentInGroupID = relapi.getPreparedStatementID(new String("select count(*) from UserGroupTable where USERNAME=?  AND  GROUPNAME=?"));
		preparedStmtRemoveUserID = relapi.getPreparedStatementID(new String("delete from UserPasswordTable where USERNAME=?"));
		preparedStmtRemoveUserFromGroupID = relapi.getPreparedStatementID(new String("delete from UserGroupTable where USERNAME=?  AND  GROUPNAME=?"));
		// Deletes every group link of the user at once; removeUser uses it, while
		// removeUserFromGroup uses the single-group form above.
		preparedStmtRemoveUserFromGroupTableID = relapi.getPreparedStatementID(new String("delete from UserGroupTable where USERNAME=? "));
		preparedStmtRemoveViewFromGroupID = relapi.getPreparedStatementID(new String("delete from ViewsToGroupTable where VIEWNAME=? AND GROUPNAME=?"));

		// Sets LEAFNODE on every row in which the operation is the child, one per ancestor row
		// addOperation created. In addOperation's rows, 0 marks a leaf and 1 an operation that has
		// children.
		preparedStmtForUpdateLeafFromOperTreeID = relapi.getPreparedStatementID(new String("update OperationsTreeTable set LEAFNODE=? where CHILDOPERATION=?"));
		// Any row naming the operation on either side: addOperation treats a hit as a duplicate
		// name, and removeOperation sorts the rows into parents and children.
		preparedStmtForGetChildAndLeafFromOperTree_1ID = relapi.getPreparedStatementID(new String("select PARENTOPERATION, CHILDOPERATION, LEAFNODE from OperationsTreeTable where CHILDOPERATION=? OR PARENTOPERATION=?"));
		preparedStmtForCheckLeafID = relapi.getPreparedStatementID(new String("select count(*) from OperationsTreeTable where PARENTOPERATION=? OR CHILDOPERATION=? group by CHILDOPERATION"));
		// Number of rows in which the operation is the parent, so zero means it has no children;
		// removeOperation and getAllOperations read leaf status from it.
		preparedStmtForCheckForUpdateID = relapi.getPreparedStatementID(new String("select count(*) from OperationsTreeTable where PARENTOPERATION=?"));
		// Parents of an operation, used by the two-argument removeOperation to check that the
		// given parent is one of them.
		preparedStmtForGetParentsID =  relapi.getPreparedStatementID(new String("select PARENTOPERATION from OperationsTreeTable where CHILDOPERATION=?"));

		this.prepareSqlStrForRemoveViewFromViewProp = new String("delete from ViewPropertiesTable where VIEWNAME=? AND PROPERTYNAME=?");
		// Rows in which the operation is the child: addOperation reads the parent column and
		// LEAFNODE from them for the parent of the operation it adds.
		preparedStmtForGetChildAndLeafFromOperTreeID = relapi.getPreparedStatementID(new String("select PARENTOPERATION, CHILDOPERATION, LEAFNODE from OperationsTreeTable where CHILDOPERATION=?"));
		// Three deletes on ViewToOperationsTable used by removeOperationFromView: an operation
		// from every view, every operation of one view, or one operation of one view.
		preparedStmtRmveOperationNameFromViewID= relapi.getPreparedStatementID(new String("delete from ViewToOperationsTable where OPERATIONSNAME=? "));
		preparedStmtRemoveOperationFromViewID= relapi.getPreparedStatementID(new String("delete from ViewToOperationsTable where VIEWNAME=? AND OPERATIONSNAME=?"));
		preparedStmtRmveOperationFromViewID= relapi.getPreparedStatementID(new String("delete from ViewToOperationsTable where VIEWNAME=? "));

		// Get All Users who are authorized for this view
		preparedStmtToGetAllUsersForViewID = relapi.getPreparedStatementID(new String("select distinct UserPasswordTable.USERNAME from UserPasswordTable,UserGroupTable,ViewsToGroupTable,ViewToOperationsTable where ViewToOperationsTable.VIEWNAME = ? AND ViewToOperationsTable.VIEWNAME = ViewsToGroupTable.VIEWNAME AND ViewsToGroupTable.GROUPNAME = UserGroupTable.GROUPNAME AND UserGroupTable.USERNAME = UserPasswordTable.USERNAME"));

		// Get All Views which contain this operationname
		preparedStmtToGetAllViewsForOperationID = relapi.getPreparedStatementID(new String("select distinct ViewToOperationsTable.VIEWNAME from ViewToOperationsTable,OperationsTreeTable where (OperationsTreeTable.PARENTOPERATION=? OR OperationsTreeTable.CHILDOPERATION = ?) AND (ViewToOperationsTable.OPERATIONSNAME = OperationsTreeTable.PARENTOPERATION OR ViewToOperationsTable.OPERATIONSNAME = OperationsTreeTable.CHILDOPERATION)"));

		// Get All Users who are authorized for this operation
		preparedStmtToGetAllUsersForOperationID = relapi.getPreparedStatementID(new String("select distinct UserPasswordTable.USERNAME from UserPasswordTable, UserGroupTable, ViewsToGroupTable, ViewToOperationsTable, OperationsTreeTable where UserPasswordTable.USERNAME =UserGroupTable.USERNAME AND UserGroupTable.GROUPNAME =ViewsToGroupTable.GROUPNAME AND ViewsToGroupTable.VIEWNAME =ViewToOperationsTable.VIEWNAME AND ViewToOperationsTable.OPERATIONSTYPE=1 AND (ViewToOperationsTable.OPERATIONSNAME=OperationsTreeTable.CHILDOPERATION OR ViewToOperationsTable.OPERATIONSNAME=OperationsTreeTable.PARENTOPERATION) AND (OperationsTreeTable.PARENTOPERATION=? OR OperationsTreeTable.CHILDOPERATION=?)"));

		// Both group lists hold one row per user link or per view link, so names repeat;
		// getAllGroupNames and getAllGroupNamesFromViewTable drop the repeats in Java.
		preparedStmtForGetAllGroupNamesID = relapi.getPreparedStatementID(new String("select GROUPNAME from UserGroupTable"));
		preparedStmtForGetAllGroupNamesFromViewTableID = relapi.getPreparedStatementID(new String("select GROUPNAME from ViewsToGroupTable"));

		// Case 1 of getStatementsForGet: property rows of the user's views that list the operation
		// itself or list a parent of it in the tree. The operation fills two placeholders, one per
		// branch, OPERATIONSTYPE is not tested, and the join on UserPasswordTable means a user
		// without a password row matches nothing.
		preparedStatementForViewNameForUserNameAndOperationID = relapi.getPreparedStatementID(new String("select distinct ViewPropertiesTable.VIEWNAME, PROPERTYNAME, PROPERTYVALUE from ViewToOperationsTable,OperationsTreeTable,ViewPropertiesTable,UserGroupTable,ViewsToGroupTable,UserPasswordTable where((UserGroupTable.USERNAME=?  AND  UserGroupTable.USERNAME=UserPasswordTable.USERNAME AND UserGroupTable.GROUPNAME=ViewsToGroupTable.GROUPNAME  AND  ViewsToGroupTable.VIEWNAME=ViewPropertiesTable.VIEWNAME) AND ((OperationsTreeTable.CHILDOPERATION=?  AND  OperationsTreeTable.PARENTOPERATION=ViewToOperationsTable.OPERATIONSNAME AND ViewToOperationsTable.VIEWNAME=ViewPropertiesTable.VIEWNAME) OR (ViewToOperationsTable.OPERATIONSNAME=?  AND  ViewToOperationsTable.VIEWNAME=ViewPropertiesTable.VIEWNAME)))"));

		// Case 15: like case 1 but returning only view names, and only for assignments with
		// OPERATIONSTYPE 1.
		preparedStatementForViewNameForUserNameAndOperation_1ID = relapi.getPreparedStatementID(new String("select distinct ViewToOperationsTable.VIEWNAME from ViewToOperationsTable,OperationsTreeTable,UserGroupTable,ViewsToGroupTable,UserPasswordTable where UserGroupTable.USERNAME=? AND UserGroupTable.USERNAME=UserPasswordTable.USERNAME AND UserGroupTable.GROUPNAME=ViewsToGroupTable.GROUPNAME AND ((OperationsTreeTable.CHILDOPERATION=?  AND  OperationsTreeTable.PARENTOPERATION=ViewToOperationsTable.OPERATIONSNAME AND ViewToOperationsTable.OPERATIONSTYPE=1 AND ViewToOperationsTable.VIEWNAME=ViewsToGroupTable.VIEWNAME) OR (ViewToOperationsTable.OPERATIONSNAME=?  AND  ViewToOperationsTable.OPERATIONSTYPE=1 AND ViewToOperationsTable.VIEWNAME=ViewsToGroupTable.VIEWNAME))"));

		// Case 2: as case 1 but limited to authorized views mapped into the named view bound as
		// the fourth parameter, returning view names.
		preparedStatementForViewNameForUserOperationNamedViewID = relapi.getPreparedStatementID(new String("select distinct ViewsToGroupTable.VIEWNAME from ViewToOperationsTable,OperationsTreeTable,NamedViewToAuthorizedViewTable,UserGroupTable,ViewsToGroupTable,UserPasswordTable where((UserGroupTable.USERNAME=? AND UserGroupTable.USERNAME=UserPasswordTable.USERNAME AND UserGroupTable.GROUPNAME=ViewsToGroupTable.GROUPNAME AND ViewsToGroupTable.VIEWNAME=NamedViewToAuthorizedViewTable.AUTHORIZEDVIEWNAME) AND ((OperationsTreeTable.CHILDOPERATION=?  AND  OperationsTreeTable.PARENTOPERATION=ViewToOperationsTable.OPERATIONSNAME AND ViewToOperationsTable.VIEWNAME=NamedViewToAuthorizedViewTable.AUTHORIZEDVIEWNAME) OR (ViewToOperationsTable.OPERATIONSNAME=? AND ViewToOperationsTable.VIEWNAME=NamedViewToAuthorizedViewTable.AUTHORIZEDVIEWNAME)) AND NamedViewToAuthorizedViewTable.NAMEDVIEWNAME=?)"));

		// Case 3: child operations of every tree edge that touches an operation assigned to one of
		// the user's views inside the named view; the assignment type is not tested.
		preparedStatementForOperationsForUserAndCustomID = relapi.getPreparedStatementID(new String("select distinct OperationsTreeTable.CHILDOPERATION from ViewToOperationsTable,OperationsTreeTable,NamedViewToAuthorizedViewTable,UserGroupTable,ViewsToGroupTable,UserPasswordTable where((UserGroupTable.USERNAME=? AND UserGroupTable.USERNAME=UserPasswordTable.USERNAME AND UserGroupTable.GROUPNAME=ViewsToGroupTable.GROUPNAME AND ViewsToGroupTable.VIEWNAME=NamedViewToAuthorizedViewTable.AUTHORIZEDVIEWNAME  AND NamedViewToAuthorizedViewTable.NAMEDVIEWNAME=?) AND ((OperationsTreeTable.CHILDOPERATION=ViewToOperationsTable.OPERATIONSNAME OR OperationsTreeTable.PARENTOPERATION=ViewToOperationsTable.OPERATIONSNAME) AND (ViewToOperationsTable.VIEWNAME=NamedViewToAuthorizedViewTable.AUTHORIZEDVIEWNAME)))"));

		// Case 4: (child, parent) pairs of each tree edge touching an operation that the user's
		// views include with type 1.
		preparedStatementForOperationsForUserID = relapi.getPreparedStatementID(new String("select distinct OperationsTreeTable.CHILDOPERATION,OperationsTreeTable.PARENTOPERATION from ViewToOperationsTable,OperationsTreeTable,UserGroupTable,ViewsToGroupTable,UserPasswordTable where(UserGroupTable.USERNAME=?  AND UserGroupTable.USERNAME=UserPasswordTable.USERNAME AND UserGroupTable.GROUPNAME=ViewsToGroupTable.GROUPNAME AND ViewsToGroupTable.VIEWNAME=ViewToOperationsTable.VIEWNAME AND ViewToOperationsTable.OPERATIONSTYPE=1 AND(ViewToOperationsTable.OPERATIONSNAME=OperationsTreeTable.CHILDOPERATION OR ViewToOperationsTable.OPERATIONSNAME=OperationsTreeTable.PARENTOPERATION))"));

		// Case 14: the same pairs for type 0 assignments, which a caller can set against the
		// result of case 4.
		preparedStatementForExcludedOperationsID = relapi.getPreparedStatementID(new String("select distinct OperationsTreeTable.CHILDOPERATION, OperationsTreeTable.PARENTOPERATION from UserGroupTable,ViewsToGroupTable,ViewToOperationsTable,OperationsTreeTable,UserPasswordTable where(UserGroupTable.USERNAME=? AND UserGroupTable.USERNAME=UserPasswordTable.USERNAME AND UserGroupTable.GROUPNAME=ViewsToGroupTable.GROUPNAME AND ViewsToGroupTable.VIEWNAME=ViewToOperationsTable.VIEWNAME AND ViewToOperationsTable.OPERATIONSTYPE=0 AND (ViewToOperationsTable.OPERATIONSNAME=OperationsTreeTable.PARENTOPERATION OR ViewToOperationsTable.OPERATIONSNAME=OperationsTreeTable.CHILDOPERATION))"));

		// Case 5: the user's authorized views that the given named view maps to.
		preparedStatementForViewNameForUserAndCustomID = relapi.getPreparedStatementID(new String("select distinct ViewsToGroupTable.VIEWNAME from ViewsToGroupTable,UserGroupTable,NamedViewToAuthorizedViewTable,UserPasswordTable where(UserGroupTable.USERNAME=? AND UserGroupTable.USERNAME=UserPasswordTable.USERNAME AND UserGroupTable.GROUPNAME=ViewsToGroupTable.GROUPNAME AND ViewsToGroupTable.VIEWNAME=NamedViewToAuthorizedViewTable.AUTHORIZEDVIEWNAME AND NamedViewToAuthorizedViewTable.NAMEDVIEWNAME=?)"));

		// Case 6 runs this text and case 7 the next one; both list the distinct views of the
		// user's groups.
		preparedStatementForViewNameAndOperationForUserID = relapi.getPreparedStatementID(new String("select distinct ViewsToGroupTable.VIEWNAME from ViewsToGroupTable,UserGroupTable,UserPasswordTable where(UserGroupTable.USERNAME=? AND UserGroupTable.USERNAME=UserPasswordTable.USERNAME AND UserGroupTable.GROUPNAME=ViewsToGroupTable.GROUPNAME)"));

		preparedStatementForAuthViewNameForUserID = relapi.getPreparedStatementID(new String("select distinct VIEWNAME from ViewsToGroupTable,UserGroupTable,UserPasswordTable where UserGroupTable.USERNAME=?  AND UserGroupTable.USERNAME=UserPasswordTable.USERNAME AND UserGroupTable.GROUPNAME=ViewsToGroupTable.GROUPNAME"));

		// Case 8 binds its one argument to AUTHORIZEDVIEWNAME and returns the named views mapped
		// to that view.
		preparedStatementForNamedViewNameForUserID = relapi.getPreparedStatementID(new String("select NAMEDVIEWNAME from NamedViewToAuthorizedViewTable where AUTHORIZEDVIEWNAME=?"));

		// Case 9: view name, property name and value for each property row of the user's views.
		preparedStatementForAuthAndNamedViewNameForUserID = relapi.getPreparedStatementID(new String("select distinct ViewPropertiesTable.VIEWNAME,ViewPropertiesTable.PROPERTYNAME,ViewPropertiesTable.PROPERTYVALUE from ViewPropertiesTable,ViewsToGroupTable,UserGroupTable,UserPasswordTable where ViewPropertiesTable.VIEWNAME = ViewsToGroupTable.VIEWNAME  AND  ViewsToGroupTable.GROUPNAME=UserGroupTable.GROUPNAME  AND  UserGroupTable.USERNAME=? AND UserGroupTable.USERNAME=UserPasswordTable.USERNAME"));

		preparedStatementForGroupNamesForUserID = relapi.getPreparedStatementID(new String("select GROUPNAME from UserGroupTable where USERNAME=?"));

		preparedStatementForUsersForGroupID = relapi.getPreparedStatementID(new String("select USERNAME from UserGroupTable where GROUPNAME=?"));

		preparedStatementForViewNamesForGroupID = relapi.getPreparedStatementID(new String("select VIEWNAME from ViewsToGroupTable where GROUPNAME=?"));

		// Case 11: the same three columns for one group's views, without distinct.
		preparedStatementForViewPropnamePropvalForGroupNameID = relapi.getPreparedStatementID(new String("select ViewPropertiesTable.VIEWNAME,PROPERTYNAME,PROPERTYVALUE from ViewPropertiesTable,ViewsToGroupTable where ViewsToGroupTable.GROUPNAME=?  AND  ViewsToGroupTable.VIEWNAME=ViewPropertiesTable.VIEWNAME"));

		// Case 12: every column of ViewPropertiesTable for one view.
		preparedStatementForPropnamePropvalForViewNameID = relapi.getPreparedStatementID(new String("select * from ViewPropertiesTable where VIEWNAME = ?"));

		// Writes the value as given; changePass converts the new password with
		// Coding.convertToNewBase before binding it here.
		preparedStatementForUpdatePasswordID = relapi.getPreparedStatementID(new String("update UserPasswordTable set PASSWORD=? where USERNAME=?"));
		// Owner-keyed deletes used by the removeOwnerFrom methods; each table has one form for all
		// of an owner's rows and one narrowed to a single link or user.
		preparedStatementForDeleteOwnerForGroupID = relapi.getPreparedStatementID(new String("delete from UserGroupTable where OWNERNAME=?"));
		preparedStatementForDeleteOwnerForGroupWithGroupID = relapi.getPreparedStatementID(new String("delete from UserGroupTable where OWNERNAME=? AND USERNAME=? AND GROUPNAME=?"));
		preparedStatementForDeleteOwnerForViewID = relapi.getPreparedStatementID(new String("delete from ViewsToGroupTable where OWNERNAME=?"));
		preparedStatementForDeleteOwnerForViewWithGroupID = relapi.getPreparedStatementID(new String("delete from ViewsToGroupTable where OWNERNAME=? AND VIEWNAME=? AND GROUPNAME=?"));
		preparedStatementForDeleteOwnerForUserID = relapi.getPreparedStatementID(new String("delete from UserPasswordTable where OWNERNAME=? AND USERNAME=?"));
		preparedStatementForDeleteOwnerID = relapi.getPreparedStatementID(new String("delete from UserPasswordTable where OWNERNAME=?"));

		// getOperationsForView runs this twice, with type 1 then 0. For an assigned operation it
		// yields the operation itself, as the child of its parent's edge, and every operation
		// stored as its child.
		preparedStatementForOperationsForView_NEW_ID = relapi.getPreparedStatementID(new String("select distinct OperationsTreeTable.CHILDOPERATION from ViewToOperationsTable,OperationsTreeTable where ViewToOperationsTable.VIEWNAME=? AND (ViewToOperationsTable.OPERATIONSTYPE=? AND (ViewToOperationsTable.OPERATIONSNAME=OperationsTreeTable.PARENTOPERATION OR ViewToOperationsTable.OPERATIONSNAME=OperationsTreeTable.CHILDOPERATION))"));
		preparedStmtForGettingGroupsForViewID = relapi.getPreparedStatementID(new String("select GROUPNAME from ViewsToGroupTable where VIEWNAME=?"));
		// Every edge of the tree; getAllOperations turns each row into one OperationObject.
		preparedStmtForAllOperationsID = relapi.getPreparedStatementID(new String("select * from OperationsTreeTable"));

		//statement for userConf table.
		preparedStatementForAddToUserConfTableID = relapi.getPreparedStatementID(new String("insert into UserConfTable values(?,?,?,?,?,?,?)"));
		// UserConfTable rows are keyed by user and owner together, so each of these calls has to
		// pass the same owner string the row was added with, "NULL" for the owner-less forms.
		preparedStatementToDelFromUserConfTableID =relapi.getPreparedStatementID(new String("delete from UserConfTable where USERNAME=? and OWNERNAME=?"));
		preparedStatementToGetUserAttributesID =relapi.getPreparedStatementID(new String("select STATUS,PASSWORDEXPIRYTIME,USEREXPIRYTIME,PASSWORDAGE,USERAGE from UserConfTable where USERNAME=? AND OWNERNAME=?"));
		preparedStatementToGetUserStatusID =relapi.getPreparedStatementID(new String("select STATUS from UserConfTable where USERNAME=? AND OWNERNAME=?"));
		preparedStatementForUpdateUserStatusID =relapi.getPreparedStatementID(new String("update UserConfTable set STATUS=? where USERNAME=? AND OWNERNAME=?"));
		preparedStatementForUpdatePasswdAgeToUserConfTableID = relapi.getPreparedStatementID(new String("update UserConfTable set PASSWORDEXPIRYTIME=?,PASSWORDAGE=? where USERNAME=? AND OWNERNAME=?"));

		// Users whose USERAGE is not 0 and whose status is not userExpired; setUserExpirationTime
		// with 0 days sets USERAGE to 0 and so takes a user off this list.
		preparedStmtForGetUserAndExpirationID = relapi.getPreparedStatementID(new String("select USERNAME,USEREXPIRYTIME from UserConfTable where USERAGE!=0 AND STATUS!='userExpired'"));
		preparedStatementForSetExpirationID = 	relapi.getPreparedStatementID(new String("update UserConfTable set USEREXPIRYTIME=?,USERAGE=? where USERNAME=? AND OWNERNAME=?"));
		preparedStatementForGetExpirationID = relapi.getPreparedStatementID(new String("select USEREXPIRYTIME from UserConfTable where USERNAME=? AND OWNERNAME=?"));


		// Named-view mapping deletes: one pair, or every authorized view of one named view.
		preparedStatementForRemoveNamedViewID = relapi.getPreparedStatementID(new String("delete from NamedViewToAuthorizedViewTable where NAMEDVIEWNAME=? AND AUTHORIZEDVIEWNAME=?"));
		preparedStatementForRemoveNamedViewAllID = relapi.getPreparedStatementID(new String("delete from NamedViewToAuthorizedViewTable where NAMEDVIEWNAME=?"));
		preparedStatementForGetViewsForCVScopeID = relapi.getPreparedStatementID(new String("select AUTHORIZEDVIEWNAME from NamedViewToAuthorizedViewTable where NAMEDVIEWNAME=?"));
		preparedStatementForGetCVScopeForViewID = relapi.getPreparedStatementID(new String("select NAMEDVIEWNAME from NamedViewToAuthorizedViewTable where AUTHORIZEDVIEWNAME=?"));
		// getCommonViews: views the user reaches through groups that have at least one property
		// row and are mapped into the named view.
		preparedStatementForGetViewsForUserID = relapi.getPreparedStatementID(new String("select distinct ViewPropertiesTable.VIEWNAME from UserPasswordTable,UserGroupTable,ViewsToGroupTable,ViewPropertiesTable,NamedViewToAuthorizedViewTable where UserPasswordTable.USERNAME=? AND UserPasswordTable.USERNAME=UserGroupTable.USERNAME AND UserGroupTable.GROUPNAME=ViewsToGroupTable.GROUPNAME AND ViewsToGroupTable.VIEWNAME=ViewPropertiesTable.VIEWNAME AND ViewPropertiesTable.VIEWNAME=NamedViewToAuthorizedViewTable.AUTHORIZEDVIEWNAME AND NamedViewToAuthorizedViewTable.NAMEDVIEWNAME=?"));
		preparedStatementForNamedViewsForUserID = relapi.getPreparedStatementID(new String("select distinct NamedViewToAuthorizedViewTable.NAMEDVIEWNAME from UserPasswordTable,UserGroupTable,ViewsToGroupTable,ViewPropertiesTable,NamedViewToAuthorizedViewTable where UserPasswordTable.USERNAME=? AND UserPasswordTable.USERNAME=UserGroupTable.USERNAME AND UserGroupTable.GROUPNAME=ViewsToGroupTable.GROUPNAME AND ViewsToGroupTable.VIEWNAME=ViewPropertiesTable.VIEWNAME AND ViewPropertiesTable.VIEWNAME=NamedViewToAuthorizedViewTable.AUTHORIZEDVIEWNAME "));
		preparedStatementForNamedViewsForGroupID = relapi.getPreparedStatementID(new String("select distinct NamedViewToAuthorizedViewTable.NAMEDVIEWNAME from NamedViewToAuthorizedViewTable,UserGroupTable,ViewsToGroupTable,ViewPropertiesTable where UserGroupTable.GROUPNAME=? AND UserGroupTable.GROUPNAME=ViewsToGroupTable.GROUPNAME AND ViewsToGroupTable.VIEWNAME=ViewPropertiesTable.VIEWNAME AND ViewPropertiesTable.VIEWNAME=NamedViewToAuthorizedViewTable.AUTHORIZEDVIEWNAME"));
		preparedStmtforGetAllNamedViewsID = relapi.getPreparedStatementID(new String("select distinct NAMEDVIEWNAME from NamedViewToAuthorizedViewTable"));
		// Views are listed from ViewPropertiesTable, so a view with no property rows is not
		// returned.
		preparedStmtforGetAllAuthorizedViewsID = relapi.getPreparedStatementID(new String("select distinct VIEWNAME from ViewPropertiesTable"));
		// getAllUsersForCustomView: users reached from the named view through its authorized
		// views, their property rows, the group links and UserPasswordTable.
		preparedStmtforGetAllUsersID = relapi.getPreparedStatementID(new String("select distinct UserPasswordTable.USERNAME from UserPasswordTable,UserGroupTable,ViewsToGroupTable,ViewPropertiesTable, NamedViewToAuthorizedViewTable where NamedViewToAuthorizedViewTable.NAMEDVIEWNAME=? AND NamedViewToAuthorizedViewTable.AUTHORIZEDVIEWNAME=ViewPropertiesTable.VIEWNAME AND ViewPropertiesTable.VIEWNAME=ViewsToGroupTable.VIEWNAME AND ViewsToGroupTable.GROUPNAME=UserGroupTable.GROUPNAME AND UserGroupTable.USERNAME=UserPasswordTable.USERNAME"));
		// The join through ViewPropertiesTable means a view without property rows yields no users.
		preparedStmtforGetAllUsersForAuthViewID = relapi.getPreparedStatementID(new String("select distinct UserPasswordTable.USERNAME from UserPasswordTable,UserGroupTable,ViewsToGroupTable,ViewPropertiesTable where ViewPropertiesTable.VIEWNAME=? AND ViewPropertiesTable.VIEWNAME=ViewsToGroupTable.VIEWNAME AND ViewsToGroupTable.GROUPNAME=UserGroupTable.GROUPNAME AND UserGroupTable.USERNAME=UserPasswordTable.USERNAME"));
		// This delete, the next one and the property delete registered earlier make up
		// removeAuthorizedView(String).
		preparedStmtforDeletefromViewsToGroupID = relapi.getPreparedStatementID(new String("delete from ViewsToGroupTable where VIEWNAME=?"));
		preparedStmtforNamedViewToAuthViewID = relapi.getPreparedStatementID(new String("delete from NamedViewToAuthorizedViewTable where AUTHORIZEDVIEWNAME=?"));
	    }
	catch(Exception e)
	    {
		// Failures are printed and not rethrown, so init itself never throws.
		e.printStackTrace();
	    }
	isAllPreparedStmntsInitialized = true;
    }

    /**
     * Inserts rows taken from one AccessControlData in the fixed order user password, user group,
     * view group, view properties, view operation, operation tree, named view and user
     * configuration, each only when its ifInsertInto flag is true. All seven single-row wrappers
     * are borrowed up front and all seven are returned in the finally, used or not. This method
     * does not call authXmlWriter.writer().
     */
    public void executetheStatements(AuthorizationData authData) throws AuthorizationException
    {
	// The cast sits before the try, so data that is not an AccessControlData surfaces as
	// ClassCastException rather than AuthorizationException.
	AccessControlData authorizationData = (AccessControlData)authData;
	
	//insert into UserPasswordTable(USERNAME , PASSWORD , OWNERNAME)
	PreparedStatementWrapper preparedStatementWrapForAddToUserPasswdTable = relapi.fetchPreparedStatement(preparedStatementForAddToUserPasswdTableID); 

	//insert into UserGroupTable(USERNAME , GROUPNAME , OWNERNAME )
	PreparedStatementWrapper preparedStatementWrapForAddToUserGroupTable = relapi.fetchPreparedStatement(preparedStatementForAddToUserGroupTableID);

	//insert into ViewsToGroupTable values(VIEWNAME,GROUPNAME,OWNERNAME)
	PreparedStatementWrapper preparedStatementWrapForAddToViewGroupTable = relapi.fetchPreparedStatement(preparedStatementForAddToViewGroupTableID); 

	//insert into ViewToOperationsTable values(viewName, operationName, operationType)
	PreparedStatementWrapper preparedStatementWrapForAddToViewOperTable = relapi.fetchPreparedStatement(preparedStatementForAddToViewOperTableID); 

	//insert into OperationsTreeTable values(parentName, childName, isLeaf)
	PreparedStatementWrapper preparedStatementWrapForAddToOperTreeTable = relapi.fetchPreparedStatement(preparedStatementForAddToOperTreeTableID);

	//insert into NamedViewToAuthorizedViewTable values(NamedViewName,AuthViewName)
	PreparedStatementWrapper preparedStatementWrapForAddToNamedViewToAuthViewTable = relapi.fetchPreparedStatement(preparedStatementForAddToNamedViewToAuthViewTableID);

	//insert into UserConfTable values(USERNAME,OWNERNAME,STATUS,PASSWORDEXPIRYTIME,USEREXPIRYTIME,PASSWORDAGE,USERAGE)
	PreparedStatementWrapper preparedStatementWrapForAddToUserConfTable = relapi.fetchPreparedStatement(preparedStatementForAddToUserConfTableID);


	try{
	    if(authorizationData.ifInsertIntoUserPassword())
		{	    
		    PreparedStatement preparedStatementForAddToUserPasswdTable = preparedStatementWrapForAddToUserPasswdTable.getPreparedStatement();
		    preparedStatementForAddToUserPasswdTable.setString(1,authorizationData.getUserName());
		    preparedStatementForAddToUserPasswdTable.setString(2,authorizationData.getPassword());
		    // A null owner is stored as the string "NULL", the value the owner-less add methods
		    // pass, so owner-keyed lookups treat both kinds of row alike.
		    if(authorizationData.getOwnerName() != null)
			preparedStatementForAddToUserPasswdTable.setString(3,authorizationData.getOwnerName());
		    else
			preparedStatementForAddToUserPasswdTable.setString(3,"NULL");
		    executeTheStatement(preparedStatementForAddToUserPasswdTable);
		}
	    if(authorizationData.ifInsertIntoUserGroup())
		{	
		    PreparedStatement preparedStatementForAddToUserGroupTable = preparedStatementWrapForAddToUserGroupTable.getPreparedStatement();
		    preparedStatementForAddToUserGroupTable.setString(1,authorizationData.getUserName());
		    preparedStatementForAddToUserGroupTable.setString(2,authorizationData.getGroupName());
		    if(authorizationData.getOwnerName() != null)
			preparedStatementForAddToUserGroupTable.setString(3,authorizationData.getOwnerName());
		    else
			preparedStatementForAddToUserGroupTable.setString(3,"NULL");

		    executeTheStatement(preparedStatementForAddToUserGroupTable);
		}
	    
	    // The view-group link takes the authorized view name as VIEWNAME, the same name used for
	    // the property and operation rows below.
	    if(authorizationData.ifInsertIntoViewGroup())
		{
		    PreparedStatement preparedStatementForAddToViewGroupTable = preparedStatementWrapForAddToViewGroupTable.getPreparedStatement();
		    preparedStatementForAddToViewGroupTable.setString(1,authorizationData.getAuthorizedViewName());
		    preparedStatementForAddToViewGroupTable.setString(2,authorizationData.getGroupName());
		    if(authorizationData.getOwnerName() != null)
			preparedStatementForAddToViewGroupTable.setString(3,authorizationData.getOwnerName());
		    else
			preparedStatementForAddToViewGroupTable.setString(3,"NULL");


		    executeTheStatement(preparedStatementForAddToViewGroupTable);
		}
	    
	    // One row per property name from propertyNames(); each row borrows its own wrapper and
	    // gives it back before the next name is read.
	    if(authorizationData.ifInsertIntoViewProps())
		{
		    Properties properties = authorizationData.getAuthorizedViewProperties();
		    String prepareSqlStrForAddToViewPropTable = new String("insert into ViewPropertiesTable values(?,?,?)");
		    Enumeration en = properties.propertyNames();

		    while (en.hasMoreElements()) {
			PreparedStatementWrapper preparedStatementWrapForAddToViewPropTable = relapi.fetchPreparedStatement(preparedStatementForAddToViewPropTableID);
			try{
			    PreparedStatement preparedStatementForAddToViewPropTable = preparedStatementWrapForAddToViewPropTable.getPreparedStatement();
			    String key 	=  (String) en.nextElement();
			    String value = properties.getProperty(key);
			    preparedStatementForAddToViewPropTable.setString(1,authorizationData.getAuthorizedViewName());
			    preparedStatementForAddToViewPropTable.setString(2,key);
			    preparedStatementForAddToViewPropTable.setString(3,value);
			    executeTheStatement(preparedStatementForAddToViewPropTable);
			    
			}
			catch(Exception ex)
			    {
				// The inner catch wraps the failure here and the outer catch wraps it again with
				// the same message, so callers see one text.
				throw new AuthorizationException(ex.getMessage());
			    }
			finally
			    {
				relapi.returnPreparedStatement(preparedStatementWrapForAddToViewPropTable); 
			    }
		    }	
		}
		

	    if(authorizationData.ifInsertIntoViewOperTable())
		{
		    PreparedStatement preparedStatementForAddToViewOperTable = preparedStatementWrapForAddToViewOperTable.getPreparedStatement();
		    preparedStatementForAddToViewOperTable.setString(1,authorizationData.getAuthorizedViewName());
		    preparedStatementForAddToViewOperTable.setString(2,authorizationData.getOperationName());
		    // The type is read from authData, the same object as authorizationData; 1 includes and
		    // 0 excludes, as in OPERTYPE_INCLUDE and OPERTYPE_EXCLUDE.
		    preparedStatementForAddToViewOperTable.setInt(3,authData.getOperationType());
		    executeTheStatement(preparedStatementForAddToViewOperTable);
		}

	    if(authorizationData.ifInsertIntoOperTreeTable())
		{
		    PreparedStatement preparedStatementForAddToOperTreeTable = preparedStatementWrapForAddToOperTreeTable.getPreparedStatement();
		    preparedStatementForAddToOperTreeTable.setString(1,authorizationData.getParentOperationName());
		    preparedStatementForAddToOperTreeTable.setString(2,authorizationData.getChildOperationName());
		    // The value goes straight into LEAFNODE, where addOperation's rows use 0 for a leaf
		    // and 1 for a parent.
		    preparedStatementForAddToOperTreeTable.setInt(3,authorizationData.getIsLeafNode());
		    executeTheStatement(preparedStatementForAddToOperTreeTable);
		}
	    
	    // Named view goes in the first column and authorized view in the second, the order the
	    // named-view queries in init expect.
	    if(authorizationData.ifInsertIntoNamedAuthTable())
		{
		    PreparedStatement preparedStatementForAddToNamedViewToAuthViewTable = preparedStatementWrapForAddToNamedViewToAuthViewTable.getPreparedStatement();
		    preparedStatementForAddToNamedViewToAuthViewTable.setString(1,authorizationData.getNamedViewName());
		    preparedStatementForAddToNamedViewToAuthViewTable.setString(2,authorizationData.getAuthorizedViewName());
		    executeTheStatement(preparedStatementForAddToNamedViewToAuthViewTable);
		}
	    
	    // Unlike addUserAndGroup and addUserAndPass, the status, both expiry times and both ages
	    // come from the data object rather than from defaults.
	    if(authorizationData.ifInsertIntoUserConf()){

		PreparedStatement preparedStatementForAddToUserConfTable = preparedStatementWrapForAddToUserConfTable.getPreparedStatement();
		preparedStatementForAddToUserConfTable.setString(1,authorizationData.getUserName());
		if(authorizationData.getOwnerName() != null)
		    preparedStatementForAddToUserConfTable.setString(2,authorizationData.getOwnerName());
		else
		    preparedStatementForAddToUserConfTable.setString(2,"NULL");
		preparedStatementForAddToUserConfTable.setString(3,authorizationData.getStatus());
		preparedStatementForAddToUserConfTable.setLong(4,authorizationData.getPasswdExpiryTime());
		
		preparedStatementForAddToUserConfTable.setLong(5,authorizationData.getUserExpiryTime());
		preparedStatementForAddToUserConfTable.setInt(6,authorizationData.getPasswdAge());
		preparedStatementForAddToUserConfTable.setInt(7,authorizationData.getUserAge());

		executeTheStatement(preparedStatementForAddToUserConfTable);

	    }
	}	
	catch(Exception ex)
	    {
		throw new AuthorizationException(ex.getMessage());
	    }	    
	finally
	    {
		
		relapi.returnPreparedStatement(preparedStatementWrapForAddToUserPasswdTable);
		relapi.returnPreparedStatement(preparedStatementWrapForAddToUserGroupTable);
		relapi.returnPreparedStatement(preparedStatementWrapForAddToViewGroupTable);
		relapi.returnPreparedStatement(preparedStatementWrapForAddToViewOperTable);
		relapi.returnPreparedStatement(preparedStatementWrapForAddToOperTreeTable);
		relapi.returnPreparedStatement(preparedStatementWrapForAddToNamedViewToAuthViewTable);
		relapi.returnPreparedStatement(preparedStatementWrapForAddToUserConfTable);
	    }
    }


    /**
     * Owner-less form: passes the string "NULL" as owner, which removeUser later matches in
     * UserConfTable.
     */
    void addUserAndGroup(String userName, String groupName) throws AuthorizationException{
	try{
	    this.addUserAndGroup(userName,groupName,"NULL");
	}
	
	catch(Exception ex)
	    {
		throw new AuthorizationException(ex.getMessage());
	    }
	
    }

    
    /**
     * Adds a user with one UserPasswordTable row, one UserGroupTable link and one UserConfTable
     * row holding defaultUserStatus, zero expiry times and zero ages. All three statements are
     * bound before any of them runs, so a bind failure inserts nothing. The XML file is written
     * only after the three wrappers are back in the pool.
     */
    void addUserAndGroup(String userName, String groupName, String ownerName ) throws AuthorizationException{
	// No password is given: the initial one is random and known to nobody, so that nobody logs in
	// as the user until a password is set for it (changePassword)
	String decoding = new BigInteger(130, new SecureRandom()).toString(32);
	// Passed through Coding.convertToNewBase like every password this class stores, so
	// isUserPresent compares converted values with converted values.
	String encodedPasswd = Coding.convertToNewBase(decoding);

	PreparedStatementWrapper preparedStatementWrapForAddToUserPasswdTable = relapi.fetchPreparedStatement(
													      preparedStatementForAddToUserPasswdTableID);	
	PreparedStatement preparedStatementForAddToUserPasswdTable = 
	    preparedStatementWrapForAddToUserPasswdTable.getPreparedStatement();
	PreparedStatementWrapper preparedStatementWrapForAddToUserGroupTable = relapi.fetchPreparedStatement(
													     preparedStatementForAddToUserGroupTableID);	
	PreparedStatement preparedStatementForAddToUserGroupTable = 
	    preparedStatementWrapForAddToUserGroupTable.getPreparedStatement();

	PreparedStatementWrapper preparedStatementWrapForAddToUserConfTable =
	    relapi.fetchPreparedStatement(preparedStatementForAddToUserConfTableID);
	PreparedStatement preparedStatementForAddToUserConfTable =
	    preparedStatementWrapForAddToUserConfTable.getPreparedStatement();

	
	try{         
	    preparedStatementForAddToUserPasswdTable.setString(1,userName);
            preparedStatementForAddToUserPasswdTable.setString(2,encodedPasswd);
            preparedStatementForAddToUserPasswdTable.setString(3,ownerName);
	    
            preparedStatementForAddToUserGroupTable.setString(1,userName);
            preparedStatementForAddToUserGroupTable.setString(2,groupName);
            preparedStatementForAddToUserGroupTable.setString(3,ownerName);

	    preparedStatementForAddToUserConfTable.setString(1,userName);
	    preparedStatementForAddToUserConfTable.setString(2,ownerName);
	    preparedStatementForAddToUserConfTable.setString(3,defaultUserStatus);
	    // Zero expiry and zero age: toDays reports 0 days for such a row, and
	    // getUserExpirationTable leaves the user out because USERAGE is 0.
	    preparedStatementForAddToUserConfTable.setLong(4,0L);
	    preparedStatementForAddToUserConfTable.setLong(5,0L);
	    preparedStatementForAddToUserConfTable.setInt(6,0);
	    preparedStatementForAddToUserConfTable.setInt(7,0);

            // Run in this order: password row, group link, configuration row.
            executeTheStatement(preparedStatementForAddToUserPasswdTable);
            executeTheStatement(preparedStatementForAddToUserGroupTable);
	    executeTheStatement(preparedStatementForAddToUserConfTable);	
	}
	catch(SQLException e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }
	finally
	    {
		relapi.returnPreparedStatement(preparedStatementWrapForAddToUserPasswdTable);
		relapi.returnPreparedStatement(preparedStatementWrapForAddToUserGroupTable);
		relapi.returnPreparedStatement(preparedStatementWrapForAddToUserConfTable);
	    }
	// A failing XML write turns into an AuthorizationException after the rows are already in the
	// tables.
	try{
	    authXmlWriter.writer();
	}
	
	catch(Exception e)
	    {
		throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while writing to XML ") + e.getMessage());
	    }
    }


    /**
     * Owner-less form with a caller-supplied password; the owner stored is the string "NULL".
     */
    void addUserAndPass(String userName, String groupName,String passwd) throws AuthorizationException {
	try{
	    this.addUserAndPass(userName,groupName,passwd,"NULL");
	}
	
	catch(Exception e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }      
    }

    /**
     * Same three inserts and defaults as addUserAndGroup, but the stored password is the caller's,
     * converted with Coding.convertToNewBase first.
     */
    void addUserAndPass(String userName, String groupName,String passwd,String ownerName ) throws AuthorizationException{
	String decoding = passwd;
	String encodedPasswd = Coding.convertToNewBase(decoding);


	PreparedStatementWrapper preparedStatementWrapForAddToUserPasswdTable = relapi.fetchPreparedStatement(
	    preparedStatementForAddToUserPasswdTableID);	
	PreparedStatement preparedStatementForAddToUserPasswdTable = 
	    preparedStatementWrapForAddToUserPasswdTable.getPreparedStatement();
	PreparedStatementWrapper preparedStatementWrapForAddToUserGroupTable = relapi.fetchPreparedStatement(
	    preparedStatementForAddToUserGroupTableID);	
	PreparedStatement preparedStatementForAddToUserGroupTable = 
	    preparedStatementWrapForAddToUserGroupTable.getPreparedStatement();
	PreparedStatementWrapper preparedStatementWrapForAddToUserConfTable =
	    relapi.fetchPreparedStatement(preparedStatementForAddToUserConfTableID);
	PreparedStatement preparedStatementForAddToUserConfTable =
	    preparedStatementWrapForAddToUserConfTable.getPreparedStatement();


	try{         
	    preparedStatementForAddToUserPasswdTable.setString(1,userName);
            preparedStatementForAddToUserPasswdTable.setString(2,encodedPasswd);
            preparedStatementForAddToUserPasswdTable.setString(3,ownerName);
	    
            preparedStatementForAddToUserGroupTable.setString(1,userName);
            preparedStatementForAddToUserGroupTable.setString(2,groupName);
            preparedStatementForAddToUserGroupTable.setString(3,ownerName);

	    preparedStatementForAddToUserConfTable.setString(1,userName);
	    preparedStatementForAddToUserConfTable.setString(2,ownerName);
	    preparedStatementForAddToUserConfTable.setString(3,defaultUserStatus);
	    preparedStatementForAddToUserConfTable.setLong(4,0L);
	    preparedStatementForAddToUserConfTable.setLong(5,0L);
	    preparedStatementForAddToUserConfTable.setInt(6,0);
	    preparedStatementForAddToUserConfTable.setInt(7,0);

            executeTheStatement(preparedStatementForAddToUserPasswdTable);
            executeTheStatement(preparedStatementForAddToUserGroupTable);
	    executeTheStatement(preparedStatementForAddToUserConfTable);

	}
	catch(SQLException e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }
	finally
	    {
		relapi.returnPreparedStatement(preparedStatementWrapForAddToUserPasswdTable);
		relapi.returnPreparedStatement(preparedStatementWrapForAddToUserGroupTable);
		relapi.returnPreparedStatement(preparedStatementWrapForAddToUserConfTable);
	    }
	try{
	    authXmlWriter.writer();
	}
	
	catch(Exception e)
	    {
		throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while writing to XML ") + e.getMessage());
	    }
    }

    /**
     * Sets a new password without checking the old one and returns true after the update. For an
     * unknown user it throws "No such user", and then neither the update nor the XML write
     * happens.
     */
    boolean changePass(String userName,String newPass) throws AuthorizationException {
        boolean reply = false;
	String encodedPassword = null;
	PreparedStatementWrapper preparedStatementWrapForUpdatePassword = relapi.fetchPreparedStatement(preparedStatementForUpdatePasswordID);
	try{
	    boolean ifUserExists = isUserNamePresent(userName);
	    if(ifUserExists)
		{
		    PreparedStatement preparedStatementForUpdatePassword = preparedStatementWrapForUpdatePassword.getPreparedStatement();
		    encodedPassword = Coding.convertToNewBase(newPass);

		    preparedStatementForUpdatePassword.setString(1,encodedPassword);
		    preparedStatementForUpdatePassword.setString(2,userName);
		    executeTheStatement(preparedStatementForUpdatePassword);
		    reply = true;
		}
	    else
		{
		    reply = false;
		    // Thrown inside the try, so the catch below rewraps it with the same message and the
		    // finally still returns the wrapper.
		    throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No such user")); 
		}
	}
	
	catch(Exception e)
	    {
		throw new AuthorizationException((e.getMessage()));
	    }   
	finally
	    {
		relapi.returnPreparedStatement(preparedStatementWrapForUpdatePassword); 
	    }
	try{
	    authXmlWriter.writer();
	}
	
	catch(Exception e)
	    {
		throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while writing to XML ") + e.getMessage());
	    }
	return reply;
    }
    
    /**
     * Changes the password only when the old one matches. isUserNamePresent tells an unknown user
     * apart from a wrong password, each with its own message; both checks borrow their own pooled
     * statements while this method holds the update wrapper.
     */
    boolean changePass(String userName,String oldPass,String newPass) throws AuthorizationException{
        boolean reply = false;
	String encodedNewPassword = null;
	PreparedStatementWrapper preparedStatementWrapForUpdatePassword = relapi.fetchPreparedStatement(preparedStatementForUpdatePasswordID);

	
	try
	    {
		boolean ifUserNameExists = isUserNamePresent(userName);
		if(ifUserNameExists)
		    {
	                // isUserPresent converts oldPass itself before comparing, so the plain text is
	                // passed here.
	                boolean userExists = isUserPresent(userName,oldPass);
			if(userExists)
			    {
				encodedNewPassword = Coding.convertToNewBase(newPass);
				
				PreparedStatement preparedStatementForUpdatePassword = preparedStatementWrapForUpdatePassword.getPreparedStatement();
				preparedStatementForUpdatePassword.setString(1,encodedNewPassword);
				preparedStatementForUpdatePassword.setString(2,userName);				
				executeTheStatement(preparedStatementForUpdatePassword);
				reply = true;

			    }
			else 
			    {                                
				reply = false;
				throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No such User with this Password")); 
			    }
		    }
		else
		    {
			reply = false;
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No such user"));
		    }
		
	    }
	catch(Exception e)
	    {
		throw new AuthorizationException(e.getMessage());                         
	    }  
	finally
	    {
		relapi.returnPreparedStatement(preparedStatementWrapForUpdatePassword); 
	    }
	try{
	    authXmlWriter.writer();
	}
	
	catch(Exception e)
	    {
		throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while writing to XML ") + e.getMessage());
	    }

	return reply;
    }
  
    /**
     * User names linked to the group, in row order; repeated rows appear as repeats, and an
     * unknown group gives an empty Vector.
     */
    Vector getUsers(String groupName) throws AuthorizationException {
	Vector vectorForUserNamesForGroup = new Vector();
	PreparedStatementWrapper preparedStatementWrapForUsersForGroup = relapi.fetchPreparedStatement(preparedStatementForUsersForGroupID); 
        PreparedStatement preparedStatementForUsersForGroup = preparedStatementWrapForUsersForGroup.getPreparedStatement();
        ResultSet rs = null;

	try{
	    preparedStatementForUsersForGroup.setString(1,groupName);
	    
	    rs = relapi.executeQuery(preparedStatementForUsersForGroup);
	    
	    while(rs.next())		   
		vectorForUserNamesForGroup.addElement(rs.getString(1));
	}
	
	
	catch(Exception e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }
	finally {
	    if (rs != null) {
		try {
		    rs.close();
		} 
		catch(Exception e) {
		
		}
	    }
	    relapi.returnPreparedStatement(preparedStatementWrapForUsersForGroup); 
        }	
        return vectorForUserNamesForGroup;
    }

     
    /**
     * Views assigned any operation on an edge that touches the given one. With edges (root,A) and
     * (A,B), asking for B matches the edge (A,B), so views assigned A or B are returned; the
     * assignment type is not tested.
     */
    Vector getViewsForOperation(String operationName) throws AuthorizationException {
	Vector vectorForViewNamesForOperation = new Vector();
	PreparedStatementWrapper preparedStatementWrapForViewsForOperation = relapi.fetchPreparedStatement(preparedStmtToGetAllViewsForOperationID); 
        PreparedStatement preparedStatementForViewsForOperation = preparedStatementWrapForViewsForOperation.getPreparedStatement();
	ResultSet rs = null;

	try{
	    preparedStatementForViewsForOperation.setString(1,operationName);
	    preparedStatementForViewsForOperation.setString(2,operationName);
	    rs = relapi.executeQuery(preparedStatementForViewsForOperation);
	    
	    while(rs.next())		   
		vectorForViewNamesForOperation.addElement(rs.getString(1));
	}
	
	
	catch(Exception e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }
	finally {
	    if (rs != null) {
		try {
		    rs.close();
		} 
		catch(Exception e) {
		    
		}
	    }
	    relapi.returnPreparedStatement(preparedStatementWrapForViewsForOperation); 
        }	
        return vectorForViewNamesForOperation;
    }

    /**
     * Users whose groups hold a view that includes, with type 1, an operation on an edge touching
     * the given one, using the same edge rule as getViewsForOperation.
     */
    Vector getUsersForOperation(String operationName) throws AuthorizationException {
	Vector vectorForUserNamesForOperation = new Vector();
	PreparedStatementWrapper preparedStatementWrapForUsersForOperation = relapi.fetchPreparedStatement(preparedStmtToGetAllUsersForOperationID); 
        PreparedStatement preparedStatementForUsersForOperation = preparedStatementWrapForUsersForOperation.getPreparedStatement();
	ResultSet rs = null;

	try{
	    preparedStatementForUsersForOperation.setString(1,operationName);
	    preparedStatementForUsersForOperation.setString(2,operationName);
	    rs = relapi.executeQuery(preparedStatementForUsersForOperation);
	    
	    while(rs.next())		   
		vectorForUserNamesForOperation.addElement(rs.getString(1));
	}
	
	
	catch(Exception e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }
	finally {
	    if (rs != null) {
		try {
		    rs.close();
		} 
		catch(Exception e) {
		    
		}
	    }
	    relapi.returnPreparedStatement(preparedStatementWrapForUsersForOperation); 
        }	
        return vectorForUserNamesForOperation;
    }

    /**
     * Operations the view grants: the type 1 results minus the type 0 results. With rows (root,A),
     * (A,B), (A,C), (B,D), (A,D), a view including A and excluding B gets [A,B,C,D] minus [B,D],
     * leaving [A,C].
     */
    Vector getOperationsForView(String viewName) throws AuthorizationException{
	PreparedStatementWrapper preparedStatementWrapForOperationsForView = relapi.fetchPreparedStatement(preparedStatementForOperationsForView_NEW_ID);
        Vector vectorForAllowedViews = new Vector();
        Vector vectorForDisallowedViews = new Vector();
	
	ResultSet rs = null;
	ResultSet rs1 = null;
	try {
	    PreparedStatement preparedStatementForOperationsForView = preparedStatementWrapForOperationsForView.getPreparedStatement();
	    preparedStatementForOperationsForView.setString(1,viewName);

	    preparedStatementForOperationsForView.setInt(2,OPERTYPE_INCLUDE);
	    rs = relapi.executeQuery(preparedStatementForOperationsForView);
	    while(rs.next())
		vectorForAllowedViews.addElement(rs.getString(1));

	    rs.close();
	    // The same pooled statement runs a second time, so its parameters are cleared and bound
	    // again with the exclude type.
	    preparedStatementForOperationsForView.clearParameters();    
	    preparedStatementForOperationsForView.setString(1,viewName);

	    preparedStatementForOperationsForView.setInt(2,OPERTYPE_EXCLUDE);
	    rs1 = relapi.executeQuery(preparedStatementForOperationsForView);
	    while(rs1.next())
		vectorForDisallowedViews.addElement(rs1.getString(1));

	    rs1.close();
	    // Vector.remove drops the first equal element; the query is distinct, so each name is in
	    // the list at most once.
	    for(int i=0;i<vectorForDisallowedViews.size();i++)
		{
		    if(vectorForAllowedViews.contains((String)vectorForDisallowedViews.elementAt(i)))
			vectorForAllowedViews.remove((String)vectorForDisallowedViews.elementAt(i));
		}
	    return vectorForAllowedViews;
	}
	catch(Exception e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }
	finally {
	    relapi.returnPreparedStatement(preparedStatementWrapForOperationsForView); 
	    if (rs != null) {
		try {
		    rs.close();
		} 
		catch(Exception e) {
		}
	    }
	    if (rs1 != null) {
		try {
		    rs1.close();
		} 
		catch(Exception e) {
		}
	    }
        }	
    }

    /**
     * Maps each operation name reached through the view's assignments to "1" or "0", using the
     * same two queries as getOperationsForView but without subtracting.
     */
    Hashtable getOperationsForViewInHash(String viewName) throws AuthorizationException{
	PreparedStatementWrapper preparedStatementWrapForOperationsForView = relapi.fetchPreparedStatement(preparedStatementForOperationsForView_NEW_ID);
        Vector vectorForAllowedViews = new Vector();
        Vector vectorForDisallowedViews = new Vector();
	Hashtable retTable = new Hashtable();
	ResultSet rs = null;
	ResultSet rs1 = null;
	try {
	    PreparedStatement preparedStatementForOperationsForView = preparedStatementWrapForOperationsForView.getPreparedStatement();
	    preparedStatementForOperationsForView.setString(1,viewName);
	    
	    preparedStatementForOperationsForView.setInt(2,OPERTYPE_INCLUDE);
	    rs = relapi.executeQuery(preparedStatementForOperationsForView);
	    while(rs.next())
		vectorForAllowedViews.addElement(rs.getString(1));
	    
	    rs.close();
	    preparedStatementForOperationsForView.clearParameters();
	    preparedStatementForOperationsForView.setString(1,viewName);

	    preparedStatementForOperationsForView.setInt(2,OPERTYPE_EXCLUDE);
	    rs1 = relapi.executeQuery(preparedStatementForOperationsForView);
	    while(rs1.next())
		vectorForDisallowedViews.addElement(rs1.getString(1));
	    
	    rs1.close();
	    for(int i=0;i<vectorForAllowedViews.size();i++)
		{
		    retTable.put((String)vectorForAllowedViews.elementAt(i),"1");
		}

	    // Excluded names are put after included ones, so a name found by both ends up as "0". In
	    // the example at getOperationsForView, A and C map to "1" and B and D to "0".
	    for(int i=0;i<vectorForDisallowedViews.size();i++)
		{
		    retTable.put((String)vectorForDisallowedViews.elementAt(i),"0");
		}
	    return retTable;
	}
	catch(Exception e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }
	finally {
	    relapi.returnPreparedStatement(preparedStatementWrapForOperationsForView);
	    if (rs != null) {
		try {
		    rs.close();
		} 
		catch(Exception e) {
		}
	    }
	    if (rs1 != null) {
		try {
		    rs1.close();
		}
		catch(Exception e) {
		}
	    }
        }
    }

    /**
     * View names linked to the group in ViewsToGroupTable, in row order.
     */
    Vector getViewsForGroup(String groupName) throws AuthorizationException{
	Vector vectorForViewNamesForGroup = new Vector();

	PreparedStatementWrapper preparedStatementWrapForViewNamesForGroup = relapi.fetchPreparedStatement(preparedStatementForViewNamesForGroupID);
	PreparedStatement preparedStatementForViewNamesForGroup = preparedStatementWrapForViewNamesForGroup.getPreparedStatement(); 
	ResultSet rs = null;
	try{
	    preparedStatementForViewNamesForGroup.setString(1,groupName);
	    
	    rs = relapi.executeQuery(preparedStatementForViewNamesForGroup);
	      
	    while(rs.next())
		vectorForViewNamesForGroup.addElement(rs.getString(1));
	}
	
	
	catch(Exception e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }
	finally {
	    if (rs != null) {
		try {
		    rs.close();
		} 
		catch(Exception e) {
		    
		}
	    }
	    relapi.returnPreparedStatement(preparedStatementWrapForViewNamesForGroup); 
        }
                
        return vectorForViewNamesForGroup;      
    }

    /**
     * Distinct users whose groups are linked to the view, found only when the view has at least
     * one ViewToOperationsTable row; a view with no assigned operations yields none.
     */
    Vector getUsersForView(String viewName) throws AuthorizationException {
	Vector vectorForUserNamesForView = new Vector();
	PreparedStatementWrapper preparedStatementWrapForUsersForView = relapi.fetchPreparedStatement(preparedStmtToGetAllUsersForViewID); 
        PreparedStatement preparedStatementForUsersForView = preparedStatementWrapForUsersForView.getPreparedStatement();
	ResultSet rs = null;

	try{
	    preparedStatementForUsersForView.setString(1,viewName);
	    rs = relapi.executeQuery(preparedStatementForUsersForView);
	    	    
	    while(rs.next())		   
		vectorForUserNamesForView.addElement(rs.getString(1));
	}
	
	
	catch(Exception e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }
	finally {
	    if (rs != null) {
		try {
		    rs.close();
		} 
		catch(Exception e) {
		   
		}
            }
	    relapi.returnPreparedStatement(preparedStatementWrapForUsersForView); 
        }	
        return vectorForUserNamesForView;
    }  


    /**
     * Distinct group names from UserGroupTable in first-seen order, so only groups with at least
     * one user. Each row is checked with Vector.contains, so the cost grows with the square of the
     * row count.
     */
    Vector getAllGroupNames() throws AuthorizationException{
	Vector vectorForAllGroupNames = new Vector();
	PreparedStatementWrapper preparedStatementWrapForAllGroupNames = relapi.fetchPreparedStatement(preparedStmtForGetAllGroupNamesID); 
        PreparedStatement preparedStatementForAllGroupNames = preparedStatementWrapForAllGroupNames.getPreparedStatement();
	ResultSet rs = null;
	try{
	    rs = relapi.executeQuery(preparedStatementForAllGroupNames);

	    while(rs.next())
                {                    
		    if(!vectorForAllGroupNames.contains(rs.getString(1)))
			vectorForAllGroupNames.addElement(rs.getString(1));
                }
        }
	
	
	catch(Exception e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }
	finally {
	    if (rs != null) {
		try {
		    rs.close();
		} 
		catch(Exception e) {
		    
		}
	    }
	    relapi.returnPreparedStatement(preparedStatementWrapForAllGroupNames); 
        }
	
        
	return vectorForAllGroupNames;
    }

    /**
     * Same as getAllGroupNames, but over groups that have at least one view link.
     */
    Vector getAllGroupNamesFromViewTable() throws AuthorizationException{
	Vector vectorForAllGroupNamesFromViewTable = new Vector();
	PreparedStatementWrapper preparedStatementWrapForAllGroupNamesFromViewTable = relapi.fetchPreparedStatement(preparedStmtForGetAllGroupNamesFromViewTableID); 
        PreparedStatement preparedStatementForAllGroupNamesFromViewTable = preparedStatementWrapForAllGroupNamesFromViewTable.getPreparedStatement();
	ResultSet rs = null;	

	try{
	     rs = relapi.executeQuery(preparedStatementForAllGroupNamesFromViewTable);

	     while(rs.next())
		 {
		     if(!vectorForAllGroupNamesFromViewTable.contains(rs.getString(1)))
			 vectorForAllGroupNamesFromViewTable.addElement(rs.getString(1));
		 }
	}

	
	catch(Exception e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }
	finally {
	    if (rs != null) {
		try {
		    rs.close();
		} 
		catch(Exception e) {
		    
		}
	    }
	    relapi.returnPreparedStatement(preparedStatementWrapForAllGroupNamesFromViewTable); 
        }

	return vectorForAllGroupNamesFromViewTable;
    }
            
    /**
     * True when at least one UserPasswordTable row has the name. A count(*) with no grouping
     * returns one row, so reply stays false only for a count of 0.
     */
    boolean isUserNamePresent(String userName) throws AuthorizationException{  
	boolean reply = false;
	PreparedStatementWrapper preparedStatementWrapForIsUserNamePresent = relapi.fetchPreparedStatement(preparedStmtIsUserNamePresentID); 
        PreparedStatement preparedStatementForIsUserNamePresent = preparedStatementWrapForIsUserNamePresent.getPreparedStatement();      
	try
	    {
		preparedStatementForIsUserNamePresent.setString(1,userName);
	    }
	catch(SQLException e)
	    {
		// The try whose finally returns the wrapper starts below, so this path returns it itself
		// before throwing.
		relapi.returnPreparedStatement(preparedStatementWrapForIsUserNamePresent);
		throw new AuthorizationException(e.getMessage());
	    }

	ResultSet rs = null;
	try{
	    rs =relapi.executeQuery(preparedStatementForIsUserNamePresent);

	    if(rs.next())
		{
		    int count = (rs.getInt(1));
		    if(count > 0)
			{
			    reply= true;
			}
		    else
			reply = false;
		}
	}

	
	catch(Exception e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }
	finally {
	    if (rs != null) {
		try {
		    rs.close();
		   
		} 
		catch(Exception e) {
		    
		}
	    }
	    relapi.returnPreparedStatement(preparedStatementWrapForIsUserNamePresent);
        }                                                                        
        return reply;                        
    }
    

    /**
     * True when a row has both the name and the converted password. The early false return inside
     * the try still runs the finally, which closes the result and returns the wrapper.
     */
    boolean isUserPresent(String userName,String password) throws AuthorizationException{
        boolean reply =false;
        String encodedPassword = null;
	PreparedStatementWrapper preparedStatementWrapForIsUserNamePresentWithPass = relapi.fetchPreparedStatement(preparedStmtIsUserNamePresentWithPassID); 
	PreparedStatement preparedStatementForIsUserNamePresentWithPass = preparedStatementWrapForIsUserNamePresentWithPass.getPreparedStatement();
	try{
            encodedPassword = Coding.convertToNewBase(password);
            preparedStatementForIsUserNamePresentWithPass.setString(1,userName);
            preparedStatementForIsUserNamePresentWithPass.setString(2,encodedPassword);
        }
	
        catch (SQLException e){
	    relapi.returnPreparedStatement(preparedStatementWrapForIsUserNamePresentWithPass);
	    throw new AuthorizationException(e.getMessage());
	}

	ResultSet rs = null;
	try{
	    rs = relapi.executeQuery(preparedStatementForIsUserNamePresentWithPass);
	    
	    if(rs.next())
		{
		    if(rs.getInt(1) > 0)
			{
			    reply= true;
			}
		    else{
			return false;
		    }
		}
	}
        catch(Exception e){
	    throw new AuthorizationException(e.getMessage());
	}  
	finally {
	    if (rs != null) {
		try {
		    rs.close();
		} 
		catch(Exception e) {
		    
		}
	    }
	    relapi.returnPreparedStatement(preparedStatementWrapForIsUserNamePresentWithPass);
        }
	
        return reply;
    }

    /**
     * True when the user is linked to the group in UserGroupTable; same flow as isUserPresent.
     */
    boolean isUserNamePresent(String userName,String groupName) throws AuthorizationException{
        boolean reply = false;       
	PreparedStatementWrapper preparedStatementWrapForIsUserNamePresentInGroup = relapi.fetchPreparedStatement(preparedStmtIsUserNamePresentInGroupID); 
	PreparedStatement preparedStatementForIsUserNamePresentInGroup = preparedStatementWrapForIsUserNamePresentInGroup.getPreparedStatement();
	try{
	    preparedStatementForIsUserNamePresentInGroup.setString(1,userName);
	    preparedStatementForIsUserNamePresentInGroup.setString(2,groupName);
	}
	catch(SQLException e){
	    relapi.returnPreparedStatement(preparedStatementWrapForIsUserNamePresentInGroup);
	    throw new AuthorizationException(e.getMessage());
	} 

	ResultSet rs = null;

	try{
	    rs = relapi.executeQuery(preparedStatementForIsUserNamePresentInGroup);
	    
	    if(rs.next())
		{
		    if(rs.getInt(1) > 0)
			{
			    reply= true;
			}
		    else{
			return false;
		    }
		}
	}
	catch(Exception e){
	    throw new AuthorizationException(e.getMessage());
	} 
	finally {
	    if (rs != null) {
		try {
		    rs.close();
		} 
		catch(Exception e) {
		    
		}
	    }
	    relapi.returnPreparedStatement(preparedStatementWrapForIsUserNamePresentInGroup);
        }
        
        return reply;
    }



    /**
     * Deletes the user's password row, every group link and the configuration row, then rewrites
     * the XML file.
     */
    void removeUser(String userName) throws AuthorizationException{

	PreparedStatementWrapper preparedStatementWrapForRemoveUser = relapi.fetchPreparedStatement(preparedStmtRemoveUserID);
	PreparedStatement preparedStatementForRemoveUser = preparedStatementWrapForRemoveUser.getPreparedStatement();
	PreparedStatementWrapper preparedStatementWrapForRemoveUserFromGroupTable =  relapi.fetchPreparedStatement(preparedStmtRemoveUserFromGroupTableID);	
	PreparedStatement preparedStatementForRemoveUserFromGroupTable = preparedStatementWrapForRemoveUserFromGroupTable.getPreparedStatement();

	PreparedStatementWrapper preparedStatementWrapForRemoveUserFromConfTable = relapi.fetchPreparedStatement(preparedStatementToDelFromUserConfTableID);
	PreparedStatement preparedStatementForRemoveUserFromConfTable = preparedStatementWrapForRemoveUserFromConfTable.getPreparedStatement();

	try
	    {	 
		preparedStatementForRemoveUser.setString(1,userName);
		preparedStatementForRemoveUserFromGroupTable.setString(1,userName);

		preparedStatementForRemoveUserFromConfTable.setString(1,userName);
		// Only the configuration row whose owner is the string "NULL" matches, the value the
		// owner-less add methods store; rows added with another owner string are not matched.
		preparedStatementForRemoveUserFromConfTable.setString(2,"NULL");

		executeTheStatement(preparedStatementForRemoveUser);
		executeTheStatement(preparedStatementForRemoveUserFromGroupTable); 

		executeTheStatement(preparedStatementForRemoveUserFromConfTable);
	    }
	
	catch(SQLException e)
	    {
		throw new AuthorizationException(e.getMessage());
	    } 
	
	finally
	    {
		relapi.returnPreparedStatement(preparedStatementWrapForRemoveUser);
		relapi.returnPreparedStatement(preparedStatementWrapForRemoveUserFromGroupTable);
		relapi.returnPreparedStatement(preparedStatementWrapForRemoveUserFromConfTable);
	    }

	try{
	    authXmlWriter.writer();
	}
	
	catch(Exception e)
	    {
		throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while writing to XML ") + e.getMessage());
	    }

    }


    /**
     * Removes one user-group link; null arguments are rejected before any statement is borrowed.
     */
    void removeUserFromGroup(String userName,String groupName) throws AuthorizationException{

	if(userName == null || groupName == null)
	    {
		throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Unable to remove user/group"));
	    }

	PreparedStatementWrapper preparedStatementWrapForRemoveUserFromGroup = relapi.fetchPreparedStatement(preparedStmtRemoveUserFromGroupID); 
	PreparedStatement preparedStatementForRemoveUserFromGroup = preparedStatementWrapForRemoveUserFromGroup.getPreparedStatement(); 
	try
	    {	 
		preparedStatementForRemoveUserFromGroup.setString(1,userName);
		preparedStatementForRemoveUserFromGroup.setString(2,groupName);
		executeTheStatement(preparedStatementForRemoveUserFromGroup); 
	    }

	catch(SQLException e)
	    {
		throw new AuthorizationException(e.getMessage());
	    } 
	finally
	    {
		relapi.returnPreparedStatement(preparedStatementWrapForRemoveUserFromGroup);
	    }
	try{
	    authXmlWriter.writer();
	}
	
	catch(Exception e)
	    {
		throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while writing to XML ") + e.getMessage());
	    }
    }

    void assignUserToGroup(String userName,String groupName) throws AuthorizationException{
	try{
	    this.assignUserToGroup(userName,groupName,"NULL");
	}
	
	catch(Exception e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }
    }


    /**
     * Inserts one user-group link; all three names have to be non-null or nothing is borrowed or
     * written.
     */
    void assignUserToGroup(String userName,String groupName,String ownerName ) throws AuthorizationException{
	
	Vector vectorForAssignUserToGroup = new Vector();
	if((userName == null || groupName == null) || ownerName == null)
	    {
		throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Unable to assign user to group"));
	    }
	
	//insert into UserGroupTable(USERNAME , GROUPNAME , OWNERNAME )
	
	PreparedStatementWrapper preparedStatementWrapForAddToUserGroupTable = relapi.fetchPreparedStatement(preparedStatementForAddToUserGroupTableID);
	PreparedStatement preparedStatementForAddToUserGroupTable = preparedStatementWrapForAddToUserGroupTable.getPreparedStatement();
	try
	    {
		preparedStatementForAddToUserGroupTable.setString(1,userName);
		preparedStatementForAddToUserGroupTable.setString(2,groupName);  
		preparedStatementForAddToUserGroupTable.setString(3,ownerName);  
		
		// A one-element Vector goes to executeTheStatements, the same path removeAuthorizedView
		// uses for several deletes.
		vectorForAssignUserToGroup.addElement(preparedStatementForAddToUserGroupTable);
		
		executeTheStatements(vectorForAssignUserToGroup);
	    }
	
	catch(SQLException e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }
	finally
	    {
		relapi.returnPreparedStatement(preparedStatementWrapForAddToUserGroupTable);
	    }
	try{
	    authXmlWriter.writer();
	}
	
	catch(Exception e)
	    {
		throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while writing to XML ") + e.getMessage());
	    }
    }

    /**
     * Inserts one ViewPropertiesTable row per property. With null or empty properties nothing is
     * written, not even the XML file, and queries that list views from ViewPropertiesTable, such
     * as getAllAuthorizedViews, do not see the view.
     */
    void createAuthorizedView(AuthorizedViewObject viewObj) throws AuthorizationException{

	if(viewObj.getViewProperties() != null &&  viewObj.getViewProperties().size() !=0)
	    {
		Properties properties = viewObj.getViewProperties();
		int count = properties.size();
		Enumeration addViewPropKeys = properties.propertyNames();

		PreparedStatementWrapper preparedStatementWrapForAddToViewPropTable = relapi.fetchPreparedStatement(preparedStatementForAddToViewPropTableID);
		PreparedStatement preparedStatementForAddToViewPropTable = preparedStatementWrapForAddToViewPropTable.getPreparedStatement();
		try
		    {
			for(int i=0 ; i<count ; i++)
			    {
				String key = (String)addViewPropKeys.nextElement();
				preparedStatementForAddToViewPropTable.setString(1,viewObj.getAuthorizedViewName());
				preparedStatementForAddToViewPropTable.setString(2,key);
				preparedStatementForAddToViewPropTable.setString(3,properties.getProperty(key));
				// Runs through relapi.executeUpdate directly and clears parameters, so the next
				// key binds into an empty statement on the same pooled wrapper.
				relapi.executeUpdate(preparedStatementForAddToViewPropTable);
				preparedStatementForAddToViewPropTable.clearParameters();
			    }
		    }
				
		catch(Exception ex)
		    {
			throw new AuthorizationException(ex.getMessage());
		    }
		finally
		    {
			relapi.returnPreparedStatement(preparedStatementWrapForAddToViewPropTable);
		    }
		try{
		    authXmlWriter.writer();
		}
	
		catch(Exception e)
		    {
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while writing to XML ") + e.getMessage());
		    }
	    }
    }       



    /**
     * With properties given, deletes only those property rows of the view; with null or empty
     * properties, deletes every property row of the view. ViewsToGroupTable and
     * ViewToOperationsTable are not touched here; removeAuthorizedView(String) covers more tables.
     */
    void removeAuthorizedView(AuthorizedViewObject viewObj) throws AuthorizationException{
        Vector vectorForRemoveAuthorizedView = new Vector();
	Properties properties = viewObj.getViewProperties();
	PreparedStatementWrapper preparedStatementWrapTemp = null;
        if(properties != null && properties.size() !=0)
            {
		int count = properties.size();
		// One statement per key, created from prepareSqlStrForRemoveViewFromViewProp, because all
		// deletes are bound first and then run together by executeTheStatements.
		PreparedStatement[] preparedStatementForRemoveViewPropTable = new PreparedStatement[count];
		
		this.initPreparedStamtForRemoveView(preparedStatementForRemoveViewPropTable );

		Enumeration removeViewPropKeys = properties.propertyNames();

		try
		    {
			for(int i=0 ; i<count ; i++)
			    {
				int j = 1;
				String key = (String)removeViewPropKeys.nextElement();
				preparedStatementForRemoveViewPropTable[i].setString(j,viewObj.getAuthorizedViewName());
				preparedStatementForRemoveViewPropTable[i].setString(++j,key);
				vectorForRemoveAuthorizedView.addElement(preparedStatementForRemoveViewPropTable[i]);
			    }
		    }

		catch(Exception ex)
		    {
			throw new AuthorizationException(ex.getMessage());
		    }
		executeTheStatements(vectorForRemoveAuthorizedView);
	    }
	
	else
	    {
		try
		    {			
			preparedStatementWrapTemp = relapi.fetchPreparedStatement(preparedStatementForDeleteFromViewPropID);
			PreparedStatement preparedStatement = preparedStatementWrapTemp.getPreparedStatement();
			preparedStatement.setString(1,viewObj.getAuthorizedViewName());
			executeTheStatement(preparedStatement);
		    }
		catch(Exception e)
		    {
			throw new AuthorizationException(e.getMessage());
		    }
		finally
		    {
			relapi.returnPreparedStatement(preparedStatementWrapTemp);		    
		    }
	    }
	try{
	    authXmlWriter.writer();
	}
	
	catch(Exception e)
	    {
		throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while writing to XML ") + e.getMessage());
	    }
    }

    /**
     * Fills every slot of the array with a new single-property delete statement; any failure
     * becomes an AuthorizationException with the cause attached.
     */
    private void initPreparedStamtForRemoveView(PreparedStatement[] preparedStatementForRemoveViewPropTable) throws AuthorizationException
    {
	int count = preparedStatementForRemoveViewPropTable.length;
	try
	    {
		for(int i = 0; i<count ;i++)
		    {
                        preparedStatementForRemoveViewPropTable[i] = relapi.getPreparedStatement(this.prepareSqlStrForRemoveViewFromViewProp);
		    }
	    }
	catch (Exception ex)
	    {
		throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while getting prepared statment"),ex);
	    }
    }

    void assignViewToGroup(String groupName,String viewName) throws AuthorizationException{
	try{
	    this.assignViewToGroup(groupName,viewName,"NULL");
	}
	
	catch(Exception e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }
    }
    
    /**
     * Links a view to a group under an owner; null arguments are rejected with a fixed message
     * before anything is borrowed.
     */
    void assignViewToGroup(String groupName,String viewName,String ownerName ) throws AuthorizationException{

	if((groupName == null || viewName == null) || ownerName == null)
	    {
		throw new AuthorizationException("Unable to assign view to group");
	    }

	PreparedStatementWrapper preparedStatementWrapForAddToViewGroupTable = relapi.fetchPreparedStatement(preparedStatementForAddToViewGroupTableID); 
	PreparedStatement preparedStatementForAddToViewGroupTable = preparedStatementWrapForAddToViewGroupTable.getPreparedStatement(); 
	try
	    {	 
		preparedStatementForAddToViewGroupTable.setString(1,viewName);
		preparedStatementForAddToViewGroupTable.setString(2,groupName);
		preparedStatementForAddToViewGroupTable.setString(3,ownerName);
		executeTheStatement(preparedStatementForAddToViewGroupTable); 

	    }

	catch(SQLException e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }

	finally
	    {
		relapi.returnPreparedStatement(preparedStatementWrapForAddToViewGroupTable);
	    } 
	try{
	    authXmlWriter.writer();
	}
	
	catch(Exception e)
	    {
		throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while writing to XML ") + e.getMessage());
	    }
    }


    /**
     * Deletes the one link between the view and the group. Parameters are bound view first,
     * matching the SQL, although the method takes the group first.
     */
    void removeViewFromGroup(String groupName,String viewName) throws AuthorizationException{
	if(groupName == null || viewName == null)
	    {
		throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Unable to remove view/group"));
	    }
        
	PreparedStatementWrapper preparedStatementWrapForRemoveViewFromGroup = relapi.fetchPreparedStatement(preparedStmtRemoveViewFromGroupID); 
	PreparedStatement preparedStatementForRemoveViewFromGroup = preparedStatementWrapForRemoveViewFromGroup.getPreparedStatement(); 
        try{	
	    preparedStatementForRemoveViewFromGroup.setString(1,viewName);
	    preparedStatementForRemoveViewFromGroup.setString(2,groupName);
	    executeTheStatement(preparedStatementForRemoveViewFromGroup); 
	}
	catch(SQLException e)
	    {
		throw new AuthorizationException(e.getMessage());
	    } 

	finally{
	    relapi.returnPreparedStatement(preparedStatementWrapForRemoveViewFromGroup);
	}
	try{
	    authXmlWriter.writer();
	}
	
	catch(Exception e)
	    {
		throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while writing to XML ") + e.getMessage());
	    }
    }

    /**
     * Adds an operation and keeps the tree as a closure: the new operation gets a row from its
     * parent and one from each of the parent's own parents other than the root. Starting from
     * (root,A), adding B under A and then C under B leaves (root,A,1), (A,B,1), (B,C,0), (A,C,0),
     * with LEAFNODE raised on A and then B.
     */
    void addOperation(String operationName,String parentName) throws AuthorizationException{

	if(operationName == null)
	    {
		throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Operation Name is null"));
	    } 
	PreparedStatementWrapper preparedStatementWrapForChildAndLeafFromOperTree_1 = relapi.fetchPreparedStatement(preparedStmtForGetChildAndLeafFromOperTree_1ID);
	ResultSet rs = null;

	try
	    {
		PreparedStatement preparedStatementForChildAndLeafFromOperTree_1 =  preparedStatementWrapForChildAndLeafFromOperTree_1.getPreparedStatement();
		preparedStatementForChildAndLeafFromOperTree_1.setString(1,operationName);
                preparedStatementForChildAndLeafFromOperTree_1.setString(2,operationName);

		rs = relapi.executeQuery(preparedStatementForChildAndLeafFromOperTree_1);

		// Any row naming the operation on either side means it is already in the tree; the name
		// has to be new.
		if(rs.next())
		    {		    
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("OperationName ") + operationName + AdventNetResourceBundle.getInstance().getString(" is already present"));
		    }
	    }
	catch(Exception e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }
	finally
	    {
		if (rs != null) {
		    try {
			rs.close();
		    } 
		    catch(Exception e) {
			
		    }
		    relapi.returnPreparedStatement(preparedStatementWrapForChildAndLeafFromOperTree_1);
		}
	    }
	int childLeafFlag = -1;
	int childLeaf = -1;
	Vector vector = new Vector();
	// Without a parent, the operation hangs under the root, with no ancestor rows copied and no
	// leaf update.
	if(parentName ==  null)
	    parentName = OPERTREE_ROOTNAME;
	
	else                                
	    {	
		PreparedStatementWrapper preparedStatementWrapForChildAndLeaf = relapi.fetchPreparedStatement(preparedStmtForGetChildAndLeafFromOperTreeID);

		ResultSet rs_n = null;
		
		try
		    {	  
			PreparedStatement preparedStatementForChildAndLeaf = preparedStatementWrapForChildAndLeaf.getPreparedStatement();
			preparedStatementForChildAndLeaf.setString(1,parentName);
			
			rs_n = relapi.executeQuery(preparedStatementForChildAndLeaf);
			
			// Collects every parent of the given parent, one per row, and keeps the LEAFNODE of
			// the last row read.
			while(rs_n.next())
			    {
				String pname = rs_n.getString(1);
				if(rs_n.getString(2).equals(parentName))
				    {

					vector.addElement(pname);
					childLeafFlag = rs_n.getInt(3);
				    }
			    }
			
			// No row means the parent has never been added as a child and so is not in the tree;
			// passing the root name lands here too, since the root never appears as a child. A
			// flag of 0 sets childLeaf to 1 for the update below; a flag of 1 leaves it at -1 and
			// skips the update.
			if(childLeafFlag == -1)
			    throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No parent defined in operations tree"));
			else if (childLeafFlag == 0)
			    childLeaf = 1;
		    }
		catch(Exception e)
		    {
			throw new AuthorizationException(e.getMessage());
		    }
		finally
		    {
			if(rs_n != null)
			    {
				try
				    {
					rs_n.close();
				    }
				catch(Exception e)
				    {
					
				    }
			    }
			relapi.returnPreparedStatement(preparedStatementWrapForChildAndLeaf);
		    }
	    }

	PreparedStatementWrapper preparedStatementWrapForOperTreeTable = relapi.fetchPreparedStatement(preparedStatementForAddToOperTreeTableID);
	PreparedStatement preparedStatementForOperTreeTable = preparedStatementWrapForOperTreeTable.getPreparedStatement();
	try
	    {
		preparedStatementForOperTreeTable.setString(1,parentName);
		preparedStatementForOperTreeTable.setString(2,operationName);
		preparedStatementForOperTreeTable.setInt(3,0);               //leaf node always
	    }	
	catch(SQLException e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }
	// The direct edge is inserted before the leaf update and before the ancestor copies.
	executeTheStatement(preparedStatementForOperTreeTable);
	relapi.returnPreparedStatement(preparedStatementWrapForOperTreeTable);
	
	// the parent was a leaf until now
	if(childLeaf != -1)
	    {
		
		PreparedStatementWrapper preparedStatementWrapForUpdateLeafFromOperTree = relapi.fetchPreparedStatement(preparedStmtForUpdateLeafFromOperTreeID);
		PreparedStatement preparedStatementForUpdateLeafFromOperTree = preparedStatementWrapForUpdateLeafFromOperTree.getPreparedStatement();
		
		try{
		    preparedStatementForUpdateLeafFromOperTree.setInt(1,childLeaf);
		    preparedStatementForUpdateLeafFromOperTree.setString(2,parentName); 
		    // Every row where the parent is the child changes, so all of the parent's own ancestor
		    // rows move from 0 to 1 together.
		    executeTheStatement(preparedStatementForUpdateLeafFromOperTree);
                }
		catch(SQLException e)
		    {
			throw new AuthorizationException(e.getMessage());
		    }
		finally{
		    relapi.returnPreparedStatement(preparedStatementWrapForUpdateLeafFromOperTree);
		}
	    }
	// Copies the new edge up one level for each parent found above; the root is skipped, so it is
	// linked only to its direct children.
	if(vector.size() !=0)
	    {
		for(int i = 0; i < vector.size(); i++)
		    {
			if(!vector.elementAt(i).equals(OPERTREE_ROOTNAME))
			    {
				PreparedStatementWrapper preparedStatementWrapTemp = relapi.fetchPreparedStatement(preparedStatementForAddToOperTreeTableID);
				PreparedStatement preparedStatementTemp = preparedStatementWrapTemp.getPreparedStatement();
				try
				    {
					preparedStatementTemp.setString(1,(String)vector.elementAt(i));
					preparedStatementTemp.setString(2,operationName);
					preparedStatementTemp.setInt(3,0);
				    }
				catch(SQLException e)
				    {
					throw new AuthorizationException(e.getMessage());
				    }
				executeTheStatement(preparedStatementTemp);
				relapi.returnPreparedStatement(preparedStatementWrapTemp);
			    }
		    }
	    }
	try{
	    authXmlWriter.writer();
	}
	
	catch(Exception e)
	    {
		throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while writing to XML ") + e.getMessage());
	    }
    }



    /**
     * Removes the operation with its whole subtree. Rows naming it split into parents, where it is
     * the child, and children, where it is the parent; each parent edge is deleted, then every row
     * touching each child. With (root,A), (A,B), (B,C), (A,C), removing A deletes (root,A), then
     * (A,B) and (B,C) for B, then (A,C) for C, leaving nothing.
     */
    void removeOperation(String operationName) throws AuthorizationException{

	if(operationName == null)
	    {
		throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Operation Name is null"));
	    }
	boolean hasChild = false;
	Vector vectorForParentOperations = new Vector();
	Vector vectorForChildOperations = new Vector();

	// check whether the operation has children
	PreparedStatementWrapper preparedStatementWrapForCheckLeaf = relapi.fetchPreparedStatement(preparedStmtForCheckLeafID);
	ResultSet rs = null;

	try
	    {
		PreparedStatement preparedStatementForCheckLeaf = preparedStatementWrapForCheckLeaf.getPreparedStatement();
		preparedStatementForCheckLeaf.setString(1,operationName);
                preparedStatementForCheckLeaf.setString(2,operationName);
		rs = relapi.executeQuery(preparedStatementForCheckLeaf);
		
		while(rs.next())
		    {
			if(rs.next())	hasChild =true ; 
		    }
	    }
	catch(Exception e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }
	finally
	    {
		if(rs != null)
		    {
			try
			    {
				rs.close();
			    }
			catch(Exception e)
			    {				
			    }
		    }
		relapi.returnPreparedStatement(preparedStatementWrapForCheckLeaf);
	    }


	ResultSet rs_n = null;
	ResultSet rs_r = null;

	PreparedStatementWrapper preparedStatementWrapForChildAndLeafFromOperTree_1 = null;
	try
	    {
		preparedStatementWrapForChildAndLeafFromOperTree_1 = relapi.fetchPreparedStatement(preparedStmtForGetChildAndLeafFromOperTree_1ID);
		PreparedStatement preparedStatementForChildAndLeafFromOperTree_1 = preparedStatementWrapForChildAndLeafFromOperTree_1.getPreparedStatement();

		preparedStatementForChildAndLeafFromOperTree_1.setString(1,operationName);    
		preparedStatementForChildAndLeafFromOperTree_1.setString(2,operationName);    

		rs_n = relapi.executeQuery(preparedStatementForChildAndLeafFromOperTree_1);

		while(rs_n.next())	
		    {
			String pname_n = rs_n.getString(1);
			// Because addOperation stores a row per ancestor, the children collected here are
			// every descendant, not only the direct ones.
			if(pname_n.equals(operationName))
			    {
				vectorForChildOperations.addElement(rs_n.getString(2));
			    }
			else if(rs_n.getString(2).equals(operationName))
			    {
				vectorForParentOperations.addElement(pname_n);
			    }
		    }


	    }
	catch(Exception e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }
	finally
	    {
		relapi.returnPreparedStatement(preparedStatementWrapForChildAndLeafFromOperTree_1);
		if(rs_n != null)
		    {
			try
			    {
				rs_n.close();
			    }
			catch(Exception e){}
		    }
	    }

	PreparedStatementWrapper preparedStatementWrapTemp = null;
	try{
	    if(vectorForParentOperations != null && vectorForParentOperations.size() !=0)
		{
		    for(int i = 0; i<vectorForParentOperations.size() ; i++)
			{
			    try{
				preparedStatementWrapTemp = relapi.fetchPreparedStatement(preparedStatementForDeleteParentChildFromOperTreeTableID);
				PreparedStatement preparedStatementTemp = preparedStatementWrapTemp.getPreparedStatement(); 
				
				preparedStatementTemp.setString(1,(String)vectorForParentOperations.elementAt(i));
				preparedStatementTemp.setString(2,operationName);
				executeTheStatement(preparedStatementTemp); 
			    }


			    catch(Exception e)
				{
				    throw new AuthorizationException(e.getMessage());
				}
			    
			    finally
				{
				    relapi.returnPreparedStatement(preparedStatementWrapTemp);
				}
			}
		}
	    
	    // Deleting by child takes that child's edges in both directions, so rows where it is the
	    // parent of a grandchild go too.
	    if(vectorForChildOperations != null && vectorForChildOperations.size() !=0)
		{
		    for(int i = 0; i < vectorForChildOperations.size() ;i++)
			{
			    try{
				preparedStatementWrapTemp = relapi.fetchPreparedStatement(preparedStatementForDeleteFromOperTreeTableID);
				PreparedStatement preparedStatementTemp = preparedStatementWrapTemp.getPreparedStatement(); 
				
				preparedStatementTemp.setString(1,(String)vectorForChildOperations.elementAt(i));
				preparedStatementTemp.setString(2,(String)vectorForChildOperations.elementAt(i));
				executeTheStatement(preparedStatementTemp);
			    }

			    
			    catch(Exception e)
				{
				    throw new AuthorizationException(e.getMessage());
				}
			    
			    finally
				{
				    relapi.returnPreparedStatement(preparedStatementWrapTemp);
				}
			}	
		}

	    Vector vectorTemp = new Vector();
	    if(!hasChild){
		for(int i=0; i<vectorForParentOperations.size(); i++)
		    {
			try
			    {
				// Counts the rows in which this parent still appears as parent after the deletes
				// above.
				preparedStatementWrapTemp = relapi.fetchPreparedStatement(preparedStmtForCheckForUpdateID); 
				PreparedStatement preparedStatementTemp = preparedStatementWrapTemp.getPreparedStatement();
				
				preparedStatementTemp.setString(1,(String)vectorForParentOperations.elementAt(i));
				rs_r = relapi.executeQuery(preparedStatementTemp);
				
				// count(*) with no grouping returns one row, so one Integer is added for each
				// parent checked.
				while(rs_r.next())
				    {
					int k = (rs_r.getInt(1));
					vectorTemp.addElement(new Integer(k));
				    }
			    }
			catch(Exception e)
			    {
				throw new AuthorizationException(e.getMessage());
			    }
			finally
			    {
				relapi.returnPreparedStatement(preparedStatementWrapTemp);
				if(rs_r != null)
				    {
					try
					    {
						rs_r.close();
					    }
					catch(Exception e)
					    {}
				    }
			    }
			
			// a parent without remaining children becomes a leaf again
			for(int j=0 ; j<vectorTemp.size() ;j++)
			    {
				if(((Integer)vectorTemp.elementAt(j)).intValue() == 0) 
				    {
					
					PreparedStatementWrapper preparedStatementWrapForUpdateLeafFromOperTree = null;
					try 
					    {
						preparedStatementWrapForUpdateLeafFromOperTree = relapi.fetchPreparedStatement(preparedStmtForUpdateLeafFromOperTreeID);
						PreparedStatement preparedStatementForUpdateLeafFromOperTree = preparedStatementWrapForUpdateLeafFromOperTree.getPreparedStatement();
						preparedStatementForUpdateLeafFromOperTree.setInt(1,0);	
						preparedStatementForUpdateLeafFromOperTree.setString(2,(String)vectorForParentOperations.elementAt(i));
						executeTheStatement(preparedStatementForUpdateLeafFromOperTree);
					    }
					catch(Exception e)
					    {
						throw new AuthorizationException(e.getMessage());
					    }
					finally
					    {
						relapi.returnPreparedStatement(preparedStatementWrapForUpdateLeafFromOperTree);
					    }
					break;
				    }
			    }
		    }
	    }
	}
	catch(Exception e)
	    {		
		throw new AuthorizationException(e.getMessage());
	    }
	finally
	    {
		if(rs_n != null)
		    {
			try
			    {
				rs_n.close();
			    }
			catch(Exception e){}
		    }
		
		if(rs_r != null)
		    {
			try
			    {
				rs_r.close();
			    }
			catch(Exception e){}
		    }
	    }
	try{
	    authXmlWriter.writer();
	}
	
	catch(Exception e)
	    {
		throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while writing to XML ") + e.getMessage());
	    }
    }

    /**
     * Removes the operation only if the given parent is one of its parents, then delegates to
     * removeOperation(operationName), which removes the whole subtree and the edges from every
     * parent, not only the named one.
     */
    void removeOperation(String operationName,String parentName) throws AuthorizationException{
	if(operationName == null)
	    {
		throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Operation Name is null"));
	    }
	Vector vectorForGetParent = new Vector();
	ResultSet rs = null;
        PreparedStatementWrapper preparedStatementWrapForGetParents = relapi.fetchPreparedStatement(preparedStmtForGetParentsID);
	
	try
	    {
		PreparedStatement preparedStatementForGetParents = preparedStatementWrapForGetParents.getPreparedStatement();
		preparedStatementForGetParents.setString(1,operationName);
		try{
		    rs = relapi.executeQuery(preparedStatementForGetParents);
		    
		    while(rs.next())
			vectorForGetParent.addElement(rs.getString(1));
		}
		catch(Exception e)
		    {
			throw new AuthorizationException(e.getMessage());
		    }
		finally
		    {
			try
			    {
				rs.close();
			    }
			catch (Exception e){}
		    }
		// An operation that is not a child of parentName, including one missing from the tree,
		// gets the "is not a child" exception.
		if(!vectorForGetParent.contains(parentName))
		    throw new AuthorizationException(operationName + AdventNetResourceBundle.getInstance().getString(" is not a child for ") + parentName);
		else
		    this.removeOperation(operationName);
	    }

	catch(Exception e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }
	finally
	    {
		if(rs != null)
		    {
			try{
			rs.close();
		    }catch(Exception e){}
		    }
		relapi.returnPreparedStatement(preparedStatementWrapForGetParents);
	    }
	
	try{
	    authXmlWriter.writer();
	}
	
	catch(Exception e)
	    {
		throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while writing to XML ") + e.getMessage());
	    }
    }   

    /**
     * Adds one ViewToOperationsTable row; exclude true stores type 0, false stores type 1, and
     * both names have to be non-null.
     */
    void assignOperationToView(String operationName,String viewName,boolean exclude) throws AuthorizationException{
	if(operationName == null || viewName == null)
	    {
		throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Cannot assign operation to view.") +
						 AdventNetResourceBundle.getInstance().getString(" operationName/viewname is null"));
	    }

	PreparedStatementWrapper preparedStatementWrapForAddToViewOperTable = relapi.fetchPreparedStatement(preparedStatementForAddToViewOperTableID); 
	PreparedStatement preparedStatementForAddToViewOperTable = preparedStatementWrapForAddToViewOperTable.getPreparedStatement(); 
	int includeFlag = OPERTYPE_INCLUDE;    
	if(exclude == true)
	    includeFlag = OPERTYPE_EXCLUDE;      
	try
	    {	 
		preparedStatementForAddToViewOperTable.setString(1,viewName);
		preparedStatementForAddToViewOperTable.setString(2,operationName);
		preparedStatementForAddToViewOperTable.setInt(3,includeFlag);
		
		executeTheStatement(preparedStatementForAddToViewOperTable); 
	    }

	catch(SQLException e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }
	finally
	    {
		relapi.returnPreparedStatement(preparedStatementWrapForAddToViewOperTable);
	    }
	try{
	    authXmlWriter.writer();
	}
	
	catch(Exception e)
	    {
		throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while writing to XML ") + e.getMessage());
	    }
    }


    /**
     * Deletes by whichever names are given: a null view removes the operation from every view, a
     * null operation clears every operation of the view, and both names remove the one assignment.
     */
    public void removeOperationFromView(String operationName,String viewName) throws AuthorizationException{
	
        if (viewName == null) {
	    PreparedStatementWrapper preparedStatementWrapForRemoveOperationNameFromView = relapi.fetchPreparedStatement(preparedStmtRmveOperationNameFromViewID); 
	    PreparedStatement preparedStatementForRemoveOperationNameFromView = preparedStatementWrapForRemoveOperationNameFromView.getPreparedStatement(); 
	    try {	
		preparedStatementForRemoveOperationNameFromView.setString(1,operationName);
		executeTheStatement(preparedStatementForRemoveOperationNameFromView); 
	    }
	    catch(Exception e) {
                throw new AuthorizationException(e.getMessage());
            } 		
	    finally {
		relapi.returnPreparedStatement(preparedStatementWrapForRemoveOperationNameFromView);
	    }
	}

	else {
	    if (operationName == null) {
		PreparedStatementWrapper preparedStatementWrapForRemoveOperationFromView = relapi.fetchPreparedStatement(preparedStmtRmveOperationFromViewID); 
		PreparedStatement preparedStatementForRemoveOperationFromView = preparedStatementWrapForRemoveOperationFromView.getPreparedStatement(); 
		try {	
		    preparedStatementForRemoveOperationFromView.setString(1,viewName);
		    executeTheStatement(preparedStatementForRemoveOperationFromView); 
		}
		catch(Exception e) {
                    throw new AuthorizationException(e.getMessage());
		} 		
		finally {
		    relapi.returnPreparedStatement(preparedStatementWrapForRemoveOperationFromView);
		}
	    } 
	    
	    else {
		PreparedStatementWrapper preparedStatementWrapForRemoveOperationFromView = relapi.fetchPreparedStatement(preparedStmtRemoveOperationFromViewID); 
		PreparedStatement preparedStatementForRemoveOperationFromView = preparedStatementWrapForRemoveOperationFromView.getPreparedStatement(); 
		try{	
		    preparedStatementForRemoveOperationFromView.setString(1,viewName);
		    preparedStatementForRemoveOperationFromView.setString(2,operationName);
		    executeTheStatement(preparedStatementForRemoveOperationFromView); 
		}
		catch(SQLException e){
		    throw new AuthorizationException(e.getMessage());
		} 
		
		finally{
		    relapi.returnPreparedStatement(preparedStatementWrapForRemoveOperationFromView);
		}
	    }
	}
	try{
	    authXmlWriter.writer();
	}	
	catch(Exception e) {
	    throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while writing to XML ") + e.getMessage());
	}
    }

    /**
     * Maps one named view to one authorized view and rewrites the XML file; no check for an
     * existing pair is made here.
     */
    public void addNamedAuthView(String namedViewName,String authorizedViewName) throws AuthorizationException
    {
	PreparedStatementWrapper preparedStatementWrapForAddToNamedViewToAuthViewTable = relapi.fetchPreparedStatement(preparedStatementForAddToNamedViewToAuthViewTableID);
	try
	    {
		PreparedStatement preparedStatementForAddToNamedViewToAuthViewTable = preparedStatementWrapForAddToNamedViewToAuthViewTable.getPreparedStatement();
		preparedStatementForAddToNamedViewToAuthViewTable.setString(1,namedViewName);
		preparedStatementForAddToNamedViewToAuthViewTable.setString(2,authorizedViewName);
		executeTheStatement(preparedStatementForAddToNamedViewToAuthViewTable);
	    }
	catch(Exception e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }
	finally
	    {
		relapi.returnPreparedStatement(preparedStatementWrapForAddToNamedViewToAuthViewTable);
	    }
	try{
	    authXmlWriter.writer();
	}
	
	catch(Exception e)
	    {
		throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while writing to XML ") + e.getMessage());
	    }
    }

    /**
     * Adds only the pairs from the Vector that are not there yet, each through the single-pair
     * form, which borrows its own insert statement and rewrites the XML file once per new pair. An
     * empty Vector, or one whose pairs all exist, writes nothing.
     */
    public void addNamedAuthView(String namedViewName, Vector authorizedViews) throws AuthorizationException
    {
	PreparedStatementWrapper preparedStatementWrapForAddToNamedViewToAuthViewTable = relapi.fetchPreparedStatement(preparedStatementForCheckForAddToNamedViewToAuthViewTableID);
	for(int i=0;i<authorizedViews.size();i++)
	    {
		ResultSet rs = null;
		try
		    {
			PreparedStatement preparedStatementForAddToNamedViewToAuthViewTable = preparedStatementWrapForAddToNamedViewToAuthViewTable.getPreparedStatement();
			String authViewNam = (String)authorizedViews.elementAt(i);
			preparedStatementForAddToNamedViewToAuthViewTable.setString(1,namedViewName);
			preparedStatementForAddToNamedViewToAuthViewTable.setString(2,authViewNam);
			rs = relapi.executeQuery(preparedStatementForAddToNamedViewToAuthViewTable);
			
			// add only the mappings that do not exist yet
			if(rs.next())
			    {
				if(rs.getInt(1) <= 0)
				    {
					addNamedAuthView(namedViewName,authViewNam);
				    }
			    }
		    }
		catch(Exception e)
		    {
			// The finally below only closes the result, so the count statement is returned here on
			// failure and after the loop otherwise.
			relapi.returnPreparedStatement(preparedStatementWrapForAddToNamedViewToAuthViewTable);
			throw new AuthorizationException(e.getMessage());
		    }
		finally
		    {
			if(rs != null)
			    {
				try
				    {
					rs.close();
				    }
				catch(Exception e){}
			    }
		    }
	    }
	relapi.returnPreparedStatement(preparedStatementWrapForAddToNamedViewToAuthViewTable);
    }       

    /**
     * One OperationObject per tree row, holding that row's parent and child. Since addOperation
     * stores a row per ancestor, an operation appears once per ancestor: with rows (root,A),
     * (A,B), (B,C), (A,C), C appears twice. Leaf status comes from counting rows that have the
     * operation as parent.
     */
    public Vector getAllOperations() throws AuthorizationException
    {
	PreparedStatementWrapper preparedStatementWrapForAllOps = relapi.fetchPreparedStatement(preparedStmtForAllOperationsID);
	PreparedStatement preparedStatementForAllOps = preparedStatementWrapForAllOps.getPreparedStatement();

	// A second pooled statement is held while the first result is still open, so both wrappers are
	// returned in the finally.
	PreparedStatementWrapper preparedStatementWrapForGetLeaf = relapi.fetchPreparedStatement(preparedStmtForCheckForUpdateID);
	PreparedStatement preparedStatementForGetLeaf = preparedStatementWrapForGetLeaf.getPreparedStatement();

	Vector retVector = new Vector();
	ResultSet rs = null;
	ResultSet rs_1 = null;

	try
	    {
		rs = relapi.executeQuery(preparedStatementForAllOps);

		while(rs.next())
		    {
			OperationObject operObj = new OperationObject();
			operObj.setParentName(rs.getString(1));
			String opName = rs.getString(2);
			operObj.setOperationName(opName);

			//Check for Leaf node status
			preparedStatementForGetLeaf.setString(1,opName);
			try
			    {
				rs_1 = relapi.executeQuery(preparedStatementForGetLeaf);
				while(rs_1.next())
				    {
					// The count query returns one row, so the flag is set once per operation: any
					// child row makes it false.
					if(rs_1.getInt(1) > 0)
					    operObj.setIsLeaf(false);
					else
					    operObj.setIsLeaf(true);
				    }
			    }
			
			catch(Exception e)
			    {
				throw new AuthorizationException(e.getMessage());
			    }
			finally
			    {
				if(rs_1 != null)
				    {
					try
					    {
						rs_1.close();
					    }
					catch(Exception ee){}
				    }
			    }
			retVector.addElement(operObj);
		    }
	    }
	
	catch(Exception e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }
	finally
	    {
		if(rs != null)
		    {
			try
			    {
				rs.close();
			    }
			catch(Exception e){}
		    }
		relapi.returnPreparedStatement(preparedStatementWrapForAllOps);
		relapi.returnPreparedStatement(preparedStatementWrapForGetLeaf);
	    }
	return retVector;
    }

    /**
     * Deletes one user-group link only when it was added under this owner, through
     * relapi.executeUpdate, then rewrites the XML file.
     */
    void removeOwnerFromGroup(String owner, String userName, String groupName)  throws AuthorizationException
    {
	PreparedStatementWrapper preparedStatementWrapForDeleteOwnerForGroupWithGroup = relapi.fetchPreparedStatement(preparedStatementForDeleteOwnerForGroupWithGroupID);
	PreparedStatement preparedStatementForDeleteOwnerForGroupWithGroup = preparedStatementWrapForDeleteOwnerForGroupWithGroup.getPreparedStatement();
	try
	    {
		preparedStatementForDeleteOwnerForGroupWithGroup.setString(1,owner);
		preparedStatementForDeleteOwnerForGroupWithGroup.setString(2,userName);
		preparedStatementForDeleteOwnerForGroupWithGroup.setString(3,groupName);
		relapi.executeUpdate(preparedStatementForDeleteOwnerForGroupWithGroup);
	    }
	catch(Exception e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }
	finally
	    {
		relapi.returnPreparedStatement(preparedStatementWrapForDeleteOwnerForGroupWithGroup);
	    }
	try{
	    authXmlWriter.writer();
	}
	
	catch(Exception e)
	    {
		throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while writing to XML ") + e.getMessage());
	    }
    }

    /**
     * Deletes every user-group link added under the owner.
     */
    void removeOwnerFromGroup(String owner) throws AuthorizationException
    {
	PreparedStatementWrapper preparedStatementWrapForDeleteOwnerForGroup = relapi.fetchPreparedStatement(preparedStatementForDeleteOwnerForGroupID);
	PreparedStatement preparedStatementForDeleteOwnerForGroup = preparedStatementWrapForDeleteOwnerForGroup.getPreparedStatement();	
	try
	    {
		preparedStatementForDeleteOwnerForGroup.setString(1,owner);
		relapi.executeUpdate(preparedStatementForDeleteOwnerForGroup);
	    }
	catch(Exception e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }
	finally
	    {
		relapi.returnPreparedStatement(preparedStatementWrapForDeleteOwnerForGroup);
	    }
	try{
	    authXmlWriter.writer();
	}
	
	catch(Exception e)
	    {
		throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while writing to XML ") + e.getMessage());
	    }

    }

    /**
     * Deletes one view-group link only when it was added under this owner.
     */
    void removeOwnerFromView(String owner, String viewName, String groupName)  throws AuthorizationException
    {
	PreparedStatementWrapper preparedStatementWrapForDeleteOwnerForViewWithGroup = relapi.fetchPreparedStatement(preparedStatementForDeleteOwnerForViewWithGroupID);
	PreparedStatement preparedStatementForDeleteOwnerForViewWithGroup = preparedStatementWrapForDeleteOwnerForViewWithGroup.getPreparedStatement();
	try
	    {
		preparedStatementForDeleteOwnerForViewWithGroup.setString(1,owner);
		preparedStatementForDeleteOwnerForViewWithGroup.setString(2,viewName);
		preparedStatementForDeleteOwnerForViewWithGroup.setString(3,groupName);
		relapi.executeUpdate(preparedStatementForDeleteOwnerForViewWithGroup);
	    }
	catch(Exception e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }
	finally
	    {
		relapi.returnPreparedStatement(preparedStatementWrapForDeleteOwnerForViewWithGroup);
	    }
	try{
	    authXmlWriter.writer();
	}
	
	catch(Exception e)
	    {
		throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while writing to XML ") + e.getMessage());
	    }
    }


    /**
     * Deletes every view-group link added under the owner.
     */
    void removeOwnerFromView(String owner) throws AuthorizationException
    {
	PreparedStatementWrapper preparedStatementWrapForDeleteOwnerForView = relapi.fetchPreparedStatement(preparedStatementForDeleteOwnerForViewID);
	PreparedStatement preparedStatementForDeleteOwnerForView = preparedStatementWrapForDeleteOwnerForView.getPreparedStatement();	
	try
	    {
		preparedStatementForDeleteOwnerForView.setString(1,owner);
		relapi.executeUpdate(preparedStatementForDeleteOwnerForView);
	    }
	catch(Exception e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }
	finally
	    {
		relapi.returnPreparedStatement(preparedStatementWrapForDeleteOwnerForView);
	    }
	try{
	    authXmlWriter.writer();
	}
	
	catch(Exception e)
	    {
		throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while writing to XML ") + e.getMessage());
	    }
    }

    /**
     * Deletes the user's password row only when it was added under this owner; group links and
     * configuration rows stay.
     */
    void removeOwnerFromUser(String owner, String userName)  throws AuthorizationException
    {
	PreparedStatementWrapper preparedStatementWrapForDeleteOwnerForUser = relapi.fetchPreparedStatement(preparedStatementForDeleteOwnerForUserID);
	PreparedStatement preparedStatementForDeleteOwnerForUser = preparedStatementWrapForDeleteOwnerForUser.getPreparedStatement();
	try
	    {
		preparedStatementForDeleteOwnerForUser.setString(1,owner);
		preparedStatementForDeleteOwnerForUser.setString(2,userName);
		relapi.executeUpdate(preparedStatementForDeleteOwnerForUser);
	    }
	catch(Exception e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }
	finally
	    {
		relapi.returnPreparedStatement(preparedStatementWrapForDeleteOwnerForUser);
	    }
	try{
	    authXmlWriter.writer();
	}
	
	catch(Exception e)
	    {
		throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while writing to XML ") + e.getMessage());
	    }
    }


    /**
     * Deletes every password row added under the owner.
     */
    void removeOwnerFromUser (String owner) throws AuthorizationException
    {
	PreparedStatementWrapper preparedStatementWrapForDeleteOwner = relapi.fetchPreparedStatement(preparedStatementForDeleteOwnerID);
	PreparedStatement preparedStatementForDeleteOwner = preparedStatementWrapForDeleteOwner.getPreparedStatement();	
	try
	    {
		preparedStatementForDeleteOwner.setString(1,owner);
		relapi.executeUpdate(preparedStatementForDeleteOwner);
	    }
	catch(Exception e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }
	finally
	    {
		relapi.returnPreparedStatement(preparedStatementWrapForDeleteOwner);
	    }
	try{
	    authXmlWriter.writer();
	}
	
	catch(Exception e)
	    {
		throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while writing to XML ") + e.getMessage());
	    }
    }

    /**
     * Groups linked to the view in ViewsToGroupTable, in row order.
     */
    Vector getAllGroupsForView(String viewName) throws AuthorizationException
    {
	PreparedStatementWrapper preparedStatementWrapForGettingGroupsForView = relapi.fetchPreparedStatement(preparedStmtForGettingGroupsForViewID);
	PreparedStatement preparedStatementForGettingGroupsForView = preparedStatementWrapForGettingGroupsForView.getPreparedStatement();
	Vector retVector = new Vector();
	ResultSet rs = null;
	
	try
	    {
		preparedStatementForGettingGroupsForView.setString(1,viewName);		
		rs = relapi.executeQuery(preparedStatementForGettingGroupsForView);

		while(rs.next())
		    {
			retVector.addElement(rs.getString(1));
		    }
	    }
	catch(Exception e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }
	finally
	    {
		if(rs != null)
		    {
			try
			    {
				rs.close();
			    }
			catch(Exception e){}
		    }
		relapi.returnPreparedStatement(preparedStatementWrapForGettingGroupsForView);
	    }
	
	return retVector;
    }

    /**
     * Reads the user's configuration row for this owner into a Hashtable keyed status,
     * passwordexpirytime, userexpirytime, passwdage and userage. Expiry times go through toDays
     * and come back as days from now; ages come back as stored. No row gives an empty table, and
     * with several rows the last one read wins.
     */
    Hashtable getAllAttributes(String userName, String ownerName) throws AuthorizationException
    {
	PreparedStatementWrapper preparedStatementWrapForGetUserAttributes = relapi.fetchPreparedStatement(preparedStatementToGetUserAttributesID);
	PreparedStatement preparedStatementForGetUserAttributes = preparedStatementWrapForGetUserAttributes.getPreparedStatement();
	Hashtable retTable = new Hashtable();
	ResultSet rs = null;

	try
	    {
		preparedStatementForGetUserAttributes.setString(1,userName);		
		preparedStatementForGetUserAttributes.setString(2,ownerName);		
		rs = relapi.executeQuery(preparedStatementForGetUserAttributes);
		while(rs.next())
		    {
			long nomPasswdExpiryTime = 0;
			long nomUserExpiryTime = 0;
			// For the one database name tested here the expiry columns are read as text and
			// parsed, a null column giving 0; otherwise getLong reads them, which by JDBC gives 0
			// for SQL NULL.
			if(RelationalAuthObject.databaseName.equals("TIMESTEN")){
			    String passwdExpiryTime = rs.getString(2);
			    String userExpiryTime = rs.getString(3);
			    
			    if(passwdExpiryTime != null)
				nomPasswdExpiryTime = Long.parseLong(passwdExpiryTime);
			    if(userExpiryTime != null)
				nomUserExpiryTime = Long.parseLong(userExpiryTime);
			}
			else{
			    nomPasswdExpiryTime = rs.getLong(2);
			    nomUserExpiryTime = rs.getLong(3);
			}

			int passwdAge = rs.getInt(4);
			int userAge = rs.getInt(5);

			Integer passwdExpDays = toDays(nomPasswdExpiryTime);
			Integer userExpDays = toDays(nomUserExpiryTime);
			
			Integer passwdAgeInt = new Integer(passwdAge);
			Integer userAgeInt = new Integer(userAge);

			// Hashtable rejects null values, so a null STATUS makes this put throw, and the catch
			// turns that into an AuthorizationException.
			retTable.put("status",rs.getString(1));
			retTable.put("passwordexpirytime", passwdExpDays);
			retTable.put("userexpirytime", userExpDays);
			retTable.put("passwdage", passwdAgeInt);
			retTable.put("userage", userAgeInt);
		    }

	    }
	
	catch(Exception e)
	    {
		e.printStackTrace();
		throw new AuthorizationException(e.getMessage());
	    }
	finally
	    {
		if(rs != null)
		    {
			try
			    {
				rs.close();
			    }
			catch(Exception e){}
		    }
		relapi.returnPreparedStatement(preparedStatementWrapForGetUserAttributes);
	    }
	return retTable;

    }

    /**
     * Turns an absolute expiry time in ms into whole days relative to now; 0 stands for no expiry
     * and is returned unchanged.
     */
    Integer toDays(long time){
	int days;

	if(time == 0) 
	    return new Integer(0);

	if(time > System.currentTimeMillis())
	    {
		days = (int)((time - System.currentTimeMillis())/DAY_IN_MILLI_SECONDS);
		// A future time less than a day away divides to 0 and is reported as 1, keeping it apart
		// from the no-expiry 0; longer times gain one day, so 2.5 days ahead divides to 2 and
		// gives 3.
		if(days == 0)
		    days = 1;
		else
		    days++; 
	    }
	else
	    {
		// Division truncates toward zero, so 10 hours ago divides to 0 and is reported as -1,
		// while 2.5 days ago gives -2.
		days = (int)((time - System.currentTimeMillis())/DAY_IN_MILLI_SECONDS);
		if(days == 0)
		    days = -1;
	    }

	return new Integer(days);
    }

    /**
     * Updates STATUS of the user's configuration row for this owner, then rewrites the XML file.
     */
    void setUserStatus(String userName, String status, String ownerName) throws AuthorizationException
    {
	PreparedStatementWrapper preparedStatementWrapForsetUserStatus = relapi.fetchPreparedStatement(preparedStatementForUpdateUserStatusID);
	PreparedStatement preparedStatementForsetUserStatus = preparedStatementWrapForsetUserStatus.getPreparedStatement();
	try
	    {
		preparedStatementForsetUserStatus.setString(1,status);
		preparedStatementForsetUserStatus.setString(2,userName);
		preparedStatementForsetUserStatus.setString(3,ownerName);
		executeTheStatement(preparedStatementForsetUserStatus);		
	    }
	catch(Exception e)
	    {
		e.printStackTrace();
		throw new AuthorizationException(e.getMessage());
	    }
	finally
	    {
		relapi.returnPreparedStatement(preparedStatementWrapForsetUserStatus);
	    }
	try{
	    authXmlWriter.writer();
	}
	
	catch(Exception e)
	    {
		throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while writing to XML ") + e.getMessage());
	    }
    }

    /**
     * Stores the password age in days and the matching expiry time; an age of 0 or less stores
     * expiry 0, which toDays reports as 0 days.
     */
    void setPasswdAge(String userName, String ownerName, int age) throws AuthorizationException
    {
	PreparedStatementWrapper preparedStatementWrapForsetPasswdAge = relapi.fetchPreparedStatement(
												      preparedStatementForUpdatePasswdAgeToUserConfTableID);
	PreparedStatement preparedStatementForsetPasswdAge= preparedStatementWrapForsetPasswdAge.getPreparedStatement();
	try
	    {
		long expiryTime  = 0;
		// The multiplication is done in long because the constant is long, so age 30 adds
		// 2,592,000,000 ms without wrapping.
		if(age > 0)
		    expiryTime = System.currentTimeMillis() + age*DAY_IN_MILLI_SECONDS;

		preparedStatementForsetPasswdAge.setLong(1,expiryTime);
		preparedStatementForsetPasswdAge.setInt(2,age);
		preparedStatementForsetPasswdAge.setString(3,userName);
		preparedStatementForsetPasswdAge.setString(4,ownerName);
		executeTheStatement(preparedStatementForsetPasswdAge);		
	    }
	catch(Exception e)
	    {
		e.printStackTrace();
		throw new AuthorizationException(e.getMessage());
	    }
	finally
	    {
		relapi.returnPreparedStatement(preparedStatementWrapForsetPasswdAge);
	    }
	try{
	    authXmlWriter.writer();
	}
	
	catch(Exception e)
	    {
		throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while writing to XML ") + e.getMessage());
	    }
    }


    /**
     * STATUS of the user's row for this owner, or null when there is none; with several rows the
     * last one read wins.
     */
    String getUserStatus(String userName, String ownerName) throws AuthorizationException
    {
	PreparedStatementWrapper preparedStatementWrapForGetUserStatus = relapi.fetchPreparedStatement(
	    preparedStatementToGetUserStatusID);
	PreparedStatement preparedStatementForGetUserStatus = preparedStatementWrapForGetUserStatus.getPreparedStatement();
	String retVal = null;
	ResultSet rs = null;

	try
	    {
		preparedStatementForGetUserStatus.setString(1,userName);		
		preparedStatementForGetUserStatus.setString(2,ownerName);		
		rs = relapi.executeQuery(preparedStatementForGetUserStatus);
		while(rs.next())
		    {
			retVal = rs.getString(1);
		    }

	    }
	
	catch(Exception e)
	    {
		e.printStackTrace();
		throw new AuthorizationException(e.getMessage());
	    }
	finally
	    {
		if(rs != null)
		    {
			try
			    {
				rs.close();
			    }
			catch(Exception e){}
		    }
		relapi.returnPreparedStatement(preparedStatementWrapForGetUserStatus);
	    }
	return retVal;
    }

    /**
     * User name to expiry time in ms as a Long, for users with a non-zero USERAGE whose status is
     * not userExpired. Keyed by user name alone, so rows for one user under several owners leave
     * only the last one read.
     */
    Hashtable getUserExpirationTable() throws AuthorizationException
    {
	PreparedStatementWrapper preparedStatementWrapForGetUserExpirationTable = relapi.fetchPreparedStatement(preparedStmtForGetUserAndExpirationID);
	PreparedStatement  preparedStatementForGetUserExpirationTable = preparedStatementWrapForGetUserExpirationTable.getPreparedStatement();
	Hashtable retTable = new Hashtable();
	ResultSet rs = null;

	try
	    {
		rs = relapi.executeQuery(preparedStatementForGetUserExpirationTable);
		while(rs.next())
		    {
			String userName = rs.getString(1);
			long expTime = 0;
			if(RelationalAuthObject.databaseName.equals("TIMESTEN")){
			    String nomExpTime = rs.getString(2);
			    if(nomExpTime != null)
				expTime = Long.parseLong(nomExpTime);
			}
			else
			    expTime = rs.getLong(2);

			// On the text path a null column is stored as 0.
			retTable.put(userName, new Long(expTime));
		    }
		return retTable;
	    }
	catch(Exception e)
	    {		
		throw new AuthorizationException(e.getMessage());
	    }
	finally
	    {
		if(rs != null)
		    {
			try
			    {
				rs.close();
			    }
			catch(Exception e){}
		    }
		relapi.returnPreparedStatement(preparedStatementWrapForGetUserExpirationTable);
	    }
    }


    /**
     * Owner-less form: the row is looked up with the string "NULL" as owner.
     */
    void setUserExpirationTime(String userName, int days ) throws AuthorizationException{
	this.setUserExpirationTime(userName,days,"NULL");

    }

    /**
     * Stores days in USERAGE and now plus that many days in ms in USEREXPIRYTIME. Days of 0 or
     * less store expiry 0, and 0 days also makes USERAGE 0, which takes the user off
     * getUserExpirationTable.
     */
    void setUserExpirationTime(String userName, int days, String ownerName) throws AuthorizationException
    {
	PreparedStatementWrapper preparedStatementWrapForSetUserExpirationTime = relapi.fetchPreparedStatement(preparedStatementForSetExpirationID);
	PreparedStatement preparedStatementForSetUserExpirationTime = preparedStatementWrapForSetUserExpirationTime.getPreparedStatement();
	try
	    {
		long time = 0;
		if(days > 0)
		    time = System.currentTimeMillis()+days*DAY_IN_MILLI_SECONDS;

		preparedStatementForSetUserExpirationTime.setLong(1,time);
		preparedStatementForSetUserExpirationTime.setInt(2,days);
		preparedStatementForSetUserExpirationTime.setString(3,userName);
		preparedStatementForSetUserExpirationTime.setString(4,ownerName);
		executeTheStatement(preparedStatementForSetUserExpirationTime);
	    }

	catch(Exception e)
	    {		
		throw new AuthorizationException(e.getMessage());
	    }
	finally
	    {
		relapi.returnPreparedStatement(preparedStatementWrapForSetUserExpirationTime);
	    }
	try{
	    authXmlWriter.writer();
	}
	
	catch(Exception e)
	    {
		throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while writing to XML ") + e.getMessage());
	    }

    }
    
    /**
     * USEREXPIRYTIME of the first matching row in ms, read as text for the one database name
     * tested; 0 when there is no row or the column is null.
     */
    long getUserExpirationTime(String userName,String ownerName) throws AuthorizationException
    {
	PreparedStatementWrapper preparedStatementWrapForGetUserExpirationTime= relapi.fetchPreparedStatement(preparedStatementForGetExpirationID);
	PreparedStatement preparedStatementForGetUserExpirationTime = preparedStatementWrapForGetUserExpirationTime.getPreparedStatement();
	ResultSet rs = null;

	try
	    {
		preparedStatementForGetUserExpirationTime.setString(1,userName);
		preparedStatementForGetUserExpirationTime.setString(2,ownerName);
		rs = relapi.executeQuery(preparedStatementForGetUserExpirationTime);
		// Returns on the first row from inside the loop; the finally still closes the result and
		// returns the wrapper.
		while(rs.next())
		    {		
			if(RelationalAuthObject.databaseName.equals("TIMESTEN")){
			    String nomExpTime = rs.getString(1);
			    if(nomExpTime != null)
				return Long.parseLong(nomExpTime);
			    else
				return 0L;
			}
			else
			    return rs.getLong(1);
		    }
	    }
	catch(Exception e)
	    {		
		throw new AuthorizationException(e.getMessage());
	    }
	finally
	    {
		if(rs != null)
		    {
			try
			    {
				rs.close();
			    }
			catch(Exception e){}
		    }
		relapi.returnPreparedStatement(preparedStatementWrapForGetUserExpirationTime);
	    }
	return 0L;
    }


    /**
     * Removes a view's group links, its named-view mappings and its properties, in that order,
     * then rewrites the XML file. The view's ViewToOperationsTable rows are not removed here;
     * removeOperationFromView(null, view) clears those.
     */
    public void removeAuthorizedView(String authViewName) throws AuthorizationException 
    {

	PreparedStatementWrapper preparedStatementWrapForRemoveViewFromGroup = relapi.fetchPreparedStatement(preparedStmtforDeletefromViewsToGroupID);
	PreparedStatementWrapper preparedStatementWrapForRemoveNamedViewFromNamedView = relapi.fetchPreparedStatement(preparedStmtforNamedViewToAuthViewID);
	PreparedStatementWrapper preparedStatementWrapForRemoveFromViewProp = relapi.fetchPreparedStatement(preparedStatementForDeleteFromViewPropID);
	try
	    {
		PreparedStatement preparedStatementForRemoveViewFromGroup =  preparedStatementWrapForRemoveViewFromGroup.getPreparedStatement(); 
		PreparedStatement preparedStatementForRemoveNamedViewFromNamedView =  preparedStatementWrapForRemoveNamedViewFromNamedView.getPreparedStatement(); 
		PreparedStatement preparedStatementForRemoveFromViewProp =  preparedStatementWrapForRemoveFromViewProp.getPreparedStatement(); 

		preparedStatementForRemoveViewFromGroup.setString(1,authViewName);		
		preparedStatementForRemoveNamedViewFromNamedView.setString(1,authViewName);		
		preparedStatementForRemoveFromViewProp.setString(1,authViewName);		
		
		relapi.executeUpdate(preparedStatementForRemoveViewFromGroup);
		relapi.executeUpdate(preparedStatementForRemoveNamedViewFromNamedView);
		relapi.executeUpdate(preparedStatementForRemoveFromViewProp);
	    }
	
	catch(Exception e)
	    {		
		throw new AuthorizationException(e.getMessage());
	    }
	finally
	    {
		relapi.returnPreparedStatement(preparedStatementWrapForRemoveViewFromGroup);
		relapi.returnPreparedStatement(preparedStatementWrapForRemoveNamedViewFromNamedView);
		relapi.returnPreparedStatement(preparedStatementWrapForRemoveFromViewProp);
	    }
	try{
	    authXmlWriter.writer();
	}
	
	catch(Exception e)
	    {
		throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while writing to XML ") + e.getMessage());
	    }
    }
    
    /**
     * Distinct users reaching the view through a group, found only when the view has property
     * rows.
     */
    public Vector getAllUsersForAuthorizedView(String authViewName) throws AuthorizationException
    {
	Vector retTable = new Vector();

	PreparedStatementWrapper preparedStatementWrapForGetAllUserForAuthView = relapi.fetchPreparedStatement(preparedStmtforGetAllUsersForAuthViewID);
	ResultSet rs = null;

	try
	    {
		PreparedStatement preparedStatementForGetAllUserForAuthView = preparedStatementWrapForGetAllUserForAuthView.getPreparedStatement();
		preparedStatementForGetAllUserForAuthView.setString(1,authViewName);
		rs = relapi.executeQuery(preparedStatementForGetAllUserForAuthView);
						
		while(rs.next()){
		    retTable.addElement(rs.getString(1));
		}
	    }

	catch(Exception e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }

	finally
	    {
		relapi.returnPreparedStatement(preparedStatementWrapForGetAllUserForAuthView);
		try
		    {
			rs.close();
		    }

		catch(Exception e){}
	    }
	return retTable;

    }

   
    /**
     * Distinct users of every authorized view mapped into the named view, through the property,
     * group and user joins.
     */
    public Vector getAllUsersForCustomView(String viewName) throws AuthorizationException
    {

	Vector retTable = new Vector();
	PreparedStatementWrapper preparedStatementWrapForGetAllUsers = relapi.fetchPreparedStatement(
	    preparedStmtforGetAllUsersID);
	ResultSet rs = null;

	try
	    {
		PreparedStatement preparedStatementForGetAllUsers = preparedStatementWrapForGetAllUsers.getPreparedStatement();
		preparedStatementForGetAllUsers.setString(1,viewName);
		rs = relapi.executeQuery(preparedStatementForGetAllUsers);
						
		while(rs.next()){
		    retTable.addElement(rs.getString(1));
		}
	    }

	catch(Exception e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }

	finally
	    {
		relapi.returnPreparedStatement(preparedStatementWrapForGetAllUsers);
		try
		    {
			rs.close();
		    }

		catch(Exception e){}
	    }
	return retTable;
    }
    
    /**
     * Named views that contain a view of the group that has property rows; the join on
     * UserGroupTable means a group without users yields none.
     */
    public Vector getCVScopeForGroup(String groupName) throws AuthorizationException
    {

	Vector retTable = new Vector();
	PreparedStatementWrapper preparedStatementWrapForGetNamedViewsForGroup = relapi.fetchPreparedStatement(
	    preparedStatementForNamedViewsForGroupID);
	ResultSet rs = null;

	try
	    {
		PreparedStatement preparedStatementForGetNamedViewsForGroup = preparedStatementWrapForGetNamedViewsForGroup.getPreparedStatement();
		preparedStatementForGetNamedViewsForGroup.setString(1,groupName);
		
		rs = relapi.executeQuery(preparedStatementForGetNamedViewsForGroup);
						
		while(rs.next()){
		    retTable.addElement(rs.getString(1));
		}
	    }
	catch(Exception e)
	    {
		e.printStackTrace();
		throw new AuthorizationException(e.getMessage());
	    }
	finally
	    {
		relapi.returnPreparedStatement(preparedStatementWrapForGetNamedViewsForGroup);
		try
		    {
			rs.close();
		    }

		catch(Exception e){}
	    }
	return retTable;
     
    }

    /**
     * Distinct names of every named view that has at least one mapping.
     */
    public Vector getAllCustomViewScope() throws AuthorizationException
    {

	Vector retTable = new Vector();
	PreparedStatementWrapper preparedStatementWrapForGetAllNamedViews = relapi.fetchPreparedStatement(
	    preparedStmtforGetAllNamedViewsID);

	ResultSet rs = null;

	try
	    {
		PreparedStatement preparedStatementForGetAllNamedViews = preparedStatementWrapForGetAllNamedViews.getPreparedStatement();
		
		rs = relapi.executeQuery(preparedStatementForGetAllNamedViews);
						
		while(rs.next()){
		    retTable.addElement(rs.getString(1));
		}
	    }

	catch(Exception e)
	    {
		e.printStackTrace();
		throw new AuthorizationException(e.getMessage());
	    }
	finally
	    {
		relapi.returnPreparedStatement(preparedStatementWrapForGetAllNamedViews);
		try
		    {
			rs.close();
		    }

		catch(Exception e){}
	    }

	return retTable;
    }

    /**
     * Named views that contain a view the user reaches through a group, again counting only views
     * with property rows.
     */
    public Vector getCVScopeForUser(String userName) throws AuthorizationException
    {

	Vector retTable = new Vector();
	PreparedStatementWrapper preparedStatementWrapForGetNamedViewsForUser = relapi.fetchPreparedStatement(
	    preparedStatementForNamedViewsForUserID);
	ResultSet rs = null;

	try
	    {
		PreparedStatement preparedStatementForGetNamedViewsForUser = preparedStatementWrapForGetNamedViewsForUser.getPreparedStatement();
		preparedStatementForGetNamedViewsForUser.setString(1,userName);
		
		rs = relapi.executeQuery(preparedStatementForGetNamedViewsForUser);
						
		while(rs.next()){
		    retTable.addElement(rs.getString(1));
		}
	    }
	catch(Exception e)
	    {
		e.printStackTrace();
		throw new AuthorizationException(e.getMessage());
	    }
	finally
	    {
		relapi.returnPreparedStatement(preparedStatementWrapForGetNamedViewsForUser);
		try
		    {
			rs.close();
		    }

		catch(Exception e){}
	    }

	return retTable;

    }
    
    /**
     * The overlap of the user's views and the named view's mappings: views reached through the
     * user's groups that the named view also maps to.
     */
    public Vector getCommonViews(String userName,String customViewName) throws AuthorizationException
    {

	Vector retTable = new Vector();
	PreparedStatementWrapper preparedStatementWrapForGetUserViews = relapi.fetchPreparedStatement(
	    preparedStatementForGetViewsForUserID);
	ResultSet rs = null;

	try
	    {
		PreparedStatement preparedStatementForGetUserViews = preparedStatementWrapForGetUserViews.getPreparedStatement();
		preparedStatementForGetUserViews.setString(1,userName);
		preparedStatementForGetUserViews.setString(2,customViewName);
		
		rs = relapi.executeQuery(preparedStatementForGetUserViews);
						
		while(rs.next())
		    retTable.addElement(rs.getString(1));
	    }

	catch(Exception e)
	    {
		e.printStackTrace();
		throw new AuthorizationException(e.getMessage());
	    }
	finally
	    {
		relapi.returnPreparedStatement(preparedStatementWrapForGetUserViews);
		try
		    {
			rs.close();
		    }

		catch(Exception e){}
	    }
	return retTable;

    }

    /**
     * Deletes every mapping of the named view, which also drops it from getAllCustomViewScope,
     * then rewrites the XML file. Runs through relapi.executeTheStatement rather than the
     * inherited method.
     */
    public void removeCVScope(String customViewName) throws AuthorizationException
    {
	PreparedStatementWrapper preparedStatementWrapForRemoveCV = relapi.fetchPreparedStatement(
	    preparedStatementForRemoveNamedViewAllID);

	try
	    {			
		PreparedStatement preparedStatementForRemoveCV = preparedStatementWrapForRemoveCV.getPreparedStatement();
		preparedStatementForRemoveCV.setString(1,customViewName);
		relapi.executeTheStatement(preparedStatementForRemoveCV);
	    }
	catch(Exception e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }
	finally
	    {
		relapi.returnPreparedStatement(preparedStatementWrapForRemoveCV);		    
	    }


	try{
	    authXmlWriter.writer();
	}

	catch(Exception e)
	    {
		throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while writing to XML ") + e.getMessage());
	    }
    }
    
    /**
     * Deletes one named-view mapping, then rewrites the XML file.
     */
    public void removeViewFromCVScope(String customViewName, String authViewName) throws AuthorizationException
    {
	PreparedStatementWrapper preparedStatementWrapForRemoveCV = relapi.fetchPreparedStatement(
	    preparedStatementForRemoveNamedViewID);

	try
	    {			
		PreparedStatement preparedStatementForRemoveCV = preparedStatementWrapForRemoveCV.getPreparedStatement();
		preparedStatementForRemoveCV.setString(1,customViewName);
		preparedStatementForRemoveCV.setString(2,authViewName);
		relapi.executeTheStatement(preparedStatementForRemoveCV);
	    }
	catch(Exception e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }
	finally
	    {
		relapi.returnPreparedStatement(preparedStatementWrapForRemoveCV);		    
	    }
	try{
	    authXmlWriter.writer();
	}

	catch(Exception e)
	    {
		throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while writing to XML ") + e.getMessage());
	    }
    }

    /**
     * Authorized views mapped into the named view, in row order.
     */
    public Vector getViewsForCVScope(String customViewName) throws AuthorizationException
    {
	Vector retVector = new Vector();
	ResultSet rs = null;

	PreparedStatementWrapper preparedStatementWrapForViewsFromCV = relapi.fetchPreparedStatement(
	    preparedStatementForGetViewsForCVScopeID);

	try
	    {	   
		PreparedStatement preparedStatementForViewsFromCV = preparedStatementWrapForViewsFromCV.getPreparedStatement();
		preparedStatementForViewsFromCV.setString(1,customViewName);
		rs = relapi.executeQuery(preparedStatementForViewsFromCV);
		while(rs.next())
		    retVector.addElement(rs.getString(1));
	    }
	catch(Exception e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }
	finally
	    {
		relapi.returnPreparedStatement(preparedStatementWrapForViewsFromCV);
		try
		    {
			rs.close();
		    }

		catch(Exception e){}
	    }
	return retVector;
    }


    /**
     * Named views that map the authorized view, the reverse of getViewsForCVScope.
     */
    public Vector getCVScopeForView(String authViewName) throws AuthorizationException
    {
	Vector retVector = new Vector();
	ResultSet rs = null;
	PreparedStatementWrapper preparedStatementWrapForCVFromView = relapi.fetchPreparedStatement(
	    preparedStatementForGetCVScopeForViewID);

	try
	    {	   
		PreparedStatement preparedStatementForCVFromView = preparedStatementWrapForCVFromView.getPreparedStatement();
		preparedStatementForCVFromView.setString(1,authViewName);
		rs = relapi.executeQuery(preparedStatementForCVFromView);
		while(rs.next())
		    retVector.addElement(rs.getString(1));
	    }
	catch(Exception e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }
	finally
	    {
		relapi.returnPreparedStatement(preparedStatementWrapForCVFromView);
		try
		    {
			rs.close();
		    }

		catch(Exception e){}
	    }
	return retVector;
    }

    /**
     * Distinct view names found in ViewPropertiesTable.
     */
    public Vector getAllAuthorizedViews() throws AuthorizationException
    {
	PreparedStatementWrapper preparedStatementWrapForGetAllAuthViews = relapi.fetchPreparedStatement(
	    preparedStmtforGetAllAuthorizedViewsID);
	ResultSet rs = null;
	Vector retTable = new Vector();

	try
	    {
		PreparedStatement preparedStatementForGetAllAuthViews = preparedStatementWrapForGetAllAuthViews.getPreparedStatement();
		
		rs = relapi.executeQuery(preparedStatementForGetAllAuthViews);
						
		while(rs.next()){
		    retTable.addElement(rs.getString(1));
		}
	    }
	catch(Exception e)
	    {
		throw new AuthorizationException(e.getMessage());
	    }
	finally
	    {
		relapi.returnPreparedStatement(preparedStatementWrapForGetAllAuthViews);
		try
		    {
			rs.close();
		    }

		catch(Exception e){}
	    }
	return retTable;

    }
    /**
     * Runs one of fifteen fixed queries picked by args[3] read as an integer, binding args[0],
     * args[1] and args[2] as that query needs. Each case runs only when the arguments it uses are
     * non-null and the ones it does not use are null; any other mix, or a number outside 1 to 15,
     * leaves the result null. Failures are printed and give null too.
     */
    public ResultSet getStatementsForGet(String[] args){	
	
	// Parsed before the try, so a non-numeric args[3] throws NumberFormatException to the caller.
	int caseNumber = Integer.valueOf(args[3]).intValue();
	ResultSet rs = null;
	PreparedStatementWrapper preparedStatementWrapForViewNameForUser = null;
	PreparedStatementWrapper preparedStatementWrapForViewNameForUserOperationNamedView = null;
	PreparedStatementWrapper preparedStatementWrapForOperationsForUserAndCustom = null;
	PreparedStatementWrapper preparedStatementWrapForOperationsForUser = null;
	PreparedStatementWrapper preparedStatementWrapForViewNameForUserAndCustom = null;
	PreparedStatementWrapper preparedStatementWrapForViewNameAndOperationForUser = null;
	PreparedStatementWrapper preparedStatementWrapForAuthViewNameForUser = null;
	PreparedStatementWrapper preparedStatementWrapForNamedViewNameForUser = null;
	PreparedStatementWrapper preparedStatementWrapForAuthAndNamedViewNameForUser = null;
	PreparedStatementWrapper preparedStatementWrapForGroupNamesForUser = null;
	PreparedStatementWrapper preparedStatementWrapForViewPropnamePropvalForGroupName = null;
	PreparedStatementWrapper preparedStatementWrapForPropnamePropvalForViewName = null;
	PreparedStatementWrapper preparedStatementWrapForViewNamesForGroup = null;
	PreparedStatementWrapper preparedStatementWrapForExcludedOperations = null;
	PreparedStatementWrapper preparedStatementWrapForViewNameForUserNameAndOperation_1 = null;
	Vector retVec = new Vector();

	try{
		if(args.length == 0)
		    return null;

		switch(caseNumber){
		    
		// Case 1: args[0] user, args[1] operation, which fills two placeholders; rows hold view
		// name, property name and value.
		case 1:	
		    if( (args[0] != null && args[1] != null) && (args[2] == null) ){
			preparedStatementWrapForViewNameForUser = relapi.fetchPreparedStatement(preparedStatementForViewNameForUserNameAndOperationID);  
			PreparedStatement preparedStatementForViewNameForUser = preparedStatementWrapForViewNameForUser.getPreparedStatement(); 
			preparedStatementForViewNameForUser.setString(1,args[0]);
			preparedStatementForViewNameForUser.setString(2,args[1]);
			preparedStatementForViewNameForUser.setString(3,args[1]);
			rs = relapi.executeQuery(preparedStatementForViewNameForUser);
		    }
		    break;

		// Case 2: user, operation and named view in args[0] to args[2]; returns view names.
		case 2: 	
		    if( (args[0] != null && args[1] != null) && (args[2] != null) ){
			preparedStatementWrapForViewNameForUserOperationNamedView = relapi.fetchPreparedStatement(preparedStatementForViewNameForUserOperationNamedViewID);  
			PreparedStatement preparedStatementForViewNameForUserOperationNamedView = preparedStatementWrapForViewNameForUserOperationNamedView.getPreparedStatement();
			preparedStatementForViewNameForUserOperationNamedView.setString(1,args[0]);
			preparedStatementForViewNameForUserOperationNamedView.setString(2,args[1]);
			preparedStatementForViewNameForUserOperationNamedView.setString(3,args[1]);
			preparedStatementForViewNameForUserOperationNamedView.setString(4,args[2]);
			rs = relapi.executeQuery(preparedStatementForViewNameForUserOperationNamedView);
		    }
		    break;

		// Case 3: args[0] user, args[1] named view; returns operation names.
		case 3:
		    if( (args[0] != null && args[1] != null) && (args[2] == null)){
			preparedStatementWrapForOperationsForUserAndCustom = relapi.fetchPreparedStatement(preparedStatementForOperationsForUserAndCustomID)  ;
			PreparedStatement preparedStatementForOperationsForUserAndCustom = preparedStatementWrapForOperationsForUserAndCustom.getPreparedStatement();
			preparedStatementForOperationsForUserAndCustom.setString(1,args[0]);
			preparedStatementForOperationsForUserAndCustom.setString(2,args[1]);
			rs = relapi.executeQuery(preparedStatementForOperationsForUserAndCustom);
		    }
		    break;

		// Case 4: user only; returns child and parent columns.
		case 4:
		    if((args[0] != null && args[1] == null) && (args[2] == null)){
			preparedStatementWrapForOperationsForUser = relapi.fetchPreparedStatement(preparedStatementForOperationsForUserID);  
			PreparedStatement preparedStatementForOperationsForUser = preparedStatementWrapForOperationsForUser.getPreparedStatement();
			preparedStatementForOperationsForUser.setString(1,args[0]);

			rs = relapi.executeQuery(preparedStatementForOperationsForUser);
		    }
		    break;

		// Case 5: user and named view; returns view names.
		case 5: 	
		    if( (args[0] != null && args[1] != null) && (args[2] == null) ){
			preparedStatementWrapForViewNameForUserAndCustom = relapi.fetchPreparedStatement(preparedStatementForViewNameForUserAndCustomID);  
			PreparedStatement preparedStatementForViewNameForUserAndCustom = preparedStatementWrapForViewNameForUserAndCustom.getPreparedStatement();
			preparedStatementForViewNameForUserAndCustom.setString(1,args[0]);
			preparedStatementForViewNameForUserAndCustom.setString(2,args[1]);
			rs = relapi.executeQuery(preparedStatementForViewNameForUserAndCustom);
		    }
		    break;   

		// Cases 6 and 7 differ only in the statement borrowed; both return the user's view names.
		case 6: 	
		    if( (args[0] != null && args[1] == null) && (args[2] == null)){
			preparedStatementWrapForViewNameAndOperationForUser = relapi.fetchPreparedStatement(preparedStatementForViewNameAndOperationForUserID);  
			PreparedStatement preparedStatementForViewNameAndOperationForUser = preparedStatementWrapForViewNameAndOperationForUser.getPreparedStatement();
			preparedStatementForViewNameAndOperationForUser.setString(1,args[0]);
			rs = relapi.executeQuery(preparedStatementForViewNameAndOperationForUser);
		    }
		    break;

		case 7: 	
		    if( (args[0] != null && args[1] == null) && (args[2] == null)){
			preparedStatementWrapForAuthViewNameForUser = relapi.fetchPreparedStatement(preparedStatementForAuthViewNameForUserID);  
			PreparedStatement preparedStatementForAuthViewNameForUser = preparedStatementWrapForAuthViewNameForUser.getPreparedStatement();
			preparedStatementForAuthViewNameForUser.setString(1,args[0]);
			rs = relapi.executeQuery(preparedStatementForAuthViewNameForUser);
		    }
		    break;

		// Case 8: args[0] is bound as an authorized view name, and named views come back.
		case 8: 	
		    if( (args[0] != null && args[1] == null) && (args[2] == null)){
			preparedStatementWrapForNamedViewNameForUser = relapi.fetchPreparedStatement(preparedStatementForNamedViewNameForUserID);  
			PreparedStatement preparedStatementForNamedViewNameForUser = preparedStatementWrapForNamedViewNameForUser.getPreparedStatement();
			preparedStatementForNamedViewNameForUser.setString(1,args[0]);
			rs = relapi.executeQuery(preparedStatementForNamedViewNameForUser);
		    }
		    break;


		// Case 9: user; the three columns of case 1, for every view of the user.
		case 9: 	
		    if( (args[0] != null && args[1] == null) && (args[2] == null)){
			preparedStatementWrapForAuthAndNamedViewNameForUser = relapi.fetchPreparedStatement(preparedStatementForAuthAndNamedViewNameForUserID);  
			PreparedStatement preparedStatementForAuthAndNamedViewNameForUser = preparedStatementWrapForAuthAndNamedViewNameForUser.getPreparedStatement();
			preparedStatementForAuthAndNamedViewNameForUser.setString(1,args[0]);
			rs = relapi.executeQuery(preparedStatementForAuthAndNamedViewNameForUser);
		    }
		    break;   

		// Case 10: user; group names as stored, without distinct.
		case 10:
		    if( (args[0] != null && args[1] == null) && (args[2] == null)){
			preparedStatementWrapForGroupNamesForUser = relapi.fetchPreparedStatement(preparedStatementForGroupNamesForUserID);  
			PreparedStatement preparedStatementForGroupNamesForUser = preparedStatementWrapForGroupNamesForUser.getPreparedStatement();
			preparedStatementForGroupNamesForUser.setString(1,args[0]);
			rs = relapi.executeQuery(preparedStatementForGroupNamesForUser);
		    }
		    break;

		// Case 11: group; view name, property name and value.
		case 11: 	
		    if( (args[0] != null && args[1] == null) && (args[2] == null)){
			preparedStatementWrapForViewPropnamePropvalForGroupName = relapi.fetchPreparedStatement(preparedStatementForViewPropnamePropvalForGroupNameID);  
			PreparedStatement preparedStatementForViewPropnamePropvalForGroupName = preparedStatementWrapForViewPropnamePropvalForGroupName.getPreparedStatement();
			preparedStatementForViewPropnamePropvalForGroupName.setString(1,args[0]);
			rs = relapi.executeQuery(preparedStatementForViewPropnamePropvalForGroupName);
		    }              
		    break;           

		// Case 12: view; every ViewPropertiesTable column.
		case 12:
		    if( (args[0] != null && args[1] == null) && (args[2] == null)){
			preparedStatementWrapForPropnamePropvalForViewName = relapi.fetchPreparedStatement(preparedStatementForPropnamePropvalForViewNameID);
			PreparedStatement preparedStatementForPropnamePropvalForViewName = preparedStatementWrapForPropnamePropvalForViewName.getPreparedStatement();
			preparedStatementForPropnamePropvalForViewName.setString(1,args[0]);
			rs = relapi.executeQuery(preparedStatementForPropnamePropvalForViewName);
		    }
		    break;

		// Case 13: group; view names.
		case 13:
		    if( (args[0] != null && args[1] == null) && (args[2] == null)){
			preparedStatementWrapForViewNamesForGroup = relapi.fetchPreparedStatement(preparedStatementForViewNamesForGroupID);  
			PreparedStatement preparedStatementForViewNamesForGroup = preparedStatementWrapForViewNamesForGroup.getPreparedStatement();
			preparedStatementForViewNamesForGroup.setString(1,args[0]);
			rs = relapi.executeQuery(preparedStatementForViewNamesForGroup);
		    }
		    break;

		// Case 14: user; child and parent columns of excluded operations.
		case 14:
		    if( (args[0] != null && args[1] == null) && (args[2] == null)){
			preparedStatementWrapForExcludedOperations = relapi.fetchPreparedStatement(preparedStatementForExcludedOperationsID);
			PreparedStatement preparedStatementForExcludedOperations = preparedStatementWrapForExcludedOperations.getPreparedStatement();
			preparedStatementForExcludedOperations.setString(1,args[0]);      
			rs = relapi.executeQuery(preparedStatementForExcludedOperations);
		    }
		    break; 
    
		// Case 15: user and operation; distinct names of views that include the operation.
		case 15: 
		    if( (args[0] != null && args[1] != null) && (args[2] == null) ){
			preparedStatementWrapForViewNameForUserNameAndOperation_1 = relapi.fetchPreparedStatement(preparedStatementForViewNameForUserNameAndOperation_1ID);    
			PreparedStatement preparedStatementForViewNameForUserNameAndOperation_1 = preparedStatementWrapForViewNameForUserNameAndOperation_1.getPreparedStatement(); 
			preparedStatementForViewNameForUserNameAndOperation_1.setString(1,args[0]);
			preparedStatementForViewNameForUserNameAndOperation_1.setString(2,args[1]);
			preparedStatementForViewNameForUserNameAndOperation_1.setString(3,args[1]);
			rs = relapi.executeQuery(preparedStatementForViewNameForUserNameAndOperation_1);
		    }
		    break;
                    
		default:
		    break;
		}       
		// The rows are copied out and the result closed, as the statements go back to the pool
		// below while the caller still reads them.
		if(rs == null)
		    return rs;
		// getValuesForGet closes the returned set after reading it.
		CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
		rows.populate(rs);
		rs.close();
		return rows;
             
	}
	catch(Exception ex)
	    {
		// Any failure, populate included, prints the trace and returns null; the finally still
		// returns the wrappers.
		ResultSet ess = null;
		ex.printStackTrace();
		return ess;
	    }
	
	finally{
	    // Each wrapper variable is passed back, including the ones left null by cases not taken.
	    relapi.returnPreparedStatement(preparedStatementWrapForViewNameForUser);
	    relapi.returnPreparedStatement(preparedStatementWrapForViewNameForUserOperationNamedView);
	    relapi.returnPreparedStatement(preparedStatementWrapForOperationsForUserAndCustom);
	    relapi.returnPreparedStatement(preparedStatementWrapForOperationsForUser);
	    relapi.returnPreparedStatement(preparedStatementWrapForViewNameForUserAndCustom);
	    relapi.returnPreparedStatement(preparedStatementWrapForViewNameAndOperationForUser);
	    relapi.returnPreparedStatement(preparedStatementWrapForAuthViewNameForUser);
	    relapi.returnPreparedStatement(preparedStatementWrapForNamedViewNameForUser);
	    relapi.returnPreparedStatement(preparedStatementWrapForAuthAndNamedViewNameForUser);
	    relapi.returnPreparedStatement(preparedStatementWrapForGroupNamesForUser);
	    relapi.returnPreparedStatement(preparedStatementWrapForViewPropnamePropvalForGroupName);
	    relapi.returnPreparedStatement(preparedStatementWrapForPropnamePropvalForViewName);
	    relapi.returnPreparedStatement(preparedStatementWrapForViewNamesForGroup);
	    relapi.returnPreparedStatement(preparedStatementWrapForExcludedOperations);
	    relapi.returnPreparedStatement(preparedStatementWrapForViewNameForUserNameAndOperation_1);
	}
    }

    // The admin's forms of the changes above, with the flag that its batch calls raise on their
    // last entry only: the XML file is written by each change all the same.
    void removeUserFromGroup(String userName,String groupName,boolean updateXml) throws AuthorizationException{
	removeUserFromGroup(userName,groupName);
    }

    void assignUserToGroup(String userName,String groupName,String ownerName,boolean updateXml) throws AuthorizationException{
	assignUserToGroup(userName,groupName,ownerName);
    }

    void createAuthorizedView(AuthorizedViewObject viewObj,boolean updateXml) throws AuthorizationException{
	createAuthorizedView(viewObj);
    }

    void assignViewToGroup(String groupName,String viewName,String ownerName,boolean updateXml) throws AuthorizationException{
	assignViewToGroup(groupName,viewName,ownerName);
    }

    void removeOperation(String operationName,boolean updateXml) throws AuthorizationException{
	removeOperation(operationName);
    }

    void assignOperationToView(String operationName,String viewName,boolean exclude,boolean updateXml) throws AuthorizationException{
	assignOperationToView(operationName,viewName,exclude);
    }

    void removeOperationFromView(String operationName,String viewName,boolean updateXml) throws AuthorizationException{
	removeOperationFromView(operationName,viewName);
    }

    /** The values of every row of getStatementsForGet's result, each once, in the order read. */
    Vector getValuesForGet(String[] args) throws AuthorizationException{
	Vector values = new Vector();
	// A null result, from a failed query or from arguments that match no case, gives an empty
	// Vector.
	ResultSet rs = getStatementsForGet(args);
	if(rs == null)
	    return values;
	try{
	    // Walks every column of every row and keeps each string once; for case 4 rows (B,A) and
	    // (C,A) this gives [B, A, C].
	    int columns = rs.getMetaData().getColumnCount();
	    while(rs.next())
		for(int i=1;i<=columns;i++)
		    if(!values.contains(rs.getString(i)))
			values.addElement(rs.getString(i));
	}
	catch(SQLException e){
	    throw new AuthorizationException(e.getMessage());
	}
	finally{
	    try{
		rs.close();
	    }
	    catch(Exception e){}
	}
	return values;
    }

    /** Operation name to "1" (included) or "0" (excluded) for the operations assigned to the view. */
    Hashtable getOperationsAssignedForView(String viewName) throws AuthorizationException{
	return getOperationsForViewInHash(viewName);
    }

    /**
     * Replaces the user's descriptive name by deleting any row and then inserting one, so this
     * method leaves one row for the user. These statements come from relapi.getPreparedStatement,
     * not the pool, and are closed after use; the XML file is rewritten at the end.
     */
    void populateDescriptiveName(String userName,String descName) throws AuthorizationException{
	try{
	    PreparedStatement delete = relapi.getPreparedStatement("delete from UserDescNameTable where USERNAME=?");
	    delete.setString(1,userName);
	    executeTheStatement(delete);
	    delete.close();
	    PreparedStatement insert = relapi.getPreparedStatement("insert into UserDescNameTable values(?,?)");
	    insert.setString(1,userName);
	    insert.setString(2,descName);
	    executeTheStatement(insert);
	    insert.close();
	    authXmlWriter.writer();
	}
	catch(Exception e){
	    throw new AuthorizationException(e.getMessage());
	}
    }

    /** The user's descriptive name, or null when none is set. */
    String queryDescriptiveName(String userName) throws AuthorizationException{
	// Reads the DESCNAME of the first row for the user.
	ResultSet rs = null;
	try{
	    PreparedStatement query = relapi.getPreparedStatement("select DESCNAME from UserDescNameTable where USERNAME=?");
	    query.setString(1,userName);
	    rs = relapi.executeQuery(query);
	    return rs.next() ? rs.getString(1) : null;
	}
	catch(Exception e){
	    throw new AuthorizationException(e.getMessage());
	}
	finally{
	    try{
		rs.close();
	    }
	    catch(Exception e){}
	}
    }

    /**
     * Sets persistDataInXML on authXmlWriter, the writer every change method here calls.
     */
    void setPersistDataInXML(boolean persist){
	authXmlWriter.persistDataInXML = persist;
    }

    /**
     * Sets securityConfPath on the same writer.
     */
    void setSecurityConfPath(String path){
	authXmlWriter.securityConfPath = path;
    }

    /** Writes the security tables to conf/securitydbData.xml. */
    void updateXML() throws AuthorizationException{
	try{
	    authXmlWriter.writer();
	}
	catch(Exception e){
	    throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while writing to XML ") + e.getMessage());
	}
    }
}
