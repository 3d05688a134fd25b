/*
 * Provides a wizard page that collects a package name and a modelled object name, re-validating
 * both on every edit and marking the page complete only when every check passes. If the edit flag
 * and the XML file path are set before createControl runs, it parses that Hibernate mapping file
 * and splits its package name on dots. The leading segments then prefill the package field, the
 * last segment prefills the object-name field, and both fields are disabled. The constructor
 * stores the page in a static field, so getInstance returns the most recently constructed page.
 */
package com.adventnet.nms.edp.wizards;

import com.adventnet.nms.edp.hibernate.HibernateMappingParser;
import com.adventnet.nms.edp.utils.NmsProjectUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class PackageWizard extends WizardPage {
    private Text containerText;

    private Text fileNameText;

    private IStructuredSelection selection;

    private NmsProjectUtil util;

    FileInputStream in;

    String packageName;

    String projectName;

    String selectedFileName;

    /**
     * Holds the last constructed page, assigned in the constructor; it is null until one is built.
     */
    private static PackageWizard packageWizard;

    File file;

    HibernateMappingParser parser;

    String containerStr;

    String fileStr;

    Object objele;

    String selectedXmlFile;

    /**
     * Set through isEditXMLDialogOpened; it switches createControl to prefill mode and turns off
     * the duplicate-name check in dialogChanged.
     */
    boolean isDialogOpened = false;

    /**
     * The constructor replaces this vector with the caller's; dialogChanged looks up the typed
     * object name in it to find names already in use.
     */
    Vector classVect = new Vector();

    /**
     * Allows other wizards to get the PackageWizard object
     */
    public static PackageWizard getInstance() {
        return packageWizard;
    }

    /**
     * Constructor for PackageWizard.
     */
    public PackageWizard(ISelection selection, Vector classVect) {
        super("Package Wizard Page");
        setTitle(Messages.packagewizard_title);
        setDescription(Messages.packagewizard_description);
        packageWizard = this;
        this.selection = (IStructuredSelection) selection;
        this.classVect = classVect;

    }

    /**
     * @see IDialogPage#createControl(Composite)
     */
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NULL);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(container, "com.adventnet.nms.EMSDevelopment.moModelling");
        GridLayout layout = new GridLayout();
        container.setLayout(layout);
        layout.numColumns = 2;
        layout.verticalSpacing = 9;

        // Keeps the page incomplete until the dialogChanged call at the end of this method has run
        // the checks.
        setPageComplete(false);

        if(getIsDialogOpened() ){

            try {

                util = NmsProjectUtil.getInstance(selection);
                String projName = util.getProjName();
                ResourcesPlugin.getWorkspace().getRoot().getProject(projName);

                String filePath = getSelectedXmlFile();

                file = new File(filePath);
                in = new FileInputStream(file);

                parser = new HibernateMappingParser(in);

                parser.parse();

                packageName = parser.getPackageName();

            } catch (Exception fe) {
                fe.printStackTrace();
            }
            // For "a.b.c.Node", vec is [a, b, c, Node], srt becomes "a.b.c.", containerStr becomes
            // "a.b.c" and fileStr becomes "Node"; for a single segment "Node", srt stays empty, so
            // only fileStr is set.
            Vector vec = packageName != null ? splittingString(packageName) : new Vector();
            String srt = "";
            if (vec.size() > 1) {
                for (int i = 0; i < vec.size() - 1; i++) {
                    srt = srt + vec.get(i).toString() + ".";
                }
            }

            if (srt.length() > 0) containerStr = srt.substring(0, srt.length() - 1);
            if (vec.size() > 0) fileStr = vec.get(vec.size() - 1).toString();

        }

        Label label = new Label(container, SWT.NULL);
        label.setText(Messages.packagewizard_packagename_label);

        containerText = new Text(container, SWT.SINGLE | SWT.BORDER);
        // Prefilled fields are disabled so the user cannot change the names read from the mapping
        // file.
        if (containerStr != null ) {
            containerText.setText(containerStr);
            containerText.setEnabled(false);
        }
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);

        containerText.setLayoutData(gd);
        containerText.addVerifyListener(new VerifyListener() {
            public void verifyText(VerifyEvent ve) {
                // Runs only while the field is empty, so only the first inserted character must
                // pass checkFirstChar (a letter, '_' or '/').
                if (containerText.getText().length() == 0) {
                    String pckname = ve.text;
                    ve.doit = !checkFirstChar(pckname.substring(0, 1));
                }
            }
        });

        // Rejects the whole insertion if any character is not a letter, digit, '_' or '.', so
        // pasted text containing one bad character is dropped entirely.
        containerText.addListener(SWT.Verify, new Listener() {
            public void handleEvent(Event e) {
                String string = e.text;
                char[] chars = new char[string.length()];
                string.getChars(0, chars.length, chars, 0);
                for (int i = 0; i < chars.length; i++) {
                    if (!(('a' <= chars[i]) && (chars[i] <= 'z')) && !(('A' <= chars[i]) && (chars[i] <= 'Z')) && !(('0' <= chars[i]) && (chars[i] <= '9')) && chars[i] != '_' && chars[i] != '.') {
                        e.doit = false;
                        return;
                    }
                }
            }
        });

        containerText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                dialogChanged();
            }
        });

        label = new Label(container, SWT.NULL);
        label.setText(Messages.packagewizard_modelledobjectname_label);

        fileNameText = new Text(container, SWT.SINGLE | SWT.BORDER);
        if (fileStr != null) {
            fileNameText.setText(fileStr);
            fileNameText.setEnabled(false);
        }
        gd = new GridData(GridData.FILL_HORIZONTAL);

        fileNameText.setLayoutData(gd);
        // Same whole-insertion filter as the package field, except that '.' is also refused here.
        fileNameText.addListener(SWT.Verify, new Listener() {
            public void handleEvent(Event e) {
                String string = e.text;
                char[] chars = new char[string.length()];
                string.getChars(0, chars.length, chars, 0);
                for (int i = 0; i < chars.length; i++) {
                    if (!(('a' <= chars[i]) && (chars[i] <= 'z')) && !(('A' <= chars[i]) && (chars[i] <= 'Z')) && !(('0' <= chars[i]) && (chars[i] <= '9')) && chars[i] != '_') {
                        e.doit = false;
                        return;
                    }
                }
            }
        });

        fileNameText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                dialogChanged();
            }
        });
        setControl(container);
        // Validates once at creation so the matching message or description appears before any
        // typing.
        dialogChanged();
    }

    /**
     * Ensures that both text fields are set.
     */

    private void dialogChanged() {
        // Checks run in a fixed order; the first failing check sets its message, marks the page
        // incomplete and returns, so only one error is shown at a time.
        String packageName = containerText.getText();

        String fileName = fileNameText.getText();
        if (packageName.length() == 0) {
            setErrorMessage(Messages.packagewizard_packagenamelengthisempty_text_errormessage);
            setPageComplete(false);
            return;
        }
        if ( packageName.endsWith(".")) {
            setErrorMessage(Messages.packagewizard_packagenameshouldnotendwithdot_text_errormessage);
            setPageComplete(false);
            return;
        }
        // This rejects uppercase letters and '_', even though the verify listener lets them be
        // typed, so "My.pkg" fails here.
        if ( checkPackageName( packageName ) ) {
                System.out.println( "Inside Check Package Name");
                setErrorMessage(Messages.packagewizard_specialcharchtersnotallowedinpackagename_text_errormessage);
                setPageComplete(false);
                return;
            }

        // Skipped in edit mode, where the name comes from the parsed file rather than from the
        // user.
        if ( fileName.length() > 0 && classVect.contains( fileName ) && !getIsDialogOpened() ) {
            setErrorMessage( Messages.packagewizard_monamealreadyexists_errormessage);
            setPageComplete(false);
            return;
        }

        // An empty object name is treated as a prompt: the description changes and the error is
        // cleared, but the page stays incomplete.
        if ( fileName.length() == 0 ) {
            System.out.println( "Inside set File Name");
            setDescription( Messages.packagewizard_specifyafilename_description_errormessage);
            setErrorMessage(null);
            setPageComplete(false);
            return;
        }

        if (fileName.length() > 0) {
            
            if ( fileName.indexOf( "." ) != -1) {
                setErrorMessage(Messages.packagewizard_nospecialcharactersallowed_text_errormessage);
                setPageComplete(false);
                return;
            }

            // These dot checks run only after an object name is entered, so "a..b" with an empty
            // object name is not reported yet.
            if(packageName.contains("..") || packageName.startsWith(".")){
                setErrorMessage(Messages.packagewizard_dotfollowingadot_text_errormessage);
                setPageComplete(false);
                return;
            }

            if (checkString( fileName ) ) {
                setErrorMessage(Messages.packagewizard_specialcharactersnotallowed_errormessage);
                setPageComplete(false);
                return;
            }

            String firstChar = fileName.substring(0, 1);
            if (checkFirstChar( firstChar) ) {
                setErrorMessage(Messages.packagewizard_modellingtool_firstchar_errormessage);
                setPageComplete(false);
                return;
            }

        } // end if
        // Reached only when every check passes; it restores the normal description and completes
        // the page.
        setDescription(Messages.packagewizard_modellingtool_description);
        setErrorMessage(null);
        setPageComplete(true);
    }

    public String getContainerName() {
        return containerText.getText();
    }

    public String getFileName() {
        return fileNameText.getText();
    }

    public String getFullpathFileName() {
        // Joins the package text unchanged with the platform separator, so "a.b" and "Node" give
        // "a.b/Node" on a '/' system; dots are not turned into directories.
        String fileName = containerText.getText() + File.separator + fileNameText.getText();
        return fileName;
    }

    /** method to check the file name for special charecters */
    private boolean checkString(String strName) {
        // Finds any character other than a letter, digit, '/' or '_'; "Node1" passes and "Node-1"
        // fails.
        Pattern pattern = Pattern.compile("[^A-Za-z0-9//_]+");
        Matcher matcher = pattern.matcher(strName);
        return matcher.find();
    }

    /** method to check the first charecter of file name */
    private boolean checkFirstChar(String strName) {
        // Called with a single character: it returns true for a digit or any symbol other than '_'
        // and '/'.
        Pattern pattern = Pattern.compile("[^A-Za-z//_]+");
        Matcher matcher = pattern.matcher(strName);
        return matcher.find();
    }

    private boolean checkPackageName(String strName) {
        // Finds any character other than a lowercase letter, digit, '.' or '/'.
        Pattern pattern = Pattern.compile("[^a-z0-9/.//]+");
        Matcher matcher = pattern.matcher(strName);
        return matcher.find();
    }

    private Vector splittingString(String name) {
        Vector strvals = new Vector();
        // StringTokenizer skips empty tokens, so "a..b" yields [a, b] and a leading or trailing
        // dot adds no segment.
        StringTokenizer st = new StringTokenizer(name, ".");
        String lastStr = "";
        while (st.hasMoreTokens()) {

            lastStr = st.nextToken();
            strvals.addElement(lastStr);

        }
        return strvals;
    }

    /**
     * Must be called before createControl for the file to be parsed and the fields prefilled.
     */
    public void setSelectedXmlFile(String xmlFile) {

        selectedXmlFile = xmlFile;
    }

    private String getSelectedXmlFile() {

        return selectedXmlFile;
    }

    /**
     * Despite its name this is a setter; like setSelectedXmlFile, it only affects prefilling if
     * called before createControl.
     */
    public void isEditXMLDialogOpened(boolean open) {
        isDialogOpened = open;
    }

    private boolean getIsDialogOpened() {
        return isDialogOpened;
    }

}
