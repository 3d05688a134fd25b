/*
 * Renders the monitoring section of an object-details form as an HTML table fragment. The section
 * holds a heading, a yes/no radio pair for status polling, read-only status update and change
 * times, a tester drop-down, text inputs for user class, failure threshold and poll interval with
 * their field errors, and a read-only failure count. _jspService writes the fixed markup in page
 * order and calls one private helper per tag; each helper takes a pooled handler, sets its
 * attributes, runs it and returns true when the rest of the page must be skipped. After each
 * editable row a set tag clears the matching entry of ObjectDetailsBean.map. The pools are created
 * in _jspInit and released in _jspDestroy, so the helpers depend on the first having run and the
 * second not yet.
 */
package org.apache.jsp.webclient.topo.jsp;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;
import org.apache.jasper.runtime.TagHandlerPool;
import org.apache.strutsel.taglib.html.ELErrorsTag;
import org.apache.strutsel.taglib.html.ELOptionTag;
import org.apache.strutsel.taglib.html.ELRadioTag;
import org.apache.strutsel.taglib.html.ELSelectTag;
import org.apache.strutsel.taglib.html.ELTextTag;
import org.apache.taglibs.standard.tag.el.core.OutTag;
import org.apache.taglibs.standard.tag.el.core.SetTag;
import org.apache.taglibs.standard.tag.el.fmt.MessageTag;

/**
 * HttpJspBase routes each request to _jspService, and JspSourceDependent lets the container call
 * getDependants to learn which other sources this page depends on.
 */
public final class monitoringTabDetails_jsp extends HttpJspBase implements JspSourceDependent {

	/**
	 * Class-wide list handed out by getDependants; it is static, so every instance of this page
	 * reports the same list.
	 */
	private static Vector dependants;
	/**
	 * One handler pool per tag type, each created in _jspInit from this servlet's config and
	 * emptied in _jspDestroy; a helper borrows a handler with get and hands it back with reuse, so
	 * handlers are recycled across the tags of one type.
	 */
	private TagHandlerPool messageKeyPool;
	private TagHandlerPool radioPool;
	private TagHandlerPool setPool;
	private TagHandlerPool outPool;
	private TagHandlerPool selectPool;
	private TagHandlerPool optionPool;
	private TagHandlerPool textPool;
	private TagHandlerPool errorsPool;
	/**
	 * Lazily cached Class objects for the tag handlers; each is filled through loadClass the first
	 * time a helper needs that tag type and read from the field afterwards, so the class lookup by
	 * name happens only until the field is set.
	 */
	static Class messageTagClass;
	static Class radioTagClass;
	static Class setTagClass;
	static Class outTagClass;
	static Class selectTagClass;
	static Class optionTagClass;
	static Class textTagClass;
	static Class errorsTagClass;

	/**
	 * Returns the static dependants field as it stands, with no copy made here.
	 */
	public List getDependants() {
		return dependants;
	}

	/**
	 * Builds the eight handler pools before any request is served; every helper dereferences one
	 * of these fields, so a request arriving before this call would fail with a
	 * NullPointerException.
	 */
	public void _jspInit() {
		messageKeyPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
		radioPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
		setPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
		outPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
		selectPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
		optionPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
		textPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
		errorsPool = TagHandlerPool.getTagHandlerPool(getServletConfig());
	}

	/**
	 * Releases every pool on shutdown so the handlers they hold get their release call; no helper
	 * may run after this, since the pools are then empty.
	 */
	public void _jspDestroy() {
		messageKeyPool.release();
		radioPool.release();
		setPool.release();
		outPool.release();
		selectPool.release();
		optionPool.release();
		textPool.release();
		errorsPool.release();
	}

