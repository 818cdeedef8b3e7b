/*
 * Holds a snapshot of one grid column's settings: header text and styling, cell font and colors,
 * link target, alignment, formats, value lists, mask, and the visibility, selection, menu and
 * auto-expand flags. The second constructor copies every attribute field from a GridColumnTag,
 * including its parent grid reference, so the values outlive the tag's own reset. The grid then
 * reads the column through the getters, and a few setters let it adjust the name, header and
 * display afterwards.
 */
package coldfusion.tagext.html.form;

public class GridColumnData {
    /**
     * Grid that owns this column, copied from the tag; the no-argument constructor leaves it null.
     */
    protected GridTag _parentFormTag;


    protected String name;
    protected String header;
    protected String width;
    protected String font;
    protected String fontSize;
    protected boolean italic;
    protected boolean bold;
    protected String textColor;
    protected String bgColor;
    protected String href;
    protected String hrefKey;
    protected String target;
    /**
     * Columns are selectable and shown unless turned off, matching the tag's defaults so a copied
     * column and a blank one start alike.
     */
    protected boolean select = true;
    protected boolean display = true;
    protected String type;
    protected String headerFont;
    protected String headerFontSize;
    protected boolean headerItalic;
    protected boolean headerBold;
    protected String headerTextColor;
    protected String dataAlign;
    protected String headerAlign;
    protected String numberFormat;
    protected String values;
    protected String valuesDisplay;
    protected String valuesDelimiter;
    protected String mask;
    protected String headerIcon;
    /**
     * headerMenu defaults on and autoExpand off, as in GridColumnTag.
     */
    protected boolean headerMenu= true;
    protected boolean autoExpand= false;
    /**
     * Tells an explicit autoExpand of false apart from the default false; it is true only when the
     * tag's setAutoExpand was called.
     */
    protected boolean hasAutoExpandBeenSet= false;

    public GridColumnData() {}

    /**
     * Field-by-field copy of the tag's current values; name and width come from fields the tag
     * inherits. GridColumnTag.doStartTag calls this before the tag releases its state, so the
     * attributes are still set when read. A new column attribute needs a field here and a line in
     * this copy, or it is lost.
     */
    public GridColumnData (GridColumnTag tag) {

        _parentFormTag= tag._parentFormTag;

        name= tag.name;
        header= tag.header;
        width= tag.width;
        font= tag.font;
        fontSize= tag.fontSize;
        italic= tag.italic;
        bold= tag.bold;
        textColor= tag.textColor;
        bgColor= tag.bgColor;
        href= tag.href;
        hrefKey= tag.hrefKey;
        target= tag.target;
        select= tag.select;
        display= tag.display;
        type= tag.type;
        headerFont= tag.headerFont;
        headerFontSize= tag.headerFontSize;
        headerItalic= tag.headerItalic;
        headerBold= tag.headerBold;
        headerTextColor= tag.headerTextColor;
        dataAlign= tag.dataAlign;
        headerAlign= tag.headerAlign;
        numberFormat= tag.numberFormat;
        values= tag.values;
        valuesDisplay= tag.valuesDisplay;
        valuesDelimiter= tag.valuesDelimiter;
        mask= tag.mask;
        headerIcon= tag.headerIcon;
        headerMenu= tag.headerMenu;
        autoExpand= tag.autoExpand;
        hasAutoExpandBeenSet= tag.hasAutoExpandBeenSet;
        }

    /**
     * Only name, header, the two header style flags and display can be changed after construction;
     * every other value is fixed by the tag copy.
     */
    public void setName (String s) {
        name=s;
    }

    public String getName () {
        return name;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setHeaderItalic(boolean headerItalic) {
    this.headerItalic = headerItalic;
    }

    public void setHeaderBold(boolean headerBold) {
    this.headerBold = headerBold;
    }

    public String getBgColor() {
        return bgColor;
    }

    public boolean isBold() {
        return bold;
    }

    public String getDataAlign() {
        return dataAlign;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display= display;
    }

    public String getFont() {
        return font;
    }

    public String getFontSize() {
        return fontSize;
    }

    public String getHeader() {
        return header;
    }

    public String getHeaderAlign() {
        return headerAlign;
    }

    public boolean isHeaderBold() {
        return headerBold;
    }

    public String getHeaderFont() {
        return headerFont;
    }

    public String getHeaderFontSize() {
        return headerFontSize;
    }

    public boolean isHeaderItalic() {
        return headerItalic;
    }

    public String getHeaderTextColor() {
        return headerTextColor;
    }

    public String getHref() {
        return href;
    }

    public String getHrefKey() {
        return hrefKey;
    }

    public boolean isItalic() {
        return italic;
    }

    public String getMask() {
        return mask;
    }

    public String getNumberFormat() {
        return numberFormat;
    }

    public boolean isSelect() {
        return select;
    }

    public String getTarget() {
        return target;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getType() {
        return type;
    }

    public String getValues() {
        return values;
    }

    public String getValuesDelimiter() {
        return valuesDelimiter;
    }

    public String getValuesDisplay() {
        return valuesDisplay;
    }

    public String getWidth() {
        return width;
    }

    public String getHeaderIcon() {
        return headerIcon;
    }

    public boolean isHeaderMenu() {
        return headerMenu;
    }

    public boolean isAutoExpand() {
        return autoExpand;
    }

    /**
     * Lets callers apply autoExpand only when it was given; for example, isAutoExpand false with
     * this true means it was explicitly turned off.
     */
    public boolean hasAutoExpandBeenSet() {
        return hasAutoExpandBeenSet;
    }
}
