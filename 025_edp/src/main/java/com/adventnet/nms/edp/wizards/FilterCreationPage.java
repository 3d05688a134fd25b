/*
 * Builds a wizard page that collects a package name and a filter class name. When the page name is
 * "TrapFilter", it also adds V1/V2 radio buttons and three trap match fields. Every field's modify
 * listener calls dialogChanged with a category, and dialogChanged checks, in order: uppercase in
 * the package, the class name, whether the class file already exists under the selected project,
 * the trap criteria, and numeric trap types. Only then does it mark the page complete. The caller
 * must set selection before a class name is entered, because dialogChanged reads it.
 * getTrapDetails copies the radio and field state into one shared Hashtable.
 */
package com.adventnet.nms.edp.wizards;

import java.util.Hashtable;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class FilterCreationPage extends WizardPage {

	private Text packageName,clsName;
	/**
	 * Assigned from outside the page. Its first element, either a Java project or a package
	 * fragment root, gives the source root used for the file-exists check.
	 */
	public IStructuredSelection selection;
	/**
	 * Used in the title, as the suffix of the help context ID, and in the case-insensitive
	 * "TrapFilter" test.
	 */
	String pageName;
	/**
	 * A single table is reused by every getTrapDetails call, and entries are never removed. A V2
	 * call after a V1 call therefore still holds the earlier "gt" and "st" values.
	 */
	Hashtable trapDetails = new Hashtable();
	/**
	 * Index 0 is the OID field, 1 the generic trap type and 2 the specific trap type. They are
	 * created only on a TrapFilter page.
	 */
	final Text[] trapDet = new Text[3];
	/**
	 * Index 0 is the V1 radio and 1 the V2 radio. Both stay null unless the page is a TrapFilter
	 * page.
	 */
	final Button[] versionRd = new Button[2];

	protected FilterCreationPage(String pageName) {
		super(pageName);
		this.pageName = pageName;
		setTitle(pageName+" "+Messages.filtercreationpage_properties); //$NON-NLS-1$
		setDescription(Messages.filtercreationpage_description);
	}

	public void createControl(Composite parent) {

		final Composite container = new Composite(parent, SWT.NULL);
		// The help ID is built from the page name, so "TrapFilter" maps to
		// "com.adventnet.nms.EMSDevelopment.TrapFilter".
		PlatformUI.getWorkbench().getHelpSystem().setHelp(container, "com.adventnet.nms.EMSDevelopment."+pageName); //$NON-NLS-1$

		GridLayout layout = new GridLayout(3, false);
		container.setLayout(initGridLayout(layout,false));

		Label label0 =new Label(container,SWT.NONE);
		label0.setText(""); //$NON-NLS-1$
		Label label01 =new Label(container,SWT.NONE);
		label01.setText(""); //$NON-NLS-1$
		Label label02 =new Label(container,SWT.NONE);
		label02.setText(""); //$NON-NLS-1$

		Label label =new Label(container,SWT.NONE);
		label.setText(Messages.filtercreationpage_packagename_label);
		packageName = new Text(container,SWT.SINGLE|SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		packageName.setLayoutData(gd);

		packageName.addListener (SWT.Verify, new Listener () {
			public void handleEvent (Event e) {
				String string = e.text;
				char [] chars = new char [string.length ()];
				string.getChars (0, chars.length, chars, 0);
				for (int i=0; i<chars.length; i++) {
					// Digits, letters and dots pass, and '_' is blocked. Uppercase letters can be
					// typed but are rejected later by dialogChanged.
					if (!(('0' <= chars [i] && chars [i] <= '9') || ('a' <= chars [i] && chars [i] <= 'z') || ('A' <= chars [i] && chars [i] <= 'Z') || chars[i]=='.')) {
						e.doit = false;
						return;
					}
				}
			}
		});

		packageName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged("PackageName"); //$NON-NLS-1$
				}
		});


		Label label1 =new Label(container,SWT.NONE);
		label1.setText(""); //$NON-NLS-1$

		Label labelNms =new Label(container,SWT.NONE);
		labelNms.setText(Messages.filtercreationpage_filterclassname_label);
		clsName = new Text(container,SWT.SINGLE|SWT.BORDER);
		GridData gdNms = new GridData(GridData.FILL_HORIZONTAL);
		clsName.setLayoutData(gdNms);
		clsName.addListener (SWT.Verify, new Listener () {
			public void handleEvent (Event e) {
				String string = e.text;
				char [] chars = new char [string.length ()];
				string.getChars (0, chars.length, chars, 0);
				for (int i=0; i<chars.length; i++) {
					// The second clause rejects a digit that is the first character of text
					// inserted at offset 0. Pasting "9abc" into an empty field inserts nothing,
					// while "F9" is accepted.
					if (!(('a' <= chars [i] && chars [i] <= 'z') || ('A' <= chars [i] && chars [i] <= 'Z') || ('0' <= chars [i] && chars [i] <= '9') || chars[i]=='_') || (e.start == 0 && i == 0 && '0' <= chars [i] && chars [i] <= '9')) {
						e.doit = false;
						return;
					}
				}
			}
		});
		clsName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged("ClassName"); //$NON-NLS-1$
			}
		});

		Label label2 =new Label(container,SWT.NONE);
		label2.setText(""); //$NON-NLS-1$
		if(pageName.equalsIgnoreCase("TrapFilter")){ //$NON-NLS-1$
			Label criteria = new Label(container,SWT.NONE);
			// Takes a bold copy of the label's first font entry. The listener below disposes it
			// along with the label.
			FontData fd = criteria.getFont().getFontData()[0];
			fd.setStyle(SWT.BOLD);
			final Font font = new Font(criteria.getDisplay(),fd);
			criteria.setFont(font);
			criteria.addListener(SWT.Dispose, new Listener() {
				public void handleEvent(Event event) {
					font.dispose();
				}
			});
			criteria.setText(Messages.filtercreationpage_matchcriteria_label);
			Label label3 =new Label(container,SWT.NONE);
			label3.setText(""); //$NON-NLS-1$
			Label label4 =new Label(container,SWT.NONE);
			label4.setText(""); //$NON-NLS-1$
			versionRd[0] = new Button(container,SWT.RADIO);
			versionRd[0].setText(Messages.FilterCreationPage_V1trap);
			versionRd[1] = new Button(container,SWT.RADIO);
			versionRd[1].setText(Messages.FilterCreationPage_V2trap);
			Label label5 =new Label(container,SWT.NONE);
			label5.setText(""); //$NON-NLS-1$
			final Label oidlbl = new Label(container,SWT.NONE);
			oidlbl.setText(Messages.FilterCreationPage_enterpriseoid);
			trapDet[0] = new Text(container,SWT.SINGLE|SWT.BORDER);
		    GridData gdoid = new GridData(GridData.FILL_HORIZONTAL);
		    // Only the OID field stretches horizontally; the two trap type fields keep their
		    // default width.
		    trapDet[0].setLayoutData(gdoid);

		    trapDet[0].addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
		    		dialogChanged("trap"); //$NON-NLS-1$
		    		}
		    });
			Label label6 =new Label(container,SWT.NONE);
			label6.setText(""); //$NON-NLS-1$
			final Label gtlbl = new Label(container,SWT.NONE);
			gtlbl.setText(Messages.FilterCreationPage_generictraptype);
			trapDet[1] = new Text(container,SWT.SINGLE|SWT.BORDER);
		    trapDet[1].addModifyListener(new ModifyListener() {
		    		public void modifyText(ModifyEvent e) {
		    		dialogChanged("trap"); //$NON-NLS-1$
		    		}
		    });
			Label label7 =new Label(container,SWT.NONE);
			label7.setText(""); //$NON-NLS-1$
			final Label stlbl = new Label(container,SWT.NONE);
			stlbl.setText(Messages.FilterCreationPage_specifictraptype);
			trapDet[2] = new Text(container,SWT.SINGLE|SWT.BORDER);
		    trapDet[2].addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
						dialogChanged("trap"); //$NON-NLS-1$
						}
			    });
			Label label8 =new Label(container,SWT.NONE);
			label8.setText(""); //$NON-NLS-1$
			// One listener serves both radios and tells them apart by comparing the source
			// button's text with the message constants.
			final SelectionListener listener = new SelectionListener(){
				public void widgetDefaultSelected(SelectionEvent event) {

				}

				public void widgetSelected(SelectionEvent event) {
					System.out.println("I am inside event: "+event.getSource()); //$NON-NLS-1$

					if(((Button)event.getSource()).getText().equals(Messages.FilterCreationPage_v1trap)){

						// In the V1 branch, an empty field shows a prompt. Otherwise a non-digit
						// in either trap type shows an error: for example "6a" matches
						// ".*[^0-9].*". After that, all three fields and their labels are enabled.
						if (versionRd[0].getSelection() && (trapDet[0].getText().length() == 0 ||
								trapDet[1].getText().length() == 0 || trapDet[2].getText().length() == 0)){
							setMessage(Messages.FilterCreationPage_entermatchcriteriamessage);
							setPageComplete(false);
						}else if (trapDet[1].getText().matches(".*[^0-9].*") || trapDet[2].getText().matches(".*[^0-9].*") ){ //$NON-NLS-1$ //$NON-NLS-2$
							setErrorMessage(Messages.FilterCreationPage_enterintegervaluesmessage);
							setPageComplete(false);
						}
						oidlbl.setText(Messages.FilterCreationPage_enterpriseOID);
						oidlbl.setEnabled(true);
						oidlbl.setVisible(true);
						trapDet[0].setEnabled(true);
						trapDet[0].setVisible(true);
						trapDet[1].setEnabled(true);
						trapDet[2].setEnabled(true);
						gtlbl.setEnabled(true);
						stlbl.setEnabled(true);
					}else if(((Button)event.getSource()).getText().equals(Messages.FilterCreationPage_v2trap)){

						// V2 uses only the OID, so both trap type fields and their labels are
						// disabled. Validation reruns only once the OID is non-empty.
						oidlbl.setText(Messages.FilterCreationPage_trapoid);
						oidlbl.setEnabled(true);
						oidlbl.setVisible(true);
						trapDet[0].setEnabled(true);
						trapDet[0].setVisible(true);
						trapDet[1].setEnabled(false);
						trapDet[2].setEnabled(false);
						gtlbl.setEnabled(false);
						stlbl.setEnabled(false);
						if (versionRd[1].getSelection() && trapDet[0].getText().length() != 0){
							dialogChanged("version"); //$NON-NLS-1$
						}
					}
				}
			};
			versionRd[0].addSelectionListener(listener);
			versionRd[1].addSelectionListener(listener);
			// Setting the selection in code starts the page in the V1 state, with all three trap
			// fields enabled.
			versionRd[0].setSelection(true);
		}
		System.out.println("Size after "+container.getSize());
		setControl(container);
		setPageComplete(false);
	}

	protected GridLayout initGridLayout(GridLayout layout, boolean margins) {
		layout.horizontalSpacing = 5;
		layout.verticalSpacing = 20;
		if (margins) {
			layout.marginWidth =convertHorizontalDLUsToPixels(7);
			layout.marginHeight = convertVerticalDLUsToPixels(7);
		} else {
			layout.marginWidth = 0;
			layout.marginHeight = 0;
		}
		return layout;
	}
	/**
	 * Several steps call setPageComplete(true) and later steps may call it with false, so
	 * whichever call runs last decides. Each early return stops the later checks.
	 */
	private void dialogChanged(String category) {
		String packageName = getPackageName();
		String clsName = getClassName();

		if(category.equalsIgnoreCase("PackageName")){ //$NON-NLS-1$
			// An empty package is allowed: an information message is shown, and the page is marked
			// complete for now.
			if(packageName.length() == 0) {
				setErrorMessage(null);
				setMessage(Messages.filtercreationpage_packagenamelengthiszero_message);
				setPageComplete(true);
			}
			// Any uppercase letter is rejected, so "myPkg" and "com.Foo" both are.
			if (packageName.matches(".*[A-Z].*")){ //$NON-NLS-1$
				setErrorMessage(Messages.FilterCreationPage_uppercasenotallowed);
				setPageComplete(false);
				return;
			}
			else{
				setErrorMessage(null);
			}
		}
		if(category.equalsIgnoreCase("ClassName")){ //$NON-NLS-1$
			if(clsName.length() == 0) {
				setErrorMessage(Messages.filtercreationpage_filterclassnamelengthiszero_message);
				setPageComplete(false);
				return;
			}
			if (packageName.matches(".*[A-Z].*")){ //$NON-NLS-1$
				setErrorMessage(Messages.FilterCreationPage_uppercasenotallowed);
				setPageComplete(false);
				return;
			}
			else{
				setErrorMessage(null);
			}

			// Marks the page complete early when the package is empty and a class name is set. The
			// checks below can still undo this.
			if(packageName.length() == 0 && clsName.length() != 0){
				setPageComplete(true);
			}
		}

		// The root is the "/SERVER" source folder of a selected project, or the selected root
		// itself. For package "com.foo" and class "MyFilter", the check looks for MyFilter.java in
		// com.foo. Exceptions from this lookup are printed, and validation continues.
		if(clsName.length() != 0 ){
			//check for files existance.
			IPackageFragmentRoot root = null;
			try {
					if(selection.getFirstElement() instanceof IJavaProject){
					IJavaProject proj = (IJavaProject)selection.getFirstElement();
					root = proj.findPackageFragmentRoot(proj.getPath().append("/SERVER")); //$NON-NLS-1$
					}else if(selection.getFirstElement() instanceof IPackageFragmentRoot)
							root = (IPackageFragmentRoot)selection.getFirstElement();
					IPackageFragment packname = null;
					packname = root.getPackageFragment(packageName);
					if(packname.exists()){
						ICompilationUnit unit = packname.getCompilationUnit(clsName+".java"); //$NON-NLS-1$
						if(unit.exists()){
							setErrorMessage(Messages.filtercreationpage_filealreadyexist_errorMessage);
							setPageComplete(false);
							return;
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
		}else if(clsName.length() == 0){
			setMessage(Messages.filtercreationpage_filterclassnamelengthiszero_message);
			setPageComplete(false);
			return;
		}
		//For TrapFilter
		if(pageName.equalsIgnoreCase("TrapFilter")){ //$NON-NLS-1$
			if(versionRd[0].getSelection() && (trapDet[0].getText().length() == 0 ||
					trapDet[1].getText().length() == 0 || trapDet[2].getText().length() == 0)){
				setMessage(Messages.FilterCreationPage_entermatchcriteriamessage);
				setPageComplete(false);
				return;
			}else if (versionRd[1].getSelection() && trapDet[0].getText().length() == 0 ){
				setMessage(Messages.FilterCreationPage_matchcriteriaentry);
				setPageComplete(false);
				return;
			}
			if (packageName.matches(".*[A-Z].*")){ //$NON-NLS-1$
				setErrorMessage(Messages.FilterCreationPage_uppercasenotallowed);
				setPageComplete(false);
				return;
			}
			else{
				setErrorMessage(null);
			}
		}

		// The digit check runs only for edits in the trap fields. An empty string does not match
		// ".*[^0-9].*", so only an actual non-digit, such as "x1", triggers the error.
		if (category.equals("trap") && (trapDet[1].getText().matches(".*[^0-9].*") || trapDet[2].getText().matches(".*[^0-9].*") )){ //$NON-NLS-1$ //$NON-NLS-2$
				setErrorMessage(Messages.FilterCreationPage_enterintegervaluesmessage);
				setPageComplete(false);
				return;
			}

		// Both branches mark the page complete, but only a non-empty package clears the messages.
		// With an empty package, the information message set earlier stays visible.
		if(packageName.length() == 0) {
			setPageComplete(true);
		}else{
			setPageComplete(true);
			setErrorMessage(null);
			setMessage(null);
		}
	}

	public String getPackageName() {
		return packageName.getText();
	}

	public String getClassName() {
		return clsName.getText();
	}

	public Hashtable getTrapDetails(){
		// V1 stores version, oid, gt and st, while V2 stores only version and oid. The radio
		// buttons exist only on a TrapFilter page, so this method depends on that page type.
		if(versionRd[0].getSelection()){
			System.out.println("Button v1 selected...."); //$NON-NLS-1$
			trapDetails.put("version","V1"); //$NON-NLS-1$ //$NON-NLS-2$
			trapDetails.put("oid", trapDet[0].getText()); //$NON-NLS-1$
			trapDetails.put("gt", trapDet[1].getText()); //$NON-NLS-1$
			trapDetails.put("st", trapDet[2].getText()); //$NON-NLS-1$
		}else if(versionRd[1].getSelection()){
			trapDetails.put("version", "V2"); //$NON-NLS-1$ //$NON-NLS-2$
			trapDetails.put("oid", trapDet[0].getText()); //$NON-NLS-1$
		}
		return trapDetails;
	}
}
