package coldfusion.tagext;

/**
 * The class does the work of invoking native call to
 * run C++ custom tags and passes on the values to
 * the CFX Tag.
 *
*/

public final class NativeCfx {

    //The Tag support class
    private CfxSupport m_cfxSupport;

    //Load the native CFX library, falling back to the 32-bit one
    static {
	// If both the default and the 32-bit library fail to load, the first error is reported, since
	// the default library is the expected one.
	try {
    	    System.loadLibrary("CFXNeo");
	} catch(Throwable tLibraryProblem) {
	    try {
		System.loadLibrary("CFXNeo32");
	    } catch(Throwable fallbackProblem) {
		throw new LibMissingException(tLibraryProblem.toString());
	    }
	}
    }


    /*******************************************************************
     This is the native call for the C to be invoked.
    *******************************************************************/
    public native void processRequest() throws java.lang.Exception;

    /*******************************************************************
     Following attrs are marked as private since they are set from the
     public methods
    *******************************************************************/
    private String nativeLibrary;
    /**
     * Entry point used when no procedure is given; a null argument keeps it.
     */
    private String procedure = "ProcessTagRequest";
    /**
     * Stored as a "YES"/"NO" string rather than a boolean.
     */
    private String bCached = "NO";


    public void setLibrary(String s) {
	nativeLibrary = s;
    }
    public void setProcedure(String s) {
	if(s != null) procedure = s;
    }

    public void setCached(boolean b) {
	if(b)
	    bCached = "YES";
	else
	    bCached = "NO";
    }


    public NativeCfx(CfxSupport cfxSupport) {
	m_cfxSupport = cfxSupport;
    }
};
