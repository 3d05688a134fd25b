/*
 * Shows a window listing the polling objects fetched through StatsAdminPanel.pollclient, displays
 * the selected one in a PollUI form, and lets the user add, modify or delete them on the server.
 * init must run before setVisible or any button is used: it loads the polls Vector, collects
 * threshold names, turns the USER and OPERATION applet parameters into view and operationFlags,
 * and builds the list (West), form (Center) and button bar (South). Indexes taken from the JList
 * are used directly into polls. ID marks a pending add or modify, card tracks which of three form
 * cards is shown, and Apply, Cancel or selection() end the pending edit and reset the buttons.
 */
package com.adventnet.nms.pollui;

import com.adventnet.nms.startclient.NmsFrame;
import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * An Frame to enter the Poll Details
 */
public class PollUIFrame extends JFrame implements ActionListener,NmsFrame,ListSelectionListener
{
	/**
	 * border is the root panel; the form is swapped by removing pollui and adding a new PollUI in
	 * Center, while bottom and bottombox are built by getsouthpanel.
	 */
	private JPanel bottom, bottombox,border = new JPanel (new BorderLayout());
	/**
	 * Each button is created only by getsouthpanel according to operationFlags and user, so add,
	 * modify, delete, apply, cancel, previous and next can remain null when their permission is
	 * absent; add, modify and delete are null-checked before use.
	 */
	private JButton help,apply,close,add,modify,delete,next,previous,cancel;
	private JList pollnames;
	private PollUI pollui;
	/**
	 * One Properties per polling object as returned by the poll client; element i is read with the
	 * list's selected index i.
	 */
	private Vector polls;
	/**
	 * Threshold names read from the first poll in init; getThresholds copies them into each new or
	 * edited poll's properties.
	 */
	private Vector thresholds = new Vector();
	private Font font;
	/**
	 * "ADD" while a new poll is being entered, "MODIFY" while one is being edited, "" otherwise;
	 * Apply, Next/Previous and selection() branch on it.
	 */
	private String ID = ""; 
	private String user = " ";
	/**
	 * Passed to every read-only PollUI: "OTHERS" for the user others, "VIEW" for anyone else.
	 */
	private String view = "";
	/**
	 * Slots 0, 1 and 2 hold "Add", "Modify" and "Delete" when that operation is granted, or ""
	 * when it is not.
	 */
	private String [] operationFlags = new String[3];
	private DefaultListModel pollListModel;
	private Properties prop;
	private Properties p;
	/**
	 * Position of the poll being shown, modified or deleted; modify() writes back at this position
	 * and then resets it to 0.
	 */
	private int index = 0;
	/**
	 * Current form card, kept in the range 1 to 3; Previous is disabled on 1 and Next on 3.
	 */
	private int card= 1;
	/**
	 * Result of the last name check in add() or the Next/Previous handler; false keeps the
	 * requested card from being shown.
	 */
	private boolean flag = true;
	/**
	 * True when a list selection may replace the form with the newly selected poll; a Yes answer
	 * in selection() sets it false so the pending form stays.
	 */
	private boolean selectionFlag=false;
	/**
	 * Set false while selection() has a dialog open, so a valueChanged event fired meanwhile does
	 * not call selection() again.
	 */
	private boolean testFlag = true;
	/**
	 * Static, so it is shared by every frame; textMethod builds it only when null, and closing the
	 * window resets it so the next frame builds it afresh.
	 */
	public static JPanel text;
	private String operation;
	
