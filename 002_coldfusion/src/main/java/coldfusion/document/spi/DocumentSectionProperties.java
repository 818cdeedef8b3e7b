package coldfusion.document.spi;

/**
 * The properties of one section of a document: its name and whether its content is scaled to fit
 * the page.
 */
public class DocumentSectionProperties {

    /**
     * Null until setSectionName is called.
     */
    private String sectionName;

    /**
     * False by default, so a section's content is not scaled.
     */
    private boolean scaleToFit;

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public boolean isScaleToFit() {
        return scaleToFit;
    }

    public void setScaleToFit(boolean scaleToFit) {
        this.scaleToFit = scaleToFit;
    }
}
