/*
 * Prepares provisioning templates before use. It runs per-template filter chains read from the
 * filters XML file, opens SQL context connections that a template declares, and turns inventory
 * and network-element inputs into "$InventoryInput$<id>" and "$NEInput$<label>" properties that
 * are substituted into the template. loadFilters fills two maps keyed by template name plus a
 * running index, and filterTemplate walks those indices in order, reloading the maps when the
 * file's timestamp changes. getInventoryData takes values from inventory handlers, managed-object
 * properties and SQL queries, running each InventoryInput's SQL inputs in one transaction and
 * opening contexts through initializeContexts on first need. getNEData asks a configuration
 * interface for device data and falls back to attribute defaults, while connections are shared
 * through the module's persistent and volatile context-handler maps.
 */
package com.adventnet.nms.provisioning.server;

import bsh.Interpreter;
import bsh.TargetError;

import com.adventnet.management.config.InventoryHandler;
import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.InvalidTemplateException;
import com.adventnet.management.config.xml.InventoryInput;
import com.adventnet.management.config.xml.NEInput;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.provisioning.ProvToConfigIfc;
import com.adventnet.nms.provisioning.ProvToTopoIfc;
import com.adventnet.nms.provisioning.ProvisioningException;
import com.adventnet.nms.provisioning.TemplateInitializationException;
import com.adventnet.nms.provisioning.inventorydb.InventoryAPI;
import com.adventnet.nms.provisioning.xml.Context;
import com.adventnet.nms.provisioning.xml.Initialization;
import com.adventnet.nms.provisioning.xml.MOInput;
import com.adventnet.nms.provisioning.xml.PopulateTemplateParams;
import com.adventnet.nms.provisioning.xml.SQLInput;
import com.adventnet.nms.provisioning.xml.Template;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TemplateInitializer{


    /**
     * Owning module; supplies the filters file path, the persistent and volatile context-handler
     * maps, and the templateInitializer that getInventoryData uses to open contexts lazily.
     */
    ProvisioningModule module;

    /**
     * Maps a template name plus index to a filter class name; index 0 is the template's first
     * filter, 1 the next, in file order. The whole map is replaced on each load.
     */
    Hashtable templateFilters;
	/**
	 * Maps the same name-plus-index keys to BeanShell script file names; loadFilters only fills a
	 * key that is free in both maps, so a key appears in at most one of them.
	 */
	Hashtable scriptNames;

    /**
     * The TemplateFilters element, set only while loadFilters walks it so that getNumber and the
     * getXxx(i) helpers can read it; null at all other times.
     */
    Element root;

	/**
	 * Timestamp of the filters file at the last load; filterTemplate compares it with the file's
	 * current timestamp to decide on a reload, and a stored 0 turns reloading off.
	 */
	private Long lastModified;
    /**
     * The filters are loaded at once, so a load failure makes construction fail with
     * ProvisioningException.
     */
    public TemplateInitializer(ProvisioningModule module,Element filters) throws ProvisioningException{
        this.module = module;
        loadFilters(filters);
    }

    /**
     * Parses the file text with "ProvisioningFilters" as the expected root and delegates;
     * filterTemplate uses this form for reloads.
     */
    private void loadFilters(String s) throws ProvisioningException{
        Element filters = SAP.loadXML(s,"ProvisioningFilters");
        loadFilters(filters);
    }
    /**
     * The maps are built in locals and copied to the fields only at the end, so an exception
     * escaping this method leaves the previous maps in place.
     */
    private void loadFilters(Element el) throws ProvisioningException{
        try{
            Hashtable templateFilters = new Hashtable();
	    Hashtable scriptNames = new Hashtable();

	SAP.getFileAsString(module.filtersFile);
	// File.lastModified returns 0 when the file does not exist, which filterTemplate treats as
	// "never reload".
	lastModified = new Long(new File(module.filtersFile).lastModified());
            ProvisioningClassLoader loader = new ProvisioningClassLoader(this.getClass().getClassLoader());

            NodeList nl = el.getElementsByTagName("TemplateFilters");

            int noOfFilters = nl.getLength();

            // Only a single TemplateFilters element is processed; with several of them the maps
            // stay empty and nothing is logged.
            if(noOfFilters == 1){

                root = (Element) nl.item(0);

                noOfFilters = getNumber();
				String filterClassName = null;
                // Each TemplateFilter entry takes the lowest free index for its template. Example:
                // two entries for template "T" become keys "T0" and "T1"; if a third entry's class
                // cannot be loaded, it logs and stores nothing, so a fourth entry for "T" gets
                // "T2".
                for(int i=0;i<noOfFilters;i++){
					String templateName = null;
					try{
						 filterClassName = getFilterClass(i);
                        // The loop only ends through a break; every branch below breaks once it
                        // reaches the first free key.
                        for(int j=0;j>=0;j++){
                            templateName = getTemplateName(i) + j;

                            if(templateFilters.get(templateName) == null && scriptNames.get(templateName) == null){
                                // A non-blank class attribute takes precedence over any script
                                // attribute on the same entry.
                                if(filterClassName != null && !filterClassName.trim().equals("")){
                                    try{
                                        Class c = loader.determineClass(filterClassName);
                                        // The instance only proves that the class loads and is a
                                        // TemplateFilter; just the class name is stored, and
                                        // filterTemplate creates a fresh instance on every run.
                                        TemplateFilter f = (TemplateFilter) c.newInstance();
                                        templateFilters.put(templateName,filterClassName);
                                        break;
                                    }
                                    catch(Exception exc){
                                        SAP.err(exc,MessageFormat.format(NmsUtil.GetString("Could not add TemplateFilter: {0}"), new Object[]{filterClassName} ));
                                        break;
                                    }
                                }
                                else{
                                    // Without a class, a non-blank script name is stored; an entry
                                    // with neither stores nothing but still breaks.
                                    String sname = getScriptName(i);
                                    if(sname != null && !sname.trim().equals("")){
                                        scriptNames.put(templateName,sname);
                                    }

                                    break;
                                }
                            }
                        }
					}
					catch(Exception exc){
						// A failure on one entry is logged and the remaining entries still load.
						SAP.err(exc,MessageFormat.format(NmsUtil.GetString("Could not add TemplateFilter: {0}"), new Object[]{getFilterClass(i)} ));
					}
                }
                // Cleared so the helpers cannot read this element after the load.
                root = null;

            }
            else if(noOfFilters == 0){
                SAP.out(NmsUtil.GetString("No Template Filters are specified in the conf/ProvisioningFilters.xml"));
            }
            this.templateFilters = templateFilters;
            this.scriptNames = scriptNames;
        }
        catch(Exception exc){
            // Any failure in the load is logged and rethrown as ProvisioningException carrying the
            // message, or the exception's text when there is no message.
            String msg = exc.getMessage() != null ? exc.getMessage() : exc.toString();
            SAP.err(MessageFormat.format(NmsUtil.GetString("Error in loading the TemplateFilters: {0}"), new Object[]{msg}));
            throw new ProvisioningException(MessageFormat.format(NmsUtil.GetString("Error in loading the TemplateFilters: {0}"), new Object[]{msg}));
        }
    }

    /**
     * Runs the template's filters in index order, each receiving the previous one's output.
     * Example: with "T0" mapped to a class and "T1" to a script, the class filter runs first and
     * the script receives its result; the chain stops at the first missing index.
     */
    Template filterTemplate(Template t) throws TemplateInitializationException, InvalidTemplateException{

        long startTime = System.currentTimeMillis();
	int j = 0;
        try{
			synchronized(this)
			{
				// The reload check is synchronized so only one thread reloads at a time; it fires
				// when the file's timestamp differs from the one stored at the last load.
				if(lastModified.longValue()!=0 && lastModified.longValue() != new File(module.filtersFile).lastModified())
				{
					loadFilters(SAP.getFileAsString(module.filtersFile));
				}
			}

	    // filters of a template are numbered from 0
	    String templateName = t.getName() + 0;

        // Templates without a filter at index 0 are returned unchanged, without creating a class
        // loader.
        if(templateFilters.get(templateName) == null && scriptNames.get(templateName) == null){
            return t;
        }
        ProvisioningClassLoader loader = new ProvisioningClassLoader(this.getClass().getClassLoader());

            for(j=0;j>=0;j++){

                templateName = t.getName() + j;

                // A gap in the numbering ends the chain, so filters after a missing index never
                // run.
                if(templateFilters.get(templateName) == null && scriptNames.get(templateName) == null){
                    break;
                }

				String filterClassName = (String)templateFilters.get(templateName);
				if(filterClassName != null && !filterClassName.trim().equals("")){
					// The class is loaded and instantiated again on each call, and the filter's
					// output replaces t for the next step.
					Class c = loader.determineClass(filterClassName);
					TemplateFilter f = (TemplateFilter) c.newInstance();
					t = f.filterTemplate(t);
				}
				else//Script name handled ..
				{
					String script = (String)scriptNames.get(templateName);
					try
					{
						// Script names are resolved relative to the bsh-scripts directory under
						// the root directory.
						script = PureUtils.rootDir+"bsh-scripts/"+script;

						Interpreter i = new Interpreter();

						// The script sees the current template as the variable "template", and the
						// value that source returns becomes the filtered template.
						i.set("template",t);

          // the script returns the filtered Template object
						Template filtered = (Template)i.source(script);

            // A null result keeps the previous template and the chain goes on.
            if(filtered == null)
            {
              System.err.println(NmsUtil.GetString("The bean shell script didnot return the Template object"));
            }
            else
            {
              t = filtered;
            }
					}
          catch(ClassCastException cce)
          {
              // A result that is not a Template likewise leaves t unchanged and the chain
              // continues.
              System.err.println(NmsUtil.GetString("The bean shell script didnot return the Template object"));
            System.err.println(cce.toString());
          }
					catch(Exception e)
					{
            // An InvalidTemplateException thrown inside the script arrives wrapped in a
            // TargetError; it is unwrapped and rethrown, and the outer catch turns it into a new
            // InvalidTemplateException with its message. Any other script failure is only printed.
            if(e instanceof TargetError )
            {
              Throwable tt = ((TargetError)e).getTarget();
              if(tt instanceof InvalidTemplateException)
              {
                throw (InvalidTemplateException)tt;
              }
            }

            System.err.println(MessageFormat.format(NmsUtil.GetString("Exception occured while Executing the Script {0}"), new Object[]{script}));
                        if(ProvisioningModule.debug)
							e.printStackTrace();
					}


				}
            }
            return t;
        }
        catch(Exception exc){
            // j still holds the index of the failing step, so the class or script name that is
            // logged belongs to that step.
            String templateName = t.getName() + j;

            String filterClassName = (String)templateFilters.get(templateName);
            String msg = exc.getMessage() != null ? exc.getMessage() : exc.toString();
            if(filterClassName == null)
              filterClassName = (String)scriptNames.get(templateName);
			SAP.err(MessageFormat.format(NmsUtil.GetString("Unable to execute the TemplateFilter named {0}.{1}"), new Object[]{filterClassName,msg}));

            // Reload errors, class-loading errors and exceptions thrown by filters all reach the
            // caller as InvalidTemplateException.
            throw new InvalidTemplateException(msg);
        }
    }
    /**
     * Counts TemplateFilter elements at any depth below root; root must be set, which holds only
     * inside loadFilters.
     */
    int getNumber(){

        return root.getElementsByTagName("TemplateFilter").getLength();
    }

    String getTemplateName(int i){

        // The element list is queried again on each call; per DOM, getAttribute returns "" for a
        // missing attribute, and null is returned only when the index is out of range.
        Node n = root.getElementsByTagName("TemplateFilter").item(i);
        if( n != null && n instanceof Element)
            return ((Element)n).getAttribute("template");

        return null;
    }

    String getFilterClass(int i){
        // Same lookup as getTemplateName, reading the "class" attribute.
        Node n = root.getElementsByTagName("TemplateFilter").item(i);

        if( n != null && n instanceof Element)
            return ((Element)n).getAttribute("class");

        return null;
    }
	
	String getScriptName(int i){
		// Same lookup, reading the "script" attribute used when no class is given.
		Node n = root.getElementsByTagName("TemplateFilter").item(i);

        if( n != null && n instanceof Element)
            return ((Element)n).getAttribute("script");

        return null;
	}

    /**
     * Opens connections for the Context tags of the template's single Initialization. Having no
     * Initialization is accepted; having two or more is rejected. Contexts are handled in order
     * and the first invalid one aborts, while connections already opened for earlier contexts stay
     * in the module maps.
     */
    void initializeContexts(Template t) throws TemplateInitializationException{


		Vector initVect;

		initVect = t.getInitializations();


        if( (initVect == null) || initVect.isEmpty())
            return ;

		if(initVect.size() > 1){
		    throw new TemplateInitializationException(NmsUtil.GetString("More than one Initialization tag should not be included in a Template Tag"));
		}

		// Numbers the volatile index keys from 1 within this call.
		int id = 1;
		
        Vector handleNames= new Vector(1);

        Vector contextVect = ((Initialization) initVect.elementAt(0)).getContexts();

        for(int i = 0 ; i < contextVect.size() ; i++) {

            Context con = ((Context) contextVect.elementAt(i));
            String handleName = con.getHandleName();

            if(handleName == null || handleName.equals(""))
                throw new TemplateInitializationException(NmsUtil.GetString("Context without handleName"));

            String contextType = con.getContextType();

            if(contextType == null || contextType.equals(""))
                throw new TemplateInitializationException(NmsUtil.GetString("Context without contextType"));

            // Uniqueness is checked against earlier contexts of this template and against every
            // persistent handler, but not against the volatile map.
            if(handleNames.contains(handleName) || module.persistentContextHandlers.get(handleName) != null)
                throw new TemplateInitializationException(NmsUtil.GetString("HandleName should be unique across the Provisioning Module"));

            // "sql" is the only context type accepted; it is trimmed and compared ignoring case,
            // and any other type aborts.
            if(contextType.trim().equalsIgnoreCase("sql")) {

                String persist = con.getPersistPolicy();
				String timeout = con.getAttribute("timeout");

				try{
					// The timeout is only checked as a number; a missing or non-numeric value
					// becomes "0". The text is used only as part of the volatile handler name.
					Long.parseLong(timeout);
				}
				catch(NumberFormatException nfe){
					timeout = "0";
				}
                // persist="true" (in any case) stores the connection under the bare handle name,
                // where any template can look it up.
                if(persist != null && persist.equalsIgnoreCase("true")) {

                    Object o = createSQLConnection(con);
                    if(o != null)
                        module.persistentContextHandlers.put(handleName, o);

                }
                else 
				{

                    Object o = createSQLConnection(con);
                    if(o != null) 
					{

						// Example: handle "db", clientID "c7" and timeout "30" add two entries:
						// "c7@1" mapped to "db_c7@30", and "db_c7@30" mapped to the Connection.
						// getConnection finds the connection through the index entry.
						String name = handleName+"_"+t.getAttribute("clientID")+"@"+timeout;
						
						module.volatileContextHandlers.put(t.getAttribute("clientID")+"@"+String.valueOf(id++),name);
						module.volatileContextHandlers.put(name, o);
                    }
                }
            }
            else {
                throw new TemplateInitializationException(NmsUtil.GetString("Invalid Context Type"));
            }
            // Recorded only after the context is created, so the duplicate check covers contexts
            // already processed in this call.
            handleNames.add(handleName);

        }

    }

    /**
     * Returns properties keyed "$InventoryInput$<id>" for every InventoryInput in vect, and
     * substitutes each group into t as soon as its values are known. An InventoryInput with a
     * handler class is resolved by that handler. Without one, it takes its own MO value, then its
     * SQLInput children, then its MOInput children.
     */
    Properties getInventoryData(Vector vect , Template t)  throws TemplateInitializationException {

        Properties prop = new Properties(), tempProp = new Properties();
        ProvisioningClassLoader loader=null;
        String machineValue = null, key = null;
        int size = vect.size();


        for(int  i = 0; i < size ; i++ ){

            machineValue = null;
            key = null;
            InventoryInput invInput = (InventoryInput) vect.elementAt(i);
            String className = invInput.getInventoryHandler();
            String id = invInput.getID();
            // Handler branch: the handler's returned InventoryInput is read by handleAllInputs.
            // Any failure, including a missing value and default, falls back to defaults instead
            // of aborting.
            if(className != null) {

                InventoryHandler invHand = null;
                Class c = null;
                try{
                    loader = new ProvisioningClassLoader(this.getClass().getClassLoader());
                    c = loader.determineClass(className);
                    loader = null;
                    invHand = (InventoryHandler)c.newInstance();
                    invInput = invHand.getInventory(invInput);
                    handleAllInputs(invInput, t, prop, tempProp);
                }
                catch(Exception e) {
                    SAP.err(MessageFormat.format(NmsUtil.GetString("Failed to get Inventory Input using Inventory Handler {0}.Trying to assign default value"), new Object[]{className}) );
                    //use the default as value
                    getDefaultValuesForInputs(invInput, t, prop, tempProp);
                }
            }
            else {

                // An InventoryInput that has its own id gets its value from the managed object
                // that its own element names.
                if(id != null && !id.equals("")) {

                    machineValue = collectMOInput(invInput.getElement(), t);
                    key = "$InventoryInput$"+invInput.getAttribute("id");
                    // tempProp keeps collecting across inventory inputs until the MOInput loop
                    // replaces it, so each substituteParams call here also applies earlier keys
                    // again.
                    tempProp.put(key, machineValue);
                    PopulateTemplateParams.substituteParams(t, tempProp);
                    prop.putAll(tempProp);
                }

                Vector vector = null;

                try {
                    vector = invInput.getSubTagsByName("SQLInput");

                }
                catch(InvalidTemplateException e) {

                    throw new TemplateInitializationException( MessageFormat.format( NmsUtil.GetString("Failed while getting SQLInput sub tags of InventoryInput: {0}"), new Object[]{e.getMessage()} ) );
                }

				int vecSize = vector.size();
				// Allows at most one lazy initializeContexts call for each InventoryInput.
				boolean hasInited = true;

                try {

					// All SQLInputs of this InventoryInput run in one transaction; every failure
					// path below rolls back before throwing, and success ends in commitTxn.
					beginTxn();

                    for( int j = 0 ; j < vecSize ; j++ ) {

                        SQLInput sqlInput = (SQLInput) vector.elementAt(j);

                        String sqlID = sqlInput.getId();
                        String contextHandleName = sqlInput.getContextHandleName();
                        if(sqlID != null && !sqlID.equals("")) {

							String sqlCommand = sqlInput.getSQLCommand();

                            if(sqlCommand != null && !sqlCommand.equals("")) 
							{
                                // Commands that are not SELECT are never executed; the input takes
                                // its default, or the whole initialization fails after a rollback.
                                if(!sqlCommand.trim().toUpperCase().startsWith("SELECT")) 
								{

									assignDefaultValueInTxn(sqlInput, "sqlCommand in SQLInput is not a SELECT command");
									populateSQLInputValue(t, sqlInput, prop);
                                }
                                else 
								{

                                    if(contextHandleName != null && !contextHandleName.equals("")) 
									{
                                        Connection con = null;
                                        
										// Connections are looked up first in the volatile map for
										// this template's client, then in the persistent map by
										// bare handle name.
										String name = getConnection(contextHandleName, t.getAttribute("clientID"));
										if(name!=null)
										{
											con = (Connection)module.volatileContextHandlers.get(name);  
										}
										
                                        if(con==null) //Not in Volatile Context Handlers
										{
											con = (Connection)module.persistentContextHandlers.get(contextHandleName);
											// When the handle is unknown, the template's contexts
											// are opened once and the lookup is repeated.
											// initializeContexts fails if one of its handles
											// already exists as a persistent handler.
											if(con == null && hasInited)
											{
												hasInited = false;
												try{
													module.templateInitializer.initializeContexts(t);
												}
												catch(Exception e)
												{
													String msg = e.getMessage() != null ? e.getMessage() : e.toString();													
													throw new TemplateInitializationException(msg);
												}
												 name = getConnection(contextHandleName, t.getAttribute("clientID"));
													if(name!=null)
													{
														con = (Connection)module.volatileContextHandlers.get(name);  
													}
													
													if(con==null) //Not in Volatile Context Handlers
													{
														con = (Connection)module.persistentContextHandlers.get(contextHandleName);
													}
												
											}
										}	
                                        if(con == null) 
										{
                                            assignDefaultValueInTxn(sqlInput, "Context "+contextHandleName+" not initialized .");
                                        }
                                        else 
										{
                                            Statement st = null;
                                            ResultSet rs = null;
                                            try 
											{
                                                st = con.createStatement();
                                                rs = st.executeQuery(sqlCommand);
												// sub=true reads the whole result set, sets this
												// input's value and fills every SQLInput that reuses
												// this result.
												validateResultSet(rs, sqlInput, sqlCommand, vector, true, null);
                                            }
                                            catch(Exception e) {
												try
												{
													// A failed rollback is only printed; the SQL error
													// is still what the caller receives.
													rollbackTxn(e.getMessage());
												}
												catch(UserTransactionException se){
											         se.printStackTrace();
												}
                                                throw new TemplateInitializationException( MessageFormat.format( NmsUtil.GetString("Failed while executing SQL command: {0}"), new Object[]{e.getMessage()} ) );
                                            }
                                            finally {
                                                try {
                                                    if(rs != null)
                                                        rs.close();
                                                    if(st != null)
                                                        st.close();
                                                }
                                                catch(SQLException e) {
                                                }
                                            }
                                        }
                                        populateSQLInputValue(t, sqlInput, prop);
                                    }
                                    else {

										SAP.err(NmsUtil.GetString("SQLInput without contextHandleName,Taking NMSServer DB"));
                                        // Without a handle name, the query goes to the server's
                                        // own database through RelationalAPI.
                                        ResultSet rs = sqlInputUsingLocalDB(sqlCommand);
										validateResultSet(rs, sqlInput, sqlCommand, vector, true, null);
                                        populateSQLInputValue(t, sqlInput, prop);
                                    }
                                }
                            }
                            else {
                                // Entries without sqlCommand reuse another SQLInput's result. They
                                // keep a fetched value only when useResultSet is set and a value
                                // attribute is already present, otherwise they take their default.
                                // The value is set when the source SQLInput is processed, so a
                                // consumer listed before its source gets its default.
                                String useResultSet = sqlInput.getAttribute("useResultSet");
                                if(useResultSet == null || useResultSet.equals("") || !sqlInput.hasAttribute("value")){
                                    assignDefaultValueForInputTag(sqlInput, "SQLInput without sqlCommand");
                                }
                                populateSQLInputValue(t, sqlInput, prop);
                            }
                        }
                        else {
						try
						{
							// An SQLInput without an id rolls back the transaction and aborts the
							// whole initialization.
							rollbackTxn(NmsUtil.GetString("SQLInput without id attribute"));
						}
						catch(UserTransactionException se){
						         se.printStackTrace();
						}
                        throw new TemplateInitializationException(NmsUtil.GetString("SQLInput without id attribute"));
                        }
                    }
		try
		{
		    // Commit failures of either kind are reported as TemplateInitializationException.
		    commitTxn();
		}
		catch(UserTransactionException ex)
		{
			throw new TemplateInitializationException(MessageFormat.format(NmsUtil.GetString("Exception committing transaction : ") + "{0}", new Object[]{ex.getMessage()}));
		}
		catch(SystemException ex)
		{
			throw new TemplateInitializationException(MessageFormat.format(NmsUtil.GetString("Exception committing transaction : ") + "{0}", new Object[]{ex.getMessage()}));
		}
					
                }
                catch(UserTransactionException ute)
                {
				    // Also receives a UserTransactionException from beginTxn, reported as a
				    // failure to begin.
				    throw new TemplateInitializationException(MessageFormat.format(NmsUtil.GetString("Exception beginning transaction ") + "{0}", new Object[]{ute.getMessage()}));
                }

				
                try {
                    // MOInputs are processed after the SQL transaction has ended, so they do not
                    // run inside it.
                    vector = invInput.getSubTagsByName("MOInput");
                }
                catch(InvalidTemplateException e) {
                    throw new TemplateInitializationException( MessageFormat.format( NmsUtil.GetString("Failed while getting MOInput sub tags of InventoryInput: {0}"), new Object[]{e.getMessage()} ) );
                }
				vecSize = vector.size();

                for( int k = 0 ; k < vecSize ; k++) {

                    // A fresh tempProp means only this MOInput's key is substituted and merged.
                    tempProp = new Properties();
                    MOInput moInput = (MOInput) vector.elementAt(k);

                    id = moInput.getId();
                    if(id == null || id.equals("")) {
                        throw new TemplateInitializationException(NmsUtil.GetString("Attribute value for id is empty"));
                    }

                    key = "$InventoryInput$"+moInput.getAttribute("id");
                    machineValue = collectMOInput(moInput.getElement(), t);
                    tempProp.put(key, machineValue);
                    PopulateTemplateParams.substituteParams(t, tempProp);
		    prop.putAll(tempProp);

                }
            }
        }
        return prop;
    }

    /**
     * Applies the value-or-default rule to the InventoryInput element and then to each descendant,
     * at any depth, in document order: take "value", else "default", else fail. The chosen value
     * is written back as the element's value attribute and published under "$InventoryInput$<id>".
     */
    private void handleAllInputs(InventoryInput invInput , Template t, Properties prop, Properties tempProp) throws TemplateInitializationException{

        String machineValue = null,key = null;
        Element child = invInput.getElement();
		String id;
		// The element itself is handled only when it has an id, but descendants are handled
		// regardless; a descendant without an id is published under the bare "$InventoryInput$"
		// key, since DOM getAttribute returns "".
		if(child.hasAttribute("id"))
		{
			id= child.getAttribute("id");
			if(child.hasAttribute("value")) {
				machineValue = child.getAttribute("value");
			}
			else if(child.hasAttribute("default"))
			{
				machineValue = child.getAttribute("default");
			}
			else{
				String msg = MessageFormat.format(NmsUtil.GetString("Template Initialization Failed:Could not get InventoryInput for the id {0} in the template {1}"), new Object[]{id,t.getName()});
				SAP.err(msg);
				throw new TemplateInitializationException(msg);
			
			}
			child.setAttribute("value",machineValue);
			key = "$InventoryInput$"+child.getAttribute("id");
			tempProp.put(key, machineValue);
			PopulateTemplateParams.substituteParams(t, tempProp);
			prop.putAll(tempProp);
		}

        NodeList list = invInput.getElement().getElementsByTagName("*");
        for( int i=0; i < list.getLength(); i++) {

            child = (Element) list.item(i);
			id = child.getAttribute("id");

			if(child.hasAttribute("value")) {
				machineValue = child.getAttribute("value");
			}
			else if(child.hasAttribute("default"))
			{
				machineValue = child.getAttribute("default");
			}
			else{
				String msg = MessageFormat.format(NmsUtil.GetString("Template Initialization Failed:Could not get InventoryInput for the id {0} in the template {1}"), new Object[]{id,t.getName()});
				SAP.err(msg);
				throw new TemplateInitializationException(msg);
			
			}
			child.setAttribute("value",machineValue);
			key = "$InventoryInput$"+child.getAttribute("id");
			tempProp.put(key, machineValue);
			PopulateTemplateParams.substituteParams(t, tempProp);
			prop.putAll(tempProp);
        }
    }
    /**
     * Fallback used after a handler failure. The element itself is used only when it has both id
     * and default. Every descendant is published with its default, or "" when it has none, so
     * missing defaults are not rejected here; value attributes are not written, and prop is merged
     * only once at the end.
     */
    void getDefaultValuesForInputs(InventoryInput invInput, Template t,Properties prop, Properties tempProp)  throws TemplateInitializationException {

        Element own = invInput.getElement();
        if(own.hasAttribute("id") && own.hasAttribute("default"))
        {
            tempProp.put("$InventoryInput$"+own.getAttribute("id"), own.getAttribute("default"));
            PopulateTemplateParams.substituteParams(t, tempProp);
        }
        NodeList list = invInput.getElement().getElementsByTagName("*");
        for( int i=0; i < list.getLength(); i++) 
		{

            Element child = (Element) list.item(i);

            String key = "$InventoryInput$"+child.getAttribute("id");
            String value = child.getAttribute("default");

            tempProp.put(key, value);
			PopulateTemplateParams.substituteParams(t, tempProp);
        }
		prop.putAll(tempProp);
    }

    /**
     * For each NEInput, copies its Attribute tags into a vector before populateTemplate may
     * replace them, then substitutes the device-derived or default "$NEInput$<label>" values and
     * merges them. A later NEInput overrides an earlier one that has the same label.
     */
    Properties getNEData(Vector vect, Template t) throws TemplateInitializationException,InvalidTemplateException{

	Properties prop = new Properties();
        int size = vect.size();
        NEInput neInput = null;
	Vector attrVector = null;
        for(int i = 0 ; i < size ; i++){
	    attrVector = new Vector();
	    neInput = (NEInput ) vect.elementAt(i);
	    try{
		Attribute attr[] = neInput.getAttributes();
		if(attr != null){
		    for(int k = 0; k < attr.length; k++){
			attrVector.add(attr[k]);
		    }
		}
	    }
	    catch(Exception exc){
		// A failure to read an NEInput's attributes aborts the whole initialization.
		SAP.err(exc,MessageFormat.format(NmsUtil.GetString("Template initialization failed.Could not get NEInput's Attribute tag in the template {0}"), new Object[]{t.getName()} ));
		throw new TemplateInitializationException(MessageFormat.format(NmsUtil.GetString("Template initialization failed.Could not get NEInput's Attribute tag in the template {0}"), new Object[]{t.getName()}));
	    }
	    Properties tempProp = populateTemplate(attrVector, t,neInput);
	    PopulateTemplateParams.substituteParams(t, tempProp);
	    prop.putAll(tempProp);
	}
	return prop;
    }

    /**
     * Resolves the configuration interface implementation for the template owner, sends the
     * NEInput XML (without placeholders) to getDeviceInfo and parses the reply as an NEInput. The
     * template's Attribute and GroupAttribute tags are then replaced by the reply's and their
     * values read. A null reply or any failure yields the defaults from attrVector instead.
     */
    private Properties populateTemplate(Vector attrVector, Template t,NEInput neInput)  throws TemplateInitializationException,InvalidTemplateException{

	Properties neMatchingProp = new Properties();
	String uploadedTaskXml = null;
	Attribute[] att = null;
	String ownerName = t.getAttribute("owner");

	ProvToConfigIfc api = null;
	try{
	    String className = ProvisioningModule.provInterfaceList.getProperty("ProvToConfigIfc");

	    if(className != null){
		api = getImplClassForConfig(ownerName,className);
	    }
	    else{
		System.err.println(NmsUtil.GetString("Template Initialization failed:Could not get handle of ProvToConfigIfc implemenation") );
		throw new TemplateInitializationException(NmsUtil.GetString("Template Initialization failed:Could not get handle of ProvToConfigIfc implemenation"));
	    }
	}
	catch(Exception exc){
	    // The explicit throw inside the try also lands here and is replaced with an exception
	    // carrying the same message.
	    System.err.println(NmsUtil.GetString("Template Initialization failed:Could not get handle of ProvToConfigIfc implemenation") );
	    //There is a problem in getting the Handle to ProvToConfigIfc Implementation
	    throw new TemplateInitializationException(NmsUtil.GetString("Template Initialization failed:Could not get handle of ProvToConfigIfc implemenation"));
	}

	if(api == null){
	    System.err.println(NmsUtil.GetString("Template Initialization failed:Could not get handle of ProvToConfigIfc implemenation") );
	    throw new TemplateInitializationException(NmsUtil.GetString("Template Initialization failed:Could not get handle of ProvToConfigIfc implemenation"));
	}

	try{

	    // Works on a deep clone so that removing placeholders does not change the template's own
	    // element.
	    Element clone = (Element) neInput.getElement().cloneNode(true);
	    clone = SAP.removePlaceHolders(clone);
	    StringWriter swr = new StringWriter();
	    try{
		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer transformer = tf.newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
		DOMSource domSource = new DOMSource(clone);
		StreamResult streamResult = new StreamResult(swr);
		transformer.transform(domSource, streamResult);
	    }catch(Exception e){
		e.printStackTrace();
	    }

	    String neXml = swr.toString();
	    uploadedTaskXml = api.getDeviceInfo(neXml);

	    if(uploadedTaskXml == null){
		//since no data is returned, assign the default values
		neMatchingProp = replaceDefault(attrVector, "default");
		return neMatchingProp;

	    }

	    NEInput temp = new NEInput(SAP.loadXML(uploadedTaskXml,"NEInput"));

	    // The old tags are removed before the reply's attributes are read, so a reply with no
	    // attributes leaves the NEInput without them and yields an empty result.
	    neInput.removeSubTagsByName("GroupAttribute");
	    neInput.removeSubTagsByName("Attribute");
	    att = temp.getAttributes();
	}
	catch(Exception exc){
	    if(ProvisioningModule.debug)
		exc.printStackTrace();
	    SAP.err(exc,NmsUtil.GetString("Could not get device Configuration.Assigning default values") );
	    //Assign the default values
	    neMatchingProp = replaceDefault(attrVector, "default");
	    return neMatchingProp;
	}
	if(att != null){
	    int length = att.length;
	    Vector vec = new Vector();
	    for(int i = 0; i < length; i++){
		Attribute attribute = att[i];
		neInput.addSubTag(attribute);
		vec.add(attribute);
	    }
	    // The reply's attributes are read through their "value" attribute and are not checked for
	    // a default.
	    neMatchingProp = replaceDefault(vec, "value");
	    // Merges adjacent text nodes in the element after the subtags were added.
	    neInput.getElement().normalize();
	}

	return neMatchingProp;
    }

    /**
     * Mode "default" requires each attribute to have a default and copies it to value; any other
     * mode reads "value" directly.
     */
    private Properties replaceDefault(Vector attrVector,String replace) throws TemplateInitializationException{
	Properties prop = new Properties();
	int lough = attrVector.size();
	for(int j = 0; j < lough; j++){
	    Attribute attribute = (Attribute)attrVector.elementAt(j);
	    findAttrType(attribute,prop,replace);
	}
	return prop;
    }

private void findAttrType(Attribute attribute,Properties prop,String replace) throws TemplateInitializationException{
    String key = null;
    String value = null;
    int attType = attribute.getAttributeType();
    // attribute types 2 and 3 hold a list of nested attributes
    if(attType == 2 || attType == 3){
	// Only the nested attributes are published; the container attribute's own label gets no entry.
	Attribute[] att = attribute.getAttributeList();
	int length = att.length;
	for(int k = 0; k < length; k++){
	    if(replace.equals("default")){
		value = attReplaceDefault(att[k],replace);
	    }
	    else{
		value = att[k].getAttribute("value");
	    }
	    key = "$NEInput$"+ att[k].getAttribute("label");
	    prop.put(key,value);
	}
    }
    else{
	if(replace.equals("default")){
	    value = attReplaceDefault(attribute,replace);
	}
	else{
	    value = attribute.getAttribute("value");
	}

	key = "$NEInput$"+attribute.getAttribute("label");
	prop.put(key,value);
    }
}

private String attReplaceDefault(Attribute attr, String replace) throws TemplateInitializationException{
    String value = null;
    if(!attr.getElement().hasAttribute(replace)){
	// The error names the tag of the owning document's root element as the template.
	String templateName = attr.getElement().getOwnerDocument().getDocumentElement().getTagName();
	String msg = MessageFormat.format(NmsUtil.GetString("Template Initialization failed:Getting NEInput of Template {0}:default attribute must be present in Attribute tag"), new Object[]{templateName} );
	SAP.err(msg);
	throw new TemplateInitializationException(msg);
    }
    value = attr.getAttribute(replace);
    // Copying the chosen value into "value" means later readers of the attribute see the default
    // as the value.
    attr.setAttribute("value", value);
    return value;
}

    /**
     * The implementation class must have a public constructor that takes one String; it receives
     * the template's owner attribute.
     */
    private ProvToConfigIfc getImplClassForConfig(String ownerName,String className) throws Exception{

	Class c            = Class.forName(className);
	Class[] cargs      = {String.class};

	Constructor cont   = c.getConstructor(cargs);

	Object[] args      = {ownerName};
	return (ProvToConfigIfc)(cont.newInstance(args));

    }

    /**
     * Needs a URL and a driver class name. It loads the driver class, which can then register with
     * DriverManager, and returns the open Connection as an Object for the caller to store in a
     * handler map.
     */
    private Object createSQLConnection(Context con) throws TemplateInitializationException {

        String url = con.getURL();

        if(url == null || url.equals(""))
            throw new TemplateInitializationException( NmsUtil.GetString("No URL found in SQL Context Handler") );

        String driver = con.getDriverName();
        if(driver == null || driver.equals(""))
            throw new TemplateInitializationException( NmsUtil.GetString("No Driver name found in SQL Context Handler"));

        try {

            Class.forName(driver);
            Object o = DriverManager.getConnection(url, con.getUserName(),con.getPassword());
            return o;

        }
        catch(ClassNotFoundException e) {

            throw new TemplateInitializationException( MessageFormat.format( NmsUtil.GetString("Cannot Create Database Connection: {0}"), new Object[]{e.getMessage()} ) );
        }
        catch(SQLException e) {

            throw new TemplateInitializationException( MessageFormat.format( NmsUtil.GetString("Cannot Create Database Connection: {0}"), new Object[]{e.getMessage()} ) );
        }
    }

    /**
     * Copies the tag's default into its value; an empty or missing default fails with the caller's
     * message and leaves value untouched.
     */
    private void assignDefaultValueForInputTag(BaseElement tag, String exceptionMessage) throws TemplateInitializationException{

        String value = tag.getAttribute("default");
        if(value != null && !value.equals("")) {
            tag.setAttribute("value", value);
        }
        else {
            throw new TemplateInitializationException(exceptionMessage);
        }
    }

    /**
     * Same as assignDefaultValueForInputTag, but for use while the SQLInput transaction is open: a
     * failure rolls back first and then rethrows the original exception, and a failed rollback is
     * only printed.
     */
    private void assignDefaultValueInTxn(BaseElement tag, String exceptionMessage) throws TemplateInitializationException{
        try{
            assignDefaultValueForInputTag(tag, exceptionMessage);
        }
        catch(TemplateInitializationException e){
            try{
                rollbackTxn(exceptionMessage);
            }
            catch(UserTransactionException se){
                se.printStackTrace();
            }
            throw e;
        }
    }

    /**
     * Checks the index keys clientID@1 up to clientID@size and returns the first handler name that
     * starts with handle_clientID, or null. The map's size counts both index and name entries, so
     * it is at least the number of indexes. Example: with "c7@1" mapped to "db_c7@30", handle "db"
     * returns "db_c7@30".
     */
    private String getConnection( String contextHandleName,String clientID ){

	String name = null;
	for(int i=1; i<= module.volatileContextHandlers.size();i++){
	    String key = (String)module.volatileContextHandlers.get(clientID+"@"+i);
	    if(key != null &&key.startsWith(contextHandleName+"_"+String.valueOf(clientID)))
	    {
		name = key;
		break;
	    }
	}

	return name;

    }

    /**
     * The query runs through the server's RelationalAPI; the returned ResultSet is read and closed
     * by validateResultSet.
     */
    private ResultSet sqlInputUsingLocalDB(String sqlCommand) throws TemplateInitializationException{

        PreparedStatement st = null;

        try {
            RelationalAPI relAPI = NmsUtil.relapi;
            st = relAPI.getPreparedStatement( sqlCommand );
            return relAPI.executeQuery(st);
        }
        catch(Exception e){
			String msg = e.getMessage() != null ? e.getMessage() : e.toString();
            throw new TemplateInitializationException(msg);
        }
    }

    /**
     * Has two modes. With sub=true it reads the whole result set into a "row@column" map, sets
     * this input's value from its own cell and then serves every input that reuses this result.
     * With sub=false it is such a consumer call: it uses the caller's map and does not read rs.
     */
    private void validateResultSet(ResultSet rs, SQLInput sqlInput, String sqlCommand, Vector vector, boolean sub , Properties prop) throws TemplateInitializationException{

		// The default cell is row 1, column 1; a missing or non-numeric attribute keeps the
		// default. Example: row="2" and column="3" select key "2@3".
		int row = 1, column = 1;

		try {

			row = Integer.parseInt(sqlInput.getAttribute("row"));
		}
		catch(NumberFormatException e) {

		}

		try {

			column = Integer.parseInt(sqlInput.getAttribute("column"));
		}
		catch(NumberFormatException e) {

		}

		String value = null;
		String key = null;
		try {

			int i = 1, count = 0;		
			if(sub) 
			{
				prop = new Properties();
				// Rows and columns are numbered from 1 and SQL NULLs are skipped. Example: two
				// rows of two columns with a NULL in row 1, column 2 give keys "1@1", "2@1" and
				// "2@2", so selecting "1@2" falls to the default.
				count = rs.getMetaData().getColumnCount(); 
				int rowCount = 1;	
				Object o = null;
										
				while(rs.next()) 
				{
					for(i = 1; i <= count ; i++)
					{
						o = rs.getObject(i);
						if( o!= null)
						{
							key = rowCount+"@"+i;
							prop.setProperty(key,o.toString());
						}
					}
					rowCount++;						
				}				
			}
			key =  row+"@"+column;
			value = prop.getProperty(key);
			// An empty cell or an empty result takes the default, or fails when there is none.
			if(value==null)
			{
				assignDefaultValueForInputTag(sqlInput, MessageFormat.format( NmsUtil.GetString("No valid values obtained while executing SQL command: {0}"), new Object[]{sqlCommand} ));				
			}
			else
			{
				sqlInput.setAttribute("value", value);
			}
		}

		catch(SQLException e) {
			// A driver error also takes the default, or fails with the driver's message.
			e.printStackTrace();
			String msg = e.getMessage() != null ? e.getMessage() : e.toString();
			assignDefaultValueForInputTag(sqlInput, msg);
		}

		if(!sub)
		{
			return ;
		}

		try
		{
			String id= sqlInput.getId();
			// Consumers are the SQLInputs without a sqlCommand attribute whose useResultSet equals
			// this id, ignoring case. Each takes its own row and column from the same map, so the
			// query is not run again.
			for( int i = 0; i < vector.size(); i++ 	)
			{
				SQLInput sqlInputChild = (SQLInput) vector.elementAt(i); 
				if(!sqlInputChild.hasAttribute("sqlCommand"))
				{
					String resultSetKey = sqlInputChild.getAttribute("useResultSet");
					if(resultSetKey != null && !resultSetKey.equals("") && id.equalsIgnoreCase(resultSetKey))
					{
						SAP.out(MessageFormat.format( NmsUtil.GetString("SQLInput with id {0} using the ResultSet of SQLInput with id {1}"), new Object[]{sqlInputChild.getId(),id} ));
						validateResultSet(rs, sqlInputChild, sqlCommand, vector, false, prop);
					}
				}
			}
		}
		catch(Exception e)
		{
			String msg = e.getMessage() != null ? e.getMessage() : e.toString();
			throw  new TemplateInitializationException(msg);
		}
		finally 
		{
			try 
			{
				// The result set is closed only after all consumers are served; only sub=true
				// calls reach this point.
				if(rs != null)
					rs.close();
			}
			catch(SQLException e) {
		
			}
		}

	}

	/**
	 * Needs non-blank MOName and MOField attributes. It fetches the managed object's property set
	 * and takes the MOField property. A found value is written back as the value attribute;
	 * otherwise the default is used, and without a default initialization fails.
	 */
	private String collectMOInput(Element invInput, Template t) throws TemplateInitializationException {			
        
        String machineName = invInput.getAttribute("MOName");
		if(machineName == null || machineName.trim().length() == 0) {
			String msg = NmsUtil.GetString("Template initialization failed:Attribute value for the MOName is empty");
			SAP.err(msg);
			throw new TemplateInitializationException(msg);
		}
		
		String moKey = invInput.getAttribute("MOField");

		if(moKey == null || moKey.trim().length() == 0) {
			String msg = NmsUtil.GetString("Template initialization failed:Attribute value for MOField is empty");
			SAP.err(msg);
			throw new TemplateInitializationException(msg);
		}
			
		String value = null;
		Properties temp = null;
		//Check if APIs are needed
		String useAPI = invInput.getAttribute("useInventoryService");

        // useInventoryService="InventoryAPI" (in any case) reads from InventoryAPI. Any other
        // value uses the ProvToTopoIfc class named in provInterfaceList, created through its
        // no-argument constructor on each call.
        if(useAPI != null && useAPI.trim().length() != 0 && useAPI.equalsIgnoreCase("InventoryAPI")) {
   
			try {
                InventoryAPI invAPI = (InventoryAPI)NmsUtil.getAPI("InventoryAPI");
                temp = invAPI.getInventory(machineName).getProperties();
            }
            catch(Exception exc) {
				String msg = exc.getMessage() != null ? exc.getMessage() : exc.toString();
			
                throw new TemplateInitializationException(msg);
            }
		}
		else {

			ProvToTopoIfc api = null;
			String className = ProvisioningModule.provInterfaceList.getProperty("ProvToTopoIfc");
				
			if(className == null){
				throw new TemplateInitializationException(NmsUtil.GetString("Template initialization failed:Could not get handle of ProvToTopoIfc implementation"));
			}
			else{
	
				try{
					api = (ProvToTopoIfc)(Class.forName(className).newInstance());
				}
				catch(Exception exc){
					String msg = exc.getMessage() != null ? exc.getMessage() : exc.toString();
					System.err.println(MessageFormat.format(NmsUtil.GetString("Failed to get InventoryInput: {0}"), new Object[]{msg} ));
					throw new TemplateInitializationException(MessageFormat.format(NmsUtil.GetString("Failed to get InventoryInput: {0}"), new Object[]{msg} ));
				}

				if(api == null){
					if(SAP.getDebugAll())
				    	SAP.err(NmsUtil.GetString("Template initialization failed:Could not get handle of ProvToTopoIfc implementation") );
					throw new TemplateInitializationException(NmsUtil.GetString("Template initialization failed:Could not get handle of ProvToTopoIfc implementation"));
				}
				else{
					try{
         				temp = api.getProperties(machineName);
					}
					catch(Exception exc) {
						String msg = exc.getMessage() != null ? exc.getMessage() : exc.toString();
						throw new TemplateInitializationException(msg);
					} 
				}
			}
		}
		// A null property set is a failure even when the element has a default.
		if(temp==null) {
			String msg = MessageFormat.format(NmsUtil.GetString("Could not get MOInput for {0}"), new Object[]{machineName});
			SAP.err(msg);
			throw new TemplateInitializationException(msg);
		}

		value = temp.getProperty(moKey);
				
		if(value != null) {

			invInput.setAttribute("value", value);
		}
		else
		{
			if(invInput.hasAttribute("default")){
				value = invInput.getAttribute("default");
				invInput.setAttribute("value",value);
			}
			else{
				String id = invInput.getAttribute("id");
				String msg = MessageFormat.format(NmsUtil.GetString("Template Initialization Failed:Could not get InventoryInput for the id {0} in the template {1}"), new Object[]{id,t.getName()});
				SAP.err(msg);
				throw new TemplateInitializationException(msg);
			}
		}
		return value;
    }					

	/**
	 * Publishes the SQLInput's current value attribute under "$InventoryInput$<id>", substitutes
	 * it into the template and merges it into prop.
	 */
	private void populateSQLInputValue(Template t, SQLInput sqlInput, Properties prop) throws TemplateInitializationException{

        Properties tempProp = new Properties();
        String key = "$InventoryInput$"+sqlInput.getAttribute("id");
        tempProp.put(key, sqlInput.getAttribute("value"));
        PopulateTemplateParams.substituteParams(t, tempProp);
		prop.putAll(tempProp);
	}

	/**
	 * A NotSupportedException is only printed, so the caller goes on as if the transaction had
	 * begun; a SystemException is wrapped as UserTransactionException.
	 */
	private void beginTxn()
		throws UserTransactionException {

		try
		{
			TransactionAPI.getInstance().begin();
		}
		catch(NotSupportedException nse)
		{
			System.err.println("Transaction Not supported : "+nse);
		}
		catch(SystemException se)
		{
			throw new UserTransactionException( se.getMessage()  , (Throwable) se);
		}
	}

	/**
	 * A RollbackException means the transaction was rolled back instead of committed, so it is
	 * only wrapped. The heuristic outcomes are rolled back explicitly first, and a failing
	 * rollback there raises its own UserTransactionException. SystemException passes through to
	 * getInventoryData, which wraps it.
	 */
	private void commitTxn()
		throws UserTransactionException, SystemException 
	{
		try
		{
			TransactionAPI.getInstance().commit();
		}
		catch(RollbackException re)
		{
			throw new UserTransactionException( re.getMessage() , (Throwable) re);
		}
		catch(HeuristicMixedException e)
		{
			rollbackTxn(e.getMessage());
			throw new UserTransactionException( e.getMessage() , (Throwable) e);
		}
		catch(HeuristicRollbackException e)
		{
			rollbackTxn(e.getMessage());
			throw new UserTransactionException( e.getMessage() , (Throwable) e);
		}
	}

	private void rollbackTxn(String message)
		throws UserTransactionException 
	{
		// The message is passed to TransactionAPI along with the rollback request.
		TransactionAPI.getInstance().rollback(message);
	}
}
