/*
 * Keeps mail server settings in the MailServer table, one row per SETTINGSID, using the connection
 * pool reached through NmsUtil.relapi. Reads turn a row into Properties with keys mailservername,
 * mailserverport, requiresauth, mailusername, mailpassword, emailid and fromemailid. Writes take
 * the same keys plus settingsId. Passwords are encoded by Coding on the way in and decoded on the
 * way out. Each method catches exceptions, prints the stack trace and reports failure as null or
 * false.
 */
package com.adventnet.me.opmanager.server.util;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.authorization.Coding;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

/**
 * RelationalMailServer includes functions which add, update, get and delete
 * mail server settings stored in the MailServer table.
 */
public class RelationalMailServer {

    /**
     * Encodes and decodes stored passwords; the single instance of this class owns it.
     */
    Coding code = new Coding();
    private static RelationalMailServer handler = null;

    private RelationalMailServer() {
    }

    public static RelationalMailServer getInstance() {
        if (handler == null) {
            handler = new RelationalMailServer();
        }
        return handler;
    }


    /**
     * Returns null both when no row has this id and when any exception occurs, so callers such as
     * getPrimaryMailServer (id 1) cannot tell the two cases apart.
     */
    public Properties getMailServerSettings(int settingsid) {
        ResultSet rs = null;
        Properties mailServer = new Properties();
        try {
            String query1 = "select * from MailServer where SETTINGSID = " + settingsid;
            rs = NmsUtil.relapi.getConnectionPool().getPreparedStatement(query1).executeQuery();
            if (rs.next()) {
                String mailServerName = rs.getString("MAILSERVERNAME");
                // A SQL NULL port reads as 0 through getInt, which turns into "0" below.
                int mailServerPort = rs.getInt("MAILSERVERPORT");
                String authenticate = rs.getString("AUTHENTICATE");
                String username = rs.getString("AUTHUSERNAME");
                String password = rs.getString("AUTHPASSWORD");
                String toEmailId = rs.getString("TOEMAILID");
                String fromEmailId = rs.getString("FROMEMAILID");
                // A null column and the literal text "null" both become an empty string, so
                // fromemailid is never null in the result.
                if (fromEmailId == null || fromEmailId.equalsIgnoreCase("null")) {
                    fromEmailId = "";
                }
                // The stored password is decoded here, so the returned mailpassword is in plain
                // form.
                String newPassWd = code.convertFromBase(password);
                Properties settings = new Properties();
                settings.put("mailservername", mailServerName);
                settings.put("mailserverport", "" + mailServerPort);
                settings.put("requiresauth", authenticate);
                settings.put("mailusername", username);
                settings.put("mailpassword", newPassWd);
                settings.put("emailid", toEmailId);
                settings.put("fromemailid", fromEmailId);
                return settings;
            } else {
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }finally{
            try{
            if(rs != null){
            rs.close();
            rs=null;
            }
            }catch(Exception e){}
        }
    }

    public boolean addMailServerSettings(Properties props) {
        if (props == null) {
            return false;
        }
        PreparedStatement stmt = null;
        try {
            // Depends on the table's column order: seven bound values, then the constant '0' in
            // the eighth column, then fromemailid in the ninth.
            stmt = NmsUtil.relapi.getConnectionPool().getConnection().prepareStatement("insert into MailServer values (?,?,?,?,?,?,?,'0',?)");
            // Missing keys default to settingsId 1, requiresauth "no" and empty strings for the
            // rest.
            String settingsID = props.getProperty("settingsId", "1");
            String mailServerName = props.getProperty("mailservername", "");
            String mailServerPort = props.getProperty("mailserverport", "");
            String authenticate = props.getProperty("requiresauth", "no");
            String userName = props.getProperty("mailusername", "");
            String password = props.getProperty("mailpassword", "");
            String toEmailID = props.getProperty("emailid", "");
            String fromEmailID = props.getProperty("fromemailid", "");
            // Unlike the update path, the password is always encoded here, whatever requiresauth
            // says.
            String newPassWd = code.convertToNewBase(password);
            stmt.setString(1, settingsID);
            stmt.setString(2, mailServerName);
            stmt.setString(3, mailServerPort);
            stmt.setString(4, authenticate);
            stmt.setString(5, userName);
            stmt.setString(6, newPassWd);
            stmt.setString(7, toEmailID);
            stmt.setString(8, fromEmailID);
            // Any SQL failure, whatever its cause, is caught below and reported as false.
            stmt.executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
            }
        }
        return true;
    }

    /**
     * Updates the row for settingsId when it exists, and otherwise inserts it through
     * addMailServerSettings and returns that result.
     */
    public boolean updateMailServerSettings(Properties props) {
        if (props == null) {
            return false;
        }

        PreparedStatement stmt = null;
        PreparedStatement updateStmt = null;
        try {
            String settingsID = props.getProperty("settingsId", "1");
            String query1 = "select * from MailServer where SETTINGSID = ?";
            stmt = NmsUtil.relapi.getConnectionPool().getConnection().prepareStatement(query1);
            stmt.setString(1, settingsID);
            // The result set is used only to test whether the row exists.
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                StringBuffer sql = new StringBuffer("update MailServer set ");
                String mailServerName = props.getProperty("mailservername", "");
                String mailServerPort = props.getProperty("mailserverport", "");
                String authenticate = props.getProperty("requiresauth", "no");
                String userName = props.getProperty("mailusername", "");
                String password = props.getProperty("mailpassword", "");
                String toEmailID = props.getProperty("emailid", "");
                String fromEmailID = props.getProperty("fromemailid", "");
                String newPassWd = "";
                // The password is encoded only when requiresauth is exactly "on"; otherwise
                // AUTHPASSWORD is set to empty. For example, requiresauth "no" clears the stored
                // password.
                if (authenticate.equals("on")) {
                    newPassWd = code.convertToNewBase(password);
                }
                // The eighth column, written as '0' on insert, is left unchanged by the update.
                sql.append(" MAILSERVERNAME=?, MAILSERVERPORT=?, AUTHENTICATE=?, AUTHUSERNAME=?, AUTHPASSWORD=?, TOEMAILID=?, FROMEMAILID=?");
                sql.append(" where SETTINGSID=?");
                updateStmt = NmsUtil.relapi.getConnectionPool().getConnection().prepareStatement(sql.toString());
                updateStmt.setString(1, mailServerName);
                updateStmt.setString(2, mailServerPort);
                updateStmt.setString(3, authenticate);
                updateStmt.setString(4, userName);
                updateStmt.setString(5, newPassWd);
                updateStmt.setString(6, toEmailID);
                updateStmt.setString(7, fromEmailID);
                updateStmt.setString(8, settingsID);
                updateStmt.executeUpdate();
            } else {
                // The finally block still closes stmt after this early return.
                return addMailServerSettings(props);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (updateStmt != null) {
                    updateStmt.close();
                }
            } catch (Exception e) {
            }
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
            }
        }
        return true;
    }

    /**
     * Returns true even when no row matched, because the update count is not checked.
     */
    public boolean deleteMailServerSettings(int settingsid) {
        Statement stmt = null;
        try {
            String query1 = "delete from MailServer where SETTINGSID = " + settingsid;
            stmt = NmsUtil.relapi.getConnectionPool().getConnection().createStatement();
            stmt.executeUpdate(query1);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
            }
        }
        return true;
    }
}
