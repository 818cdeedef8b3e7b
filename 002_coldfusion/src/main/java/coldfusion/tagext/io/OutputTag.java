/*
 * Implements an output tag with three behaviours: it includes its body once, loops over a query
 * row by row or group by group, or, when nested in other output tags, steps through the rows of
 * the enclosing tag's current group. doStartTag collects the enclosing output tags, and
 * doAfterBody moves forward through advance while counting rows against maxrows. A nested tag
 * starts from the outermost enclosing tag's row and puts that row back in doFinally, so the outer
 * loop continues from where it was. Around the body it also switches CFOutput output mode on and
 * then off.
 */
package coldfusion.tagext.io;

import coldfusion.runtime.CFOutput;
import coldfusion.runtime.Cast;
import coldfusion.runtime.RequestMonitor;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.runtime.TemplateException;
import coldfusion.tagext.QueryLoop;
import coldfusion.tagext.lang.IncludeTag;
import coldfusion.tagext.net.MailTag;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

public class OutputTag extends QueryLoop 
{
	
	public void setGroup(String s)
	{
		group = s;
	}
	public String getGroupName()
	{
		return group;
	}
 
	public void setGroupcasesensitive(boolean b)
	{
		// True here makes compareGroupVals compare group values exactly; false ignores case.
		ignore_cases = b;
	}
	public boolean isGroupcasesensitiveValue()
	{
		return ignore_cases;
	}
	public void setMaxrows(int n)
	{
		maxRowCount = n;
	}
	/**
	 * Walks up the parents to the nearest enclosing OutputTag, returning null when there is none.
	 */
	protected OutputTag findOutputTag()
	{
		Tag tag = this;
		while(((tag = tag.getParent()) != null) && !(tag instanceof OutputTag));
		return (OutputTag)tag;
	}
	/**
	 * Collects enclosing OutputTags nearest first, so tags[0] is the closest and the last entry is
	 * the outermost found. The walk stops at an IncludeTag whose template is the current page.
	 */
	protected OutputTag[] findAllOutputTags()
	{
		List list = null;
		Tag t = this;
		while((t = t.getParent()) != null)
			if(t instanceof OutputTag)
			{
				if(list == null)
					list = new ArrayList(4);
				list.add(t);
			} else 
			if((t instanceof IncludeTag) && 
			   (((IncludeTag)t).getTemplate() == pageContext.getPage()))
				break;
  
		if(list != null)
			return (OutputTag[])list.toArray(new OutputTag[list.size()]);
		else
			return new OutputTag[0];
	}

	public void release()
	{
		out = null;
		tags = null;
		ref_value = null;
		maxRowCount = -1;
		super.release();
	}

	public int doStartTag()
		throws JspException
	{
		rowsTraversed = 0;
		
		if(RequestMonitor.isRequestTimedOut())
			throw new RequestTimedOutException("cfoutput");
		tags = findAllOutputTags();
		// A nested output tag may not carry its own query.
		if((query != null) && (tags.length != 0))
			throw new InvalidQueryNestingException();
		if(tags.length != 0 && getParent() instanceof MailTag)
			((MailTag)getParent()).ContainsOutputTag(true);
		out = pageContext.getOut();
		if(out instanceof CFOutput)
			((CFOutput)out).cfoutput(true);
		if((tags.length == 0) && (query == null)){
			return EVAL_BODY_INCLUDE;
		}else
		if((tags.length == 0) && (query != null)){
			return super.doStartTag();
		}else{
			try
			{
				// A nested tag begins at the outermost tag's current row. Any failure reading the
				// group value leaves ref_value null, which then becomes "".
				orig_current = tags[tags.length - 1].current;
				current = tags[tags.length - 1].current;
				ref_value = tags[tags.length - 1].getRowSet().getObject(tags[0].getGroupName());
			}
			catch(Exception ex) { }
			if(ref_value == null)
				ref_value = "";
			return EVAL_BODY_INCLUDE;
		}
	}

	public int doAfterBody()
		throws JspException
	{
		if(RequestMonitor.isRequestTimedOut())
			throw new RequestTimedOutException("cfoutput");
  
		int ret = advance();
		
		rowsTraversed++;
		
		// maxRowCount -1 means no limit. With maxrows 3 the body runs three times, because the
		// third call here raises rowsTraversed to 3 and skips.
		if( (maxRowCount != -1) && (rowsTraversed >= maxRowCount) )
			return SKIP_BODY;
		
		return ret;
	}

