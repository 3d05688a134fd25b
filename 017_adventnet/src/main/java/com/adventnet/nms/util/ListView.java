package com.adventnet.nms.util;

import com.adventnet.nms.startclient.NmsCustomPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * This class creates JTable
 */

public class ListView extends JPanel implements TableColumnModelListener {
	private Vector localcells;
	private Vector localcelldata;
	private Vector columnFieldsVector;
	private Vector columnWidthsVector;
	/**
	 * View row i shows the record at localcells index permutation[i]. Selection, rendering and
	 * handler calls use it to turn view rows into record indices.
	 */
	private int[] permutation;
	private Vector localrowColors;
	private String[] localcolumnNames;
	private JButton[] columnButtons;
	private ImageIcon[] imageIcons;
	/**
	 * One entry per model column. Each is the opposite of the order last applied to that column,
	 * because it is flipped after every sort.
	 */
	private boolean[] ascendingFlag;
	private int lastColumnSorted = -1;
	private boolean lastColumnSortOrder = false;

	private boolean[] serverAscendingFlag;
	private int serverLastColumnSorted = -1;
	private boolean serverLastColumnSortOrder = false;

	ListViewHandler handler;
	ListSelectionModel listmod;
	/**
	 * View index of the last header column clicked, or -1.
	 */
	int chosenColumn = 0;
	CellColorRenderer colorColumnRenderer;
	private tableCellRenderer cellRenderer;
	public static final int ROW_BUFFER_MARGIN = 50;
	/**
	 * Last known selection as record indices. It is null until the first press.
	 */
	private int[] selectedRows;

	int numRows;
	int numColumns;
	JScrollPane jsp;
	JTable table;
	TableModel1 tableModel1;
	CellIconRenderer cir;
	Font f;

	/**
	 * Model column indices currently using the color renderer.
	 */
	private Vector lastColoredColumns = new Vector();

	private Vector lastIconRenderedColumn = new Vector();

	public boolean tobeSorted = true;
	public boolean multipleSelection = true;

	private ComponentListener compListener = null;

	private boolean firstTime = true; // Variable to add ComponentListener to
									  // resize only during first run .. otherwise component listener also comes when we
									  // dynamically set column by doing table.addColumn() of a table column

	private boolean sortIndicatorFlag = true;
	private boolean rowSelectionAllowed = false;

	private boolean resizeFlag = false;

	private Vector serverSortDisabledColumns = null;
	private Vector clientSortDisabledColumns = null;
	private Vector validSortColumns = null;
	
	private Font headerFont=null;
	private Color headerColor=null;

	// if this flag is set to true, the column view will be re-ordered
	// to match the model order
	private boolean changeColumnOrder = false;
	/**
	 * Sets the change of column Order
	 * <code>ChangeColumnOrder</code> by default false.
	 * @param state The state for ChangeColumnOrder
	 */
	public void setChangeColumnOrder(boolean state){
		changeColumnOrder = state;
	}
	/**
	 * This method sets cursor to ParentCursor Shape
	 */
	private void setParentCursor(){
		table.setCursor(NmsClientUtil.getParentFrame().getCursor());
	}