	/**
	 * Initializes the PollUIFrame with the given arguments
	 * @param applet the applet supplying the USER and OPERATION parameters
	 */ 
	public void init(JApplet applet)
	{			         	
		// A failed fetch is only printed; polls then stays null and the frame opens with an empty
		// list and blank form.
		try
		{	
			// The server is queried only when polls is still null, so a second init reuses the
			// loaded list.
			if(polls==null)
				polls = StatsAdminPanel.pollclient.sendSyncReqToGetAllPollingObjects();	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if(polls!=null && polls.size()>0)
		{
			// Threshold names are numbered from 1 on the first poll; the loop stops at the first
			// missing number, e.g. thresholdName1 and thresholdName2 present and thresholdName3
			// absent gives two names.
			prop=(Properties)polls.elementAt(0);
			for(int i=1;;i++)
			{
				if(prop.get("thresholdName"+i)==null)
					break;
				else 	
					thresholds.addElement((String)prop.get("thresholdName"+i));
			}
		}
		// A missing or empty USER falls back to ADMIN; only "others", in any case, gets the OTHERS
		// view and the smaller layout.
		user = applet.getParameter("USER");
		if(user==null || user.equals(""))
			user = "ADMIN";
		if((user.equalsIgnoreCase("others")))
			view="OTHERS";
		else
			view="VIEW";
			
		// The flags start as "" so the later equals checks never meet null.
		operationFlags[0]="";
		operationFlags[1]="";
		operationFlags[2]="";
		
		// OPERATION is comma separated, e.g. "Add, Modify" gives {"Add","Modify",""}; for the user
		// others the Add and Delete tokens are skipped, so only Modify can be granted, and unknown
		// tokens are ignored.
		operation = applet.getParameter("OPERATION");	
		if(operation!=null && !operation.equals(""))
		{
			StringTokenizer tokenizer = new StringTokenizer(operation,",");
			while(tokenizer.hasMoreTokens())
			{
				String token = tokenizer.nextToken().trim();
				if(token.equalsIgnoreCase("Add") && !(user.equalsIgnoreCase("others")))
				{
					operationFlags[0]="Add";
					continue;
				}
				if(token.equalsIgnoreCase("Modify"))
				{
					operationFlags[1]="Modify";
					continue;
				}
				if(token.equalsIgnoreCase("Delete")&& !(user.equalsIgnoreCase("others")))
				{
					operationFlags[2]="Delete";
					continue;
				}	
			}
		}
		// font must be set before textMethod and getsouthpanel, which apply it to labels and
		// buttons.
		font = NmsClientUtil.getFont("DIALOG");
		if(!(user.equalsIgnoreCase("others")))
			textMethod();
		border.add( new JLabel("   ") , "North");
		// getwestpanel runs before getsouthpanel because modifyButton and deleteButton enable
		// themselves from pollListModel's size.
		border.add( getwestpanel() , "West");
		if(polls!=null && polls.size()>0)
		{
			// The form starts on the first poll, matching the list's initial selection of index 0;
			// with no polls an empty Properties gives a blank form.
			prop =(Properties)polls.elementAt(0); 	
			pollui = new PollUI(prop,false,view);
		}
		else
		{
			prop = new Properties();
			pollui = new PollUI(prop,false,view);
		}
		border.add (pollui,"Center");
		border.add ( getsouthpanel() , "South"); 
		getContentPane().add(border);
		// Closing from the window frame clears the shared intro panel the same way the Close
		// button does.
		addWindowListener(new WindowAdapter() 
		{	
			public void windowClosing(WindowEvent e) 
			{	
				text=null;
				dispose();
			}
		});	
	}
		
	/**
	 * Construct and display the JScrollPane with the names of the polls
	 * @return the JScrollPane 
	 */
	private JScrollPane getwestpanel()
	{
		// The first entry is selected before the listener is attached, so this initial selection
		// does not trigger valueChanged.
		pollnames = new JList();
		
		pollListModel = new DefaultListModel();
		fillModel();
		pollnames.setModel(pollListModel);
		if(pollnames.getModel().getSize()>0)
			pollnames.setSelectedIndex(0);
		pollnames.addListSelectionListener(this);
		JScrollPane jsp = new JScrollPane(pollnames);
		// The list is narrower in the OTHERS layout, which setVisible sizes to 450 by 300 instead
		// of 900 by 700.
		if(user.equalsIgnoreCase("others"))
			jsp.setPreferredSize(new Dimension (150,500));
		else
			jsp.setPreferredSize(new Dimension (170,500));
		return jsp;
	}

	/**
	 * invokes when a poll name from the list is selected 
	 * displays the particular poll details  
	 */
	public void valueChanged(ListSelectionEvent e) 
	{
		// Only the final event of a selection change is handled.
		if (!e.getValueIsAdjusting()) 
		{
			// The selected index is -1 when the list is empty, for example right after the last
			// poll is deleted.
			if(pollnames.getSelectedIndex()<0)
				return;
			card=1;	
			// Any new selection returns the form to card 1, so Previous is disabled and Next
			// enabled.
			if(e.getSource().equals(pollnames) && !(user.equalsIgnoreCase("others")))
			{
				previous.setEnabled(false);
				next.setEnabled(true);
			}	
			// Three cases: with neither Add nor Modify granted the form is always replaced; with
			// Apply enabled an edit is pending and selection() asks to save, its answer setting
			// selectionFlag; otherwise nothing is pending and the form is replaced.
			if(operationFlags[0].equals("") && operationFlags[1].equals(""))
			{
				selectionFlag=true;
			}
			else if(apply.isEnabled())
			{
				//If testFlag is false means control is not come from selection and 
				//it inside the selection method.So,don't call the selection method.
				if(testFlag)
					selection();
			}
			else
			{
				selectionFlag=true;
			}
			if(selectionFlag)
			{	
				// The selected poll is shown read-only, and index follows the selection so Modify
				// and Delete act on it.
				index = pollnames.getSelectedIndex();
				prop =(Properties)polls.elementAt(index); 	
				border.remove(pollui);
				pollui = new PollUI(prop,false,view);
				border.add (pollui,"Center");
				pollui.updateUI();
			}
		}
	}

	/**
	 * Construct and display the bottom Panel of buttons   
	 */ 
	private JPanel getsouthpanel()
	{
		// The buttons sit right-aligned in bottom, and bottombox stacks it between glue and 600 by
		// 5 rigid areas to pad it vertically.
		bottom = new JPanel (new FlowLayout (FlowLayout.RIGHT ,5, 0));
		bottombox = new JPanel( );
		BoxLayout box = new BoxLayout( bottombox  , BoxLayout.Y_AXIS);	     	     
		bottombox.setLayout(box);
		bottombox.add(Box.createGlue());
		bottombox.add (Box.createRigidArea(new Dimension (600,5)));
        	// Apply and Cancel are created once: with Add, or with Modify when Add is absent, so
        	// they exist whenever either is granted.
        	if(operationFlags[0].equals("Add"))
        	{
        		bottom.add(addButton());
        		bottom.add(applyButton());
        		bottom.add(cancelButton());
        	}	
		if(operationFlags[1].equals("Modify"))
		{
			bottom.add(modifyButton());
			if(operationFlags[0].equals(""))
			{
				bottom.add(applyButton());
				bottom.add(cancelButton());
			}
		}		
		if(operationFlags[2].equals("Delete"))
		{
			bottom.add(deleteButton());
		}		
		// Previous and Next exist only outside the OTHERS view; Previous starts disabled because
		// the form opens on card 1.
		if(!(user.equalsIgnoreCase("others")))		
		{
			previous = new JButton(NmsClientUtil.GetString("<< Previous"));
			previous.setActionCommand("<< Previous");	
			previous.setEnabled(false);
			previous.setFont(font);	
			previous.addActionListener(this);
			bottom.add(previous);
			next = new JButton(NmsClientUtil.GetString("Next >>"));
			next.setActionCommand("Next >>");
			next.addActionListener(this);
			next.setFont(font);
			bottom.add(next);
		}	
		// Close and Help are added for every user.
		close = new JButton( NmsClientUtil.GetString("Close")  );
		close.setActionCommand("Close");	
		close.addActionListener(this);	
		close.setFont(font);
		bottom.add(close);	
		help = new JButton( NmsClientUtil.GetString("Help") );
		help.setActionCommand("Help");	
		help.addActionListener(this);
		help.setFont(font);
		bottom.add(help);		
		bottombox.add( bottom);
		bottombox.add(Box.createGlue());  	
		bottombox.add (Box.createRigidArea(new Dimension (600,5)));		
		return bottombox;
	}
	
	/**
	 * creates the Add Button     
	 * @return the object of the created JButton   
	 */
	private JButton addButton()
	{
		add = new JButton( NmsClientUtil.GetString("Add")) ;
		add.setActionCommand("Add");
		add.setFont(font);
		add.addActionListener(this);
		return add;
	}

	/**
	 * creates the Modify Button     
	 * @return the object of the created JButton   
	 */
	private JButton modifyButton()
	{
		modify = new JButton( NmsClientUtil.GetString("Modify"));
		modify.setActionCommand("Modify");	
		modify.addActionListener(this);
		modify.setFont(font);
		// Modify is enabled only if the list held at least one poll when the button was built.
		if(pollListModel.getSize()>0)
			modify.setEnabled(true);
		else
			modify.setEnabled(false);							
		return modify;
	}
	
	/**
	 * creates the Apply Button     
	 * @return the object of the created JButton   
	 */
	private JButton applyButton()
	{
		apply = new JButton( NmsClientUtil.GetString("Apply")  );
		apply.setActionCommand("Apply");
		apply.addActionListener(this);
		apply.setFont(font);
		// Apply starts disabled and is enabled only when an add or modify begins.
		apply.setEnabled(false);
		return apply;
	}

	/**
	 * creates the Delete Button     
	 * @return the object of the created JButton   
	 */
	private JButton deleteButton()
	{
		delete = new JButton( NmsClientUtil.GetString("Delete") );
		delete.setActionCommand("Delete");
		delete.addActionListener(this);	
		delete.setFont(font);
		if(pollListModel.getSize()>0)
			delete.setEnabled(true);
		else
			delete.setEnabled(false);
		return delete;
	}

	/**
	 * creates the Cancel Button     
	 * @return the object of the created JButton   
	 */
	private JButton cancelButton()
	{
		cancel = new JButton( NmsClientUtil.GetString("Cancel") );
		cancel.setActionCommand("Cancel");
		cancel.addActionListener(this);	
		cancel.setFont(font);
		return cancel;
	}

	/**
	 * Listens for the corresponding actions
	 */ 	
	public void actionPerformed(ActionEvent e)
	{
		// Commands are compared with the fixed action strings, not the localized labels from
		// NmsClientUtil.GetString.
		String cmd = e.getActionCommand();
		if (cmd.equals("Apply"))
		{
			// ID routes Apply to add() or modify(); either way the form goes back to card 1, even
			// when add() rejected the input and left the edit pending.
			if (ID.equals("ADD"))
				add();
			else if (ID.equals("MODIFY"))
				modify();
			if(!(user.equalsIgnoreCase("others")))
			{
				previous.setEnabled(false);
				next.setEnabled(true);
			}
			card=1;
			pollui.showCard(card);
		}
		else if (cmd.equals("Modify"))
		{
			if(!(user.equalsIgnoreCase("others")))
			{
				previous.setEnabled(false);
				next.setEnabled(true);
			}
			card=1;
			pollui.showCard(card);
			// Modify needs a selected poll; with an empty list both the "no poll" and "select a
			// poll" messages are shown.
			index=pollnames.getSelectedIndex();
			if(index==-1)
			{
				if(pollListModel.getSize()<=0)
					JOptionPane.showMessageDialog(this,NmsClientUtil.GetString("There is no poll"),NmsClientUtil.GetString("Error Message"),JOptionPane.ERROR_MESSAGE);
				JOptionPane.showMessageDialog(this,NmsClientUtil.GetString("Select  a poll to Modify"),NmsClientUtil.GetString("Error Message"),JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The selected poll is reopened in an editable PollUI, and Add, Modify and Delete stay
			// disabled until Apply or Cancel ends the edit.
			prop = (Properties)polls.elementAt(index);
			cancel.setEnabled(true);
			apply.setEnabled(true);
			ID="MODIFY";
			border.remove(pollui);
			pollui = new PollUI(prop,true,view);
			border.add (pollui,"Center");
			pollui.updateUI();
			if (add != null) add.setEnabled(false);
			if (modify != null) modify.setEnabled(false);
			if (delete != null) delete.setEnabled(false);
		}
		else if (cmd.equals("Add"))
		{	
			// addTest swaps in a blank editable form carrying the threshold names, and ID becomes
			// ADD so Apply calls add().
			addTest();
			if (add != null) add.setEnabled(false);
			if (modify != null) modify.setEnabled(false);
			if (delete != null) delete.setEnabled(false);
			cancel.setEnabled(true);
			apply.setEnabled(true);
			ID = "ADD";
			previous.setEnabled(false);
			next.setEnabled(true);
			card=1;
			pollui.showCard(card);
		}
		
		else if (cmd.equals("Delete"))
		{
			// Delete needs a selected poll; with an empty list both messages are shown.
			index=pollnames.getSelectedIndex();
			if(index==-1)
			{
				if(pollListModel.getSize()<=0)
					JOptionPane.showMessageDialog(this,NmsClientUtil.GetString("There is no poll"),NmsClientUtil.GetString("Error Message"),JOptionPane.ERROR_MESSAGE);
				JOptionPane.showMessageDialog(this,NmsClientUtil.GetString("Select a poll to Delete"),NmsClientUtil.GetString("Error Message"),JOptionPane.ERROR_MESSAGE);
				return;
			}	
			prop = (Properties)polls.elementAt(index);
			int response = JOptionPane.showConfirmDialog(this, NmsClientUtil.GetString("Do you really want to remove the Poll"), NmsClientUtil.GetString("Confirm Deletion"),JOptionPane.YES_NO_OPTION);
			if (response == JOptionPane.YES_OPTION) 
			{
				// The name sent for deletion is read from the selected poll.
				p = pollui.getTheProperties();
				String str = prop.getProperty("name","");
				try
				{
					// The poll is removed locally only after the server delete succeeds.
					StatsAdminPanel.pollclient.sendReqToDeletePollingObject(str);
					// The poll is removed from polls and from the list model at the same index, so
					// later indexes still match.
					polls.removeElementAt(index);
					pollui.clearValues();
					pollListModel.removeElementAt(index);
					pollnames.updateUI();			
				}
				catch(Exception exc)
				{
					exc.printStackTrace();
					JOptionPane.showMessageDialog(this,NmsClientUtil.GetString("Unable to delete the poll"),NmsClientUtil.GetString("Error Message"),JOptionPane.ERROR_MESSAGE);
				}
			}
			// Whether the delete happened, failed or was declined, the buttons are re-enabled by
			// whether any poll remains, and the form returns to card 1.
			if (add != null) add.setEnabled(true);
			if (modify != null)
			{
				if(pollListModel.getSize()>0)
					modify.setEnabled(true);
				else
					modify.setEnabled(false);
			}
			if (delete != null)
			{
				if(pollListModel.getSize()>0)
					delete.setEnabled(true);
				else
					delete.setEnabled(false);
			}
			index = 0;
			ID = "";
			card=1;	
			previous.setEnabled(false);
			next.setEnabled(true);
			pollui.showCard(card);
		}
		else if (cmd.equals("Next >>") || cmd.equals("<< Previous"))
		{	
			// During an add, leaving card 2 requires cardTest to pass; on failure the card does
			// not change.
			if (ID.equals("ADD"))
				if(card ==2 && !cardTest())
					return;
			if(cmd.equals("Next >>"))
				card++;
			if(cmd.equals("<< Previous"))
				card--;
			// A card outside 1 to 3 wraps to 1, e.g. Previous from card 1 gives 0, which becomes
			// 1.
			if(card>3 || card<1)
				card=1;
			if(card==1)
			{ 
				previous.setEnabled(false);
				next.setEnabled(true);
			}
			if(card==2)
			{
				previous.setEnabled(true);
				next.setEnabled(true);
			}
			if(card==3)
			{ 
				next.setEnabled(false);
				previous.setEnabled(true);
			}
			// During an add each step re-checks the name: an empty name or one equal to a stored
			// poll's trimmed name sends the form back to card 1.
			if (ID.equals("ADD"))
			{
				flag = true;	
				if( pollui.getNameText().equals(""))
				{
					card=1;
					previous.setEnabled(false);
					next.setEnabled(true);
					pollui.showCard(card);
					JOptionPane.showMessageDialog(this,NmsClientUtil.GetString("Name Field cannot be Empty"),NmsClientUtil.GetString("Error Message"),JOptionPane.ERROR_MESSAGE);		
					flag = false;	
					return;
				}
				if (pollListModel.getSize() > 0)
				{
					// The loop runs over the list model's size but reads names from polls at the
					// same index.
					for (int i=0;i < pollListModel.getSize();i++)
					{
                               	          Properties pr = (Properties)polls.elementAt(i);
                               		String st = ((String)pr.get("name")).trim();
                               		if(pollui.getNameText().equals(st))
                                	     	{
                                	     		card=1;
                                			previous.setEnabled(false);
                                			next.setEnabled(true);
                                			pollui.showCard(card);
                                			 JOptionPane.showMessageDialog(this,st +NmsClientUtil.GetString(" name is already available"),NmsClientUtil.GetString("Error Message"),JOptionPane.ERROR_MESSAGE);
                                			 flag = false;	
                                			break;
                                	     	} 
                               	}
                               }
				// The requested card is shown only if the name passed; on failure card 1 has
				// already been shown.
				if(flag)
					pollui.showCard(card);
            			}
            			else 
				pollui.showCard(card);
		}
		else if (cmd.equals("Cancel"))
		{
			// ID is cleared first, so if setSelectedIndex below fires valueChanged while Apply is
			// still enabled, selection() finds neither ADD nor MODIFY and asks nothing.
			ID = "";
			if(pollListModel.getSize()>0)
			{		
				index=0;
				pollnames.setSelectedIndex(index);
				prop = (Properties)polls.elementAt(index);
				border.remove(pollui);
				if(user.equalsIgnoreCase("others"))
					pollui = new PollUI(prop,false,"OTHERS");
				else
					pollui = new PollUI(prop,false,"VIEW");
				border.add (pollui,"Center");
				pollui.updateUI();
			}
			else
			{
				// With no polls left, Cancel shows a blank read-only form that still carries the
				// threshold names.
				prop = new Properties();
				border.remove(pollui);
				getThresholds(prop);
				if(user.equalsIgnoreCase("others"))
					pollui = new PollUI(prop,false,"OTHERS");
				else
					pollui = new PollUI(prop,false,"VIEW");
				border.add (pollui,"Center");
				pollui.updateUI();
			}
			if (add != null) add.setEnabled(true);
			if (modify != null)
			{
				if(pollListModel.getSize()>0)
					modify.setEnabled(true);
				else
					modify.setEnabled(false);
			}
			if (delete != null)
			{
				if(pollListModel.getSize()>0)
					delete.setEnabled(true);
				else
					delete.setEnabled(false);
			}
			apply.setEnabled(false);
			cancel.setEnabled(false);
			card=1;	
			if(!(user.equalsIgnoreCase("others")))
			{
				previous.setEnabled(false);
				next.setEnabled(true);
			}
		}
		else if (cmd.equals("Close"))
		{
			// With Add or Modify granted and an edit pending, Close asks to save through
			// selection() and leaves the frame open; otherwise it clears the shared intro panel
			// and disposes the frame.
			if((!operationFlags[0].equals("")||!operationFlags[1].equals("")) && apply.isEnabled())
			{
				selection();
			}
			else
			{
				text=null;
				dispose();
			}
		}
		else if(cmd.equals("Help"))
		{
			try 
	                {
	                	// The help topic follows the raw OPERATION parameter; a combined value
	                	// such as "Add,Modify" falls through to the general poll details topic.
	                	if(operation==null)
				     NmsClientUtil.showHelpBasedOnKey("Poll_Details");
	                	else if(operation.trim().equalsIgnoreCase("Add"))	
				     NmsClientUtil.showHelpBasedOnKey("Poll_Add_Object");
				else if(operation.trim().equalsIgnoreCase("Delete"))	
			            NmsClientUtil.showHelpBasedOnKey("Poll_Delete_Object");
				else if(operation.trim().equalsIgnoreCase("Modify"))	
			            NmsClientUtil.showHelpBasedOnKey("Poll_Modify_Object");
				else
				     NmsClientUtil.showHelpBasedOnKey("Poll_Details");
	                }
		        catch (Exception ex) 
	                {
	                      ex.printStackTrace();
	                }
		}
	}
	
	/**
	 * displays the confirmation dialog box
	 */
	private void selection()
	{	
		// testFlag is false only while the confirmation dialog is open and is restored as soon as
		// it returns.
		testFlag = false;
		if(ID.equals("ADD"))
		{
			int result = JOptionPane.showConfirmDialog(null,NmsClientUtil.GetString("Would you like to add the")+" "+ pollui.getNameText() + " "+ NmsClientUtil.GetString("POLL?"),NmsClientUtil.GetString("confirmation Required"),JOptionPane.YES_NO_OPTION);
			testFlag = true;
			switch(result)
			{
				// Yes keeps the form (selectionFlag false) and runs add(), which validates and
				// sends the poll; No discards the new poll and re-enables buttons by whether the
				// list has entries.
				case JOptionPane.YES_OPTION:
					selectionFlag = false;
					add();
					break;	
				case JOptionPane.NO_OPTION:
					selectionFlag=true;
					if(add!=null)
						add.setEnabled(true);
					if(modify!=null)
					{
						if(pollListModel.getSize()>0)
							modify.setEnabled(true);
						else
							modify.setEnabled(false);
					}
					if(delete!=null)
					{
						if(pollListModel.getSize()>0)
							delete.setEnabled(true);
						else
							delete.setEnabled(false);
					}
					cancel.setEnabled(false);
					apply.setEnabled(false);
					ID ="";
					break;
			}
		}
		// After the ADD branch ID is "" or still ADD, so this block runs only when a modify was
		// pending at entry.
		if(ID.equals("MODIFY"))
		{
			Object mfArguments[] = {pollui.getNameText()};
        		int result = JOptionPane.showConfirmDialog(null, MessageFormat.format(NmsClientUtil.GetString("Would  you like to save the modified {0} POLL?"),mfArguments),NmsClientUtil.GetString("confirmation Required"),JOptionPane.YES_NO_OPTION);
        		testFlag = true;
			switch(result)
			{
				// Yes saves through modify(); No drops the edit and re-enables Add, Modify and
				// Delete.
				case JOptionPane.YES_OPTION:
					selectionFlag = false;
					modify();
					break;
				case JOptionPane.NO_OPTION:
					selectionFlag=true;
					if(add!=null)
						add.setEnabled(true);
					if(modify!=null)
						modify.setEnabled(true);
					if(delete!=null)
						delete.setEnabled(true);
					cancel.setEnabled(false);
					apply.setEnabled(false);		
					ID ="";
					break;
			}
		}	
	}
	
	/**
	 * sets the visibility of the Frame
	 * @param visible set to <true> to set the visibility of the Frame
	 */
	public void setVisible( boolean visible)
	{
		// Title, icon, size and centring are applied on every call before the frame is shown or
		// hidden.
		super.setTitle(NmsClientUtil.GetString("Poll Details"));
		Image img;
		if((img=NmsClientUtil.getFrameIcon())!=null)
			setIconImage(img);
		if(user.equalsIgnoreCase("others"))
			setSize( 450, 300);
		else
			setSize( 900, 700);
		NmsClientUtil.centerWindow(this);
		super.setVisible(visible);	
	}

	/**
	 * fills the poll names in JList
	 */
	void fillModel()
	{	
		// The list is rebuilt from polls; polls without a name, or with an empty one, get no list
		// entry.
		if(polls==null)
			return;
		if (pollListModel.getSize() >0)
		{
			pollListModel.removeAllElements();
		}
		for(Enumeration e = polls.elements();e.hasMoreElements();)
		{
			prop =(Properties)e.nextElement();
			String name = (String)prop.get("name");
			if(name!=null && !name.equals(""))
				pollListModel.addElement(name);	 	
		}
		pollnames.updateUI();
	}
	
	/**
	 * invoked when the Add button is clicked
	 * shows an empty poll form for entering a new poll
	 */
	private void addTest()
	{	
		border.remove(pollui);
		prop = new Properties();
		getThresholds(prop);
		// A fresh Properties holding only the threshold names backs the editable ADD form.
		pollui = new PollUI(prop,true,"ADD");
		border.add (pollui,"Center");
		invalidate();
		validate();
	}
	
	private void addMethod(Properties p)
	{
		// enabledSet and dataSet are removed before the properties are sent to the server.
		p.remove("enabledSet");
		p.remove("dataSet");
		try
		{
			StatsAdminPanel.pollclient.sendReqToAddPollingObject(p);	
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this,NmsClientUtil.GetString("Unable to add the poll"),NmsClientUtil.GetString("Error Message"),JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The list, buttons and ID are updated only after the server accepted the poll; a failure
		// returns with the edit still pending.
		pollListModel.addElement((String)p.get("name"));
		pollnames.updateUI();
		if (add != null) add.setEnabled(true);
		if (modify != null) modify.setEnabled(true);
		if (delete != null)delete.setEnabled(true);
		ID = "";
		cancel.setEnabled(false);
		apply.setEnabled(false);	
		// updateMOs is dropped and the threshold names added again before the properties are
		// stored locally.
		p.remove("updateMOs");
		getThresholds(p);
		if (polls == null)
			polls = new Vector();
		// When the list now has one entry but polls already held one element, that element had no
		// list entry; dropping it leaves polls and the list with one entry each.
		if (pollListModel.getSize() == 1 && polls.size()==1)
			polls.remove(0);
		// The poll is kept locally only after the server add succeeds.
		polls.add(p);
	
	}
	
	private void add()
	{	
		// Checks run in order: cardTest, non-empty name, exact match against stored names, and
		// then at least one of Compare or Class as match criteria.
		if(!cardTest())
			return;
		p = pollui.getTheProperties();
		String str = p.getProperty("name","");
		flag = true;	
		if( pollui.getNameText().equals(""))
		{
			JOptionPane.showMessageDialog(this,NmsClientUtil.GetString("Name Field cannot be Empty"),NmsClientUtil.GetString("Error Message"),JOptionPane.ERROR_MESSAGE);		
			flag = false;	
			return;
		}
		// The duplicate check compares names exactly, without trimming.
		for (int i=0;i < pollListModel.getSize();i++)
		{
               		Properties pr = (Properties)polls.elementAt(i);
               		String st = (String)pr.get("name");
               		if(str.equals(st))
               		{
               			JOptionPane.showMessageDialog(this,str + NmsClientUtil.GetString("poll is already available"),NmsClientUtil.GetString("Error Message"),JOptionPane.ERROR_MESSAGE);		
                		flag = false;	
                		break;
               		} 
               }
               if(!p.containsKey("Compare") && !p.containsKey("Class"))
               {
               	JOptionPane.showMessageDialog(this,NmsClientUtil.GetString("Match Criteria cannot be empty"),NmsClientUtil.GetString("Error Message"),JOptionPane.ERROR_MESSAGE);
               	flag=false;
               	return;
               }
		if (flag)
		{
			addMethod(p);
		}
	}
		
		
	/**
	 * invoked when the Modify button is clicked
	 */
	private void modify()
	{	
		// The buttons are reset and ID cleared before the server call, so after a failed request
		// the error is shown but Apply is already disabled.
		p = pollui.getTheProperties();
		p.getProperty("name","");
		if (add != null)	add.setEnabled(true);
		if (modify != null) modify.setEnabled(true);
		if (delete != null) delete.setEnabled(true);
		cancel.setEnabled(false);
		apply.setEnabled(false);
		ID = "";
		// With dataSet present the whole poll is sent as a modify; with only enabledSet just the
		// status is sent and copied into the stored poll; with neither, nothing is sent or stored.
		if(p.containsKey("dataSet"))
		{
			try
			{
				if(p.containsKey("enabledSet"))
					p.remove("enabledSet");
				p.remove("dataSet");
				StatsAdminPanel.pollclient.sendReqToModifyPollingObject(p);	
			}	
			catch(Exception exc)
			{
				exc.printStackTrace();
				JOptionPane.showMessageDialog(this,NmsClientUtil.GetString("Unable to modify the poll"),NmsClientUtil.GetString("Error Message"),JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		else
		{
			if(!p.containsKey("enabledSet"))
				return;	
			p.remove("enabledSet");
			try
			{
			StatsAdminPanel.pollclient.sendReqToModifyStatusOfPollingObject(p);	 
			Properties temp = (Properties)polls.elementAt(index);
			temp.put("status",p.get("status"));
			p = temp;
			}	
			catch(Exception exc)
			{
				exc.printStackTrace();
				JOptionPane.showMessageDialog(this,NmsClientUtil.GetString("Unable to modify the poll"),NmsClientUtil.GetString("Error Message"),JOptionPane.ERROR_MESSAGE);
				return;
			}
		}	
		// The edited poll replaces the old one at the same index, so its list position is
		// unchanged.
		p.remove("updateMOs");	
		getThresholds(p);
		polls.removeElementAt(index);
		polls.add(index, p);
		index = 0;
	}
	
	/**
	 * method to get thresholds
	 */
	private void getThresholds(Properties p)
	{
		// Also stores the given properties in p; names are numbered from 1, e.g. thresholds {a,b}
		// gives thresholdName1=a and thresholdName2=b.
		this.p=p;
		if(thresholds.size()>0)
		{
			for(int i=0;i<thresholds.size();i++)
				p.put("thresholdName"+(i+1), (String)thresholds.elementAt(i));
		}	
		
	}
	
	/**
	 * method which shows text at the starting of the frame
	 */
	private void textMethod()
	{
		// Built only once while the static panel exists, then reused by later frames.
		if(text==null)
		{
			text= new JPanel();
			GridBagLayout gridLayout = new GridBagLayout();
			GridBagConstraints constraints = new GridBagConstraints();
			text.setLayout(gridLayout);
			// The image path is resolved relative to the applet's document base.
			Image image = NmsClientUtil.getImage(NmsClientUtil.applet.getDocumentBase()+"../images/pollui.png");
			String title = NmsClientUtil.GetString("Poll Details Introduction");
			JLabel titleLabel = new JLabel( title, new ImageIcon(image), SwingConstants.LEFT );
			constraints.insets = new Insets( 10,10,0,10);
			titleLabel.setFont(font);
			constraints.weightx = 1.0;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			gridLayout.setConstraints(titleLabel, constraints);
			text.add(titleLabel);
			String introText="      "+NmsClientUtil.GetString("Data collection is based on Polling Object which contain a set of match criteria and a set of data collection details. Any ManagedObject which is discovered is passed through these Polling Objects to check if the match criteria specified in any of these Polling Object is satisfied by the ManagedObject. This Configurator enables user to configure the Polling Object.");
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new Insets( 0,10,10,10);
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			JTextArea descriptionArea = new JTextArea(introText);
			constraints.gridy = 1;
			constraints.weightx = 1.0;
			descriptionArea.setLineWrap(true);
			descriptionArea.setWrapStyleWord(true);
			descriptionArea.setEditable(false);
			descriptionArea.setBackground(titleLabel.getBackground());
			gridLayout.setConstraints(descriptionArea, constraints);
			text.add(descriptionArea);
			text.setBorder(new EtchedBorder());
		}
	}

	/**
	 * checks the values entered on the second card of the poll form
	 */
	private boolean cardTest()
	{
		// The check belongs to PollUI.secondCardTest; on failure the numeric-condition message is
		// shown and false returned.
		if(!pollui.secondCardTest())
		{
			JOptionPane.showMessageDialog(this,NmsClientUtil.GetString("Numeric condition applies only when numeric value is given"),NmsClientUtil.GetString("Error Message"),JOptionPane.ERROR_MESSAGE);		
			return false;
		}
		return true;
	}
}
