/*
 * Holds the shared state and helper steps for sending a document to a Java print service: the
 * target printer name, the request attribute set and the document flavor. A caller resolves a
 * PrintService with getPrintService, which falls back to the system default printer and fails when
 * no service for the flavor has that name. The caller can then check attributes against the
 * service, name the job, pick media and build a Paper whose size and imageable area come from the
 * requested media. The fidelity flag, read from the attribute set by setFidelity, decides whether
 * an unmet attribute throws or is quietly dropped. Nested exception types carry each failure's
 * details, and PrintJobWatcher logs job events and lets a thread block until the job ends.
 */
package coldfusion.print;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.print.core.CFPrintException;
import coldfusion.runtime.Array;
import coldfusion.runtime.ArrayUtil;
import coldfusion.util.RB;
import coldfusion.vfs.VFSFileFactory;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Fidelity;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaName;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.print.event.PrintJobAdapter;
import javax.print.event.PrintJobEvent;
import javax.servlet.jsp.PageContext;

class PrintBase {
    PageContext pageContext;
    String type;
    Object source;
    String password = null;
    String printer = null;
    /**
     * Request attributes passed to lookups and checks; when null, several helpers skip their
     * attribute work and fidelity reads as false.
     */
    PrintRequestAttributeSet attributeSet = null;
    /**
     * Set only for the "pdf" type; otherwise null, which lookupPrintServices treats as any flavor.
     */
    DocFlavor docFlavor = null;
    Logger logger = CFLogs.PRINT_LOG;
    boolean isDebug = false;

    /**
     * Refreshed only by setFidelity, so it stays false until that runs after the attribute set is
     * in place.
     */
    private boolean fidelity = false;
    /**
     * Records whether the Fidelity attribute was taken out because the chosen service does not
     * support that category.
     */
    private boolean isFidelityRemoved = false;
    /**
     * Cached default printer name; while null, each getDefaultPrinter call queries the lookup
     * again.
     */
    private String defaultPrinter = null;

    public static final String DEFAULT_PRINT_JOB_NAME = "ColdFusion Print Job";

    protected PrintBase(PageContext pageContext, String type) {
        this.pageContext = pageContext;
        this.type = type;
        // type must not be null, since equals is called on it directly.
        if (this.type.equals("pdf")) {
            docFlavor = DocFlavor.SERVICE_FORMATTED.PAGEABLE;
        }

        // Boolean.getBoolean reads a JVM system property, so starting with -Dcfprint.debug=true
        // raises the print log to debug priority.
        if (Boolean.getBoolean("cfprint.debug")) {
            isDebug = true;
            logger.setPriority("debug");
        }
    }

    protected PrintBase(PageContext pageContext, String type, Object source, String password) {
        this(pageContext, type);
        this.source = source;
        this.password = password;
    }

    /**
     * Leaves pageContext null, for use outside a page request.
     */
    protected PrintBase(String type) {
        this(null, type);
    }

    /**
     * Call after setAttributeSet; fidelity is true only for the FIDELITY_TRUE constant, so
     * FIDELITY_FALSE and a missing entry both give false.
     */
    protected void setFidelity() {
        if (attributeSet != null) {
            Fidelity myFidelity = (Fidelity) attributeSet.get(Fidelity.class);
            fidelity = myFidelity != null && myFidelity == Fidelity.FIDELITY_TRUE;
        } else
            fidelity = false;
    }

    /**
     * Returns null when the system has no default print service; nothing is cached then.
     */
    protected String getDefaultPrinter() {
        if (defaultPrinter == null) {
            PrintService defaultPrintService = PrintServiceLookup.lookupDefaultPrintService();
            if (defaultPrintService != null)
                defaultPrinter = defaultPrintService.getName();
        }
        return defaultPrinter;
    }

