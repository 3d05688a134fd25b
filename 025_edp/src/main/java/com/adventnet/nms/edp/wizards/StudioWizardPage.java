/*
 * Wizard page that collects a project name, a home directory and a checkbox flag, and decides when
 * the page may finish. Each text field's modify listener calls dialogChanged with a category
 * naming which field changed. dialogChanged validates both values and sets the error message, the
 * info message and page completion. A verify listener limits the project name to ASCII letters,
 * digits and underscores. The Browse button fills the home field from a directory dialog, which
 * fires the same modify listener.
 */
package com.adventnet.nms.edp.wizards;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IDialogConstants;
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
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class StudioWizardPage extends WizardPage {
	
	private Text nmsHome;
	private Text projectName;
	/**
	 * Package-private flag that only the checkbox listener sets; it starts false and no validation
	 * on this page reads it.
	 */
	boolean webclientSupport;

	/**
	 * Constructor for StudioWizardPage.
	 * 
	 * @param pageName
	 */
	protected StudioWizardPage(String pageName) {
		super(pageName);
		setTitle(Messages.studiowizardpage_title);
		setDescription(Messages.studiowizardpage_description);
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		// Specifying the help context
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(container, "com.adventnet.nms.EMSDevelopment.studioWizard");
		
		// Three columns hold the label, the field and a third cell (Browse button or blank label),
		// with zero margins because margins is false.
		container.setLayout(initGridLayout(new GridLayout(3, false), false));
		
		
		// Three blank labels fill the first row as spacing; the grid fills cells row by row, so
		// dropping one would shift every later widget by a cell.
		Label label0 = new Label(container, SWT.NULL);
		label0.setText("");
		
		Label label01 = new Label(container, SWT.NULL);
		label01.setText("");
		
		Label label02 = new Label(container, SWT.NULL);
		label02.setText("");
		
		Label label = new Label(container, SWT.NULL);
		label.setText(Messages.studiowizardpage__projectname_label); 

		projectName = new Text(container, SWT.BORDER | SWT.SINGLE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		projectName.setLayoutData(gd);
		projectName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged("Project");
			}
		});
		
		// Verify listener to allow only alphanumeric characters and underscores
		
		projectName.addListener(SWT.Verify, new Listener()
                {
      public void handleEvent(Event e)
      {
                 // e.text is the text being inserted; for a deletion it is empty, so the loop
                 // never runs and the edit goes through. Pasting "my-proj" rejects the whole
                 // insert at the '-'.
                 String string = e.text;
                char [ ] chars = new char [ string.length() ];
               string.getChars(0, chars.length, chars, 0);
                  for (int i=0; i<chars.length; i++) 
                        {
                                if(('a' <= chars[i] && chars[i] <= 'z')||('A' <= chars[i] && chars[i] <= 'Z')||('0'<= chars[i] && chars[i] <= '9')||(chars[i]=='_'))
                                {
                                }
                                else 
                                {
				  e.doit = false;
				  return;
                                }
                        }  
                   }
                });
		// Blank label fills the third column of the project-name row so the home label starts a
		// new row.
		Label label1 = new Label(container, SWT.NULL);
                label1.setText("");

		Label labelNms = new Label(container, SWT.NULL);
		labelNms.setText(Messages.studiowizardpage_nmsHome);

		nmsHome = new Text(container, SWT.BORDER | SWT.SINGLE);
		GridData gdNms = new GridData(GridData.FILL_HORIZONTAL);
		nmsHome.setLayoutData(gdNms);
		nmsHome.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged("WebNMS");
			}
		});

		Button button = new Button(container, SWT.PUSH);
		button.setText(Messages.studiowizardpage_browse_button);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleBrowse();

			}
		});

		Label label4 = new Label(container, SWT.NULL);
                label4.setText(Messages.studiowizardpage_webclient_button);

                // Declared final so the anonymous listener can read its selection.
                final Button checkbox = new Button( container  , SWT.CHECK );
                checkbox.addSelectionListener( new SelectionAdapter( ) {
                  public void widgetSelected( SelectionEvent e ) {
                    webclientSupport = checkbox.getSelection( );
                    if(webclientSupport) {
                        System.out.println("Check Box is checked" + webclientSupport);
                    }else {
                        System.out.println("Check Box is not checked" + webclientSupport);
                    }
                  }
                } );

                // Blank third cell after the label and checkbox, completing that row.
                Label label5 = new Label(container, SWT.NULL);
                label5.setText("");

                        System.out.println("Size after " + container.getSize());
		
		setControl(container);
		// The page stays incomplete until dialogChanged accepts both fields.
		setPageComplete(false);
	}

	/**
	 * Uses a directory dialog to choose the new value for the NMS home
	 * field.
	 */

	private void handleBrowse() {
		
		DirectoryDialog dialog = new DirectoryDialog(getShell(),SWT.OPEN);
		String selectedHome = dialog.open();
		// The dialog returns null when it is cancelled
		if (selectedHome == null)
			return;
		// setText fires the home field's modify listener, so validation runs as if the user had
		// typed the path.
		nmsHome.setText(selectedHome);
		System.err.println("The LatestNmsHOme >> "+selectedHome);
	}
	
