/*
 * Lets the user change the installation directory linked to a selected Java project and assign a
 * deploy jar and type to each of the project's output folders. createDialogArea fills its labels
 * and table from ProjectDetails.xml at the project root and from the project's source classpath
 * entries. The inner EditDialog edits the selected table row and sets the flags that dialogChanged
 * reads to enable OK. okPressed checks every row and compares service pack levels through a class
 * loaded from the installation. Unless a newer installation is confirmed in DetailsDialog, it then
 * rewrites ProjectDetails.xml, resets the classpath and path variables, deletes this project's
 * launch configurations and refreshes the Hibernate helper.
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
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.core.resources.IPathVariableManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EMSPropertyDialog extends Dialog {

    /**
     * Stored by init; createDialogArea only builds the full dialog when this is a TreeSelection
     * whose first element is an IJavaProject, and casts that element without checking its type.
     */
    IStructuredSelection selection;
    public Text txt;
    /**
     * projName first takes the selected project's element name and is then replaced by the root
     * "name" attribute of ProjectDetails.xml. nmsHome, nmsVersion, spVersion and nmsContext are
     * read from that file, and selectedHome is the directory okPressed writes back.
     */
    public String projName, nmsHome, nmsVersion, spVersion, nmsContext, selectedHome, selectedProj;
    /**
     * lbl12 shows the project name, lbl3 the context, lbl6 the version and lbl9 the service pack
     * version.
     */
    public Label lbl3, lbl6, lbl9, lbl12;
    public DirectoryDialog dialog1;
    /**
     * Opened in createDialogArea on ProjectDetails.xml and handed to PackagerXMLReader.
     */
    public FileInputStream in;
    private Hashtable jarNamestable = new Hashtable();
    /**
     * Maps the value of each JAR element's first attribute to the value of its second. Keys only
     * take effect when they equal an output folder key in outputTable.
     */
    private Hashtable jarXmlTable = new Hashtable();
    /**
     * Maps an output folder path relative to the project (for example "classes") to the
     * comma-joined names of the source folders that build into it; filled by getoutputPathVector.
     */
    private Hashtable outputTable = new Hashtable();
    /**
     * Maps the same keys as jarXmlTable to a JAR element's third attribute, and only when that
     * attribute is named "type".
     */
    private Hashtable typeHash = new Hashtable();
    Boolean entry = false;
    /**
     * True while the text field names a directory containing classes/product.dat; recomputed by
     * the text field's modify listener and by handleBrowse.
     */
    boolean homeSelected = false;
    /**
     * Both combo flags are set only by EditDialog.okPressed and are never cleared, so after one
     * accepted edit they keep OK enabled whatever the home directory.
     */
    boolean jarComboSelected = false;
    boolean typeComboSelected = false;
    String file2;
    NmsProjectUtil util;
    /**
     * Set true at the start of okPressed and cleared only when a newer service pack is detected
     * and DetailsDialog returns OK; it gates every write step in okPressed.
     */
    boolean updateFiles;
    /**
     * Version string reported by the installation's update manager; separate from the instance
     * field spVersion, which comes from ProjectDetails.xml.
     */
    static String spversion;
    Table table;
    TableLayout layout;
    TableViewer tableViewer;
    private CellEditor[] cellEditor;
    /**
     * Starts disabled; the table's mouse-down listener enables it for editable rows.
     */
    Button editButton;

    /**
     * With no selection stored, createDialogArea shows the error message and returns only the
     * first group.
     */
    public EMSPropertyDialog (Shell parentShell){
        super(parentShell);
    }
    
    public EMSPropertyDialog(Shell parentShell, IWorkbench workbench, IStructuredSelection selection) {
        super(parentShell);
        init(workbench, selection);
    }

    /**
     * Only the selection is kept; the workbench argument is not stored.
     */
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        this.selection = selection;
    }

    /**
     * getButton returns null until the button bar exists, and the text field's modify listener can
     * fire before that, so a missing button is skipped.
     */
    private void setButtonState(boolean state) {
        Button but = getButton(IDialogConstants.OK_ID);
        if (but != null)
        but.setEnabled(state);
    }

    /**
     * The OK button state is set by dialogChanged once the button exists.
     */
    @Override
    protected Control createButtonBar(Composite parent) {
        super.createButtonBar(parent);        
        // JFace builds the dialog area before the button bar, so homeSelected has already been set
        // for the saved directory. This call applies it to the newly created OK button.
        dialogChanged();        
        return parent;
    }

    /**
     * Builds a three-column group with the project name, an installation directory field with a
     * browse button, and labels for context, version and service pack, then a table of output
     * folders. ProjectDetails.xml is read twice: through DOM for the saved jar and type of each
     * output folder, and through PackagerXMLReader for the installation attributes. Returns null
     * if the document has no child nodes.
     */
    @Override
    protected Control createDialogArea(final Composite parent) {
        Composite comp = (Composite) super.createDialogArea(parent);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(comp, "com.adventnet.nms.EMSDevelopment.EMSProperty");
        Group grp = new Group(comp, SWT.NONE);
        grp.setLayout(initGridLayout(new GridLayout(3, false), false));
        grp.setText(Messages.getString("EMSPropertyDialog.groupname"));
        grp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
        // Three empty labels fill the first row of the three-column grid as spacing; lbl1, lbl4,
        // lbl7 and lbl10 likewise fill the third cell of their rows.
        Label lbl01 = new Label(grp, SWT.NULL);
        lbl01.setText("");
        Label lbl02 = new Label(grp, SWT.NULL);
        lbl02.setText("");
        Label lbl03 = new Label(grp, SWT.NULL);
        lbl03.setText("");
        Label lbl11 = new Label(grp, SWT.NULL);
        lbl11.setText(Messages.getString("EMSPropertyDialog.projectname") + ":");
        
                
        lbl12 = new Label(grp, SWT.NONE);

        Label lbl1 = new Label(grp, SWT.NULL);
        Label lbl = new Label(grp, SWT.NULL);
        lbl.setText(Messages.getString("EMSPropertyDialog.installationdirectory") + ":");
        txt = new Text(grp, SWT.BORDER | SWT.FILL);
        GridData grd = new GridData(GridData.FILL_HORIZONTAL);
        txt.setLayoutData(grd);
        // Runs on typing and also on each programmatic setText, so loading the saved directory and
        // browsing both refresh homeSelected and the OK state.
        txt.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                String home = txt.getText();
                // For a typed home H, the check is on H/classes/product.dat; a missing file
                // disables OK unless both combo flags are already set.
                File fInfo = new File(home + File.separator + "classes" + File.separator + "product.dat");
                if (!fInfo.exists()) {
                    homeSelected = false;
                } else {
                    homeSelected = true;
                }
                dialogChanged();
            }
        });

        Button button = new Button(grp, SWT.PUSH);
        button.setText(Messages.getString("EMSPropertyDialog.browsebutton")+"...");
        button.addSelectionListener(new SelectionAdapter() {           
            public void widgetSelected(SelectionEvent e) {                
                handleBrowse();
            }
        }

        );

        Label lbl2 = new Label(grp, SWT.NULL);
        lbl2.setText(Messages.getString("EMSPropertyDialog.context") + ":");

        lbl3 = new Label(grp, SWT.NULL);
        Label lbl4 = new Label(grp, SWT.NULL);

        Label lbl5 = new Label(grp, SWT.NULL);
        lbl5.setText(Messages.getString("EMSPropertyDialog.version") + ":");

        lbl6 = new Label(grp, SWT.NULL);
        Label lbl7 = new Label(grp, SWT.NULL);

        Label lbl8 = new Label(grp, SWT.NULL);
        lbl8.setText(Messages.getString("EMSPropertyDialog.spversion") + ":");

        lbl9 = new Label(grp, SWT.NULL);
        Label lbl10 = new Label(grp, SWT.NULL);

        // Three empty labels make a blank spacer row.
        Label lbl13 = new Label(grp, SWT.NULL);
        Label lbl14 = new Label(grp, SWT.NULL);
        Label lbl15 = new Label(grp, SWT.NULL);
        // Only a tree selection is accepted; the first element is cast to IJavaProject.
        TreeSelection treeSel=null;
        if(selection instanceof TreeSelection){
            treeSel = (TreeSelection)selection ;
            selectedProj = ((IJavaProject)treeSel.getFirstElement()).getElementName();
            projName = selectedProj;
        }
        
        // Without a project the dialog shows an error and keeps only the first group.
        if(treeSel == null){
            MessageDialog.openError(getShell(), Messages.getString("EMSPropertyDialog.errormessage"), Messages.getString("EMSPropertyDialog.errormessage_content"));
            return comp;
        }
        Label label = new Label(comp, SWT.NONE);
        label.setText("");

        Group grp2 = new Group(comp, SWT.NONE);        
        initGridLayout(new GridLayout(1, false), false);
        // FillLayout lets the table take the whole deployment group.
        grp2.setLayout(new FillLayout());
        grp2.setText(Messages.getString("EMSPropertyDialog.deploygroupname"));
        grp2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
        IProject proj = ResourcesPlugin.getWorkspace().getRoot().getProject(projName);
        String path1 = proj.getLocation().toString();
        File file1 = new File(path1);
        String[] fileNames = file1.list();                
        // Fills outputTable from the project's source classpath entries; its keys become the rows
        // of the table below.
        Hashtable outputPathVector = getoutputPathVector(fileNames);        
        int size = outputPathVector.size();    
        try{
        file2 = proj.getLocation().toString()+File.separator+"ProjectDetails.xml";
        }catch(Exception fe){System.out.println("Error in getting ProjectDetails.xml file" +  fe.getMessage());return null;}
        Document document = null;
        // If the document has no child nodes the method returns null, leaving the dialog without a
        // content area.
        document = XmlUtil.parseAndCreateDocument(file2);
        NodeList list = document.getChildNodes();
        if( list.getLength() < 1 ){
            System.out.println("Error in reading ProjectDetails.xml file");
            return null;
        }
        // The first child is taken as the project element, and only its PACKAGE_JAR children are
        // scanned.
        Node projectNode = list.item(0);
        NodeList nodes = projectNode.getChildNodes();
        for(int i=0;(i< nodes.getLength());i++){
            Node  node = nodes.item(i);
            if(node.getNodeName().equals("PACKAGE_JAR"))
            {
                NodeList children = node.getChildNodes();
                for(int j=0; (j<children.getLength());j++)
                {
                    Node mibs = children.item(j);
                    if(mibs.getNodeName().equals("JAR"))
                    {
                        // Attributes are read by position, not by name: position 0 gives the key,
                        // position 1 the jar, and position 2 the type only if that attribute is
                        // named "type".
                        NamedNodeMap nodemap = mibs.getAttributes();
                        String key = nodemap.item(0).getNodeValue();
                        String jarVal = nodemap.item(1).getNodeValue();
                        jarXmlTable.put(key, jarVal);
                        if(nodemap.item(2) != null)
                        {
                            if( nodemap.item(2).getNodeName().equals("type"))
                            {
                                String typeVale = nodemap.item(2).getNodeValue();
                                typeHash.put(key, typeVale);
                            }
                        }
                    }
                }
            }
        }
        
        // Single selection with full-row highlight; the table holds one row per output folder.
        table = new Table( grp2, SWT.SINGLE | SWT.FULL_SELECTION);
        layout = new TableLayout();
        tableViewer = new TableViewer(table);
        cellEditor = new CellEditor[10];
        String st = Messages.getString("EMSPropertyDialog.outputFolderlbl")+"("+Messages.getString("EMSPropertyDialog.outputFolderlbl.relativepath")+")";
        // Columns in order: source folders, output folder (relative path), deploy jar, jar type;
        // the table items fill these by indexes 0 to 3.
        String[] arr = {Messages.getString("EMSPropertyDialog.srcFolderlbl"), st, Messages.getString("EMSPropertyDialog.deployjarlbl"), Messages.getString("EMSPropertyDialog.jartypelbl")};
        // All columns have weight 15; the minimum width is 100 pixels for the type column, 250 for
        // the output folder column and 200 for the others.
        for(int i=0; i<arr.length; i++){
            if(arr[i].equals(Messages.getString("EMSPropertyDialog.jartypelbl")))
                layout.addColumnData(new ColumnWeightData(15, 100, true));
            else if(arr[i].equals(st))
                layout.addColumnData(new ColumnWeightData(15, 250, true));
            else
                layout.addColumnData(new ColumnWeightData(15, 200, true));
            TableColumn col = new TableColumn(table, SWT.CENTER);
            col.setText(arr[i]);
            TextCellEditor textEditor = new TextCellEditor(table);
            ((Text) textEditor.getControl()).setTextLimit(4);
            cellEditor[0] = textEditor;
        }
        tableViewer.setCellEditors(cellEditor);
        table.setLayout(layout);
        table.setLinesVisible(true);
        table.setHeaderVisible(true);
        // Rows follow the Hashtable's enumeration order, which does not follow the classpath
        // order.
        Enumeration enm = outputTable.keys();
        while(enm.hasMoreElements()){
            TableItem tb = new TableItem(table, SWT.NONE);
            String key = (String)enm.nextElement();
            String srcFolderName = (String)outputTable.get(key);
            // Column 0 holds the comma-joined source folders and column 1 the output folder key.
            tb.setText(0, srcFolderName);
            tb.setText(1, key);
                // Defaults exist for three output folders only; any other folder starts with empty
                // jar and type cells, which okPressed rejects unless the folder is
                // resources/WEB-INF/classes.
                if(key.equals("classes")){
                    tb.setText(2, "Server.jar");
                    tb.setText(3, "server");
                        }
                else if(key.equals("clientClasses"))
                {
                    tb.setText(2, "Client.jar");
                    tb.setText(3, "client");
                }
                else if(key.equals("webclientActionClasses"))
                        {
                    tb.setText(2, "webaction.jar");
                    tb.setText(3, "webclient");
                }
                // Saved values replace the defaults only when both a jar and a type were stored
                // for this output folder.
                if(jarXmlTable.containsKey(key) && typeHash.containsKey(key))
                {
                String jar = (String)jarXmlTable.get(key);
                String type = (String)typeHash.get(key);
                    tb.setText(2, jar);
                    tb.setText(3, type);                    
                }
            }   
        editButton = new Button(comp, SWT.PUSH);
        editButton.setText(Messages.getString("EMSPropertyDialog.editbuttontext"));
        editButton.setEnabled(false);
        editButton.addSelectionListener(new SelectionAdapter() {           
            public void widgetSelected(SelectionEvent e) {                
                // EditDialog reads and writes the table's current selection, so a row must be
                // selected when it opens.
                EditDialog  di = new EditDialog(getShell());
                di.open();
            }
        }
        
        );        
        
        // On mouse down, rows whose output folder contains resources/WEB-INF/classes keep the edit
        // button disabled; an index of -1 means no row is selected, and the handler returns.
        table.addListener(SWT.MouseDown, new Listener(){
            public void handleEvent(Event me){
                int index  = table.getSelectionIndex();
                if(index == -1)
                    return;
                TableItem item = table.getItem(index);
                String indexValue = item.getText(1);
                boolean a = indexValue.contains("resources/WEB-INF/classes");
                editButton.setEnabled(index != -1 && !a);
            }
        }
           );
        if(selection instanceof TreeSelection){           
            selectedProj = ((IJavaProject)treeSel.getFirstElement()).getElementName();
            projName = selectedProj;
        
        try {
            IProject iproj;

            iproj = ResourcesPlugin.getWorkspace().getRoot().getProject(projName);
            String file = iproj.getLocation().toString()+File.separator+"ProjectDetails.xml";
            in = new FileInputStream(file);
        } catch (FileNotFoundException fe) {		}
        
        // The root's "name" attribute replaces projName, and the root's first child supplies
        // installDir, productVersion, servicePackVersion and productContext.
        PackagerXMLReader reader = new PackagerXMLReader( in );
        PackagerNode root = reader.getRootNode( );
        projName = (String)root.getAttribute( "name" );
        
        PackagerNode nmsNode = (PackagerNode) root.getChildNodes( ).get( 0 );
        nmsHome = (String) nmsNode.getAttribute( "installDir" );
        nmsVersion = (String) nmsNode.getAttribute( "productVersion" );
        spVersion = (String) nmsNode.getAttribute( "servicePackVersion" );
        nmsContext = (String) nmsNode.getAttribute( "productContext" );
        lbl12.setText(projName);
        // Setting the text fires the modify listener, so homeSelected reflects the saved directory
        // before the OK button is created.
        txt.setText(nmsHome);
        // Defaults the target directory to the saved one, so pressing OK without browsing writes
        // the same directory back.
        selectedHome = nmsHome;
        lbl3.setText(nmsContext);
        lbl6.setText(nmsVersion);
        lbl9.setText(spVersion);
        }
        else{
            MessageDialog.openError(getShell(), Messages.getString("EMSPropertyDialog.errormessage"), Messages.getString("EMSPropertyDialog.errormessage_content"));
        }
        return comp;
    }

    /**
     * A cancelled directory dialog returns null and leaves everything unchanged. Otherwise the
     * path fills the text field and the three labels are refreshed from the properties
     * NmsProjectUtil reads for that directory.
     */
    private void handleBrowse() {
        dialog1 = new DirectoryDialog(getShell(),SWT.OPEN);
        selectedHome = dialog1.open();
        if (selectedHome == null)
            return;
            txt.setText(selectedHome);       
            
            Properties props = NmsProjectUtil.getNmsProperties(selectedHome);
            lbl3.setText(props.get("productContext").toString());
            lbl6.setText(props.get("productVersion").toString());
            lbl9.setText(props.getProperty("servicePackVersion").toString());
            // Repeats the product.dat check the modify listener already ran for the same path.
            homeSelected = new File(selectedHome + File.separator + "classes" + File.separator + "product.dat").exists();            
            
         dialogChanged();
        
    }

    /**
     * Runs checks, then writes in a fixed order: row validation, the service pack comparison, the
     * classpath variable, ProjectDetails.xml attributes, a rebuilt PACKAGE_JAR section, the path
     * variable, launch configuration removal, and the project helper and Hibernate refresh. An
     * empty cell or a missing ProjectDetails.xml returns early and keeps the dialog open; every
     * other path closes it with OK.
     */
    @Override
    protected void okPressed() {
        int numberOfItems = table.getItemCount();
        for(int count=0; count<numberOfItems; count++){
            // Every cell must be non-empty; for a row whose output folder is exactly
            // resources/WEB-INF/classes the loop breaks before its column 1 check, so only the
            // source folder is checked.
            for(int columnNumber=0; columnNumber<4; columnNumber++){
                TableItem item = table.getItem(count);
                if(columnNumber == 1){                    
                   String val = item.getText(columnNumber);
                   if(val.equals("resources/WEB-INF/classes"))
                        break;
                }
                if(item.getText(columnNumber) == null || item.getText(columnNumber).length() == 0){
                    MessageDialog.openError(getShell(), Messages.getString("EMSPropertyDialog.tableItemErrTitle"), Messages.getString("EMSPropertyDialog.tableItemErrMessage"));
                    return;
                }
            }
        }
        updateFiles = true;
        URLClassLoader update = null;
        try{
            // The update manager class is loaded from two jars in the chosen home's classes folder
            // and built with ("conf", home). Any failure here, including a null loader, is caught
            // and printed and leaves updateFiles true.
            update = loadJars();
            Class updateManagerClass = update.loadClass("com.adventnet.tools.update.installer.UpdateManager");            
            Constructor getClassConstructor = updateManagerClass.getDeclaredConstructor(new Class[] {String.class,String.class});
            Object[] arg = new Object[2];
            arg[0] = "conf";
            arg[1] = selectedHome;
            Object updateManager = getClassConstructor.newInstance(arg);
            Method getSPVersionMethod = updateManagerClass.getMethod("getCurrentServicePackVersion");
            spversion = (String)getSPVersionMethod.invoke(updateManager);
            if(spversion!= null){
            // All digits from the fourth character after "SP" are read. For example, if the reported
            // version contains "SP-5", the characters from "SP" give "SP-5", and substring(3) gives
            // "5", so newSP is 5. If "SP" is missing, indexOf returns -1, the substring throws,
            // and the catch below leaves updateFiles true.
            int index = spversion.indexOf("SP");
            int end = index + 3;
            while(end < spversion.length() && Character.isDigit(spversion.charAt(end)))
                end++;
            String subStrSPVersion = spversion.substring(index,end);
            String newSpVer = subStrSPVersion.substring(3);
            int newSP = Integer.parseInt(newSpVer);            
            // The saved version must be numeric from its fourth character on; for example "SP-4"
            // gives 4. A shorter or non-numeric value throws and falls to the catch, so the files
            // are still updated.
            String oldSpVer = spVersion.substring(3);
            int oldSP = Integer.parseInt(oldSpVer);            
            
            // Only a strictly newer installation opens DetailsDialog. Confirming it with OK clears
            // updateFiles, which skips every write below, although the dialog still closes.
            if(newSP > oldSP){             
            DetailsDialog	di = new DetailsDialog (getShell(), selectedHome);
            di.open();	
            if(di.getReturnCode() == org.eclipse.jface.window.Window.OK)
                updateFiles = false;
            }
        }
        }
        catch(Exception e){e.printStackTrace();}
        finally{
            if(update != null){
                // Closing the loader releases the two jar files it opened.
                try { update.close(); } catch (IOException ioe) { ioe.printStackTrace(); }
            }
        }
        if(updateFiles){
        try {
            // The classpath variable is named "NMS_HOME_" plus the project name and points at the
            // chosen home; a failure is printed and the remaining steps still run.
            JavaCore.setClasspathVariable("NMS_HOME_"+projName,new Path(selectedHome),null);
        } catch (JavaModelException jme) {
            jme.printStackTrace();
        }
        // Re-reads ProjectDetails.xml and refreshes the installation node's four attributes from
        // the new home's properties. The writer is created with the file path and the modified
        // root, and no other method is called on it.
        String profile = ResourcesPlugin.getWorkspace().getRoot().getProject(projName).getLocation().toString()+File.separator+"ProjectDetails.xml";
        FileInputStream in = null;
        try { in = new FileInputStream(profile); } catch (FileNotFoundException fe) { fe.printStackTrace();return;}
        PackagerXMLReader reader = new PackagerXMLReader( in );
        PackagerNode root = reader.getRootNode( );
        Vector nodes = root.getChildNodes();
        for (int i=0 ;i< nodes.size(); i++)
        {
            PackagerNode node  = ( PackagerNode ) nodes.get(i);
            if ( node.getNodeName( ).equals("WEBNMS"))
            {
                Properties props = NmsProjectUtil.getNmsProperties(selectedHome);
                node.setAttribute("installDir",selectedHome);
                node.setAttribute("productContext",props.get("productContext").toString());
                node.setAttribute("productVersion",props.get("productVersion").toString());
                node.setAttribute("servicePackVersion",props.get("servicePackVersion").toString());   
                PackagerXMLWriter writetoxml = new PackagerXMLWriter(profile,root);
            }
        }

        NmsProjectUtil utilInst = null;
        try{
        utilInst = NmsProjectUtil.getInstance(projName);
        }
        catch(Exception e){System.err.println("Unable to read update ProjectDetails.");}
        utilInst.setNmsHome(selectedHome);
        // The file is read again after the attribute update, so the PACKAGE_JAR rebuild starts
        // from the updated content.
        String packfile = ResourcesPlugin.getWorkspace().getRoot().getProject(projName).getLocation().toString()+File.separator+"ProjectDetails.xml";
        FileInputStream packStream = null; 
        try { packStream = new FileInputStream(packfile); } catch (FileNotFoundException fe) { fe.printStackTrace();return;}
        PackagerXMLReader xmlReader = new PackagerXMLReader( packStream );
        PackagerNode nodeRoot = xmlReader.getRootNode( );
        Vector nodess = nodeRoot.getChildNodes();
        for (int i=0 ;i< nodess.size(); i++)
        {
            PackagerNode nodes1  = ( PackagerNode ) nodess.get(i);
            // Each existing PACKAGE_JAR child is removed, so only the section built below remains.
            if (nodes1.getNodeName( ).equals("PACKAGE_JAR"))
            {
                nodeRoot.deleteChildNode(nodes1);
            }
        }
        // A fresh PACKAGE_JAR element is appended after the root's other children.
        PackagerNode packnod = new PackagerNode();
        packnod.setNodeName("PACKAGE_JAR");
        packnod.setNodeType(Node.ELEMENT_NODE);
        nodeRoot.addChildNode(packnod);
        // One JAR element per row, skipping resources/WEB-INF/classes, with outputfolder, type and
        // outputjar attributes. The file is written again after each element is added, so the last
        // write holds every row.
        for(int item=0; item<table.getItemCount(); item++){
            TableItem tableItem = table.getItem(item);
            String folderAttr = tableItem.getText(1);
            if(folderAttr.equals("resources/WEB-INF/classes")){
            }
            else{
                {
                    String jarAttr = tableItem.getText(2);
                    String typeValuee= tableItem.getText(3);
                    PackagerNode fileNode = new PackagerNode();
                    fileNode.setNodeName("JAR");
                    fileNode.setNodeType(Node.ELEMENT_NODE);
                    // On Windows, paths are stored with backslashes; for example "lib/a" becomes
                    // "lib\a".
                    folderAttr = replaceBackSlash(folderAttr);                    
                    fileNode.setAttribute("outputfolder", folderAttr);
                    fileNode.setAttribute("type", typeValuee);
                    jarAttr = replaceBackSlash(jarAttr);
                    fileNode.setAttribute("outputjar",jarAttr);
                    packnod.addChildNode(fileNode);            
                    PackagerXMLWriter writetoxml = new PackagerXMLWriter(packfile,nodeRoot);                    
                }
            }        
                
        }
        //Linked Resource Code
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        // The workspace path variable has the same name as the classpath variable; it is set only
        // when both its name and its value pass validation, and otherwise a message is printed.
        IPathVariableManager mgr = workspace.getPathVariableManager(); // get the path variables associated with the workspace
        String name = "NMS_HOME_"+projName;				// create a variable name for the project
        IPath value = new Path(selectedHome);	        
                    // set the path of the variable to point to the selected directory
                    // call validation methods to ensure a valid location and name
        if (mgr.validateName(name).isOK() && mgr.validateValue(value).isOK()) {
            try {
                mgr.setValue(name, value);		// update the workspace to include the {drive:\path\to\link} as a WORKSPACE_VARIABLE
            } catch (CoreException e) {
                System.err.println("Unable to change the linked resource NMS Home.");
            }
        }
        else{
            System.out.println("Unable to create link to <NMS Home>/classes/hbnlib folder, please check if WebNMS install home is valid.");
        }

        // Removes each Java application launch configuration whose name is one of the three
        // project-suffixed server and client names; other configurations are untouched.
        try{
            ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
                ILaunchConfigurationType type = manager.getLaunchConfigurationType(IJavaLaunchConfigurationConstants.ID_JAVA_APPLICATION);
                ILaunchConfiguration[] configurations = manager.getLaunchConfigurations(type);
                for (int i = 0; i < configurations.length; i++) {
                    ILaunchConfiguration configuration = configurations[i];
                    if (configuration.getName().equals("Start WebNMS Server_"+projName) || 
                        configuration.getName().equals("Start WebNMS Client_"+projName) ||
                        configuration.getName().equals("Reinitialize WebNMS Server_"+projName)) {                               
                                configuration.delete();
                    }
                }
        } catch (CoreException e) {
            System.out.println("Problem is getting the launch configurations" + e.getMessage());
        }
        
        try {
            // Points the project's helper at the new home and resets the Hibernate helper; a
            // FileNotFoundException here is ignored.
            NmsProjectUtil projUtil = NmsProjectUtil.getInstance(projName); 
            projUtil.setNmsHome(selectedHome);                        
            HibernateUtil.setHbUtil(); 
        } catch (FileNotFoundException e) {
        }        
        
        }
        // Closes the dialog with OK; this is reached whether or not the files were updated.
        super.okPressed();       
    }   
    
    @Override
    protected void cancelPressed() {
        super.cancelPressed();
    }   
    
    /**
     * The dialog shell has a fixed size of 800 by 500 pixels.
     */
    @Override
    protected void configureShell(Shell shell){
        super.configureShell(shell);
        shell.setText(Messages.getString("EMSPropertyDialog.title"));
        shell.setToolTipText(Messages.getString("EMSPropertyDialog.tooltip"));
        shell.setSize(800, 500);
    }
    
    /**
     * For each source entry, the last segment of its path becomes the folder name, for example
     * "/p/src/main" gives "main". The output folder is "classes" when the entry has no output
     * location. Otherwise the part after the first segment is used, for example
     * "/p/resources/WEB-INF/classes" gives "resources/WEB-INF/classes". Sources sharing one output
     * are joined, giving "src,gen". Errors are printed and the partly filled table is returned.
     * The result is the outputTable field itself.
     */
    private Hashtable getoutputPathVector(String[] fileNames){
        IProject iproj = ResourcesPlugin.getWorkspace().getRoot().getProject(projName);
        try{
            IJavaProject javaProj = JavaCore.create(iproj);        
            IClasspathEntry[] dirs = javaProj.getRawClasspath();
            for (IClasspathEntry ipfr : dirs) {
                if (ipfr.getEntryKind() == IClasspathEntry.CPE_SOURCE) {				     
                    String folderName = "",outputfolder ="";
                    StringTokenizer st = new StringTokenizer(ipfr.getPath().toString(), "/");
                    while(st.hasMoreTokens())				  
                        folderName = st.nextToken();
                    if(ipfr.getOutputLocation() == null){
                        outputfolder = "classes";
                    }
                    else{
                        StringTokenizer st1 = new StringTokenizer(ipfr.getOutputLocation().toString(),"/");
                        String folderPath = ipfr.getOutputLocation().toString();
                        if(st1.hasMoreTokens())
                            outputfolder = st1.nextToken();
                        int index = folderPath.lastIndexOf(outputfolder);
                        outputfolder = folderPath.substring(index+outputfolder.length());                        
                        int checkIndex = outputfolder.indexOf("/");
                        if(checkIndex == 0)
                            outputfolder = outputfolder.substring(1) ;
                    }
                    
                    if(outputTable.containsKey(outputfolder)){
                        folderName = outputTable.get(outputfolder).toString()+","+folderName;
                    }
                    
                        outputTable.put(outputfolder, folderName);
                
                    }
            }
        }catch(Exception e){e.printStackTrace();}
        return outputTable;
    }
    
    /**
     * Only when os.name starts with "Window" are forward slashes replaced with backslashes; on
     * other systems the path is returned unchanged.
     */
    private static String replaceBackSlash(String path) {
        if (System.getProperty("os.name").startsWith("Window")) {
            path = path.replace('/', '\\');
        }
        return path;
    }
    /**
     * Builds a loader over the installation's update manager jar and its server classes jar in the
     * chosen home's classes folder. The project helper is fetched from the selection the first
     * time. Returns null when building the loader fails.
     */
    private URLClassLoader loadJars() {
        URLClassLoader loader = null;
        try {
            if (util==null)
                util = NmsProjectUtil.getInstance(selection);
            URL[] urls = new URL[2];             
            urls[0] = new URL("file:///"+ selectedHome + "/classes/AdventNetUpdateManagerInstaller.jar");
            urls[1] = new URL("file:///"+ selectedHome + "/classes/NmsServerClasses.jar");
            loader = new URLClassLoader(urls);
        } catch (MalformedURLException murle) {
            System.out.println("Error while Loading jars");
            murle.printStackTrace();
        }catch(Exception e){
            System.out.println("Exception while forming class Loader");
            e.printStackTrace();
        }
        return loader;
    }
    
    /**
     * OK is enabled when the home is valid, or when both combo flags are set. For example, an
     * invalid home with no accepted edit disables it, while one accepted EditDialog keeps it
     * enabled.
     */
    private void dialogChanged() {
        if(!homeSelected && (!typeComboSelected || !jarComboSelected))
            setButtonState(false);
        else
            setButtonState(true);
    }
    
    /**
     * Spacing is 5 pixels horizontally and 10 vertically; margins are 7 dialog units each way when
     * requested and zero otherwise.
     */
    protected GridLayout initGridLayout(GridLayout layout, boolean margins) {
        layout.horizontalSpacing = 5;
        layout.verticalSpacing = 10;
        if (margins) {
            layout.marginWidth = convertHorizontalDLUsToPixels(7);
            layout.marginHeight = convertVerticalDLUsToPixels(7);
        } else {
            layout.marginWidth = 0;
            layout.marginHeight = 0;
        }
        return layout;
    }
    
    /**
     * Inner dialog that changes the jar and type cells of the outer table's selected row. As an
     * inner class it shares that table, the combo flags and dialogChanged with the outer dialog.
     */
    class EditDialog extends Dialog{
        Combo jarCombo, typeCombo;
        protected EditDialog(Shell parentShell) {
            super(parentShell);
        }
        
        @Override
        protected Control createButtonBar(Composite parent) {
            super.createButtonBar(parent);        
            setButtonState(false);        
            return parent;
        }
        
        @Override
        protected Control createDialogArea(Composite parent) {
            Composite comp = (Composite) super.createDialogArea(parent);
            Group grp = new Group(comp, SWT.NONE);  
            grp.setText(Messages.getString("EditDialog.grptitle"));
            grp.setLayout(initGridLayout(new GridLayout(3, false), false));
            grp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
            Label label001 = new Label(grp, SWT.NONE);
            label001.setText("");
            Label label002 = new Label(grp, SWT.NONE);
            label002.setText("");
            Label label003 = new Label(grp, SWT.NONE);
            label003.setText("");          
            Label jarLbl = new Label(grp, SWT.NONE);
            jarLbl.setText(Messages.getString("EditDialog.jarLabel")+":");            
            Vector jarVector = new Vector();
                jarVector.addElement("Server.jar");
                jarVector.addElement("Client.jar");
                jarVector.addElement("Common.jar");
                jarVector.addElement("webaction.jar");                
            String[] typeArr = {"server", "client", "both", "webclient"};            
            jarCombo = new Combo(grp, SWT.DROP_DOWN | SWT.SINGLE | SWT.READ_ONLY);
            GridData grd = new GridData(GridData.FILL_HORIZONTAL);
            jarCombo.setLayoutData(grd);
            for (int jar = 0; jar < jarVector.size(); jar++) {                
                String jarName = (String) jarVector.get(jar);
                jarCombo.add(jarName, jar);
                int selIndex = table.getSelectionIndex();
            }
            for(int i=0; i<table.getItemCount(); i++){
                String jarToSet = table.getItem(i).getText(2);
                if(!jarVector.contains(jarToSet) && jarToSet.length() != 0)                    
                    jarCombo.add(jarToSet,3);
            }
            // Assumes a selected row; an index of -1 would make getItem throw.
            int selIndex = table.getSelectionIndex();
            // For a read-only SWT combo, setText only takes effect when the text matches an
            // existing item.
            jarCombo.setText(table.getItem(selIndex).getText(2));
            // Choosing a fixed jar sets and locks its type; any other jar unlocks the type combo
            // so the user picks one.
            jarCombo.addSelectionListener(new SelectionAdapter(){
                public void widgetSelected(SelectionEvent e) {
                    Combo testCombo = (Combo)e.getSource();
                    // takes the text out of the combo's "Combo {text}" string form
                    String combovalue = e.getSource().toString().substring(7, e.getSource().toString().length()-1);
                    jarCombo.setText(combovalue);
                    if(combovalue.equals("Server.jar")){
                        typeCombo.setText("server");
                        typeCombo.setEnabled(false);
                    }
                    else if(combovalue.equals("Client.jar")){
                        typeCombo.setText("client");
                        typeCombo.setEnabled(false);                        
                    }
                    else if(combovalue.equals("Common.jar")){
                        typeCombo.setText("both");
                        typeCombo.setEnabled(false);                        
                    }
                    else if(combovalue.equals("webaction.jar")){
                        typeCombo.setText("webclient");
                        typeCombo.setEnabled(false);			
                    }
                    else
                        typeCombo.setEnabled(true);
                    changeDialog();
                }
            
            }
            );
            // The input dialog's value is null when cancelled, and then nothing changes. A name
            // without ".jar" gets it appended, so "extras" becomes "extras.jar"; the name is added
            // at the end of the combo and selected, with the type left open.
            Button addJar = new Button(grp, SWT.PUSH);
            addJar.setText(Messages.getString("EditDialog.newJarButtonLabel"));
            addJar.addSelectionListener(new SelectionAdapter(){
                public void widgetSelected(SelectionEvent e) {
                    InputDialog inputDlg = new InputDialog(getShell(), Messages.getString("EMSPropertyDialog.inputdlgtitle"), 
                                                           Messages.getString("EMSPropertyDialog.inputdlgmessage"), "", null);
                    inputDlg.open();
                    String inputValue = inputDlg.getValue();
                    if(inputValue != null && inputValue.length() !=0){
                        if(!inputValue.endsWith(".jar"))
                            inputValue = inputValue+".jar";
                        jarCombo.add(inputValue);
                        jarCombo.setText(inputValue);
                            typeCombo.setEnabled(true);
                        changeDialog();
                    }
                }            
            }
            );
            Label typeLbl = new Label(grp, SWT.NONE);
            typeLbl.setText(Messages.getString("EMSPropertyDialog.jartypelbl")+":");
            
            typeCombo = new Combo(grp, SWT.DROP_DOWN | SWT.SINGLE | SWT.READ_ONLY);
            typeCombo.setLayoutData(grd);
            for (int type = 0; type < typeArr.length; type++) {
                String typeValue = typeArr[type];
                typeCombo.add(typeValue, type);
            }
            // The initial type follows the row's jar: a fixed jar forces and locks its type, and
            // any other jar shows the row's saved type and allows changes.
            int index = table.getSelectionIndex();
            String typeToSet = table.getItem(index).getText(3);
            String jarText = table.getItem(index).getText(2);
            if(jarText.equals("Server.jar")){
                typeCombo.setText("server");
                typeCombo.setEnabled(false);
            }
            else if(jarText.equals("Client.jar")){
                typeCombo.setText("client");
                typeCombo.setEnabled(false);
                
                }
            else if(jarText.equals("Common.jar")){
                typeCombo.setText("both");
                typeCombo.setEnabled(false);
                
                }
            else if(jarText.equals("webaction.jar")){
                typeCombo.setText("webclient");
                typeCombo.setEnabled(false);			
                }
            else{
                typeCombo.setText(typeToSet);
                typeCombo.setEnabled(true);
                }
            // Takes the chosen type out of the combo's string form in the same way as the jar
            // combo, then rechecks the OK state.
            typeCombo.addSelectionListener(new SelectionAdapter(){
                public void widgetSelected(SelectionEvent e) {
                    Combo testCombo1 = (Combo)e.getSource();               
                    String combovalue1 = e.getSource().toString().substring(7, e.getSource().toString().length()-1);                                
                        typeCombo.setText(combovalue1);
                    changeDialog();		
                }
            }
            );
            // Four empty labels pad the grid below the type row.
            Label lbl = new Label(grp, SWT.NONE);
            lbl.setText("");
            Label label004 = new Label(grp, SWT.NONE);
            label004.setText("");
            Label label005 = new Label(grp, SWT.NONE);
            label005.setText("");
            Label label006 = new Label(grp, SWT.NONE);
            label006.setText("");
            
            return comp;
        }
        
        @Override
        protected void configureShell(Shell shell){
            super.configureShell(shell);
            shell.setText(Messages.getString("EditDialog.title"));
            shell.setToolTipText(Messages.getString("EditDialog.title"));
            shell.setSize(400, 260);
        }
        
        /**
         * Enables this inner dialog's own OK button; getButton returns null before its button bar
         * is built.
         */
        private void setButtonState(boolean state) {
            Button but = getButton(IDialogConstants.OK_ID);
            if (but != null)
            but.setEnabled(state);
        }
        
        @Override
        protected void okPressed() {
            int selectedIndex = table.getSelectionIndex();
            TableItem tabItem = table.getItem(selectedIndex);
            String jarStr = jarCombo.getText();
            String typeStr = typeCombo.getText();
            tabItem.setText(2, jarStr);
            tabItem.setText(3, typeStr);
            jarComboSelected = true;
            typeComboSelected = true;
            dialogChanged();
            super.okPressed();
        }
        
        @Override
        protected void cancelPressed() {
            super.cancelPressed();
        }
        
        /**
         * Only ever enables OK, once both combos show text; clearing a combo does not disable it
         * again.
         */
        protected void changeDialog(){
            if(typeCombo.getText().length()!=0 && jarCombo.getText().length()!=0)
                setButtonState(true);
        }
    }

}
