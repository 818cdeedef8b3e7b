/*
 * Handles a CFCALENDAR form control. doStartTag registers a CalendarTagData snapshot with the
 * enclosing form and gives HTML and XML forms a default size. Then it either hands the selected
 * date to the form's shared MXML object as a flash variable, or compiles a standalone MXML
 * calendar and writes it to the page. The second path applies only in an HTML or XML form with the
 * flash format.
 */
package coldfusion.tagext.html.form;

import coldfusion.runtime.CFPage;

import java.io.IOException;
import java.util.Date;

import javax.servlet.jsp.JspException;

/**
 * 
 *  The <CODE>CalendarTag</CODE> class is the implementation class of
 *  the <code><CFCALENDAR></code> tag.
 */
public class CalendarTag extends FormChildTag {

	String body;
	String dayNames;
	Date endRange;
	Integer firstDayOfWeek = new Integer(0);
	String format = "flash";
	String mask = "MM/DD/YYYY";
	String monthNames;
	String onChange;
	Date startRange;
	CalendarTagData tagData;
	String selectedDate;
		
	public CalendarTag() {
		super(FormTag.class);
		this.setType("CFCALENDAR");		
	}		
		
	public void setHeight(String height){
		super.setHeight(height);
	}
	
	public void setFirstDayOfWeek(Integer days){
		this.firstDayOfWeek = days;
	}
	
	public void setMask(String mask){
		this.mask = mask;
	}
	
	public void setName(String name){
		super.setName(name);
	}
	
	/**
	 * Stores the result of parseDate as text, while the range setters turn the same result into a
	 * Date through CFPage.ParseDateTime.
	 */
	public void setSelectedDate(String selectedDate){
		this.selectedDate = parseDate(selectedDate);
	}

	public void setWidth(String width){
		super.setWidth(width);
	}
	
	public void setEndRange(String date){
		this.endRange = CFPage.ParseDateTime(parseDate(date));
	}

	public void setOnChange(String onChange){
		this.onChange = onChange;
	}

	public void setStartRange(String date){
		this.startRange = CFPage.ParseDateTime(parseDate(date));
	}
	
	public void setDayNames(String dayNames){
		this.dayNames = dayNames;
	}
	
	public void setMonthNames(String monthNames){
		this.monthNames = monthNames;
	}
	
	public void setRequired(boolean s){
		super.setRequired(s);
	}
	
	public String getName() { 
		return "__CFCALENDAR__" + _parentFormTag.name + "__" + name;
	}	 
	
	/**
	 * Implementation of <code>Tag.doStartTag()</code>.
	 *
	 * @exception JspException if a JSP exception has occurred
	 */
	public int doStartTag() throws JspException {

		 // An enclosing form or form group is required, since addChild is called on the result.
		 _parent = findFormParent();
		
		tagData = new CalendarTagData(this);
	
		_parent.addChild(tagData);

		// The 163 by 181 default applies only when both sizes are unset, and this format match
		// ignores case.
		if (width == null && 
			height == null &&
			(_parentFormTag.format.equalsIgnoreCase("HTML") ||
			_parentFormTag.format.equalsIgnoreCase("XML"))) {
		
			setWidth("163");
			setHeight("181");
		}
		
		// The standalone branch needs a form format of exactly HTML or XML and a calendar format
		// of FLASH in any case. Anything else adds the selected date to the form's MXML as flash
		// variable "__" plus the name.
		if ((!_parentFormTag.format.equals("HTML") &&
			!_parentFormTag.format.equals("XML")) ||
			!format.toUpperCase().equals("FLASH")) {
					
			_parentFormTag.mxmlObject.getFlashVarProps().put("__" + name, selectedDate);

		} else {
			
			MxmlObject mxmlObject = new MxmlObject();		
			mxmlObject.addCalendar(this);
			mxmlObject.getFlashVarProps().put("__" + name, selectedDate);

			try {
				String body = new MxmlOutput().compile(pageContext, mxmlObject);
				tagData.body = body;
				this.out.write(body);
			} catch (IOException e) {
			
			}
			
			// Stores the generated MXML source as a page attribute under the calendar's name.
			pageContext.setAttribute(name, mxmlObject.toString());
			
		}
     
		return SKIP_BODY;
	}

	/**
     * End the processing of this tag.
     *
     * @exception JspException when a fatal error occurs.
     */
     public int doEndTag() throws JspException {

        return EVAL_PAGE;
    }
    
    /**
     * Do any clean up needed after this tag is used.
     */
     public void release() {
     
        super.release();
    }
}
