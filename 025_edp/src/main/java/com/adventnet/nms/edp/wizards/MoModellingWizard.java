/*
 * Builds a Hibernate mapping file from three wizard pages, registers it in hibernate.cfg.xml and
 * can generate Java classes from it. performFinish checks the property names and gathers
 * attributes from the pages. It then runs doFinish and addMappingTag on a forked progress thread.
 * doFinish creates the package under resources/classes/hbnlib, writes the mapping through
 * XMLGenerator and may call generatePojo, which parses the written file back, fills source
 * templates and may also call generatePojoForComposite. The steps share the page fields,
 * mappingFileLocation (set by doFinish, read by addMappingTag) and packageName (set by
 * generatePojo).
 */
package com.adventnet.nms.edp.wizards;

import com.adventnet.nms.edp.hibernate.GenerateHbmException;
import com.adventnet.nms.edp.hibernate.Hbm2JavaException;
import com.adventnet.nms.edp.hibernate.HibernateMappingParser;
import com.adventnet.nms.edp.hibernate.PojoGeneratorUtil;
import com.adventnet.nms.edp.utils.DetailsUpdater;
import com.adventnet.nms.edp.utils.NmsProjectUtil;
import com.adventnet.nms.edp.utils.xml.XMLGenerator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.ToolFactory;
import org.eclipse.jdt.core.formatter.CodeFormatter;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.text.edits.TextEdit;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Wizard that creates a hibernate mapping file ("hbm.xml") in the
 * selected container, registers it in hibernate.cfg.xml and optionally
 * generates the matching POJO source. The created file is opened in an editor.
 */

public class MoModellingWizard extends Wizard implements INewWizard{
	
/** The variables private variables */	

	private String getterTemplate 						 	= "getter";
	/**
	 * Base names of the source templates. generatePojo and generatePojoForComposite turn each one
	 * into templates/<name>.template with the OS separator, so every name here must match a
	 * template file of that form.
	 */
	private String setterTemplate 						 	= "setter";
	private String class_getter						      	= "class_getter";
	private String class_setter							 	= "class_setter";
	private String getId 									= "getId";
	private String setId 									= "setId";
	private String compositeGetterTemplate 				 	= "compositeGetter";
	private String compositeSetterTemplate				 	= "compositeSetter";
	private String setPropertiesTemplate				 	= "setProperties";
	private String propsToSetTemplate 					 	= "propstoset";
	private String getPropertiesTemplate 			     	= "getProperties";
	private String propsToGetTemplate 			         	= "propstoget";
	private String propsGetNonObjectTemplate				= "props_getNonObject";
	private String propsSetNonObjectTemplate				= "props_setNonObject";
	private String propsToSetCompositeIdTemplate 		 	= "props_setCompositeId";
	private String constructorTemplate 						= "constructor";
	private String variableTemplate			 			 	= "variables";
	private String pojoTemplate 							= "POJO";
	/**
	 * Handed to every page and to NmsProjectUtil.getInstance, which uses it to find the project
	 * that all paths below are resolved against.
	 */
	private IStructuredSelection selection;
	/**
	 * Pages in wizard order. clearAllResources nulls all three after a successful finish, so
	 * nothing may read them after that point.
	 */
	private PackageWizard page1;
	private JoinSubClassWizard page2;
	private PropertyDisplay page3;
	/**
	 * Workspace-relative OS path of the mapping file. doFinish sets it and addMappingTag reads it,
	 * so doFinish has to run first.
	 */
	private String mappingFileLocation;
	/**
	 * Project-relative folder that holds the mapping package tree and hibernate.cfg.xml; doFinish
	 * creates it when it is absent.
	 */
	private final String hibernateFolderPath = "resources"+File.separator+"classes"+File.separator+"hbnlib";
	/**
	 * Package of the last generated POJO. generatePojo overwrites it only when the parsed class
	 * name contains a dot; otherwise the earlier value, initially empty, is kept.
	 */
	String packageName = "";
	private String projName;
	/**
	 * Together with page2's selection, decides whether doFinish generates the POJO. No code in
	 * this class changes it.
	 */
	boolean ischeckBoxSelected = true;
	/**
	 * Set only by the edit-XML constructor. When true, performFinish asks for confirmation, and
	 * the flag is passed to every page.
	 */
	boolean isDialogOpened = false;
	String selectedXmlFile;
	/**
	 * Classes offered by the package page; they stay empty unless the two-argument constructor
	 * supplies them.
	 */
	Vector classesVect = new Vector();
	/**
	 * Holds the user's answer to the confirmation dialog in edit mode.
	 */
	boolean result;
	
/**Wizard Constructor	 */

	 public MoModellingWizard() {
		super();
		// Lets getContainer().run in performFinish show progress while doFinish works.
		setNeedsProgressMonitor(true);
		this.setWindowTitle(Messages.MoModellingWizard_window_title);
	}
	
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// Kept for the pages and for finding the project through NmsProjectUtil.
		this.selection = selection;	
		}
	/**
	 * Constructor taking the selection and the classes to offer on the
	 * package page.
	 */
	 public MoModellingWizard(IStructuredSelection selection,Vector classesVect) {
		this.selection = selection;
		this.classesVect = classesVect;
		this.setWindowTitle(Messages.MoModellingWizard_window_title);
	 }
/**
 * Constructor invoked when EditXml menu item called(to open the mo Wizard to add atribute)   
 */
	
	public MoModellingWizard(IStructuredSelection selection,boolean isDialogOpened,String selectedXmlFile) {
		this.selection = selection;
		this.setWindowTitle(Messages.MoModellingWizard_window_title);
		this.isDialogOpened = isDialogOpened;
		this.selectedXmlFile = selectedXmlFile;
		
	}
