package coldfusion.document.pdf;

import com.lowagie.text.pdf.PdfWriter;

/**
 * Pdf viewer preference.</br>
 * Specifies the behaviour of the PDF </br>
 *
 * Supported constants are<br/>
 * PAGELAYOUT_SINGLE_PAGE - Display one page at a time</br>
 * PAGELAYOUT_ONE_COLUMN - Display the pages in one column<br/>
 * PAGELAYOUT_TWO_COLUMN_LEFT - Display the pages in two columns, with odd-numbered pages on the left <br/>
 * PAGELAYOUT_TWO_COLUMN_RIGHT - Display the pages in two columns, with odd-numbered pages on the right <br/>
 * PAGELAYOUT_TWO_PAGE_LEFT - Display the pages two at a time, with odd-numbered pages on the left <br/>
 * PAGELAYOUT_TWO_PAGE_RIGHT - Display the pages two at a time, with odd-numbered pages on the right <br/>
 * PAGEMODE_USE_NONE - Neither document outline nor thumbnail images visible<br/>
 * PAGEMODE_USE_OUTLINES - Document outline visible<br/>
 * PAGEMODE_USE_THUMBS - Thumbnail images visible<br/>
 * PAGEMODE_FULL_SCREEN - Full-screen mode, with no menu bar, window controls, or any other window visible<br/>
 * PAGEMODE_USE_OPTIONAL_CONTENT - Optional content group panel visible<br/>
 * PAGEMODE_USE_ATTACHMENT - Attachments panel visible<br/>
 * HIDE_TOOLBAR - flag to hide tool bar of the viewer application<br/>
 * HIDE_MENUBAR - flag to hide menu bar of the viewer application<br/>
 * HIDE_WINDOW - flag to hide the viewer application user interface element<br/>
 * FIT_WINDOW - flag to resize the document's window to fit the size of the first displayed page<br/>
 * CENTER_WINDOW - flag to position the document window to be centered on the screen<br/>
 * FULLSCEEN_EXIT_MODE_USE_NONE - When returning from full-screen mode, display neither document outline nor thumbnail images<br/>
 * FULLSCREEN_EXIT_MODE_USE_OUTLINES - When returning from full-screen mode, display the document outline<br/>
 * FULLSCREEN_EXIT_MODE_USE_THUMBS - When returning from full-screen mode, display thumbnail images<br/>
 * FULLSCREEN_EXIT_MODE_USE_OC - When returning from full-screen mode, display the optional content group panel<br/>
 */
public class PdfViewerPreferences {

    public static final int PAGELAYOUT_SINGLE_PAGE = PdfWriter.PageLayoutSinglePage;
    public static final int PAGELAYOUT_ONE_COLUMN = PdfWriter.PageLayoutOneColumn;
    public static final int PAGELAYOUT_TWO_COLUMN_LEFT = PdfWriter.PageLayoutTwoColumnLeft;
    public static final int PAGELAYOUT_TWO_COLUMN_RIGHT = PdfWriter.PageLayoutTwoColumnRight;
    public static final int PAGELAYOUT_TWO_PAGE_LEFT = PdfWriter.PageLayoutTwoPageLeft;
    public static final int PAGELAYOUT_TWO_PAGE_RIGHT = PdfWriter.PageLayoutTwoPageRight;

    public static final int PAGEMODE_USE_NONE = PdfWriter.PageModeUseNone;
    public static final int PAGEMODE_USE_OUTLINES = PdfWriter.PageModeUseOutlines;
    public static final int PAGEMODE_USE_THUMBS = PdfWriter.PageModeUseThumbs;
    public static final int PAGEMODE_FULL_SCREEN = PdfWriter.PageModeFullScreen;
    public static final int PAGEMODE_USE_OPTIONAL_CONTENT = PdfWriter.PageModeUseOC;
    public static final int PAGEMODE_USE_ATTACHMENT = PdfWriter.PageModeUseAttachments;


    public static final int HIDE_TOOLBAR = PdfWriter.HideToolbar;
    public static final int HIDE_MENUBAR = PdfWriter.HideMenubar;
    public static final int HIDE_WINDOW = PdfWriter.HideWindowUI;
    public static final int FIT_WINDOW = PdfWriter.FitWindow;
    public static final int CENTER_WINDOW = PdfWriter.CenterWindow;

    public static final int FULLSCEEN_EXIT_MODE_USE_NONE = PdfWriter.NonFullScreenPageModeUseNone;
    public static final int FULLSCREEN_EXIT_MODE_USE_OUTLINES = PdfWriter.NonFullScreenPageModeUseOutlines;
    public static final int FULLSCREEN_EXIT_MODE_USE_THUMBS = PdfWriter.NonFullScreenPageModeUseThumbs;
    public static final int FULLSCREEN_EXIT_MODE_USE_OC = PdfWriter.NonFullScreenPageModeUseOC;


    /**
     * Every field starts at 0, so unset groups add nothing to getPreferences.
     */
    private int layout ;
    private int pageMode;
    private int uiPreferences;
    private int nonFullScreenPreference;


    /**
     * Constructs a {@link PdfViewerPreferences}
     */
    public PdfViewerPreferences() {

    }

    /**
     * Use one PAGELAYOUT_ constant; a later call replaces the earlier value and does not combine
     * with it.
     */
    public void setPageLayout(int layout) {
        this.layout = layout ;
    }

    /**
     * Use one PAGEMODE_ constant; a later call replaces the earlier value.
     */
    public void setPageMode(int pageMode) {
        this.pageMode = pageMode;
    }

    /**
     * Hides the viewer's tool bars
     */
    public void hideToolbar() {
        // UI flags are combined with OR, so several may be set and none can be cleared.
        uiPreferences |= PdfWriter.HideToolbar;
    }

    /**
     * Hides the viewer's menu bar
     */
    public void hideMenuBar() {
        uiPreferences |= PdfWriter.HideMenubar;
    }

    /**
     * Hides the viewers user interface elements in the document's windows
     */
    public void hideWindowControls() {
        uiPreferences |= PdfWriter.HideWindowUI;
    }

    /**
     * Resizes the document's window to fit the size of the first displayed page
     */
    public void fitWindow() {
        uiPreferences |= PdfWriter.FitWindow;
    }

    /**
     * The document window positioned in the center of the screen
     */
    public void centerWindow() {
        uiPreferences |= PdfWriter.CenterWindow;
    }

    /**
     * The panel to be displayed when exiting full-screen mode.
     * @param mode valid options are PdfViewerPreferences.FULLSCEEN_EXIT_MODE_USE_NONE, FULLSCREEN_EXIT_MODE_USE_OUTLINES,
     * FULLSCREEN_EXIT_MODE_USE_THUMBS and FULLSCREEN_EXIT_MODE_USE_OC
     */
    public void setFullScreenExitPageMode(int mode) {
        // A later call replaces the earlier mode.
        nonFullScreenPreference = mode;
    }

    /**
     * Retrieves PDF Viewer Preferences
     * @return int PDF Viewer Preference
     */
    public int getPreferences() {
        // The groups are joined with OR into a single value for PdfWriter.setViewerPreferences, so
        // each group's constant must use its own bits.
        return this.layout | this.pageMode | this.uiPreferences | this.nonFullScreenPreference;
    }
}
