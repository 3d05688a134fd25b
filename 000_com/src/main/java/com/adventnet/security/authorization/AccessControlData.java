/*
 * Carries the values of one authorization change, together with flags saying which security tables
 * are to receive a row built from them. Values are read through plain getters, and the flags
 * through the ifInsertInto methods.
 */
package com.adventnet.security.authorization;

/**
 * The rows of one authorization change: which security tables it inserts into (the ifInsertInto
 * flags) and the values of those rows.
 */
public class AccessControlData extends AuthorizationData
{
    private String userName;
    private String password;
    private String groupName;
    private String ownerName;
    private String authorizedViewName;
    /**
     * getAuthorizedViewProperties returns this same object, not a copy, so changes a caller makes
     * to it show in this object.
     */
    private java.util.Properties authorizedViewProperties;
    private String operationName;
    private String parentOperationName;
    private String childOperationName;
    /**
     * Held as an int rather than a boolean, and returned just as stored.
     */
    private int isLeafNode;
    private String namedViewName;
    private String status;
    /**
     * Expiry times are held as long and ages as int; nothing in this class converts one into the
     * other.
     */
    private long passwdExpiryTime;
    private long userExpiryTime;
    private int passwdAge;
    private int userAge;
    /**
     * All eight insert flags start false, and each ifInsertInto method returns one of them
     * unchanged.
     */
    private boolean insertIntoUserPassword = false;
    private boolean insertIntoUserGroup = false;
    private boolean insertIntoViewGroup = false;
    private boolean insertIntoViewProps = false;
    private boolean insertIntoViewOperTable = false;
    private boolean insertIntoOperTreeTable = false;
    private boolean insertIntoNamedAuthTable = false;
    private boolean insertIntoUserConf = false;

    /**
     * A String field that was never set returns null, and a numeric field returns 0.
     */
    public String getUserName()
    {
        return userName;
    }

    public String getPassword()
    {
        return password;
    }

    public String getGroupName()
    {
        return groupName;
    }

    public String getOwnerName()
    {
        return ownerName;
    }

    public String getAuthorizedViewName()
    {
        return authorizedViewName;
    }

    public java.util.Properties getAuthorizedViewProperties()
    {
        return authorizedViewProperties;
    }

    public String getOperationName()
    {
        return operationName;
    }

    public String getParentOperationName()
    {
        return parentOperationName;
    }

    public String getChildOperationName()
    {
        return childOperationName;
    }

    public int getIsLeafNode()
    {
        return isLeafNode;
    }

    public String getNamedViewName()
    {
        return namedViewName;
    }

    public String getStatus()
    {
        return status;
    }

    public long getPasswdExpiryTime()
    {
        return passwdExpiryTime;
    }

    public long getUserExpiryTime()
    {
        return userExpiryTime;
    }

    public int getPasswdAge()
    {
        return passwdAge;
    }

    public int getUserAge()
    {
        return userAge;
    }

    public boolean ifInsertIntoUserPassword()
    {
        return insertIntoUserPassword;
    }

    public boolean ifInsertIntoUserGroup()
    {
        return insertIntoUserGroup;
    }

    public boolean ifInsertIntoViewGroup()
    {
        return insertIntoViewGroup;
    }

    public boolean ifInsertIntoViewProps()
    {
        return insertIntoViewProps;
    }

    public boolean ifInsertIntoViewOperTable()
    {
        return insertIntoViewOperTable;
    }

    public boolean ifInsertIntoOperTreeTable()
    {
        return insertIntoOperTreeTable;
    }

    public boolean ifInsertIntoNamedAuthTable()
    {
        return insertIntoNamedAuthTable;
    }

    public boolean ifInsertIntoUserConf()
    {
        return insertIntoUserConf;
    }
}