/**
 * Adding the page to the wizard.
 */

	public void addPages() {
		// Every page gets the same selection, selected XML file and edit flag. The add order
		// page1, page2, page3 sets the Next sequence that canFinish relies on.
		page1 = new PackageWizard(selection,classesVect);
		page1.setSelectedXmlFile(this.selectedXmlFile);
		page1.isEditXMLDialogOpened(this.isDialogOpened);
		addPage(page1);
		
		page2 = new JoinSubClassWizard(selection);
		page2.setSelectedXmlFile(this.selectedXmlFile);
		page2.isEditXMLDialogOpened(this.isDialogOpened);
		addPage(page2);
		
		page3 = new PropertyDisplay(selection);
		page3.setSelectedXmlFile(this.selectedXmlFile);
		page3.isEditXMLDialogOpened(this.isDialogOpened);
		addPage(page3);
	}
	
	private boolean getIsDialogOpened() {
		return isDialogOpened;
	}
	
/**
 *	This method helps us find whether the map file contains sub class or class as its attribute. 
 *	@param		childAttributes attributes of the first child element
 *  @return	"class"/"subclass" 
 */	
	
	 public String getFirstChild(Properties childAttributes){
	 	// Example: attributes holding extends=com.x.Base give "subclass". Without that key the
	 	// result is "class", and performFinish then adds a table attribute.
	 	String childValue		= "class";
	 	if(childAttributes.get("extends") != null){
	 		childValue			= "subclass";
	 	}else{
	 		childAttributes.remove("extends");
	 	}
	 	return childValue;
	 }

/**
 * 	This method is called when 'Finish' button is pressed in
 * 	the wizard. We will create an operation and run it
 * 	using wizard as execution context.
 * 	@return		boolean
 */
	public boolean performFinish() {
		// Names come from the first column of page3's table and are compared in lower case, so
		// Name and name clash. Example: rows Name, name, NAME give duplicateName ",name,name",
		// because each repeat appends a comma and the lowered name, and the finish is refused.
		boolean showErr=false;
		String duplicateName="" ;
		
			Table propTable = page3.getTable();
			Vector checkName = new Vector();
			int itemCount = propTable.getItemCount();
			for(int k=0;k<itemCount;k++)
			{
				String propName = propTable.getItem(k).getText(0);
				propName = propName.toLowerCase();
				if(!checkName.contains(propName))
					{
					checkName.addElement(propName);
					}
				else
					{
					duplicateName = duplicateName + "," + propName;
					showErr = true;
					}
			}
			if(showErr){
				MessageDialog.openError(this.getShell(), "ERROR", Messages.momodellingwizardduplicatename+"  "+duplicateName+"   "+Messages.momodellingwizardduplicatenamecont);
				return false;
			}
		
		// In edit mode the user must confirm before anything is written. Declining returns false
		// and keeps the wizard open.
		if(getIsDialogOpened())
		{
			
			result = MessageDialog.openConfirm(getShell(), "CONFIRM",Messages.MoModellingWizard_generateJavaSource_confirm_message); 
			if(!result)
					return false;
		}		
			// A null table content stops the finish, and this method shows no message for it.
			Properties[] prop = page3.getTableContent();
			if(prop == null)
				return false;
			if(getContainer().getCurrentPage() == page3) {
			}
			
			// The first child's name is the fully qualified class. Example: container com.x and
			// file Foo give com.x.Foo.
			Properties firstChildAttributes = this.page2.getJoinSubClassAttribute();
 			String containerName = page1.getContainerName();
 			System.out.println("Container Name is====>"+containerName);
			String fileName = page1.getFileName();
			firstChildAttributes.setProperty("name",containerName+"."+fileName);
			String joinChild = "join";
			// The join element points at a table named after the file and uses select fetching;
			// only the subclass path passes it to the generator.
			Properties joinProp = getJoinProp(fileName);
			String RootElement = "hibernate-mapping";
			String firstChild = getFirstChild(firstChildAttributes);
			String key = "key";
			String column = "column";
			Properties keyProperties = new Properties();
			keyProperties.setProperty("on-delete","cascade");
			Properties columnProperties = new Properties();
			Properties compositeProperties = getCompositeAttributes();
			// The key column follows the module chosen on page2. Example: module alert gives
			// column ENTITY.
			String primaryKey = getPrimaryKey(JoinSubClassWizard.getModuleName());
			columnProperties.setProperty("name",primaryKey);
			// A plain class maps to its own table, named after the file, and has no key or column.
			// Both property sets are emptied, which also removes the on-delete cascade set above.
			if(firstChild.equals("class")){
				firstChildAttributes.setProperty("table", fileName);
				keyProperties.clear();
				columnProperties.clear();
			}
 	
				// Runs off the UI thread. Each checked failure is wrapped in
				// InvocationTargetException so the handler below can show its cause. addMappingTag
				// runs only when doFinish returned without throwing.
				IRunnableWithProgress op = new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException {
						try {
							doFinish(containerName, fileName+".hbm.xml", monitor,RootElement,firstChild,firstChildAttributes,key,keyProperties,column,columnProperties,prop,joinChild,joinProp,compositeProperties);
							addMappingTag(containerName,fileName+".hbm.xml");
						} catch (GenerateHbmException  ghe) {
							throw new InvocationTargetException(ghe);
						}catch(CoreException e){
							e.printStackTrace();
							System.out.println("*******"+e.getMessage());
							throw new InvocationTargetException(e);
							
						}catch(FileNotFoundException fe){
							fe.printStackTrace();
							System.out.println("*******"+fe.getMessage());
							throw new InvocationTargetException(fe);
						}
						finally {
							// monitor.done runs on success and failure alike.
							monitor.done();
						}
					}
				};
				try {
					// fork is true and cancelable is false, so the user cannot cancel the runnable
					// from the progress dialog.
					getContainer().run(true, false, op);
					// The pages are dropped only after a successful finish.
					clearAllResources();
					return true;
				} catch (InterruptedException e) {
					return false;
				} catch (InvocationTargetException e) {
						if(e==null)
							return false;
						System.out.println(e.getMessage());
						e.printStackTrace();
						// The message of the wrapped exception becomes the error dialog text.
						// Every path through this handler returns false, so the wizard stays open.
						Throwable realException = e.getTargetException();
						System.out.println("Invokation Target Exception"+realException.getMessage()+":"+e.getMessage());
					final MessageDialog dialog = new MessageDialog(getShell(), Messages.MoModellingWizard_error_title_messagedialog, 
														null, realException.getMessage(),
														MessageDialog.ERROR,new String[]{Messages.MoModellingWizard_ok_button_messagedialog}, 2);
					  int ok=dialog.open();
					  switch(ok){
					  
					  case 0:{dialog.close();
						return false;
							}
					  default: return false;
					  
					  }
				}catch(Exception e){
					e.printStackTrace();
					return false;
				}
	}
  
	/**
	 * After this call page1, page2 and page3 are null. Only the successful finish path calls it.
	 */
	private void clearAllResources(){
		
		page1 = null;
		page2 = null;
		page3 = null;
		
	}
	/**
	 * Example: Foo gives the attributes table=Foo and fetch=select for the join element.
	 */
	private Properties getJoinProp(String tableName){
		
		Properties prop = new Properties();
		prop.put("table",tableName);
		prop.put("fetch","select");
		
		return prop;
	}
	
	/**
	 * Empty when page3 is not composite; otherwise the composite class name is stored under class,
	 * together with mapped=true. doFinish reads class only on its composite branch.
	 */
	private Properties getCompositeAttributes(){
		
		Properties prop = new Properties();
		if(page3.isComposite()){
			prop.put("class",page3.getCompositeClassName());
			prop.put("mapped","true"); 
		}
		return prop;
	}
	
		