	/**
	 * With a group, keeps stepping until the group value changes. For group values A, A, B
	 * starting at row 1, it compares A with A and steps again, then A with B and stops, so the
	 * body runs for row 3.
	 */
	protected int advance() throws JspException
	{
		if((tags.length == 0) && (query == null))
			return SKIP_BODY;
		String sGroup = getGroupName();
		if((query == null) && (sGroup == null))
			return tags[0].advanceOneRow();
		if(query == null){
			boolean sameGroup;
			do {
				Object current_value = getCurrentValue();
				if(tags[0].advanceOneRow() == SKIP_BODY)
					return SKIP_BODY;
				sameGroup = compareGroupVals(current_value, getCurrentValue());
			}while(sameGroup);
			return EVAL_BODY_INCLUDE;
		}else 
		if(sGroup == null){
			return advanceOneRow();
		}else{
			boolean sameGroup;
			do {
				Object current_value = getCurrentValue();
				if(super.doAfterBody() == SKIP_BODY)
					return SKIP_BODY;
				sameGroup = compareGroupVals(current_value, getCurrentValue());
			}while(sameGroup);
			return EVAL_BODY_INCLUDE;
		}
		
	}
	
	/**
	 * Moves exactly one row and returns EVAL_BODY_INCLUDE only while the new row stays in the same
	 * group, which lets a nested tag walk the rows of the enclosing group and stop at its end.
	 */
	protected int advanceOneRow() throws JspException
	{
		if((tags.length == 0) && (query == null))
			return SKIP_BODY;
		String sGroup = getGroupName();
		if((query == null) && (sGroup == null))
			return tags[0].advanceOneRow();
		if(query == null)
		{
			Object current_value = getCurrentValue();
			return (tags[0].advanceOneRow()!= SKIP_BODY && compareGroupVals(current_value, getCurrentValue())) ? EVAL_BODY_INCLUDE : SKIP_BODY;
		} else
		if(sGroup == null)
			return super.doAfterBody();
		else
		{
			//we are in a query row and advancing one row @ a time
			Object current_value = getCurrentValue();
			return (super.doAfterBody() != SKIP_BODY && compareGroupVals(current_value, getCurrentValue())) ? EVAL_BODY_INCLUDE : SKIP_BODY;
		}
	}
  
	protected Object getCurrentValue()
	{
		return getCurrentValue(getGroupName());
	}
	
	protected Object getCurrentValue(String sGroupName)
	{
		if(query != null){
			// findColumn gives 0 for an unknown column and is otherwise 1-based, like current, so
			// both are shifted down by one. Without a query, the lookup passes to the nearest
			// enclosing output tag.
			int colNum = query.findColumn(sGroupName);
			if(colNum == 0) throw new InvalidGroupNameException(sGroupName);
			return query.getRow(current - 1).getColumn(colNum-1);
		}else
			return tags[0].getCurrentValue(sGroupName);
	}

	protected boolean compareGroupVals(Object one, Object two)
	{
		String cur_val = Cast._String(one), new_val = Cast._String(two);
		return isGroupcasesensitiveValue() ? cur_val.equals(new_val) : cur_val.equalsIgnoreCase(new_val);
	}
  
	public void doFinally()
	{
		if(out instanceof CFOutput)
			((CFOutput)out).cfoutput(false);
		// Puts the outermost tag's row and query cursor back to orig_current, the row it was on
		// when this nested tag started.
		if(tags != null && tags.length != 0){
			tags[tags.length - 1].current = orig_current;
			if(tags[tags.length - 1].query != null)
				 tags[tags.length - 1].resetQuery(orig_current);
		}
		
		super.doFinally();
	}
	
	/**
	 * Moves both the query and originalQuery cursors to the given row, skipping either one when it
	 * is null.
	 */
	public void resetQuery(int orig_start){
		if(query != null)
			query.absolute(orig_start);
		if(originalQuery != null)	
			originalQuery.absolute(orig_start);
	}

	protected JspWriter out;
	protected OutputTag tags[];
	protected Object ref_value;
	protected int orig_current;
	protected int maxRowCount = -1;
	protected int rowsTraversed = 0;
	public class InvalidQueryNestingException extends TemplateException{}
	public static class InvalidGroupNameException extends TemplateException
	{
		public InvalidGroupNameException(String sGroupName)
		{
			group = sGroupName;
		}
		
		public String getGroup()
		{
			return group;
		}
		
		private String group;
	}

}
