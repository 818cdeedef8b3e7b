/*
 * A body tag that can be given a function name.
 */
package coldfusion.tagext;

import javax.servlet.jsp.tagext.BodyTag;

public interface FunctionGeneratorTag extends BodyTag {

    public void setFunctionName(String name);
}