/**
 * 	Replaces every occurrence of oldValue in text with newValue.
 *  @param	text
 *  @param	oldValue
 *  @param	newValue
 *  @return String
 */	
	
	private String replace(String text, String oldValue, String newValue) {
		   // Scans left to right, copying the text between matches and then the tail. Example:
		   // replace("com.x", ".", "/") appends com, then /, then the tail x, giving com/x.
		   // Matches cannot overlap because start moves past each one. The only caller here passes
		   // ".".
		   int start = 0;
		   int end = 0;
		   
		   StringBuffer result = new StringBuffer();
		   
		   while ((end = text.indexOf(oldValue, start)) >= 0) {
		      result.append(text.substring(start, end));
		      result.append(newValue);
		      start = end + oldValue.length();
		   }
		   
		   result.append(text.substring(start));
		   return result.toString();
		}
	
	/**
	 * 	The worker method. It will find the container, create the
	 * 	file if missing or just replace its contents, and open
	 * 	the editor on the newly created file.
	 *  @param	containerName
	 *  @param	fileName
	 *  @param	monitor
	 *  @return	void
	 */
	
	private void doFinish(
		String containerName,
		String fileName,
		IProgressMonitor monitor,
		String RootElement,
		String firstChild,
		Properties firstChildProp,
		String key,
		Properties keyProp,
		String column,
		Properties columnProp,Properties[] prop,
		String joinChild, Properties joinProp,Properties compositeProp)
		throws GenerateHbmException, CoreException {
		// create a sample file
		monitor.beginTask("Creating " + fileName, 2);
		// EclipsePath starts as the workspace location, but below it is replaced by the directory
		// that contains the project.
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		
	
		String EclipsePath = root.getLocation().toOSString();
		
		
		NmsProjectUtil utilInst = null;
		// When the project cannot be resolved, the error is shown on the UI thread with syncExec,
		// because this runs on the forked thread, and doFinish returns without writing anything.
		try {
			utilInst = NmsProjectUtil.getInstance(selection);
		} catch (FileNotFoundException fe) {
			getShell().getDisplay().syncExec(new Runnable() {
				public void run() {
					MessageDialog.openError(getShell(),Messages.MoModellingWizard_filenotfound_title_messagedialog,Messages.MoModellingWizard_filenotfound_selectappropriateemsproject_text_messagedialog);
				}
			});
			return;
		}
		IProject proj = ResourcesPlugin.getWorkspace().getRoot().getProject(utilInst.projName);
		
		String projLoc=proj.getLocation().toString();
		// Cuts off the last path segment. Example: project location /ws/Proj gives /ws. Adding a
		// workspace full path such as /Proj/resources/... later rebuilds the absolute path on
		// disk.
		int index = projLoc.lastIndexOf("/");
		projLoc=projLoc.substring(0,index);
		EclipsePath=projLoc;
		
		IFolder hibernateFolder = proj.getFolder(new Path(hibernateFolderPath));
		// Creates the mapping folder the first time it is used, with force and local flags set.
		if(!hibernateFolder.exists()){
			hibernateFolder.create(true,true,null);
			System.out.println("After creating hibernate folder");
			JavaCore.create(hibernateFolder);
			JavaCore.newSourceEntry(hibernateFolder.getFullPath());
			System.out.println("After creating src entry");
		}
		proj = ResourcesPlugin.getWorkspace().getRoot().getProject(utilInst.projName);
		String projectPath = utilInst.getProjName()+File.separator+hibernateFolderPath;
		// The mapping folder serves as a package fragment root, so the dotted container name
		// becomes nested folders beneath it.
		IJavaProject nmsProject = JavaCore.create(proj);
		IPackageFragmentRoot rootPackage = nmsProject.getPackageFragmentRoot(hibernateFolder);
		if(rootPackage == null)
			System.out.println("root Package is null");
		IPackageFragment packname = null;
		try {
			packname = rootPackage.createPackageFragment(containerName, true, null);
		} catch (Exception e) {
			e.printStackTrace();
			throw new GenerateHbmException(Messages.MoModellingWizard_errorcreatingpackagestructure_followingexceptionwasthrown_errormessage+e.toString());
		}
		// Example: container com.x in project Proj gives Proj/resources/classes/hbnlib/com/x with
		// OS separators, looked up relative to the workspace root.
		String realContainerName = replace(containerName,".",File.separator);
		realContainerName = projectPath+File.separator+realContainerName;
		System.out.println("Container Name"+realContainerName);
		IResource resource = root.findMember(new Path(realContainerName));
		
		// A missing member and a member that is not a container both end in GenerateHbmException,
		// which performFinish shows in its error dialog.
		if (resource == null) {
			throw new GenerateHbmException(Messages.MoModellingWizard_thecontainername_errormessage + realContainerName+Messages.MoModellingWizard_isnotvalid_errormessage);
		}
		if (!resource.exists() || !(resource instanceof IContainer)) {
			System.out.println("Inside Resource Cintainer");
			throw new GenerateHbmException(Messages.MoModellingWizard_container_errormessage + containerName+ Messages.MoModellingWizard_doesnotexist_errormessage);
		}
		IFile file;
		String fullPath = null;
		try {
			// Only a handle is built here, and the file may not exist yet. Its full path is stored
			// for addMappingTag.
			IContainer container = (IContainer) resource;
			file = container.getFile(new Path(fileName));
			IPath path = file.getFullPath();
			fullPath = path.toOSString();
			System.out.println("The full path is" +fullPath);
			setMappingFileLocation(fullPath);
			
		} catch (Exception e) {
			throw new GenerateHbmException(Messages.MoModellingWizard_theerrormessageis_errormessage + e.toString());
		}
		try {
			// The workspace file is created, or deleted and created again, with placeholder bytes
			// so that a resource exists. XMLGenerator then writes the real content to the same
			// file on disk through its absolute path.
			InputStream stream = openContentStream();
			if (file.exists()) {
				file.delete(true,monitor);
 				file.create(stream,true, monitor);
			} else {
				file.create(stream, true, monitor);
			}
			stream.close();
			XMLGenerator xmlGen			= new XMLGenerator();
			xmlGen.setRootElement(RootElement);
			xmlGen.setFirstChild(firstChild);
			xmlGen.setFirstChildAttributes(firstChildProp);
			// A subclass gets a join element with key and column children. A class gets either a
			// composite id or a generated id read from page3.
			if(firstChild.equals("subclass")){
				xmlGen.setJoinChild(joinChild);
				xmlGen.setJoinProp(joinProp);
				xmlGen.setKey(key);
				xmlGen.setKeyAttribute(keyProp);
				xmlGen.setColumn(column);
				xmlGen.setColumnAttribute(columnProp);
			}else{
				xmlGen.setIsComposite(page3.isComposite());
				if(page3.isComposite())
				{
					xmlGen.setCompositeIdClass(page3.getCompositeClassName());
					Properties compProp = new Properties();
					// Example: composite class FooPK in container com.x gives name foopk and class
					// com.x.FooPK.
					compProp.put("name",compositeProp.get("class").toString().toLowerCase());
					compProp.put("class",containerName+"."+compositeProp.get("class"));
					xmlGen.setCompositeAttribute(compProp);
					
				}
				else
				{
					// setGeneratorTableValues touches page3's widgets, so it runs on the UI thread
					// through syncExec. Display.getCurrent returns null on a non-UI thread, which
					// is why Display.getDefault is the fallback.
					Display display = Display.getCurrent();
					if(display == null){
						display = Display.getDefault();
					}
					display.syncExec(
					new Runnable(){
							public void run () {
								page3.setGeneratorTableValues();		
							}
						}
					);
				}
					page3.getIdTableData();
					xmlGen.setIdTableData(page3.getIdTableData());
			}
			xmlGen.setPropertyArray(prop);
			// Writes to the absolute path, for example /ws plus
			// /Proj/resources/classes/hbnlib/com/x/Foo.hbm.xml. generatePojo reads this written
			// file, so it has to follow generateHBM. Any failure here is rewrapped as
			// GenerateHbmException by the catch below.
			xmlGen.generateHBM(EclipsePath+fullPath);
			if(this.page2.getSelectionValue() && ischeckBoxSelected)
				generatePojo(EclipsePath+fullPath);//for creating the pojo
		} catch (Exception e) {
			System.out.println("Exception while writing to a file");
			e.printStackTrace();
			throw new GenerateHbmException(Messages.MoModellingWizard_theerrormessageis_errormessage + e.toString());
		}
		monitor.worked(1);
		monitor.setTaskName("Opening file for editing...");
		// The refresh lets the workspace see the content written outside it before the editor
		// opens the file asynchronously on the UI thread.
		file.refreshLocal(IResource.DEPTH_ZERO, monitor);
		getShell().getDisplay().asyncExec(new Runnable() {
			public void run() {
				IWorkbenchPage page =
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				try {
					IDE.openEditor(page, file, true);
				} catch (PartInitException e) {
				}
			}
		});
		// Depth 2 equals IResource.DEPTH_INFINITE, so the whole project is refreshed and new
		// package folders and sources appear.
		proj.refreshLocal(2, null);
		monitor.worked(1);
	}
	/**
	 * Adds a mapping entry to hibernate.cfg.xml by replacing the closing session-factory tag with
	 * the entry followed by that tag. Example: package com.x and file Foo.hbm.xml give <mapping
	 * resource="com/x/Foo.hbm.xml"/>. It uses the mappingFileLocation that doFinish stored.
	 */
	private void addMappingTag(String PackageName,String fileName) throws CoreException, FileNotFoundException{
		
		String fileToCopyDir = "classes"+File.separator+"hbnlib"+File.separator;
		String fileToCopy = fileToCopyDir+"hibernate.cfg.xml";
		String replaceTag = "</session-factory>";
		NmsProjectUtil utilInst = NmsProjectUtil.getInstance(selection);
		IProject proj = ResourcesPlugin.getWorkspace().getRoot().getProject(utilInst.projName);
		IFolder confFolder = proj.getFolder(new Path("conf"));
		System.out.println("The conf location:::: " +confFolder.getFullPath());
		
		// The conf folder is created when absent, before updateNms_Common_properties runs.
		if(!confFolder.exists()){
			confFolder.create(true, true, null);
		}
		String projPath=ResourcesPlugin.getWorkspace().getRoot().getProject(utilInst.projName).getLocation().toString();/* to get the project str path */
		
		Properties changeParameters = new Properties();
		// Resource paths in the config always use slashes, whatever the OS separator is.
		String filterEntry = "<mapping resource=\""+PackageName.replace('.','/') + "/"+ fileName+"\"/>";
		System.out.println("333333Filter Entry" +filterEntry+"444444replaceTag"+replaceTag);
		changeParameters.put(replaceTag,filterEntry+"\n"+replaceTag);
		DetailsUpdater.update(projPath+File.separator+hibernateFolderPath+File.separator+"hibernate.cfg.xml",changeParameters);
		utilInst.updateNms_Common_properties(proj,fileToCopy,getMappingFileLocation());
		
	}	
	
	/**
	 * Finishing is only allowed from the property page, and only once
	 * that page is complete.
	 */
 	public boolean canFinish() {
		// Returns false on page1 and on page2, and on page3 while that page is incomplete. Any
		// other current page falls through to true.
		if(getContainer().getCurrentPage() != page1){
			if(getContainer().getCurrentPage() != page2){
				if(getContainer().getCurrentPage() == page3){
					if(!page3.isPageComplete())
						return false;
				}
			}
			else
				return false;
		}
		else
			return false;
		return true;
	}
	 
	 /**
	  * This performCancel method make the wizard page as confirm dialog box 
	  * when the cancel button is clicked.
	  */
	 public boolean performCancel(){
		// The wizard closes only when the user confirms.
		boolean value =  MessageDialog.openConfirm(getShell(), Messages.MoModellingWizard_warningDialog_title, Messages.MoModellingWizard_warningDialog_text); 
		return value;
		}
		
