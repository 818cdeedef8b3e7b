/*
 * Base for monitor data of a thread spawned from a request: it keeps the parent request's data,
 * the thread name and the spawning line, and leaves timing, lifecycle and identity queries to
 * subclasses. initThreadStartData seeds the thread's template stack from the parent, and
 * getThreadInfoMap fills a struct with the keys the JSON response needs.
 */
package coldfusion.monitor.util;

import coldfusion.monitor.stack.CFStack;
import coldfusion.monitor.stack.CFStackFrame;
import coldfusion.runtime.Struct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This abstract class represents monitor data object for threads
 *
 */
public abstract class ThreadMonitorData extends RequestMonitorData
{
  protected RequestMonitorData parent;
  protected String threadName;
  protected int lineNo;
  /**
   * Never created here; getThreadInfoMap writes into it, so a subclass has to assign it first, and
   * each call overwrites keys in the same struct.
   */
  Struct threadInfoMap;
  StackTraceElement[] jStackFrames = null;

  public ThreadMonitorData(RequestMonitorData parent, String threadName, int lineNo)
  {
    this.parent = parent;
    this.threadName = threadName;
    this.lineNo = lineNo;
  }

  protected void initThreadStartData()
  {
    CFStack cfStack = parent.getCFStack();
    // Only the parent's top frame is copied, so the thread's template stack begins at the spawn
    // point; with either stack missing nothing is pushed, but this object is still passed to
    // current.set.
    CFStackFrame cfStackFrame = cfStack != null ? cfStack.peekStackFrame() : null;
    CFStack currentStack = getCFStack();
    if (cfStackFrame != null && currentStack != null)
    {
      currentStack.pushStackFrame(cfStackFrame);
    }
    current.set(this);
  }

  /**
   * Returns all the thread related information needed for response json
   * @return Map
   */
  public Map getThreadInfoMap()
  {
    // SPAWNEDFROM gets this thread's own template path, REQUESTTEMPLATE the parent request's.
    threadInfoMap.put(ResponseConstants.SPAWNED_FROM_TEMPLATE, this.getTemplatePath());
    threadInfoMap.put(ResponseConstants.REQUESTTEMPLATE, this.getParentRequestMonitorData().
            getTemplatePath());
    threadInfoMap.put(ResponseConstants.LINENO, Integer.toString(this.getLineNo()));
    threadInfoMap.put(ResponseConstants.CFTHREAD_NAME, this.getThreadName());

    List stackFrames;
    CFStack cfStack = this.getCFStack();
    // A null stack gives an empty list, so the CF trace key is always present; the Java trace key
    // is written only when frames were captured.
    if (cfStack != null)
    {
      stackFrames = cfStack.getStackFramesAsStrings();
    }
    else
    {
      stackFrames = new ArrayList();
    }
    threadInfoMap.put(ResponseConstants.CFSTACKTRACE, stackFrames);

    if (jStackFrames != null)
    {
      ArrayList jStackFrameList = new ArrayList();
      for (int j = 0; j < jStackFrames.length; j++)
      {
        jStackFrameList.add(jStackFrames[j].toString());
      }
      threadInfoMap.put(ResponseConstants.JAVASTACKTRACE, jStackFrameList);
    }

    return threadInfoMap;
  }

  public abstract RequestMonitorData getParentRequestMonitorData();

  public abstract String getThreadName();

  public abstract int getLineNo();

  public abstract long getStartTime();

  public abstract long getElapsedTime();

  public abstract void destroy();

  public abstract boolean isActive();

  public abstract Thread getOwnerThread();

  public abstract int getPriority();

  public abstract String getJavaThreadName();
}