	public ListView(String columnNames[], Vector cf, Vector cells, ListViewHandler handl){
		this(columnNames,cf,null,cells,handl);
	}
	/**
	 * This constructor creates a new table using given columnNames, columnWidths and Vector of data fields.
	 * By passing the value handler User can able to handle the various table events.
	 *
	 * @param columnNames Table column names
	 * @param columnFieldVector columnFields Vector
	 * @param columnWidsVect ColumnWidths Vector
	 * @param dataVector DataFields to handle event.
	 * @param inHandler ListViewHandler to handle events.
	 * @see ListViewHandler
	 * @see #updateTable()
	 */
	public ListView(String columnNames[], Vector columnFieldVector,Vector columnWidsVect, Vector dataVector, ListViewHandler inHandler) {
		localcolumnNames = columnNames;
		columnFieldsVector = columnFieldVector;
		columnWidthsVector = columnWidsVect; 
		localcells = dataVector;
		handler = inHandler;
		if(columnWidthsVector == null)
			columnWidthsVector = new Vector();
		setBackground(Color.white);
		f =  NmsClientUtil.getFont();
		headerFont =  NmsClientUtil.getFont("TABLE_HEADER");
		String headerColorText =  NmsClientUtil.applet != null ? NmsClientUtil.applet.getParameter("TABLE_HEADER_COLOR") : null;
		if(headerColorText != null && !headerColorText.equals("")){
			headerColor =  NmsClientUtil.getColorFromRGBValue(headerColorText);
		}
		setFont(f);
		setLayout(new BorderLayout());

		// initialize variables
		if (dataVector != null){
			numRows = dataVector.size();
		}else{
			numRows = 0;
		}

		if (columnNames != null){
			numColumns = columnNames.length;
		}else{
			numColumns = 0;
		}
		
		permutation = new int[numRows];

		for (int i = 0; i < numRows; i++){
			permutation[i] = i;
		}

		ascendingFlag = new boolean[numColumns];
		serverAscendingFlag = new boolean[numColumns];

		for (int i = 0; i < numColumns; i++) {
			ascendingFlag[i] = false;
			serverAscendingFlag[i] = false;

			//null string checking is done here to avoid NullPointerException on column names
			if(localcolumnNames[i] == null)
				localcolumnNames[i] = "";
		}

		tableModel1 = new TableModel1();

		table = new JTable(tableModel1);
		table.setFont(f);
		table.getTableHeader().setFont(f);

		table.setCellSelectionEnabled(false);

		table.setRowSelectionAllowed(true);
		table.setGridColor(Color.black);
		table.createDefaultColumnsFromModel();
		// With auto-resize off, columns keep the widths set by setTableColumnWidths, and the
		// scroll pane scrolls horizontally.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.sizeColumnsToFit(-1);
		table.setRowHeight(20);

		columnButtons = new JButton[columnNames.length];
		cellRenderer = new tableCellRenderer();
		// create the JButton Object for all columns
		for(int i=0;i<columnNames.length;i++){
			createJButtonForIndex(i);
		}
		
		imageIcons = new ImageIcon[8];
		String imageDir = null;
		if( NmsClientUtil.applet != null )
			imageDir =  NmsClientUtil.applet.getDocumentBase()+"../images";
		try {
			imageIcons[0] = NmsClientUtil.getImageIcon(new URL(imageDir + "/down" + NmsClientUtil.getImageType()));
			imageIcons[1] = NmsClientUtil.getImageIcon(new URL(imageDir + "/up" + NmsClientUtil.getImageType()));
			imageIcons[2] = NmsClientUtil.getImageIcon(new URL(imageDir + "/listdown2" + NmsClientUtil.getImageType()));
			imageIcons[3] = NmsClientUtil.getImageIcon(new URL(imageDir + "/listup2" + NmsClientUtil.getImageType()));
			imageIcons[4] = NmsClientUtil.getImageIcon(new URL(imageDir + "/serverdown_clientdown" + NmsClientUtil.getImageType()));
			imageIcons[5] = NmsClientUtil.getImageIcon(new URL(imageDir + "/serverup_clientup" + NmsClientUtil.getImageType()));
			imageIcons[6] = NmsClientUtil.getImageIcon(new URL(imageDir + "/serverdown_clientup" + NmsClientUtil.getImageType()));
			imageIcons[7] = NmsClientUtil.getImageIcon(new URL(imageDir + "/serverup_clientdown" + NmsClientUtil.getImageType()));
		}
		catch (Exception e) {
			// If any image fails to load, all eight icons fall back to empty ones.
			NmsClientUtil.err(null,NmsClientUtil.GetString("Sorting Images not found : ") + e.getMessage());
			imageIcons[0] = new ImageIcon();
			imageIcons[1] = new ImageIcon();
			imageIcons[2] = new ImageIcon();
			imageIcons[3] = new ImageIcon();
			imageIcons[4] = new ImageIcon();
			imageIcons[5] = new ImageIcon();
			imageIcons[6] = new ImageIcon();
			imageIcons[7] = new ImageIcon();
		}

		table.getTableHeader().setReorderingAllowed(true);

		table.getTableHeader().addMouseMotionListener(new MouseMotionListener() {
			   
			   Hashtable ht = null;
			   TableColumn curColumn = null;

			   public void mouseMoved(MouseEvent e) {
				   // The tooltip map is rebuilt on every move, so renamed columns get current
				   // text. The tooltip changes only when the cursor enters another column.
				   ht = new Hashtable();
				   for (int i = 0; i < table.getColumnCount(); i++) {
					   TableColumn col = table.getColumnModel().getColumn(i);
					   String msg = MessageFormat.format(NmsClientUtil.GetString( "javaui.listview.clicktosortby" ),
							   new String[] {NmsClientUtil.GetString( col.getHeaderValue().toString() )} );
					   ht.put(col, msg);
				   }
				   TableColumn col = null;

				   JTableHeader header1 = (JTableHeader)e.getSource();
				   JTable table1 = header1.getTable();
				   TableColumnModel columnModel1 = table1.getColumnModel();
				   int vColIndex = columnModel1.getColumnIndexAtX(e.getX());
				   if (vColIndex >= 0) {
					   col = columnModel1.getColumn(vColIndex);
				   }
				   if (col != curColumn && col != null) {
					   table.getTableHeader().setToolTipText((String)ht.get(col));
					   curColumn = col;
				   }
			   }

			   public void mouseDragged(MouseEvent e){
				   autoscroll(e.getPoint());
			   }
		   });

		table.getTableHeader().addMouseListener(new MouseAdapter() {
				/**
				 * On mouse release the handleColumnResizing will be called with
				 * new Vector of width values.
				 *
				 * @see ListViewHandler#handleColumnResizing(Object[] values)
				 */
			public void mouseReleased(MouseEvent me){
				// Fires after any header release, including a click or a column drag.
				// table.getColumn looks columns up by header value, so column names must be unique
				// and match the headers, or it throws IllegalArgumentException.
				for(int i = 0; i < localcolumnNames.length; i++){
					TableColumn tc = table.getColumn(localcolumnNames[i]);
					// columnWidthsVector is kept in model order.
					columnWidthsVector.setElementAt(new Integer(tc.getWidth()),i);
				}
				Object[] columnDetails = new Object[3];
				Vector widths = new Vector();
				for(int i = 0; i < localcolumnNames.length; i++){
					// The handler gets widths in view order, in the third slot. The first two
					// slots stay null.
					TableColumn tcol = ((DefaultTableColumnModel)table.getColumnModel()).getColumn(i);
					widths.addElement(new Integer(tcol.getWidth()));
				}
				columnDetails[2] = widths;
				handler.handleColumnResizing(columnDetails);
			}
			public void mouseClicked(MouseEvent e) {
				chosenColumn = table.columnAtPoint(new Point(e.getX(),e.getY()));
				if(chosenColumn == -1){
					return;
				}
				
				String sortColumn = (String)columnFieldsVector.elementAt(table.convertColumnIndexToModel(chosenColumn));

				/** Doing Client Side Sorting on Mouse clicks with Ctrl Key Pressed **/
				if (e.isControlDown()) {
					if (tobeSorted){
						if(clientSortDisabledColumns != null && clientSortDisabledColumns.contains(sortColumn)){ 
							beep();
						}else{
							doClientSorting(table.convertColumnIndexToModel(chosenColumn));
						}
					}
				}
				/** Doing Server Side Sorting on Mouse clicks **/
				else {
					if (tobeSorted){
						// handleSorting(null) only asks the handler whether server sorting is
						// available. When it is not, a plain click falls back to client sorting.
						if(handler.handleSorting(null)){

							if(serverSortDisabledColumns != null && serverSortDisabledColumns.contains(sortColumn)){
								beep();
							}else{
								if(validSortColumns != null && !validSortColumns.contains(sortColumn)){
									beep();
									JFrame frame =  NmsClientUtil.getFrame(table);
									NmsClientUtil.showError(frame,NmsClientUtil.GetString("Cannot sort by the user property column : ")+NmsClientUtil.GetString(sortColumn));
								}else{
									// A server sort replaces any client sort. The permutation goes
									// back to identity so rows show in the order the server
									// delivered them.
									if(lastColumnSorted > -1){
										lastColumnSorted =-1;
										for (int i = 0; i < numRows; i++) {
											permutation[i] = i;
										}
									}
									doServerSorting(table.convertColumnIndexToModel(chosenColumn));
								}
							}
						}else{
							if(clientSortDisabledColumns != null && clientSortDisabledColumns.contains(sortColumn)){
								beep();
							}else{
								doClientSorting(table.convertColumnIndexToModel(chosenColumn));
							}
						}
					}
				}
			}
		});

		jsp = new JScrollPane(table);
		add(jsp, "Center");

		setTableColumnWidths(columnWidthsVector, columnNames);
		listmod = table.getSelectionModel();

		// multipleSelection is still its initial true here, so the table always starts with
		// multiple-interval selection. setSelectionMode changes it later.
		if(multipleSelection)
			listmod.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		else
			listmod.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		table.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent me) {
				int row =  table.rowAtPoint(new Point(me.getX(), me.getY()));
				// Dragging over the last row does not refresh the stored selection.
				if (row != ( table.getRowCount() - 1))
				{
					// keep the stored selection in sync while several rows are selected by dragging
					if( table.getSelectedRowCount() > 1 )
						handleSelectionOfRows();
				}
			}
		});

		table.addMouseListener(new MouseAdapter() {

			boolean rowDeSelection = false;

			public void mouseEntered(MouseEvent me) {
			}

			public void mousePressed(MouseEvent me) {
				if(selectedRows == null)
					selectedRows = getSelectedRows();
				
				// A Ctrl press on a row outside a single stored selection reports the deselection
				// of that view row. The release then clears the whole selection.
				if(me.isControlDown() && selectedRows.length == 1)
				{
					int row =  table.rowAtPoint(new Point(me.getX(), me.getY()));
					if(!table.isRowSelected(row))
					{
						handler.handleRowDeselection(row);
						rowDeSelection = true;
					}
				}else
					handleSelectionOfRows();
			}

			public void mouseReleased(MouseEvent me) {
				if( handler == null )
					return;
				// when the table is empty, mrp will return -1
				
				int mrp =  table.rowAtPoint(new Point(me.getX(), me.getY()));
				
				if( mrp == -1 )
					return;

				try {
					if(rowDeSelection)
					{
						table.clearSelection();
						rowDeSelection = false;
						return;
					}
						
					// Right button. A row outside the stored selection becomes the only selection
					// and is reported. A row inside keeps the selection. The right-click handler
					// gets the selected record index.
					if (me.isMetaDown()) {
						int row =  table.rowAtPoint(new Point(me.getX(), me.getY()));
						if( row == -1 ) return;
						boolean deSelect = true;
						for( int check  = 0 ; check < selectedRows.length ; check++){
							if ( permutation[row] == selectedRows [check]) {
								deSelect = false;
								break;
							}
						}
						selectRow(row, deSelect );
                        row = getSelectedRow();
						if (deSelect)
							handler.handleRowSelection(row);
						handler.handleRightClick(row, me.getComponent(), me.getX(), me.getY());
						return;
					}
					else if (me.getClickCount() == 2) {
						// A double click reports the first stored selected record.
						if( selectedRows[0] != -1 )
							handler.handleDoubleClick(selectedRows[0]);
					}else
						handleSelectionOfRows();
					
				}
				catch (Exception ex) {}
			}
		});

		table.addKeyListener(new KeyAdapter() {

			boolean rowDeSelection = false;
			
			public void keyReleased(KeyEvent ke){
				int k = ke.getKeyCode();
				if (k == KeyEvent.VK_UP || k == KeyEvent.VK_DOWN || k == KeyEvent.VK_ENTER || k == KeyEvent.VK_CONTROL || k== KeyEvent.VK_SHIFT )
					handleSelectionOfRows();
			}
		});
		
		table.getColumnModel().addColumnModelListener(this);

		compListener = new ComponentAdapter(){
				public void componentResized(ComponentEvent evt) {
					setTableColumnWidths(columnWidthsVector, localcolumnNames);
				}
			};
	}
	/**
	 * Plays the system beep.
	 */
	private void beep(){
		Toolkit toolKit = Toolkit.getDefaultToolkit();
		toolKit.beep();
	}
	/**
	 * This method selects the rows selected by User. This method called internally, when
	 * a user selects or scroll the table rows.
	 */
	private void handleSelectionOfRows() {
		selectedRows = getSelectedRows();
		if(selectedRows.length == 1)
			handler.handleRowSelection(selectedRows[0]);
		else if(selectedRows.length > 1){
			// Indexed by record index, one entry per row. An empty selection reports nothing.
			boolean[] status = new boolean[numRows];
			for(int i = 0; i < selectedRows.length; i++)
				status[selectedRows[i]] = true;
			
			handler.handleMultipleSelection(status);
		}
	}
	/**
	 * This will sets the column widths to the Columns.
	 * @param columnWidthsVector Vector of column widths
	 * @param localcolumnNames LocalcolumnNames to size the columnwidths.
	 */
	private void setTableColumnWidths(Vector columnWidthsVector, String[] localcolumnNames){

		int availWidth = 0;
		// Before this panel is laid out its width is 0, so the main panel's testPanel width is
		// used instead.
		if(getSize().width == 0)
			availWidth =  NmsClientUtil.getMainPanel().testPanel.getSize().width;
		else
			availWidth = getSize().width;

		if( resizeFlag ){
			availWidth =  NmsClientUtil.getMainPanel().testPanel.getSize().width;
			resizeFlag = false;
		}
	
		// If testPanel is not sized yet either, resizeFlag makes the next call use the testPanel
		// width even when this panel already has a size.
		if( NmsClientUtil.getMainPanel().testPanel.getSize().width == 0 )
			resizeFlag = true;

		if( columnWidthsVector == null || columnWidthsVector.isEmpty() || (columnWidthsVector.size() < localcolumnNames.length) ){
			//getting column widths from the vector returned by the handleTable action
			Object[] columnDetails =  handler.handleColumnResizing(null);
			Vector widths = null;
			String[] names = null;
			if(columnDetails != null){
				widths = (Vector)columnDetails[2];
				names = (String[])columnDetails[0];
			}
			// Handler widths are used only when there is one width per column. Otherwise the
			// available width is split evenly.
			if(widths != null && widths.size() == localcolumnNames.length){
				for(int i = 0; i < localcolumnNames.length; i++){
					int width = ((Integer)widths.elementAt(i)).intValue();
					columnWidthsVector.addElement(new Integer(width));
				}
			}else{
				// The division is done on ints before rounding. For 1000 pixels over 3 columns
				// each column gets 333, and the spreading step below gives the leftover 1 to the
				// last column, so it ends at 334.
				int cWidth = Math.round(new Float(availWidth/localcolumnNames.length).floatValue());
				for(int i = 0; i < localcolumnNames.length; i++)
					columnWidthsVector.addElement(new Integer(cWidth));
			}
		}

		int totalwid = 0;
		for(int i = 0; i < localcolumnNames.length; i++)
			totalwid += ((Integer)columnWidthsVector.elementAt(i)).intValue();

		int temp1 = 0;
		int temp2 = 0;
		// When the columns are narrower than the space, the gap is spread evenly. For example, a
		// 1000 wide panel with widths 300+300+300 gives each column 33 more, and the last column
		// also gets the remainder 1.
		if( totalwid < availWidth){
			temp1 = ( availWidth - totalwid )/ localcolumnNames.length;
			temp2 = ( availWidth - totalwid ) % localcolumnNames.length;
		}

		// spread the remaining width over the columns, the last one also takes the remainder
		for(int i = 0; i < localcolumnNames.length; i++) {
			TableColumn tc = table.getColumn(localcolumnNames[i]);
			int width;

			if( i == localcolumnNames.length -1 ){
				width = (( Integer)columnWidthsVector.elementAt(i)).intValue() + temp1 + temp2;
				// The widened values are written back, so the caller's width vector, which is held
				// by reference, grows with every call that finds a gap. When the total already
				// fills the space, widths stay unchanged.
				columnWidthsVector.setElementAt( new Integer(width),i );
			}else {
				width = (( Integer)columnWidthsVector.elementAt(i)).intValue() + temp1;
				columnWidthsVector.setElementAt( new Integer(width),i );
			}
			
			tc.setPreferredWidth(width);
		}
	}
	/**
	 * This will create JButton for every column and saved to columnButtons.
	 */
	private void createButtons(){
		columnButtons = new JButton[localcolumnNames.length];
		for(int i=0;i<localcolumnNames.length;i++){
			if(columnButtons[i] == null){
				createJButtonForIndex(i);
			}
		}
	}
	/**
	 * This will display the Client Table sort column Indicator.
	 * @param index Index of the Column to set the Sorting Indicatior
	 */
	private void displayClientSortIndicator(int index){
		if(ascendingFlag[lastColumnSorted]){
			columnButtons[index].setIcon(imageIcons[0]);
		}else{
			columnButtons[index].setIcon(imageIcons[1]);
		}
	}

	/**
	 * This will display the Server Table sort column Indicator.
	 * @param index Index of the Column to set the Sorting Indicatior
	 */

	private void displayServerSortIndicator(int index){
		if(serverAscendingFlag[serverLastColumnSorted]){
			columnButtons[index].setIcon(imageIcons[3]);
		}else{
			columnButtons[index].setIcon(imageIcons[2]);
		}
	}
	/**
	 * This will display the combined client and server sort Indicator on one column.
	 * @param index Index of the Column to set the Sorting Indicatior
	 */
	private void displayClientServerSortIndicator(int index){
		if(serverAscendingFlag[serverLastColumnSorted]){
			if(ascendingFlag[lastColumnSorted]){
				columnButtons[index].setIcon(imageIcons[7]);
			}else{
				columnButtons[index].setIcon(imageIcons[5]);
			}
		}else{
			if(ascendingFlag[lastColumnSorted]){
				columnButtons[index].setIcon(imageIcons[4]);
			}else{
				columnButtons[index].setIcon(imageIcons[6]);
			}
		}
	}
	/**
	 * This will display the server and client table sort column Indicators.
	 */

	private void displaySortIndicators(){

		// createButtons allocates a new array, so every header button is new and has no icon. Only
		// the current sort columns get an icon again below.
		createButtons();

		String serverSortColumn = null;
		String clientSortColumn = null;
		if(serverLastColumnSorted > -1){
			serverSortColumn = (String)columnFieldsVector.elementAt(serverLastColumnSorted);
		}
		if(lastColumnSorted > -1){
			clientSortColumn = (String)columnFieldsVector.elementAt(lastColumnSorted);
		}

		boolean displayClientSortIndicator = true;
		boolean displayServerSortIndicator = true;

		final String serverSortColumnClone = serverSortColumn;
		final String clientSortColumnClone = clientSortColumn;

        if(serverSortColumnClone != null && serverSortDisabledColumns != null && serverSortDisabledColumns.contains(serverSortColumnClone)){
            displayServerSortIndicator = false;
        }
        if(clientSortColumnClone != null && clientSortDisabledColumns != null && clientSortDisabledColumns.contains(clientSortColumnClone)){
            displayClientSortIndicator = false;
        }
		
		
		boolean twoSortingInOneColumn = false;
		if(lastColumnSorted != -1){
			// columnButtons is indexed by view position, so the model sort index is converted
			// first.
			int temp = table.convertColumnIndexToView(lastColumnSorted);
			if ( lastColumnSorted != serverLastColumnSorted) {
				if(displayClientSortIndicator)
					displayClientSortIndicator(temp);
			}
			else {
				// When client and server sort use the same column, one combined icon is shown. A
				// disabled kind leaves only the other kind's icon.
				twoSortingInOneColumn = true;
				if(displayClientSortIndicator && displayServerSortIndicator)
				{
					displayClientServerSortIndicator(temp);
				}else if(displayClientSortIndicator){
					displayClientSortIndicator(temp);
				}else if(displayServerSortIndicator){
					displayServerSortIndicator(temp);
				}
			}
			columnButtons[temp].setHorizontalTextPosition(SwingConstants.LEFT);
			columnButtons[temp].setHorizontalAlignment(SwingConstants.CENTER);
		}
		
		if((serverLastColumnSorted != -1) && !twoSortingInOneColumn){
			int temp = table.convertColumnIndexToView(serverLastColumnSorted);
			if(displayServerSortIndicator)
				displayServerSortIndicator(temp);
			columnButtons[temp].setHorizontalTextPosition(SwingConstants.LEFT);
			columnButtons[temp].setHorizontalAlignment(SwingConstants.CENTER);
		}
		JTableHeader tableHeader = table.getTableHeader();
		if( tableHeader != null ){
			tableHeader.revalidate();
			tableHeader.repaint();
		}
        sortIndicatorFlag = false;
    }

    //Implementing methods on TableColumnModelListener
    /**
     * Columns Moved.
     * @param tc EventObject
     */
    public void columnMoved(TableColumnModelEvent tc){
        displaySortIndicators();
    }
    /**
     * Column Removed
     * @param tc EventObject
     */
    public void columnRemoved(TableColumnModelEvent tc){
    }
    /**
     * Column Added
     * @param tc EventObject
     */
    public void columnAdded(TableColumnModelEvent tc){
    }
    /**
     * Column Selection Changed
     * @param e EventObject
     */
    public void columnSelectionChanged(ListSelectionEvent e){}
    /**
     * Column Margin Changed
     * @param ce EventObject
     */
    public void columnMarginChanged(ChangeEvent ce){
    }

    //Implementing methods on TableColumnModelListener closes here
    /**
     * This method sets the color renderer on every column of the table, based on the row colors.
     *
     * @param rowColors Vector of row colors.
     * @see #showColorOnColumn(Vector, Vector)
     */
    public synchronized void showColor(Vector rowColors) {
        localrowColors = rowColors;

        // The renderer is created once with a copy of the permutation. Later calls keep its
        // earlier colors until updateTable passes the new ones.
        if(colorColumnRenderer == null)
            colorColumnRenderer = new CellColorRenderer(localrowColors,permutation.clone(), getAlignment());

        for(int i=0;i<localcolumnNames.length;i++){
            TableColumn tcol = table.getColumnModel().getColumn(table.convertColumnIndexToView(i));
            tcol.setCellRenderer(colorColumnRenderer);
        }
    }

    /**
     * This method sets the color renderer on the specified columns only. The renderer is removed
     * from the previously colored columns.
     * @param colorColumn Column numbers on which the row colors have to be set.
     * @param rowColors Vector of row colors.
     * @see #showColor(Vector)
     */
    public synchronized void showColorOnColumn(Vector colorColumn , Vector rowColors) {
        TableColumn tcol = null;
        localrowColors = rowColors;
        int sizeOfColorColumn = lastColoredColumns.size();

        if(colorColumnRenderer == null)
            colorColumnRenderer = new CellColorRenderer(localrowColors,permutation.clone(), getAlignment());

        // Columns are model indices. Previously colored columns go back to the default renderer.
        // -1 and indices outside the columns are skipped.
        if(sizeOfColorColumn > 0){
            for(int i =0 ; i<sizeOfColorColumn; i++){
                int columnNo = (Integer)lastColoredColumns.get(i);
                if(numColumns > columnNo && columnNo != -1){
                    tcol = table.getColumnModel().getColumn(table.convertColumnIndexToView(columnNo));
                    tcol.setCellRenderer(null);
                }
            }
        }
        sizeOfColorColumn = colorColumn.size();
        if(sizeOfColorColumn > 0){
            for(int i = 0 ; i< sizeOfColorColumn ; i++){
                int columnNo = (Integer)colorColumn.get(i);
                if(numColumns > columnNo && columnNo != -1){
                    tcol = table.getColumnModel().getColumn(table.convertColumnIndexToView(columnNo));
                    tcol.setCellRenderer(colorColumnRenderer);
                }
            }
        }
        // The caller's vector is kept, so changing it later changes what the next call resets.
        lastColoredColumns = colorColumn;
    }

    IconRendererPanel iconRendererPanel = null; 

    /**
     * This method sets the icon renderer on the specified columns. The renderer is removed
     * from the previously rendered columns.
     * Left aligned tables use a <code>CellIconRenderer</code>, all others an <code>IconRendererPanel</code>.
     * The first <code>CellData</code> of each row in <code>celldata</code> is shown in the cell.
     *
     * @param iconRenderedColumn Column number(s) on which the renderer has to be set. 
     * @param celldata cellData Vector specifies the data type.
     * @param isOpaque Determines the renderer component is opaque or not
     */
    public synchronized void useIconRendererOnColumn(Vector iconRenderedColumn ,Vector celldata,boolean isOpaque){
        TableColumn tcol = null;
        localcelldata = celldata;
        int sizeOfColorColumn = lastIconRenderedColumn.size();
        int align = getAlignment();
        // The alignment picks the renderer type, and each renderer is created once. isOpaque takes
        // effect only when cir is first created.
        if((align != SwingConstants.LEFT) && (iconRendererPanel == null))
        	iconRendererPanel = new IconRendererPanel(align);
        else if((align == SwingConstants.LEFT) && (cir == null)) {
            cir = new  CellIconRenderer();
            cir.setOpaque(isOpaque);
        }

        if(sizeOfColorColumn > 0){
            for(int i =0 ; i<sizeOfColorColumn; i++){
                int columnNo = (Integer)lastIconRenderedColumn.get(i);
                if((numColumns > columnNo) && (columnNo != -1)){
                    tcol = table.getColumnModel().getColumn(table.convertColumnIndexToView(columnNo));
                    tcol.setCellRenderer(null);
                }
            }
        }
        sizeOfColorColumn = iconRenderedColumn.size();
        if(sizeOfColorColumn > 0){
            for(int i = 0 ; i< sizeOfColorColumn ; i++){
                int columnNo = (Integer)iconRenderedColumn.get(i);
                if((numColumns > columnNo)  && (columnNo != -1)){
                    tcol = table.getColumnModel().getColumn(table.convertColumnIndexToView(columnNo));
                    if( align != SwingConstants.LEFT )
                    	tcol.setCellRenderer(iconRendererPanel);
                    else
                        tcol.setCellRenderer(cir);
                }
            }
        }
        lastIconRenderedColumn = iconRenderedColumn;
    }

    /**
     * By setting the flag as true, tables Columns can sort.
     * By setting the flag as false, you disables sorting columns. It depends upon the application developers choice.
     * @param flag if true Enables the table columns sortings otherwise disables.
     */
    public synchronized void setEnableSortColumns(boolean flag){
        tobeSorted =flag;
    }
    /**
     * This method draws column separtor lines if the flag is true.
     * @param flag If true draws column separator lines otherwise not
     */
    public synchronized void setDrawColumnSeparatorLines(boolean flag){
        table.setShowVerticalLines(flag);
    }
    /**
     * This method draws row separtor line if the flag is true.
     * @param flag if true draws row separator lines otherwise not.
     */
    public synchronized void setDrawRowSeparatorLines(boolean flag){
        table.setShowHorizontalLines(flag);
    }
    /**
     * This method select the rows.
     * @param rowId id of the row to be selected.
     * @param deSelectAll deselects all the rows otherwise adds the selection.
     */
    public void selectRow(int rowId, boolean deSelectAll) {
		if(deSelectAll)
			table.getSelectionModel().setSelectionInterval(rowId,rowId);
		else
			table.getSelectionModel().addSelectionInterval(rowId,rowId);
			
    }
    /**
     * This method selects the Rows based on permutation array.
     * get the permuted rowid and select the row
     * Note : These rowIds are referring to System Table Model rowId.
     * @param rowId Row id (Table Model Value)
     */
    public void selectRowByPermutation(int rowId,boolean deSelectAll){
        int r = getRowidFromPermutation(rowId);
		if(deSelectAll)
			table.getSelectionModel().setSelectionInterval(r,r);
		else
			table.getSelectionModel().addSelectionInterval(r,r);
    }
    /**
     * This will get the Permutation corresponding to rowId and returns.
     * @param r rowId
     * @return Permutation value
     */
    private int getRowidFromPermutation(int r){
        // Maps a record index back to its view row by linear search. An unknown record gives 0, so
        // the first view row is selected.
        for(int i=0; i < permutation.length; i++){
            if (permutation[i] == r){

                return i;
            }
        }
        return 0;
    }
    /**
     * This method select the rows based on rowIds.
     * @param rows Corresponding rowIds to be selected.
     */
    public void selectTableRows(int[] rows){
        if((rows != null) && (rows.length > 0)){
            // -99 in the first slot means clear the selection. The handler is told about the view
            // row that was selected.
            if(rows[0] == -99){
                if(table.getSelectedRowCount() > 0)
                {
                    handler.handleRowDeselection(table.getSelectedRow());
                    table.clearSelection();
                }
            }
            else {
                // The first row replaces the selection and the rest are added. A null or empty
                // array changes nothing.
                for(int i=0;i<rows.length;i++){
                    if(i == 0)
                        selectRowByPermutation(rows[i],true);
                    else
                        selectRowByPermutation(rows[i],false);
                }
            }
        }
    }

    /**
     * This method will update the table with localcolumnNames columnFields , localcells,
     * localcelldata, and with local rowColors.
     * <p>If you don't have any rowColors & cellData you can use this methods for updation.</p>
     * @see #updateTable(String[] columnNames, Vector columnFields, Vector dataVector)
     * @see #updateTable(Vector dataVector)
     */
    public synchronized void updateTable() {
        boolean changeColumns = false;
        updateTable(localcolumnNames,columnFieldsVector, columnWidthsVector,localcells,localcelldata,localrowColors, changeColumns);

    }
    /**
     * This method will update the table with local columnName , columnFields , localcelldata,
     * and with local rowColors.
     * <p>If you don't have any rowColors & celldata , you can specify the dataVector alone for updation.</p>
     * @see #updateTable(String[] columnNames, Vector columnFields, Vector dataVector)
     * @see #updateTable()
     */
    public synchronized void updateTable(Vector dataVector) {
        // localcells will be assigned inside the private update
        boolean changeColumns = false;
        updateTable(localcolumnNames,columnFieldsVector,columnWidthsVector,dataVector,localcelldata,localrowColors,changeColumns);
    }
    /**
     * This method will update the existing table with local columnName , columnFields and also with
     * specified dataVector , cellDataVector , and rowColors.
     * @see #updateTable(String[] columnNames, Vector columnFields, Vector dataVector,Vector cellDataVector, Vector rowColors)
     * @see #updateTable()
     *
     */
    public synchronized void updateTable(Vector dataVector, Vector cellDataVector, Vector rowColors) {
        boolean changeColumns = false;
        updateTable(localcolumnNames,columnFieldsVector, columnWidthsVector,dataVector,cellDataVector,rowColors,changeColumns);
    }
    /**
     * This method will update the table with specified columnNames , columnFields and dataVector,
     * keeping the local cellData and rowColors. The table columns are renewed.
     * @see #updateTable(String[] columnNames, Vector columnFields, Vector dataVector,Vector cellDataVector, Vector rowColors)
     *
     */
    public synchronized void updateTable(String[] columnNames, Vector columnFields, Vector dataVector) {
        boolean changeColumns = true;
        updateTable(columnNames,columnFields, columnWidthsVector,dataVector,localcelldata,localrowColors,changeColumns);
    }
    /**
     * This method will update the table with specified columnNames , columnFields , columnWidths and dataVector,
     * keeping the local cellData and rowColors. The table columns are renewed.
     * @param columnNames specifies columnNames
     * @param columnFields specifies columnFields
     * @param columnWidths specifies columnWidths
     * @param dataVector specifies LocalCells
     */
    public synchronized void updateTable(String[] columnNames, Vector columnFields, Vector columnWidths, Vector dataVector){
        boolean changeColumns = true;
        updateTable(columnNames,columnFields, columnWidths,dataVector,localcelldata,localrowColors,changeColumns);
    }
    /**
     * This method will update the table with specified columnNames , columnFields , dataVector , cellDataVector , rowColors.
     * The table columns are renewed.
     * @param columnNames specifies columnNames
     * @param columnFields specifies columnFields
     * @param dataVector specifies LocalCells
     * @param cellDataVector specifies the Cell data type.
     * @param rowColors specifies rowColors.
     */
    public synchronized void updateTable(String[] columnNames, Vector columnFields, Vector dataVector, Vector cellDataVector, Vector rowColors) {
        updateTable(columnNames,columnFields,columnWidthsVector, dataVector, cellDataVector, rowColors,true);
    }
    /**
     * This method will update the table with specified columnNames , columnFields , columnWidths, dataVector , cellDataVector , rowColors.
     * The table columns are renewed.
     * @param columnNames specifies columnNames
     * @param columnFields specifies columnFields
     * @param columnWidthsVector specifies columnWidths
     * @param dataVector specifies LocalCells
     * @param cellDataVector specifies the Cell data type.
     * @param rowColors specifies rowColors.
     */
    public synchronized void updateTable(String[] columnNames, Vector columnFields, Vector columnWidthsVector, Vector dataVector, Vector cellDataVector, Vector rowColors) {
        updateTable(columnNames,columnFields,columnWidthsVector,dataVector,cellDataVector,rowColors,true);
    }        

    /**
     * Updates the table with the local column widths. The columns are always renewed,
     * whatever <code>changeColumns</code> says.
     */
    private synchronized void updateTable(String[] columnNames, Vector columnFields, Vector dataVector, Vector cellDataVector, Vector rowColors, boolean changeColumns) {
        updateTable(columnNames,columnFields,columnWidthsVector,dataVector,cellDataVector,rowColors,true);
    }

    /**
     * This method will update the table with specified columnNames , columnFields , dataVector , cellDataVector , rowColors.
     * @param columnNames specifies columnNames
     * @param columnFields specifies columnFields
     * @param columnWidthsVector specifies columnWidths
     * @param dataVector specifies LocalCells
     * @param cellDataVector specifies the Cell data type.
     * @param rowColors specifies rowColors.
     * @param changeColumns specifies columns will have to be changed or not
     */
    private synchronized void updateTable(String[] columnNames, Vector columnFields, Vector columnWidthsVector,Vector dataVector, Vector cellDataVector, Vector rowColors, boolean changeColumns) {
		
	    if( firstTime ){
			addComponentListener(compListener);
			firstTime = false;
	    }

	    synchronized ( this ){
	    JFrame frame =  NmsClientUtil.getFrame( this );

	    int[] selectedrows = null;
        localcolumnNames = columnNames;
        this.columnFieldsVector = columnFields;
        this.columnWidthsVector = columnWidthsVector;
        localcells = dataVector;
        localcelldata = cellDataVector;
        localrowColors = rowColors;
        
        // dataVector must not be null. Rows, names and widths are kept by reference, not copied.
        numRows = dataVector.size();
        numColumns = columnNames.length; 
		// The second expression helps when we are changing the Column Names.
		if( permutation == null || permutation.length != numRows ){
			permutation = new int[numRows];
			for (int i = 0; i < numRows; i++){
				permutation[i] = i;
			}
		}
		
		
		if( ( permutation != null ) && ( permutation.length == numRows ) && ( (lastColumnSorted < numColumns) && lastColumnSorted < ascendingFlag.length && lastColumnSorted != -1 )) { // numColumns is not enough, need to check lastColumnSorted index.
			// Re-applies the last client sort to the new rows. The flag is negated because
			// doClientSorting flipped it after sorting. For example, after a descending sort the
			// flag is true, and !true repeats the descending order.
			clientSort(localcells, permutation,localcells.size(),lastColumnSorted,0, !ascendingFlag[lastColumnSorted]);
		}

        // Selects again the last known selection, which is kept as record indices, at its rows'
        // new view positions.
        selectTableRows(selectedRows);

        if( ( colorColumnRenderer != null ) && ( localrowColors != null )){
            // The renderer gets the live permutation so row colors follow sorted rows.
            colorColumnRenderer.setValues(localrowColors, permutation);
        }

        
       /* Renew the columns and keep the sort indicators. */
        if(changeColumns) {
            sortIndicatorFlag = true;
            
            // The sort flags are read before the arrays are reallocated for the new column count.
            // They are restored after resizing only if the sort column still exists, otherwise the
            // sort index becomes -1.
            boolean tempFlag = true;
            if( ( lastColumnSorted != -1 ) && lastColumnSorted < ascendingFlag.length)
                tempFlag = ascendingFlag[lastColumnSorted];
            
            boolean serverTempFlag = true;
            if( ( serverLastColumnSorted != -1 ) && serverLastColumnSorted < serverAscendingFlag.length)
                serverTempFlag = serverAscendingFlag[serverLastColumnSorted];
            
            ascendingFlag = new boolean[numColumns];
            serverAscendingFlag = new boolean[numColumns];
		
            /* Adding new columns into the table. */

            
			int i=0;
			int presentColumnCount = table.getColumnCount();
			
			TableColumn tc;
			
			
			
			if( presentColumnCount > columnNames.length  ){
				
				for( i=0; i < columnNames.length; i++ ){
					tc = ((DefaultTableColumnModel)table.getColumnModel()).getColumn( table.convertColumnIndexToView(i) );
					tc.setHeaderValue( columnNames[i] );
				}
				
				// Extra columns are removed from the end, highest model index first.
				for( i = presentColumnCount -1; i >= columnNames.length; i--){
					tc = ((DefaultTableColumnModel)table.getColumnModel()).getColumn(table.convertColumnIndexToView(i));
					table.removeColumn(tc);
				}	
			}else if (presentColumnCount < columnNames.length ){
				for( i=0; i < columnNames.length; i++ ){
					if( i < presentColumnCount ){
						tc = ((DefaultTableColumnModel)table.getColumnModel()).getColumn(table.convertColumnIndexToView(i));
						tc.setHeaderValue( columnNames[i] );
					}else{
						// The new column is bound to model column i. It gets its header button and
						// renderer when displaySortIndicators rebuilds the buttons after this
						// update.
						tc = new TableColumn(i);
						tc.setHeaderValue( columnNames[i] );
						table.addColumn(tc);
					}
				}				
			}else if( presentColumnCount == columnNames.length ){
				
				for( i=0; i < columnNames.length; i++ ){
					tc = ((DefaultTableColumnModel)table.getColumnModel()).getColumn(table.convertColumnIndexToView(i));
					tc.setHeaderValue( columnNames[i] );
				}
				
				// remove and re-add the last column so that the column model is refreshed
				tc = ((DefaultTableColumnModel)table.getColumnModel()).getColumn(i-1);
				table.removeColumn(tc);
				table.addColumn(tc);
				
				
			}
			// reorder the column view to match the model order
			if(changeColumnOrder){
				try{
					showTableViewAsInModel();
				}catch(Exception e){
					changeColumnOrder = false;
				}
			}
			changeColumnOrder = false;
			setTableColumnWidths(columnWidthsVector, columnNames);

			if(( lastColumnSorted != -1 ) && (lastColumnSorted <= numColumns - 1 ))
				ascendingFlag[lastColumnSorted] = tempFlag;
			else
				lastColumnSorted = -1;
			
			if(( serverLastColumnSorted != -1 ) && (serverLastColumnSorted <= numColumns -1))
				serverAscendingFlag[serverLastColumnSorted] = serverTempFlag;
			else
				serverLastColumnSorted = -1;
        }
        }
        boolean tempsortIndicatorFlag = sortIndicatorFlag;

        // Indicators and repaint are deferred to the event dispatch thread. The flag is read now,
        // so a later setSortColumn does not affect this run.
        Runnable run = new Runnable(){
			public void run(){
				if(tempsortIndicatorFlag)
					displaySortIndicators();
				table.revalidate();
				table.repaint();
			}
		};
        SwingUtilities.invokeLater(run);
        
	}
	

 	/**
	 * reorder the column view as defined in the table model
 	 */
	private void showTableViewAsInModel(){
		int noOfColumns = table.getColumnCount();
		TableColumn[] told = new TableColumn[noOfColumns];
		TableColumn[] tnew = new TableColumn[noOfColumns];
		for(int i=0;i<noOfColumns;i++){
			int index = table.convertColumnIndexToModel(i);
			TableColumn tc = ((DefaultTableColumnModel)table.getColumnModel()).getColumn(i);
			// Fresh columns are built per model index, so they carry no width, cell renderer or
			// header renderer from the old ones. updateTable sets the widths right after.
			TableColumn tcn = new TableColumn(index);
			told[i] = tc;
			// Model indices must cover 0 to the column count minus 1 exactly once. Otherwise a
			// slot stays null and adding it fails, which updateTable catches.
			tnew[index] = tcn;
		}
		for(int i=0;i<noOfColumns;i++){
			table.removeColumn(told[i]);
		}
		for(int i=0;i<noOfColumns;i++){
			table.addColumn(tnew[i]);
		}	
	}
    /**
     * This method deletes all the rows from the table.
     */
    public void deleteAllRows() {

        numRows = 0;
        // Clears the caller's vectors in place, because they are held by reference. Row colors and
        // cell data must already be set.
        localcells.removeAllElements();
        localrowColors.removeAllElements();
        permutation = new int[0];
        localcelldata.removeAllElements();
        updateTable(localcolumnNames,columnFieldsVector,localcells,localcelldata,null);
    }
    /**
     * This method will set the table column widths.
     */
    public void invertSelection() {
        setTableColumnWidths(columnWidthsVector, localcolumnNames);
    }
    /**
     * This method will sets the heigh of the row
     * @param ht Height of the Row.
     */
    public void setRowHeight(int ht) {
        table.setRowHeight(ht);
    }
    /**
     * This method returns the row height
     */
    public int getRowHeight() {
        return table.getRowHeight();
    }
    /**
     * This method set the interval of rows selected by user. (index0 to index1) 
     * @param index0 Starting position
     * @param index1 Ending position.
     */
    public void setSelectedRows(int index0, int index1) {
        ListSelectionModel ls = table.getSelectionModel();
        ls.setSelectionInterval(index0, index1);
    }
    /**
     * This method set the rows selected by the user.
     * @param rows selected rows by user.
     */
    public void setSelectedRowsNew(int[] rows) {
        selectedRows = rows;
    }
    /**
     * This method returns all the selected Rows by user.
     * @return Index of the selected rows.
     */
	  public int[] getSelectedRows() {
		int[] temp = table.getSelectedRows(),temp1;
        int imp = 0;
		int k = table.getRowCount();
		int i = temp.length;
		
		// The selection may be larger than the current row count after rows were removed, so the
		// count is capped.
		if(k < i){
			imp = k;
		}else{
			imp = i;
		}
		temp1 = new int[imp];
        for (int j = 0; j < imp; j++) {
			int row = temp[j];
			// A view row beyond the permutation is read as row 0.
			row = (row<permutation.length)?row:0;
			temp1[j] = permutation[row];
        }
		return temp1;
    }
    
    /**
     * This method returns the number of selected rows.
     * @return count selected rows by user.
     */
	
	public int getSelectedRowCount(){
           return table.getSelectedRowCount();
	}
	
    /**
     * This method returns the selected rows
     * @return Index of the selected row.
     */
    public int getSelectedRow() {
        int temp = table.getSelectedRow();
        if(temp != -1){
            // A row beyond the permutation returns the last index, not a permuted value.
            if(temp < permutation.length)
                return permutation[temp];
            else
                return permutation.length -1;
        }
		
        return -1;
    }

    /**
     * @return int chosenCol() return which Method accessed.     
     * This method is used in both cases,while doing mouse clicks for sorting and 
     * while doing mouse clicks for single row selection OR multiple row selection.
     * This method along with getSelectedRow() returns which col and row index pressed.
     */
    public int chosenCol(){
        return chosenColumn;
    }
    /**
     * This method does server sortings.
     */
    public void doServerSorting(int c){
        if((localcells.size() > 0) && (c >= 0 )){
			NmsClientUtil.busyCursor(this);
            String[] sortInfo = new String[4];
            sortInfo[0] = "1";
            sortInfo[1] = String.valueOf(c);

            // The server flag is flipped before it is sent, so unlike ascendingFlag it holds the
            // order currently in effect. The first click on a column sends "1".
            serverAscendingFlag[c] = !serverAscendingFlag[c];

            serverLastColumnSorted = c;
            serverLastColumnSortOrder = serverAscendingFlag[serverLastColumnSorted];

            if(serverLastColumnSortOrder)
                sortInfo[2] = "1";
            else
                sortInfo[2] = "0";
            sortInfo[3] = (String)columnFieldsVector.get(c);

            handler.handleSorting(sortInfo);
            displaySortIndicators();

        }
    }
    /**
     * This method does client sortings.
     */
    public void doClientSorting(int c) {

		if( c < 0 )
			return;

		boolean sortingFlag = false;
        // The selection is kept as record indices, so the same records are selected again at their
        // new positions after the sort.
        int[] selectedrows = getSelectedRows();
        int i = 0;
		
		NmsClientUtil.busyCursor(this);
        if (c>=numColumns) {
            throw new IllegalArgumentException( NmsClientUtil.GetString("Cannot sort column ") + c);
        }
        // The sort runs with the current flag, and the flag is flipped only afterwards, so
        // ascendingFlag[c] holds the order for the next click. A column starts at false, so the
        // first click sorts descending and leaves the flag true.
        if(clientSort(localcells, permutation,localcells.size(),c, 0, ascendingFlag[c])){
            ascendingFlag[c] = !ascendingFlag[c];
            lastColumnSorted = c;
            lastColumnSortOrder = ascendingFlag[lastColumnSorted];
			sortingFlag = true;
            if(handler != null){
                // Client sort info holds three entries: "0" for client, the model column index,
                // and "1" or "0" for the order the flag now holds. Server sort info adds a fourth
                // entry, the column field.
                String[] sortInfo = new String[3];
                sortInfo[0] = "0";
                sortInfo[1] = String.valueOf(lastColumnSorted);
                if(ascendingFlag[c])
                    sortInfo[2] = "1";
                else
                    sortInfo[2] = "0";
                handler.handleSorting(sortInfo);
            }
        }

        selectTableRows(selectedrows);
        // updateTable sorts once more with the negated flag, which gives the same order as the
        // sort just done.
        updateTable();
        displaySortIndicators();
		NmsClientUtil.normalCursor(this);
	}


	/**
	 * This method sorts the data specified in the cells(table) column. This method calls all the comparators
	 * as per the column type. It will sort the data for alphabetically, numerically, severity wise, date wise and also for converted IP 
	 * address values. 
	 * @param cells Table Data
	 * @param permutation Array of permutations for table rows.
	 * @param numRows Number of rows in the Table.
	 * @param sortColumn Selected column to sort.
	 * @param sortType sort type, only 0 and 1 are accepted.
	 * @param ascendingFlag to check the sort order is ascending order or descending order.
	 */
    private boolean clientSort(Vector cells, int[] permutation,int numRows, int sortColumn, int sortType, boolean ascendingFlag) {

        // Returning false means the caller does not flip the flag and does not tell the handler.
        // Only sortType 0 is passed here.
        if((sortType != 0)&&(sortType != 1))
            return false;
		
        // With no rows nothing is sorted, and false is returned.
        if(numRows <= 0)
            return false;

        String[] in = new String[numRows];
		
        final Object[] arg = new Object[]{(String)columnFieldsVector.elementAt(sortColumn)};
		final String columnName = (String)columnFieldsVector.elementAt(sortColumn);
        try {
            // The column type is taken from the first row only, and every row is then sorted by
            // that type.
            Integer type = this.model.getColumnType(localcells.elementAt(0),columnName);// Calling getColumnType to get column type
            for (int i=0;i<numRows;i++) {
                // Each sort starts again from model order, not from the previous sort result.
                permutation[i] = i;
				final String value = this.model.getProperty(localcells.elementAt(i),columnName);
                in[i] = value;
            }

            if( type == null ){
                return doStringSorting(in,permutation,ascendingFlag);
            }else{
                if(type.equals(ColumnSorter.NUMERIC_TYPE)){

                    return doLongSorting(in,permutation,ascendingFlag);

                }else if(type.equals(ColumnSorter.IPADDR_TYPE)){

                    return doIpAddrSorting(in,permutation,ascendingFlag);

                }else if(type.equals(ColumnSorter.DATE_TYPE)){

                    return doDateSorting(in,permutation,ascendingFlag);

                }else if(type.equals(ColumnSorter.STRING_TYPE)){

                    return doStringSorting(in, permutation,ascendingFlag);

                }else if(type.equals(ColumnSorter.SEVERITY_TYPE)){

                    int[] severity = new int[numRows];
                    for (int i=0;i<numRows;i++) {
                        permutation[i] = i;
                        final String severityColumn = columnName;
						final String value1 = this.model.getProperty(localcells.elementAt(i), severityColumn);
                        severity[i] = NmsClientUtil.severityInfo.getValue(value1);
                    }
                    if(!doSeveritySorting(severity,permutation,ascendingFlag))
                        return true;
                }
            }
        }
        catch(Exception exc) {
            // Any failure, including a model not set through setListViewModel, is printed and
            // does not count as a sort. The caller then leaves the flag and does not notify the handler.
            System.err.println(NmsClientUtil.GetString("Exception while trying to Sort : ")+exc);
            exc.printStackTrace();
            return false;
        }
        return true;
    }

	private ListViewModel model = null;
	/**
	 * Sets the model to the List View.
	 */
	public void setListViewModel(ListViewModel model){
		this.model = model;
	}
    Vector cloneOflocalcelldata ;
    Vector cloneOflocalcells ;
    int [] cloneOfpermutation;

    private void createJButtonForIndex(int index){
    	if (columnButtons[index] == null)
            columnButtons[index] = new JButton(NmsClientUtil.GetString( localcolumnNames[table.convertColumnIndexToModel(index)] ));
        else
            columnButtons[index].setText(NmsClientUtil.GetString(localcolumnNames[table.convertColumnIndexToModel(index)] ));
		if(headerColor != null)
			columnButtons[index].setBackground(headerColor);
		columnButtons[index].setFont(headerFont);
		columnButtons[index].setBorder(new BevelBorder(BevelBorder.RAISED));
		columnButtons[index].setMargin(new Insets(1,7,1,7));
		TableColumn tcol = table.getColumn(localcolumnNames[index]);
		tcol.setHeaderRenderer(cellRenderer);
    }


    class TableModel1 extends AbstractTableModel {

        public int getColumnCount() {
            return numColumns;
        }
        public int getRowCount() {
			synchronized(this){
				if(localcells == null) return 0;
				return localcells.size();	
			}
        }
        public synchronized Object getValueAt(int row, int col) {
			synchronized( this ){
            int iconRenderedIndex = -1;
            try{
				// Columns listed in lastIconRenderedColumn show the first CellData of the record.
				// Other columns show the property text with newlines turned into spaces.
				iconRenderedIndex = lastIconRenderedColumn.indexOf(new Integer(col));
				if( ( iconRenderedIndex  == -1 )|| ( ! ( numColumns  >iconRenderedIndex )) )
				{
					final String columnName = (String)columnFieldsVector.elementAt(col);
					final String tempString = (String)model.getProperty(localcells.elementAt(permutation[row]),columnName);
                    int index = -1;
					if( (index = tempString.indexOf("\n")) > -1 )
						return removeNewLine(tempString,index);
					
					return tempString;
				}
				return ((CellData[])(localcelldata.elementAt(permutation[row])))[0];
            }
            catch(Exception e){
				try{					
					iconRenderedIndex = lastIconRenderedColumn.indexOf(new Integer(col));
					if( ( iconRenderedIndex  == -1 )|| ( ! ( numColumns > iconRenderedIndex )) )
					{
						final String columnName = (String)columnFieldsVector.elementAt(col);
						return model.getProperty(localcells.elementAt(permutation[row]),columnName);
					}
					return ((CellData[])(localcelldata.elementAt(permutation[row])))[0];
				}catch(Exception ex){
					// If reading the value fails twice, the cell shows an empty string.
					return "";
				}
            }
	    }
        }

        /* Overrides */
        public String getColumnName(int column) {
			synchronized( this ){
            	return localcolumnNames[column];
			}
        }

        public void setValueAt(Object aValue, int row, int column) {
        }
    }

    /**
     * This method does Severity sorting.
     */
    private boolean doSeveritySorting(int[] data , int[] permutation, boolean lastSortOrder){
        quickSort(data,permutation,0,permutation.length - 1);

        // A false order reverses both arrays together, so the permutation stays aligned with the
        // data.
        if(!lastSortOrder){
            for(int i=0; i < permutation.length /2; i++){
                int temp = permutation[i];
                permutation[i] = permutation[ permutation.length - i - 1 ];
                permutation[ permutation.length -i -1 ] = temp;

            }
            for(int i=0; i < data.length /2; i++){
                int temp = data[i];
                data[i] = data[ data.length - i - 1 ];
                data[ data.length -i -1 ] = temp;

            }
        }
        return true;

    }



    /**
     * This method quick sorts the integer array( severity array)
     * @param data The severity integer data
     * @param permutation The permutation index values.
     * @param left The lowest position of the data to be sorted.
     * @param right The highest position of the data to be sorted. 
     */
    private void quickSort(int[] data,int[] permutation, int left, int right){
        int totalSeverity = NmsClientUtil.severityInfo.getSeverityCount();
        if ( left >= right ) {
            return;
        }
        swap (data,permutation,left,(left + right) / 2);
        int last = left;
        // Ordering for a true lastSortOrder: negative values first, then values from 0 to the
        // severity count in descending numeric order, then values above the count in ascending
        // order. Equal values keep no fixed order.
        for(int i=left + 1; i <= right; i++){
            if((data[i] > totalSeverity) && (data[left] > totalSeverity)){
                if(data[i] < data[left]){

                    last = last + 1;
                    swap (data,permutation,last,i);
                }
            }else if((data[i] <= totalSeverity) && (data[left] <= totalSeverity)){
                if(data[i] < 0){
                    last = last + 1;
                    swap (data,permutation,last,i);

                }else if(data[left] >= 0){
                    int temp = compareSeverities(data[i],data[left]);

                    if(temp > 0){
                        last = last + 1;
                        swap (data,permutation,last,i);
                    }
                }
            }else if(data[left] > totalSeverity ){
                last = last + 1;
                swap (data,permutation,last,i);
            }
        }
        swap (data,permutation,left,last);

        quickSort (data,permutation,left, last - 1);
        quickSort (data,permutation,last + 1, right);
    }
    /**
     * This method will check comparator using Severity values.
     */

    private int compareSeverities(int first,int second){

        if(first > second){
            return 1;

        } else if (first < second){
            return -1;

        } else {
            return 0;
        }
    }
    /**
     * This method swaps the data and permutations.
     */
    private void swap(int[] data,int[] permutation, int i,int j){

        int temp = data[i];
        data[i] = data[j];
        data[j] = temp;

        temp = permutation[i];
        permutation[i] = permutation[j];
        permutation[j] = temp;

    }
    /**
     * This method does the Date sorting using the comparators.
     */
    private boolean doDateSorting(String[] in, int[] permutation,boolean lastSortOrder){

        try{
            int no_of_rows = in.length;
            long date;

            String[] dateArray = new String[no_of_rows];

            for(int i=0; i< no_of_rows ; i++){
                // Values are turned into epoch milliseconds and sorted as longs. Any parse
                // failure, or a null value, falls back to sorting the original strings.
                date = NmsClientUtil.parseDate(in[i].trim()).getTime();
                dateArray[i] = String.valueOf(date);
            }

            return doLongSorting(dateArray,permutation,lastSortOrder);

        }
        catch(Exception e){
            return doStringSorting(in,permutation,lastSortOrder);
        }
    }
    /**
     * This method does the IP Address sorting using the comparators.
     */
    private boolean doIpAddrSorting(String[] in, int[] permutation,boolean lastSortOrder){
        // find the first non-null value; nothing to sort if all values are null
        int k=0;

        // Leading nulls are skipped. If every value is null the permutation is left as clientSort
        // reset it, which is identity.
        while(in[k] == null){
            if(k == (in.length - 1))
                return true;
            k++;
        }

        StringTokenizer tokens = new StringTokenizer(in[k].trim(),".");
        int countToken = tokens.countTokens();
        int no_of_rows = in.length;
        long[][] ipAddrs = new long[no_of_rows][countToken];
        long[] ipAddrVal = new long[no_of_rows];

        for(int i=0; i< no_of_rows ; i++){
            if(in[i] == null)
                ipAddrVal = getIpAddrVal("0");
            else
                ipAddrVal = getIpAddrVal(in[i].trim());
            ipAddrs[i] = ipAddrVal;
        }

        long[] x,y;
        for(int i=0;i< no_of_rows; i++){
            for(int j=0;j< (no_of_rows -i -1); j++){
                boolean firstItemBigger = false;

                if(compareTo(x = ipAddrs[j],y = ipAddrs[j+1]) > 0)
                    firstItemBigger = true;

                if((firstItemBigger && lastSortOrder) || (!firstItemBigger && !lastSortOrder)){
                    int tempInt = permutation[j+1];
                    permutation[j+1] = permutation[j];
                    permutation[j] = tempInt;

                    long[] tempVal = ipAddrs[j+1];
                    ipAddrs[j+1] = ipAddrs[j];
                    ipAddrs[j] = tempVal;
                }
            }
        }
        return true;
    }
    /**
     * This method sorts the Long data generated such as numeric data, date data.
     * First we convert the data to long and then we sort that long values. And we reorder the long values
     * as these corresponds to the comparators values.
     */
    private boolean doLongSorting(String[] in,int[] permutation, boolean lastSortOrder){
        int no_of_rows = in.length;
        long[] values = new long[no_of_rows];

        for(int i=0;i<no_of_rows;i++){
            try{
                // A null value becomes "-1", so it sorts below every non-negative number.
                if((in[i] != null) && (in[i] != "0")) {
                    values[i] = Long.parseLong(in[i].trim());
                }else{
                    in[i] = "-1";
                    values[i] = Long.parseLong(in[i].trim());
                }

            }catch(NumberFormatException nfe){
                // One value that cannot be parsed turns the whole column into a string sort.
                // Entries already rewritten to "-1" stay that way.
                return doStringSorting(in,permutation,lastSortOrder);
            }
        }

        long x,y;
        for(int i=0;i< no_of_rows; i++){
            for(int j=0;j< (no_of_rows -i -1); j++){
                boolean firstItemBigger = false;


                if((x = values[j]) > (y = values[j+1]))
                    firstItemBigger = true;

                if((firstItemBigger && lastSortOrder) || (!firstItemBigger && !lastSortOrder)){
                    int tempInt = permutation[j+1];
                    permutation[j+1] = permutation[j];
                    permutation[j] = tempInt;

                    long tempVal = values[j+1];
                    values[j+1] = values[j];
                    values[j] = tempVal;
                }
            }
        }
        return true;
    }


    /*Quick Sort for in Strings : We make use of this when you have a string sorting */
    private void stringSwap(String[] data,int[] permutation, int i,int j){
        String temp = data[i];
        data[i] = data[j];
        data[j] = temp;

        int tempInt = permutation[i];
        permutation[i] = permutation[j];
        permutation[j] = tempInt;
    }

    private void quickStringSort(String[] data,int[] permutation, int left, int right, boolean lastSortOrder){
        if(left >= right)
            return;

        stringSwap(data,permutation,left,(left + right)/2);

        int last = left;
        for(int i=left + 1;i <= right; i++){
            // Values equal to the pivot stay on its right side, and data and permutation are
            // swapped together.
            int option = (data[i].compareTo(data[left]));

            if((option < 0) && lastSortOrder){
                last ++;
                stringSwap(data,permutation,last,i);

            } else if((option > 0) && !lastSortOrder){
                last ++;
                stringSwap(data,permutation,last,i);
            }
        }
        stringSwap(data,permutation,left,last);

        quickStringSort(data,permutation,left, last - 1,lastSortOrder);
        quickStringSort(data,permutation,last+1, right,lastSortOrder);
    }

    /**
     * This sorts the String type Column.
     */
    private boolean doStringSorting(String[] data, int[] permutation,boolean lastSortOrder){
        int numRows = data.length;
        for (int i=0; i < numRows; i++){
            // Null and blank values become "0", so compareTo never gets null and blanks sort
            // together with the literal "0".
            if(data[i] == null || data[i].trim().length() == 0){
                data[i] =  "0";
            }
        }
        quickStringSort(data, permutation,0,permutation.length - 1,lastSortOrder);
        return true;
    }

    private long[] getIpAddrVal(String ipAddr){
        StringTokenizer toks = new StringTokenizer(ipAddr,".");
        int countTokens = toks.countTokens();
        long[] vals = new long[countTokens];
        int i=0;
        String curVal;
        while(toks.hasMoreTokens()){
            curVal = toks.nextToken();
            // A part that is not a number throws NumberFormatException. clientSort catches it and
            // the order stays partly sorted.
            vals[i++] = Long.parseLong(curVal);
        }
        return vals;
    }

    private int compareTo(long[] x, long[] y){
        int xlength = x.length;
        int ylength = y.length;
        int minLength = xlength < ylength?xlength:ylength;

        long oneval,twoval;
        for(int i=0;i<minLength ;i++){
            if((oneval = x[i]) > (twoval = y[i]))
                return 1;
            else if( oneval < twoval )
                return -1;
        }
        return 0;
    }
    class tableCellRenderer extends JComponent implements TableCellRenderer {

        public Component getTableCellRendererComponent(JTable  table,Object value,
        boolean isSelected, boolean hasFocus,int row, int column){
			try{
				if( column < numColumns ){
					// A missing button on the client sort column means the buttons were not
					// rebuilt yet, so the indicators are redrawn now.
					if(columnButtons[column] == null && lastColumnSorted != -1 && lastColumnSorted == column)
						displaySortIndicators();
				}
			}catch(Exception e){
				return new JButton("");
			}			
			// Renders the cached button for this view column as the header. If no button exists, a
			// blank button is shown. Clicks go to the header's mouse listener, not to the button.
			if(columnButtons[column] == null){
				return new JButton("");
			}
			else{
				return columnButtons[column];
			}
        }

        public void updateUI(){
            // The header buttons are painted only through this renderer, so a look-and-feel
            // refresh is passed on to each of them here.
            if(columnButtons != null && columnButtons.length > 0){
                for(int i=0; i< columnButtons.length; i++){
                    if(columnButtons[i] != null){
                        columnButtons[i].updateUI();
                    }
                }
            }
        }
    }
    /**
     * This method returns the ColumnWidths as a Vector.
     */
    public Vector getColumnWidthsVector(){
		synchronized ( this ){
        	return columnWidthsVector ;
		}
    }

    /**
     * This method customizes whether the rows can be selected or not.
     */
    public void setRowSelectionAllowed(boolean rowSel){
        rowSelectionAllowed = rowSel;
        table.setRowSelectionAllowed(rowSelectionAllowed);
    }
    /**
     * This method returns whether the rows can be selected or not.
     */
    public boolean getRowSelectionAllowed(){
        return rowSelectionAllowed;
    }

    /**
     * This method allows user to specify the sort columns and the sorting order.
     * If <code>columnName</code> is given, the server sort column is looked up from the column fields
     * and the client sort settings are left unchanged.
     * Otherwise specify <code>(String) null</code> to <code>columnName</code> and the given indices are used.
     *
     * @param serverSortColumnIndex specify the sort column index.
     * @param serverSortColumnOrder specify the sort order
     * @param clientSortColumnIndex specify the column index to sort
     * @param clientSortColumnOrder columns sort order
     * @param columnName column field of the server sort column
     */
    public void setSortColumn( int serverSortColumnIndex,boolean serverSortColumnOrder,int clientSortColumnIndex,boolean clientSortColumnOrder,String columnName){

        if( columnName == null ){
            lastColumnSorted = clientSortColumnIndex;
            lastColumnSortOrder = clientSortColumnOrder;
            serverLastColumnSorted = serverSortColumnIndex;
			if( ( lastColumnSorted != -1 ) && ( ascendingFlag.length > lastColumnSorted) )
				ascendingFlag[lastColumnSorted] = lastColumnSortOrder ;
			
        }else {
			// An unknown field gives -1, so no server flag is set. The client sort settings are
			// left unchanged in this case.
			int columnIndex = columnFieldsVector.indexOf( columnName );

            serverLastColumnSorted = columnIndex;
        }
        serverLastColumnSortOrder = serverSortColumnOrder;
        if( ( serverLastColumnSorted != -1 ) && ( serverAscendingFlag.length > serverLastColumnSorted) ){
            serverAscendingFlag[serverLastColumnSorted] = serverLastColumnSortOrder ;
		}
        // Indicators are redrawn only by the next updateTable, not by this call.
        sortIndicatorFlag = true;
	}
    /**
     * This method sets the selection mode to the table<br>
     * By default the mode is <code>ListSelectionModel.MULTIPLE_INTERVAL_SELECTION</code><br>
     * @param mode Selection mode
     */
    public void setSelectionMode(int mode){
        listmod.setSelectionMode(mode);
    }
	
    String removeNewLine(String temp){
        return removeNewLine(temp,0);
    }
    String removeNewLine(String temp, int index){
        char[] array = temp.toCharArray();
        int length =  array.length;
        // Starts at the first known newline. For example, "a\nb" becomes "a b".
        for(int i=index;i<length;i++){
            if ( array[i] == '\n')
                array[i] = ' ';
        }
        temp = new String(array);
        return temp;
    }

    private int[] getTheColor(String colorString){
        StringTokenizer colors = new StringTokenizer(colorString,"-");
        int length = colors.countTokens();
        int[] colorValues = new int[length];
		
        for(int i=0;i<length;i++){
            // Expects numbers separated by '-', for example "153-153-153". Fewer than three parts
            // or a part that is not a number makes setSelectionBGColor throw.
            colorValues[i] = Integer.parseInt(colors.nextToken());
        }
        return colorValues;
    }
    /**
     * This method sets the selected rows color, while user selects a row in Table.<br>
     * The argument holds the red, green and blue values separated by '-', for example "153-153-153".<br>
     * Default color is (153, 153, 153).
     *
     * @param rgbColor String arguemnt has the RGB values.
     */
    public void setSelectionBGColor(String rgbColor){
        if( rgbColor != null ){
            int[] rgb = getTheColor(rgbColor);
            table.setSelectionBackground(new Color( rgb[0], rgb[1], rgb[2] ));
        }else {
            table.setSelectionBackground(new Color(153,153,153));
        }
    }

    //Implementation of get & set methods
    /**
     * This method will returns true if reordering the columns allowed otherwise false.
     */
    public boolean getReorderingAllowed(){
        return table.getTableHeader().getReorderingAllowed();
    }
    /**
     * This method will returns true if resizing the columns allowed otherwise false.
     */
    public boolean getResizingAllowed(){
        return table.getTableHeader().getResizingAllowed();
    }
    /**
     * This method enables the table columns for reordering drag facility if true.
     */
    public void setReorderingAllowed(boolean reorderingFlag){
        table.getTableHeader().setReorderingAllowed(reorderingFlag);
    }
    /**
     * This method enables the table columns for resizing facility if true.
     */

    public void setResizingAllowed(boolean resizingFlag){
        table.getTableHeader().setResizingAllowed(resizingFlag);
    }

    /**
     * This method sets the columns on which server sorting is disabled.
     * @param serverSortDisabledColumns Vector of disabled columns in which sorting has to be disabled.
     */
    public void setDisabledServerSortColumns(Vector serverSortDisabledColumns){
        this.serverSortDisabledColumns = serverSortDisabledColumns;
    }

    /**
     * This method sets the columns on which client sorting is disabled.
     * @param clientSortDisabledColumns Vector of disabled client sort columns.
     */
    public void setDisabledClientSortColumns(Vector clientSortDisabledColumns){
        this.clientSortDisabledColumns = clientSortDisabledColumns;
    }

    /**
     * This method specifies the valid columns in which has to be sorted.
     * @param validSortColumns Valid columns in which sorting has to be done.
     */
    public void setValidSortColumns(Vector validSortColumns){
        this.validSortColumns = validSortColumns;
    }
    /**
     * This method sets the ColorRenderer.
     * @param cellRenderer CellColorRenderer has to be set.
     */
	public void setCellRenderer(CellColorRenderer cellRenderer){
		colorColumnRenderer = cellRenderer;
	}
	/**
	 * This will sets the JTable CellRenderer component on all columns that have no color or icon renderer.
	 * @param cellRenderer TableCellRenderer component to be set.
	 * @see javax.swing.table.TableCellRenderer CellRenderer for JTable
	 */
    public void setTableCellRenderer(TableCellRenderer cellRenderer){
		TableColumnModel colModel = table.getColumnModel();
		int columnCount = colModel.getColumnCount();
		for(int i=0; i < columnCount; i++){
			TableColumn col = colModel.getColumn(i);
			TableCellRenderer renderer = col.getCellRenderer();
			// Columns with color or icon renderers keep them. Columns added later by updateTable
			// do not get this renderer.
			if(renderer instanceof CellColorRenderer || renderer instanceof CellIconRenderer || renderer instanceof IconRendererPanel)
				continue;
			else{
				colModel.getColumn(i).setCellRenderer(cellRenderer);
			}
		}
	}

	/**
	 * Scrolls the table when the cursor is dragged close to the edge of the visible area.
	 */
	public void autoscroll(Point cursorLocation){
		Rectangle outer = table.getVisibleRect();
    	Insets autoscrollInsets = new Insets(15,10,15,10); // top, left, bottom, right
		Rectangle inner  = new Rectangle(outer.x + autoscrollInsets.left,
										 outer.y + autoscrollInsets.top,
										 outer.width - (autoscrollInsets.left +
														autoscrollInsets.right),
										 outer.height - (autoscrollInsets.top +
														 autoscrollInsets.bottom));
		if (!inner.contains(cursorLocation)) {
		    // Scrolls a 20 by 30 area starting 10 pixels left of the cursor. Its top stays at
		    // inner.y, so only horizontal scrolling results. Header x coordinates match the
		    // table's columns.
		    Rectangle scrollRect = new Rectangle(cursorLocation.x - autoscrollInsets.left,
		    									 inner.y,
												 autoscrollInsets.left + autoscrollInsets.right,
												 autoscrollInsets.top + autoscrollInsets.bottom);
		    table.scrollRectToVisible(scrollRect);
		}
	}

	private int getAlignment(){
		// A handler that is an NmsCustomPanel supplies the alignment. Any other handler gives left
		// alignment.
		if(handler instanceof NmsCustomPanel)
			return (((NmsCustomPanel)handler).alignment);
		else
			return SwingConstants.LEFT;

	}
}
