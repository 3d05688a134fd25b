/*
 * Loads menu XML files into a Swing JTree of MenuTreeNode objects, lets the user edit that tree
 * through right-click popups, and writes it back out as menu XML to the standard menu folders, to
 * per-user folders or to the defaults for new users. An invisible rootNode holds one direct child
 * per file, and the writers walk rootNode's children by index. Reading goes through getXmlTreeNode
 * and getChildNodesV, which fold HTML-UI, JAVA-UI and OPERATION elements into the MenuDetails of
 * their parent item. Writing goes through getXmlMenuContent and createXmlMenuInfo, which rebuild
 * those elements from that MenuDetails. getTree must run before the other methods, because it
 * creates tree, rootNode and treeModel, which they all share. Cut and the two paste actions share
 * the detached node held in cutnode.
 */
package com.adventnet.nms.tools.menuconfigurator;

import com.adventnet.nms.tools.nar.NarUtils;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The panel is its own listener for the popup items, for change events of the tree model and for
 * mouse releases on the tree.
 */
public class MenuTree extends JPanel implements ActionListener, TreeModelListener, MouseListener {
	
	
	/**
	 * Stays null until getTree runs, so any method that touches the tree before that throws a
	 * NullPointerException.
	 */
	public JTree tree=null;
	/**
	 * setRootNode and readXmlMenuFile replace this model, and each of them registers this panel as
	 * a listener on the new model again.
	 */
	public DefaultTreeModel treeModel;
          
      
      
	/**
	 * Used once rename turns editing on; a committed edit comes back through treeNodesChanged.
	 */
	public DefaultCellEditor treeCellEditor =new DefaultCellEditor(new JTextField());
	/**
	 * Its direct children are the file nodes. add and readXmlMenuFile hide it, so file nodes
	 * appear as the top rows.
	 */
	MenuTreeNode rootNode;

	/**
	 * Only the Paste branch writes this flag, setting it to false when nothing is selected.
	 */
	private boolean drag = false;
	
	/**
	 * Shown by mouseReleased for nodes below the file level.
	 */
	private  JPopupMenu	treepopup			= new JPopupMenu( );
	private	JMenuItem	menu_newnode		= new JMenuItem(  MenuConfigurator.getString( "New Node")					  );
	private	JMenuItem	menu_deletenode		= new JMenuItem(  MenuConfigurator.getString( "Delete")					  );
	private	JMenuItem	menu_cutnode		= new JMenuItem(  MenuConfigurator.getString( "Cut")						  );
	private	JMenuItem	menu_rename			= new JMenuItem(  MenuConfigurator.getString( "Rename")					  );
	private	JMenuItem	menu_pastenode		= new JMenuItem(  MenuConfigurator.getString( "Paste")					  );
	private	JMenuItem	menu_pastechildnode = new JMenuItem(  MenuConfigurator.getString( "Paste As Child")			  );

	
	/**
	 * Shown for file nodes, which offer only New Node and Rename.
	 */
	private	JPopupMenu	filenodepopup			= new JPopupMenu	( );
	private	JMenuItem	filemenu_newnode		= new JMenuItem		( MenuConfigurator.getString("New Node")					  );
        private	JMenuItem	filemenu_rename		= new JMenuItem		( MenuConfigurator.getString("Rename")					  );
	

	/**
	 * Holds the node detached by Cut until Paste or Paste As Child inserts it. Either paste then
	 * sets it back to null.
	 */
	private  MutableTreeNode cutnode=null;
	NewNode newnod;
	MenuTreeNode newnode1;


        DocumentBuilderFactory dbf ;
        DocumentBuilder db ;
        private String NMSHome = null;
        /**
         * Refers to the Vector that MenuConfigurator.userslist holds when this object is built;
         * saveInAllUsers reads it.
         */
        Vector userslist = MenuConfigurator.userslist;
        /**
         * Collects the absolute names of files that failed to parse in readXmlMenuFile. Nothing in
         * this class clears it.
         */
        Vector errorFiles = new Vector(0);