/**
 * 	We will initialize file contents with a sample text.
 */

	private InputStream openContentStream() {
		// Placeholder bytes in the platform charset; doFinish replaces the file content afterwards
		// through XMLGenerator.
		String contents =
			"For Testing";
				
		return new ByteArrayInputStream(contents.getBytes());
	}
	/**
	 * Method to set the mappingFileLocation
	 * @param mappingFileLocation to set
	 */
	private void setMappingFileLocation(String mappingFileLocation) {
		
		
		this.mappingFileLocation = mappingFileLocation;
		
	}
	/**
	 * Method to get the mappingFileLocation
	 * @return String for mappingFileLocation
	 */
	private String getMappingFileLocation() {
		
		return mappingFileLocation;	
	}
	/**
	 * This function helps us in identifying the parent attribute 
	 * based on the modulename  
	 * @param moduleName
	 * @return String
	 */	
	
	
	private String getPrimaryKey(String moduleName){
		
		// Matching ignores case, and a null or unknown module falls back to MOID. Example: event
		// and poll give ID, alert gives ENTITY, TOPO gives MOID.
		if(moduleName == null)
			return "MOID";
		else if(moduleName.equalsIgnoreCase("topo"))
			return "MOID";
		else if(moduleName.equalsIgnoreCase("alert"))
			return "ENTITY";
		else if(moduleName.equalsIgnoreCase("event"))
			return "ID";
		else if(moduleName.equalsIgnoreCase("poll"))
			return "ID";
		
		
		
		
		return "MOID";
	}
	/**
	 * This function helps us in generating POJO file.
	 * @throws Hbm2JavaException 
	 *  @return	void
	 */
	
