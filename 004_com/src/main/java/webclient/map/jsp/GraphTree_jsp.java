/*
 * Renders an HTML table listing tree nodes, one table row per pass of the SimpleTreeTag body, with
 * connector images taken from the page-scope list TREE-IMAGES and a label whose form depends on
 * NODE_LEVEL. _jspService writes the fixed frame, drives the tree tag, and in each pass reads the
 * node attributes DISPLAY_NAME, ACTION_LINK, IMAGE_ICON, TARGET, NODEID and NODE_LEVEL from the
 * page context. Most JSTL tags get a private helper that writes its fragment through
 * pageContext.getOut(). On the normal path every handler comes from a TagHandlerPool field and
 * goes back with reuse after doEndTag, and _jspDestroy releases the pools. A helper returns true
 * only when its tag's doEndTag answers SKIP_PAGE, and each caller then returns at once.
 */
package webclient.map.jsp;

import com.adventnet.webclient.components.tree.SimpleTreeTag;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.TagHandlerPool;
import org.apache.taglibs.standard.tag.common.core.ChooseTag;
import org.apache.taglibs.standard.tag.common.core.OtherwiseTag;
import org.apache.taglibs.standard.tag.el.core.ForEachTag;
import org.apache.taglibs.standard.tag.el.core.IfTag;
import org.apache.taglibs.standard.tag.el.core.OutTag;
import org.apache.taglibs.standard.tag.el.core.ParamTag;
import org.apache.taglibs.standard.tag.el.core.SetTag;
import org.apache.taglibs.standard.tag.el.core.UrlTag;
import org.apache.taglibs.standard.tag.el.core.WhenTag;

/**
 * HttpJspBase calls _jspService once per request on a single instance, so the pool fields below
 * are shared by all requests this instance serves.
 */
public class GraphTree_jsp extends HttpJspBase {

    private static Vector _jspx_includes;

    public List getIncludes() {
        return _jspx_includes;
    }

  /**
   * Each pool holds handlers for one tag used with one fixed attribute set, which the field name
   * spells out. A handler comes out with get, is configured and run, and goes back with reuse so a
   * later tag of the same shape can recycle it.
   */
  private TagHandlerPool _jspx_tagPool_tree_simpleTree_treeNodeRenderer_showRootNode_showLines_openFirstChild_nodeToOpen_dataSource = new TagHandlerPool();
  /**
   * Four choose sites draw from this pool: the inline one in _jspService and the helpers
   * _jspx_meth_c_choose_0, _jspx_meth_c_choose_2 and _jspx_meth_c_choose_3.
   */
  private TagHandlerPool _jspx_tagPool_c_choose = new TagHandlerPool();
  /**
   * Thirteen when sites share this pool: the inline one in _jspService plus helpers numbered 0 and
   * 2 through 12.
   */
  private TagHandlerPool _jspx_tagPool_c_when_test = new TagHandlerPool();
  private TagHandlerPool _jspx_tagPool_c_otherwise = new TagHandlerPool();
  private TagHandlerPool _jspx_tagPool_c_url_var_value = new TagHandlerPool();
  private TagHandlerPool _jspx_tagPool_c_param_value_name = new TagHandlerPool();
  private TagHandlerPool _jspx_tagPool_c_set_var_value = new TagHandlerPool();
  private TagHandlerPool _jspx_tagPool_c_forEach_varStatus_var_items = new TagHandlerPool();
  /**
   * Twenty out sites share this pool, numbered 0 through 19. A handler returned by one of them may
   * serve any other, because each site sets its value again before running.
   */
  private TagHandlerPool _jspx_tagPool_c_out_value = new TagHandlerPool();
  private TagHandlerPool _jspx_tagPool_c_if_test = new TagHandlerPool();


  /**
   * Called when the container takes the page out of service. Each pool releases the handlers it
   * still holds, so no tag may run through these pools after this point.
   */
  public void _jspDestroy() {
    _jspx_tagPool_tree_simpleTree_treeNodeRenderer_showRootNode_showLines_openFirstChild_nodeToOpen_dataSource.release();
    _jspx_tagPool_c_choose.release();
    _jspx_tagPool_c_when_test.release();
    _jspx_tagPool_c_otherwise.release();
    _jspx_tagPool_c_url_var_value.release();
    _jspx_tagPool_c_param_value_name.release();
    _jspx_tagPool_c_set_var_value.release();
    _jspx_tagPool_c_forEach_varStatus_var_items.release();
    _jspx_tagPool_c_out_value.release();
    _jspx_tagPool_c_if_test.release();
  }

