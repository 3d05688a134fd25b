/*
 * Creates a new Java project in the Eclipse workspace, set up for development against an installed
 * server home directory that the user picks on the wizard's single page. performFinish reads the
 * home path and project name from that page and runs doFinish through the wizard container's
 * progress runnable. doFinish creates the project and its folders, copies configuration and web
 * files out of the home directory, and defines a workspace path variable and a JDT classpath
 * variable, both named NMS_HOME_ plus the project name. It then installs a long raw classpath of
 * entries resolved through that variable. Once the runnable succeeds, performFinish rewrites the
 * PACKAGE_JAR section of ProjectDetails.xml with one JAR element per output folder. The page's
 * webclient flag is checked in three places (files, classpath and JAR elements), so those places
 * must agree. A static selection listener field is shared by all wizard instances.
 */
package com.adventnet.nms.edp.wizards;

import com.adventnet.nms.edp.activator.EDPPluginActivator;
import com.adventnet.nms.edp.listener.ViewSelectionListener;
import com.adventnet.nms.edp.utils.DetailsUpdater;
import com.adventnet.nms.edp.utils.NmsProjectUtil;
import com.adventnet.nms.edp.utils.xml.XmlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import lombok.SneakyThrows;

import org.eclipse.core.filesystem.URIUtil;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IPathVariableManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.ui.wizards.JavaCapabilityConfigurationPage;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbench;
import org.osgi.framework.Bundle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StudioWizard extends Wizard
implements INewWizard
{
	
	/**
	 * Set by init and read inside addSelectionListener to reach the active window's selection
	 * service, so init must run before a finish.
	 */
	IWorkbench workbench = null;
	/**
	 * The only page, created in addPages; performFinish and isWebClientSupported both read it, so
	 * they depend on addPages having run.
	 */
	StudioWizardPage javaProjPage = null;

	boolean webclientSupport = true;

	/**
	 * Static, so the listener registered by one wizard run is still reachable by the next run,
	 * which removes it before adding a fresh one.
	 */
	private static ISelectionListener viewSelListener = null;

	/**
	 * The progress monitor requested here is the one getContainer().run later hands to doFinish;
	 * without it the long copy and classpath steps would have no progress display.
	 */
	public StudioWizard() 
	{
		super();
		setNeedsProgressMonitor(true);
		setWindowTitle(Messages.StudioWizard_title);
	}
	
	/**
	 * Always answers true, regardless of what setNeedsProgressMonitor was given.
	 */
	public boolean needsProgressMonitor()
	{
		return true;
	}

	@SneakyThrows
	public boolean performFinish() 
	{
		// Captured into final locals before the runnable starts, because the anonymous runnable
		// can only use effectively final values and runs off the UI thread.
		final String nmsHome = javaProjPage.getNmsHome();
		final String projName = javaProjPage.getProjName();		
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				try 
				{
					
					System.out.println("The nms Home: "+ nmsHome);
					doFinish(projName, nmsHome, monitor);
				} 
				catch (CoreException e) 
				{
					// run may only throw InvocationTargetException or InterruptedException, so a
					// CoreException is wrapped here and unwrapped again in the catch below to show
					// its message.
					throw new InvocationTargetException(e);
				} finally {
					// doFinish also calls done in its own finally; this call covers the case where
					// doFinish throws before reaching it.
					monitor.done();
				}
			}
		};
		try {
			// fork=true runs the operation in a worker thread and cancelable=false shows no cancel
			// button. Because of the fork, any UI work inside doFinish has to go through
			// Display.syncExec, as addSelectionListener does.
			getContainer().run(true, false, op);
		} catch (InterruptedException e) {
			// Reached when doFinish turns an OperationCanceledException into InterruptedException;
			// the wizard stays open and none of the XML steps below run.
			return false;
		} catch (InvocationTargetException e) {
			// The target exception is the original cause, such as the CoreException wrapped in the
			// runnable, so the dialog shows its message rather than the wrapper's.
			Throwable realException = e.getTargetException();
			MessageDialog.openError(getShell(), "Error", realException.getMessage());
			return false;
		}
		// Everything from here runs on the UI thread after the project exists. ProjectDetails.xml
		// is parsed straight after this call from the project root, so the rest of the method
		// depends on the file being there by then.
		NmsProjectUtil.writeProjectDetails(projName, nmsHome);
		IProject iproj = ResourcesPlugin.getWorkspace().getRoot().getProject(projName);
		// getLocation gives the project's file-system directory, so this is an absolute path to
		// ProjectDetails.xml at the project root.
		String file = iproj.getLocation().toString()+File.separator+"ProjectDetails.xml";
		Document doc = XmlUtil.parseAndCreateDocument(file);
		Element rootNode = doc.getDocumentElement();
		// Old PACKAGE_JAR elements are removed only when exactly one is present. With none,
		// nothing is removed; with two or more, all stay in place and a new one is still appended
		// below.
		if(doc.getElementsByTagName("PACKAGE_JAR").getLength() == 1) {
			NodeList nodelist = doc.getElementsByTagName("PACKAGE_JAR");
			// The NodeList is live, so after removing its single element its length drops to 0 and
			// the loop ends after one pass.
			for(int m = 0;m<nodelist.getLength(); m++) {        			
				Node node = nodelist.item(m);                				
				rootNode.removeChild(node);
			}
		}
		// The new PACKAGE_JAR lists one JAR per output folder that doFinish created: classes goes
		// to Server.jar with type server, and clientClasses goes to Client.jar with type client.
		Element resource = doc.createElement("PACKAGE_JAR");
		rootNode.appendChild(resource);								
		// classes is the project's default output location, so everything compiled from the SERVER
		// source folder lands in the folder this element names.
		Element newmibNode = doc.createElement("JAR");
		XmlUtil.setAttribute("outputfolder", "classes", newmibNode);
		newmibNode.removeAttribute("name");
		XmlUtil.setAttribute("outputjar", "Server.jar", newmibNode);
		XmlUtil.setAttribute("type", "server", newmibNode);
		resource.appendChild(newmibNode);
		// clientClasses is the separate output folder of the CLIENT source entry, which keeps
		// client classes apart from server classes for this jar.
		Element newmibNode2 = doc.createElement("JAR");
		XmlUtil.setAttribute("outputfolder", "clientClasses", newmibNode2);
		newmibNode.removeAttribute("name");
		XmlUtil.setAttribute("outputjar", "Client.jar", newmibNode2);
		XmlUtil.setAttribute("type", "client", newmibNode2);
		resource.appendChild(newmibNode2);
		// Matches the webclientActionClasses folder that doFinish creates under the same flag.
		// With webclient support on, PACKAGE_JAR ends up with three JAR children; with it off,
		// two.
		if (isWebClientSupported()) {
			Element newmibNode3 = doc.createElement("JAR");
			XmlUtil.setAttribute("outputfolder", "webclientActionClasses", newmibNode3);
			newmibNode.removeAttribute("name");
			XmlUtil.setAttribute("outputjar", "webaction.jar", newmibNode3);
			XmlUtil.setAttribute("type", "webclient", newmibNode3);
			resource.appendChild(newmibNode3);
		}
		// Writes the modified document back to the same path, replacing the file that was read.
		XmlUtil.writeToXML(doc, file);
		// Runs last, after the XML has been written and the project fully configured.
		NmsProjectUtil.createNms_Common_Properties(projName);
		
		return true;
	}

	/**
	 * Runs in the worker thread and builds the whole project in a fixed order. It creates the
	 * project, sets builder options and output folders, creates the resource folders and copies
	 * files into them, and defines the NMS_HOME_ variables and linked folders. It then collects
	 * classpath entries into a list and sets the raw classpath in one call at the end. Each step
	 * takes ticks from the 100-tick task through SubProgressMonitors. Some failures are only
	 * printed, while CoreExceptions from folder creation propagate to performFinish.
	 */
	private void doFinish(String projName, String nmsHome,
			IProgressMonitor monitor) throws CoreException, InterruptedException {
		int works = 100;
		monitor.beginTask("Creating EMS Development Project", works);
		try{
			
			// The workspace root on disk. It is passed as the location URI for the new project and
			// reused below to turn workspace-relative paths into file-system paths.
			IPath path = Platform.getLocation();
			IProject iProj = ResourcesPlugin.getWorkspace().getRoot().getProject(projName);
			// This page instance is never shown; it is used only for its init and
			// configureJavaProject logic.
			JavaCapabilityConfigurationPage jcpage = new JavaCapabilityConfigurationPage();
			// If project creation throws, the exception is printed and passed on to performFinish.
			// No folders or classpath are set up in that case.
			try {
				JavaCapabilityConfigurationPage.createProject(iProj, URIUtil.toURI(path), new SubProgressMonitor(monitor, 1));
			} catch (CoreException e) {
				e.printStackTrace();
				throw e;
			}
			IJavaProject ijava = JavaCore.create(iProj);
			// A null output location and null entries let the page apply its defaults. The raw
			// classpath and output location are replaced anyway at the end of this method.
			jcpage.init(ijava, null, (IClasspathEntry[])null, false);
			// A failure to configure is printed and the method carries on, so the folders and
			// classpath below are still attempted.
			try {
				jcpage.configureJavaProject(new SubProgressMonitor(monitor, 1));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// getOptions(false) returns only the project-specific options, so only the two keys
			// set here become project-level overrides.
			Hashtable options = (Hashtable)ijava.getOptions(false);
			// With cleanOutputFolder set to ignore, a full build does not empty the output folder,
			// so files placed in classes survive rebuilds.
			options.put("org.eclipse.jdt.core.builder.cleanOutputFolder", "ignore");
        	// The resource copy exclusion filter stops the builder from copying the listed
        	// resources into the output folder. For a project named Demo the filter ends with
        	// Demolink/.
        	options.put("org.eclipse.jdt.core.builder.resourceCopyExclusionFilter", "*.classpath,*.project,.settings/,CVS/,"+projName+"link/");
			ijava.setOptions(options);
			// classes becomes the default output location now and is passed again as the output
			// location to setRawClasspath; it is the folder that the server JAR element in
			// ProjectDetails.xml names.
			IFolder clsFolder = iProj.getFolder(new Path("classes")); 
			clsFolder.create(true, true, new SubProgressMonitor(monitor, 1));
			ijava.setOutputLocation(clsFolder.getFullPath(), new SubProgressMonitor(monitor, 1));

			// Not put on the classpath itself; it serves only as the output folder of the CLIENT
			// source entry created further down.
			IFolder clientClsFolder = iProj.getFolder(new Path("clientClasses")); 
			clientClsFolder.create(true, true, new SubProgressMonitor(monitor, 1));
			
			IFolder resFolder = iProj.getFolder(new Path("resources"));
			resFolder.create(true, true, new SubProgressMonitor(monitor, 1));
			// Copies a template from the plugin bundle to SnmpDataTypes.txt at the project root,
			// only when that file is absent. Any failure here is printed and ignored, so project
			// creation continues without it.
			try		
   			{
   				String dataPath = "templates"+File.separator+"SnmpDataTypes"+".template";
   		    	new File(dataPath);
				EDPPluginActivator active = EDPPluginActivator.getDefault();
				Bundle bund = active.getBundle();
				Path file = new Path(dataPath);
				// With substitute false, the path is looked up literally inside the bundle, with
				// no $nl$ or $os$ style variable expansion.
				InputStream is = FileLocator.openStream(bund, file, false);
				IFile iFile = iProj.getFile(new Path("SnmpDataTypes.txt"));
				if(!iFile.exists())
				{
					iFile.create(is,true,null);
				}
			}
			catch(Exception exep){
				exep.printStackTrace();
			}
			
			// Parent of the hbnlib folder created later, which must exist before that nested
			// create call.
			IFolder classesFolder = iProj.getFolder("resources"+File.separator+"classes"); 
			classesFolder.create(true, true, new SubProgressMonitor(monitor, 1));

			// Receives a copy of securitydbData.xml from the home's conf directory in the next
			// call.
			IFolder securityConfFolder = iProj.getFolder(new Path("resources"+File.separator+"conf")); 
			securityConfFolder.create(true, true, new SubProgressMonitor(monitor, 1));
			getSecurityConfigurationFile(iProj,projName,nmsHome,securityConfFolder);
			monitor.worked(1);

			IFolder usersFolder = iProj.getFolder(new Path("resources"+File.separator+"users"));
			usersFolder.create(true, true, new SubProgressMonitor(monitor, 1));

			IFolder htmlToNewUsersFolder = iProj.getFolder(new Path("resources"+File.separator+"html"));
			htmlToNewUsersFolder.create(true, true, new SubProgressMonitor(monitor, 1));

			IFolder defaultsToNewUsersFolder = iProj.getFolder(new Path("resources"+File.separator+"html"+File.separator+"defaultsToNewUsers"));
			defaultsToNewUsersFolder.create(true, true, new SubProgressMonitor(monitor, 1));
			// Joins the workspace root with the folder's workspace-relative path. For example, a
			// root of /ws and a folder path of /Demo/resources/html/defaultsToNewUsers give
			// /ws/Demo/resources/html/defaultsToNewUsers.
			File defaultsToNewUsers = new File(path.toFile().toString() + defaultsToNewUsersFolder.getFullPath().toOSString());
			// A failed copy, including a missing source directory, is printed and does not stop
			// project creation.
			try
			{
				File srcUsersFolder = new File(nmsHome+File.separator+"html"+ File.separator+"defaultsToNewUsers");
				copyDirectory(srcUsersFolder, defaultsToNewUsers,monitor);
			}
			catch(Exception exep)
			{
				exep.printStackTrace();
				System.err.println("Exception while copying the files from defaultsToAllNewUsers.");
			}
			monitor.worked(1);
			
			// Receives hibernate.cfg.xml and is later added as a library class folder, so that
			// file is reachable on the project classpath.
			IFolder hbnlibFolder = iProj.getFolder("resources"+File.separator+"classes"+File.separator+"hbnlib");
			hbnlibFolder.create(true, true, new SubProgressMonitor(monitor, 1));
			getHibernateConfigurationFile(iProj, projName, nmsHome, hbnlibFolder);
			monitor.worked(1);
						
			// The 60 ticks given here are the same budget that getWebclientFiles declares in its
			// own beginTask.
			if (isWebClientSupported()) {
				getWebclientFiles(iProj,nmsHome,new SubProgressMonitor(monitor, 60));
			}
			// SERVER has no own output folder, so its classes compile into the default classes
			// folder.
			IFolder folder = iProj.getFolder(new Path("SERVER"));
			folder.create(true, true, new SubProgressMonitor(monitor, 1));
			JavaCore.create(folder);
			
			// The order of additions here becomes the raw classpath order, which decides lookup
			// precedence among the entries.
			List list = new ArrayList();
			IFolder clientfolder = iProj.getFolder(new Path("CLIENT"));
			clientfolder.create(true, true, new SubProgressMonitor(monitor, 1));
			JavaCore.create(clientfolder);

			
			IClasspathEntry srcEntry = JavaCore.newSourceEntry(folder.getFullPath());            
			list.add(srcEntry );
    		
			// The empty exclusion array and clientClasses output mean all CLIENT sources compile
			// separately from SERVER, into the folder named by the client JAR element.
			IClasspathEntry srcClientEntry = JavaCore.newSourceEntry(clientfolder.getFullPath(),new IPath[0],clientClsFolder.getFullPath());            
    		list.add(srcClientEntry );
    		
			// This workspace path variable serves the linked folders below. The JDT classpath
			// variable of the same name, set later, serves the variable entries. For project Demo
			// with home /opt/home, NMS_HOME_Demo becomes /opt/home.
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			IPathVariableManager pathMan = workspace.getPathVariableManager();
			String name = "NMS_HOME_"+projName;
			IPath value = new Path(nmsHome);
			// Both name and value must validate before the variable is set; otherwise only a
			// message is printed and the variable-relative link locations below have nothing to
			// resolve against.
			if(pathMan.validateName(name).isOK() && pathMan.validateValue(value).isOK())
				pathMan.setValue(name,value);
			else
				System.out.println("Unable to create link to <NMS Home>/classes/hbnlib folder, please check if WebNMS install home is valid.");
			
			// The link points to the home's classes/hbnlib directory, first tried through the path
			// variable.
			IFolder linkFolder = iProj.getFolder(new Path(projName+"_Link"));
			IPath location = new Path("NMS_HOME_"+projName + '/'+"classes" + '/'+"hbnlib");
			// When validating the variable-relative location only warns, the code tries the
			// absolute location instead. It creates the link if no workspace container already
			// maps that location and the absolute location validates OK. If an existing linked
			// container maps it, that container is used for the classpath entry instead.
			if(workspace.validateLinkLocation(linkFolder,location).getSeverity() == IStatus.WARNING)
			{
				IPath absoluteLocation = new Path(nmsHome + '/'+"classes" + '/'+"hbnlib");

				IContainer [] otherLinks = workspace.getRoot().findContainersForLocation(absoluteLocation);
				if (otherLinks.length == 0 && workspace.validateLinkLocation(linkFolder, absoluteLocation).getSeverity() == IStatus.OK) 
				{
					linkFolder.createLink(absoluteLocation, IResource.NONE, new SubProgressMonitor(monitor,1));
				}
				// Reuse an existing linked folder that already points to this location
				if(otherLinks.length > 0 && otherLinks[0].isLinked()) 
				{
					linkFolder = (IFolder)otherLinks[0];
				}
			}
			else {
				// Otherwise the link is made with the variable-relative location when it
				// validates. If neither branch creates or reuses a link, the handle still feeds
				// the library entry below.
				if(workspace.validateLinkLocation(linkFolder, location).isOK())
					linkFolder.createLink(location, IResource.NONE, new SubProgressMonitor(monitor,1));
			}
			// A library entry on a folder puts that folder on the classpath as a class folder.
			IClasspathEntry hbnlibLinkEntry = JavaCore.newLibraryEntry( linkFolder.getFullPath(),null,null);
			list.add(hbnlibLinkEntry );
			
			// Same create-or-reuse logic as the hbnlib link above, applied to the home's conf
			// directory.
			IFolder confFolder = iProj.getFolder(new Path(projName+"_Conf_Link"));
			IPath confLocation = new Path("NMS_HOME_"+projName + '/'+"conf");
			if(workspace.validateLinkLocation(confFolder,confLocation).getSeverity() == IStatus.WARNING)
			{
				IPath absConfLocation = new Path(nmsHome + '/'+"conf");
				IContainer [] otherLinks = ResourcesPlugin.getWorkspace().getRoot().findContainersForLocation(absConfLocation);
				if(otherLinks.length == 0 && workspace.validateLinkLocation(confFolder,absConfLocation).getSeverity() == IStatus.OK)
				{
					confFolder.createLink(absConfLocation, IResource.NONE, new SubProgressMonitor(monitor,1));	
				}
				if (otherLinks.length > 0 && otherLinks[0].isLinked()) 
				{
					confFolder = (IFolder)otherLinks[0];

				}
			}
			else if(ResourcesPlugin.getWorkspace().validateLinkLocation(confFolder,confLocation).isOK()){
				// A flag of 0 has the same value as IResource.NONE used in the other createLink
				// calls.
				confFolder.createLink(confLocation, 0, new SubProgressMonitor(monitor, 1));
			}
			
			// The first path segment names the classpath variable, which is bound to the home
			// directory further down. The last argument true marks the entry exported. For
			// example, NMS_HOME_Demo/classes/NmsServerClasses.jar resolves to
			// /opt/home/classes/NmsServerClasses.jar.
			IClasspathEntry classesEntry=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName+'/'+"classes"+ '/'+"NmsServerClasses.jar"),null,null,true);
			list.add(classesEntry);
			IClasspathEntry serverlibEntry1=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName+'/'+"classes"+ '/'+"AdventNetOPExtn.jar"),null,null,true);
			list.add(serverlibEntry1);
			IClasspathEntry serverlibEntry2=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName+'/'+"classes"+ '/'+"AdventNetSUMClient.jar"),null,null,true);
			list.add(serverlibEntry2);
			IClasspathEntry serverlibEntry3=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName+'/'+"classes"+ '/'+"AdventNetUpdateManagerInstaller.jar"),null,null,true);
			list.add(serverlibEntry3);
			IClasspathEntry serverlibEntry4=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName+'/'+"classes"+ '/'+"AdventNetSUMServer.jar"),null,null,true);
			list.add(serverlibEntry4);
			IClasspathEntry serverlibEntry5=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName+'/'+"classes"+ '/'+"Mail.jar"),null,null,true);
			list.add(serverlibEntry5);
			IClasspathEntry serverlibEntry6=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName+'/'+"classes"+ '/'+"activation.jar"),null,null,true);
			list.add(serverlibEntry6);
			IClasspathEntry serverlibEntry7=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName+'/'+"classes"+ '/'+"AdventNetNPrevalent.jar"),null,null,true);
			list.add(serverlibEntry7);
			IClasspathEntry serverlibEntry8=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName+'/'+"classes"+ '/'+"bsh-1.2b3.jar"),null,null,true);
			list.add(serverlibEntry8);
			IClasspathEntry serverlibEntry9=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName+'/'+"classes"+ '/'+"debugger.jar"),null,null,true);
			list.add(serverlibEntry9);
			IClasspathEntry serverlibEntry10=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName+'/'+"classes"+ '/'+"ManagementServer.jar"),null,null,true);
			list.add(serverlibEntry10);
			IClasspathEntry serverlibEntry11=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName+'/'+"classes"+ '/'+"ManagementClient.jar"),null,null,true);
			list.add(serverlibEntry11);
			// Tomcat jars come from the home's apache/tomcat tree rather than classes, using the
			// same variable prefix.
			IClasspathEntry serverlibEntry12=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName+'/'+"apache"+'/'+"tomcat"+'/'+"common"+'/'+"lib"+'/'+"servlet-api.jar"),null,null,true);
			list.add(serverlibEntry12);
			IClasspathEntry serverlibEntry13=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName+'/'+"apache"+'/'+"tomcat"+'/'+"bin"+'/'+"bootstrap.jar"),null,null,true);
			list.add(serverlibEntry13);
			IClasspathEntry serverlibEntry14=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName+'/'+"classes"+'/'+"AdventNetTftp.jar"),null,null,true);
			list.add(serverlibEntry14);
			IClasspathEntry serverlibEntry15=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName+'/'+"classes"+'/'+"AdventNetCLI.jar"),null,null,true);
			list.add(serverlibEntry15);			
			IClasspathEntry serverlibEntry16=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName+'/'+"classes"+'/'+"AdventNetCLIClient.jar"),null,null,true);
			list.add(serverlibEntry16);				
			IClasspathEntry serverlibEntry17=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName+'/'+"classes"+'/'+"AdventNetJta.jar"),null,null,true);
			list.add(serverlibEntry17);				
			IClasspathEntry serverlibEntry18=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName+'/'+"classes"+'/'+"JimiProClasses.jar"),null,null,true);
			list.add(serverlibEntry18);				
			IClasspathEntry serverlibEntry19=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName+'/'+"classes"+'/'+"jfreechart.jar"),null,null,true);
			list.add(serverlibEntry19);				
			IClasspathEntry serverlibEntry20=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName+'/'+"classes"+'/'+"jcommon.jar"),null,null,true);
			list.add(serverlibEntry20);				
			IClasspathEntry serverlibEntry21=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName+'/'+"classes"+'/'+"ftp.jar"),null,null,true);
			list.add(serverlibEntry21);				
			IClasspathEntry serverlibEntry22=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName+'/'+"classes"+'/'+"AdventNetUI.jar"),null,null,true);
			list.add(serverlibEntry22);				
			IClasspathEntry serverlibEntry23=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName+'/'+"classes"+'/'+"log4j.jar"),null,null,true);
			list.add(serverlibEntry23);				
			IClasspathEntry serverlibEntry24=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName+'/'+"classes"+'/'+"j2ssh-core.jar"),null,null,true);
			list.add(serverlibEntry24);				
			IClasspathEntry serverlibEntry25=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName+'/'+"classes"+'/'+"j2ssh-common.jar"),null,null,true);
			list.add(serverlibEntry25);				
			IClasspathEntry serverlibEntry26=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName+'/'+"apache"+'/'+"tomcat"+'/'+"bin"+'/'+"tomcat-juli.jar"),null,null,true);
			list.add(serverlibEntry26);
			IClasspathEntry serverlibEntry27=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName+'/'+"apache"+'/'+"tomcat"+'/'+"bin"+'/'+"commons-logging-api.jar"),null,null,true);
			list.add(serverlibEntry27);
			IClasspathEntry serverlibEntry28=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName+'/'+"apache"+'/'+"tomcat"+'/'+"common"+'/'+"lib"+'/'+"jsp-api.jar"),null,null,true);
			list.add(serverlibEntry28);
			IClasspathEntry serverlibEntry29=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName+'/'+"classes"+'/'+"jgroups-all.jar"),null,null,true);
			list.add(serverlibEntry29);
			IClasspathEntry jsonlibEntry=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName+'/'+"classes"+'/'+"json.jar"),null,null,true);
			list.add(jsonlibEntry);
			IClasspathEntry ganymedlibEntry=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName+'/'+"classes"+'/'+"ganymed-ssh2-build210.jar"),null,null,true);
			list.add(ganymedlibEntry);
			IClasspathEntry smslibEntry=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"classes" + '/'+"smslib-3.5.2.jar"),null,null,true);
			list.add(smslibEntry);
			IClasspathEntry smslibEntry1=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"classes" + '/'+"RXTXcomm.jar"),null,null,true);
			list.add(smslibEntry1);	
			
			// The database driver jar depends on the install: if the home has a pgsql directory,
			// the PostgreSQL JDBC jar is used; otherwise the MySQL connector jar is used. For
			// example, /opt/home/pgsql existing selects pgsql/driver/postgresql_jdbc4.jar.
			IClasspathEntry dblibEntry1=null;
			File pgsqlfolder =new File(nmsHome+File.separator+"pgsql");
			if(pgsqlfolder.exists())
				dblibEntry1=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"pgsql" + '/'+"driver" + '/'+"postgresql_jdbc4.jar"),null,null,true);
			else
				dblibEntry1=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"mysql" + '/'+"driver" + '/'+"mysql_connector.jar"),null,null,true);
			
			list.add(dblibEntry1);	
			IClasspathEntry dblibEntry2=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"classes" + '/'+"p6spy.jar"),null,null,true);
			list.add(dblibEntry2);	
			IClasspathEntry jtalibEntry=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"classes" + '/'+"jta.jar"),null,null,true);
			list.add(jtalibEntry);	
			IClasspathEntry snmplibEntry=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"classes" + '/'+"AdventNetSnmp.jar"),null,null,true);
			list.add(snmplibEntry);	
			IClasspathEntry snmplibEntry1=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"classes" + '/'+"AdventNetSnmpDistributedAPI.jar"),null,null,true);
			list.add(snmplibEntry1);	
			IClasspathEntry saslibEntry=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"classes" + '/'+"AdventNetSAS.jar"),null,null,true);
			list.add(saslibEntry);
			IClasspathEntry debuggerlibEntry=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"classes" + '/'+"SNMPDebugger.jar"),null,null,true);
			list.add(debuggerlibEntry);	 
			
			// client 
			IClasspathEntry clientlibEntry=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"classes" + '/'+"NmsClientClasses.jar"),null,null,true);
			list.add(clientlibEntry);	 
			IClasspathEntry clientlibEntry1=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"classes" + '/'+"AdventNetAboutDialog.jar"),null,null,true);
			list.add(clientlibEntry1);	 
			IClasspathEntry clientlibEntry2=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"classes" + '/'+"jnlp.jar"),null,null,true);
			list.add(clientlibEntry2);	 
			IClasspathEntry clientlibEntry3=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"classes" + '/'+"AdventNetCCLLibrary.jar"),null,null,true);
			list.add(clientlibEntry3);	 
			IClasspathEntry clientlibEntry4=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"classes" + '/'+"AdventNetProBeans.jar"),null,null,true);
			list.add(clientlibEntry4);	 
			IClasspathEntry clientlibEntry5=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"classes" + '/'+"AdventNetTL1.jar"),null,null,true);
			list.add(clientlibEntry5);	 
			IClasspathEntry clientlibEntry6=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"classes" + '/'+"AdventNetTL1Tools.jar"),null,null,true);
			list.add(clientlibEntry6);	 
			IClasspathEntry clientlibEntry7=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"classes" + '/'+"AdventNetSnmpV3USM.jar"),null,null,true);
			list.add(clientlibEntry7);	 
			IClasspathEntry clientlibEntry8=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"classes" + '/'+"ClientExamples.jar"),null,null,true);
			list.add(clientlibEntry8);	 
			IClasspathEntry clientlibEntry9=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"classes" + '/'+"AdventNetUtils.jar"),null,null,true);
			list.add(clientlibEntry9);	 
			IClasspathEntry clientlibEntry10=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"classes" + '/'+"ApiUtils.jar"),null,null,true);
			list.add(clientlibEntry10);	 
			IClasspathEntry clientlibEntry11=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"classes" + '/'+"AdventNetDMPModels.jar"),null,null,true);
			list.add(clientlibEntry11);	 
			IClasspathEntry clientlibEntry12=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"NetMonitor" +'/'+"build"+ '/'+"PerformanceGraphs.jar"),null,null,true);
			list.add(clientlibEntry12);	 
			IClasspathEntry clientlibEntry13=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"NetMonitor" +'/'+"build"+ '/'+"RuntimeConfigFrame.jar"),null,null,true);
			list.add(clientlibEntry13);	 
			IClasspathEntry clientlibEntry14=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"NetMonitor" +'/'+"build"+ '/'+"AuthMain.jar"),null,null,true);
			list.add(clientlibEntry14);	 
			IClasspathEntry clientlibEntry15=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"NetMonitor" +'/'+"build"+ '/'+"ConfigPanel.jar"),null,null,true);
			list.add(clientlibEntry15);	 
			//hbnlib jars
			IClasspathEntry hbnlibEntry1=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"classes" + '/'+"hbnlib" + '/'+"ant-antlr-1.6.5.jar"),null,null,true);
			list.add(hbnlibEntry1);
			IClasspathEntry hbnlibEntry2=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"classes" + '/'+"hbnlib"+'/'+"antlr-2.7.6.jar"),null,null,true);
			list.add(hbnlibEntry2);
			IClasspathEntry hbnlibEntry3=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"classes" + '/'+"hbnlib"+'/'+"asm.jar"),null,null,true);
			list.add(hbnlibEntry3);
			IClasspathEntry hbnlibEntry4=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"classes" + '/'+"hbnlib"+'/'+"asm-attrs.jar"),null,null,true);
			list.add(hbnlibEntry4);
			IClasspathEntry hbnlibEntry5=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"classes" + '/'+"hbnlib"+'/'+"c3p0-0.9.1.jar"),null,null,true);
			list.add(hbnlibEntry5);
			IClasspathEntry hbnlibEntry6=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"classes" + '/'+"hbnlib"+'/'+"cglib-2.1.3.jar"),null,null,true);
			list.add(hbnlibEntry6);
			IClasspathEntry hbnlibEntry7=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"classes" + '/'+"hbnlib"+'/'+"commons-collections-2.1.1.jar"),null,null,true);
			list.add(hbnlibEntry7);
			IClasspathEntry hbnlibEntry8=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"classes" + '/'+"hbnlib"+'/'+"commons-logging-1.0.4.jar"),null,null,true);
			list.add(hbnlibEntry8);
			IClasspathEntry hbnlibEntry9=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"classes" + '/'+"hbnlib"+'/'+"dom4j-1.6.1.jar"),null,null,true);
			list.add(hbnlibEntry9);
			IClasspathEntry hbnlibEntry10=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"classes" + '/'+"hbnlib"+'/'+"ehcache-1.2.3.jar"),null,null,true);
			list.add(hbnlibEntry10);
			IClasspathEntry hbnlibEntry11=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"classes" + '/'+"hbnlib"+'/'+"hibernate3.jar"),null,null,true);
			list.add(hbnlibEntry11);
			
			// Null when Patch/specs.xml is absent, in which case no feature-pack jars are added.
			Vector vec = getFeaturePackDetails(nmsHome);
			if(vec!=null){
				// contains compares whole strings, so a feature is added only when a FeatureName
				// attribute equals the text exactly.
				if(vec.contains("Syslog_Monitoring")){
					IClasspathEntry syslogEntry1=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"syslog" + '/'+"classes"+'/'+"SyslogServer.jar"),null,null,true);
					list.add(syslogEntry1);
					IClasspathEntry syslogEntry2=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"syslog" + '/'+"classes"+'/'+"SyslogCommon.jar"),null,null,true);
					list.add(syslogEntry2);
					IClasspathEntry syslogEntry3=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"syslog" + '/'+"classes"+'/'+"SyslogClient.jar"),null,null,true);
					list.add(syslogEntry3);
				}
				if(vec.contains("Application_Monitoring")){
					IClasspathEntry applnmonEntry1=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"appln_mon" + '/'+"classes"+'/'+"ApplnMonitorServer.jar"),null,null,true);
					list.add(applnmonEntry1);
					IClasspathEntry applnmonEntry2=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"appln_mon" + '/'+"classes"+'/'+"ApplnMonitorCommon.jar"),null,null,true);
					list.add(applnmonEntry2);
					IClasspathEntry applnmonEntry3=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"appln_mon" + '/'+"classes"+'/'+"ApplnMonitorClient.jar"),null,null,true);
					list.add(applnmonEntry3);
					
				}
			}

			// Binds the JDT classpath variable that every variable entry above starts with. It has
			// to happen before setRawClasspath so those entries resolve when the classpath is set.
			JavaCore.setClasspathVariable("NMS_HOME_"+projName,new Path(nmsHome),new SubProgressMonitor(monitor, 1));
			// The hbnlib workspace folder goes on as a non-exported class folder, so the copied
			// hibernate.cfg.xml is visible on the classpath. The conf link entry below is
			// exported.
			IClasspathEntry hbnlibEntry = JavaCore.newLibraryEntry( hbnlibFolder.getFullPath(),null,null,false);
			list.add(hbnlibEntry );
			IClasspathEntry conflibEntry = JavaCore.newLibraryEntry( confFolder.getFullPath(),null,null, true);
			list.add(conflibEntry );

			// The workspace's default JRE container supplies the system libraries.
			IClasspathEntry systemLibsEntry = JavaRuntime.getDefaultJREContainerEntry();
			list.add( systemLibsEntry );
			
			if (isWebClientSupported()) {
				// webclient deafault classes
				
								
				IFolder webclientfolder = iProj.getFolder(new Path("WEBACTIONCLASSES"));
				// WEBACTIONCLASSES is a source folder whose output is webclientActionClasses, the
				// folder named by the webclient JAR element that performFinish adds under the same
				// flag.
				webclientfolder.create(true, true, new SubProgressMonitor(monitor, 1));
				JavaCore.create(webclientfolder);							

				IFolder webclientClsFolder = iProj.getFolder(new Path("webclientActionClasses")); 
				webclientClsFolder.create(true, true, new SubProgressMonitor(monitor, 1));

				IClasspathEntry srcWebclientEntry = JavaCore.newSourceEntry(webclientfolder.getFullPath(),new IPath[0],webclientClsFolder.getFullPath());		
				
				list.add(srcWebclientEntry );
				
				// Web application jars resolved from the home's WEB-INF/lib through the same
				// classpath variable.
				IClasspathEntry webinflibEntry1=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"WEB-INF" +'/'+"lib"+ '/'+"AdventNetWCFComponents.jar"),null,null,true);
				list.add(webinflibEntry1);
				IClasspathEntry webinflibEntry2=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"WEB-INF" +'/'+"lib"+ '/'+"AdventNetWCFCore.jar"),null,null,true);
				list.add(webinflibEntry2);
				IClasspathEntry webinflibEntry3=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"WEB-INF" +'/'+"lib"+ '/'+"AdventNetWCFSession.jar"),null,null,true);
				list.add(webinflibEntry3);
				IClasspathEntry webinflibEntry4=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"WEB-INF" +'/'+"lib"+ '/'+"commons-validator.jar"),null,null,true);
				list.add(webinflibEntry4);
				IClasspathEntry webinflibEntry5=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"WEB-INF" +'/'+"lib"+ '/'+"jakarta-oro.jar"),null,null,true);
				list.add(webinflibEntry5);
				IClasspathEntry webinflibEntry6=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"WEB-INF" +'/'+"lib"+ '/'+"jgraph.jar"),null,null,true);
				list.add(webinflibEntry6);
				IClasspathEntry webinflibEntry7=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"WEB-INF" +'/'+"lib"+ '/'+"jstl.jar"),null,null,true);
				list.add(webinflibEntry7);
				IClasspathEntry webinflibEntry8=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"WEB-INF" +'/'+"lib"+ '/'+"standard.jar"),null,null,true);
				list.add(webinflibEntry8);
				IClasspathEntry webinflibEntry9=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"WEB-INF" +'/'+"lib"+ '/'+"struts-el.jar"),null,null,true);
				list.add(webinflibEntry9);
				IClasspathEntry webinflibEntry10=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"WEB-INF" +'/'+"lib"+ '/'+"struts.jar"),null,null,true);
				list.add(webinflibEntry10);
				IClasspathEntry webinflibEntry11=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"WEB-INF" +'/'+"lib"+ '/'+"taglibs-mailer.jar"),null,null,true);
				list.add(webinflibEntry11);
				IClasspathEntry webinflibEntry12=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"WEB-INF" +'/'+"lib"+ '/'+"webclient-admin.jar"),null,null,true);
				list.add(webinflibEntry12);			
				IClasspathEntry webinflibEntry13=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"WEB-INF" +'/'+"lib"+ '/'+"webclient-common.jar"),null,null,true);
				list.add(webinflibEntry13);
				IClasspathEntry webinflibEntry14=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"WEB-INF" +'/'+"lib"+ '/'+"webclient-config.jar"),null,null,true);
				list.add(webinflibEntry14);
				IClasspathEntry webinflibEntry15=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"WEB-INF" +'/'+"lib"+ '/'+"webclient-fault.jar"),null,null,true);
				list.add(webinflibEntry15);
				IClasspathEntry webinflibEntry16=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"WEB-INF" +'/'+"lib"+ '/'+"webclient-home.jar"),null,null,true);
				list.add(webinflibEntry16);
				IClasspathEntry webinflibEntry17=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"WEB-INF" +'/'+"lib"+ '/'+"webclient-map.jar"),null,null,true);
				list.add(webinflibEntry17);
				IClasspathEntry webinflibEntry18=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"WEB-INF" +'/'+"lib"+ '/'+"webclient-perf.jar"),null,null,true);
				list.add(webinflibEntry18);
				IClasspathEntry webinflibEntry19=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"WEB-INF" +'/'+"lib"+ '/'+"webclient-report.jar"),null,null,true);
				list.add(webinflibEntry19);
				IClasspathEntry webinflibEntry20=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"WEB-INF" +'/'+"lib"+ '/'+"webclient-topo.jar"),null,null,true);
				list.add(webinflibEntry20);
				IClasspathEntry webinflibEntry21=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"WEB-INF" +'/'+"lib"+ '/'+"dwr.jar"),null,null,true);
				list.add(webinflibEntry21);
				// Further Tomcat common and server jars, added only when webclient support is on.
				IClasspathEntry apachelibEntry4=JavaCore.newVariableEntry(new Path("NMS_HOME_"+projName + '/'+"apache"+'/'+"tomcat"+'/'+"common"+'/'+"lib"+'/'+"ant.jar"),null,null,true);
				list.add(apachelibEntry4);
				IClasspathEntry apachelibEntry5=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"apache"+'/'+"tomcat"+'/'+"common"+'/'+"lib"+ '/'+"commons-collections.jar"),null,null,true);
				list.add(apachelibEntry5);
				IClasspathEntry apachelibEntry6=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"apache"+'/'+"tomcat"+'/'+"common"+'/'+"lib"+ '/'+"commons-el.jar"),null,null,true);
				list.add(apachelibEntry6);
				IClasspathEntry apachelibEntry7=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"apache"+'/'+"tomcat"+'/'+"common"+'/'+"lib"+ '/'+"commons-fileupload-1.1.1.jar"),null,null,true);
				list.add(apachelibEntry7);
				IClasspathEntry apachelibEntry8=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"apache"+'/'+"tomcat"+'/'+"common"+'/'+"lib"+ '/'+"commons-io-1.2.jar"),null,null,true);
				list.add(apachelibEntry8);
				IClasspathEntry apachelibEntry9=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"apache"+'/'+"tomcat"+'/'+"common"+'/'+"lib"+ '/'+"itext-1.02b.jar"),null,null,true);
				list.add(apachelibEntry9);
				IClasspathEntry apachelibEntry10=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"apache"+'/'+"tomcat"+'/'+"common"+'/'+"lib"+ '/'+"jasper-compiler.jar"),null,null,true);
				list.add(apachelibEntry10);
				IClasspathEntry apachelibEntry11=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"apache"+'/'+"tomcat"+'/'+"common"+'/'+"lib"+ '/'+"jasper-compiler-jdt.jar"),null,null,true);
				list.add(apachelibEntry11);
				IClasspathEntry apachelibEntry12=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"apache"+'/'+"tomcat"+'/'+"common"+'/'+"lib"+ '/'+"jasperreports.jar"),null,null,true);
				list.add(apachelibEntry12);
				IClasspathEntry apachelibEntry13=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"apache"+'/'+"tomcat"+'/'+"common"+'/'+"lib"+ '/'+"jasper-runtime.jar"),null,null,true);
				list.add(apachelibEntry13);
				IClasspathEntry apachelibEntry15=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"apache"+'/'+"tomcat"+'/'+"common"+'/'+"lib"+ '/'+"naming-factory.jar"),null,null,true);
				list.add(apachelibEntry15);
				IClasspathEntry apachelibEntry16=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"apache"+'/'+"tomcat"+'/'+"common"+'/'+"lib"+ '/'+"naming-resources.jar"),null,null,true);
				list.add(apachelibEntry16);
				IClasspathEntry apachelibEntry18=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"apache"+'/'+"tomcat"+'/'+"server"+'/'+"lib"+ '/'+"catalina-ant.jar"),null,null,true);
				list.add(apachelibEntry18);
				IClasspathEntry apachelibEntry19=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"apache"+'/'+"tomcat"+'/'+"server"+'/'+"lib"+ '/'+"catalina.jar"),null,null,true);
				list.add(apachelibEntry19);
				IClasspathEntry apachelibEntry20=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"apache"+'/'+"tomcat"+'/'+"server"+'/'+"lib"+ '/'+"catalina-optional.jar"),null,null,true);
				list.add(apachelibEntry20);
				IClasspathEntry apachelibEntry21=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"apache"+'/'+"tomcat"+'/'+"server"+'/'+"lib"+ '/'+"commons-beanutils.jar"),null,null,true);
				list.add(apachelibEntry21);
				IClasspathEntry apachelibEntry22=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"apache"+'/'+"tomcat"+'/'+"server"+'/'+"lib"+ '/'+"commons-digester.jar"),null,null,true);
				list.add(apachelibEntry22);
				IClasspathEntry apachelibEntry23=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"apache"+'/'+"tomcat"+'/'+"server"+'/'+"lib"+ '/'+"commons-modeler.jar"),null,null,true);
				list.add(apachelibEntry23);
				IClasspathEntry apachelibEntry24=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"apache"+'/'+"tomcat"+'/'+"server"+'/'+"lib"+ '/'+"servlets-default.jar"),null,null,true);
				list.add(apachelibEntry24);
				IClasspathEntry apachelibEntry25=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"apache"+'/'+"tomcat"+'/'+"server"+'/'+"lib"+ '/'+"servlets-invoker.jar"),null,null,true);
				list.add(apachelibEntry25);
				IClasspathEntry apachelibEntry26=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"apache"+'/'+"tomcat"+'/'+"server"+'/'+"lib"+ '/'+"tomcat-coyote.jar"),null,null,true);
				list.add(apachelibEntry26);
				IClasspathEntry apachelibEntry27=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"apache"+'/'+"tomcat"+'/'+"server"+'/'+"lib"+ '/'+"tomcat-http.jar"),null,null,true);
				list.add(apachelibEntry27);
				IClasspathEntry apachelibEntry28=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"apache"+'/'+"tomcat"+'/'+"server"+'/'+"lib"+ '/'+"tomcat-util.jar"),null,null,true);
				list.add(apachelibEntry28);
				IClasspathEntry commonsjar=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"WEB-INF" +'/'+"lib"+ '/'+"commons-net.jar"),null,null,true);
				list.add(commonsjar);
				IClasspathEntry maverickalljar=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"WEB-INF" +'/'+"lib"+ '/'+"maverick-all.jar"),null,null,true);
				list.add(maverickalljar);
				IClasspathEntry terminaljar=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"WEB-INF" +'/'+"lib"+ '/'+"terminal.jar"),null,null,true);
				list.add(terminaljar);
				IClasspathEntry terminalsshjar=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"WEB-INF" +'/'+"lib"+ '/'+"terminal-ssh-maverick.jar"),null,null,true);
				list.add(terminalsshjar);
				IClasspathEntry terminalwebjar=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"WEB-INF" +'/'+"lib"+ '/'+"terminal-web.jar"),null,null,true);
				list.add(terminalwebjar);
				IClasspathEntry virtualsessionjar=JavaCore.newVariableEntry( new Path("NMS_HOME_"+projName + '/'+"WEB-INF" +'/'+"lib"+ '/'+"virtualsession.jar"),null,null,true);
				list.add(virtualsessionjar);
			}
			// The raw List holds Objects, so each element is cast while copying into the array
			// that setRawClasspath needs.
			int listSize =list.size();
			IClasspathEntry cpArray[] = new IClasspathEntry[listSize]; 
			for(int index=0;index<listSize;index++) 
				cpArray[index] = (IClasspathEntry)list.get(index);
			System.out.println("setting the raw classpath here...");
			// Replaces the project's whole raw classpath and output location in one call; true
			// allows the change to modify resources such as the .classpath file.
			ijava.setRawClasspath(cpArray,clsFolder.getFullPath(),true,new SubProgressMonitor(monitor, 70));
			// Runs only after the classpath is in place, so a cancellation or exception earlier
			// skips the listener change.
			addSelectionListener();
			monitor.worked(1);
		}
		catch(OperationCanceledException e)
		{
			// Cancellation signalled by Eclipse operations becomes InterruptedException, which
			// performFinish treats as a cancel by returning false.
			throw new InterruptedException();
		}
		finally
		{
			// Runs on every exit path, including exceptions.
			monitor.done();
		}
	}
	
	/**
	 * The selection service belongs to the UI, and doFinish runs in a worker thread, so the work
	 * is posted with syncExec, which blocks until it has run on the display thread. Removing the
	 * earlier listener before adding the new one keeps repeated runs from stacking listeners on
	 * the same window's service.
	 */
	private void addSelectionListener() 
	{
		System.out.println("Addig the selection listener...");
		Display.getDefault().syncExec(new Runnable() 
						                    {
						                       public void run()
						                       {
		                				            ISelectionService service = 
		                				                    workbench.getActiveWorkbenchWindow().getSelectionService();
		                				            if (viewSelListener != null)
		                				                    service.removeSelectionListener(viewSelListener);
		                				            viewSelListener = new ViewSelectionListener();
		                				            service.addSelectionListener(viewSelListener);
		                				        }
						                    });
		System.out.println("Finished addng selection listener");
        
	}

	/**
	 * Stores the workbench needed later by addSelectionListener. The title set here replaces the
	 * one set in the constructor.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) 
	{
		this.workbench=workbench; 
		setWindowTitle(Messages.StudioWizard_window_title);
	}

	@Override
	public void addPages() {
		// The page owns the home path, project name and webclient flag that the rest of the wizard
		// reads.
		javaProjPage = new StudioWizardPage(Messages.StudioWizard_page_title);
		addPage(javaProjPage);		
	}
	/**
	 * Copies hibernate.cfg.xml from the home's classes/hbnlib directory into the given workspace
	 * folder, only when the folder does not already hold it. For home /opt/home the source is
	 * /opt/home/classes/hbnlib/hibernate.cfg.xml. A CoreException is printed and ignored.
	 */
	private void getHibernateConfigurationFile(IProject iProj,String projName, String nmsHome, IFolder hibernateFolder)
	{
		String fileToCopyDir = "classes"+File.separator+"hbnlib"+File.separator;
		String fileToCopy = fileToCopyDir+"hibernate.cfg.xml";
		// exists checks the workspace's view; the folder was created just before this call, so on
		// a new project the file is absent.
		IFile testFile = hibernateFolder.getFile("hibernate.cfg.xml");
		if(!(testFile.exists()))
		{
			try 
			{
				DetailsUpdater.copyFile(nmsHome+File.separator+fileToCopy,hibernateFolder.getLocation().toString()+File.separator+"hibernate.cfg.xml");
				// The copy writes straight to disk, so a depth-one refresh is needed for the
				// workspace to see the new file.
				hibernateFolder.refreshLocal(IResource.DEPTH_ONE, null);
			}
			catch (CoreException ce) 
			{
				ce.printStackTrace();
				System.out.println("Exception while copying hibernate.cfg.xml to Eclipse Workspace");	
			}
			
		}
		
	}
	/**
	 * Same pattern as the hibernate copy: home/conf/securitydbData.xml is copied into the given
	 * folder when absent, followed by a depth-one refresh so the workspace sees it. Failures are
	 * printed and ignored.
	 */
	private void getSecurityConfigurationFile(IProject iProj,String projName, String nmsHome, IFolder securityFolder)
	{
		String fileToCopyDir = "conf"+File.separator;
		String fileToCopy = fileToCopyDir+"securitydbData.xml";
		IFile testFile = securityFolder.getFile("securitydbData.xml");
		if(!(testFile.exists()))
		{
			try 
			{
				DetailsUpdater.copyFile(nmsHome+File.separator+fileToCopy,securityFolder.getLocation().toString()+File.separator+"securitydbData.xml");
				securityFolder.refreshLocal(IResource.DEPTH_ONE, null);
			}
			catch (CoreException ce) 
			{
				ce.printStackTrace();
				System.out.println("Exception while copying securitydbData.xml to Eclipse Workspace");	
			}
			
		}
		
	}
	/**
	 * Reads the page's flag directly. It is called from the worker thread in doFinish and from the
	 * UI thread in performFinish.
	 */
	public boolean isWebClientSupported()
	{
		return javaProjPage.webclientSupport;
	}
	
	/**
	 * Copies the home's jsp, webclient and WEB-INF directories into the project's resources
	 * folder, refreshes them, then writes jspBuild/ant.properties and jspBuild/build.xml from
	 * templates. It works within the 60 ticks its caller allotted. CoreException and IOException
	 * are printed and swallowed. InterruptedException from a cancelled copy is not caught and
	 * propagates to doFinish.
	 */
	private void getWebclientFiles(IProject iProj, String nmsHome, IProgressMonitor monitor) throws InterruptedException 
	{
		System.err.println("Thus method is called");
		IFolder resFolder = iProj.getFolder("resources");
		FileWriter writer = null;
		FileWriter bldWriter = null;
		try
		{
			monitor.beginTask("Copying WebClient Files", 60);
			// doFinish has normally created resources already; the check avoids creating an
			// existing folder, which would throw.
			if(!resFolder.exists()) {
				resFolder.create(true, true, new SubProgressMonitor(monitor, 1));
			}
			System.out.println("Going to copy jspfolder");

			IFolder jspFolder = resFolder.getFolder("jsp");
			jspFolder.create(true, true, new SubProgressMonitor(monitor, 1));
			// A missing source directory makes copyDirectory fall through to copyFile, whose
			// FileNotFoundException lands in the IOException catch below and skips all later
			// copies.
			copyDirectory(new File(nmsHome+File.separator+"jsp"),jspFolder.getLocation().toFile(),new SubProgressMonitor(monitor, 1));

			
			System.out.println("Going to copy webclientfolder");
			IFolder webclientFolder = resFolder.getFolder("webclient");
			webclientFolder.create(true, true, new SubProgressMonitor(monitor, 1));
			// The webclient copy gets the largest share (40 of the 60 ticks).
			copyDirectory(new File(nmsHome+File.separator+"webclient"),webclientFolder.getLocation().toFile(),new SubProgressMonitor(monitor, 40));

			System.out.println("Going to copy webinf folder");
			IFolder webinfFolder = resFolder.getFolder("WEB-INF");
			webinfFolder.create(true, true, new SubProgressMonitor(monitor, 1));
			copyDirectory(new File(nmsHome+File.separator+"WEB-INF"),webinfFolder.getLocation().toFile(),new SubProgressMonitor(monitor, 10));

			// DEPTH_ONE brings each folder and its direct children into the workspace tree.
			jspFolder.refreshLocal(IResource.DEPTH_ONE, new SubProgressMonitor(monitor, 1));
			webclientFolder.refreshLocal(IResource.DEPTH_ONE, new SubProgressMonitor(monitor, 1));
			webinfFolder.refreshLocal(IResource.DEPTH_ONE, new SubProgressMonitor(monitor, 1));

			// Creating build.xml and ant.properties files to build the jsp's
			IFolder buildFolder = resFolder.getFolder("jspBuild");
			buildFolder.create(true, true, new SubProgressMonitor(monitor, 1));
			System.out.println("The nms home for build property $NMSHOME is : " + nmsHome);
			// The template placeholder $NMSHOME maps to the home path with forward slashes. For
			// example, C:\home becomes C:/home on Windows.
			Properties props = new Properties();
			props.put("$NMSHOME", replaceBackSlash(nmsHome));
			String fileName = "templates"+File.separator+"antProperties.template";
			DetailsUpdater d1 = new DetailsUpdater (props, fileName);
			String antPropsStr = d1.getUpdatedString ();
			// Writing ant.properties
			File antFile = new File (buildFolder.getLocation() + File.separator + "ant.properties");
			writer = new FileWriter (antFile);
			writer.write (antPropsStr);
			monitor.worked(1);
			// Writing build.xml
			String bldFileName = "templates"+File.separator+"jspBuild.template";
			// An empty Properties means no placeholders are substituted; the build template is
			// written through as returned.
			DetailsUpdater d2 = new DetailsUpdater (new Properties(), bldFileName);
			String bldStr = d2.getUpdatedString ();
			File bldFile = new File (buildFolder.getLocation() + File.separator + "build.xml");
			bldWriter = new FileWriter (bldFile);
			bldWriter.write (bldStr);
			monitor.worked(1);
		}
		catch (CoreException ce) 
		{
			ce.printStackTrace();
			System.out.println("Exception while copying WebClient files to Eclipse workspace");	
		} 
		catch (IOException ioe) 
		{
			ioe.printStackTrace();
			System.out.println("Exception while copying WebClient files into Eclipse workspace");
		} 
		finally {
			// Both writers are closed here whether or not the writes succeeded; an error while
			// closing is ignored.
			try
			{
				// Closing the writers.
				if (writer != null)
					writer.close();
				if(bldWriter != null)
					bldWriter.close();
			}
			catch (IOException ee) 
			{
				//	ignore
			}
			monitor.done();
		}

	}
	// Replacing the backslash (\) character present in the NMS Home location with (/) forward slash in case of Windows Platform
	// This is done, as the NMS Home location is written to the ant.properties of the JSP build
	private String replaceBackSlash(String path){
		// Matches any os.name starting with Window, such as Windows 10. On other systems the path
		// is returned unchanged.
		if(System.getProperty("os.name").startsWith("Window")){
			return path = path.replace('\\', '/');
		}
		else
			return path;
	}
	
	/**
	 * Copies all files from source directory including subfolders to a target
	 * @param srcDir - source directory
	 * @param dstDir - target directory
	 * @param monitor -  IProgressMonitor to use for status/cancel
	 * @throws IOException
	 */
	public void copyDirectory(File srcDir, File dstDir, IProgressMonitor monitor) throws IOException, InterruptedException 
	{
		try
		{
			// Walks the tree depth first. Each directory level is created with mkdir before its
			// children are copied, so the parent of every new directory already exists. A path
			// that is not a directory, including one that does not exist, is handed to copyFile.
			if (srcDir.isDirectory()) 
			{
				if (!dstDir.exists()) 
				{
					dstDir.mkdir();
				}
				String[] children = srcDir.list();
				// The task length is the number of direct children, and each child's recursive
				// copy gets a one-tick SubProgressMonitor.
				monitor.beginTask("Copying Files in directory: " + srcDir.getName(),srcDir.list().length); 
				for (int i = 0; i < children.length; i++) 
				{
					copyDirectory(new File(srcDir, children[i]),new File (dstDir, children[i]), new SubProgressMonitor(monitor, 1)); 
					// Cancellation is checked after each child. The resulting InterruptedException
					// propagates out through every enclosing recursive call.
					if(monitor.isCanceled())
						throw new OperationCanceledException();
					monitor.worked(1); 
				}
			} 
			else 
			{
				monitor.setTaskName("Copying file...."+srcDir.getPath());
				copyFile(srcDir, dstDir); 
			}
		}
		catch(OperationCanceledException e)
		{
			// Callers see cancellation as InterruptedException rather than the unchecked
			// OperationCanceledException.
			throw new InterruptedException();
		}
		finally
		{
			monitor.done();
		}
	}
	/**
	 * createNewFile does nothing if the destination already exists. FileOutputStream then
	 * truncates it, and transferFrom copies from position 0 up to the source's length. The nested
	 * finally blocks close the output stream first and the input stream second, each even if the
	 * other step throws.
	 */
	void copyFile(File src, File dst) throws IOException         
	{             
		dst.createNewFile();             
		FileInputStream is = new FileInputStream(src);             
		try {
			FileOutputStream os = new FileOutputStream(dst);             
			try {
				os.getChannel().transferFrom(is.getChannel(), 0, src.length());             
			} finally {
				os.close();
			}
		} finally {
			is.close();             
		}
	}
	/**
	 * Reads Patch/specs.xml under the home directory and collects the FeatureName attribute value
	 * of each VERSION element found among the children of the document's first node. It returns
	 * null when the file is absent and an empty Vector when no VERSION element has that attribute.
	 * For example, a VERSION element with FeatureName="Syslog_Monitoring" yields a Vector
	 * containing that string, which doFinish matches to add the syslog jars.
	 */
	private Vector getFeaturePackDetails(String nmsHome){
		String file = nmsHome+File.separator+"Patch"+File.separator+"specs.xml";
		File f =  new File(file);
		if(f.exists())
		{
			Vector str=new Vector();
			Document document =null;
			document = (Document)XmlUtil.parseAndCreateDocument(file);
			NodeList list = document.getChildNodes();
			Node projectNode = list.item(0);
			NodeList nodes = projectNode.getChildNodes();
			for(int i=0;i<nodes.getLength();i++){
				Node node = nodes.item(i); 
				// Only direct children of the first node are examined; VERSION elements nested
				// deeper are not seen.
				if(node.getNodeName().equals("VERSION")){
					NamedNodeMap nodemap = node.getAttributes();
					int length = nodemap.getLength();
					String attrName="";
					String attrValue="";
					for(int index=0;index<length;index++) {
						//Get the attribute ,value pairs
						Node n = nodemap.item(index);
						attrName =n.getNodeName();
						attrValue =n.getNodeValue();
						if(attrName.equals("FeatureName")) {
							str.addElement(attrValue);
						}        			
					}
				}
			}
			return str;
		}
		return null;
	}
}