    protected ArrayList getAllPrinters() {
        ArrayList pList = new ArrayList();
        // Names of every service that can print docFlavor, in lookup order.
        PrintService[] service = PrintServiceLookup.lookupPrintServices(docFlavor, null);
        for (int i = 0; i < service.length; i++)
            pList.add(service[i].getName());

        return pList;
    }

    protected PrintService getPrintService() throws CFPrintException {

        // Storing the default name in printer means later calls and the error message below use
        // that name.
        if (printer == null) {
            // fall back to the default print service
            printer = getDefaultPrinter();
            if (printer == null) {
                throw new NoDefaultPrinterException();
            }
        }

        PrintService myPrintService = null;
        PrintService[] service = PrintServiceLookup.lookupPrintServices(docFlavor, null);
        ArrayList printerList = new ArrayList();
        // Names must match exactly, case included; with services "Lab" and "Office" and printer
        // "Office", the second is returned. The break leaves printerList partial, but it is read
        // only on failure, when the loop has visited every service.
        for (int i = 0; i < service.length; i++) {
            printerList.add(service[i].getName());
            if (service[i].getName().equals(printer)) {
                myPrintService = service[i];
                break;
            }
        }

        if (myPrintService == null)
            throw new PrinterUnavailableException(printer, PrintUtil.toDisplayString(printerList));

        return myPrintService;
    }

    /**
     * Returns the names of attributes the service cannot honor for this flavor, or null when there
     * is no attribute set or the service reports nothing unsupported.
     */
    protected ArrayList getUnsupportedAttributes(PrintService printService) {
        ArrayList attrList = null;
        if (attributeSet != null) {
            AttributeSet unsupportedAttributes = printService.getUnsupportedAttributes(
                    docFlavor, attributeSet);
            if (unsupportedAttributes != null) {
                Attribute[] attrArray = unsupportedAttributes.toArray();
                attrList = new ArrayList(attrArray.length);
                for (int i = 0; i < attrArray.length; i++)
                    attrList.add(attrArray[i].getName());
                logger.debug(RB.getString(this, "cfprint.UnsupportedAttributes", printer,
                        type, attrList));

            }
        }

        return attrList;
    }

    /**
     * Only acts when fidelity is on, which implies a non-null attribute set. Fidelity is removed
     * first when the service lacks that category, so the attribute does not report itself as
     * unsupported; any attribute still unsupported then throws, using CF attribute names.
     */
    void checkAttributesForFidelity(PrintService printService) throws CFPrintRequestAttributeException {

        if (fidelity) {
            if (!printService.isAttributeCategorySupported(Fidelity.FIDELITY_TRUE.getClass())) {
                logger.debug("cfprint: removing fidelity from attributeSet");
                isFidelityRemoved = attributeSet.remove(Fidelity.FIDELITY_TRUE.getClass());
            }

            ArrayList attrList = getUnsupportedAttributes(printService);
            if (attrList != null)
                // fidelity is set and unsupported attributes exist
                throw new CFPrintRequestAttributeException(
                        PrintUtil.toCFAttributeNames(attrList), printService.getName());
        }
    }

    /**
     * An existing JobName wins and is returned as its string form. Otherwise the name comes from
     * the file object VFSFileFactory resolves for a String source, or the default. The new name is
     * added to the set only if the service accepts the value, but it is returned either way. With
     * no attribute set, the default is returned and nothing is added.
     */
    protected String setJobNameAttribute(PrintService printService) {
        if (attributeSet != null) {
            Attribute attr = attributeSet.get(JobName.class);
            if (attr == null) {
                String jobNameStr = null;
                if (source instanceof String) {
                    jobNameStr = VFSFileFactory.getFileObject((String)source).getName();
                }
                if (jobNameStr == null) {
                    jobNameStr = DEFAULT_PRINT_JOB_NAME;
                }
                JobName jobName = new JobName(jobNameStr, null);
                if (printService.isAttributeValueSupported(jobName, docFlavor, attributeSet))
                    attributeSet.add(jobName);
                return jobNameStr;
            } else
                return attr.toString();
        }
        return DEFAULT_PRINT_JOB_NAME;
    }

