/*
 * Serves provisioning requests over RMI. It reads XML templates from the module's templates
 * directory and keeps every path inside that directory with canonical-path checks. It lists and
 * substitutes `$TemplateParam$` placeholders, then either runs a template through StageProcessor
 * or hands it to OperationScheduler. Live operations sit in `module.operations`, keyed by request
 * id. Finished results are read from provisioningresults files or rebuilt from audit rows in the
 * database. A static ScheduledInfo registry and a schedule-id to operation-id map back the modify,
 * enable, disable and delete calls, and those calls notify registered listeners. While a call runs
 * it holds a marker in `module.storeId`, which blocks `cleanUpResources`. Per-client volatile
 * resources are released by scheduled ResourceCleanUpThread tasks.
 */
package com.adventnet.nms.provisioning.server;

import com.adventnet.management.config.xml.AttributeResult;
import com.adventnet.management.config.xml.ConfigResult;
import com.adventnet.management.config.xml.DeviceResult;
import com.adventnet.management.config.xml.InvalidTemplateException;
import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.config.NmsConfigurationServer;
import com.adventnet.nms.provisioning.ExtensionNotFoundException;
import com.adventnet.nms.provisioning.IncompleteOperationException;
import com.adventnet.nms.provisioning.InvalidProvisionResultException;
import com.adventnet.nms.provisioning.InvalidScheduledInfoException;
import com.adventnet.nms.provisioning.NoSuchOperationException;
import com.adventnet.nms.provisioning.OperationFailedException;
import com.adventnet.nms.provisioning.ProvLogger;
import com.adventnet.nms.provisioning.ProvisionController;
import com.adventnet.nms.provisioning.ProvisioningAPI;
import com.adventnet.nms.provisioning.ProvisioningException;
import com.adventnet.nms.provisioning.ScheduledInfoListener;
import com.adventnet.nms.provisioning.TemplateInitializationException;
import com.adventnet.nms.provisioning.TemplateNotFoundException;
import com.adventnet.nms.provisioning.TriggerException;
import com.adventnet.nms.provisioning.ext.ProvisioningExtension;
import com.adventnet.nms.provisioning.xml.OperationIdentifier;
import com.adventnet.nms.provisioning.xml.OperationStatus;
import com.adventnet.nms.provisioning.xml.PopulateTemplateParams;
import com.adventnet.nms.provisioning.xml.StageResult;
import com.adventnet.nms.provisioning.xml.Template;
import com.adventnet.nms.provisioning.xml.TemplateParams;
import com.adventnet.nms.provisioning.xml.TemplateResult;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implementation of ProvisioningAPI
 */
public class ProvisioningAPIImpl extends UnicastRemoteObject implements ProvisioningAPI {

// The member variables
	ProvisioningModule module = null;
	/**
	 * Next operation id. It is static, so all instances share it. The module constructor seeds it
	 * from the database and `provision` increments it under the class lock.
	 */
	private volatile static long request=0;
	/**
	 * Counter stamped into each loaded template as its `clientID` attribute and then incremented.
	 * Volatile resources for that load are keyed as "clientID@n". It starts at 0 until the first
	 * template is loaded.
	 */
	private volatile static long clientID;
	/**
	 * Scheduler named "provisioning". It runs the delayed resource cleanup tasks and is used to
	 * remove or re-time operation workers.
	 */
	Scheduler provisioningScheduler = null;
    private InventoryUpdater updater = null;
	private boolean debug = false;

	/**
	 * Registered listeners, shared by all instances and notified in registration order.
	 * Registering adds without checking for duplicates, so one listener added twice is called
	 * twice.
	 */
	private static Vector scheduledInfoListeners = new Vector();
	/**
	 * Maps a schedule id, as a decimal string, to its ScheduledInfo. `addScheduledInfo` fills it
	 * and `deleteScheduledInfo` empties it; `getAllScheduledInfo` hands out this very table.
	 */
	static Hashtable scheduledInfoList = new Hashtable();
	/**
	 * Maps a schedule id to an ArrayList of operation id strings. `addIdMapping` creates each list
	 * lazily and never adds the same operation id twice.
	 */
	static Hashtable scheduleIdVsOperationId = new Hashtable();
	
	/**
	* Construct the Implementation of ProvisioningAPI.
	* @exception RemoteException if an error occurs while exporting this object
	* using RMI
	*/
	public ProvisioningAPIImpl () throws RemoteException {

	/* Wait until the configuration server is initialized before
     *  getting the provisioning scheduler.
     */ 	
		while(!NmsConfigurationServer.isInitialized) {
	        // Polls the initialization flag every 100 ms. An interrupt is swallowed, so the
	        // constructor keeps waiting until the configuration server reports it is ready.
	        try {
	            Thread.sleep(100);
	        }
	        catch (InterruptedException ie) {
	        }
	    }  
		// The scheduler is looked up only after initialization because later scheduling and
		// cleanup calls dereference it. A missing scheduler fails construction instead of leaving
		// the field null.
		provisioningScheduler = Scheduler.getScheduler("provisioning");
		if (provisioningScheduler == null) {
			throw new RemoteException(NmsUtil.GetString("Could not get the Provisioning Scheduler"));
		}
	}

	/**
	 * Waits and fetches the scheduler through `this()`, then binds the module and copies its debug
	 * flag. It seeds the request counter one past the highest id stored, so ids continue across
	 * restarts: a stored maximum of 41 gives the next new operation id 42.
	 */
	public ProvisioningAPIImpl (ProvisioningModule module) throws RemoteException {
		this();
		this.module = module;
		debug = ProvisioningModule.debug;
		//we have to set the requestID with the max value from db
		request=ProvServerUtil.getMaxValueFromDB()+1;
		updater = module.updater;
	}

    /**
     * Rebinds the module for an instance built with the no-argument constructor. Unlike the module
     * constructor it neither reseeds the request counter nor sets the updater.
     */
    public void setModule(ProvisioningModule module) {
		this.module = module;
        debug = ProvisioningModule.debug;
    }

	/**
	* Returns the ProvisioningAPI of the ProvisioningExtension registered
	* under the given name.
	*/
   	public ProvisioningAPI getExtensionAPI(String apiName)
		throws RemoteException, ExtensionNotFoundException {
			ProvisioningAPI provAPI = null;
			// Looks up the extension by name. An unregistered name and an extension whose
			// `getProvisioningAPI` returns null both end in the same ExtensionNotFoundException.
			ProvisioningExtension pex = (ProvisioningExtension) module.extensionAPIs.get(apiName);
			if (pex != null) {
				provAPI = pex.getProvisioningAPI();
				if (provAPI != null)
					return provAPI;
			}
			throw new ExtensionNotFoundException(MessageFormat.format(
				NmsUtil.GetString("Error getting extension API named {0}"), apiName));
		}

	/**
	 * gets all the templates available in the templates directory
	 *@return the list of templatenames
	 *@exception RemoteException if a remote communication error occurs
	 */
	public String[] getTemplateList() throws RemoteException {
		// "." is the marker `getAbsTemplatePath` maps to the templates root itself.
		return getTemplateList(".");
	}

	/**
	 *Returns the valid template list
	 */
	public String[] getTemplateList(String path) throws RemoteException {
		// A null path is rejected before it reaches `getAbsTemplatePath`, which would otherwise
		// fail on `trim`.
		if(path == null) {
            SAP.err(NmsUtil.GetString("Path cannot be null"));
            throw new IllegalArgumentException(NmsUtil.GetString("Path cannot be null"));
        }
		// Resolves the path under the templates directory. Any path whose canonical form leaves
		// that directory throws IllegalArgumentException before any file is listed.
		String absPath = getAbsTemplatePath(path);
		// Only names ending in .xml are listed. A null listing is treated as an invalid path and
		// reported to the caller, while an empty listing falls through and returns null.
		String[] tfiles = SAP.getListofFiles(absPath,".xml");
		if(tfiles == null) {
			SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid Path : {0}"),path));
			throw new IllegalArgumentException(MessageFormat.format(NmsUtil.GetString("Invalid Path : {0}"),path));
		}
		ArrayList validTemplateList = new ArrayList();
		if (tfiles != null && tfiles.length != 0) {
			int length = tfiles.length;
			for (int i = 0; i < length; i++) {
				Template t = null;
				try {
					// Each candidate is parsed in full. A file that fails to parse is logged and
					// skipped, so one broken file does not hide the valid ones.
					t = new Template(absPath+tfiles[i], SAP.getFileAsString(absPath + "/"+tfiles[i]));
				}
				catch (Exception exc) {
					SAP.err(MessageFormat.format(NmsUtil.GetString("Problem in constructing template from {0} file: {1}"), tfiles[i],exc.getMessage()));
					continue;
				}
				// The file name without its extension must equal the template's own name. For
				// example, "addVlan.xml" is listed as "addVlan" only if its name attribute is also
				// "addVlan"; a mismatch is logged and left out.
				String fileName = tfiles[i].substring(0, tfiles[i].indexOf(".xml"));
				if (!t.getName().equals(fileName)) {
					SAP.err(MessageFormat.format(NmsUtil.GetString("Problem in constructing template from {0} file:TemplateName {1} and fileName {2} must be same"), tfiles[i],t.getName(),fileName));
				}
				else {
					validTemplateList.add(fileName);
				}
			}
			// Null, not an empty array, is returned when no file passes, so callers must check for
			// null.
			if (validTemplateList.size() != 0) {
				tfiles = new String[validTemplateList.size()];
				tfiles = ((String[]) validTemplateList.toArray(tfiles));
				return tfiles;
			}
		}
		return null;
	}

	/**
	 * Makes the Absolute Path
	 */
	private String getAbsTemplatePath(String path) {
		// Returns `templatesDir` unchanged for "." and otherwise a directory path ending in '/'.
		// It throws IllegalArgumentException when the result resolves outside `templatesDir`.
		String absPath = null;
		path = path.trim();
		if(path.equals(".")) {
			absPath = module.templatesDir;
		}
		else {
			// Backslashes become '/' and the path is appended directly to `templatesDir`. For
			// example, "sub\dir" becomes `templatesDir` + "sub/dir" before the trailing slash is
			// added.
			path = path.replace('\\','/');
			absPath = module.templatesDir + path;
			// The last '/' sits at length-1 only when the string already ends in '/'. Otherwise
			// one is appended, so file names can be concatenated straight onto the result.
			if(absPath.length() != absPath.lastIndexOf('/')+1) {
				absPath+="/";
			}
			// The canonical check turns "..", symlinks and similar into real paths. A request such
			// as "../conf" therefore resolves outside the templates root and is refused.
			if(!isInsideDir(module.templatesDir, absPath)) {
				SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid Path : {0}"),path));
				throw new IllegalArgumentException(MessageFormat.format(NmsUtil.GetString("Invalid Path : {0}"),path));
			}
		}
		return absPath;
	}

	/**
	 * Checks whether the given file name lies within the given base directory
	 */
	private static boolean isInsideDir(String baseDir, String fileName) {
		try {
			// Both sides are canonicalized so "." and ".." segments cannot disguise where a path
			// points.
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(fileName).getCanonicalPath();
			// The separator is added to the prefix so a sibling such as "/x/templates2" does not
			// pass as being inside "/x/templates". The base itself counts as inside.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			// An unresolvable path counts as outside, so every caller rejects it.
			return false;
		}
	}

	/**
	* gets the contents of a provisioning template as a String, based on the
	*name specified. The name must be without the extension ('xml')
	*@param name the name of the provisioning template
	* @return the contents of the provisioning template
	**/
	public String getTemplate(String name)
    throws RemoteException, TemplateNotFoundException,
    TemplateInitializationException {
		// Looks the name up in the templates root, with no parameter substitution.
		return getTemplateString(".", name);
	}

