/*
 * Charts collected time-series samples for one parameter, and optionally one component, as either
 * a line chart or a bar chart, kept as two cards in one CardLayout panel. Showing the frame runs
 * init, which loads the resource bundle every time but builds, lays out, styles and wires the
 * widgets only once. A handler supplied through getHandle provides the parameter and component
 * lists and performs the fetches. The Plot button and the combo boxes start a thread on run, which
 * reads the two date fields and calls the handler's fetchData. plotTheGraph turns sample arrays
 * into seconds since the first sample and loads them into both charts. The shared listen flag
 * makes the listeners ignore events while combos are being refilled or a fetch is running.
 */
package com.adventnet.nms.pollui.tl1;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.apiutils.Utility;
import com.adventnet.beans.charts.AdventNetBarChart;
import com.adventnet.beans.charts.AdventNetPlotChart;
import com.adventnet.nms.util.DateTimeComponent;
import com.adventnet.nms.util.NmsClientUtil;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Doubles as the Runnable for fetch threads, so run executes on a worker thread while sharing
 * every field below with the Swing listeners.
 */
public class TL1CollectedGraph extends JFrame implements Runnable {
	/**
	 * Guards one-time widget construction; init still reloads the resource bundle on each call
	 * because that happens before this flag is checked.
	 */
	private boolean initialized = false;
	private Applet applet = null;
	private String localePropertiesFileName = "PerformanceGraphsResources";
	/**
	 * Static, so each instance's init overwrites the bundle used by all instances.
	 */
	static BuilderResourceBundle resourceBundle = null; 
	/**
	 * Only start and stop read or write this flag.
	 */
	private boolean running = false;

	JPanel Top = null;
	JPanel GraphPanel = null;
	AdventNetPlotChart lineGraph = null;
	AdventNetBarChart barGraph = null;
	JPanel BtnPanel = null;
	JPanel JPanel2 = null;
	JButton closeBtn = null;
	JButton helpBtn = null;
	JPanel JPanel1 = null;
	JLabel GraphType = null;
	JComboBox<Object> GraphCBox = null;
	JLabel componentLbl = null;
	JComboBox<Object> componentCBox = null;
	JLabel indexLbl = null;
	JComboBox<Object> indexCBox = null;
	JPanel DatePanel = null;
	JButton PlotButton = null;
	/**
	 * One constraints object shared by every GridBagLayout add; setConstraints overwrites it
	 * before each add, which works because GridBagLayout copies the constraints when a component
	 * is added.
	 */
	GridBagConstraints cons = new GridBagConstraints();
	Insets inset;
	/**
	 * Assigned at the end of init; centerWindow, the Close listener and the Plot listener
	 * dereference it, so they depend on init having run.
	 */
	TL1CollectedGraph self = null;
	/**
	 * Null until getHandle is called; setUpGUI fills the combos only if it is set by then.
	 */
	TL1CollectedDataHandler cd = null;

	private DateTimeComponent dateField1 = null;
	private DateTimeComponent dateField2 = null;

	/**
	 * Records which card is showing, so the chart-type listener reacts only to an actual change.
	 */
	boolean isBarGraph=false;
	/**
	 * Nothing shown here sets these to false, so every switch of chart type replots.
	 */
	boolean isLGChanged = true;
	boolean isBGChanged = true;	
	/**
	 * When false, every listener ignores its event; componentChanged and run lower it and run
	 * raises it again.
	 */
	boolean listen = true;

	//Storing values to plot
	long times[],vals[];
	/**
	 * Passed back into plotTheGraph when the chart type is switched.
	 */
	long maxY=0;

	/**
	 * Time of the first sample; x values are offsets from it in seconds.
	 */
	private long initialTime=0;

