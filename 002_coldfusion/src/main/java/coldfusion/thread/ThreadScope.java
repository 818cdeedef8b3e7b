/*
 * Holds a named background thread's metadata together with the variables that thread sets. Reads
 * of the metadata keys are answered live from the owning Task on every call; the map only holds
 * placeholder values set at construction, except NAME. Writes reject the metadata keys and are
 * allowed only from the owning thread. That thread is found by comparing names against the scope
 * that Task.run installs in a thread-local through setCurrent. The container is a LocalScope
 * holding this scope under the key "thread".
 */
package coldfusion.thread;

import coldfusion.runtime.DefaultScope;
import coldfusion.runtime.LocalScope;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.OleDateTime;
import coldfusion.runtime.Scope;

public class ThreadScope extends DefaultScope implements ThreadConstants {

  private String ownerThreadName;

  private Task task;

  private String baseTemplatePath; // CF BaseTemplatePath

  private String webrootPath;

  private static ThreadLocal threadLocal = new ThreadLocal();

  private static final String THREAD = "thread";

  /**
   * Passing null clears the slot, which Task.run does when it ends; otherwise a new container is
   * made on every call.
   */
  static void setCurrent(ThreadScope threadScope) {
    Scope scope = threadScope == null ? null : new LocalScope();
    if (scope != null) {
      scope.put(THREAD, threadScope);
    }
    threadLocal.set(scope);
  }

  public static Scope getCurrentScopeContainer() {
    return (Scope) threadLocal.get();
  }

  public static ThreadScope getCurrent() {
    Scope scope = (Scope) threadLocal.get();
    return (ThreadScope) (scope == null ? null : scope.get(THREAD));
  }

  public static String getCurrentUserThreadName() {
    ThreadScope threadScope = getCurrent();
    return threadScope == null ? null : threadScope.ownerThreadName;
  }

  public ThreadScope(String ownerThreadName, Task task) {
    this.ownerThreadName = ownerThreadName;
    this.task = task;
    setScopeType(2);
    initialize();
  }

  public String getThreadName() {
    return ownerThreadName;
  }

  public void setBaseTemplatePath(String baseTemplatePath) {
    this.baseTemplatePath = baseTemplatePath;
  }

  public String getBaseTemplatePath() {
    return baseTemplatePath;
  }

  public void setWebRootPath(String webrootPath) {
    this.webrootPath = webrootPath;
  }

  public String getWebRootPath() {
    return webrootPath;
  }

  /**
   * These placeholders are shadowed by resolveName for every key except NAME, which is read from
   * the map. ERROR is added only later, through bindInternal.
   */
  private void initialize() {
    map.put("PRIORITY", "NORMAL");
    map.put("STATUS", "NOT_STARTED");
    map.put("OUTPUT", "");
    map.put("STARTTIME", "0");
    map.put("ELAPSEDTIME", "0");
    map.put("NAME", ownerThreadName);
  }

  /**
   * Bypasses both the metadata check and the owner check; Task uses it to store ERROR.
   */
  void bindInternal(String name, Object object) {
    map.put(name, object);
  }

  /**
   * The metadata check comes first and ignores case, so even the owning thread cannot bind
   * "status"; any other thread then gets ThreadScopeAccessException.
   */
  public void bindName(String name, Object value) {

    if (isMetaDataKey(name)) {
      throw new ThreadMetaDataModificationException(name);
    }
    if (isOwnerThread()) {
      super.bindName(name, value);
    } else {
      throw new ThreadScopeAccessException();
    }
  }

  public void unbindName(String name) {
    if (isOwnerThread()) {
      super.unbindName(name);
    } else {
      throw new ThreadScopeAccessException();
    }
  }

  /**
   * Returns false on a thread with no scope installed, such as the requesting thread, since
   * equals(null) is false.
   */
  private boolean isOwnerThread() {
    return ownerThreadName.equals(getCurrentUserThreadName());
  }

  /**
   * Names are uppercased, so "status" on a task whose status is 4 (FINISHED) reads "COMPLETED".
   * Metadata values are computed on each read instead of being stored.
   */
  public Object resolveName(String name) {
    name = name.toUpperCase();
    if (name.equals("PRIORITY")) {
      return resolvePriority(task.getPriority());
    } else if (name.equals("STATUS")) {
      return resolveStatus(task.getStatus());
    } else if (name.equals("OUTPUT")) {
      return task.getOutput();
    } else if (name.equals("ERROR")) {
      return task.getError();
    } else if (name.equals("STARTTIME")) {
      return new OleDateTime(task.getStartTime());
    } else if (name.equals("ELAPSEDTIME")) {
      return new Long(task.getElapsedTime());
    }
    return super.resolveName(name);
  }

  /**
   * FINISHED is shown as COMPLETED and FORCE_ABORTED as KILLED_FORCEFULLY; unknown values read as
   * NOT_STARTED.
   */
  private String resolveStatus(int status) {
    switch (status) {
    case Task.NOT_STARTED:
      return "NOT_STARTED";
    case Task.RUNNING:
      return "RUNNING";
    case Task.WAITING:
      return "WAITING";
    case Task.TERMINATED:
      return "TERMINATED";
    case Task.FINISHED:
      return "COMPLETED";
    case Task.FORCE_ABORTED:
      return "KILLED_FORCEFULLY";
    default:
      return "NOT_STARTED";
    }
  }

  /**
   * Only 3 and 7 have their own labels; any other value, including the unset 0, reads as NORMAL.
   */
  private String resolvePriority(int priority) {
    switch (priority) {
    case 3:
      return "LOW";
    case 7:
      return "HIGH";
    default:
      return "NORMAL";
    }
  }

  private boolean isMetaDataKey(String name) {
    name = name.toUpperCase();
    return name.equals("PRIORITY") || name.equals("STATUS") || name.equals("OUTPUT") || name.equals("ERROR")
        || name.equals("STARTTIME") || name.equals("ELAPSEDTIME") || name.equals("NAME");
  }

  public static class ThreadScopeAccessException extends NeoException {
  }

  public static class ThreadMetaDataModificationException extends NeoException {

    public String name;

    public ThreadMetaDataModificationException(String name) {
      this.name = name;
    }
  }
}
