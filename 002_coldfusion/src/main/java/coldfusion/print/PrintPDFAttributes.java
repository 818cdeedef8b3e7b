package coldfusion.print;

import org.jpedal.objects.PrinterOptions;

/**
 * The cfprint options that apply to PDF printing only: page scaling, the page subset (all, odd or
 * even pages), reversed page order, auto rotation and centering, and whether the paper size comes
 * from the PDF page.
 */
public class PrintPDFAttributes {

    private static final String[] PAGE_SCALING_NAMES = {"none", "fit", "shrink"};
    /**
     * This array is parallel to PAGE_SCALING_NAMES: the mode at an index belongs to the name at
     * the same index, so both must change together.
     */
    private static final int[] PAGE_SCALING_MODES = {PrinterOptions.PAGE_SCALING_NONE,
            PrinterOptions.PAGE_SCALING_FIT_TO_PRINTER_MARGINS,
            PrinterOptions.PAGE_SCALING_REDUCE_TO_PRINTER_MARGINS};
    private static final String[] PAGE_SUBSET_NAMES = {"all", "odd", "even"};
    /**
     * This array is parallel to PAGE_SUBSET_NAMES in the same way; keep the two in step.
     */
    private static final int[] PAGE_SUBSET_MODES = {PrinterOptions.ALL_PAGES,
            PrinterOptions.ODD_PAGES_ONLY, PrinterOptions.EVEN_PAGES_ONLY};

    private boolean autoRotateAndCenter = false;
    /**
     * Without a pageScaling value, pages are reduced to the printer margins and every page prints.
     */
    private int pageScaling = PrinterOptions.PAGE_SCALING_REDUCE_TO_PRINTER_MARGINS;
    private int pageSubset = PrinterOptions.ALL_PAGES;
    private boolean reversePages = false;
    private boolean usePdfPageSize = false;

    public boolean isAutoRotateAndCenter() {
        return autoRotateAndCenter;
    }

    public void setAutoRotateAndCenter(boolean autoRotateAndCenter) {
        this.autoRotateAndCenter = autoRotateAndCenter;
    }

    /**
     * @return false when the value is none of "none", "fit" or "shrink"; the setting is then kept
     */
    public boolean setPageScaling(String pageScaling) {
        int i = indexOf(PAGE_SCALING_NAMES, pageScaling);
        if (i < 0) {
            return false;
        }
        this.pageScaling = PAGE_SCALING_MODES[i];
        return true;
    }

    public int getPageScaling() {
        return pageScaling;
    }

    public String getPageScalingValues() {
        return String.join(" | ", PAGE_SCALING_NAMES);
    }

    /**
     * @return false when the value is none of "all", "odd" or "even"; the setting is then kept
     */
    public boolean setPageSubset(String pageSubset) {
        int i = indexOf(PAGE_SUBSET_NAMES, pageSubset);
        if (i < 0) {
            return false;
        }
        this.pageSubset = PAGE_SUBSET_MODES[i];
        return true;
    }

    public String getPageSubsetValues() {
        return String.join(" | ", PAGE_SUBSET_NAMES);
    }

    public boolean isOddPagesOnly() {
        return pageSubset == PrinterOptions.ODD_PAGES_ONLY;
    }

    public boolean isEvenPagesOnly() {
        return pageSubset == PrinterOptions.EVEN_PAGES_ONLY;
    }

    public void setReversePages(boolean reversePages) {
        this.reversePages = reversePages;
    }

    /**
     * The decoder's print page mode: the page subset, plus reversed order when asked.
     */
    public int getPageMode() {
        // PRINT_PAGES_REVERSED is OR-ed in as a flag, so odd pages in reverse order give
        // ODD_PAGES_ONLY | PRINT_PAGES_REVERSED.
        return reversePages ? pageSubset | PrinterOptions.PRINT_PAGES_REVERSED : pageSubset;
    }

    public boolean isUsePdfPageSize() {
        return usePdfPageSize;
    }

    public void setUsePdfPageSize(boolean usePdfPageSize) {
        this.usePdfPageSize = usePdfPageSize;
    }

    private static int indexOf(String[] names, String value) {
        if (value != null) {
            for (int i = 0; i < names.length; i++) {
                // Names match ignoring case and surrounding spaces, so " Fit " selects fit. Null
                // or an unknown name gives -1.
                if (names[i].equalsIgnoreCase(value.trim())) {
                    return i;
                }
            }
        }
        return -1;
    }
}
