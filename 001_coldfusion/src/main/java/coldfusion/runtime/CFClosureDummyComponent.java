/*
 * Keeps the tags a closure pushes in a separate stack for each thread, and releases the calling
 * thread's stack in last-in, first-out order.
 */
package coldfusion.runtime;

import coldfusion.tagext.GenericTag;
import coldfusion.tagext.lang.IncludeTag;

import java.util.Stack;

import javax.servlet.jsp.tagext.Tag;

public class CFClosureDummyComponent extends CFDummyComponent {

	private ThreadLocal<Stack> threadedUdfTags = null;

	public CFClosureDummyComponent(Object actual) {
		super(actual);
	}

	@Override
	public void releaseTags(boolean reset) {

		if (threadedUdfTags == null) {
			return;
		}

		// Include tags are popped but not released. The thread's entry is removed afterwards, so a
		// later call on that thread starts empty.
		Stack localUdfTags = threadedUdfTags.get();
		if (localUdfTags != null) {
			while (!localUdfTags.isEmpty()) {
				Tag tag = (Tag) localUdfTags.pop();

				// Include tags are skipped and not released
				if (tag instanceof IncludeTag) {
					continue;
				} else if (tag instanceof GenericTag) {
					((GenericTag) tag).releaseTag(reset);
				} else {
					tag.release();
				}
			}
		}
		threadedUdfTags.remove();
	}

	@Override
	protected void addToTagStack(Tag tag) {
		if (threadedUdfTags == null) {
			// Checked again under the lock so that concurrent first pushes share one ThreadLocal.
			synchronized (this) {
				if (threadedUdfTags == null) {
					threadedUdfTags = new ThreadLocal();
				}
			}
		}
		Stack localUdfTags = threadedUdfTags.get();
		if (localUdfTags == null) {
			localUdfTags = new Stack();
			threadedUdfTags.set(localUdfTags);
		}
		localUdfTags.push(tag);
	}
}