	/**
	 * With no applet, getParameter reads parameters through Utility instead.
	 */
	public TL1CollectedGraph () {pack();}
	public TL1CollectedGraph(Applet applet) {
		this.applet = applet;
		pack();
		// Only this constructor sets DISPOSE_ON_CLOSE; the no-argument one keeps JFrame's default
		// close operation.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/**
	 * Also called from plotTheGraph, so every plot runs init and start again; the initialized flag
	 * keeps that from rebuilding the widgets.
	 */
	public void setVisible(boolean bool) {
		if (bool) {
			init();
			start();
		}else {
			stop();
		}
		super.setVisible(bool);
	}

	public void init() {

		// getParameter already falls back to a default name for this key, so this condition is
		// false only when the lookup returns null some other way.
		if ( getParameter("RESOURCE_PROPERTIES") != null) {
			localePropertiesFileName = getParameter("RESOURCE_PROPERTIES");
		}
		// Reloaded before the initialized check, so a changed locale parameter takes effect on
		// every show.
		resourceBundle = Utility.getBundle(localePropertiesFileName, getParameter("RESOURCE_LOCALE"),applet);    
		if (initialized) {
			return;
		}
		// Pads the frame's preferred size by 585 by 430 pixels.
		setSize(this.getPreferredSize().width + 585, this.getPreferredSize().height + 430);
		setTitle(resourceBundle.getString("TL1CollectedGraph"));
		Container ctp = getContentPane();
		ctp.setLayout(new BorderLayout());

		// The four steps depend on each other in this order; if one throws, the rest are skipped,
		// yet initialized is still set, so init will not run them again.
		try {
			initVariables();
			setUpGUI(ctp);
			setUpProperties();
			setUpConnections();

		}catch(Exception e) {
			showStatus(resourceBundle.getString("Error in init method"), e);
		}
		initialized = true;
		setTitle(resourceBundle.getString("TL1 Collected Graph"));
		self = this;
		centerWindow();
	}


	/**
	 * Reads from the applet when there is one, otherwise from Utility; only RESOURCE_PROPERTIES
	 * gets a default when nothing is found.
	 */
	public String getParameter(String key) {
		String value = null ;
		if ( applet != null) {
			value = applet.getParameter(key);
		}else {
			value = (String)Utility.getParameter(key);
		}
		if ( value == null && key.equals("RESOURCE_PROPERTIES"))  {
			value = "PerformanceGraphsResources";
		}
		return value;
	}

	/**
	 * Each widget is styled in its own try block, so one failing widget does not stop the others
	 * from being styled.
	 */
	public void setUpProperties() {

		try {
			Top.setMinimumSize(new Dimension(250, 250));
			Top.setPreferredSize(new Dimension(700, 400));
		}catch(Exception e) {
			showStatus(resourceBundle.getString("Exception while setting properties for bean ") + Top, e);
		}
		try {
			// Zeroed sizes serve as a base; the preferred-size adjustments after these blocks add
			// fixed offsets to them.
			GraphPanel.setPreferredSize(new Dimension(0, 0));
			GraphPanel.setMinimumSize(new Dimension(0, 0));
			GraphPanel.setMaximumSize(new Dimension(0, 0));
		}catch(Exception e) {
			showStatus(resourceBundle.getString("Exception while setting properties for bean ") + GraphPanel, e);
		}
		try {
			lineGraph.setForeground(new Color(-16777216));
			lineGraph.setHeaderFont(new Font("Dialog", Font.PLAIN, 12));
		}catch(Exception e) {
			showStatus(resourceBundle.getString("Exception while setting properties for bean ") + lineGraph, e);
		}
		try {
			barGraph.setForeground(new Color(-16777216));
		}catch(Exception e) {
			showStatus(resourceBundle.getString("Exception while setting properties for bean ") + barGraph, e);
		}
		try {
			BtnPanel.setPreferredSize(new Dimension(0, 0));
			BtnPanel.setMinimumSize(new Dimension(0, 0));
			BtnPanel.setMaximumSize(new Dimension(0, 0));
		}catch(Exception e) {
			showStatus(resourceBundle.getString("Exception while setting properties for bean ") + BtnPanel, e);
		}
		try {
			JPanel2.setMinimumSize(new Dimension(0, 0));
			JPanel2.setMaximumSize(new Dimension(0, 0));
			JPanel2.setPreferredSize(new Dimension(0, 0));
		}catch(Exception e) {
			showStatus(resourceBundle.getString("Exception while setting properties for bean ") + JPanel2, e);
		}
		try {
			closeBtn.setHorizontalTextPosition(JButton.CENTER);
			closeBtn.setText(resourceBundle.getString("Close"));
			closeBtn.setFont(new Font("Dialog", Font.PLAIN, 11));
			closeBtn.setMinimumSize(new Dimension(120, 25));
			closeBtn.setPreferredSize(new Dimension(120, 25));
		}catch(Exception e) {
			showStatus(resourceBundle.getString("Exception while setting properties for bean ") + closeBtn, e);
		}
		try {
			helpBtn.setHorizontalTextPosition(JButton.CENTER);
			helpBtn.setText(resourceBundle.getString("Help"));
			helpBtn.setFont(new Font("Dialog", Font.PLAIN, 11));
			helpBtn.setMinimumSize(new Dimension(120, 25));
			helpBtn.setPreferredSize(new Dimension(120, 25));
		}catch(Exception e) {
			showStatus(resourceBundle.getString("Exception while setting properties for bean ") + helpBtn, e);
		}
		try {
			JPanel1.setMaximumSize(new Dimension(0, 0));
			JPanel1.setMinimumSize(new Dimension(0, 0));
			JPanel1.setPreferredSize(new Dimension(0, 0));
		}catch(Exception e) {
			showStatus(resourceBundle.getString("Exception while setting properties for bean ") + JPanel1, e);
		}
		try {
			GraphType.setHorizontalTextPosition(JLabel.LEFT);
			GraphType.setForeground(new Color(-16777216));
			GraphType.setPreferredSize(new Dimension(90, 0));
			GraphType.setFont(new Font("Dialog", Font.PLAIN, 11));
			GraphType.setMaximumSize(new Dimension(100, 22));
			GraphType.setRequestFocusEnabled(false);
			GraphType.setText(resourceBundle.getString("Graph : "));
			GraphType.setHorizontalAlignment(JLabel.RIGHT);
		}catch(Exception e) {
			showStatus(resourceBundle.getString("Exception while setting properties for bean ") + GraphType, e);
		}

		try {
			GraphCBox.setFont(new Font("Dialog", Font.PLAIN, 11));
			GraphCBox.setPreferredSize(new Dimension(90, 25));
			GraphCBox.setMinimumSize(new Dimension(90, 25));
		}catch(Exception e) {
			showStatus(resourceBundle.getString("Exception while setting properties for bean ") + GraphCBox, e);
		}
		try {
			componentLbl.setHorizontalTextPosition(JLabel.LEFT);
			componentLbl.setForeground(new Color(-16777216));
			componentLbl.setPreferredSize(new Dimension(90, 0));
			componentLbl.setText(resourceBundle.getString("Component : "));
			componentLbl.setFont(new Font("Dialog", Font.PLAIN, 11));
			componentLbl.setMaximumSize(new Dimension(100, 22));
			componentLbl.setRequestFocusEnabled(false);
			componentLbl.setHorizontalAlignment(JLabel.RIGHT);
		}catch(Exception e) {
			showStatus(resourceBundle.getString("Exception while setting properties for bean ") + componentLbl, e);
		}
		try {
			componentCBox.setFont(new Font("Dialog", Font.PLAIN, 11));
			componentCBox.setMinimumSize(new Dimension(90, 27));
			componentCBox.setPreferredSize(new Dimension(100, 25));
		}catch(Exception e) {
			showStatus(resourceBundle.getString("Exception while setting properties for bean ") + componentCBox, e);
		}
		try {
			indexLbl.setHorizontalTextPosition(JLabel.LEFT);
			indexLbl.setForeground(new Color(-16777216));
			indexLbl.setText(resourceBundle.getString("Parameter : "));
			indexLbl.setPreferredSize(new Dimension(90, 24));
			indexLbl.setFont(new Font("Dialog", Font.PLAIN, 11));
			indexLbl.setMinimumSize(new Dimension(78, 22));
			indexLbl.setMaximumSize(new Dimension(100, 22));
			indexLbl.setRequestFocusEnabled(false);
			indexLbl.setHorizontalAlignment(JLabel.RIGHT);
		}catch(Exception e) {
			showStatus(resourceBundle.getString("Exception while setting properties for bean ") + indexLbl, e);
		}
		try {
			indexCBox.setFont(new Font("Dialog", Font.PLAIN, 11));
			indexCBox.setMinimumSize(new Dimension(90, 27));
			indexCBox.setPreferredSize(new Dimension(90, 25));
		}catch(Exception e) {
			showStatus(resourceBundle.getString("Exception while setting properties for bean ") + indexCBox, e);
		}
		try {
			DatePanel.setMinimumSize(new Dimension(0, 0));
			DatePanel.setMaximumSize(new Dimension(0, 0));
			DatePanel.setPreferredSize(new Dimension(0, 0));
		}catch(Exception e) {
			showStatus(resourceBundle.getString("Exception while setting properties for bean ") + DatePanel, e);
		}
		try {
			PlotButton.setFont(new Font("SansSerif", Font.PLAIN, 12));
			PlotButton.setHorizontalTextPosition(JButton.RIGHT);
			PlotButton.setText(resourceBundle.getString("Plot"));
		}catch(Exception e) {
			showStatus(resourceBundle.getString("Exception while setting properties for bean ") + PlotButton, e);
		}
		// With the preferred sizes zeroed above, these come out exactly as the offsets; for
		// example, DatePanel becomes 61 by 25 and GraphPanel becomes 547 by 244.
		DatePanel.setPreferredSize(new Dimension(DatePanel.getPreferredSize().width + 61, DatePanel.getPreferredSize().height + 25));
		JPanel1.setPreferredSize(new Dimension(JPanel1.getPreferredSize().width + 214, JPanel1.getPreferredSize().height + 100));
		JPanel2.setPreferredSize(new Dimension(JPanel2.getPreferredSize().width + 547, JPanel2.getPreferredSize().height + 31));
		BtnPanel.setPreferredSize(new Dimension(BtnPanel.getPreferredSize().width + 547, BtnPanel.getPreferredSize().height + 130));
		GraphPanel.setPreferredSize(new Dimension(GraphPanel.getPreferredSize().width + 547, GraphPanel.getPreferredSize().height + 244));

		try{
			dateField1.setTheFont(NmsClientUtil.getFont());
			// The start field defaults to 24 hours before now (1000*60*60*24 = 86,400,000 ms,
			// which fits in an int), and the end field defaults to now.
			dateField1.setDateTime(NmsClientUtil.formatDate(System.currentTimeMillis()-(1000*60*60*24)));

			dateField2.setTheFont(NmsClientUtil.getFont());
			dateField2.setDateTime(NmsClientUtil.formatDate(System.currentTimeMillis()));
		}catch(Exception ex)
		{
			showStatus(resourceBundle.getString("Exception while setting properties for bean") + "dateField");
			ex.printStackTrace();
		}

		lineGraph.setHeaderText("Title");    
		lineGraph.setForeground(new Color(-16777216));
		lineGraph.setFont(new Font("Dialog", Font.PLAIN, 12));
		lineGraph.setPlotAreaBackground(new Color(-131073));
		lineGraph.setChartBackground(new Color(-1));
		lineGraph.setFooterFont(new Font("Dialog", Font.PLAIN, 14));
		lineGraph.setBackground(new Color(-1));
		lineGraph.setHeaderColor(new Color(-16777216));
		lineGraph.setXAxisAnnotationMethod(2);
		lineGraph.setHeaderFont(new Font("Dialog", Font.PLAIN, 14));
		lineGraph.setXAxisMinMax("0.0,4000.0");
		lineGraph.setScrollBar(true);

		barGraph.setFont(new Font("Dialog", Font.PLAIN, 12));
		barGraph.setHeaderText("Title");
		barGraph.setHeaderFont(new Font("Dialog", Font.PLAIN, 14));
		barGraph.setXGridColor(new Color(-3355444));
		barGraph.setYGridColor(new Color(-3355444));
		barGraph.setHeaderColor(new Color(-16777216));
		barGraph.setXAxisTitleColor(new Color(-16777216));
		barGraph.setYAxisTitleColor(new Color(-16777216));
		barGraph.setBackground(new Color(-1));
		barGraph.setPlotAreaBackground(new Color(-1));
		barGraph.setChartBackground(new Color(-1));
		barGraph.setForeground(new Color(-16777216));
		barGraph.setXAxisAnnotationMethod(2);
		barGraph.setXAxisMinMax("0.0,4000");
		barGraph.setScrollBar(true);
	}

	/**
	 * start and stop only flip the running flag; calling either one twice has no further effect.
	 */
	public void start() {
		if (running) {
			return;
		}
		running = true;
	}

	public void stop() {
		if (!running) {
			return;
		}
		running = false;
	}

	/**
	 * Must run before setUpGUI and setUpProperties, which dereference every field created here.
	 */
	public void initVariables() {
		Top = new JPanel();
		GraphPanel = new JPanel();
		lineGraph  = new AdventNetPlotChart();
		barGraph  = new AdventNetBarChart();
		BtnPanel = new JPanel();
		JPanel2 = new JPanel();
		closeBtn = new JButton();
		helpBtn = new JButton();
		JPanel1 = new JPanel();
		GraphType = new JLabel();
		GraphCBox = new JComboBox<Object>();
		componentLbl = new JLabel();
		componentCBox = new JComboBox<Object>();
		indexLbl = new JLabel();
		indexCBox = new JComboBox<Object>();
		DatePanel = new JPanel();
		PlotButton = new JButton();
		dateField1 = new DateTimeComponent();
		dateField2 = new DateTimeComponent();
	}

	/**
	 * Writes all eleven fields of the shared constraints object; the caller must add its component
	 * before calling this again.
	 */
	public void setConstraints(int gridx,int gridy,int gridwidth,int gridheight,
			double weightx,double weighty, int anchor,int fill,Insets insets,int ipadx,int ipady  ){
		cons.gridx = gridx;
		cons.gridy = gridy;
		cons.gridwidth = gridwidth;
		cons.gridheight = gridheight;
		cons.weightx = weightx;
		cons.weighty = weighty;
		cons.anchor = anchor;
		cons.fill = fill;
		cons.insets = insets;
		cons.ipadx = ipadx;
		cons.ipady = ipady;
	}
	public void setProperties(Properties prop) {
	}
	/**
	 * Builds the tree: Top holds the chart cards in its centre and, below them, a panel with the
	 * graph controls on the west, the date controls in the centre and the Close and Help buttons
	 * at the bottom.
	 */
	public void setUpGUI(Container ctp){
		ctp.add(Top,"Center");
		Top.setLayout(new BorderLayout(5,5));
		Top.add(GraphPanel,"Center");
		GraphPanel.setLayout(new CardLayout(5,5));
		GraphPanel.add(lineGraph,"LineGraph");
		GraphPanel.add(barGraph,"BarGraph");
		Top.add(BtnPanel,"South");
		BtnPanel.setLayout(new BorderLayout(5,5));
		BtnPanel.add(JPanel2,"South");
		JPanel2.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
		JPanel2.add(closeBtn);
		JPanel2.add(helpBtn);
		BtnPanel.add(JPanel1,"West");
		JPanel1.setLayout(new GridBagLayout());
		// In JPanel1, gridy sets the row order: graph type in row 0, parameter in row 1 and
		// component in row 2, whatever the order in which they are added.
		inset = new Insets(3,3,3,3);  setConstraints(0,0,1,1,0.5,1,GridBagConstraints.CENTER,GridBagConstraints.VERTICAL,inset,0,0);
		JPanel1.add(GraphType,cons);
		inset = new Insets(3,3,3,3);  setConstraints(1,0,1,1,0.5,1,GridBagConstraints.CENTER,GridBagConstraints.NONE,inset,4,0);
		JPanel1.add(GraphCBox,cons);
		inset = new Insets(3,3,3,3);  setConstraints(0,2,1,1,0.5,1,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,inset,0,0);
		JPanel1.add(componentLbl,cons);
		inset = new Insets(3,3,3,3);  setConstraints(1,2,1,1,0.5,1,GridBagConstraints.CENTER,GridBagConstraints.NONE,inset,4,0);
		JPanel1.add(componentCBox,cons);
		inset = new Insets(3,3,3,3);  setConstraints(0,1,1,1,0.5,1,GridBagConstraints.CENTER,GridBagConstraints.NONE,inset,0,0);
		JPanel1.add(indexLbl,cons);
		inset = new Insets(3,3,3,3);  setConstraints(1,1,1,1,0.5,1,GridBagConstraints.CENTER,GridBagConstraints.NONE,inset,4,0);
		JPanel1.add(indexCBox,cons);
		BtnPanel.add(DatePanel,"Center");
		DatePanel.setLayout(new GridBagLayout());
		TitledBorder tb;
		// The Plot button goes in column 5 of row 1, to the right of the date fields, which span
		// columns 1 to 4.
		inset = new Insets(3,3,3,3);  setConstraints(5,1,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,inset,0,0);
		DatePanel.add(PlotButton,cons);
		tb = new TitledBorder(NmsClientUtil.GetString("Graph Configuration"));
		tb.setTitleFont(NmsClientUtil.getFont());
		JPanel1.setBorder(tb);
		tb = new TitledBorder(NmsClientUtil.GetString("Date Configuration"));
		tb.setTitleFont(NmsClientUtil.getFont());
		DatePanel.setBorder(tb);

		inset = new Insets(3,3,3,3);  setConstraints(1,0,4,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,inset,0,0);
		DatePanel.add(dateField1,cons);
		inset = new Insets(3,3,3,3);  setConstraints(1,1,4,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,inset,0,0);
		DatePanel.add(dateField2,cons);

		// The chart-type listener relies on this order: index 0 selects the line chart and index 1
		// the bar chart.
		GraphCBox.addItem(resourceBundle.getString("LineGraph"));
		GraphCBox.addItem(resourceBundle.getString("BarGraph"));

		if (cd != null) {
			setUpComboBox();
		}
	}


	//To setUp ComboBox 
	private void setUpComboBox() {
		if (cd == null) {
			return;
		}
		Vector v = cd.currentParameterVector();
		for (int k=0; k < v.size() ;k++ ) {
			indexCBox.addItem(v.elementAt(k) );
		}    
		if (cd.isMultipleComp() ) {
			v = cd.currentComponentVector();
			for (int k=0; k < v.size() ;k++ ) {
				componentCBox.addItem(v.elementAt(k) );
			}
		}else {
			JPanel1.remove(componentLbl);
			JPanel1.remove(componentCBox);
		}	
	}


	//To show Polled Data Graph
	void plotTheGraph(long time[],long val[],boolean isBackGround,long maxY) {
		vals = val;
		times = time;
		long min=0;
		long max=0;

		initialTime = time[0];

		// Updating the dateFields
		dateField1.setDateTime(NmsClientUtil.formatDate(time[0]));
		dateField2.setDateTime(NmsClientUtil.formatDate(time[time.length-1]));


		double x[] = new double[time.length];
		double y[] = new double[val.length];
		double xvalue;


		for (int i=0; i < time.length ;i++ ) {
			xvalue=(time[i]-initialTime)/1000;
			x[i] = (time[i]-initialTime)/1000;
			Long lon = new Long(val[i]);
			long lval = lon.longValue();
			if (i == 0) {
				min = lval;
				max = lval;
			}else {
				if (lval > max) {
					max = lval;
				}
				if ( lval < min) {
					min = lval;
				}
			}
			y[i] = lon.doubleValue();
		}
		double xgrid = 0;
		xgrid = 1.2e6;
		String minMax = min+","+max;

		// Gives both axes the first sample as their time base, so offsets in seconds are shown as
		// absolute timestamps.
		setAbsoluteTime(time[0]);

		lineGraph.setResult(x,y);
		barGraph.setResult(x,y);
		// Makes the frame visible through the overridden setVisible, which also reruns init and
		// start.
		setVisible(true);
		NmsClientUtil.normalCursor(this);
	}

	/**
	 * Receives the time of the first sample, despite its parameter name, and applies the same base
	 * and format to both charts.
	 */
	private void setAbsoluteTime(long high) {
		lineGraph.getXAxis().setTimeBase(getDate(high));
		lineGraph.getXAxis().setTimeFormat("yyyy.MM.dd hh:mm:ss ",true);
		barGraph.getXAxis().setTimeBase(getDate(high));
		barGraph.getXAxis().setTimeFormat("yyyy.MM.dd hh:mm:ss ",true);    
		barGraph.setBarWidth(40);
	}

	/**
	 * The calendar's time zone does not change the result; setTime overwrites the instant, so this
	 * returns a Date for val in epoch milliseconds.
	 */
	private Date getDate(long val){
		Calendar gc = Calendar.getInstance();
		gc.setTimeZone(TimeZone.getTimeZone(NmsClientUtil.preferredTimeZone));
		Date d = gc.getTime();
		d.setTime(val);
		return (d);
	}


	/**
	 * Only acts for multi-component handlers. It finds the parameter list whose key matches the
	 * trimmed selection, ignoring case, refills the parameter combo with listen off so no extra
	 * fetch starts, selects the first entry and then starts one fetch, whose run turns listen back
	 * on.
	 */
	void componentChanged() {
		if (!cd.isMultipleComp() ) {
			return;
		}
		Vector v = null;
		Set s = null;

		s = cd.compParamHt.keySet();
		Object arr[] = new Object[s.size()];
		arr=s.toArray();
		String selectedComp = componentCBox.getSelectedItem().toString().trim();
		for (int i=0; i < arr.length; i++ ) {
			if (arr[i].toString().equalsIgnoreCase(selectedComp) ) {
				v = (Vector) cd.compParamHt.get(arr[i].toString() );
				break;
			}
		}
		listen = false;
		indexCBox.removeAllItems();
		for (int k=0; k<v.size(); k++) {
			indexCBox.addItem(v.elementAt(k) );
		}
		// Assumes the matched list is non-empty; setSelectedIndex(0) on an empty combo throws.
		indexCBox.setSelectedIndex(0);

		Thread th = new Thread(this,"TL!CollectedGraph :");
		th.start();
	}

	/**
	 * Starts a fetch thread unless listen is off, so a refill from componentChanged does not start
	 * a second fetch.
	 */
	void parameterChanged() {
		if (!listen) {
			return;
		}
		Thread th = new Thread(this,"TL!CollectedGraph :");
		th.start();
	}

	/**
	 * Runs off the Swing thread. On a bad date it shows an error, restores listen and the cursor,
	 * and returns; otherwise it keeps listen off for the whole fetch, so Plot, Help and the combos
	 * are ignored until fetchData returns.
	 */
	public void run() {
		NmsClientUtil.busyCursor(this);

		long startTime  = 0;
		long endTime = 0;


		try{
			Date date  = NmsClientUtil.parseDate(dateField1.getDateTime());
			startTime = date.getTime();
		}catch(Exception e) {
			NmsClientUtil.err(NmsClientUtil.GetString("Select an date for which you like  to collect Polled Data."));
			listen = true;
			NmsClientUtil.normalCursor(this);
			return;
		}

		try{
			Date date = NmsClientUtil.parseDate(dateField2.getDateTime());
			endTime = date.getTime();
		}catch(Exception e)
		{
			NmsClientUtil.err(NmsClientUtil.GetString("Select an date for which you like  to collect Polled Data."));
			listen = true;
			NmsClientUtil.normalCursor(this);
			return;
		}

		listen = false;
		// A single-component handler receives null as the component name.
		if (cd.isMultipleComp() ) {
			cd.fetchData(componentCBox.getSelectedItem().toString().trim(),
					indexCBox.getSelectedItem().toString().trim(),startTime ,endTime);
		}else {
			cd.fetchData(null,indexCBox.getSelectedItem().toString().trim(),startTime ,endTime);
		}
		listen = true;
		NmsClientUtil.normalCursor(this);
	}

	/**
	 * Centres the frame: for example, a 1280 by 1024 screen and a 700 by 500 frame give x = 640 -
	 * 350 = 290; a frame larger than the screen is pinned at 0.
	 */
	private void centerWindow() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Point screenCenter = new Point(screenSize.width / 2, screenSize.height / 2);

		int x;
		int y;

		x = screenCenter.x - self.getSize().width / 2;
		y = screenCenter.y - self.getSize().height / 2;

		if (x < 0) {
			x = 0;
		}
		if (y < 0) {
			y = 0;
		}
		self.setLocation(x, y);
	}


