/*
 * Runs an Eclipse new-wizard that generates a filter class from a template and registers it in the
 * project's filter configuration file. init stores the workbench and, unless one was passed to the
 * constructor, the selection. addPages then builds the single FilterCreationPage from the template
 * name and that selection. On finish, createFilter makes the package and the compilation unit,
 * records its project-relative path and opens it in an editor. addFilterTag then copies the
 * matching conf file from the NMS home if the project lacks it and inserts an entry for the new
 * class. It reads the path that createFilter stored, so createFilter must run first.
 */
package com.adventnet.nms.edp.wizards;

import com.adventnet.nms.edp.utils.DetailsUpdater;
import com.adventnet.nms.edp.utils.NmsProjectUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Hashtable;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;

public class FilterCreationWizard extends Wizard implements INewWizard
{
	/**
	 * Set only by init; performFinish and openResource dereference it, so init must have run
	 * before either.
	 */
	IWorkbench workbench = null;

	FilterCreationPage filterPage = null;

	IStructuredSelection selection = null;

	/**
	 * Selects the template file, the target conf file and the entry format; the values compared
	 * are DiscoveryFilter, MapFilter, EventFilter, AlertFilter, TrapFilter, PollFilter and
	 * StatusPoller.
	 */
	String filterTemplate = "DiscoveryFilter";
	
	/**
	 * Project-relative path of the generated source, written by createFilter and passed on by
	 * addFilterTag.
	 */
	String filterLocation = null;

	public FilterCreationWizard ()
	{
		super ();
		setNeedsProgressMonitor (true);
		setWindowTitle (Messages.filtercreationwizard_pre_window_title+filterTemplate+Messages.filtercreationwizard_post_window_title);
	}
	
	public FilterCreationWizard ( IStructuredSelection sel , String filterName )
	{
		selection = sel;
		filterTemplate = filterName;
	}

	/**
	 * Returns true only when the class was created and handed to openResource; a missing source
	 * root or a JavaModelException shows a dialog and yields false.
	 */
	private boolean createFilter ( String packageName , String className )
	{
		try
		{
			IPackageFragmentRoot root = null;
			// A Java project resolves to its SERVER source folder, a package fragment root is used
			// as is, and any other element leaves root null.
			if ( selection.getFirstElement() instanceof IJavaProject ) 
			{
				IJavaProject proj = ( IJavaProject )selection.getFirstElement();
				root = proj.findPackageFragmentRoot ( proj.getPath().append("/SERVER")); 
			}
			else if ( selection.getFirstElement () instanceof IPackageFragmentRoot )
			{
				root = ( IPackageFragmentRoot )selection.getFirstElement();
			}
	
			if ( root == null )
			{
				MessageDialog.openError(getShell(),Messages.filtercreationwizard_unabletoopenfile_title_messagedialog,Messages.filtercreationwizard_unabletopenfile_checkappropriateprojectisselected_messagedialog);
				return false;
			}

			IPackageFragment packageFragment = null;

			packageFragment = root.createPackageFragment( packageName , true , null );
			System.out.println("The package name path has been created....");
	
			Properties prop = new Properties();		
			prop = new Properties();
	
			String packageLine = "";
		
			// An empty or blank name gives no package statement, so the class lands in the default
			// package; "com.x" gives "package com.x;".
			if ( ! packageName.trim().equals("") )
			{
				packageLine = "package "+packageName+";";
			}
	
			// These two keys go with the template path to DetailsUpdater, whose result becomes the
			// source of the new class.
			prop.setProperty("$PACKAGENAME",packageLine);
			prop.setProperty("$CLASSNAME",className);

			// The path is relative, for example templates/DiscoveryFilter.template when the
			// template is DiscoveryFilter.
			String fileName = "templates"+File.separator+filterTemplate+".template";

			DetailsUpdater updater =  new DetailsUpdater(prop,fileName);

			String filterCode = updater.getUpdatedString ();
	
			ICompilationUnit generatedFilterClass = packageFragment.createCompilationUnit ( className+".java" , filterCode , true , null );

			System.out.println("The class also has been created....");
			
			// Stored for addFilterTag, which hands it to updateNms_Common_properties.
			setFilterLocation(((IFile)generatedFilterClass.getCorrespondingResource()).getProjectRelativePath().toString());
			IFile filterFile = (IFile)generatedFilterClass.getCorrespondingResource ();
			/*
			 * Synchronize it to workspace ..
			 * 
			 */
			try
			{
				// Depth zero refreshes only this file; a failed refresh is logged and the editor
				// is still opened.
				filterFile.refreshLocal(IResource.DEPTH_ZERO, null);
			}
			catch (CoreException ce)
			{
				System.err.println("Error in synchronizing resource from file system: "+filterFile.getFullPath());
			}
			openResource( filterFile );
			return true;
		}
		catch (JavaModelException jme)
		{
			jme.printStackTrace();
			// A missing element gets an error dialog; any other model failure gets a warning that
			// includes the exception message.
			if ( jme.isDoesNotExist () )
			{
				MessageDialog.openError(getShell(),Messages.filtercreationwizard_filtercreationfailed_title_errormessage,Messages.filtercreationwizard_filtercreationfailed_packagedoesnotexist_text_errormessage );
			}
			else
			{
				MessageDialog.openWarning(getShell(),Messages.filtercreationwizard_filtercreationfailedmessage_packagedoesnotexist_messagedialog,Messages.filtercreationwizard_filterfilenotcreated_text_errormessage+jme.getMessage());
			}	
		}
		return false;
	}

