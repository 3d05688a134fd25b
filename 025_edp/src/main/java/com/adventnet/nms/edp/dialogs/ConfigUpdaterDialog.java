/*
 * Lets the user pick a new install home for the Java project selected in the workspace tree and
 * upgrade the project's configuration to it. createDialogArea reads the project's current home and
 * versions from ProjectDetails.xml. handleBrowse reads the chosen home's versions, and
 * dialogChanged enables the Update button only when the version rule allows the move. okPressed
 * loads update classes from jars in the chosen home and calls them by reflection to merge
 * configuration changes. It then rewrites ProjectDetails.xml, appends classpath entries, deletes
 * matching launch configurations and repoints the NMS_HOME_<project> classpath and path variables.
 * The methods share state through fields: selection, projName, newproj, selectedHome and the four
 * version strings.
 */
package com.adventnet.nms.edp.dialogs;

import com.adventnet.nms.edp.hibernate.HibernateUtil;
import com.adventnet.nms.edp.utils.NmsProjectUtil;
import com.adventnet.nms.edp.utils.xml.PackagerNode;
import com.adventnet.nms.edp.utils.xml.PackagerXMLReader;
import com.adventnet.nms.edp.utils.xml.PackagerXMLWriter;
import com.adventnet.nms.edp.utils.xml.XmlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IPathVariableManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * ConfigUpdater
 *
 * Dialog box
 */


public class ConfigUpdaterDialog extends Dialog

{
    /**
     * Not read or written by any method shown here.
     */
    int[] selections;
    
    /**
     * Set by init; createDialogArea reads it to find the project, and loadJars uses it to obtain
     * the project utility.
     */
    IStructuredSelection selection;

    IWorkbench window;

    /**
     * Set from the tree selection in createDialogArea, then overwritten in okPressed with the root
     * "name" attribute of ProjectDetails.xml. Every NMS_HOME_ variable name and launch
     * configuration name is built from it.
     */
    String projName;

    String selectedProj;

    /**
     * Null until the user picks a directory in handleBrowse; dialogChanged, loadJars and okPressed
     * all build paths from it.
     */
    String selectedHome;

    DirectoryDialog dialog;

    /**
     * Created lazily by loadJars; okPressed reads its projName, so loadJars must run before that
     * read.
     */
    private NmsProjectUtil util;

    /**
     * Stream over ProjectDetails.xml opened at the start of okPressed; it stays null if the file
     * is missing.
     */
    FileInputStream in;

    /**
     * Service pack version from the first child node of the ProjectDetails.xml root, read in
     * okPressed and compared with the version the update classes report.
     */
    String spVersion;

    /**
     * Product and service pack versions of the chosen home, set by handleBrowse from the
     * properties returned by NmsProjectUtil.getNmsProperties.
     */
    String upgradeProductVersionStr;

    String upgradeSPVersionStr;

    /**
     * Read-only fields that handleBrowse fills with the chosen home's versions.
     */
    Text upgradeSPtxt;

    Text upgradeVersiontxt;

    /**
     * Current service pack and product versions, read in createDialogArea from the
     * ProjectDetails.xml child node whose name the loop matches.
     */
    String currentSPVersionStr;

    String productVersionStr;

    /**
     * Shows the directory picked through the browse button; it is only written by handleBrowse.
     */
    Text nmsHomeText;

    /**
     * The project's current install directory, taken from the installDir attribute and shown
     * read-only.
     */
    String webnmsHome;
    
    /**
     * Java project taken from the tree selection; okPressed reads and replaces its raw classpath.
     */
    IJavaProject newproj;

    /**
     * Calls init at once so that the selection read by createDialogArea is in place before the
     * dialog opens.
     */
    public ConfigUpdaterDialog(Shell parentShell, IWorkbench workbench, IStructuredSelection selection) {
        super(parentShell);
        init(workbench, selection);
    }

    /**
     * Leaves selection unset; callers of this constructor or the next one call init before opening
     * the dialog so createDialogArea can find the project.
     */
    public ConfigUpdaterDialog(Shell parentShell) {
        super(parentShell);
    }
    
    public ConfigUpdaterDialog(IShellProvider parentShell) {
        super(parentShell);
    }
    

    /**
     * Stores the workbench and the selection; it must run before createDialogArea builds the
     * contents.
     */
    public void init(IWorkbench workbench, IStructuredSelection selection) {
       
        this.selection = selection;
        window = workbench;

    }

    /**
     * Relabels the dialog's OK button with the Update text and enables or disables it according to
     * state.
     */
    private void setButtonState(boolean state) {
        Button but = getButton(IDialogConstants.OK_ID);
        but.setText(Messages.getString("ConfigupdaterDialog.updatebutton"));
        if (but != null) {
            but.setEnabled(state);
        }

    }

