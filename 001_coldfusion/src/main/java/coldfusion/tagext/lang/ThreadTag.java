/*
 * Implements the cfthread tag and the matching static thread functions, with four actions: run,
 * join, sleep and terminate. The container calls the attribute setters, then doStartTag, which
 * checks attribute combinations and performs sleep, join and terminate at once. For run,
 * doStartTag only checks the name, and doEndTag builds a Task and hands it to the server's
 * CFThreadHandler. Threads are found by their uppercased name through the FusionContext. Joins
 * wait on the Task object's monitor and update the calling thread's task status while they wait.
 */
package coldfusion.tagext.lang;

import coldfusion.featurerouter.FeatureRouter;
import coldfusion.filter.FusionContext;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.tagext.FunctionGeneratorTag;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.thread.CFThreadHandler;
import coldfusion.thread.Task;
import coldfusion.thread.ThreadConstants;
import coldfusion.util.CaseInsensitiveMap;

import java.security.Permission;
import java.util.Map;

import javax.servlet.jsp.JspException;

public class ThreadTag
  extends GenericTag
  implements FunctionGeneratorTag, ThreadConstants
{
  /**
   * Always stored trimmed and uppercased, so "worker" and " Worker " name the same thread.
   */
  private String name;
  private String action = "run";
  private long duration;
  private long timeout;
  /**
   * Zero means no priority attribute was given; validateTagAttributes depends on this to reject
   * priority for join, sleep and terminate.
   */
  private int priority;
  private String priorityStr;
  private String functName;
  private Map args;
  public static final String RUN = "run";
  public static final String JOIN = "join";
  public static final String SLEEP = "sleep";
  public static final String TERMINATE = "terminate";
  private static final GenericTagPermission threadPermission = new GenericTagPermission("cfthread");
  
  public void setName(String name)
  {
    // Uppercasing matches the normalisation in threadTerminate and threadJoin, so the tag and the
    // functions look up the same names.
    name = name.trim().toUpperCase();
    if (name.length() == 0) {
      throw new InvalidThreadNameException();
    }
    this.name = name;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public String getAction()
  {
    return this.action;
  }
  
  public void setAction(String action)
  {
    this.action = action.trim();
  }
  
  public long getDuration()
  {
    return this.duration;
  }
  
  public void setDuration(long duration)
  {
    this.duration = duration;
  }
  
  public long getTimeout()
  {
    return this.timeout;
  }
  
  public void setTimeout(long timeout)
  {
    this.timeout = timeout;
  }
  
  public String getPriority()
  {
    return this.priorityStr;
  }
  
  /**
   * Maps the words case-insensitively to Java thread priorities: HIGH to 7, NORMAL to 5, LOW to 3.
   * Any other word throws InvalidPriorityException, which carries the text as given.
   */
  public void setPriority(String priorityStr)
  {
    this.priorityStr = priorityStr.trim();
    if (this.priorityStr.equalsIgnoreCase("HIGH")) {
      this.priority = 7;
    } else if (this.priorityStr.equalsIgnoreCase("NORMAL")) {
      this.priority = 5;
    } else if (this.priorityStr.equalsIgnoreCase("LOW")) {
      this.priority = 3;
    } else {
      throw new InvalidPriorityException(priorityStr);
    }
  }
  
  public void setFunctionName(String functName)
  {
    this.functName = functName;
  }
  
  public void setAttributecollection(Map map)
  {
    setAttributeCollection(map);
  }
  
  /**
   * For a CaseInsensitiveMap the result of duplicate() is stored as the thread arguments, and the
   * map itself is stored if duplicate throws IllegalAccessException. Other Map types are stored as
   * given. Non-maps are rejected.
   */
  public void setAttributeCollection(Object map)
  {
    if ((map instanceof CaseInsensitiveMap)) {
      try
      {
        this.args = ((CaseInsensitiveMap)map).duplicate();
      }
      catch (IllegalAccessException e)
      {
        this.args = ((Map)map);
      }
    } else if ((map instanceof Map)) {
      this.args = ((Map)map);
    } else {
      throw new InvalidAttributeCollectionException();
    }
  }
  
  protected Permission getPermission()
  {
    return threadPermission;
  }
  
  public int doStartTag()
    throws JspException
  {
    onTagStart();
    validateTagAttributes();
    // Sleep, join and terminate finish in doStartTag and return 0 (SKIP_BODY). Only run goes on to
    // the body and doEndTag.
    if (this.action.equalsIgnoreCase("sleep"))
    {
      String threadName = this.fContext.getCurrentUserThreadName();
      // The caller's task is looked up only when the caller runs inside a cfthread, so that an
      // interrupt can update its status.
      Task threadTask = threadName == null ? null : this.fContext.getUserThreadTask(threadName);
      try
      {
        Thread.sleep(this.duration);
      }
      catch (InterruptedException e)
      {
        if (threadTask != null) {
          threadTask.setStatus(3);
        }
        throw new ThreadInterruptedException();
      }
      return 0;
    }
    if (this.action.equalsIgnoreCase("terminate"))
    {
      terminateThread(this.fContext, this.name);
      return 0;
    }
    if (this.action.equalsIgnoreCase("join"))
    {
      joinAction(this.fContext, this.name, this.timeout);
      return 0;
    }
    if (this.action.equalsIgnoreCase("run"))
    {
      // A comma is rejected here because join treats commas as name separators.
      if (this.name.indexOf(',') != -1) {
        throw new InvalidThreadNameException(this.name);
      }
      // Run fails if a thread with this name is already registered in this context.
      Task oldTask = this.fContext.getUserThreadTask(this.name);
      if (oldTask != null) {
        throw new DuplicateThreadNameException(this.name);
      }
      // nested cfthread is not allowed
      String currUserThreadName = this.fContext.getCurrentUserThreadName();
      if (currUserThreadName != null) {
        throw new ChildThreadNotAllowedException(this.name);
      }
    }
    // 2 is EVAL_BODY_BUFFERED: the body is buffered, not written, and the thread is started in
    // doEndTag.
    return 2;
  }
  
  // joins each thread in turn; a non-zero timeout is shared across all of them
  private static void joinAction(FusionContext fusionContext, String threadName, long timeout)
  {
    // A null name means join every cfthread in the context except the caller. Otherwise the name
    // is a comma-separated list, and blank entries are skipped.
    String[] names = threadName == null ? getThreadNamesToJoinWith(fusionContext) : threadName.split(",");
    // The remaining budget. For example, with a timeout of 1000 ms and threads A and B, if A takes
    // 400 ms then B gets 600 ms.
    long threadTimeout = timeout;
    for (int i = 0; i < names.length; i++)
    {
      String name = names[i].trim();
      if (name.length() > 0)
      {
        long startTime = System.currentTimeMillis();
        // A positive remaining budget is passed to the join. Once a non-zero budget is used up,
        // the remaining threads are skipped without waiting.
        if (threadTimeout > 0L) {
          joinWith(fusionContext, name, threadTimeout);
        } else if (timeout == 0L) {
          joinWith(fusionContext, name, 0L);
        }
        // Time spent is subtracted only when there is a budget, so a zero timeout stays zero for
        // every thread.
        if (timeout != 0L) {
          threadTimeout -= System.currentTimeMillis() - startTime;
        }
      }
    }
  }
  
  private static String[] getThreadNamesToJoinWith(FusionContext fusionContext)
  {
    String currThreadName = fusionContext.getCurrentUserThreadName();
    String[] cfthreadNames = fusionContext.getAllCFthreadNames();
    // With no threads, or when called from outside any cfthread, the full list of names is
    // returned.
    if ((cfthreadNames.length == 0) || (currThreadName == null)) {
      return cfthreadNames;
    }
    // The caller's own name is left out, so a thread never joins itself when joining all.
    String[] names = new String[cfthreadNames.length - 1];
    int i = 0;
    for (int j = 0; j < cfthreadNames.length; j++)
    {
      String cfthreadName = cfthreadNames[j];
      if (!cfthreadName.equals(currThreadName)) {
        names[(i++)] = cfthreadName;
      }
    }
    return names;
  }
  
  /**
   * Rejects attributes that do not apply to the chosen action. Each check relies on the unset
   * defaults: null args and name, and zero priority, duration and timeout. An action not listed
   * here is not checked.
   */
  private void validateTagAttributes()
  {
    if (this.action.equalsIgnoreCase("run"))
    {
      if ((this.duration != 0L) || (this.timeout != 0L)) {
        throw new InvalidRunActionAttributeException();
      }
    }
    else if (this.action.equalsIgnoreCase("join"))
    {
      if ((this.args != null) || (this.priority != 0) || (this.duration != 0L)) {
        throw new InvalidJoinActionAttributeException();
      }
    }
    else if (this.action.equalsIgnoreCase("sleep"))
    {
      // Sleep takes only duration. A name is rejected because sleep always applies to the current
      // thread.
      if ((this.args != null) || (this.name != null) || (this.priority != 0) || (this.timeout != 0L)) {
        throw new InvalidSleepActionAttributeException();
      }
    }
    else if (this.action.equalsIgnoreCase("terminate"))
    {
      if ((this.args != null) || (this.duration != 0L) || (this.priority != 0) || (this.timeout != 0L)) {
        throw new InvalidTerminateActionAttributeException();
      }
    }
  }
  
  private static void joinWith(FusionContext fusionContext, String threadName, long timeout)
  {
    // The named thread must be registered in this context, or ThreadNotFoundException is raised
    // with action "join".
    Task threadTask = fusionContext.getUserThreadTask(threadName);
    if (threadTask == null) {
      throw new ThreadNotFoundException(threadName, "join");
    }
    String currUserThreadName = fusionContext.getCurrentUserThreadName();
    // Joining one's own thread is refused, because the thread would wait on itself.
    if (threadName.equals(currUserThreadName)) {
      throw new SelfJoinException();
    }
    Task currentThreadTask = currUserThreadName != null ? fusionContext.getUserThreadTask(currUserThreadName) : null;
    // wait requires holding the task's monitor, so the status check and the wait happen under the
    // same lock.
    synchronized (threadTask)
    {
      // Tasks already in one of these statuses are not waited on, and the join returns at once.
      if ((threadTask.getStatus() == 3) || (threadTask.getStatus() == 4) || (threadTask.getStatus() == 5)) {
        return;
      }
      try
      {
        // While it waits, the calling cfthread's task is given status 2, and it is restored to 1
        // afterwards.
        if (currentThreadTask != null) {
          currentThreadTask.setStatus(2);
        }
        // A negative timeout skips the wait, because Object.wait rejects negative values.
        if (timeout >= 0L) {
          threadTask.wait(timeout);
        }
        if (currentThreadTask != null) {
          currentThreadTask.setStatus(1);
        }
      }
      catch (InterruptedException e)
      {
        // On interrupt the caller's task is given status 3, the same as the interrupted-sleep
        // path, and the interrupt is raised as a tag exception.
        if (currentThreadTask != null) {
          currentThreadTask.setStatus(3);
        }
        throw new ThreadInterruptedException();
      }
    }
  }
  
  private static void terminateThread(FusionContext fusionContext, String threadName)
  {
    // Terminate works on a single thread, so a list of names is refused.
    if (threadName.indexOf(',') != -1) {
      throw new InvalidThreadNameException(threadName);
    }
    Task threadTask = fusionContext.getUserThreadTask(threadName);
    if (threadTask == null) {
      throw new ThreadNotFoundException(threadName, "terminate");
    }
    String currUserThreadName = fusionContext.getCurrentUserThreadName();
    if (threadName.equals(currUserThreadName)) {
      throw new SelfTerminationException();
    }
    // Only a registered thread other than the caller reaches this cancel.
    threadTask.cancel();
  }
  
  /**
   * Entry point for the terminate function. It normalises the name as setName does, then uses the
   * context bound to the current request.
   */
  public static void threadTerminate(String threadName)
  {
    threadName = threadName.trim().toUpperCase();
    if (threadName.length() == 0) {
      throw new InvalidThreadNameException();
    }
    FusionContext fusionContext = FusionContext.getCurrent();
    terminateThread(fusionContext, threadName);
  }
  
  /**
   * Entry point for the join function. A null or blank name becomes null, which joins every other
   * cfthread.
   */
  public static void threadJoin(String threadName, long timeout)
  {
    if (threadName != null)
    {
      threadName = threadName.trim().toUpperCase();
      if (threadName.length() == 0) {
        threadName = null;
      }
    }
    FusionContext fusionContext = FusionContext.getCurrent();
    joinAction(fusionContext, threadName, timeout);
  }
  
  public int doEndTag()
    throws JspException
  {
    if (this.action.equalsIgnoreCase("run"))
    {
      // The task is built from this page context, the argument map, the function name and the
      // thread name, and then gets the priority set by setPriority.
      Task task = new Task((NeoPageContext)this.pageContext, this.args, this.functName, this.name);
      task.setPriority(this.priority);
      // The handler comes from the server edition, so how the task is scheduled depends on the
      // edition.
      CFThreadHandler cfThreadHandler = FeatureRouter.getInstance().getServerEdition().getCFThreadHandler();
      cfThreadHandler.handleTask(task);
    }
    onTagEnd();
    // 6 is EVAL_PAGE: the rest of the page keeps running while the new thread runs.
    return 6;
  }
  
  /**
   * Resets the state for pooled reuse. priority is reset too, so validateTagAttributes sees no
   * value from an earlier use.
   */
  public void release()
  {
    this.name = null;
    // Reset to the same default as the field, so a reused tag with no action attribute runs a
    // thread.
    this.action = "run";
    this.duration = 0L;
    this.timeout = 0L;
    this.priority = 0;
    this.priorityStr = null;
    this.functName = null;
    this.args = null;
    super.release();
  }
  
  public static class InvalidAttributeCollectionException
    extends ApplicationException
  {}
  
  public static class ThreadInterruptedException
    extends ApplicationException
  {}
  
  public static class DuplicateThreadNameException
    extends ApplicationException
  {
    public String name;
    
    public DuplicateThreadNameException(String name)
    {
      this.name = name;
    }
  }
  
  public static class InvalidPriorityException
    extends ApplicationException
  {
    public String priority;
    
    public InvalidPriorityException(String priority)
    {
      this.priority = priority;
    }
  }
  
  public static class ThreadNotFoundException
    extends ApplicationException
  {
    public String thread;
    public String action;
    
    public ThreadNotFoundException(String threadName, String actionName)
    {
      this.thread = threadName;
      this.action = actionName;
    }
  }
  
  public static class SelfJoinException
    extends ApplicationException
  {}
  
  public static class SelfTerminationException
    extends ApplicationException
  {}
  
  public static class InvalidRunActionAttributeException
    extends ApplicationException
  {}
  
  public static class InvalidJoinActionAttributeException
    extends ApplicationException
  {}
  
  public static class InvalidSleepActionAttributeException
    extends ApplicationException
  {}
  
  public static class InvalidTerminateActionAttributeException
    extends ApplicationException
  {}
  
  public static class ChildThreadNotAllowedException
    extends ApplicationException
  {
    public String thread;
    
    public ChildThreadNotAllowedException(String thread)
    {
      this.thread = thread;
    }
  }
  
  public static class InvalidThreadNameException
    extends ApplicationException
  {
    public String thread;
    
    public InvalidThreadNameException() {}
    
    public InvalidThreadNameException(String thread)
    {
      this.thread = thread;
    }
    
    public String getDetail()
    {
      if (this.thread == null) {
        // With no thread name, the detail comes from the detailEmptyName message instead of the
        // default.
        return getString(this, "detailEmptyName", this.locale);
      }
      return super.getDetail();
    }
  }
}
