// Stand-in for the maker's persistence framework (com.adventnet.persistence.standalone.StandAlonePersUtil):
// starts persistence outside the server. It holds the one JDBC connection DataAccess and
// MetaDataAccess work on, opened from the database_params.conf of the conf folder given, or of
// the home's conf folder (webnms.rootdir, else the working directory).
package com.adventnet.persistence.standalone;

import com.adventnet.db.persistence.metadata.DataDictionary;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.nms.util.DBParamsParser;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class StandAlonePersUtil {

    private static File dbParamsFile;
    private static Connection connection;

    /**
     * Loads the framework's own data dictionary and the one in confDir, and creates the tables of
     * both that the database lacks.
     */
    public static void initialize(String confDir) throws Exception {
        File params = new File(confDir, "database_params.conf");
        synchronized (StandAlonePersUtil.class) {
            dbParamsFile = params.exists() ? params : null;
            if (connection != null) {
                connection.close();
                connection = null;
            }
        }
        MetaDataUtil.loadDataDictionary(DataDictionary.class.getResource("conf/data-dictionary.xml"), true);
        File dd = new File(confDir, "data-dictionary.xml");
        if (dd.exists()) {
            MetaDataUtil.loadDataDictionary(dd.toURI().toURL(), true);
        }
    }

    public static synchronized Connection getConnection() throws SQLException {
        if (connection != null && connection.isValid(5)) {
            return connection;
        }
        File params = dbParamsFile != null ? dbParamsFile
            : new File(System.getProperty("webnms.rootdir", "."), "conf" + File.separator + "database_params.conf");
        try {
            DBParamsParser parser = DBParamsParser.getInstance(params);
            Class.forName(parser.getDriverName());
            connection = DriverManager.getConnection(parser.getURL(), parser.getUserName(), parser.getPassword());
        } catch (SQLException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new SQLException("Unable to read the database settings in " + params + " : " + ex, ex);
        }
        return connection;
    }
}