   	/**
   	 * Loads one template, stamps a fresh `clientID` and serializes it. If the template still
   	 * declares `$TemplateParam$` placeholders, that raw text is returned. Otherwise contexts are
   	 * initialized and the template's stages are processed, and the stage output is returned when
   	 * stages exist. Resource cleanup is always scheduled from the finally block.
   	 */
   	private String getTemplateString(String path,String name)
		throws RemoteException, TemplateNotFoundException,
		TemplateInitializationException {
		Template t = null;
		if(path == null) {
			SAP.err(NmsUtil.GetString("Path cannot be null"));
			throw new IllegalArgumentException(NmsUtil.GetString("Path cannot be null"));
		}
		// A null name cannot form a file name, so it is reported as a missing template rather than
		// as an argument error.
		if (name == null) {
			throw new TemplateNotFoundException(
			MessageFormat.format(NmsUtil.GetString("No Template exists with the name {0}"), name));
		}
		long cTime = System.currentTimeMillis();
		boolean error = false;
		String absPath = getAbsTemplatePath(path);
		try {
			// While the "1" marker is held, `cleanUpResources` refuses to run, so connections this
			// load may open are not closed underneath it. The finally block removes it.
			module.storeId.add("1");
			StringBuffer fileName = new StringBuffer(absPath);
			fileName.append(name.trim());
			fileName.append(".xml");
			// Checked again after the name is appended, because the name itself could contain ".."
			// and step outside the directory.
			if (!isInsideDir(module.templatesDir, fileName.toString())) {
				throw new FileNotFoundException(fileName.toString());
			}
			t = new Template(fileName.toString(), SAP.getFileAsString(fileName.toString()));
			// Stamps the current counter and then advances it. With the counter at 7 this template
			// gets clientID "7", the counter becomes 8, and resources it registers are later found
			// as "7@1", "7@2" and so on.
			t.setAttribute("clientID",clientID+"");
			clientID++;			
			Element element=t.getElement();
			StringWriter writer = new StringWriter();
			try {
				TransformerFactory fac = TransformerFactory.newInstance();			
				Transformer trans = fac.newTransformer();
				trans.setOutputProperty(OutputKeys.INDENT, "yes");				
				trans.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
				DOMSource domSource = new DOMSource(element);
				StreamResult streamResult = new StreamResult(writer);
				// Serializes the template element as indented UTF-8 XML. A transformer failure is
				// only printed, leaving the writer empty or partial.
				trans.transform(domSource, streamResult);
			} catch (Exception e){
				e.printStackTrace();
			}
			// Reads this template's parameter list through `getTemplateParameters`. If it has any
			// Property entries, the raw serialized template is returned without initializing
			// contexts, so the caller must supply values through the params overload.
			TemplateParams templateParams=new TemplateParams(getTemplateParameters(path,name));
			if(templateParams.getSubTagsByName("Property").size() != 0) {
				return writer.toString();
			}
			module.templateInitializer.initializeContexts(t);
			Vector stages = t.getStages();
			// A template with stages is validated first. When validation asks for it,
			// `backupPlaceHolders` is set and placeholders are backed up before `processStage`,
			// and the string from `processStage` is returned in place of the serialized XML.
			if (stages.size() != 0 ) {	
					StageProcessor stageProcessor = new StageProcessor(module);
					boolean backupRequired = stageProcessor.validateTemplate(t, stages);
					if (backupRequired) {
						t.setAttribute("backupPlaceHolders", "true");
						stageProcessor.backupPlaceholders(t);
					}
					String result = stageProcessor.processStage(t); 
					return result;						
			}
			// Without stages, any child element at all makes the template invalid. That exception
			// is caught below and rethrown as TemplateInitializationException.
			if (t.getElement().getElementsByTagName("*").getLength() != 0) {
				throw new InvalidTemplateException(
				NmsUtil.GetString("Stage must be present inside the template"));
			}
			t = module.templateInitializer.filterTemplate(t);	
			return writer.toString();			
		}
		catch (FileNotFoundException ex) {
			error = true;
			if (ProvServerUtil.debug) {
				ex.printStackTrace();
			}
			SAP.err( MessageFormat.format(
			NmsUtil.GetString("No Template exists with the name {0} in the directory {1}"), name, absPath));
			throw new TemplateNotFoundException(
			MessageFormat.format(
			NmsUtil.GetString("No Template exists with the name {0} in the directory {1}"), name, absPath));
		}
		catch (Exception exc) {
			error = true;
			if (ProvServerUtil.debug) {
				exc.printStackTrace();
			}
			SAP.err(MessageFormat.format(
			NmsUtil.GetString("Getting Template named {0} in the directory {1} : {2}"),
			name, absPath, exc.getMessage()));
			throw new TemplateInitializationException(
			MessageFormat.format(
			NmsUtil.GetString("Getting Template named {0} in the directory {1} : {2}"),
			name, absPath, exc.getMessage()));
		}
		finally {
			// Cleanup is scheduled with each resource's own timeout on success. After a failure it
			// is scheduled with a zero delay, but only if the template was loaded far enough to
			// have a `clientID`.
			module.storeId.remove("1");
			if (!error) {
				startCleanUpThread(t.getAttribute("clientID"),null);
			} else {
				if(t != null) {
					startCleanUpThread(t.getAttribute("clientID"),"exception");
				}
			}
		}
	}
	
	/**
	* Schedules the cleanup of the volatile resources held for the given client.
	*/
	private void startCleanUpThread(String clientId,String error) {
		// Schedules cleanup of every volatile resource registered for the client, trying "id@1",
		// "id@2" and so on and stopping at the first missing key. Each value holds its timeout in
		// seconds after its first '@'. A value "x@30" schedules removal 30 000 ms from now, and
		// any non-null error forces a zero delay so the task runs at once.
		for(int i = 1; i <= module.volatileContextHandlers.size(); ++i) {
			String id = clientId+"@"+String.valueOf(i);
			String key = (String) module.volatileContextHandlers.get(id);
			if(key == null) {
				return;
			}
			int index = key.indexOf("@");
			String timeout = key.substring(index+1);
			if(error != null) {
				timeout ="0";
			}
			// The task receives both the "id@n" key and the value found under it, and removes the
			// entries stored under each.
			ResourceCleanUpThread clenupThread = new ResourceCleanUpThread(id,key);
			provisioningScheduler.scheduleTask(clenupThread, System.currentTimeMillis() + (Long.parseLong(timeout))*1000);
		}
	}

	/**
	 * gets the contents of a provisioning template as a String, based on the name specified
	 *@param name the name of the Template
	 *@param params contains the property values to substitute the placeholders
	 *@return the contents of provisioning template
	 */
	public String getTemplate(String name, String params)
    throws RemoteException, TemplateNotFoundException,
    TemplateInitializationException {
		// Same lookup as the one-argument form, but the placeholders are filled from the params
		// XML before processing.
		return getTemplateString(".", name,params);
	}

    /**
     * Like the two-argument form, except that it substitutes parameters first and fails if any
     * `$TemplateParam$` remains. It also serializes only after filtering, so the returned XML
     * reflects `filterTemplate`.
     */
    private String getTemplateString(String path,String name,String params)
    throws RemoteException,	TemplateNotFoundException,
    TemplateInitializationException {
		
		if(path == null) {
            SAP.err(NmsUtil.GetString("Path cannot be null"));
            throw new IllegalArgumentException(NmsUtil.GetString("Path cannot be null"));
        }
		
        if (name == null) {
					throw new TemplateNotFoundException(
					MessageFormat.format(NmsUtil.GetString("No Template exists with the name {0}"), name));
		}
		long cTime = System.currentTimeMillis();
		boolean error = false;
        Template t = null;
		String absPath = getAbsTemplatePath(path);
        try {
			module.storeId.add("1");
			StringBuffer fileName = new StringBuffer(absPath);
			fileName.append(name.trim());
			fileName.append(".xml");
			if (!isInsideDir(module.templatesDir, fileName.toString())) {
				throw new FileNotFoundException(fileName.toString());
			}
			t = new Template(fileName.toString(), SAP.getFileAsString(fileName.toString()));
			t.setAttribute("clientID",clientID+"");
			clientID++;			
            // `params` is TemplateParams XML. Its token properties map each placeholder name to a
            // value, and `substituteParams` returns the template with those values written in.
            TemplateParams templateParams=new TemplateParams(params);
            Properties matchingProp= templateParams.getTokenProperties();
            t = PopulateTemplateParams.substituteParams(t, matchingProp);
            // Any placeholder left after substitution means values were missing or did not match,
            // and the template is rejected instead of run.
            if(getParameterVector(t).size() != 0) {
                throw new TemplateInitializationException(NmsUtil.GetString("The supplied TemplateParameters are insufficient or invalid"));
            }
			module.templateInitializer.initializeContexts(t);
			Vector stages = t.getStages();
			if (stages.size() != 0) {	
					StageProcessor stageProcessor = new StageProcessor(module);
					boolean backupRequired = stageProcessor.validateTemplate(t, stages);
					if (backupRequired) {
						t.setAttribute("backupPlaceHolders", "true");
						stageProcessor.backupPlaceholders(t);
					}
					String template = stageProcessor.processStage(t); 
					return template;						
			}
			// Without stages, any child element makes the template invalid. The generic catch
			// below turns this into TemplateInitializationException.
			if (t.getElement().getElementsByTagName("*").getLength() != 0) {
				throw new InvalidTemplateException(
				NmsUtil.GetString("Stage must be present inside the template"));
			}
			t = module.templateInitializer.filterTemplate(t);
			Element element=t.getElement();
			StringWriter writer = new StringWriter();
			try {
				TransformerFactory fac = TransformerFactory.newInstance();			
				Transformer trans = fac.newTransformer();
				trans.setOutputProperty(OutputKeys.INDENT, "yes");				
				trans.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
				DOMSource domSource = new DOMSource(element);
				StreamResult streamResult = new StreamResult(writer);
				trans.transform(domSource, streamResult);
			} 
			catch (Exception e){
				e.printStackTrace();
			}
			return writer.toString();						
		}
		catch (FileNotFoundException ex) {
			error = true;
			if (ProvServerUtil.debug) {
				ex.printStackTrace();
			}
			SAP.err( MessageFormat.format(
			NmsUtil.GetString("No Template exists with the name {0} in the directory {1}"), name, absPath));
			throw new TemplateNotFoundException(
			MessageFormat.format(
			NmsUtil.GetString("No Template exists with the name {0} in the directory {1}"), name, absPath));
		}
		catch (Exception exc) {
			error = true;
			if (ProvServerUtil.debug) {
				exc.printStackTrace();
			}
			SAP.err(MessageFormat.format(
			NmsUtil.GetString("Getting Template named {0} in the directory {1} : {2}"),
			name, absPath, exc.getMessage()));
			throw new TemplateInitializationException(
			MessageFormat.format(
			NmsUtil.GetString("Getting Template named {0} in the directory {1} : {2}"),
			name, absPath, exc.getMessage()));
		}
		finally {
			// Same cleanup rule as the two-argument form: normal timeouts on success, immediate
			// release after a failure once a template exists.
			module.storeId.remove("1");
			if( !error) {
				startCleanUpThread(t.getAttribute("clientID"),null);
			} else {			
				if(t != null) {
					startCleanUpThread(t.getAttribute("clientID"),"exception");
				}
			}
		}
    } 
	 
	 /**
	 * Gets the Template in the specified path 
	 */
    public String getTemplate(String path,String name, String params) 
		throws RemoteException, TemplateNotFoundException, TemplateInitializationException {
			// A null params string selects the path that returns unsubstituted text when
			// placeholders exist. Any other value selects the substituting path.
			if(params == null) {
				return getTemplateString(path,name);
			}
			return getTemplateString(path,name,params);
	}
	

	/**
	 *Returns the parameters of a template
	 *@param name Template name
	 *@return The parameters of the template as a TemplateParams XML string
	 */
	public String getTemplateParameters(String name)
    throws RemoteException, TemplateNotFoundException {
		// Looks the name up in the templates root.
		return getTemplateParameters(".",name);
	}

