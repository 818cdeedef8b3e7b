/*
 * Copy of a calendar tag's attributes, taken when the tag registers with its form parent. Unlike
 * the tag, it returns the plain name rather than the per-form composite. It generates XForm output
 * by passing itself and the target element to the XFormObject's addCalendar.
 */
package coldfusion.tagext.html.form;

import java.util.Date;

import org.w3c.dom.Element;

public class CalendarTagData extends FormFieldData implements MxmlElement, XFormElement
{
  String          body;
  String          dayNames;

  Date            endRange;
  Integer         firstDayOfWeek = new Integer(0);
  String          format = "flash";
  String          mask = "MM/DD/YYYY";
  String          monthNames;
  String          onChange;
  Date            startRange;
  String          selectedDate;

  public CalendarTagData(CalendarTag tag)
  {
    super(tag);
    body = tag.body;
    dayNames = tag.dayNames;
    endRange = tag.endRange;
    format = tag.format;
    firstDayOfWeek = tag.firstDayOfWeek;
    mask = tag.mask;
    monthNames = tag.monthNames;
    onChange = tag.onChange;
    selectedDate = tag.selectedDate;
    startRange = tag.startRange;
  }
  
  
  public String  getName()
  {
    return this.name;
  }
  
  public void generateMxml(Object xml, Element parent) {
  }
  public void generateXForm(XFormObject xml, Element parent)
  {
    xml.addCalendar(this, parent);
  }
  
}
