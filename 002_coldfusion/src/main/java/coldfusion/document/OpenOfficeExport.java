/*
 * Converts office documents to PDF or HTML by driving a UNO office instance reached either locally
 * through a named pipe or remotely over a socket. The public exportPDF and exportHtml pick an
 * export filter from the source file's extension and pass to export, which obtains a component
 * context, rebuilds the shared filter-data list and calls convert. convert creates a Desktop,
 * opens the source hidden, removes unwanted slides for HTML presentation exports, stores the
 * result with the filter, and always closes the document. State such as xContext, prop, slides,
 * html and maxSlide is kept on the instance between calls, so setRemoteConfig and
 * setDocOpenPassword must be called before an export to affect it.
 */
package coldfusion.document;

import coldfusion.runtime.ApplicationException;

import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.bridge.UnoUrlResolver;
import com.sun.star.bridge.XUnoUrlResolver;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.drawing.XDrawPage;
import com.sun.star.drawing.XDrawPages;
import com.sun.star.drawing.XDrawPagesSupplier;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XDesktop;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XStorable;
import com.sun.star.io.IOException;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.uri.ExternalUriReferenceTranslator;
import com.sun.star.util.CloseVetoException;
import com.sun.star.util.XCloseable;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class OpenOfficeExport {

    /**
     * Cached context, written by both isOOAvailable overloads, export and shutdownOpenOffice, and
     * read by convert, createUNOFileURL and terminateApplication.
     */
    private XComponentContext xContext;
    /**
     * Filter data for the current export, rebuilt by addProperties and copied into the FilterData
     * array by convert.
     */
    ArrayList<PropertyValue> prop;
    /**
     * One-based slide numbers kept by exportHtml; a later call with a null list leaves the earlier
     * list in place.
     */
    ArrayList<Integer> slides;
    private String hostname;
    private String port;
    private boolean remote = false;
    private boolean html = false;
    private String openPassword = "";
    /**
     * Page count of the presentation being pruned, set by deleteSlides before isSlideRequired
     * reads it as the upper bound.
     */
    private int maxSlide;
    /**
     * The one-based slide number that made isSlideRequired throw, left here for the caller to read
     * after catching InvalidSlideNumberException.
     */
    public int invalidSlide;
    private static String sPipeName = "uno_cf_pipe"; // default pipe name
    
    public OpenOfficeExport(){
        prop = new ArrayList<PropertyValue>();
    }
    /**
     * The shared prop list is cleared and refilled for each export. A map without "Name" gives
     * a property with a null name.
     */
    private void addProperties(ArrayList<HashMap> props) {
        prop.clear();
        for (HashMap s : props){
            PropertyValue p = new PropertyValue();
            p.Name = (String)s.get("Name");
            p.Value = s.get("Value");
            prop.add(p);
        }
        // Once exportHtml has set html, these fixed HTML options follow the caller's entries, so a
        // caller entry with the same name appears twice in the list.
        if(html){
            PropertyValue p = new PropertyValue();
            p.Name = "Width";
            p.Value = 1024;
            prop.add(p);
            p = new PropertyValue();
            p.Name = "Format";
            p.Value = 1;
            prop.add(p);
            p = new PropertyValue();
            p.Name = "IsUseDocumentColors";
            p.Value = true;
            prop.add(p);
            p = new PropertyValue();
            p.Name = "Compression";
            p.Value = "75%";
            prop.add(p);
            p = new PropertyValue();
            p.Name = "PublishMode";
            p.Value = 0;
            prop.add(p);
            p = new PropertyValue();
            p.Name = "IsExportContentsPage";
            p.Value = true;
            prop.add(p);
            p = new PropertyValue();
            p.Name = "IsExportNotes";
            p.Value = false;
            prop.add(p);
            p = new PropertyValue();
            p.Name = "EnableDownload";
            p.Value = false;
            prop.add(p);
            p = new PropertyValue();
            p.Name = "UseButtonSet";
            p.Value = -1;
            prop.add(p);
        }
    }



    /**
     * Probes the local pipe connection and caches the result, so a later local export reuses this
     * context without connecting again.
     */
    public boolean isOOAvailable(){

        xContext = getContext();
        if(xContext == null)
            return false;
        return true;

    }

    /**
     * Stores the remote context but does not turn on remote mode; only setRemoteConfig does that.
     */
    public boolean isOOAvailable(String hostname, String port){

        xContext = getContext(hostname, port);
        if(xContext == null)
            return false;
        return true;

    }


    private void export(String srcFile, String destFile, ArrayList<HashMap> props, String conversionfilter){

        // In remote mode a fresh context is fetched on every export; the local context is fetched
        // once and then reused. If no context can be obtained the export fails with a conversion error.
        if(remote)
            xContext = getContext(hostname, port);
        else if(xContext == null)
            xContext = getContext();

        if(xContext != null){
            // addProperties has to run before convert, because convert copies prop into the
            // FilterData it passes to storeToURL.
            addProperties(props);
            convert(srcFile, destFile, conversionfilter);
        }
        else
            throw new DocumentConversionErrorException(srcFile, null);
    }

    // set password for open operation on document
    public void setDocOpenPassword(String password){
        this.openPassword = password;
    }

    /**
     * Remote mode stays on for the rest of this instance's life; hostname and port go unchanged
     * into the socket connection string.
     */
    public void setRemoteConfig(String hostname, String port){
        remote = true;
        this.hostname = hostname;
        this.port = port;
    }

    /**
     * Extension matching is case-sensitive: "report.docx" selects writer_pdf_Export, while
     * "Report.DOCX" throws InvalidDocumentTypeException with "DOCX".
     */
    public void exportPDF(String srcFile, String destFile, ArrayList<HashMap> props){

        String conversionfilter = "";
        if(srcFile.endsWith(".ppt") || srcFile.endsWith(".pptx"))
            conversionfilter = "impress_pdf_Export";
        else if(srcFile.endsWith(".doc") || srcFile.endsWith(".docx") || srcFile.endsWith(".txt") || srcFile.endsWith(".rtf"))
            conversionfilter = "writer_pdf_Export";
        else if(srcFile.endsWith(".xls") || srcFile.endsWith(".xlsx"))
            conversionfilter = "calc_pdf_Export";
        else
            throw new InvalidDocumentTypeException(srcFile.substring(srcFile.lastIndexOf(".") +1, srcFile.length()));

        HashMap s = new HashMap<String, Object>();
        s.put("Name", "DisplayPDFDocumentTitle");
        s.put("Value", true);
        // The caller's props list is modified in place, so reusing the same list for a second call
        // adds the title entry a second time.
        props.add(s);

        export(srcFile, destFile, props, conversionfilter);

    }
    
    /**
     * Only names ending in ".ppt" are accepted here, so ".pptx" sources are rejected as an invalid
     * type.
     */
    public void exportHtml(String srcFile, String destFile, ArrayList<HashMap> props, ArrayList<Integer> slides){

        String conversionfilter = "";
        html = true;

        if(srcFile.endsWith(".ppt")){
            conversionfilter = "impress_html_Export";
            if(slides != null){
                this.slides = slides;
            }
            export(srcFile, destFile, props, conversionfilter);
        }
        else
            throw new InvalidDocumentTypeException(srcFile.substring(srcFile.lastIndexOf(".") +1, srcFile.length()));

    }

    // Make file URL Compatible vith OpenOffice
    private String createUNOFileURL(String filelocation) {

        // toURI makes the path absolute before it becomes a file URL; a MalformedURLException
        // leaves before null, and the method then returns an empty string.
        File newfile = new File(filelocation);
        URL before = null;
        try {
            before = newfile.toURI().toURL();
        } catch (MalformedURLException ex) {
        }
        String myUNOFileURL = "";
        if (before != null)
            // create UNO conformant file URL
            myUNOFileURL = ExternalUriReferenceTranslator.create(xContext).translateToInternal(before.toExternalForm());
        return myUNOFileURL;
    }

    private XComponentContext getContext(){

        XComponentContext context = null;

        try{
            // Any exception from the pipe lookup leaves context null, which isOOAvailable reports
            // as false and export turns into a conversion error.
            context = OOBootstrap.getCurrentContext(sPipeName);
        } catch(Exception e){
            // bypass Exception
        }

        return context;

    }

    /**
     * The connection string is built by plain concatenation of hostname and port with no checking.
     * Any failure along the chain yields null.
     */
    private XComponentContext getContext(String hostname, String port){

        XComponentContext context = null;
        // connect to a remote office instance and fetch its default context
        try{
            // This local context exists only to create the URL resolver and is replaced by the
            // remote office's default context below.
            context = com.sun.star.comp.helper.Bootstrap.createInitialComponentContext(null);
            XUnoUrlResolver urlResolver = UnoUrlResolver.create(context);
            // For example, host "office1" and port "8100" give
            // "uno:socket,host=office1,port=8100;urp;StarOffice.ServiceManager".
            Object initialObject = urlResolver.resolve("uno:socket,host="+hostname+",port="+port+";urp;StarOffice.ServiceManager");
            XMultiComponentFactory xMCF = UnoRuntime.queryInterface(XMultiComponentFactory.class, initialObject);
            XPropertySet xProperySet = UnoRuntime.queryInterface(XPropertySet.class, xMCF);
            Object oDefaultContext = xProperySet.getPropertyValue("DefaultContext");
            context = UnoRuntime.queryInterface(XComponentContext.class, oDefaultContext);

        }catch(Exception e){
            context = null;
        }
        return context;

    }
 
    /**
     * Turns each one-based entry into a zero-based index valid only in 0..maxSlide-1, returning
     * true on the first match and throwing on the first invalid entry reached before a match. With
     * maxSlide 5 and slides [2, 9], index 0 checks 2 without matching and then hits 9, so
     * invalidSlide becomes 9. Duplicate entries are harmless.
     */
    private boolean isSlideRequired(int slideNumber) {

        for(int c : slides){
            if(c-1 < maxSlide && c-1 >= 0){
                if((c-1) == slideNumber)
                    return true;
            } else {
                invalidSlide = c;
                throw new InvalidSlideNumberException();
            }

        }
        return false;
    }

    private XComponent deleteSlides(String filename, XComponent xcomponent){


        try {

            XDrawPagesSupplier xDrawPagesSupplier = UnoRuntime.queryInterface(XDrawPagesSupplier.class, xcomponent);
            XDrawPages xdrawpages = xDrawPagesSupplier.getDrawPages();
            // Pages are collected first and removed after the loop, because removing inside it
            // would shift later indices. Keeping slide 2 of 3 collects indices 0 and 2 and leaves
            // one page.
            int count = xdrawpages.getCount();
            maxSlide = count;
            ArrayList<XDrawPage> pagestodelete = new ArrayList<XDrawPage>();

            for (int i = 0; i < count; i++) {

                if(!isSlideRequired(i)){
                    XDrawPage xdrawpage = UnoRuntime.queryInterface(XDrawPage.class, xdrawpages.getByIndex(i));
                    pagestodelete.add(xdrawpage);
                }

            }
            for(XDrawPage page : pagestodelete)
                xdrawpages.remove(page);

            return xcomponent;

        } catch (com.sun.star.lang.IndexOutOfBoundsException ex) {
            throw new DocumentConversionErrorException(filename,ex);
        } catch (WrappedTargetException ex) {
            throw new DocumentConversionErrorException(filename,ex);
        }

    }

   //open the document
    private XComponent openDocument(String source_File, Object desktop) {
        XComponent xComponent = null;
        XComponentLoader xComponentLoader = UnoRuntime.queryInterface(XComponentLoader.class, desktop);
        // Hidden stops the office from showing a window; Password is the value from
        // setDocOpenPassword, an empty string by default.
        PropertyValue[] myProperties = new PropertyValue[2];
        myProperties[0] = new PropertyValue();
        myProperties[0].Name = "Hidden";
        myProperties[0].Value = true;
        myProperties[1] = new PropertyValue();
        myProperties[1].Name = "Password";
        myProperties[1].Value = this.openPassword;
        try {
            // The "_blank" target opens the document in a new frame, and search flags 0 add no
            // frame-search options.
            xComponent = xComponentLoader.loadComponentFromURL(createUNOFileURL(source_File), "_blank", 0, myProperties);
        } catch (IOException ex) {
            throw new DocumentConversionErrorException(source_File, ex);

        } catch (com.sun.star.lang.IllegalArgumentException ex) {
            throw new DocumentConversionErrorException(source_File, ex);
        }
        // A load that returns null without throwing is reported as DocumentOpenException rather
        // than a conversion error.
        if(xComponent == null)
            throw new DocumentOpenException(source_File);
        else
            return xComponent;
    }

    /**
     * Uses OOBootstrap.getContext rather than getCurrentContext and overwrites the cached
     * xContext; every exception is swallowed, so the caller gets no sign of failure.
     */
    public void shutdownOpenOffice() {

        try {
            xContext = OOBootstrap.getContext(sPipeName);
            XMultiComponentFactory xRemoteServiceManager = xContext.getServiceManager();
            terminateApplication("", xRemoteServiceManager);
        } catch (Exception ex) {
        }

    }

    private void convert(String filename, String target_Filename, String conversionfilter) {

            Object desktop = null;
            XComponent xComponent = null;
            XMultiComponentFactory xRemoteServiceManager = null;
            try {

                // With a null context nothing is opened or written; export has already thrown in
                // that case.
                if (xContext != null) {
                    xRemoteServiceManager = xContext.getServiceManager();

                    try {

                        desktop = xRemoteServiceManager.createInstanceWithContext("com.sun.star.frame.Desktop", xContext);

                    } catch (com.sun.star.uno.Exception ex) {
                        throw new DocumentConversionErrorException(filename,ex);
                    }

                    PropertyValue[] aFilterData = null;

                    xComponent = openDocument(filename, desktop);
                    
                    // Slide pruning applies to the HTML export whenever a slide list was kept.
                    if("impress_html_Export".equals(conversionfilter) && slides != null && slides.size() > 0)
                        xComponent = deleteSlides(filename, xComponent);

                    if (xComponent != null) {

                        XStorable xStorable = UnoRuntime.queryInterface(XStorable.class, xComponent);

                        if (xStorable != null) {
                            aFilterData = new PropertyValue[prop.size()];
                            prop.toArray(aFilterData);

                            // Overwrite true lets the export replace an existing target file.
                            PropertyValue[] conversionProperties = new PropertyValue[3];
                            conversionProperties[0] = new PropertyValue();
                            conversionProperties[0].Name = "Overwrite";
                            conversionProperties[0].Value = true;
                            conversionProperties[1] = new PropertyValue();
                            conversionProperties[1].Name = "FilterName";
                            conversionProperties[1].Value = conversionfilter;
                            conversionProperties[2] = new PropertyValue();
                            conversionProperties[2].Name = "FilterData";
                            conversionProperties[2].Value = aFilterData;

                            try {
                                // storeToURL writes a converted copy and leaves the loaded
                                // document's own location unchanged.
                                xStorable.storeToURL(createUNOFileURL(target_Filename), conversionProperties);
                            } catch (IOException ex) {
                                throw new DocumentConversionErrorException(filename,ex);
                            } catch (com.sun.star.uno.Exception ex) {
                                throw new DocumentConversionErrorException(filename,ex);

                            }
                        }
                    }
                }
            } finally {
                // Runs even when pruning or storing throws; if openDocument threw, xComponent is
                // still null and there is nothing to close.
                if(xComponent != null)
                    closeDocument(xComponent);
            }
    }

    private void closeDocument(XComponent xDocument) {

        // Closing goes through the model's XCloseable, with a plain dispose as the fallback.
        XModel xModel = UnoRuntime.queryInterface(XModel.class, xDocument);
        if (xModel != null) {
            XCloseable xCloseable = UnoRuntime.queryInterface(XCloseable.class, xModel);
            if (xCloseable != null) {
                try {
                    // Passing true hands ownership to any listener that vetoes the close, so a
                    // veto is caught and the document is left to that listener.
                    xCloseable.close(true);
                } catch (CloseVetoException exCloseVeto) {
                    // Do not dispose
                }
            } else {
                // Models without XCloseable are disposed directly.
                XComponent xDisposeable =UnoRuntime.queryInterface(XComponent.class, xModel);
                xDisposeable.dispose();
            }
        }
    }

    private boolean terminateApplication(String filename, XMultiComponentFactory compFactory) {

        try {
            // This uses the field xContext to create the Desktop; shutdownOpenOffice sets it to
            // the context whose service manager is passed in.
            Object desktop = compFactory.createInstanceWithContext("com.sun.star.frame.Desktop", xContext);
            XDesktop xDesktop = UnoRuntime.queryInterface(XDesktop.class, desktop);
            // terminate returns true when the office agrees to quit, so the double negation makes
            // the method return terminate's own result.
            boolean isConnected = !xDesktop.terminate();
            Runtime.getRuntime().gc();
            
            return !isConnected;

        } catch (Exception ex) {

            return false;
        }
    }

    /**
     * Carries the source path that the loader returned no document for.
     */
    public static class DocumentOpenException extends ApplicationException {
        public String name = null;
        public DocumentOpenException(String name){
            this.name = name;
        }
    }
    /**
     * Thrown by isSlideRequired; the offending slide number is in the enclosing object's
     * invalidSlide field, not in the exception.
     */
    public static class InvalidSlideNumberException extends ApplicationException {

    }
    /**
     * Wraps the underlying UNO or IO cause with the source file name; the cause is null when
     * export could not obtain a context.
     */
    public static class DocumentConversionErrorException extends ApplicationException {
        public String name;
        public DocumentConversionErrorException(String name, Throwable t){
            super(t);
            this.name = name;
        }
    }

    /**
     * Its name holds the rejected extension, not the full file path.
     */
    public static class InvalidDocumentTypeException extends ApplicationException {
        public String name;
        public InvalidDocumentTypeException(String name){
            this.name = name;
        }
    }


}
