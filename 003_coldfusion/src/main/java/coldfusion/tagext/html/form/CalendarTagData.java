/*
 * Holds a copy of a calendar tag's attributes taken at construction, so later changes to the tag
 * are not seen. generateMxml emits the calendar into a parent MXML element, passing false as the
 * third argument to addCalendar.
 */
package coldfusion.tagext.html.form;

import java.util.Date;

import org.w3c.dom.Element;

public class CalendarTagData extends FormFieldData implements MxmlElement
{

     String body;
     String dayNames;
    Date endRange;
     Integer firstDayOfWeek = new Integer(0);
     String format = "flash";
    String mask = "MM/DD/YYYY";
     String monthNames;
    String onChange;
    String selectedDate;
    Date startRange;
    

    /**
     * Copies field values one by one, and the Date fields refer to the same objects as the tag's
     * fields.
     */
    public CalendarTagData(CalendarTag tag)
    {
        super(tag);
        this.body = tag.body;
        this.dayNames = tag.dayNames;
        this.endRange = tag.endRange;
        this.format = tag.format;
        this.firstDayOfWeek = tag.firstDayOfWeek;
        this.mask = tag.mask;
        this.monthNames = tag.monthNames;
        this.onChange = tag.onChange;
        this.selectedDate = tag.selectedDate;
        this.startRange = tag.startRange;
    }

    public String getName()
    {
        return name;
    }

    public void generateMxml(MxmlObject xml, Element parent)
    {
        xml.addCalendar(this, parent, false);
    }
}