	/**
	 * Sets the same header on both charts, so switching cards keeps the title.
	 */
	public void setGraphTitle(String title) {
		lineGraph.setHeaderText(title);
		barGraph.setHeaderText(title);
	}


	/**
	 * Call this before the first setVisible(true); the combos are filled only during the one-time
	 * GUI setup.
	 */
	public void getHandle(TL1CollectedDataHandler cdObj) {
		cd = cdObj;
	}

	/**
	 * Registers one listener per control; each one checks the listen flag before acting.
	 */
	public void setUpConnections() {
		indexCBox_indexCBox_conn1 lindexCBox_indexCBox_conn1 = new indexCBox_indexCBox_conn1();
		indexCBox.addItemListener(lindexCBox_indexCBox_conn1);
		GraphCBox_JPanel1_conn1 lGraphCBox_JPanel1_conn1 = new GraphCBox_JPanel1_conn1();
		GraphCBox.addItemListener(lGraphCBox_JPanel1_conn1);
		closeBtn_closeBtn_conn1 lcloseBtn_closeBtn_conn1 = new closeBtn_closeBtn_conn1();
		closeBtn.addActionListener(lcloseBtn_closeBtn_conn1);
		componentCBox_componentCBox_conn1 lcomponentCBox_componentCBox_conn1 = new componentCBox_componentCBox_conn1();
		componentCBox.addItemListener(lcomponentCBox_componentCBox_conn1);
		helpBtn_helpBtn_conn1 lhelpBtn_helpBtn_conn1 = new helpBtn_helpBtn_conn1();
		helpBtn.addActionListener(lhelpBtn_helpBtn_conn1);
		JButton1_JButton1_conn1 lJButton1_JButton1_conn1 = new JButton1_JButton1_conn1();
		PlotButton.addActionListener(lJButton1_JButton1_conn1);

	}

