/*
 * Builds a wizard page where the user types a package name and a discovery filter class name, and
 * shows a read-only adapter class name derived from the filter name. Verify listeners drop any
 * typed or pasted text that contains characters outside each field's allowed set before it reaches
 * the field. Every accepted edit fires a modify listener that first calls dialogChanged, which
 * sets the page message, the error text and the completion flag. It then calls validateChange,
 * which fills the adapter field or replaces the error for an empty filter name. The wizard reads
 * the final values through the three getters once createControl has built the fields.
 */
package com.adventnet.nms.edp.wizards;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Wizard page collecting the package name and class names of a custom discovery filter.
 */
public class CDFilterNamePage extends WizardPage
{
    
    /**
     * The three text fields stay null until createControl runs, so the getters and both validation
     * methods depend on that call having happened first.
     */
    private Text packageName;
    private Text filClsName;
    private Text adpClsName;
    /**
     * Only the title and description are set here; the widgets are created later in createControl.
     */
    protected CDFilterNamePage(String pageName)
    {
        super(pageName);
        setTitle(Messages.cdfilternamepage_title);
        setDescription(Messages.cdfilternamepage_description);
    }
    
    public void createControl(Composite parent)
    {
        // Three-column grid: the first row holds three empty spacer labels, and each later row is
        // a label, a field and an empty spacer, except the adapter row, which leaves its third
        // cell unfilled.
        Composite container = new Composite(parent,SWT.NONE);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(container,"com.adventnet.nms.EMSDevelopment.customDiscovery");
        GridLayout layout = initGridLayout(new GridLayout(3, false), false);
        container.setLayout(layout);
        
        Label spacerLabel1 = new Label(container, SWT.NONE);
        spacerLabel1.setText("");
        Label spacerLabel2 = new Label(container, SWT.NONE);
        spacerLabel2.setText("");
        Label spacerLabel3 = new Label(container, SWT.NONE);
        spacerLabel3.setText("");
        
        Label packageNameLabel = new Label(container,SWT.NONE);
        packageNameLabel.setText(Messages.cdfilternamepage__packagename_label);
        packageName = new Text(container, SWT.BORDER | SWT.SINGLE);
        GridData packageNameData = new GridData(GridData.FILL_HORIZONTAL);
        packageName.setLayoutData(packageNameData);
        
        // Only letters, digits and dots are accepted in the package name
        packageName.addListener(SWT.Verify, new Listener()
        {
            public void handleEvent(Event event) 
            {	
				// event.text holds only the inserted text, so a deletion arrives as an empty
				// string and passes. A paste with one bad character, such as "com.my-pkg", is
				// rejected as a whole because doit is cleared for the entire event.
				String text = event.text;
				char [] chars = new char [text.length()];
				text.getChars(0, chars.length, chars, 0);
				
				for (int i=0; i<chars.length; i++) 
				{
					// Uppercase letters pass this filter; dialogChanged refuses them later with an
					// error instead of blocking them at entry.
					if (!(('0' <= chars [i] && chars [i] <= '9') || ('a' <= chars [i] && chars [i] <= 'z') ||('A' <= chars [i] && chars [i] <= 'Z') || chars [i] == '.')) 
					{
						event.doit = false;
						return;
					}
				}	
            }
        });
        
        packageName.addSelectionListener(new SelectionListener()
        {
            public void widgetSelected(SelectionEvent e)
            {
                dialogChanged("PackageName");
            }
            public void widgetDefaultSelected(SelectionEvent e)
            {
                // Pressing Enter in the single-line package field resets the description text
                // instead of revalidating.
                setDescription("    Enter the Packagename and Class name for the Discovery Filter.");
            }
        });
        packageName.addModifyListener(new ModifyListener()
        {
            public void modifyText (ModifyEvent e)
            {
                // validateChange acts only on the filter class category, so for this field the
                // state left by dialogChanged stands.
                dialogChanged("PackageName");
                validateChange("PackageName");
            }
        });
        Label spacerLabel4 = new Label(container, SWT.NONE);
        spacerLabel4.setText("");
        
        Label labelFilClsName = new Label(container, SWT.NONE);
        labelFilClsName.setText(Messages.cdfilternamepage_discoveryfilterclassname_label);
        filClsName = new Text(container, SWT.BORDER | SWT.SINGLE);
        GridData gdFilCls = new GridData(GridData.FILL_HORIZONTAL);
        filClsName.setLayoutData(gdFilCls);
        
        // Only letters, digits and underscores are accepted in the class name
        filClsName.addListener(SWT.Verify, new Listener()
        {
            public void handleEvent(Event event) 
            {	
				String text = event.text;
				char [] chars = new char [text.length()];
				text.getChars(0, chars.length, chars, 0);
				for (int i=0; i<chars.length; i++) 
				{
					if (!(('a' <= chars [i] && chars [i] <= 'z') || ('A' <= chars [i] && chars [i] <= 'Z') || ('0' <= chars [i] && chars [i] <= '9') || chars [i] == '_')) 
					{
						event.doit = false;
						return;
					}
				}	
				
            }
        });
        filClsName.addSelectionListener(new SelectionListener()
        {   
            public void widgetDefaultSelected(SelectionEvent e)
            {
                dialogChanged("FilterClassName");
            }
            public void widgetSelected(SelectionEvent e)
            {
                dialogChanged("FilterClassName");
            }
        });
        filClsName.addModifyListener(new ModifyListener()
        {
            
            public void modifyText(ModifyEvent e) 
            {
                dialogChanged("FilterClassName");
                // validateChange runs after dialogChanged, so for an empty name its error replaces
                // the plain prompt that dialogChanged just showed.
                validateChange("FilterClassName");
            }
            
        });
        Label spacerLabel5 = new Label(container, SWT.NONE);
        spacerLabel5.setText("");
        Label labelAdpClsName = new Label(container, SWT.NONE);
        labelAdpClsName.setText(Messages.cdfilternamepage_adapterclassname_label);
        adpClsName = new Text(container, SWT.BORDER | SWT.SINGLE);
        GridData gdAdpCls = new GridData(GridData.FILL_HORIZONTAL);
        adpClsName.setLayoutData(gdAdpCls);
        // Read-only because validateChange always writes its content from the filter class name.
        adpClsName.setEditable(false);
        System.out.println("Size after "+container.getSize());
        setControl(container);
        // Starts incomplete so the wizard cannot advance until a filter class name is entered.
        setPageComplete(false);
    }
    
