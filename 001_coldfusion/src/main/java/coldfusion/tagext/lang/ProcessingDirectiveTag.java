/*
 * Applies a whitespace-suppression setting to the tag body. The setting is pushed on the
 * NeoPageContext at tag start and popped in doFinally, which the JSP container runs after the tag
 * even when the body throws. Any other page context type raises InvalidPageContextException.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.NeoException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.tagext.GenericTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TryCatchFinally;

public class ProcessingDirectiveTag extends GenericTag implements TryCatchFinally {
	private boolean setting;

	public void setSuppresswhitespace(boolean setting) {
		this.setting = setting;
	}

	public int doStartTag() throws JspException {
		onTagStart();
		int result = EVAL_BODY_INCLUDE;
		// Each push here is matched by the pop in doFinally, keeping the setting stack balanced
		// around the body.
		getPageContext().pushWSManagementSetting(new Boolean(setting));
		this.onTagEnd();
		return result;
	}

	public void doCatch(Throwable theError) throws Throwable {
		// Rethrows unchanged; doFinally still runs and pops the setting.
		throw theError;
	}

	public void doFinally() {
		getPageContext().popWSManagementSetting();
	}

	private NeoPageContext getPageContext() {
		if (pageContext instanceof NeoPageContext)
			return (NeoPageContext) pageContext;
		else
			throw new InvalidPageContextException(pageContext);
	}

	/**
	 * Signals, that we didn't get our NeoPageContext
	 */
	class InvalidPageContextException extends NeoException {
		public PageContext funkyContext;

		InvalidPageContextException(PageContext funkyContext) {
			this.funkyContext = funkyContext;
		}
	}
}