private void generatePojo(String path) throws Hbm2JavaException{
		
		// Parses the mapping that was just written and renders template text for each member. It
		// then fills the POJO template and creates the compilation unit in the source folder
		// chosen on page2.
		HibernateMappingParser parser 				= null;
		
		PojoGeneratorUtil pojoGenerator 			= null;
		try {
		    File file 									= new File(path);
		    parser 										= new HibernateMappingParser(new FileInputStream(file));
		    parser.parse();
		    // Composite-id properties are appended to the plain properties, so the variable
		    // template declares them as well.
		    Vector 	propertyVector						= parser.getPropertyVector();
		    Vector<Properties>	compositePropertyVector	= parser.getCompositePropertyVector();
		    for(int i=0;i<compositePropertyVector.size();i++)
		    	propertyVector.add(compositePropertyVector.get(i));
		   
		    String packageString 						= parser.getPackageName();
		    // The parsed name is split at its last dot. Example: com.x.Foo gives package com.x and
		    // class Foo. Without a dot, className is the whole string and packageName keeps its
		    // earlier value.
		    int lastDotIndex 							= packageString.lastIndexOf(".");
		    if(lastDotIndex != -1)
		    	packageName 							= packageString.substring(0,lastDotIndex);
		    String className 							= packageString.substring(lastDotIndex+1);
		    String columnName 							= parser.getColumnName();
		    String parentClassName 						= parser.getParentClassName();
		    if(parentClassName != null){
		    	String packageStr 						= null;
		    	// The first eight characters are dropped before the split. When the parent's
		    	// package equals this class's package, the parent is named in an extends clause by
		    	// its simple name; otherwise parentClassName stays as the parser returned it.
		    	String parentClass 						= parentClassName.substring(8);
		    	int packageNameIndex 					= parentClass.lastIndexOf(".");
		    	if(packageNameIndex != -1)
		    		packageStr 							= parentClass.substring(0,packageNameIndex);
		    	
		    	String classNameStr 					= parentClass.substring(packageNameIndex+1);
		    	if(packageName.equals(packageStr))
		    		parentClassName						= "extends "+classNameStr;
		    }
		    pojoGenerator 								= new PojoGeneratorUtil();
		    // Each template path is templates/<base name>.template, built with the OS separator.
		    String classgetterTemplateName				=	 "templates"+File.separator+class_getter+".template";
		    String classsetterTemplateName				=    "templates"+File.separator+class_setter+".template";
		    String setIdTemplateName					=	 "templates"+File.separator+setId+".template";
		    String getIdTemplateName					=    "templates"+File.separator+getId+".template";
		    String getterTemplateName					=	 "templates"+File.separator+getterTemplate+".template";
		    String setterTemplateName					=    "templates"+File.separator+setterTemplate+".template";
		    String variableTemplateName					=	 "templates"+File.separator+variableTemplate+".template";
		    String compositeSetterTemplateName			=	 "templates"+File.separator+compositeSetterTemplate+".template";
		   	String compositeGetterTemplateName			=	 "templates"+File.separator+compositeGetterTemplate+".template";
		   	String setPropertiesTemplateName			=	 "templates"+File.separator+setPropertiesTemplate+".template";
		   	String getPropertiesTemplateName			=	 "templates"+File.separator+getPropertiesTemplate+".template";
		   	String constructorTemplateName				=	 "templates"+File.separator+constructorTemplate+".template";
		   	String propsToSetTemplateName				=	 "templates"+File.separator+propsToSetTemplate+".template";
		   	String propsToGetTemplateName				=	 "templates"+File.separator+propsToGetTemplate+".template";
		   	String propsGetNonObjectTemplateName		=	 "templates"+File.separator+propsGetNonObjectTemplate+".template";
		   	String propsSetNonObjectTemplateName		=	 "templates"+File.separator+propsSetNonObjectTemplate+".template";
		   	String propsToSetCompositeIdTemplateName	=	 "templates"+File.separator+propsToSetCompositeIdTemplate+".template";
		    String compositeSetterString				=	 "";
	    	String compositeGetterString				=	 "";
	    	String setPropertiesString					=	 "";
	    	String propsToSetString						=	 "";
	    	String getPropertiesString					=	 "";
	    	String propsToGetString						=	 "";
	    	String propsToSetCompositeIdString			=	 "";
	    	String constructorString					=	 "";
	    	// A property with a non-empty $parse value uses the non-object template, and all
	    	// others use the plain template. Every snippet is prefixed with a newline. Each entry
	    	// needs a $parse value, because equals is called on it.
	    	Vector<Properties> setPropsVector			=		parser.getSetPropertiesVector();
		    for(int i=0;i<setPropsVector.size();i++){
		    	Vector element 						= new Vector();
		    	if(setPropsVector.elementAt(i) != null){
		    		Properties elementProp 			= setPropsVector.elementAt(i);
		    		element.add(setPropsVector.elementAt(i));
		    		if(!(elementProp.getProperty("$parse").equals(""))){
		    			
		    			propsToSetString 	= propsToSetString + "\n" +pojoGenerator.modifiedString(element,propsSetNonObjectTemplateName);
		    		}
		    		else{
		    			
		    			propsToSetString 	= propsToSetString + "\n" +pojoGenerator.modifiedString(element,propsToSetTemplateName);
		    			
		    		}
		    		
		    	}
		    }
		    Properties propsToSet = new Properties();
		    propsToSet.put("$prop_list",propsToSetString);
		    
		    // Composite id properties fill the $composite_prop_list placeholder of the
		    // setProperties template.
		    for(int i=0;i<compositePropertyVector.size();i++){
		    	Vector element 						= new Vector();
		    	if(compositePropertyVector.elementAt(i) != null){
		    		Properties elementProp 			= compositePropertyVector.elementAt(i);
		    		element.add(compositePropertyVector.elementAt(i));
		    			propsToSetCompositeIdString 	= propsToSetCompositeIdString + "\n" +pojoGenerator.modifiedString(element,propsToSetCompositeIdTemplateName);
		    	}
		    }
		    propsToSet.put("$composite_prop_list",propsToSetCompositeIdString);
		    
		    // Getter snippets follow the same $parse rule as the setter snippets above and fill
		    // $prop_list of the getProperties template.
		    Vector allPropsVector						= parser.getGetPropertiesVector();
		    for(int i=0;i<allPropsVector.size();i++){
		    	Vector element 										= new Vector();
		    	if(allPropsVector.elementAt(i) != null){
		    		Properties elementProp 			= (Properties)allPropsVector.elementAt(i);
		    		element.add(elementProp);
		    		
		    		if(!(elementProp.getProperty("$parse").equals(""))){
		    	
		    			propsToGetString 	= propsToGetString + "\n" +pojoGenerator.modifiedString(element,propsGetNonObjectTemplateName);
		    		}
		    		else{
		    			
		    			propsToGetString 	= propsToGetString + "\n" +pojoGenerator.modifiedString(element,propsToGetTemplateName);
		    			
		    		}
		    	}
		    }
		    Properties propsToGet = new Properties();
		    propsToGet.put("$prop_list",propsToGetString);
		  
		    // Without a parent, the class implements Serializable, setProperties adds no super
		    // call and getProperties starts from a new Properties. With a parent, both delegate to
		    // super first.
		    if(parentClassName == null){
		    	parentClassName												  = "implements java.io.Serializable";
		    	propsToSet.setProperty("$super","");
		    	propsToGet.setProperty("$super","new Properties()");
		    }
		    else{
		    	
		    	propsToSet.setProperty("$super","super.setProperties(props)");
		    	propsToGet.setProperty("$super","super.getProperties()");	
		    	
		    }
		    Vector<Properties> propsToSetVect = new Vector<Properties>();
		    propsToSetVect.add(propsToSet);
		    
		    Vector<Properties> propsToGetVect = new Vector<Properties>();
		    propsToGetVect.add(propsToGet);
		    
		    String class_getterString				=	 "";
		    String class_setterString				=	 "";
		    String setterString						=	 "";
		    String getterString						=	 "";
		    String getIdString						=	 "";
		    String setIdString						=	 "";
		    // setProperties and getProperties are each rendered from a single-element vector that
		    // holds the placeholder values built above.
		    String variableString					=	 pojoGenerator.modifiedString(propertyVector,variableTemplateName);
		    setPropertiesString						=	 pojoGenerator.modifiedString(propsToSetVect,setPropertiesTemplateName);
		    getPropertiesString						=	 pojoGenerator.modifiedString(propsToGetVect,getPropertiesTemplateName);
		    // A constructor is rendered only when the parsed id column is MOID, ignoring case.
		    if(columnName != null && columnName.equalsIgnoreCase("MOID")){
		    Properties prop 						= new Properties();
		     prop.put("$ClassName",className);
		     Vector<Properties> classNameVec				= new Vector<Properties>();
		     classNameVec.add(prop);
		     constructorString						=	 pojoGenerator.modifiedString(classNameVec,constructorTemplateName);
		    }
		    Properties prop 		= new Properties();
		    Properties compPropsGet  =new Properties();
	    	Properties compPropsSet		=new Properties();
	    	Vector  compPropsSetVect =new Vector ();
	    	Vector  compPropsGetVect =new Vector();
		    // An entry with an empty $Id and a $upperid value holds the composite id. It yields
		    // class-level accessors whose bodies are the id get and set code for each composite
		    // property, while every other entry gets an ordinary getter and setter. Each entry
		    // needs a $Id value, because equalsIgnoreCase is called on it.
		    for(int i=0;i<propertyVector.size();i++){
		    	Vector element 										= new Vector();
		    	if(propertyVector.elementAt(i) != null){
		    		Properties elementProp 			= (Properties)propertyVector.elementAt(i);
		    		element.add(elementProp);
		    		if(elementProp.getProperty("$Id").equalsIgnoreCase("") && elementProp.getProperty("$upperid")!=null )
		    		   {
		    		   
		    		    compPropsGet.setProperty("$name",elementProp.getProperty("$name"));
		    			compPropsSet.setProperty("$name",elementProp.getProperty("$name"));
		    			compPropsGet.setProperty("$upperid",elementProp.getProperty("$upperid"));
		    			compPropsSet.setProperty("$upperid",elementProp.getProperty("$upperid"));
		    		    for(int m=0;m<compositePropertyVector.size();m++){
		    		    	Vector ele = new Vector();
		    		    	if(compositePropertyVector.elementAt(m) != null){
		    		    		Properties eleprop = compositePropertyVector.elementAt(m);
		    		    		ele.add(eleprop);
		    		    		getIdString=getIdString + "\n"+pojoGenerator.modifiedString(ele,getIdTemplateName);
		    		    		setIdString= setIdString + "\n"+pojoGenerator.modifiedString(ele,setIdTemplateName);
		    		    	}
		    		    
		    		    }
			    		compPropsGet.put("$comp_get_values",getIdString);
				    	  compPropsSet.put("$comp_set_values",setIdString);
				    	  compPropsSetVect.add(compPropsSet);
						  compPropsGetVect.add(compPropsGet);
		    	   }
		    	   
		    		else{
		    		getterString 	= getterString + "\n" +pojoGenerator.modifiedString(element,getterTemplateName);
		    		setterString 	= setterString + "\n" +pojoGenerator.modifiedString(element,setterTemplateName);
		    		}
		    	}
		   }
		    
		    // Class-level accessors are rendered only when a composite id holder was found, and
		    // they are placed before the ordinary accessors.
		    if(!(compPropsSetVect.size()==0) && (!(compPropsGetVect.size()==0))){
		    	class_setterString = pojoGenerator.modifiedString(compPropsSetVect,classsetterTemplateName);
			    class_getterString = pojoGenerator.modifiedString(compPropsGetVect,classgetterTemplateName);
			}
		    prop.setProperty("$setter",class_setterString+setterString);
		   
		    prop.setProperty("$getter", class_getterString+getterString);
		    prop.setProperty("$variable",variableString);
		    prop.setProperty("$composite_setter",compositeSetterString);
		    prop.setProperty("$composite_getter",compositeGetterString);
		    prop.setProperty("$setProperties",setPropertiesString);
		    prop.setProperty("$getProperties",getPropertiesString);
		    prop.setProperty("$ExtendsParentClass",parentClassName);
		    prop.setProperty("$ClassName",className);
		    prop.setProperty("$constructor",constructorString);
		    // With an empty package the placeholder stays empty, so no package statement is
		    // written.
		    if(packageName.length() == 0)
		    	prop.setProperty("$PackageName",packageName);
		    else
		    	prop.setProperty("$PackageName","package "+packageName+";");
		    
		    // Builds a relative directory from the package, for example com.x gives com/x/ with
		    // the OS separator. It is used to probe for an existing .java file in page2's source
		    // folder.
		    String pack1 	= packageName.replace('.',',');
			String pack[] 	= pack1.split(",");
			System.out.println(packageName);
			String pack2 	= "";
			System.out.println(pack.length);
			for(String segment:pack){
				pack2 = pack2+segment+File.separator;
				}
			FileInputStream fis = null;
			boolean isFilePresent = true;
		    try{
		    	projName = NmsProjectUtil.getInstance(selection).getProjName();  /* get the proj name */
		    	IProject iproj =  ResourcesPlugin.getWorkspace().getRoot().getProject(projName);
				String completepath = iproj.getLocation().toString()+File.separator+page2.getSrcFolder()+File.separator+pack2+className+".java";
				fis = new FileInputStream(completepath);
		    }
		    catch(FileNotFoundException fnfe){
		    	isFilePresent = false;
			}
		    catch(Exception e){
		    	
		    }
		    finally{
		    	// The probe stream is closed in finally whenever it was opened.
		    	if(fis!=null){
		    		fis.close();
		    	}
		    }
		    
		    // The source folder chosen on page2 becomes the package fragment root for the
		    // generated class.
		    IProject proj = ResourcesPlugin.getWorkspace().getRoot().getProject(projName);
			IJavaProject nmsProject = JavaCore.create(proj);
			IFolder hibernateFolder = proj.getFolder(new Path(page2.getSrcFolder()));
			IPackageFragmentRoot rootPackage = nmsProject.getPackageFragmentRoot(hibernateFolder);
			IPackageFragment packname		=		null;
			try{
				packname              	= 	rootPackage.createPackageFragment(packageName, true, null);
				 String pojoTemplateName  =   "templates"+File.separator+pojoTemplate+".template";
				 String pojoCode        	=    pojoGenerator.getPojoCode(prop,pojoTemplateName);
				 // The formatter takes the project's options, including inherited ones. It formats
				 // from offset 0 over length src.length()-1 at indentation level 1, and the
				 // resulting edit is applied to a Document copy of the source.
				 CodeFormatter codeFormatter = ToolFactory.createCodeFormatter(packname.getJavaProject().getOptions(true));
                 String src          		= pojoCode;
                 IDocument doc           	= new Document(src);
                 TextEdit edt      			= codeFormatter.format(CodeFormatter.K_COMPILATION_UNIT, src, 0 , src.length()-1, 1, System.getProperty("line.separator"));  
                 edt.apply(doc);
                 // force true replaces an existing compilation unit with the same name. The editor
                 // then opens asynchronously on the UI thread.
                 ICompilationUnit generatedFilterClass = packname.createCompilationUnit(className+".java",doc.get(),true,null);
                 openResource((IFile)((IJavaElement)(generatedFilterClass)).getCorrespondingResource());
                 // When the mapping names a composite class, its own POJO is generated in the same
                 // package fragment root.
                 if(parser.getCompositeClassName() != null){
                	 generatePojoForComposite(rootPackage,compositePropertyVector,packageName,parser.getCompositeClassName());
                 }
			}catch(JavaModelException jme){
				jme.printStackTrace();
				throw new Hbm2JavaException(jme.toString());
			}
		} catch (Hbm2JavaException he) {
			throw he;
		} catch (Exception e) {
			e.printStackTrace();
			throw new Hbm2JavaException(e.toString());
		}
}
/**
 * This function helps us in generating pojo file for Composite class
 * @param  rootPackage
 * @param  propVector
 * @param  packageName
 * @param  compositeClassName
 * @throws Hbm2JavaException
 */				

