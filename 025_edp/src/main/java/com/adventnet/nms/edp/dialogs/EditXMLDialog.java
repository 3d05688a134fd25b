/*
 * Lets the user pick one .hbm.xml mapping file from the selected Java project's
 * resources/classes/hbnlib tree and opens MoModellingWizard on that file's absolute path.
 * createDialogArea resolves the project from a tree selection and fills list1 through the
 * recursive listHbmFiles, which also records each name's path in table. The OK button, relabelled,
 * stays disabled until an item is selected. okPressed hides this dialog, looks up the chosen name,
 * runs the wizard modally, and then completes OK. When no files are found, an error is shown and
 * the dialog cancels itself.
 */
package com.adventnet.nms.edp.dialogs;

import com.adventnet.nms.edp.wizards.MoModellingWizard;

import java.io.File;
import java.util.Hashtable;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;

public class EditXMLDialog extends Dialog {

	/**
	 * Shows bare file names; table maps each name to its full path.
	 */
	List list1;

	List list2;

	int[] selections;

	IStructuredSelection selection;

	IWorkbench window;

	/**
	 * Set from the first element of a tree selection; it stays null when that element is neither a
	 * Java project nor a package fragment root.
	 */
	public String projName;

	public String selectedProj;

	String packageName = "";

	String buttonSelected = "";

	/**
	 * Maps file name to absolute path; when the same name is found in two folders, the later path
	 * replaces the earlier one, while the list shows the name twice.
	 */
	Hashtable table = new Hashtable();

	/**
	 * Static, so the path of the last chosen file is shared by all instances.
	 */
	static String locate;

	/**
	 * True only while okPressed runs the wizard; it is passed to the wizard constructor.
	 */
	static boolean isDialogOpened = false;

	public EditXMLDialog(Shell parentShell, IWorkbench workbench,
			IStructuredSelection selection) {
		super(parentShell);

		init(workbench, selection);

	}

	public EditXMLDialog(Shell parentShell) {
		super(parentShell);

	}

	public EditXMLDialog(IShellProvider parentShell) {
		super(parentShell);

	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {

		this.selection = selection;
		this.window = workbench;

	}

	/**
	 * Walks the tree depth-first, recursing into directories and adding each file whose name ends
	 * in .hbm.xml to both list1 and table.
	 */
	protected void listHbmFiles(File file) {
		File[] files = file.listFiles();
		int length = files.length;
		for (int i = 0; i < length; i++) {
			if (files[i].isDirectory()) {
				listHbmFiles(files[i]);
			} else if (files[i].getName().endsWith(".hbm.xml")) {
				list1.add(files[i].getName());
				table.put(files[i].getName(), files[i].getAbsolutePath());
			}

		}

	}

	/**
	 * Relabels the OK button and enables or disables it; it is called with false when the bar is
	 * created and with true once the list has a selection.
	 */
	private void setButtonState(boolean state) {
		Button but = this.getButton(IDialogConstants.OK_ID);

		but.setText(Messages.getString("EditXMLDialog.modifybutton"));
		if (but != null) {
			but.setEnabled(state);
		}

	}

	protected Control createButtonBar(Composite parent) {
		super.createButtonBar(parent);
		// The bar has to exist before setButtonState can look up the OK button.
		setButtonState(false);
		return parent;
	}

	protected Control createContents(Composite parent) {
		Control cont = super.createContents(parent);

		cont.setSize(500, 400);

		return cont;
	}

	protected Control createDialogArea(Composite parent) {

		parent.setLayout(new GridLayout(1, false));

		GridData gridD = new GridData(GridData.FILL_BOTH);
		gridD.horizontalSpan = 1;
		parent.setLayoutData(gridD);

		Composite compo = new Composite(parent, SWT.NONE);
		GridLayout gridlay = new GridLayout(1, false);
		GridData griddata = new GridData(SWT.FILL, SWT.CENTER, true, true,
				1, 1);

		compo.setLayout(gridlay);

		compo.setLayoutData(griddata);

		Label label = new Label(compo, SWT.NONE);
		label.setText("");

		Group group1 = new Group(compo, SWT.NONE);
		group1.setLayout(new GridLayout(1, true));
		group1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true,
				1, 1));
		group1.setText(Messages.getString("EditXMLDialog.titlemessage"));

