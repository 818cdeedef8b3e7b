/*
 * Holds a lock while the tag body runs and releases it in doFinally. setType chooses read-only,
 * exclusive, or concurrent (counting) mode, and doStartTag picks the target in order: a named
 * lock, a scoped lock, then a generated anonymous lock. gotLock records a successful acquisition,
 * so doFinally releases only a lock actually held, using the same branch order as acquisition.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.LockException;
import coldfusion.runtime.LockManager;
import coldfusion.runtime.RWLock;
import coldfusion.tagext.GenericTag;
import coldfusion.util.WrappedException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TryCatchFinally;

public class LockTag extends GenericTag implements TryCatchFinally
{
	/**
	 * throwontimeout starts true and isReadOnly false, so the default is an exclusive lock that
	 * throws on timeout.
	 */
	private boolean isReadOnly,
		  		    throwontimeout = true;
	private String lockName,
					lockScope;
	private boolean gotLock;
	private RWLock  anonymousLock = null;
	private boolean isCounting = false;
	private int count = 1;
	private long timeout;


	/**
	 * Matching ignores case; an unrecognized type leaves the previous mode unchanged.
	 */
	public void setType(String strType)
	{
	    if (strType.equalsIgnoreCase("READONLY"))
	    {
	        isCounting = false;
	        isReadOnly = true;
	    }
	    else if (strType.equalsIgnoreCase("EXCLUSIVE"))
	    {
	        isCounting = false;
	        isReadOnly = false;
	    }
	    else if (strType.equalsIgnoreCase("CONCURRENT"))
	    {
	        isCounting = true;
	        isReadOnly = false;
	    }
	}

	public void setThrowontimeout(boolean throwontimeout)
	{
		this.throwontimeout = throwontimeout;
	}

	public void setName(String lockName)
	{
		this.lockName = lockName;
	}

	public void setScope(String lockScope)
	{
		this.lockScope = lockScope;
	}

	public void setTimeout(int timeout)
	{
		// Converts seconds to milliseconds: 5 becomes 5000.
		this.timeout = 1000 * timeout;
	}

	public void setGeneratedLock(RWLock generatedLock) {
		anonymousLock = generatedLock;
	}

	public void setCount(int count)
	{
	    this.count = count;
	}

	public static class TimeoutException extends LockException implements WrappedException {
		private Throwable rootCause;

		TimeoutException(Throwable ex, String name) {
			super(name);
			rootCause = ex;
		}

		@Override
		public Throwable getRootCause() {
			return rootCause;
		}
	}

	@Override
	public int doStartTag() throws JspException
	{
		onTagStart();
		int result = EVAL_BODY_INCLUDE;

		// Concurrent locks are keyed by name, so this check comes before any acquisition.
		if (isCounting && lockName == null)
		{
		    throw new MissingLockNameException();
		}

		try
		{
			if (lockName != null)
			{
			    if (isCounting) {
			        LockManager.get().requestConcurrentLock(lockName, count, timeout);
			    } else {
			        LockManager.get().requestNamedLock(lockName, isReadOnly, timeout);
			    }
			}
			else if (lockScope != null)
				LockManager.get().requestScopedLock(lockScope, pageContext, isReadOnly, timeout);
			else if (anonymousLock != null) {
				// Generated anonymous locks reject read-only mode.
				if (isReadOnly)
					throw new AnonymousReadOnlyLockException();
				else
					anonymousLock.requestLock(isReadOnly, timeout);
			}
			else
				throw new JspException("NAME or SCOPE must be specified.");

			gotLock = true;
		}
		catch(InterruptedException ex)
		{
			gotLock = false;
			if (throwontimeout)
			{
			    if (lockName != null)
			    {
			        throw new TimeoutException(ex, lockName);
			    }
				if (lockScope != null)
				{
					throw new ScopedLockTimeoutException(ex, lockScope);
				}
				throw new AnonymousLockTimeoutException(ex);
			}
			else
				result = SKIP_BODY;
		}

		return result;
	}

        @Override
	public int doEndTag() throws JspException {
		int retVal = super.doEndTag();
		this.onTagEnd();
		return retVal;
	}

        @Override
	public void doCatch(Throwable t) throws Throwable {
		// Rethrows unchanged; the container still calls doFinally, which releases the lock.
		throw t;
	}

        @Override
	public void doFinally() {
		// Cleared before releasing, so a repeated doFinally does not release the same lock twice.
		if (gotLock) {
			gotLock = false;
			if (lockName != null)
			{
			    if (isCounting)
			    {
			        LockManager.get().releaseConcurrentLock(lockName);
			    }
			    else
			    {
			        LockManager.get().releaseNamedLock(lockName, isReadOnly);
			    }
			}
			else
				if (lockScope != null)
					LockManager.get().releaseScopedLock(lockScope, pageContext, isReadOnly);
				else if (anonymousLock != null) {
					anonymousLock.releaseLock(isReadOnly);
				}
		}
	}

	public class ScopedLockTimeoutException extends TimeoutException
	{
		ScopedLockTimeoutException(Exception ex, String scopeName)
		{
			super(ex, scopeName);
		}
	}

	public class AnonymousLockTimeoutException extends TimeoutException
	{
		AnonymousLockTimeoutException(Throwable ex)
		{
			super(ex, "an anonymous lock");
		}
	}

	public class MissingLockNameException extends LockException {
		MissingLockNameException() {
		    super(null);
		}
	}

	public class AnonymousReadOnlyLockException extends LockException {
		AnonymousReadOnlyLockException() {
			super(null);
		}
	}
}
