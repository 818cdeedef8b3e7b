/*
 * Implements the CFCALENDAR child tag of a form. Setters store attributes, and date ranges are
 * parsed into Date values. doStartTag finds the enclosing form, registers a CalendarTagData
 * snapshot with it, and gives HTML or XML forms a default size. For an HTML or XML form with a
 * Flash-format calendar, it compiles a standalone MXML object and writes the output. Otherwise it
 * only records the selected date as a flash variable on the form's own MXML object.
 */
package coldfusion.tagext.html.form;

import coldfusion.runtime.CFPage;

import java.io.IOException;
import java.util.Date;

import javax.servlet.jsp.JspException;

public class CalendarTag extends FormChildTag
{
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

    public void setHeight(String height)
    {
        super.setHeight(height);
    }

    public void setFirstDayOfWeek(Integer days)
    {
        this.firstDayOfWeek = days;
    }

    public void setMask(String mask)
    {
        this.mask = mask;
    }

    public void setName(String name)
    {
        super.setName(name);
    }

    /**
     * Stores the parsed date string, while the range setters convert their values further into
     * Date objects.
     */
    public void setSelectedDate(String selectedDate)
    {
        this.selectedDate = parseDate(selectedDate);
    }

    public void setWidth(String width)
    {
        super.setWidth(width);
    }

    public void setEndRange(String date)
    {
        this.endRange = CFPage.ParseDateTime(parseDate(date));
    }

    public void setOnChange(String onChange)
    {
        this.onChange = onChange;
    }

    public void setStartRange(String date)
    {
        this.startRange = CFPage.ParseDateTime(parseDate(date));
    }

    public void setDayNames(String dayNames)
    {
        this.dayNames = dayNames;
    }

    public void setMonthNames(String monthNames)
    {
        this.monthNames = monthNames;
    }

    /**
     * Builds the name from the form and field names; a form "f1" with field "d" gives
     * "__CFCALENDAR__f1__d".
     */
    public String getName()
    {
        return "__CFCALENDAR__" + _parentFormTag.name + "__" + this.name;
    }

	private static Class formTagClass;
	
    public CalendarTag()
    {
    	// Passes the FormTag class to the parent constructor, loading it once and caching it in
    	// formTagClass.
    	super(formTagClass == null ? (formTagClass = classForName("coldfusion.tagext.html.form.FormTag")) : formTagClass);
        this.setType("CFCALENDAR");
    }
    
	static Class classForName(String className) 
	{
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) 
        {
            throw new NoClassDefFoundError(e.getMessage());
        }      
    }

	public int doStartTag()
    throws JspException
    {
        _parent = findFormParent();
        // The snapshot is taken before the default size below is applied.
        tagData = new CalendarTagData(this);
        _parent.addChild(tagData);
        // Applies 163 by 181 only when neither dimension was given. A single given dimension
        // leaves the other unset.
        if((this.width == null) && (this.height == null) && (_parentFormTag.format.equalsIgnoreCase("HTML") || _parentFormTag.format.equalsIgnoreCase("XML")))
        {
            this.setWidth("163");
            this.setHeight("181");
        }
        // This format check is case-sensitive, unlike the size check above, so a form format of
        // "html" gets the default size but no standalone compile.
        if((_parentFormTag.format.equals("HTML") || _parentFormTag.format.equals("XML")) && format.toUpperCase().equals("FLASH"))
        {
            MxmlObject mxmlObject = new MxmlObject();
            mxmlObject.addCalendar(this);
            // The flash variable key is the field name prefixed with "__", for example "__d".
            mxmlObject.getFlashVarProps().put("__" + this.name, selectedDate);
            try
            {
                String body = new MxmlOutput().compile(pageContext, mxmlObject); 
                this.tagData.body = body;
                out.write(body);
            }
            catch(IOException ieo)
            {
                // do nothing
            }
            // Stores the MXML source in a page attribute named after the field.
            pageContext.setAttribute(this.name, mxmlObject.toString());
        } else
        {
            _parentFormTag.mxmlObject.getFlashVarProps().put("__" + this.name, selectedDate);
        }
        // Returns 0, the JSP SKIP_BODY value, so the tag body is not evaluated.
        return 0;
    }

    public int doEndTag()
    throws JspException
    {
        // Returns 6, the JSP EVAL_PAGE value, so the rest of the page is processed.
        return 6;
    }

    public void release()
    {
        super.release();
    }


}
