package coldfusion.tagext.html.form;

/**
 * Plain snapshot of one grid column's attributes, detached from the tag so the parent grid can
 * keep it after the tag handler is released or reused. Fields mirror GridColumnTag one for one; a
 * field added there must be added here and copied in the constructor.
 */
public class GridColumnData {

    protected GridTag    _parentFormTag; 

    protected String  name;
    protected String  header;
    protected String  width;
    protected String  font;
    protected String  fontSize;
    protected boolean italic;
    protected boolean bold;
    protected String  textColor;
    protected String  bgColor;
    protected String  href;
    protected String  hrefKey;
    protected String  target;
    /**
     * Defaults to true, matching the tag, so a column built with the no-arg constructor is
     * selectable and shown unless told otherwise.
     */
    protected boolean select  = true;
    protected  boolean display = true;
    protected String  type;
    protected String  headerFont;
    protected String  headerFontSize;
    protected boolean headerItalic;
    protected boolean headerBold;
    protected String  headerTextColor;
    protected String  dataAlign;
    protected String  headerAlign;
    protected String  numberFormat;
    protected String  values;
    protected String  valuesDisplay;
    protected String  valuesDelimiter;
    protected String  mask;
    protected String  headerIcon;

    /**
     * Leaves every field at its Java default except select and display, which stay true.
     */
    public GridColumnData() {
      
    }
    
    /**
     * Copies values at the moment the tag starts, so attributes set on the tag after this point do
     * not reach the grid. Strings are shared references and booleans are copied by value. The
     * parent tag reference is kept so the column can reach its grid. Fails with a
     * NullPointerException if tag is null.
     */
    public GridColumnData(GridColumnTag tag) {
      this._parentFormTag = tag._parentFormTag; 
        // The name here is whatever GridColumnTag.setName settled on, which may be the query's own
        // spelling of the column rather than the text written in the tag.
        this.name = tag.name;
        this.header = tag.header;
        this.width = tag.width;
        this.font = tag.font;
        this.fontSize = tag.fontSize;
        this.italic = tag.italic;
        this.bold = tag.bold;
        this.textColor = tag.textColor;
        this.bgColor = tag.bgColor;
        this.href = tag.href;
        this.hrefKey = tag.hrefKey;
        this.target = tag.target;
        this.select = tag.select;
        this.display = tag.display;
        this.type = tag.type;
        this.headerFont = tag.headerFont;
        this.headerFontSize = tag.headerFontSize;
        this.headerItalic = tag.headerItalic;
        this.headerBold = tag.headerBold;
        this.headerTextColor = tag.headerTextColor;
        // Both align values arrive already upper-cased and limited to LEFT, RIGHT or CENTER when
        // set through the tag, or null when never set.
        this.dataAlign = tag.dataAlign;
        this.headerAlign = tag.headerAlign;
        this.numberFormat = tag.numberFormat;
        this.values = tag.values;
        this.valuesDisplay = tag.valuesDisplay;
        this.valuesDelimiter = tag.valuesDelimiter;
        this.mask = tag.mask;
        // Holds the URL after resolution, so a relative icon path written in the tag appears here
        // already made absolute.
        this.headerIcon = tag.headerIcon;

    }

    /**
     * @param name The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * @param header The header to set.
     */
    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * @param headerItalic The headerItalic to set.
     */
    public void setHeaderItalic(boolean headerItalic) {
        this.headerItalic = headerItalic;
    }

    /**
     * @param headerBold The headerBold to set.
     */
    public void setHeaderBold(boolean headerBold) {
        this.headerBold = headerBold;
    }

    /**
     * @return Returns the bgColor.
     */
    public String getBgColor() {
        return bgColor;
    }

    /**
     * @return Returns the bold.
     */
    public boolean isBold() {
        return bold;
    }

    /**
     * @return Returns the dataAlign.
     */
    public String getDataAlign() {
        return dataAlign;
    }

    /**
     * @return Returns the display.
     */
    public boolean isDisplay() {
        return display;
    }
    
    /**
     * @param display The display to set.
     */
    public void setDisplay(boolean display) {
        // Only display, name, header and the header style flags can be changed after construction;
        // the rest are fixed by the copying constructor.
        this.display = display;
    }
    /**
     * @return Returns the font.
     */
    public String getFont() {
        return font;
    }

    /**
     * @return Returns the fontSize.
     */
    public String getFontSize() {
        return fontSize;
    }

    /**
     * @return Returns the header.
     */
    public String getHeader() {
        return header;
    }

    /**
     * @return Returns the headerAlign.
     */
    public String getHeaderAlign() {
        return headerAlign;
    }

    /**
     * @return Returns the headerBold.
     */
    public boolean isHeaderBold() {
        return headerBold;
    }

    /**
     * @return Returns the headerFont.
     */
    public String getHeaderFont() {
        return headerFont;
    }

    /**
     * @return Returns the headerFontSize.
     */
    public String getHeaderFontSize() {
        return headerFontSize;
    }

    /**
     * @return Returns the headerItalic.
     */
    public boolean isHeaderItalic() {
        return headerItalic;
    }

    /**
     * @return Returns the headerTextColor.
     */
    public String getHeaderTextColor() {
        return headerTextColor;
    }

    /**
     * @return Returns the href.
     */
    public String getHref() {
        return href;
    }

    /**
     * @return Returns the hrefKey.
     */
    public String getHrefKey() {
        return hrefKey;
    }

    /**
     * @return Returns the italic.
     */
    public boolean isItalic() {
        return italic;
    }

    /**
     * @return Returns the mask.
     */
    public String getMask() {
        return mask;
    }

    /**
     * @return Returns the numberFormat.
     */
    public String getNumberFormat() {
        return numberFormat;
    }

    /**
     * @return Returns the select.
     */
    public boolean isSelect() {
        return select;
    }

    /**
     * @return Returns the target.
     */
    public String getTarget() {
        return target;
    }

    /**
     * @return Returns the textColor.
     */
    public String getTextColor() {
        return textColor;
    }

    /**
     * @return Returns the type.
     */
    public String getType() {
        return type;
    }

    /**
     * @return Returns the values.
     */
    public String getValues() {
        return values;
    }

    /**
     * @return Returns the valuesDelimiter.
     */
    public String getValuesDelimiter() {
        return valuesDelimiter;
    }

    /**
     * @return Returns the valuesDisplay.
     */
    public String getValuesDisplay() {
        return valuesDisplay;
    }

    /**
     * @return Returns the width.
     */
    public String getWidth() {
        return width;
    }

    /**
     * @return Returns the HeaderIcon.
     */
    public String getHeaderIcon() {
        return headerIcon;
    }

}