    /**
     * The Update button starts disabled; dialogChanged enables it once a suitable home has been
     * chosen.
     */
    protected Control createButtonBar(Composite parent) {
        super.createButtonBar(parent);
        setButtonState(false);
        return parent;
    }

    /**
     * Fixes the contents at 500 by 400 pixels; configureShell separately sizes the shell to 500 by
     * 450.
     */
    protected Control createContents(Composite parent) {
        Control cont = super.createContents(parent);
        cont.setSize(500, 400);
        return cont;
    }

    /**
     * Builds two groups: a read-only view of the project's current home and versions, and a row
     * for choosing the new home with read-only fields for its versions.
     */
    protected Control createDialogArea(Composite parent) {

        Composite compo = (Composite) super.createDialogArea(parent);
        
        // Attaches the help context that the workbench help system shows for this dialog area.
        PlatformUI.getWorkbench().getHelpSystem().setHelp(compo, "com.adventnet.nms.EMSDevelopment.EMSProperty");
        
        // Only a tree selection whose first element is a Java project or a package fragment root
        // sets the project; for a root, its owning Java project is used.
        if (selection instanceof TreeSelection) {
        		
            TreeSelection treeSel = (TreeSelection) selection;
            
        	if( treeSel.getFirstElement() instanceof IJavaProject){
        		newproj = (IJavaProject)treeSel.getFirstElement();
        		selectedProj = newproj.getElementName();
        	}
        	else if(treeSel.getFirstElement() instanceof IPackageFragmentRoot){
        		newproj = ((IPackageFragmentRoot)treeSel.getFirstElement()).getJavaProject();
        		selectedProj = newproj.getElementName();
        	}
        	
        	projName = selectedProj;

        }
       
        // ProjectDetails.xml sits directly under the project's location on disk.
        String profile = ResourcesPlugin.getWorkspace().getRoot().getProject(projName).getLocation().toString()
                + File.separator + "ProjectDetails.xml";

        FileInputStream in = null;

        // If the file is missing, the stack trace is printed and in stays null, which is then
        // passed to the reader.
        try {
            in = new FileInputStream(profile);
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        }

        PackagerXMLReader xmlreader = new PackagerXMLReader(in);
        PackagerNode rootnode = xmlreader.getRootNode();
        Vector nodes = rootnode.getChildNodes();
        Properties props;

        props = new Properties();

        // Scans the root's children for the install node; if several match, the last one's values
        // remain in the fields.
        for (int i = 0; i < nodes.size(); i++) {
            PackagerNode node = (PackagerNode) nodes.get(i);
            if (node.getNodeName().equals("WEBNMS")) {
                webnmsHome = node.getAttribute("installDir").toString();
                currentSPVersionStr = (String) node.getAttribute("servicePackVersion");
                productVersionStr = (String) node.getAttribute("productVersion");
            }
        }
        
        // Three-column grid. The three empty labels fill the first row, and each later row holds a
        // caption, a disabled text field and a hidden spacer label that fills the third column.
        Group currentProjGrp = new Group(compo, SWT.NONE);
        currentProjGrp.setText(Messages.getString("ConfigUpdaterDialog.currentprojectlbl"));
        currentProjGrp.setLayout(initGridLayout(new GridLayout(3, false), false));
        currentProjGrp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
                true, true, 1, 1));
        Label label = new Label(currentProjGrp, SWT.NULL);
        label.setText("");
        Label label1 = new Label(currentProjGrp, SWT.NULL);
        label1.setText("");
        Label label2 = new Label(currentProjGrp, SWT.NULL);
        label2.setText("");
        Label lbl = new Label(currentProjGrp, SWT.NULL);
        lbl.setText(Messages.getString("ConfigUpdaterDialog.currentprojnmshomelbl") + ":");
       
        Text txt = new Text(currentProjGrp, SWT.SINGLE | SWT.BORDER);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        txt.setLayoutData(gd);
        txt.setText(webnmsHome);
        txt.setEnabled(false);
        Label label03 = new Label(currentProjGrp, SWT.NULL);
        label03.setText("Empty Label");
        label03.setVisible(false);
        Label currentProjLabel = new Label(currentProjGrp, SWT.NULL);
        currentProjLabel.setText(Messages.getString("ConfigUpdaterDialog.productversionlbl") + ":");
        Text currentVersiontxt = new Text(currentProjGrp, SWT.SINGLE | SWT.BORDER);
        currentVersiontxt.setText(productVersionStr);
        currentVersiontxt.setEnabled(false);
        Label label04 = new Label(currentProjGrp, SWT.NULL);
        label04.setText("Empty Label");
        label04.setVisible(false);
        Label currentSPLbl = new Label(currentProjGrp, SWT.NULL);
        currentSPLbl.setText(Messages.getString("ConfigUpdaterDialog.spversionlbl") + ":");
        Text currentSPtxt = new Text(currentProjGrp, SWT.SINGLE | SWT.BORDER);
        currentSPtxt.setText(currentSPVersionStr);
        currentSPtxt.setEnabled(false);
        Label label05 = new Label(currentProjGrp, SWT.NULL);
        label05.setText("Empty Label");
        label05.setVisible(false);

        // Each row in this group holds a caption, a text field and either the browse button or an
        // empty label in the third column.
        Group newProjGrp = new Group(compo, SWT.SHADOW_ETCHED_IN);
        newProjGrp.setText(Messages.getString("ConfigUpdaterDialog.newProjlbl"));

        newProjGrp.setLayout(initGridLayout(new GridLayout(3, false), false));
        newProjGrp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
                true, true, 1, 1));

        Label label6 = new Label(newProjGrp, SWT.NULL);
        label6.setText("");
        Label label7 = new Label(newProjGrp, SWT.NULL);
        label7.setText("");
        Label label8 = new Label(newProjGrp, SWT.NULL);
        label8.setText("");
        Label newProjlbl = new Label(newProjGrp, SWT.NULL);
        newProjlbl.setText(Messages.getString("ConfigUpdaterDialog.lbltext") + ":");

        nmsHomeText = new Text(newProjGrp, SWT.SINGLE | SWT.BORDER);
        GridData grd = new GridData(GridData.FILL_HORIZONTAL);
        nmsHomeText.setLayoutData(grd);
        nmsHomeText.setText("");
        nmsHomeText.setToolTipText(Messages.getString("ConfigUpdaterDialog.newprojtooltip"));
        Button button = new Button(newProjGrp, SWT.PUSH);
        button.setText(Messages.getString("ConfigupdaterDialog.browsebutton"));
        button.setToolTipText(Messages.getString("ConfigUpdaterDialog.newprojtooltip"));
        // Selecting the button opens the directory chooser, which then updates the version fields
        // and the button state.
        button.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                handleBrowse();
            }
        });
        
        Label label666 = new Label(newProjGrp, SWT.NULL);
        label666.setText(Messages.getString("ConfigUpdaterDialog.productversionlbl") + ":");

        // SWT.NONE gives a borderless field; it is filled by handleBrowse and cannot be edited.
        upgradeVersiontxt = new Text(newProjGrp, SWT.NONE);
        upgradeVersiontxt.setText("");
        upgradeVersiontxt.setEditable(false);
        Label label666666 = new Label(newProjGrp, SWT.NULL);
        label666666.setText("");
        Label label66 = new Label(newProjGrp, SWT.NULL);
        label66.setText(Messages.getString("ConfigUpdaterDialog.spversionlbl") + ":");
        upgradeSPtxt = new Text(newProjGrp, SWT.NONE);

        upgradeSPtxt.setText("");
        upgradeSPtxt.setEditable(false);
        Label label6666 = new Label(newProjGrp, SWT.NULL);
        label6666.setText("");
        return compo;

    }

    /**
     * Runs the upgrade after the user presses Update. It re-reads ProjectDetails.xml and asks the
     * update classes in the chosen home for their service pack version. Only when the version rule
     * passes and the user confirms does it merge configuration changes and update project
     * metadata, classpath, launch configurations and path variables. Any exception shows an error
     * dialog and keeps the dialog open. Otherwise the dialog closes, including when the rule fails
     * or the user declines.
     */
    protected void okPressed() {
        try {
            IProject iproj = ResourcesPlugin.getWorkspace().getRoot().getProject(projName);
            String file = iproj.getLocation().toString() + File.separator + "ProjectDetails.xml";

            in = new FileInputStream(file);

        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        }

        PackagerXMLReader reader = new PackagerXMLReader(in);
        PackagerNode root = reader.getRootNode();
        // The root's name attribute replaces the name taken from the selection, so every later
        // name built from projName uses the file's value.
        projName = (String) root.getAttribute("name");
        // Assumes the install node is the first child of the root, whereas createDialogArea
        // searches by node name.
        PackagerNode nmsNode = (PackagerNode) root.getChildNodes().get(0);
        spVersion = (String) nmsNode.getAttribute("servicePackVersion");
        
        boolean upgraded = false;
        URLClassLoader confUpdate = null;
        try {
            // If loadJars returns null, the loadClass call throws and the outer catch shows the
            // error dialog.
            confUpdate = loadJars();
            Class updateManagerClass = confUpdate.loadClass("com.adventnet.tools.update.installer.UpdateManager");
            Class updateManagerUtilClass = confUpdate.loadClass("com.adventnet.tools.update.UpdateManagerUtil");
            // setting up of the home directory
            Class[] home = { String.class };
            // setHomeDirectory is static, so the class object passed as the receiver is ignored by
            // Method.invoke; the chosen home must be set before the current service pack version
            // is queried.
            Method getHomeDirectoryMethod = updateManagerUtilClass.getMethod("setHomeDirectory", home);
            Object[] arg = new Object[1];
            arg[0] = selectedHome;
            getHomeDirectoryMethod.invoke(updateManagerUtilClass, arg);

            Method getSPVersionMethod = updateManagerClass.getMethod("getCurrentServicePackVersion");
            String spversion = (String) getSPVersionMethod.invoke(updateManagerClass);

            // A null version skips the whole upgrade; upgraded stays false and the dialog closes.
            if (spversion != null) {
                int index = spversion.indexOf("SP");
                // The text from "SP" through the digits after its first three characters is taken
                // and those three dropped: "7.2 SP_4" gives "SP_4" and then 4, "7.2 SP_10" gives
                // 10. If "SP" is absent, indexOf returns -1 and substring throws, which the outer
                // catch reports.
                int spEnd = index + 3;
                while (spEnd < spversion.length() && Character.isDigit(spversion.charAt(spEnd))) {
                    spEnd++;
                }
                String subStrSPVersion = spversion.substring(index, spEnd);
                String spVer = subStrSPVersion.substring(3);
                int newSP = Integer.parseInt(spVer);

                // The stored version keeps digits after its first three characters, so "SP_4"
                // gives 4.
                String oldSpVer = spVersion.substring(3);
                int oldSP = Integer.parseInt(oldSpVer);

                // Removes the first dot to form an integer: "7.2" becomes 72 and "7.10" becomes
                // 710. A version without a dot makes indexOf return -1, and the substring call
                // then throws into the outer catch.
                int oldindex = productVersionStr.indexOf(".");
                int oldverlength = productVersionStr.length();
                String oldVersion = (productVersionStr.substring(0, oldindex)).concat
                (productVersionStr.substring((oldindex + 1), oldverlength));

                int oldver = Integer.parseInt(oldVersion);

                int newindex = upgradeProductVersionStr.indexOf(".");
                int newverlength = upgradeProductVersionStr.length();
                String newVersion = (upgradeProductVersionStr.substring(0, newindex)).concat
                (upgradeProductVersionStr.substring((newindex + 1), newverlength));

                int newver = Integer.parseInt(newVersion);

                // Same rule as dialogChanged: the product version stays the same with a higher
                // service pack, or the product version rises with an equal, nonzero service pack.
                // For example, 72 SP 4 to 72 SP 5 passes, 72 SP 4 to 73 SP 4 passes, and 72 SP 0
                // to 73 SP 0 fails.
                if (((newver == oldver) && (newSP > oldSP))
                        || ((newver > oldver) && ((newSP == oldSP) && (newSP != 0)))) {

                    boolean ok = MessageDialog.openConfirm(getShell(), Messages
                            .getString("ConfigUpdaterDialog.confirmboxtitle"), Messages
                            .getString("ConfigUpdaterDialog.confirmboxmessage")
                            + "?");

                    if (ok) {
                        // Uses the project name held by the utility that loadJars created from the
                        // selection.
                        IProject iproj = ResourcesPlugin.getWorkspace().getRoot().getProject(util.projName);

                        String projectHome = iproj.getLocation().toString() + File.separator + "resources";

                        String nmsConfHome = selectedHome + File.separator + "conf";

                        String projectConfDir = projectHome + File.separator + "conf";

                        String fileName = "ConfFileChanges.xml";

                        Class ConfUpgradeManager = confUpdate
                                .loadClass("com.adventnet.nms.tools.confchanges.ConfUpgradeManager");
                        // initParameters receives the project's resources directory twice, the
                        // chosen home's conf directory, and the name of the change list file.
                        Class[] param = { String.class, String.class, String.class, String.class };
                        Method initParameterMethod = ConfUpgradeManager.getMethod("initParameters", param);
                        Object[] args = new Object[4];
                        args[0] = projectHome;
                        args[1] = projectHome;
                        args[2] = nmsConfHome;
                        args[3] = fileName;

                        Object confUpgrade = ConfUpgradeManager.newInstance();
                        initParameterMethod.invoke(confUpgrade, args);

                        // Collects each element of the chosen home's ConfFileChanges.xml whose
                        // named file already exists in the project's resources folder under its
                        // path attribute. If the change list is absent, the vector stays empty.
                        Vector childNodesVec = new Vector();
                        
                        File confUpdateFile = new File(selectedHome + File.separator + "conf" + File.separator
                                + "ConfFileChanges.xml");
                        if (confUpdateFile.exists()) {
                            Document document = XmlUtil.parseAndCreateDocument(confUpdateFile);
                            Element rootnode = document.getDocumentElement();
                            NodeList nodeList = rootnode.getChildNodes();
                            int length = nodeList.getLength();
                            String node_name = null;
                            String node_path = null;
                            for (int i = 0; i < length; i++) {
                                Node node = nodeList.item(i);
                                if (node.getNodeType() == Node.ELEMENT_NODE) {
                                    Element childNode = (Element) node;
                                    String childNodeName = childNode.getAttribute("name");
                                    String path = childNode.getAttribute("path");
                                    IFolder ifold = iproj.getFolder("resources" + File.separator + path);
                                    if (ifold.exists()) {
                                        IResource file = ifold.findMember(childNodeName);
                                        if (file != null) {

                                            childNodesVec.addElement(childNode);
                                        }

                                    }
                                }
                            }
                        }

                        // getDeclaredMethod finds updateConfChanges even if it is not public, as
                        // long as it is declared on ConfUpgradeManager itself.
                        Method updateConfChangesMethod = ConfUpgradeManager.getDeclaredMethod("updateConfChanges",
                                new Class[] { Vector.class });

                        Vector vec = childNodesVec;
                        updateConfChangesMethod.invoke(ConfUpgradeManager.newInstance(), new Object[] { vec });
                        // Refreshes the resources tree so the workspace sees files changed on
                        // disk, then force-deletes conf/backup; the exists checks rely on this
                        // refresh.
                        IFolder resFolder = iproj.getFolder(new Path("resources"));
                        resFolder.refreshLocal(IResource.DEPTH_INFINITE, null);
                        if (resFolder.exists()) {
                            IFolder confFolder = resFolder.getFolder("conf");
                            if (confFolder.exists()) {
                                confFolder.refreshLocal(IResource.DEPTH_ONE, null);
                                IFolder backupfolder = confFolder.getFolder("backup");
                                backupfolder.delete(true, null);

                            }
                        }

                        String profile = ResourcesPlugin.getWorkspace().getRoot().getProject(projName).getLocation()
                                .toString()
                                + File.separator + "ProjectDetails.xml";

                        // If the file is now missing, okPressed returns without setting upgraded
                        // and without closing the dialog; the finally block still closes the
                        // loader.
                        FileInputStream in = null;
                        try {
                            in = new FileInputStream(profile);
                        } catch (FileNotFoundException fe) {
                            fe.printStackTrace();
                            return;
                        }

                        PackagerXMLReader xmlreader = new PackagerXMLReader(in);
                        PackagerNode rootnode = xmlreader.getRootNode();
                        Vector nodes = rootnode.getChildNodes();
                        // Copies the install directory and the product context and versions of the
                        // chosen home into the install node, and writes the whole tree back to
                        // ProjectDetails.xml. A missing property makes toString throw into the
                        // outer catch.
                        for (int i = 0; i < nodes.size(); i++) {
                            PackagerNode node = (PackagerNode) nodes.get(i);
                            if (node.getNodeName().equals("WEBNMS")) {
                                Properties props = NmsProjectUtil.getNmsProperties(selectedHome);
                                node.setAttribute("installDir", selectedHome);
                                node.setAttribute("productContext", props.get("productContext").toString());
                                node.setAttribute("productVersion", props.get("productVersion").toString());
                                node.setAttribute("servicePackVersion", props.get("servicePackVersion").toString());
                                    new PackagerXMLWriter(profile, rootnode);
                            }
                        }
                        try {
							// Points the project's NMS_HOME_ classpath variable at the chosen home
							// so that variable entries resolve against the new install.
							JavaCore.setClasspathVariable("NMS_HOME_"+projName, new Path(selectedHome), null);
						} catch (JavaModelException jme) {
							jme.printStackTrace();
						}


                        try {
                    		
                    		// Each raw entry's string form is kept so containsVariable can check
                    		// by substring whether a jar is already referenced.
                    		IClasspathEntry[] variablesarr=newproj.getRawClasspath();
                    		int varlength = variablesarr.length;
                        	Vector<String> varnames = new Vector<String>();

            					for(int i=0;i<varlength;i++){
            						String val = (variablesarr[i]).toString();
            						varnames.addElement(val);
            					}

                    		List list = new ArrayList();
                    		
                     		// Each jar is added as a variable entry relative to NMS_HOME_<project>
                     		// only if no existing entry mentions that path and the jar exists in
                     		// the chosen home.
                     		if((!containsVariable(varnames,"NMS_HOME_"+ projName + '/' + "classes" + '/' + "ganymed-ssh2-build210.jar")) && (new File(selectedHome + File.separator + "classes" + File.separator + "ganymed-ssh2-build210.jar")).exists()){

	                    		IClasspathEntry ganymed = JavaCore.newVariableEntry(new Path("NMS_HOME_"+ projName + '/' + "classes" + '/' + "ganymed-ssh2-build210.jar"), null, null, true);
	                    		list.add(ganymed);
                    		}
                    		
                    		if(!containsVariable(varnames,"NMS_HOME_"+ projName + '/' + "classes" + '/' + "smslib-3.5.2.jar") && new File(selectedHome + File.separator + "classes" + File.separator + "smslib-3.5.2.jar").exists()){
	                    		IClasspathEntry  smslib = JavaCore.newVariableEntry(new Path("NMS_HOME_"+ projName + '/' + "classes" + '/' + "smslib-3.5.2.jar"), null, null, true);
	                    		list.add(smslib);
                    		}
                    		
                    		if(!containsVariable(varnames,"NMS_HOME_"+ projName + '/' + "classes" + '/' + "RXTXcomm.jar") && new File(selectedHome + File.separator + "classes" + File.separator + "RXTXcomm.jar").exists()){
	                    		IClasspathEntry  rxtx = JavaCore.newVariableEntry(new Path("NMS_HOME_"+ projName + '/' + "classes" + '/' + "RXTXcomm.jar"), null, null, true);
	                    		list.add(rxtx);
                    		}
                    		
                    		if(!containsVariable(varnames,"NMS_HOME_"+ projName + '/' + "pgsql" + '/' + "driver" + '/' + "postgresql_jdbc4.jar") && new File(selectedHome + File.separator + "pgsql" + File.separator + "driver" + File.separator + "postgresql_jdbc4.jar").exists()){
	                    		IClasspathEntry  pgsql = JavaCore.newVariableEntry(new Path("NMS_HOME_"+ projName + '/' + "pgsql" + '/' + "driver" + '/' + "postgresql_jdbc4.jar"), null, null, true);
	                    		list.add(pgsql);
                    		}
                    		
                    		// The web-related jars are considered only when the project has a
                    		// WEBACTIONCLASSES folder.
                    		IFolder webAction = iproj.getFolder(new Path("WEBACTIONCLASSES"));
                    		if(webAction.exists())
                    		{
                        		if(!containsVariable(varnames,"NMS_HOME_"+ projName + '/' + "WEB-INF" + '/' + "lib" + '/' + "dwr.jar") && (new File(selectedHome + File.separator + "WEB-INF" + File.separator + "lib" + File.separator + "dwr.jar")).exists()){
    	                    		IClasspathEntry  dwr = JavaCore.newVariableEntry(new Path("NMS_HOME_"+ projName + '/' + "WEB-INF" + '/' + "lib" + '/' + "dwr.jar"), null, null, true);
    	                    		list.add(dwr);
                        		}
                        		
                        		if(!containsVariable(varnames,"NMS_HOME_"+ projName + '/' + "WEB-INF" + '/' + "lib" + '/' + "commons-net.jar") && (new File(selectedHome + File.separator + "WEB-INF" + File.separator + "lib" + File.separator + "commons-net.jar")).exists()){
    	                    		IClasspathEntry  commonnet = JavaCore.newVariableEntry(new Path("NMS_HOME_"+ projName + '/' + "WEB-INF" + '/' + "lib" + '/' + "commons-net.jar"), null, null, true);
    	                    		list.add(commonnet);
                        		}
                        		
                        		if(!containsVariable(varnames,"NMS_HOME_"+ projName + '/' + "WEB-INF" + '/' + "lib" + '/' + "terminal.jar") && (new File(selectedHome + File.separator + "WEB-INF" + File.separator + "lib" + File.separator + "terminal.jar")).exists()){
    	                    		IClasspathEntry  terminal = JavaCore.newVariableEntry(new Path("NMS_HOME_"+ projName + '/' + "WEB-INF" + '/' + "lib" + '/' + "terminal.jar"), null, null, true);
    	                    		list.add(terminal);
                        		}
                        		
                        		if(!containsVariable(varnames,"NMS_HOME_"+ projName + '/' + "WEB-INF" + '/' + "lib" + '/' + "terminal-ssh-maverick.jar") && (new File(selectedHome + File.separator + "WEB-INF" + File.separator + "lib" + File.separator + "terminal-ssh-maverick.jar")).exists()){
    	                    		IClasspathEntry  terminslssh = JavaCore.newVariableEntry(new Path("NMS_HOME_"+ projName + '/' + "WEB-INF" + '/' + "lib" + '/' + "terminal-ssh-maverick.jar"), null, null, true);
    	                    		list.add(terminslssh);
                        		}
                        		
                        		if(!containsVariable(varnames,"NMS_HOME_"+ projName + '/' + "WEB-INF" + '/' + "lib" + '/' + "terminal-web.jar") && (new File(selectedHome + File.separator + "WEB-INF" + File.separator + "lib" + File.separator + "terminal-web.jar")).exists()){
    	                    		IClasspathEntry  terminalweb = JavaCore.newVariableEntry(new Path("NMS_HOME_"+ projName + '/' + "WEB-INF" + '/' + "lib" + '/' + "terminal-web.jar"), null, null, true);
    	                    		list.add(terminalweb);
                        		}
                        		
                        		if(!containsVariable(varnames,"NMS_HOME_"+ projName + '/' + "WEB-INF" + '/' + "lib" + '/' + "maverick-all.jar") && (new File(selectedHome + File.separator + "WEB-INF" + File.separator + "lib" + File.separator + "maverick-all.jar")).exists()){
    	                    		IClasspathEntry  maverickall = JavaCore.newVariableEntry(new Path("NMS_HOME_"+ projName + '/' + "WEB-INF" + '/' + "lib" + '/' + "maverick-all.jar"), null, null, true);
    	                    		list.add(maverickall);
                        		}
                        		
                        		if(!containsVariable(varnames,"NMS_HOME_"+ projName + '/' + "WEB-INF" + '/' + "lib" + '/' + "virtualsession.jar") && (new File(selectedHome + File.separator + "WEB-INF" + File.separator + "lib" + File.separator + "virtualsession.jar")).exists()){
    	                    		IClasspathEntry  virtualsession = JavaCore.newVariableEntry(new Path("NMS_HOME_"+ projName + '/' + "WEB-INF" + '/' + "lib" + '/' + "virtualsession.jar"), null, null, true);
    	                    		list.add(virtualsession);
                        		}
                    		}
                    		// Builds the new raw classpath with the existing entries first and the
                    		// new entries after them, keeping the project's classes folder as the
                    		// output location.
                    		int listSize = list.size();
                    		IClasspathEntry[] cpArray = newproj.getRawClasspath().clone();
                    		int size = cpArray.length;
            		    	IClasspathEntry[] arr = new IClasspathEntry[size+listSize];				 			
            					for(int i = 0; i < size; i++){
            			            arr[i] = cpArray[i];	    
            		            }	
            					
            		    	for(int i = 0; i < listSize; i++){
            		            arr[size+i] = (IClasspathEntry)list.get(i);	    
            		        }
            		    	
            		    	
            		    	newproj.setRawClasspath(arr, iproj.getFolder(new Path("classes")).getFullPath(), true, null);
            		    	
                            // delete the old launch configurations
                            try
                            {
    						ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
    						ILaunchConfigurationType type = manager
    							.getLaunchConfigurationType(IJavaLaunchConfigurationConstants.ID_JAVA_APPLICATION);
    						ILaunchConfiguration[] configurations = manager.getLaunchConfigurations(type);

    						for(int i = 0; i < configurations.length; i++)
    						{
    							ILaunchConfiguration configuration = configurations[i];
    							if(configuration.getName().equals("Start WebNMS Server_" + projName) || configuration.getName().equals("Start WebNMS Client_" + projName) || configuration.getName().equals("Reinitialize WebNMS Server_" + projName))
    							{
    								configuration.delete();
    							}
    						}
    						
                            }
                            catch(CoreException e)
                            {
                            	System.out.println("Problem is getting the launch configurations" + e.getMessage());
                            }
                    	
                        }
                        catch(Exception e)
                        {
                        	e.printStackTrace();
                        	// Rethrown so the outer catch shows the error dialog; the path
                        	// variable and the upgraded flag are then left unchanged.
                        	throw e;
                        }
                        

                        // Sets the workspace path variable of the same name to the chosen home,
                        // but only when the manager accepts both the name and the value; failures
                        // are printed and do not stop the upgrade.
                        IWorkspace workspace = ResourcesPlugin.getWorkspace();
                        IPathVariableManager mgr = workspace.getPathVariableManager();
                        String name =  "NMS_HOME_"+projName;
                        IPath value = new Path(selectedHome);
                        IStatus nameStatus = mgr.validateName(name);
                        IStatus valueStatus = mgr.validateValue(value);
                        if (nameStatus.isOK() && valueStatus.isOK()) {
                            try {
                                mgr.setValue(name, value);
                            }
                            catch (CoreException ce) {
                                System.err.println("Unable to change the linked resource NMS Home.");
                            }
                        } else {
                            System.out.println("Unable to create link to <NMS Home>/classes/hbnlib folder, please check if WebNMS install home is valid.");
                        }
                        // Marked true even when the path variable could not be set.
                        upgraded = true;
                    try
            	    {
	            	    // Points the cached project utility at the new home and resets the
	            	    // Hibernate helper; a FileNotFoundException from this step is ignored.
	            	    NmsProjectUtil projUtil = NmsProjectUtil.getInstance(projName);
	                	projUtil.setNmsHome(selectedHome);
	                	HibernateUtil.setHbUtil();
            	    }
            	    catch(FileNotFoundException fne)
            	    {}
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            MessageDialog.openError(getShell(), Messages.getString("ConfigUpdaterDialog.title"), String.valueOf(e));
            return;
        } finally {
            // The class loader over the home's jars is closed on every path, including errors and
            // early returns.
            if (confUpdate != null) {
                try { confUpdate.close(); } catch (IOException ioe) { ioe.printStackTrace(); }
            }
        }
        if (upgraded) {
        try {
			// This runs only when the conf upgrade above completed.
			JavaCore.setClasspathVariable("NMS_HOME_"+projName, new Path(selectedHome), null);
		} catch (JavaModelException jme) {
			jme.printStackTrace();
		}
        }

        super.okPressed();
    }
    
    /**
     * Returns true if any string in varnames contains varname as a substring, so an entry with a
     * longer path that includes it also counts; an empty vector gives false.
     */
    private boolean containsVariable(Vector varnames,
			String varname) {
		for(int i = 0; i < varnames.size(); i++){
			String jarentry = (String)varnames.get(i);
			if(jarentry.contains(varname))
				return true;
		}
		return false;
	}
    
    /**
     * Only delegates to the dialog's default cancel handling.
     */
    protected void cancelPressed() {
        super.cancelPressed();
    }

    /**
     * Sets the dialog's title and tooltip from the message bundle and gives the shell a fixed size
     * of 500 by 450.
     */
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(Messages.getString("ConfigUpdaterDialog.title"));
        shell.setToolTipText(Messages.getString("ConfigUpdaterDialog.tooltip"));
        shell.setSize(500, 450);

    }

    /**
     * Opens a directory chooser and records the choice as the new home, then loads that home's
     * version properties into the read-only fields and rechecks whether Update may be enabled.
     */
    private void handleBrowse() {
        dialog = new DirectoryDialog(getShell(), SWT.OPEN);
        String chosenHome = dialog.open();
        // the directory dialog was cancelled
        if (chosenHome == null) {
            return;
        }
        selectedHome = chosenHome;
        nmsHomeText.setText(selectedHome);

        Properties projectProp = NmsProjectUtil.getNmsProperties(selectedHome);
        upgradeProductVersionStr = projectProp.getProperty("productVersion");
        upgradeSPVersionStr = projectProp.getProperty("servicePackVersion");
        upgradeVersiontxt.setText(upgradeProductVersionStr);
        upgradeSPtxt.setText(upgradeSPVersionStr);
        
        dialogChanged();

    }

    /**
     * Enables Update only when the chosen home has classes/product.dat and its versions are a
     * valid upgrade from the current ones. Nothing here catches a failure to parse the version
     * strings.
     */
    private void dialogChanged() {
        File infodat = new File(selectedHome + File.separator + "classes" + File.separator
                + "product.dat");

        // Drops the first three characters before parsing, so "SP_4" gives 4.
        String oldSpVer = currentSPVersionStr.substring(3);
        int oldSP = Integer.parseInt(oldSpVer);

        String newSpVer = upgradeSPVersionStr.substring(3);
        int newSP = Integer.parseInt(newSpVer);
        int oldindex = productVersionStr.indexOf(".");
        int oldverlength = productVersionStr.length();
        String oldVersion = (productVersionStr.substring(0, oldindex)).concat
        (productVersionStr.substring((oldindex + 1), oldverlength));

        int oldver = Integer.parseInt(oldVersion);

        int newindex = upgradeProductVersionStr.indexOf(".");
        int newverlength = upgradeProductVersionStr.length();
        String newVersion = (upgradeProductVersionStr.substring(0, newindex)).concat
        (upgradeProductVersionStr.substring((newindex + 1), newverlength));

        int newver = Integer.parseInt(newVersion);

        // With current 72 SP 4, a home at 72 SP 5 or 73 SP 4 enables the button, while 71 SP 9 or
        // 73 SP 5 disables it.
        if (infodat.exists()
                && ((newver == oldver && newSP > oldSP) 
                        ||(newver > oldver && (newSP==oldSP) && newSP != 0 ))) {

            setButtonState(true);

        } else {

            setButtonState(false);

        }
    }

    /**
     * Creates the project utility from the selection if needed, then builds a class loader over
     * two jars in the chosen home's classes folder. Any failure is printed and yields null.
     */
    private URLClassLoader loadJars() {
        URLClassLoader loader = null;
        URL[] urls = null;

        try {
            if (util == null) {
                util = NmsProjectUtil.getInstance(selection);
            }

            urls = new URL[2];
            urls[0] = new URL("file:///" + selectedHome + "/classes/NmsServerClasses.jar");
            urls[1] = new URL("file:///" + selectedHome
                    + "/classes/AdventNetUpdateManagerInstaller.jar");

            loader = new URLClassLoader(urls);

        } catch (MalformedURLException murle) {
            System.out.println("Error while Loading jars");
            murle.printStackTrace();
        } catch (Exception e) {
            System.out.println("Exception while forming class Loader");
            e.printStackTrace();
        }

        return loader;

    }

    /**
     * Sets 5 pixels of horizontal and 20 of vertical spacing. Margins come from the standard
     * dialog margins converted from dialog units when requested, and are zero otherwise; both
     * callers in this class pass false.
     */
    protected GridLayout initGridLayout(GridLayout layout, boolean margins) {
        layout.horizontalSpacing = 5;
        layout.verticalSpacing = 20;
        if (margins) {
            layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
            layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
        } else {
            layout.marginWidth = 0;
            layout.marginHeight = 0;
        }
        return layout;
    }

}
