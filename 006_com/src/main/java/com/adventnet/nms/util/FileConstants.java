/*
 * Builds absolute paths to the directories and files of the installation from PureUtils.rootDir by
 * joining names with the platform separator. Directory constants end with a separator, so file
 * constants append a bare name to them, and derived directories build on their parents. Most files
 * sit under CONF_DIR (conf/OpManager), while some sit directly in conf through CONF_ACTUALDIR.
 * Every field is computed once, when the class is initialized, so PureUtils.rootDir must hold its
 * final value before this class is first touched. A static block chooses the truststore path from
 * system_properties.conf, and two helpers rebuild conf paths for a root given by the caller.
 */
package com.adventnet.nms.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 *  This class contains name of files which are used in entire NMS UA.
 */


public class FileConstants {

	/**
	 * The OpManager configuration directory, with a trailing separator. For example, a root of
	 * "/opt/x" on Unix gives "/opt/x/conf/OpManager/", so a constant like CONF_DIR + "seed.file"
	 * becomes "/opt/x/conf/OpManager/seed.file" with no extra separator needed.
	 */
	public static final String CONF_DIR = PureUtils.rootDir + File.separator + "conf"+File.separator+"OpManager" + File.separator;
	/**
	 * The plain conf directory, one level above CONF_DIR. Constants that must live beside, not
	 * inside, the OpManager subfolder use it: system properties, the wrapper file, the keystore
	 * and the customer config.
	 */
	public static final String CONF_ACTUALDIR = PureUtils.rootDir + File.separator + "conf"+File.separator;
	public static final String HTML_DIR = PureUtils.rootDir + File.separator + "html"+ File.separator;
	public static final String LOGS_DIR = PureUtils.rootDir + File.separator + "logs" + File.separator;
	public static final String ANCILLARY_DIR = PureUtils.rootDir + File.separator + "ancillary" + File.separator;
	public static final String STATE_DIR = PureUtils.rootDir + File.separator + "state" + File.separator;
	public static final String BIN_DIR = PureUtils.rootDir + File.separator + "bin" + File.separator;
	public static final String USERS_DIR = PureUtils.rootDir + File.separator + "users" + File.separator;
	public static final String CLASSES_DIR = PureUtils.rootDir + File.separator + "classes" + File.separator;
	public static final String SUPPORT_DIR = PureUtils.rootDir + File.separator + "support" + File.separator;
	public static final String MYSQL_DIR = PureUtils.rootDir + File.separator + "mysql" + File.separator;
	public static final String PGSQL_DIR = PureUtils.rootDir + File.separator + "pgsql" + File.separator;
	public static final String PATCH_DIR = PureUtils.rootDir + File.separator + "Patch" + File.separator;
	public static final String BLOG_DIR = PureUtils.rootDir + File.separator + "blog" + File.separator;
	public static final String AGENT_DIR = PureUtils.rootDir + File.separator + "agent" + File.separator;
	public static final String MIBS_DIR = PureUtils.rootDir + File.separator + "mibs" + File.separator;
	public static final String LIB_DIR = PureUtils.rootDir + File.separator + "lib" + File.separator;
	/**
	 * Derived directories append to parents that already end in a separator and add their own
	 * trailing one, keeping the same rule at every depth. PGSQL_DATA_DIR, for example, gives
	 * root/pgsql/data/.
	 */
	public static final String MYSQL_DATA_DIR =  MYSQL_DIR + "data" + File.separator;
	public static final String PGSQL_DATA_DIR =  PGSQL_DIR + "data" + File.separator;
	public static final String CONF_MSSQL_DIR = CONF_DIR + "MicrosoftSQL" + File.separator;
	public static final String CONF_BACKUP_DIR = CONF_DIR + "backup" + File.separator;
	public static final String BIN_BACKUP_DIR = BIN_DIR + "backup" + File.separator;
	public static final String CONF_APPLICATION_DIR = CONF_DIR + "application" + File.separator;
	public static final String CONF_POSTGRESQL_DIR = CONF_DIR + "POSTGRESQL" + File.separator;
	public static final String CONF_DO_DIR = CONF_DIR + "do" + File.separator;
	
