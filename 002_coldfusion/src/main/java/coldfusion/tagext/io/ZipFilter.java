/*
 * Decides which files on disk and which entries in a zip archive are selected, using a
 * comma-separated list of extension filters, an optional entry path and a recurse flag. The
 * constructor parses the filter list and the path once. accept(File) applies the recurse flag to
 * directories and the extension list to files. accept(ZipEntry) checks the path first, then the
 * entry depth, then the extension list against the entry's final name. With no filter list, every
 * name passes the extension step.
 */
package coldfusion.tagext.io;

import coldfusion.util.ExtensionFilter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;

public class ZipFilter implements FileFilter {
    private List filterList;
    private String pathFilter;
    private boolean recurse;

    public ZipFilter(String filter, String path, boolean recurse) {
        if (filter != null) {
            filterList = new ArrayList();
            // For example, "a, b" yields two ExtensionFilters, "a" and "b", after trimming.
            String[] filters = filter.split(",");
            for (int i = 0; i < filters.length; i++) {
                filterList.add(new ExtensionFilter(filters[i].trim()));
            }
        }
        if (path != null)
            pathFilter = path.replace('\\', '/').toLowerCase();
        this.recurse = recurse;
    }

    @Override
    public boolean accept(File pathname) {
        if (pathname.isDirectory())
            return recurse;
        else if (filterList == null)
            return true;

        for (int i = 0; i < filterList.size(); i++) {
            ExtensionFilter extFilter = (ExtensionFilter) filterList.get(i);
            if (extFilter.accept(pathname))
                return true;
        }
        return false;
    }

    private boolean matchesPathFilter(java.util.zip.ZipEntry zipEntry) {
        if (pathFilter == null || pathFilter.length() == 0)
            return true;
        else if (zipEntry.getName().equalsIgnoreCase(pathFilter))
            return true;

        String entryName = zipEntry.getName().toLowerCase();
        // With pathFilter "docs", "docs/a.txt" passes and "docs/sub/b.txt" passes only when
        // recurse is set. "docsx/a.txt" fails because the match includes the slash.
        if (entryName.startsWith(pathFilter + "/")) {
            String remainingName = entryName.substring(pathFilter.length() + 1);
            if (remainingName.indexOf('/') != -1) {
                return recurse;
            }
            return true;
        }

        return false;
    }

    public boolean accept(java.util.zip.ZipEntry zipEntry) {
        if (!matchesPathFilter(zipEntry))
            return false;

        // When there is no path filter, a non-recursive run keeps only top-level entries, meaning
        // names that contain no '/'.
        if ((pathFilter == null || pathFilter.length() == 0) && (!recurse && zipEntry.getName().indexOf('/') != -1))
            return false;

        else if (filterList == null)
            return true;

        // Extensions are tested against the last segment only, so "docs/a.txt" is matched as
        // "a.txt".
        String name = getFileName(zipEntry);
        for (int i = 0; i < filterList.size(); i++) {
            ExtensionFilter extFilter = (ExtensionFilter) filterList.get(i);
            if (extFilter.accept(name))
                return true;
        }

        return false;
    }

    private String getFileName(java.util.zip.ZipEntry zipEntry) {
        String name = zipEntry.getName();
        int index = name.lastIndexOf('/');
        if (index != -1)
            name = name.substring(index + 1);

        return name;
    }
}