	public boolean performFinish () 
	{
		String packageName = filterPage.getPackageName();

		String className = filterPage.getClassName();
		
		Hashtable trapDetails = null;

		System.out.println("The filter template::: "+filterTemplate);

		// Only the trap template reads trap details; for every other template they stay null, and
		// addFilterTag reads them only in its TrapFilter branch.
		if(filterTemplate.equals("TrapFilter")){
		    System.out.println("getting trap details...");
		    trapDetails = filterPage.getTrapDetails();
		}

		/**
		 * Set the xml filter to xml editor. 
		 */

		IEditorDescriptor xmlEditor=workbench.getEditorRegistry().getDefaultEditor("*.xml");

		System.out.println("The xml editor id is :::::: "+xmlEditor.getId());

		// Files ending in .filters are mapped to the default XML editor, so the conf files edited
		// below open as XML.
		workbench.getEditorRegistry().setDefaultEditor("*.filters",xmlEditor.getId());

		if ( createFilter(packageName,className) )
		{
			String filterClsName = null;

			// Builds the qualified name, e.g. "com.x" and "MyFilter" give "com.x.MyFilter"; an
			// empty package gives "MyFilter".
			if( packageName.length() != 0 )
			filterClsName = packageName+"."+className;
			else
			filterClsName = className;

			try {

			    // StatusPoller gets a class but no conf entry; any exception here makes finish
			    // return false even though the class already exists.
			    if(! filterTemplate.equals("StatusPoller"))
                     addFilterTag(filterClsName,filterTemplate,trapDetails);
                 
            }
			catch(Exception e) {
                e.printStackTrace();
                return false;
            }

			return true;
		}
		else {
            return false;
        }

	}
	
