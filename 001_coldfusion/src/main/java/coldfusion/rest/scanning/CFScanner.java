/*
 * Walks each configured root directory depth-first and hands every regular file's canonical path
 * to a CFRestResourceScannerListener. The listener first decides through onAccept whether it wants
 * the file, then receives onProcess with a null second argument. scan lists each root's immediate
 * entries, processDirectory recurses into subdirectories, and processFile makes the listener calls
 * and handles failures. The skipCFC flag set at construction decides whether a failing file is
 * only logged or stops the whole scan.
 */
package coldfusion.rest.scanning;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.runtime.ApplicationException;
import coldfusion.util.RB;

import java.io.File;

public class CFScanner {
    private static final Logger LOGGER = CFLogs.RESTSERVICE_LOG;
    private final File [] applicationRoot;

    /**
     * When true, a failing file is logged and scanning goes on; when false, the first failure
     * escapes scan as a RuntimeException.
     */
    private final boolean skipCFC;

    public CFScanner (final File[] applicationRoot, boolean skipCFC) {
        this.applicationRoot = applicationRoot;
        this.skipCFC = skipCFC;
    }

    public void scan (CFRestResourceScannerListener scannerListener) {
        for (int i = 0; i < applicationRoot.length; ++i) { // loop through list of root2resources mappings
            File [] files = applicationRoot[i].listFiles();
            // listFiles yields null for a root that is not a readable directory, so such a root is
            // skipped without error.
            if (files != null) { 
                for (File file : files) {
                    if (file.isDirectory()) {
                        processDirectory(scannerListener, file);
                    } else {
                        processFile(scannerListener, file);
                    }
                }
            }
        }
    }

    private void processDirectory(CFRestResourceScannerListener scannerListener, File file) {
        File [] subFiles = file.listFiles();
        if (subFiles != null && subFiles.length > 0) {
            for (File subFile : subFiles) {
                if (subFile.isDirectory()) {
                    processDirectory(scannerListener, subFile);
                } else {
                    processFile(scannerListener, subFile);
                }
            }
        }
    }

    private void processFile(CFRestResourceScannerListener scannerListener, File file) {
        try {
            // getCanonicalPath can throw IOException, which lands in the catch below like any
            // listener failure.
            String path = file.getCanonicalPath();
            if (scannerListener.onAccept(path)) {
                scannerListener.onProcess(path, null);
            }
        } catch (Throwable e) {
            LOGGER.error(RB.getString(this, "CFScanner.ExceptionOnScanningCFC", new Object[] {file.getName()}), e);
            final Throwable cause = e.getCause();
            // Only the immediate cause is checked; its message and detail are logged as one extra
            // line.
            if (cause != null && cause instanceof ApplicationException) {
                final StringBuilder sb = new StringBuilder();
                sb.append(((ApplicationException)cause).getMessage()).append(" ").append(((ApplicationException)cause).getDetail());
                LOGGER.error(sb.toString());
            }
            // rethrow unless invalid CFCs are to be skipped
            if (!skipCFC) {
                // Runtime exceptions escape unchanged; checked exceptions and Errors are wrapped
                // with the same localized message that was logged.
                if (e instanceof RuntimeException) {
                    throw (RuntimeException) e;
                }
                throw new RuntimeException(RB.getString(this, "CFScanner.ExceptionOnScanningCFC", new Object[] {file.getName()}), e);
            }
        }
    }
}