	/**
	 * From here on, constants are single files rather than directories, so they carry no trailing
	 * separator.
	 */
	public static final String SECURITY_DB_XML = CONF_DIR + "securitydbData.xml";
	public static final String SEED_FILE = CONF_DIR + "seed.file";
	/**
	 * STATE_ALERT_DIR and TRAPS_DIR are directories mixed in among file constants, and they follow
	 * the trailing-separator rule too.
	 */
	public static final String STATE_ALERT_DIR = STATE_DIR + "alerts" + File.separator;
	public static final String TRANSPORT_PROVIDER_CONF = CONF_DIR + "transportProvider.conf";
	public static final String PROPERTY_GROUP_CONF = CONF_DIR + "PropertyGroup.conf";
	public static final String BASEMIB_DEF_CONF = CONF_DIR + "BaseMibDef.conf";
	public static final String PORT_PROPERTIES = CONF_DIR + "Ports.properties";
	/**
	 * This is the same file the static block below reads, but the block spells out the path itself
	 * instead of using this constant.
	 */
	public static final String SYSTEM_PROPERTIES = CONF_ACTUALDIR + "system_properties.conf";
	public static final String TRAP_FILTERS = CONF_DIR + "trap.filters";
	public static final String TRAPS_DIR = STATE_DIR + "traps" + File.separator;
	/**
	 * Spells out the conf path directly; the result is the same string as CONF_ACTUALDIR +
	 * "database_params.conf".
	 */
	public static final String DBPARAMS_CONF = PureUtils.rootDir + File.separator + "conf" + File.separator + "database_params.conf";
	public static final String NOCSERVERDETAILS_XML = CONF_DIR + "NOCServerDetails.xml";
	public static final String SEVERITYINFO_CONF = CONF_DIR + "SeverityInfo.conf";
	public static final String ADDON_XML = LIB_DIR + "AddOn.xml";
	public static final String DATA_DICTIONARY_XML = CONF_DIR + "data-dictionary.xml";
	public static final String ADD_USER_BAT = BIN_DIR + "AddUser.bat";
	public static final String ADD_USER_SH = BIN_DIR + "AddUser.sh";
	public static final String DEFAULTS_TO_NEWUSER_DIR = HTML_DIR + "defaultsToNewUsers" + File.separator;
	/**
	 * The admin directory has no constant of its own, so the full path is built inline.
	 */
	public static final String USER_PWD_STATE = PureUtils.rootDir + File.separator + "admin" + File.separator +  "UserPassword.state";
	public static final String MENUBACKUP_DIR = PureUtils.rootDir + File.separator + "menubackup" + File.separator;
	public static final String CONF_BACKUP_FILE = CONF_DIR+"confbackupfiles.txt";
	public static final String PRIMARYSERVER_PROPERTIES = CONF_DIR + "primaryserver.properties";
	public static final String STANDBYSERVER_PROPERTIES = CONF_DIR + "standbyserver.properties";
	public static final String PING_PROPERTIES = CONF_DIR + "Ping.properties";
	public static final String ADVENTNETLICENSE_XML = LIB_DIR + File.separator + "AdventNetLicense.xml";
	public static final String FREELICENSE_XML = LIB_DIR + File.separator + "Free.xml";
	public static final String STANDARDEVALUATION_XML = LIB_DIR + File.separator + "StandardEvaluation.xml";
	public static final String SP_TXT = CONF_DIR + "SP.txt";
	public static final String NMSPROCESSESBE_CONF = CONF_DIR + "NmsProcessesBE.conf";
	public static final String CLIENT_PARAMETERS_CONF = CONF_DIR + "clientparameters.conf";
	
