/*
 * Packages the selected Java project through a single-page wizard. performFinish collects the
 * page's values and takes the project from the first selected Java element. It then runs a forked
 * progress operation that parses ProjectDetails.xml in the project folder and works out which jars
 * to build from its PACKAGE_JAR/JAR entries, defaulting to Server.jar and Client.jar. The
 * operation deletes the old jars, builds new ones with JarGenerator, runs an optional Ant JSP
 * build, and hands the page's values to Packager. Failures come back to performFinish as
 * InvocationTargetException and are shown in an error dialog.
 */
package com.adventnet.nms.edp.wizards;

import com.adventnet.nms.edp.utils.JarGenerator;
import com.adventnet.nms.edp.utils.Packager;
import com.adventnet.nms.edp.utils.xml.XmlUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import org.eclipse.ant.core.AntRunner;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PackageProjectWizard extends Wizard implements INewWizard {
	/**
	 * Created in addPages and given the selection that init stored.
	 */
	PackageProjectPage packagePage;
	IStructuredSelection selection;
	/**
	 * performFinish sets these fields and the progress runnable reads or sets them.
	 */
	String selectedProj;
	String file2;
	// for displaying a progress bar when build of the EMS project
	// takes some time

	public PackageProjectWizard() {
		super();
		setNeedsProgressMonitor(true);
	}

	public boolean needsProgressMonitor() {
		return true;
	}

	// this function is called when the finish button of the new wizard
	// is pressed.
	public boolean performFinish() {
		// The page values are read here on the display thread because SWT widgets cannot be read
		// from the forked worker thread.
		String outputDir = packagePage.getOutputDir();
		String narFileName = packagePage.getNarFile();
		String narVersion = packagePage.getNarVersion();
		String readMe = packagePage.getReadMe();
		// The project of the first selected Java element is used.
		if (selection instanceof TreeSelection && ((TreeSelection) selection).getFirstElement() instanceof IJavaElement) {
			TreeSelection treeSel = (TreeSelection) selection;
			IJavaProject jProj = ((IJavaElement) treeSel. getFirstElement()).getJavaProject();
			// The Java project's element name is later used to look up the workspace project of
			// the same name.
			selectedProj = jProj.getElementName();
		}
		else {
			MessageDialog.openError(getShell(), Messages.packageprojectwizard_errorpackagingproject_title_messagedialog, Messages.packageprojectwizard_errorpackagingwizard_text_messagedialog);
			return false;
		}
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				try {
					String clsDir = "classes";
					IProject proj = ResourcesPlugin.getWorkspace().getRoot().getProject(selectedProj);
					String projDir = proj.getLocation().toString();
					System.out.println("The proj dir:::::: "+projDir);
					try{					  
						IProject iproj2 = ( ResourcesPlugin.getWorkspace().getRoot().getProject(selectedProj));
						// ProjectDetails.xml is expected directly under the project's location on
						// disk.
						file2 = iproj2.getLocation().toString()+File.separator+"ProjectDetails.xml" ;
					}catch(Exception fe){
						fe.printStackTrace();
					}
					Document document=null;
					document = XmlUtil.parseAndCreateDocument(file2);
					NodeList list = document.getChildNodes();
					boolean flag = false;//if flag is true call the jar generator , if false do not jar generator
					if(list.getLength()< 1){
					}
					// The root element of the document is taken as the project element.
					Node projectNode = document.getDocumentElement();
					NodeList nodes = projectNode.getChildNodes();
					// Collects the jar names to delete, taken from the JAR entries or the default
					// pair.
					Vector jars = getJarNames(document,nodes);
					boolean hasCommon = false;
					// The loop runs backwards so that removing an entry does not shift the next
					// one to be checked. For example, [A.jar, Common.jar] becomes [A.jar,
					// Server.jar, Client.jar], matching how Common.jar is built below as both a
					// server and a client jar.
					for(int c = jars.size() - 1; c >= 0; c--){
						if(((String)jars.get(c)).equalsIgnoreCase("Common.jar")){
							jars.remove(c);
							hasCommon = true;
						}
					}
					if(hasCommon){
						if(!jars.contains("Server.jar")){
							jars.add("Server.jar");
						}
						if(!jars.contains("Client.jar")){
							jars.add("Client.jar");
						}
					}
					// Old output files are named projectName_jarName inside the project folder,
					// e.g. Demo_Server.jar for project Demo.
					for(int index=0;index<jars.size();index++){
						String name = (String)jars.get(index);
						File deleteFile = new File(projDir + File.separator +selectedProj+"_"+name);
						if(deleteFile.exists())
							deleteFile.delete();
					}
					for(int i=0; i< nodes.getLength();i++){
						// This checks the whole document rather than the current node, so flag
						// becomes true only when no PACKAGE_JAR element exists anywhere.
						if(!getNodewithTagname(document,"PACKAGE_JAR")){
							flag = true;
							break;
						}
						Node node = nodes.item(i);
						if(node.getNodeName().equals("PACKAGE_JAR")){
							NodeList children = node.getChildNodes();
							for(int j = 0;j < children.getLength(); j++){
								Node mibs = children.item(j);
								if(mibs.getNodeName().equals("JAR")){
									NamedNodeMap nodemap = mibs.getAttributes();
									// The second attribute of each JAR is taken as the jar name
									// and the first attribute's value is passed to JarGenerator. A
									// Common.jar entry builds both the _Server and the _Client jar
									// from that same value.
									if(nodemap.item(1).getNodeValue().equalsIgnoreCase("Common.jar")){

										JarGenerator jg = new JarGenerator(selectedProj,projDir,nodemap.item(0).getNodeValue());
										jg.makeJar(projDir + File.separator +selectedProj+"_Server.jar");
										JarGenerator jg1 = new JarGenerator(selectedProj,projDir,nodemap.item(0).getNodeValue());
										jg1.makeJar(projDir + File.separator +selectedProj+"_Client.jar");					
									}else{
										JarGenerator jg = new JarGenerator(selectedProj,projDir,nodemap.item(0).getNodeValue());
										jg.makeJar(projDir + File.separator +selectedProj + "_"+ nodemap.item(1).getNodeValue());	
									}
								}
							}
						}
					}
					if(flag){
						//this means no tag PACKAGE_JAR present ..
						System.out.println("jar generator called");
						// The default build makes _Server.jar from "classes" and _Client.jar from
						// "clientClasses", the same pair getJarNames lists for deletion.
						JarGenerator jg = new JarGenerator(selectedProj,projDir,"classes");
						jg.makeJar(projDir + File.separator +selectedProj+"_Server.jar");
						JarGenerator jg1 = new JarGenerator(selectedProj,projDir,"clientClasses");
						jg1.makeJar(projDir + File.separator +selectedProj+"_Client.jar");
					}

					// If the JSP build fails, no package is created and the error message reaches
					// performFinish's dialog.
					if (runJspBuild(proj)) {
						Packager packager = new Packager(selectedProj, projDir, outputDir,narFileName,narVersion,readMe);
						packager.createPackager(monitor);
						// The worker thread cannot open dialogs itself, so the success message is
						// posted to the display thread without waiting.
						getShell().getDisplay().asyncExec(new Runnable(){
							public void run(){
								MessageDialog.openInformation(null,
										Messages.packageprojectwizard_packageproject_title_messagedialog,
										Messages.packageprojectwizard_packageproject_text_messagedialog);
							}
						});
					}
					else {
						throw new InvocationTargetException(new Exception(Messages.packageprojectwizard_packageprojecterror_text_messagedialog));
					}
				}
				catch (InvocationTargetException ite) {
					// Shown once, by performFinish on the display thread.
					throw ite;
				}
				catch (InterruptedException ie) {
					// The warning is shown on the display thread before the exception is rethrown,
					// so performFinish only returns false and shows no second dialog.
					getShell().getDisplay().syncExec(new Runnable(){
						public void run(){
							MessageDialog.openWarning(getShell(), Messages.packageprojectwizard_packageprojecterror_title_messagedialog, Messages.packageprojectwizard_packageprojectactionhasbeencancelled_text_messagedialog);
						}
					});
					throw ie;
				}
				catch (Exception e) {
					// Any other failure is wrapped so that performFinish shows its message.
					throw new InvocationTargetException(e);
				}
				finally {
					monitor.done();
				}
			}
		};
		try {
			// fork is true and cancelable is false, so the dialog stays responsive while packaging
			// runs, but it offers no cancel button.
			getContainer().run(true, false, op);
		}
		catch (InterruptedException e) {
			return false;
		}
		catch (InvocationTargetException e) {
			// The wrapped cause's message is what the user sees.
			Throwable realException = e.getTargetException();
			MessageDialog.openError(getShell(), "Error", realException.getMessage());
			return false;
		}
		return true;
	}
	
	/**
	 * getElementsByTagName searches every descendant, so a match at any depth counts.
	 */
	private boolean getNodewithTagname(Document xmlDoc,String tagname){		
		NodeList check = xmlDoc.getElementsByTagName(tagname);
		if(check.getLength() == 0 ){
			return false;  
		} else {
			return true;
		}
	}

	/**
	 * A project without resources/jspBuild/build.xml counts as a successful build. With the file
	 * present, Ant runs it with a message property and verbose output, and a CoreException returns
	 * false.
	 */
	private boolean runJspBuild(IProject proj) {
		IFile buildFile = proj.getFile("resources/jspBuild/build.xml");
		IFile propFile = proj.getFile("resources/jspBuild/ant.properties");
		if (buildFile.exists()) {
			AntRunner runner = new AntRunner();
			runner.setBuildFileLocation(buildFile.getLocation().toString());
			System.out.println("The jspBuild file executed: "+buildFile.getLocation());
			runner.setArguments("-Dmessage=Building -verbose");
			try {
				runner.run(null);
			}
			catch (CoreException ce) {
				System.err.println("Error while running JSP build. " + ce.getMessage());
				ce.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * The workbench calls init before the dialog adds pages, so the selection is stored in time
	 * for addPages to pass it on.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.selection = selection;
	}

	// this function call the constructor of the PackageProjectPage
	@Override
	public void addPages() {
		packagePage = new PackageProjectPage(Messages.packageprojectwizard_title);
		packagePage.setSelection(selection);
		addPage(packagePage);
	}
	
	/**
	 * Only PACKAGE_JAR elements that are direct children of the root are read, and from each of
	 * their JAR children the second attribute's value is taken as the name. The existence check,
	 * however, searches the whole document.
	 */
	private Vector getJarNames(Document document,NodeList nodes){
		Vector jarNames = new Vector();
		if(!getNodewithTagname(document,"PACKAGE_JAR")){
			jarNames.add("Server.jar");
			jarNames.add("Client.jar");
			return jarNames;
		}
		for(int i=0; i< nodes.getLength();i++){
			Node node = nodes.item(i);
			if(node.getNodeName().equals("PACKAGE_JAR")){
				NodeList children = node.getChildNodes();
				for(int j = 0;j < children.getLength(); j++){
					Node jar = children.item(j);
					if(jar.getNodeName().equals("JAR")){
						NamedNodeMap nodemap = jar.getAttributes();
						String name = nodemap.item(1).getNodeValue();
						jarNames.add(name);
					}	
				}
			}
		}
		return jarNames;
	}
}
