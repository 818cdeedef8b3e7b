/*
 * Collects calendar attributes, rejects the tag when YUI support is retired, and registers a
 * CalendarTagData snapshot with the enclosing form parent. Date attributes are normalised through
 * parseDate as they are set. The range bounds are then turned into Date objects. In HTML and XML
 * forms, a calendar with no size given gets a default 163 by 181 size.
 */
package coldfusion.tagext.html.form;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.runtime.CFPage;
import coldfusion.tagext.html.ajax.RetirementUtils;

import java.util.Date;

import javax.servlet.jsp.JspException;

public class CalendarTag extends FormChildTag {
  
  String  body;
  String  dayNames;

  Date    endRange;
  Integer firstDayOfWeek = new Integer(0);
  String  format = "flash";
  String  mask = "MM/DD/YYYY";
  String  monthNames;
  String  onChange;
  Date    startRange;
  CalendarTagData tagData;
  String selectedDate;

  /**
   * Passes FormTag.class to the parent constructor and fixes the tag type as CFCALENDAR.
   */
  public CalendarTag() {
    super(FormTag.class);
    setType("CFCALENDAR");
  }
  
  public void setHeight(String height) {
    super.setHeight(height);
  }



      public void setFirstDayOfWeek(Integer days) {
          firstDayOfWeek = days;
      }

      public void setMask(String mask) {
          this.mask = mask;
      }

      public void setName(String name) {
          super.setName(name);
      }

      public void setSelectedDate(String selectedDate) {
          // Kept as the string that parseDate returns, unlike the range bounds, which become Date
          // objects.
          this.selectedDate = parseDate(selectedDate);
      }

      public void setWidth(String width) {
          super.setWidth(width);
      }

      public void setEndRange(String date) {
          // Normalised by parseDate first, then turned into a Date by CFPage.ParseDateTime.
          endRange = CFPage.ParseDateTime(parseDate(date));
      }

      public void setOnChange(String onChange) {
          this.onChange = onChange;
      }

      public void setStartRange(String date) {
          startRange = CFPage.ParseDateTime(parseDate(date));
      }

      public void setDayNames(String dayNames) {
          this.dayNames = dayNames;
      }

      public void setMonthNames(String monthNames) {
          this.monthNames = monthNames;
      }

  public void setRequired(boolean required) {
    super.setRequired(required);
  }


  


    public String getName() {
        return "__CFCALENDAR__" + _parentFormTag.name + "__" + name;
    }

    public int doStartTag() throws JspException {
        onTagStart();  // Pop tag meta data from the stack
        // The check runs before any lookup or registration, so a retired calendar registers
        // nothing.
        if (!RetirementUtils.isYUISupported()) {
            throw new CalendarTagRetiredException();
        }

        _parent = findFormParent();
        // The snapshot is taken and registered before the default size below is applied to the
        // tag.
        tagData = new CalendarTagData(this);
        _parent.addChild(tagData);
        
        // Defaults apply only when both width and height are unset, and the format check ignores
        // case; with just one dimension given, neither default is applied.
        if (width == null && height == null && (_parentFormTag.format.equalsIgnoreCase("HTML") || 
                                                _parentFormTag.format.equalsIgnoreCase("XML"))) {
          setWidth("163");
          setHeight("181");
        }
        
        return SKIP_BODY;
    }

    public int doEndTag() throws JspException {
    onTagEnd();
        return EVAL_PAGE;
    }

    public void release() {
        super.release();
    }

    public static class CalendarTagRetiredException extends TagValidationException {
    }
  
}