	/**
	 *Returns the parameters of a template
	 *@param name Template name
	 *@return The parameters of the template as a TemplateParams XML string
	 */
	public String getTemplateParameters(String path,String name) 
		throws RemoteException, TemplateNotFoundException {
		// Reads the template and returns TemplateParams XML with one property per placeholder
		// name, each set to an empty string. For example, an attribute "$TemplateParam$vlan"
		// yields a property named "vlan" with value "".
		if(path == null) {
            SAP.err(NmsUtil.GetString("Path cannot be null"));
            throw new IllegalArgumentException(NmsUtil.GetString("Path cannot be null"));
        }
		if (name == null) {
			throw new TemplateNotFoundException(
			MessageFormat.format(
			NmsUtil.GetString("No Template exists with the name {0}"), name));
		}
		long cTime = System.currentTimeMillis();
		String absPath = getAbsTemplatePath(path);
		StringBuffer fileName = new StringBuffer(absPath);
		fileName.append(name.trim());
		fileName.append(".xml");
        Template t = null;
        try {
            // The containment check's FileNotFoundException is an IOException, so an escaping name
            // is reported exactly like a missing file.
            if (!isInsideDir(module.templatesDir, fileName.toString())) {
                throw new FileNotFoundException(fileName.toString());
            }
            t = new Template(fileName.toString(), SAP.getFileAsString(fileName.toString()));
        }
        catch (IOException ex) {
			SAP.err(MessageFormat.format(
			NmsUtil.GetString("No Template exists with the name {0} in the directory {1}"), name, absPath));
			throw new TemplateNotFoundException(
			MessageFormat.format(
			NmsUtil.GetString("No Template exists with the name {0} in the directory {1}"), name, absPath));
		}
        catch (Exception ex) {
			SAP.err(MessageFormat.format(
			NmsUtil.GetString("Getting Template named {0} in the directory {1} : {2}"),
			name, absPath, ex.getMessage()));
			throw new TemplateNotFoundException(
			MessageFormat.format(
			NmsUtil.GetString("Getting Template named {0} in the directory {1} : {2}"),
			name, absPath, ex.getMessage()));
		}
		if (t == null) {
			throw new TemplateNotFoundException(
			MessageFormat.format(
			NmsUtil.GetString("No Template exists with the name {0} in the directory {1}"), name, absPath));
		}
        Vector templateParamList = getParameterVector(t);
		Properties prop = new Properties();
		int size = templateParamList.size();
        for (int i = 0; i < size; i++) {
            // Properties is a hash table, so the order of names in the output XML need not follow
            // the order they appear in the template.
            prop.put((String) templateParamList.elementAt(i), "");
        }
		TemplateParams templateParam = null;
		try {
			templateParam = new TemplateParams();
		}catch(InvalidTemplateException exc) {
			SAP.err(exc, NmsUtil.GetString("Getting TemplateParams object"));
		}
        templateParam.setProperties(prop);
		Document document=templateParam.getElement().getOwnerDocument();
        StringWriter writer = new StringWriter();
        try {
            TransformerFactory fac = TransformerFactory.newInstance();
            Transformer trans = fac.newTransformer();
            trans.setOutputProperty(OutputKeys.INDENT, "yes");
            trans.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            // The whole owning document is serialized, not just the element, with the same
            // indented UTF-8 settings as the template output.
            DOMSource domSource = new DOMSource(document);
            StreamResult streamResult = new StreamResult(writer);
            trans.transform(domSource, streamResult);
        }
        catch (Exception e){
            e.printStackTrace();
		}
	    return writer.toString();
	}

    /**
     * Collects placeholder names from the root element's attributes and then from every descendant
     * element that has attributes. Each name appears once, in first-seen order, and an empty
     * result means the template needs no values.
     */
    private Vector getParameterVector(Template t) {
        Vector templateParamList = new Vector();
        findTemplateParams(t.getElement(), templateParamList);
		// `getElementsByTagName("*")` returns descendants only, which is why the root's own
		// attributes are scanned separately above.
		NodeList nodeList = t.getElement().getElementsByTagName("*");
		int size = nodeList.getLength();
		for (int i = 0; i < size; i++) {
			Node tagElement = nodeList.item(i);
			if (tagElement.hasAttributes()) {
				findTemplateParams(tagElement, templateParamList);
			}
		}
        return templateParamList;    
    }

	/**
	 * Adds placeholder names found in one node's attribute values, skipping names already present.
	 * Values are trimmed first, and only values containing `$TemplateParam$` are examined.
	 */
	private void findTemplateParams(Node tagElement, Vector templateParamList) {
		NamedNodeMap attrs = tagElement.getAttributes();
		int no_of_Attrs = attrs.getLength();
		for (int j = 0; j < no_of_Attrs; j++) {
			Node attrItem = attrs.item(j);
			String templateParamName = attrItem.getNodeValue().trim();
			int index = templateParamName.indexOf("$TemplateParam$");
			if (index != -1) {
				// With '#' present, each name runs from a marker through the next '#', minus
				// everything up to its last '$'. So "$TemplateParam$ip#:$TemplateParam$port#"
				// yields "ip#" and then "port#"; the '#' stays part of the name.
				int hashindex = templateParamName.indexOf("#");
				if (hashindex != -1) {
					do {
						String key = templateParamName.substring(index, hashindex + 1);
						key = key.substring(key.lastIndexOf("$") + 1);
						if (!(templateParamList.contains(key))) {
							templateParamList.addElement(key);
						}
						// Scanning continues after the consumed '#' until no further '#' remains
						// in the value.
						templateParamName = templateParamName.substring(hashindex + 1);
						index = templateParamName.indexOf("$TemplateParam$");
						hashindex = templateParamName.indexOf("#");
					} while (hashindex != -1);
				} else {
					// Without '#', the whole value must be the marker followed by a name
					// containing no further '$'. "$TemplateParam$vlan" yields "vlan", while
					// "x$TemplateParam$vlan" is ignored.
					if (templateParamName.startsWith("$TemplateParam$") &&
					templateParamName.indexOf("$", "$TemplateParam$".length()) == -1) {
						String key = templateParamName.substring("$TemplateParam$".length());
						if (!(templateParamList.contains(key))) {
							templateParamList.addElement(key);
						}
					}
				}
			}
		}
	}

	/**
	 *This gets the status of the operation whose activity identifier
	 *is given in the identifier. This is called by any cleint after
	 *getting ActivityIdentifier from provision method.
	 *@param operationIdentifier identifier of the operation
	 *@return status of the operation
	 */
	public String getStatus(String operationIdentifier)
    throws RemoteException, NoSuchOperationException {
		// Takes the operation id from the `operationIdentifier` attribute of the caller's
		// OperationIdentifier XML. Malformed XML becomes RemoteException.
		String requestID = null; 
		try {
			requestID = (new OperationIdentifier(operationIdentifier)).getAttribute("operationIdentifier");
		}catch(InvalidTemplateException exc) {
			exc.printStackTrace();
			throw new RemoteException(exc.getMessage());
		}
		// A live operation reports its own status XML. Otherwise a new OperationStatus is filled
		// with the id and the status ProvServerUtil gives for it, so ids no longer in memory still
		// get an answer.
		Operation operation = ProvServerUtil.getOperation(requestID);
		if(operation!=null)
		return operation.getOperationStatus().toString();
		else{
			OperationStatus operationstatus = null;
			try {
				operationstatus =  new OperationStatus();
			}catch(InvalidTemplateException exc) {
				exc.printStackTrace();
				// If even an empty OperationStatus cannot be built, the caller receives null
				// instead of an exception.
				return null;
			}
			operationstatus.setAttribute("operationId", requestID);
			operationstatus.setAttribute("status", ProvServerUtil.getStatus(requestID));
            return operationstatus.toString();
		}
	}

	/**
	 *Gets the result of the operation whose identifier is specified as the
	 *input parameter
	 *@param operationIdentifier the operation identifier
	 *@return the result of the operation as an XML string
	 */
	public String getResult(String operationIdentifier)
    throws RemoteException, IncompleteOperationException {
		// Checks the in-memory operation first, then the saved result file, then the database.
		// Operations that have not finished throw IncompleteOperationException.
		long cTime = System.currentTimeMillis();
		String requestID = null; 
		try {
			requestID = (new OperationIdentifier(operationIdentifier)).getAttribute("operationIdentifier");
		}catch(InvalidTemplateException exc) {
			exc.printStackTrace();
			throw new RemoteException(exc.getMessage());
		}
		Operation operation = (Operation) module.operations.get(requestID);
		if (operation != null) {
			OperationStatus operationstatus = operation.getOperationStatus();
			String status = operationstatus.getAttribute("status");
			// INPROGRESS and NOTSTARTED both throw, so a client polling this method keeps retrying
			// until the run ends.
			if (status.equals("INPROGRESS")) {
				throw new IncompleteOperationException(
				MessageFormat.format(
				NmsUtil.GetString("The operation with the id {0} is not yet completed"), requestID));
			}
			if (status.equals("NOTSTARTED")) {
				throw new IncompleteOperationException(
				MessageFormat.format(
				NmsUtil.GetString("The operation with the id {0} is not yet started"), requestID));
			}
			// A run that finished and was rescheduled is still in memory. Its current result is
			// returned directly after its `stageId` is cleared.
			if (status.equals("FINISHED_RESCHEDULED")) {
				operation.stageId = null;
				return operation.getResult().toString();
			}
		}
		// Finished results are looked for as `<rootDir>provisioningresults/<id>.xml`. The
		// containment check keeps an id containing ".." from reading a file outside that
		// directory.
		String filename = PureUtils.rootDir + "provisioningresults/" + requestID + ".xml";
		File f = new File(filename);
		if (f.exists() && isInsideDir(PureUtils.rootDir + "provisioningresults/", filename)){
			try{
				return SAP.getFileAsString(filename);
			}
			catch(IOException exc) {
				String message = MessageFormat.format(NmsUtil.GetString("There exists no operation with id {0}"), 
				requestID);
				SAP.err(message);
				return null;
			}
		} else{
			long prId = -1;
			try {
				// Without a file, the id must be numeric to query the database; a non-numeric id
				// yields null. For example, "42" becomes 42 and is passed to `getResultFromDB`.
				prId = Long.parseLong(requestID);
			}catch(NumberFormatException nfe) {
				return null;
			}
			return getResultFromDB(prId);
		}
	}
     
