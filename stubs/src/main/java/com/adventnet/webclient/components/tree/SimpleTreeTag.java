// Stand-in for the maker's web-client components library (components.tree.SimpleTreeTag): a body tag
// that walks a tree (the attribute named by dataSource: a TreeNode, or an XML element read as
// XmlTreeNodes) and evaluates its body once per shown node. For each it publishes in page scope, from
// the named TreeNodeRenderer, DISPLAY_NAME, ACTION_LINK, IMAGE_ICON, TARGET, NODEID, NODE_LEVEL (the
// root is level 0) and TREE-IMAGES, the connector codes of the row: a first entry for the root's
// column, then per ancestor V (a line: more siblings below) or S (space), then the node's own: E / L
// (a leaf with / without siblings below), PC / PE (closed) or MC / ME (open). Open are the node whose
// ID the attribute named by nodeToOpen holds and its ancestors, else (openFirstChild) the root's first child.
package com.adventnet.webclient.components.tree;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.swing.tree.TreeNode;

import org.w3c.dom.Element;

public class SimpleTreeTag extends BodyTagSupport
{
    private String dataSource;
    private String treeNodeRenderer;
    private boolean showRootNode;
    private boolean showLines = true;
    private boolean openFirstChild;
    private String nodeToOpen;
    private List<Object[]> rows;
    private int next;

    public void setDataSource(String dataSource) { this.dataSource = dataSource; }
    public void setTreeNodeRenderer(String treeNodeRenderer) { this.treeNodeRenderer = treeNodeRenderer; }
    public void setShowRootNode(boolean showRootNode) { this.showRootNode = showRootNode; }
    public void setShowLines(boolean showLines) { this.showLines = showLines; }
    public void setOpenFirstChild(boolean openFirstChild) { this.openFirstChild = openFirstChild; }
    public void setNodeToOpen(String nodeToOpen) { this.nodeToOpen = nodeToOpen; }

    public int doStartTag() throws JspException
    {
        rows = new ArrayList<Object[]>();
        next = 0;
        Object data = pageContext.findAttribute(dataSource);
        if(data == null)
        {
            return SKIP_BODY;
        }
        TreeNode root = data instanceof TreeNode ? (TreeNode)data : new XmlTreeNode((Element)data);
        try
        {
            TreeNodeRenderer renderer = (TreeNodeRenderer)Class.forName(treeNodeRenderer, true,
                Thread.currentThread().getContextClassLoader()).getDeclaredConstructor().newInstance();
            Object open = nodeToOpen == null ? null : pageContext.findAttribute(nodeToOpen);
            List<TreeNode> opened = new ArrayList<TreeNode>();
            if(open != null)
            {
                findPath(root, open.toString(), renderer, opened);
            }
            if(opened.isEmpty() && openFirstChild && root.getChildCount() > 0)
            {
                opened.add(root.getChildAt(0));
            }
            opened.add(root);
            walk(root, 0, new ArrayList<String>(), opened, renderer);
        }
        catch(JspException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new JspException(e);
        }
        return publishNext() ? EVAL_BODY_INCLUDE : SKIP_BODY;
    }

    public int doAfterBody()
    {
        return publishNext() ? EVAL_BODY_AGAIN : SKIP_BODY;
    }

    public int doEndTag()
    {
        rows = null;
        return EVAL_PAGE;
    }

    private boolean findPath(TreeNode node, String id, TreeNodeRenderer renderer, List<TreeNode> path) throws Exception
    {
        renderer.setTreeNode(node);
        boolean found = id.equals(renderer.getID());
        for(int i = 0; !found && i < node.getChildCount(); i++)
        {
            found = findPath(node.getChildAt(i), id, renderer, path);
        }
        if(found)
        {
            path.add(node);
        }
        return found;
    }

    private void walk(TreeNode node, int level, List<String> columns, List<TreeNode> opened, TreeNodeRenderer renderer) throws Exception
    {
        boolean open = opened.contains(node);
        if(level > 0 || showRootNode)
        {
            boolean more = level > 0 && node.getParent().getIndex(node) < node.getParent().getChildCount() - 1;
            List<String> images = new ArrayList<String>(columns);
            images.add(0, "S");
            if(level > 0)
            {
                images.add(!showLines ? "S" : node.getChildCount() == 0 ? (more ? "E" : "L") : (open ? "M" : "P") + (more ? "C" : "E"));
            }
            renderer.setTreeNode(node);
            rows.add(new Object[] {renderer.getDisplayName(), renderer.getActionLink(), renderer.getImageIcon(), renderer.getTarget(),
                renderer.getID(), String.valueOf(level), images});
        }
        if(open)
        {
            for(int i = 0; i < node.getChildCount(); i++)
            {
                List<String> childColumns = new ArrayList<String>(columns);
                if(level > 0)
                {
                    childColumns.add(showLines && node.getParent().getIndex(node) < node.getParent().getChildCount() - 1 ? "V" : "S");
                }
                walk(node.getChildAt(i), level + 1, childColumns, opened, renderer);
            }
        }
    }

    private boolean publishNext()
    {
        if(next >= rows.size())
        {
            return false;
        }
        Object[] row = rows.get(next++);
        String[] names = {"DISPLAY_NAME", "ACTION_LINK", "IMAGE_ICON", "TARGET", "NODEID", "NODE_LEVEL", "TREE-IMAGES"};
        for(int i = 0; i < names.length; i++)
        {
            if(row[i] == null)
            {
                pageContext.removeAttribute(names[i], PageContext.PAGE_SCOPE);
            }
            else
            {
                pageContext.setAttribute(names[i], row[i]);
            }
        }
        return true;
    }
}
