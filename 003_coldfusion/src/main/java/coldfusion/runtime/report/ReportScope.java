/*
 * Abstract base for report scopes that carries an expression calculator and clones itself as a
 * plain struct. Binding or unbinding names throws UnsupportedOperationException.
 */
package coldfusion.runtime.report;

import coldfusion.runtime.Scope;

public abstract class ReportScope extends Scope {
    CFExprCalculator calc;
    public CFExprCalculator getCalc() {
        return calc;
    }

    public void setCalc(CFExprCalculator calc) {
        this.calc = calc;
    }

    public Object clone() throws CloneNotSupportedException {
        return cloneAsStruct();
    }

    protected void bindName(String name, Object obj) {
        throw new UnsupportedOperationException();
    }

    protected void unbindName(String name) {
        throw new UnsupportedOperationException();
    }
}