	 /**
	  * Provisions the given template
	  * The template is scheduled if it has a trigger handler or a when attribute,
	  * otherwise it is passed to the stage processor for processing.
	  *@param templateString the contents of the template
	  *@return activity identifier or the result of the processing
	  */
	public String provision(String templateString)
    throws RemoteException, OperationFailedException,
    InvalidTemplateException {
		// Parses the template text and rejects any template that still holds placeholders.
		Template template = new Template(templateString);
		String templateName = template.getName();
		if(getParameterVector(template).size() != 0) {
			String message = NmsUtil.GetString("Template contains TemplateParameters i.e. $TemplateParam$.Please use getTemplate(String, String) method for substituting values for TemplateParameters");
			SAP.err(message);
			throw new InvalidTemplateException(message);
		}
		String result = null;
		String userName=template.getAttribute("owner");
		String operationId = template.getAttribute("operationId");
		long reqID=0;
		Operation operation = null;
		boolean firstTime = false;
		// An empty `operationId` marks a new request: an id is drawn from the counter, a
		// NOTSTARTED Operation is registered in `module.operations`, and the id is written back
		// into the template. A non-empty id resumes an operation already in the map and swaps in
		// this template.
		if(operationId.trim().length() == 0) {
			firstTime = true;
			synchronized (ProvisioningAPIImpl.class) {
				// The counter is static and shared across instances. `volatile` does not make `++`
				// atomic, so the class lock keeps two concurrent requests from receiving the same
				// id.
				reqID = request++;
			}
			operation = new Operation(template);
			operation.setStatus("NOTSTARTED");
			operationId = String.valueOf(reqID);
			operation.setRequestID(operationId);
			template.setAttribute("operationId",operationId);				
			module.operations.put(operationId, operation);
			try {
				// Links the operation to the client whose template load issued this `clientID`. A
				// missing or non-numeric attribute is ignored and printed only in debug mode.
				operation.setClientID(Long.parseLong(template.getAttribute("clientID")));
			} catch(Exception e) {
				if(debug)
					e.printStackTrace();
			}				
		} else {
			operation = (Operation) module.operations.get(operationId);
			operation.template = template;
			try {
				// The numeric form of the id is what the database rows are keyed by. A non-numeric
				// resumed id leaves `reqID` at 0.
				reqID = Long.parseLong(operationId);
			}catch(NumberFormatException exc) {
				exc.printStackTrace();
			}		
		}
		// New schedules default to enabled, and the schedule id defaults to the operation id. A
		// template's first operation therefore shares its number with its schedule.
		if(!template.hasAttribute("enabled")) {
			template.setAttribute("enabled", "true");
		}
		if(!template.hasAttribute("scheduleId")) {
			template.setAttribute("scheduleId", operationId);
		}
		boolean error = false;
		StageProcessor stageProcessor = new StageProcessor(module);		
		Vector stages = template.getStages();
		// Validation runs outside the try blocks, so an exception thrown here propagates without
		// the FAILED result file or ABORTED row written below.
		stageProcessor.validateTemplate(template,stages);
		try {
			module.storeId.add("1");
			// A trigger handler makes the operation event-driven. The display text is "Triggered
			// Through" plus the handler's simple class name, for example "Triggered Through
			// LinkTrigger" for a.b.LinkTrigger. This text stands in for the scheduled time in the
			// identifier, the operation and the database row.
			if(template.getAttribute("triggerHandler").trim().length()!=0) {					
				String triggerClassFullName = template.getAttribute("triggerHandler").trim();
				// With no '.' in the name, `lastIndexOf` gives -1, the +1 gives 0, and the whole
				// name is used.
				int classNameIndex = ((triggerClassFullName.lastIndexOf('.') + 1) > 0) ? triggerClassFullName.lastIndexOf('.') + 1 : 0;
				String triggerClassName = "Triggered Through "+triggerClassFullName.substring(classNameIndex);
				OperationIdentifier identifier = new OperationIdentifier();
				identifier.setAttribute("name", templateName);
				identifier.setAttribute("operationIdentifier", operationId);
				identifier.setAttribute("scheduleTime", triggerClassName);
				operation.setScheduledTime(triggerClassName);
				OperationScheduler operationscheduler = new OperationScheduler(module,provisioningScheduler);
				operationscheduler.scheduleProvisioning(operation,stageProcessor,operationId);
				postSchedule(template);
				if (firstTime) {
					ProvServerUtil.addNewTupleInDB(templateName,userName,reqID,triggerClassName,"",operation.getStatus());
				}
				startCleanUpThread(template.getAttribute("clientID"),null);
				// Returns at once with an OperationIdentifier. The client later polls `getStatus`
				// and `getResult` with it.
				return identifier.toString();
			}
			// A `when` attribute makes the operation timed. The scheduler returns the run time in
			// epoch milliseconds, which is recorded as Date text: a first request inserts its
			// database row and a resumed one updates the schedule time.
			if(template.getAttribute("when").length() != 0) {
				OperationIdentifier identifier = new OperationIdentifier();
				identifier.setAttribute("name", templateName);
				identifier.setAttribute("operationIdentifier", operationId);
				OperationScheduler operationscheduler = new OperationScheduler(module,provisioningScheduler);
				String scheduledTime = operationscheduler.scheduleProvisioning(operation,stageProcessor,operationId);
				postSchedule(template);
				identifier.setAttribute("scheduledTime", scheduledTime);
				operation.setScheduledTime(scheduledTime);
				String executeTime = new Date(Long.parseLong(scheduledTime)).toString();
				if(firstTime) {
					ProvServerUtil.addNewTupleInDB(templateName,userName,reqID,executeTime,"",operation.getStatus());
				}
				else {
					ProvServerUtil.modifyScheduleTime(userName,reqID,templateName,executeTime);
				}
				startCleanUpThread(template.getAttribute("clientID"),null);
				return identifier.toString();
			}
		}catch(OperationFailedException exc) {
			error= true;
			setErrorMessage(operationId,exc);
			throw exc;
		}catch(InvalidTemplateException exc) {
			error= true;
			setErrorMessage(operationId,exc);
			throw exc;
		}catch(Exception exc) {
			error= true;
			setErrorMessage(operationId,exc);
			throw new OperationFailedException(exc.getMessage());
		}finally{
				// Runs on every exit, including the two scheduled returns, so the marker is always
				// released. On failure, cleanup is immediate and the row is ABORTED, inserted for
				// a new request and updated for a resumed one.
				module.storeId.remove("1");
				if(error) {					
					startCleanUpThread(template.getAttribute("clientID"),"cleanUpResources");
					if(firstTime) {
						ProvServerUtil.addNewTupleInDB(templateName,userName,reqID,new Date().toString(),"","ABORTED");
					}
					else {
						ProvServerUtil.modifyStatus(templateName,userName,reqID,"ABORTED");
					}
				} 
		}
		try {
			module.storeId.add("1");
			// Reached only when there is neither a trigger nor `when`, so the template runs now. A
			// `period` without `when` has nothing to repeat from and is rejected.
			if(template.getAttribute("period").trim().length() > 0)  {
				throw new InvalidTemplateException(NmsUtil.GetString("period attribute cannot exist without when attribute"));
			}
			error = false;
			long scheduledTime = System.currentTimeMillis();
			operation.setScheduledTime(String.valueOf(scheduledTime));
			// Only a new request inserts its row and counts an execution. Resumed runs have their
			// count kept elsewhere.
			if (firstTime) {
					ProvServerUtil.addNewTupleInDB(templateName,userName,reqID,new Date(scheduledTime).toString(),"",operation.getStatus());
					operation.noOfTimesExecuted++;
					template.setAttribute("noOfTimesExecuted", String.valueOf(operation.noOfTimesExecuted));
				}
			postSchedule(template);
			// Both the memory and database states move to INPROGRESS before `processStage`.
			// Concurrent `getResult` calls therefore report the run as incomplete until it
			// returns.
			operation.setStatus("INPROGRESS");
			ProvServerUtil.modifyStatus(templateName,userName,reqID,"INPROGRESS");			
			result = stageProcessor.processStage(template);
			// FINISHED operations leave the map, so later `getResult` calls read the saved file or
			// the database. Other states, such as FINISHED_RESCHEDULED, stay in memory.
			if (operation.getStatus().equals("FINISHED")) {
				Operation op = (Operation) module.operations.remove(operationId);
				op = null;
			}
		}catch(OperationFailedException exc) {
			error= true;
			setErrorMessage(operationId,exc);
			throw exc;
		}catch(InvalidTemplateException exc) {
			error= true;
			setErrorMessage(operationId,exc);
			throw exc;
		}catch(Exception exc) {
			error= true;
			setErrorMessage(operationId,exc);
			throw new OperationFailedException(exc.getMessage());
		}finally {
				module.storeId.remove("1");
				if(error) {
					startCleanUpThread(template.getAttribute("clientID"),"cleanUpResources");
					ProvServerUtil.modifyStatus(templateName,userName,reqID,"ABORTED");
				}else {
					startCleanUpThread(template.getAttribute("clientID"),null);
				}
		}
		if (debug) {		
			SAP.out( MessageFormat.format(
			NmsUtil.GetString("Returned string from the provision method: {0}"), result.toString()));
		}
		return result.toString();		
	}

	/**
	 * Removes the operation through ProvServerUtil, marks its result FAILED with the exception
	 * message, and saves it as `provisioningresults/<id>.xml` so `getResult` can return it later.
	 * If saving fails, OperationFailedException is thrown, which replaces the caller's original
	 * exception.
	 */
	private void setErrorMessage(String operationId, Exception exc)  throws OperationFailedException {
			if(debug) {
				exc.printStackTrace();
			}
            Operation operation = ProvServerUtil.removeOperation(operationId);
			TemplateResult result = operation.getResult();
			result.setAttribute("status","FAILED");
            String templateName = operation.getTemplateName();
			String owner= operation.getTemplate().getAttribute("owner");
			long reqID=0;
			try {
				reqID = Long.parseLong(operationId);
			}catch(NumberFormatException excep) {
				excep.printStackTrace();
			}				
			result.setAttribute("errorMessage",exc.getMessage());
            String fileName =(PureUtils.rootDir+"/provisioningresults/"+operationId+".xml");
			try {
				SAP.saveTemplate(fileName,result.toString());
			}
			catch(IOException exce) {
				if(debug) {
					exce.printStackTrace();
				}
				String message = MessageFormat.format(NmsUtil.GetString("Unable to save the result into the provisioningresults directory: {0}"),exce.getMessage());
				throw new OperationFailedException(message);
			}
			operation = null;		
	}

	/**
	 *Cleans up the resources
	 */
	public void cleanUpResources() throws RemoteException {
		// Any call holding a `storeId` marker blocks the whole cleanup, so shared connections are
		// never closed during a template load or a provision run.
		if(!module.storeId.isEmpty()) {
			throw new RemoteException("Resources used by some other application:Terminating Resource Cleanup");
		}
        // Every persistent handler that is a JDBC Connection is closed. Close errors are logged
        // and the loop moves on to the next handler.
        Enumeration elements = module.persistentContextHandlers.elements();
        while(elements.hasMoreElements()) {
            Object conn=elements.nextElement();
            if(conn instanceof Connection) {
                try {
                    ((Connection)conn).close();
                }catch(SQLException sqle) {
                String errorMessage = (sqle.getMessage() != null) ? sqle.getMessage() : sqle.toString();
                    SAP.err(MessageFormat.format(NmsUtil.GetString("Exception occured while closing the database Connection: {0}"),errorMessage));
                }
            }
		}
        // Both tables are cleared. Non-Connection handlers are dropped without being closed, and
        // any stray markers are discarded too.
        module.persistentContextHandlers.clear();
        module.storeId.clear();
	}

	/**
	*This method is responsible for cleaning up the resources(Connection) .
	*/
	class ResourceCleanUpThread implements Runnable {
		/**
		 * The first field is the "clientId@n" key. The second, despite its name, is the value
		 * stored under that key, which `run` uses as a second key to remove.
		 */
		String key = null;		
		String clientId = null;
		
		public ResourceCleanUpThread(String key, String clientId) {
			this.key = key;
			this.clientId = clientId;
		}
		/**
		 * Removes both entries, closing each removed value that is a Connection. A key already
		 * gone yields null and nothing is closed.
		 */
		public void run() {
			closeConnection(module.volatileContextHandlers.remove(key));
			closeConnection(module.volatileContextHandlers.remove(clientId));
		}
		
		/**
		 * Null and non-Connection values are ignored. A failed close is logged rather than thrown,
		 * so the scheduler task ends normally.
		 */
		private void closeConnection(Object el) {
			if (el instanceof Connection) {
                try {
                    ((Connection) el).close();
                }catch(SQLException e) {
                    if (debug) {
                        e.printStackTrace();
                    }
					SAP.err(NmsUtil.GetString("Error while closing the database connection"));
				}
            }
		}
	}
	
	/**
	 * Registers the ScheduledInfoListener
	 * @param sil - The listener present in the client
	 * @throws RemoteException
	 */
	public boolean registerScheduledInfoListener(ScheduledInfoListener sil)	throws RemoteException {
		ProvLogger.PROVOUT.log("ScheduledInfoListener count before adding : "+scheduledInfoListeners.size(),
							   4);
		// `Vector.add` always returns true, so this method always reports success, including for a
		// listener already registered.
		boolean registered = scheduledInfoListeners.add(sil);
		if (registered) {
			SAP.out(NmsUtil.GetString("ScheduledInfoListener has been registered"));
		}
		ProvLogger.PROVOUT.log("ScheduledInfoListener count after adding : "+scheduledInfoListeners.size(),
							   4);
		return registered;
	}

	/**
	 * Deregisters the ScheduledInfoListener
	 * @param sil - The listener present in the client
	 * @throws RemoteException
	 */
	public boolean deRegisterScheduledInfoListener(ScheduledInfoListener sil) throws RemoteException {
		ProvLogger.PROVOUT.log("ScheduledInfoListener count before deleting : "+scheduledInfoListeners.size(),
							   4);
		ProvLogger.PROVOUT.log("ScheduledInfoListener contained in  the list : "+scheduledInfoListeners.contains(sil),
							   4);
		// Removes only the first equal entry. If the listener was registered twice, one
		// registration remains, and false is returned when none matched.
		boolean deregistered = scheduledInfoListeners.remove(sil);
		if (deregistered) {
			SAP.out(NmsUtil.GetString("ScheduledInfoListener has been deregistered"));
		}

		ProvLogger.PROVOUT.log("ScheduledInfoListener count after deleting : "+scheduledInfoListeners.size(),
							   4);
		return deregistered;		
	}
	
	/**
	 * Returns the Hashtable which contains all the ScheduledInfo objects which implements
	 * clonable and can be given to the client
	 * @throws RemoteException
	 */
	public Hashtable getAllScheduledInfo() throws RemoteException {
		// Hands out the live shared table. A remote caller receives a serialized copy, not the
		// server's table.
		return scheduledInfoList;
	}

	/**
	 *  Updates the ScheduledInfo for the given scheduleId with the properties specified in the parameter prop.
	 *  If the scheduled properties contains property other than the property specified in the below list, then the client requested modification is ignored.
	 *	May throw InvalidScheduledInfoException - If template is not able to be saved into the scheduledTemplates dir
	 *									   - If the property /properties contains invalid value
	 *									    - If the current time is greater than the time specified
     *
	 *  List of properties	period,scheduledTime,count,until
	 **/ 
	public void modifyScheduledInfo(long id,Properties prop) throws RemoteException,InvalidScheduledInfoException{
		// Validates the requested changes first, then rewrites the affected templates and
		// operations, and only then updates the stored properties. A validation or rewrite failure
		// therefore leaves the stored ScheduledInfo as it was.
		String scheduleId = String.valueOf(id);
		ScheduledInfo scheduledInfo = (ScheduledInfo) scheduledInfoList.get(scheduleId);
		if(scheduledInfo == null)
		{
			SAP.err(MessageFormat.format(NmsUtil.GetString("ScheduledInfo not available for the id: {0}"),scheduleId));
			throw new InvalidScheduledInfoException(MessageFormat.format(NmsUtil.GetString("ScheduledInfo not available for the id: {0}"),scheduleId));
		}
		// The clone is taken before any change, and listeners receive it together with the
		// validated changes under `updatedProps`.
		ScheduledInfo clonedScheduledInfo = (ScheduledInfo) scheduledInfo.clone();
		Properties scheduledProp = scheduledInfo.getScheduledProperties();
		// Only `count`, `until`, `period` and `scheduledTime` survive validation. Any other
		// requested key is silently left out.
		Properties modifiedProp = checkModifiedScheduledProps(scheduledProp,prop);
		updateScheduledTemplate(scheduleId,modifiedProp);
		
		ProvLogger.PROVOUT.log("scheduledProp before modify : "+scheduledProp,4);
		updateScheduledProps(scheduledProp,modifiedProp);
		scheduledInfo.setScheduledProperties(scheduledProp);
		ScheduledInfo scheduledInfo1 = (ScheduledInfo) scheduledInfoList.get(scheduleId);
		Properties scheduledProp1 = scheduledInfo1.getScheduledProperties();
		ProvLogger.PROVOUT.log("scheduledProp after modify : "+scheduledProp1,4);
		
		Properties clonedScheduledProp = clonedScheduledInfo.getScheduledProperties();
		clonedScheduledProp.put("updatedProps",modifiedProp);		
		// 2: modified
		notifyScheduledInfoListeners(2,clonedScheduledInfo);				
	}

