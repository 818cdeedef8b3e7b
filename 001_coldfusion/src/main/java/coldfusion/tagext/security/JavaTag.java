package coldfusion.tagext.security;

import coldfusion.runtime.ApplicationException;

/**
 * The failures of running Java source from a page (coldfusion.java.LanguageImpl): the source could
 * not be saved for compiling, the compiler reported errors, or the compiled class could not be
 * loaded and run.
 */
public class JavaTag {

    /**
     * Carries no detail; the source could not be written out for compiling.
     */
    public static class SourceNotSavedException extends ApplicationException {
        public SourceNotSavedException() {
        }
    }

    public static class CompilationException extends ApplicationException {
        /**
         * The compiler's error text.
         */
        public String errors;

        public CompilationException(String errors) {
            this.errors = errors;
        }
    }

    public static class ClassCanNotRunException extends ApplicationException {
        public String reason;

        /**
         * Why the compiled class could not be loaded or run.
         */
        public ClassCanNotRunException(String reason) {
            this.reason = reason;
        }
    }
}
