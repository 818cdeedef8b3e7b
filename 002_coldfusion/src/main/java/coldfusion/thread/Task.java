/*
 * Runs one user-defined function as a named background thread, working on clones of the requesting
 * page's contexts. The constructor runs on the requesting thread: it registers the task with the
 * current FusionContext, publishes its ThreadScope under the hidden CFTHREAD scope, then clones
 * the page and fusion contexts. run() executes on a pool thread: it installs the clones, invokes
 * the function while capturing its body output, and records either the elapsed time or an
 * ExceptionScope. It then fires end listeners, wakes waiters, removes itself from
 * CFThreadManager's pool and clears its references. The status field is shared with ThreadScope,
 * which reads it for the STATUS key, and with cancel().
 */
package coldfusion.thread;

import coldfusion.featurerouter.EFRContext;
import coldfusion.featurerouter.FeatureRouter;
import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.monitor.util.RequestMonitorData;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.DefaultScope;
import coldfusion.runtime.EventListeners;
import coldfusion.runtime.ExceptionScope;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.Scope;
import coldfusion.runtime.UDFMethod;
import coldfusion.sql.DataSrcImpl;
import coldfusion.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.tagext.BodyContent;

public class Task implements Runnable {

  private NeoPageContext pageContext;

  private String functionName;

  private String userThreadName;

  private int priority;

  private FusionContext fusionContext;

  private FusionContext originalFusionContext;

  private Map taskAttributes;

  public static final int NOT_STARTED = 0;

  public static final int RUNNING = 1;

  public static final int WAITING = 2;

  public static final int TERMINATED = 3;

  public static final int FINISHED = 4;

  public static final int FORCE_ABORTED = 5;

  private ThreadScope threadscope;

  /**
   * Declared volatile because the requesting thread polls it through getStatus and ThreadScope
   * while the worker thread writes it.
   */
  private volatile int status = 0;

  /**
   * Written under the task lock by cancel() and checked once at the start of run().
   */
  private boolean cancel = false;

  private ExceptionScope error = null;

  private String output = "";

  private long startTime;

  private long elapsedTime;

  private Thread thread;

  private RequestMonitorData rmd;

  private EFRContext efrContext = null;

