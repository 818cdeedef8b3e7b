/*
 * Wraps a JVM Location and substitutes a CFML line number for both line accessors, ignoring the
 * stratum. Every other member, including comparison, is delegated to the wrapped location. Source
 * names and paths therefore still come from the JVM class's debug information.
 */
package coldfusion.debugger;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.VirtualMachine;

/**
 * This class is used to set the CFML line numbers to a location.
 *  
 * 
 */
public class LineLocationWrapper implements Location {

    private Location loc = null;
    private int lineNumber = 0;

    /**
     * Constructor
     *
     * @param loc Actual Location (from JVM)
     * @param lineNumber CFML line number
     */
    public LineLocationWrapper(Location loc, int lineNumber) {
        // The location must be non-null, because every accessor except the line accessors
        // dereferences it.
        this.loc = loc;
        this.lineNumber = lineNumber;
    }

    public long codeIndex() {
        return loc.codeIndex();
    }

    public ReferenceType declaringType() {
        return loc.declaringType();
    }

    public int lineNumber() {
        return lineNumber;
    }

    public int lineNumber(String stratum) {
        return lineNumber;
    }

    public Method method() {
        return loc.method();
    }

    public String sourceName()
            throws AbsentInformationException {
        return loc.sourceName();
	}

    public String sourceName(String stratum)
            throws AbsentInformationException {
        return loc.sourceName(stratum);
	}

    public String sourcePath()
            throws AbsentInformationException {
        return loc.sourcePath();
	}

    public String sourcePath(String stratum)
            throws AbsentInformationException {
        return loc.sourcePath(stratum);
	}
    
    public VirtualMachine virtualMachine() {
        return loc.virtualMachine();
	}

    /**
     * Ordering follows the wrapped JVM position and ignores the substituted CFML line.
     */
    public int compareTo(Location o) {
        return loc.compareTo(o);
    }
}