	/**
	 * Writes the whole fragment in document order; each tag helper runs at its spot in the markup,
	 * and a true result from any helper ends the method at once, so later rows are not written.
	 */
	public void _jspService(HttpServletRequest request,
			HttpServletResponse response) throws IOException,
			ServletException {
		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		JspWriter _jspx_out = null;
		PageContext _jspx_page_context = null;
		try {
			_jspxFactory = JspFactory.getDefaultFactory();
			response.setContentType("text/html");
			// Asks for a page context with no error page, with session support on, an 8192-byte
			// output buffer and auto-flush on, so markup reaches the client in 8 KB chunks rather
			// than all at the end.
			pageContext = _jspxFactory.getPageContext(this, request, response,
					null, true, 8192, true);
			_jspx_page_context = pageContext;
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;
			// From here on the page is a fixed sequence of literal writes interleaved with helper
			// calls; moving a call moves where its tag output lands in the table.
			out.write("<tr>\n");
			out.write("       <td height=\"20\"><table width=\"600\" border=\"0\" cellpadding=\"2\" cellspacing=\"0\" class=\"botBorder\">\n");
			out.write("      <tr> \n");
			out.write("        <td colspan=\"2\"><img src=\"/webclient/topo/images/spacer.gif\" width=\"1\" height=\"1\"></td>\n");
			out.write("      </tr>\n");
			out.write("      <tr class=\"propertyBg\"> \n");
			out.write("        <td height=\"25\" class=\"header2bg\" colspan=\"2\"><span class=\"header2\">");
			// The heading cell gets its text from a message key; a true result means a handler
			// ended with SKIP_PAGE, and returning here still runs the finally block that releases
			// the page context.
			if (_jspx_meth_message_key_0(_jspx_page_context))
				return;
			out.write("</span></td>\n");
			out.write("      </tr>\n");
			out.write("      <tr class=\"propertyBg\"> \n");
			out.write("        <td width=\"150\" height=\"30\" class=\"propertyLeftBg\"> <span class=\"text\">");
			if (_jspx_meth_message_key_1(_jspx_page_context))
				return;
			out.write("</span> </td>\n");
			out.write("        <td height=\"30\" class=\"text\"> ");
			// The two radio buttons, each followed by its own label, share one bean property; the
			// first posts true and the second false, so exactly one of them shows as checked when
			// the property matches either value.
			if (_jspx_meth_radio_0(_jspx_page_context))
				return;
			if (_jspx_meth_message_key_2(_jspx_page_context))
				return;
			if (_jspx_meth_radio_1(_jspx_page_context))
				return;
			if (_jspx_meth_message_key_3(_jspx_page_context))
				return;
			out.write("</td>\n");
			out.write("        ");
			// Runs only after this row's radio buttons have been written, so the map entry for
			// statusPollEnabled is cleared after the controls have rendered, not before.
			if (_jspx_meth_set_0(_jspx_page_context))
				return;
			out.write("</tr>\n");
			out.write("      <tr class=\"propertyBg\"> \n");
			out.write("        <td width=\"150\" height=\"30\" class=\"propertyLeftBg\"> <span class=\"text\">");
			if (_jspx_meth_message_key_4(_jspx_page_context))
				return;
			out.write("</span> </td>\n");
			out.write("        <td height=\"30\" class=\"text\">");
			// Read-only value cell; it prints the map's statusUpdateTime entry rather than a form
			// input, so this row carries no clearing set tag.
			if (_jspx_meth_out_0(_jspx_page_context))
				return;
			out.write("</td>\n");
			out.write("      </tr>\n");
			out.write("      <tr class=\"propertyBg\"> \n");
			out.write("        <td width=\"150\" class=\"propertyLeftBg\"> <span height=\"30\" class=\"text\">");
			if (_jspx_meth_message_key_5(_jspx_page_context))
				return;
			out.write("</span> </td>\n");
			out.write("        <td width=\"422\" height=\"30\" class=\"text\">");
			if (_jspx_meth_out_1(_jspx_page_context))
				return;
			out.write("</td>\n");
			out.write("      </tr>\n");
			out.write("      <tr class=\"propertyBg\"> \n");
			out.write("        <td width=\"150\" height=\"30\" class=\"propertyLeftBg\"> <span class=\"text\">");
			if (_jspx_meth_message_key_6(_jspx_page_context))
				return;
			out.write("</span></td>\n");
			out.write("        <td height=\"30\" class=\"text\"> ");
			// Drop-down for the tester; its four options are written by nested helpers inside the
			// select helper, and the tester map entry is cleared right after.
			if (_jspx_meth_select_0(_jspx_page_context))
				return;
			out.write("</td>\n");
			out.write("        ");
			if (_jspx_meth_set_1(_jspx_page_context))
				return;
			out.write("</tr>\n");
			out.write("      <tr class=\"propertyBg\"> \n");
			out.write("        <td width=\"150\" height=\"30\" class=\"propertyLeftBg\"> <span class=\"text\">");
			if (_jspx_meth_message_key_7(_jspx_page_context))
				return;
			out.write("</span></td>\n");
			out.write("        <td height=\"30\" class=\"text\">");
			// Text input for the user class followed by the set tag that clears uClass from the
			// bean's map.
			if (_jspx_meth_text_0(_jspx_page_context))
				return;
			out.write("</td>\n");
			out.write("        ");
			if (_jspx_meth_set_2(_jspx_page_context))
				return;
			out.write("</tr>\n");
			out.write("      <tr class=\"propertyBg\"> \n");
			out.write("        <td width=\"150\" height=\"30\" class=\"propertyLeftBg\"> <span class=\"text\">");
			if (_jspx_meth_message_key_8(_jspx_page_context))
				return;
			out.write("</span></td>\n");
			// The failure-threshold cell nests a two-column table so the input sits at 32 percent
			// width and its error message at 49 percent beside it.
			out.write("        <td height=\"30\"> <table width=\"100%\" border=\"0\" align=\"left\" cellpadding=\"0\" cellspacing=\"0\" class=\"NobotBorder\">\n");
			out.write("            <tr> \n");
			out.write("              <td width=\"32%\"> ");
			if (_jspx_meth_text_1(_jspx_page_context))
				return;
			out.write("</td>\n");
			out.write("              <td width=\"49%\" class=\"errorText\"> ");
			// Prints only the messages filed under failureThreshold, so an error for another field
			// never shows in this cell.
			if (_jspx_meth_errors_0(_jspx_page_context))
				return;
			out.write("</td>\n");
			out.write("            </tr>\n");
			out.write("          </table>");
			if (_jspx_meth_set_3(_jspx_page_context))
				return;
			out.write("</tr>\n");
			out.write("      <tr class=\"propertyBg\"> \n");
			out.write("        <td width=\"150\" height=\"30\" class=\"propertyLeftBg\"> <span class=\"text\">");
			if (_jspx_meth_message_key_9(_jspx_page_context))
				return;
			out.write("</span></td>\n");
			out.write("        <td height=\"30\" class=\"text\">");
			// Read-only failure count, taken from the map like the two time rows and with no
			// clearing step after it.
			if (_jspx_meth_out_2(_jspx_page_context))
				return;
			out.write("</td>\n");
			out.write("      </tr>\n");
			out.write("      <tr class=\"propertyBg\"> \n");
			out.write("        <td width=\"150\" height=\"30\" class=\"propertyLeftBg\"> <span class=\"text\">");
			if (_jspx_meth_message_key_10(_jspx_page_context))
				return;
			out.write("</span></td>\n");
			out.write("        <td height=\"30\" class=\"text\"> <table width=\"100%\" border=\"0\" align=\"left\" cellpadding=\"0\" cellspacing=\"0\" class=\"NobotBorder\">\n");
			out.write("            <tr> \n");
			out.write("              <td width=\"32%\" nowrap class=\"text\"> ");
			// The poll-interval input is followed directly by a seconds label in the same cell,
			// and its error cell shows only messages filed under pollInterval.
			if (_jspx_meth_text_2(_jspx_page_context))
				return;
			if (_jspx_meth_message_key_11(_jspx_page_context))
				return;
			out.write("</td>\n");
			out.write("              <td width=\"49%\" class=\"errorText\"> ");
			if (_jspx_meth_errors_1(_jspx_page_context))
				return;
			out.write("</td>\n");
			out.write("            </tr>\n");
			out.write("          </table></td>\n");
			out.write("        ");
			if (_jspx_meth_set_4(_jspx_page_context))
				return;
			out.write("</tr>\n");
			// Closes the inner table and the outer row opened at the start of the fragment.
			out.write("    </table></td> </tr>\n");
			out.write("\n");
		} catch (Throwable t) {
			if (!(t instanceof SkipPageException)) {
				out = _jspx_out;
				// Discards markup still in the buffer so a half-built table is not sent ahead of
				// the error output; an unbuffered writer reports size 0 and is left alone.
				if (out != null && out.getBufferSize() != 0)
					out.clearBuffer();
				// The page context can still be null if getPageContext itself threw, in which case
				// the error is not forwarded.
				if (_jspx_page_context != null)
					_jspx_page_context.handlePageException(t);
			}
		} finally {
			// Runs on normal return, early return and error alike, handing the page context back
			// to the factory; the null check covers a failure in getDefaultFactory.
			if (_jspxFactory != null)
				_jspxFactory.releasePageContext(_jspx_page_context);
		}
	}

