/*
 * Holds the page type, size in inches, orientation and margins for HTML-to-PDF output. The size
 * starts at Letter (8.5 by 11), and setPagetype replaces it with a preset for each known page
 * type. Orientation is stored as given and not applied to width or height here.
 */
package coldfusion.document.webkit.core;

/**
 * Populates values from page layout
 *
 */
public class HtmlToPdfPageLayout {
	
	/*Page Formats*/
	public static final String PAGETYPE_A4="A4";
	public static final String PAGETYPE_A5="A5";
	public static final String PAGETYPE_B4="B4";
	public static final String PAGETYPE_B5="B5";
	public static final String PAGETYPE_B4_JIS="B4-JIS";
	public static final String PAGETYPE_B5_JIS="B5-JIS";
	public static final String PAGETYPE_LETTER="LETTER";
	public static final String PAGETYPE_LEGAL="LEGAL";
	public static final String PAGETYPE_CUSTOM="CUSTOM";
	
	/*Page orientations*/
	public static final String LANDSCAPE="Landscape";
	public static final String PORTRAIT="Portrait";
	
	//default pagetype to Letter
	private String pagetype = PAGETYPE_LETTER;
	//default pagewidth and pageheight = 8.5 and 11.0 respectively
	private double pagewidth = HtmlToPdfConstants.DEFAULT_PAGE_WIDTH;
	private double pageheight = HtmlToPdfConstants.DEFAULT_PAGE_HEIGHT;
	/**
	 * A fresh margin object whose four sides start at -1.
	 */
	private HtmlToPdfMargin margin = new HtmlToPdfMargin();
	//default orientation=Portrait
	private String orientation = PORTRAIT;
	/**
	 * Get Pagetype
	 * @return pagetype
	 */
	public String getPagetype() {
		return pagetype;
	}
	/**
	 * Set pagewidth,pageheight based on pagetype
	 * @param pagetype
	 */
	public void setPagetype(String pagetype) {
		// The field is assigned before validation, so an unknown type is still stored when the
		// method throws. A null argument throws NullPointerException at the first comparison.
		this.pagetype = pagetype;
		// Matching is case-insensitive: "a4" sets 8.26 by 11.69 but keeps "a4" as the stored type.
		if(pagetype.equalsIgnoreCase(HtmlToPdfPageLayout.PAGETYPE_A4)){
			pagewidth=8.26;
			pageheight=11.69;
		}
		else if(pagetype.equalsIgnoreCase(HtmlToPdfPageLayout.PAGETYPE_A5)){
			pagewidth=5.83;
			pageheight=8.27;
		}
		else if(pagetype.equalsIgnoreCase(HtmlToPdfPageLayout.PAGETYPE_B4)){
			pagewidth=9.81;
			pageheight=13.88;
		}
		else if(pagetype.equalsIgnoreCase(HtmlToPdfPageLayout.PAGETYPE_B5)){
			pagewidth=6.94;
			pageheight=9.81;
		}
		else if(pagetype.equalsIgnoreCase(HtmlToPdfPageLayout.PAGETYPE_B4_JIS)){
			pagewidth=10.12;
			pageheight=14.33;
		}
		else if(pagetype.equalsIgnoreCase(HtmlToPdfPageLayout.PAGETYPE_B5_JIS)){
			pagewidth=7.17;
			pageheight=10.12;
		}
		else if(pagetype.equalsIgnoreCase(HtmlToPdfPageLayout.PAGETYPE_LETTER)){
			pagewidth=8.5;
			pageheight=11.0;
		}
		else if(pagetype.equalsIgnoreCase(HtmlToPdfPageLayout.PAGETYPE_LEGAL)){
			pagewidth=8.5;
			pageheight=14.0;
		}
		else if(pagetype.equalsIgnoreCase(HtmlToPdfPageLayout.PAGETYPE_CUSTOM)){
			//custom size: width and height are set separately
		}else{
			// The exception message is the rejected type string.
			throw new IllegalArgumentException(pagetype);
		}
	}
	
	public double getPagewidth() {
		return pagewidth;
	}
	
	public void setPagewidth(double pagewidth) {
		this.pagewidth = pagewidth;
	}
	
	public double getPageheight() {
		return pageheight;
	}
	
	public void setPageheight(double pageheight) {
		this.pageheight = pageheight;
	}
	
	public String getOrientation() {
		return orientation;
	}
	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}
	public HtmlToPdfMargin getMargin() {
		return margin;
	}
	
	public void setMargin(HtmlToPdfMargin margin) {
		this.margin = margin;
	}
	
	/**
	 * Restores the type, orientation and size defaults but leaves the margin object unchanged.
	 */
	public void clean(){
		pagetype = PAGETYPE_LETTER;
		orientation = PORTRAIT;
		pagewidth = HtmlToPdfConstants.DEFAULT_PAGE_WIDTH;
		pageheight = HtmlToPdfConstants.DEFAULT_PAGE_HEIGHT;
	}
	
	/**
	 * Carries no message or data; the type alone identifies the condition.
	 */
	public static class MissingPageSizeException extends RuntimeException{
		private static final long serialVersionUID = 1L;		
	}
	
}