	public static final String DATABASE_SCHEMA_CONF = CONF_DIR + "DatabaseSchema.conf";
	public static final String DATABASE_ALIASES_CONF = CONF_DIR + "DatabaseAliases.conf";
	public static final String POLLING_CONF = CONF_DIR + "Polling.conf";
	public static final String POLLING_FILTERS = CONF_DIR + "Polling.filters";
	public static final String PROPAGATION_FILTERS = CONF_DIR + "propagation.filters";
	public static final String ALERT_FILTERS = CONF_DIR + "alert.filters";
	public static final String EVENT_FILTERS = CONF_DIR + "event.filters";
	public static final String EVENT_PARSERS = CONF_DIR + "event.parsers";
	public static final String TRAP_PARSERS = CONF_DIR + "trap.parsers";
	public static final String POLICY_CONF = CONF_DIR + "policy.conf";
	public static final String TRAPPORT_CONF = CONF_DIR + "trapport.conf";
	public static final String TOPODB_USERTABLE_CONF = CONF_DIR + "topodbUserTable.conf";
	public static final String REPORTS_CONF = CONF_DIR + "reports.conf";
	public static final String THRESHOLD_CONF = CONF_DIR + "Threshold.conf";
	public static final String THREADS_CONF = CONF_DIR + "threads.conf";
	public static final String SERVERPARAMETERS_CONF = CONF_DIR + "serverparameters.conf";
	public static final String LOGGING_PARAMETERS_CONF = CONF_DIR + "logging_parameters.conf";
	public static final String DBOBJECTS_CONF = CONF_DIR + "DBObjects.conf";
	public static final String NMSINTERFACES_CONF = CONF_DIR + "nmsInterfaces.conf";
	public static final String SMSSERVER_CONF = CONF_DIR + "SMSServer.conf";
	public static final String OPMANAGER_STARTUP_PROPERTIES = CONF_DIR + "OpManagerStartUp.properties";
	public static final String BRANDPROP_PROPERTIES = CONF_DIR + "brandProps.properties";
	public static final String DBXMLTOOL_RES_PROPERTIES = HTML_DIR + "DBXmlToolResources.properties";
	public static final String ABOUT_PROPERTIES = HTML_DIR + "About.properties";
	public static final String EE_BUILDNO_PROPERTIES = HTML_DIR + "EEBuildNo.properties";
	public static final String AGENTVERSION_PROPERTIES = HTML_DIR + "AgentVersion.properties";
	public static final String MAPDATA_DIR = PureUtils.rootDir + File.separator + "mapdata" + File.separator;
	public static final String MAPDATA_DEFAULT_DIR = MAPDATA_DIR + "default" + File.separator;
	public static final String MAPDATA_MENUS_DIR = MAPDATA_DIR + "menus" + File.separator;
	public static final String MAP_FILTERS = CONF_DIR + "map.filters";
	public static final String FAILOVER_XML = CONF_DIR + "FailOver.xml";
	public static final String FAILOVER_DTD = CONF_DIR + "FailOver.dtd";
	public static final String LAUNCHER_CONF_TXT = CONF_DIR + "launcher_conf.txt";
	public static final String LAUNCHER_CONFIG = CONF_DIR + "launcher.config";
	public static final String MAPICON_DATA = CONF_DIR + "mapIcon.data";
	public static final String LISTICON_DATA = CONF_DIR + "listIcon.data";
	public static final String OIDTYPE_DATA = CONF_DIR + "OIDType.data";
	public static final String NOCDOWNLOADS_XML = CONF_DIR + "NOCDownloads.xml";
	public static final String CONF_FILES_XML = CONF_DIR + "conf-files.xml";
	public static final String CONF_FILES_PROBE_XML = CONF_DIR + "conf-files-probe.xml";
	
	
	public static final String DISCOVERY_FILTERS = CONF_DIR + "discovery.filters";
	public static final String DISCOVERY_PROPERTIES = CONF_DIR + "discovery.properties";
	public static final String OPMANAGER_PROCESSINFO_XML = CONF_DIR + "opmanager_processinfo.xml";
	/**
	 * WRAPPER_CONF and WRAPPER_CONF_FILE share a file name but point to different folders:
	 * conf/OpManager and conf.
	 */
	public static final String WRAPPER_CONF = CONF_DIR + "wrapper.conf";
	public static final String WRAPPER_CONF_FILE = CONF_ACTUALDIR + "wrapper.conf";
	/**
	 * A blank final that gets no initializer here. The static block at the end of the class
	 * assigns it exactly once, after all the field initializers above it have run in textual
	 * order.
	 */
	public static final String OPMANAGER_TRUSTSTORE;
	/**
	 * Unlike the truststore, the keystore path is fixed at conf/itom.keystore and is not read from
	 * system properties.
	 */
	public static final String OPMANAGER_KEYSTORE = CONF_ACTUALDIR+"itom.keystore";
	public static final String LOGINDATA_PROPERTIES = CONF_DIR + "loginData.properties";
	public static final String UI_PROPERTIES = CONF_DIR + "ui.properties";
	public static final String SUPPORTINFO_XML = CONF_DIR + "supportInfo.xml";
	public static final String SNAPSHOT_INFO_XML = CONF_DIR + "opmanager_snapshotInfo.xml";
	public static final String ONLINEDEMO_XML = CONF_DIR + "OnLineDemo.xml";
	public static final String HOSTRESOURCE_XML = CONF_APPLICATION_DIR + "HostResource.xml";
	public static final String BCP_EXE = BIN_DIR + "bcp.exe";
	public static final String BCP_RLL = BIN_DIR + "bcp.rll";
	public static final String SPECS_XML=PATCH_DIR+"specs.xml";
	public static final String DRIVERURL_PROPERTIES =CONF_DIR+"driverURLs.properties";
	/**
	 * The three backup copies sit together in root/server_xml_bkp, while the live copy,
	 * SERVER_XML, sits in conf.
	 */
	public static final String SEREVR_XML_BKP= PureUtils.rootDir + File.separator + "server_xml_bkp"+File.separator+"server.xml";
	public static final String WIN_SSL_SEREVR_XML_BKP= PureUtils.rootDir + File.separator + "server_xml_bkp"+File.separator+"win_ssl_server.xml";	
	public static final String SSL_SEREVR_XML_BKP= PureUtils.rootDir + File.separator + "server_xml_bkp"+File.separator+"ssl_server.xml";
	public static final String SERVER_XML = PureUtils.rootDir + File.separator + "conf"+File.separator+"server.xml";
	public static final String UVH_PROPS = PureUtils.rootDir + File.separator + "conf"+File.separator+"UVHGeneratorKeyValue.properties";
	
