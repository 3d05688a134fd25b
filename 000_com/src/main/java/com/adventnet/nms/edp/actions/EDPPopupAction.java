/*
 * Opens the program's dialogs and wizards from an Eclipse popup menu. The workbench first calls
 * setActivePart and selectionChanged, which record the shell and the selection; run later hands
 * both to whatever it opens. If run comes before either call, the field still holds null and that
 * null is passed on.
 */
package com.adventnet.nms.edp.actions;

import com.adventnet.nms.edp.dialogs.ConfigUpdaterDialog;
import com.adventnet.nms.edp.dialogs.EMSPropertyDialog;
import com.adventnet.nms.edp.dialogs.EditXMLDialog;
import com.adventnet.nms.edp.dialogs.GenerateJavaSource;
import com.adventnet.nms.edp.wizards.FilterCreationWizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * The popup actions of plugin.xml on a project of the program: the last part of the action's id
 * names the dialog to open, or, after "filter.", the type of filter to create.
 */
public class EDPPopupAction implements IObjectActionDelegate
{
	private static final String FILTER = "filter.";
	private Shell shell;
	private IStructuredSelection selection;

	public void setActivePart(IAction action, IWorkbenchPart part)
	{
		shell = part.getSite().getShell();
	}

	public void selectionChanged(IAction action, ISelection sel)
	{
		// A selection that is not structured leaves the previous selection in place.
		if(sel instanceof IStructuredSelection)
			selection = (IStructuredSelection)sel;
	}

	public void run(IAction action)
	{
		IWorkbench workbench = PlatformUI.getWorkbench();
		String id = action.getId();
		// For example, an id ending in ".filter.Device" gives "Device"; an id with no dot is taken
		// whole, because lastIndexOf answers -1.
		String name = id.substring(id.lastIndexOf('.')+1);
		// The filter test searches the whole id and is tried before the dialog names. An id that
		// matches neither the filter test nor any dialog name opens nothing.
		if(id.indexOf(FILTER) != -1)
		{
			FilterCreationWizard wizard = new FilterCreationWizard(selection, name);
			wizard.init(workbench, selection);
			new WizardDialog(shell, wizard).open();
		}
		else if(name.equals("EMSPropertyDialog"))
			new EMSPropertyDialog(shell, workbench, selection).open();
		else if(name.equals("ConfigUpdaterDialog"))
			new ConfigUpdaterDialog(shell, workbench, selection).open();
		else if(name.equals("EditXMLDialog"))
			new EditXMLDialog(shell, workbench, selection).open();
		else if(name.equals("GenerateJavaSource"))
			new GenerateJavaSource(shell, workbench, selection).open();
	}
}
