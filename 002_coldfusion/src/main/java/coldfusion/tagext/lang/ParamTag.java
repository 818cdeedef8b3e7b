/*
 * Checks a named variable as cfparam does: CFPage._checkParam returns the variable's value,
 * falling back to the default, and the value is then validated by type. A missing type or "any"
 * skips validation. "regex" with a non-blank pattern uses a regular-expression validator, and
 * "range" with min or max uses a number validator. Any other type goes to the extended validator
 * lookup. Validation failures become InvalidParamTypeException, with the message and detail
 * joined; an unknown type gives IllegalParamTypeException.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.CFPage;
import coldfusion.runtime.ExpressionException;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.validation.CFNumberValidator;
import coldfusion.tagext.validation.CFTypeValidationException;
import coldfusion.tagext.validation.CFTypeValidator;
import coldfusion.tagext.validation.CFTypeValidatorFactory;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * <p>
 * Title: cfparam tag
 * </p>
 */

public final class ParamTag extends GenericTag {
	private String name, type;
	private Object defaultVal;
	private String pattern = "";
	/**
	 * A null bound means that side of the range is open; the setters parse with new Double, so
	 * text that is not a number throws NumberFormatException.
	 */
	private Double min = null, max = null;

	private CFPage page;

	public void setPageContext(PageContext pageContext) {
		super.setPageContext(pageContext);
		this.page = (CFPage) ((PageContext) pageContext).getPage();
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDefault(Object defaultVal) {
		this.defaultVal = defaultVal;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public void setMin(String value) {
		this.min = new Double(value);
	}

	public void setMax(String value) {
		this.max = new Double(value);
	}

	public int doStartTag() throws JspException {
		CFPage page = this.page;

		Object value = CFPage._checkParam(this.name, this.defaultVal, this.page);
		if (this.type != null && !this.type.equalsIgnoreCase("any")) {
			// "regex" with a blank pattern, or "range" with neither bound, does not match these
			// branches and falls through to the extended lookup by type name.
			if (type.equalsIgnoreCase("regex") && pattern.trim().length() > 0) {
				try {
					CFTypeValidator validator = CFTypeValidatorFactory
							.getRegExValidator(pattern);
					validator.validate(value);
				} catch (CFTypeValidationException ex) {
					throw new InvalidParamTypeException(ex
							.getMessage()
							+ ex.getDetail());
				}

			} else if (type.equalsIgnoreCase("range")
					&& (min != null || max != null)) {
				try {
					CFNumberValidator validator = new CFNumberValidator();
					if (min != null)
						validator.setLowerBound(false, min);
					if (max != null)
						validator.setUpperBound(false, max);
					validator.validate(value);
				} catch (CFTypeValidationException ex) {
					throw new InvalidParamTypeException(ex
							.getMessage()
							+ ex.getDetail());
				}

			} else {
				CFTypeValidator validator = CFTypeValidatorFactory
						.getExtendedValidator(this.type.trim());

				if (validator == null)
					throw new IllegalParamTypeException();
				try {
					validator.validate(value);
				} catch (CFTypeValidationException ex) {
					throw new InvalidParamTypeException(ex
							.getMessage()
							+ ex.getDetail());
				}
			}
		}
		// 0 is SKIP_BODY.
		return 0;
	}

	public void release() {
		this.name = null;
		this.type = null;
		this.defaultVal = null;
		// Restores the empty pattern so a pooled tag reused without a pattern does not keep the
		// earlier one.
		this.pattern = "";
		this.min = null;
		this.max = null;
	}

	/*------------ Exceptions ------------------*/

	public class InvalidParamTypeException extends ExpressionException {
		public String detailMessage;

		InvalidParamTypeException(String detailMsg) {
			detailMessage = detailMsg;
		}
	}

	public class IllegalParamTypeException extends ExpressionException {
	}
}