    /**
     * With margins true, the standard dialog-unit margins are converted to pixels for the page
     * font. createControl passes false, which gives zero margins, 5-pixel column gaps and 20-pixel
     * row gaps.
     */
    protected GridLayout initGridLayout(GridLayout layout, boolean margins) 
    {
        layout.horizontalSpacing = 5;
        layout.verticalSpacing = 20;
        if (margins) 
        {
            layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
            layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
        } 
        else 
        {
            layout.marginWidth = 0;
            layout.marginHeight = 0;
        } 
        return layout;
    }
    
    private void validateChange(String category)
    {
        if(category.equalsIgnoreCase("FilterClassName"))
        {
            final String filClsName = getFilterClassName();
            if(filClsName.length() > 0)
            {
            	// Example: typing "PingFilter" sets the adapter field to "PingFilterAdapter".
            	adpClsName.setText(filClsName+"Adapter");
            }
            else
            {
                setErrorMessage(Messages.cdfilternamepage_filterclassnameisempty_errormessage);
                setPageComplete(false);
            }
        }
    }  
    /**
     * The category string is compared ignoring case. Both fields are read on every call, so an
     * edit to the package name also reflects the current filter name. The method returns early
     * only when the page must stay incomplete; otherwise the final block decides completion.
     */
    private void dialogChanged(String category) 
    {
        final String packageName = getPackageName();
        final String filClsName = getFilterClassName();
        setMessage(Messages.cdfilternamepage_cdfilterproperties_setmessage);
        if(category.equalsIgnoreCase("FilterClassName"))
        {
            if(filClsName.length() == 0)
            {
                setErrorMessage(null);
                setMessage(Messages.cdfilternamepage_entercustomdiscoveryfilterclassname_setmessage);
                setPageComplete(false);
                return;
            }
            else if(packageName.matches(".*[A-Z].*"))
            {
                // An uppercase letter anywhere in the package name, for example "com.Foo", blocks
                // completion even while the class name is being edited.
                setErrorMessage(Messages.FilterCreationPage_uppercasenotallowed);
                setPageComplete(false);
                return;
            }
            else if(packageName.length() == 0 && filClsName.length() != 0)
            {
                setPageComplete(true);
            }
        }
        else if(category.equalsIgnoreCase("PackageName"))
        {
            // An empty package name is accepted: the page is marked complete with an informational
            // message, and the checks below still run afterwards.
            if(packageName.length() == 0 && filClsName.length() != 0) 
            {
                setErrorMessage(null);
                setMessage(Messages.filtercreationpage_packagenamelengthiszero_message);
                setPageComplete(true);
            }
            if(packageName.matches(".*[A-Z].*"))
            {
                setErrorMessage(Messages.FilterCreationPage_uppercasenotallowed);
                setPageComplete(false);
                return;
            }
            setErrorMessage(null);
        }
        // The package-length test holds for any length, so this block completes the page and
        // clears both messages whenever the filter class name is non-empty and no earlier return
        // was taken.
        if(((packageName.length() == 0 ) || packageName.length() > 0 ) && (filClsName.length() != 0) )
        {
            setPageComplete(true);
            setErrorMessage(null);
            setMessage(null);
        }
        
    }
    public String getPackageName()
    {
        return packageName.getText();    
    }
    
    public String getFilterClassName()
    {
        return filClsName.getText();
    }
    
    /**
     * validateChange writes this field only for a non-empty filter class name, so clearing the
     * filter name leaves the last derived value in place.
     */
    public String getAdapterClassName() 
    {
    	return adpClsName.getText();
    }           
}