	/**
	 * An absolute directory path, built under the root like the others, deep inside the fluidicv2
	 * web client styles.
	 */
	public static final String FONT_DIR = PureUtils.rootDir + File.separator + "apiclient" + File.separator + "fluidicv2" + File.separator + "styles" + File.separator + "css" + File.separator + "plugins" + File.separator + "fonts" + File.separator;

    /**
     * Unlike the constants above, these four carry no root prefix. They begin with a separator, so
     * on Unix this one is "/apiclient/fluidicv2/img/", and the value is only a complete path once
     * joined to some base.
     */
    public static final String FLUIDICV2_IMG_DIR = File.separator + "apiclient" +File.separator+"fluidicv2" + File.separator + "img" + File.separator;
    public static final String DEFAULT_WEBALARMS_DIR=File.separator+"apiclient"+File.separator+"fluidicv2"+File.separator+"sounds"+File.separator;
    /**
     * The custom alarm sounds folder sits under user_data, apart from the default sounds folder in
     * the web client tree.
     */
    public static final String CUSTOM_WEBALARMS_DIR=File.separator+"user_data"+File.separator+"webalarm_sounds"+File.separator;
    /**
     * The default alarm sound is a file inside DEFAULT_WEBALARMS_DIR, written out in full rather
     * than built from that constant.
     */
    public static final String DEFAULTSOUND_FILE=File.separator+"apiclient"+File.separator+"fluidicv2"+File.separator+"sounds"+File.separator+"webalarm.mp3";

