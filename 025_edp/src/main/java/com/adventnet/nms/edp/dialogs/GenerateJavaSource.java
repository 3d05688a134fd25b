/*
 * Lets the user pick mapping files ending in ".hbm.xml" from the selected project's
 * resources/classes/hbnlib tree and turns each one into a generated Java class. createDialogArea
 * fills the left list and the name-to-path table, the arrow buttons copy names into the right
 * list, and a combo chooses the destination source folder; OK is enabled only while the right list
 * has entries. okPressed then passes each chosen path to generatePojo, which parses the file,
 * fills text templates through PojoGeneratorUtil, formats the result with the JDT formatter,
 * writes a compilation unit and opens it in an editor. The fields projName, buttonSelected,
 * packageName and table carry state between these steps, so the dialog area must be built before
 * OK runs.
 */
package com.adventnet.nms.edp.dialogs;

import com.adventnet.nms.edp.hibernate.Hbm2JavaException;
import com.adventnet.nms.edp.hibernate.HibernateMappingParser;
import com.adventnet.nms.edp.hibernate.PojoGeneratorUtil;
import com.adventnet.nms.edp.utils.NmsProjectUtil;
import java.util.Hashtable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.ToolFactory;
import org.eclipse.jdt.core.formatter.CodeFormatter;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.text.edits.TextEdit;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * This dialog is used to generate POJO's for ".hbm.xml" files found in hbnlib.
 * Java source is generated from all selected mapping files, parsed and saved
 * under the destination selected.
 * 
 * 
 */
public class GenerateJavaSource extends Dialog {
    /**
     * list1 shows every mapping file name found on disk. list2 holds the names chosen for
     * generation; okPressed reads only list2 and looks each name up in table.
     */
    List list1, list2;
    int[] selections;
    IStructuredSelection selection = null;
    /**
     * Taken from the tree selection when the dialog area is built. generatePojo later replaces it
     * with the name NmsProjectUtil derives from the same selection.
     */
    public String projName = null;
    public String selectedProj = null;
    /**
     * Base names of the template files. generatePojo and generatePojoForComposite turn each into
     * the relative path "templates" + separator + name + ".template" and hand that path to
     * PojoGeneratorUtil.
     */
    private String getterTemplate = "getter";
    private String setterTemplate = "setter";
    private String class_getter = "class_getter";
    private String class_setter = "class_setter";
    private String getId = "getId";
    private String setId = "setId";
    private String compositeGetterTemplate = "compositeGetter";
    private String compositeSetterTemplate = "compositeSetter";
    private String setPropertiesTemplate = "setProperties";
    private String propsToSetTemplate = "propstoset";
    private String getPropertiesTemplate = "getProperties";
    private String propsToGetTemplate = "propstoget";
    private String propsGetNonObjectTemplate = "props_getNonObject";
    private String propsSetNonObjectTemplate = "props_setNonObject";
    private String propsToSetCompositeIdTemplate = "props_setCompositeId";
    private String constructorTemplate = "constructor";
    private String variableTemplate = "variables";
    private String pojoTemplate = "POJO";
    /**
     * Set anew by each generatePojo call within one OK press.
     */
    String packageName = "";
    /**
     * Destination folder name relative to the project root. It defaults to the first combo item
     * and is replaced by the combo listener. generatePojo uses it both for the overwrite check
     * path and for the IFolder it writes into.
     */
    String buttonSelected = "";

    /**
     * Maps a bare file name to its absolute path. Two files with the same name in different
     * subfolders add two identical list entries but share one key, so the one visited last
     * supplies the path for both.
     */
    Hashtable table = new Hashtable();

    /**
     * Only this constructor records a selection. After either of the other two, init must be
     * called before the dialog opens; otherwise createDialogArea finds no TreeSelection and builds
     * neither list2 nor the destination combo.
     */
    public GenerateJavaSource(Shell parentShell, IWorkbench workbench,
            IStructuredSelection selection) {
        super(parentShell);
        init(workbench, selection);
    }

    public GenerateJavaSource(Shell parentShell) {
        super(parentShell);
    }

    public GenerateJavaSource(IShellProvider parentShell) {
        super(parentShell);

    }

    public void init(IWorkbench workbench, IStructuredSelection selection) {
        this.selection = selection;
    }

    /**
     * Walks the directory depth first, descending into every subdirectory and recording each file
     * whose name ends in ".hbm.xml" in both list1 and table. It is only started on a path already
     * checked with isDirectory, and recursion only follows directory entries, so listFiles is only
     * called on directories.
     */
    protected void listHbmFiles(File file) {
        File[] files = file.listFiles();
        int length = files.length;
        for (int i = 0; i < length; i++) {
            if (files[i].isDirectory())
                listHbmFiles(files[i]);
            else if (files[i].getName().endsWith(".hbm.xml")) {
                list1.add(files[i].getName());
                table.put(files[i].getName(), files[i].getAbsolutePath());
            }
        }
    }

