package com.adventnet.nms.edp.listener;

import com.adventnet.nms.edp.activator.EDPPluginActivator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Follows the selection in the workbench: when an element of a project of the program is
 * selected, the activator learns the project's common files from its nms_common.properties.
 */
public class ViewSelectionListener implements ISelectionListener
{
	public void selectionChanged(IWorkbenchPart part, ISelection selection)
	{
		EDPPluginActivator activator = EDPPluginActivator.getDefault();
		if(activator == null || !(selection instanceof IStructuredSelection))
			return;
		Object element = ((IStructuredSelection)selection).getFirstElement();
		IProject project = null;
		if(element instanceof IJavaElement)
			project = ((IJavaElement)element).getJavaProject().getProject();
		else if(element instanceof IResource)
			project = ((IResource)element).getProject();
		else if(element instanceof IAdaptable)
		{
			IResource res = ((IAdaptable)element).getAdapter(IResource.class);
			if(res != null)
				project = res.getProject();
		}
		if(project != null && project.isOpen())
			activator.getNmsProject(project);
	}
}
