/*
 * Emits the markup and script around a date-field input in two phases driven by the input tag.
 * setUpPreDatefield requests the calendar imports and opens an outer and an inner div before the
 * input is written. setUpPostDateField then queues a page-load function that calls
 * ColdFusion.Calendar.setUpCalendar with the field id, mask, first weekday, day and month name
 * arrays, form name and optional initial date. It then closes the inner div and adds the picker
 * image and a hidden popup container before closing the outer div. Both phases get the assembler
 * from the page context, and the second must follow the first because it closes the two divs the
 * first opened.
 */
package coldfusion.tagext.html.ajax;

import coldfusion.tagext.html.form.InputTag;

import javax.servlet.jsp.PageContext;

public class DateFieldHelper implements AjaxImport
{
    /**
     * Key under which the date-field imports are requested from AjaxImportTag.
     */
    public static final String IMPORT_TAGNAME = "CFINPUT-DATEFIELD";
    /**
     * Used when no monthnames property is given; its 12 entries match the loop bounds in
     * setUpPostDateField.
     */
    private static final String[] DEFAULT_MONTHNAMES = { "January", "February", "March",
                                                  "April", "May", "June", "July",
                                                  "August", "September", "October",
                                                  "November", "December" };

    /**
     * Seven one-letter weekday labels, used when no daynames property is given.
     */
    private static final String[] DEFAULT_WEEKDAYNAMES = { "S", "M", "T", "W", "T", "F", "S" };


    private static final String FUNC_SETUPCALENDAR  = "ColdFusion.Calendar.setUpCalendar(";

    private static final String IMG_PATH = "/resources/cf/images/DateChooser.png";

    private final static String CFCALENDAR_JS="/package/cfcalendar.js";

    private final static String EXT_DATE_MIN_JS="/ext/build/util/Date-min.js";
    
    public final static String CALENDAR_MIN_JS="/yui/calendar/calendar-min.js";

    private static final String OUTERDIV_STYLE      = "position:relative;float:left;" ;
    private static final String INPUTDIV_STYLE      = "float:left;" ;
    
    private static final String DATEPICKERDIV_STYLE = "float:left;padding:3px;";
    /**
     * Inline style for the popup container: hidden initially with display:none, absolutely
     * positioned just below the field, and given a high z-index so it stacks above nearby content.
     */
    private static final String DATEPICKERCONTAINERDIV_STYLE =   "display:none; " +
                                                                 "position:absolute; font-size:12px;" +
                                                                 "overflow:visible;float:left;" +
                                                                 "z-index:9050;" +
                                                                 "top:1.5em;";
    public static final String DATEFIELDTEXTBOX_CLASS  =  "datefieldinput";


  	/**
  	 * Registers the YUI, Ext and calendar scripts and the two stylesheets in the listed load
  	 * order, and flags the page as containing an Ajax component.
  	 */
  	public void generateImports(String tagName,HtmlAssembler htmlAssembler)
    {
        htmlAssembler.setAjaxComponent(true);
		htmlAssembler.importStylesheet("/resources/yui/yui.css");
		htmlAssembler.importStylesheet("/resources/cf/cf.css");
		htmlAssembler.importJS("/yui/yahoo-dom-event/yahoo-dom-event.js");
		htmlAssembler.importJS("/package/cfajax.js");		
      		htmlAssembler.importJS(CFCALENDAR_JS);
		htmlAssembler.importJS("/ext/ext-all.js");
		htmlAssembler.importJS("/yui/animation/animation-min.js");
		htmlAssembler.importJS(CALENDAR_MIN_JS);
	
    }

    /**
     * 
     * This function creates all the div tags in Phase 1 (before the <input>)
     */    
    public static void setUpPreDatefield(InputTag tag, PageContext pageContext)
    {
        HtmlAssembler htmlAssembler = HtmlAssembler.getInstance(pageContext,true);
        // Imports are requested before the wrapper divs are opened.
        AjaxImportTag.generateImports(IMPORT_TAGNAME,htmlAssembler);

        htmlAssembler.openDivTag(null,null,OUTERDIV_STYLE); //The "INPUTDIV" is for all the
        htmlAssembler.openDivTag(null,null,INPUTDIV_STYLE); //body content (location just before the <input>)
    }
    