    private void setButtonState(boolean state) {
        // getButton returns null until the button bar exists, so calls made before then are
        // ignored instead of failing.
        Button but = getButton(IDialogConstants.OK_ID);
        if (but != null)
            but.setEnabled(state);

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.jface.dialogs.Dialog#createButtonBar(org.eclipse.swt.widgets
     * .Composite)
     */
    protected Control createButtonBar(Composite parent) {
        // OK starts disabled. Only the ">>" button enables it, once list2 holds at least one name.
        super.createButtonBar(parent);
        setButtonState(false);
        return parent;
    }

    protected Control createContents(Composite parent) {
        Control cont = super.createContents(parent);
        // The contents control gets a fixed 500 by 400 size, separate from the 700 by 450 shell
        // size set in configureShell.
        cont.setSize(500, 400);
        return cont;
    }

    /** This overridden method creates the dialog Area components. */
    @Override
    protected Control createDialogArea(Composite parent) {
        parent.setLayout(new GridLayout(1, false));
        GridData gridD = new GridData(GridData.FILL_BOTH);
        gridD.horizontalSpan = 1;
        parent.setLayoutData(gridD);

        // The Dialog Area
        Composite compo = new Composite(parent, SWT.NONE);
        // Registers a help context id on the area so the workbench help key shows the matching
        // help for this dialog.
        PlatformUI
                .getWorkbench()
                .getHelpSystem()
                .setHelp(compo,
                        "com.adventnet.nms.EMSDevelopment.generateJavaSource");
        GridLayout gridlay = new GridLayout(1, false);
        GridData griddata = new GridData(GridData.FILL,
                SWT.NONE, true, true, 1, 1);
        compo.setLayout(gridlay);
        compo.setLayoutData(griddata);

        Label label = new Label(compo, SWT.NONE);
        label.setText("");

        Group group1 = new Group(compo, SWT.NONE);
        // Seven equal columns: list1 spans three, the button column takes one and list2 spans
        // three, giving 3 + 1 + 3 = 7.
        group1.setLayout(new GridLayout(7, true));
        group1.setLayoutData(new GridData(GridData.FILL,
                SWT.CENTER, true, true, 1, 1));
        group1.setText(Messages.getString("GenerateJavaSource.titlemessage"));

        list1 = new List(group1, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL
                | SWT.H_SCROLL);
        GridData listData = new GridData(GridData.FILL,
                SWT.CENTER, true, true, 3, 1);
        listData.heightHint = 200;
        list1.setLayoutData(listData);

        // Lists are filled only for a TreeSelection whose first element is a Java project or a
        // package fragment root; for a root, the owning project's name is used. Any other first
        // element leaves selectedProj unchanged, and the lookup below runs with that value. For a
        // selection that is not a TreeSelection, the area holds only the empty left list.
        if (selection instanceof TreeSelection) {
            TreeSelection treeSel = (TreeSelection) selection;
            if (treeSel.getFirstElement() instanceof IJavaProject) {
                selectedProj = ((IJavaProject) treeSel.getFirstElement())
                        .getElementName();
            } else if (treeSel.getFirstElement() instanceof IPackageFragmentRoot) {
                selectedProj = ((IPackageFragmentRoot) treeSel
                        .getFirstElement()).getJavaProject().getElementName();
            }
            projName = selectedProj;
            try {
                IProject iproj = ResourcesPlugin.getWorkspace().getRoot()
                        .getProject(projName);
                // Mapping files are searched under <project location>/resources/classes/hbnlib. A
                // missing directory leaves list1 empty and leads to the error path below.
                String path = iproj.getLocation().toString() + File.separator
                        + "resources" + File.separator + "classes" + File.separator+"hbnlib";
                File file = new File(path);
                if (file.isDirectory())
                    listHbmFiles(file);
                int listlength = list1.getItemCount();
                // With no mapping files the dialog reports an error, returns no area and cancels
                // itself once the event loop runs.
                if (listlength <= 0) {
                    showErrorMessage(Messages
                            .getString("GenerateJavaSource.message"));
                    getShell().getDisplay().asyncExec(new Runnable() {
                        public void run() {
                            cancelPressed();
                        }
                    });
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            /** Adds listeners for the listitems of hbm files in the dialog */
            list1.addSelectionListener(new SelectionListener() {
                public void widgetSelected(SelectionEvent event) {
                    int[] selections = list1.getSelectionIndices();
                    String outText = "";
                    for (int loopIndex = 0; loopIndex < selections.length; loopIndex++) {
                        outText = outText + selections[loopIndex] + " ";
                    }

                }

                public void widgetDefaultSelected(SelectionEvent event) {
                    int[] selections = list1.getSelectionIndices();
                    String outText = "";
                    for (int loopIndex = 0; loopIndex < selections.length; loopIndex++) {
                        outText = outText + selections[loopIndex] + " ";
                    }
                }

            });

            Composite comp2 = new Composite(group1, SWT.NONE);
            GridLayout grid = new GridLayout(1, false);
            comp2.setLayout(grid);
            comp2.setLayoutData(new GridData(SWT.CENTER,
                    SWT.CENTER, true, true, 1, 1));
            new Label(comp2, SWT.CENTER);
            Button add = new Button(comp2, SWT.PUSH);
            add.setLayoutData(new GridData(SWT.CENTER,
                    SWT.CENTER, true, true, 1, 1));
            add.setText(" >> ");
            // Copies each selected list1 name into list2 unless list2 already holds it, so list2
            // never contains duplicates. For example, selecting A and B while list2 holds B adds
            // only A. OK is enabled whenever list2 ends up non-empty.
            add.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    String string = "";
                    String[] list1str = list1.getSelection();
                    int[] list1len = list1.getSelectionIndices();
                    for (int i = 0; i < list1len.length; i++) {
                        string = list1str[i];
                        if (list2.indexOf(string) == -1) {
                            list2.add(string);
                        }
                        String[] str = list2.getItems();
                        int len = list2.getItemCount();
                        for (int j = 0; j < len; j++) {
                            string = str[j];
                        }

                    }
                    if (list2.getItemCount() > 0) {
                        setButtonState(true);
                    }
                }
            });
            new Label(comp2, SWT.CENTER);
            Button remove = new Button(comp2, SWT.PUSH);
            remove.setLayoutData(new GridData(SWT.CENTER,
                    SWT.CENTER, true, true, 1, 1));
            remove.setText(" << ");
            remove.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    // Removes all selected rows at once, then ties the OK button to whether any
                    // name remains, so emptying list2 disables OK again.
                    list2.remove(list2.getSelectionIndices());
                    if (list2.getItemCount() > 0) {
                        setButtonState(true);
                    } else
                        setButtonState(false);
                }
            });
            new Label(comp2, SWT.CENTER);
            // Created after the button column, so the grid places it in the right-hand three
            // columns.
            list2 = new List(group1, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL
                    | SWT.H_SCROLL);
            list2.setLayoutData(new GridData(GridData.FILL, GridData.FILL,
                    true, true, 3, 1));
            list2.addSelectionListener(new SelectionListener() {
                public void widgetSelected(SelectionEvent event) {

                    selections = list2.getSelectionIndices();
                    String outText = "";
                    for (int loopIndex = 0; loopIndex < selections.length; loopIndex++) {
                        outText = outText + selections[loopIndex] + " ";
                    }
                }

                public void widgetDefaultSelected(SelectionEvent event) {
                    selections = list2.getSelectionIndices();
                    String outText = "";
                    for (int loopIndex = 0; loopIndex < selections.length; loopIndex++) {
                        outText = outText + selections[loopIndex] + " ";
                    }
                }
            });

            try {
                // Two equal columns: the label in the first and the combo in the second.
                GridLayout grid1 = new GridLayout(2, true);
                grid1.verticalSpacing = convertVerticalDLUsToPixels(7);
                grid1.horizontalSpacing = convertHorizontalDLUsToPixels(7);

                Group group2 = new Group(compo, SWT.NONE);
                group2.setLayout(grid1);
                group2.setLayoutData(new GridData(GridData.FILL,
                        GridData.FILL, true, false, 1, 1));
                group2
                        .setText(Messages
                                .getString("GenerateJavaSource.messagetitle"));
                IProject iproj = ResourcesPlugin.getWorkspace().getRoot()
                        .getProject(projName);
                String path1 = iproj.getLocation().toString();
                File file1 = new File(path1);
                String[] fileNames = file1.list();
                // The candidate names come from the project's package fragment roots;
                // getSrcFileNames does not consult the directory listing passed to it.
                Vector srcFileNames = getSrcFileNames(fileNames);
                Label label3 = new Label(group2, 1);
                label3.setText(Messages
                        .getString("GenerateJavaSource.destinationfolder"));
                CCombo combo = new CCombo(group2, SWT.BORDER | SWT.READ_ONLY
                        | SWT.FLAT);
                GridData grd = new GridData(SWT.CENTER,
                        GridData.FILL, true, true);
                grd.widthHint = 350;
                combo.setLayoutData(grd);
                // A name is offered only if it is a directory directly under the project location.
                // select(0) keeps the first added item selected, and each listener registered here
                // writes the combo's current text into buttonSelected.
                for (int i = 0; i < srcFileNames.size(); i++) {
                    String dir = (String) srcFileNames.elementAt(i);
                    File direct = new File(dir);
                    String newDir = path1+ File.separator +dir;
                    File newDirect = new File(newDir);
                    if (newDirect.isDirectory()&&(!dir.equals("CLIENT")||!dir.equals("WEBACTIONCLASSES"))) {
                        combo.add(direct.toString());
                        combo.select(0);
                        combo.addSelectionListener(new SelectionListener() {
                            public void widgetSelected(SelectionEvent event) {
                                CCombo com1 = (CCombo) event.widget;
                                buttonSelected = com1.getText();
                            }

							public void widgetDefaultSelected(SelectionEvent event) {
							}
                        });
                    }
                }
                // Sets the default destination so OK works without touching the combo. With no
                // items, getItem(0) throws, the catch prints the trace and buttonSelected keeps
                // its previous value.
                buttonSelected = combo.getItem(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return compo;
    }

    /**
     * Collects the element names of the Java project's package fragment roots. Roots ending in
     * ".jar" and roots named hbnlib, CLIENT or WEBACTIONCLASSES are skipped. If an exception
     * occurs part way through, it is printed and the names gathered so far are returned.
     */
    private Vector getSrcFileNames(String[] fileNames) {
        Vector srcFileNames = new Vector();
        IProject iproj = ResourcesPlugin.getWorkspace().getRoot().getProject(
                projName);
        IJavaProject javaProj = null;
        try {
            javaProj = JavaCore.create(iproj);
            IPackageFragmentRoot dirs[] = javaProj.getAllPackageFragmentRoots();
            for (IPackageFragmentRoot ipfr : dirs) {
                String name = ipfr.getElementName();
                if (name.endsWith(".jar") || name.equals("hbnlib") || name.equals("CLIENT") || name.equals("WEBACTIONCLASSES"))
                    continue;
                else {
                    srcFileNames.addElement(name);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return srcFileNames;

    }

    /**
     * The generatePojo method parses the given hibernate mapping file and
     * generates the POJO source for it in the selected destination folder.
     * 
     * @param path
     *            Path of the hibernate mapping file.
     * @throws Hbm2JavaException
     *             Hbm2Java Exception, if anything is wrong during pojo
     *             generation.
     */
	private void generatePojo(String path) throws Hbm2JavaException {
		HibernateMappingParser parser = null;
		PojoGeneratorUtil pojoGenerator = null;
		try {
		    File file = new File(path);
		    parser = new HibernateMappingParser(new FileInputStream(file));
		    // Parsing must finish before any parser getter below is used; every value that fills
		    // the templates comes from the parser.
		    parser.parse();
		    Vector propertyVector = parser.getPropertyVector();
		    Vector compositePropertyVector = parser.getCompositePropertyVector();
		    // Composite-id entries are appended to the vector returned for plain properties, so
		    // the variable block and the accessor loop below cover them too.
		    for(int i=0;i<compositePropertyVector.size();i++){
		        propertyVector.add((Properties)compositePropertyVector.get(i));
		    }
		    String packageString = parser.getPackageName();
		    // Example: "com.x.Foo" gives packageName "com.x" and className "Foo". packageName is a
		    // field; it is reset here and written only when a dot is present. With no dot, the whole
		    // string becomes the class name.
		    packageName = "";
		    int lastDotIndex = packageString.lastIndexOf(".");
		    if (lastDotIndex != -1) {
		        packageName = packageString.substring(0, lastDotIndex);
		    }
		    String className = packageString.substring(lastDotIndex + 1);
		    String columnName = parser.getColumnName();
		    String parentClassName = parser.getParentClassName();
		    // When a parent class is reported, its text after the first eight characters is split
		    // at the last dot. If that package equals this class's package, the parent becomes
		    // "extends" plus the simple name. Otherwise the parser's string reaches the template
		    // unchanged; this includes the case where the text has no dot and packageStr stays
		    // null.
		    if (parentClassName != null) {
		        String packageStr = null;
		        String parentClass = parentClassName.substring(8);
		        int packageNameIndex = parentClass.lastIndexOf(".");
		        if (packageNameIndex != -1) {
		            packageStr = parentClass.substring(0, packageNameIndex);
		        }
		        String classNameStr = parentClass.substring(packageNameIndex + 1);
		        if (packageName.equals(packageStr))
		            parentClassName = "extends " + classNameStr;
		    }

		    pojoGenerator = new PojoGeneratorUtil();

		    /*
		     * Generating getter and setter source code
		     */
		    String classgetterTemplateName = "templates" + File.separator + class_getter + ".template";
		    String classsetterTemplateName = "templates" + File.separator + class_setter + ".template";
		    String setIdTemplateName = "templates" + File.separator + setId + ".template";
		    String getIdTemplateName = "templates" + File.separator + getId + ".template";
		    String getterTemplateName = "templates" + File.separator + getterTemplate + ".template";
		    String setterTemplateName = "templates" + File.separator + setterTemplate + ".template";
		    String variableTemplateName = "templates" + File.separator + variableTemplate + ".template";
		    String compositeSetterTemplateName = "templates" + File.separator + compositeSetterTemplate
		            + ".template";
		    String compositeGetterTemplateName = "templates" + File.separator + compositeGetterTemplate
		            + ".template";
		    String setPropertiesTemplateName = "templates" + File.separator + setPropertiesTemplate
		            + ".template";
		    String getPropertiesTemplateName = "templates" + File.separator + getPropertiesTemplate
		            + ".template";
		    String constructorTemplateName = "templates" + File.separator + constructorTemplate
		            + ".template";
		    String propsToSetTemplateName = "templates" + File.separator + propsToSetTemplate + ".template";
		    String propsToGetTemplateName = "templates" + File.separator + propsToGetTemplate + ".template";
		    String propsGetNonObjectTemplateName = "templates" + File.separator + propsGetNonObjectTemplate
		            + ".template";
		    String propsSetNonObjectTemplateName = "templates" + File.separator + propsSetNonObjectTemplate
		            + ".template";
		    String propsToSetCompositeIdTemplateName = "templates" + File.separator
		            + propsToSetCompositeIdTemplate + ".template";

		    // Nothing below fills these two strings, so $composite_setter and $composite_getter
		    // always receive empty text here.
		    String compositeSetterString = "";
		    String compositeGetterString = "";
		    String setPropertiesString = "";
		    String propsToSetString = "";
		    String getPropertiesString = "";
		    String propsToGetString = "";
		    String propsToSetCompositeIdString = "";
		    String constructorString = "";

		    // Each entry is wrapped in a one-element Vector so modifiedString renders just that
		    // entry, and the snippets are joined with newlines. A non-empty $parse value picks the
		    // non-object template. Every non-null entry must carry $parse: without it getProperty
		    // returns null, and the equals call throws into the outer catch.
		    Vector setPropsVector = parser.getSetPropertiesVector();
		    for (int i = 0; i < setPropsVector.size(); i++) {
		        Vector element = new Vector();
		        if (setPropsVector.elementAt(i) != null) {
		            Properties elementProp = (Properties) setPropsVector.elementAt(i);
		            element.add(setPropsVector.elementAt(i));
		            if (!elementProp.getProperty("$parse").equals("")) {
		                propsToSetString = propsToSetString
		                        + "\n"
		                        + pojoGenerator.modifiedString(element,
		                                propsSetNonObjectTemplateName);
		            } else {
		                propsToSetString = propsToSetString + "\n"
		                        + pojoGenerator.modifiedString(element, propsToSetTemplateName);
		            }
		        }
		    }
		    Properties propsToSet = new Properties();
		    propsToSet.put("$prop_list", propsToSetString);

		    // Composite-id entries feed only the set side, as $composite_prop_list; the get side
		    // has no matching placeholder.
		    for (int i = 0; i < compositePropertyVector.size(); i++) {
		        Vector element = new Vector();
		        if (compositePropertyVector.elementAt(i) != null) {
		            Properties elementProp = (Properties)compositePropertyVector.elementAt(i);
		            element.add(compositePropertyVector.elementAt(i));
		            propsToSetCompositeIdString = propsToSetCompositeIdString
		            + "\n"
		            + pojoGenerator.modifiedString(element,
		                    propsToSetCompositeIdTemplateName);

		        }
		    }
		    propsToSet.put("$composite_prop_list",propsToSetCompositeIdString);

		    // Mirrors the set loop with the get templates and picks the non-object variant by the
		    // same $parse rule.
		    Vector allPropsVector = parser.getGetPropertiesVector();
		    for (int i = 0; i < allPropsVector.size(); i++) {
		        Vector element = new Vector();
		        if (allPropsVector.elementAt(i) != null) {
		            Properties elementProp = (Properties) allPropsVector.elementAt(i);
		            element.add(elementProp);
		            if (!elementProp.getProperty("$parse").equals("")) {
		                propsToGetString = propsToGetString + "\n"
		                        + pojoGenerator.modifiedString(element, propsGetNonObjectTemplateName);
		            } else {
		                propsToGetString = propsToGetString + "\n"
		                        + pojoGenerator.modifiedString(element, propsToGetTemplateName);
		            }

		        }
		    }

		    Properties propsToGet = new Properties();
		    propsToGet.put("$prop_list", propsToGetString);
		    // Without a parent, the class implements Serializable, the set side calls nothing on
		    // super and the get side starts from "new Properties()". With a parent, both sides
		    // delegate to the superclass's setProperties and getProperties.
		    if (parentClassName == null) {
		        parentClassName = "implements java.io.Serializable";
		        propsToSet.setProperty("$super", "");
		        propsToGet.setProperty("$super", "new Properties()");
		    } else {
		        propsToSet.setProperty("$super", "super.setProperties(props)");
		        propsToGet.setProperty("$super", "super.getProperties()");
		    }
		    // modifiedString takes a Vector, so each single Properties object is wrapped in order
		    // to be rendered once.
		    Vector<Properties> propsToSetVect = new Vector<Properties>();
		    propsToSetVect.add(propsToSet);
		    Vector<Properties> propsToGetVect = new Vector<Properties>();
		    propsToGetVect.add(propsToGet);
		    String class_getterString="";
		    String class_setterString="";
		    String setterString = "";
		    String getterString = "";
		    String getIdString="";
		    String setIdString="";
		    // Unlike the accessors, the variable block is rendered from the whole property vector
		    // in a single call, composite-id entries included.
		    String variableString = pojoGenerator.modifiedString(propertyVector,
		            variableTemplateName);
		    setPropertiesString = pojoGenerator.modifiedString(propsToSetVect,
		            setPropertiesTemplateName);
		    getPropertiesString = pojoGenerator.modifiedString(propsToGetVect,
		            getPropertiesTemplateName);

		    // A constructor is generated only when the parser's column name is MOID, compared
		    // ignoring case; otherwise $constructor stays empty.
		    if (columnName != null && columnName.equalsIgnoreCase("MOID")) {
		        Properties prop = new Properties();
		        prop.put("$ClassName", className);
		        Vector<Properties> classNameVec = new Vector<Properties>();
		        classNameVec.add(prop);

		        constructorString = pojoGenerator.modifiedString(classNameVec, constructorTemplateName);
		    }
		    Properties prop = new Properties();
		    Properties compPropsGet=new Properties();
		    Properties compPropsSet=new Properties();
		    Vector<Properties> compPropsSetVect=new Vector<Properties>(); 
		    Vector<Properties> compPropsGetVect=new Vector<Properties>();
		    // An entry with an empty $Id and an $upperid value is treated as the holder of the
		    // composite id. Its name and upperid go into compPropsGet and compPropsSet, and
		    // getId/setId snippets are rendered for every composite entry. All other entries get
		    // an ordinary getter and setter. Every non-null entry must carry $Id, because
		    // equalsIgnoreCase is called on it.
		    for (int i = 0; i < propertyVector.size(); i++) {
		        Vector element = new Vector();
		        if (propertyVector.elementAt(i) != null) {
		            Properties elementProp = (Properties) propertyVector.elementAt(i);
		            element.add(elementProp);
		            if(elementProp.getProperty("$Id").equalsIgnoreCase("") && elementProp.getProperty("$upperid")!=null){
		                compPropsGet.setProperty("$name",elementProp.getProperty("$name"));
		                compPropsSet.setProperty("$name",elementProp.getProperty("$name"));
		                compPropsGet.setProperty("$upperid",elementProp.getProperty("$upperid"));
		                compPropsSet.setProperty("$upperid",elementProp.getProperty("$upperid"));
		                for(int m=0;m<compositePropertyVector.size();m++){
		                    Vector ele = new Vector(); 
		                    if(compositePropertyVector.elementAt(m) != null){
		                        Properties eleprop = (Properties)compositePropertyVector.elementAt(m);
		                        ele.add(eleprop);
		                        getIdString = getIdString+ "\n"+pojoGenerator.modifiedString(ele,getIdTemplateName);
		                        setIdString = setIdString + "\n"+pojoGenerator.modifiedString(ele,setIdTemplateName);
		                    }
		                }
		                compPropsGet.put("$comp_get_values",getIdString);  
		                compPropsSet.put("$comp_set_values", setIdString);
		                // compPropsGet and compPropsSet are single objects. A second holder entry
		                // would overwrite $name and $upperid, keep appending to the id strings and
		                // add the same object to each vector again.
		                compPropsSetVect.add(compPropsSet);
		                compPropsGetVect.add(compPropsGet);
		            }
		            else{
		                getterString = getterString + "\n"
		                + pojoGenerator.modifiedString(element, getterTemplateName);
		                setterString = setterString + "\n"
		                + pojoGenerator.modifiedString(element, setterTemplateName);
		            }
		        }
		    }
		    // Class-level accessors exist only when a holder entry was found. Their text is placed
		    // ahead of the ordinary accessors in $setter and $getter.
		    if(compPropsSetVect.size()!=0 && compPropsGetVect.size()!=0){
		        class_setterString = pojoGenerator.modifiedString(compPropsSetVect, classsetterTemplateName); 
		        class_getterString = pojoGenerator.modifiedString(compPropsGetVect, classgetterTemplateName);
		    }
		    prop.setProperty("$setter", class_setterString + setterString);
		    prop.setProperty("$getter",class_getterString + getterString);
		    prop.setProperty("$variable", variableString);
		    prop.setProperty("$composite_setter", compositeSetterString);
		    prop.setProperty("$composite_getter", compositeGetterString); 
		    prop.setProperty("$setProperties", setPropertiesString);
		    prop.setProperty("$getProperties", getPropertiesString);
		    // Receives the rewritten "extends" clause, the parser's own string or the Serializable
		    // clause, depending on the branches above.
		    prop.setProperty("$ExtendsParentClass", parentClassName);
		    prop.setProperty("$ClassName", className);
		    prop.setProperty("$constructor", constructorString);
		    // An empty package yields no package statement; otherwise a "package a.b;" line is
		    // produced.
		    if (packageName.length() == 0)
		        prop.setProperty("$PackageName", packageName);
		    else
		        prop.setProperty("$PackageName", "package " + packageName + ";");
		    // Turns the dotted package into a relative path: "com.x" becomes "com" + separator +
		    // "x" + separator. An empty package splits into one empty string, so pack becomes a
		    // single separator.
		    String pack1 = packageName.replace('.', ',');
		    String[] packs = pack1.split(",");
		    String pack = "";
		    for (String str : packs) {
		        pack = pack + str + File.separator;
		    }
		    FileInputStream fis=null;
		    boolean isFilePresent=true;
		    // Checks for an existing target file by opening it. FileNotFoundException marks the
		    // file as absent. Any other exception is swallowed and leaves isFilePresent true, so
		    // the user is still asked for confirmation.
		    try{
		        // projName is reassigned here, and the new value also picks the project that is
		        // written to below.
		        projName = NmsProjectUtil.getInstance(selection).getProjName();
		        IProject iproj = ResourcesPlugin.getWorkspace().getRoot()
		        .getProject(projName);
		        String completepath=iproj.getLocation().toString()+File.separator+buttonSelected+File.separator+ pack +className+".java";
		        fis = new FileInputStream(completepath);
		    }catch (FileNotFoundException fnfe) {
		        isFilePresent=false;
		    }catch(Exception e){
		    }finally{
		        // The stream is opened only to test whether the file exists and is closed straight
		        // away; an IOException from close goes to the outer catch.
		        if(fis!=null)
		            fis.close();
		    }
		    // Declining returns before anything is written, which also skips any composite class
		    // for this file; okPressed then moves on to the next name.
		    if(isFilePresent){
		        boolean result = MessageDialog.openConfirm(getShell(),Messages.getString("GenerateJavaSource.confirm"),Messages.getString("GenerateJavaSource.cofirm_message"));
		        if(!result){
		            return;
		        }
		    }
		    IProject proj = ResourcesPlugin.getWorkspace().getRoot().getProject(projName);
		    IJavaProject nmsProject = JavaCore.create(proj);
		    // The folder chosen in the combo becomes the package fragment root that receives the
		    // package and the new unit.
		    IFolder hibernateFolder = proj.getFolder(buttonSelected);
		    IPackageFragmentRoot rootPackage = nmsProject
		    .getPackageFragmentRoot(hibernateFolder);
		    IPackageFragment packname = null;
		    try {
		        // With force set to true, missing package folders are created and an existing
		        // package is reused.
		        packname = rootPackage.createPackageFragment(packageName,
		                true, null);
		        String pojoTemplateName = "templates" + File.separator + pojoTemplate
		        + ".template";
		        String pojoCode = pojoGenerator
		        .getPojoCode(prop, pojoTemplateName);
		        // The formatter takes the project's own options, including inherited workspace
		        // settings, so the output follows that project's style.
		        CodeFormatter codeFormatter = ToolFactory
		        .createCodeFormatter(packname.getJavaProject().getOptions(
		                true));
		        String src = pojoCode;
		        IDocument doc = new Document(src);
		        // Formats the whole text as one compilation unit, starting at indentation level 1.
		        // format returns null when the text cannot be formatted; a template result that
		        // does not parse then fails at apply and ends in the outer catch.
		        TextEdit edt = codeFormatter.format(
		                CodeFormatter.K_COMPILATION_UNIT, src, 0, src.length() - 1,
		                1, System.getProperty("line.separator"));
		        edt.apply(doc);
		        // force true replaces an existing unit with the same name, which is why the
		        // confirmation comes first.
		        ICompilationUnit generatedFilterClass = packname
		        .createCompilationUnit(className + ".java", doc.get(),
		                true, null);
		        openResource((IFile) ((IJavaElement) generatedFilterClass).getCorrespondingResource());
		        // A composite class name from the parser triggers a second class, written into the
		        // same root and package from the composite-id entries.
		        if(parser.getCompositeClassName()!= null){
		            generatePojoForComposite(rootPackage,compositePropertyVector,packageName,parser.getCompositeClassName());
		        }
		    } catch (JavaModelException jme) {
		        jme.printStackTrace();
		        throw new Hbm2JavaException(
		                Messages.getString("GenerateJavaSource.exception_message")
		                + jme.toString());
		    }
		} catch (Exception e) {
		    // Errors raised in the steps above are shown in an error dialog and printed.
		    // generatePojo then returns normally, so okPressed continues with the next file.
		    showErrorMessage(e.getMessage());
		    e.printStackTrace();
		}

	}
    /**
     * Builds the composite-id class. Its simple name is the last dotted segment of
     * compositeClassName, and it always implements Serializable. The getter, setter and variable
     * blocks are each rendered over the whole vector in one call, and every other placeholder is
     * left empty. Unlike generatePojo, it writes without asking first and replaces any existing
     * unit of that name.
     */
    public void generatePojoForComposite(IPackageFragmentRoot rootPackage,Vector<Properties> propVector,String packageName,String compositeClassName)throws Hbm2JavaException{
        PojoGeneratorUtil pojoGenerator = null;

        try {
            String className = splittingString(compositeClassName);
            String parentClassName= "implements java.io.Serializable"; 
            pojoGenerator = new PojoGeneratorUtil();
            String getterTemplateName = "templates" + File.separator + getterTemplate + ".template";
            String setterTemplateName = "templates" + File.separator + setterTemplate + ".template";
            String variableTemplateName = "templates" + File.separator + variableTemplate + ".template";
            String getterString = pojoGenerator.modifiedString(propVector,getterTemplateName);
            String setterString = pojoGenerator.modifiedString(propVector,setterTemplateName);
            String variableString = pojoGenerator.modifiedString(propVector,variableTemplateName);
            Properties prop = new Properties();
            prop.setProperty("$setter", setterString);
            prop.setProperty("$getter",getterString);
            prop.setProperty("$variable", variableString);
            prop.setProperty("$composite_setter", "");
            prop.setProperty("$composite_getter", "");
            prop.setProperty("$setProperties","");
            prop.setProperty("$getProperties","");
            prop.setProperty("$constructor","");
            prop.setProperty("$ExtendsParentClass", parentClassName);
            prop.setProperty("$ClassName",className);
            if (packageName.length() == 0)
                prop.setProperty("$PackageName", packageName);
            else
                prop.setProperty("$PackageName", "package " + packageName + ";");

            IPackageFragment packname = null;
            try {
                packname = rootPackage.createPackageFragment(packageName,true, null);
                packname = rootPackage.createPackageFragment(packageName,true, null);
                String pojoTemplateName = "templates" + File.separator + pojoTemplate+ ".template";
                String pojoCode = pojoGenerator.getPojoCode(prop, pojoTemplateName);
                CodeFormatter codeFormatter = ToolFactory.createCodeFormatter(packname.getJavaProject().getOptions(true));
                String src = pojoCode;
                IDocument doc = new Document(src);
                TextEdit edt = codeFormatter.format(
                        CodeFormatter.K_COMPILATION_UNIT, src, 0, src.length() - 1,
                        1, System.getProperty("line.separator"));
                edt.apply(doc);
                ICompilationUnit generatedFilterClass = packname
                .createCompilationUnit(className + ".java", doc.get(),
                        true, null);
                openResource((IFile) ((IJavaElement) generatedFilterClass).getCorrespondingResource());
            } catch (JavaModelException jme) {
                jme.printStackTrace();
                throw new Hbm2JavaException(
                        "Java Model Exception arised. Kindly Check the package name and class name are "
                        + " keywords of java/check the source folder path. Followin Exception was thrown:"
                        + jme.toString());
            }
        } catch (Exception e) {
            // Failures are shown with the exception's string after a fixed prefix and printed, and
            // the method returns normally.
            showErrorMessage("Exception generating POJO code:"+e);
            e.printStackTrace();
        }
    }
    private void openResource(final IFile resource) {
        // The workbench Display is used. asyncExec defers opening the editor
        // until the UI thread next runs queued work, after the current handler returns.
        final Display display = PlatformUI.getWorkbench().getDisplay();
        if (display != null) {
            display.asyncExec(new Runnable() {

                // Runs later on the UI thread and opens the editor in the active page. A
                // PartInitException is ignored, so a failed open shows no message.
                public void run() {
                    final IWorkbenchPage page = PlatformUI.getWorkbench()
                    .getActiveWorkbenchWindow().getActivePage();
                    try {
                        IDE.openEditor(page, resource, true);
                    } catch (PartInitException e) {
                    }
                }
            });
        }
    }

    /**
     * The showErrorMessage method shows the error message while generating POJO
     * classes.
     * 
     * @param message
     *            Error message to be shown.
     */
    private void showErrorMessage(String message) {
        // Shows a single OK button. open blocks until the dialog is dismissed and returns the
        // pressed button's index; index 0 leads to an explicit close.
        MessageDialog dialog = new MessageDialog(getShell(), Messages
                .getString("GenerateJavaSource.error"), null, message,
                MessageDialog.ERROR, new String[] { Messages
                        .getString("GenerateJavaSource.error_ok") }, 2);
        int ok = dialog.open();
        switch (ok) {
        case 0:
            dialog.close();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.Dialog#okPressed()
     */
    @Override
    protected void okPressed() {
    	// Generates one class per name in list2, in list order, resolving each name to its path
    	// through table. An Hbm2JavaException stops only the current file. super.okPressed closes
    	// the dialog after every name has been tried, whatever the outcome.
    	String string = "";
		String[] list2str = list2.getItems();
		int list2len = list2.getItemCount();
		for (int j = 0; j < list2len; j++) {
			string = list2str[j];
		try {
			String locate = (String) table.get(string);
			generatePojo(locate);
			} catch (Hbm2JavaException e) {	
				e.printStackTrace();
				}
		}	
        super.okPressed();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.Dialog#cancelPressed()
     */
    @Override
    protected void cancelPressed() {
        // Also reached from the deferred call in createDialogArea when no mapping files were
        // found.
        super.cancelPressed();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets
     * .Shell)
     */
    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(Messages.getString("GenerateJavaSource.title"));
        shell.setToolTipText(Messages.getString("GenerateJavaSource.tooltip"));
        // The shell is 700 by 450. The location centers a box half the display's size: on a 1920
        // by 1080 display, minwidth is 960 and minheight 540, so x = (1920 - 960) / 2 = 480 and y
        // = (1080 - 540) / 2 = 270.
        shell.setSize(700, 450);
        Rectangle bounds = shell.getDisplay().getBounds();
        int minwidth = bounds.width / 2;
        int minheight = bounds.height / 2;
        int x = (bounds.width - minwidth) / 2;
        int y = (bounds.height - minheight) / 2;
        shell.setLocation(x, y);
    }

    /**
     * Sets a FillLayout to place children horizontally. When margins is true, the standard dialog
     * margins are converted from dialog units to pixels; otherwise both margins are zero. The same
     * layout object is returned.
     */
    protected FillLayout initGridLayout(FillLayout layout, boolean margins) {
        layout.type = SWT.HORIZONTAL;
        if (margins) {
            layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
            layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
        } else {
            layout.marginWidth = 0;
            layout.marginHeight = 0;
        }
        return layout;
    }
    /**
     * Returns the last dot-separated token: "com.x.FooPK" gives "FooPK", and a string without dots
     * is returned whole. An empty string, or one made only of dots, gives "" because no token is
     * read.
     */
    private String splittingString(String str){
        StringTokenizer st = new StringTokenizer(str,".");
        String lastStr="";
        while(st.hasMoreTokens()){
            lastStr=st.nextToken();
        }
        return lastStr;
    }
}
