/*
 * Wizard page with two editable tables of name, type and column rows, one for plain properties and
 * one for id columns, plus a composite-id checkbox, class name field and generator combo. Every
 * edit of the id table is copied into idRows by readIdTable under a lock, and the composite flag,
 * class name and generator are mirrored into volatile fields, so the wizard can read the id
 * settings off the UI thread without touching widgets. When an existing mapping file was chosen
 * before createControl, its rows are loaded into the tables. Completeness is recomputed after
 * edits that can change it.
 */
package com.adventnet.nms.edp.wizards;

import com.adventnet.nms.edp.hibernate.HibernateMappingParser;

import java.io.FileInputStream;
import java.util.Properties;
import java.util.Vector;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Last page of the managed-object wizard: the properties of the class (name, type, column), typed
 * in or picked from a MIB (CallXmlTree1), and the id of a class of its own: one id column with a
 * generator, or a composite id class with its key columns. The id values are kept in fields, since
 * the wizard reads them off the UI thread.
 */
public class PropertyDisplay extends WizardPage
{
	/**
	 * Each constructor call overwrites this, so it always points at the page made last.
	 */
	private static PropertyDisplay propertyDisplay;
	/**
	 * Serve both as the column headers and as the Properties keys that rowOf writes.
	 */
	private static final String[] COLUMNS = {"name", "type", "column"};
	/**
	 * The first entry is the default, matching the combo's initial selection.
	 */
	private static final String[] GENERATORS = {"native", "increment", "assigned", "identity", "sequence", "hilo", "uuid"};

	private IStructuredSelection selection;
	private String selectedXmlFile;
	/**
	 * Together with selectedXmlFile, it must be set before createControl runs, since that is the
	 * only place a mapping file is loaded.
	 */
	private boolean isDialogOpened = false;
	private Table table;
	private Table idTable;
	private Combo generatorCombo;
	/**
	 * Written on the UI thread by the widget listeners and read by the wizard; volatile makes each
	 * new value visible to other threads.
	 */
	private volatile boolean composite = false;
	private volatile String compositeClassName = "";
	private volatile String generator = GENERATORS[0];
	/**
	 * Guarded by its own monitor; always rebuilt from the id table on the UI thread and read
	 * through getIdTableData.
	 */
	private final Vector idRows = new Vector();

	public PropertyDisplay(IStructuredSelection selection)
	{
		super("Property Display");
		setTitle(Messages.propertydisplay_title);
		setDescription(Messages.propertydisplay_description);
		this.selection = selection;
		propertyDisplay = this;
	}

	/** The page of the wizard made last, for the MIB browser that fills its table. */
	public static PropertyDisplay getDefault()
	{
		return propertyDisplay;
	}