	/**
	 *  Updates the ScheduledInfo and invokes the method modifyScheduledInfo(long,Properties) with key,value pair
	 **/
	public void modifyScheduledInfo(long id,String key,String value) throws RemoteException,InvalidScheduledInfoException{
		// Convenience form that wraps a single change in Properties.
		Properties prop = new Properties();
		prop.setProperty(key,value);
		modifyScheduledInfo(id,prop);		
	}
	
	/**
	 * Enables the ScheduledInfo whose ID is specified in the parameter id
	 * Updates the template in the scheduledTemplates dir and enablement of execution is done
	 
	 * @param id - Id of the ScheduledInfo
	 * @throws InvalidScheduledInfoException - If no ScheduledInfo present for the id
	 *                                       - If configuration of scheduled template unable to be updated
     **/ 
	public void enableScheduledInfo(long id) throws RemoteException, InvalidScheduledInfoException {
		// Enables a disabled schedule by rewriting each related template's `enabled` attribute,
		// then the stored properties, and then notifying listeners.
		String scheduleId = String.valueOf(id);
		ScheduledInfo scheduledInfo = (ScheduledInfo) scheduledInfoList.get(scheduleId);
		if (scheduledInfo == null) {
			SAP.err(MessageFormat.format(NmsUtil.GetString("ScheduledInfo not available for the id: {0}"),scheduleId));
			throw new InvalidScheduledInfoException(MessageFormat.format(NmsUtil.GetString("ScheduledInfo not available for the id: {0}"),scheduleId));
		}
		Properties prop = scheduledInfo.getScheduledProperties();
		String enabled = prop.getProperty("enabled");
		// Enabling an already enabled schedule only logs and returns, and no listener is notified.
		if(enabled.equals("true")) {
			String templateName = scheduledInfo.getTemplateName();
			SAP.err(MessageFormat.format(NmsUtil.GetString("Template {0} is already enabled for execution"),templateName));
			return;
		}
		Properties modifiedProp = new Properties();
		modifiedProp.setProperty("enabled","true");
		updateScheduledTemplate(scheduleId,modifiedProp);
		prop.setProperty("enabled","true");
		scheduledInfo.setScheduledProperties(prop);
		ScheduledInfo scheduledInfo1 = (ScheduledInfo) scheduledInfoList.get(scheduleId);
		Properties prop1 = scheduledInfo1.getScheduledProperties();
		ProvLogger.PROVOUT.log("isEnabled : "+prop1.getProperty("enabled"),4);
		ScheduledInfo clonedScheduledInfo = (ScheduledInfo) scheduledInfo.clone();		
		// 3: enabled
		notifyScheduledInfoListeners(3,clonedScheduledInfo);
	}

	/**
	 * Disables the ScheduledInfo whose ID is specified in the parameter id
	 * Updates the template in the scheduledTemplates dir and disablement of scheduling is done
	 
	 * @param id - Id of the ScheduledInfo
	 * @throws InvalidScheduledInfoException - If no ScheduledInfo present for the id
	 *					- If configuration of scheduled template unable to be updated
     **/ 
	public void disableScheduledInfo(long id) throws RemoteException, InvalidScheduledInfoException {
		// Mirror of `enableScheduledInfo`: it writes "false" everywhere and returns early, without
		// notifying, if already disabled.
		String scheduleId = String.valueOf(id);
		ScheduledInfo scheduledInfo = (ScheduledInfo) scheduledInfoList.get(scheduleId);
		if(scheduledInfo == null) {
			SAP.err(MessageFormat.format(NmsUtil.GetString("ScheduledInfo not available for the id: {0}"),scheduleId));
			throw new InvalidScheduledInfoException(MessageFormat.format(NmsUtil.GetString("ScheduledInfo not available for the id: {0}"),scheduleId));
		}
		Properties prop = scheduledInfo.getScheduledProperties();
		String enabled = prop.getProperty("enabled");
		if(enabled.equals("false")) {
			String templateName = scheduledInfo.getTemplateName();
			SAP.err(MessageFormat.format(NmsUtil.GetString("Template {0} is already disabled from execution"),templateName));
			return;
		}
		Properties modifiedProp = new Properties();
		modifiedProp.setProperty("enabled","false");
		updateScheduledTemplate(scheduleId,modifiedProp);
		prop.setProperty("enabled","false");
		scheduledInfo.setScheduledProperties(prop);
		ScheduledInfo scheduledInfo1 = (ScheduledInfo) scheduledInfoList.get(scheduleId);
		Properties prop1 = scheduledInfo1.getScheduledProperties();
		ProvLogger.PROVOUT.log("isEnabled : "+prop1.getProperty("enabled"),4);
		ScheduledInfo clonedScheduledInfo = (ScheduledInfo) scheduledInfo.clone();
		// 4: disabled
		notifyScheduledInfoListeners(4,clonedScheduledInfo);
	}

	/**
	 * Deletes the ScheduledInfo from the scheduledInfoList.
	 * The corresponding template from the scheduledTemplates dir is also removed and if any activities that are performing using the 
	 * scheduleId are terminated .
	 * @param id - Id of the ScheduledInfo
	 * @throws InvalidScheduledInfoException - If no ScheduledInfo present for the id
     **/
	public void deleteScheduledInfo(long id) throws RemoteException,InvalidScheduledInfoException{
		// The entry is removed from the registry before anything else, so a second delete of the
		// same id fails with InvalidScheduledInfoException.
		String scheduleId = String.valueOf(id);
		ScheduledInfo scheduledInfo = (ScheduledInfo) scheduledInfoList.remove(scheduleId);
		if (scheduledInfo == null) {
			SAP.err(MessageFormat.format(NmsUtil.GetString("ScheduledInfo not available for the id: {0}"),scheduleId));
			throw new InvalidScheduledInfoException(MessageFormat.format(NmsUtil.GetString("ScheduledInfo not available for the id: {0}"),scheduleId));
		}
		ArrayList operationIdList = (ArrayList) scheduleIdVsOperationId.get(scheduleId);
		ProvLogger.PROVOUT.log("operationId list before deleting : "+operationIdList,4);
		int operationIdCount = operationIdList.size();
		for(int i = 0; i < operationIdCount; ++i) {
			String operationId = (String) operationIdList.get(i);
			try {
				// For each operation the task is stopped and the provision result for the schedule
				// id is force-deleted. Any failure is swallowed, printed only in debug mode, so
				// the loop reaches every operation.
				stopScheduledTask(Long.parseLong(operationId));
				deleteProvisionResult(id, true);
			}catch(Exception e) {
				if(debug)
					e.printStackTrace();
			}
		}
		ProvLogger.PROVOUT.log("scheduleIdVsOperationId List before deleting : "+scheduleIdVsOperationId,4);
		// Listeners receive the removed object itself, not a clone.
		scheduleIdVsOperationId.remove(scheduleId);
		ProvLogger.PROVOUT.log("scheduleIdVsOperationId List after deleting : "+scheduleIdVsOperationId,4);
		// 5: deleted
		notifyScheduledInfoListeners(5,scheduledInfo);
	}

	/**
	 * Stops the planned activity with the given id
	 * @param id Id of the activity
	 * @throws NoSuchOperationException When no such activity is present with given activity Id
	 * @throws ProvisioningException Any other exceptions from DB or scheduler
	 */
	public void stopScheduledTask(long id) throws NoSuchOperationException,ProvisioningException {		
		// Stops a pending operation. Trigger-driven operations are deregistered and their rows
		// deleted. Timer-driven ones can be stopped only while NOTSTARTED or FINISHED_RESCHEDULED;
		// any other state, or a missing worker, throws ProvisioningException.
		Operation op = (Operation) module.operations.get(String.valueOf(id));
		if (op == null) {
			String message = MessageFormat.format(
			NmsUtil.GetString("There exists no activity with id {0}"), new Long(id));
			SAP.err(message);
			throw new NoSuchOperationException(message);
		}
		// The saved scheduled template file is deleted before either branch runs, even if stopping
		// later fails.
		File file = new File(ProvServerUtil.getScheduledTemplatesDir()+id+".xml");
		if(file.exists()) {
			file.delete();
		}
		if(op.getProvisioningTrigger() != null) {
			try {
				// A trigger that refuses to deregister aborts the stop, with the operation still
				// in the map.
				op.getProvisioningTrigger().deregister();
			}catch(TriggerException exc) {
				throw new ProvisioningException(exc.getMessage());
			}
			module.operations.remove(String.valueOf(id));
			try {
				 NmsUtil.relapi.execute("delete from OperationsTable where OPERATIONID="+id);
			}catch(NmsStorageException exc) {
				throw new ProvisioningException(exc.getMessage());
			}catch(UserTransactionException exc) {
				throw new ProvisioningException(exc.getMessage());
			}
		}
		else {
			// A non-trigger operation without a worker has no scheduled task to remove, so it
			// cannot be stopped here.
			if(op.worker == null) {
				throw new ProvisioningException(
							MessageFormat.format(
								NmsUtil.GetString("Activity with id {0} cannot be stopped"),
									new Long(id)));
			}
			if(op.getStatus().equals("NOTSTARTED") ||
			   op.getStatus().equals("FINISHED_RESCHEDULED")) {
				// The worker is taken off the scheduler before its resources are freed, so it
				// cannot start against released connections.
				provisioningScheduler.removeTask(op.worker);
					// Performs the same two-step removal as ResourceCleanUpThread, keyed by the
					// operation id. It drops "id@n" and then the entry keyed by its value, for n =
					// 1, 2, … until one is missing. Removed database connections are closed.
					for(int key = 1; module.volatileContextHandlers.get(id+"@"+key) != null; ++key) {						
						Object del = module.volatileContextHandlers.remove(id+"@"+key);
						new ResourceCleanUpThread(null, null).closeConnection(del);
						del = module.volatileContextHandlers.remove(del);
						new ResourceCleanUpThread(null, null).closeConnection(del);
					}
					module.operations.remove(id+"");
					try {
						// A rescheduled operation keeps its history and is marked FINISHED. A
						// never-started one has its row deleted outright.
						if(op.getStatus().equals("FINISHED_RESCHEDULED")) {
							ProvServerUtil.modifyStatus(op.template.getName(),op.template.getAttribute("owner"),id,"FINISHED");
						} 
						else {
							 NmsUtil.relapi.execute("delete from OperationsTable where OPERATIONID="+id);
						}	
					}catch(OperationFailedException ofe) {
						throw new ProvisioningException(ofe.getMessage());
					}catch(NmsStorageException exc) {
						throw new ProvisioningException(exc.getMessage());
					}catch(UserTransactionException exc) {
						throw new ProvisioningException(exc.getMessage());
					}
			}
			else {
				throw new ProvisioningException(
					MessageFormat.format(
						NmsUtil.GetString("Activity with id {0} cannot be stopped"),
						new Long(id)));
			}
		}
	}

	/**
	 * Stops the running activity with the given id
	 * @param opId Id of activity
	 * @throws ProvisioningException Any exceptions from DB or TemplateResult
	 */
	public void stopRunningOperation(long opId) throws ProvisioningException {
		// Aborts an immediate run: it drops the operation, marks the row ABORTED, writes a FAILED
		// "Aborted by Client" result file and schedules normal cleanup. An unknown id is only
		// logged.
		Operation op = (Operation) module.operations.get(String.valueOf(opId));
		if (op == null) {
			String message = MessageFormat.format(
			NmsUtil.GetString("Trying to stop an invalid activity of id {0}"), new Long(opId));
			SAP.err(message);
		} else {
			// Only an INPROGRESS operation with neither a trigger nor a worker qualifies. Anything
			// else returns silently, without an error.
			if (!op.getStatus().equals("INPROGRESS")
			|| op.getProvisioningTrigger() != null || op.worker != null) {
				return;
			}
			try {
				module.operations.remove(String.valueOf(opId));
				ProvServerUtil.modifyStatus(
				op.template.getName(),
				op.template.getAttribute("owner"),
				opId, "ABORTED");
				TemplateResult tr = new TemplateResult();
				tr.setAttribute("status", "FAILED");
				tr.setAttribute("errorMessage", "Aborted by Client");
				String fileName = PureUtils.rootDir+"/provisioningresults/"+opId+".xml";
				SAP.saveTemplate(fileName, tr.toString());
				startCleanUpThread(op.template.getAttribute("clientID"), null);
			} catch (OperationFailedException e) {
				// An exception with no message is replaced by a fixed description of the step that
				// failed.
				if (e.getMessage() == null) {
					throw new ProvisioningException(NmsUtil.GetString("Cannot modify status of activity in database"));
				}
				throw new ProvisioningException(e.getMessage());
			} catch (InvalidTemplateException e) {
				if (e.getMessage() == null) {
					throw new ProvisioningException(NmsUtil.GetString("Cannot create new TemplateResult instance"));
				}
				throw new ProvisioningException(e.getMessage());
			} catch (IOException e) {
				if (e.getMessage() == null) {
					throw new ProvisioningException(NmsUtil.GetString("Cannot write TemplateResult in file"));
				}
				throw new ProvisioningException(e.getMessage());
			}
		}
	}

