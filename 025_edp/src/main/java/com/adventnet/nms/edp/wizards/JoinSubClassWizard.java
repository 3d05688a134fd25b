/*
 * Builds a wizard page that collects the settings for a Hibernate joined-subclass mapping: the
 * module, the parent class, a discriminator value, five true/false flags, and any other mapping
 * attributes. Each widget listener writes its value into the shared Hashtable ht, and
 * getJoinSubClassAttribute later turns ht into Properties for the caller. To edit an existing
 * mapping, call setSelectedXmlFile and isEditXMLDialogOpened(true) before createControl; the page
 * then parses that file and pre-fills the controls from it. The chosen module name and the
 * class-type flag are static, so every instance shares them and they can be read without a page
 * reference.
 */
package com.adventnet.nms.edp.wizards;

import com.adventnet.nms.edp.hibernate.HibernateMappingParser;
import com.adventnet.nms.edp.hibernate.HibernateUtil;
import com.adventnet.nms.edp.hibernate.MappingDTDParser;
import com.adventnet.nms.edp.utils.NmsProjectUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * As a JFace WizardPage, its widgets exist only after the wizard calls createControl, so getters
 * that read widgets, such as getParentClassName, must not be called earlier.
 */
public class JoinSubClassWizard extends WizardPage {
   private NmsProjectUtil      util;
   private Combo               parentClassCombo;
   private Text                tableName;
   private Text                discriminatorText;
   private Button              dynamicUpdateButton;
   private Button              beforeUpdateButton;
   private Button              lazyFetchingButton;
   private Button              dynamicInsertButton;
   private Button              abstractButton;
   private Button              generateJavaSourceButton;
   private Combo               generateJavaSourceFolder;
   private Button[]            radioButton;
   /**
    * Maps each mapping attribute name to its string value. Because Hashtable rejects null values,
    * every put of a parser value below is guarded by a null check.
    */
   private final Hashtable     ht;
   /**
    * Module key ("topodb", "alertdb", "eventdb", "polldb") to a Vector of class names, built from
    * the project's hibernate.cfg.xml in createControl.
    */
   private Hashtable           moduleClasses;
   private IStructuredSelection selection;
   /**
    * Static, so the last module chosen on any instance is what getModuleName reports;
    * dialogChanged also reads it to decide whether a discriminator is required.
    */
   private static String        selectedModule = "topo";
   /**
    * Mirrors the generate-Java-source checkbox, which also starts checked.
    */
   boolean                     genJavaSrc     = true;
   String                      srcFolder      = "SERVER";
   IJavaProject                javaProj;
   FileInputStream             in;
   String                      projectName;
   String                      selectedFileName;
   String                      extendsClass;
   String                      discrimValue;
   String                      abstractval;
   String                      dynamicinsert;
   String                      dynamicupdate;
   String                      lazy;
   String                      selectbeforeupdate;
   File                        file;
   /**
    * Stays null unless the edit path in createControl parses a file; every later pre-fill step
    * checks it first.
    */
   HibernateMappingParser      parser;
   String                      selectedXmlFile;
   /**
    * Selects the edit path in createControl, so it must be set before the wizard builds the page.
    */
   boolean                     isDialogOpened = false;

   /**
    * The selection must be an IStructuredSelection, or the cast throws ClassCastException; it is
    * kept for later NmsProjectUtil, MappingDTDParser and HibernateUtil lookups.
    */
   public JoinSubClassWizard(ISelection selection) {
      super("JoinSubClass Wizard");
      setTitle(Messages.joinsubclasswizard_title); //$NON-NLS-1$
      setDescription(Messages.joinsubclasswizard_description); //$NON-NLS-1$
      ht = new Hashtable(25);
      moduleClasses = new Hashtable(15);
      this.selection = (IStructuredSelection) selection;
   }