	/**
	 * Chooses the conf file, closing tag and entry text from the filter type, makes sure the file
	 * exists in the project, then writes the entry before the closing tag.
	 */
	private void addFilterTag(String filterClsName, String filterType, Hashtable trapDetails) throws CoreException {
		String fileToCopy = "conf"+File.separator;
		String targetDir = "./conf";
		String replaceTag = "";
		// Conf files live under resources/conf inside the project.
		String projResDir = "resources";	//NO I18N
		NmsProjectUtil utilInst = null;
		try {
			utilInst = NmsProjectUtil
					.getInstance(selection);
		} catch (FileNotFoundException fe) {
			// Without project details no entry is written, yet performFinish still returns true
			// because nothing is thrown.
			MessageDialog.openError(getShell(),
					Messages.filtercreationwizard_unabletoopenfile_title_messagedialog,
					Messages.filtercreationwizard_unabletopenfile_checkappropriateprojectisselected_messagedialog);
			return;
		}
		IProject proj = ResourcesPlugin.getWorkspace().getRoot().getProject(utilInst.projName);

		IFolder confFolder=proj.getFolder(new Path(projResDir+File.separator+fileToCopy));

        String filterEntry ="";

		// Creates the folder when absent so the copy below has a destination.
		if(!confFolder.exists()) {
		    confFolder.create(true,true,null);
		}
		if(filterType.equals("DiscoveryFilter")) {
			fileToCopy += "discovery.filters";
			replaceTag = "</DISCOVERY_FILTERS>";	//NO I18N
			filterEntry = "<FILTER className=\""+filterClsName+"\"/>";
		}
		else if(filterType.equals("MapFilter")) {
			fileToCopy += "map.filters";	//NO I18N
			replaceTag = "</FILTER_LIST>";	//NO I18N
			filterEntry = "<FILTER className=\""+filterClsName+"\"/>";
		}
		else if(filterType.equals("EventFilter")) {
			fileToCopy += "event.filters";	//NO I18N
			replaceTag = "</EVENT_FILTERS>";	//NO I18N
            // lastIndexOf gives -1 without a package, so +1 starts at 0 and keeps the whole name;
            // "com.x.MyFilter" gives "MyFilter".
            String clsName = filterClsName.substring(filterClsName.lastIndexOf('.')+1,filterClsName.length());
            filterEntry = "<FILTER name=\""+clsName+"\">";
			filterEntry=filterEntry.concat("\n");	//NO I18N
			// The entry wraps a FILTER_ACTION that names the user class and an action called
			// "<class>_Action", e.g. "MyFilter_Action".
			filterEntry=filterEntry.concat("<FILTER_ACTION userclass=\""+filterClsName+"\" name=\""+clsName+"_Action\""+" className=\"com.adventnet.nms.eventdb.UserFilter\"/>");	//NO I18N
			filterEntry=filterEntry.concat("\n");	//NO I18N
			filterEntry = filterEntry.concat("</FILTER>");	//NO I18N
		}
    	else if(filterType.equals("AlertFilter")) {
			fileToCopy += "alert.filters";	//NO I18N
			replaceTag = "</ALERT_FILTERS>";	//NO I18N
            String clsName = filterClsName.substring(filterClsName.lastIndexOf('.')+1,filterClsName.length());
            filterEntry = "<FILTER name=\""+clsName+"\">";
			filterEntry=filterEntry.concat("\n");	//NO I18N
			filterEntry=filterEntry.concat("<FILTER_ACTION userclass=\""+filterClsName+"\" name=\""+clsName+"_Action\""+" className=\"com.adventnet.nms.eventdb.UserFilter\"/>");	//NO I18N
			filterEntry=filterEntry.concat("\n");	//NO I18N
			filterEntry = filterEntry.concat("</FILTER>");	//NO I18N
		}
		else if(filterType.equals("TrapFilter")) {
			fileToCopy += "trap.filters";	//NO I18N
			replaceTag = "</TRAP_FILTERS>";	//NO I18N
            String clsName = filterClsName.substring(filterClsName.lastIndexOf('.')+1,filterClsName.length());
            filterEntry = "<FILTER name=\""+clsName+"\"\n";

		filterEntry = filterEntry.concat(" enable=\"true\"\n");	//NO I18N

		String version = (String) trapDetails.get("version");

		// V1 traps add enterprise, GT and ST attributes, V2 traps add trapoid, and any other
		// version adds neither; the entry is one self-closed FILTER element with its attributes on
		// separate lines.
		if(version!=null && version.equals("V1")){
		    filterEntry = filterEntry.concat(" enterprise=\""+trapDetails.get("oid")+"\"\n");	//NO I18N
		    filterEntry = filterEntry.concat(" GT=\""+trapDetails.get("gt")+"\"\n");	//NO I18N
		    filterEntry = filterEntry.concat(" ST=\""+trapDetails.get("st")+"\"\n");	//NO I18N

		}
		else if(version!=null && version.equals("V2")){

		    filterEntry = filterEntry.concat(" trapoid=\""+trapDetails.get("oid")+"\"\n");	//NO I18N

		}

		filterEntry = filterEntry.concat(" classname=\""+filterClsName+"\"/>");	//NO I18N
		}
        else if(filterType.equals("PollFilter")) {
            // This file name is capitalized, unlike the other conf files.
            fileToCopy += "Polling.filters";	//NO I18N
            replaceTag = "</POLL_FILTERS>";	//NO I18N
            filterEntry = "<FILTER className=\""+filterClsName+"\"/>";	//NO I18N
        }
		System.out.println("The file to cop is: "+fileToCopy);
		String projResPath = ResourcesPlugin.getWorkspace().getRoot().getProject(utilInst.projName).getFolder(projResDir).getLocation().toString();
		System.out.println("The projPAth : "+projResPath);
		IFile testFile=proj.getFile(projResDir+File.separator+fileToCopy);
		System.out.println("The conf file is not present: "+testFile.getLocation());
		// A conf file missing from the project is copied from the NMS home, the folder is
		// refreshed so the workspace sees it, and the file is recorded in the project details
		// under ./conf; a failure to record is only logged.
		if(!testFile.exists()) {
			System.out.println("The conf file is not present: "+testFile.getLocation());
			DetailsUpdater.copyFile(utilInst.nmsHome+File.separator+fileToCopy,projResPath+File.separator+fileToCopy);
			confFolder.refreshLocal(IFolder.DEPTH_ONE,null);
			try {
				NmsProjectUtil.getInstance(selection).writeConfFileEntry(testFile.getLocation().toString(),targetDir);
			}
	        catch (FileNotFoundException fe) {
	            System.err.println("Could not write conf file entry in ProjectDetails.xml file.");	//NO I18N
	        }
		}
		Properties changeParameters = new Properties();
		// Maps the closing tag to the entry followed by that same tag, so the substitution puts
		// the entry just before the closing tag.
		changeParameters.put(replaceTag,filterEntry+"\n"+replaceTag);

		DetailsUpdater.update (projResPath+File.separator+fileToCopy,changeParameters);
		// Relies on the filter location that createFilter stored earlier in the same finish.
		utilInst.updateNms_Common_properties(proj,fileToCopy,getFilterLocation());
	}

