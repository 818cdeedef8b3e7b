package coldfusion.runtime;

import coldfusion.filter.FusionContext;

import java.util.Iterator;
import java.util.Map;

/**
 * Adapts a UDF into a Java Iterator. Each call gets the previous value and a 1-based call count,
 * and must return a map with "done" and "value" keys.
 */
public class UDFMethodIterator implements Iterator {

    private static final String VALUE = "value";
    private static final String DONE = "done";

    private Object previousResult;
    private Object consumedResult;
    private boolean consumePending;
    /**
     * -1 means not yet invoked, 0 means more may follow, 1 means the UDF reported done.
     */
    private int  isDone = -1;
    private UDFMethod udfMethod;
    /**
     * Counts values handed out plus one, so the first invocation sees 1 and is sent null as the
     * previous value.
     */
    private int  count = 1;

    public UDFMethodIterator(UDFMethod udfMethod) {
        this.udfMethod = udfMethod;
    }

    @Override
    public boolean hasNext() {

        /**
         * this is the first time call to hasNext.
         */
        if(isDone == -1) {
            // A done result that still carries a value is reported as available, so the last value
            // is not lost.
            invoke(true);
            if(hasConsumedResult()) {
                return true;
            }
            else {
                return false;
            }
        }
        /**
         * a value read earlier is still pending
         */
        else if(hasConsumedResult()) {
            return true;
        }
        /**
         * the sequence is done
         */
        else if(isDone == 1) {
            return false;
        }
        /**
         * call invoke to see if we have something more.
         */
        else {
            invoke(true);
            if(hasConsumedResult()) {
                return true;
            }
            else {
                return false;
            }
        }
    }

    @Override
    public Object next() {
        // Hands out a value already fetched by hasNext without calling the UDF again.
        if(hasConsumedResult()) {
            consumePending = false;
            count++;
            return consumedResult;
        }

        /**
         * the sequence is done and nothing is pending.
         */
        if(isDone == 1) {
            throw new IteratorExhaustedException();
        }
        /**
         * call to next() without reading from the previous
         * call to hasNext(). Works as a synchronous task
         */
        else {
            invoke(false);
            count++;
            return consumedResult;
        }
    }

    private boolean hasConsumedResult() {
        return consumePending;
    }

    private void invoke(boolean hasNext) {
        Object udfResult = null;

        // Get the page context.
        final FusionContext fusionContext = FusionContext.getCurrent();
        final CFPage cfpage = (CFPage) fusionContext.pageContext.getPage();

        // Invoke the UDF Method
        try {
            /* First time, send null value */
            udfResult = CFPage._invokeUDF(udfMethod, udfMethod.getName(), cfpage, 
                    (count == 1) ? new Object[] {null, count} : new Object[] {consumedResult, count});

        } catch (Throwable e) {
            throw new IteratorRuntimeException(e);
        }

        if(!(udfResult instanceof Map)) {
            throw new IteratorInvalidReturnValueException();
        }

        final Object done = ((Map) udfResult).get(DONE);
        // A missing "done" key means not done.
        isDone = (done != null) ? (Cast._boolean(done) ? 1 : 0)  : 0/*false*/;

        final Object value = ((Map)udfResult).get(VALUE);

        if(value == null) {
            // A key present with a null value is a real null element; only an absent key is
            // treated as having no value.
            if(!((Map)udfResult).containsKey(VALUE)) {
                /**
                 * a missing value is accepted from hasNext() only once the sequence is done.
                 */
                if(hasNext) {
                    if(isDone == 0) {
                        throw new IteratorEmptyValueException();
                    }
                    else {
                        return;
                    }
                }
                /**
                 * next() called without hasNext() requires a value.
                 */
                else {
                    throw new IteratorEmptyValueException();
                }
            }
            else {
                // Moves the held value into previousResult before the final swap below also stores
                // null.
                swap(null);
                consumePending = hasNext;
            }
        }
        else {
            /**
             * a value read by hasNext() is kept pending so that the following
             * next() returns it without invoking the method again.
             */
            if(hasNext) {
                // Only hasNext marks the value pending; next() returns it directly, so pending
                // stays false after a direct next().
                consumePending = true;
            }
        }

        swap(value);
    }

    private void swap(Object newCurrent) {
        // Keeps the value just replaced so the previous element is still held after each step.
        previousResult = consumedResult;
        consumedResult = newCurrent;
    }

    public static class IteratorRuntimeException extends ApplicationException {
        private static final long serialVersionUID = 1L;
        private String cause;

        public IteratorRuntimeException(Throwable e) {
            super(e);
            cause = e.getMessage();
        }
    }

    public static class IteratorInvalidReturnValueException extends ApplicationException {
        private static final long serialVersionUID = 1L;
    }

    public static class IteratorExhaustedException extends ApplicationException {
        private static final long serialVersionUID = 1L;
    }

    public static class IteratorEmptyValueException extends ApplicationException {
        private static final long serialVersionUID = 1L;
    }
}
