/*
 * A read/write lock that gives waiting writers priority. While any writer waits, new readers are
 * held back, and the thread holding the write lock may still read.
 */
package coldfusion.mail;

import coldfusion.runtime.RWLock;

public class MailRWLock extends RWLock {

	protected long waitingWriters = 0;

	protected boolean allowReadAccess() {
		return (waitingWriters == 0 && writerThread == null) || Thread.currentThread() == writerThread;
	}

	protected boolean allowWrite() {
		return ((writerThread == null) || Thread.currentThread() == writerThread) && n_readers == 0;
	}

	public synchronized void requestWriteLock(long timeout) throws InterruptedException {
		long deadline = System.currentTimeMillis() + timeout;
		// The count drops on both the normal and the interrupted path, so a writer that gives up
		// no longer blocks readers.
		waitingWriters++;
		while (!allowWrite()) {
			try {
				waitForLock(timeout, deadline);
			} catch (InterruptedException ie) {
				waitingWriters--;
				throw ie;
			}
		}

		waitingWriters--;
		registerWrite();
	}

}
