package coldfusion.runtime.report;

import coldfusion.runtime.Scope;

public abstract class ReportScope extends Scope{

	CFExprEvaluator calc;

	/**
	 * @return Returns the calc
	 */
	public CFExprEvaluator getCalc() {
		return calc;
	}
	/**
	 * @param calc The calc to set.
	 */
	public void setCalc(CFExprEvaluator calc) {
		this.calc = calc;
	}
	/* (non-Javadoc)
	 * @see coldfusion.runtime.Scope#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		return cloneAsStruct();
	}
	/**
	 * Report scopes are read-only; any write throws.
	 */
	protected void bindName(String name, Object obj) {
		throw new UnsupportedOperationException();
	}
	protected void unbindName(String name) {
		throw new UnsupportedOperationException();
	}
}
