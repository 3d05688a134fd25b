/*
 * A wizard page where the user builds a table of components. Each row holds a component name, a
 * parent picked from a combo box, a multiple-instance flag, a multiple-types flag, an MO class
 * name and, optionally, a type name and identifier. createControl lays out the fields, the type
 * fields (shown only while the types box is checked), the table and the Add/Modify/Delete buttons.
 * Every checkbox and button event goes through widgetSelected, which edits the table, the
 * parentComboItems list behind the combo, and the MoVsDeviceName map from MO class name to
 * component name. Field edits call dialogChanged to set messages and page completion, and
 * getComponentHierarchy turns the final rows into a map keyed by parent name.
 */
package com.adventnet.nms.edp.wizards;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Registered as the selection listener for both checkboxes and all three buttons, so
 * widgetSelected tells them apart by event source.
 */
public class ComponentHierarchyPage extends WizardPage implements SelectionListener {

	private Text compName;
	private Combo parentComp;
	private Button multipleCheck;
	private Button typesCheck;
	private Text typeName;
	private Text typeIdentifier;
	private Text compMOName;
	private Table table;
	/**
	 * Backing list for the parent combo. setDeviceName fills index 0, and Add appends each new
	 * component name. The combo is reloaded from this list with setItems after every change, so
	 * combo indices follow this list's order.
	 */
	private Vector parentComboItems = new Vector();
	private Label labelTypes;
	private Label typeNameLbl;
	private Label typeIdenLbl;
	private Button addBtn;
	private Button modBtn;
	private Button delBtn;
	/**
	 * Holds the component name (column 0) of the last row clicked. Modify uses it to find that
	 * name where it appears as a parent.
	 */
	private String oldParentName = "";

	/**
	 * Constructor for ComponentHierarchyPage.
	 * 
	 * @param pageName
	 * @param title
	 * @param titleImage
	 */
	public ComponentHierarchyPage(String pageName, String title,
			ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	/**
	 * Constructor for ComponentHierarchyPage.
	 * 
	 * @param pageName
	 */
	public ComponentHierarchyPage(String pageName) {
		super(pageName);
		setTitle(Messages.componenthierarchypage__title);
		setDescription(Messages.componenthierarchypage__maindescription);
	}

	/**
	 * Builds four stacked parts in a FormLayout: the main field grid, the type field grid, the
	 * table and the button row. The widget fields created here are used by every other method, so
	 * this must run first.
	 */
	public void createControl(Composite parent) {
		System.out.println("I am inside createControl of comphierarchyWiz....");
		Composite parentPropertyContainer = new Composite(parent, SWT.NULL);
		PlatformUI
				.getWorkbench()
				.getHelpSystem()
				.setHelp(parentPropertyContainer,
						"com.adventnet.nms.EMSDevelopment.customDiscovery");
		parentPropertyContainer.setLayout(new FormLayout());

		Composite container = new Composite(parentPropertyContainer, SWT.NULL);
		// Three columns per row: a label, an input and a blank spacer label. The empty labels fill
		// the first row and the third column of each row so the grid stays aligned.
		container.setLayout(initGridLayout(new GridLayout(3, false), false));

		Label label0 = new Label(container, SWT.NULL);
		label0.setText("");

		Label label01 = new Label(container, SWT.NULL);
		label01.setText("");

		Label label02 = new Label(container, SWT.NULL);
		label02.setText("");

		Label label = new Label(container, SWT.NULL);
		label.setText(Messages.componenthierarchypage_componentname_label);

		compName = new Text(container, SWT.BORDER | SWT.SINGLE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		compName.setLayoutData(gd);

		// Accept only letters, digits and underscores
		compName.addListener(SWT.Verify, new Listener() {
			public void handleEvent(Event e) {
				String string = e.text;
				// Verify runs before the change is applied. Setting doit to false drops the whole
				// inserted text if any one character fails, so pasting "ab-c" is refused entirely
				// rather than filtered. Deletions carry empty text and always pass.
				char[] chars = new char[string.length()];
				string.getChars(0, chars.length, chars, 0);
				for (int i = 0; i < chars.length; i++) {
					if (!(('a' <= chars[i] && chars[i] <= 'z') || ('A' <= chars[i] && chars[i] <= 'Z')
							|| ('0' <= chars[i] && chars[i] <= '9') || (chars[i] == '_'))) {
						e.doit = false;
						return;
					}
				}
			}
		});

		// Every edit revalidates under the ComponentName category, which updates the message and
		// the page completion.
		compName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged("ComponentName");
			}
		});