/**
 * Applies 5-pixel horizontal and 20-pixel vertical spacing, and either the standard dialog margins
 * converted from dialog units or no margins.
 */
protected GridLayout initGridLayout(GridLayout layout, boolean margins) {
		
		layout.horizontalSpacing = 5;
		layout.verticalSpacing = 20;
		
		if (margins) {
			layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
			layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		} else {
			layout.marginWidth= 0;
			layout.marginHeight= 0;
		}
		return layout;
	}


	/**
	 * Each early return leaves an error shown and the page incomplete. "Project" checks the name
	 * first and only records whether the home is valid. The home category reports a bad home first
	 * and checks the name only if one is entered. Example: typing "abc" before any home is set
	 * gives no error, only the prompt message.
	 */
	private void dialogChanged(String category) {
		
		String nmsHome = getNmsHome();
		String projName = getProjName();
		
		boolean isHomeSet = false;
		
		if(category.equalsIgnoreCase("Project")){
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			
			if (projName.length() == 0) {				
				setErrorMessage(Messages.studiowizardpage_projNameMissing_errorMessage); 
				setPageComplete(false);
				return;
			}
			
			// The workspace rejects names it does not allow, and its message is shown as the
			// error.
			IStatus nameStatus = workspace.validateName(projName, IResource.PROJECT);
			if (!nameStatus.isOK()) {
				updateStatus(nameStatus.getMessage());
				return;
			}
			
			// Handle for the current text; exists() is true only if the workspace already has that
			// project.
			IProject handle = getProjectHandle();

         	if (handle.exists()){
				updateStatus(Messages.studiowizardpage_projExists_errorMessage + projName); 
				return;
			}
                         	// A home counts as set when <home>/classes/product.dat exists; here a
                         	// missing file is not an error and only leaves the page incomplete at
                         	// the end.
                         	File fInfo = new File(nmsHome+File.separator +"classes"+File.separator+"product.dat");
				if (fInfo.exists())
					isHomeSet = true;
			
		}

		else if(category.equalsIgnoreCase("WebNMS")){
                         	File fInfo = new File(nmsHome+File.separator+"classes"+File.separator+"product.dat");
				if (fInfo.exists())
					isHomeSet = true;
				else {
                               		updateStatus(Messages.studiowizardpage_selectProperWebNmsHome_errorMessage); 
                               		return;
                        	}
				// An empty name is not an error in this branch; the final prompt covers it.
				if (projName.length() != 0) {
					IStatus nameStatus = ResourcesPlugin.getWorkspace().validateName(projName, IResource.PROJECT);
					if (!nameStatus.isOK()) {
						updateStatus(nameStatus.getMessage());
						return;
					}
					if (getProjectHandle().exists()) {
						updateStatus(Messages.studiowizardpage_projExists_errorMessage + projName);
						return;
					}
				}
		}
		// Both checks pass: finish is allowed and messages are cleared. Otherwise the error is
		// cleared and a prompt asking for both values is shown.
		if (isHomeSet && projName.length() != 0 ) {
			setPageComplete(true);
			setErrorMessage(null);
			setMessage(null);
		} 
		else {
			setPageComplete(false);
			setErrorMessage(null);
			setMessage(Messages.studiowizardpage_enterProjectNameAndWebNmsHome_errormessage); 
		}
	}
	
	/**
	 * Returns a handle whether or not the project exists yet.
	 */
	public IProject getProjectHandle(){
		return ResourcesPlugin.getWorkspace().getRoot().getProject(getProjName());
	}
	private void updateStatus(String message) {
		setErrorMessage(message);
		setPageComplete(false);
	}

	/**
	 * Reads the widget, so this is only valid after createControl has built the fields.
	 */
	public String getNmsHome() {
		return nmsHome.getText();
	}


	public String getProjName() {
		return projectName.getText();
	}
}
