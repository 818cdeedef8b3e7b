/*
 * Holds a lock while the tag body runs. doStartTag chooses the lock from whichever attribute is
 * set, with name first, then scope, then a generated lock object. A name gives an exclusive,
 * read-only or counting named lock; a scope gives a scope lock; a generated lock is either an
 * RWLock or a ReentrantLock. doFinally releases the same kind in the same order, guarded by
 * gotLock. On timeout the tag either throws a TimeoutException subtype or skips its body,
 * depending on throwontimeout.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.LockException;
import coldfusion.runtime.LockManager;
import coldfusion.runtime.RWLock;
import coldfusion.tagext.GenericTag;
import coldfusion.util.WrappedException;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TryCatchFinally;

public class LockTag extends GenericTag implements TryCatchFinally {

	private boolean isReadOnly;
	private boolean throwontimeout	= true;
	private String lockName;
	private String lockScope;
	/**
	 * True only between a successful acquisition and doFinally, so a lock that was never obtained
	 * is never released.
	 */
	private boolean	gotLock;
	private Object anonymousLock = null;
	private boolean isCounting = false;
	/**
	 * Number passed to requestConcurrentLock. It is used only in CONCURRENT mode.
	 */
	private int count = 1;
	private long timeout;

	/**
	 * Sets the read or write property of the lock.
	 * 
	 * @param strType - the lock mode: READONLY, EXCLUSIVE, or CONCURRENT
	 */
	public void setType(String strType) {
		// Names are matched case-insensitively. Any other string leaves both mode flags unchanged.
		if (strType.equalsIgnoreCase("READONLY")) {
			isCounting = false;
			isReadOnly = true;
		} else 	if (strType.equalsIgnoreCase("EXCLUSIVE")) {
			isCounting = false;
			isReadOnly = false;
		} else if (strType.equalsIgnoreCase("CONCURRENT")) {
			isCounting = true;
			isReadOnly = false;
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

	/*
	 * Lock tag timeouts are passed in seconds, but the lock manager
	 * uses milliseconds for its timeout value
	 */
	public void setTimeout(int timeout) {
		this.timeout = 1000 * timeout;
	}

	public void setGeneratedLock(Object generatedLock) {
		this.anonymousLock = generatedLock;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
	public static class TimeoutException extends LockException implements WrappedException {
		private Throwable rootCause;

		TimeoutException(Throwable ex, String name) {
			super(name);
			rootCause = ex;
		}

		public Throwable getRootCause() {
			return rootCause;
		}
	}

	@Override
	public int doStartTag() throws JspException {
		onTagStart();
		int result = EVAL_BODY_INCLUDE;

		// Counting locks exist only by name, so this check runs before anything is acquired.
		if(isCounting && lockName == null) {
			throw new MissingLockNameException();
		}

		try {

			if (lockName != null) {

				if (isCounting) {
					LockManager.get().requestConcurrentLock(lockName, count, timeout);
				} else {
					LockManager.get().requestNamedLock(lockName, isReadOnly, timeout);
				}

			} else if (lockScope != null)
				LockManager.get().requestScopedLock(lockScope, pageContext, isReadOnly, timeout);
			else if (anonymousLock == null)
				throw new JspException("NAME or SCOPE must be specified.");
			else if (isReadOnly)
				throw new AnonymousReadOnlyLockException();
			else if (anonymousLock instanceof RWLock)
				((RWLock)anonymousLock).requestLock(isReadOnly, timeout);
			else {
				// tryLock returns false on timeout. Throwing InterruptedException sends that case
				// into the same timeout handling as an interrupted wait.
				if(!((ReentrantLock)anonymousLock).tryLock(timeout, TimeUnit.MILLISECONDS))
                    throw new InterruptedException();
            }
			gotLock = true;
		} catch (InterruptedException ex) {
			gotLock = false;
			// The exception type follows the same name, scope, anonymous order. With
			// throwontimeout false the body is skipped and gotLock stays false, so doFinally
			// releases nothing.
			if (throwontimeout)
				if (lockName != null)
					throw new TimeoutException(ex, lockName);
				else if (lockScope != null)
					throw new ScopedLockTimeoutException(ex, lockScope);
				else
					throw new AnonymousLockTimeoutException(ex);
			else
				result = SKIP_BODY;
		}

		return result;
	}

	@Override
	public int doEndTag() throws JspException {
		int retVal = super.doEndTag();
		onTagEnd();
		return retVal;
	}

	/**
	 * Rethrows so errors from the body propagate, while the container still calls doFinally to
	 * release the lock.
	 */
	public void doCatch(Throwable t) throws Throwable {
		throw t;
	}

	/**
	 * Clears gotLock first, then releases by the same precedence used to acquire, so the release
	 * matches what was taken.
	 */
	public void doFinally() {
		if (gotLock) {
			gotLock = false;
			if (lockName != null) {
				if (isCounting) {
					LockManager.get().releaseConcurrentLock(lockName);
				} else {
					LockManager.get().releaseNamedLock(lockName, isReadOnly);
				}
			} else if (lockScope != null)
				LockManager.get().releaseScopedLock(lockScope, pageContext, isReadOnly);
			else if (anonymousLock != null)
				if (anonymousLock instanceof RWLock)
					((RWLock) anonymousLock).releaseLock(isReadOnly);
				else
					((ReentrantLock) anonymousLock).unlock();
		}
	}

	public class MissingLockNameException extends LockException {

		MissingLockNameException() {
			super(null);
		}
	}

	public class ScopedLockTimeoutException extends TimeoutException {

		ScopedLockTimeoutException(Exception ex, String scopeName) {
			super(ex, scopeName);
		}
	}

	public class AnonymousReadOnlyLockException extends LockException {

		AnonymousReadOnlyLockException() {
			super(null);
		}
	}

	public class AnonymousLockTimeoutException extends TimeoutException {

		AnonymousLockTimeoutException(Throwable ex) {
			super(ex, "an anonymous lock");
		}
	}
}
