/*
 * Builds a wizard page with two text fields, a device name and a fully qualified MO class name,
 * laid out in a three-column grid. Verify listeners block disallowed characters before they are
 * inserted. Modify listeners call validateChange and then dialogChanged, passing a category string
 * that names the field that changed. validateChange shows hints and pushes a non-empty device name
 * to the next wizard page, while dialogChanged decides whether the page is complete. The fields
 * exist only after createControl has run, so the getters depend on it having been called.
 */
package com.adventnet.nms.edp.wizards;

import org.eclipse.jface.dialogs.IMessageProvider;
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class DeviceHierarchyPage extends WizardPage{

	/**
	 * Both are null until createControl creates them, and the getters read them directly.
	 */
	private Text devName,devMOName;
	protected DeviceHierarchyPage(String pageName)
	{
		super(pageName);
		setTitle(Messages.DeviceHierarchyPage_pagetitle);
		setDescription(Messages.DeviceHierarchyPage_pagedescription);
	}

	public void createControl(Composite parent) {

		final Composite container = new Composite(parent, SWT.NULL);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(container, "com.adventnet.nms.EMSDevelopment.customDiscovery"); //$NON-NLS-1$

		// Each row holds three cells: a caption, a text field and a blank filler label. The three
		// blank labels below fill the first row as top spacing.
		GridLayout layout = new GridLayout(3, false);
		container.setLayout(initGridLayout(layout,false));

		Label label0 =new Label(container,SWT.NONE);
		label0.setText(""); //$NON-NLS-1$
		Label label01 =new Label(container,SWT.NONE);
		label01.setText(""); //$NON-NLS-1$
		Label label02 =new Label(container,SWT.NONE);
		label02.setText(""); //$NON-NLS-1$

		Label label =new Label(container,SWT.NONE);
		label.setText(Messages.DeviceHierarchyPage_devicename_label);
		devName = new Text(container,SWT.SINGLE|SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		devName.setLayoutData(gd);


		// SWT.Verify fires before the text changes, and e.text holds the whole chunk being
		// inserted. Setting doit to false drops the entire chunk, so pasting "ab-c" inserts
		// nothing. Deletions carry empty text and always pass.
		devName.addListener (SWT.Verify, new Listener () {
			public void handleEvent (Event e) {
				String string = e.text;
				char [] chars = new char [string.length ()];
				string.getChars (0, chars.length, chars, 0);
				for (int i=0; i<chars.length; i++) {
					if (!(('a' <= chars [i] && chars [i] <= 'z') || ('A' <= chars [i] && chars [i] <= 'Z') || ('0' <= chars [i] && chars [i] <= '9') || chars[i]=='_')) {
						e.doit = false;
						return;
					}
				}
			}
		});
		
		devName.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}

			public void widgetSelected(SelectionEvent e) {
				dialogChanged("DeviceName"); //$NON-NLS-1$
			}
			
		});
		// validateChange runs first, so any message it sets is replaced right away when
		// dialogChanged calls setMessage. Only the next-page update in validateChange has a
		// lasting effect.
		devName.addModifyListener(new ModifyListener() {

		public void modifyText(ModifyEvent e) {
			validateChange("DeviceName");  //$NON-NLS-1$
			dialogChanged("DeviceName");  //$NON-NLS-1$
			}
		});

		Label label1 =new Label(container,SWT.NONE);
		label1.setText(""); //$NON-NLS-1$

		Label labelMoName =new Label(container,SWT.NONE);
		labelMoName.setText(Messages.DeviceHierarchyPage_moname_label);
		devMOName = new Text(container,SWT.SINGLE|SWT.BORDER);
		GridData gdNms = new GridData(GridData.FILL_HORIZONTAL);
		devMOName.setLayoutData(gdNms);

		// Same filter as the device name field, but '.' is also allowed, so "com.foo.RouterMO" can
		// be typed.
		devMOName.addListener (SWT.Verify, new Listener () {
			public void handleEvent (Event e) {
				String string = e.text;
				char [] chars = new char [string.length ()];
				string.getChars (0, chars.length, chars, 0);
				for (int i=0; i<chars.length; i++) {
					if (!(('a' <= chars [i] && chars [i] <= 'z') || ('A' <= chars [i] && chars [i] <= 'Z') || ('0' <= chars [i] && chars [i] <= '9') || chars[i]=='_' || chars[i]=='.')) {
						e.doit = false;
						return;
					}
				}
			}
		});
		devMOName.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}

			public void widgetSelected(SelectionEvent e) {
				dialogChanged("DeviceMOName"); //$NON-NLS-1$
			}
			
		});
		devMOName.addModifyListener(new ModifyListener() {

		public void modifyText(ModifyEvent e) {
			validateChange("DeviceMOName");  //$NON-NLS-1$
			dialogChanged("DeviceMOName");  //$NON-NLS-1$
			}
		});

		Label label2 =new Label(container,SWT.NONE);
		label2.setText(""); //$NON-NLS-1$

		Label labelNote =new Label(container,SWT.NONE);
		// set font as bold type
		Font font = labelNote.getFont();
		// Only the first FontData entry is made bold, and the rest are passed through unchanged.
		FontData[] fontDatas = font.getFontData();
		if(fontDatas.length > 0) {
		   fontDatas[0].setStyle(SWT.BOLD);
		}
		// This page creates the bold font, so the Dispose listener frees it together with the
		// label.
		final Font boldFont = new Font(font.getDevice(),fontDatas);
		labelNote.setFont(boldFont);
		labelNote.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				boldFont.dispose();
			}
		});
		labelNote.setAlignment(SWT.RIGHT);
		labelNote.setText(Messages.DeviceHierarchyPage_note_label);
		
		Label labelNoteText = new Label(container, SWT.WRAP);
		labelNoteText.setText(Messages.DeviceHierarchyPage_note_specifyfullyclasifiednamemo_text);
		setControl(container);
		// The page stays incomplete until dialogChanged finds both fields filled.
		setPageComplete(false);
	}

	/**
	 * For the MO category, a name without a dot shows an information hint. For a non-empty device
	 * name, the name is forwarded to the next page. An empty device name does nothing here.
	 */
	protected void validateChange(String category){
		String devMO = getDeviceMOName();
		String devname = getDeviceName();
		if(category.equalsIgnoreCase("DeviceMOName")){
			if(devMO.indexOf(".")==-1) //$NON-NLS-1$
				{
					setMessage(Messages.DeviceHierarchyPage_specifyclassnamewithpackagename_message,IMessageProvider.INFORMATION);
					return;
				}
			else{
				setMessage(Messages.DeviceHierarchyPage_enterdevicenameandclassnameformodelledmo_message);
			}
		}else if(category.equalsIgnoreCase("DeviceName") && devname.length()>0){ //$NON-NLS-1$
			System.out.println("Here i am setting the devicename in the next page!!!!"); //$NON-NLS-1$
			// The cast requires the page after this one to be a ComponentHierarchyPage; any other
			// type throws ClassCastException.
			ComponentHierarchyPage nextPage =  (ComponentHierarchyPage)this.getNextPage();
		    nextPage.setDeviceName(devname);
		}
	}

	/**
	 * Called here with margins set to false, which gives zero margins. With true, both margins
	 * become 7 dialog units converted to pixels.
	 */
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
	 * An empty device name or MO name in the field named by category sets an error and returns
	 * early, and an empty other field leaves the page incomplete; every other path ends by marking
	 * the page complete and clearing both messages.
	 */
	private void dialogChanged(String category) {
		String devName = getDeviceName();
		String devMOName = getDeviceMOName();
		// A default prompt is shown first. The branches below either add an error or clear
		// everything.
		setMessage(Messages.DeviceHierarchyPage_deviceProperties_message);
		if(category.equalsIgnoreCase("DeviceMOName")) //$NON-NLS-1$
			{
				if(devMOName.length() == 0) {
					setErrorMessage(Messages.DeviceHierarchyPage_deviceMONamelengthiszero_errormessage);
					setPageComplete(false);
					return;
				} else
					if(devName.length() == 0) {
						setPageComplete(false);
						return;
					}
			}
		else if(category.equalsIgnoreCase("DeviceName")){ //$NON-NLS-1$
			if(devName.length() == 0) {
				setErrorMessage(Messages.DeviceHierarchyPage_devicenamelengthiszero_errormessage);
				setPageComplete(false);
				return;
			} else
				if(devMOName.length() == 0) {
					setPageComplete(false);
					return;
				}
		}
		// Reached when both fields are non-empty, for example "Router" and "com.x.RouterMO".
		setPageComplete(true);
		setErrorMessage(null);
		setMessage(null);

	}

	public String getDeviceName() {
		return devName.getText();
	}
	public String getDeviceMOName() {
		return devMOName.getText();
	}
}
