/*
 * Drains a child process's standard output on its own thread, into a file when a filename is given
 * or otherwise into memory. Once the stream ends, it prints the captured text to the page, stores
 * it in a named page variable, or does neither. The caller waits on the shared monitor and may
 * mark a timeout or detach the page context. Because DetachPageContext and the output step both
 * lock this thread object, detaching cannot interleave with a write.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.NeoPageContext;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.servlet.jsp.PageContext;

class ProcessReaderThread extends Thread {
        private Object monitor;
	private Process p;
	private final static int BUFFER_SIZE = 4096;
	private String filename;
	private String varName = null;
	private boolean ProcessDone = false; //status whether process is done
	private boolean TimedOut = false;	 // Whether the process timed out
  private PageContext pageContext = null;

	ProcessReaderThread(Process p, Object monitor, String outputfile, PageContext pageContext, String var) {
		this.p = p;
                this.monitor = monitor;
		this.setName("ProcesssReaderThread");
		this.filename = outputfile;
		this.pageContext = pageContext;
		this.varName = var;
	}
  
  public synchronized void DetachPageContext()
  {
    pageContext = null;
  }
    
	public void run() {
		BufferedInputStream in = new BufferedInputStream(p.getInputStream());
		BufferedOutputStream out = null;
    ByteArrayOutputStream baos = null;
		try {
			if (filename != null) {
				out = new BufferedOutputStream(new FileOutputStream(new File(filename)));
			} else {
        baos = new ByteArrayOutputStream();
				out = new BufferedOutputStream(baos);
			}
			byte[] buffer = new byte[4096];
			int read = -1;
			// Reads until the process closes its output, so this blocks for as long as the process
			// keeps the stream open.
			while ((read = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
				out.write(buffer, 0, read);
			}
      in.close();
			out.flush();
			out.close();
      // Only write to the output buffer after we are sure the thread
      // has not timed out
      if (!(TimedOut))
      {
        synchronized (this)
        {
          if ((filename == null) && (pageContext != null) && (varName == null))
          {
            pageContext.getOut().print(new String(baos.toByteArray()));
          }
          else
          {
            if (pageContext instanceof NeoPageContext)
            {
              if (varName != null && filename == null)        
                ((NeoPageContext)pageContext).setArrayAttribute(varName, 
                        (new String(baos.toByteArray())));                            
            }
          }
        }
      }
		} catch (IOException e) {
		}
                // Also reached after an IOException, so a waiter on the monitor is notified even
                // when reading fails; IsProcessDone then reports true.
                synchronized(monitor)
                {
                  ProcessDone = true;
                  monitor.notify();
                }
                
	}
  final public boolean IsTimedOut() {
    return TimedOut;
  }
  
  final public void SetTimedOut(boolean status) {
    TimedOut = status;
  }
  final public boolean IsProcessDone() {
    return ProcessDone;
  }
}