	/**
	 * Checks the modified scheduled info props are valid
	 * @param originalScheduledProp - Existing ScheduledInfo Properties for particular ScheduledInfo
	 * @param prop - Modified properties by client
	 * @return modifiedProp
	 * @throws InvalidScheduledInfoException
	 */
	private Properties checkModifiedScheduledProps(Properties originalScheduledProp,Properties prop) throws InvalidScheduledInfoException{
		// Builds the accepted subset of the requested schedule changes, throwing
		// InvalidScheduledInfoException on the first invalid value. When both `until` and `count`
		// are given, `until` wins and `count` is never checked or kept.
		Properties modifiedProp = new Properties();
		String modCountString = prop.getProperty("count");
		String modUntilString = prop.getProperty("until");
		if(modUntilString != null)
		{
			try{
				long modUntilTime = Long.parseLong(modUntilString);				
				long currentTime = System.currentTimeMillis();
				// `until` must not be earlier than now or than the current scheduled time; equal
				// times pass. Both are epoch milliseconds.
				if(modUntilTime < currentTime)
				{
					SAP.err(NmsUtil.GetString("until should be greater than current time"));
					throw new InvalidScheduledInfoException(NmsUtil.GetString("until should be greater than current time"));
				}
				long scheduledTime = Long.parseLong(originalScheduledProp.getProperty("scheduledTime"));
				if(modUntilTime < scheduledTime)
				{
					SAP.err(NmsUtil.GetString("until should be greater than scheduledTime"));
					throw new InvalidScheduledInfoException(NmsUtil.GetString("until should be greater than scheduledTime"));
				}				
				modifiedProp.setProperty("until",modUntilString);
			}catch(NumberFormatException nfe)
			{
				SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid until specified: {0}"),modUntilString));
				throw new InvalidScheduledInfoException(MessageFormat.format(NmsUtil.GetString("Invalid until specified: {0}"),modUntilString));
			}
		}else if(modCountString != null)
			{				
				try{
					long modCountNumber = Long.parseLong(modCountString);
					long noOfTimesExecuted = Long.parseLong(originalScheduledProp.getProperty("noOfTimesExecuted"));
					// -1 means unlimited. Any other count must exceed the executions so far: with
					// 3 runs done, a count of 3 is refused and 4 is accepted.
					if(modCountNumber != -1 && modCountNumber <= noOfTimesExecuted) {
						SAP.err(MessageFormat.format(
						NmsUtil.GetString("Provisioning template already executed more than the count specified: {0}"),
						modCountString));
						throw new InvalidScheduledInfoException(MessageFormat.format(
						NmsUtil.GetString("Provisioning template already executed more than the count specified: {0}"),modCountString));
					}
					modifiedProp.setProperty("count",modCountString);				
				}catch(NumberFormatException nfe)
				 {
					SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid count specified: {0}"),modCountString));
					throw new InvalidScheduledInfoException(MessageFormat.format(NmsUtil.GetString("Invalid count specified: {0}"),modCountString));
				 }
				
			}
		String periodString = prop.getProperty("period");
		if(periodString != null)
		{	
			try
			{
				// Accepts "<number> <unit>" with the unit last and exactly one character before
				// it. "2 hour" gives index 2 and parses "2", while "2hour" parses "" and is
				// refused. `indexOf` is case-sensitive, so the unit must be lower case.
				int index = periodString.indexOf("day");				
				long number = -1; 
				if(index != -1 && periodString.substring(index).equalsIgnoreCase("day"))
				{
					// The number is parsed only to prove it is numeric. The period string itself
					// is stored unchanged.
					number = Long.parseLong(periodString.substring(0,index-1));					
				}
				else
				{
					index = periodString.indexOf("week");					
					if(index != -1 && periodString.substring(index).equalsIgnoreCase("week"))
					{
						number = Long.parseLong(periodString.substring(0,index-1));					
					}				
					else
					{
						index = periodString.indexOf("hour");					
						if(index != -1 && periodString.substring(index).equalsIgnoreCase("hour"))
						{
							number = Long.parseLong(periodString.substring(0,index-1));					
						}	
						else
						{
							index = periodString.indexOf("minute");
							if(index != -1 && periodString.substring(index).equalsIgnoreCase("minute"))
							{
								number = Long.parseLong(periodString.substring(0,index-1));									
							}							
							else
							{
								index = periodString.indexOf("second");
								if(index != -1 && periodString.substring(index).equalsIgnoreCase("second"))
								{
									number = Long.parseLong(periodString.substring(0,index-1));
								}
								else
								{
									SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid format specified for period: {0}"),periodString));
									throw new InvalidScheduledInfoException(MessageFormat.format(NmsUtil.GetString("Invalid format specified for period: {0}"),periodString));
								}
							}
						}

					}
				}
				modifiedProp.setProperty("period",periodString);
			}catch(NumberFormatException nfe){
				SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid format specified for period: {0}"),periodString));
				throw new InvalidScheduledInfoException(MessageFormat.format(NmsUtil.GetString("Invalid format specified for period: {0}"),periodString));
			}
		}
		String modScheduledTimeString = prop.getProperty("scheduledTime");
		if(modScheduledTimeString != null)
		{
			try{
				long modScheduledTime = Long.parseLong(modScheduledTimeString);
				long currentTime = System.currentTimeMillis();
				// A new scheduled time earlier than now is refused; the value is epoch
				// milliseconds.
				if(modScheduledTime < currentTime)
				{
					SAP.err(NmsUtil.GetString("scheduledTime should be greater than current time"));
					throw new InvalidScheduledInfoException(NmsUtil.GetString("scheduledTime should be greater than current time"));
				}				
				modifiedProp.setProperty("scheduledTime",modScheduledTimeString);
			}catch(NumberFormatException nfe)
			{
				SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid scheduledTime specified: {0}"),modScheduledTimeString));
				throw new InvalidScheduledInfoException(MessageFormat.format(NmsUtil.GetString("Invalid scheduledTime specified: {0}"),modScheduledTimeString));
			}
		}		
		return modifiedProp;
	}

	/**
	 * Updates the scheduled properties in the ScheduleInfo
	 * @param scheduledProp - Existing ScheduledInfo Properties for particular ScheduledInfo
	 * @param modifiedProp - Modified properties by client
	 */
	private void updateScheduledProps(Properties scheduledProp,Properties modifiedProp)
	{		
		// Merges validated changes into the stored properties. `count` and `until` exclude each
		// other: setting `count` removes `until`, and setting `until` sets `count` to -1.
		Enumeration enu = modifiedProp.keys();
		while(enu.hasMoreElements())
		{
			String propName = (String) enu.nextElement();
			if(propName.equalsIgnoreCase("count"))
			{
				scheduledProp.remove("until");
			} else if(propName.equalsIgnoreCase("until"))
			{
				scheduledProp.setProperty("count","-1");
			}
			scheduledProp.setProperty(propName,modifiedProp.getProperty(propName));
		}
		
	}

	/**
	 * Adds the scheduled info for the newly added templates
	 * @param scheduledInfoId - The ScheduleInfo identifier
	 * @param templateName - The Template name
	 * @param scheduledTime - When the template need to be executed
	 * @param period - The period of execution
	 * @param until - If until is specified then the template will be enabled
	 *			for execution till the time  before the until time
	 * @param count - If count is specified then the template will be enabled
	 *			for execution for the count times
	 * @param enabled - If true then the template is enabled for execution
	 * @param operationId - The requestId
	 * @param noOfTimesExecuted - The number of times the template has been executed
	 */
	static void addScheduledInfo(long scheduledInfoId, String templateName, long scheduledTime, String period, long until, String count, String enabled, String operationId,int noOfTimesExecuted) {		
		// Registers a new schedule and maps its operation. Optional values are left out when
		// absent: a null period or count, or an `until` of -1. Listeners are then notified with a
		// clone.
		ScheduledInfo scheduledInfo = new ScheduledInfo(scheduledInfoId, templateName);
		Properties scheduledProps = new Properties();
		scheduledProps.setProperty("templateName",templateName);
		scheduledProps.setProperty("scheduledTime",String.valueOf(scheduledTime));
		if(period != null)
			scheduledProps.setProperty("period",period);
		if(until != -1)
			scheduledProps.setProperty("until",String.valueOf(until));
		if(count != null)
			scheduledProps.setProperty("count",count);
		scheduledProps.setProperty("enabled",enabled);
		scheduledProps.setProperty("noOfTimesExecuted",noOfTimesExecuted + "");		
		scheduledInfo.setScheduledProperties(scheduledProps);		
		ProvLogger.PROVOUT.log("scheduled info list size before adding : "+scheduledInfoList.size(),4);
		scheduledInfoList.put(String.valueOf(scheduledInfoId),scheduledInfo);
		ProvLogger.PROVOUT.log("scheduled info list size after adding : "+scheduledInfoList.size(),4);
		addIdMapping(String.valueOf(scheduledInfoId),operationId);
		ScheduledInfo clonedScheduledInfo = (ScheduledInfo) scheduledInfo.clone();
		// 1: created
		notifyScheduledInfoListeners(1,clonedScheduledInfo);
	}

	/**
	 * Adds the mapping between SchedulerInfo Id and operation Id
	 * @param scheduleId - The ScheduleInfo identifier
	 * @param operationId - The operation identifier
	 */
	static void addIdMapping(String scheduleId,String operationId)
	{
		// Creates the operation list for a schedule on first use. An operation id already in the
		// list is not added again.
		ArrayList operationIdList = (ArrayList) scheduleIdVsOperationId.get(scheduleId);
		ProvLogger.PROVOUT.log("operationId list before adding : "+operationIdList,4);
		if(operationIdList == null)
		{
			operationIdList = new ArrayList();
			scheduleIdVsOperationId.put(scheduleId,operationIdList);
		}
		if (!(operationIdList.contains(operationId))) {		
			operationIdList.add(operationId);
		}
		ArrayList operationIdList1 = (ArrayList) scheduleIdVsOperationId.get(scheduleId);
		ProvLogger.PROVOUT.log("operationId list after adding : "+operationIdList1,4);		
	}

	/**
	 * Notifies all the registered scheduledInfoListeners
	 * @param updateType -Notification type
	 * @param scheduledInfo - ScheduledInfo object pertaining to the particular ScheduledInfo
	 */
	static void notifyScheduledInfoListeners(int updateType,ScheduledInfo scheduledInfo){
			// Listeners are called one after another on the caller's thread. A RemoteException
			// from one is logged and the rest still get the update; an unreachable listener stays
			// registered.
			ProvLogger.PROVOUT.log("scheduled info listeners size : "+scheduledInfoListeners.size(),4);
			Enumeration enu = scheduledInfoListeners.elements();
			while(enu.hasMoreElements())
			{
				ScheduledInfoListener sil = (ScheduledInfoListener) enu.nextElement();
				try{
					sil.notify(updateType,scheduledInfo);		
				}catch(RemoteException exc)
				{
					SAP.err(exc,NmsUtil.GetString("Unable to notify the ScheduledInfo update to one of the registered ScheduledInfoListener"));
				}
			}
	}