	public void createControl(Composite parent)
	{
		Composite container = new Composite(parent, SWT.NONE);
		// Three grid columns; both tables span all three, so the buttons under each table sit in
		// one row.
		container.setLayout(new GridLayout(3, false));

		table = newTable(container);
		Button add = new Button(container, SWT.PUSH);
		add.setText(Messages.propertydisplay_add_button);
		add.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// A new row has an empty name, so the page turns incomplete until the row is
				// named.
				new TableItem(table, SWT.NONE).setText(new String[] {"", "string", ""});
				setPageComplete(isPageComplete());
			}
		});
		Button delete = new Button(container, SWT.PUSH);
		delete.setText(Messages.propertydisplay_delete_button);
		delete.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				table.remove(table.getSelectionIndices());
			}
		});
		Button mib = new Button(container, SWT.PUSH);
		mib.setText(Messages.propertydisplay_attributeselection_button);
		mib.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				openMibBrowser();
			}
		});

		Group idGroup = new Group(container, SWT.NONE);
		idGroup.setLayout(new GridLayout(3, false));
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 3;
		idGroup.setLayoutData(gd);
		final Button compositeButton = new Button(idGroup, SWT.CHECK);
		compositeButton.setText(Messages.primaryKeyPage_compositeClassNameLabel);
		final Text compositeText = new Text(idGroup, SWT.SINGLE | SWT.BORDER);
		compositeText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		compositeText.setEnabled(false);
		new Label(idGroup, SWT.NONE).setText("");
		Label genLabel = new Label(idGroup, SWT.NONE);
		genLabel.setText(Messages.primaryKeyPage_tableEditComponent_generatorLabel);
		generatorCombo = new Combo(idGroup, SWT.DROP_DOWN | SWT.READ_ONLY);
		generatorCombo.setItems(GENERATORS);
		generatorCombo.select(0);
		new Label(idGroup, SWT.NONE).setText("");
		idTable = newTable(idGroup);
		Button addId = new Button(idGroup, SWT.PUSH);
		addId.setText(Messages.propertydisplay_add_button);
		addId.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// A new id row gets default values; readIdTable keeps idRows in step with the
				// table.
				new TableItem(idTable, SWT.NONE).setText(new String[] {"id", "long", "ID"});
				readIdTable();
			}
		});
		Button deleteId = new Button(idGroup, SWT.PUSH);
		deleteId.setText(Messages.propertydisplay_delete_button);
		deleteId.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				idTable.remove(idTable.getSelectionIndices());
				readIdTable();
			}
		});
		compositeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				composite = compositeButton.getSelection();
				compositeText.setEnabled(composite);
				// A composite id takes no generator, so the combo is disabled while the checkbox
				// is set.
				generatorCombo.setEnabled(!composite);
				setPageComplete(isPageComplete());
			}
		});
		compositeText.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event e) {
				compositeClassName = compositeText.getText();
				setPageComplete(isPageComplete());
			}
		});
		generatorCombo.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event e) {
				// Keeps the field current; setGeneratorTableValues later copies it into the first
				// id row.
				generator = generatorCombo.getText();
			}
		});

		// Loading runs after every widget and listener exists, so the loaded rows land in the new
		// tables and the class name field's listener stores the loaded name.
		if(isDialogOpened && selectedXmlFile != null)
			loadMappingFile(compositeButton, compositeText);
		setControl(container);
	}

	private Table newTable(Composite parent)
	{
		// Both tables share this setup: a cell editor opened by a mouse click, with edits written
		// back into the row.
		final Table t = new Table(parent, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 3;
		gd.heightHint = 120;
		t.setLayoutData(gd);
		t.setHeaderVisible(true);
		t.setLinesVisible(true);
		for(int i = 0; i < COLUMNS.length; i++)
		{
			TableColumn tc = new TableColumn(t, SWT.LEFT);
			tc.setText(COLUMNS[i]);
			tc.setWidth(150);
		}
		final TableEditor editor = new TableEditor(t);
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		t.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event event) {
				Point pt = new Point(event.x, event.y);
				// The search starts at the top visible row, since a click can only hit a visible
				// row.
				for(int index = t.getTopIndex(); index < t.getItemCount(); index++)
				{
					final TableItem item = t.getItem(index);
					for(int i = 0; i < COLUMNS.length; i++)
					{
						if(!item.getBounds(i).contains(pt))
							continue;
						final int column = i;
						final Text text = new Text(t, SWT.NONE);
						Listener textListener = new Listener() {
							public void handleEvent(Event e) {
								// Traversals other than Return and Escape, such as Tab, are left
								// alone and keep the editor open.
								if(e.type == SWT.Traverse && e.detail != SWT.TRAVERSE_RETURN && e.detail != SWT.TRAVERSE_ESCAPE)
									return;
								// Return or focus loss stores the trimmed text; Escape closes the
								// editor without storing.
								if(e.type == SWT.FocusOut || e.detail == SWT.TRAVERSE_RETURN)
									item.setText(column, text.getText().trim());
								text.dispose();
								e.doit = false;
								// Only the id table has a mirror in idRows to refresh.
								if(t == idTable)
									readIdTable();
								setPageComplete(isPageComplete());
							}
						};
						text.addListener(SWT.FocusOut, textListener);
						text.addListener(SWT.Traverse, textListener);
						editor.setEditor(text, item, i);
						text.setText(item.getText(i));
						text.selectAll();
						text.setFocus();
						// Stops at the first cell hit, so one click opens one editor.
						return;
					}
				}
			}
		});
		return t;
	}

	/** The MIB browser, in a shell of its own; its Save button fills this page's table. */
	private void openMibBrowser()
	{
		Shell shell = new Shell(getShell(), SWT.DIALOG_TRIM | SWT.RESIZE);
		shell.setText(Messages.propertydisplay_attributeSelection_text_dialog);
		shell.setSize(720, 660);
		CallXmlTree1 tree = new CallXmlTree1();
		// The browser gets the wizard's selection before formTree builds it into the shell.
		tree.selection = selection;
		tree.formTree(shell);
		shell.open();
	}

	private void loadMappingFile(Button compositeButton, Text compositeText)
	{
		try
		{
			HibernateMappingParser parser = new HibernateMappingParser(new FileInputStream(selectedXmlFile));
			parser.parse();
			Vector props = parser.getPropertyVector();
			for(int i = 0; i < props.size(); i++)
			{
				Properties p = (Properties)props.get(i);
				// Rows carrying $upperid are skipped and never shown.
				if(p.getProperty("$upperid") != null)
					continue;
				String[] row = {p.getProperty("$name"), p.getProperty("$hbmtype"), p.getProperty("$column")};
				// Rows marked $idprop go to the id table, and a generator found on them selects
				// that combo value; other rows go to the property table.
				if(p.getProperty("$idprop") != null)
				{
					new TableItem(idTable, SWT.NONE).setText(row);
					if(p.getProperty("generator") != null)
						generatorCombo.setText(p.getProperty("generator"));
				}
				else
					new TableItem(table, SWT.NONE).setText(row);
			}
			if(parser.getCompositeClassName() != null)
			{
				composite = true;
				compositeButton.setSelection(true);
				String cls = parser.getCompositeClassName();
				// Only the simple class name is shown, so com.x.CardId is displayed as CardId.
				compositeText.setText(cls.substring(cls.lastIndexOf('.')+1));
				compositeText.setEnabled(true);
				generatorCombo.setEnabled(false);
				Vector keys = parser.getCompositePropertyVector();
				for(int i = 0; i < keys.size(); i++)
				{
					Properties p = (Properties)keys.get(i);
					new TableItem(idTable, SWT.NONE).setText(new String[] {p.getProperty("$name"), p.getProperty("$hbmtype"), p.getProperty("$column")});
				}
			}
			// Brings idRows in line with everything loaded above.
			readIdTable();
		}
		catch(Exception e)
		{
			// On a read or parse failure the page keeps whatever rows were added before it.
			e.printStackTrace();
		}
	}

	/**
	 * Reads widgets, so it must run on the UI thread; it replaces the whole list with one
	 * Properties per id table row.
	 */
	private void readIdTable()
	{
		synchronized(idRows)
		{
			idRows.clear();
			TableItem[] items = idTable.getItems();
			for(int i = 0; i < items.length; i++)
				idRows.add(rowOf(items[i]));
		}
	}

	private Properties rowOf(TableItem item)
	{
		Properties p = new Properties();
		for(int c = 0; c < COLUMNS.length; c++)
			p.setProperty(COLUMNS[c], item.getText(c));
		return p;
	}

	/**
	 * A property without a name makes the page incomplete, and so does a class of its own
	 * (user-storage module) without an id.
	 */
	public boolean isPageComplete()
	{
		// The table is null until createControl runs, so the page counts as incomplete before
		// that.
		if(table == null)
			return false;
		if(getTableContent() == null)
			return false;
		if(JoinSubClassWizard.getModuleName().equals("user-storage") && idRows.isEmpty())
			return false;
		// A composite id needs a non-blank class name; a name of only spaces trims to empty and
		// keeps the page incomplete.
		return !composite || compositeClassName.trim().length() > 0;
	}

	public Table getTable()
	{
		return table;
	}

	/** One Properties (name, type, column) per row, or null while a row has no name. */
	public Properties[] getTableContent()
	{
		// Reads widgets, so it must run on the UI thread. An empty table gives an empty array,
		// which still counts as complete.
		TableItem[] items = table.getItems();
		Properties[] rows = new Properties[items.length];
		for(int i = 0; i < items.length; i++)
		{
			rows[i] = rowOf(items[i]);
			// Returns null at the first row without a name, without checking the rows after it.
			if(rows[i].getProperty("name").length() == 0)
				return null;
		}
		return rows;
	}

	/** Adds a row for each attribute picked in the MIB browser, typed as the browser found it. */
	public void setTableContent(Vector attributes, Properties types)
	{
		for(int i = 0; i < attributes.size(); i++)
		{
			String name = attributes.get(i).toString();
			// A name the browser gave no type for defaults to string, and the column takes the
			// attribute's name.
			new TableItem(table, SWT.NONE).setText(new String[] {name, types.getProperty(name, "string"), name});
		}
		setPageComplete(isPageComplete());
	}

	public boolean isComposite()
	{
		return composite;
	}

	public String getCompositeClassName()
	{
		return compositeClassName.trim();
	}

	/** Puts the chosen generator into the id row; called on the UI thread before getIdTableData. */
	public void setGeneratorTableValues()
	{
		// The table is read first so the generator goes into a fresh copy of row 0. Only the first
		// row gets it, matching XMLGenerator, which reads the generator from the first id row
		// only.
		readIdTable();
		synchronized(idRows)
		{
			if(!idRows.isEmpty())
				((Properties)idRows.get(0)).setProperty("generator", generator);
		}
	}

	public Properties[] getIdTableData()
	{
		synchronized(idRows)
		{
			// The array is new, but it holds the same Properties objects as idRows.
			return (Properties[])idRows.toArray(new Properties[idRows.size()]);
		}
	}

	public void setSelectedXmlFile(String xmlFile)
	{
		selectedXmlFile = xmlFile;
	}

	public void isEditXMLDialogOpened(boolean open)
	{
		isDialogOpened = open;
	}
}