public void generatePojoForComposite(IPackageFragmentRoot rootPackage,Vector<Properties>propVector,String packageName,String compositeClassName)throws Hbm2JavaException
{
	// Renders the composite-id class from the composite properties alone: variables, getters and
	// setters, empty setProperties, getProperties and constructor, and implements Serializable.
	// Example: com.x.FooPK gives class FooPK in the given package.
	PojoGeneratorUtil pojoGenerator 			= null;
	try{
	    System.out.println("Generating Composite-id class >>>Instance of File");
	    String className =splittingString(compositeClassName);
	    String parentClassName	=	"implements java.io.Serializable";
	    pojoGenerator 								= new PojoGeneratorUtil();
	    String getterTemplateName				=	 "templates"+File.separator+getterTemplate+".template";
	    String setterTemplateName				=    "templates"+File.separator+setterTemplate+".template";
	   	String variableTemplateName				=	 "templates"+File.separator+variableTemplate+".template";
	    String getterString						=	 pojoGenerator.modifiedString(propVector,getterTemplateName);
	    String setterString						=	 pojoGenerator.modifiedString(propVector,setterTemplateName);
	    String variableString					=	 pojoGenerator.modifiedString(propVector,variableTemplateName);
	    Properties prop 						= new Properties();
	    prop.setProperty("$setter",setterString);
	    prop.setProperty("$getter", getterString);
	    prop.setProperty("$variable",variableString);
	    prop.setProperty("$composite_setter","");
		prop.setProperty("$composite_getter","");
		prop.setProperty("$setProperties","");
		prop.setProperty("$getProperties","");
		prop.setProperty("$constructor","");
	    prop.setProperty("$ExtendsParentClass",parentClassName);
	    prop.setProperty("$ClassName",className);
	    if(packageName.length() == 0)
	    	prop.setProperty("$PackageName",packageName);
	    else
	    	prop.setProperty("$PackageName","package "+packageName+";");
	    
		IPackageFragment packname		=		null;
		try{
		packname              	= 		rootPackage.createPackageFragment(packageName, true, null);
		packname              	= 		rootPackage.createPackageFragment(packageName, true, null);
		 String pojoTemplateName  =   "templates"+File.separator+pojoTemplate+".template";
		 String pojoCode        =    pojoGenerator.getPojoCode(prop,pojoTemplateName);
		 // Formatting, creation and opening follow the same steps as in generatePojo; force true
		 // overwrites an existing unit.
		 CodeFormatter codeFormatter = ToolFactory.createCodeFormatter(packname.getJavaProject().getOptions(true));
         String src          = pojoCode;
         IDocument doc           = new Document(src);
         TextEdit edt      = codeFormatter.format(CodeFormatter.K_COMPILATION_UNIT, src, 0 , src.length()-1, 1, System.getProperty("line.separator"));  
         edt.apply(doc);
         ICompilationUnit generatedFilterClass = packname.createCompilationUnit(className+".java",doc.get(),true,null);
         System.out.println("The class also has been created....");
         openResource((IFile)((IJavaElement)(generatedFilterClass)).getCorrespondingResource());
		}catch(JavaModelException jme){
			jme.printStackTrace();
			// The enclosing catch at the end of this method passes this exception on to the caller.
			throw new Hbm2JavaException("Java Model Exception arised. Kindly Check the package name and class name are  keywords of java/check the source folder path. Followin Exception was thrown:" + jme.toString());
			
		}
	
	
}catch(Hbm2JavaException he){
	throw he;
}catch(Exception e){
	e.printStackTrace();
	throw new Hbm2JavaException(e.toString());
}
	
}
/**
 * Opens the file in an editor on the UI thread through asyncExec, because callers run on the
 * forked finish thread. A PartInitException is caught and dropped, so a failed open does not stop
 * generation.
 */
private void openResource(final IFile resource) {
    getShell().getDisplay().asyncExec(new Runnable() {
		public void run() {
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			try {
				IDE.openEditor(page, resource, true);
			} catch (PartInitException e) {
			}
		}
	});
}

 /**
  * Returns the last dot-separated token of the given string.
  * 
  * @param  str
  * @return lastStr
  */

private String splittingString(String str)
{
	// Keeps the last token. StringTokenizer skips empty tokens, so "a.b." gives b, and an empty
	// string gives an empty string.
	StringTokenizer st = new StringTokenizer(str,".");
	String lastStr="";
	while (st.hasMoreTokens()) {
		lastStr=st.nextToken();
	}
	return lastStr;
}


}