	/**
	 * Updates the template belonging to the scheduleId and writes it into scheduledTemplatesDir
	 * @param scheduleId - ScheduledInfo Id
	 * @param modifiedProp - Modified properties
     */
	private void updateScheduledTemplate(String scheduleId,Properties modifiedProp)	throws InvalidScheduledInfoException {
		// Applies validated changes to every operation under the schedule, writing both template
		// attributes and the operation's own counters. A template held only on disk is read,
		// changed and written back. A new scheduled time also moves the worker in the scheduler
		// and in the database.
		ArrayList operationIdList = (ArrayList) scheduleIdVsOperationId.get(scheduleId);
		ProvLogger.PROVOUT.log("OperationId list : "+operationIdList,4);
		int operationIdCount = operationIdList.size();
		for(int i = 0; i < operationIdCount; ++i)
		{	String operationId = (String) operationIdList.get(i);			
			Operation operation = (Operation) module.operations.get(operationId);
			Template t = operation.template;
			long whenToExecute = -1;
			boolean inFile = false;
			if(t == null)
			{
				// An operation with no template in memory keeps it in the scheduled templates
				// directory under its operation id.
				String fileName = ProvServerUtil.getScheduledTemplatesDir()+operationId+".xml";
				try{
					String template = SAP.getFileAsString(fileName);
					inFile = true;
					t = new Template(template);
				}catch(IOException exc)
				{
					SAP.err(NmsUtil.GetString("Unable to update the scheduled template"));
					throw new InvalidScheduledInfoException(NmsUtil.GetString("Unable to update the scheduled template"));
				} catch(InvalidTemplateException exc){
					SAP.err(NmsUtil.GetString("Invalid template specified for updation"));
					throw new InvalidScheduledInfoException(NmsUtil.GetString("Invalid template specified for updation"));
				}
			}
			Enumeration propNames = modifiedProp.keys();
			while(propNames.hasMoreElements())
			{
				String propName = (String) propNames.nextElement();
				if(propName.equals("scheduledTime"))
				{
					String modScheduledTimeString = modifiedProp.getProperty("scheduledTime").trim();					
					try{						
						whenToExecute = Long.parseLong(modScheduledTimeString);						
						// The template stores the time in `SAP.getStringFromLong` form, while
						// `whenToExecute` keeps the millisecond value for rescheduling below.
						t.setAttribute("scheduledTime",SAP.getStringFromLong(whenToExecute));						
					}catch(NumberFormatException nfe)
					 {
						SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid scheduledTime specified: {0}"),modScheduledTimeString));
						throw new InvalidScheduledInfoException(MessageFormat.format(NmsUtil.GetString("Invalid scheduledTime specified: {0}"),modScheduledTimeString));
					 }
				}
				else if(propName.equals("period"))
				{
					String period = modifiedProp.getProperty("period");
					int length = period.length();
					try
					{
						// Converts the period to milliseconds by stripping the unit and trimming.
						// "2 hour" strips 4 characters, leaving "2", and 2 × 1000 × 60 × 60 gives
						// 7 200 000. "second" and "minute" are both 6 characters long.
						if(period.endsWith("second"))
							operation.periodInMillis = Long.parseLong(period.substring(0,length-6).trim()) * 1000;
						else if(period.endsWith("minute"))
									operation.periodInMillis = Long.parseLong(period.substring(0,length-6).trim()) * 1000 * 60;
						else if(period.endsWith("hour"))
									operation.periodInMillis = Long.parseLong(period.substring(0,length-4).trim()) * 1000 * 60 * 60;
						else if(period.endsWith("day"))
									operation.periodInMillis = Long.parseLong(period.substring(0,length-3).trim()) * 1000 * 60 * 60 * 24;
						else if(period.endsWith("week"))
									operation.periodInMillis = Long.parseLong(period.substring(0,length-4).trim()) * 1000 * 60 * 60 * 24 * 7;

						t.setAttribute("period",period);	
					}catch(NumberFormatException nfe){
							SAP.err(MessageFormat.format(NmsUtil.GetString("Invalid format specified for period: {0}"),period));
							throw new InvalidScheduledInfoException(MessageFormat.format(NmsUtil.GetString("Invalid format specified for period: {0}"),period));
					}				
				}
				else if(propName.equals("count"))
				{
					// A new count clears any end time and sets the remaining runs to count minus
					// executions so far. For example, a count of 10 with 4 runs done leaves 6, and
					// -1 stays unlimited.
					t.getElement().removeAttribute("until");
					operation.originalEndTime = null;
					operation.endTime = 0;
					String modifiedCount = modifiedProp.getProperty("count");
					t.setAttribute("count",modifiedCount);
					operation.originalCount = modifiedCount;
					int newCount = Integer.parseInt(modifiedCount);
					operation.count = (newCount == -1) ? -1 : newCount - operation.noOfTimesExecuted;
				}
				else if(propName.equals("until"))
				{
					// A new end time makes the count unlimited and is stored both as milliseconds
					// and in formatted form.
					t.setAttribute("count","-1");
					operation.originalCount = "-1";
					operation.count = -1;
					long endTime = Long.parseLong(modifiedProp.getProperty("until"));
					String endTimeString = SAP.getStringFromLong(endTime);
					t.setAttribute("until",endTimeString);
					operation.originalEndTime = endTimeString;
					operation.endTime = endTime;
				}else if(propName.equals("enabled"))
				{
					t.setAttribute("enabled",modifiedProp.getProperty("enabled"));
				}


				}
				// Templates read from disk are written back, and the operation keeps only the
				// template name, so later changes read the file again. `mkdir` creates only the
				// last directory level.
				if(inFile)
				{
					try{
						File file = new File(module.scheduledTemplatesDir);
						if (!file.exists()) {
							file.mkdir();
						}
						SAP.saveTemplate(module.scheduledTemplatesDir + operationId + ".xml", t.toString());
						operation.setTemplateName(t.getName());
						operation.template = null;
					}catch(Exception exc) {
						if (debug) {
							exc.printStackTrace();
						}
						String message = MessageFormat.format(
							NmsUtil.GetString("Could not able to save the Template named {0} into the provisioningtemplates/scheduledtemplates directory: {1}"), t.getName(), exc.getMessage());
						SAP.out(message);
						throw new InvalidScheduledInfoException(message);
					}
				}
				// Re-timing removes the worker and schedules it again at the new time. A failure
				// to update the database time is swallowed, so the scheduler change still stands.
				if(whenToExecute != -1)
				{
					provisioningScheduler.removeTask(operation.worker);					
					provisioningScheduler.scheduleTask(operation.worker,whenToExecute);
					try{
						ProvDBUtil.updateScheduledTime(Long.parseLong(scheduleId),whenToExecute);
					}catch(Exception e)
					{
						if(debug)
							e.printStackTrace();
					}					
				}
			}
	}

    /**
     * This method finds the user inputs for the given Provision Result Id, if available.
     *
     * @param prId ProvisionResult identifier for which the user inputs needs to be fetched.
     *
     * @return Properties that will contain the name-value pairs of user inputs, if available.
     *
     * @exception InvalidProvisionResultException when no ProvisionResult is available for the
     *                                            given prId identifier.
     * @exception NmsStorageException when there is error while fetching the user inputs.
     */
    public Properties getUserInputs(long prId)
    throws RemoteException, InvalidProvisionResultException,NmsStorageException {
        // The id is validated first, so an unknown id throws InvalidProvisionResultException
        // instead of returning empty inputs.
        if(!ProvDBUtil.isValidPRId(prId)) {
            throw new InvalidProvisionResultException("Invalid ProvisionResult id : "+prId);
        }
        return ProvDBUtil.getUserInputsForPRId(prId);
    }

    /**
     * This method set the user inputs for the given ProvisionResult Id. If no user input
     * mapping exists for the given ProvisionResult Id, a new one is created before the
     * user inputs are stored.
     *
     * @param prId ProvisionResult identifier for which the user inputs needs to be stored.
     * @param templateName Provisioning Template name.
     * @param userInputs Name-value pair of the user input values that needs to be stored.
     *
     * @exception InvalidProvisionResultException when no ProvisionResult is available for the
     *                                            given prId identifier.
     * @exception NmsStorageException when there is error while storing the user inputs.
     */
    public void setUserInputs(long prId, String templateName, Properties userInputs)
    throws RemoteException, InvalidProvisionResultException,NmsStorageException {
        if(!ProvDBUtil.isValidPRId(prId)) {
            throw new InvalidProvisionResultException("Invalid ProvisionResult id : "+prId);
        }
        // A value of 0 or less means no mapping exists yet. A new id is generated and mapped, and
        // the inputs are then stored under it.
        long uiDataId = ProvDBUtil.getValueFromUIDataIdVsPRIdMapping("uiDataId","prId",prId);
        if(uiDataId <= 0) {
            uiDataId = UIDataIDGenerator.getNextID();
            ProvDBUtil.storeUIDataIdPRIdMapping(uiDataId,prId);
        }
        ProvDBUtil.storeUserInputs(uiDataId,templateName,userInputs);
    }

    /**
     * This method finds the status for the given Provision Result Id.
     *
     * @param prId ProvisionResult identifier for which status needs to be fetched.
     *
     * @return String status of the given ProvisionResult.
     *
     * @exception InvalidProvisionResultException when no ProvisionResult is available for the
     *                                            given prId identifier.
     * @exception NmsStorageException when there is error while fetching the status.
     */
    public String getProvisionResultStatus(long prId)
    throws RemoteException, InvalidProvisionResultException,NmsStorageException {
        // A null status means no ProvisionResult exists for the id.
        String status = ProvDBUtil.getProvisionResultProperty("status",prId);
        if(status == null) {
            throw new InvalidProvisionResultException("Invalid ProvisionResult id : "+prId);
        }
        return status;
    }

    /**
     * This method finds the details for the given Provision Result Id.
     *
     * @param prId ProvisionResult identifier for which details needs to be fetched.
     *
     * @return String details of the given ProvisionResult.
     *
     * @exception InvalidProvisionResultException when no ProvisionResult is available for the
     *                                            given prId identifier.
     * @exception NmsStorageException when there is error while fetching the details.
     */
    public String getProvisionResultDetails(long prId)
    throws RemoteException, InvalidProvisionResultException,NmsStorageException {
        // A null value is treated as an unknown id.
        String details = ProvDBUtil.getProvisionResultProperty("details",prId);
        if(details == null) {
            throw new InvalidProvisionResultException("Invalid ProvisionResult id : "+prId);
        }
        return details;
    }

    /**
     * This method updates the status for the given Provision Result Id.
     *
     * @param prId ProvisionResult identifier for which status needs to be updated.
     * @param status New value for the status of the ProvisionResult.
     *
     * @exception InvalidProvisionResultException when no ProvisionResult is available for the
     *                                            given prId identifier.
     * @exception NmsStorageException when there is error while updating the status.
     */
    public void updateStatus(long prId, String status)
    throws RemoteException, InvalidProvisionResultException,NmsStorageException {
        // The id is validated before any write.
        if(!ProvDBUtil.isValidPRId(prId)) {
            throw new InvalidProvisionResultException("Invalid ProvisionResult id : "+prId);
        }
        ProvDBUtil.updateStatus(prId,status);
    }

    /**
     * This method updates the details for the given Provision Result Id.
     *
     * @param prId ProvisionResult identifier for which details needs to be updated.
     * @param details New value for the details of the ProvisionResult.
     *
     * @exception InvalidProvisionResultException when no ProvisionResult is available for the
     *                                            given prId identifier.
     * @exception NmsStorageException when there is error while updating the details.
     */
    public void updateDetails(long prId, String details)
    throws RemoteException, InvalidProvisionResultException,NmsStorageException {
        // The id is validated before any write.
        if(!ProvDBUtil.isValidPRId(prId)) {
            throw new InvalidProvisionResultException("Invalid ProvisionResult id : "+prId);
        }
        ProvDBUtil.updateDetails(prId,details);
    }

    /**
     * Cancels a scheduled or waiting template execution.
     * @param prId ProvisionResult identifier against which scheduled template execution is to be cancelled.
     * @throws RemoteException When a client/server connection related problem happens.
     * @throws ProvisioningException
     * @throws InvalidProvisionResultException
     * @throws NmsStorageException
     */
    public void cancelExecution(long prId) throws RemoteException, ProvisioningException, InvalidProvisionResultException, NmsStorageException {
        // Only SCHEDULED or WAITING executions can be cancelled. INPROGRESS gets its own message
        // and every other status is treated as already completed.
        String status = ProvDBUtil.getProvisionResultProperty("status",prId);
        if(status == null) {
            SAP.err(NmsUtil.GetString("The template execution cannot be cancelled :Invalid  ProvisionResult id : "+prId));
            throw new InvalidProvisionResultException("Invalid ProvisionResult id : "+prId);
        }
        if(!status.equalsIgnoreCase("SCHEDULED") && !status.equalsIgnoreCase("WAITING")) {
            if(status.equalsIgnoreCase("INPROGRESS")) {
                SAP.err(NmsUtil.GetString("The template execution cannot be cancelled as it is currently in execution."));
                throw new ProvisioningException("The template execution cannot be cancelled as it is currently in execution.");
            }
            SAP.err(NmsUtil.GetString("The template execution cannot be cancelled as it is already completed."));
            throw new ProvisioningException("The template execution cannot be cancelled as it is already completed.");
        }
        // Cancelling only rewrites the status and details rows; it does not touch the scheduler.
        updateStatusAndDetails(prId,"CANCELLED","Execution Cancelled");
		SAP.out(MessageFormat.format(NmsUtil.GetString("The status of the ProvisionResult with prId {0} is updated from {1} to {2}."), new Long(prId),"SCHEDULED","CANCELLED"));
    }

