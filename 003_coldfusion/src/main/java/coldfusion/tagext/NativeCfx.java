/*
 * Java side of a native CFX call. A static block loads the CFXNeo library when the class is first
 * initialized and turns any failure into LibMissingException. processRequest is implemented in
 * native code. The object holds the library name, the procedure name (ProcessTagRequest unless a
 * non-null name is given) and the cache flag as the text YES or NO.
 */
package coldfusion.tagext;

public final class NativeCfx {
    static {
        try {
            System.loadLibrary("CFXNeo");
        } catch (Throwable tLibraryProblem) {
            throw new LibMissingException(tLibraryProblem.toString());
        }
    }

    private CfxSupport m_cfxSupport;
    private String nativeLibrary;
    private String procedure = "ProcessTagRequest";
    private String bCached = "NO";

    public void setLibrary(String nativeLibrary) {
        this.nativeLibrary = nativeLibrary;
    }

    public void setProcedure(String procedure) {
        if (procedure != null) {
            this.procedure = procedure;
        }
    }

    public void setCached(boolean b) {
        if (b)
            this.bCached = "YES";
        else
            this.bCached = "NO";
    }

    public NativeCfx(CfxSupport cfxSupport) {
        m_cfxSupport = cfxSupport;
    }

    public native void processRequest() throws Exception;
}
