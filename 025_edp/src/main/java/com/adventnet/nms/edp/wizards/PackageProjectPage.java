/*
 * Builds the only input page of the packaging wizard. The page is a three-column grid with rows
 * for the nar file name, output directory, version and readme path, and Browse buttons fill the
 * third column of two of those rows. The wizard passes in the workbench selection before the
 * controls are created, and the page resolves it through NmsProjectUtil to prefill the file name
 * with the project name. Every text edit goes through dialogChanged, which sets the messages and
 * page completion, and the wizard reads the fields back through the public getters when Finish is
 * pressed.
 */
package com.adventnet.nms.edp.wizards;

import com.adventnet.nms.edp.utils.NmsProjectUtil;

import java.io.File;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class PackageProjectPage extends WizardPage {

	private Text fileName;
	private Text outputDir;
	private Text narVersion;
	private Text readMe;
	/**
	 * createControl reads this, so setSelection must be called before the page's controls are
	 * built; the wizard does this in addPages.
	 */
	private IStructuredSelection selection;
	
	protected PackageProjectPage(String pageName) {
		super(pageName);
		setTitle(Messages.packageprojectpage_title);
		setDescription(Messages.packageprojectpage_description);
	}
	
	@Override
	public void createControl(Composite parent) {
		Composite container=new Composite(parent,SWT.NONE);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(container, "com.adventnet.nms.EMSDevelopment.packageProject");
		// Each row is a label, a text field and a third cell that holds either a Browse button or
		// an empty label. Margins are off, so the grid touches the page edges.
		container.setLayout(initGridLayout(new GridLayout(3,false),false));
		// Three empty labels fill the first row as a spacer above the fields.
		Label blank=new Label(container,SWT.NONE);
		blank.setText("");
		Label blank1=new Label(container,SWT.NONE);
		blank1.setText("");
		Label blank2=new Label(container,SWT.NONE);
		blank2.setText("");

		Label label=new Label(container,SWT.NONE);
		label.setText(Messages.packageprojectpage_narfilename_label);
		
		fileName=new Text(container,SWT.BORDER|SWT.SINGLE);
		GridData gd=new GridData(GridData.FILL_HORIZONTAL);
		fileName.setLayoutData(gd);
		NmsProjectUtil utilInst = null;
		try{
			 // If no project can be resolved from the selection, an error is shown. The page still
			 // gets its control but is left incomplete, so Finish stays disabled and none of the
			 // later fields are built.
			 utilInst = NmsProjectUtil.getInstance(selection);
		}catch (Exception ie) {
			MessageDialog.openError(getShell(), Messages.packageprojectpage_errorinpackagingproject_title_messagedialog,Messages.packageprojectpage_nopackageisselectedforpackaging_selectappropriateEMSproject_text_errormessage);
			setControl(container);
			setPageComplete(false);
			return;
            
        }
		String string=utilInst.getProjName();
		// The project name is filled in before the listener is attached, so this prefill does not
		// run validation.
		fileName.setText(string);
		
		fileName.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e)
			{
				dialogChanged("Nar File");
			}
	  	});
	  	
	  	// The file name row has no button, so an empty label fills its third column.
	  	Label label1=new Label(container,SWT.NONE);
	  	label1.setText("");	
	  	
	  	Label labelNms=new Label(container,SWT.NONE);
		labelNms.setText(Messages.packageprojectpage_outputdirectory_label);
		
		outputDir=new Text(container,SWT.BORDER|SWT.SINGLE);
		GridData gdNms=new GridData(GridData.FILL_HORIZONTAL);
		outputDir.setLayoutData(gdNms);
		outputDir.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e)
			{
				dialogChanged("Output Directory");
			}
			});
		
		Button button=new Button(container,SWT.PUSH);
		button.setText(Messages.packageprojectpage_browse_button);
		button.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e)
			{
				handleBrowse();
			}
		});
		
		Label labelVersion=new Label(container,SWT.NONE);
		labelVersion.setText(Messages.packageprojectpage_narfileversion_label);
		
		narVersion=new Text(container,SWT.BORDER|SWT.SINGLE);
		// The default text comes from Messages; if the user clears the field, getNarVersion falls
		// back to "1.0".
		narVersion.setText(Messages.packageprojectpage_narVersion_label);
		gd=new GridData(GridData.FILL_HORIZONTAL);
		narVersion.setLayoutData(gd);
		narVersion.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e)
			{
				dialogChanged("Nar Version");
			}
	  	});
	  	
	  	// Empty third cell for the version row.
	  	label=new Label(container,SWT.NONE);
		label.setText("");
		
		Label readMeLbl=new Label(container,SWT.NONE);
		readMeLbl.setText(Messages.packageprojectpage_readMe_label);
		
		readMe=new Text(container,SWT.BORDER|SWT.SINGLE);
		readMe.setText("");
		GridData gdReadMe=new GridData(GridData.FILL_HORIZONTAL);
		readMe.setLayoutData(gdReadMe);
		readMe.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e){
				dialogChanged("ReadMe");
			}
		});
		
		Button readMeBtn =new Button(container,SWT.PUSH);
		readMeBtn.setText(Messages.packageprojectpage_browse_button);
		readMeBtn.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e)
			{
				handleReadMeBrowse();
			}
		});
	  	
	  	System.out.println("Size after "+container.getSize());
		setControl(container);
		// The page starts incomplete even with the file name filled in; it becomes complete only
		// after an edit makes dialogChanged find both the file name and the output directory
		// non-empty.
		setPageComplete(false);
	}
	
	private void handleBrowse(){
		DirectoryDialog dialog = new DirectoryDialog(getShell(),SWT.OPEN);
		String selectedHome = dialog.open();
		// open() returns null when the dialog is cancelled
		if (selectedHome != null)
			outputDir.setText(selectedHome);
	}
	
	private void handleReadMeBrowse(){
		FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
		String readmepath = dialog.open();
		if (readmepath != null)
			readMe.setText(readmepath);
	}
	
	 /**
	  * With margins false, as createControl uses it, the grid has no outer margin; with true,
	  * seven dialog units each way are converted to pixels for the current font. Spacing is 5
	  * pixels between columns and 20 between rows.
	  */
	 protected GridLayout initGridLayout(GridLayout layout, boolean margins) {
		layout.horizontalSpacing = 5;
		layout.verticalSpacing =  20;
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
	 * Checks only the field named by category, compared without case, so it must match the strings
	 * the listeners pass. A valid edit in one field clears any error raised by another. "Nar
	 * Version" matches no branch; the page completes only if the file name and output directory
	 * are not empty.
	 */
	private void dialogChanged(String category)
	{
		String fileName=getNarFile();
		String outputDir=getOutputDir();
		String rdMe = getReadMe();

		boolean isHomeSet = false;
		if(category.equalsIgnoreCase("Nar File"))
		{
			ResourcesPlugin.getWorkspace();
			// The file name is checked untrimmed, so a name made only of spaces passes, unlike the
			// output directory below. An empty name gives an informational message rather than an
			// error.
			if(fileName.length()==0 )
			{
				setErrorMessage(null);
				setMessage(Messages.packageprojectpage_filenamelengthisempty_message);
				setPageComplete(false);
				return;
			}
		}
		else if(category.equalsIgnoreCase("Output Directory"))
		{
			// The value is trimmed, so an output directory of "   " counts as empty and raises an
			// error.
			if(outputDir.trim().length()==0 )
			{
				setErrorMessage(Messages.packageprojectpage_outputdirectorylenthiszero_message);
				setPageComplete(false);
				return;
			}
		}
		else if(category.equalsIgnoreCase("ReadMe")){
			boolean fileExists = false;
			// An empty readme path is accepted. A non-empty one must name an existing regular
			// file, so the path of a directory is rejected.
			if(rdMe.length() > 0){
				File testExists = new File(rdMe);
				if((testExists.exists()) && testExists.isFile())
					fileExists = true;
				if(fileExists == false){
					setErrorMessage(Messages.packageprojectpage_readMeNotExists_message);
					setPageComplete(false);
					return;
				}
			}
		}
		// This runs for any category whose own check passed, and completion still needs both
		// required fields. For example, a valid readme with an empty output directory leaves the
		// page incomplete and shows no message.
		setPageComplete(fileName.length() > 0 && outputDir.trim().length() > 0);
		setErrorMessage(null);
		setMessage(null);
	}
	
	/**
	 * The getters read the SWT widgets directly, so they must be called on the display thread
	 * after createControl has built the widgets.
	 */
	public String getNarFile()
	{
		return fileName.getText();
	}
	
	public String getOutputDir()
	{
		return outputDir.getText();
	}
	
	public String getNarVersion()
	{
		// Only an exactly empty field gives the default; a value of spaces is returned unchanged.
		if((narVersion.getText()).equals(""))
			return "1.0";
		else 
			return narVersion.getText();
	}
	public void setSelection(IStructuredSelection sel)
	{
		selection = sel;
	}
	
	public String getReadMe(){
		return readMe.getText();
	}
	
}