        public MenuTree() {
            try
            {
                dbf = DocumentBuilderFactory.newInstance( );
                // the menu DTD is still read, external entities are not
                try {
                    // A parser that does not support one of these features throws here. The empty
                    // catch keeps the defaults, so construction goes on.
                    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch(Exception fe) {
                }
                db  = dbf.newDocumentBuilder( );
                // Base folder for the per-user and new-user defaults paths in the save methods.
                NMSHome      = System.getProperty("user.dir");
           }catch(Exception e){
               // If building the parser fails, db stays null. Each later parse then throws, is
               // caught, and records the file in errorFiles.
               e.printStackTrace();
           }
        }

        /**
         * Row 0 is the first visible row: the root while it is shown, otherwise the first file
         * node, whichever file node was added last.
         */
        public void selectTheRoot(){
                DefaultMutableTreeNode root = rootNode;
                tree.setSelectionPath(tree.getPathForRow(0));

        }


	/**
	 * Builds a fresh tree whose root carries a type 'g' MenuDetails with empty property vectors.
	 * It fills both popups, registers this panel for menu actions, mouse releases and model
	 * changes, and returns the tree for the caller to place.
	 */
	public JTree getTree (String root){
		tree = new JTree ( );
          
		rootNode		= new MenuTreeNode ( );
		MenuDetails rootele =  new  MenuDetails( root, new Vector(), new Vector() , 'g');
		rootNode.setUserObject( rootele );
		treeModel = new DefaultTreeModel ( rootNode );
		
              

		tree.setModel( treeModel );
                
		// Every handler reads only getSelectionPath, so at most one node may be selected.
		tree.getSelectionModel( ).setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
                
		tree.setModel( treeModel );
                
		tree.setShowsRootHandles( true );
		tree.setCellEditor( treeCellEditor		);
		
		treepopup.add		 ( menu_newnode				);
		treepopup.add		 ( menu_deletenode			);
		treepopup.add		 ( menu_rename				);		
		treepopup.add		 ( menu_cutnode				);
		treepopup.add		 ( menu_pastenode			);
		treepopup.add		 ( menu_pastechildnode		);


		filenodepopup.add	 ( filemenu_newnode  );
		filenodepopup.add	 ( filemenu_rename			);
	
		menu_newnode.addActionListener		  ( this		);
		menu_deletenode.addActionListener	  ( this		);
		menu_cutnode.addActionListener		  ( this		);
		menu_rename.addActionListener		  ( this		);
		menu_pastenode.addActionListener	  ( this		);
		menu_pastechildnode.addActionListener ( this		);

		filemenu_newnode.addActionListener	  ( this		);
	
		filemenu_rename.addActionListener	 ( this		);

		// Both paste items stay disabled until Cut holds a node.
		menu_pastenode.setEnabled(false);			
		menu_pastechildnode.setEnabled( false );

		tree.addMouseListener( this );

		treeModel.addTreeModelListener ( this );
                // Enter ends editing mode; Rename turns it on again with setEditable(true).
                tree.addKeyListener ( new KeyAdapter() {
                    public void keyPressed(KeyEvent ke){
                        if (ke.getKeyCode() == KeyEvent.VK_ENTER){
                            tree.setEditable(false);
                        }
                    }
                } );
           
		return tree;
	}
	/**
	 * Relabels the existing root, installs a new model with this panel as its listener, drops
	 * every file node and shows the root again. reload then tells the tree about the emptied root.
	 */
	public void setRootNode(String root){
		MenuDetails rootele =  new  MenuDetails( root, new Vector(), new Vector() , 'g');
                 rootNode.setUserObject(rootele ) ;
		 treeModel = new DefaultTreeModel ( rootNode );
		 treeModel.addTreeModelListener ( this );
		 tree.setModel ( treeModel );
         rootNode.removeAllChildren();
         treeModel.reload();
         tree.setRootVisible(true);
         tree.updateUI();

	}

        /**
         * Adds an empty file node whose "filename" pair is fname plus ".xml" with no folder. For
         * example, fname "a" stores "a.xml", and writeXmlConfig later prefixes its menu folder to
         * that name. userList is kept on the node, and saveUserDefinedMenus decides by it where
         * the file is written.
         */
        public void add(String node,String fname,String[] userList)
        {
                Vector row_vector	= 	new Vector ( );
		Object [ ] obj_arr  = new Object [ 2 ];
		obj_arr[0] = "filename";
		obj_arr[1] =  fname+".xml";
		row_vector.add( obj_arr );
                MenuDetails menuNode =  new  MenuDetails(node,row_vector, new Vector(),'g') ;
               
              	newnode1= new MenuTreeNode ();
                menuNode.setUsersList(userList);
		newnode1.setUserObject( menuNode );
                rootNode.add(newnode1);
                // Hiding the root makes the file nodes the top rows, so selectTheRoot then selects
                // the first file node.
                tree.setRootVisible(false);
		treeModel.reload();
                tree.updateUI();
                selectTheRoot();


        }

	/**
	 * Clearing first leaves only this file in the tree. readMultiFiles calls readXmlMenuFile
	 * directly, so its files accumulate instead.
	 */
	public void openXmlFile(String absFileName )
	{  
          tree.setRootVisible(true);
          rootNode.removeAllChildren();
          readXmlMenuFile(absFileName);

	}

        /**
         * Parses one menu file and appends it as a file node under rootNode. A parse failure
         * records the name in errorFiles and returns with the tree unchanged.
         */
        public void readXmlMenuFile(String absFileName)
        {
          Document xmlData =null;
          Vector row_vector = new Vector();
          try
          {
             xmlData = db.parse( new File( absFileName ) ) ;
          }
          catch(Exception e)
	  {
              errorFiles.addElement(absFileName);
              return;
	  }
		
		tree.setRootVisible(true);
		MenuTreeNode menurootNode = getXmlTreeNode ( xmlData.getDocumentElement ( ) ,null );

		File choose_file = new File(absFileName);
		choose_file.getAbsolutePath().substring(choose_file.getAbsolutePath().trim().lastIndexOf(File.separator) +1,choose_file.getAbsolutePath().length());
                // The file node's properties become the root element's attributes plus a
                // "filename" pair holding the absolute path. The writers later read that pair back
                // and update it.
                row_vector	= 	getAttributelist( xmlData.getDocumentElement ( ) );
		Object [ ] obj_arr  = new Object [ 2 ];
		obj_arr[0] = "filename";
		obj_arr[1] =  absFileName;
                row_vector.add( obj_arr );

		MenuDetails m = (MenuDetails)menurootNode.getUserObject();
		MenuDetails menuRoot = null;

		// The rebuilt details keep only the menu name; property1 is empty and the type is 'g'.
		menuRoot = new  MenuDetails( m.getMenuName( ),row_vector, new Vector(), 'g' );
		menurootNode.setUserObject( menuRoot);

		rootNode.add(menurootNode );
		// A new model is installed on each read, so the listener has to be added again.
		treeModel = new DefaultTreeModel ( rootNode );
		treeModel.addTreeModelListener ( this );
		tree.setRootVisible(false);
		tree.setModel ( treeModel );
		// Expands the hidden root so that all file nodes, including the new one, are shown.
		TreeNode [] nodeList = rootNode.getPath ( );
		TreePath rootPath    = new TreePath ( nodeList  );
		tree.expandPath (rootPath );
                tree.updateUI();
                selectTheRoot();
		
        }

        /**
         * Returns the value of the first pair whose key is "name", or null if no pair has that
         * key. Each element must be an Object[] with a non-null key.
         */
        public String getmenuname(Vector v) {
            String menuname = null;

            Enumeration e = v.elements();
            while(e.hasMoreElements()) {
                Object[] objarr1 = (Object[])e.nextElement();
                if(objarr1[0].toString().equals("name")) {
                    return objarr1[1].toString();
                }
            }
            return menuname;
        }

        /**
         * Builds the tree node for one DOM node. A comment becomes a type 'c' node with a
         * "nodename" pair holding its text, and any other non-element returns null. DOUBLECLICK
         * becomes a node holding only its attributes, and its children are not read. Other
         * elements become type 'g' items named by their "name" attribute, with their children
         * built by recursion. HTML-UI, JAVA-UI and OPERATION change pNode's details instead of
         * making a node.
         */
        private MenuTreeNode getXmlTreeNode( Node idomNode ,MenuTreeNode pNode)
        {
            MenuTreeNode		xmlNode		= new MenuTreeNode		 	();
            if(idomNode.getNodeType() != idomNode.ELEMENT_NODE )
            {
                if(idomNode.getNodeType() == idomNode.COMMENT_NODE ) {
                    String node_name = "comment";
                    Vector attribute_vec1 = new Vector(0);
                    Vector attribute_vec = new Vector(0);
                    char menutype ='c';
                    Object[] obj = new Object[2];
                    obj[0] = "nodename";
                    obj[1] = ((Comment)idomNode).getData();
                    attribute_vec.add(obj);
                    // pNode is recorded only so that later code can reach the parent; this node is
                    // not yet among pNode's children.
                    xmlNode.setParent(pNode);
                    MenuDetails m = new MenuDetails(node_name, attribute_vec, attribute_vec1,menutype);
                    xmlNode.setUserObject (m);

                    return xmlNode;
                }
                else

                return null;
            }else{

                Vector		attribute_vec		= new Vector				 	();
                attribute_vec = getAttributelist( idomNode );
                Vector attribute_vec1 = new Vector(0);
                String node_name = idomNode.getNodeName();
                char menutype = 'g';
                if(! (node_name == "HTML-UI" || node_name == "JAVA-UI" || node_name == "OPERATION" )) {
                if(node_name == "DOUBLECLICK") {
                Vector props = getAttributelist(idomNode);
                MenuDetails m = new MenuDetails("DOUBLECLICK",props,new Vector(0),'g');
                xmlNode.setUserObject(m);
                return xmlNode;
                }
                String s1 = getmenuname(attribute_vec);
                xmlNode.setParent(pNode);
                MenuDetails m 		= new MenuDetails(s1,attribute_vec,attribute_vec1,menutype );
                m.setOperationTag(new Vector(0));
                xmlNode.setUserObject (m);
                // Children receive xmlNode as their pNode, so any HTML-UI, JAVA-UI or OPERATION
                // child edits this item's details.
                Vector				childNodes	= getChildNodesV( idomNode,xmlNode );

		for( int i=0 ; i < childNodes.size ( ) ; i++ ) {

                    ((MenuTreeNode)childNodes.elementAt(i)).setParent(null);
                    // The parent recorded during building is cleared first.
                    // DefaultMutableTreeNode.add removes a child from its recorded parent, and
                    // that removal throws when the parent does not hold the child yet.
                    xmlNode.add( ( MenuTreeNode )childNodes.elementAt( i ) );

                }

                return xmlNode;
                }
                else {
                    // HTML-UI, JAVA-UI and OPERATION tags are merged into the parent menu item
                    Vector v = getAttributelist(idomNode.getParentNode());
                    xmlNode = pNode;
                    Object userObject = pNode.getUserObject();
                    if(userObject instanceof MenuDetails) {
                        MenuDetails m = (MenuDetails)userObject;
                        Vector javaProp = m.getProperty();
                        Vector opeTag = m.getOperationTag();
                        String menuname = m.getMenuName();
                        // Puts the item's name first among the HTML attributes. The type becomes
                        // 'b' when a JAVA-UI was already merged ('j'), otherwise 'h'. For example,
                        // JAVA-UI followed by HTML-UI gives 'j' and then 'b'.
                        if(node_name == "HTML-UI") {
                            Object[] obj_arr = new Object[2];
                            obj_arr[0] = "name";
                            obj_arr[1] = menuname;
                            attribute_vec.insertElementAt(obj_arr,0);
                            if(m.getMenuType() == 'j')
                                menutype = 'b';
                            else
                                menutype = 'h';

                            // Unless a JAVA-UI was merged, the item's own attributes are dropped
                            // from the Java side, so a plain item with only HTML-UI keeps no Java
                            // properties.
                            if(m.getMenuType() != 'j')
				javaProp = new Vector(0);

                            m =  new  MenuDetails( menuname, javaProp, attribute_vec,menutype) ;
                            m.setOperationTag(opeTag);

                        }
			else if(node_name == "JAVA-UI") {
                            // The JAVA-UI attributes are appended to the existing property Vector
                            // object itself. A prior 'h' becomes 'b'; anything else becomes 'j'.
                            Vector htmlProp = m.getProperty1();

                            Enumeration e = attribute_vec.elements();
                            while(e.hasMoreElements()) {
                                Object[] objarr = (Object[])e.nextElement();
                                javaProp.add(objarr);
                            }
                            if(m.getMenuType() == 'h')
                                menutype = 'b';
                            else
                                menutype = 'j';

			    m = new MenuDetails(menuname,javaProp,htmlProp,menutype);
                            m.setOperationTag(opeTag);

                        }
                        else if(node_name == "OPERATION") {
                            // The operation tag is the OPERATION attributes plus the first pair
                            // among the item's Java properties whose trimmed key is
                            // ACTION-ON-NO-PRIVILEGE. That pair's key is rewritten to the trimmed
                            // form, and the same array stays in the property list.
                            m = new MenuDetails(menuname,m.getProperty(),m.getProperty1(),m.getMenuType());
                             Vector temp = getAttributelist(idomNode);
                            Enumeration en = m.getProperty().elements();
                            while(en.hasMoreElements()) {

                                Object[] obj = (Object[])en.nextElement();
                                
                                if(((String)obj[0]).trim().equals("ACTION-ON-NO-PRIVILEGE") ) {
                                    obj[0] = "ACTION-ON-NO-PRIVILEGE";

                                  temp.add(obj);
                                  
                                    break;
                                }
                            }
                            m.setOperationTag(temp);
                            
                        }

                        // The merged details replace pNode's user object, and no new node is made.
                        xmlNode.setUserObject(m);
                    }
                }

            }
           // Merged tags also end here, and getChildNodesV drops the null so they never appear as
           // nodes.
           return null;
        }

		/**
		 * Turns a node's attributes into name/value Object[2] pairs in the order the NamedNodeMap
		 * lists them. A node with no attribute map, or a "#text" node, gives an empty Vector.
		 */
		private Vector getAttributelist( Node idomnode ) {
		Hashtable		atributeT	= new Hashtable	( );
		Vector			vec			= new Vector	( );
                NamedNodeMap	nnm	= null;

		nnm = idomnode.getAttributes( );
	
                if( idomnode.getAttributes( ) != null  && idomnode.getNodeName() != "#text" ) {
                   
			for( int i=0; i < nnm.getLength( ) ; i++ ) {
				String attrName  =	nnm.item( i ).getNodeName( );
				String attrValue =	nnm.item( i ).getNodeValue( );
				 Object [ ] objarr  = new Object [ 2 ];
				 objarr[0]			= attrName;
				 objarr[1]			= attrValue;
				vec.addElement( objarr );
				
			}
		}
		return vec;
        }

          /**
           * Builds the children of parentNode in document order. Text nodes are skipped, and nulls
           * from getXmlTreeNode (merged tags and unknown node kinds) are dropped, leaving
           * comments, DOUBLECLICK nodes and menu items.
           */
          private Vector getChildNodesV( Node parentNode,MenuTreeNode pNodeRef ) {

		Vector		childNodesV = new Vector		       ( );
		NodeList	en			= null;

		if( (en	= parentNode.getChildNodes( ) ) != null ) {
			for( int j=0; j < en.getLength ( ) ;j++ ) {
				Node childNode = en.item( j );
				 if(	   childNode.getNodeName( ) != "#text" ) {
					
					MenuTreeNode childXMLNode = getXmlTreeNode( childNode,pNodeRef );
					if ( childXMLNode != null )
					childNodesV.addElement	 ( childXMLNode );
                }
            }
		}
		return childNodesV;
         }

        /**
         * Reads comma-separated base names, each with ".xml" added, from user.dir/listmenus for
         * type "list" or from user.dir/mapdata/menus otherwise. For example, "a,b" with "map"
         * reads mapdata/menus/a.xml and then b.xml, appending two file nodes. A string that is
         * empty or holds only commas has no tokens and reads nothing.
         */
        public void readMultiFiles(String filename,String type) {

        StringTokenizer tokenizer = new StringTokenizer(filename,",");
        if(tokenizer.countTokens() < 1)
            return;
        
        while(tokenizer.hasMoreTokens()) {
            String absfilename;
            if(type.equals("list")) {
                           
                  absfilename = System.getProperty("user.dir")+File.separator+"listmenus"+File.separator;
            }
            else {
		
                   absfilename = System.getProperty("user.dir")+File.separator+"mapdata"+File.separator+"menus"+File.separator;
            }
         
             readXmlMenuFile(absfilename+tokenizer.nextToken()+".xml");
		
         }
       }


        /**
         * Writes every file node that has no users list, each to its own file with the header for
         * its type. A type other than "list" or "map" gives an empty header and uses user.dir as
         * the menu folder.
         */
        public void writeXmlConfig(String type) {

            // The declared encoding is the standard name of the platform default reported by a
            // reader on System.in.
            // writeMenuFile encodes with the same value, so the header and the bytes agree.
            InputStreamReader in = new InputStreamReader(System.in);
            String enc = Charset.forName(in.getEncoding()).name();

            StringBuffer head = new StringBuffer(100);

            String filename = System.getProperty("user.dir")+File.separator;

            if(type.equals("list") )
                {
                   head.append("<?xml version=\"1.0\" encoding=\""+enc+"\"?>\n").append("<!DOCTYPE MENU SYSTEM \"listmenu.dtd\">");
                   filename = filename+"listmenus"+File.separator;
                }
            else if(type.equals("map") )
                {
                    head.append("<?xml version=\"1.0\" encoding=\""+enc+"\"?>\n").append("<!DOCTYPE MENU SYSTEM \"menu.dtd\">");
                    filename = filename+"mapdata"+File.separator+"menus"+File.separator;
                 }

            // Kept apart because filename is overwritten for each file inside the loop.
            String menusDir = filename;
            for(int i=0;i< rootNode.getChildCount();i++) {
                StringBuffer sb = new StringBuffer(1024);
                sb.append(head);
                MenuTreeNode childnode = ( MenuTreeNode ) rootNode.getChildAt(i);
                MenuDetails m = ( MenuDetails ) childnode.getUserObject();
                // Nodes with a users list are left to saveUserDefinedMenus.
                if(m.getUsersList() == null) {


                String storedName = m.getFileName();
                // Bare names, such as those stored by add, get the menu folder of this type in
                // front.
                if(storedName.indexOf(File.separator) < 0)
                    storedName = menusDir + storedName;
                // When a user is logged in, getFileName redirects the file into that user's
                // folder.
                filename = getFileName(storedName,type);
                String filepath =  filename.substring(0,filename.lastIndexOf(File.separator)+1);

                // The DTD named in the header is copied next to the file if it is missing there.
                copyDtdFile(filepath,type);
                getXmlMenuContent(sb,i);

                writeMenuFile(filename,sb.toString());
                // Stores the written path in the "filename" pair so that the next save, and
                // saveSelectedFile, use the same place.
                Vector changeFileVector = m.getProperty();
		Enumeration e = changeFileVector.elements();
		while(e.hasMoreElements()){
			Object[] objarr = (Object[])e.nextElement();
			String key = (String)objarr[0];
			    if(key.trim().equals("filename")){
				objarr[1] = filename;
            	    }
        	}
		m.setProperty(changeFileVector);
		   
               }
            }
        }

         public String getFileName(String file,String type) {
             String filename = null;
             // Only the last path part, with its leading separator, is kept. Example: user "u",
             // type "map" and file "/n/mapdata/menus/a.xml" give user.dir/users/u/mapmenus/a.xml.
             // Any type but "map" goes to listmenus. A name without a separator is used whole.
             if(MenuConfigurator.username != null) {
                 String smallFilename =  File.separator + file.substring(file.lastIndexOf(File.separator) + 1);
                 if(type.trim().equals("map"))
                    filename = System.getProperty("user.dir")+File.separator+"users"+File.separator+MenuConfigurator.username+File.separator+"mapmenus"+smallFilename;
                 else

                     filename = System.getProperty("user.dir")+File.separator+"users"+File.separator+MenuConfigurator.username+File.separator+"listmenus"+smallFilename;
             }
             else
              filename = file;
            return filename;

        }

        /**
         * Writes only the file node that is selected. It returns false when nothing is selected or
         * when getRootChildIndex rejects the selection, after a dialog in the second case. A node
         * with a users list returns true without writing anything.
         */
        public boolean saveSelectedFile(String type)
        {


            StringBuffer sb = new StringBuffer( );
            TreePath path = tree.getSelectionPath ( );
            if( path == null  ) {
                
                return false;
            }
            MenuTreeNode selectedNode = ( MenuTreeNode )tree.getSelectionPath ( ).getLastPathComponent ( );
            MenuDetails m = ( MenuDetails ) selectedNode.getUserObject();
            if( m.getUsersList() != null)
                return true;
            int childindex = getRootChildIndex();
            if(childindex != -1) {
            String filename =  getFileName(m.getFileName(),type);
            String filepath = filename.substring(0,filename.lastIndexOf(File.separator)+1);

            sb.append(appendDtd(type));

            copyDtdFile(filepath,type);
            // At this point the selected node is a direct child of rootNode, so this index equals
            // childindex.
            getXmlMenuContent(sb,rootNode.getIndex(selectedNode));
           
            writeMenuFile(filename,sb.toString());
               
           // As in writeXmlConfig, the "filename" pair is updated to the path just written.
           Vector changeFileVector = m.getProperty();
           Enumeration e = changeFileVector.elements();
           while(e.hasMoreElements()) {
               
                Object[] objarr = (Object[])e.nextElement();
                String key = (String)objarr[0];
                if(key.trim().equals("filename")) {
                   objarr[1] = filename;
               }
           }
            }
         else {
               return false;
            }
           return true;

        }

        /**
         * Builds the same XML declaration and DOCTYPE as writeXmlConfig for "list" or "map"; any
         * other type gives an empty buffer.
         */
        private StringBuffer appendDtd(String type) {

             InputStreamReader in = new InputStreamReader(System.in);
             String enc = Charset.forName(in.getEncoding()).name();

             StringBuffer head = new StringBuffer(100);
            if(type.equals("list"))
                {
                   head.append("<?xml version=\"1.0\" encoding=\""+enc+"\"?>\n").append("<!DOCTYPE MENU SYSTEM \"listmenu.dtd\">");
                }
            else if(type.equals("map") )
                {
                    head.append("<?xml version=\"1.0\" encoding=\""+enc+"\"?>\n").append("<!DOCTYPE MENU SYSTEM \"menu.dtd\" >");
                  }

            return head;
        }

        /**
         * Copies the type's DTD from the standard menu folder into filepath only when filepath has
         * none, so an existing DTD there is kept.
         */
        private void copyDtdFile(String filepath,String type)
        {
            StringBuffer head = new StringBuffer(100);
                if(type.equals("list"))
                {

                    if(!(new File(filepath + "listmenu.dtd")).exists()) {
                        File oldDtd = new File( System.getProperty("user.dir") + File.separator +"listmenus"+ File.separator
                        + "listmenu.dtd" );
                        File newDtd = new File( filepath + "listmenu.dtd" );
  			NarUtils.copyFile ( oldDtd, newDtd );
                    }
                }
            else if(type.equals("map") )
                {
                    if(!(new File(filepath + "menu.dtd")).exists()) {
                        File oldDtd = new File( System.getProperty("user.dir") + File.separator +"mapdata"+ File.separator+"menus"+ File.separator
                        + "menu.dtd" );
                        File newDtd = new File( filepath + "menu.dtd" );
  			NarUtils.copyFile ( oldDtd, newDtd );
                    }

              }

        }

        /**
         * Returns the selection's index among rootNode's children when it is such a child and has
         * a file name; otherwise it shows a "select the File Node" dialog. With nothing selected,
         * or with a selection outside rootNode's children, the result is -1.
         */
        public int  getRootChildIndex() {

           int childindex = -1;
           if(tree.getSelectionPath () != null) {
               MenuTreeNode selectedNode = ( MenuTreeNode )tree.getSelectionPath ( ).getLastPathComponent ( );
               MenuDetails m = ( MenuDetails ) selectedNode.getUserObject();
               if((childindex=rootNode.getIndex( ( DefaultMutableTreeNode ) tree.getSelectionPath ( ).getLastPathComponent ( ) ) )>=0 && m.getFileName() != null)
                  return childindex;
               else
                   JOptionPane.showMessageDialog(null,MenuConfigurator.getString("Please select the File Node"),MenuConfigurator.getString("Information"),JOptionPane.INFORMATION_MESSAGE);
               }
               else
                   JOptionPane.showMessageDialog(null,MenuConfigurator.getString("Please select the File Node"),MenuConfigurator.getString("Information"),JOptionPane.INFORMATION_MESSAGE);

           return childindex;
        }

        /**
         * For each file node, builds the header and MENU content and, when the node has a users
         * list, hands them to saveuserfiles under the file's bare name.
         */
        public void saveUserDefinedMenus(String type)
        {
          
            for(int i=0;i< rootNode.getChildCount();i++) {
            StringBuffer sb =  new StringBuffer(1024);

            MenuTreeNode childnode = ( MenuTreeNode ) rootNode.getChildAt(i);
            MenuDetails m = ( MenuDetails ) childnode.getUserObject();
            String filename = m.getFileName().substring(0,m.getFileName().lastIndexOf(File.separator)+1);
            sb.append(appendDtd(type));
            getXmlMenuContent(sb,i);
            if(m.getUsersList() != null ) {
                String menufilename  =  m.getFileName().trim();

                // Takes the name after the last separator; for example, /x/menus/a.xml gives
                // a.xml.
                String Filename =  menufilename.substring(menufilename.trim().lastIndexOf(File.separator) + 1,menufilename.trim().length());
                saveuserfiles(m.getUsersList(),sb,Filename,type);

            }
            
            }


          }

        /**
         * Writes every file node without a header, joining filename and the stored file name
         * directly, so filename must already end with a separator.
         */
        public void writeMenuToUsers(String filename,String type)
        {
            for( int i  = 0; i <  rootNode.getChildCount();i++ ){

                StringBuffer sb = new StringBuffer(1024);
                MenuTreeNode childnode = ( MenuTreeNode ) rootNode.getChildAt(i);
                MenuDetails m = ( MenuDetails ) childnode.getUserObject();
                getXmlMenuContent(sb,i);
                writeMenuFile(filename+m.getFileName(),sb.toString());
            }
        }


	
	/**
	 * Encodes s with the platform default reported by a reader on System.in and reinterprets the
	 * bytes as ISO-8859-1, so writeBytes, which keeps the low byte of each char, writes exactly
	 * those bytes. For example, a character encoded as two UTF-8 bytes becomes two chars and then
	 * two written bytes.
	 */
	public void writeMenuFile(String absFileName,String s){
            
                InputStreamReader in = new InputStreamReader(System.in);
                String enc = in.getEncoding();
		try{
                    DataOutputStream out = new DataOutputStream(new FileOutputStream(absFileName));
                    try{
                        // If encoding fails, s is written unchanged, and writeBytes keeps only the
                        // low byte of each char.
                        s = new String(s.getBytes(enc),"8859_1");
                    }catch(Exception e){
                    }

                    out.writeBytes(s);
                    out.close();
                

                }
		catch(Exception e){
			// I/O errors are printed and not passed to the caller, so the save methods cannot tell
			// that a write failed.
			e.printStackTrace();
			System.err.println(e);
		}


        }

	// Escapes the XML special characters of the given string.
	public static String getXmlString ( String str ){

		// Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. Apostrophes are left as they are.
		StringBuffer s = new StringBuffer(str.length());		
		 
		// A null str already throws a NullPointerException at str.length() above.
		char[] carr = str.toCharArray();
		
		int propValueLen=carr.length; 
		
		char readValue=' ';
		
		for(int count=0; count < propValueLen; count++){ 
			readValue=carr[count];
			if (readValue=='"'){
				s.append("&quot;");}
			else if(readValue=='<'){
				s.append("&lt;");}
			else if(readValue=='>'){
				s.append("&gt;");}
			else if(readValue=='&'){
				s.append("&amp;");}
			else 
				s.append(readValue);
		}
		
		return s.toString();
	}
         /**
          * Appends the MENU element of each file node to sb one after another, with no XML header.
          */
         public void  getXmlMenuContents(StringBuffer sb)
         {
          for( int i  = 0; i <  rootNode.getChildCount();i++ ){
                        MenuTreeNode childnode = ( MenuTreeNode ) rootNode.getChildAt(i);
                        MenuDetails m = ( MenuDetails ) childnode.getUserObject();
                        
                        getXmlMenuContent(sb,i);
             }
          }

        /**
         * Writes the MENU element for rootNode's child i: the escaped name, then the file node's
         * attributes from getPropertyStrings(0), then each child item at level 1. i must be a
         * valid child index.
         */
        public void getXmlMenuContent(StringBuffer sb, int i)
        {

                        MenuTreeNode childnode = ( MenuTreeNode ) rootNode.getChildAt(i);
                      
                        MenuDetails xmlp = (MenuDetails)childnode.getUserObject();
                        
                        String name								= xmlp.getMenuName();
			sb.append("<MENU " );
                        sb.append("name =\""+getXmlString(xmlp.getMenuName())+"\" ");
                        sb.append(xmlp.getPropertyStrings(0));
			sb.append( ">" );
                        sb.append("\n");
                        Enumeration ee = childnode.children ( );
                        while (ee.hasMoreElements() )
                        {
				MenuTreeNode 		newNode = ( MenuTreeNode )ee.nextElement			 		 ( );
                                createXmlMenuInfo(  newNode, sb,1 );
                                
			}
			sb.append("</MENU>");

        }

	/**
	 * Indents by two spaces per level.
	 */
	private void appendLevelString ( StringBuffer sb, int level ){
		for (int i=0; i < level; i++){
			sb.append("  "); 
		}
	}

	/**
	 * Writes one node and its subtree, mirroring getXmlTreeNode. A type 'c' node becomes an XML
	 * comment. DOUBLECLICK becomes an element with getDoubleClickProperties, and its children are
	 * not written. Anything else becomes a MENU-ITEM: type 'g' puts its attributes inline, while
	 * the other types put them in nested JAVA-UI and HTML-UI elements.
	 */
	private void createXmlMenuInfo(  MenuTreeNode selectedNode, StringBuffer sb, int level ){
		
                Object		userObject			= selectedNode.getUserObject		 ( );
		if( userObject instanceof MenuDetails )
		{
			MenuDetails md = ( MenuDetails )userObject;
                        if(md.getMenuType()=='c') {
                            Vector vec = md.getProperty();
                    
                            Enumeration e = vec.elements();
                             
                            while(e.hasMoreElements()) {
                                 
                               Object[] obj1 = (Object[])e.nextElement();

                                if(obj1[0].equals("nodename")) {

                                    sb.append("\n").append("<!--").append("\n").append(obj1[1]).append("\n").append("-->").append("\n");
                                    
                                }
                            }

                        }
                        else {
			String menuname = md.getMenuName ( );
                        if(menuname.equals("DOUBLECLICK")) {
                            sb.append("\n").append("<DOUBLECLICK ").append("\n");
                            sb.append(md.getDoubleClickProperties(level));
                            sb.append(">").append("\n").append("</DOUBLECLICK>").append("\n");
                            return ;
                        }
				appendLevelString(sb,level);
				sb.append("<MENU-ITEM " );
                                sb.append("name =\""+getXmlString(md.getMenuName())+"\" ");
                                // The attribute is written only when an operation tag exists and
                                // getActionOnHide returns a value.
                                if(md.getOperationTag () != null && md.getActionOnHide()!= null) {

                                    sb.append("ACTION-ON-NO-PRIVILEGE=\""+md.getActionOnHide()+"\" ");

                                }



			if(md.getMenuType ( ) == 'g' ) {
					sb.append((md.getPropertyStrings( level )));
                  			sb.append( ">" ).append("\n");

			}else{
			  
					sb.append( ">" ).append("\n");
			   

					// The level rises once when either UI part exists. It indents the nested
					// elements, and children then go one step deeper: an item at level 1 with both
					// parts writes them at level 2 and its children at 3.
					if (md.getProperty().size ( ) !=0 ||  md.getProperty1 ( ).size( ) !=0 )
						level++;
					if ( md.getProperty().size ( )!=0 ){
						appendLevelString(sb, level );
						sb.append("\n").append("<JAVA-UI " ).append("\n");
						sb.append( md.getPropertyStrings( level ) );
						sb.append( ">" ).append( "\n" ).append("</JAVA-UI>" ).append( "\n" );
						
					}
					if ( md.getProperty1().size ( ) !=0 ){
						appendLevelString(sb, level);
						sb.append("<HTML-UI " ).append("\n");
						sb.append( md.getPropertyStrings1( level ));
						sb.append(">" ).append("\n").append("</HTML-UI>" ).append("\n");
						
					}

			}
                       
                 // operation tag
                        if(md.getOperationTag () != null && md.getOperationTag().size() >0) {
                            appendLevelString(sb, level);
			    sb.append("<OPERATION").append( "\n" );

                            if(md.getOperationName() != null) {
                                sb.append("name=\""+md.getOperationName()+"\" ");
                                
                            }
                            sb.append(">" ).append("\n").append("</OPERATION>" ).append( "\n" );
                             
                        }

				appendLevelString( sb, level-1);
				
				Enumeration ee = selectedNode.children ( );

				while(ee.hasMoreElements() )
				{
					MenuTreeNode newNode = ( MenuTreeNode )ee.nextElement		 ( );
                                    	
					// Children are written one level deeper than this item's current level.
					createXmlMenuInfo( newNode, sb, level+1);
					
				}
				sb.append( "\n" ).append("</MENU-ITEM>" ).append("\n" );
				
				appendLevelString( sb, level );
                        }
			
		}
		 
	}

	/**
	 * Selects ctm and scrolls it into view; ctm must belong to the current model for the path to
	 * match.
	 */
	public void selectNode(MenuTreeNode ctm) {
		TreeNode[] nodes = ctm.getPath();
		TreePath path = new TreePath(nodes);
		tree.setSelectionPath(path);
		tree.scrollPathToVisible(path);
	}

	/**
	 * Other lists name users directly, and in them each "+" is blanked in the passed array itself.
	 * For example, {"+","u1","u2"} writes the defaults and then u1 and u2, while {"+","","u2"}
	 * writes only the defaults. Any exception, such as an empty array failing at userlist[0], ends
	 * the method quietly.
	 */
	public void saveuserfiles(String[] userlist, StringBuffer sb, String filename, String type) {
		try {
			// "*" saves for all users, "+" saves for the defaults given to new users
			if (userlist[0].equals("*")) {
				saveInAllUsers(sb, filename, type);
				if (userlist.length > 1 && userlist[1].equals("+")) {
					saveDefaultUser(sb, filename, type);
					return;
				}
				return;
			}
			if (userlist[0].equals("+")) {
				saveDefaultUser(sb, filename, type);
				if (userlist.length > 1) {
					if (!userlist[1].equals("")) {
						// A clone is blanked at entry 0 so that the caller's array keeps its "+".
						String[] corrUsers = userlist.clone();
						corrUsers[0] = "";
						saveToCorrUsers(corrUsers, sb, filename, type);
					}
					return;
				}
				return;
			}
			for (int i = 0; i < userlist.length; i++) {
				if (userlist[i].equals("+")) {
					userlist[i] = "";
				}
			}
			saveToCorrUsers(userlist, sb, filename, type);
			return;
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Copies userslist into an array and writes the menu to NMSHome/users/<user>/listmenus for
	 * "list", or to mapmenus for any other type. These folders are not created here.
	 */
	public void saveInAllUsers(StringBuffer sb, String filename, String type) {
		String[] add_users = new String[userslist.size()];
		int i = 0;
		int j = 0;
		while (i < userslist.size()) {
			add_users[j] = (String) userslist.elementAt(i);
			i++;
			j++;
		}
		for (int i1 = 0; i1 < userslist.size(); i1++) {
			String filepath = null;
			if (type.equals("list")) {
				filepath = NMSHome + File.separator + "users" + File.separator + add_users[i1] + File.separator
						+ "listmenus" + File.separator;
			} else {
				filepath = NMSHome + File.separator + "users" + File.separator + add_users[i1] + File.separator
						+ "mapmenus" + File.separator;
			}
			copyDtdFile(filepath, type);
			writeMenuFile(filepath + filename, sb.toString());
		}
	}

	/**
	 * Writes to NMSHome/html/defaultsToNewUsers/listmenus or mapmenus. mkdir creates only the last
	 * folder, and every failure is ignored.
	 */
	public void saveDefaultUser(StringBuffer sb, String filename, String type) {
		try {
			String filepath;
			if (type.equals("list")) {
				filepath = NMSHome + File.separator + "html" + File.separator + "defaultsToNewUsers" + File.separator
						+ "listmenus" + File.separator;
			} else {
				filepath = NMSHome + File.separator + "html" + File.separator + "defaultsToNewUsers" + File.separator
						+ "mapmenus" + File.separator;
			}
			File mkdirectory = new File(filepath);
			mkdirectory.mkdir();
			copyDtdFile(filepath, type);
			writeMenuFile(filepath + filename, sb.toString());
		} catch (Exception e) {
		}
	}

	/**
	 * Writes the menu into the listmenus or mapmenus folder of each non-blank name.
	 */
	public void saveToCorrUsers(String[] usernames, StringBuffer sb, String filename, String type) {
		int i = 0;
		try {
			String filepath = null;
			// runs until a null entry or the end of the array
			for (; usernames[i] != null; i++) {
				if (!usernames[i].trim().equals("")) {
					if (type.equals("list")) {
						filepath = NMSHome + File.separator + "users" + File.separator + usernames[i] + File.separator
								+ "listmenus" + File.separator;
					} else {
						filepath = NMSHome + File.separator + "users" + File.separator + usernames[i] + File.separator
								+ "mapmenus" + File.separator;
					}
					copyDtdFile(filepath, type);
					writeMenuFile(filepath + filename, sb.toString());
				}
			}
		} catch (Exception e) {
		}
	}


	/**
	 * Dispatches on which popup item fired; every branch acts on the current selection.
	 */
	public void actionPerformed ( ActionEvent Aevt ) {
		Object source = Aevt.getSource ( );
		
		// New Node: asks NewNode for a name and UI kinds after setVisible returns, and builds a
		// node whose name pair goes into the Java and/or HTML properties.
		if(source == menu_newnode ||source == filemenu_newnode)
		{
			TreePath tp = tree.getSelectionPath ( );
			if(tp == null  ) {
		
				return;
			}

			MenuTreeNode parentNode = ( MenuTreeNode ) tp.getLastPathComponent ( );
			if(parentNode == null)
				parentNode = rootNode;		

			JTextField t_name = new JTextField ( 20 );
			NewNode newnode = new NewNode();
			newnode.setLocation(200, 200);
			newnode.setVisible(true );
			if( newnode.getChoice().equals("Ok") && newnode.tNodeName.getText() !=null){
				String node_name		= newnode.tNodeName.getText();  
				Vector attribute_vec	= new Vector ( );
                                Vector attribute_vec1 = new Vector(0);
             			MenuTreeNode   newxmlNode			= new MenuTreeNode		 	();
                                 Object[] obj_arr3 = new Object[2];				
				 obj_arr3[0] = "name";
				 obj_arr3[1]	= node_name;

                                 char menutype = 'g';

                                 // A SEPARATOR node stays type 'g' with no properties. Otherwise
                                 // HTML only gives 'h' and Java only gives 'j'. Both checks share
                                 // the same name pair and give 'b', because the third test runs
                                 // last.
                                 if(!newnode.tNodeName.getText().equals("SEPARATOR")) {

                                     if(newnode.htmlCheck.isSelected()) {
                                         attribute_vec1.add(obj_arr3);
                                         menutype = 'h';
                                     }
                             
                                     if(newnode.javaCheck.isSelected()) {
                                         menutype = 'j';
                                         attribute_vec.add(obj_arr3);
                                     }
                                     if(newnode.javaCheck.isSelected() && newnode.htmlCheck.isSelected()) {
                                         menutype = 'b';
                                     }
                                 }
                               MenuDetails m = new MenuDetails(node_name, attribute_vec, attribute_vec1,menutype);
                               newxmlNode.setUserObject (m);
                               // Under a file node the new node becomes its last child. Below that
                               // level it is inserted as the next sibling of the selection.
                               if(( ( DefaultMutableTreeNode )parentNode.getParent()).isRoot() ) {

                                   
                                    parentNode.add(newxmlNode);
                               }
                               else {
                                   DefaultMutableTreeNode parent =  ( DefaultMutableTreeNode ) parentNode.getParent();
                                   if ( parent != null ){
                                       int t_count = parent.getIndex (parentNode );
				       if ( t_count >= 0 ) {
					    // insertNodeInto fires an insertion event, unlike the direct add above,
					    // which relies on updateUI.
					    treeModel.insertNodeInto (newxmlNode, parent, t_count+1 );
                                       }
                                   }

                               }

				tree.updateUI();
				
			}
		}
		else if( source == menu_deletenode )
                {
			// Delete: does nothing without a selection or on the root, asks for confirmation, then
			// removes the node and selects its parent.
			TreePath tp = tree.getSelectionPath ( );
			if(tp == null  ) {
			   
				return;
			}
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent();
			MenuTreeNode currNode = ( MenuTreeNode )tp.getLastPathComponent ( );
			if(currNode == null ||node.isRoot ( ) )
			{
				
				return;
			}

               
                         int returnval = JOptionPane.showConfirmDialog(null,com.adventnet.nms.tools.menuconfigurator.MenuConfigurator.getString("Do you want to delete?"),com.adventnet.nms.tools.menuconfigurator.MenuConfigurator.getString("Message"),JOptionPane.YES_NO_OPTION) ;
                        // YES_OPTION is 0, so both tests match the same answer.
                        if(returnval==JOptionPane.YES_OPTION || returnval==0){
                               MenuTreeNode ndParent =  ( MenuTreeNode ) currNode.getParent ( );
			       ndParent.remove( currNode );
			       tree.updateUI( );				  
			       tree.setSelectionPath ( tp.getParentPath ( ) );
			}

		} 
                else if( source == menu_rename|| source == filemenu_rename) {
				// Rename: turns editing on and starts it at the selection. Committing fires
				// treeNodesChanged, which renames the details and turns editing off.
				TreePath selPath = tree.getSelectionPath	 ( );
				tree.setEditable	(true		  );
                                tree.startEditingAtPath (selPath  );
			
                }
		else if( source == menu_cutnode )
                {
			// Cut: detaches the selection, except the root, directly from its parent, keeps it in
			// cutnode and enables both paste items.
			TreePath tp	 = tree.getSelectionPath ( );
			if(tp == null  ) {
		
				return;
			}
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent();
			MenuTreeNode currNode    = ( MenuTreeNode )tp.getLastPathComponent ( );
			if(currNode == null  || node.isRoot ( ) )
			{
				
				return;
                        }
				MenuTreeNode ndParent =  ( MenuTreeNode ) currNode.getParent ( );
				ndParent.remove( currNode );
				cutnode =currNode;
				tree.updateUI( );				   

				tree.setSelectionPath ( tp.getParentPath ( ) );
				menu_pastenode.setEnabled(true		 );			
				menu_pastechildnode.setEnabled( true );

		}
	   	else if( source == menu_pastenode )   {
			// Paste: with no selection it only resets the cursor and drag, so cutnode and both
			// paste items stay as they were.
			TreePath path = tree.getSelectionPath ( );
			if( path == null  ) {
				tree.setCursor ( new Cursor( Cursor.DEFAULT_CURSOR ) );
				drag = false;
				return;
			}
           			MenuTreeNode currNode = ( MenuTreeNode ) path.getLastPathComponent ( );
                        
         			if( currNode != null ) {
				      MenuTreeNode t_pNode = ( MenuTreeNode ) currNode.getParent( );
					if( t_pNode != null ){
                                                
						int t_count = t_pNode.getIndex ( currNode );
						if ( t_count >= 0 ) {
                                                    
							// The held node goes in right after the selection. When the selection
							// has no parent, nothing is inserted, yet cutnode is still cleared
							// below.
							treeModel.insertNodeInto (cutnode,t_pNode, t_count+1 );
						
						}
					}
				}
			menu_pastenode.setEnabled(false );
			menu_pastechildnode.setEnabled( false  );
			cutnode = null;
			
		}
	   	else if(source==menu_pastechildnode )    {

			
			TreePath path =  tree.getSelectionPath ( );
			DefaultMutableTreeNode currNode = ( DefaultMutableTreeNode ) path.getLastPathComponent ( );
                         
			if( currNode != null ) {
					// Paste As Child: the held node becomes the first child of the selection.
					treeModel.insertNodeInto (cutnode,currNode, 0 );
					tree.updateUI( );
				
			}
				 	  
			menu_pastenode.setEnabled(false );
			menu_pastechildnode.setEnabled( false  );
			cutnode = null;
			
		}
	}
	   
	public void mouseClicked ( MouseEvent e ) {
	   
	}

    	public void mouseEntered ( MouseEvent e  ) {
	
	}

    	public void mouseExited	 ( MouseEvent e	 ) {
	   
	}

    	
	 public void mousePressed ( MouseEvent   e ) {
	   
	 }

	
	/**
	 * On a right-button (meta) release over the tree, shows a popup for the current selection, not
	 * for the node under the pointer. Nothing is shown for the root.
	 */
	public void mouseReleased( MouseEvent  e  ) {
		Object obj = e.getSource ( );
		if( obj == tree )
		{   
			TreePath tp = tree.getSelectionPath ( );
			if(tp == null  ) {
		
				return;
			}
              
			DefaultMutableTreeNode treenode = (DefaultMutableTreeNode ) tree.getSelectionPath ( ).getLastPathComponent ( );     
		    	if( e.isMetaDown ( ) && !treenode.isRoot ( )   )  {
                               
                                // A node whose parent is the root is a file node and gets the
                                // smaller popup.
                                if((( DefaultMutableTreeNode )treenode.getParent()).isRoot() ) {
					filenodepopup.show (e.getComponent( ), e.getX ( ), e.getY ( ) );
					
		    		}
		    		else { 
                                    // Separators cannot be renamed, so Rename is disabled for them
                                    // and enabled for other items.
                                    if(treenode.toString().equals("SEPARATOR"))
                                        menu_rename.setEnabled(false);
                                    else
                                        menu_rename.setEnabled(true);

					MenuDetails m  = (MenuDetails)treenode.getUserObject();
					
                                        treepopup.show ( e.getComponent( ), e.getX ( ), e.getY ( ) );
				 	  
		    		}	
		    	}
		}	
	}

   
    	public void mouseDragged ( MouseEvent   me	 ) {

	}


   
    public void treeNodesChanged( TreeModelEvent tevt ) {		
				// For DefaultTreeModel change events this path ends at the parent of the changed
				// children, or at the root when the root itself changed. The changed child, or the
				// path's last node when no children are given, has its MenuDetails rebuilt with its
				// toString() as the name, keeping properties and type, and editing is turned off again.
				TreePath	selPath		= tevt.getTreePath	( );
				Object[]	changed		= tevt.getChildren	( );
				MenuTreeNode 	xmlNode		= (MenuTreeNode)( changed != null && changed.length > 0 ? changed[0] : selPath.getLastPathComponent ( ) );
				MenuDetails m = (MenuDetails)xmlNode.getUserObject();
				Vector attribute_vec = m.getProperty();
				Vector attribute_vec1 = m.getProperty1();
				char menutype = m.getMenuType();
				String node_name =  xmlNode.toString( );
                                m = new MenuDetails(node_name, attribute_vec, attribute_vec1,menutype);
				xmlNode.setUserObject (m);
				tree.setEditable	(false		 );
                               
					 
	} 

	public void treeNodesInserted( TreeModelEvent tevt )  {


	} 
          
  	public void treeNodesRemoved( TreeModelEvent tevt )  {

	} 
    	
  	public void treeStructureChanged( TreeModelEvent tevt )  {
		
	} 
}