    /**
     * Updates status and details for a ProvisionResult using prId.
     * @param prId ProvisionResult identifier against which status and details is to be updated.
     * @param status Status.
     * @param details Details
     * @throws RemoteException When a client/server connection related problem happens.
     * @throws InvalidProvisionResultException When an invalid prId is found.
     * @throws NmsStorageException When a database related error happens.
     */
    public void updateStatusAndDetails(long prId, String status, String details) throws RemoteException, InvalidProvisionResultException, NmsStorageException {
        // The id is validated before writing, so both values change together or not at all for an
        // unknown id.
        if(!ProvDBUtil.isValidPRId(prId)) {
            throw new InvalidProvisionResultException("Invalid ProvisionResult id : "+prId);
        }
        ProvDBUtil.updateStatusAndDetails(prId,status,details);
    }

    /**
     * Deletes ProvisionResult using prId.
     * @param prId ProvisionResult identifier against which the ProvisionResult is to be deleted
     * @throws RemoteException When a client/server connection related problem happens.
     * @throws InvalidProvisionResultException When an invalid prId is found.
     * @throws NmsStorageException When a database related error happens.
     * @throws ProvisioningException In any other case.
     */
    public void deleteProvisionResult(long prId) throws RemoteException, InvalidProvisionResultException, NmsStorageException, ProvisioningException {
        // Non-forced delete: SCHEDULED, WAITING and INPROGRESS results are refused.
        deleteProvisionResult(prId, false);
    }

    /**
     * Deletes ProvisionResult using prId depending on the forcefulDelete flag value.
     * @param prId ProvisionResult identifier against which the ProvisionResult is to be deleted.
     * @param forcefulDelete To delete the ProvisionResult regardless of its status.
     * @throws RemoteException When a client/server connection related problem happens.
     * @throws InvalidProvisionResultException When an invalid prId is found.
     * @throws NmsStorageException When a database related error happens.
     * @throws ProvisioningException In any other case.
     */
    public void deleteProvisionResult(long prId, boolean forcefulDelete) throws RemoteException, InvalidProvisionResultException, NmsStorageException, ProvisioningException {
        // With `forcefulDelete`, the status checks are skipped, but the id must still exist.
        String status = ProvDBUtil.getProvisionResultProperty("status",prId);
        if(status == null) {
            SAP.err(NmsUtil.GetString("The template execution cannot be deleted :Invalid  ProvisionResult id : "+prId));
            throw new InvalidProvisionResultException("Invalid ProvisionResult id : "+prId);
        }

        if(!forcefulDelete) {
            if(status.equalsIgnoreCase("SCHEDULED")) {
                SAP.err(NmsUtil.GetString("The provision result is in scheduled state and hence it should be controlled using ScheduledInfo."));
                throw new ProvisioningException("The provision result is in scheduled state and hence it should be controlled using ScheduledInfo.");
            }
            if(status.equalsIgnoreCase("WAITING") || status.equalsIgnoreCase("INPROGRESS")) {
                SAP.err(NmsUtil.GetString("The provision result cannot be deleted as it is currently in execution."));
                throw new ProvisioningException("The provision result cannot be deleted as it is currently in execution.");
            }
        }
        // User inputs and the result row go first. The audit rows are then found through the stage
        // mapping, which is deleted last.
        ProvDBUtil.deleteUserInputs(prId);
        ProvDBUtil.deleteProvisionResult(prId);

        ArrayList allConfigExecutionIds = new ArrayList();
        // Each element maps stage labels to lists of configuration execution ids, held as strings.
        // All lists are gathered into one flat list.
        Vector propVec = ProvDBUtil.getStageIdConfigIdMapping(prId);
        int vecSize = propVec.size();
        for(int i=0; i<vecSize; i++) {
            HashMap configIds = (HashMap) propVec.elementAt(i);
            Iterator itr = configIds.values().iterator();
            while(itr.hasNext()) {
	            ArrayList arrList = (ArrayList) itr.next();
                allConfigExecutionIds.addAll(arrList);
            }
        }

        ArrayList allIds = new ArrayList();
        int size = allConfigExecutionIds.size();
        for(int j=0; j<size; j++) {
            // Each execution id must parse as an int. Otherwise NumberFormatException escapes
            // after the result row is already gone.
            int confId = Integer.parseInt((String)allConfigExecutionIds.get(j));
            ArrayList idsForExecutionId = ProvDBUtil.getIdsForConfigExecutionId(confId);
            allIds.addAll(idsForExecutionId);
        }

        // Task and device audits are keyed by execution id, and attribute audits by the ids found
        // for each execution.
        ProvDBUtil.deleteTaskAudit(allConfigExecutionIds);
        ProvDBUtil.deleteDeviceAudit(allConfigExecutionIds);
        ProvDBUtil.deleteAttributeAudit(allIds);
        ProvDBUtil.deleteStageIdConfigIdMapping(prId);
		SAP.out(MessageFormat.format(NmsUtil.GetString("The ProvisionResult with prId {0} is successfully deleted."), new Long(prId)));
    }
	
	/**
	 * Tells the ProvisionController, if one is registered, that the template was handled. With
	 * none registered this does nothing.
	 */
	private void postSchedule(Template template) {
		ProvisionController pc = ProvUtil.getProvisionController();
		if(pc != null) {
			pc.postSchedule(template);
		}
	}

    /**
     * Rebuilds a TemplateResult from stored audit rows. It contains one StageResult per stage
     * label, one ConfigResult per execution id, one DeviceResult per device row and one
     * AttributeResult per attribute row. Any exception is logged and an empty string is returned.
     */
    protected String getResultFromDB(long prId) {
        try {
            Properties prProp = ProvDBUtil.getProvisionResult(prId);
            String name = prProp.getProperty("templateName");
            String schedTime = prProp.getProperty("scheduledTime");
            String tr_status = prProp.getProperty("status");
            TemplateResult tr = new TemplateResult();
            tr.setAttribute("name",name);
            tr.setAttribute("operationIdentifier",prId+"");
            tr.setAttribute("scheduledTime",schedTime);
            tr.setAttribute("status",tr_status);

            Vector propVec = ProvDBUtil.getStageIdConfigIdMapping(prId);
            ProvLogger.PROVOUT.log("StageIdConfigId Mapping : "+propVec,4);
            ArrayList al = null;
            StageResult sr = null;
            DeviceResult dr = null;
            AttributeResult ar = null;
            int vecSize = propVec.size();
            for(int i=0; i<vecSize; i++) {
                HashMap hm = (HashMap) propVec.elementAt(i);
                Iterator stageItr = hm.keySet().iterator();
                while(stageItr.hasNext()) {
                    String stageLabel = (String) stageItr.next();
                    ProvLogger.PROVOUT.log("Stage label : "+stageLabel,4);
                    sr = new StageResult();
                    sr.setAttribute("label",stageLabel);
                    // Each stage starts as SUCCEEDED and becomes FAILED as soon as any attribute
                    // row's status is not "success", compared ignoring case.
                    sr.setAttribute("status","SUCCEEDED");
                    al = (ArrayList) hm.get(stageLabel);
                    ProvLogger.PROVOUT.log("config Id list : "+al,4);
                    Vector deviceAuditVec = ProvDBUtil.getDeviceAuditProps(al);
                    ProvLogger.PROVOUT.log("device audit props : "+deviceAuditVec,4);
                    int daVecSize = deviceAuditVec.size();
                    for(int l=0; l<daVecSize; l++) {
                        HashMap deviceAuditProps = (HashMap) deviceAuditVec.elementAt(l);
                        Iterator itr = deviceAuditProps.keySet().iterator();
                        while(itr.hasNext()) {
                            ArrayList drList = new ArrayList();
                            String executionId = (String) itr.next();
                            ProvLogger.PROVOUT.log("execution id : "+executionId,4);
                            ArrayList deviceInfoList = (ArrayList) deviceAuditProps.get(executionId);
                            ProvLogger.PROVOUT.log("Device Audit list : "+deviceInfoList,4);
                            String ctName = null;
                            String configRollbackEnabled = "false";
                            int len = deviceInfoList.size();
                            // `ctName` and the rollback flag are overwritten for each device row,
                            // so the ConfigResult built below carries the values of its last row.
                            for(int j=0; j<len; j++) {
                                Properties deviceInfo = (Properties) deviceInfoList.get(j);
                                ProvLogger.PROVOUT.log("device info : "+deviceInfo,4);
                                ctName = deviceInfo.getProperty("taskName");
                                String subTaskName = deviceInfo.getProperty("subTaskName");
                                configRollbackEnabled = ProvDBUtil.getCTRollbackEnabled(ctName);
                                ArrayList arList = new ArrayList();
                                String devId = deviceInfo.getProperty("id");
                                int deviceId = -1;
                                try{
                                    // A device row whose id is not numeric is skipped entirely,
                                    // with no DeviceResult.
                                    deviceId = Integer.parseInt(devId);
                                }catch(NumberFormatException nfe) {
                                    continue;
                                }
                                ArrayList attList = ProvDBUtil.getAttributeResult(deviceId);
                                ProvLogger.PROVOUT.log("attribute audit list : "+attList,4);
                                int attLen = attList.size();
                                for(int k=0; k<attLen; k++) {
                                    Properties attProp = (Properties) attList.get(k);
                                    String identifier = attProp.getProperty("identifier");
                                    String ar_status = attProp.getProperty("status");
                                    String message = attProp.getProperty("message");
                                    int errorStatus = 0;
                                    if(!ar_status.equalsIgnoreCase("success")) {
                                        // -1 marks a failed attribute and 0 a successful one.
                                        errorStatus = -1;
                                        sr.setAttribute("status","FAILED");
                                    }
                                    ar = new AttributeResult(identifier,errorStatus,message);
                                    // `attributeType` is removed from the generated result, so it
                                    // does not appear in the output XML.
                                    ar.getElement().removeAttribute("attributeType");
                                    arList.add(ar);
                                }
                                ProvLogger.PROVOUT.log("attribute result list : "+arList,4);
                                AttributeResult arArr[] = (AttributeResult[]) arList.toArray( new AttributeResult[arList.size()]);
                                String deviceName = deviceInfo.getProperty("deviceName");
                                dr = new DeviceResult(ctName,subTaskName,deviceName,arArr);
                                // The task name is removed from each device and set once on the
                                // enclosing ConfigResult instead.
                                dr.getElement().removeAttribute("taskName");
                                drList.add(dr);

                                String status = deviceInfo.getProperty("status");
                                // An IGNORED device row is shown as an ignored configuration; any
                                // other status counts as attempted.
                                if(status.equalsIgnoreCase("IGNORED")) {
                                    dr.setAttribute("configuration","Ignored");
                                }else {
                                    dr.setAttribute("configuration","Attempted");
                                }
                                // Rollback attributes appear only when rollback is enabled for the
                                // task. A missing rollback status means rollback was ignored for
                                // that device.
                                if(configRollbackEnabled.equalsIgnoreCase("TRUE")) {
                                    String rollbackStatus = deviceInfo.getProperty("rollbackStatus");
                                    if(rollbackStatus == null) {
                                        dr.setAttribute("rollback","Ignored");
                                    }else {
                                        dr.setAttribute("rollback","Attempted");
                                        dr.setAttribute("rollbackStatus",rollbackStatus);
                                    }
                                }
                            }
                            ProvLogger.PROVOUT.log("device result list : "+drList,4);
                            DeviceResult drArr[] = (DeviceResult[]) drList.toArray( new DeviceResult[drList.size()]);
                            ConfigResult cr = new ConfigResult(drArr);
                            cr.setAttribute("taskName",ctName);
                            cr.setAttribute("rollbackEnabled",configRollbackEnabled);
                            cr.setAttribute("id",executionId);
                            ProvLogger.PROVOUT.log("config result : "+cr,4);
                            // Each execution id becomes one ConfigResult under the current stage,
                            // built from the devices gathered for it.
                            sr.addSubTag(cr);
                        }
                    }

                    ProvLogger.PROVOUT.log("Stage Result : "+sr,4);
                    tr.addSubTag(sr);
                }
            }
            ProvLogger.PROVOUT.log("Template Result from DB : "+tr,4);
            return tr.toString();
        }catch(Exception e) {
            System.err.println("Exception getResultFromDB(). "+e);
			SAP.err(NmsUtil.GetString("Exception getResultFromDB().")+e);
            e.printStackTrace();
        }
        // Reached only after an exception. Callers get "" rather than null or an exception.
        return "";
    }
}
