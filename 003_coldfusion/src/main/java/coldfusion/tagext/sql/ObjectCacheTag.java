/*
 * Tag handler that empties the data source service's query cache at its end tag when action is
 * CLEAR, in any letter case; other actions change nothing, and the page always continues. release
 * resets action so the handler can be reused.
 */
package coldfusion.tagext.sql;

import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;

import java.security.Permission;

import javax.servlet.jsp.JspException;

public class ObjectCacheTag extends GenericTag
{
	private static final GenericTagPermission tp = new GenericTagPermission("cfobjectcache");
	protected Permission getPermission() { return tp; }
    
	protected String action = null;

	public void setAction(String val)	{action = val;}
	public String setAction()			{return action;} 

	public int doEndTag() throws JspException
	{
		if(action.equalsIgnoreCase("CLEAR")) {
			ServiceFactory.getDataSourceService().purgeQueryCache();
		}
		return EVAL_PAGE;
	}
    public void release()
	{
		action = null;
        super.release();
    }
}
