/*
 * Holds the settings for one native CFX tag call: the library path, the entry procedure
 * (defaulting to ProcessTagRequest) and the cached flag as YES or NO text. processRequest is
 * implemented in native code. The static block loads the CFX native library when the class is
 * first initialized.
 */
package coldfusion.tagext;

import coldfusion.server.CFService;
import coldfusion.server.SystemInfo;

import java.io.File;

public final class NativeCfx {
  private CfxSupport m_cfxSupport;
  private String nativeLibrary;
  private String procedure = "ProcessTagRequest";
  private String bCached = "NO";

  static {
    try {
      System.load(CFService.getLibPath() + File.separator + SystemInfo.getCFXNeoLibName());
    }
    catch (Throwable tLibraryProblem) {
      // fall back to the 32-bit library on Solaris
      try {
        if (SystemInfo.isSolaris()) {
          System.load(CFService.getLibPath() + File.separator + "libCFXNeo32.so");
        }
      } catch (Throwable t2) {
        throw new LibMissingException(tLibraryProblem.toString());
      }
    }
  }

  public void setLibrary(String s) {
    this.nativeLibrary = s;
  }

  public void setProcedure(String s) {
    if (s != null) {
      this.procedure = s;
    }
  }

  public void setCached(boolean b) {
    if (b) {
      this.bCached = "YES";
    } else {
      this.bCached = "NO";
    }
  }

  public NativeCfx(CfxSupport cfxSupport) {
    this.m_cfxSupport = cfxSupport;
  }

  public native void processRequest() throws Exception;
}
