/*
 * Wraps a throwable as an ApplicationException, constructible only within this package.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.ApplicationException;

public class ExcelTagException extends ApplicationException{
    ExcelTagException(Throwable ex){
        super(ex);
    }
}
