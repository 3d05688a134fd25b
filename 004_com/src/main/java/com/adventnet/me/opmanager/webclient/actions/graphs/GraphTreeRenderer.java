package com.adventnet.me.opmanager.webclient.actions.graphs;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.webclient.ClientException;
import com.adventnet.webclient.components.tree.TreeNodeRenderer;
import com.adventnet.webclient.components.tree.XmlTreeNode;

import javax.swing.tree.TreeNode;

import org.w3c.dom.Element;

/*
Renders the nodes of the graph tree from their XML elements.
*/
public class GraphTreeRenderer implements TreeNodeRenderer
{
	private String actionLink = null;
	private String displayName = null;
	private String target = null;
	private String id = null;
	private String imageIcon = null;

	public String getDisplayName()
	{
		return( this.displayName );
	}

	public String getActionLink()
	{
		return( this.actionLink );
	}

	public String getID()
	{
		return( this.id );
	}

	public String getImageIcon()
	{
		return( this.imageIcon );
	}

	public String getTarget()
	{
		return( this.target );
	}

	/*
	Reads the attributes of the node's XML element into this renderer; the tree name is resolved as a message key.
	*/
	public void setTreeNode( TreeNode node) throws ClientException
	{
		XmlTreeNode xmlNode = (XmlTreeNode) node;
		Element element = (Element) xmlNode.getUserObject();
		this.id = element.getAttribute("ID");
		this.actionLink = element.getAttribute("URL");
		this.displayName = NmsUtil.GetString( element.getAttribute("TREE-NAME"));
		this.imageIcon = element.getAttribute("ICON-FILE");
		this.target = element.getAttribute("TARGET");
	}
}