	/**
	 * Spells out the same prefix as CONF_DIR, so the result equals CONF_DIR + "coordinates.xml".
	 */
	public static final String COORDINATES_XML = PureUtils.rootDir + File.separator + "conf"+File.separator+"OpManager"+File.separator+"coordinates.xml";
	public static final String HWINFO_XML = PureUtils.rootDir + File.separator + "conf"+File.separator+"OpManager"+File.separator+"HardwareInfo.xml";
        /**
         * The NCM files live in conf/ncm, which is separate from conf/OpManager.
         */
        public static final String NCM_DYNAMIC_DT_FILE = PureUtils.rootDir + File.separator + "conf" + File.separator + "ncm"+ File.separator + "NCMdynamicDTSchema.xml";
        public static final String NCM_DYNAMIC_DT_NEW_FILE = PureUtils.rootDir + File.separator + "conf" + File.separator + "ncm"+ File.separator + "NCMdynamicDTSchemaNew.xml";
        public static final String NCM_PERSONLAITY_CONFIG_FILE = PureUtils.rootDir + File.separator + "conf" + File.separator + "ncm"+ File.separator + "personality-configuration.xml";
        /**
         * Unlike most directory constants, this one has no trailing separator. That is why
         * NCMEE_STARTUP_DOWNLOAD_FILE_PATH below adds one before the file name.
         */
        public static final String NCM_CONF_DIR = PureUtils.rootDir + File.separator + "conf" + File.separator + "ncm";
	/**
	 * Also has no trailing separator, and lives under root/protocol/parser rather than under conf.
	 */
	public static final String NCM_DT_MSG_PARSER_DIR =  PureUtils.rootDir + File.separator + "protocol" + File.separator + "parser" ;
	/**
	 * Gives root/conf/ncm/startup-download.conf, with the separator added here because
	 * NCM_CONF_DIR lacks one.
	 */
	public static final String NCMEE_STARTUP_DOWNLOAD_FILE_PATH = NCM_CONF_DIR  + File.separator + "startup-download.conf";
        public static final String ITOM_DIR = PureUtils.rootDir  + File.separator + "itom" + File.separator;
        public static final String MIGRATION_PROPS = PureUtils.rootDir + File.separator + "conf" + File.separator + "migration_skipcolumn.properties";
        public static final String MAP_HTML_FILE = PureUtils.rootDir + File.separator + "apiclient" + File.separator + "fluidicv2" + File.separator + "map.html";
	    public static final String DEFAULTBRANDPROP_PROPERTIES = CONF_DIR + "DefaultBrandProps.properties";
	    /**
	     * The key backup folder sits directly under the root and keeps the trailing-separator
	     * rule.
	     */
	    public static final String LIC_KEYBKP_DIR = PureUtils.rootDir + File.separator + "keybkp" + File.separator;
		public static final String LAYER2_PROPERTIES = CONF_DIR + "layer2Discovery.properties";
		public static final String FILTER_LIST = CONF_DIR + "windowsVersion.xml";
		/**
		 * The temp directory under the root; names can be appended to it directly.
		 */
		public static final String OPM_TEMP_DIR = PureUtils.rootDir + File.separator + "temp" + File.separator;
		public static final String STARTUP_PROPERTIES = CONF_DIR + "Startup.properties";
		/**
		 * Both JarTracker files sit in conf/JarTracker, built inline because no constant exists
		 * for that folder.
		 */
		public static final String CUSTOM_PROBE_PATCHDETAILS_PROPS = PureUtils.rootDir + File.separator + "conf" + File.separator + "JarTracker" + File.separator +"probesCustomPatchDetails.properties"; 
		public static final String FIXES_FILE = PureUtils.rootDir + File.separator + "conf" + File.separator + "JarTracker" + File.separator + "fixes_id.properties";
	    public static final String TRAY_ICON_CONF = PureUtils.rootDir + File.separator + "conf"+File.separator+"trayicon.conf";
	    /**
	     * Builds on PGSQL_DATA_DIR, so the result is root/pgsql/data/postgresql.conf.
	     */
	    public static final String POSTGRESQL_CONF = PGSQL_DATA_DIR + "postgresql.conf";
	    public static final String INTF_TEMPLATE = CONF_DIR+"IntfTempPPMMigration.xml";
	    /**
	     * A bare file name with no directory, so callers must supply the folder.
	     */
	    public static final String NFA_LOGO_NAME = "nfa_report_logo.gif";
	    /**
	     * Gives the same string as PGSQL_DATA_DIR + "pg_log" + separator: root/pgsql/data/pg_log/.
	     */
	    public static final String PGSQL_LOGS_DIR = PGSQL_DIR + "data" + File.separator + "pg_log" + File.separator;
		public static final String SYNC_DT_PROPERTIES =CONF_DIR+"SyncDeviceTemplate.properties";
		/**
		 * Builds on CONF_APPLICATION_DIR, giving
		 * root/conf/OpManager/application/scripts/postgres_process_identifier.vbs.
		 */
		public static final String POSTGRES_PROCESS_IDENTIFIER_PATH =CONF_APPLICATION_DIR+"scripts" + File.separator
				+ "postgres_process_identifier.vbs";
		/**
		 * Lies directly under the root, not under logs.
		 */
		public static final String STARTUP_LOGACTION_FILE = PureUtils.rootDir + File.separator + "StartupLogs.txt";
		/**
		 * The class-qualified reference still reads the constant declared above it, so this equals
		 * root/conf/customer-config.xml.
		 */
		public static final String CUSTOMER_CONFIG_XML = FileConstants.CONF_ACTUALDIR + "customer-config.xml";
		/**
		 * A directory with no trailing separator, so a separator is needed before appending a
		 * template name.
		 */
		public static final String WLC_TEMPLATE_DIR_NAME = CONF_DIR + "wlctemplates";
		public static final String WLC_CONF_FILE = CONF_DIR + "wlcdiscovery.properties";
		