  /**
   * Writes the whole response for one request. Any Throwable inside the try is caught at the end,
   * and the page context is released in finally on every path, including the early returns taken
   * on SKIP_PAGE.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;


    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      // Set before the page context and its writer are created, so the ISO-8859-1 charset governs
      // the writer this page uses.
      response.setContentType("text/html;charset=ISO-8859-1");
      // The arguments give no error page URL, session participation, an 8192-byte output buffer
      // and autoflush. If that buffer fills, its contents are sent, and the catch block at the end
      // can only clear what is still buffered.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      // Keeps the base writer. out may later point at a pushed BodyContent, and the catch block
      // needs the original writer to clear its buffer.
      _jspx_out = out;

      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write("\n");
      // The two script includes come before the tree markup, so functions called from the node
      // links, such as selectNode and fillText, are loaded before any link that calls them.
      out.write("<SCRIPT LANGUAGE=\"JavaScript1.2\" SRC=\"/webclient/common/js/LoadPageScript.js\">");
      out.write("</SCRIPT>\n");
      out.write("<SCRIPT LANGUAGE=\"JavaScript1.2\" SRC=\"/webclient/common/js/treeSelection.js\">");
      out.write("</SCRIPT>\n\n");
      out.write("<!-- CUSTOM GRAPH > ADD GRAPH > SELECT GRAPH > TREE -->\n\n");
      out.write("<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\" border=\"0\" align=\"left\">\n\n");
      // The tree tag is the outermost tag on the page, so its parent is null. Every tag nested in
      // its body gets this handler, directly or through another tag, as its parent.
      SimpleTreeTag _jsp_simpleTree_0 = (SimpleTreeTag) _jspx_tagPool_tree_simpleTree_treeNodeRenderer_showRootNode_showLines_openFirstChild_nodeToOpen_dataSource.get(SimpleTreeTag.class);
      _jsp_simpleTree_0.setPageContext(pageContext);
      _jsp_simpleTree_0.setParent(null);
      // The tag receives only names here: "tree" for its data source and "path" for the node to
      // open. How it looks those names up, and what the renderer class named as a string does,
      // happens inside SimpleTreeTag.
      _jsp_simpleTree_0.setDataSource("tree");
      _jsp_simpleTree_0.setTreeNodeRenderer("com.adventnet.me.opmanager.webclient.actions.graphs.GraphTreeRenderer");
      _jsp_simpleTree_0.setShowRootNode(true);
      _jsp_simpleTree_0.setShowLines(true);
      _jsp_simpleTree_0.setOpenFirstChild(true);
      _jsp_simpleTree_0.setNodeToOpen("path");
      // SKIP_BODY leaves only the table tags in the output. EVAL_BODY_INCLUDE writes the rows
      // straight to out. Any other answer buffers them in a BodyContent, which the tag handles
      // itself.
      int _jspx_eval_simpleTree_0 = _jsp_simpleTree_0.doStartTag();
      if (_jspx_eval_simpleTree_0 != Tag.SKIP_BODY) {
        String DISPLAY_NAME = null;
        String ACTION_LINK = null;
        String IMAGE_ICON = null;
        String TARGET = null;
        String NODEID = null;
        String NODE_LEVEL = null;
        // The buffered case. pushBody swaps out for a fresh BodyContent, and the tag gets that
        // buffer before doInitBody, so every row written below lands in the tag's buffer and not
        // in the page.
        if (_jspx_eval_simpleTree_0 != Tag.EVAL_BODY_INCLUDE) {
          out = pageContext.pushBody();
          _jsp_simpleTree_0.setBodyContent((BodyContent) out);
          _jsp_simpleTree_0.doInitBody();
        }
        // Node attributes are read once before the first pass. They are read again after each
        // doAfterBody, so the copies match the node the next pass renders.
        DISPLAY_NAME = (String) pageContext.findAttribute("DISPLAY_NAME");
        ACTION_LINK = (String) pageContext.findAttribute("ACTION_LINK");
        IMAGE_ICON = (String) pageContext.findAttribute("IMAGE_ICON");
        TARGET = (String) pageContext.findAttribute("TARGET");
        NODEID = (String) pageContext.findAttribute("NODEID");
        NODE_LEVEL = (String) pageContext.findAttribute("NODE_LEVEL");
        // Each pass writes one node row and its one-pixel separator row. The loop leaves through
        // the break below. If doAfterBody answers EVAL_BODY_AGAIN twice and then something else,
        // three rows are written.
        do {
          out.write("\n\n\t");
          // The helper opens the row with <tr class="txtGlobal" nowrap >. A true result means a
          // nested doEndTag asked to skip the page, so the service method stops writing.
          if (_jspx_meth_c_choose_0(_jsp_simpleTree_0, pageContext))
            return;
          out.write("\n\n        ");
          out.write("<td nowrap >\n\n        ");
          // Must run before the connector images below, because their links print ${link}, the
          // page variable this helper stores.
          if (_jspx_meth_c_url_0(_jsp_simpleTree_0, pageContext))
            return;
          out.write("\n\n        ");
          // Stores NODE_LEVEL as the page variable "level", which the when test just below reads.
          // Moving this after that test would make the test see the previous node's level.
          if (_jspx_meth_c_set_0(_jsp_simpleTree_0, pageContext))
            return;
          out.write("\n        ");
          // Inline choose with a single when and no otherwise. For a level-0 node nothing is
          // written here, so the root row gets no connector images.
          ChooseTag _jspx_th_c_choose_1 = (ChooseTag) _jspx_tagPool_c_choose.get(ChooseTag.class);
          _jspx_th_c_choose_1.setPageContext(pageContext);
          _jspx_th_c_choose_1.setParent(_jsp_simpleTree_0);
          int _jspx_eval_c_choose_1 = _jspx_th_c_choose_1.doStartTag();
          if (_jspx_eval_c_choose_1 != Tag.SKIP_BODY) {
            do {
              out.write("\n           ");
              WhenTag _jspx_th_c_when_1 = (WhenTag) _jspx_tagPool_c_when_test.get(WhenTag.class);
              _jspx_th_c_when_1.setPageContext(pageContext);
              _jspx_th_c_when_1.setParent(_jspx_th_c_choose_1);
              // EL compares strings here. If NODE_LEVEL is "0", level is "0" and the test is
              // false. If NODE_LEVEL is missing, null != '0' holds, so the images are written.
              _jspx_th_c_when_1.setTest("${level != '0'}");
              int _jspx_eval_c_when_1 = _jspx_th_c_when_1.doStartTag();
              if (_jspx_eval_c_when_1 != Tag.SKIP_BODY) {
                do {
                  out.write("\n              ");
                  // Walks the page-scope list TREE-IMAGES, which nothing in this class writes. A
                  // null or empty list means zero passes and no images.
                  ForEachTag _jspx_th_c_forEach_0 = (ForEachTag) _jspx_tagPool_c_forEach_varStatus_var_items.get(ForEachTag.class);
                  _jspx_th_c_forEach_0.setPageContext(pageContext);
                  _jspx_th_c_forEach_0.setParent(_jspx_th_c_when_1);
                  _jspx_th_c_forEach_0.setVar("image");
                  // The key holds a hyphen, so it cannot be written as a plain EL identifier. The
                  // bracket form pageScope["TREE-IMAGES"] reaches it.
                  _jspx_th_c_forEach_0.setItems("${pageScope[\"TREE-IMAGES\"]}");
                  // The "status" variable exposes loop position. The choose inside reads
                  // status.first to tell the first item apart.
                  _jspx_th_c_forEach_0.setVarStatus("status");
                  // bodies pushed inside the loop, popped again when an error is caught
                  int _jspx_push_body_count_c_forEach_0 = 0;
                  try {
                    int _jspx_eval_c_forEach_0 = _jspx_th_c_forEach_0.doStartTag();
                    if (_jspx_eval_c_forEach_0 != Tag.SKIP_BODY) {
                      do {
                        out.write("\n                 ");
                        // One pass per list item writes at most one image or image link. The
                        // current push count goes along, but nothing in this body pushes a buffer,
                        // so it stays 0.
                        if (_jspx_meth_c_choose_2(_jspx_th_c_forEach_0, pageContext, _jspx_push_body_count_c_forEach_0))
                          return;
                        out.write("\n              ");
                      } while (_jspx_th_c_forEach_0.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
                    }
                    // Runs only if the body finished without throwing. SKIP_PAGE ends the whole
                    // page here.
                    if (_jspx_th_c_forEach_0.doEndTag() == Tag.SKIP_PAGE)
                      return;
                  } catch (Throwable _jspx_exception) {
                    // The count is 0 in this body, so this loop pops nothing, and out keeps
                    // pointing at whatever writer the tree tag set up.
                    while (_jspx_push_body_count_c_forEach_0-- > 0)
                      out = pageContext.popBody();
                    _jspx_th_c_forEach_0.doCatch(_jspx_exception);
                  } finally {
                    // Runs whether the loop ended normally or threw, so doFinally and the return
                    // to the pool happen on both paths.
                    _jspx_th_c_forEach_0.doFinally();
                    _jspx_tagPool_c_forEach_varStatus_var_items.reuse(_jspx_th_c_forEach_0);
                  }
                  out.write("\n           ");
                } while (_jspx_th_c_when_1.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
              }
              if (_jspx_th_c_when_1.doEndTag() == Tag.SKIP_PAGE)
                return;
              _jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_1);
              out.write("\n        ");
            } while (_jspx_th_c_choose_1.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
          }
          // Closes the inline choose. The handler goes back to the shared choose pool only after
          // doEndTag, so a helper's choose cannot receive this instance while it is still open.
          if (_jspx_th_c_choose_1.doEndTag() == Tag.SKIP_PAGE)
            return;
          _jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_1);
          out.write("\n\n\t\t\n");
          out.write("<!-- commented -->\t\t\n");
          out.write("<!--        ");
          // Writes an img tag for the node's own icon only when IMAGE_ICON is present and not
          // empty.
          if (_jspx_meth_c_if_0(_jsp_simpleTree_0, pageContext))
            return;
          out.write("\n-->\t\t\n        ");
          // Writes the node label. Its form, a navigation link, a fillText link or plain text,
          // follows NODE_LEVEL.
          if (_jspx_meth_c_choose_3(_jsp_simpleTree_0, pageContext))
            return;
          out.write("\n\n  ");
          // Closes the cell opened above and the row opened by _jspx_meth_c_choose_0. The next row
          // is a one-pixel separator styled by the treeNavSeperator class.
          out.write("</td>\n    ");
          out.write("</tr>\n\n\n    ");
          out.write("<tr>\n      ");
          out.write("<td height=\"1\" class=\"treeNavSeperator\">");
          out.write("</td>\n    ");
          out.write("</tr>\n\n");
          // doAfterBody runs before the attributes are read again. The tag can switch the page
          // attributes to the next node here, and the fresh values then feed the following pass.
          int evalDoAfterBody = _jsp_simpleTree_0.doAfterBody();
          DISPLAY_NAME = (String) pageContext.findAttribute("DISPLAY_NAME");
          ACTION_LINK = (String) pageContext.findAttribute("ACTION_LINK");
          IMAGE_ICON = (String) pageContext.findAttribute("IMAGE_ICON");
          TARGET = (String) pageContext.findAttribute("TARGET");
          NODEID = (String) pageContext.findAttribute("NODEID");
          NODE_LEVEL = (String) pageContext.findAttribute("NODE_LEVEL");
          // Any answer other than EVAL_BODY_AGAIN ends the loop. The body always runs at least
          // once after doStartTag lets it in.
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
        // Pairs with the pushBody above under the same condition. It restores out to the writer in
        // place before the tree tag, so the closing </table> goes to the page and not into the
        // tree's buffer.
        if (_jspx_eval_simpleTree_0 != Tag.EVAL_BODY_INCLUDE)
          out = pageContext.popBody();
      }
      // SKIP_PAGE returns before the handler goes back to its pool and before </table> is written.
      if (_jsp_simpleTree_0.doEndTag() == Tag.SKIP_PAGE)
        return;
      _jspx_tagPool_tree_simpleTree_treeNodeRenderer_showRootNode_showLines_openFirstChild_nodeToOpen_dataSource.reuse(_jsp_simpleTree_0);
      out.write("\n");
      out.write("</table>\n");
    } catch (Throwable t) {
      // out may still be a pushed BodyContent when the error was thrown. Going back to _jspx_out
      // makes the clear below act on the page's own buffer.
      out = _jspx_out;
      // Drops partial HTML still in the 8192-byte buffer. If the error comes after 3000 bytes,
      // none of them reach the client. Bytes already flushed by autoflush are sent and cannot be
      // withdrawn.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      // pageContext is null only if getPageContext itself failed. In that case there is no context
      // to hand the error to.
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Returns the page context to the factory for every request, whether the page ended
      // normally, returned early or threw.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }

  /**
   * Picks the opening tag for the node row. ChooseTag lets only the first matching child write its
   * body, so at most one of the when and otherwise branches produces output.
   */
  private boolean _jspx_meth_c_choose_0(Tag _jspx_parent, PageContext pageContext)
          throws Throwable {

    // The writer is fetched from the page context, not passed in, so it is whatever writer is
    // current, including a BodyContent the tree tag has pushed.
    JspWriter out = pageContext.getOut();
    ChooseTag _jspx_th_c_choose_0 = (ChooseTag) _jspx_tagPool_c_choose.get(ChooseTag.class);
    _jspx_th_c_choose_0.setPageContext(pageContext);
    _jspx_th_c_choose_0.setParent(_jspx_parent);
    int _jspx_eval_c_choose_0 = _jspx_th_c_choose_0.doStartTag();
    if (_jspx_eval_c_choose_0 != Tag.SKIP_BODY) {
      do {
        out.write("\n           ");
        // The when and otherwise helpers get this choose handler as their parent, which is how
        // they find it and learn whether an earlier branch has already matched.
        if (_jspx_meth_c_when_0(_jspx_th_c_choose_0, pageContext))
          return true;
        out.write("\n           ");
        if (_jspx_meth_c_otherwise_0(_jspx_th_c_choose_0, pageContext))
          return true;
        out.write(" \n    ");
      } while (_jspx_th_c_choose_0.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
    }
    // A true return passes SKIP_PAGE up to _jspService, which returns without writing the rest of
    // the row.
    if (_jspx_th_c_choose_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_0);
    return false;
  }

  /**
   * Writes the row opening when the page attribute selectedNode equals this node's NODEID. Nothing
   * in this class sets selectedNode, so a missing value never matches a non-null NODEID.
   */
  private boolean _jspx_meth_c_when_0(Tag _jspx_parent, PageContext pageContext)
          throws Throwable {

    JspWriter out = pageContext.getOut();
    WhenTag _jspx_th_c_when_0 = (WhenTag) _jspx_tagPool_c_when_test.get(WhenTag.class);
    _jspx_th_c_when_0.setPageContext(pageContext);
    _jspx_th_c_when_0.setParent(_jspx_parent);
    _jspx_th_c_when_0.setTest("${selectedNode == NODEID}");
    int _jspx_eval_c_when_0 = _jspx_th_c_when_0.doStartTag();
    if (_jspx_eval_c_when_0 != Tag.SKIP_BODY) {
      do {
        out.write("\n              ");
        out.write("<tr class=\"txtGlobal\" nowrap >\n           ");
      } while (_jspx_th_c_when_0.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
    }
    if (_jspx_th_c_when_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_0);
    return false;
  }

  /**
   * Writes the row opening for nodes that are not selected. Its markup is the same <tr> that
   * _jspx_meth_c_when_0 writes.
   */
  private boolean _jspx_meth_c_otherwise_0(Tag _jspx_parent, PageContext pageContext)
          throws Throwable {

    JspWriter out = pageContext.getOut();
    OtherwiseTag _jspx_th_c_otherwise_0 = (OtherwiseTag) _jspx_tagPool_c_otherwise.get(OtherwiseTag.class);
    _jspx_th_c_otherwise_0.setPageContext(pageContext);
    _jspx_th_c_otherwise_0.setParent(_jspx_parent);
    int _jspx_eval_c_otherwise_0 = _jspx_th_c_otherwise_0.doStartTag();
    if (_jspx_eval_c_otherwise_0 != Tag.SKIP_BODY) {
      do {
        out.write(" \n              ");
        out.write("<tr class=\"txtGlobal\" nowrap >\n           ");
      } while (_jspx_th_c_otherwise_0.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
    }
    if (_jspx_th_c_otherwise_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_otherwise.reuse(_jspx_th_c_otherwise_0);
    return false;
  }

  /**
   * Builds the page variable "link" from /map/GraphTree.do plus the nodeClicked parameter. Because
   * var is set, UrlTag stores the URL instead of printing it.
   */
  private boolean _jspx_meth_c_url_0(Tag _jspx_parent, PageContext pageContext)
          throws Throwable {

    JspWriter out = pageContext.getOut();
    UrlTag _jspx_th_c_url_0 = (UrlTag) _jspx_tagPool_c_url_var_value.get(UrlTag.class);
    _jspx_th_c_url_0.setPageContext(pageContext);
    _jspx_th_c_url_0.setParent(_jspx_parent);
    _jspx_th_c_url_0.setVar("link");
    _jspx_th_c_url_0.setValue("/map/GraphTree.do");
    int _jspx_eval_c_url_0 = _jspx_th_c_url_0.doStartTag();
    if (_jspx_eval_c_url_0 != Tag.SKIP_BODY) {
      // UrlTag buffers its body. The whitespace written inside it goes to the pushed BodyContent
      // and is discarded rather than printed, and the popBody below restores the caller's writer.
      if (_jspx_eval_c_url_0 != Tag.EVAL_BODY_INCLUDE) {
        out = pageContext.pushBody();
        _jspx_th_c_url_0.setBodyContent((BodyContent) out);
        _jspx_th_c_url_0.doInitBody();
      }
      do {
        out.write("\n           ");
        // The param helper gets the UrlTag as its parent. ParamTag finds its enclosing URL through
        // that link, so the parameter is added to this URL and not written to the page.
        if (_jspx_meth_c_param_0(_jspx_th_c_url_0, pageContext))
          return true;
        out.write("\n        ");
      } while (_jspx_th_c_url_0.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
      if (_jspx_eval_c_url_0 != Tag.EVAL_BODY_INCLUDE)
        out = pageContext.popBody();
    }
    if (_jspx_th_c_url_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_url_var_value.reuse(_jspx_th_c_url_0);
    return false;
  }

  /**
   * Adds nodeClicked=${NODEID} to the parent URL, with name and value URL-encoded. For NODEID
   * "12", "link" becomes the context path followed by /map/GraphTree.do?nodeClicked=12.
   */
  private boolean _jspx_meth_c_param_0(Tag _jspx_parent, PageContext pageContext)
          throws Throwable {

    pageContext.getOut();
    ParamTag _jspx_th_c_param_0 = (ParamTag) _jspx_tagPool_c_param_value_name.get(ParamTag.class);
    _jspx_th_c_param_0.setPageContext(pageContext);
    _jspx_th_c_param_0.setParent(_jspx_parent);
    _jspx_th_c_param_0.setName("nodeClicked");
    _jspx_th_c_param_0.setValue("${NODEID}");
    _jspx_th_c_param_0.doStartTag();
    if (_jspx_th_c_param_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_param_value_name.reuse(_jspx_th_c_param_0);
    return false;
  }

  /**
   * Copies NODE_LEVEL into the page-scope variable "level". Each node overwrites the previous
   * node's value, so the test in _jspService always sees the current node.
   */
  private boolean _jspx_meth_c_set_0(Tag _jspx_parent, PageContext pageContext)
          throws Throwable {

    pageContext.getOut();
    SetTag _jspx_th_c_set_0 = (SetTag) _jspx_tagPool_c_set_var_value.get(SetTag.class);
    _jspx_th_c_set_0.setPageContext(pageContext);
    _jspx_th_c_set_0.setParent(_jspx_parent);
    _jspx_th_c_set_0.setVar("level");
    _jspx_th_c_set_0.setValue("${NODE_LEVEL}");
    _jspx_th_c_set_0.doStartTag();
    if (_jspx_th_c_set_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_set_var_value.reuse(_jspx_th_c_set_0);
    return false;
  }

  /**
   * Chooses the output for one TREE-IMAGES item. The nine when branches are tried in order and the
   * first match wins, so any image code that equals none of them writes nothing.
   */
  private boolean _jspx_meth_c_choose_2(Tag _jspx_parent, PageContext pageContext, int _jspx_push_body_count)
          throws Throwable {

    JspWriter out = pageContext.getOut();
    ChooseTag _jspx_th_c_choose_2 = (ChooseTag) _jspx_tagPool_c_choose.get(ChooseTag.class);
    _jspx_th_c_choose_2.setPageContext(pageContext);
    _jspx_th_c_choose_2.setParent(_jspx_parent);
    int _jspx_eval_c_choose_2 = _jspx_th_c_choose_2.doStartTag();
    if (_jspx_eval_c_choose_2 != Tag.SKIP_BODY) {
      do {
        out.write("\n                     ");
        // Placed first so the first list item is always consumed here. With items [V, ME], the
        // first pass writes nothing and the second writes the trminusend.png link.
        if (_jspx_meth_c_when_2(_jspx_th_c_choose_2, pageContext, _jspx_push_body_count))
          return true;
        out.write("\n                    ");
        if (_jspx_meth_c_when_3(_jspx_th_c_choose_2, pageContext, _jspx_push_body_count))
          return true;
        out.write("\n                    ");
        if (_jspx_meth_c_when_4(_jspx_th_c_choose_2, pageContext, _jspx_push_body_count))
          return true;
        out.write("\n                    ");
        if (_jspx_meth_c_when_5(_jspx_th_c_choose_2, pageContext, _jspx_push_body_count))
          return true;
        out.write("\n                    ");
        if (_jspx_meth_c_when_6(_jspx_th_c_choose_2, pageContext, _jspx_push_body_count))
          return true;
        out.write("\n                    ");
        if (_jspx_meth_c_when_7(_jspx_th_c_choose_2, pageContext, _jspx_push_body_count))
          return true;
        out.write("\n                    ");
        if (_jspx_meth_c_when_8(_jspx_th_c_choose_2, pageContext, _jspx_push_body_count))
          return true;
        out.write("\n                    ");
        if (_jspx_meth_c_when_9(_jspx_th_c_choose_2, pageContext, _jspx_push_body_count))
          return true;
        out.write("\n                    ");
        if (_jspx_meth_c_when_10(_jspx_th_c_choose_2, pageContext, _jspx_push_body_count))
          return true;
        out.write("\n                 ");
      } while (_jspx_th_c_choose_2.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
    }
    if (_jspx_th_c_choose_2.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_2);
    return false;
  }

  /**
   * Matches the first item of TREE-IMAGES and writes only whitespace. This keeps that item out of
   * every later branch in the same choose.
   */
  private boolean _jspx_meth_c_when_2(Tag _jspx_parent, PageContext pageContext, int _jspx_push_body_count)
          throws Throwable {

    JspWriter out = pageContext.getOut();
    WhenTag _jspx_th_c_when_2 = (WhenTag) _jspx_tagPool_c_when_test.get(WhenTag.class);
    _jspx_th_c_when_2.setPageContext(pageContext);
    _jspx_th_c_when_2.setParent(_jspx_parent);
    _jspx_th_c_when_2.setTest("${ status.first }");
    int _jspx_eval_c_when_2 = _jspx_th_c_when_2.doStartTag();
    if (_jspx_eval_c_when_2 != Tag.SKIP_BODY) {
      do {
        out.write("\n                     ");
      } while (_jspx_th_c_when_2.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
    }
    if (_jspx_th_c_when_2.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_2);
    return false;
  }

  /**
   * For image code 'ME', writes trminusend.png inside a link whose href is the URL stored in
   * "link", so clicking it requests GraphTree.do for this node.
   */
  private boolean _jspx_meth_c_when_3(Tag _jspx_parent, PageContext pageContext, int _jspx_push_body_count)
          throws Throwable {

    JspWriter out = pageContext.getOut();
    WhenTag _jspx_th_c_when_3 = (WhenTag) _jspx_tagPool_c_when_test.get(WhenTag.class);
    _jspx_th_c_when_3.setPageContext(pageContext);
    _jspx_th_c_when_3.setParent(_jspx_parent);
    _jspx_th_c_when_3.setTest("${image == 'ME'}");
    int _jspx_eval_c_when_3 = _jspx_th_c_when_3.doStartTag();
    if (_jspx_eval_c_when_3 != Tag.SKIP_BODY) {
      do {
        out.write("\n                       ");
        out.write("<a href='");
        // Fills the single-quoted href with ${link}. c:out escapes markup characters by default,
        // so an & between parameters would appear as &amp; inside the attribute.
        if (_jspx_meth_c_out_0(_jspx_th_c_when_3, pageContext, _jspx_push_body_count))
          return true;
        out.write("'>");
        out.write("<img src=\"/webclient/common/images/trminusend.png\" alt=\"Expand/Collapse Item\" width=\"24\" height=\"24\" border=\"0\" align=\"absmiddle\">");
        out.write("</a>\n                    ");
      } while (_jspx_th_c_when_3.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
    }
    if (_jspx_th_c_when_3.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_3);
    return false;
  }

  /**
   * Prints the "link" variable into the href being written by _jspx_meth_c_when_3. Its own output
   * goes to the current writer, with escaping on by default.
   */
  private boolean _jspx_meth_c_out_0(Tag _jspx_parent, PageContext pageContext, int _jspx_push_body_count)
          throws Throwable {

    pageContext.getOut();
    OutTag _jspx_th_c_out_0 = (OutTag) _jspx_tagPool_c_out_value.get(OutTag.class);
    _jspx_th_c_out_0.setPageContext(pageContext);
    _jspx_th_c_out_0.setParent(_jspx_parent);
    _jspx_th_c_out_0.setValue("${link}");
    _jspx_th_c_out_0.doStartTag();
    if (_jspx_th_c_out_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_0);
    return false;
  }

  /**
   * For image code 'MC', writes trminuscont.png wrapped in the same "link" anchor as the 'ME'
   * branch. Only the image file differs.
   */
  private boolean _jspx_meth_c_when_4(Tag _jspx_parent, PageContext pageContext, int _jspx_push_body_count)
          throws Throwable {

    JspWriter out = pageContext.getOut();
    WhenTag _jspx_th_c_when_4 = (WhenTag) _jspx_tagPool_c_when_test.get(WhenTag.class);
    _jspx_th_c_when_4.setPageContext(pageContext);
    _jspx_th_c_when_4.setParent(_jspx_parent);
    _jspx_th_c_when_4.setTest("${image == 'MC'}");
    int _jspx_eval_c_when_4 = _jspx_th_c_when_4.doStartTag();
    if (_jspx_eval_c_when_4 != Tag.SKIP_BODY) {
      do {
        out.write("\n                       ");
        out.write("<a href='");
        if (_jspx_meth_c_out_1(_jspx_th_c_when_4, pageContext, _jspx_push_body_count))
          return true;
        out.write("'>");
        out.write("<img src=\"/webclient/common/images/trminuscont.png\" alt=\"Expand/Collapse Item\" width=\"24\" height=\"24\" border=\"0\" align=\"absmiddle\">");
        out.write("</a>\n                    ");
      } while (_jspx_th_c_when_4.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
    }
    if (_jspx_th_c_when_4.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_4);
    return false;
  }

  /**
   * Prints "link" for the 'MC' anchor. It draws its own handler from the shared out pool rather
   * than sharing the 'ME' handler.
   */
  private boolean _jspx_meth_c_out_1(Tag _jspx_parent, PageContext pageContext, int _jspx_push_body_count)
          throws Throwable {

    pageContext.getOut();
    OutTag _jspx_th_c_out_1 = (OutTag) _jspx_tagPool_c_out_value.get(OutTag.class);
    _jspx_th_c_out_1.setPageContext(pageContext);
    _jspx_th_c_out_1.setParent(_jspx_parent);
    _jspx_th_c_out_1.setValue("${link}");
    _jspx_th_c_out_1.doStartTag();
    if (_jspx_th_c_out_1.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_1);
    return false;
  }

  /**
   * For image code 'PE', writes trplusend.png inside the "link" anchor. This image tag has no alt
   * text, unlike the two minus images.
   */
  private boolean _jspx_meth_c_when_5(Tag _jspx_parent, PageContext pageContext, int _jspx_push_body_count)
          throws Throwable {

    JspWriter out = pageContext.getOut();
    WhenTag _jspx_th_c_when_5 = (WhenTag) _jspx_tagPool_c_when_test.get(WhenTag.class);
    _jspx_th_c_when_5.setPageContext(pageContext);
    _jspx_th_c_when_5.setParent(_jspx_parent);
    _jspx_th_c_when_5.setTest("${image == 'PE'}");
    int _jspx_eval_c_when_5 = _jspx_th_c_when_5.doStartTag();
    if (_jspx_eval_c_when_5 != Tag.SKIP_BODY) {
      do {
        out.write("\n                       ");
        out.write("<a href='");
        if (_jspx_meth_c_out_2(_jspx_th_c_when_5, pageContext, _jspx_push_body_count))
          return true;
        out.write("'>");
        out.write("<img src=\"/webclient/common/images/trplusend.png\" width=\"24\" border=\"0\" height=\"24\" align=\"absmiddle\">");
        out.write("</a>\n                    ");
      } while (_jspx_th_c_when_5.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
    }
    if (_jspx_th_c_when_5.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_5);
    return false;
  }

  /**
   * Prints "link" for the 'PE' anchor's href.
   */
  private boolean _jspx_meth_c_out_2(Tag _jspx_parent, PageContext pageContext, int _jspx_push_body_count)
          throws Throwable {

    pageContext.getOut();
    OutTag _jspx_th_c_out_2 = (OutTag) _jspx_tagPool_c_out_value.get(OutTag.class);
    _jspx_th_c_out_2.setPageContext(pageContext);
    _jspx_th_c_out_2.setParent(_jspx_parent);
    _jspx_th_c_out_2.setValue("${link}");
    _jspx_th_c_out_2.doStartTag();
    if (_jspx_th_c_out_2.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_2);
    return false;
  }

  /**
   * For image code 'PC', writes trpluscont.png inside the "link" anchor, sized 24 by 24 like the
   * other connector images.
   */
  private boolean _jspx_meth_c_when_6(Tag _jspx_parent, PageContext pageContext, int _jspx_push_body_count)
          throws Throwable {

    JspWriter out = pageContext.getOut();
    WhenTag _jspx_th_c_when_6 = (WhenTag) _jspx_tagPool_c_when_test.get(WhenTag.class);
    _jspx_th_c_when_6.setPageContext(pageContext);
    _jspx_th_c_when_6.setParent(_jspx_parent);
    _jspx_th_c_when_6.setTest("${image == 'PC'}");
    int _jspx_eval_c_when_6 = _jspx_th_c_when_6.doStartTag();
    if (_jspx_eval_c_when_6 != Tag.SKIP_BODY) {
      do {
        out.write("\n                       ");
        out.write("<a href='");
        if (_jspx_meth_c_out_3(_jspx_th_c_when_6, pageContext, _jspx_push_body_count))
          return true;
        out.write("'>");
        out.write("<img src=\"/webclient/common/images/trpluscont.png\" width=\"24\" border=\"0\" height=\"24\" align=\"absmiddle\">");
        out.write("</a>\n                    ");
      } while (_jspx_th_c_when_6.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
    }
    if (_jspx_th_c_when_6.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_6);
    return false;
  }

  /**
   * Prints "link" for the 'PC' anchor's href.
   */
  private boolean _jspx_meth_c_out_3(Tag _jspx_parent, PageContext pageContext, int _jspx_push_body_count)
          throws Throwable {

    pageContext.getOut();
    OutTag _jspx_th_c_out_3 = (OutTag) _jspx_tagPool_c_out_value.get(OutTag.class);
    _jspx_th_c_out_3.setPageContext(pageContext);
    _jspx_th_c_out_3.setParent(_jspx_parent);
    _jspx_th_c_out_3.setValue("${link}");
    _jspx_th_c_out_3.doStartTag();
    if (_jspx_th_c_out_3.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_3);
    return false;
  }

  /**
   * For image code 'E', writes trcont.png with no link around it, so this connector cannot be
   * clicked.
   */
  private boolean _jspx_meth_c_when_7(Tag _jspx_parent, PageContext pageContext, int _jspx_push_body_count)
          throws Throwable {

    JspWriter out = pageContext.getOut();
    WhenTag _jspx_th_c_when_7 = (WhenTag) _jspx_tagPool_c_when_test.get(WhenTag.class);
    _jspx_th_c_when_7.setPageContext(pageContext);
    _jspx_th_c_when_7.setParent(_jspx_parent);
    _jspx_th_c_when_7.setTest("${image == 'E'}");
    int _jspx_eval_c_when_7 = _jspx_th_c_when_7.doStartTag();
    if (_jspx_eval_c_when_7 != Tag.SKIP_BODY) {
      do {
        out.write("\n                       ");
        out.write("<img src=\"/webclient/common/images/trcont.png\" width=\"24\" border=\"0\" height=\"24\" align=\"absmiddle\">\n                    ");
      } while (_jspx_th_c_when_7.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
    }
    if (_jspx_th_c_when_7.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_7);
    return false;
  }

  /**
   * For image code 'L', writes trend.png with no link.
   */
  private boolean _jspx_meth_c_when_8(Tag _jspx_parent, PageContext pageContext, int _jspx_push_body_count)
          throws Throwable {

    JspWriter out = pageContext.getOut();
    WhenTag _jspx_th_c_when_8 = (WhenTag) _jspx_tagPool_c_when_test.get(WhenTag.class);
    _jspx_th_c_when_8.setPageContext(pageContext);
    _jspx_th_c_when_8.setParent(_jspx_parent);
    _jspx_th_c_when_8.setTest("${image == 'L'}");
    int _jspx_eval_c_when_8 = _jspx_th_c_when_8.doStartTag();
    if (_jspx_eval_c_when_8 != Tag.SKIP_BODY) {
      do {
        out.write("\n                       ");
        out.write("<img src=\"/webclient/common/images/trend.png\" width=\"24\" border=\"0\" height=\"24\" align=\"absmiddle\">\n                    ");
      } while (_jspx_th_c_when_8.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
    }
    if (_jspx_th_c_when_8.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_8);
    return false;
  }

  /**
   * For image code 'V', writes trvline.png with no link.
   */
  private boolean _jspx_meth_c_when_9(Tag _jspx_parent, PageContext pageContext, int _jspx_push_body_count)
          throws Throwable {

    JspWriter out = pageContext.getOut();
    WhenTag _jspx_th_c_when_9 = (WhenTag) _jspx_tagPool_c_when_test.get(WhenTag.class);
    _jspx_th_c_when_9.setPageContext(pageContext);
    _jspx_th_c_when_9.setParent(_jspx_parent);
    _jspx_th_c_when_9.setTest("${image == 'V'}");
    int _jspx_eval_c_when_9 = _jspx_th_c_when_9.doStartTag();
    if (_jspx_eval_c_when_9 != Tag.SKIP_BODY) {
      do {
        out.write("\n                       ");
        out.write("<img src=\"/webclient/common/images/trvline.png\" width=\"24\" border=\"0\" height=\"24\" align=\"absmiddle\">\n                    ");
      } while (_jspx_th_c_when_9.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
    }
    if (_jspx_th_c_when_9.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_9);
    return false;
  }

  /**
   * For image code 'S', writes trans.gif at 15 by 15 pixels. That is smaller than the 24 by 24
   * used by every other branch, so rows containing it line up differently.
   */
  private boolean _jspx_meth_c_when_10(Tag _jspx_parent, PageContext pageContext, int _jspx_push_body_count)
          throws Throwable {

    JspWriter out = pageContext.getOut();
    WhenTag _jspx_th_c_when_10 = (WhenTag) _jspx_tagPool_c_when_test.get(WhenTag.class);
    _jspx_th_c_when_10.setPageContext(pageContext);
    _jspx_th_c_when_10.setParent(_jspx_parent);
    _jspx_th_c_when_10.setTest("${image == 'S'}");
    int _jspx_eval_c_when_10 = _jspx_th_c_when_10.doStartTag();
    if (_jspx_eval_c_when_10 != Tag.SKIP_BODY) {
      do {
        out.write("\n                       ");
        out.write("<img src=\"/webclient/common/images/trans.gif\" border=\"0\" width=\"15\" height=\"15\" align=\"absmiddle\">\n                    ");
      } while (_jspx_th_c_when_10.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
    }
    if (_jspx_th_c_when_10.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_10);
    return false;
  }

  /**
   * The test is true only when IMAGE_ICON is both non-null and not the empty string. For null, the
   * first operand is false. For "", ne fails. In neither case is an img tag written.
   */
  private boolean _jspx_meth_c_if_0(Tag _jspx_parent, PageContext pageContext)
          throws Throwable {

    JspWriter out = pageContext.getOut();
    IfTag _jspx_th_c_if_0 = (IfTag) _jspx_tagPool_c_if_test.get(IfTag.class);
    _jspx_th_c_if_0.setPageContext(pageContext);
    _jspx_th_c_if_0.setParent(_jspx_parent);
    _jspx_th_c_if_0.setTest("${IMAGE_ICON != null && IMAGE_ICON ne \"\"}");
    int _jspx_eval_c_if_0 = _jspx_th_c_if_0.doStartTag();
    if (_jspx_eval_c_if_0 != Tag.SKIP_BODY) {
      do {
        out.write("\n           ");
        out.write("<img src='");
        if (_jspx_meth_c_out_4(_jspx_th_c_if_0, pageContext))
          return true;
        out.write("' border=\"0\" align=\"absmiddle\">\n        ");
      } while (_jspx_th_c_if_0.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
    }
    if (_jspx_th_c_if_0.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_if_test.reuse(_jspx_th_c_if_0);
    return false;
  }

  /**
   * Prints IMAGE_ICON into the single-quoted src of the icon image, with markup characters
   * escaped.
   */
  private boolean _jspx_meth_c_out_4(Tag _jspx_parent, PageContext pageContext)
          throws Throwable {

    pageContext.getOut();
    OutTag _jspx_th_c_out_4 = (OutTag) _jspx_tagPool_c_out_value.get(OutTag.class);
    _jspx_th_c_out_4.setPageContext(pageContext);
    _jspx_th_c_out_4.setParent(_jspx_parent);
    _jspx_th_c_out_4.setValue("${IMAGE_ICON}");
    _jspx_th_c_out_4.doStartTag();
    if (_jspx_th_c_out_4.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_4);
    return false;
  }

  /**
   * Picks the label form by NODE_LEVEL: a navigation link for "1", a fillText link for "2" and
   * plain text for anything else. Only the first matching branch writes.
   */
  private boolean _jspx_meth_c_choose_3(Tag _jspx_parent, PageContext pageContext)
          throws Throwable {

    JspWriter out = pageContext.getOut();
    ChooseTag _jspx_th_c_choose_3 = (ChooseTag) _jspx_tagPool_c_choose.get(ChooseTag.class);
    _jspx_th_c_choose_3.setPageContext(pageContext);
    _jspx_th_c_choose_3.setParent(_jspx_parent);
    int _jspx_eval_c_choose_3 = _jspx_th_c_choose_3.doStartTag();
    if (_jspx_eval_c_choose_3 != Tag.SKIP_BODY) {
      do {
        out.write("\n         ");
        if (_jspx_meth_c_when_11(_jspx_th_c_choose_3, pageContext))
          return true;
        out.write("\n      ");
        if (_jspx_meth_c_when_12(_jspx_th_c_choose_3, pageContext))
          return true;
        out.write("\n      ");
        if (_jspx_meth_c_otherwise_1(_jspx_th_c_choose_3, pageContext))
          return true;
        out.write("\n    ");
      } while (_jspx_th_c_choose_3.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
    }
    if (_jspx_th_c_choose_3.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_choose.reuse(_jspx_th_c_choose_3);
    return false;
  }

  /**
   * A level "1" node becomes an anchor named after its display name, linking to GraphTree.do with
   * nodeClicked and displayName. EL compares strings here, so a NODE_LEVEL of "01" does not match
   * '1'.
   */
  private boolean _jspx_meth_c_when_11(Tag _jspx_parent, PageContext pageContext)
          throws Throwable {

    JspWriter out = pageContext.getOut();
    WhenTag _jspx_th_c_when_11 = (WhenTag) _jspx_tagPool_c_when_test.get(WhenTag.class);
    _jspx_th_c_when_11.setPageContext(pageContext);
    _jspx_th_c_when_11.setParent(_jspx_parent);
    _jspx_th_c_when_11.setTest("${NODE_LEVEL == '1'}");
    int _jspx_eval_c_when_11 = _jspx_th_c_when_11.doStartTag();
    if (_jspx_eval_c_when_11 != Tag.SKIP_BODY) {
      do {
        out.write("\n          ");
        out.write("<a name='");
        if (_jspx_meth_c_out_5(_jspx_th_c_when_11, pageContext))
          return true;
        // This href is written as literal text around c:out values. It does not pass through
        // c:url, so no context path or URL encoding is added, unlike the "link" variable.
        out.write("' class=\"txtGlobal\" href='/map/GraphTree.do?nodeClicked=");
        if (_jspx_meth_c_out_6(_jspx_th_c_when_11, pageContext))
          return true;
        out.write("&displayName=");
        if (_jspx_meth_c_out_7(_jspx_th_c_when_11, pageContext))
          return true;
        // The click handler receives the anchor and NODEID. selectNode is not defined in this
        // class, and the page loads it from the script files included at the top.
        out.write("' onclick=\"javascript:selectNode(this, '");
        if (_jspx_meth_c_out_8(_jspx_th_c_when_11, pageContext))
          return true;
        out.write("')\" >");
        if (_jspx_meth_c_out_9(_jspx_th_c_when_11, pageContext))
          return true;
        out.write("</a>\n\n      ");
      } while (_jspx_th_c_when_11.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
    }
    if (_jspx_th_c_when_11.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_11);
    return false;
  }

  /**
   * Prints DISPLAY_NAME into the anchor's name attribute. A name such as A&B is written as
   * A&amp;B.
   */
  private boolean _jspx_meth_c_out_5(Tag _jspx_parent, PageContext pageContext)
          throws Throwable {

    pageContext.getOut();
    OutTag _jspx_th_c_out_5 = (OutTag) _jspx_tagPool_c_out_value.get(OutTag.class);
    _jspx_th_c_out_5.setPageContext(pageContext);
    _jspx_th_c_out_5.setParent(_jspx_parent);
    _jspx_th_c_out_5.setValue("${DISPLAY_NAME}");
    _jspx_th_c_out_5.doStartTag();
    if (_jspx_th_c_out_5.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_5);
    return false;
  }

  /**
   * Prints NODEID as the nodeClicked value in the level-1 href.
   */
  private boolean _jspx_meth_c_out_6(Tag _jspx_parent, PageContext pageContext)
          throws Throwable {

    pageContext.getOut();
    OutTag _jspx_th_c_out_6 = (OutTag) _jspx_tagPool_c_out_value.get(OutTag.class);
    _jspx_th_c_out_6.setPageContext(pageContext);
    _jspx_th_c_out_6.setParent(_jspx_parent);
    _jspx_th_c_out_6.setValue("${NODEID}");
    _jspx_th_c_out_6.doStartTag();
    if (_jspx_th_c_out_6.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_6);
    return false;
  }

  /**
   * Prints DISPLAY_NAME as the displayName value in the level-1 href.
   */
  private boolean _jspx_meth_c_out_7(Tag _jspx_parent, PageContext pageContext)
          throws Throwable {

    pageContext.getOut();
    OutTag _jspx_th_c_out_7 = (OutTag) _jspx_tagPool_c_out_value.get(OutTag.class);
    _jspx_th_c_out_7.setPageContext(pageContext);
    _jspx_th_c_out_7.setParent(_jspx_parent);
    _jspx_th_c_out_7.setValue("${DISPLAY_NAME}");
    _jspx_th_c_out_7.doStartTag();
    if (_jspx_th_c_out_7.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_7);
    return false;
  }

  /**
   * Prints NODEID as the second argument to selectNode, inside single quotes in the onclick
   * attribute.
   */
  private boolean _jspx_meth_c_out_8(Tag _jspx_parent, PageContext pageContext)
          throws Throwable {

    pageContext.getOut();
    OutTag _jspx_th_c_out_8 = (OutTag) _jspx_tagPool_c_out_value.get(OutTag.class);
    _jspx_th_c_out_8.setPageContext(pageContext);
    _jspx_th_c_out_8.setParent(_jspx_parent);
    _jspx_th_c_out_8.setValue("${NODEID}");
    _jspx_th_c_out_8.doStartTag();
    if (_jspx_th_c_out_8.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_8);
    return false;
  }

  /**
   * Prints DISPLAY_NAME as the visible text of the level-1 link.
   */
  private boolean _jspx_meth_c_out_9(Tag _jspx_parent, PageContext pageContext)
          throws Throwable {

    pageContext.getOut();
    OutTag _jspx_th_c_out_9 = (OutTag) _jspx_tagPool_c_out_value.get(OutTag.class);
    _jspx_th_c_out_9.setPageContext(pageContext);
    _jspx_th_c_out_9.setParent(_jspx_parent);
    _jspx_th_c_out_9.setValue("${DISPLAY_NAME}");
    _jspx_th_c_out_9.doStartTag();
    if (_jspx_th_c_out_9.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_9);
    return false;
  }

  /**
   * A level "2" node becomes a link whose href is #TNT and whose onclick calls fillText with the
   * display name and NODEID. It is not a request to GraphTree.do.
   */
  private boolean _jspx_meth_c_when_12(Tag _jspx_parent, PageContext pageContext)
          throws Throwable {

    JspWriter out = pageContext.getOut();
    WhenTag _jspx_th_c_when_12 = (WhenTag) _jspx_tagPool_c_when_test.get(WhenTag.class);
    _jspx_th_c_when_12.setPageContext(pageContext);
    _jspx_th_c_when_12.setParent(_jspx_parent);
    _jspx_th_c_when_12.setTest("${NODE_LEVEL == '2'}");
    int _jspx_eval_c_when_12 = _jspx_th_c_when_12.doStartTag();
    if (_jspx_eval_c_when_12 != Tag.SKIP_BODY) {
      do {
        out.write("\n          ");
        out.write("<!-- ");
        out.write("<a name='");
        if (_jspx_meth_c_out_10(_jspx_th_c_when_12, pageContext))
          return true;
        out.write("' class=\"txtGlobal\" href=\"javascript:fillText('");
        if (_jspx_meth_c_out_11(_jspx_th_c_when_12, pageContext))
          return true;
        out.write("', '");
        if (_jspx_meth_c_out_12(_jspx_th_c_when_12, pageContext))
          return true;
        out.write("')\" onclick=\"javascript:fillText('");
        if (_jspx_meth_c_out_13(_jspx_th_c_when_12, pageContext))
          return true;
        out.write("','");
        if (_jspx_meth_c_out_14(_jspx_th_c_when_12, pageContext))
          return true;
        out.write("')\" > ");
        if (_jspx_meth_c_out_15(_jspx_th_c_when_12, pageContext))
          return true;
        out.write("</a> -->\n\t\t  ");
        // The visible level-2 link. Clicking it runs fillText and also moves to the #TNT anchor,
        // because the href is a fragment.
        out.write("<a class=\"txtGlobal\" href=\"#TNT\" onclick=\"javascript:fillText('");
        if (_jspx_meth_c_out_16(_jspx_th_c_when_12, pageContext))
          return true;
        out.write("','");
        if (_jspx_meth_c_out_17(_jspx_th_c_when_12, pageContext))
          return true;
        out.write("')\" > ");
        if (_jspx_meth_c_out_18(_jspx_th_c_when_12, pageContext))
          return true;
        out.write("</a>\n      ");
      } while (_jspx_th_c_when_12.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
    }
    if (_jspx_th_c_when_12.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_when_test.reuse(_jspx_th_c_when_12);
    return false;
  }

  /**
   * Prints DISPLAY_NAME into the name attribute of the markup that starts at the <!-- written
   * above.
   */
  private boolean _jspx_meth_c_out_10(Tag _jspx_parent, PageContext pageContext)
          throws Throwable {

    pageContext.getOut();
    OutTag _jspx_th_c_out_10 = (OutTag) _jspx_tagPool_c_out_value.get(OutTag.class);
    _jspx_th_c_out_10.setPageContext(pageContext);
    _jspx_th_c_out_10.setParent(_jspx_parent);
    _jspx_th_c_out_10.setValue("${DISPLAY_NAME}");
    _jspx_th_c_out_10.doStartTag();
    if (_jspx_th_c_out_10.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_10);
    return false;
  }

  /**
   * Prints DISPLAY_NAME as the first fillText argument in that markup's href.
   */
  private boolean _jspx_meth_c_out_11(Tag _jspx_parent, PageContext pageContext)
          throws Throwable {

    pageContext.getOut();
    OutTag _jspx_th_c_out_11 = (OutTag) _jspx_tagPool_c_out_value.get(OutTag.class);
    _jspx_th_c_out_11.setPageContext(pageContext);
    _jspx_th_c_out_11.setParent(_jspx_parent);
    _jspx_th_c_out_11.setValue("${DISPLAY_NAME}");
    _jspx_th_c_out_11.doStartTag();
    if (_jspx_th_c_out_11.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_11);
    return false;
  }

  /**
   * Prints NODEID as the second fillText argument in that href.
   */
  private boolean _jspx_meth_c_out_12(Tag _jspx_parent, PageContext pageContext)
          throws Throwable {

    pageContext.getOut();
    OutTag _jspx_th_c_out_12 = (OutTag) _jspx_tagPool_c_out_value.get(OutTag.class);
    _jspx_th_c_out_12.setPageContext(pageContext);
    _jspx_th_c_out_12.setParent(_jspx_parent);
    _jspx_th_c_out_12.setValue("${NODEID}");
    _jspx_th_c_out_12.doStartTag();
    if (_jspx_th_c_out_12.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_12);
    return false;
  }

  /**
   * Prints DISPLAY_NAME as the first fillText argument in that markup's onclick.
   */
  private boolean _jspx_meth_c_out_13(Tag _jspx_parent, PageContext pageContext)
          throws Throwable {

    pageContext.getOut();
    OutTag _jspx_th_c_out_13 = (OutTag) _jspx_tagPool_c_out_value.get(OutTag.class);
    _jspx_th_c_out_13.setPageContext(pageContext);
    _jspx_th_c_out_13.setParent(_jspx_parent);
    _jspx_th_c_out_13.setValue("${DISPLAY_NAME}");
    _jspx_th_c_out_13.doStartTag();
    if (_jspx_th_c_out_13.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_13);
    return false;
  }

  /**
   * Prints NODEID as the second fillText argument in that onclick.
   */
  private boolean _jspx_meth_c_out_14(Tag _jspx_parent, PageContext pageContext)
          throws Throwable {

    pageContext.getOut();
    OutTag _jspx_th_c_out_14 = (OutTag) _jspx_tagPool_c_out_value.get(OutTag.class);
    _jspx_th_c_out_14.setPageContext(pageContext);
    _jspx_th_c_out_14.setParent(_jspx_parent);
    _jspx_th_c_out_14.setValue("${NODEID}");
    _jspx_th_c_out_14.doStartTag();
    if (_jspx_th_c_out_14.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_14);
    return false;
  }

  /**
   * Prints DISPLAY_NAME as that markup's link text, just before </a> and -->.
   */
  private boolean _jspx_meth_c_out_15(Tag _jspx_parent, PageContext pageContext)
          throws Throwable {

    pageContext.getOut();
    OutTag _jspx_th_c_out_15 = (OutTag) _jspx_tagPool_c_out_value.get(OutTag.class);
    _jspx_th_c_out_15.setPageContext(pageContext);
    _jspx_th_c_out_15.setParent(_jspx_parent);
    _jspx_th_c_out_15.setValue("${DISPLAY_NAME}");
    _jspx_th_c_out_15.doStartTag();
    if (_jspx_th_c_out_15.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_15);
    return false;
  }

  /**
   * Prints DISPLAY_NAME as the first fillText argument of the visible level-2 link.
   */
  private boolean _jspx_meth_c_out_16(Tag _jspx_parent, PageContext pageContext)
          throws Throwable {

    pageContext.getOut();
    OutTag _jspx_th_c_out_16 = (OutTag) _jspx_tagPool_c_out_value.get(OutTag.class);
    _jspx_th_c_out_16.setPageContext(pageContext);
    _jspx_th_c_out_16.setParent(_jspx_parent);
    _jspx_th_c_out_16.setValue("${DISPLAY_NAME}");
    _jspx_th_c_out_16.doStartTag();
    if (_jspx_th_c_out_16.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_16);
    return false;
  }

  /**
   * Prints NODEID as the second fillText argument of the visible level-2 link.
   */
  private boolean _jspx_meth_c_out_17(Tag _jspx_parent, PageContext pageContext)
          throws Throwable {

    pageContext.getOut();
    OutTag _jspx_th_c_out_17 = (OutTag) _jspx_tagPool_c_out_value.get(OutTag.class);
    _jspx_th_c_out_17.setPageContext(pageContext);
    _jspx_th_c_out_17.setParent(_jspx_parent);
    _jspx_th_c_out_17.setValue("${NODEID}");
    _jspx_th_c_out_17.doStartTag();
    if (_jspx_th_c_out_17.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_17);
    return false;
  }

  /**
   * Prints DISPLAY_NAME as the text of the visible level-2 link.
   */
  private boolean _jspx_meth_c_out_18(Tag _jspx_parent, PageContext pageContext)
          throws Throwable {

    pageContext.getOut();
    OutTag _jspx_th_c_out_18 = (OutTag) _jspx_tagPool_c_out_value.get(OutTag.class);
    _jspx_th_c_out_18.setPageContext(pageContext);
    _jspx_th_c_out_18.setParent(_jspx_parent);
    _jspx_th_c_out_18.setValue("${DISPLAY_NAME}");
    _jspx_th_c_out_18.doStartTag();
    if (_jspx_th_c_out_18.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_18);
    return false;
  }

  /**
   * Handles every NODE_LEVEL other than "1" and "2", for example "0", "3" or a missing value. The
   * name is shown as plain text in a txtGlobal span, with no link.
   */
  private boolean _jspx_meth_c_otherwise_1(Tag _jspx_parent, PageContext pageContext)
          throws Throwable {

    JspWriter out = pageContext.getOut();
    OtherwiseTag _jspx_th_c_otherwise_1 = (OtherwiseTag) _jspx_tagPool_c_otherwise.get(OtherwiseTag.class);
    _jspx_th_c_otherwise_1.setPageContext(pageContext);
    _jspx_th_c_otherwise_1.setParent(_jspx_parent);
    int _jspx_eval_c_otherwise_1 = _jspx_th_c_otherwise_1.doStartTag();
    if (_jspx_eval_c_otherwise_1 != Tag.SKIP_BODY) {
      do {
        out.write("\n        ");
        out.write("<span class=\"txtGlobal\">");
        if (_jspx_meth_c_out_19(_jspx_th_c_otherwise_1, pageContext))
          return true;
        out.write("</span>\n      ");
      } while (_jspx_th_c_otherwise_1.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
    }
    if (_jspx_th_c_otherwise_1.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_otherwise.reuse(_jspx_th_c_otherwise_1);
    return false;
  }

  /**
   * Prints DISPLAY_NAME inside the span. An empty or missing name leaves an empty span, and the
   * row still shows its connector images.
   */
  private boolean _jspx_meth_c_out_19(Tag _jspx_parent, PageContext pageContext)
          throws Throwable {

    pageContext.getOut();
    OutTag _jspx_th_c_out_19 = (OutTag) _jspx_tagPool_c_out_value.get(OutTag.class);
    _jspx_th_c_out_19.setPageContext(pageContext);
    _jspx_th_c_out_19.setParent(_jspx_parent);
    _jspx_th_c_out_19.setValue("${DISPLAY_NAME}");
    _jspx_th_c_out_19.doStartTag();
    if (_jspx_th_c_out_19.doEndTag() == Tag.SKIP_PAGE)
      return true;
    _jspx_tagPool_c_out_value.reuse(_jspx_th_c_out_19);
    return false;
  }
}
