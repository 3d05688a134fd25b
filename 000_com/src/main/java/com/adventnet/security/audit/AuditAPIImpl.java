/*
 * Writes one row to AuthAudit for each audit call; init must have been given a RelationalAPI
 * first, or audit throws.
 */
package com.adventnet.security.audit;

import com.adventnet.nms.store.relational.RelationalAPI;

import java.sql.PreparedStatement;
import java.util.Properties;

/**
 * Keeps the audit records in the table AuthAudit (USERNAME, OPERATION, STATUS, AUDITTIME, CATEGORY,
 * AUDITEDOBJ; AUTHAUDITID numbers them): the user, the OPERATION, STATUS, category and auditedObj
 * properties and the time of the record in milliseconds.
 */
public class AuditAPIImpl implements AuditAPI
{
    /**
     * Stays null until init succeeds, which is what audit checks.
     */
    private RelationalAPI relapi = null;

    public void init(Object relationalAPI) throws AuditException
    {
        if (!(relationalAPI instanceof RelationalAPI))
        {
            throw new AuditException("Need to pass RelationalAPI");
        }
        relapi = (RelationalAPI) relationalAPI;
    }

    public void audit(String userName, Properties auditProperties) throws AuditException
    {
        if (relapi == null)
        {
            throw new AuditException("AuditAPI is not initialized");
        }
        try
        {
            PreparedStatement ps = relapi.getPreparedStatement("insert into AuthAudit (USERNAME, OPERATION, STATUS, AUDITTIME, CATEGORY, AUDITEDOBJ) values (?,?,?,?,?,?)");
            try
            {
                ps.setString(1, userName);
                // Property keys are case-sensitive: OPERATION and STATUS are upper case, category
                // and auditedObj are not, and a missing key passes null for its column.
                ps.setString(2, auditProperties.getProperty("OPERATION"));
                ps.setString(3, auditProperties.getProperty("STATUS"));
                // AUDITTIME is the moment of writing, in milliseconds since the epoch, and never a
                // time taken from the properties.
                ps.setLong(4, System.currentTimeMillis());
                ps.setString(5, auditProperties.getProperty("category"));
                ps.setString(6, auditProperties.getProperty("auditedObj"));
                ps.executeUpdate();
            }
            finally
            {
                // The statement is closed whether or not the insert succeeds.
                ps.close();
            }
        }
        catch (Exception e)
        {
            // Any failure, including failure to get the statement, becomes an AuditException that
            // names the properties and the user and keeps the cause.
            throw new AuditException("Unable to audit " + auditProperties + " of " + userName + ": " + e.getMessage(), e);
        }
    }
}
