/*
 * Records a page file and its modification time, and optionally the files it depends on, each with
 * its own timestamp.
 */
package coldfusion.compiler;

import java.io.File;
import java.util.List;

class PageDependencyInfo {
	File page;
	long pageLastModified;
	File[] dependency;
	long[] lastModified;

	PageDependencyInfo(File page, long pageLastModified) {
		this.page = page;
		this.pageLastModified = pageLastModified;
	}

	/**
	 * The last list entry is taken as the page itself, so an empty list throws
	 * ArrayIndexOutOfBoundsException.
	 */
	PageDependencyInfo(List<File> dependencyList) {
		int size = dependencyList.size();
		this.dependency = dependencyList.toArray(new File[size]);
		this.page = dependency[size - 1];
		this.lastModified = new long[size];
		for(int i = 0; i < size; i++) {
			lastModified[i] = dependency[i].lastModified();
		}
		this.pageLastModified = lastModified[size - 1];
	}

}
