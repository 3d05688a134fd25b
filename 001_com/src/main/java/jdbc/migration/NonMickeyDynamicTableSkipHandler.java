/*
 * Decides, table by table, whether a dynamic table outside the managed schema is copied during
 * database migration. The constructor fills a shared static prefix list and, for an MSSQL
 * destination, a table-to-column map read from the migration properties file; processTable then
 * lowercases each name and checks it against the prefixes.
 */
package jdbc.migration;

import com.adventnet.db.migration.handler.DefaultNonMickeyTablesHandler;
import com.adventnet.db.migration.util.DBMigrationUtil;
import com.adventnet.me.opmanager.dbmanager.DBConfiguration;
import com.adventnet.nms.util.FileConstants;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

public class NonMickeyDynamicTableSkipHandler extends DefaultNonMickeyTablesHandler {

    private static final Logger LOGGER = Logger.getLogger(NonMickeyDynamicTableSkipHandler.class.getName());

    /**
     * Lowercase name prefixes; because the field is static, each constructor call replaces it for
     * every instance.
     */
    private static List nonMickeyDynamicTable = null;

    /**
     * Maps a lowercased table name to a lowercased column name and is filled only by loadProps.
     */
    private static Hashtable tableNameVsColumnToSkip = null;

    public NonMickeyDynamicTableSkipHandler() {
        nonMickeyDynamicTable = new ArrayList();
        nonMickeyDynamicTable.add("statsdata");
        nonMickeyDynamicTable.add("stringdata");
        nonMickeyDynamicTable.add("event_");
        
        if (DBMigrationUtil.getDestDBType().equals("MSSQL")) {
        	loadProps();
        }        
        
        LOGGER.info(" NonMickeyDynamicTableSkipHandler Initialized..");
    }

    private void loadProps() {
    	try {
    		String fileLocation = FileConstants.MIGRATION_PROPS;
			File migrationFile = new File(fileLocation);
			Properties tableProps = new Properties();
			try (FileInputStream propsStream = new FileInputStream(migrationFile)) {
				tableProps.load(propsStream);
			}
			tableNameVsColumnToSkip = new Hashtable();
			Iterator itr = tableProps.keySet().iterator();
			while (itr.hasNext()) {
				String tableName = (String) itr.next();
				String columnName = tableProps.getProperty(tableName);
				tableNameVsColumnToSkip.put(tableName.toLowerCase(), columnName.toLowerCase());
			}    		
    	}catch (Exception excep) {
    		// Any failure, such as a missing file, is only printed, so construction still
    		// succeeds.
    		excep.printStackTrace();
    	}
    }
    
    /**
     * Called for every dynamic table while migrating.
     * 
     * @param tableName
     * @return boolean for migrating table or not.
     */
    public boolean processTable(String tableName) {

        if (tableName != null) {
            tableName = tableName.toLowerCase();
        }

        boolean isMigrate = false;
        for (int i = 0; tableName != null && i < nonMickeyDynamicTable.size(); i++) {
            // Only the first matching prefix counts. With config-data-only mode on, just event_
            // tables migrate: "StatsData_1" becomes "statsdata_1", matches statsdata and returns
            // false. Names matching no prefix return false, as does null.
            if (tableName.startsWith((String) nonMickeyDynamicTable.get(i))) {
                if ((!DBConfiguration.getInstance().isConfigDataAlone()) || (tableName.startsWith("event_"))) {
                    isMigrate = true;
                }
                break;
            }
        }
        LOGGER.info(" NonMickeyDynamicTableSkipHandler - DynamicTable Name : " + tableName + " Migration Status :" + isMigrate);
        return isMigrate;
    }

}