   /**
    * Builds a two-column grid of label/control rows. When editing, it first parses the mapping
    * file and then uses the result to preset the module, the parent class and the flags. The page
    * starts incomplete and becomes complete only through dialogChanged.
    */
   public void createControl(Composite parent) {
      // The page stays unfinishable until a listener runs dialogChanged with valid input.
      setPageComplete(false);
      setTypeAsClass(false);
      Composite subClass = new Composite(parent, SWT.NONE);
      PlatformUI.getWorkbench().getHelpSystem().setHelp(subClass, "com.adventnet.nms.EMSDevelopment.moModelling"); //$NON-NLS-1$
      GridLayout layout = new GridLayout();
      subClass.setLayout(layout);
      layout.numColumns = 2;
      layout.verticalSpacing = 9;
      // Edit path: parses the selected mapping XML so that the parent class and the attribute
      // values can preset the controls below. Any failure is printed, and the page is then built
      // as for a new class.
      if(getIsDialogOpened()){
      try{
         util = NmsProjectUtil.getInstance(selection);
         IProject proj =ResourcesPlugin.getWorkspace().getRoot().getProject(util.getProjName());

         String filePath=getSelectedXmlFile();
         // If opening the stream throws, in stays null and the finally block skips the close.
         file = new File(filePath);
         in = new FileInputStream(file);
            parser = new HibernateMappingParser(in);
            parser.parse();
            if(parser.getParentClassName() != null){
               // Keeps the text after the first eight characters of the parser's parent name, and
               // that result is compared with the module class lists below. A shorter name throws
               // StringIndexOutOfBoundsException, which the catch prints.
               extendsClass = parser.getParentClassName().substring(8);                
            }
      } catch(Exception fe){
         fe.printStackTrace();
      } finally {
         // Closes the stream whether or not parsing succeeded; a close failure is only printed.
         if (in != null) {
            try {
               in.close();
            } catch (Exception ce) {
               ce.printStackTrace();
            }
         }
      }}
     
      Label label = new Label(subClass, SWT.NONE);
      label.setText(Messages.joinsubclasswizard_selectmodule_label); //$NON-NLS-1$
      GridData moduleData = new GridData();
      moduleData.horizontalAlignment = GridData.FILL;
      // NO_RADIO_GROUP stops SWT from unselecting sibling radios automatically, which is why every
      // radio listener below clears the other four itself.
      Composite modules = new Composite(subClass, SWT.NO_RADIO_GROUP | SWT.BORDER);
      modules.setLayoutData(moduleData);
      GridLayout layoutModules = new GridLayout();
      modules.setLayout(layoutModules);
      Button radioButton[] = new Button[5];
      layoutModules.numColumns = 5;
      GridData gdModule = new GridData(GridData.FILL_HORIZONTAL);
      radioButton[0] = new Button(modules, SWT.RADIO);
      radioButton[0].setLayoutData(gdModule);
      // Topo is the default module for a new class, and it matches the static selectedModule set
      // here.
      radioButton[0].setSelection(true);
      setModuleName("topo");
      radioButton[0].setText(Messages.joinsubclasswizard_topomodule_radiobutton); //$NON-NLS-1$

      radioButton[1] = new Button(modules, SWT.RADIO);
      radioButton[1].setLayoutData(gdModule);
      radioButton[1].setText(Messages.joinsubclasswizard_alertmodule_radiobutton); //$NON-NLS-1$

      radioButton[2] = new Button(modules, SWT.RADIO);
      radioButton[2].setLayoutData(gdModule);
      radioButton[2].setText(Messages.joinsubclasswizard_eventmodule_radiobutton); //$NON-NLS-1$

      radioButton[3] = new Button(modules, SWT.RADIO);
      radioButton[3].setLayoutData(gdModule);
      radioButton[3].setText(Messages.joinsubclasswizard_pollmodule_radiobutton); //$NON-NLS-1$

      radioButton[4] = new Button(modules, SWT.RADIO);
      radioButton[4].setLayoutData(gdModule);
      radioButton[4].setText(Messages.joinsubclasswizard_topomodule_userdefinedmo_radiobutton); //$NON-NLS-1$

      // The edit path may already have set util; otherwise getInstance shows an error dialog on a
      // missing file and returns null. The page then shows only the module radios and stays
      // incomplete.
      if (util == null) {
         util = getInstance(selection);
         if (util == null) {
            setControl(subClass);
            return;
         }
      }
      IProject proj =ResourcesPlugin.getWorkspace().getRoot().getProject(util.projName);
      Hashtable joinedAttributes = getAttributeNames();
      // The project must contain resources/classes/hbnlib/hibernate.cfg.xml. Eclipse's findMember
      // returns null for a missing resource, and this line would then throw NullPointerException.
      moduleClasses = getModuleWiseClasses(((Object)proj.findMember("resources"+File.separator+"classes"+File.separator+"hbnlib"+File.separator+"hibernate.cfg.xml").getLocation()).toString());
      Vector v = (Vector)moduleClasses.get("topodb");
      System.out.println("After getting Module classes"+v);
      label = new Label(subClass, SWT.NONE);
      label.setText(Messages.joinsubclasswizard_parentmoname_label); //$NON-NLS-1$
      parentClassCombo = new Combo(subClass, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
      GridData gd = new GridData(GridData.FILL_HORIZONTAL);
      parentClassCombo.setLayoutData(gd);
      // Attributes that get a dedicated control are removed from joinedAttributes, so the
      // extra-properties dialog lists only the rest.
      joinedAttributes.remove("extends");//$NON-NLS-1$
      joinedAttributes.remove("name");//$NON-NLS-1$
      for (int i = 0; i < v.size(); i++) {
         System.out.println("printing the class name"+(String)v.elementAt(i));
         parentClassCombo.add((String)v.elementAt(i));
      }
      // On a read-only SWT Combo, setText only selects an item whose text matches. If the topodb
      // list lacks this class, the text stays empty and ht stores an empty "extends".
      parentClassCombo.setText("com.adventnet.nms.topodb.ManagedObject");
      ht.put("extends", parentClassCombo.getText());//$NON-NLS-1$
      final Vector topovec = (Vector)moduleClasses.get("topodb");
      final Vector alertvec = (Vector)moduleClasses.get("alertdb");
      final Vector eventvec = (Vector)moduleClasses.get("eventdb");
      final Vector pollvec = (Vector)moduleClasses.get("polldb");
      // In edit mode, the module is the first of topo, alert, event and poll whose class list
      // contains the parsed parent class. If none contains it, the topo default set above stays in
      // place.
      if(getIsDialogOpened()){
         if(extendsClass != null){
            if(topovec.contains(extendsClass)){
               radioButton[0].setSelection(true);
               radioButton[1].setSelection(false);
               radioButton[2].setSelection(false);
               radioButton[3].setSelection(false);
               radioButton[4].setSelection(false);
               setModuleName("topo");
               parentClassCombo.clearSelection();
               parentClassCombo.removeAll();
               // Finds the parsed class in the list, ignoring case, so the combo shows it. For
               // example, a match at position 3 gives select(3). With no match, index stays 0.
               int index=0;
               for (int i = 0; i < topovec.size(); i++) {
                  parentClassCombo.add((String)topovec.elementAt(i));
                  if(topovec.elementAt(i).toString().equalsIgnoreCase(extendsClass)){
                     index=i;
                  }
                 }
               parentClassCombo.select(index);
               ht.put("extends", extendsClass);
            }else if(alertvec.contains(extendsClass)){
               radioButton[1].setSelection(true);
               radioButton[0].setSelection(false);
               radioButton[2].setSelection(false);
               radioButton[3].setSelection(false);
               radioButton[4].setSelection(false);
               setModuleName("alert");
               parentClassCombo.clearSelection();
               parentClassCombo.removeAll();
               int index=0;
               for (int i = 0; i < alertvec.size(); i++) {
                  parentClassCombo.add((String)alertvec.elementAt(i));
                  if(alertvec.elementAt(i).toString().equalsIgnoreCase(extendsClass)){
                     index=i;
                  }
               }
               parentClassCombo.select(index);
               ht.put("extends", extendsClass);
            }else if(eventvec.contains(extendsClass)){
               radioButton[2].setSelection(true);
               radioButton[0].setSelection(false);
               radioButton[1].setSelection(false);
               radioButton[3].setSelection(false);
               radioButton[4].setSelection(false);
               setModuleName("event");
               parentClassCombo.clearSelection();
               parentClassCombo.removeAll();
               int index=0;
               for (int i = 0; i < eventvec.size(); i++) {
                  parentClassCombo.add((String)eventvec.elementAt(i));
                  if(eventvec.elementAt(i).toString().equalsIgnoreCase(extendsClass)){
                     index=i;
                  }
               }
               parentClassCombo.select(index);
               ht.put("extends", extendsClass);
            }else if(pollvec.contains(extendsClass)){
               radioButton[3].setSelection(true);
               radioButton[0].setSelection(false);
               radioButton[1].setSelection(false);
               radioButton[2].setSelection(false);
               radioButton[4].setSelection(false);
               setModuleName("poll");
               parentClassCombo.clearSelection();
               parentClassCombo.removeAll();
               int index=0;
               for (int i = 0; i < pollvec.size(); i++) {
                  parentClassCombo.add((String)pollvec.elementAt(i));
                  if(pollvec.elementAt(i).toString().equalsIgnoreCase(extendsClass)){
                     index=i;
                  }
               }
               parentClassCombo.select(index);
               ht.put("extends", extendsClass);
            }
         }else{
            // No parent class in the mapping means user storage: the combo is disabled and
            // "extends" is dropped, so no parent is written.
            parentClassCombo.setEnabled(false);
            radioButton[4].setSelection(true);
            radioButton[0].setSelection(false);
            radioButton[1].setSelection(false);
            radioButton[2].setSelection(false);
            radioButton[3].setSelection(false);
            setModuleName("user-storage");
            ht.remove("extends");
         }
         // All radios are locked in edit mode, so the module of an existing mapping cannot be
         // changed here.
         radioButton[0].setEnabled(false);
         radioButton[1].setEnabled(false);
         radioButton[2].setEnabled(false);
         radioButton[3].setEnabled(false);
         radioButton[4].setEnabled(false);
      }
      // Refills the combo with the topodb classes captured in v and re-enables it in case user
      // storage had disabled it. It then records the module and the new "extends" value.
      radioButton[0].addSelectionListener(new SelectionAdapter() {
         public void widgetSelected(SelectionEvent e) {
            radioButton[0].setSelection(true);
            radioButton[1].setSelection(false);
            radioButton[2].setSelection(false);
            radioButton[3].setSelection(false);
            radioButton[4].setSelection(false);
            parentClassCombo.clearSelection();
            parentClassCombo.removeAll();

            for (int i = 0; i < v.size(); i++)
               parentClassCombo.add((String)v.elementAt(i));
            if (!parentClassCombo.isEnabled()) {
               parentClassCombo.setEnabled(true);
            }
            setTypeAsClass(false);
            // Picks the sixth topo class. SWT ignores an out-of-range index, so with fewer than
            // six entries nothing is selected and "extends" gets the combo's current text.
            parentClassCombo.select(5);
            setModuleName("topo");
            ht.put("extends", parentClassCombo.getText());

         }
      });
      // The alert, event and poll listeners below work like the topo one, but each loads its own
      // module list and selects the first entry.
      radioButton[1].addSelectionListener(new SelectionAdapter() {
         public void widgetSelected(SelectionEvent e) {
            radioButton[1].setSelection(true);
            radioButton[0].setSelection(false);
            radioButton[2].setSelection(false);
            radioButton[3].setSelection(false);
            radioButton[4].setSelection(false);
            Vector v1 = new Vector();
            v1 = (Vector) moduleClasses.get("alertdb");
            parentClassCombo.clearSelection();
            parentClassCombo.removeAll();
            for (int i = 0; i < v1.size(); i++)
               parentClassCombo.add((String)v1.elementAt(i));
            if (!parentClassCombo.isEnabled()) {
               parentClassCombo.setEnabled(true);
            }
            setTypeAsClass(false);
            parentClassCombo.select(0);
            setModuleName("alert");
            ht.put("extends", parentClassCombo.getText());

         }
      });
      radioButton[2].addSelectionListener(new SelectionAdapter() {
         public void widgetSelected(SelectionEvent e) {
            radioButton[2].setSelection(true);
            radioButton[0].setSelection(false);
            radioButton[1].setSelection(false);
            radioButton[3].setSelection(false);
            radioButton[4].setSelection(false);
            Vector v1 = new Vector();
            v1 = (Vector) moduleClasses.get("eventdb");
            parentClassCombo.clearSelection();
            parentClassCombo.removeAll();
            for (int i = 0; i < v1.size(); i++)
               parentClassCombo.add((String)v1.elementAt(i));
            if (!parentClassCombo.isEnabled())
               parentClassCombo.setEnabled(true);
            setTypeAsClass(false);
            parentClassCombo.select(0);
            setModuleName("event");
            ht.put("extends", parentClassCombo.getText());

         }
      });
      radioButton[3].addSelectionListener(new SelectionAdapter() {
         public void widgetSelected(SelectionEvent e) {
            radioButton[3].setSelection(true);
            radioButton[0].setSelection(false);
            radioButton[1].setSelection(false);
            radioButton[2].setSelection(false);
            radioButton[4].setSelection(false);
            Vector v1 = new Vector();
            v1 = (Vector) moduleClasses.get("polldb");
            parentClassCombo.clearSelection();
            parentClassCombo.removeAll();
            for (int i = 0; i < v1.size(); i++)
               parentClassCombo.add((String)v1.elementAt(i));
            if (!parentClassCombo.isEnabled())
               parentClassCombo.setEnabled(true);
            setTypeAsClass(false);
            parentClassCombo.select(0);
            setModuleName("poll");
            ht.put("extends", parentClassCombo.getText());

         }
      });
      System.out.println("Adding user Storage API check box:");
      // Choosing user storage disables the parent combo, removes "extends" from ht and sets the
      // module to "user-storage". dialogChanged then re-checks the page, which no longer needs a
      // discriminator.
      radioButton[4].addSelectionListener(new SelectionAdapter() {
         public void widgetSelected(SelectionEvent se) {
            radioButton[4].setSelection(true);
            radioButton[0].setSelection(false);
            radioButton[1].setSelection(false);
            radioButton[2].setSelection(false);
            radioButton[3].setSelection(false);
            parentClassCombo.clearSelection();
            Button button = (Button)se.getSource();
            if (button.getSelection()) {
               parentClassCombo.setEnabled(false);
               ht.remove("extends");
               setModuleName("user-storage");
            } else {
               parentClassCombo.setEnabled(true);
            }
            setTypeAsClass(false);
            dialogChanged();
         }
      });
      // Both selection and text changes re-validate the page first and then store the new parent
      // class under "extends".
      parentClassCombo.addSelectionListener(new SelectionAdapter() {
         public void widgetSelected(SelectionEvent e) {
            dialogChanged();
            ht.put("extends", parentClassCombo.getText());
         }
      });
      parentClassCombo.addModifyListener(new ModifyListener() {
         public void modifyText(ModifyEvent e) {
            dialogChanged();
            ht.put("extends", parentClassCombo.getText());
         }
      });
      label = new Label(subClass, SWT.NONE);
      label.setText(Messages.Joinsubclasswizard_discriminatorValue_label); //$NON-NLS-1$

      discriminatorText = new Text(subClass, SWT.SINGLE | SWT.BORDER);
      gd = new GridData(GridData.FILL_HORIZONTAL);
      discriminatorText.setLayoutData(gd);
      // Each edit re-validates the page and stores the current text under "discriminator-value".
      discriminatorText.addModifyListener(new ModifyListener() {
         public void modifyText(ModifyEvent e) {
            dialogChanged();
            ht.put("discriminator-value", discriminatorText.getText());//$NON-NLS-1$
         }
      });
      // ve.text is the text being inserted. An insertion made only of non-letters, such as "12" or
      // "-", is rejected; "a1" passes because it contains a letter. A deletion inserts "", which
      // the "+" pattern cannot match, so deletions always go through.
      discriminatorText.addVerifyListener(new VerifyListener() {
         public void verifyText(VerifyEvent ve) {
            Pattern p = Pattern.compile("[^A-Za-z]+");
            Matcher m = p.matcher(ve.text);
            boolean b = m.matches();
            ve.doit = !b;
         }
      });

      joinedAttributes.remove("extends");//$NON-NLS-1$
      joinedAttributes.remove("table");//$NON-NLS-1$
      label = new Label(subClass, SWT.NONE);
      label.setText(Messages.joinsubclasswizard_javasrc_label); //$NON-NLS-1$
      GridData data = new GridData();
      data.horizontalAlignment = 0;
      Composite comp = new Composite(subClass, SWT.NONE);
      comp.setLayoutData(data);
      GridLayout srclayout = new GridLayout();
      comp.setLayout(srclayout);
      srclayout.numColumns = 2;
      generateJavaSourceButton = new Button(comp, SWT.CHECK);
      gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
      generateJavaSourceButton.setLayoutData(gd);
      generateJavaSourceButton.setSelection(true);
      // Only genJavaSrc changes here; callers read it through getSelectionValue.
      generateJavaSourceButton.addSelectionListener(new SelectionAdapter() {
         public void widgetSelected(SelectionEvent e) {
            if (generateJavaSourceButton.getSelection()) {
               genJavaSrc = true;
            } else
               genJavaSrc = false;
         }
      });
      generateJavaSourceFolder = new Combo(comp, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
      gd = new GridData(GridData.FILL_HORIZONTAL);
      generateJavaSourceFolder.setLayoutData(gd);
      // Fills the folder combo with source roots from getSrcFileNames that are also directories
      // directly under the project's location. CLIENT and WEBACTIONCLASSES are skipped, and the
      // first added folder is shown.
      IProject iproj = ResourcesPlugin.getWorkspace().getRoot().getProject(util.getProjName());
      String path1 = (iproj.getLocation()).toString();
      File file1 = new File(path1);
      String fileNames[] = file1.list();
      Vector srcFileNames = getSrcFileNames(fileNames);
      for (int i = 0; i < srcFileNames.size(); i++) {
         String dir = (String)srcFileNames.elementAt(i);
         File direct = new File(dir);
         String newDir = path1 + File.separator + dir;
         File newDirect = new File(newDir);
         // A root name that is not a top-level directory of the project, such as a nested folder,
         // is left out.
         if (newDirect.isDirectory()) {
            if ( (dir.equals("CLIENT")) || (dir.equals("WEBACTIONCLASSES"))) {
               continue;
            } else {
               generateJavaSourceFolder.add(direct.toString());
               generateJavaSourceFolder.select(0);
            }
         }
      }
      generateJavaSourceFolder.addSelectionListener(new SelectionAdapter() {
         public void widgetSelected(SelectionEvent e) {
            srcFolder = generateJavaSourceFolder.getText();
         }
      });
      generateJavaSourceFolder.addModifyListener(new ModifyListener() {
         public void modifyText(ModifyEvent e) {
            srcFolder = generateJavaSourceFolder.getText();
         }
      });
     
      label = new Label(subClass, SWT.NONE);
      label.setText(Messages.joinsubclasswizard_dynamicupdate_label); //$NON-NLS-1$
      dynamicUpdateButton = new Button(subClass, SWT.CHECK);
      // Presets the checkbox from the parsed mapping: "true" in any case checks it and stores
      // "true", and any other value stores "false". With no parser, or no value in the file, ht
      // gets no "dynamic-update" key until the user clicks. The next four flags follow the same
      // rule.
      if(parser != null && parser.getDynamicUpdateValue() != null){
         if(parser.getDynamicUpdateValue().equalsIgnoreCase("true")){
            dynamicUpdateButton.setSelection(true);
            ht.put("dynamic-update", "true");//$NON-NLS-1$ //$NON-NLS-2$
         }
         else{
            dynamicUpdateButton.setSelection(false);
            ht.put("dynamic-update", "false");//$NON-NLS-1$ //$NON-NLS-2$
         }
      }
      dynamicUpdateButton.setToolTipText(Messages.joinsubclasswizard_dynamicupdate_tooltiptxt); //$NON-NLS-1$
      gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
      dynamicUpdateButton.setLayoutData(gd);
      dynamicUpdateButton.addSelectionListener(new SelectionAdapter() {
         public void widgetSelected(SelectionEvent e) {
            if (dynamicUpdateButton.getSelection()) {
               ht.put("dynamic-update", "true");//$NON-NLS-1$ //$NON-NLS-2$
            } else
               ht.put("dynamic-update", "false");//$NON-NLS-1$ //$NON-NLS-2$
         }

      });
      joinedAttributes.remove("dynamic-update");//$NON-NLS-1$
      label = new Label(subClass, SWT.NONE);
      label.setText(Messages.joinsubclasswizard_selectbeforeupdate_label); //$NON-NLS-1$
      beforeUpdateButton = new Button(subClass, SWT.CHECK);
      // Same preset rule as dynamic-update, for "select-before-update".
      if(parser != null && parser.getSelectBeforeUpdateValue() != null){
         if(parser.getSelectBeforeUpdateValue().equalsIgnoreCase("true")){
            beforeUpdateButton.setSelection(true);
            ht.put("select-before-update", "true");//$NON-NLS-1$ //$NON-NLS-2$
         }
         else{
            beforeUpdateButton.setSelection(false);
            ht.put("select-before-update", "false");//$NON-NLS-1$  //$NON-NLS-2$ 
         }
      }
      beforeUpdateButton.setToolTipText(Messages.joinsubclasswizard_beforeupdate_tooltiptxt); //$NON-NLS-1$
      gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
      beforeUpdateButton.setLayoutData(gd);
      beforeUpdateButton.addSelectionListener(new SelectionAdapter() {
         public void widgetSelected(SelectionEvent e) {
            if (beforeUpdateButton.getSelection()) {
               ht.put("select-before-update", "true");//$NON-NLS-1$ //$NON-NLS-2$
            } else
               ht.put("select-before-update", "false");//$NON-NLS-1$ //$NON-NLS-2$
         }
      });
      joinedAttributes.remove("select-before-update");//$NON-NLS-1$

      label = new Label(subClass, SWT.NONE);
      label.setText(Messages.joinsubclasswizard_lazyfetching_label); //$NON-NLS-1$
      lazyFetchingButton = new Button(subClass, SWT.CHECK);
      // Same preset rule, for "lazy".
      if(parser != null && parser.getLazyValue() != null){
         if(parser.getLazyValue().equalsIgnoreCase("true")){
            lazyFetchingButton.setSelection(true);
            ht.put("lazy", "true");//$NON-NLS-1$ //$NON-NLS-2$
         }
         else{
            lazyFetchingButton.setSelection(false);
            ht.put("lazy", "false");//$NON-NLS-1$ //$NON-NLS-2$
         }
      }

      lazyFetchingButton.setToolTipText(Messages.joinsubclasswizard_lazyfetching_tooltiptxt);
      gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
      lazyFetchingButton.setLayoutData(gd);
      lazyFetchingButton.addSelectionListener(new SelectionAdapter() {
         public void widgetSelected(SelectionEvent e) {
            if (lazyFetchingButton.getSelection()) {
               ht.put("lazy", "true");//$NON-NLS-1$ //$NON-NLS-2$
            } else
               ht.put("lazy", "false");//$NON-NLS-1$ //$NON-NLS-2$
         }
      });
      joinedAttributes.remove("lazy");//$NON-NLS-1$

      label = new Label(subClass, SWT.NONE);
      label.setText(Messages.joinsubclasswizard_dynamicinsert_label); //$NON-NLS-1$
      dynamicInsertButton = new Button(subClass, SWT.CHECK);
      // Same preset rule, for "dynamic-insert".
      if(parser != null && parser.getDynamicInsertValue() != null){
         if(parser.getDynamicInsertValue().equalsIgnoreCase("true")){
            dynamicInsertButton.setSelection(true);
            ht.put("dynamic-insert", "true");//$NON-NLS-1$ //$NON-NLS-2$
         }
         else{
            dynamicInsertButton.setSelection(false);
            ht.put("dynamic-insert", "false");//$NON-NLS-1$ //$NON-NLS-2$
         }
      }
      dynamicInsertButton.setToolTipText(Messages.joinsubclasswizard_dynamicinsert_tooltiptxt);
      gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
      dynamicInsertButton.setLayoutData(gd);
      dynamicInsertButton.addSelectionListener(new SelectionAdapter() {
         public void widgetSelected(SelectionEvent e) {
            if (dynamicInsertButton.getSelection()) {
               ht.put("dynamic-insert", "true");//$NON-NLS-1$ //$NON-NLS-2$
            } else
               ht.put("dynamic-insert", "false");//$NON-NLS-1$ //$NON-NLS-2$
         }
      });
      joinedAttributes.remove("dynamic-insert");//$NON-NLS-1$
      label = new Label(subClass, SWT.NONE);
      label.setText(Messages.joinsubclasswizard_abstractsuperclass_label); //$NON-NLS-1$
      abstractButton = new Button(subClass, SWT.CHECK);
      // Same preset rule, for "abstract".
      if(parser != null && parser.getAbstractValue() != null){
         if(parser.getAbstractValue().equalsIgnoreCase("true")){
            abstractButton.setSelection(true);
            ht.put("abstract", "true");//$NON-NLS-1$ //$NON-NLS-2$
         }
         else{
            abstractButton.setSelection(false);
            ht.put("abstract", "false");//$NON-NLS-1$ //$NON-NLS-2$
         }
      }

      abstractButton.setToolTipText(Messages.joinsubclasswizard_abstract_tooltiptxt); //$NON-NLS-1$
      gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
      abstractButton.setLayoutData(gd);
      abstractButton.addSelectionListener(new SelectionAdapter() {
         public void widgetSelected(SelectionEvent e) {
            if (abstractButton.getSelection()) {
               ht.put("abstract", "true");//$NON-NLS-1$ //$NON-NLS-2$
            } else
               ht.put("abstract", "false");//$NON-NLS-1$ //$NON-NLS-2$
         }
      });
      joinedAttributes.remove("abstract");//$NON-NLS-1$
      // Opens the editor for the attributes still left in joinedAttributes after the removals
      // above.
      Button appendProperties = new Button(subClass, SWT.FLAT);
      gd = new GridData(GridData.BEGINNING);
      appendProperties.setText(Messages.joinsubclasswizard_configureothermappingproperties_button); //$NON-NLS-1$
      appendProperties.setLayoutData(gd);
      appendProperties.addSelectionListener(new SelectionAdapter() {
         public void widgetSelected(SelectionEvent e) {
            // The pop-up dialog is placed at the before-update checkbox's location.
            Point pt = beforeUpdateButton.getLocation();
            showTableProperties(pt, joinedAttributes);
         }
      });
      setControl(subClass);
   }
 
   @Override
   public void setVisible(boolean visible) {
      // SWT's Text.setText raises a ModifyEvent. When the page is shown with an empty field, this
      // fills in the edited file's discriminator, else the file name, stores "discriminator-value"
      // in ht and runs dialogChanged.
      if (visible && discriminatorText != null && discriminatorText.getText().length() == 0)
         discriminatorText.setText(parser != null && parser.getDiscriminatorValue() != null ? parser.getDiscriminatorValue() : PackageWizard.getInstance().getFileName());
      super.setVisible(visible);
   }
   /**
    * Static, so all instances share one value, read through isTypeClass; every call in this class
    * passes false.
    */
   static boolean isClassType = false;

   private void setTypeAsClass(boolean type) {
      isClassType = type;
   }

   public static boolean isTypeClass() {
      return isClassType;
   }

   /**
    * Validation order: an empty parent class fails first. Outside user storage, an empty
    * discriminator then fails. For example, module "alert" with a parent chosen and an empty
    * discriminator shows the discriminator error and leaves the page incomplete. Only when both
    * checks pass is the error cleared and the page completed.
    */
   private void dialogChanged() {
      if (parentClassCombo.getText().length() == 0) {
         setErrorMessage(Messages.joinsubclasswizard_parentclassnameisempty_text_errorMessage); //$NON-NLS-1$
         setPageComplete(false);
         return;
      }
      if (!selectedModule.equalsIgnoreCase("user-storage"))
      {
      if ((discriminatorText.getText().length() == 0) || (discriminatorText.getText().equalsIgnoreCase(""))) { //$NON-NLS-1$
         setErrorMessage(Messages.Joinsubclasswizard_DiscriminatorValue_null_errormessage);
         setPageComplete(false);
         return;
      }
      }
      setErrorMessage(null);
      setPageComplete(true);
   }
   /**
    * Shows a modal-style shell with a two-column table of attribute names and values. Edits
    * collect in the local Properties prop, and only Save copies them into ht.
    */
   private void showTableProperties(Point pt,final Hashtable joinedAttributes) {
      final Shell dialog = new Shell(getShell(), 1268);
      final Properties prop = new Properties();
      dialog.setText(Messages.joinsubclasswizard_AttributeViewer_text_dialog); //$NON-NLS-1$
      dialog.setLocation(pt.x, pt.y);
      GridLayout layout = new GridLayout();
      layout.numColumns = 2;
      dialog.setLayout(layout);
      Table table = new Table(dialog, SWT.MULTI | SWT.BORDER);
      GridData gd = new GridData(GridData.FILL_BOTH);
      gd.horizontalSpan = 2;
      table.setLayoutData(gd);
      TableColumn tc1 = new TableColumn(table, SWT.CENTER);
      TableColumn tc2 = new TableColumn(table, SWT.CENTER);
      tc1.setWidth(100);
      tc2.setWidth(100);
      tc1.setText(Messages.joinsubclasswizard_attributename_tab); //$NON-NLS-1$
      tc2.setText(Messages.joinsubclasswizard_attributevalue_tablecolumn); //$NON-NLS-1$
      table.setHeaderVisible(true);
      table.setLinesVisible(true);
      // Row values come from the parsed mapping if ht has no value for the key, else from ht. With
      // neither, a value from joinedAttributes is shown only when it contains "|".
      Enumeration joinedKeys = joinedAttributes.keys();
      while (joinedKeys.hasMoreElements()) {
         TableItem item1 = new TableItem(table, SWT.NULL);
         String key = (String)joinedKeys.nextElement();
         // Parser values for these nine keys are written into ht while the table is being built,
         // so they stay in ht even if the user then presses Cancel.
         if((parser != null) && (ht.get(key)==null)){
         if(key.equalsIgnoreCase("entity-name")){
            item1.setText(new String[] {key,parser.getentitynameValue() });
            if(parser.getentitynameValue()!= null)
               ht.put(key,parser.getentitynameValue());
         }
         if(key.equalsIgnoreCase("node")){
            item1.setText(new String[] {key,parser.getnodeValue() });
            if(parser.getnodeValue()!= null)
               ht.put(key,parser.getnodeValue());
         }
         if(key.equalsIgnoreCase("subselect")){
            item1.setText(new String[] {key,parser.getsubselectValue() });
            if(parser.getsubselectValue()!= null)
               ht.put(key,parser.getsubselectValue());
         }
         if(key.equalsIgnoreCase("persister")){
            item1.setText(new String[] {key,parser.getpersisterValue() });
            if(parser.getpersisterValue()!= null)
               ht.put(key,parser.getpersisterValue());
         }
         if(key.equalsIgnoreCase("check")){
            item1.setText(new String[] {key,parser.getcheckValue() });
            if(parser.getcheckValue()!= null)
               ht.put(key,parser.getcheckValue());
            
         }
         if(key.equalsIgnoreCase("catalog")){
            item1.setText(new String[] {key,parser.getcatalogValue() });
            if(parser.getcatalogValue()!= null)
               ht.put(key,parser.getcatalogValue());
         }
         if(key.equalsIgnoreCase("batch-size")){
            item1.setText(new String[] {key,parser.getbatchsizeValue() });
            if(parser.getbatchsizeValue()!= null)
               ht.put(key,parser.getbatchsizeValue());
         }
         if(key.equalsIgnoreCase("schema")){
            item1.setText(new String[] {key,parser.getschemaValue() });
            if(parser.getschemaValue()!= null)
               ht.put(key,parser.getschemaValue());
         }
         if(key.equalsIgnoreCase("proxy")){
            item1.setText(new String[] {key,parser.getproxyValue() });
            if(parser.getproxyValue()!= null)
               ht.put(key,parser.getproxyValue());
         }
         }else{
         // A value already in ht, whether from a flag, an earlier Save or the parser, takes
         // precedence over the parsed file.
         if((parser != null) && (ht.get(key)!=null)){
            item1.setText(new String[] {key,(String)ht.get(key) });
         }
         else if((parser == null) && (ht.get(key)!=null)){
            item1.setText(new String[] {key,(String)ht.get(key) });
         }
         else{
            // Without "|" the row shows an empty value; with it, the raw string is shown.
            String value = (String)joinedAttributes.get(key);
            if (value.indexOf("|") == -1) //$NON-NLS-1$
               item1.setText(new String[] { key, "" }); //$NON-NLS-1$
            else
               item1.setText(new String[] { key, value });
         }
         }
      }
      // Copies every edited pair from prop into ht, replacing earlier values, and closes the
      // dialog.
      Button saveButton = new Button(dialog, SWT.FLAT);
      saveButton.setText(Messages.joinsubclasswizard_save_button); //$NON-NLS-1$
      saveButton.addSelectionListener(new SelectionAdapter() {
         public void widgetSelected(SelectionEvent se) {
           Enumeration enumKeys=prop.keys();
           while(enumKeys.hasMoreElements())
           {
              String keyName=(String)enumKeys.nextElement();
               String keyValue=prop.getProperty(keyName);
              ht.put(keyName, keyValue);
           }
            dialog.dispose();
         }
      });
      // Discards prop's edits; ht keeps only what was already written into it.
      Button cancelButton = new Button(dialog, SWT.FLAT);
      cancelButton.setText(Messages.joinsubclasswizard_cancel_button); //$NON-NLS-1$
      cancelButton.addSelectionListener(new SelectionAdapter() {
         public void widgetSelected(SelectionEvent se) {
            dialog.dispose();
         }
      });
      final TableEditor editor = new TableEditor(table);
      editor.horizontalAlignment = SWT.LEFT;
      editor.grabHorizontal = true;
      // On a click, finds the clicked cell among the visible rows and opens an inline Text editor
      // over it.
      table.addListener(SWT.MouseDown, new Listener() {
         public void handleEvent(Event event) {
            Rectangle clientArea = table.getClientArea();
            Point pt = new Point(event.x, event.y);
            int index = table.getTopIndex();
            // Starts at the first visible row and stops at the first row that has no cell in the
            // client area, so rows scrolled out of view are never tested.
            while (index < table.getItemCount()) {
               boolean visible = false;
               final TableItem item = table.getItem(index);
               // Starts at column 1 and steps by two, so with two columns only the value column
               // can be edited, never the name.
               for (int i = 1; i < table.getColumnCount(); i = i + 2) {
                  Rectangle rect = item.getBounds(i);
                  if (rect.contains(pt)) {
                     final int column = i;
                     final Text text = new Text(table, SWT.NONE);
                     Listener textListener = new Listener() {
                        public void handleEvent(final Event e) {
                           switch (e.type) {
                              // Losing focus commits the typed text to the cell and closes the
                              // editor.
                              case SWT.FocusOut :
                                 item.setText(column, text.getText());
                                 text.dispose();
                                 break;
                              case SWT.Traverse :
                                 switch (e.detail) {
                                    // Return commits and then falls through to Escape's handling;
                                    // Escape only disposes, dropping the edit. doit=false keeps
                                    // the key from also traversing out of the table.
                                    case SWT.TRAVERSE_RETURN :
                                       item.setText(column, text.getText());
                                       //FALL THROUGH
                                    case SWT.TRAVERSE_ESCAPE :
                                       text.dispose();
                                       e.doit = false;
                                 }
                              break;
                           }
                           // A key already in ht is recorded even with an empty value, so it can
                           // be cleared; any other key is recorded only when its value is not
                           // empty. For example, typing "app" for "schema" puts schema=app into
                           // prop.
                           if(ht.containsKey(item.getText(0)))
                         prop.setProperty(item.getText(0), item.getText(1));
                        if((!item.getText(1).equals(null))&&(item.getText(1).length()!=0))
                        prop.setProperty(item.getText(0), item.getText(1));
                           System.out.println("ITEM values"+item.getText(0)+":"+item.getText(1));
                          
                        }
                     };
                     text.addListener(SWT.FocusOut, textListener);
                     text.addListener(SWT.Traverse, textListener);
                     editor.setEditor(text, item, i);
                     text.setText(item.getText(i));
                     text.selectAll();
                     text.setFocus();
                     return;
                  }
                  if (!visible && rect.intersects(clientArea)) {
                     visible = true;
                  }
               }
               if (!visible)
                  return;
               index++;
            }
         }
      });
      // pack sizes the shell to the table and the two buttons before it is shown.
      dialog.pack();
      dialog.open();
   }
   /**
    * Reads the combo live, so it must be called after createControl; in user-storage mode the
    * disabled combo's text is still returned.
    */
   public String getParentClassName() {
      return parentClassCombo.getText();
   }
   /**
    * Returns null while no table-name Text has been created.
    */
   public String getTableName() {
      return tableName == null ? null : tableName.getText();
   }
   private void setModuleName(String moduleName) {
      selectedModule = moduleName;
   }
   /**
    * Static, because selectedModule is static: one of "topo", "alert", "event", "poll" or
    * "user-storage".
    */
   public static String getModuleName() {
      return selectedModule;
   }
   /**
    * Returns the DTD parser's table of joined-subclass attributes. createControl removes keys from
    * it, so the properties dialog shows only what is left.
    */
   private Hashtable getAttributeNames() {
      MappingDTDParser mappingParserInstance = MappingDTDParser.getInstance(selection);
      Hashtable joinedAttributes = (Hashtable)mappingParserInstance.getJoinedHashtable();
      return joinedAttributes;
   }
   /**
    * Snapshot of ht at call time: later widget changes do not affect the returned Properties.
    */
   public Properties getJoinSubClassAttribute() {
      Properties prop = new Properties();
      Enumeration enumKeys = ht.keys();
      while (enumKeys.hasMoreElements()) {
         String key = (String)enumKeys.nextElement();
         prop.setProperty(key, (String)ht.get(key));
      }
      return prop;
   }
   /**
    * The path points to hibernate.cfg.xml; the module keys in the returned table are the ones
    * createControl looks up.
    */
   private Hashtable getModuleWiseClasses(String filePath) {
      System.out.println("Instantiating Hibernate Util");
      HibernateUtil hutil = HibernateUtil.getInstance(filePath,selection);
      return hutil.getModuleHashtable(new File(filePath));
   }

   /**
    * Creates util lazily. A FileNotFoundException shows an error dialog and returns null, which
    * makes createControl stop building the page.
    */
   private NmsProjectUtil getInstance(IStructuredSelection selection) {
      if (util == null) {
         try {
            util = NmsProjectUtil.getInstance(selection);
         } catch (FileNotFoundException fe) {
            MessageDialog.openError(getShell(), Messages.joinsubclasswizard_fileNotFound_title_messagedialog, Messages.joinsubclasswizard_filenotfound_packagenamedoesnotexist_text_messagedialog); //$NON-NLS-1$ //$NON-NLS-2$
            return null;
         }
      }
      return util;
   }
   public boolean getSelectionValue() {
      return genJavaSrc;
   }
   public String getSrcFolder() {
      return srcFolder;
   }
   /**
    * Collects the element names of the Java project's package fragment roots, skipping jar roots
    * and those named hbnlib, CLIENT or WEBACTIONCLASSES. Any exception is printed, and the names
    * gathered so far are returned.
    */
   private Vector getSrcFileNames(String fileNames[]) {
      Vector srcFileNames = new Vector();
      IProject iproj = ResourcesPlugin.getWorkspace().getRoot().getProject(util.getProjName());
      try {
         javaProj = JavaCore.create(iproj);
         IPackageFragmentRoot[] dirs = javaProj.getAllPackageFragmentRoots();
         for (IPackageFragmentRoot ipfr : dirs) {
            String name = ipfr.getElementName();
            // Jar libraries are skipped by the ".jar" suffix on the root's element name.
            if (name.endsWith(".jar"))
               continue;
            else if (name.equals("hbnlib"))
               continue;
            else if (name.equals("CLIENT"))
               continue;
            else if (name.equals("WEBACTIONCLASSES"))
               continue;
            else
               srcFileNames.addElement(name);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return srcFileNames;
   }
   /**
    * Returns the last space-separated token, for example "c" for "a b c", and "" for empty or
    * all-space text.
    */
   private String splittingString(String text) {
      StringTokenizer st = new StringTokenizer(text, " ");
      String lastStr = "";
      while (st.hasMoreTokens()) {
         lastStr = st.nextToken();
      }
      return lastStr;
   }
   /**
    * Path of the mapping file that the edit path in createControl opens; it must be set before
    * then.
    */
   public void setSelectedXmlFile(String xmlFile){
      selectedXmlFile = xmlFile;
   }
   private String getSelectedXmlFile(){
      return selectedXmlFile;
   }
   /**
    * Enables the edit path for the next createControl call; passing false builds a page for a new
    * class.
    */
   public void isEditXMLDialogOpened(boolean open){
      isDialogOpened=open;
   }
   private boolean getIsDialogOpened(){
      return isDialogOpened;
   }
}
