/*
 * Page layout settings: page type, width and height, orientation and margins. Assigning a known
 * page type fills in that type's dimensions, CUSTOM keeps whatever was set directly, and the
 * defaults are Letter in portrait.
 */
package coldfusion.document;

/**
 * Holds document page layout information
 *
 */
public class DocumentPageLayout
{
  public static final String PAGETYPE_A4    = "A4";
  public static final String PAGETYPE_A5    = "A5";
  public static final String PAGETYPE_B4    = "B4";
  public static final String PAGETYPE_B5    = "B5";

  public static final String PAGETYPE_B4_JIS = "B4-JIS"; 
  public static final String PAGETYPE_B5_JIS = "B5-JIS";

  public static final String PAGETYPE_LETTER= "LETTER";
  public static final String PAGETYPE_LEGAL = "LEGAL";
  public static final String PAGETYPE_CUSTOM= "CUSTOM";

  public static final String LANDSCAPE      = "landscape";
  public static final String PORTRAIT       = "portrait";

  private String pagetype  = PAGETYPE_LETTER;
  /**
   * The dimensions are in inches, matching Letter at 8.5 by 11.
   */
  private double pagewidth = 8.5;
  private double pageheight= 11;

  private DocumentMargin margin;
  private String orientation = PORTRAIT;

  public DocumentPageLayout()  {
    // The margin object is created with all four sides at -1.
    margin = new DocumentMargin();
  }

  public String getPagetype()   {
    return pagetype;
  }

  public void setPagetype(String pagetype)  {
    // The type is stored before it is checked, so after an IllegalArgumentException getPagetype
    // returns the rejected name. A null type throws NullPointerException at the first comparison.
    this.pagetype = pagetype;
    // Matching ignores case, so "a4" sets 8.26 by 11.69 inches.
    if (pagetype.equalsIgnoreCase(PAGETYPE_A4)) {
      this.pagewidth = 8.26d;
      this.pageheight= 11.69d;
    } else if (pagetype.equalsIgnoreCase(PAGETYPE_A5)) {
      this.pagewidth = 5.83d;
      this.pageheight= 8.27d;
    } else if (pagetype.equalsIgnoreCase(PAGETYPE_B4)) {
      this.pagewidth = 9.81d;
      this.pageheight= 13.88d;
    } else if (pagetype.equalsIgnoreCase(PAGETYPE_B5)) {
      this.pagewidth = 6.94d;
      this.pageheight= 9.81d;
    }else if (pagetype.equalsIgnoreCase(PAGETYPE_B4_JIS)) {
      this.pagewidth = 10.12d;
      this.pageheight= 14.33d;
    } else if (pagetype.equalsIgnoreCase(PAGETYPE_B5_JIS)) {
      this.pagewidth = 7.17d;
      this.pageheight= 10.12d;
    } else if (pagetype.equalsIgnoreCase(PAGETYPE_LETTER)) {
      this.pagewidth = 8.5d;
      this.pageheight= 11d;
    } else if (pagetype.equalsIgnoreCase(PAGETYPE_LEGAL)) {
      this.pagewidth = 8.5d;
      this.pageheight= 14d;
    } else if(pagetype.equalsIgnoreCase(PAGETYPE_CUSTOM)) {
    } else {
      throw new IllegalArgumentException(pagetype);
    }
  }

  public double getPagewidth()  {
    return pagewidth;
  }

  public void setPagewidth(double pw) {
    pagewidth = pw;
  }

  public double getPageheight() {
    return pageheight;
  }

  public void setPageheight(double ph) {
    pageheight = ph;
  }

  public String getOrientation()  {
    return orientation;
  }

  public void setOrientation(String orientation)  {
    // The value is stored as given; nothing here checks it against LANDSCAPE or PORTRAIT or swaps
    // width and height.
    this.orientation = orientation;
  }

  public DocumentMargin getMargin() {
    return margin;
  }

  public void setMargin(DocumentMargin dm) {
    margin = dm;
  }

  public static class MissingPageSizeException extends RuntimeException {
    public MissingPageSizeException() {
       super();
    }
  }
}
