/*
 * Holds a read or exclusive lock while the tag body runs, and releases it when the tag finishes.
 * The lock is found in one of three places, checked in this order: a named lock or a scoped lock
 * from LockManager, or the RWLock passed in through setGeneratedLock. doStartTag sets gotLock only
 * after the lock is granted. doFinally reads that flag and releases the lock through the same
 * branch that acquired it. A timeout either throws one of the nested TimeoutException subclasses
 * or, when throwontimeout is false, skips the body.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.LockException;
import coldfusion.runtime.LockManager;
import coldfusion.runtime.RWLock;
import coldfusion.tagext.GenericTag;
import coldfusion.util.WrappedException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TryCatchFinally;

public class LockTag extends GenericTag implements TryCatchFinally {
   /**
    * False unless setType has been called with "READONLY", so the default is an exclusive lock.
    */
   private boolean isReadOnly;
   private boolean throwontimeout = true;
   private String lockName;
   private String lockScope;
   /**
    * True only while a lock is held, so doFinally never releases a lock this tag did not get.
    */
   private boolean gotLock;
   private RWLock anonymousLock = null;
   private long timeout;

   /**
    * Any value other than READONLY or EXCLUSIVE, in any case, is ignored, and the earlier setting
    * is kept.
    */
   public void setType(String strType) {
      if (strType.equalsIgnoreCase("READONLY")) {
         this.isReadOnly = true;
      } else if (strType.equalsIgnoreCase("EXCLUSIVE")) {
         this.isReadOnly = false;
      }

   }

   public void setThrowontimeout(boolean b) {
      this.throwontimeout = b;
   }

   public void setName(String lockName) {
      this.lockName = lockName;
   }

   public void setScope(String lockScope) {
      this.lockScope = lockScope;
   }

   public void setTimeout(int timeout) {
      // Converts seconds to the milliseconds the lock requests take, so 5 becomes 5000.
      this.timeout = (long)(1000 * timeout);
   }

   public void setGeneratedLock(RWLock generatedLock) {
      this.anonymousLock = generatedLock;
   }

   /**
    * Returns 1 to run the body while holding the lock, or 0 to skip the body after a timeout that
    * is not thrown.
    */
   public int doStartTag() throws JspException {
      int result = 1;

      try {
         if (this.lockName != null) {
            LockManager.get().requestNamedLock(this.lockName, this.isReadOnly, this.timeout);
         } else if (this.lockScope != null) {
            LockManager.get().requestScopedLock(this.lockScope, this.pageContext, this.isReadOnly, this.timeout);
         } else {
            if (this.anonymousLock == null) {
               throw new JspException("NAME or SCOPE must be specified.");
            }

            if (this.isReadOnly) {
               // An anonymous lock may only be taken as exclusive, so a read-only request fails
               // before any lock is requested.
               throw new LockTag.AnonymousReadOnlyLockException(this);
            }

            this.anonymousLock.requestLock(this.isReadOnly, this.timeout);
         }

         this.gotLock = true;
      } catch (InterruptedException ex) {
         this.gotLock = false;
         if (this.throwontimeout) {
            if (this.lockName != null) {
               throw new LockTag.TimeoutException(ex, this.lockName);
            }

            if (this.lockScope != null) {
               throw new LockTag.ScopedLockTimeoutException(this, ex, this.lockScope);
            }

            throw new LockTag.AnonymousLockTimeoutException(this, ex);
         }

         result = 0;
      }

      return result;
   }

   public void doCatch(Throwable t) throws Throwable {
      // Rethrows every exception so it reaches the page, while doFinally still runs to release the
      // lock.
      throw t;
   }

   public void doFinally() {
      // The flag is cleared before the release, so a second doFinally call cannot release the same
      // lock twice.
      if (this.gotLock) {
         this.gotLock = false;
         if (this.lockName != null) {
            LockManager.get().releaseNamedLock(this.lockName, this.isReadOnly);
         } else if (this.lockScope != null) {
            LockManager.get().releaseScopedLock(this.lockScope, this.pageContext, this.isReadOnly);
         } else if (this.anonymousLock != null) {
            this.anonymousLock.releaseLock(this.isReadOnly);
         }
      }

   }

   public static class ScopedLockTimeoutException extends LockTag.TimeoutException {
      private final LockTag tag;

      ScopedLockTimeoutException(LockTag tag, Exception ex, String scopeName) {
         super(ex, scopeName);
         this.tag = tag;
      }
   }

   public static class AnonymousLockTimeoutException extends LockTag.TimeoutException {
      private final LockTag tag;

      AnonymousLockTimeoutException(LockTag tag, Throwable ex) {
         super(ex, "an anonymous lock");
         this.tag = tag;
      }
   }

   public static class AnonymousReadOnlyLockException extends LockException {
      private final LockTag tag;

      AnonymousReadOnlyLockException(LockTag tag) {
         super((String)null);
         this.tag = tag;
      }
   }

   /**
    * Uses the lock name or scope as the message, and keeps the interrupting exception so
    * getRootCause can return it.
    */
   public static class TimeoutException extends LockException implements WrappedException {
      private Throwable rootCause;

      TimeoutException(Throwable ex, String name) {
         super(name);
         this.rootCause = ex;
      }

      public Throwable getRootCause() {
         return this.rootCause;
      }
   }
}