	/**
	 * Switches cards only when the selection differs from isBarGraph, replotting the cached times
	 * and vals first, so it relies on an earlier plot having stored them.
	 */
	class GraphCBox_JPanel1_conn1 implements ItemListener, java.io.Serializable {
		public void itemStateChanged(ItemEvent ae){
			if (listen) {
				if ((GraphCBox.getSelectedIndex() == 0)&& (isBarGraph)) {
					isBarGraph = false;
					if (isLGChanged) {
						plotTheGraph(times, vals, false,maxY);
					}
					((CardLayout)(GraphPanel.getLayout() )).show(GraphPanel, "LineGraph");
				}
				if ((GraphCBox.getSelectedIndex() == 1)&& (!isBarGraph)) {
					isBarGraph = true;
					if (isBGChanged) {
						plotTheGraph(times, vals, false,maxY);
					}
					((CardLayout)(GraphPanel.getLayout() )).show(GraphPanel, "BarGraph");
				}
			}	
		}
	}
	/**
	 * Both overloads write to standard output only; nothing appears in the UI.
	 */
	public void showStatus(String str) {
		System.out.println("Internal Error :"+str);
	}
	public void showStatus(String str, Exception e) {
		System.out.println("Internal Error :"+str);
		e.printStackTrace();
	}

