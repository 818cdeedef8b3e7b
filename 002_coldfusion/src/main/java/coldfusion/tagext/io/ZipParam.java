/*
 * Holds the resolved settings of one zip parameter. ZipParamTag.doStartTag builds one per param
 * and passes it to the parent tag, and the settings are then read back through getters. The
 * content bytes are produced on demand.
 */
package coldfusion.tagext.io;

import java.io.UnsupportedEncodingException;

class ZipParam {
    private String source;
    private String entrypath;
    private String prefix;
    private ZipFilter zipFilter;
    private Object content;
    private String charset = null;

    public ZipParam(String source, String entrypath, String prefix, ZipFilter zipFilter, Object content, String charset) {
        this.source = source;
        this.entrypath = entrypath;
        this.prefix = prefix;
        this.zipFilter = zipFilter;
        this.content = content;
        this.charset = charset;
    }

    public String getSource() {
        return source;
    }

    public String getEntrypath() {
        return entrypath;
    }

    public String getPrefix() {
        return prefix;
    }

    public ZipFilter getZipFilter() {
        return zipFilter;
    }

    public Object getContent() {
        return content;
    }

    public String getCharset() { return charset; }

    /**
     * Byte arrays are returned as they are; any other content is converted to a string as
     * the page shows it (Cast._String) and encoded in the charset.
     */
    public byte [] getContentBytes() throws UnsupportedEncodingException
    {
       // Null content yields null, not an empty array.
       if (content == null)
            return null;
        else if (content instanceof byte[])
            return (byte[]) content;
        
       String strContent = coldfusion.runtime.Cast._String(content);
        // Without a charset, String.getBytes uses the platform default, so the same text can
        // produce different bytes on different machines.
        return charset == null ? strContent.getBytes() : strContent.getBytes(charset);
    }
}
