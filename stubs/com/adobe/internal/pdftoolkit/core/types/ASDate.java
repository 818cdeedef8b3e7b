// Stand-in for com.adobe.internal.pdftoolkit.core.types.ASDate of the PDF toolkit (com.adobe.*, not served by any registry): a date, written as a PDF date string
// ("D:YYYYMMDDHHmmSS+HH'mm'") by PDFBox's DateConverter.
package com.adobe.internal.pdftoolkit.core.types;

import java.util.Calendar;
import java.util.Date;
import org.apache.pdfbox.util.DateConverter;


public class ASDate {

    private final Calendar calendar;

    public ASDate(Date a0) {
        calendar = Calendar.getInstance();
        calendar.setTime(a0);
    }

    public ASDate(String a0) {
        calendar = DateConverter.toCalendar(a0);
    }

    public ASDate() {
        this(new Date());
    }

    public ASDate(Calendar calendar) {
        this.calendar = calendar;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public String toString() {
        return calendar == null ? "" : DateConverter.toString(calendar);
    }
}
