package com.adventnet.nms.client;

import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.fe.common.CustomViewProperties;
import com.adventnet.nms.fe.common.ServerCustomViewAPI;
import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.fe.common.ViewCriteria;
import com.adventnet.nms.fe.common.ViewData;
import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.server.NmsTableModelListener;
import com.adventnet.util.Queue;

import java.rmi.ConnectException;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.sql.Time;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class ClientData implements NmsClientTableModel, NmsTableModelListener {

    private int refreshDisabledCount = 0;
	private boolean refreshModelCalled = false;
    /**
     * The name of the custom view for which this object caches the data.
     */
    protected String name = "";
    /**
     * The viewName of the custom view for which this object caches the data.
     */
    protected String viewName = "";
    /**
     * TableModelListeners, corresponding to JTable gets added to this.
     */
    protected Vector tableModelListeners = new Vector();
    /**
     * Vector of properties and each element corresponds to each row in the view
     */
    protected Vector cacheData = new Vector();
    /**
     * Row keys, index-aligned with cacheData. Every insert, delete and update in tableChanged
     * changes both vectors at the same position.
     */
    protected Vector keys = new Vector();
    /**
     * The names of the fields that needs to be displayed.
     */
    protected String[] displayFields = null;
    /**
     * The values that fields are displayed.
     */
    protected String[] displayLabels = null;
    /**
     * The where clause.
     */
    protected Properties criteriaProps = new Properties();
    /**
     * Total number of rows in the view
     */
    protected int totalRowCount = 0;
    /**
     * It the fieldname whose value can be used as key
     * The values need to be unique
     */
    protected String keyField = "";
    /**
     * A boolean that says all the properties need to be returned.
     */

    protected boolean getAllProps = false;
    /**
     * The starting index of the view that is cached by this object.
     * Makes sense when this object is used with lazy cache.
     */
    protected int startIndex = 0;
    /**
     * The ending index of the view that is cached by this object.
     * Makes sense when this object is used with lazy cache.
     */
    protected int endIndex = 0;
    /**
     * Flag to specify whether next can be performed
     */
    protected boolean enableNext;
    /**
     * Flag to specify whether performing previous is fine.
     */
    protected boolean enablePrev;
    /**
     * Flag to specify whether performing top is fine.
     */
    protected boolean enableTop;
    /**
     * Flag to specify whether performing bottom is fine.
     */
    protected boolean enableBottom;
    /**
     * Size of the view that has to be cache by this object.
     * This is relevant when this object is used with lazy cache.
     */
    protected int viewLength = 10;
    /**
     * Passed with every client event built in addToQueue.
     */
    protected boolean showlatest = false;

    protected int[] columnWidths = null;

    /**
     * The remote API.
     */
    protected ServerCustomViewAPI serverCVApi = null;

    /**
     * The CustomViewProperties object of the custom view.
     */
    protected CustomViewProperties cvprop = null;

    /**
     * The ViewCriteria object of the custom view.
     */
    protected ViewCriteria viewCriteria = null;

    /**
     * The user for whom the view is got.
     */
    protected String userName = null;

    /**
     * The columns for the view.
     */
    protected TableColumn[] columns = null;

    /**
     * The Panel Properties of the view.
     */
    protected Properties panelProps = null;

    /**
     * key for incremental updates.
     */
    protected String keyForUpdates;


    String sessionId;
    NmsTableModelAdapter list;
    // Id of the last fetched data; updates carrying another id are ignored
    private long idForViewData;

    /**
     * No-argument constructor.
     **/
    public ClientData() {
    }

    /**
     * Constructor of this class.
     *
     */
    public ClientData(String sessionId, ViewCriteria viewCriteria, ServerCustomViewAPI serverCVApi, Properties panelProps) {
        // Order matters. list must exist before setTableColumns, because that call already fetches
        // data through it. registerForUpdates then needs list non-null and fetches again.
        try {
            this.sessionId = sessionId;
            this.viewCriteria = viewCriteria;
            this.serverCVApi = serverCVApi;
            name = viewCriteria.getViewId();
            userName = viewCriteria.getUserName();
            viewLength = viewCriteria.getViewLength();

            // Saved views take their criteria, columns and panel properties from the server.
            // Temporary views take them from viewCriteria and the panelProps argument.
            if (!viewCriteria.isTemporaryCustomView()) {
                cvprop = serverCVApi.getViewProperties(userName, name);
                criteriaProps = cvprop.getCriteriaProperties();
                columns = cvprop.getTableColumns();
                this.panelProps = cvprop.getPanelProperties();
            } else {
                criteriaProps = viewCriteria.getCriteria();
                columns = viewCriteria.getTableColumns();
                this.panelProps = panelProps;
            }

            list = new NmsTableModelAdapter(this);

            setTableColumns(columns);

            registerForUpdates();   //Registers for Incremental Updates

        } catch (ConnectException c) {
            showDialog();
        } catch (NoSuchObjectException ne) {
            showDialog();
        } catch (Exception e) {
            fail(ClientAPIUtil.getString("ClientData : Exception in constructor"), e, SUMMARY);
        }
    }

    public Properties getPanelProperties() {
        return panelProps;
    }

    /**
     * Determines if the view corresponding to this object is a temporary one or not.
     * @return true if the view is a temporary custom view, else false
     * @see #saveCustomView()
     */
    public boolean isTemporaryCustomView() {
        return viewCriteria.isTemporaryCustomView();
    }

    /**
     * Sets whether all the properties of all the fields of the object has to be returned
     * or whether only the displayFields has to be returned
     * @param getAll true when all the properties needs to be returned, else false
     * @return true if the operation succeeded, else return false.
     * @see #setDisplayFields(String[], String[])
     * @see #refreshModel()
     */
    public boolean getAllProperties(boolean getAll) {
        // No refetch when the setting is unchanged. The method returns true even if the refresh
        // fails.
        if (getAllProps == getAll) {
            return true;
        }
        getAllProps = getAll;
        refreshModel();
        return true;
    }

    /**
     * Sets the increment
     * @param num the increment
     * @return true if the increment is set, else return false.
     * @see #refreshModel()
     */
    public boolean setIncrement(int num) {
        viewLength = num;
        refreshModel();

        return true;
    }

    /**
     * Returns the value of the increment.
     * @return the value of increment.
     */
    public int getIncrement() {
        return viewLength;
    }

    /**
     * Returns the total row count in the view that is being cached.
     * @return the total number of rows in the view.
     */
    public int getTotalRowCount() {
        return totalRowCount;
    }

    /**
     * Returns the next set of data
     * Retrieves the data from the server, updates itself and returns the data.
     * @return the cached data
     */
    public Vector getNext() {
        return getNext(viewLength);
    }

    /**
     * Returns the next set of data
     * Retrieves the data from the server, updates itself and returns the data
     * @param num How big should the next view be. That is number of rows.
     * @return the cached data
     * @see #setIncrement(int)
     */
    public Vector getNext(int num) {
        return getNext(num, false);
    }

    /**
     * Returns the next set of data
     * Retrieves the data from the server, updates itself and returns the data
     * @param num How big should the next view be. That is number of rows.
     * @param sameStart true when next view needs to start from where the current view already starts. Otherwise the next view is something like --> (endIndex + 1) to ((endIndex+1)+num-1)
     * @return the cached data
     * @see #setIncrement(int)
     */
    public Vector getNext(int num, boolean sameStart) {
        // Moving past the last page is refused unless sameStart re-reads the current page.
        // Example: endIndex 20 and num 10 request rows from 21, ten rows long.
        if (!enableNext && !sameStart) {
            /**
             * User tries to do next from the last page  - not a valid
             * users request, so return.
             */
            System.out.println(ClientAPIUtil.getString("Cannot perform getNext from the last page"));
            return cacheData;
        }
        viewLength = num;
        if (!sameStart) {
            startIndex = endIndex + 1;
        }
        return refreshModel();
    }

    /**
     * Returns the previous set of data
     * Retrieves the data from the server, updates itself and returns the data.
     * @return the cached data
     */
    public Vector getPrevious() {
        return getPrevious(viewLength);
    }

    /**
     * Returns the previous set of data
     * Retrieves the data from the server, updates itself and returns the data
     * @param num How big should the previous view be. That is number of rows.
     * @return the cached data
     * @see #setIncrement(int)
     */
    public Vector getPrevious(int num) {
        return getPrevious(num, false);
    }

    /**
     * Returns the previous set of data
     * Retrieves the data from the server, updates itself and returns the data
     * @param num How big should the previous view be. That is number of rows.
     * @param sameEnd true when the previous view needs to end at the current end index.
     * @return the cached data
     * @see #setIncrement(int)
     */
    public Vector getPrevious(int num, boolean sameEnd) {
        if (!enablePrev && !sameEnd) {
            /**
             * User tries to do previous on the first page - not a valid
             * users request, so return.
             */
            System.out.println(ClientAPIUtil.getString("Cannot perform getPrevious from the first page"));
            return cacheData;
        }
        viewLength = num;

        if (sameEnd) {
            // The new page ends at the current end. Example: endIndex 30 and num 10 give
            // startIndex 21.
            startIndex = endIndex - viewLength + 1;
        } else {
            // Example: startIndex 21 and num 10 give 11. A result below 1 is clamped to 1 by
            // refreshModel.
            startIndex = startIndex - viewLength;
        }
        return refreshModel();
    }

    /**
     * Returns the first set of data. So, the number of records is varied, based on the value
     * of increment.
     *
     * Retrieves the data from the server, updates itself and returns the data (based on the increment
     * set by the setIncrement() method).
     * @return the cached data
     * @see #setIncrement(int)
     */
    public Vector getTop() {
        return getTop(viewLength);
    }

    /**
     * Returns the first set of data.
     * Retrieves the data from the server, updates itself and returns the data.
     * @param num How big should the top view be. That is number of rows.
     * @return the cached data if the view has rows, otherwise an empty vector.
     * @see #setIncrement(int)
     */
    public Vector getTop(int num) {

        viewLength = num;

        // With an empty view nothing is fetched, the cache is left as it is, and a new empty
        // Vector is returned. viewLength is changed either way.
        if (this.totalRowCount > 0) {
            startIndex = 1;
            return refreshModel();
        } else {
            return new Vector();
        }
    }

    /**
     * Returns the last set of data. So, the number of records is varied, based on the value
     * of increment.
     *
     * Retrieves the data from the server, updates itself and returns the data (based on the increment
     * set by the setIncrement() method).
     * @return the cached data
     * @see #setIncrement(int)
     */
    public Vector getBottom() {
        return getBottom(viewLength);
    }

    /**
     * Returns the last set of data.
     * Retrieves the data from the server, updates itself and returns the data.
     * @param num How big should the bottom view be. That is number of rows.
     * @return the cached data
     * @see #setIncrement(int)
     */
    public Vector getBottom(int num) {
        viewLength = num;
        // Marker value exempted from clamping in refreshModel; the server's reply supplies the
        // real start.
        startIndex = -99;

        return refreshModel();
    }

    /**
     * Gets the name of the viewId for which this object is created.
     * If the view is a temporary custom view, then this method returns
     * the name given in ClientDataBuilder while building.
     *
     * @return the name of the custom view.
     * #see getViewName().
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the viewName for which this object is created.
     *
     * @return the viewName of the custom view.
     */
    public String getViewName() {
        return viewName;
    }

    /**
     * Changes the name of the viewId of this view.
     * @return false currently, always
     */
    public boolean changeName(String newName) {
        return false;
    }

    /**
     * Gets the CriteriaProeprties of the view that this object creates an interface on.
     * @return the CriteriaProperties
     */
    public Properties getCriteriaProperties() {
        return criteriaProps;
    }

    /**
     * Changes the ciriteria properties of the custom view
     * @param p the criteria Properties
     * @return true if the change is done, or else false. State information after
     * the successful set of the criteria properties is maintained by this object.
     */
    public boolean changeCriteriaProperties(Properties p) {
        try {
            boolean result = true;
            // A saved view stores the new criteria on the server and reloads its properties. Its
            // criteria are then cleared from viewCriteria, while a temporary view carries the
            // criteria in viewCriteria itself.
            if (!viewCriteria.isTemporaryCustomView()) {
                result = serverCVApi.modifyCustomView(userName, name, columns,
                        null, p);
                cvprop = serverCVApi.getViewProperties(userName, name);
                viewCriteria.setCriteria(null);
                criteriaProps = cvprop.getCriteriaProperties();
                panelProps = cvprop.getPanelProperties();
            } else {
                criteriaProps = p;
                viewCriteria.setCriteria(criteriaProps);
            }
            // The result of the refresh is not checked. The return value reflects only the server
            // modification.
            refreshModel();
            return result;
        } catch (ConnectException c) {
            showDialog();
        } catch (NoSuchObjectException ne) {
            showDialog();
        } catch (CustomViewException e) {
            fail(ClientAPIUtil.getString("ClientData : Exception during changeCriteriaProps"), e, DEBUG);
        } catch (Exception e) {
            fail(ClientAPIUtil.getString("Exception in ClientData during changeCriteriaProps"), e, SUMMARY);
        }
        return false;
    }

    /**
     * Sets the fields that has to be displayed. The display labels will also be same as column names.
     * @param fields the fields that need to be displayed.
     * @return true if the operation succeeded, or else false. State information after
     * the successful set of the display fields is maintained by this object.
     */
    public boolean setDisplayFields(String[] fields) {
        return setDisplayFields(fields, fields);
    }

    /**
     * Sets the fields that has to be displayed.
     * @param fields the fields that need to be displayed.
     * @param labels the values that the displayFields will be displayed as.
     * @return true if the operation succeeded, or else false. State information after
     * the successful set of the display fields is maintained by this object.
     */
    public boolean setDisplayFields(String[] fields, String[] labels) {
        try {
            columns = getFieldsAsTableColumns(fields, labels);
            if (columns == null) {
                return false;
            }
            boolean result = true;
            // Only saved views are changed on the server. A temporary view keeps its columns
            // locally until it is saved.
            if (!viewCriteria.isTemporaryCustomView()) {
                result = serverCVApi.modifyCustomView(userName, name, columns, null, criteriaProps);
            }
            displayFields = fields;
            displayLabels = labels;
            updateTableHeader();
            refreshModel();
            return result;
        } catch (ConnectException c) {
            showDialog();
        } catch (NoSuchObjectException ne) {
            showDialog();
        } catch (CustomViewException e) {
            fail(ClientAPIUtil.getString("ClientData : Exception during setDisplayFields"), e, DEBUG);
        } catch (Exception e) {
            fail(ClientAPIUtil.getString("Exception in ClientData during setDisplayFields"), e, SUMMARY);
        }
        return false;
    }

    private void setTableColumns(TableColumn[] columns) {
        // A null array leaves the current fields, labels and widths in place, and no refresh takes
        // place.
        if (columns == null) {
            log(ClientAPIUtil.getString("ClientData : Invalid TableColumn[] in setTableColumns : value is null"), VERBOSE);
            return;
        }
        int length = columns.length;
        displayFields = new String[length];
        displayLabels = new String[length];
        columnWidths = new int[length];
        TableColumn column;

        for (int i = 0; i < length; i++) {
            column = columns[i];
            displayFields[i] = column.getColumnName();
            displayLabels[i] = column.getDisplayName();
            columnWidths[i] = column.getWidth();
        }
        updateTableHeader();
        refreshModel();
    }

    /**
     * This builds an array of TableColumn objects that has columnName
     * corresponding to the displayFields mapping to displayLables.
     * @param displayFields the fields that needs to be displayed
     * @param displayLabels the values that the displayFields will be displayed as.
     */
    public static TableColumn[] getFieldsAsTableColumns(String[] displayFields, String[] displayLabels) {
        if (displayFields == null) {
            System.out.println(ClientAPIUtil.getString(" Cannot construct TableColumn[] : displayFields cannot be null."));
            return null;
        }
        if (displayLabels == null) {
            displayLabels = displayFields;
        }

        // A mismatch is only logged. Labels shorter than fields make the loop throw
        // ArrayIndexOutOfBoundsException, and extra labels are ignored.
        if (displayFields.length != displayLabels.length) {
            log(ClientAPIUtil.getString("Invalid set of displayFields-displayLabels : size mismatch"), VERBOSE);
        }
        TableColumn[] tableColumns = new TableColumn[displayFields.length];
        for (int i = 0; i < displayFields.length; i++) {
            // Every column built here gets a fixed width of 75.
            tableColumns[i] = new TableColumn(displayFields[i], displayLabels[i], 75);
        }
        return tableColumns;
    }

    /**
     * This method returns the fields that are displayed.
     * @return the fields that are displayed in the custom view created by this object.
     */
    public String[] getDisplayFields() {
        return displayFields;
    }

    /**
     * This method returns the labels that are displayed.
     * @return the fields labels are displayed in the custom view created by this object.
     */
    public String[] getDisplayLabels() {
        return displayLabels;
    }

    /**
     * This method saves the view. If a temporary view, it creates the real
     * custom view for the user for which this object is created.
     * @see isTemporaryCustomView()
     * @return true if view is created, or else false.
     */
    public boolean saveCustomView() {

        if (!viewCriteria.isTemporaryCustomView()) {
            log("Custom View \"" + name + "\" is already saved", VERBOSE);
            return false;
        }
        try {
            String viewId = name;
            String nodeType = null;
            // remove temporaryCustomeView property from the panelProperties
            if (panelProps != null) {
                // The marker property is removed so that the stored view is no longer treated as
                // temporary.
                panelProps.remove("temporaryCustomView");
            }

            serverCVApi.createCustomView(userName, viewId, name, nodeType, columns, panelProps, criteriaProps);
            viewCriteria.setTemporaryCustomView(false);
            // From here on the view is saved, so its criteria come from the server properties read
            // below, not from viewCriteria.
            viewCriteria.setCriteria(null);

            cvprop = serverCVApi.getViewProperties(userName, name);
            criteriaProps = cvprop.getCriteriaProperties();
            panelProps = cvprop.getPanelProperties();

        } catch (ConnectException c) {
            showDialog();
            return false;
        } catch (NoSuchObjectException ne) {
            showDialog();
            return false;
        } catch (CustomViewException e) {
            fail(ClientAPIUtil.getString("ClientData : Exception occured when saving CustomView"), e, DEBUG);
            return false;
        } catch (Exception e) {
            fail(ClientAPIUtil.getString("ClientData : Exception occured when saving CustomView"), e, SUMMARY);
            return false;
        }

        return true;
    }

   /**
         * This method saves the view. If a temporary view, it creates the real
         * custom view for "All" users.
         * @see isTemporaryCustomView()
         * @return true if view is created, or else false.
         */
        public boolean saveCustomViewForAll() {

            if (!viewCriteria.isTemporaryCustomView()) {
                log("Custom View \"" + name + "\" is already saved", VERBOSE);
                return false;
            }
            try {
                String viewId = name;
                String nodeType = null;
                serverCVApi.createCustomView("All", viewId, name, nodeType, columns, panelProps, criteriaProps);
    		viewCriteria.setTemporaryCustomView(false);
				//get properties from server for this ViewId and set the local variables
    		cvprop = serverCVApi.getViewProperties(userName, name);
                criteriaProps = cvprop.getCriteriaProperties();
                panelProps = cvprop.getPanelProperties();

            } catch (ConnectException c) {
                showDialog();
                return false;
            } catch (NoSuchObjectException ne) {
                showDialog();
                return false;
            } catch (CustomViewException e) {
                fail(ClientAPIUtil.getString("ClientData : Exception occured when saving CustomView"), e, DEBUG);
                return false;
            } catch (Exception e) {
                fail(ClientAPIUtil.getString("ClientData : Exception occured when saving CustomView"), e, SUMMARY);
                return false;
            }

            return true;
        }


    /**
     * @return String.class always
     */
    public Class getColumnClass(int columnIndex) {
        return String.class;
    }

    /**
     * @return the size of the displayFields for which this class returns the columnCount.
     */
    public int getColumnCount() {
        if (displayFields == null) {
            return 0;
        }
        return displayFields.length;
    }

    /**
     * Returns the label corresponding to the columnIndex -th field.
     * @param columnIndex the column number beginning from col 0 in the view.
     */
    public String getColumnName(int columnIndex) {
        if (displayLabels.length > columnIndex) {
            // Labels are passed through ClientAPIUtil.getString before display. An index at or
            // past the end gives null.
            return ClientAPIUtil.getString(displayLabels[columnIndex]);
        }
        return null;
    }

    /**
     * returns the size of the cached data.
     */
    public int getRowCount() {
        int size = (cacheData == null) ? 0 : cacheData.size();
        return size;
    }

    /**
     * Returns the value of the table corresponeding to the row rowIndex -th row
     * and the columnIndex -th column.
     * @param rowIndex the row index in the view starting from row 0.
     * @param columnIndex the column index starting from col 0.
     * @return the value of the corresponding cell.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {

        // Rows past the cache give null. columnIndex is used as is and must lie within
        // displayFields.
        if (cacheData == null || rowIndex >= cacheData.size()) {
            return null;
        }
        Properties props = getRow(rowIndex);
        Object obj;
        String cname = displayFields[columnIndex];
        if (props != null && cname != null) {
            obj = props.getProperty(cname);
            if (obj != null) {
                return obj;
            }
        }
        return null;
    }

    /**
     * Returns the complete row corresponding to rowIndex-th row  beginning with 0.
     * @param rowIndex the row index started from 0.
     * @return the complete row corresponding to the getViewName and getName()
     */
    public Properties getRow(int rowIndex) {
        // An element that is not a Properties is reported and returned as null.
        if (cacheData != null && cacheData.size() > rowIndex) {
            try {
                return (Properties) cacheData.elementAt(rowIndex);
            } catch (Exception e) {
                System.err.println(ClientAPIUtil.getString("Error in getRow :") + e);
                return null;
            }
        }
        return null;
    }

    /**
     * Returns false always.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    /**
     * This does not do anything - setValueAt operation not supported.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    }

    /**
     * returns the value of the key field of the rowIndex-th row.
     * @param rowIndex the index of the row starting from row 0
     * @return returns the key field of the corresponding row.
     */
    public String getKey(int rowIndex) {
        if (keyField == null) {
            /** The user has not set the keyfield. In that case, he usually does
             * not have anything to do with the key.
             */
            return null;
        }
        // rowIndex must lie within the cache. Otherwise getRow returns null, which is dereferenced
        // below.
        if (cacheData != null) {
            Properties props = getRow(rowIndex);
            Object keyval = props.getProperty(keyField);
            if (keyval != null) {
                return (String) keyval;
            }
        }
        return null;
    }

    /**
     * Sets the field to be used as key field.
     * @param key the value of the key field.
     * @return always returns true.
     */
    public boolean setKeyFieldName(String key) {
        keyField = key;
        return true;
    }

    /**
     * Gets the value of the key field.
     * @return the key field whose value can be used as key
     */
    public String getKeyFieldName() {
        return keyField;
    }

    /**
     * Sets the starting and ending index of the view that needs to be
     * cached by this objecg. Useful when lazily caching the data.
     * @param start the starting point of the data to be cached.
     * @param end the ending point of the data that needs to be cached.
     * @return always true.
     */
    public boolean setViewRange(int start, int end) {
        // Non-positive starts are raised to 1 before the swap is considered.
        if (start <= 0) {
            start = 1;
        }
        if (start > end) {
            // Swaps start and end without a temporary. Example: (20, 5) becomes (5, 20) with
            // viewLength 16. The swap still works if the sum overflows, because int arithmetic
            // wraps.
            start += end;
            end = start - end;
            start = start - end;
        }
        startIndex = start;
        endIndex = end;
        viewLength = end - start + 1;
        refreshModel();
        return true;
    }

    /**
     * Returns the startIndex of the data that is cached by this object.
     * @return the start index of the cached data.
     */
    public int getStartIndex() {
        return startIndex;
    }

    /**
     * Returns the ending index of the data that is cached by this object.
     * @return the end index of the cached data.
     */
    public int getEndIndex() {
        return endIndex;
    }

    /**
     * To find out whether the next view can be fetched or not. This method
     * checks whether the endIndex is the last row of the view or not.
     * @return true if the endIndex is not the last row in the view of this object, or else
     * returns false.
     */
    public boolean isNextEnabled() {
        return enableNext;
    }

    /**
     * To find out whether the previous view can be fetched or not. This method
     * checks whether the startIndex is the first row of the view or not.
     * @return false if the startIndex is the first row in the view of this
     * object, or else true.
     */
    public boolean isPreviousEnabled() {
        return enablePrev;
    }

    /**
     * To find out whether the top view can be fetched or not. This method
     * checks whether the startIndex is the first row of the view or not.
     * @return false if the startIndex is the first row in the view of this
     * object, or else true.
     */
    public boolean isTopEnabled() {
        return enableTop;
    }

    /**
     * To find out whether the bottom view can be fetched or not. This method
     * checks whether the endIndex is the last row of the view or not.
     * @return true if the endIndex is not the last row in the view of this object, or else
     * returns false.
     */
    public boolean isBottomEnabled() {
        return enableBottom;
    }

    public boolean showLatest(boolean showLast) {
        showlatest = showLast;
        return true;
    }

    public boolean isShowLatest() {
        return showlatest;
    }

    /**
     * This method is used to cache the data corresponding to the View important properties like
     * cretieria, increment, start and the end.
     * @return the cached data
     */
    public synchronized Vector refreshModel() {

		// Refreshes are deferred while disableRefresh calls are outstanding. The request is
		// remembered so enableRefresh can perform a single refresh later. Callers get null here,
		// not cacheData.
		if ( refreshDisabledCount > 0 )
		{
			refreshModelCalled = true;
			return null;
		}
        // Queued events describe the cache that this fetch is about to replace, so they are
        // discarded before the Swing thread can deliver them.
        events.removeAllElements();

        try {
            // Runs before the fetch, so the flags come from the previous indexes and count.
            // processCacheData recomputes them from the server's answer.
            adjustTheEdges();
            // -99 is the marker set by getBottom and is passed to the server unchanged. Any other
            // negative start is clamped to 1, for example after getPrevious steps back past the
            // first row.
            if (startIndex < 0 && startIndex != -99) {
                startIndex = 1;
            }

            // Keeps the start inside the known view. With totalRowCount 25 and startIndex 31, the
            // request starts at 25. This is skipped while the count is still 0.
            if (totalRowCount > 0 && startIndex > totalRowCount) {
                startIndex = totalRowCount;
            }

            viewCriteria.setViewLength(viewLength);
            viewCriteria.setFromIndex(startIndex);
            viewCriteria.setAllProperties(getAllProps);

            ViewData data = serverCVApi.getData(sessionId, list, viewCriteria);
            // Recorded before processCacheData so that tableChanged accepts only updates produced
            // for this fetch. Every refreshModel call moves the id on.
            idForViewData = data.getUniqueIdForUpdate();
            processCacheData(data);
            return cacheData;
        } catch (ConnectException c) {
            showDialog();
        } catch (NoSuchObjectException ne) {
            showDialog();
        } catch (CustomViewException e) {
            fail(ClientAPIUtil.getString("ClientData : Exception occured during refreshModel"), e, DEBUG);
        } catch (Exception e) {
            fail(ClientAPIUtil.getString("Exception in ClientData during refreshModel"), e, SUMMARY);
        }
        return null;
    }

    /**
     * Returns the data cached by this object.
     * @return the vector of properties corresponding to the view of the user and the view described by this object.
     */
    public Vector getCacheData() {
        return cacheData;
    }

    /**
     * Adds a new instance of TableModelListeners to this table model.
     * @param l instance of TableModelListeners to the registered.
     */
    public void addTableModelListener(TableModelListener l) {
        // A listener is registered at most once, so it receives each event once.
        if (!tableModelListeners.contains(l)) {
            tableModelListeners.addElement(l);
        }
    }

    public void removeTableModelListener(TableModelListener l) {
        if (tableModelListeners.contains(l)) {
            tableModelListeners.removeElement(l);
        }
    }

    /**
     * Updates the data when udpates are received from the server.
     * This method can fire tableChanged event to the TableModelListeners
     * registered with this model. Can be thought of as a handler to updates
     * received from the server.
     * This also updates the starting and ending index of the view that
     * is cached by this object, totatRowCount and various flags related
     * to next, previous, top and bottom.
     */
    public synchronized void tableChanged(NmsTableModelEvent e) throws RemoteException {

        // Events carry the id of the fetch they belong to. Any event not tagged with the id of the
        // latest getData call is dropped, so updates meant for an earlier page or criteria never
        // touch the current cache.
        if (idForViewData != e.getUpdateId()) // Update id mismatch
        {
            return;
        }
        try {
            totalRowCount = e.getTotalRowCount();
            startIndex = e.getStartIndex();
            endIndex = e.getEndIndex();
            enableNext = e.isNextEnabled();
            enablePrev = e.isPreviousEnabled();
            // Top and bottom availability mirror previous and next for server updates.
            enableTop = enablePrev;
            enableBottom = enableNext;

            String[] objectKeys = e.getObjKeys();
            int type = e.getType();

            if (type == TableModelEvent.INSERT) {
                int firstRow = e.getFirstRow();
                int lastRow = e.getLastRow();

                for (int i = firstRow; i <= lastRow; i++) {
                    // An insert may go at cacheData.size(), which appends a row. Any other
                    // out-of-range index triggers a full refresh and returns before addToQueue, so
                    // no event reaches the listeners.
                    if (i < 0 || i > cacheData.size()) {
                        System.out.println(ClientAPIUtil.getString("Error in adding row. Refreshing the view."));
                        refreshModel();
                        return;
                    }
                    // Each row in firstRow..lastRow receives its own properties object and key
                    // from the event. keys is kept aligned index for index with cacheData.
                    cacheData.insertElementAt((Properties) e.getProperties().elementAt(i - firstRow), i);
                    keys.insertElementAt(objectKeys[i - firstRow], i);
                }
            } else if (type == TableModelEvent.DELETE) {
                int firstRow = e.getFirstRow();
                int lastRow = e.getLastRow();

                for (int i = lastRow; i >= firstRow; i--) {
                    // Unlike insert, a delete index must name an existing row. Otherwise the whole
                    // view is refreshed and the event is not queued.
                    if (i < 0 || i > (cacheData.size() - 1)) {
                        System.out.println(ClientAPIUtil.getString("Error in deleting row. Refreshing the view."));
                        refreshModel();
                        return;
                    }
                    cacheData.removeElementAt(i);
                    keys.removeElementAt(i);
                }
            } else if (type == TableModelEvent.UPDATE) {
                int firstRow = e.getFirstRow();
                int lastRow = e.getLastRow();

                for (int i = firstRow; i <= lastRow; i++) {
                    // There is no bounds check here. An index outside the cache makes Vector
                    // throw, the exception is reported by fail below, and no event is queued.
                    cacheData.setElementAt((Properties) e.getProperties().elementAt(i - firstRow), i);
                    keys.setElementAt(objectKeys[i - firstRow], i);
                }
            } else if (type == 2) {
                // Refresh the whole model.
                try {
                    refreshModel();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (type == 10) {
                // Block inserts are not applied to the cache here.
            } else if (type == 11) {
                // Entries are applied one at a time in array order. Each clientRowIndex is
                // therefore used against the cache as already changed by the earlier entries.
                int[] clientRowIndex = e.getRowIndexesOfClientTableModel();
                Vector vectOfProps = e.getProperties();
                int[] actionEvents = e.getActionEvents();
                int size = vectOfProps.size();
                for (int i = 0; i < size; i++) {
                    if (actionEvents[i] == TableModelEvent.INSERT) {
                        cacheData.insertElementAt(vectOfProps.elementAt(i), clientRowIndex[i]);
                        keys.insertElementAt(objectKeys[i], clientRowIndex[i]);
                    } else if (actionEvents[i] == TableModelEvent.DELETE) {
                        cacheData.removeElementAt(clientRowIndex[i]);
                        keys.removeElementAt(clientRowIndex[i]);
                    } else if (actionEvents[i] == TableModelEvent.UPDATE) {
                        cacheData.setElementAt(vectOfProps.elementAt(i), clientRowIndex[i]);
                        keys.setElementAt(objectKeys[i], clientRowIndex[i]);
                    }
                }
                // After a batch, listeners are told to redraw everything rather than receive row
                // ranges.
                e.setType(2); // Passed on as a refresh event

            } else if (type == 22) {
                // The cache becomes the event's properties vector. keys is cleared and refilled in
                // place, so the same keys vector object stays in use.
                cacheData = e.getProperties();
                keys.clear();
                keys.addAll(Arrays.asList(objectKeys));
                e.setType(2); // Passed on as a refresh event
            }
            // All event types that get this far are handed on, including block inserts that were
            // not applied to the cache.
            addToQueue(e);
        } catch (Exception ee) {
            fail(ClientAPIUtil.getString("Exception in ClientData when receiving updates"), ee, SUMMARY);
        }
    }

    /**
     * Events are wrapped together with the current showlatest flag. One invokeLater is posted per
     * event, and each run delivers one event, so queue order is delivery order on the Swing
     * thread.
     */
    protected void addToQueue(NmsTableModelEvent e) {


        NmsClientTableModelEvent evt = new NmsClientTableModelEvent(this, e, showlatest);

        events.enQ(evt);


        javax.swing.SwingUtilities.invokeLater(sfq);

    }

    /**
     * One shared Runnable serves all posts; each run removes at most one event.
     */
    SendFromQueue sfq = new SendFromQueue();
    Queue events = new Queue();

    class SendFromQueue implements Runnable {

        public void run() {
            // The queue may already have been emptied by a refresh between enQ and this run, in
            // which case the run does nothing.
            if (events.size() > 0) {
                TableModelEvent evt = (TableModelEvent) events.deQFirstElement();
                fireTableChanged(evt);
            }
        }
    }

    protected synchronized void fireTableChanged(TableModelEvent evt) {


        try {

            int size = tableModelListeners.size();
            for (int i = 0; i < size; i++) {
                TableModelListener listener = (TableModelListener) tableModelListeners.elementAt(i);
                // JTable listeners are repainted rather than sent the event. Every other listener
                // receives the event itself.
                if (listener instanceof JTable) {
                    ((JTable) listener).updateUI();
                    ((JTable) listener).repaint();
                } else {
                    listener.tableChanged(evt);
                }

            }
        } catch (Exception e) {
            fail(ClientAPIUtil.getString("Exception in ClientData during fireTableChanged"), e, SUMMARY);
        }

    }

    private void updateTableHeader() {
        int size = tableModelListeners.size();
        for (int i = 0; i < size; i++) {
            TableModelListener listener = (TableModelListener) tableModelListeners.elementAt(i);
            // In Swing a row of -1 is TableModelEvent.HEADER_ROW, which tells listeners the column
            // structure changed. Unlike data events, this is sent immediately, without the queue.
            TableModelEvent e = new TableModelEvent(this, TableModelEvent.HEADER_ROW);
            listener.tableChanged(e);
        }
    }

    /**
     * Also clears the event queue, because the server's data replaces everything the queued events
     * referred to. startIndex and viewLength are overwritten with what the server actually
     * returned.
     */
    protected synchronized void processCacheData(ViewData data) {
        events.removeAllElements();
        cacheData = data.getData();
        startIndex = data.getFromIndex();
        viewLength = data.getViewLength();

        keys = data.getKeys();

        int size = 0;	//cacheData can be null if no data is retrieved
        if (cacheData != null) {
            size = cacheData.size();
            if (size > 0) {
                // Example: fromIndex 11 with 10 rows gives endIndex 20. When the result is null or
                // empty, endIndex keeps its previous value.
                endIndex = startIndex + size - 1;
            }
        }

        totalRowCount = data.getTotalLength();

        /**
         * The enablePrev, enableNext have to be updated after totalRowCount, startIndex, endIndex
         * are updated, as this depends upon these parameters.
         */
        if (startIndex == 1) {
            enableTop = false;
            enablePrev = false;
        } else {
            enableTop = true;
            enablePrev = true;
        }
        if (endIndex == totalRowCount) {
            enableBottom = false;
            enableNext = false;
        } else {
            enableBottom = true;
            enableNext = true;
        }
    }

    /**
     * The tests are inclusive, so an empty view with endIndex 0 and totalRowCount 0 has both next
     * and previous disabled.
     */
    private void adjustTheEdges() {
        /**
         * The enablePrev, enableNext have to be updated after totalRowCount, startIndex, endIndex
         * are updated, as this depends upon these parameters.
         */
        if (startIndex <= 1) {
            enablePrev = false;
            enableTop = false;
        } else {
            enablePrev = true;
            enableTop = true;
        }
        if (endIndex >= totalRowCount) {
            enableNext = false;
            enableBottom = false;
        } else {
            enableNext = true;
            enableBottom = true;
        }
    }

    boolean registeredForUpdates = false;

    /**
     * Registers for updates.
     * @return true if registered for updates, false otherwise.
     */
    public synchronized boolean registerForUpdates() {
        if (registeredForUpdates) {
            System.err.println(ClientAPIUtil.getString("Cannot register for updates : Already registered for updates."));
            return false;

        }
        if (list == null) {
            System.err.println(ClientAPIUtil.getString("Cannot register for updates : NmsTableModelAdapter is null."));
            return false;
        }
        try {
            // Registration happens before the fetch, so the id recorded by refreshModel matches
            // updates sent to list from now on.
            serverCVApi.registerForUpdates(sessionId, userName, name, list);
            registeredForUpdates = true;
            log(ClientAPIUtil.getString("Successfully registered for updates for view ") + name, VERBOSE);
            refreshModel();
        } catch (ConnectException c) {
            showDialog();
        } catch (NoSuchObjectException ne) {
            showDialog();
        } catch (Exception e) {
            fail(ClientAPIUtil.getString("ClientData : registerForUpdates could not be performed"), e, SUMMARY);
            return false;
        }

        try {
            int size = tableModelListeners.size();
            // Only JTable listeners are repainted here. Other listeners get no notice of the
            // initial data.
            for (int i = 0; i < size; i++) {
                TableModelListener listener = (TableModelListener) tableModelListeners.elementAt(i);
                if (listener instanceof JTable) {
                    ((JTable) listener).updateUI();
                    ((JTable) listener).repaint();
                }
            }
        } catch (Exception e) {
            fail(ClientAPIUtil.getString("ClientData : Exception when notifying listeners"), e, SUMMARY);
        }

        return true;
    }

    /**
     * Unregisters for updates.
     * @return true if unregistered for updates, false otherwise.
     */
    public synchronized boolean unRegisterForUpdates() {
        if (registeredForUpdates) {
            try {
                serverCVApi.unRegisterForUpdates(sessionId, list);
                registeredForUpdates = false;
            } catch (ConnectException c) {
                showDialog();
            } catch (NoSuchObjectException ne) {
                showDialog();
            } catch (Exception e) {
                fail(ClientAPIUtil.getString("ClientData : unRegisterForUpdates could not be performed"), e, SUMMARY);
                return false;
            }

            return true;
        }
        System.err.println(ClientAPIUtil.getString("Cannot unregister for updates : Should have registered for updates to unregister."));
        return false;
    }

    /**
     * Unregisters from updates before this object is collected, if still registered.
     */
    protected void finalize() throws Throwable {

        // The view is unregistered if nothing did so earlier, so the server stops sending updates
        // to list.
        if (registeredForUpdates) {
            unRegisterForUpdates();
        }

        super.finalize();
    }

    /**
     * log prints a message when its level is at most loggingLevel. With loggingLevel 3, SUMMARY
     * and VERBOSE messages print and DEBUG messages do not.
     */
    static int SUMMARY = 2;
    static int VERBOSE = 3;
    static int DEBUG = 4;

    static int loggingLevel = VERBOSE;
    private static String COLON = " : ";
    private static String NEWLINE = "\n";

    /** Logs the message with the current time as prefix.
     */
    private static void log(String msg, int level) {
        if (level <= loggingLevel) {
            // java.sql.Time prints as hh:mm:ss, which gives each line a time-of-day prefix.
            System.out.println(new Time(System.currentTimeMillis()).toString() + COLON + msg);
        }
    }

    /** Reports the failure. If the level is such that the excceptions needs to be printed
     * then the exceptions is printed as well. But even if the level is not such that
     * the exception is printed, still the 'exception.toString()' is printed.
     */
    private void fail(String msg, Exception e, int level) {
        // The message and the exception's text are always printed. The stack trace is printed only
        // at SUMMARY or VERBOSE level, so DEBUG failures show none.
        System.err.println(new Time(System.currentTimeMillis()).toString() + COLON + msg + COLON + e);

        if (level <= loggingLevel && e != null) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the column by which the data needs to be sorted
     * @param columnName of the column by which the data needs to be sorted. This should be one of the displayFields set while creating the view.
     * @param sortByAscendingOrder true if the data needs to be sorted by ascending order, or else false.
     * @return true if the criteria is set, or else return false.
     * @see setDisplayFields(String[])
     */
    public boolean setOrderByColumn(String columnName, boolean sortByAscendingOrder) {

        if (displayFields == null) {
            log(ClientAPIUtil.getString("Cannot set order by column, display fields is null"), VERBOSE);
            return false;
        }

        int length = displayFields.length;

        // A null columnName skips the membership check and is passed to viewCriteria as it is.
        if (columnName != null) {
            boolean proceed = false;
            for (int i = 0; i < length; i++) {
                if (columnName.equals(displayFields[i])) {
                    proceed = true;
                }
            }

            if (proceed == false) {
                log(ClientAPIUtil.getString(" Cannot set order by column, columnName not in view "), VERBOSE);
                return false;
            }
        }

        viewCriteria.setOrderbyColumn(columnName);
        viewCriteria.setAscendingOrder(sortByAscendingOrder);
        Vector data = refreshModel();
        // A null result from refreshModel, which includes a deferred refresh, makes this return
        // false after the order has already been set.
        if (data == null) {
            return false;
        }
        return true;
    }

    /**
     * Gets the column on which the data needs to be ordered by.
     * @return columnName by which the data needs to be sorted
     */
    public String getOrderByColumn() {
        return viewCriteria.getOrderbyColumn();
    }

    /**
     * Gets the status of the column that designates whether the data
     * needs to be ordered by ascending order or not.
     * @return true if the data needs to be sorted in ascending order, or else false.
     * False doesn't guarantee that the data needs to be sorted in descending order, as it can be not sorted at all.
     * @see getOrderByColumn()
     */
    public boolean isAscendingOrder() {
        return viewCriteria.isAscendingOrder();
    }

    /**
     * Static and synchronized, so connection-loss notices from all instances are raised one at a
     * time.
     */
    public static synchronized void showDialog() {
        CommonNotifier.notifyConnectionLoss(ClientAPIUtil.getString("Connection lost to the server for the RMI client. Please restart the client."));
    }

    /**
     * This is a nesting counter. Only the outermost disable resets the pending flag, so a refresh
     * requested inside nested blocks survives until the last enableRefresh.
     */
    public void disableRefresh()
    {
		if (refreshDisabledCount <= 0)
		{
			refreshModelCalled = false;
		}
        refreshDisabledCount++;
	}

	/**
	 * Calls must pair with disableRefresh. An extra call leaves the count below zero, and a later
	 * single disableRefresh then brings it only to 0, which does not block refreshes.
	 */
	public Vector enableRefresh()
    {
        refreshDisabledCount--;
        // At most one refresh runs, and only when the count reaches zero and a refresh was
        // requested meanwhile. Otherwise the result is null.
        if (refreshDisabledCount <= 0 && refreshModelCalled)
        {
            return refreshModel();
        }
        return null;
    }
}
