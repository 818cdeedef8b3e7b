package coldfusion.document.spi;

import ice.storm.Viewport;

import java.net.URL;
import java.util.List;

/**
 * Exports the rendered viewports of a document into the output format its properties name, with or
 * without header, footer and page numbers, or section by section.
 */
public interface Exporter {

    void export(Viewport[] viewports, DocumentProperties docProps) throws DocumentExportException;

    /**
     * Adds per-page header and footer HTML from the providers and reports the page numbers to
     * pageCbh.
     */
    void export(Viewport[] viewports, DocumentProperties docProps,
                HeaderFooterContentProvider headerContentProvider,
                HeaderFooterContentProvider footerContentProvider,
                PageNoCallbackHandler pageCbh, URL baseUrl) throws DocumentExportException;

    /**
     * Exports one section with its own properties; sectionList holds the sections of the document.
     */
    void export(Viewport[] viewports, DocumentProperties docProps,
                DocumentSectionProperties docSectionProps,
                HeaderFooterContentProvider headerContentProvider,
                HeaderFooterContentProvider footerContentProvider,
                PageNoCallbackHandler pageCbh, URL baseUrl, List sectionList)
            throws DocumentExportException;
}
