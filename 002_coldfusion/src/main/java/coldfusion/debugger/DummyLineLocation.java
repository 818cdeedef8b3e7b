/*
 * Implements the JDI Location interface as a fixed value that holds a source path, a line number
 * and a VM reference, none of which are looked up in the JVM. Both sourceName and both sourcePath
 * accessors return the same stored path, and both lineNumber accessors ignore the stratum. Members
 * with no JVM counterpart return 0 or null, so callers cannot use declaringType, method or
 * codeIndex with it.
 */
package coldfusion.debugger;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.VirtualMachine;

/**
 * Location that only carries a source path and a line number. Used to report
 * the CFML line at which an exception occurred, since the JVM location of the
 * exception does not map to a CFML line.
 */

public class DummyLineLocation
        implements com.sun.jdi.Location {

    // Members
    private String sourcePath = null;
    private int lineNumber = 0;
    private com.sun.jdi.VirtualMachine vm = null;

    /**
     * The path is stored as given, including null, and the VM reference is only handed back by
     * virtualMachine().
     */
    public DummyLineLocation(String fullPath, int line, com.sun.jdi.VirtualMachine vmRef) {
        sourcePath = fullPath;
        lineNumber = line;
        vm = vmRef;
    }

    public long codeIndex() {
        return 0;
    }

    public ReferenceType declaringType() {
        return null;
    }

    public int lineNumber() {
        return lineNumber;
    }

    public int lineNumber(String stratum) {
        return lineNumber;
    }

    public Method method() {
        return null;
    }

    public String sourceName()
            throws AbsentInformationException {
        return sourcePath;
	}

    public String sourceName(String stratum)
            throws AbsentInformationException {
        return sourcePath;
	}

    public String sourcePath()
            throws AbsentInformationException {
        return sourcePath;
	}

    public String sourcePath(String stratum)
            throws AbsentInformationException {
        return sourcePath;
	}
    
    public com.sun.jdi.VirtualMachine virtualMachine() {
        return vm;
	}

    /**
     * Reports match or mismatch rather than an order. It returns 0 for another DummyLineLocation
     * with an equal source name and line, 1 for any other kind of Location, and -1 otherwise,
     * which includes a null source name making equals throw.
     */
    public int compareTo(com.sun.jdi.Location loc) {
        if (!(loc instanceof DummyLineLocation))
            return 1;
        try {
            DummyLineLocation argDummy = (DummyLineLocation) loc;
            if (argDummy.sourceName().equals(this.sourceName()) &&
                argDummy.lineNumber() == this.lineNumber()) {
                return 0;
            } else {
                return -1;
            }
        } catch (Exception e) {
            return -1;
        }
    }
}