	/**
	 * Opens the file asynchronously on the display thread, so the editor appears after the wizard
	 * finishes; with no active page or display nothing is opened.
	 */
	protected void openResource(final IFile resource) {
		final IWorkbenchWindow win = workbench.getActiveWorkbenchWindow();
		final IWorkbenchPage activePage = win.getActivePage();
		if (activePage != null) {
			final Display display = getShell().getDisplay();
			if (display != null) {
				display.asyncExec(new Runnable() {
					public void run() {
						try {
							IDE.openEditor(activePage, resource, true);
						} catch (PartInitException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	/**
	 * The selection given to the constructor is kept; opened as a new wizard, the wizard takes
	 * the workbench's.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		if (this.selection == null)
			this.selection = selection;
		// Replaces the title set by the no-argument constructor.
		setWindowTitle(Messages.filtercreationwizard_window_title);
	}

	@Override
	public void addPages () {

		// The page gets the same template name and selection, so its input matches what
		// createFilter and addFilterTag use.
		filterPage = new FilterCreationPage (filterTemplate);

		filterPage.selection = this.selection ;

		addPage (filterPage);

		// The title uses the page's string form followed by the message text.
		setWindowTitle (filterPage+Messages.filtercreationwizard_creationwizard_window_title);
	}
	private void setFilterLocation(String name) {
		filterLocation = name;
	}
	private String getFilterLocation() {
		return filterLocation;
	}
}
