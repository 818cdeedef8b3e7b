/*
 * ValidatingTagInfo for a tag implemented by a .cfm file, keeping that file alongside the usual
 * tag data. The tag class stays null until setTagClass is called, and only code in the same
 * package can read or set it.
 */
package coldfusion.jsp;

import java.io.File;

import javax.servlet.jsp.tagext.TagAttributeInfo;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.TagLibraryInfo;

/**
 * JSTTagInfo contains supplemental information
 * for a tag implemented by a .cfm file
 */

public class JSTTagInfo extends ValidatingTagInfo {

    private File tagFile;
    private Class tagClass;

    public JSTTagInfo(File tagFile, String tagName, String cls, String body_content,
                         String info, TagLibraryInfo tli, TagExtraInfo tei, TagAttributeInfo[] attrs) {
        super(tagName, cls,body_content,info,tli,tei,attrs);
        this.tagFile = tagFile;
    }

    public File getTagFile() {
        return this.tagFile;
    }

    Class getTagClass() {
        return tagClass;
    }

    void setTagClass(Class clazz) {
        tagClass = clazz;
    }

}