  /**
   * Must be called on a thread whose current FusionContext exists and whose hidden scope holds a
   * CFTHREAD scope, since both are used without a null check.
   */
  public Task(NeoPageContext pageContext, Map taskAttrs, String functionName, String userThreadName) {
    FeatureRouter.getInstance().onCFThreadCreated();
    efrContext = EFRContext.getThreadLocal();
    taskAttributes = taskAttrs;
    this.functionName = functionName;
    this.userThreadName = userThreadName;
    this.originalFusionContext = FusionContext.getCurrent();
    originalFusionContext.putUserThreadTask(userThreadName, this);
    threadscope = new ThreadScope(userThreadName, this);
    threadscope.setBaseTemplatePath(Utils.getBaseTemplatePath(pageContext));
    threadscope.setWebRootPath(Utils.expandPath("/", pageContext));
    Scope scope = (Scope) originalFusionContext.hiddenScope.get("CFTHREAD");
    scope.put(userThreadName, threadscope);
    try {
      this.pageContext = (NeoPageContext) pageContext.clone();
      this.fusionContext = (FusionContext) originalFusionContext.clone();
    } catch (CloneNotSupportedException e) {

    }
    // Captured here on the creating thread, because run() executes on a pool thread and passes it
    // to the monitor start event.
    rmd = RequestMonitorData.getCurrent(true);

  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  public void run() {
    if (efrContext != null) {
      // Copies the creator's EFR context into the pool thread's thread-local.
      EFRContext.setThreadLocal(efrContext);
    }
    // If the task was cancelled before it started, it ends as TERMINATED: waiters are woken and
    // resources released, but no start or end events fire and the function never runs.
    if (cancel) {
      this.status = TERMINATED;
      synchronized (this) {
        this.notifyAll();
      }
      doResourceCleanup();
      return;
    }

    fireThreadStartEvent();
    startTime = System.currentTimeMillis();
    FusionContext.setCurrent(fusionContext);
    fusionContext.pageContext = pageContext;
    this.thread = Thread.currentThread();
    // Maps the worker Thread to the user's name in the original context; the finally block removes
    // it again.
    originalFusionContext.putUserThreadName(thread, userThreadName);
    Throwable errorThrown = null;
    try {
      CFPage page = (CFPage) ((CFPage) pageContext.getPage())._clone();
      page.pageContext = pageContext;
      pageContext.setFusionContext(fusionContext);
      pageContext.initializeWith(page, pageContext, pageContext.getVariableScope());
      if (taskAttributes != null) {
        pageContext.setThreadAttributeScope(new DefaultScope(taskAttributes));
      }
      ThreadScope.setCurrent(threadscope);
      // Status turns RUNNING only after all setup is done; until then it remains NOT_STARTED.
      status = RUNNING;
      RequestMonitorEventProcessor.onThreadStart(rmd, userThreadName, pageContext.getCurrentLineNo(), this);
      this.invokeFunction(functionName);

      status = FINISHED;
      this.elapsedTime = System.currentTimeMillis() - startTime;
    } catch (Throwable e1) {
      CFLogs.APPLICATION_LOG.error(this.userThreadName + ": " + e1.getMessage(), e1);
      errorThrown = e1;
      // The ThreadDeath produced by cancel() stopping the thread is exposed in ERROR as a
      // ThreadTerminatedException, though the raw error is still logged and passed to the end
      // listeners.
      if (e1 instanceof ThreadDeath) {
        e1 = new ThreadTerminatedException();
      }
      this.error = new ExceptionScope(e1);
      status = TERMINATED;
      threadscope.bindInternal("ERROR", error);
    } finally {
      // A failure in the end listeners is recorded only when the function itself succeeded, so the
      // first error is the one that stays in ERROR.
      try {
        fireThreadEndEvent(errorThrown);
      } catch (Throwable e) {
        if (error == null) {
          this.error = new ExceptionScope(e);
          status = TERMINATED;
          threadscope.bindInternal("ERROR", error);
        }
      }
      originalFusionContext.removeUserThread(Thread.currentThread());
      // Wakes any threads waiting on this task object, which happens only after the final status
      // is set.
      synchronized (this) {
        this.notifyAll();
      }
      // Cleared before the rest of cleanup so getElapsedTime stops measuring live time and returns
      // the stored value.
      thread = null;
      CFThreadManager.getThreadPool().removeTask(this);
      doResourceCleanup();
      pageContext.cleanupForCFThread();
      threadscope = null;
      ThreadScope.setCurrent(null);
      pageContext = null;
      fusionContext = null;
      taskAttributes = null;
      FusionContext.setCurrent(null);
    }
  }

  private void fireThreadStartEvent() {
    List<CFThreadEventListener> listeners = EventListeners.getCFThreadEventListeners();
    if (listeners == null) {
      return;
    }
    for (CFThreadEventListener listener : listeners) {
      try {
        listener.onCFThreadStart();
      } catch (Exception e) {
      }
    }
  }

  private void fireThreadEndEvent(Throwable t) {
    RequestMonitorEventProcessor.onThreadEnd(pageContext);
    List<CFThreadEventListener> listeners = EventListeners.getCFThreadEventListeners();
    if (listeners == null) {
      return;
    }
    for (CFThreadEventListener listener : listeners) {
      listener.onCFThreadEnd(t);
    }
  }

  public static class ThreadTerminatedException extends ApplicationException {
  }

  /**
   * Any Throwable is caught so that the remaining steps of the finally block in run() still
   * execute.
   */
  private void doResourceCleanup() {
    try {
      originalFusionContext.threadEnd();
      originalFusionContext = null;
      DataSrcImpl.clearSqlProxy();
    } catch (Throwable t) {
    }
  }

  /**
   * Synchronized with the notify in run(). Finished or terminated tasks are left alone, a task
   * that has not started is only flagged, and a live thread is stopped, which then surfaces in
   * run() as ThreadDeath.
   */
  public synchronized void cancel() {
    if (status == TERMINATED || status == FINISHED) {
      return;
    }

    if (status == NOT_STARTED) {
      cancel = true;
      return;
    }

    if (thread != null && thread.isAlive()) {
      thread.stop();
    }
  }

  public Thread getOwnerThread() {
    return thread;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public int getStatus() {
    return status;
  }

  /**
   * Looks the function up by name on the page and runs it inside a pushed body, so everything it
   * writes is captured as output, even when it throws. A null attribute map is passed as an empty
   * map.
   */
  private void invokeFunction(String funcName) throws Throwable {
    CFPage cfpage = (CFPage) pageContext.getPage();
    UDFMethod meth = (UDFMethod) cfpage._get(funcName);
    BodyContent bodyContent = null;
    try {
      bodyContent = pageContext.pushBody();
      Map args = taskAttributes;
      if (args == null) {
        args = new HashMap();
      }
      meth.invokeCFThread(funcName, cfpage, args);
    } finally {
      if (bodyContent != null) {
        output = bodyContent.getString();
      }
      pageContext.popBody();
    }
  }

  public int getPriority() {
    return priority;
  }

  public String getOutput() {
    return output;
  }

  public Scope getError() {
    return error;
  }

  /**
   * While the thread is set, the time is live; for example, with startTime 1000 and the clock at
   * 1500 it returns 500. After that it returns the value stored when the task ended.
   */
  public long getElapsedTime() {
    if (thread != null) {
      return System.currentTimeMillis() - startTime;
    }
    return elapsedTime;
  }

  public long getStartTime() {
    return startTime;
  }

}
