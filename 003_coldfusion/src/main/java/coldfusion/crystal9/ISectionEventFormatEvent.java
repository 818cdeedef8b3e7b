/*
 * Carries a section format event: its source is fixed at construction, and init later sets
 * formatting info that the getter, or same-package code directly, reads back.
 */
package coldfusion.crystal9;

import java.util.EventObject;

public class ISectionEventFormatEvent extends EventObject
{

    public ISectionEventFormatEvent(Object source) {super(source);} 
    public void init(Object pFormattingInfo) { this.pFormattingInfo = pFormattingInfo; }
    Object pFormattingInfo;
    public final Object getPFormattingInfo(){return pFormattingInfo;}
}
