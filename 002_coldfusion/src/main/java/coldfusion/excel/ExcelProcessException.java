/*
 * Application exception that wraps a cause and keeps an action string in the public field action.
 */
package coldfusion.excel;

import coldfusion.runtime.ApplicationException;

public class ExcelProcessException extends ApplicationException {
    public String action;

    ExcelProcessException(String act, Throwable th) {
        super(th);
        this.action = act;
    }
}
