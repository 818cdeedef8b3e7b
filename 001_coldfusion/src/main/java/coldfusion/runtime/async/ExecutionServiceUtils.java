/*
 * Keeps the process-wide ExecutionService, created lazily on first use, and turns submission
 * failures into either a rethrown exception or a Future already marked failed.
 */
package coldfusion.runtime.async;

public class ExecutionServiceUtils {

    private static ExecutionService executionService = null;

    public static ExecutionService getExecutionService() {
        // The null test is repeated inside the lock so that two threads racing on the first call
        // still create only one ExecutionServiceImpl.
        if (executionService == null) {
            synchronized (ExecutionServiceUtils.class) {
                if (executionService == null)
                    executionService = new ExecutionServiceImpl();
            }
        }

        return executionService;
    }

    public static Future buildErrorPromise(String errorMessage, boolean hasCustomErrorHandler, Exception exception)
            throws Exception {
        // Without a custom handler the original exception propagates, so the error-to-Future
        // conversion only applies when error() is expected to consume it.
        if (!hasCustomErrorHandler) {
            throw exception;
        } else {
            Future errorPromise = new Future();
            errorPromise.setHasErrror(true);
            errorPromise.setError(errorMessage);
            errorPromise.setHasCustomErrorHandler(hasCustomErrorHandler);
            errorPromise.setException(exception);
            return errorPromise;
        }

    }

}