		// The trust store path can be overridden by javax.net.ssl.trustStore in system_properties.conf
		static {
			// This is the same path as SYSTEM_PROPERTIES, rebuilt inline from the root.
			File systemPropFile = new File(PureUtils.rootDir + File.separator + "conf" + File.separator + "system_properties.conf");
			Properties systemProp = new Properties();
			// If the file is missing, systemProp stays empty and the default truststore path is
			// used.
			if (systemPropFile.exists()) {
				try {
					systemProp.load(new FileInputStream(systemPropFile));
	
				} catch (IOException e) {
					// The error is printed and initialization goes on with whatever properties
					// loaded, falling back to the default if the key is absent. Class
					// initialization is not aborted.
					e.printStackTrace();
				}
			}
			// The property value is always prefixed with the root and a separator, so it is read
			// as a path relative to the installation root. For example, "conf/custom.ts" gives
			// root/conf/custom.ts, and an absent key gives root/conf/itom.truststore.
			OPMANAGER_TRUSTSTORE = PureUtils.rootDir + File.separator
					+ systemProp.getProperty("javax.net.ssl.trustStore", "conf" + File.separator + "itom.truststore");
		}
		
		/**
		 * Builds the same layout as CONF_DIR, but for a root given by the caller instead of
		 * PureUtils.rootDir, so another installation's conf folder can be found. A null root
		 * becomes the text "null" through string concatenation.
		 */
		public static String getConfDir(String rootDir){
			return rootDir + File.separator + "conf"+File.separator+"OpManager" + File.separator;
		}
		/**
		 * Mirrors CONF_BACKUP_DIR for a root given by the caller, and ends with a separator just
		 * as that constant does.
		 */
		public static String getConfBkpDir(String rootDir){
			return rootDir + File.separator + "conf"+File.separator+"OpManager" + File.separator + "backup" + File.separator;
		}
}
