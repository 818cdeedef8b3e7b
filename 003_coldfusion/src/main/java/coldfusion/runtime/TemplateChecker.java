package coldfusion.runtime;

import java.io.File;

/**
 * Checks a template file.
 */


public interface TemplateChecker {
        /**
         * Returns the check result for the given template file.
         */
        public boolean check (File template);
}