    protected Paper getPaper(PrintService printService) throws PrinterException {

        // Starts from the service's default page; the imageable area is then widened to the whole
        // sheet so later steps narrow it only when media dictates.
        PrinterJob printerJob = PrinterJob.getPrinterJob();
        printerJob.setPrintService(printService);
        PageFormat pageFormat = printerJob.defaultPage();
        Paper paper = pageFormat.getPaper();
        // Set paper imageableArea to the full paper size
        paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());

        Media myMedia = attributeSet != null ? (Media) attributeSet.get(Media.class) : null;
        if (myMedia != null) {
            // Supported media are queried without the request attributes, so the list does not
            // depend on the current request.
            Media[] media = getSupportedMedia(printerJob);
            int mediaIndex = -1;
            if (media != null) {
                for (int i = 0; i < media.length; i++)
                    if (myMedia.equals(media[i])) {
                        mediaIndex = i;
                        break;
                    }
            }
            // An unsupported media throws under fidelity; otherwise it is dropped, and the default
            // paper is returned unchanged.
            if (mediaIndex == -1) {
                if (fidelity)
                    throw new CFPrintRequestAttributeException(Media.class.getName(),
                            printerJob.getPrintService().getName());
                else
                    myMedia = null;

            }

            if (myMedia instanceof MediaSizeName) {
                // Standard sizes have a known MediaSize; a name without one leaves the paper as it
                // is.
                MediaSize mediaSize = MediaSize.getMediaSizeForName((MediaSizeName) myMedia);
                if (mediaSize != null) {
                    float[] paperSize = mediaSize.getSize(MediaSize.INCH);
                    float printArea[] = null;
                    MediaPrintableArea[] printableArea = getSupportedMediaPrintableArea(printerJob.getPrintService());
                    // The printable area is taken at the same position as the matched media, so
                    // the two supported-value lists are paired by index; an index beyond the area
                    // list uses the fallback below.
                    if (printableArea != null && mediaIndex >= 0 && mediaIndex < printableArea.length) {
                        printArea = printableArea[mediaIndex].getPrintableArea(MediaSize.INCH);
                        // Check whether user specified printable area is within printer's printable area
                        MediaPrintableArea myMediaPrintableArea = (MediaPrintableArea) attributeSet.get(MediaPrintableArea.class);
                        if (myMediaPrintableArea != null) {
                            float[] myPrintArea = myMediaPrintableArea.getPrintableArea(MediaSize.INCH);
                            float maxX = printArea[0] + printArea[2];
                            float myMaxX = myPrintArea[0] + myPrintArea[2];
                            float maxY = printArea[1] + printArea[3];
                            float myMaxY = myPrintArea[1] + myPrintArea[3];
                            // A user area replaces the printer's only when it lies wholly inside
                            // it. Areas are x, y, width, height in inches: with printer area 0.25,
                            // 0.25, 8, 10.5 (right edge 8.25, bottom 10.75), a user area 0.5, 0.5,
                            // 7.5, 10 ends at 8 and 10.5 and is adopted, while one starting at x 0
                            // is rejected and the printer's area kept.
                            if (myPrintArea[0] >= printArea[0] && myMaxX <= maxX &&
                                    myPrintArea[1] >= printArea[1] && myMaxY <= maxY) {
                                printArea[0] = myPrintArea[0];
                                printArea[2] = myPrintArea[2];
                                printArea[1] = myPrintArea[1];
                                printArea[3] = myPrintArea[3];
                            }
                        }

                    } else {
                        // Without a printable area for this media, the default paper's full size
                        // is used; those values are in points, so they are turned into inches
                        // here before the scaling by 72 below.
                        printArea = new float[4];
                        printArea[0] = 0.0f;
                        printArea[1] = 0.0f;
                        printArea[2] = (float) paper.getWidth() / 72;
                        printArea[3] = (float) paper.getHeight() / 72;
                    }
                    // Media sizes and printable areas are in inches and Paper works in points, so
                    // each value is multiplied by 72; Letter at 8.5 by 11 inches becomes 612 by
                    // 792 points.
                    paper.setSize(paperSize[0] * 72, paperSize[1] * 72);
                    paper.setImageableArea(printArea[0] * 72, printArea[1] * 72,
                            printArea[2] * 72, printArea[3] * 72);
                }
            } else if (myMedia instanceof MediaName) {
            } else if (myMedia instanceof MediaTray) {
            }

        }