		Label label1 = new Label(container, SWT.NULL);
		label1.setText("");

		Label parentName = new Label(container, SWT.NULL);
		parentName.setText(Messages.componenthierarchypage_parentname_label);

		// Read-only, so the user can only pick an existing entry. Add and Modify then require a
		// selection index other than -1.
		parentComp = new Combo(container, SWT.DROP_DOWN + SWT.READ_ONLY);
		GridData gdNms = new GridData(GridData.FILL_HORIZONTAL);
		parentComp.setLayoutData(gdNms);
		// Seeds the combo from whatever parentComboItems holds at this point. Later changes are
		// pushed by setDeviceName and the button handlers.
		String[] items = (String[]) parentComboItems.toArray(new String[0]);
		for (int i = 0; i < items.length; i++) {
			System.out.println("The string array is : " + items[i]);
		}
		parentComp.setItems((String[]) parentComboItems.toArray(new String[0]));

		parentComp.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged("ParentComponentName");
			}
		});

		Label label2 = new Label(container, SWT.NULL);
		label2.setText("");

		Label labelMultiple = new Label(container, SWT.NULL);
		labelMultiple
				.setText(Messages.componenthierarchypage_multiplecomponentInparent_label);

		multipleCheck = new Button(container, SWT.CHECK);
		multipleCheck.setSelection(false);
		// Only this box's state is read, when a row is added or modified; widgetSelected has no
		// branch of its own for it.
		multipleCheck.addSelectionListener(this);

		Label label4 = new Label(container, SWT.NULL);
		label4.setText("");

		Label moName = new Label(container, SWT.NULL);
		moName.setText(Messages.componenthierarchypage_moclassname_label);
		moName
				.setToolTipText(Messages.componenthierarchypage_componentmoname_tooltip);

		compMOName = new Text(container, SWT.BORDER | SWT.SINGLE);
		moName
				.setToolTipText(Messages.componenthierarchypage_componentmoname_tooltip);

		compMOName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Accept only letters, digits, underscores and dots
		compMOName.addListener(SWT.Verify, new Listener() {
			// Same filter as the component name plus the dot, so a qualified name such as
			// com.x.Card can be typed. A trailing dot is refused later in dialogChanged.
			public void handleEvent(Event e) {
				String string = e.text;
				char[] chars = new char[string.length()];
				string.getChars(0, chars.length, chars, 0);
				for (int i = 0; i < chars.length; i++) {
					if (!(('a' <= chars[i] && chars[i] <= 'z') || ('A' <= chars[i] && chars[i] <= 'Z')
							|| ('0' <= chars[i] && chars[i] <= '9') || (chars[i] == '_') || (chars[i] == '.'))) {
						e.doit = false;
						return;
					}
				}
			}
		});

		compMOName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged("ComponentMOName");
			}
		});

		Label label3 = new Label(container, SWT.NULL);
		label3.setText("");

		labelTypes = new Label(container, SWT.NULL);
		labelTypes
				.setText(Messages.componenthierarchypage_multiplecomponenttype_label);

		typesCheck = new Button(container, SWT.CHECK);
		typesCheck.setSelection(false);
		typesCheck.addSelectionListener(this);

		// Separate five-column grid: type-name label and field, a spacer label, then identifier
		// label and field. It sits outside container so the FormData below can place it under the
		// main grid.
		Composite typeCont = new Composite(parentPropertyContainer, SWT.NULL);
		typeCont.setLayout(initGridLayout(new GridLayout(5, false), false));

		typeNameLbl = new Label(typeCont, SWT.NULL);
		typeNameLbl
				.setText(Messages.componenthierarchypage_componenttypename_label);

		typeName = new Text(typeCont, SWT.BORDER | SWT.SINGLE);
		typeName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		typeName.addListener(SWT.Verify, new Listener() {
			public void handleEvent(Event e) {
				String string = e.text;
				char[] chars = new char[string.length()];
				string.getChars(0, chars.length, chars, 0);
				for (int i = 0; i < chars.length; i++) {
					if (!(('a' <= chars[i] && chars[i] <= 'z') || ('A' <= chars[i] && chars[i] <= 'Z')
							|| ('0' <= chars[i] && chars[i] <= '9') || (chars[i] == '_'))) {
						e.doit = false;
						return;
					}
				}
			}
		});

		typeName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Validated only while the types box is checked; otherwise the field is hidden and
				// its edits are not checked.
				if (typesCheck.getSelection())
					dialogChanged("TypeName");
			}
		});
		Label labelf = new Label(typeCont, SWT.NULL);
		labelf.setText("        ");

		typeIdenLbl = new Label(typeCont, SWT.NULL);
		typeIdenLbl
				.setText(Messages.componenthierarchypage_typeIdentifier_label);

		typeIdentifier = new Text(typeCont, SWT.BORDER | SWT.SINGLE);
		typeIdentifier.addListener(SWT.Verify, new Listener() {
			public void handleEvent(Event e) {
				String string = e.text;
				char[] chars = new char[string.length()];
				string.getChars(0, chars.length, chars, 0);
				for (int i = 0; i < chars.length; i++) {
					if (!(('a' <= chars[i] && chars[i] <= 'z') || ('A' <= chars[i] && chars[i] <= 'Z')
							|| ('0' <= chars[i] && chars[i] <= '9') || (chars[i] == '_'))) {
						e.doit = false;
						return;
					}
				}
			}
		});
		typeIdentifier.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		typeIdentifier.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (typesCheck.getSelection())
					dialogChanged("TypeIdentifier");
			}
		});

		// Hidden until typesCheck is selected; widgetSelected shows or hides all four together.
		typeName.setVisible(false);
		typeNameLbl.setVisible(false);
		typeIdentifier.setVisible(false);
		typeIdenLbl.setVisible(false);

		System.out.println("I am building the table hereeee");

		Composite tableContainer = new Composite(parentPropertyContainer,
				SWT.NULL);
		tableContainer.setLayout(new FillLayout());
		table = new Table(tableContainer, SWT.BORDER | SWT.FULL_SELECTION);

		TableLayout layout = new TableLayout();

		Vector columnNames = new Vector();

		columnNames.add(Messages.componenthierarchypage_componentname_tablecolumn);
		columnNames
				.add(Messages.componenthierarchypage_parentcomponent_tablecolumn);
		columnNames
				.add(Messages.componenthierarchypage_multiplecomponent_tablecolumn);
		columnNames
				.add(Messages.componenthierarchypage_multipletype_tablecolumn);
		columnNames
				.add(Messages.componenthierarchypage_moclassname_tablecolumn);
		columnNames.add(Messages.ComponentHierarchyPage_TypeName_TableColumn);
		columnNames
				.add(Messages.componenthierarchypage_typeidentifier_tablecolumn);

		// Seven columns, in the order the rest of the class indexes them: 0 component, 1 parent, 2
		// multiple flag, 3 types flag, 4 MO class name, 5 type name, 6 type identifier. Each has
		// weight 60, minimum width 60, and is resizable.
		for (int i = 0; i < columnNames.size(); i++) {
			layout.addColumnData(new ColumnWeightData(60, 60, true));
			TableColumn column = new TableColumn(table, SWT.CENTER | 1);
			column.setText((String) columnNames.elementAt(i));
		}

		table.setLayout(layout);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		// Clicking a row loads its values into the input fields
		table.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event event) {
				table.getClientArea();
				Point pt = new Point(event.x, event.y);

				// getItem(Point) gives the row under the click, or null for empty table space. In
				// the null case an error is shown and the button states are left as they were.
				TableItem item = table.getItem(pt);
				if (item != null) {
					populateViewWithTableData(item);
					delBtn.setEnabled(true);
					modBtn.setEnabled(true);
				} else
					setErrorMessage(Messages.componenthierarchypage_norowselected_errormessage);
			}
		});

		System.out.println("Creating the button row...");

		Composite rowButton = new Composite(parentPropertyContainer, SWT.NULL);
		RowLayout rowLayout = new RowLayout();
		rowLayout.spacing = 20;
		// With pack false, RowLayout gives all three buttons the same size.
		rowLayout.pack = false;

		rowButton.setLayout(rowLayout);

		addBtn = new Button(rowButton, SWT.PUSH);
		addBtn.setText(Messages.componenthierarchypage_add_button);

		modBtn = new Button(rowButton, SWT.PUSH);
		modBtn.setText(Messages.componenthierarchypage_modify_button);
		// Modify and Delete start disabled; only clicking a row enables them.
		modBtn.setEnabled(false);

		delBtn = new Button(rowButton, SWT.PUSH);
		delBtn.setText(Messages.componenthierarchypage_delete_button);
		delBtn.setEnabled(false);

		addBtn.addSelectionListener(this);
		modBtn.addSelectionListener(this);
		delBtn.addSelectionListener(this);

		// The main grid spans the full width at the top, and each later part attaches below the
		// one before with a gap. The table's bottom is pinned at 85 percent of the page height,
		// which leaves the rest for the buttons.
		FormData fd1 = new FormData();
		fd1.left = new FormAttachment(0, 0);
		fd1.top = new FormAttachment(0, 0);
		fd1.right = new FormAttachment(100, 0);
		container.setLayoutData(fd1);

		FormData fd2 = new FormData();
		fd2.top = new FormAttachment(container, 15);
		fd2.left = new FormAttachment(0, 0);
		fd2.right = new FormAttachment(100, 0);
		typeCont.setLayoutData(fd2);

		FormData fd3 = new FormData();
		fd3.top = new FormAttachment(typeCont, 20);
		fd3.left = new FormAttachment(0, 0);
		fd3.right = new FormAttachment(100, 0);
		fd3.bottom = new FormAttachment(85, 0);
		tableContainer.setLayoutData(fd3);

		FormData fd4 = new FormData();
		fd4.top = new FormAttachment(tableContainer, 15);
		fd4.left = new FormAttachment(0, 0);
		fd4.right = new FormAttachment(100, 0);
		fd4.bottom = new FormAttachment(100, 20);
		rowButton.setLayoutData(fd4);

		System.out.println("The control is set now ......");
		setControl(parentPropertyContainer);
	}

	/**
	 * Copies a row back into the fields by column index. The flag columns hold
	 * String.valueOf(boolean), so "true" selects a box and any other text clears it. Each setText
	 * fires that field's modify listener, so dialogChanged runs per field. setSelection sends no
	 * selection event, so the type fields' visibility is not changed here. On the read-only combo,
	 * setText selects the matching entry only if one exists.
	 */
	protected void populateViewWithTableData(TableItem item) {
		compName.setText(item.getText(0));
		oldParentName = item.getText(0);
		parentComp.setText(item.getText(1));
		multipleCheck.setSelection(new Boolean((item.getText(2))).booleanValue());
		typesCheck.setSelection(new Boolean((item.getText(3))).booleanValue());
		compMOName.setText(item.getText(4));
		typeName.setText(item.getText(5));
		typeIdentifier.setText(item.getText(6));
	}

	/**
	 * Clears the inputs after a delete. Emptying compName and compMOName fires dialogChanged,
	 * which marks the page incomplete. The row check at the end is what restores completion when
	 * rows remain; with an empty table the page stays incomplete.
	 */
	protected void populateViewWithTableData() {
		compName.setText("");
		parentComp.setData("");
		multipleCheck.setSelection(false);
		typesCheck.setSelection(false);
		compMOName.setText("");
		typeName.setText("");
		typeIdentifier.setText("");
		if (table.getItemCount() > 0) {
			setPageComplete(true);
		}

	}

	/**
	 * Uses fixed spacing of 5 pixels horizontally and 10 vertically. With margins true, both
	 * margins are 7 dialog units converted to pixels; otherwise they are zero. Every call in this
	 * class passes false.
	 */
	protected GridLayout initGridLayout(GridLayout layout, boolean margins) {
		layout.horizontalSpacing = 5;
		layout.verticalSpacing = 10;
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
	 * Validates the field named by the category and updates the page messages
	 * and completion state.
	 */

	private void dialogChanged(String category) {
		// Reads all four text fields but checks only the one named by the category, compared
		// ignoring case. An empty field shows a plain message rather than an error and marks the
		// page incomplete. If no branch returns early, the page is marked complete and both
		// messages are cleared, so a category not listed here, such as ParentComponentName, goes
		// straight to that end.
		String compname = getComponentName();
		String moClsName = getMOClsName();
		String typeName = getTypeName();
		String typeIden = getTypeIdentifier();
		// Default message shown first; every path that reaches the end replaces it with null.
		setMessage(Messages.componenthierarchypage_deviceproperties_message);
		if (category.equalsIgnoreCase("ComponentMOName")) {
			if (moClsName.length() == 0) {
				setErrorMessage(null);
				setMessage(Messages.componenthierarchypage_classnameentry_errormessage);
				setPageComplete(false);
				return;
			}
			// For example com.x. is refused here while com.x passes; the verify filter already
			// keeps other characters out.
			if (moClsName.endsWith(".")) {//$NON-NLS-1$
				setErrorMessage(Messages.ComponentHierarchyPage_specialcharactersnotallowed_errormessage);
				setPageComplete(false);
				return;
			}
			setErrorMessage(null);
		} else if (category.equalsIgnoreCase("ComponentName")) {

			if (compname.length() == 0) {
				setErrorMessage(null);
				setMessage(Messages.componenthierarchypage_identifyacomponent_errormessage);
				setPageComplete(false);
				return;
			}
			// The trailing-dot check is on the MO class name in every branch. In this branch and
			// the next two, the error returns without touching page completion, so it stays as it
			// was.
			if (moClsName.endsWith(".")) {//$NON-NLS-1$
				setErrorMessage(Messages.ComponentHierarchyPage_specialcharactersnotallowed_errormessage);
				return;
			}

		} else if (category.equalsIgnoreCase("TypeName")) {
			if (typeName.length() == 0) {
				setErrorMessage(null);
				setMessage(Messages.componenthierarchypage_identifytype_errormessage);
				setPageComplete(false);
				return;
			}
			if (moClsName.endsWith(".")) {//$NON-NLS-1$
				setErrorMessage(Messages.ComponentHierarchyPage_specialcharactersnotallowed_errormessage);
				return;
			}
		} else if (category.equalsIgnoreCase("TypeIdentifier")) {
			if (typeIden.length() == 0) {
				setErrorMessage(null);
				setMessage(Messages.componenthierarchypage_checktypeofcomponent_message);
				setPageComplete(false);
				return;
			}
			if (moClsName.endsWith(".")) {//$NON-NLS-1$
				setErrorMessage(Messages.ComponentHierarchyPage_specialcharactersnotallowed_errormessage);
				return;
			}
		}
		
		setPageComplete(true);
		setErrorMessage(null);
		setMessage(null);

	}

	private String getTypeIdentifier() {
		return typeIdentifier.getText();
	}

	private String getTypeName() {
		return typeName.getText();
	}

	private String getMOClsName() {
		return compMOName.getText();
	}

	private String getComponentName() {
		return compName.getText();
	}

	/**
	 * Puts the device name at index 0 of the parent list, replacing any earlier device name rather
	 * than adding a second one, then reloads the combo. parentComp is only created in
	 * createControl, so this needs that to have run.
	 */
	public void setDeviceName(String name) {
		System.out.println("Setting the device name as: " + name);
		if (parentComboItems.size() > 0) {
			parentComboItems.setElementAt(name, 0);
		} else {
			parentComboItems.add(0, name);
		}
		parentComp.setItems((String[]) parentComboItems.toArray(new String[0]));
	}

	public void widgetDefaultSelected(SelectionEvent e) {

	}

	/**
	 * One handler for all five registered widgets. Separate if blocks choose the branch by
	 * comparing the event source.
	 */
	public void widgetSelected(SelectionEvent e) {
		if (e.getSource().equals(typesCheck)) {
			typeNameLbl.setVisible(typesCheck.getSelection());
			typeIdenLbl.setVisible(typesCheck.getSelection());
			typeName.setVisible(typesCheck.getSelection());
			typeIdentifier.setVisible(typesCheck.getSelection());
			// Unchecking clears the type fields so a later Add stores empty type columns. The
			// clearing does not revalidate, because their modify listeners check the
			// now-unselected box first.
			if (!typesCheck.getSelection()) {
				typeName.setText("");
				typeIdentifier.setText("");
			}
		}
		if (e.getSource().equals(addBtn)) {
			// Add needs a component name, a selected parent and an MO class name.
			if ((compName.getText() == null || compName.getText().equals(""))
					|| parentComp.getSelectionIndex() == -1
					|| compMOName.getText().equals("")) {
				setErrorMessage(Messages.componenthierarchypage_insufficientdata_errormessage);
				return;
			} else {
				// Without types, a name already in the parent list (the device or any added
				// component) is refused. With types, the same name may be added again, one row per
				// type.
				if ((!typesCheck.getSelection()) &&parentComboItems.contains(compName.getText())) {
					setErrorMessage(Messages.componenthierarchypage_provideuniquecomponentname_errormessage);
					return;
				} else if( typesCheck.getSelection()&& ((typeName.getText().equals(""))|| (typeIdentifier.getText().equals("")))){
					setErrorMessage(Messages.componenthierarchypage_emptytypename_errormessage);
					return;
				} else {
					// A row counts as a duplicate only if name, parent, type name and type
					// identifier all match; the flags and MO class name are not compared. For
					// example, adding Card under Device with types A/1 and then A/2 is allowed,
					// but a second A/1 is refused.
					TableItem[] myItems = table.getItems();
					for (int i = 0; i < myItems.length; i++)
						if (myItems[i].getText(0).equals(compName.getText())
								&& myItems[i].getText(1).equals(
										parentComp.getItem(parentComp
												.getSelectionIndex()))
								&& myItems[i].getText(5).equals(typeName.getText())
								&& myItems[i].getText(6).equals(typeIdentifier.getText())) {
							setErrorMessage(Messages.componenthierarchypage_duplicatecomponentname_errormessage);
							return;
						}

					TableItem item = new TableItem(table, SWT.NONE);
					String[] row = {
							compName.getText(),
							parentComp.getItem(parentComp.getSelectionIndex()),
							String.valueOf(multipleCheck.getSelection()),
							String.valueOf(typesCheck.getSelection()),
							compMOName.getText(), typeName.getText(),
							typeIdentifier.getText() };
					item.setText(row);
					// The name is appended on every add, including repeat names from typed rows.
					parentComboItems.add(parentComboItems.size(), compName.getText());
					if(parentComboItems.contains(item)){
						System.out.println("Yes this is a duplicate");
						MessageDialog
						.openInformation(
								getShell(),
								Messages.componenthierarchypage_erroraddingcomponentdetails_message,
								Messages.componenthierarchypage_erroraddingcomponentdetails_errormessage);
					}
					Properties temp = new Properties();
					// The Add and Delete branches write to this map. A later add with the same MO
					// class name replaces the earlier component name.
					if (compMOName.getText() != null && compName.getText() != null) {
						setMoVsDeviceName(compMOName.getText(), compName
								.getText());
					}
					// Reloads the combo so the new component can be chosen as the parent of later
					// rows.
					parentComp.setItems((String[]) parentComboItems
							.toArray(new String[0]));
				}
			}
		}
		if (e.getSource().equals(modBtn)) {
			// Only the first selected row is changed. Clicking that row is also what loaded its
			// values into the fields.
			TableItem[] itemToModify = table.getSelection();
			if (itemToModify.length == 0) {
				setErrorMessage(Messages.componenthierarchypage_selectrowtoupdate_errormessage);
				return;
			}
			TableItem modItem = itemToModify[0];
			if ((compName.getText() == null || compName.getText().equals(""))
					|| parentComp.getSelectionIndex() == -1
					|| compMOName.getText().equals("")) {
				setErrorMessage(Messages.componenthierarchypage_insufficientdata_errormessage);
				return;
			} else if(typesCheck.getSelection()&& (typeName.getText().equals("") || typeIdentifier.getText().equals("")) ){
				setErrorMessage(Messages.componenthierarchypage_emptytypenameandidentifier_errormessage);
				return;
			} else {
				String[] row = {
						compName.getText(),
						parentComp.getItem(parentComp.getSelectionIndex()),
						String.valueOf(multipleCheck.getSelection()),
						String.valueOf(typesCheck.getSelection()),
						compMOName.getText(), typeName.getText(),
						typeIdentifier.getText() };
				// If the clicked row's old name is a parent entry, it is replaced by the new name
				// at the end of the list, and every row whose parent column holds the old name is
				// repointed. For example, renaming Card to Board turns rows under Card into rows
				// under Board. Vector.remove drops only the first matching entry, and an unchanged
				// name just moves to the end of the list.
				if(parentComboItems.contains(oldParentName)){
					parentComboItems.remove(oldParentName);
					parentComboItems.add(compName.getText());
					TableItem[] allItems = table.getItems();
					for (int i = 0; i < allItems.length; i++)
						if (allItems[i].getText(1).equals(oldParentName))
							allItems[i].setText(1, compName.getText());
				}
				// Written after the rename loop, so the edited row keeps the parent chosen in the
				// combo even if the loop rewrote its parent column.
				modItem.setText(row);
				parentComp.setItems((String[]) parentComboItems
						.toArray(new String[0]));
				// Disabled until another row is clicked; the fields keep the edited values.
				modBtn.setEnabled(false);
			}
		}

		if (e.getSource().equals(delBtn)) {   
			// The table has no MULTI style, so at most one row is selected. Its name leaves the
			// parent list and its MO class name leaves the map before the row itself is removed.
			TableItem[] tabs=table.getSelection();
			for(int i=0;i<tabs.length;i++) {
				parentComboItems.remove(tabs[i].getText(0));
				MoVsDeviceName.remove(tabs[i].getText(4));
			}
			table.remove(table.getSelectionIndices());
			// A remaining row that shares a just-removed MO class name puts the mapping back, so
			// the map only loses names that no remaining row uses.
			TableItem[] restItems = table.getItems();
			// From the last row, so the latest row with a MO class name maps it, as after Add.
			for (int i = restItems.length - 1; i >= 0; i--)
				if (!MoVsDeviceName.containsKey(restItems[i].getText(4)))
					setMoVsDeviceName(restItems[i].getText(4), restItems[i].getText(0));
			// Only the type fields are hidden here; populateViewWithTableData below clears
			// typesCheck along with the other inputs.
			typeName.setVisible(false);
			typeIdentifier.setVisible(false);
			typeNameLbl.setVisible(false);
			typeIdenLbl.setVisible(false);				
			parentComp.setItems((String[]) parentComboItems
					.toArray(new String[0]));
			populateViewWithTableData();
			delBtn.setEnabled(false);
			modBtn.setEnabled(false);
		}
	}

	/**
	 * Maps each MO class name (column 4) to the component name (column 0) of the row that set it.
	 * Add fills it and Delete trims and rebuilds it; Modify leaves it unchanged.
	 */
	private Properties MoVsDeviceName = new Properties();

	private void setMoVsDeviceName(String qualifiedMoName, String deviceName) {

		MoVsDeviceName.put(qualifiedMoName, deviceName);

	}

	public Properties getMoVsDeviceName() {
		// Returns the field itself, so callers see any later edits made on this page.
		return MoVsDeviceName;
	}
	
	/**
	 * Groups rows by the parent column. Each value is a Vector of Properties, one per component,
	 * in table order. A row with the types flag true absorbs every later typed row with the same
	 * name and parent into its TypeProperties list, and deletedIndex skips those rows afterwards.
	 * For example, typed rows Card/Device/A and Card/Device/B give one Card entry under Device
	 * with types A then B. An untyped row is never absorbed and always makes its own entry.
	 */
	public Hashtable getComponentHierarchy(){
		Hashtable ret = new Hashtable();
		TableItem items[] = table.getItems();
		Vector deletedIndex = new Vector();
		for(int i=0;i<items.length;i++){
			if(!deletedIndex.contains(new Integer(i))){
				TableItem item = items[i];
				String parent = item.getText(1);
				Properties prop = new Properties();
				prop.put("ComponentName", item.getText(0));
				prop.put("ParentName", item.getText(1));
				// Flags pass through as the table's "true" or "false" strings.
				prop.put("MOName", item.getText(4));						
				prop.put("MultipleCardinal", item.getText(2));
				prop.put("MultipleType", item.getText(3));
				if(item.getText(3).equalsIgnoreCase("true")){
					// Collect the types of all later rows for the same component and parent
					Vector types = new Vector();
					Properties typeProp = new Properties();
					typeProp.put("TypeName", item.getText(5));
					typeProp.put("TypeIdentifier", item.getText(6));
					typeProp.put("MOName", item.getText(4));
					types.add(typeProp);
					for(int j=i+1;j<items.length;j++){
						TableItem sameTypeItem = items[j];
						if(sameTypeItem.getText(0).equals(item.getText(0)) && sameTypeItem.getText(1).equals(item.getText(1)) && sameTypeItem.getText(3).equalsIgnoreCase("true")){
							typeProp = new Properties();
							typeProp.put("TypeName", sameTypeItem.getText(5));
							typeProp.put("TypeIdentifier", sameTypeItem.getText(6));
							typeProp.put("MOName", sameTypeItem.getText(4));
							types.add(typeProp);
							deletedIndex.add(new Integer(j));
						}
					}
					prop.put("TypeProperties", types);
				}
				// The Vector is put back on every pass. For a known parent it is the same object;
				// for a new parent this put creates the entry.
				Vector subNodes = (Vector)ret.get(parent);
				if(subNodes != null)
					subNodes.add(prop);
				else{
					subNodes = new Vector();
					subNodes.add(prop);
				}					
				ret.put(parent, subNodes);
			}
		}
		return ret;
	}
}
