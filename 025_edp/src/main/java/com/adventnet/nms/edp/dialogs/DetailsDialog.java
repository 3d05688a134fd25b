/*
 * Shows a confirmation dialog that asks whether to apply configuration-file changes to a workspace
 * project. It offers Yes and No buttons and a details button that expands a hidden explanation
 * label, and it hides the standard OK and Cancel buttons. Yes runs updateProject, which builds a
 * class loader over two jars under selectedHome and reflectively calls initParameters on an
 * upgrade manager class loaded from them. It then passes updateConfChanges the entries of
 * selectedHome/conf/ConfFileChanges.xml whose files exist in the project's resources folder.
 * Afterwards it refreshes the workspace, deletes resources/conf/backup and closes the dialog.
 */
package com.adventnet.nms.edp.dialogs;

import com.adventnet.nms.edp.utils.NmsProjectUtil;
import com.adventnet.nms.edp.utils.xml.XmlUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DetailsDialog extends Dialog  {

	boolean open =false;
	
	
	/**
	 * Set only through init, which the workbench constructor calls; loadJars hands it to
	 * NmsProjectUtil.getInstance to resolve the project.
	 */
	private IStructuredSelection selection;
	
	private Label text;
	private Button detailbut;
	/**
	 * Null until loadJars assigns it; updateProject reads its projName to find the workspace
	 * project to update.
	 */
	NmsProjectUtil util;
	/**
	 * Root directory whose conf folder and classes jars drive the update; only the two-argument
	 * constructor sets it.
	 */
	String selectedHome;

	public DetailsDialog(Shell parentShell,String selectHome) {
		super(parentShell);

		selectedHome = selectHome;
	}

	public DetailsDialog(Shell parentShell,IWorkbench workbench,IStructuredSelection selection) {
		super(parentShell);
		init(workbench,selection);

	}


	public void init(IWorkbench workbench, IStructuredSelection selection) {

		this.selection=selection;

	}



	
	/**
	 * Both default buttons are hidden if Dialog has created them, so only the buttons built in
	 * createDialogArea can be used.
	 */
	private void setButtonState(boolean state)
	{
		Button but = this.getButton(IDialogConstants.OK_ID);

		if(but!=null)
		{
			but.setVisible(false);
		}
		
		Button rembut = this.getButton(IDialogConstants.CANCEL_ID);
		
		if(rembut!=null)
		{
			rembut.setVisible(false);
		}

	}

	protected Control createButtonBar(Composite parent) {
		// Dialog must build its standard buttons first, because getButton finds them only after
		// this call.
		super.createButtonBar(parent);

		setButtonState(false);

		return parent;
	}
	 protected Control createDialogArea(Composite parent) {

		 // Three-column grid: a message spanning all columns, a spacer row, the Yes, No and
		 // details buttons sharing one fill-horizontal GridData, another spacer row, then the
		 // hidden details label.
		 Composite comp =(Composite)super.createDialogArea(parent);
		 			
		 comp.setLayout(new GridLayout(3,true));
		 
		 Label lbl = new Label(comp,SWT.NONE);
		 lbl.setText(Messages.getString("DetailsDialog.dialogtxt")+ "\n"+Messages.getString("DetailsDialog.dialogtxtcont"));  
		 GridData data =new GridData();
		 data.horizontalSpan=3;
		 lbl.setLayoutData(data);
		 
		 // Three empty labels fill one whole grid row, giving vertical space between the message
		 // and the buttons.
		 new Label(comp,SWT.NONE);
		 new Label(comp,SWT.NONE);
		 new Label(comp,SWT.NONE);
		 
		 data = new GridData(GridData.FILL_HORIZONTAL);
		 Button yesbut  = new Button(comp,SWT.NONE);
		 yesbut.setText(Messages.getString("DetailsDialog.yesButton"));
		 yesbut.setLayoutData(data);
		 
		 yesbut.addSelectionListener( new SelectionAdapter() {

				public void widgetSelected(SelectionEvent event) {
					updateProject();
					
				}
		 });
         
		 Button nobut  = new Button(comp,SWT.NONE);
		 nobut.setText(Messages.getString("DetailsDialog.noButton"));
		 nobut.setLayoutData(data);
		 
		 nobut.addSelectionListener( new SelectionAdapter() {

				public void widgetSelected(SelectionEvent event) {
						// No disposes the shell directly, so nothing from updateProject runs.
						getShell().dispose();
					}
			 });
		 
		 detailbut  = new Button(comp,SWT.NONE);
		 detailbut.setText(Messages.getString("DetailsDialog.detailButton")+">>");
		 detailbut.setLayoutData(data);
		 
		 // Toggles the details label and resizes the shell accordingly
		 detailbut.addSelectionListener( new SelectionAdapter() {

				public void widgetSelected(SelectionEvent event) {
						
					if(!text.getVisible()){
					// The shell grows from 550x180 to 550x320 so the multi-line details label has
					// room, and the arrows on the button flip to show which way it toggles.
					getShell().setSize(550,320);
					getShell().redraw();
					text.setVisible(true);
					detailbut.setText("<<"+ Messages.getString("DetailsDialog.detailButton"));
					}
					else{
						getShell().setSize(550,180);
						getShell().redraw();
						text.setVisible(false);
						detailbut.setText( Messages.getString("DetailsDialog.detailButton")+">>");
						}
					}
			 });
		
		 new Label(comp,SWT.NONE);
		 new Label(comp,SWT.NONE);
		 new Label(comp,SWT.NONE);
			
		 GridData grddata = new GridData();
		 grddata.horizontalSpan = 3;
		 
		 // Built last and hidden; the details button flips its visibility. Its final line includes
		 // the static spversion value from EMSPropertyDialog.
		 text =new Label(comp,SWT.NONE);
		 text.setText(Messages.getString("DetailsDialog.dialogdetailmsg")+"\n"+
					Messages.getString("DetailsDialog.dialogdetailmsgcont")+"\n"+
				 Messages.getString("DetailsDialog.dialogdetailmsgconttxt")+"\n"+
				 Messages.getString("DetailsDialog.dialogdetailmsgtxt")+"\n"+EMSPropertyDialog.spversion+" "+
				 Messages.getString("DetailsDialog.dialogdetailmsgtext"));
		 text.setVisible(false);
		 text.setLayoutData(grddata);
		 
		 	 
		  return comp;
	 }
	 /**
	  * Every step runs inside one try: any exception is printed and the dialog stays open. The
	  * finally block closes the loader whether or not the update succeeded.
	  */
	 private void updateProject()
	 {
		 URLClassLoader updater = null;
		 
		 try
		 {
			 
		    // Has to come first, because loadJars is where util gets assigned before util.projName
		    // is read on the next line.
		    updater = loadJars();
			 
		    IProject iproj = ResourcesPlugin.getWorkspace().getRoot().getProject(util.projName);
		    // The project's resources folder, for example /ws/proj/resources; it is passed as both
		    // of the first two initParameters arguments.
		    String projectHome = iproj.getLocation().toString() +File.separator+"resources";
			// The source conf directory under selectedHome, which is the third initParameters
			// argument.
			String nmsConfHome  = selectedHome + File.separator +"conf";  
			String projectConfDir = projectHome + File.separator +"conf";  
			String fileName = "ConfFileChanges.xml";
			// The upgrade manager lives in the NMS jars, so it is driven through reflection
			Class ConfUpgradeManager		=	updater.loadClass("com.adventnet.nms.tools.confchanges.ConfUpgradeManager");
			// These types must match the four-String signature of initParameters, or getMethod
			// throws NoSuchMethodException and the catch below reports it.
			Class[] param = { String.class, String.class, String.class, String.class};
			Method initParameterMethod	=	ConfUpgradeManager.getMethod("initParameters", param);
			Object[] args	=	new Object[4];
			args[0]	=	projectHome;
			args[1]	=	projectHome;
			args[2]	=	nmsConfHome;
			args[3]	=	fileName;
			// newInstance needs a no-argument constructor on the loaded class.
			Object confUpgrade				=	ConfUpgradeManager.newInstance();		
			initParameterMethod.invoke(confUpgrade, args);
			// Holds the DOM elements to apply; it stays empty when the changes file is missing,
			// and updateConfChanges is still invoked with it.
			Vector childNodesVec		=	new Vector();
			File confUpdateFile	=	new File(selectedHome+File.separator+"conf"+File.separator+"ConfFileChanges.xml");
			if(confUpdateFile.exists())
			{

				Document document = XmlUtil.parseAndCreateDocument(confUpdateFile);
				Element rootnode = document.getDocumentElement(); 
				NodeList nodeList	=	rootnode.getChildNodes();
				
				int length = nodeList.getLength();
				String node_name = null;
				String node_path = null;
				// An element is kept only when resources/<path> exists in the project and contains
				// a member named by its name attribute; for example name=a.xml, path=conf is kept
				// only if resources/conf/a.xml exists.
				for(int i = 0; i < length; i++) 
				{
					Node node	=	nodeList.item(i);
					if(node.getNodeType() == Node.ELEMENT_NODE)
					{
						Element childNode 	= 	(Element)node;
						String childNodeName		= 	childNode.getAttribute("name"); 
						String path					=	childNode.getAttribute("path");
						IFolder ifold = iproj.getFolder("resources"+File.separator+path);
						if(ifold.exists())
						{
						  IResource file     = ifold.findMember(childNodeName);
						  if(file!=null){
					       childNodesVec.addElement(childNode);
						  }
						}
					}
				}
			}
			// getDeclaredMethod finds only a method declared by the manager class itself, and the
			// call is made on a fresh instance.
			Method updateConfChangesMethod				=	ConfUpgradeManager.getDeclaredMethod("updateConfChanges", Vector.class);
			Object[] params								=	new Object[1];
			params[0]									=	childNodesVec;
			updateConfChangesMethod.invoke(ConfUpgradeManager.newInstance(), params);
			IFolder resFolder = iproj.getFolder(new Path("resources"));
			// The refresh lets the workspace see files the manager changed on disk, so the exists
			// checks below reflect the current state.
			resFolder.refreshLocal(IResource.DEPTH_INFINITE, null);
			 if(resFolder.exists())
		    	{
		    	  IFolder confFolder = resFolder.getFolder("conf");
		  	  if(confFolder.exists()){
		  		confFolder.refreshLocal(IResource.DEPTH_ONE, null);
			    IFolder backupfolder = confFolder.getFolder("backup");
		    	backupfolder.delete(true, null);
		  	    }
		    	}
			// Reached only when every earlier step succeeded.
			this.getShell().close();
			
		 }
			catch ( Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(updater != null)
				{
					try
					{
						updater.close();
					}
					catch ( Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		 
		 
	 }
	 protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.getString("DetailsDialog.dialogtitle"));
		shell.setToolTipText(Messages.getString("DetailsDialog.dialogtitle"));
		// 550x180 is the collapsed size that the details toggle returns to.
		shell.setSize(550,180);
	 }
	 
	 /**
	  * Returns a loader over the two jars under selectedHome/classes, or null if building it
	  * throws; with null, updateProject fails at loadClass and its catch prints the error.
	  */
	 private URLClassLoader loadJars() {
		 
		 URLClassLoader loader 			= null;
		 try
		 {
			 if(util == null)
		 	   util = NmsProjectUtil.getInstance(selection);
			 URL [] urls = 	{new URL("file:///"+selectedHome+"/classes/AdventNetUpdateManagerInstaller.jar"),
					  			new URL("file:///"+selectedHome+"/classes/NmsServerClasses.jar")
			 				};
		 	// This constructor uses the system class loader as parent, so classes not found in
		 	// these jars resolve through it.
		 	loader =new URLClassLoader(urls);
		} 
		 catch (MalformedURLException murle)
		{
			System.out.println("Error while Loading jars");
			murle.printStackTrace();
		}
		 catch ( Exception e)
		 {
			 System.out.println("Exception while forming class Loader");
			 e.printStackTrace();
		 }
	return loader;	
	 }
}
