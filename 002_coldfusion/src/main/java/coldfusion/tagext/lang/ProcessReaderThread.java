/*
 * Copies one process stream, the output stream or the error stream as chosen by isInputReader,
 * until end of stream, into a file or into memory. If the thread was not marked timed out, output
 * captured in memory is printed to the page when no variable is given, or stored under varName.
 * Another thread can mark the timeout, detach the page context and poll IsProcessDone. processDone
 * becomes true once run ends, even after an IOException.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.NeoPageContext;
import coldfusion.vfs.VFSFileFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.jsp.PageContext;

class ProcessReaderThread extends Thread {
  private InputStream stream;
  private String filename;
  private String varName = null;
  private PageContext pageContext;
  private boolean isInputReader = false;
  private static final int BUFFER_SIZE = 4096;
  private boolean timedOut = false;
  private boolean processDone = false;

  /**
   * A null outputfile means the data is captured in memory.
   */
  ProcessReaderThread(InputStream stream, String outputfile, PageContext pageContext, String var, boolean isInputReader) {
    this.stream = stream;
    this.filename = outputfile;
    this.isInputReader = isInputReader;
    if (isInputReader)
      this.setName("ProcessInputReaderThread");
    else this.setName("ProcessErrorReaderThread");
    this.pageContext = pageContext;
    this.varName = var;
  }

  public void run() {

    BufferedInputStream in = new BufferedInputStream(stream);
    ByteArrayOutputStream baos = null;
    try {
      BufferedOutputStream out;
      if (filename != null) {
        out = new BufferedOutputStream(
            VFSFileFactory.getOutputStream(filename));
      } else {
        baos = new ByteArrayOutputStream();
        out = new BufferedOutputStream(baos);
      }

      byte[] buffer = new byte[BUFFER_SIZE];
      int num;
      while ((num = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
        out.write(buffer, 0, num);
      }
      in.close();
      out.flush();
      out.close();
      // Checked only after the whole copy; when timed out, data captured in memory is dropped.
      if (!timedOut) {
        synchronized (this) {
          // Bytes are decoded with the platform default charset. Error output captured without a
          // variable is discarded.
          if (filename == null && pageContext != null && varName == null) {
            if (isInputReader)
              pageContext.getOut().print(new String(baos.toByteArray()));
          } else if (filename == null && pageContext instanceof NeoPageContext && varName != null) {
            ((NeoPageContext) pageContext).setArrayAttribute(varName, new String(baos.toByteArray()));
          }
        }
      }
    } catch (IOException e) {
    }
    processDone = true;
  }

  public void SetTimedOut(boolean t) {
    timedOut = true;
  }

  public boolean IsTimedOut() {
    return timedOut;
  }

  public boolean IsProcessDone() {
    return processDone;
  }

  public void DetachPageContext() {
    this.pageContext = null;
  }
}