        return paper;
    }

    /**
     * Matches the media string against each supported value's string form; the first match is
     * added to the attribute set, which must then be non-null. A null media string does nothing.
     * With no match, fidelity throws with every supported name comma-joined; otherwise the request
     * is ignored. The name list is partial only when a match returns early, so it is complete
     * whenever it is reported.
     */
    protected void setMedia(PrintService printService, String media) throws CFPrintException {

        if (media != null) {
            Object obj = printService.getSupportedAttributeValues(Media.class, docFlavor, attributeSet);
            Array mediaStrings = new Array(1);
            if (obj != null && obj instanceof Media[]) {
                Media[] mediaList = (Media[]) obj;
                for (int i = 0; i < mediaList.length; i++) {
                    mediaStrings.add(mediaList[i].toString());
                    if (mediaList[i].toString().equals(media)) {
                        attributeSet.add(mediaList[i]);
                        return;
                    }
                }

            }
            // no match found for media string
            if (fidelity)
                // invalid media string
                throw new CFPrintInvalidMediaException(printService.getName(), media,
                        ArrayUtil.ArrayToList(mediaStrings, ","));
        }
    }

    Media[] getSupportedMedia(PrinterJob printJob) {
        Object obj = printJob.getPrintService().getSupportedAttributeValues(Media.class,
                docFlavor, null);
        // Any result other than a Media array, including null, yields null.
        return obj instanceof Media[] ? (Media[]) obj : null;
    }

    MediaPrintableArea[] getSupportedMediaPrintableArea(PrintService service) {
        Object obj = service.getSupportedAttributeValues(MediaPrintableArea.class, docFlavor, null);
        // Asked without request attributes; a non-array result yields null, and getPaper then
        // falls back to the full paper size.
        return obj instanceof MediaPrintableArea[] ? (MediaPrintableArea[]) obj : null;
    }

    public PrintRequestAttributeSet getAttributeSet() {
        return this.attributeSet;
    }

    public void setAttributeSet(PrintRequestAttributeSet attributeSet) {
        this.attributeSet = attributeSet;
    }

    public DocFlavor getDocFlavor() {
        return this.docFlavor;
    }

    public String getPrinter() {
        return this.printer;
    }

    public void setPrinter(String printer) {
        this.printer = printer;
    }

    //exceptions

    public class NoDefaultPrinterException extends CFPrintException {
    }

    public class PrinterUnavailableException extends CFPrintException {
        /**
         * The printer name that was sought, shown beside the names that were found.
         */
        public String printer;
        public String printerList;

        public PrinterUnavailableException(String printer, String printerList) {
            this.printer = printer;
            this.printerList = printerList;
        }
    }

    public class CFPrintInvalidMediaException extends CFPrintException {
        public String printer;
        public String invalidMedia;
        public String validMediaStrings;

        public CFPrintInvalidMediaException(String printer, String invalidMedia, String validMediaStrings) {
            this.printer = printer;
            this.invalidMedia = invalidMedia;
            this.validMediaStrings = validMediaStrings;
        }
    }

    public class CFPrintRequestAttributeException extends CFPrintException {
        /**
         * Holds either a single attribute class name or a list of CF attribute names, depending on
         * the thrower.
         */
        public String attr;
        public String printer;

        public CFPrintRequestAttributeException(String attr, String printer) {
            this.attr = attr;
            this.printer = printer;
        }
    }

    public class CFPrintInvalidPageNumberException extends CFPrintException {
        public String page;
        public String total;

        public CFPrintInvalidPageNumberException(String page, String total) {
            this.page = page;
            this.total = total;
        }
    }

    public class CFPrintInvalidPageRangeException extends CFPrintException {
        public String range;
        public String total;

        public CFPrintInvalidPageRangeException(String range, String total) {
            this.range = range;
            this.total = total;
        }
    }

    public class CFPrintSecurityAuthorizationException extends CFPrintException {
        public String permission;

        CFPrintSecurityAuthorizationException(String perm) {
            permission = perm;
        }
    }

    /**
     * Logs one job's events and signals completion. The constructor registers it on the job, so
     * create it before the job prints so that no event is missed. waitForDone returns only after
     * cancel, complete, fail or no-more-events arrives.
     */
    class PrintJobWatcher extends PrintJobAdapter {
        private boolean done = false;
        private String printer;
        private String jobName;
        private int totalPages;
        /**
         * Type of the last event seen, 0 until one arrives; printJobNoMoreEvents reads it but does
         * not update it.
         */
        int lastEvent = 0;

        //Constructor
        PrintJobWatcher(DocPrintJob docPrintJob, String jobName, int totalPages) {
            this.jobName = jobName;
            this.printer = docPrintJob.getPrintService().getName();
            this.totalPages = totalPages;
            docPrintJob.addPrintJobListener(this);
            logger.info(RB.getString(this, "cfprint.PrintJobStart", printer, jobName));
        }

        /**
         * Called when the print data has been transferred to the print service.
         */
        public void printDataTransferCompleted(PrintJobEvent pje) {
            // Finishing the data transfer is not the end of the job, so the waiter is not released
            // here.
            lastEvent = pje.getPrintEventType();
            logger.info(RB.getString(this, "cfprint.PrintJobDataTransferCompleted", printer, jobName,
                    String.valueOf(totalPages)));
        }

        /**
         * Called when a print job is canceled.
         */
        public void printJobCanceled(PrintJobEvent pje) {
            lastEvent = pje.getPrintEventType();
            logger.info(RB.getString(this, "cfprint.PrintJobCanceled", printer, jobName));
            allDone();
        }

        /**
         * Called when a print job has completed successfully.
         */
        public void printJobCompleted(PrintJobEvent pje) {
            lastEvent = pje.getPrintEventType();
            logger.info(RB.getString(this, "cfprint.PrintJobCompleted", printer, jobName));
            allDone();
        }

        /**
         * Called when a print job has failed.
         */
        public void printJobFailed(PrintJobEvent pje) {
            lastEvent = pje.getPrintEventType();
            logger.error(RB.getString(this, "cfprint.PrintJobFailed", printer, jobName));
            allDone();
        }

        public void printJobNoMoreEvents(PrintJobEvent pje) {
            // only log when no other event was seen, or when debugging
            if (lastEvent == 0 || logger.isDebugEnabled())
                logger.info(RB.getString(this, "cfprint.PrintJobNoMoreEvents", printer, jobName));
            allDone();
        }

        /**
         * Called when a print job requires attention.
         */
        public void printJobRequiresAttention(PrintJobEvent pje) {
            // The job still runs while it needs attention, so the waiter keeps blocking.
            lastEvent = pje.getPrintEventType();
            logger.error(RB.getString(this, "cfprint.PrintJobRequiresAttention", printer));
        }

        /**
         * Sets the flag under the monitor before notify, so a waiter rechecking the flag sees
         * true; notify wakes one waiting thread.
         */
        void allDone() {
            synchronized (this) {
                done = true;
                notify();
            }
        }

        /**
         * Checking the flag before each wait returns at once when the job already ended and rides
         * out spurious wakeups. An interrupt also ends the wait, even if the job has not finished.
         */
        public synchronized void waitForDone() {
            try {
                while (!done) {
                    wait();
                }
            } catch (InterruptedException e) {
            }
        }

    }


}