		// Single selection, so okPressed reads exactly one index.
		list1 = new List(group1, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL
				| SWT.BORDER);
		list1.setBounds(20, 20, 50, 200);
		GridData listData = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		listData.heightHint = 250;
		list1.setLayoutData(listData);

		// Everything below, including the list listener, runs only for a TreeSelection; for any
		// other selection the list stays empty and OK stays disabled.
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
				String path = iproj.getLocation().toString() + File.separator
						+ "resources" + File.separator + "classes"
						+ File.separator + "hbnlib";
				File file = new File(path);
				listHbmFiles(file);
				int listlength = list1.getItemCount();
				// No mapping files: the error is shown, no listener is attached and the dialog
				// cancels itself once the event loop runs.
				if (listlength <= 0) {
					// err dialog shows
					showErrorMessage(Messages
							.getString("EditXMLDialog.message"));
					// Cancelling is deferred with asyncExec because the shell is still being built
					// while createDialogArea runs.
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

			// Enables OK on a single click or a double click once an item is selected; selection
			// events never disable it again.
			list1.addSelectionListener(new SelectionListener() {

				public void widgetSelected(SelectionEvent event) {

					if (list1.getSelectionCount() > 0) {
						setButtonState(true);
					}

				}

				public void widgetDefaultSelected(SelectionEvent event) {
					if (list1.getSelectionCount() > 0) {
						setButtonState(true);
					}

				}

			});

		}
		return compo;
	}

	private void showErrorMessage(String message) {

		// open blocks until the box is dismissed; index 0 is its only button, after which close is
		// called.
		MessageDialog dialog = new MessageDialog(new Shell(), Messages
				.getString("GenerateJavaSource.error"), null, message,
				MessageDialog.QUESTION, new String[] { Messages
						.getString("GenerateJavaSource.error_ok") },
				2);
		int ok;
		ok = dialog.open();

		switch (ok) {
		case 0:

			dialog.close();

			break;

		}
	}

	/**
	 * Hides this dialog while the wizard runs modally on the active workbench window's shell, then
	 * closes through super.okPressed even if the wizard threw.
	 */
	protected void okPressed() {

		isDialogOpened = true;
		getShell().setVisible(false);
		String string = "";
		int selindex = list1.getSelectionIndex();
		string = list1.getItem(selindex);

		try {

			locate = (String) table.get(string);

			MoModellingWizard wizard = new MoModellingWizard(selection,
					isDialogOpened, locate);
			wizard.init(window, selection);
			WizardDialog dialog = new WizardDialog(window
					.getActiveWorkbenchWindow().getShell(), wizard);
			dialog.open();
			isDialogOpened = false;

		} catch (Exception e) {
			e.printStackTrace();
		}

		super.okPressed();
	}

	protected void cancelPressed() {

		super.cancelPressed();
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.getString("EditXMLDialog.title"));
		shell.setToolTipText(Messages.getString("EditXMLDialog.tooltip"));
		shell.setSize(500, 450);

		Rectangle bounds = shell.getDisplay().getBounds();
		// The offsets use half the display size rather than the shell size: on a 1920x1080
		// display, minwidth 960 and minheight 540 give x=480 and y=270.
		int minwidth = bounds.width / 2;
		int minheight = bounds.height / 2;
		int x = (bounds.width - minwidth) / 2;
		int y = (bounds.height - minheight) / 2;
		shell.setLocation(x, y);

	}

	/**
	 * Makes the FillLayout horizontal and, when margins is true, sets 7 dialog units of margin
	 * converted to pixels with the dialog's font metrics; it returns the same layout object.
	 */
	protected FillLayout initGridLayout(FillLayout layout, boolean margins) {
		layout.type = SWT.HORIZONTAL;
		if (margins) {
			layout.marginWidth = convertHorizontalDLUsToPixels(7);
			layout.marginHeight = convertVerticalDLUsToPixels(7);
		} else {
			layout.marginWidth = 0;
			layout.marginHeight = 0;
		}
		return layout;
	}

}