	/**
	 * Writes the localized section heading. Every helper in this class follows the same steps:
	 * borrow a handler, attach the page context, set attributes, run start and end, then return
	 * true on SKIP_PAGE or hand the handler back and return false.
	 */
	private boolean _jspx_meth_message_key_0(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();

		// Looks up the handler class by name only while the cached field is still null, then asks
		// the pool for an instance of it.
		MessageTag _jspx_th_message_key_0 = (MessageTag) messageKeyPool
				.get((messageTagClass == null ? (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag"))
						: (Class) messageTagClass));
		_jspx_th_message_key_0.setPageContext(_jspx_page_context);
		// A null parent marks this tag as top level, not nested in another tag.
		_jspx_th_message_key_0.setParent(null);

		_jspx_th_message_key_0
				.setKey("webclient.topo.objectdetails.tab.monitoring.header");
		// The start result is ignored because no body is written for this message tag; only the
		// end call prints the text.
		_jspx_th_message_key_0.doStartTag();
		// On SKIP_PAGE the method returns before reuse, so the handler is handed back to its pool
		// only on the normal path.
		if (_jspx_th_message_key_0.doEndTag() == Tag.SKIP_PAGE)
			return true;
		messageKeyPool.reuse(_jspx_th_message_key_0);

		return false;
	}

	/**
	 * Writes the label for the status-poll row from its message key.
	 */
	private boolean _jspx_meth_message_key_1(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();

		MessageTag _jspx_th_message_key_1 = (MessageTag) messageKeyPool
				.get((messageTagClass == null ? (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag"))
						: (Class) messageTagClass));
		_jspx_th_message_key_1.setPageContext(_jspx_page_context);
		_jspx_th_message_key_1.setParent(null);

		_jspx_th_message_key_1
				.setKey("webclient.topo.objectdetails.statuspollenabled");
		_jspx_th_message_key_1.doStartTag();
		if (_jspx_th_message_key_1.doEndTag() == Tag.SKIP_PAGE)
			return true;
		messageKeyPool.reuse(_jspx_th_message_key_1);

		return false;
	}

	/**
	 * First radio button of the status-poll pair, bound to the statusPollEnabled property of the
	 * ObjectDetailsBean bean.
	 */
	private boolean _jspx_meth_radio_0(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();

		ELRadioTag _jspx_th_radio_0 = (ELRadioTag) radioPool
				.get((radioTagClass == null ? (radioTagClass = loadClass("org.apache.strutsel.taglib.html.ELRadioTag"))
						: (Class) radioTagClass));
		_jspx_th_radio_0.setPageContext(_jspx_page_context);
		_jspx_th_radio_0.setParent(null);

		_jspx_th_radio_0.setNameExpr("ObjectDetailsBean");

		_jspx_th_radio_0.setPropertyExpr("statusPollEnabled");

		// This button submits true and is shown checked when the bean property's value matches
		// true.
		_jspx_th_radio_0.setValueExpr("true");
		_jspx_th_radio_0.doStartTag();
		if (_jspx_th_radio_0.doEndTag() == Tag.SKIP_PAGE)
			return true;
		radioPool.reuse(_jspx_th_radio_0);

		return false;
	}

	/**
	 * Writes the label shown after the true radio button.
	 */
	private boolean _jspx_meth_message_key_2(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();

		MessageTag _jspx_th_message_key_2 = (MessageTag) messageKeyPool
				.get((messageTagClass == null ? (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag"))
						: (Class) messageTagClass));
		_jspx_th_message_key_2.setPageContext(_jspx_page_context);
		_jspx_th_message_key_2.setParent(null);

		_jspx_th_message_key_2
				.setKey("webclient.topo.objectdetails.statuspollenabled.yes");
		_jspx_th_message_key_2.doStartTag();
		if (_jspx_th_message_key_2.doEndTag() == Tag.SKIP_PAGE)
			return true;
		messageKeyPool.reuse(_jspx_th_message_key_2);

		return false;
	}

	/**
	 * Second radio button of the pair, bound to the same property as the first.
	 */
	private boolean _jspx_meth_radio_1(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();

		ELRadioTag _jspx_th_radio_1 = (ELRadioTag) radioPool
				.get((radioTagClass == null ? (radioTagClass = loadClass("org.apache.strutsel.taglib.html.ELRadioTag"))
						: (Class) radioTagClass));
		_jspx_th_radio_1.setPageContext(_jspx_page_context);
		_jspx_th_radio_1.setParent(null);

		_jspx_th_radio_1.setNameExpr("ObjectDetailsBean");

		_jspx_th_radio_1.setPropertyExpr("statusPollEnabled");

		// Submits false, the counterpart of the first button; a property holding neither value
		// leaves both buttons unchecked.
		_jspx_th_radio_1.setValueExpr("false");
		_jspx_th_radio_1.doStartTag();
		if (_jspx_th_radio_1.doEndTag() == Tag.SKIP_PAGE)
			return true;
		radioPool.reuse(_jspx_th_radio_1);

		return false;
	}

	/**
	 * Writes the label shown after the false radio button.
	 */
	private boolean _jspx_meth_message_key_3(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();

		MessageTag _jspx_th_message_key_3 = (MessageTag) messageKeyPool
				.get((messageTagClass == null ? (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag"))
						: (Class) messageTagClass));
		_jspx_th_message_key_3.setPageContext(_jspx_page_context);
		_jspx_th_message_key_3.setParent(null);

		_jspx_th_message_key_3
				.setKey("webclient.topo.objectdetails.statuspollenabled.no");
		_jspx_th_message_key_3.doStartTag();
		if (_jspx_th_message_key_3.doEndTag() == Tag.SKIP_PAGE)
			return true;
		messageKeyPool.reuse(_jspx_th_message_key_3);

		return false;
	}

	/**
	 * Clears statusPollEnabled in the bean's map once the radio pair has rendered.
	 */
	private boolean _jspx_meth_set_0(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();

		SetTag _jspx_th_set_0 = (SetTag) setPool
				.get((setTagClass == null ? (setTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.SetTag"))
						: (Class) setTagClass));
		_jspx_th_set_0.setPageContext(_jspx_page_context);
		_jspx_th_set_0.setParent(null);

		// The target is the map object itself, and the property names the entry inside it.
		_jspx_th_set_0.setTarget("${ObjectDetailsBean.map}");

		_jspx_th_set_0.setProperty("statusPollEnabled");

		// A null value makes the set tag remove the entry when the target is a Map, or set the
		// bean property to null when it is a plain bean.
		_jspx_th_set_0.setValue("${null}");
		_jspx_th_set_0.doStartTag();
		if (_jspx_th_set_0.doEndTag() == Tag.SKIP_PAGE)
			return true;
		setPool.reuse(_jspx_th_set_0);

		return false;
	}

	/**
	 * Writes the label for the status update time row.
	 */
	private boolean _jspx_meth_message_key_4(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();

		MessageTag _jspx_th_message_key_4 = (MessageTag) messageKeyPool
				.get((messageTagClass == null ? (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag"))
						: (Class) messageTagClass));
		_jspx_th_message_key_4.setPageContext(_jspx_page_context);
		_jspx_th_message_key_4.setParent(null);

		_jspx_th_message_key_4
				.setKey("webclient.topo.objectdetails.statusupdatetime");
		_jspx_th_message_key_4.doStartTag();
		if (_jspx_th_message_key_4.doEndTag() == Tag.SKIP_PAGE)
			return true;
		messageKeyPool.reuse(_jspx_th_message_key_4);

		return false;
	}

	/**
	 * Prints the statusUpdateTime entry of the bean's map as plain text.
	 */
	private boolean _jspx_meth_out_0(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();

		OutTag _jspx_th_out_0 = (OutTag) outPool
				.get((outTagClass == null ? (outTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.OutTag"))
						: (Class) outTagClass));
		_jspx_th_out_0.setPageContext(_jspx_page_context);
		_jspx_th_out_0.setParent(null);

		// Evaluated at run time; the out tag escapes XML characters by default, so markup held in
		// the value is shown as text.
		_jspx_th_out_0.setValue("${ObjectDetailsBean.map.statusUpdateTime}");
		_jspx_th_out_0.doStartTag();
		if (_jspx_th_out_0.doEndTag() == Tag.SKIP_PAGE)
			return true;
		outPool.reuse(_jspx_th_out_0);

		return false;
	}

	/**
	 * Writes the label for the status change time row.
	 */
	private boolean _jspx_meth_message_key_5(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();

		MessageTag _jspx_th_message_key_5 = (MessageTag) messageKeyPool
				.get((messageTagClass == null ? (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag"))
						: (Class) messageTagClass));
		_jspx_th_message_key_5.setPageContext(_jspx_page_context);
		_jspx_th_message_key_5.setParent(null);

		_jspx_th_message_key_5
				.setKey("webclient.topo.objectdetails.statuschangetime");
		_jspx_th_message_key_5.doStartTag();
		if (_jspx_th_message_key_5.doEndTag() == Tag.SKIP_PAGE)
			return true;
		messageKeyPool.reuse(_jspx_th_message_key_5);

		return false;
	}

	/**
	 * Prints the statusChangeTime entry of the bean's map, in the same way as the update time.
	 */
	private boolean _jspx_meth_out_1(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();

		OutTag _jspx_th_out_1 = (OutTag) outPool
				.get((outTagClass == null ? (outTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.OutTag"))
						: (Class) outTagClass));
		_jspx_th_out_1.setPageContext(_jspx_page_context);
		_jspx_th_out_1.setParent(null);

		_jspx_th_out_1.setValue("${ObjectDetailsBean.map.statusChangeTime}");
		_jspx_th_out_1.doStartTag();
		if (_jspx_th_out_1.doEndTag() == Tag.SKIP_PAGE)
			return true;
		outPool.reuse(_jspx_th_out_1);

		return false;
	}

	/**
	 * Writes the label for the tester row.
	 */
	private boolean _jspx_meth_message_key_6(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();

		MessageTag _jspx_th_message_key_6 = (MessageTag) messageKeyPool
				.get((messageTagClass == null ? (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag"))
						: (Class) messageTagClass));
		_jspx_th_message_key_6.setPageContext(_jspx_page_context);
		_jspx_th_message_key_6.setParent(null);

		_jspx_th_message_key_6.setKey("webclient.topo.objectdetails.tester");
		_jspx_th_message_key_6.doStartTag();
		if (_jspx_th_message_key_6.doEndTag() == Tag.SKIP_PAGE)
			return true;
		messageKeyPool.reuse(_jspx_th_message_key_6);

		return false;
	}

	/**
	 * Renders the tester drop-down bound to the tester property and drives its body, which is the
	 * four option helpers called in a fixed order.
	 */
	private boolean _jspx_meth_select_0(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();

		ELSelectTag _jspx_th_select_0 = (ELSelectTag) selectPool
				.get((selectTagClass == null ? (selectTagClass = loadClass("org.apache.strutsel.taglib.html.ELSelectTag"))
						: (Class) selectTagClass));
		_jspx_th_select_0.setPageContext(_jspx_page_context);
		_jspx_th_select_0.setParent(null);

		_jspx_th_select_0.setStyleClassExpr("formStyle");

		_jspx_th_select_0.setNameExpr("ObjectDetailsBean");

		_jspx_th_select_0.setPropertyExpr("tester");
		// The start result decides how the body is handled: SKIP_BODY writes no options,
		// EVAL_BODY_INCLUDE writes them straight to the page, and any other value buffers them.
		int _jspx_eval_select_0 = _jspx_th_select_0.doStartTag();
		if (_jspx_eval_select_0 != Tag.SKIP_BODY) {
			if (_jspx_eval_select_0 != Tag.EVAL_BODY_INCLUDE) {
				// For a buffered body a new writer is pushed and given to the select tag, so the
				// options it later emits are collected before the select writes them out.
				out = _jspx_page_context.pushBody();
				_jspx_th_select_0.setBodyContent((BodyContent) out);
				_jspx_th_select_0.doInitBody();
			}
			do {

				// Each option gets the select handler as its parent; a true result from any option
				// ends the page before the select's end tag runs.
				if (_jspx_meth_option_0(_jspx_th_select_0, _jspx_page_context))
					return true;
				if (_jspx_meth_option_1(_jspx_th_select_0, _jspx_page_context))
					return true;
				if (_jspx_meth_option_2(_jspx_th_select_0, _jspx_page_context))
					return true;
				if (_jspx_meth_option_3(_jspx_th_select_0, _jspx_page_context))
					return true;
				// The loop repeats the whole option list only while the select asks for
				// EVAL_BODY_AGAIN; any other answer writes the body once.
				int evalDoAfterBody = _jspx_th_select_0.doAfterBody();
				if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
					break;
			} while (true);
			// Pops the writer pushed above, restoring the page writer so the closing select markup
			// and later rows go to the right place.
			if (_jspx_eval_select_0 != Tag.EVAL_BODY_INCLUDE)
				out = _jspx_page_context.popBody();
		}
		if (_jspx_th_select_0.doEndTag() == Tag.SKIP_PAGE)
			return true;
		selectPool.reuse(_jspx_th_select_0);

		return false;
	}

	/**
	 * Option whose submitted value is max and whose visible text is Max.
	 */
	private boolean _jspx_meth_option_0(JspTag _jspx_th_select_0,
			PageContext _jspx_page_context) throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();

		ELOptionTag _jspx_th_option_0 = (ELOptionTag) optionPool
				.get((optionTagClass == null ? (optionTagClass = loadClass("org.apache.strutsel.taglib.html.ELOptionTag"))
						: (Class) optionTagClass));
		_jspx_th_option_0.setPageContext(_jspx_page_context);
		// The enclosing select is set as parent so the option is nested under it in the tag tree.
		_jspx_th_option_0.setParent((Tag) _jspx_th_select_0);

		_jspx_th_option_0.setValueExpr("max");
		int _jspx_eval_option_0 = _jspx_th_option_0.doStartTag();
		if (_jspx_eval_option_0 != Tag.SKIP_BODY) {
			if (_jspx_eval_option_0 != Tag.EVAL_BODY_INCLUDE) {
				out = _jspx_page_context.pushBody();
				_jspx_th_option_0.setBodyContent((BodyContent) out);
				_jspx_th_option_0.doInitBody();
			}
			// Three single-letter writes that together produce the text Max; they run once per
			// body pass.
			do {
				out.write("M");
				out.write("a");
				out.write("x");
				int evalDoAfterBody = _jspx_th_option_0.doAfterBody();
				if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
					break;
			} while (true);
			// The popped writer is not kept, since the local out is not used again after this
			// point.
			if (_jspx_eval_option_0 != Tag.EVAL_BODY_INCLUDE)
				_jspx_page_context.popBody();
		}
		if (_jspx_th_option_0.doEndTag() == Tag.SKIP_PAGE)
			return true;
		optionPool.reuse(_jspx_th_option_0);

		return false;
	}

	/**
	 * Option whose submitted value is ping, shown as Ping.
	 */
	private boolean _jspx_meth_option_1(JspTag _jspx_th_select_0,
			PageContext _jspx_page_context) throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();

		ELOptionTag _jspx_th_option_1 = (ELOptionTag) optionPool
				.get((optionTagClass == null ? (optionTagClass = loadClass("org.apache.strutsel.taglib.html.ELOptionTag"))
						: (Class) optionTagClass));
		_jspx_th_option_1.setPageContext(_jspx_page_context);
		_jspx_th_option_1.setParent((Tag) _jspx_th_select_0);

		_jspx_th_option_1.setValueExpr("ping");
		int _jspx_eval_option_1 = _jspx_th_option_1.doStartTag();
		if (_jspx_eval_option_1 != Tag.SKIP_BODY) {
			if (_jspx_eval_option_1 != Tag.EVAL_BODY_INCLUDE) {
				out = _jspx_page_context.pushBody();
				_jspx_th_option_1.setBodyContent((BodyContent) out);
				_jspx_th_option_1.doInitBody();
			}
			do {
				out.write("Ping");
				int evalDoAfterBody = _jspx_th_option_1.doAfterBody();
				if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
					break;
			} while (true);
			if (_jspx_eval_option_1 != Tag.EVAL_BODY_INCLUDE)
				_jspx_page_context.popBody();
		}
		if (_jspx_th_option_1.doEndTag() == Tag.SKIP_PAGE)
			return true;
		optionPool.reuse(_jspx_th_option_1);

		return false;
	}

	/**
	 * Option whose submitted value is snmpping, shown as SNMP Ping.
	 */
	private boolean _jspx_meth_option_2(JspTag _jspx_th_select_0,
			PageContext _jspx_page_context) throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();

		ELOptionTag _jspx_th_option_2 = (ELOptionTag) optionPool
				.get((optionTagClass == null ? (optionTagClass = loadClass("org.apache.strutsel.taglib.html.ELOptionTag"))
						: (Class) optionTagClass));
		_jspx_th_option_2.setPageContext(_jspx_page_context);
		_jspx_th_option_2.setParent((Tag) _jspx_th_select_0);

		_jspx_th_option_2.setValueExpr("snmpping");
		int _jspx_eval_option_2 = _jspx_th_option_2.doStartTag();
		if (_jspx_eval_option_2 != Tag.SKIP_BODY) {
			if (_jspx_eval_option_2 != Tag.EVAL_BODY_INCLUDE) {
				out = _jspx_page_context.pushBody();
				_jspx_th_option_2.setBodyContent((BodyContent) out);
				_jspx_th_option_2.doInitBody();
			}
			do {
				out.write("SNMP Ping");
				int evalDoAfterBody = _jspx_th_option_2.doAfterBody();
				if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
					break;
			} while (true);
			if (_jspx_eval_option_2 != Tag.EVAL_BODY_INCLUDE)
				_jspx_page_context.popBody();
		}
		if (_jspx_th_option_2.doEndTag() == Tag.SKIP_PAGE)
			return true;
		optionPool.reuse(_jspx_th_option_2);

		return false;
	}

	/**
	 * Option whose submitted value is usertest; its visible text spans a line break with
	 * indentation, which the browser collapses to a single space.
	 */
	private boolean _jspx_meth_option_3(JspTag _jspx_th_select_0,
			PageContext _jspx_page_context) throws Throwable {
		PageContext pageContext = _jspx_page_context;
		JspWriter out = _jspx_page_context.getOut();

		ELOptionTag _jspx_th_option_3 = (ELOptionTag) optionPool
				.get((optionTagClass == null ? (optionTagClass = loadClass("org.apache.strutsel.taglib.html.ELOptionTag"))
						: (Class) optionTagClass));
		_jspx_th_option_3.setPageContext(_jspx_page_context);
		_jspx_th_option_3.setParent((Tag) _jspx_th_select_0);

		_jspx_th_option_3.setValueExpr("usertest");
		int _jspx_eval_option_3 = _jspx_th_option_3.doStartTag();
		if (_jspx_eval_option_3 != Tag.SKIP_BODY) {
			if (_jspx_eval_option_3 != Tag.EVAL_BODY_INCLUDE) {
				out = _jspx_page_context.pushBody();
				_jspx_th_option_3.setBodyContent((BodyContent) out);
				_jspx_th_option_3.doInitBody();
			}
			do {
				out.write("User \n");
				out.write("          Tester");
				int evalDoAfterBody = _jspx_th_option_3.doAfterBody();
				if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
					break;
			} while (true);
			if (_jspx_eval_option_3 != Tag.EVAL_BODY_INCLUDE)
				_jspx_page_context.popBody();
		}
		if (_jspx_th_option_3.doEndTag() == Tag.SKIP_PAGE)
			return true;
		optionPool.reuse(_jspx_th_option_3);

		return false;
	}

	/**
	 * Clears the tester entry in the bean's map once the drop-down has rendered.
	 */
	private boolean _jspx_meth_set_1(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();

		SetTag _jspx_th_set_1 = (SetTag) setPool
				.get((setTagClass == null ? (setTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.SetTag"))
						: (Class) setTagClass));
		_jspx_th_set_1.setPageContext(_jspx_page_context);
		_jspx_th_set_1.setParent(null);

		_jspx_th_set_1.setTarget("${ObjectDetailsBean.map}");

		_jspx_th_set_1.setProperty("tester");

		_jspx_th_set_1.setValue("${null}");
		_jspx_th_set_1.doStartTag();
		if (_jspx_th_set_1.doEndTag() == Tag.SKIP_PAGE)
			return true;
		setPool.reuse(_jspx_th_set_1);

		return false;
	}

	/**
	 * Writes the label for the user class row.
	 */
	private boolean _jspx_meth_message_key_7(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();

		MessageTag _jspx_th_message_key_7 = (MessageTag) messageKeyPool
				.get((messageTagClass == null ? (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag"))
						: (Class) messageTagClass));
		_jspx_th_message_key_7.setPageContext(_jspx_page_context);
		_jspx_th_message_key_7.setParent(null);

		_jspx_th_message_key_7.setKey("webclient.topo.objectdetails.userclass");
		_jspx_th_message_key_7.doStartTag();
		if (_jspx_th_message_key_7.doEndTag() == Tag.SKIP_PAGE)
			return true;
		messageKeyPool.reuse(_jspx_th_message_key_7);

		return false;
	}

	/**
	 * Text input styled with formStyle and filled from the uClass property of ObjectDetailsBean.
	 */
	private boolean _jspx_meth_text_0(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();

		ELTextTag _jspx_th_text_0 = (ELTextTag) textPool
				.get((textTagClass == null ? (textTagClass = loadClass("org.apache.strutsel.taglib.html.ELTextTag"))
						: (Class) textTagClass));
		_jspx_th_text_0.setPageContext(_jspx_page_context);
		_jspx_th_text_0.setParent(null);

		_jspx_th_text_0.setStyleClassExpr("formStyle");

		_jspx_th_text_0.setNameExpr("ObjectDetailsBean");

		_jspx_th_text_0.setPropertyExpr("uClass");
		_jspx_th_text_0.doStartTag();
		if (_jspx_th_text_0.doEndTag() == Tag.SKIP_PAGE)
			return true;
		textPool.reuse(_jspx_th_text_0);

		return false;
	}

	/**
	 * Clears uClass in the bean's map once its input has rendered.
	 */
	private boolean _jspx_meth_set_2(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();

		SetTag _jspx_th_set_2 = (SetTag) setPool
				.get((setTagClass == null ? (setTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.SetTag"))
						: (Class) setTagClass));
		_jspx_th_set_2.setPageContext(_jspx_page_context);
		_jspx_th_set_2.setParent(null);

		_jspx_th_set_2.setTarget("${ObjectDetailsBean.map}");

		_jspx_th_set_2.setProperty("uClass");

		_jspx_th_set_2.setValue("${null}");
		_jspx_th_set_2.doStartTag();
		if (_jspx_th_set_2.doEndTag() == Tag.SKIP_PAGE)
			return true;
		setPool.reuse(_jspx_th_set_2);

		return false;
	}

	/**
	 * Writes the label for the failure threshold row.
	 */
	private boolean _jspx_meth_message_key_8(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();

		MessageTag _jspx_th_message_key_8 = (MessageTag) messageKeyPool
				.get((messageTagClass == null ? (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag"))
						: (Class) messageTagClass));
		_jspx_th_message_key_8.setPageContext(_jspx_page_context);
		_jspx_th_message_key_8.setParent(null);

		_jspx_th_message_key_8
				.setKey("webclient.topo.objectdetails.failurethreshold");
		_jspx_th_message_key_8.doStartTag();
		if (_jspx_th_message_key_8.doEndTag() == Tag.SKIP_PAGE)
			return true;
		messageKeyPool.reuse(_jspx_th_message_key_8);

		return false;
	}

	/**
	 * Text input styled with formStyle and filled from the failureThreshold property.
	 */
	private boolean _jspx_meth_text_1(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();

		ELTextTag _jspx_th_text_1 = (ELTextTag) textPool
				.get((textTagClass == null ? (textTagClass = loadClass("org.apache.strutsel.taglib.html.ELTextTag"))
						: (Class) textTagClass));
		_jspx_th_text_1.setPageContext(_jspx_page_context);
		_jspx_th_text_1.setParent(null);

		_jspx_th_text_1.setStyleClassExpr("formStyle");

		_jspx_th_text_1.setNameExpr("ObjectDetailsBean");

		_jspx_th_text_1.setPropertyExpr("failureThreshold");
		_jspx_th_text_1.doStartTag();
		if (_jspx_th_text_1.doEndTag() == Tag.SKIP_PAGE)
			return true;
		textPool.reuse(_jspx_th_text_1);

		return false;
	}

	/**
	 * Prints the errors stored under the failureThreshold key; with no such errors it adds nothing
	 * to the cell.
	 */
	private boolean _jspx_meth_errors_0(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();

		ELErrorsTag _jspx_th_errors_0 = (ELErrorsTag) errorsPool
				.get((errorsTagClass == null ? (errorsTagClass = loadClass("org.apache.strutsel.taglib.html.ELErrorsTag"))
						: (Class) errorsTagClass));
		_jspx_th_errors_0.setPageContext(_jspx_page_context);
		_jspx_th_errors_0.setParent(null);

		_jspx_th_errors_0.setPropertyExpr("failureThreshold");
		_jspx_th_errors_0.doStartTag();
		if (_jspx_th_errors_0.doEndTag() == Tag.SKIP_PAGE)
			return true;
		errorsPool.reuse(_jspx_th_errors_0);

		return false;
	}

	/**
	 * Clears failureThreshold in the bean's map once its input and error cell have rendered.
	 */
	private boolean _jspx_meth_set_3(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();

		SetTag _jspx_th_set_3 = (SetTag) setPool
				.get((setTagClass == null ? (setTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.SetTag"))
						: (Class) setTagClass));
		_jspx_th_set_3.setPageContext(_jspx_page_context);
		_jspx_th_set_3.setParent(null);

		_jspx_th_set_3.setTarget("${ObjectDetailsBean.map}");

		_jspx_th_set_3.setProperty("failureThreshold");

		_jspx_th_set_3.setValue("${null}");
		_jspx_th_set_3.doStartTag();
		if (_jspx_th_set_3.doEndTag() == Tag.SKIP_PAGE)
			return true;
		setPool.reuse(_jspx_th_set_3);

		return false;
	}

	/**
	 * Writes the label for the failure count row.
	 */
	private boolean _jspx_meth_message_key_9(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();

		MessageTag _jspx_th_message_key_9 = (MessageTag) messageKeyPool
				.get((messageTagClass == null ? (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag"))
						: (Class) messageTagClass));
		_jspx_th_message_key_9.setPageContext(_jspx_page_context);
		_jspx_th_message_key_9.setParent(null);

		_jspx_th_message_key_9.setKey("webclient.topo.objectdetails.failurecount");
		_jspx_th_message_key_9.doStartTag();
		if (_jspx_th_message_key_9.doEndTag() == Tag.SKIP_PAGE)
			return true;
		messageKeyPool.reuse(_jspx_th_message_key_9);

		return false;
	}

	/**
	 * Prints the failureCount entry of the bean's map as plain text.
	 */
	private boolean _jspx_meth_out_2(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();

		OutTag _jspx_th_out_2 = (OutTag) outPool
				.get((outTagClass == null ? (outTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.OutTag"))
						: (Class) outTagClass));
		_jspx_th_out_2.setPageContext(_jspx_page_context);
		_jspx_th_out_2.setParent(null);

		_jspx_th_out_2.setValue("${ObjectDetailsBean.map.failureCount}");
		_jspx_th_out_2.doStartTag();
		if (_jspx_th_out_2.doEndTag() == Tag.SKIP_PAGE)
			return true;
		outPool.reuse(_jspx_th_out_2);

		return false;
	}

	/**
	 * Writes the label for the poll interval row.
	 */
	private boolean _jspx_meth_message_key_10(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();

		MessageTag _jspx_th_message_key_10 = (MessageTag) messageKeyPool
				.get((messageTagClass == null ? (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag"))
						: (Class) messageTagClass));
		_jspx_th_message_key_10.setPageContext(_jspx_page_context);
		_jspx_th_message_key_10.setParent(null);

		_jspx_th_message_key_10
				.setKey("webclient.topo.objectdetails.pollinterval");
		_jspx_th_message_key_10.doStartTag();
		if (_jspx_th_message_key_10.doEndTag() == Tag.SKIP_PAGE)
			return true;
		messageKeyPool.reuse(_jspx_th_message_key_10);

		return false;
	}

	/**
	 * Text input styled with formStyle and filled from the pollInterval property.
	 */
	private boolean _jspx_meth_text_2(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();

		ELTextTag _jspx_th_text_2 = (ELTextTag) textPool
				.get((textTagClass == null ? (textTagClass = loadClass("org.apache.strutsel.taglib.html.ELTextTag"))
						: (Class) textTagClass));
		_jspx_th_text_2.setPageContext(_jspx_page_context);
		_jspx_th_text_2.setParent(null);

		_jspx_th_text_2.setStyleClassExpr("formStyle");

		_jspx_th_text_2.setNameExpr("ObjectDetailsBean");

		_jspx_th_text_2.setPropertyExpr("pollInterval");
		_jspx_th_text_2.doStartTag();
		if (_jspx_th_text_2.doEndTag() == Tag.SKIP_PAGE)
			return true;
		textPool.reuse(_jspx_th_text_2);

		return false;
	}

	/**
	 * Writes the unit label placed right after the poll interval input.
	 */
	private boolean _jspx_meth_message_key_11(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();

		MessageTag _jspx_th_message_key_11 = (MessageTag) messageKeyPool
				.get((messageTagClass == null ? (messageTagClass = loadClass("org.apache.taglibs.standard.tag.el.fmt.MessageTag"))
						: (Class) messageTagClass));
		_jspx_th_message_key_11.setPageContext(_jspx_page_context);
		_jspx_th_message_key_11.setParent(null);

		_jspx_th_message_key_11
				.setKey("webclient.topo.objectdetails.pollinterval.seconds");
		_jspx_th_message_key_11.doStartTag();
		if (_jspx_th_message_key_11.doEndTag() == Tag.SKIP_PAGE)
			return true;
		messageKeyPool.reuse(_jspx_th_message_key_11);

		return false;
	}

	/**
	 * Prints the errors stored under the pollInterval key, next to the input.
	 */
	private boolean _jspx_meth_errors_1(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();

		ELErrorsTag _jspx_th_errors_1 = (ELErrorsTag) errorsPool
				.get((errorsTagClass == null ? (errorsTagClass = loadClass("org.apache.strutsel.taglib.html.ELErrorsTag"))
						: (Class) errorsTagClass));
		_jspx_th_errors_1.setPageContext(_jspx_page_context);
		_jspx_th_errors_1.setParent(null);

		_jspx_th_errors_1.setPropertyExpr("pollInterval");
		_jspx_th_errors_1.doStartTag();
		if (_jspx_th_errors_1.doEndTag() == Tag.SKIP_PAGE)
			return true;
		errorsPool.reuse(_jspx_th_errors_1);

		return false;
	}

	/**
	 * Clears pollInterval in the bean's map; it is the last tag in the page, so it runs after
	 * every other row has rendered.
	 */
	private boolean _jspx_meth_set_4(PageContext _jspx_page_context)
			throws Throwable {
		PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();

		SetTag _jspx_th_set_4 = (SetTag) setPool
				.get((setTagClass == null ? (setTagClass = loadClass("org.apache.taglibs.standard.tag.el.core.SetTag"))
						: (Class) setTagClass));
		_jspx_th_set_4.setPageContext(_jspx_page_context);
		_jspx_th_set_4.setParent(null);

		_jspx_th_set_4.setTarget("${ObjectDetailsBean.map}");

		_jspx_th_set_4.setProperty("pollInterval");

		_jspx_th_set_4.setValue("${null}");
		_jspx_th_set_4.doStartTag();
		if (_jspx_th_set_4.doEndTag() == Tag.SKIP_PAGE)
			return true;
		setPool.reuse(_jspx_th_set_4);

		return false;
	}

	/**
	 * Loads a tag handler class through Class.forName; the helpers call it only while their cached
	 * field is still null.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked lookup failure into an error, so the helpers need not declare it;
			// the message keeps the class name that was not found.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
