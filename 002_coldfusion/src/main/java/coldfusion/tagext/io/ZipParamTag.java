package coldfusion.tagext.io;

import coldfusion.runtime.ApplicationException;
import coldfusion.tagext.ChildTag;
import coldfusion.vfs.VFSFileFactory;

import java.io.File;
import java.nio.charset.Charset;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class ZipParamTag extends ChildTag {
    /**
     * Specifies the zip file(s) to add to the output zip file.
     * Can be a file or a directory.
     * Cannot be used in combination with "content" attribute.
     */
    private String source;
    /**
     * Specifies the path in the output zip file to place the source file specified.
     */
    private String entrypath;
    /**
     * A file filter to be applied to source before adding to the output zip file.
     * Multiple filters can be specified by a <list> of extensions separated by a
     * comma.
     */
    private String filter;
    /**
     * Directory prefix for the entries; normalized to use '/' and to end with '/'.
     */
    private String prefix;
    /**
     * Specifies whether to zip or unzip recursively. The default is true
     */
    private boolean recurse = true;
    /**
     * Holder variable; set to true when recurse is explicitly set
     * to true/false (by the user).
     */
    private boolean recurseSet = false;
    /**
     * Parent tag
     */
    private ZipTag parent;
    /**
     * Holds the instance of ZipFilter created based on various attributes.
     */
    private ZipFilter zipFilter;
    /**
     * The bytes passed into the content attribute.
     * Cannot be used in combination with "source" attribute.
     */
    private Object content;
    /**
     * The charset that was passed in as argument
     */
    private String charset = null;

    public ZipParamTag() {
        super(ZipTag.class);
    }

    protected void setAncestor(Tag ancestor) {
        parent = (ZipTag) ancestor;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source.trim();
    }

    public String getEntrypath() {
        return entrypath;
    }

    public void setEntrypath(String entrypath) {
        this.entrypath = entrypath.trim();
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter.trim();
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix.trim();
    }

    public boolean isRecurse() {
        return recurse;
    }

    public void setRecurse(boolean recurse) {
        this.recurse = recurse;
        this.recurseSet = true;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public String getCharset() {
        return charset;
    }

    /**
     * A blank charset is ignored and leaves the field unchanged; an unknown name throws
     * InvalidCharsetException.
     */
    public void setCharset(String charset) {
        charset = charset.trim();
        if (charset.length() > 0)
        {
            try{
                Charset.forName(charset);
            }catch (Exception e){
                throw new InvalidCharsetException(charset);
            }

            this.charset = charset;
        }
    }

    public int doStartTag() throws JspException {

        // filter and entrypath may be given on this tag or on the parent, but not both; missing
        // values are inherited.
        if (filter != null && parent.getFilter() != null)
            throw new IllegalFilterException();
        else if (filter == null)
            filter = parent.getFilter();

        if (entrypath != null && parent.getEntrypath() != null)
            throw new IllegalPathException();
        else if (entrypath == null)
            entrypath = parent.getEntrypath();

        // Runs before the prefix is inherited, since it may set prefix from a directory source.
        validateSource();

        // An empty prefix counts as unset and is inherited from the parent.
        if (prefix == null || prefix.length() == 0)
            prefix = parent.getPrefix();

        if (prefix != null && prefix.length() > 0) {
            prefix = prefix.replace('\\', '/');
            // Ensures a trailing slash so the prefix can be joined directly to entry names, e.g.
            // "dir" becomes "dir/".
            if (prefix.charAt(prefix.length() - 1) != '/')
                prefix = prefix + "/";
        }

        // recurseSet tells an explicit false apart from the default true; only an unset value is
        // inherited.
        if (!recurseSet)
            recurse = parent.isRecurse();

        if (charset == null)
            charset = parent.getCharset();

        // Built only after all inheritance is done so the filter sees the final filter, entrypath
        // and recurse.
        this.zipFilter = new ZipFilter(filter, entrypath, recurse);
        parent.addZipParams(new ZipParam(source, entrypath, prefix, zipFilter, content, charset));

        return SKIP_BODY;
    }

    /**
     * Only the zip action needs a source. Exactly one of source or content may be given; with
     * neither, the parent source is used, and if that is also missing an error is raised.
     */
    private void validateSource() {
        if (!parent.getAction().equalsIgnoreCase("zip"))
            return;
        
        if (source == null || source.length() == 0) {
            if (content != null)
                return;
            if (parent.getSource() == null || parent.getSource().length() == 0)
                throw new NoSourceSpecifiedException();
            else {
                source = parent.getSource();
            }
            return;
        } else if (content != null)
            throw new IllegalStateException();

        // With a parent source, this source must be relative and is resolved against it.
        if (parent.getSource() != null) {
            if (new File(source).isAbsolute())
                throw new IllegalSourceException();

            File srcFile = VFSFileFactory.getFileObject(parent.getSource(), source);
            if (srcFile.isDirectory()) {
                // A directory source also becomes part of the entry prefix, so its files keep the
                // relative directory.
                prefix = prefix == null ? source : prefix + "/" + source;
            } else if (entrypath == null) {
                entrypath = source;
            }
            // Replaced by the absolute path so the existence check and later use see the resolved
            // file.
            source = srcFile.getAbsolutePath();
        }

        // The source must exist whether or not it was resolved against the parent.
        File srcFile = VFSFileFactory.getFileObject(source);
        if (!srcFile.exists())
            throw new ZipTag.InvalidSourceException(source);
    }

    public ZipFilter getZipFilter() {
        return zipFilter;
    }

    /**
     * Resets every field to its default so a reused tag instance carries nothing over from earlier
     * use.
     */
    public void release() {
        source = null;
        entrypath = null;
        filter = null;
        prefix = null;
        recurse = true;
        recurseSet = false;
        parent = null;
        zipFilter = null;
        content = null;
        charset = null;

        super.release();
    }

    public static class IllegalFilterException extends ApplicationException {
    }

    public static class IllegalPathException extends ApplicationException {
    }

    public static class IllegalSourceException extends ApplicationException {
    }

    public static class NoSourceSpecifiedException extends ApplicationException {
    }
}