    /**
     * 
     * This function is called in phase II of the date field: it writes the
     * script that sets up the calendar on page load, followed by the date
     * picker button and its container div.
     */
    public static void setUpPostDateField(InputTag tag, PageContext pageContext, String formname) 
    {
        HtmlAssembler htmlAssembler = HtmlAssembler.getInstance(pageContext,true);
        
        //call date picker at last
        htmlAssembler.openScriptTag();
        // The "var " prefix is appended just before openFunction adds its output; the returned
        // name is registered as the onload handler further down.
        htmlAssembler.appendContent("var ");
		String functionName = htmlAssembler.openFunction("DATEFIELD", "init", true, true,null);
        
        /////Fill in params for DateChooser - ID, mask, options, formname
        String mask = tag.getMask();
        // With no mask attribute, the mask defaults to MM/DD/YYYY.
        if (mask == null) mask = "MM/DD/YYYY";

       	//protect backslashes   
    	mask = mask.replaceAll("\\\\", "\\\\\\\\"); //the first argument of replaceAll is a regular expression
                
        String [] monthNamesArray = null;
        // A supplied comma list is normalized to exactly 12 entries: names past the twelfth are
        // dropped, and missing or blank ones become a single space. For example "Jan,,Mar" yields
        // Jan, a space, Mar and nine more spaces.
        String monthNames = (String)tag.getProps().get("monthnames");
        if (monthNames == null)	monthNamesArray = DEFAULT_MONTHNAMES;
        else{
            monthNamesArray = monthNames.split(",");
            String[] tempMonthNamesArray = new String[12];
            if (monthNamesArray != null){
                int monthNamesArrayLength = monthNamesArray.length;
                for (int i = 0; i < 12; i++){
                    if (i < monthNamesArrayLength){
                        if (monthNamesArray[i] == null || monthNamesArray[i].trim().equals(""))
                            tempMonthNamesArray[i] = " ";
                        else tempMonthNamesArray[i] = monthNamesArray[i];
                    }
                    else tempMonthNamesArray[i] = " ";
                }
            }
            monthNamesArray = tempMonthNamesArray;
        }
        // Each name is double-quoted and comma-joined, then wrapped in brackets to form a
        // JavaScript array literal such as ["January","February",...].
        StringBuffer monthNamesBuffer = new StringBuffer();
        for (int i = 0; i < 12; i++){
            if (i == 0) monthNamesBuffer.append(HtmlAssembler.doubleQuote(monthNamesArray[i])); //"January",
            else monthNamesBuffer.append(',').append(HtmlAssembler.doubleQuote(monthNamesArray[i])); //"February",
        }
        monthNames = monthNamesBuffer.toString();
        monthNames = "[" + monthNames + "]";

        String [] dayNamesArray = null;
        // Day names follow the same rule with seven slots, so "Mo,Tu" gives Mo, Tu and five single
        // spaces.
        String dayNames = (String)tag.getProps().get("daynames");
        if (dayNames == null) dayNamesArray= DEFAULT_WEEKDAYNAMES;
        else{
            dayNamesArray = dayNames.split(",");  
            String[] tempDayNamesArray = new String[7];
            if (dayNamesArray != null){
                int dayNamesArrayLength = dayNamesArray.length;
                for (int i = 0; i < 7; i++){
                    if (i < dayNamesArrayLength){
                        if (dayNamesArray[i] == null || dayNamesArray[i].trim().equals(""))
                            tempDayNamesArray[i] = " ";
                        else tempDayNamesArray[i] = dayNamesArray[i];
                    }
                    else tempDayNamesArray[i] = " ";
                }
            }
            dayNamesArray = tempDayNamesArray;
        }
        StringBuffer dayNamesBuffer = new StringBuffer();
        for (int i = 0; i < 7; i++){
            if (i == 0) dayNamesBuffer.append(HtmlAssembler.doubleQuote(dayNamesArray[i]));
            else dayNamesBuffer.append(',').append(HtmlAssembler.doubleQuote(dayNamesArray[i]));
        }
            
        dayNames = dayNamesBuffer.toString();
        dayNames = "[" + dayNames  + "]";

        String tagId = tag.getTagId();
        String firstDayOfWeek = (String)tag.getProps().get("firstdayofweek");
        int numFirstDayOfWeek = 0;
        try{
            // A missing or non-numeric firstdayofweek makes the Integer constructor throw
            // NumberFormatException, which leaves the default 0; any integer passes through
            // unchanged.
            numFirstDayOfWeek = new Integer(firstDayOfWeek);
        }
        catch (NumberFormatException e){
            //firstDayOfWeek is not a valid integer
        }
        String value = tag.getValue();

        StringBuffer initialvalueObj = null;
        // The value is split on slashes and read as month/day/year whatever the mask, so "A/B/C"
        // becomes {month:'A', day:'B', year:'C'}, and any parts after the third are ignored.
        String[] date = value == null ? null : value.split("/");

        // The null and blank checks come first, so date.length is read only when a split happened;
        // values with fewer than three parts leave initialvalueObj null.
        if (value != null && !value.trim().equals("") && date.length >= 3){
            //we have something to initialize the date field
            initialvalueObj = new StringBuffer();
            initialvalueObj.append('{')
               .append("month")
                .append(':')
                .append(HtmlAssembler.singleQuote(date[0]))
                .append(',')
                .append(" ")
                .append("day")
                .append(':')
                .append(HtmlAssembler.singleQuote(date[1]))
                .append(',')
                .append(" ")
                .append("year")
                .append(':')
                .append(HtmlAssembler.singleQuote(date[2]))
                .append('}');
        }
        
        // Argument order is id, mask, first weekday, day names, month names, form name, then the
        // initial date; the id and mask are double-quoted and the form name single-quoted.
        htmlAssembler.appendContent(FUNC_SETUPCALENDAR)
	        .appendContent(HtmlAssembler.doubleQuote(tagId))  //ID
	        .appendContent(',')
	        .appendContent(" ")
	        .appendContent(HtmlAssembler.doubleQuote(mask))  //mask  
	        .appendContent(',')
	        .appendContent(" ")
	        .appendContent(new Integer(numFirstDayOfWeek).toString())  //first day of week
	        .appendContent(',')
	        .appendContent(" ")
	        .appendContent(dayNames)
	        .appendContent(',')
	        .appendContent(" ")
	        .appendContent(monthNames)
	        .appendContent(',')
	        .appendContent(" ")
	        .appendContent(HtmlAssembler.singleQuote(formname)); //explicit form name FOR PHASE I
        htmlAssembler.appendContent(',')
			               .appendContent(" ");
		
        // Without a usable initial value, the last argument is the literal null.
        if (initialvalueObj != null)
        	htmlAssembler.appendContent(initialvalueObj.toString()) ;   
        else
        	htmlAssembler.appendContent("null") ;   
		htmlAssembler.appendContent(");") ;
	            
        // Fetched here and used below as the prefix of the picker image path.
        String importajaxPath = htmlAssembler.getImportAjaxPath();
		htmlAssembler.closeFunction();
		// The setup call runs from the page-load handler rather than inline, after the markup
		// written below is part of the page.
		htmlAssembler.setEventOnLoad(functionName);
		htmlAssembler.closeScriptTag();
  
        htmlAssembler.closeDivTag(); //This the div for all components (including <input>)
        
        //generate button
		htmlAssembler.openDivTag(tagId+formname+"_cf_buttondiv",null,DATEPICKERDIV_STYLE);
		
        htmlAssembler.newLine();
        // Writes the picker image as a self-closed img tag whose src is the import path followed
        // by the DateChooser.png resource path.
        htmlAssembler.appendContent("<img id=")
                         .appendContent(HtmlAssembler.doubleQuote(tagId+formname+"_cf_button"))
                         .appendContent(" ")
                         .appendContent("src=")
                         .appendContent(HtmlAssembler.doubleQuote(importajaxPath+IMG_PATH))
                         .appendContent(" ")
                         .appendContent("alt='Date Picker'")
                         .appendContent(" ")
                         .appendContent("/")
                         .appendContent('>');
        htmlAssembler.newLine();
		
        htmlAssembler.closeDivTag();   
        
        //generate ID prefix+formnumber+'_cf_container'
        //This stores the date picker - phase II
 		htmlAssembler.openDivTag(tagId+formname+"_cf_container",null,DATEPICKERCONTAINERDIV_STYLE);           					
		
        // The container is left empty here and only carries the hidden, positioned style.
        htmlAssembler.closeDivTag();
        
        //close the "OUTERDIV"
        htmlAssembler.closeDivTag();
    }
}