	/**
	 * Drops the handler reference before disposing, so this frame makes no further fetches.
	 */
	class closeBtn_closeBtn_conn1 implements ActionListener, java.io.Serializable {
		public void actionPerformed(ActionEvent ae){
			if (cd != null) {
				cd = null;
			}
			self.dispose();
		}
	}

	/**
	 * Ignored while a fetch or a combo refill has listen turned off.
	 */
	class helpBtn_helpBtn_conn1 implements ActionListener, java.io.Serializable {
		public void actionPerformed(ActionEvent ae){
			if (listen) {
				NmsClientUtil.showHelpBasedOnKey("Poll_CurrentStatistics_Details"); 

			}
		}
	}

	/**
	 * Any parameter selection change while listening triggers a new fetch for the current date
	 * range.
	 */
	class indexCBox_indexCBox_conn1 implements ItemListener, java.io.Serializable {
		public void itemStateChanged(ItemEvent ae){
			if (listen) {
				parameterChanged();
			}	
		}
	}


	/**
	 * A component change refills the parameter list and then fetches.
	 */
	class componentCBox_componentCBox_conn1 implements ItemListener, java.io.Serializable {
		public void itemStateChanged(ItemEvent ae){
			if (listen) {
				componentChanged();
			}
		}
	}
	//Listener class for JButton1_JButton1_conn1
	class JButton1_JButton1_conn1 implements ActionListener, java.io.Serializable {
		public void actionPerformed(ActionEvent ae){
			if (listen) {
				Thread th = new Thread(self,"TL1CollectedGraph");
				th.start();
			}	
		}
	}
}
