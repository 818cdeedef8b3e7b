/*
 * Opens PDF documents from wrappers, file paths or byte arrays and runs whole-document operations
 * on them. These cover page deletion and selection, portfolios of embedded files, watermarks,
 * headers and footers, optimisation steps, form script execution, text extraction to plain text or
 * XML, and rendering pages to image files. The page-scoped operations take a page string that
 * getPages turns into ascending one-based numbers in an array sized to the page count, and each
 * rejects a number beyond that count with PDFDeleteInvalidPageException. The writers save the
 * document and then close it, so a document cannot be used after it is written. Page rendering
 * goes through a JPedal PdfDecoder and everything else through the PDF toolkit's document model.
 */
package coldfusion.pdf;

import coldfusion.document.JPedalFontRegistry;
import coldfusion.filter.FusionContext;
import coldfusion.image.Image;
import coldfusion.pdf.customfilters.DCTCustomEncodeFilter;
import coldfusion.pdf.customfilters.JBIG2CustomFilter;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.io.DirFileUtils;
import coldfusion.vfs.VFSFileFactory;

import com.adobe.internal.io.ByteArrayByteWriter;
import com.adobe.internal.io.ByteBufferByteReader;
import com.adobe.internal.io.ByteReader;
import com.adobe.internal.io.ByteWriter;
import com.adobe.internal.io.ChainedInputStream;
import com.adobe.internal.io.InputStreamByteReader;
import com.adobe.internal.io.LazyRandomAccessFileByteReader;
import com.adobe.internal.io.RandomAccessFileByteWriter;
import com.adobe.internal.pdfm.pagelabeler.PageLabelInfo;
import com.adobe.internal.pdfm.pagelabeler.PageLabelRange;
import com.adobe.internal.pdfm.util.exceptions.PDFMPageRangeException;
import com.adobe.internal.pdftoolkit.core.cos.CosDictionary;
import com.adobe.internal.pdftoolkit.core.cos.CosDocument;
import com.adobe.internal.pdftoolkit.core.cos.CosName;
import com.adobe.internal.pdftoolkit.core.cos.CosObject;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFConfigurationException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFFontException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFIOException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFInvalidDocumentException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFInvalidParameterException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFSecurityException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFUnableToCompleteOperationException;
import com.adobe.internal.pdftoolkit.core.exceptions.PDFUnsupportedFeatureException;
import com.adobe.internal.pdftoolkit.core.fontset.PDFFontSet;
import com.adobe.internal.pdftoolkit.core.types.ASDate;
import com.adobe.internal.pdftoolkit.core.types.ASMatrix;
import com.adobe.internal.pdftoolkit.core.types.ASName;
import com.adobe.internal.pdftoolkit.core.types.ASQuad;
import com.adobe.internal.pdftoolkit.core.types.ASRectangle;
import com.adobe.internal.pdftoolkit.core.types.ASString;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;
import com.adobe.internal.pdftoolkit.pdf.document.PDFEmbeddedFile;
import com.adobe.internal.pdftoolkit.pdf.document.PDFEmbeddedFileInfo;
import com.adobe.internal.pdftoolkit.pdf.document.PDFFileSpecification;
import com.adobe.internal.pdftoolkit.pdf.document.PDFNameDictionary;
import com.adobe.internal.pdftoolkit.pdf.document.PDFNamedEmbeddedFiles;
import com.adobe.internal.pdftoolkit.pdf.document.PDFOpenOptions;
import com.adobe.internal.pdftoolkit.pdf.document.PDFResources;
import com.adobe.internal.pdftoolkit.pdf.document.PDFSaveFullOptions;
import com.adobe.internal.pdftoolkit.pdf.document.PDFSaveOptions;
import com.adobe.internal.pdftoolkit.pdf.graphics.PDFExtGState;
import com.adobe.internal.pdftoolkit.pdf.graphics.PDFRectangle;
import com.adobe.internal.pdftoolkit.pdf.graphics.PDFRotation;
import com.adobe.internal.pdftoolkit.pdf.graphics.font.PDFCIDFont;
import com.adobe.internal.pdftoolkit.pdf.graphics.font.PDFCIDSystemInfo;
import com.adobe.internal.pdftoolkit.pdf.graphics.font.PDFFont;
import com.adobe.internal.pdftoolkit.pdf.graphics.font.PDFFontDescriptor;
import com.adobe.internal.pdftoolkit.pdf.graphics.font.PDFFontFactory;
import com.adobe.internal.pdftoolkit.pdf.graphics.font.PDFFontSimple;
import com.adobe.internal.pdftoolkit.pdf.graphics.font.PDFFontType0;
import com.adobe.internal.pdftoolkit.pdf.graphics.xobject.PDFXObject;
import com.adobe.internal.pdftoolkit.pdf.graphics.xobject.PDFXObjectForm;
import com.adobe.internal.pdftoolkit.pdf.graphics.xobject.PDFXObjectImage;
import com.adobe.internal.pdftoolkit.pdf.graphics.xobject.PDFXObjectImageWithLocationMap;
import com.adobe.internal.pdftoolkit.pdf.graphics.xobject.PDFXObjectMap;
import com.adobe.internal.pdftoolkit.pdf.interactive.action.PDFAction;
import com.adobe.internal.pdftoolkit.pdf.interactive.action.PDFActionJavaScript;
import com.adobe.internal.pdftoolkit.pdf.interactive.action.PDFAdditionalActionsField;
import com.adobe.internal.pdftoolkit.pdf.interactive.action.PDFJavaScriptEvent;
import com.adobe.internal.pdftoolkit.pdf.interactive.annotation.PDFAnnotation;
import com.adobe.internal.pdftoolkit.pdf.interactive.annotation.PDFAnnotationIterator;
import com.adobe.internal.pdftoolkit.pdf.interactive.annotation.PDFAnnotationLink;
import com.adobe.internal.pdftoolkit.pdf.interactive.annotation.PDFAnnotationWidget;
import com.adobe.internal.pdftoolkit.pdf.interactive.forms.PDFField;
import com.adobe.internal.pdftoolkit.pdf.interactive.forms.PDFFieldChoice;
import com.adobe.internal.pdftoolkit.pdf.interactive.forms.PDFFieldNode;
import com.adobe.internal.pdftoolkit.pdf.interactive.forms.PDFInteractiveForm;
import com.adobe.internal.pdftoolkit.pdf.interactive.forms.PDFNamedJavaScripts;
import com.adobe.internal.pdftoolkit.pdf.interactive.navigation.collection.PDFCollectionField;
import com.adobe.internal.pdftoolkit.pdf.interactive.navigation.collection.PDFCollectionFieldType;
import com.adobe.internal.pdftoolkit.pdf.interactive.navigation.collection.PDFCollectionItem;
import com.adobe.internal.pdftoolkit.pdf.interactive.navigation.collection.PDFCollectionItemData;
import com.adobe.internal.pdftoolkit.pdf.interactive.navigation.collection.PDFCollectionSchema;
import com.adobe.internal.pdftoolkit.pdf.interactive.navigation.collection.PDFCollectionSort;
import com.adobe.internal.pdftoolkit.pdf.interactive.navigation.collection.PDFPortableCollection;
import com.adobe.internal.pdftoolkit.pdf.page.PDFPage;
import com.adobe.internal.pdftoolkit.pdf.page.PDFPageLabelStyle;
import com.adobe.internal.pdftoolkit.pdf.page.PDFPageLabels;
import com.adobe.internal.pdftoolkit.pdf.page.PDFPageTree;
import com.adobe.internal.pdftoolkit.services.ap.AppearanceService;
import com.adobe.internal.pdftoolkit.services.content.Content;
import com.adobe.internal.pdftoolkit.services.content.ContentReader;
import com.adobe.internal.pdftoolkit.services.content.ContentWriter;
import com.adobe.internal.pdftoolkit.services.content.Instruction;
import com.adobe.internal.pdftoolkit.services.content.OperandStack;
import com.adobe.internal.pdftoolkit.services.imageconversion.BufferedImageWrapper;
import com.adobe.internal.pdftoolkit.services.imageconversion.ImageManager;
import com.adobe.internal.pdftoolkit.services.javascript.JavaScriptHandler;
import com.adobe.internal.pdftoolkit.services.manipulations.PMMOptions;
import com.adobe.internal.pdftoolkit.services.manipulations.PMMPageTransformations;
import com.adobe.internal.pdftoolkit.services.manipulations.PMMService;
import com.adobe.internal.pdftoolkit.services.permissions.PermissionsManager;
import com.adobe.internal.pdftoolkit.services.rcg.RCGAlignment;
import com.adobe.internal.pdftoolkit.services.rcg.RCGOptions;
import com.adobe.internal.pdftoolkit.services.rcg.RCGOverflowMode;
import com.adobe.internal.pdftoolkit.services.rcg.RCGWrapOption;
import com.adobe.internal.pdftoolkit.services.rcg.RichTextContentGenerator;
import com.adobe.internal.pdftoolkit.services.readingorder.ReadingOrderTextExtractor;
import com.adobe.internal.pdftoolkit.services.textextraction.TextExtractionOptions;
import com.adobe.internal.pdftoolkit.services.textextraction.TextExtractor;
import com.adobe.internal.pdftoolkit.services.textextraction.Word;
import com.adobe.internal.pdftoolkit.services.textextraction.WordsIterator;
import com.adobe.internal.pdftoolkit.services.xobjhandler.PageContentXObject;
import com.adobe.internal.pdftoolkit.services.xobjhandler.XObjectApplyOptions;
import com.adobe.internal.pdftoolkit.services.xobjhandler.XObjectContentType;
import com.adobe.internal.pdftoolkit.services.xobjhandler.XObjectUseOptions;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;
import com.sun.media.jai.codec.TIFFEncodeParam;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.Policy;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.media.jai.JAI;
import javax.print.attribute.standard.PageRanges;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.jpedal.PdfDecoder;
import org.jpedal.constants.JPedalSettings;
import org.jpedal.exception.PdfException;
import org.jpedal.io.JAIHelper;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class PDFDocHandler {

    /**
     * Created on first use by getPdfDocSecurityHandler and kept for the life of this handler, so
     * every read through this instance checks and decrypts with the same security handler object.
     */
    private PDFDocSecurityHandler secHandler;
    /**
     * Used as a regular-expression character class in replaceAll, so the asterisk is matched
     * literally; every '*' in a page string that ends with one is replaced by the page count.
     */
    private String                PAGE_END_REPLACE        = "[*]";
    /**
     * A page string equal to this selects every page; a string ending with it has its open end
     * filled in by getPages.
     */
    private String                PAGE_END_CHECK          = "*";
    private static final String   WORDNS                  = ""; //$NON-NLS-1$
    /**
     * Element names of the XML written by extractTextXML: DocText wraps either WithQuads or
     * TextPerPage, which hold one Page element, carrying a pageNumber attribute, for each page
     * that has words.
     */
    private static final String   WORDSELEM               = "DocText"; //$NON-NLS-1$
    private static final String   TEXTPERPAGEELEM         = "TextPerPage"; //$NON-NLS-1$
    private static final String   WITHQUADSELEM           = "WithQuads"; //$NON-NLS-1$
    private static final String   WORDELEM                = "Word"; //$NON-NLS-1$    
    private static final String   PAGEELEM                = "Page"; //$NON-NLS-1$
    /**
     * Each Quad holds the four corner points of a word's bounding quadrilateral as empty P1 to P4
     * elements, each with X and Y attributes.
     */
    private static final String   QUADELEM                = "Quad"; //$NON-NLS-1$
    private static final String   P1ELEM                  = "P1"; //$NON-NLS-1$
    private static final String   P2ELEM                  = "P2"; //$NON-NLS-1$
    private static final String   P3ELEM                  = "P3"; //$NON-NLS-1$
    private static final String   P4ELEM                  = "P4"; //$NON-NLS-1$
    private static final String   PAGENUMATTR             = "pageNumber"; //$NON-NLS-1$
    private static final String   XATTR                   = "X"; //$NON-NLS-1$
    private static final String   YATTR                   = "Y"; //$NON-NLS-1$
    /**
     * When true, the next byte-array read strips a matched white background rectangle from every
     * page, and that read clears the flag again once it succeeds. Reads from a path neither apply
     * nor clear it.
     */
    public boolean                removeBackground        = false;
    /**
     * Points per inch, used to turn the inch-based margins of headers and footers into PDF units;
     * for example a 0.5 inch margin becomes 36 points.
     */
    private int                   dpi                     = 72;
    private static final String   strIndexKey             = "index_key";
    /**
     * Hidden numeric collection field that stores each portfolio item's one-based position; the
     * portfolio sort uses it so items appear in the order they were given.
     */
    private static final ASName   indexKey                = ASName.create(strIndexKey);

    public PDFDocSecurityHandler getPdfDocSecurityHandler() {

        // Lazily creates the handler on the first call and returns that same object on every later
        // call.
        if (secHandler == null) {
            secHandler = new PDFDocSecurityHandler();
        }
        return secHandler;
    }

    public PDFDocument readInternal(String password, Object source, boolean absorbError, boolean useRaf) throws PDFException, IOException {

        // Resolves any supported source to an open document. A wrapper's document is checked for
        // its password and decrypted, then returned; a String is read as a file path, through a
        // random-access reader when useRaf is true; a byte array is parsed in memory and ignores
        // useRaf. A PDFDocument with a null COS document is rejected, and any other value is cast
        // to PDFDocument, so another type fails with ClassCastException. A bare PDFDocument source
        // gets no password check.
        if (source instanceof PDFDocWrapper) {
            PDFDocWrapper wrapper = (PDFDocWrapper) source;
            // A null COS document is reported as an invalid document variable before any
            // decryption is tried.
            if (wrapper.getDoc().getCosDocument() == null) {
                throw new PDFInvalidDocumentVariableException();
            }
            getPdfDocSecurityHandler().checkNDecrypt(wrapper.getDoc(), password, absorbError);
            return wrapper.getDoc();
        } else if (source instanceof String) {
            return readInternal(password, (String) source, absorbError, useRaf);
        } else if (source instanceof byte[]) {
            return readInternal(password, (byte[]) source, absorbError);
        } else if (((source instanceof PDFDocument) && ((PDFDocument) source).getCosDocument() == null)) {
            throw new PDFInvalidDocumentVariableException();
        } else {
            return (PDFDocument) source;
        }
    }

    @SuppressWarnings("unchecked")
    private PDFDocument readInternal(String password, byte[] source, boolean absorbError) throws PDFException, IOException {

        // Parses the bytes with the custom JBIG2 and DCT filters registered, checks the password
        // and decrypts, then optionally strips page backgrounds. The same page-tree iterator is
        // handed to removeBackground, which advances it by exactly one page per call, so the loop
        // visits each page once.
        PDFDocument pdfDocument = null;
        try {
            InputStreamByteReader byteReader = new InputStreamByteReader(new ByteArrayInputStream(source));
            pdfDocument = PDFDocument.newInstance(byteReader, createCustomFilterOpenOptions());
            getPdfDocSecurityHandler().checkNDecrypt(pdfDocument, password, absorbError);
            if (removeBackground) {
                // One accumulator list serves all pages; removeBackground clears it at the start
                // of each page.
                ArrayList instructionAccumulator = new ArrayList();
                PDFPageTree pages = pdfDocument.requirePages();
                Iterator iter = pages.iterator();
                while (iter.hasNext()) {
                    removeBackground(instructionAccumulator, iter, pdfDocument);
                }
            }
            // Cleared after every successful read, whether or not stripping ran, so the flag must
            // be set again before each read that should strip backgrounds. A failed read leaves it
            // as it was.
            removeBackground = false;
            return pdfDocument;
        } catch (Exception e) {
            // Cleanup failures are ignored so the exception that caused the failure is the one
            // reported.
            try {
                if (pdfDocument != null) {
                    pdfDocument.close();
                }
            } catch (Exception ex) {
            }
            // PDF and IO exceptions are rethrown unchanged; anything else becomes an IOException
            // that carries only the message, losing its type and stack trace.
            if (e instanceof PDFUnsupportedFeatureException) {
                throw (PDFUnsupportedFeatureException) e;
            }
            if (e instanceof PDFException) {
                throw (PDFException) e;
            }
            if (e instanceof PDFInvalidDocumentVariableException) {
                throw (PDFInvalidDocumentVariableException) e;
            }
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException(e.getMessage());
        }
    }

    private void removeBackground(ArrayList instructionAccumulator, Iterator iter, PDFDocument pdfDocument) throws PDFInvalidDocumentException,
            PDFIOException, PDFSecurityException {

        // Rewrites one page's content without the first filled background rectangle that matches
        // matchSequence and passes sequenceContraintsSatisfied. Instructions are copied to a new
        // content writer, and those that might belong to a match are held in the accumulator until
        // the match completes or fails. The page's content is replaced only when a rectangle was
        // removed, so a page without a match keeps its existing stream untouched.
        instructionAccumulator.clear();
        int currentMatchIndex = -1;
        boolean dropAccumulatedInstructions = false;
        boolean writeAccumulatedInstructions = false;
        boolean markingInstructionFound = false;
        boolean contentRemoved = false;
        // Consumes the next page from the caller's iterator; the caller checks hasNext before each
        // call.
        PDFPage page = (PDFPage) iter.next();
        Content pageContent = Content.newInstance(page);
        ContentReader reader = ContentReader.newInstance(pageContent);
        ContentWriter writer = ContentWriter.newInstance(pdfDocument);
        while (reader.hasNext()) {
            Instruction instr = reader.next();
            boolean instrInAccumulator = false;
            // The flag stays set once any painting operator has been seen, including the f inside
            // a candidate sequence.
            if (markingOperators.contains(instr.getOperator())) {
                markingInstructionFound = true;
            }
            // After the first removal no further matching is tried, and the remaining instructions
            // are copied as they are.
            if (!contentRemoved) {
                // currentMatchIndex is reset to -1 whenever it reaches the last slot, so index
                // currentMatchIndex + 1 never passes the array's end. A mismatch is not retried as
                // the start of a new sequence: for rg, rg, m the second rg is compared with m,
                // fails, and both rg instructions are written out.
                if (instr.getOperator().equals(matchSequence[currentMatchIndex + 1])) {
                    instructionAccumulator.add(instr);
                    currentMatchIndex++;
                    instrInAccumulator = true;
                    // All nine operators have matched in order; the white-then-black colour check
                    // decides whether the rectangle is dropped or written back.
                    if (currentMatchIndex == matchSequence.length - 1) {
                        if (sequenceContraintsSatisfied(pdfDocument, page, instructionAccumulator)) {
                            dropAccumulatedInstructions = true;
                        } else {
                            writeAccumulatedInstructions = true;
                        }
                    }
                } else {
                    writeAccumulatedInstructions = true;
                }
                // Once something has been painted and the current instruction is not part of a
                // candidate, scanning of this page stops. Because content is replaced only after a
                // removal, breaking here leaves the page as it was; for example, text drawn before
                // any background rectangle ends the search on that page.
                if (markingInstructionFound && !contentRemoved && !instrInAccumulator) {
                    break;
                }
            }
            // A failed or rejected candidate is flushed in its own order before the current
            // instruction, so nothing is reordered. When a rejected candidate includes the current
            // instruction, that instruction is written only through the accumulator.
            if (writeAccumulatedInstructions && !instructionAccumulator.isEmpty()) {
                Iterator accumulatorIter = instructionAccumulator.iterator();
                while (accumulatorIter.hasNext()) {
                    Instruction currentMatchInstr = (Instruction) accumulatorIter.next();
                    writer.write(currentMatchInstr);
                }
            }
            // Instructions held in the accumulator are written only when the candidate is flushed,
            // so none is emitted twice.
            if (!instrInAccumulator) {
                writer.write(instr);
            }
            // A dropped candidate is simply discarded by the clear below and never reaches the
            // writer.
            if (dropAccumulatedInstructions) {
                contentRemoved = true;
            }
            // Both outcomes end the current candidate, so the accumulator and match position
            // restart with the next instruction.
            if (dropAccumulatedInstructions || writeAccumulatedInstructions) {
                instructionAccumulator.clear();
                currentMatchIndex = -1;
                writeAccumulatedInstructions = false;
                dropAccumulatedInstructions = false;
            }
        }
        // Closing the writer produces the new content, which replaces the page's content streams;
        // without a removal the writer's output is discarded.
        if (contentRemoved) {
            Content newContent = writer.close();
            page.setContents(newContent.getContents());
        }
    }

    private static final boolean matchOnlyIfFirstMarkingOperator                     = true;
    private static final boolean removeFirstOccurrenceOnly                           = true;
    private static final double  backgroundToPageRectMinRatio                        = 0.75;
    private static final boolean assumeBackgroundIsInsetOfPageRect                   = false;

    /**
     * Consulted by removeBackground: a background rectangle is searched for only before the first
     * instruction whose operator is in this set and that is not part of a candidate match.
     */
    private static final HashSet markingOperators                                    = new HashSet(15);

    static {
        // Operators that paint something on the page
        markingOperators.add(ASName.k_S);
        markingOperators.add(ASName.k_s);
        markingOperators.add(ASName.k_F);
        markingOperators.add(ASName.k_f);
        markingOperators.add(ASName.k_fStar);
        markingOperators.add(ASName.k_B);
        markingOperators.add(ASName.k_b);
        markingOperators.add(ASName.k_BStar);
        markingOperators.add(ASName.k_bStar);
        markingOperators.add(ASName.k_TJ);
        markingOperators.add(ASName.k_Tj);
        markingOperators.add(ASName.k_SingleQuote);
        markingOperators.add(ASName.k_DoubleQuote);
        markingOperators.add(ASName.k_sh);
        markingOperators.add(ASName.k_Do);
    }

    // Filled background rectangle: fill colour, closed rectangle path, fill, then the next fill colour
    private static final ASName[] matchSequence                                      = {

                                                                                     ASName.k_rg,

                                                                                     ASName.k_m,
                                                                                     ASName.k_l, ASName.k_l, ASName.k_l, ASName.k_l, ASName.k_h,

                                                                                     ASName.k_f,

                                                                                     ASName.k_rg,
                                                                                     };

    private static boolean sequenceContraintsSatisfied(PDFDocument doc, PDFPage page, ArrayList instructions) throws PDFInvalidDocumentException,
            PDFIOException, PDFSecurityException {

        // Checks the two colour instructions of a complete candidate: index 0 is the first rg and
        // index 8 the rg after the fill. Each must have three numeric operands, popped from the
        // top of the operand stack; since all three must be equal, their order does not matter.
        // Numbers are compared after intValue truncation, so 1.7 counts as 1 and 0.4 counts as 0.
        // The rectangle's path coordinates are not examined.
        Instruction instr = null;
        OperandStack ops;

        // background fill colour must be white (1 1 1)
        instr = (Instruction) instructions.get(0);
        ops = instr.getOperands();
        // Example: operands 1 1 1 pass; 1 0.9 1 fails because 0.9 truncates to 0.
        for (int i = 0; i < 3; i++) {
            if (!ops.peekTypeIsNumber()) {
                return false;
            }
            if (ops.popNumber().intValue() != 1) {
                return false;
            }
        }

        // following fill colour must be black (0 0 0)
        instr = (Instruction) instructions.get(8);
        ops = instr.getOperands();
        // Example: 0 0 0 passes; 0 0 1 fails at the first popped operand.
        for (int i = 0; i < 3; i++) {
            if (!ops.peekTypeIsNumber()) {
                return false;
            }
            if (ops.popNumber().intValue() != 0) {
                return false;
            }
        }

        return true;
    }

    private static PDFOpenOptions createCustomFilterOpenOptions() {

        // Builds fresh open options with a custom DCT filter and a custom JBIG2 filter registered,
        // so every reader in this class decodes those streams through them. A new list and options
        // object are made per call, so documents do not share option state.
        PDFOpenOptions openOptions = PDFOpenOptions.newInstance();
        // Register Custom JBIG2 and DCT filter.
        java.util.ArrayList customFilters = new java.util.ArrayList(2);
        customFilters.add(new DCTCustomEncodeFilter());

        customFilters.add(new JBIG2CustomFilter());

        openOptions.registerCustomFilters(customFilters);
        return openOptions;
    }

    private PDFDocument readInternal(String password, String source, boolean absorbError, boolean useRaf) throws PDFException, IOException {

        // Opens a file path either through a random-access byte reader or through an input-stream
        // reader, then checks the password and decrypts. On success the reader stays open because
        // the returned document reads from it. On failure both the document and the reader are
        // closed before rethrowing with the same mapping as the byte-array overload.
        PDFDocument pdfDocument = null;
        ByteReader inputFile = null;
        try {
            if (useRaf)
                inputFile = PDFDocUtil.getRAFByteReader(source);
            else
                inputFile = PDFDocUtil.getInputStreamByteReader(source);
            pdfDocument = PDFDocument.newInstance(inputFile, createCustomFilterOpenOptions());
            getPdfDocSecurityHandler().checkNDecrypt(pdfDocument, password, absorbError);
            return pdfDocument;
        } catch (Exception e) {
            try {
                if (pdfDocument != null) {
                    pdfDocument.close();
                }
                // If opening the reader itself failed, inputFile is still null; the resulting
                // NullPointerException is absorbed by the surrounding catch, so the first error is
                // still the one reported.
                inputFile.close();
            } catch (Exception ex) {
            }

            if (e instanceof PDFUnsupportedFeatureException) {
                throw (PDFUnsupportedFeatureException) e;
            }
            if (e instanceof PDFException) {
                throw (PDFException) e;
            }
            if (e instanceof PDFInvalidDocumentVariableException) {
                throw (PDFInvalidDocumentVariableException) e;
            }
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException(e.getMessage());
        }
    }

    public static boolean readFile(String source) {
        // Reports whether a path parses as a PDF: any exception while opening gives false, and no
        // password check or decryption is done. The document and reader are closed in every case,
        // so nothing stays open after the probe.
        boolean isPdf = false;
        PDFDocument pdfDocument = null;
        ByteReader inputFile = null;
        try {
            inputFile = PDFDocUtil.getInputStreamByteReader(source);
            pdfDocument = PDFDocument.newInstance(inputFile, createCustomFilterOpenOptions());
            isPdf = true;
        } catch (Exception e) {
            isPdf = false;
        } finally {
            try {
                if (pdfDocument != null) {
                    pdfDocument.close();
                }
                if (inputFile != null) {
                    inputFile.close();
                }
            } catch (Exception ex) {
            }
        }
        return isPdf;
    }

    public PDFDocument createPortfolio(List pdfs, String destination) throws PDFException, IOException {

        // Builds a new portfolio: each wrapper becomes an embedded file, read from disk when it
        // has a file path and otherwise serialised from its in-memory document. The running count
        // gives items positions 1, 2, 3 in list order, which the hidden sort field preserves.
        // keySet collects every custom field name seen across all items for the schema.
        // destination, or "collection" when null, is set as the initial document name, and the
        // caller receives the open collection to save.
        PDFDocument collection = createNewDocument();
        Set keySet = new HashSet();
        int count = 0;
        for (Object pdf : pdfs) {
            // Each element must be a PDFDocWrapper; any other type fails the cast.
            PDFDocWrapper wrap = (PDFDocWrapper) pdf;
            if (wrap.getFilePath() != null) {
                setupFile(collection, (PDFDocWrapper) pdf, keySet, ++count);
            } else {
                setupPDFFile(collection, (PDFDocWrapper) pdf, keySet, ++count);
            }
        }
        PDFPortableCollection collectionDict = PDFPortableCollection.newInstance(collection);
        if (destination == null) {
            destination = "collection"; //$NON-NLS-1$
        }
        collectionDict.setInitialDocumentName(new ASString(destination));
        collection.requireCatalog().setCollection(collectionDict);
        // The schema and sort are built only after every item is embedded, because keySet is
        // complete only then.
        collectionDict.setSchema(setupSchema(collection, keySet));
        collectionDict.setSort(setupSort(collection, keySet));
        return collection;
    }

    private PDFDocument createNewDocument() throws PDFInvalidDocumentException, PDFIOException, PDFSecurityException {
        // The collection still needs a page tree, so the new document gets one blank 612 by 792
        // point page, which is 8.5 by 11 inches at 72 points per inch.
        PDFDocument collection = PDFDocument.newInstance(PDFOpenOptions.newInstance());
        PDFRectangle mediaBox = PDFRectangle.newInstance(collection, 0, 0, 612, 792);
        PDFPage emptyPage = PDFPage.newInstance(collection, mediaBox);
        PDFPageTree.newInstance(collection, emptyPage);
        return collection;
    }

    private PDFCollectionSort setupSort(PDFDocument collection, Set keys) throws PDFException {
        // Sorts items by the hidden index field only; the custom keys play no part in ordering.
        PDFCollectionSort sort = PDFCollectionSort.newInstance(collection);
        sort.setNames(new ASName[] { indexKey });
        return sort;
    }

    private PDFCollectionSchema setupSchema(PDFDocument collection, Set keys) throws PDFException {
        // Declares the hidden numeric index field at order 0 and one visible text field per custom
        // key at orders 1, 2, 3. The keys come from a HashSet, so their column order follows its
        // iteration order rather than the order the caller supplied. Example: keys author and
        // title yield index_key at 0 and the two text fields at 1 and 2 in set order.
        PDFCollectionSchema schema = PDFCollectionSchema.newInstance(collection);
        PDFCollectionField field = PDFCollectionField.newInstance(collection);
        field.setName(strIndexKey);
        field.setOrder(0);
        field.setVisibility(false);
        field.setFieldType(PDFCollectionFieldType.number);
        schema.set(indexKey, field);
        Iterator itr = keys.iterator();
        int i = 1;
        while (itr.hasNext()) {
            String keyStr = (String) itr.next();
            field = PDFCollectionField.newInstance(collection);
            field.setName(keyStr);
            field.setOrder(i);
            field.setFieldType(PDFCollectionFieldType.text);
            schema.set(ASName.create(keyStr), field);
            i++;
        }
        return schema;
    }

    private void setupPDFFile(PDFDocument collection, PDFDocWrapper wrap, Set keys, int count) throws PDFException, IOException {

        // Embeds an in-memory document. writeDocument serialises it with full-save options and
        // closes it, so the wrapped document cannot be used after this call. The wrapper's called
        // source names both the file specification and the entry in the embedded-files name tree.
        // Each argument value must be a String; every key becomes a text item value and is added
        // to keys for the schema.
        byte[] attByte = writeDocument(wrap.getDoc(), null);
        ByteReader attByteReader = new ByteBufferByteReader(attByte);

        // Both dates given to the embedded file info are the current time, since an in-memory
        // document has no file date.
        ASDate modDate = new ASDate();
        PDFEmbeddedFile embeddedFile = PDFEmbeddedFile.newInstance(collection, PDFEmbeddedFileInfo.newInstance(collection, attByte.length, modDate,
                modDate), attByteReader, true);
        PDFFileSpecification fileSpec = PDFFileSpecification.newInstance(collection, wrap.getCalledSource().getBytes(), embeddedFile);
        PDFCollectionItem colItem = PDFCollectionItem.newInstance(collection);

        Map args = wrap.getArgsPortfolio();
        // The item's position is stored under the hidden index field before any custom values are
        // added.
        PDFCollectionItemData data = PDFCollectionItemData.newInstance(collection, count, indexKey);
        colItem.setData(indexKey, data);
        if (args != null) {
            for (Object argKey : args.keySet()) {
                String key = (String) argKey;
                keys.add(key);
                ASName itemKey = ASName.create(key);
                String value = (String) args.get(key);
                data = PDFCollectionItemData.newInstance(collection, value, itemKey);
                colItem.setData(itemKey, data);
            }
        }
        fileSpec.setCollectionItem(colItem);
        PDFNameDictionary nameDictionary = collection.requireCatalog().procureNameDictionary();
        PDFNamedEmbeddedFiles namedFiles = nameDictionary.procureNamedEmbeddedFiles();
        namedFiles.add(new ASString(wrap.getCalledSource()), fileSpec);
    }

    private void setupFile(PDFDocument collection, PDFDocWrapper wrap, Set keys, int count) throws PDFException, IOException {

        // Embeds a file from disk, read lazily through a random-access reader. Its absolute path
        // names both the file specification and the entry in the embedded-files name tree. The
        // file info gets the current time first and the file's last-modified time second, and the
        // reader's length is cast to int.
        File attFile = new File(wrap.getFilePath());
        ByteReader attByteReader = new LazyRandomAccessFileByteReader(attFile);

        ASDate modDate = new ASDate(new Date(attFile.lastModified()));
        PDFEmbeddedFile embeddedFile = PDFEmbeddedFile.newInstance(collection,
                PDFEmbeddedFileInfo.newInstance(collection, (int) attByteReader.length(), new ASDate(), modDate), attByteReader, true);

        PDFFileSpecification fileSpec = PDFFileSpecification.newInstance(collection, attFile.getAbsolutePath().getBytes(), embeddedFile);
        PDFCollectionItem colItem = PDFCollectionItem.newInstance(collection);

        Map args = wrap.getArgsPortfolio();
        PDFCollectionItemData data = PDFCollectionItemData.newInstance(collection, count, indexKey);
        colItem.setData(indexKey, data);
        if (args != null) {
            for (Object argKey : args.keySet()) {
                String key = (String) argKey;
                keys.add(key);
                ASName itemKey = ASName.create(key);
                String value = (String) args.get(key);
                data = PDFCollectionItemData.newInstance(collection, value, itemKey);
                colItem.setData(itemKey, data);
            }
        }
        fileSpec.setCollectionItem(colItem);
        PDFNameDictionary nameDictionary = collection.requireCatalog().procureNameDictionary();
        PDFNamedEmbeddedFiles namedFiles = nameDictionary.procureNamedEmbeddedFiles();
        namedFiles.add(new ASString(attFile.getAbsolutePath()), fileSpec);

    }

    public void writeDocument(String outputPDFFileName, PDFDocument pdfDocument, PDFSaveOptions saveOption) throws IOException, PDFException {

        // Delegates with encodeAll false, so compression is left to the given save options.
        writeDocument(outputPDFFileName, pdfDocument, saveOption, false);
    }

    public void writeDocument(String outputPDFFileName, PDFDocument pdfDocument, PDFSaveOptions saveOption, boolean encodeAll) throws IOException, PDFException {

        // Saves to a temporary file in the target directory and then renames it over the target,
        // so an existing target is replaced only after a complete save. The parent directory must
        // exist and not be a file, and the target must not be read-only; each failed check closes
        // the document before throwing. The helper closes the document as well, so it is closed on
        // every path.
        File outputFile = VFSFileFactory.getFileObject(outputPDFFileName);
        File parentDir = outputFile.getParentFile();
        if ((parentDir == null) || !parentDir.exists() || parentDir.isFile()) {
            pdfDocument.close();
            throw new PDFNoDirectoryException(outputPDFFileName);
        }
        if (DirFileUtils.isReadOnly(outputFile)) {
            pdfDocument.close();
            throw new DirFileIsReadOnlyException(outputFile.getAbsolutePath(), "delete", "source");
        }
        // The temporary file is created beside the target, so the renames below stay within one
        // directory.
        File resultFile = writeDocument(parentDir, pdfDocument, saveOption, encodeAll);
        File oldFile = null;
        if (outputFile.exists()) {
            // The old file is moved aside first. If that fails, the temporary file is removed so
            // that no stray temp file is left behind.
            oldFile = new File(resultFile.getPath() + ".old");
            // Example: for a temporary file cfm123.tmp, an existing target is moved to
            // cfm123.tmp.old in the same directory.
            if(!outputFile.renameTo(oldFile)) {
                resultFile.delete();
                throw new CouldNotDeleteFileException(outputPDFFileName);                
            }
        }
        // renameTo can fail, for example across file systems. The temp file is then deleted, the
        // old file is put back and the same could-not-delete error is reported.
        if (!resultFile.renameTo(outputFile)) {
            resultFile.delete();
            if (oldFile != null) {
                oldFile.renameTo(outputFile);
            }
            throw new CouldNotDeleteFileException(outputPDFFileName);
        }
        // The old copy is deleted only after the new file is in place; the result of that delete
        // is not checked, so a .old file may remain beside a target that is already correct.
        if (oldFile != null) {
            oldFile.delete();
        }
    }

    private File writeDocument(File directory, PDFDocument pdfDocument, PDFSaveOptions saveOption, boolean encodeAll) throws IOException, PDFException {

        ByteWriter outputPDF = null;
        try {

            // Creates a cfm*.tmp file in directory, saves the document into it and returns that
            // file for the caller to rename. With null options a full save is used; in either case
            // setForceCompress(encodeAll) is applied, which also changes a caller-supplied options
            // object. The byte writer and the document are closed in the finally block whether or
            // not the save succeeds.
            File outputFile = File.createTempFile("cfm", ".tmp", directory); //$NON-NLS-1$ //$NON-NLS-2$
            if (DirFileUtils.isReadOnly(outputFile)) {
                pdfDocument.close();
                throw new DirFileIsReadOnlyException(outputFile.getAbsolutePath(), "delete", "source");
            }
            RandomAccessFile outputPDFFile = new RandomAccessFile(outputFile, "rw"); //$NON-NLS-1$
            outputPDF = new RandomAccessFileByteWriter(outputPDFFile);
            if (saveOption == null) {
                saveOption = PDFSaveFullOptions.newInstance();
                saveOption.setForceCompress(encodeAll);
                pdfDocument.save(outputPDF, saveOption);
            } else {
                saveOption.setForceCompress(encodeAll);
                pdfDocument.save(outputPDF, saveOption);
            }
            return outputFile;

        } finally {
            if (outputPDF != null) {
                outputPDF.close();
            }
            if (pdfDocument != null) {
                pdfDocument.close();
            }
        }
    }

    public byte[] writeDocument(PDFDocument pdfDocument, PDFSaveOptions saveOption) throws IOException, PDFException {

        ByteWriter outputPDF = null;
        try {

            // Saves the document into memory and returns the bytes, using full-save options when
            // none are given. Any failure is wrapped in a PDFDocException that carries the
            // document, and the document is closed in every case, so callers get the bytes but no
            // longer a usable document.
            outputPDF = new ByteArrayByteWriter();
            if (saveOption == null) {
                saveOption = PDFSaveFullOptions.newInstance();
            }
            pdfDocument.save(outputPDF, saveOption);
            return ((ByteArrayByteWriter) outputPDF).toByteArray();
        } catch (Exception e) {
            throw new PDFDocException(e, pdfDocument);
        } finally {
            if (outputPDF != null) {
                outputPDF.close();
            }
            if (pdfDocument != null) {
                pdfDocument.close();
            }
        }
    }

    public void getJavascriptEventForFormField(PDFDocument doc) throws Exception {

        // Runs the document's form scripts so calculated and formatted field values are applied. A
        // handler already registered for the document is reused; otherwise one is created from the
        // two bundled scripts in a protection domain built from the current request URL, and when
        // those scripts cannot be opened nothing runs. The nocache named script is removed before
        // the document-level scripts execute, and then each field's calculate and format actions
        // run.
        JavaScriptHandler jsHandler = JavaScriptHandler.getRegisteredInstance(doc);
        if (jsHandler == null) {
            ProtectionDomain domain = createProtectionDomain();
            ChainedInputStream chain = getAcroScripts();
            if (chain == null) {
                return;
            }
            jsHandler = JavaScriptHandler.getInstance(doc, chain, domain, PermissionsManager.newInstance(doc), true);
        }
        removeNoCache(doc);
        try {
            jsHandler.executeDocumentScript();
        } catch (PDFException e) {
        }
        executeCalculateEvents(doc, jsHandler);
    }

    private void removeNoCache(PDFDocument pdfDocument) {

        // Any failure, such as a null name dictionary or no named scripts, is swallowed, so a
        // document without that script proceeds normally.
        try {
            PDFNameDictionary pdfNameDictionary = pdfDocument.requireCatalog().getNameDictionary();
            PDFNamedJavaScripts namedJavaScripts = pdfNameDictionary.getNamedJavaScripts();
            namedJavaScripts.remove("nocache");
        } catch (Exception e) {
            // dont do anything
        }
    }

    private ChainedInputStream getAcroScripts() {

        // Loads AForm.js and Annots.js from the context class loader and chains them, in that
        // order, into one stream for the JavaScript handler. An IOException while opening either
        // stream returns null, which makes the caller skip script execution.
        URL resource1 = Thread.currentThread().getContextClassLoader().getResource("coldfusion/pdf/scripts/AForm.js"); //$NON-NLS-1$
        URL resource2 = Thread.currentThread().getContextClassLoader().getResource("coldfusion/pdf/scripts/Annots.js"); //$NON-NLS-1$
        ChainedInputStream chain = null;
        try {
            InputStream[] streamArray = { resource1.openStream(), resource2.openStream() };
            chain = new ChainedInputStream(streamArray);
        } catch (IOException io) {
        }
        return chain;
    }

    @SuppressWarnings("unchecked")
    private void executeCalculateEvents(PDFDocument doc, JavaScriptHandler jsHandler) throws Exception {

        // Visits every field from the form's iterator. When the field itself has additional
        // actions only those are used and its widget annotations are not visited; otherwise each
        // widget annotation's actions are used, still reported against the field. Only events
        // named calculate or format, compared without case, are executed, and every action is cast
        // to a JavaScript action. Finally the formatted results are written into the appearances.
        PDFInteractiveForm acroForm = doc.getInteractiveForm();

        if (acroForm == null)
            return;
        Iterator fieldIterator = acroForm.iterator(true);
        PDFAdditionalActionsField aas;
        while (fieldIterator.hasNext()) {
            PDFField pdfField = (PDFField) fieldIterator.next();
            aas = (PDFAdditionalActionsField) pdfField.getAdditionalActions();
            if (aas != null) {
                Set aasMap = aas.keySet();
                for (Object anAasMap : aasMap) {
                    ASName actName = (ASName) anAasMap;
                    PDFAction additionalAction = aas.getAction(actName);
                    PDFJavaScriptEvent event = new PDFJavaScriptEvent(pdfField, (PDFActionJavaScript) additionalAction, actName.asString());
                    if (event.getEventName().equalsIgnoreCase("calculate") || event.getEventName().equalsIgnoreCase("format")) {
                        jsHandler.execute(event);
                    }
                }
            } else {
                PDFAnnotationIterator annotIter = pdfField.getAnnotationsIterator();
                while (annotIter != null && annotIter.hasNext()) {
                    PDFAnnotation annot = annotIter.next();
                    aas = (PDFAdditionalActionsField) annot.getAdditionalActions();
                    if (aas != null) {
                        Set aasMap = aas.keySet();
                        for (Object anAasMap : aasMap) {
                            ASName actName = (ASName) anAasMap;
                            PDFAction additionalAction = aas.getAction(actName);
                            PDFJavaScriptEvent event = new PDFJavaScriptEvent(pdfField, (PDFActionJavaScript) additionalAction, actName.asString());
                            if (event.getEventName().equalsIgnoreCase("calculate") || event.getEventName().equalsIgnoreCase("format")) {
                                jsHandler.execute(event);
                            }
                        }
                    }
                }
            }
        }

        setFormattedValues(doc, jsHandler);
    }

    @SuppressWarnings("unchecked")
    private void setFormattedValues(PDFDocument doc, JavaScriptHandler jsHandler) throws PDFException {

        // Makes the widgets display the formatted values the scripts produced while keeping each
        // field's stored value. Each field's value is set to its formatted string, appearances are
        // generated for the whole document, and the saved values are then put back.
        // NeedAppearances is cleared first so viewers show these generated appearances instead of
        // rebuilding them from the restored values. Example: a field holding 1234.5 with formatted
        // value $1,234.50 shows the formatted text but still stores 1234.5.
        PDFInteractiveForm acroForm = doc.getInteractiveForm();
        if (acroForm == null)
            return;
        // A null map means no formatting was recorded, and the form is left untouched, including
        // its NeedAppearances flag.
        if (jsHandler.getFormattedFieldValueMap() != null) {
            doc.getInteractiveForm().setNeedAppearances(false);
            HashMap oldValueMap = new HashMap();
            HashMap map = jsHandler.getFormattedFieldValueMap();
            for (Object mapKey : map.keySet()) {
                String fieldName = (String) mapKey;
                PDFFieldNode field = jsHandler.getField(fieldName).getNode();
                Object value = map.get(fieldName);
                List val = field.getValueList();
                Object oldVal = null;
                if (val != null) {
                    if (val.size() > 1) {
                        oldVal = val;
                    } else {
                        // A single value is stored as a string and a multi-value list is kept as
                        // the list. A null value list leaves oldVal null, and restoring it then
                        // removes the value again in setOldValuesBackOnField.
                        oldVal = val.get(0).toString();
                    }
                }
                oldValueMap.put(field, oldVal);
                field.setStringValue(value.toString());
            }
            // Appearances are generated once, with the document's own font set and locale, after
            // all formatted values are in place, so one pass covers every changed field.
            AppearanceService.generateAppearances(doc, doc.getCosDocument().getOptions().getFontSet(), doc.getCosDocument().getOptions().getDocLocale(), true,
                    new HashMap());
            setOldValuesBackOnField(doc, oldValueMap);
        }
    }

    private void setOldValuesBackOnField(PDFDocument doc, HashMap map) throws PDFException {

        // Restores the values saved by setFormattedValues. A null entry removes the V key so a
        // field that had no value has none again, a list restores a multi-value choice field, and
        // anything else is set back as a string.
        PDFInteractiveForm acroForm = doc.getInteractiveForm();
        if (acroForm == null)
            return;
        for (Object field : map.keySet()) {
            Object value = map.get(field);
            if (value == null) {
                ((PDFFieldNode) field).getCosDictionary().remove(ASName.k_V);
            } else if (value instanceof List) {
                // Only a choice field (a multi-select list) holds several values.
                ((PDFFieldChoice) field).setListValue((List) value);
            } else {
                ((PDFFieldNode) field).setStringValue(value.toString());
            }
        }
    }

    private ProtectionDomain createProtectionDomain() throws MalformedURLException {

        // Builds the domain the form scripts run in: a code source for the current request's URL
        // with no certificates, and whatever permissions the installed security Policy grants that
        // code source. A current request must exist, since the URL is read from it.
        String requestURL = FusionContext.getCurrent().getRequest().getRequestURL().toString();
        CodeSource cs = new CodeSource(new URL(requestURL), (Certificate[]) null);
        PermissionCollection pc = Policy.getPolicy().getPermissions(cs);
        return new ProtectionDomain(cs, pc);
    }

    public PDFDocument deletePagesInternal(PDFDocument pdfDocument, String page) throws PDFException {

        // Deletes the pages named by the page string and returns the same document. All pages are
        // resolved to PDFPage objects before any deletion, so removing an earlier page cannot
        // shift the index of a later one. Example: on a 5-page document, "2,4" removes two pages
        // and leaves three, while "1-5" or "*" is refused.
        PDFPageTree tempPages = pdfDocument.requirePages();
        int totalPagenumber = tempPages.getNumPages();
        // One slot per page; getPages never returns more numbers than that, and because PageRanges
        // merges overlapping ranges, a page cannot be counted twice toward the all-pages check.
        int pages[] = new int[tempPages.getNumPages()];
        int pagecount = getPages(page, pages);
        PDFPage curPdfPage[] = new PDFPage[pagecount];
        int pageDelCount = 0;
        /*
         * first collect the pages to be deleted; deleting all the pages is
         * reported as an error
         */
        for (int i = 0; i < pagecount; i++) {
            if (pages[i] != 0) {
                if (pages[i] > totalPagenumber) {
                    throw new PDFDeleteInvalidPageException("DELETEPAGES", page, pdfDocument);
                } else {
                    // adjust the counter by one for indexing purpose
                    curPdfPage[pageDelCount++] = tempPages.getPage(pages[i] - 1);

                }
            }
        }
        if (pageDelCount >= totalPagenumber) {
            throw new PDFDeleteInvalidPageException("DELETEPAGES", page, pdfDocument);
        } else {
            PMMService pmmService = new PMMService(pdfDocument);
            for (int j = 0; j < pageDelCount; j++) {
                pmmService.deletePages(curPdfPage[j], 1);
            }
        }

        return pdfDocument;
    }

    public PDFPage[] getPagesInternal(PDFDocument pdfDocument, String page) throws PDFInvalidDocumentException, PDFIOException, PDFSecurityException {

        // Resolves a page string to the PDFPage objects it names, in ascending page order, without
        // changing the document. A number beyond the page count raises
        // PDFDeleteInvalidPageException with action MERGE, and the result is trimmed to the pages
        // actually found. Example: "3,1" on a 4-page document returns pages 1 and 3 in that order.
        PDFPageTree tempPages = pdfDocument.requirePages();
        int totalPagenumber = tempPages.getNumPages();
        int pages[] = new int[tempPages.getNumPages()];
        int pagecount = getPages(page, pages);
        PDFPage curPdfPage[] = new PDFPage[pagecount];
        int pageDelCount = 0;
        for (int i = 0; i < pagecount; i++) {
            if (pages[i] != 0) {
                if (pages[i] > totalPagenumber) {
                    throw new PDFDeleteInvalidPageException("MERGE", page, pdfDocument);
                } else {
                    curPdfPage[pageDelCount++] = tempPages.getPage(pages[i] - 1);
                }
            }
        }
        if (pageDelCount > totalPagenumber) {
            throw new PDFDeleteInvalidPageException("MERGE", page, pdfDocument);
        } else {
            PDFPage[] result = new PDFPage[pageDelCount];
            for (int j = 0; j < pageDelCount; j++) {
                result[j] = curPdfPage[j];
            }
            return result;
        }

    }

    private int getPages(String pageAttr, int[] pages) throws PDFInvalidPageException {

        // Fills pages with the one-based page numbers named by pageAttr and returns how many were
        // written; pages.length is the document's page count and caps the result. Parsing uses
        // PageRanges, which returns the ranges in ascending canonical order, and any parse failure
        // becomes PDFInvalidPageException carrying the text as given. Numbers larger than the page
        // count are copied as they are, and callers reject them.
        String page = pageAttr;
        // Null or "*" selects every page: on a 4-page document the array becomes 1, 2, 3, 4 and 4
        // is returned. A document without pages gives 0.
        if ((page == null) || page.equals(PAGE_END_CHECK)) {
            for (int i = 0; i < pages.length; i++) {
                pages[i] = i + 1;
            }
            return pages.length;
        }

        if (page.endsWith(PAGE_END_CHECK)) {
            // Only a trailing asterisk triggers the substitution: "3-*" on a 10-page document
            // becomes "3-10", while "*-3" is left for PageRanges to parse as written.
            page = page.replaceAll(PAGE_END_REPLACE, pages.length + ""); //$NON-NLS-1$
        }

        try {
            PageRanges pageRanges = new PageRanges(page);
            int[][] ranges = pageRanges.getMembers();
            int size = 0;
            for (int[] range : ranges) {
                int min = range[0];
                int max = range[1];
                for (int j = min; j <= max; j++) {
                    // Stops once the array is full: on a 3-page document "2-10" yields 2, 3, 4 and
                    // returns 3, and the caller then rejects the 4.
                    if (size == pages.length) {
                        return size;
                    }
                    pages[size++] = j;
                }
            }
            return size;
        } catch (Exception e) {
            throw new PDFInvalidPageException("pages", pageAttr); //$NON-NLS-1$
        }
    }

    /**
     * Add Watermark to the document with String text passed as richText.
     * 
     * @param pdfDocument
     * @param page
     * @param richText
     * @param foreground
     * @param opacity
     * @param position
     * @param rotation
     * @param showOnPrint
     * @param height
     * @param width
     * @throws PDFFontException
     * @throws PDFInvalidParameterException
     * @throws PDFConfigurationException
     * @throws PDFInvalidDocumentException
     * @throws PDFSecurityException
     * @throws PDFIOException
     */
    public void addWatermark(PDFDocument pdfDocument, String page, String richText, boolean foreground, int opacity, int[] position, int rotation,
            boolean showOnPrint, double height, double width) throws PDFFontException, PDFInvalidParameterException, PDFConfigurationException,
            PDFInvalidDocumentException, PDFSecurityException, PDFIOException {

        // Stamps rich text on every page or the selected pages as a watermark. One form XObject is
        // generated from the text and reused on every page, sized from the first page's crop box
        // unless width and height are given. Opacity is on a 0 to 10 scale and divided by 10, so 5
        // gives 0.5, and rotation is passed on in degrees. position, when non-null, holds the
        // lower-left x and y; null centres the stamp from the form's bounding box.
        PDFPageTree tempPages = pdfDocument.requirePages();

        // Stays null here; applyWatermark needs a document only for image stamps.
        PDFDocument document = null;
        XObjectUseOptions useOptions = getUseOptions(showOnPrint, foreground);
        XObjectApplyOptions applyOptions = new XObjectApplyOptions();
        applyOptions.setOpacity(opacity / 10.0);
        applyOptions.setRotation(rotation);

        // get the XObjectForm
        PDFXObjectForm xobject = getXObjectToWatermark(richText, pdfDocument, useOptions, height, width);

        // Apply the watermark for all specified pages
        if (page == null) {
            Iterator iter = tempPages.iterator();
            while (iter.hasNext()) {
                PDFPage sourcePage = (PDFPage) iter.next();
                // apply the watermark to the page
                applyWatermark(position, sourcePage, xobject, applyOptions, useOptions, document);
            }
        } else {
            int pages[] = new int[tempPages.getNumPages()];
            int pagecount = getPages(page, pages);

            int totalPagenumber = tempPages.getNumPages();
            // Numbers beyond the page count are rejected only when reached, so pages earlier in
            // the selection have already been stamped when the exception is thrown.
            for (int i = 0; i < pagecount; i++) {
                if (pages[i] != 0) {
                    if (pages[i] > totalPagenumber) {
                        throw new PDFDeleteInvalidPageException("ADDWATERMARK", page, pdfDocument);
                    } else {
                        PDFPage sourcePage = tempPages.getPage(pages[i] - 1);
                        // apply the watermark to the page
                        applyWatermark(position, sourcePage, xobject, applyOptions, useOptions, document);
                    }
                }
            }
        }
    }

    /**
     * Create an XObjectForm giving the following parameters from string text.
     * 
     * @param richText
     * @param pdfDocument
     * @param useOptions
     * @param height
     * @param width
     * @return XObjectForm
     * @throws PDFInvalidDocumentException
     * @throws PDFIOException
     * @throws PDFConfigurationException
     * @throws PDFFontException
     * @throws PDFSecurityException
     * @throws PDFInvalidParameterException
     */
    private PDFXObjectForm getXObjectToWatermark(String richText, PDFDocument pdfDocument, XObjectUseOptions useOptions, double height, double width)
            throws PDFInvalidDocumentException, PDFIOException, PDFConfigurationException, PDFFontException, PDFSecurityException,
            PDFInvalidParameterException {

        // Renders the rich text into a form XObject with the assembler font set from the document
        // service. A width or height of -1 takes the first page's crop-box width or height, or 300
        // by 150 when that page has no crop box; for a 612 by 792 crop box, two -1 values give a
        // 612 by 792 box. Text defaults to Courier 10pt, shrinks to fit, is centred vertically and
        // uses the Emergency wrap option.
        PDFFontSet pdfFontSet = (PDFFontSet) ServiceFactory.getDocumentService().getAssemblerFontSet();
        PDFRectangle cropbox = pdfDocument.requirePages().getPage(0).getCropBox();
        double len = width;
        if (len == -1) {
            len = (cropbox != null) ? cropbox.getValues()[2] - cropbox.getValues()[0] : 300.0;
        }
        double wid = height;
        if (wid == -1) {
            wid = (cropbox != null) ? cropbox.getValues()[3] - cropbox.getValues()[1] : 150.0;
        }
        RCGOptions rcgOptions = new RCGOptions(len, wid);
        String defaultStyle = "font: 'Courier' 10pt"; //$NON-NLS-1$
        rcgOptions.setDefaultStyle(defaultStyle);
        rcgOptions.setOverflow(RCGOverflowMode.ShrinkToFit);
        rcgOptions.setVerticalAlignment(RCGAlignment.Middle);
        rcgOptions.setWrap(RCGWrapOption.Emergency);
        // The text is put inside a paragraph without escaping, so markup in richText is read as
        // rich text, and getBytes uses the platform default charset.
        richText = new StringBuffer("<body><p>").append(richText).append("</p></body>").toString(); //$NON-NLS-1$ //$NON-NLS-2$
        ByteArrayInputStream richTextStream = new ByteArrayInputStream(richText.getBytes());
        PDFXObjectForm xobject = RichTextContentGenerator.generateXObject(pdfDocument, richTextStream, pdfFontSet, rcgOptions, useOptions);
        return xobject;
    }

    /**
     * Downsample images to a lower dpi
     */
    public void downsampleImage(PDFDocument pdfDocument, String password, String algo, double vScale, double hScale, String page) throws PDFException {

        // Resamples the images on every page or on the selected pages by the given scale factors.
        // The public signature takes vScale before hScale, and both are passed to the page-level
        // method in its own hScale, vScale order. A number beyond the page count raises
        // PDFDeleteInvalidPageException with action OPTIMIZE.
        PDFPageTree tempPages = pdfDocument.requirePages();
        if (page == null) {
            Iterator pagesIter = tempPages.iterator();
            while (pagesIter.hasNext()) {
                PDFPage pdfPage = (PDFPage) pagesIter.next();
                downsampleImage(pdfPage, pdfDocument, algo, hScale, vScale);
            }
        } else {
            int pages[] = new int[tempPages.getNumPages()];
            int pagecount = getPages(page, pages);

            int totalPagenumber = tempPages.getNumPages();
            for (int i = 0; i < pagecount; i++) {
                if (pages[i] != 0) {
                    if (pages[i] > totalPagenumber) {
                        throw new PDFDeleteInvalidPageException("OPTIMIZE", page, pdfDocument);
                    } else {
                        PDFPage pdfPage = tempPages.getPage(pages[i] - 1);
                        downsampleImage(pdfPage, pdfDocument, algo, hScale, vScale);
                    }
                }
            }
        }
    }

    private void downsampleImage(PDFPage pdfPage, PDFDocument pdfDocument, String algo, double hScale, double vScale) throws PDFInvalidDocumentException,
            PDFIOException, PDFSecurityException, PDFInvalidParameterException {

        // Maps the algorithm name, compared without case, to the code
        // ImageManager.resampleXObjImage takes: NEAREST_NEIGHBOUR 1, BICUBIC 2, BILINEAR 3, and -1
        // for any other name. Only image XObjects listed directly in the page's resources are
        // replaced, each under its own key; form XObjects and the images inside them are not
        // visited. A page without resources or without an XObject map is left unchanged.
        PDFResources pdfResources = pdfPage.getResources();
        int iAlgo = -1;
        if (algo.equalsIgnoreCase("BICUBIC")) { //$NON-NLS-1$
            iAlgo = 2;
        } else if (algo.equalsIgnoreCase("BILINEAR")) { //$NON-NLS-1$
            iAlgo = 3;
        } else if (algo.equalsIgnoreCase("NEAREST_NEIGHBOUR")) { //$NON-NLS-1$
            iAlgo = 1;
        }
        if (pdfResources != null) {
            PDFXObjectMap xobjMap = pdfResources.getXObjectMap();
            if (xobjMap != null) {
                for (Object mapKey : xobjMap.keySet()) {
                    ASName key = (ASName) mapKey;
                    PDFXObject xobj = xobjMap.get(key);
                    if (xobj instanceof PDFXObjectImage) {
                        PDFXObjectImage resampledImage = ImageManager.resampleXObjImage(pdfDocument, (PDFXObjectImage) xobj, hScale, vScale, iAlgo);
                        xobjMap.set(key, resampledImage);
                    }
                }
            }
        }
    }

    public void noThumbnails(PDFDocument pdfDocument, String page) throws PDFException {

        // Removes the thumbnail image from every page or from the selected pages, rejecting
        // numbers beyond the page count with action OPTIMIZE.
        PDFPageTree tempPages = pdfDocument.requirePages();
        if (page == null) {
            Iterator pagesIter = tempPages.iterator();
            while (pagesIter.hasNext()) {
                PDFPage pdfPage = (PDFPage) pagesIter.next();
                pdfPage.removeThumbnail();
            }
        } else {
            int pages[] = new int[tempPages.getNumPages()];
            int pagecount = getPages(page, pages);

            int totalPagenumber = tempPages.getNumPages();
            for (int i = 0; i < pagecount; i++) {
                if (pages[i] != 0) {
                    if (pages[i] > totalPagenumber) {
                        throw new PDFDeleteInvalidPageException("OPTIMIZE", page, pdfDocument);
                    } else {
                        PDFPage pdfPage = tempPages.getPage(pages[i] - 1);
                        pdfPage.removeThumbnail();
                    }
                }
            }
        }

    }

    public void noBookmarks(PDFDocument pdfDocument, String page) throws PDFException {

        // Deletes bookmarks tied to the given pages through the page manipulation service. Without
        // a page string every page is passed; with one, the array has a slot per selected number,
        // filled at the same position.
        PDFPageTree tempPages = pdfDocument.requirePages();
        PMMService pmmService = new PMMService(pdfDocument);
        if (page == null) {
            Object[] obj = tempPages.toArray();
            PDFPage[] pdfPages = new PDFPage[obj.length];
            for (int i = 0; i < obj.length; i++) {
                pdfPages[i] = (PDFPage) obj[i];
            }
            pmmService.deleteBookmarks(pdfPages);
        } else {
            int pages[] = new int[tempPages.getNumPages()];
            int pagecount = getPages(page, pages);

            int totalPagenumber = tempPages.getNumPages();
            PDFPage[] pdfPages = new PDFPage[pagecount];
            for (int i = 0; i < pagecount; i++) {
                if (pages[i] != 0) {
                    if (pages[i] > totalPagenumber) {
                        throw new PDFDeleteInvalidPageException("OPTIMIZE", page, pdfDocument);
                    } else {
                        pdfPages[i] = tempPages.getPage(pages[i] - 1);
                    }
                }
            }
            pmmService.deleteBookmarks(pdfPages);
        }
    }

    @SuppressWarnings("unchecked")
    public void removeJavaScriptsFromField(PDFDocument doc) throws PDFInvalidDocumentException, PDFIOException, PDFSecurityException,
            PDFUnableToCompleteOperationException {

        // Strips JavaScript from form fields with the same field-or-widget rule as
        // executeCalculateEvents: the field's own additional actions when present, otherwise each
        // widget's additional actions. Every such action has its script removed whatever its
        // trigger. For widgets, the widget's own activation action is also cleared when it is a
        // JavaScript action. Other annotations and document-level scripts are not touched.
        PDFInteractiveForm acroForm = doc.getInteractiveForm();

        if (acroForm == null)
            return;
        Iterator fieldIterator = acroForm.iterator();
        PDFField pdfField = null;
        PDFAdditionalActionsField aas;
        while (fieldIterator.hasNext()) {
            pdfField = (PDFField) fieldIterator.next();
            aas = (PDFAdditionalActionsField) pdfField.getAdditionalActions();
            if (aas != null) {
                Set aasMap = aas.keySet();
                for (Object anAasMap : aasMap) {
                    ASName actName = (ASName) anAasMap;
                    PDFAction additionalAction = aas.getAction(actName);
                    PDFJavaScriptEvent event = new PDFJavaScriptEvent(pdfField, (PDFActionJavaScript) additionalAction, actName.asString());
                    event.getPdfJSAction().removeJavaScript();
                }
            } else {
                PDFAnnotationIterator annotIter = pdfField.getAnnotationsIterator();
                while (annotIter != null && annotIter.hasNext()) {
                    final PDFAnnotation annot = annotIter.next();
                    aas = (PDFAdditionalActionsField) annot.getAdditionalActions();
                    if (aas != null) {
                        Set aasMap = aas.keySet();
                        for (Object anAasMap : aasMap) {
                            ASName actName = (ASName) anAasMap;
                            PDFAction additionalAction = aas.getAction(actName);
                            PDFJavaScriptEvent event = new PDFJavaScriptEvent(pdfField, (PDFActionJavaScript) additionalAction, actName.asString());
                            event.getPdfJSAction().removeJavaScript();
                        }
                    }
                    final PDFAction action = annot.getAction();
                    if ((action != null) && (action instanceof PDFActionJavaScript)) {
                        ((PDFActionJavaScript) action).removeJavaScript();
                    }
                }
            }
        }

    }

    public void noComments(PDFDocument pdfDocument, String page) throws PDFException {

        // Removes every annotation except form widgets and links, either across the whole document
        // through the page tree's annotation iterator or on each selected page. Removal goes
        // through the iterator's remove so iteration continues correctly while annotations
        // disappear.
        if (page == null) {
            PDFAnnotationIterator annotItr = pdfDocument.requireCatalog().getPages().getAnnotationsIterator();
            PDFAnnotation pdfAnnotation = null;
            while (annotItr.hasNext()) {
                pdfAnnotation = annotItr.next();
                if (!(pdfAnnotation instanceof PDFAnnotationWidget) && !(pdfAnnotation instanceof PDFAnnotationLink)) {
                    annotItr.remove();
                }
            }
        } else {
            PDFPageTree tempPages = pdfDocument.requirePages();

            int totalPagenumber = tempPages.getNumPages();
            int pages[] = new int[tempPages.getNumPages()];
            int pagecount = getPages(page, pages);
            for (int i = 0; i < pagecount; i++) {
                if (pages[i] != 0) {
                    if (pages[i] > totalPagenumber) {
                        throw new PDFDeleteInvalidPageException("OPTIMIZE", page, pdfDocument);
                    } else {
                        PDFPage pdfPage = tempPages.getPage(pages[i] - 1);
                        PDFAnnotationIterator annotItr = pdfPage.getAnnotationsIterator();

                        PDFAnnotation pdfAnnotation = null;
                        while (annotItr.hasNext()) {
                            pdfAnnotation = annotItr.next();
                            if (!(pdfAnnotation instanceof PDFAnnotationWidget) && !(pdfAnnotation instanceof PDFAnnotationLink)) {
                                annotItr.remove();
                            }
                        }
                    }
                }
            }
        }

    }

    public void removeFonts(PDFDocument pdfDoc) throws Exception {

        // Unembeds fonts by walking every indirect object number from 0 up to the object count and
        // passing each dictionary whose Type is Font and whose Subtype is a name to processFont. A
        // dictionary the font factory cannot turn into a font is skipped silently. Font
        // dictionaries that are not indirect objects are not reached by this walk.
        CosDictionary pdfFontDict = null;
        CosObject cosObj = null;
        CosDocument cosDoc = pdfDoc.getCosDocument();

        for (int i = 0; i < cosDoc.getNumObjects(); i++) {
            cosObj = cosDoc.getIndirectObjectByNumber(i);
            if (cosObj instanceof CosDictionary) {
                pdfFontDict = (CosDictionary) cosObj;
                CosObject cosType = pdfFontDict.get(ASName.k_Type);
                if (cosType instanceof CosName && ((CosName) cosType).nameValue() == ASName.k_Font) {
                    CosObject cosSubtype = pdfFontDict.get(ASName.k_Subtype);
                    if (cosSubtype instanceof CosName) {
                        Object pdfFontObj = null;
                        try {
                            pdfFontObj = PDFFontFactory.getInstance(pdfFontDict);
                        } catch (Exception e) {

                        }
                        if (pdfFontObj instanceof PDFFont) {
                            processFont((PDFFont) pdfFontObj);
                        }
                    }
                }
            }
        }
    }

    private void processFont(PDFFont pdfFont) throws Exception {

        // Removes the embedded font program and its subset tables. Fonts without a descriptor or
        // without any embedded font file are left alone. Simple fonts flagged symbolic are kept,
        // as are Type 0 fonts without a descendant, without CID system info, or whose ordering is
        // Identity; other font classes go straight to the common stripping. For a subset name, the
        // six-letter prefix and plus sign are removed from the base font and the font name.
        if (pdfFont == null) {
            return;
        }
        PDFFontDescriptor fontDesc = pdfFont.getFontDescriptor();
        if (fontDesc == null) {
            return;
        }

        if (fontDesc.getFontFile() == null && fontDesc.getFontFile2() == null && fontDesc.getFontFile3() == null)
            return; // we can't remove it if it's not there

        String baseName = pdfFont.getBaseFont().asString(true);

        // A subset font name has a six upper-case letter prefix followed by '+'
        boolean isSubsetName = false;
        // Example: ABCDEF+Arial is longer than seven characters, starts with six letters A to Z
        // and has '+' at index 6, so it becomes Arial; Abcdef+Arial and ABCDEF+ are not treated as
        // subset names.
        if (baseName != null && baseName.length() > 7) {
            isSubsetName = true;
            for (int i = 0; i < 6; i++) {
                char prefixChar = baseName.charAt(i);
                if (prefixChar < 'A' || prefixChar > 'Z') {
                    isSubsetName = false;
                }
            }
            if (baseName.charAt(6) != '+') {
                isSubsetName = false;
            }
        }
        // If the font is a subset, we will remove the subset prefix
        if (isSubsetName) {
            baseName = baseName.substring(7);
        }
        ASName newName = ASName.create(baseName);

        if (pdfFont instanceof PDFFontSimple) {

            // Bit 3 of the PDF font descriptor flags, value 4, is the symbolic flag; for example
            // flags of 32 continue to the stripping, while flags of 36 return early.
            int fSymbolic = 1 << 2;
            if ((fontDesc.getFlags() & fSymbolic) != 0) // symbolic fonts are kept
            {
                return;
            }
        } else if (pdfFont instanceof PDFFontType0) {
            PDFCIDFont descendentFont = ((PDFFontType0) pdfFont).getDescendantFont();

            if (descendentFont == null) {
                return;
            }

            PDFCIDSystemInfo cidSysInfo = descendentFont.getCIDSystemInfo();

            if (cidSysInfo == null) {
                return;
            }

            // fonts with Identity ordering are kept
            if (cidSysInfo.getOrdering().asString().equals("Identity")) {
                return;
            }
            if (isSubsetName) {
                descendentFont.setBaseFont(newName);
            }
            // CIDToGIDMap maps CIDs to glyph indices of an embedded TrueType program, so it is
            // removed together with that program.
            descendentFont.getCosDictionary().remove(ASName.k_CIDToGIDMap);
        }

        if (isSubsetName) {
            pdfFont.setBaseFont(newName);
            fontDesc.setFontName(newName);
        }

        // CharSet and CIDSet list the glyphs present in an embedded subset, so they are removed
        // along with the three font file keys.
        fontDesc.getPDFCosDescriptor().getCosDictionary().remove(ASName.k_CharSet);
        fontDesc.getPDFCosDescriptor().getCosDictionary().remove(ASName.k_CIDSet);
        fontDesc.getPDFCosDescriptor().getCosDictionary().remove(ASName.k_FontFile);
        fontDesc.getPDFCosDescriptor().getCosDictionary().remove(ASName.k_FontFile2);
        fontDesc.getPDFCosDescriptor().getCosDictionary().remove(ASName.k_FontFile3);
    }

    public void noLinks(PDFDocument pdfDocument, String page) throws PDFException {

        // Removes only link annotations, across the document or on each selected page, keeping
        // widgets and every other annotation type.
        if (page == null) {
            PDFAnnotationIterator annotItr = pdfDocument.requireCatalog().getPages().getAnnotationsIterator();
            PDFAnnotation pdfAnnotation = null;
            while (annotItr.hasNext()) {
                pdfAnnotation = annotItr.next();
                if (pdfAnnotation instanceof PDFAnnotationLink) {
                    annotItr.remove();
                }
            }
        } else {
            PDFPageTree tempPages = pdfDocument.requirePages();

            int totalPagenumber = tempPages.getNumPages();
            int pages[] = new int[tempPages.getNumPages()];
            int pagecount = getPages(page, pages);
            for (int i = 0; i < pagecount; i++) {
                if (pages[i] != 0) {
                    if (pages[i] > totalPagenumber) {
                        throw new PDFDeleteInvalidPageException("OPTIMIZE", page, pdfDocument);
                    } else {
                        PDFPage pdfPage = tempPages.getPage(pages[i] - 1);
                        PDFAnnotationIterator annotItr = pdfPage.getAnnotationsIterator();

                        PDFAnnotation pdfAnnotation = null;
                        while (annotItr.hasNext()) {
                            pdfAnnotation = annotItr.next();
                            if (pdfAnnotation instanceof PDFAnnotationLink) {
                                annotItr.remove();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Transform a page rectangle according to the provided parameters and
     * returns a PDFRectangle
     * 
     * @param rect
     * @param rotationAngle
     * @param hScale
     * @param vScale
     * @param position
     * @return PDFRectangle
     * @throws PDFInvalidDocumentException
     * @throws PDFIOException
     * @throws PDFSecurityException
     */
    private PDFRectangle transform(PDFRectangle rect, int rotationAngle, double hScale, double vScale, int[] position) throws PDFInvalidDocumentException,
            PDFIOException, PDFSecurityException {

        // Returns a new rectangle in the same document: the box is rotated about the origin by
        // rotationAngle degrees, then scaled, then, when position is given, translated by amounts
        // derived from position and the transformed box's size. Each step transforms the result of
        // the previous one, so scaling applies to the rotated box. Example with no rotation or
        // position: a 0 0 612 792 box scaled by 0.5 and 0.5 becomes 0 0 306 396.
        ASRectangle asRect = rect.getRectangle(); //get the rectangular cordinates
        // Get the new output rectangular cordinates
        asRect = asRect.transform(getTransformationMatrix(rotationAngle)); //transform the rectinagular cordinates
        asRect = asRect.transform(getTransformationMatrixScale(hScale, vScale)); //transform rectungular cordinates
        if (position != null) {
            asRect = asRect.transform(getTransformationMatrixTranslate(position[0] / (asRect.top() - asRect.bottom()), position[1]
                    / (asRect.right() - asRect.left())));
        }
        return PDFRectangle.newInstance(rect.getPDFDocument(), asRect);
    }

    // get the transformation matrix for rotation given the rotation angle
    private ASMatrix getTransformationMatrix(int rotationAngle) {
        // Converts degrees to radians for the matrix rotation, so 90 becomes pi/2.
        return ASMatrix.createIdentityMatrix().rotate(Math.toRadians(rotationAngle));
    }

    // get the transformation matrix for scaling given the Horizontal and Vertical Scale
    private ASMatrix getTransformationMatrixScale(double hScale, double vScale) {
        //scale sx and sy
        return ASMatrix.createIdentityMatrix().scale(hScale, vScale);
    }

    // get the transformation matrix for translation given the Horizontal and vertical Translation
    private ASMatrix getTransformationMatrixTranslate(double h, double v) {
        // translate tx and ty
        return ASMatrix.createIdentityMatrix().translate(h, v);
    }

    /**
     * Transform pages to specified number of degress to obt the transformed
     * Document
     * 
     * @param pdfDocument
     * @param password
     * @param destination
     * @param rotation
     * @param position
     * @param hScale
     * @param vScale
     * @param page
     * @return PDFDocument
     * @throws PDFException
     */
    public PDFDocument transform(PDFDocument pdfDocument, String password, String destination, int rotation, int[] position, double hScale, double vScale,
            String page) throws PDFException {

        // Scales, rotates and optionally translates the content of every page or of the selected
        // pages, and transforms each page's media and crop boxes to match. The same transformation
        // object is applied to every page. Without a selection the same document is returned; with
        // one, a new document holding only the transformed pages is returned.
        PDFPageTree tempPages = pdfDocument.requirePages();

        // Apply the transformation for all specified pages
        PMMPageTransformations pageTransformations = new PMMPageTransformations();
        // Operations are recorded in the order scale, rotate, translate; position holds the x and
        // y offsets of the translation.
        pageTransformations.scale(hScale, vScale);
        pageTransformations.rotate(PDFRotation.getInstance(rotation));
        //if translate is seleced
        if (position != null) {
            pageTransformations.translate(position[0], position[1]);
        }
        if (page == null) {
            Iterator pagesIter = tempPages.iterator();
            while (pagesIter.hasNext()) {
                PDFPage pdfPage = (PDFPage) pagesIter.next();
                applyPageRectTransform(pdfPage, rotation, hScale, vScale, position);
                pageTransformations.transform(pdfPage);
            }
        } else {
            // getPagesInternal checks every selected number before any page is transformed, so an
            // out-of-range selection leaves all pages unchanged.
            PDFPage pageList[] = getPagesInternal(pdfDocument, page);
            for (int i = 0; i < pageList.length; i++) {
                PDFPage pdfPage = pageList[i];
                applyPageRectTransform(pdfPage, rotation, hScale, vScale, position);
                pageTransformations.transform(pdfPage);
            }
            //Removes the other non transformed pages
            PMMService pmmService = new PMMService(pdfDocument);
            // The variable is reassigned to the extracted document, so the document the caller
            // passed is not the one returned in this branch.
            pdfDocument = pmmService.extractPages(pageList, PMMOptions.newInstanceAll(), PDFOpenOptions.newInstance());
        }
        return pdfDocument;
    }

    private void applyPageRectTransform(PDFPage pdfPage, int rotation, double hScale, double vScale, int[] position) throws PDFInvalidDocumentException,
            PDFIOException, PDFSecurityException {

        // Transform the media box 
        PDFRectangle mediaRect = pdfPage.getMediaBox();
        mediaRect = transform(mediaRect, rotation, hScale, vScale, position);
        pdfPage.setMediaBox(mediaRect);

        // Transform the crop box
        PDFRectangle cropRect = pdfPage.getCropBox();
        if (cropRect == null) {
            pdfPage.setCropBox(mediaRect);
        } else {
            cropRect = transform(cropRect, rotation, hScale, vScale, position);
            pdfPage.setCropBox(cropRect);
        }

    }

    public void addHF(PDFDocument pdfDocument, String page, int opacity, boolean showOnPrint, String type, String align, double leftMargin,
            double rightMargin, double horMargin, Image stampPage) throws PDFException {

        // Stamps an image as a header or footer on every page or on the selected pages. type must
        // be ADDHEADER or ADDFOOTER, compared without case; it selects both the content type and,
        // in applyHF, the position rule. Opacity uses the 0 to 10 scale, so 7 gives 0.7, and the
        // margins are inches converted to points with dpi.
        PDFPageTree tempPages = pdfDocument.requirePages();

        XObjectApplyOptions applyOptions = new XObjectApplyOptions();
        applyOptions.setOpacity(opacity / 10.0);

        XObjectUseOptions useOptions = getUseOptions(showOnPrint, true, type);

        // Apply the header/footer for all specified pages
        if (page == null) {
            Iterator iter = tempPages.iterator();
            while (iter.hasNext()) {
                PDFPage sourcePage = (PDFPage) iter.next();
                applyHF(type, sourcePage, stampPage, applyOptions, useOptions, align, leftMargin, rightMargin, horMargin);
            }
        } else {
            int pages[] = new int[tempPages.getNumPages()];
            int pagecount = getPages(page, pages);

            int totalPagenumber = tempPages.getNumPages();
            for (int i = 0; i < pagecount; i++) {
                if (pages[i] != 0) {
                    if (pages[i] > totalPagenumber) {
                        throw new PDFDeleteInvalidPageException(type, page, pdfDocument);
                    } else {
                        PDFPage sourcePage = tempPages.getPage(pages[i] - 1);
                        applyHF(type, sourcePage, stampPage, applyOptions, useOptions, align, leftMargin, rightMargin, horMargin);
                    }
                }
            }
        }

    }

    private void applyHF(String type, PDFPage sourcePage, Image stampPage, XObjectApplyOptions applyOptions, XObjectUseOptions useOptions, String align,
            double leftMargin, double rightMargin, double horMargin) throws PDFInvalidDocumentException, PDFIOException, PDFSecurityException {

        // Builds a one-page document from the image, limited to the crop-box width less both side
        // margins and to the band height, then places it at the header or footer position.
        // Example: on a 612 point wide crop box with margins of 1 and 0.5 inch and a 0.5 inch
        // band, the image is fitted within 612 - 108 = 504 by 36 points. A new image document is
        // built for every page.
        boolean isHeader = "ADDHEADER".equalsIgnoreCase(type);
        PDFRectangle cropbox = sourcePage.getCropBox();
        double len = cropbox.getValues()[2] - cropbox.getValues()[0] - (rightMargin + leftMargin) * dpi;
        PDFDocument document = getHFImage(stampPage, len, horMargin * dpi);

        double[] position;
        if (isHeader) {
            position = getHeaderPosition(sourcePage, stampPage, align, leftMargin, rightMargin, horMargin);
        } else {
            position = getFooterPosition(sourcePage, stampPage, align, leftMargin, rightMargin, horMargin);
        }
        double llx = position[0];
        double lly = position[1];
        applyOptions.setPosition(llx, lly);
        if (document != null) {
            //apply the image to the page
            PageContentXObject.applyPageContent(sourcePage, document.requirePages().getPage(0), applyOptions, useOptions);
        }
    }

    private double[] getHeaderPosition(PDFPage sourcePage, Image stampPage, String align, double leftMargin, double rightMargin, double horMargin)
            throws PDFInvalidDocumentException, PDFIOException, PDFSecurityException {

        // Computes the lower-left corner of a header image. y is the crop-box height less the band
        // height, so with a 792 point page and a 0.5 inch band the image's bottom edge sits at
        // 756. x follows align: the left margin, centred using the image's full width, or
        // right-aligned against the right margin; any other align leaves x at 0. Both values are
        // clamped to zero, and only the crop box's size, not its origin, is used.
        double llxy[] = new double[2];

        PDFRectangle cropbox = sourcePage.getCropBox();
        llxy[1] = cropbox.getValues()[3] - cropbox.getValues()[1] - (horMargin * dpi);
        if ("LEFT".equalsIgnoreCase(align)) {
            llxy[0] = leftMargin * dpi;
        } else if ("CENTER".equalsIgnoreCase(align)) {
            llxy[0] = ((cropbox.getValues()[2] - cropbox.getValues()[0]) - stampPage.getCurrentImage().getWidth()) / 2;
        } else if ("RIGHT".equalsIgnoreCase(align)) {
            llxy[0] = (cropbox.getValues()[2] - cropbox.getValues()[0]) - stampPage.getCurrentImage().getWidth() - (rightMargin) * dpi;
        }

        if (llxy[1] < 0) {
            llxy[1] = 0.0;
        }

        if (llxy[0] < 0) {
            llxy[0] = 0.0;
        }

        return llxy;
    }

    private double[] getFooterPosition(PDFPage sourcePage, Image stampPage, String align, double leftMargin, double rightMargin, double horMargin)
            throws PDFInvalidDocumentException, PDFIOException, PDFSecurityException {

        // Footer counterpart: y is the band height less the image height, so a 20 unit tall image
        // in a 0.5 inch band starts at 36 - 20 = 16, and an image taller than the band is clamped
        // to 0. x uses the same align rule as the header.
        double llxy[] = new double[2];
        PDFRectangle cropbox = sourcePage.getCropBox();
        llxy[1] = (horMargin * dpi) - stampPage.getCurrentImage().getHeight();
        if ("LEFT".equalsIgnoreCase(align)) {
            llxy[0] = (leftMargin) * dpi;
        } else if ("CENTER".equalsIgnoreCase(align)) {
            llxy[0] = ((cropbox.getValues()[2] - cropbox.getValues()[0]) - stampPage.getCurrentImage().getWidth()) / 2;
        } else if ("RIGHT".equalsIgnoreCase(align)) {
            llxy[0] = (cropbox.getValues()[2] - cropbox.getValues()[0]) - stampPage.getCurrentImage().getWidth() - (rightMargin) * dpi;
        }

        if (llxy[1] < 0) {
            llxy[1] = 0.0;
        }

        if (llxy[0] < 0) {
            llxy[0] = 0.0;
        }

        return llxy;
    }

    public void addHF(PDFDocument pdfDocument, String page, int opacity, boolean showOnPrint, String richText, String type, String align,
            String numberFormat, double leftMargin, double rightMargin, double horMargin) throws PDFException {

        // Stamps rich text as a header or footer. The text is scanned for built-in keys to decide
        // whether one form XObject can serve every page: with no keys, or only the last-page keys,
        // the stamp is built once from page index 0; with _PAGENUMBER or _PAGELABEL a stamp is
        // generated per page. numberFormat is the page number style: NUMERIC, UPPERCASEROMAN or
        // LOWERCASEROMAN.
        PDFPageTree tempPages = pdfDocument.requirePages();
        PDFDocument document = null;
        XObjectUseOptions useOptions = getUseOptions(showOnPrint, true, type);
        XObjectApplyOptions applyOptions = new XObjectApplyOptions();
        applyOptions.setOpacity(opacity / 10.0);
        boolean isHeader = "ADDHEADER".equalsIgnoreCase(type);

        // Check for keys in the rich text 
        //If there are none, get the cached stamp
        //else create the stamp for each page at getXObjectToHF()
        PDFXObjectForm xobject = null;
        // findBuiltinKeys gives 2 for _PAGELABEL, 1 for _PAGENUMBER, 0 for only the last-page keys
        // and -1 for none; the first match in that order wins, so text holding both _PAGELABEL and
        // _PAGENUMBER counts as 2.
        int builtinKeyType = findBuiltinKeys(richText);
        Map pageLabelMap = null;

        // Page labels are read only when needed: all of them for per-page labels, or only the last
        // range, keyed by the last zero-based page index, when just the last-page keys appear.
        // With _PAGENUMBER alone the map stays null, and any _LASTPAGELABEL then falls back to the
        // plain last page number.
        if (builtinKeyType == 2) {
            pageLabelMap = getPageLabelsAsMap(pdfDocument);
        } else if (builtinKeyType == 0) {
            pageLabelMap = new LinkedHashMap();
            pageLabelMap.put(new Integer(tempPages.getNumPages() - 1), getLastPageLabel(pdfDocument));
        }

        // Types -1 and 0 are cached because their text is the same on every page.
        boolean cached = (builtinKeyType < 1) ? true : false;

        if (cached) {
            // getXObjectToHF also sets the position on applyOptions; in cached mode that position
            // is computed once from page index 0 and reused for every page.
            xobject = getXObjectToHF(richText, pdfDocument, useOptions, align, leftMargin, rightMargin, horMargin, isHeader, applyOptions, 0, numberFormat,
                    pageLabelMap, -1);
        }

        // Apply the header/footer for all specified pages
        if (page == null) {
            Iterator iter = tempPages.iterator();
            while (iter.hasNext()) {
                PDFPage sourcePage = (PDFPage) iter.next();
                if (!cached) {
                    // Each page's stamp is built before it is applied, because building it also
                    // moves applyOptions to that page's header or footer position.
                    xobject = getXObjectToHF(richText, pdfDocument, useOptions, align, leftMargin, rightMargin, horMargin, isHeader, applyOptions,
                            sourcePage.getPageNumber(), numberFormat, pageLabelMap, -1);
                }
                // apply the header to the page
                applyOptions.applyXObjectForm(sourcePage, xobject, useOptions);
            }
        } else {
            int pages[] = new int[tempPages.getNumPages()];
            int pagecount = getPages(page, pages);
            int totalPagenumber = tempPages.getNumPages();
            for (int i = 0; i < pagecount; i++) {
                if (pages[i] != 0) {
                    if (pages[i] > totalPagenumber) {
                        throw new PDFDeleteInvalidPageException(type, page, pdfDocument);
                    } else {
                        PDFPage sourcePage = tempPages.getPage(pages[i] - 1);
                        if (!cached) {
                            // The selection index i is passed here, so _PAGENUMBER counts
                            // positions within the selection: for "3-5", page 3 shows 1 and page 4
                            // shows 2.
                            xobject = getXObjectToHF(richText, pdfDocument, useOptions, align, leftMargin, rightMargin, horMargin, isHeader, applyOptions,
                                    sourcePage.getPageNumber(), numberFormat, pageLabelMap, i);
                        }
                        applyOptions.applyXObjectForm(sourcePage, xobject, useOptions);
                    }
                }
            }
        }
    }

    // Create a XObjectForm from the header/footer rich text
    private PDFXObjectForm getXObjectToHF(String richText, PDFDocument pdfDocument, XObjectUseOptions useOptions, String align, double leftMargin,
            double rightMargin, double horMargin, boolean isHeader, XObjectApplyOptions applyOptions, int currPageNum, String style, Map pageLabels,
            int insertPageNum) throws PDFException {

        // Builds the header or footer stamp for the zero-based page index currPageNum. The box
        // spans the page width and is horMargin times dpi tall; the side margins become padding,
        // and align chooses the text alignment, with anything other than CENTER or LEFT giving
        // right alignment. A header box sits at the top with text on its bottom line, a footer box
        // at the bottom with text on its top line. Example: 612 by 792 page and 0.5 inch band give
        // a 612 by 36 header box at y 756.
        PDFFontSet pdfFontSet = (PDFFontSet) ServiceFactory.getDocumentService().getAssemblerFontSet();

        // A page without its own crop box is measured by its media box, which the crop box
        // defaults to.
        PDFPage currPage = (PDFPage) pdfDocument.requirePages().get(currPageNum);
        PDFRectangle cropbox = currPage.getCropBox();
        if (cropbox == null) {
            cropbox = currPage.getMediaBox();
        }

        if (isHeader) {
            applyOptions.setPosition(0.0, cropbox.getValues()[3] - cropbox.getValues()[1] - (horMargin * dpi));
        } else {
            applyOptions.setPosition(0.0, 0.0);
        }
        double wid = (cropbox != null) ? cropbox.getValues()[2] - cropbox.getValues()[0] : 8.5 * dpi;
        String defaultStyle = "font: 'Courier' 10pt"; //$NON-NLS-1$
        RCGOptions rcgOptions = new RCGOptions(wid, horMargin * dpi);

        // Header text stays on one line and the overflow mode is Auto, unlike the watermark text,
        // which shrinks to fit.
        rcgOptions.setWrap(RCGWrapOption.NoWrap);
        rcgOptions.setOverflow(RCGOverflowMode.Auto);
        if (isHeader)
            rcgOptions.setVerticalAlignment(RCGAlignment.Bottom);
        else
            rcgOptions.setVerticalAlignment(RCGAlignment.Top);
        rcgOptions.setPaddingLeft(leftMargin * dpi);
        rcgOptions.setPaddingRight(rightMargin * dpi);

        if ("CENTER".equalsIgnoreCase(align)) {
            rcgOptions.setDefaultStyle("text-align:center;" + defaultStyle);
        } else if ("LEFT".equalsIgnoreCase(align)) {
            rcgOptions.setDefaultStyle("text-align:left;" + defaultStyle);
        } else {
            rcgOptions.setDefaultStyle("text-align:right;" + defaultStyle);
        }
        // Built-in keys are replaced after the body and paragraph tags are added, so every key
        // found starts at index 9 or later.
        StringBuffer textBuffer = new StringBuffer("<body><p>").append(richText).append("</p></body>");

        // Resolve built in page numbers
        resolvePageNumbers(textBuffer, currPageNum, pdfDocument.requirePages().getNumPages(), pageLabels, style, insertPageNum);

        ByteArrayInputStream richTextStream = new ByteArrayInputStream(textBuffer.toString().getBytes());
        PDFXObjectForm xobject = RichTextContentGenerator.generateXObject(pdfDocument, richTextStream, pdfFontSet, rcgOptions, useOptions);
        return xobject;
    }

    // Find the built in keys
    private int findBuiltinKeys(String text) {

        // Matching runs on an upper-cased copy, so _pagenumber is found as well. _PAGELABEL is not
        // a substring of _LASTPAGELABEL, nor _PAGENUMBER of _LASTPAGENUMBER, because the
        // underscore sits before LAST, so text with only last-page keys never counts as per-page.
        text = text.toUpperCase();
        if (text.indexOf("_PAGELABEL") != -1) { //$NON-NLS-1$
            return 2;
        } else if (text.indexOf("_PAGENUMBER") != -1) { //$NON-NLS-1$
            return 1;
        } else if ((text.indexOf("_LASTPAGELABEL") != -1) || (text.indexOf("_LASTPAGENUMBER") != -1)) {//$NON-NLS-1$
            return 0;
        } else {
            return -1;
        }
    }

    // Resolve the built in keys to their corresponding key values.
    //e.g replace all instances of _PAGENUMBER with 6 (if it is in page 6) or with vi if its roman representation is required
    private void resolvePageNumbers(StringBuffer inoutBuffer, int currentPageNumber, int lastPageNumber, Map pageLabelMap, String style, int insertPageNum) {

        // Resolve the page label.
        replaceBuiltinKeys(inoutBuffer, "_PAGELABEL", generatePageLabelString(currentPageNumber, pageLabelMap, style)); //$NON-NLS-1$

        // Resolve last page label.
        replaceBuiltinKeys(inoutBuffer, "_LASTPAGELABEL", generatePageLabelString(lastPageNumber - 1, pageLabelMap, style)); //$NON-NLS-1$

        // Replaces the four keys. Labels are looked up by zero-based index: the current page and
        // the last page, lastPageNumber - 1. _PAGENUMBER becomes the one-based current page when
        // insertPageNum is -1, otherwise the one-based position in the selection, and
        // _LASTPAGENUMBER is the page count itself. Example: index 5 of a 12-page document in
        // NUMERIC style gives _PAGENUMBER 6 and _LASTPAGENUMBER 12.
        if (insertPageNum == -1) {
            currentPageNumber++;
            replaceBuiltinKeys(inoutBuffer, "_PAGENUMBER", generatePageNumberString(currentPageNumber, style)); //$NON-NLS-1$              
        } else {
            insertPageNum++;
            replaceBuiltinKeys(inoutBuffer, "_PAGENUMBER", generatePageNumberString(insertPageNum, style));
        }
        //Resolve last page number
        replaceBuiltinKeys(inoutBuffer, "_LASTPAGENUMBER", generatePageNumberString(lastPageNumber, style)); //$NON-NLS-1$
    }

    // Replace the builtin key with the appropriate value
    private void replaceBuiltinKeys(StringBuffer inoutBuffer, String keyToReplace, String replaceString) {

        // Searches an upper-cased copy so the key matches in any case, and applies each
        // replacement to both the buffer and the copy so their indices stay aligned. The search
        // resumes after the inserted text, so a replacement containing the key is not replaced
        // again. Example: <body><p>Page _pagenumber</p></body> with 6 becomes <body><p>Page
        // 6</p></body>.
        int foundIndex = 0;
        StringBuffer tempBuffer = new StringBuffer(inoutBuffer.toString().toUpperCase());
        while ((foundIndex = tempBuffer.indexOf(keyToReplace, foundIndex)) != -1) {
            if (foundIndex > 0) {
                inoutBuffer.replace(foundIndex, foundIndex + keyToReplace.length(), replaceString);
                // keep the search copy aligned with the modified buffer
                tempBuffer.replace(foundIndex, foundIndex + keyToReplace.length(), replaceString);
                foundIndex += replaceString.length();
            }
        }
    }

    // Generate the string representing the PDF page label.
    // Note: pageNumber is zero-based.
    private String generatePageLabelString(int pageNumber, Map pageLabelMap, String style) {

        // Produces the label for a zero-based page index. Without a map, or when the page has no
        // label range, the page number in the requested style is used. Otherwise the label number
        // is the range's starting number plus the page's offset into the range, after the prefix,
        // and a range without a style yields only the prefix. Example: a range starting at page 5
        // with starting number 1 gives index 6 the number 1 + (7 - 5) = 3, in that range's style.
        StringBuffer pageLabel = new StringBuffer();

        if (pageLabelMap == null) {
            pageLabel = new StringBuffer(generatePageNumberString(pageNumber + 1, style));
        } else {
            PageLabelRange pageLabelInfo = (PageLabelRange) pageLabelMap.get(new Integer(pageNumber));

            if (pageLabelInfo != null) {
                PDFPageLabelStyle pageLabelStyle = pageLabelInfo.labelInfo().getStyle();
                int pageLabelNumber = pageLabelInfo.labelInfo().getPageLabelNumber();
                String prefix = pageLabelInfo.labelInfo().getPrefix();
                int pageRangeStart = pageLabelInfo.getPageRange().getStartPage();

                if (prefix == null) {
                    prefix = ""; //$NON-NLS-1$
                }
                pageLabelNumber = pageLabelNumber + (((pageNumber + 1) - pageRangeStart));

                if (pageLabelStyle != null) {
                    if (pageLabelStyle.equals(PDFPageLabelStyle.Decimal)) {
                        pageLabel.append(prefix).append(pageLabelNumber);
                    } else if (pageLabelStyle.equals(PDFPageLabelStyle.UppercaseRoman)) {
                        pageLabel.append(prefix).append(PDFDocUtil.romanNumeral(pageLabelNumber).toUpperCase());
                    } else if (pageLabelStyle.equals(PDFPageLabelStyle.LowercaseRoman)) {
                        pageLabel.append(prefix).append(PDFDocUtil.romanNumeral(pageLabelNumber));
                    } else if (pageLabelStyle.equals(PDFPageLabelStyle.UppercaseLetter)) {
                        pageLabel.append(prefix).append(PDFDocUtil.generateLCAlphaNumeralPDF(pageLabelNumber - 1).toUpperCase());
                    } else if (pageLabelStyle.equals(PDFPageLabelStyle.LowercaseLetter)) {
                        pageLabel.append(prefix).append(PDFDocUtil.generateLCAlphaNumeralPDF(pageLabelNumber));
                    }
                } else {
                    pageLabel.append(prefix);
                }
            } else {
                pageLabel = new StringBuffer(generatePageNumberString(pageNumber + 1, style));
            }
        }

        // The label goes into rich-text markup, so & < > ' and " become numeric character
        // references; i then skips the five characters just inserted, so the new ampersand is not
        // escaped again. Example: A&B becomes A&#x26;B.
        for (int i = 0; i < pageLabel.length(); i++) {
            if (pageLabel.charAt(i) == '&') {
                pageLabel.replace(i, i + 1, "&#x26;"); //$NON-NLS-1$
                i = i + 5;
            }
            if (pageLabel.charAt(i) == '<') {
                pageLabel.replace(i, i + 1, "&#x3c;"); //$NON-NLS-1$
                i = i + 5;
            }
            if (pageLabel.charAt(i) == '>') {
                pageLabel.replace(i, i + 1, "&#x3e;"); //$NON-NLS-1$
                i = i + 5;
            }
            if (pageLabel.charAt(i) == '\'') {
                pageLabel.replace(i, i + 1, "&#x27;"); //$NON-NLS-1$
                i = i + 5;
            }
            if (pageLabel.charAt(i) == '"') {
                pageLabel.replace(i, i + 1, "&#x22;"); //$NON-NLS-1$
                i = i + 5;
            }
        }
        return pageLabel.toString();
    }

    // Generate page Label number based on the pageLabelStyle passed
    // Note: pageNumber is non-zero based
    private String generatePageNumberString(int pageNumber, String style) {

        // Formats a one-based number in the style named by numberFormat, compared without case,
        // and returns an empty string for any other style. Example: 4 gives "4" for NUMERIC and
        // the PDFDocUtil roman numeral for 4, upper-cased, for UPPERCASEROMAN.
        if (style.equalsIgnoreCase("NUMERIC")) {//$NON-NLS-1$            
            return Integer.toString(pageNumber);
        } else if (style.equalsIgnoreCase("UPPERCASEROMAN")) {//$NON-NLS-1$
            return PDFDocUtil.romanNumeral(pageNumber).toUpperCase();
        } else if (style.equalsIgnoreCase("LOWERCASEROMAN")) {//$NON-NLS-1$
            return PDFDocUtil.romanNumeral(pageNumber);
        } else {
            return ""; //$NON-NLS-1$
        }
    }

    /**
     * Get the collections of page labels as a Map.
     */
    @SuppressWarnings("deprecation")
    public Map getPageLabelsAsMap(PDFDocument pdfDocument) throws PDFException {

        // Returns a map from every zero-based page index, in order, to the label range covering
        // it, or to null. Consecutive label entries become ranges: an entry's key plus one is the
        // one-based start, the next entry's key is the end, and the last range runs to the page
        // count. A document without page labels maps every page to null, which callers treat as
        // plain numbering. Example: entries at 0 and 4 on a 10-page document give ranges 1-4 and
        // 5-10, so indices 0 to 3 map to the first and 4 to 9 to the second.
        int totalPages = pdfDocument.requirePages().getNumPages();
        
        Map resultMap = new LinkedHashMap(totalPages);
        List result = new LinkedList();
        try {
            final PDFPageLabels pageLabels = pdfDocument.requireCatalog().getPageLabels();
            if (pageLabels != null) {
                Iterator i = pageLabels.iterator();
                PDFPageLabels.Entry prevLabel = null;
                PDFPageLabels.Entry thisLabel = null;
                while (i.hasNext()) {
                    thisLabel = (PDFPageLabels.Entry) i.next();
                    if (prevLabel != null) {
                        PageLabelInfo labelInfo = new PageLabelInfo(prevLabel.getValue().getStartingNumber(), prevLabel.getValue().getStyle(), prevLabel
                                .getValue().getPrefix());
                        PageLabelRange range = new PageLabelRange(labelInfo, prevLabel.getKey() + 1, thisLabel.getKey());
                        result.add(range);
                    }
                    prevLabel = thisLabel;
                }

                if (prevLabel != null) {
                    PageLabelInfo labelInfo = new PageLabelInfo(prevLabel.getValue().getStartingNumber(), prevLabel.getValue().getStyle(), prevLabel
                            .getValue().getPrefix());
                    PageLabelRange range = new PageLabelRange(labelInfo, prevLabel.getKey() + 1, pdfDocument.requireCatalog().getPages().getNumPages());
                    result.add(range);
                }
            }

            Iterator itr = result.iterator();
            PageLabelRange next = (itr.hasNext()) ? (PageLabelRange) itr.next() : null;
            int count = 0;

            // Pages and ranges are walked together: a page inside the current range maps to it;
            // otherwise the next range is taken and the page maps to it only if it falls inside.
            // After the last range, later pages map to null.
            while (count < totalPages) {
                if (next != null) {
                    if ((count < next.getPageRange().getEndPage()) && (count >= (next.getPageRange().getStartPage() - 1))) {
                        resultMap.put(new Integer(count), next);
                    } else {
                        if (itr.hasNext()) {
                            next = (PageLabelRange) itr.next();
                            if ((count < next.getPageRange().getEndPage()) && (count >= (next.getPageRange().getStartPage() - 1))) {
                                resultMap.put(new Integer(count), next);
                            }
                        } else {
                            next = null;
                        }
                    }
                } else {
                    resultMap.put(new Integer(count), null);
                }
                count++;
            }
        } catch (PDFMPageRangeException e) {
            throw new PDFDocException(e);
        }
        return resultMap;
    }

    public PageLabelRange getLastPageLabel(PDFDocument pdfDocument) throws PDFException {

        // Walks to the last page-label entry and returns the range from its key plus one to the
        // page count, or null when the document has no labels. addHF stores this under the last
        // zero-based page index so _LASTPAGELABEL can be resolved without building the full map.
        PageLabelRange result = null;
        try {
            final PDFPageLabels pageLabels = pdfDocument.requireCatalog().getPageLabels();
            if (pageLabels != null) {
                Iterator i = pageLabels.iterator();
                PDFPageLabels.Entry prevLabel = null;
                while (i.hasNext()) {
                    prevLabel = (PDFPageLabels.Entry) i.next();
                }

                if (prevLabel != null) {
                    PageLabelInfo labelInfo = new PageLabelInfo(prevLabel.getValue().getStartingNumber(), prevLabel.getValue().getStyle(), prevLabel
                            .getValue().getPrefix());
                    result = new PageLabelRange(labelInfo, prevLabel.getKey() + 1, pdfDocument.requireCatalog().getPages().getNumPages());
                }
            }

        } catch (PDFMPageRangeException e) {
            throw new PDFDocException(e);
        }

        return result;
    }

    /**
     * Function to add Watermark Object to the document
     * 
     * @param pdfDocument
     * @param page
     * @param stampPage
     * @param foreground
     * @param opacity
     * @param position
     * @param rotation
     * @param showOnPrint
     * @throws IOException
     * @throws PDFInvalidDocumentException
     * @throws PDFIOException
     * @throws PDFSecurityException
     * @throws PDFInvalidParameterException
     */
    public void addWatermark(PDFDocument pdfDocument, String page, Object stampPage, boolean foreground, int opacity, int[] position, int rotation,
            boolean showOnPrint) throws IOException, PDFInvalidDocumentException, PDFIOException, PDFSecurityException, PDFInvalidParameterException {

        // Stamps a ready-made watermark on every page or the selected pages. stampPage may be a
        // PDFPage, an Image or a PDFXObjectForm; an Image is turned once into a one-page document
        // reused for every page, and other types are not drawn. Opacity is on the 0 to 10 scale,
        // so 3 gives 0.3, and foreground and showOnPrint choose the layer and print visibility
        // through getUseOptions.
        PDFPageTree tempPages = pdfDocument.requirePages();

        // Apply the watermark here; first get the watermark image
        PDFDocument document = null;
        XObjectApplyOptions applyOptions = new XObjectApplyOptions();
        applyOptions.setOpacity(opacity / 10.0);
        applyOptions.setRotation(rotation);
        XObjectUseOptions useOptions = getUseOptions(showOnPrint, foreground);
        if (stampPage instanceof Image) {
            document = getWatermarkImage(stampPage);
        }

        // Apply the watermark for all specified pages
        if (page == null) {
            Iterator iter = tempPages.iterator();
            while (iter.hasNext()) {
                PDFPage sourcePage = (PDFPage) iter.next();
                // apply the watermark to the page
                applyWatermark(position, sourcePage, stampPage, applyOptions, useOptions, document);
            }
        } else {
            int pages[] = new int[tempPages.getNumPages()];
            int pagecount = getPages(page, pages);

            int totalPagenumber = tempPages.getNumPages();
            for (int i = 0; i < pagecount; i++) {
                if (pages[i] != 0) {
                    if (pages[i] > totalPagenumber) {
                        throw new PDFDeleteInvalidPageException("ADDWATERMARK", page, pdfDocument);
                    } else {
                        PDFPage sourcePage = tempPages.getPage(pages[i] - 1);
                        // apply the watermark to the page
                        applyWatermark(position, sourcePage, stampPage, applyOptions, useOptions, document);
                    }
                }
            }
        }
    }

    // Function to generate Usage options for the XObject from the showOnPrint and foreground (watermark) flags/
    private XObjectUseOptions getUseOptions(boolean showOnPrint, boolean foreground) {

        // An empty type matches neither ADDHEADER nor ADDFOOTER, so the options describe a
        // watermark.
        return getUseOptions(showOnPrint, foreground, "");
    }

    // Function to generate Usage options for the XObject from the showOnPrint, foreground (watermark) flags/header/footer.

    private XObjectUseOptions getUseOptions(boolean showOnPrint, boolean foreground, String type) {

        // Headers and footers are always foreground and ignore the foreground flag; anything else
        // is marked as watermark content, placed in front of or behind the page content. Viewing
        // is always on and printing follows showOnPrint. The content type recorded here is what
        // removeHFW later uses to find the stamp again.
        XObjectUseOptions useOptions = new XObjectUseOptions();
        if ("ADDHEADER".equalsIgnoreCase(type)) {
            useOptions.setContentType(XObjectContentType.Header);
            useOptions.makeForeground();
        } else if ("ADDFOOTER".equalsIgnoreCase(type)) {
            useOptions.setContentType(XObjectContentType.Footer);
            useOptions.makeForeground();
        } else {
            useOptions.setContentType(XObjectContentType.Watermark);
            if (foreground) {
                useOptions.makeForeground();
            } else {
                useOptions.makeBackground();
            }
        }
        useOptions.setPrintOn(showOnPrint);
        useOptions.setViewOn(true);
        return useOptions;
    }

    // Function to generate watermark/stamp PDFDocument from an image
    private PDFDocument getWatermarkImage(Object stampPage) throws PDFInvalidDocumentException, PDFIOException, PDFSecurityException {

        // Wraps the image in a new one-page document whose page is the image's pixel size in
        // points, and draws the image over the whole page through a matrix that scales the unit
        // image square to width by height. Example: a 200 by 100 pixel image yields a 200 by 100
        // point page.
        PDFDocument document = PDFDocument.newInstance(createCustomFilterOpenOptions());
        BufferedImage bimage = ((Image) stampPage).getCurrentImage();
        PDFPage newPage = PDFPage.newInstance(document, PDFRectangle.newInstance(document, 0, 0, bimage.getWidth(), bimage.getHeight()));
        PDFPageTree.newInstance(document, newPage);
        PDFXObjectImage objectImage = ImageManager.getPDFImage(bimage, document);
        ImageManager.insertImageInPDF(objectImage, newPage, PDFExtGState.newInstance(document), new ASMatrix(bimage.getWidth(), 0, 0, bimage.getHeight(),
                0, 0));
        return document;
    }

    private PDFDocument getHFImage(Object stampPage, double len, double ht) throws PDFInvalidDocumentException, PDFIOException, PDFSecurityException {

        // Like getWatermarkImage but limits the page and the drawn size to len by ht points. The
        // image is scaled into that box, not cropped, so an oversized image is squeezed and its
        // aspect ratio can change. Example: a 600 by 50 image with len 504 and ht 36 is drawn at
        // 504 by 36.
        PDFDocument document = PDFDocument.newInstance(createCustomFilterOpenOptions());
        BufferedImage bimage = ((Image) stampPage).getCurrentImage();

        double width = bimage.getWidth();
        double height = bimage.getHeight();
        if (width > len) {
            width = len;
        }
        if (height > ht) {
            height = ht;
        }
        PDFPage newPage = PDFPage.newInstance(document, PDFRectangle.newInstance(document, 0, 0, width, height));
        PDFPageTree.newInstance(document, newPage);
        PDFXObjectImage objectImage = ImageManager.getPDFImage(bimage, document);
        ImageManager.insertImageInPDF(objectImage, newPage, PDFExtGState.newInstance(document), new ASMatrix(width, 0, 0, height, 0, 0));
        return document;
    }

    // Apply the stamp page to the passed PDFPage
    private void applyWatermark(int[] position, PDFPage sourcePage, Object stampPage, XObjectApplyOptions applyOptions, XObjectUseOptions useOptions,
            PDFDocument document) throws PDFInvalidDocumentException, PDFIOException, PDFSecurityException {

        // Sets the lower-left position, from position or centred, on the shared applyOptions just
        // before applying, so each page uses the value computed for it. A PDFPage is stamped as
        // page content, an Image through its prebuilt document and a PDFXObjectForm directly;
        // another type only gets the position set.
        double llx;
        double lly;
        if (position != null) {
            llx = position[0];
            lly = position[1];
        } else {
            double[] centerPosition = getCenterPosition(sourcePage, stampPage);
            llx = centerPosition[0];
            lly = centerPosition[1];
        }
        applyOptions.setPosition(llx, lly);
        if (stampPage instanceof PDFPage) {
            PageContentXObject.applyPageContent(sourcePage, (PDFPage) stampPage, applyOptions, useOptions);
        } else if (stampPage instanceof Image) {
            if (document != null) {
                PageContentXObject.applyPageContent(sourcePage, document.requirePages().getPage(0), applyOptions, useOptions);
            }
        } else if (stampPage instanceof PDFXObjectForm) {
            applyOptions.applyXObjectForm(sourcePage, ((PDFXObjectForm) stampPage), useOptions);
        }
    }

    // Center position of page crop box
    private double[] getCenterPosition(PDFPage sourcePage, Object stampPage) throws PDFInvalidDocumentException, PDFIOException, PDFSecurityException {

        // Returns the lower-left corner that centres the stamp on the page's crop box: half the
        // crop-box size less the stamp's half-size. Example: a 612 by 792 crop box and a 200 by
        // 100 image give 306 - 100 = 206 and 396 - 50 = 346. Image sizes are halved with integer
        // division, so a 201 pixel width counts as 100. Without a crop box the page centre is
        // taken as 0 0.
        double llxy[] = new double[2];
        PDFRectangle cropbox = sourcePage.getCropBox();
        if (cropbox != null) {
            llxy[0] = (cropbox.getValues()[2] - cropbox.getValues()[0]) / 2;
            llxy[1] = (cropbox.getValues()[3] - cropbox.getValues()[1]) / 2;
        }

        if (stampPage instanceof Image) {
            llxy[0] -= (((Image) stampPage).getCurrentImage().getWidth() / 2);
            llxy[1] -= (((Image) stampPage).getCurrentImage().getHeight() / 2);
        } else if (stampPage instanceof PDFPage) {
            PDFRectangle copyFromCropbox = ((PDFPage) stampPage).getCropBox();
            // The stamp page's crop box is used only when it is present.
            if (copyFromCropbox != null) {
                // Subtracting the centre of the stamp's crop box equals subtracting its half-size
                // when that box starts at 0 0; a shifted box also cancels its own offset.
                llxy[0] -= (copyFromCropbox.getValues()[0] + copyFromCropbox.getValues()[2]) / 2;
                llxy[1] -= (copyFromCropbox.getValues()[1] + copyFromCropbox.getValues()[3]) / 2;
            }
        } else if (stampPage instanceof PDFXObjectForm) {
            PDFRectangle stampBBox = ((PDFXObjectForm) stampPage).getBBox();
            // A form without a bounding box cannot be centred, so it is placed at the page crop
            // box's lower-left corner, or at 0 0 without a crop box.
            if (stampBBox != null) {
                llxy[0] -= (stampBBox.getValues()[0] + stampBBox.getValues()[2]) / 2;
                llxy[1] -= (stampBBox.getValues()[1] + stampBBox.getValues()[3]) / 2;
            } else {
                llxy[0] = (cropbox != null) ? cropbox.getValues()[0] : 0.0; // just the llx of cropbox
                llxy[1] = (cropbox != null) ? cropbox.getValues()[1] : 0.0; // just the lly of cropbox
            }
        }
        return llxy;
    }

    public void removeHFW(PDFDocument pdfDocument, String page, boolean stopOnError, String type) throws PDFException {

        // REMOVEWATERMARK removes watermark content; REMOVEHEADERFOOTER removes header content and
        // then footer content; any other type changes nothing. With stopOnError, a page that lacks
        // a footer fails after its header has already been removed.
        if ("REMOVEWATERMARK".equalsIgnoreCase(type)) {
            removeObjectType(pdfDocument, page, XObjectContentType.Watermark, stopOnError, type, false);
        } else if ("REMOVEHEADERFOOTER".equalsIgnoreCase(type)) {
            removeObjectType(pdfDocument, page, XObjectContentType.Header, stopOnError, type, true);
            removeObjectType(pdfDocument, page, XObjectContentType.Footer, stopOnError, type, true);
        }

    }

    private void removeObjectType(PDFDocument pdfDocument, String page, XObjectContentType xObjConType, boolean stopOnError, String type,
            boolean markedContent) throws PDFInvalidDocumentException, PDFIOException, PDFSecurityException, PDFUnableToCompleteOperationException {

        // Removes applied content of one type from every page or from the selected pages. When
        // removeAppliedContent returns false and stopOnError is set, RemoveInvalidPageException is
        // raised; without stopOnError that page is skipped. In the all-pages branch the document
        // is closed before the exception is thrown.
        PDFPageTree tempPages = pdfDocument.requirePages();
        int totalPagenumber = tempPages.getNumPages();
        if (page == null) {
            for (int i = 0; i < totalPagenumber; i++) {

                if (!PageContentXObject.removeAppliedContent(tempPages.getPage(i), xObjConType, markedContent) && stopOnError) {
                    pdfDocument.close();
                    throw new RemoveInvalidPageException("" + (i), pdfDocument);
                }
            }
        } else {
            int pages[] = new int[tempPages.getNumPages()];
            int pagecount = getPages(page, pages);
            for (int i = 0; i < pagecount; i++) {
                if (pages[i] != 0) {
                    if (pages[i] > totalPagenumber) {
                        throw new PDFDeleteInvalidPageException(type, page, pdfDocument);
                    } else if (!PageContentXObject.removeAppliedContent(tempPages.getPage(pages[i] - 1), xObjConType) && stopOnError) {
                        throw new RemoveInvalidPageException("" + (pages[i]), pdfDocument);
                    }
                }
            }
        }
    }

    public String extractText(PDFDocument pdfDocument, String page, String type, boolean addQuads, boolean honourSpaces, boolean useStructure, String charset)
            throws PDFException, IOException {
        // XML, compared without case, selects extractTextXML with its quad and charset options;
        // any other type gives plain text, which ignores addQuads and charset.
        String result;
        if (type.equalsIgnoreCase("XML")) {
            result = extractTextXML(pdfDocument, page, addQuads, honourSpaces, useStructure, charset);
        } else {
            result = extractTextString(pdfDocument, page, honourSpaces, useStructure);
        }
        return result;
    }

    /**
     * Produces unicode string extract for all or given page.
     * 
     * @param pdfDocument
     * @return String - unicode extraction.
     * @throws IOException
     * @throws PDFException
     */
    public String extractTextString(PDFDocument pdfDocument, String page, boolean honourSpaces, boolean useStructure) throws PDFException, IOException {

        // Walks one word iterator over the whole document and keeps words from the selected pages,
        // joined by single spaces with no extra break between pages. honourSpaces selects a
        // TextExtractor told to honour spaces; otherwise a reading-order extractor is used.
        // countPages is -1 when no page string is given, which keeps every word.
        PDFPageTree tempPages = pdfDocument.requirePages();
        int totalPagenumber = tempPages.getNumPages();
        StringBuilder unicodeOut = new StringBuilder();
        Object extractor = null;

        // Extract the text
        // Honour spaces turned on
        if (honourSpaces) {
            // Get the TextExtractor
            TextExtractionOptions txtExtOptns = TextExtractionOptions.newInstance();
            txtExtOptns.setHonourSpaces(honourSpaces);
            txtExtOptns.setUseStructure(useStructure);
            extractor = TextExtractor.newInstance(pdfDocument, (PDFFontSet) ServiceFactory.getDocumentService().getAssemblerFontSet(), txtExtOptns);
        } else {
            // Get the ReadingOrderTextExtractor
            extractor = ReadingOrderTextExtractor.newInstance(pdfDocument, (PDFFontSet) ServiceFactory.getDocumentService().getAssemblerFontSet(),
                    useStructure);
        }

        WordsIterator wordsIter;
        if (extractor instanceof ReadingOrderTextExtractor) {
            wordsIter = ((ReadingOrderTextExtractor) extractor).getWordsIterator();
        } else {
            wordsIter = ((TextExtractor) extractor).getWordsIterator();
        }

        int lastPageNo = -1;
        int[] pages = null;
        int pagecount = 0;
        int countPages = -1;

        if (page != null) {
            pages = new int[tempPages.getNumPages()];
            pagecount = getPages(page, pages);
            countPages = 0;
        }

        boolean firstWord = true;

        while (wordsIter.hasNext()) {
            Word word = wordsIter.next();
            // Word page numbers are zero-based, like the index given to the per-page iterators, so
            // they are shifted to match the one-based selection.
            int currentPageNo = word.getPageNumber() + 1;
            if (currentPageNo != lastPageNo) {
                // pages holds ascending one-based numbers from getPages. countPages skips every
                // selected page before the current one, including pages without words, and
                // extraction stops after the last selected page.
                while ((countPages != -1) && (countPages < pagecount) && (pages[countPages] < currentPageNo)) {
                    countPages++;
                }
                // Example: with "2,4" on a 5-page document, words of page 1 are skipped, page 2 is
                // kept, page 3 is skipped while countPages moves on to 4, page 4 is kept, and the
                // first word of page 5 ends the loop.
                if (countPages >= pagecount) {
                    break;
                }
                if ((countPages != -1) && (pages[countPages] > totalPagenumber)) {
                    throw new PDFDeleteInvalidPageException("EXTRACTTEXT", page, pdfDocument);
                }
                lastPageNo = currentPageNo;
            }
            if ((countPages == -1) || (pages[countPages] != 0 && pages[countPages] == currentPageNo)) {
                if (firstWord) {
                    firstWord = false;
                } else {
                    unicodeOut.append(" ");
                }
                String wordText = word.toString();
                unicodeOut.append(wordText);
            }
        }
        return unicodeOut.toString();
    }

    /**
     * Produces unicode XML extract for all or given page.
     * 
     * @param pdfDocument
     * @return String - unicode extraction.
     * @throws IOException
     * @throws PDFException
     */
    public String extractTextXML(PDFDocument pdfDocument, String page, boolean addQuads, boolean honourSpaces, boolean useStructure, String charset)
            throws PDFException, IOException {

        // Streams the extracted text as SAX events into a serializer that writes indented XML into
        // a string, with charset as the output encoding. The extractor is chosen by honourSpaces
        // as in extractTextString, but words are read page by page so each Page element holds only
        // its own words. Selected pages are processed in ascending order, and a number beyond the
        // page count raises PDFDeleteInvalidPageException after the earlier pages were written.
        // SAX and transformer failures are wrapped in PDFDocException.
        try {
            PDFPageTree pageTree = pdfDocument.requirePages();

            // Producing unicode XML output
            SAXTransformerFactory transformerFactory = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
            TransformerHandler handler = transformerFactory.newTransformerHandler();
            Transformer serializer = handler.getTransformer();
            serializer.setOutputProperty(OutputKeys.ENCODING, charset);
            serializer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
            Writer writer = new StringWriter();
            StreamResult streamResult = new StreamResult(writer);
            handler.setResult(streamResult);
            handler.startDocument();

            // One attribute list is reused for every element and cleared before each element that
            // must not carry the previous element's attributes.
            AttributesImpl attrs = new AttributesImpl();

            attrs.clear();
            handler.startElement(WORDNS, WORDSELEM, WORDSELEM, attrs);

            Object extractor = null;

            // Extract the text
            // Honour spaces turned on
            if (honourSpaces) {
                TextExtractionOptions txtExtOptns = TextExtractionOptions.newInstance();
                txtExtOptns.setHonourSpaces(honourSpaces);
                txtExtOptns.setUseStructure(useStructure);
                extractor = TextExtractor.newInstance(pdfDocument, (PDFFontSet) ServiceFactory.getDocumentService().getAssemblerFontSet(), txtExtOptns);
            } else {
                extractor = ReadingOrderTextExtractor.newInstance(pdfDocument,
                        (PDFFontSet) ServiceFactory.getDocumentService().getAssemblerFontSet(), useStructure);
            }

            if (addQuads) {

                // Process each word with quad info and add it to the XML
                attrs.clear();
                handler.startElement(WORDNS, WITHQUADSELEM, WITHQUADSELEM, attrs);
                if (page == null) {
                    for (int i = 0; i < pageTree.size(); i++) {
                        textXMLPerPageQuads(extractor, pageTree, i, attrs, handler);
                    }
                } else {
                    int totalPagenumber = pageTree.getNumPages();
                    int pages[] = new int[totalPagenumber];
                    int pagecount = getPages(page, pages);

                    for (int i = 0; i < pagecount; i++) {
                        if (pages[i] != 0) {
                            if (pages[i] > totalPagenumber) {
                                throw new PDFDeleteInvalidPageException("EXTRACTTEXT", page, pdfDocument);
                            } else {
                                textXMLPerPageQuads(extractor, pageTree, pages[i] - 1, attrs, handler);
                            }
                        }
                    }
                }
                handler.endElement(WORDNS, WITHQUADSELEM, WITHQUADSELEM);
            } else {

                // Process each word and add it to the XML
                attrs.clear();
                handler.startElement(WORDNS, TEXTPERPAGEELEM, TEXTPERPAGEELEM, attrs);
                if (page == null) {
                    for (int i = 0; i < pageTree.size(); i++) {
                        textXMLPerPage(extractor, pageTree, i, attrs, handler);
                    }
                } else {
                    int totalPagenumber = pageTree.getNumPages();
                    int pages[] = new int[totalPagenumber];
                    int pagecount = getPages(page, pages);
                    for (int i = 0; i < pagecount; i++) {
                        if (pages[i] != 0) {
                            if (pages[i] > totalPagenumber) {
                                throw new PDFDeleteInvalidPageException("EXTRACTTEXT", page, pdfDocument);
                            } else {
                                textXMLPerPage(extractor, pageTree, pages[i] - 1, attrs, handler);
                            }
                        }
                    }
                }
                handler.endElement(WORDNS, TEXTPERPAGEELEM, TEXTPERPAGEELEM);
            }

            handler.endElement(WORDNS, WORDSELEM, WORDSELEM);
            handler.endDocument();
            return writer.toString();

        } catch (SAXException e) {
            throw new PDFDocException(e, pdfDocument);
        } catch (TransformerException e) {
            throw new PDFDocException(e, pdfDocument);
        }

    }

    // Process each word with quad info and add it to the XML for the passed page.
    @SuppressWarnings("unchecked")
    private void textXMLPerPageQuads(Object extractor, PDFPageTree pageTree, int i, AttributesImpl attrs, TransformerHandler handler)
            throws PDFInvalidDocumentException, PDFIOException, PDFSecurityException, PDFFontException, SAXException {

        // Writes one Page element for page index i, with pageNumber i + 1, holding a Word element
        // per word: the word's text, then a Quad element per bounding quadrilateral with P1 to P4
        // children carrying X and Y. The Page element is opened on the first word, so a page
        // without words produces nothing.
        WordsIterator wordIterator;
        if (extractor instanceof ReadingOrderTextExtractor) {
            wordIterator = ((ReadingOrderTextExtractor) extractor).getWordsIterator(pageTree.getPage(i), i);
        } else {
            wordIterator = ((TextExtractor) extractor).getWordsIterator(pageTree.getPage(i), i);
        }

        boolean firstWord = true;
        while (wordIterator.hasNext()) {
            if (firstWord) {
                firstWord = false;
                attrs.clear();
                attrs.addAttribute(WORDNS, PAGENUMATTR, PAGENUMATTR, "Integer", Integer.toString(i + 1)); //$NON-NLS-1$
                handler.startElement(WORDNS, PAGEELEM, PAGEELEM, attrs);
            }

            Word word = wordIterator.next();
            attrs.clear();
            handler.startElement(WORDNS, WORDELEM, WORDELEM, attrs);

            char[] chars = word.toString().toCharArray();
            handler.characters(chars, 0, chars.length);

            List quads = word.getBoundingQuads();
            // quad info
            if (quads != null) {
                for (Object quadObj : word.getBoundingQuads()) {
                    ASQuad q = (ASQuad) quadObj;
                    attrs.clear();
                    handler.startElement(WORDNS, QUADELEM, QUADELEM, attrs);

                    // The P1 attributes are added after the Quad start tag has taken the cleared
                    // list, so the Quad element itself has no attributes.
                    attrs.addAttribute(WORDNS, XATTR, XATTR, "Double", Double.toString(q.p1().x())); //$NON-NLS-1$
                    attrs.addAttribute(WORDNS, YATTR, YATTR, "Double", Double.toString(q.p1().y())); //$NON-NLS-1$
                    handler.startElement(WORDNS, P1ELEM, P1ELEM, attrs);
                    handler.endElement(WORDNS, P1ELEM, P1ELEM);

                    attrs.clear();
                    attrs.addAttribute(WORDNS, XATTR, XATTR, "Double", Double.toString(q.p2().x())); //$NON-NLS-1$
                    attrs.addAttribute(WORDNS, YATTR, YATTR, "Double", Double.toString(q.p2().y())); //$NON-NLS-1$
                    handler.startElement(WORDNS, P2ELEM, P2ELEM, attrs);
                    handler.endElement(WORDNS, P2ELEM, P2ELEM);

                    attrs.clear();
                    attrs.addAttribute(WORDNS, XATTR, XATTR, "Double", Double.toString(q.p3().x())); //$NON-NLS-1$
                    attrs.addAttribute(WORDNS, YATTR, YATTR, "Double", Double.toString(q.p3().y())); //$NON-NLS-1$
                    handler.startElement(WORDNS, P3ELEM, P3ELEM, attrs);
                    handler.endElement(WORDNS, P3ELEM, P3ELEM);

                    attrs.clear();
                    attrs.addAttribute(WORDNS, XATTR, XATTR, "Double", Double.toString(q.p4().x())); //$NON-NLS-1$
                    attrs.addAttribute(WORDNS, YATTR, YATTR, "Double", Double.toString(q.p4().y())); //$NON-NLS-1$
                    handler.startElement(WORDNS, P4ELEM, P4ELEM, attrs);
                    handler.endElement(WORDNS, P4ELEM, P4ELEM);

                    handler.endElement(WORDNS, QUADELEM, QUADELEM);
                }
            }

            handler.endElement(WORDNS, WORDELEM, WORDELEM);
        }

        // close page element
        if (!firstWord) {
            handler.endElement(WORDNS, PAGEELEM, PAGEELEM);
        }
    }

    // Process each word and add it to the XML for the passed page
    @SuppressWarnings("unchecked")
    private void textXMLPerPage(Object extractor, PDFPageTree pageTree, int i, AttributesImpl attrs, TransformerHandler handler)
            throws PDFInvalidDocumentException, PDFIOException, PDFSecurityException, PDFFontException, SAXException {

        // Writes page index i as one Page element whose text is the words joined by single spaces;
        // as in the quad variant, it is opened on the first word, so a page without words is
        // omitted.
        WordsIterator wordIterator;
        if (extractor instanceof ReadingOrderTextExtractor) {
            wordIterator = ((ReadingOrderTextExtractor) extractor).getWordsIterator(pageTree.getPage(i), i);
        } else {
            wordIterator = ((TextExtractor) extractor).getWordsIterator(pageTree.getPage(i), i);
        }

        boolean firstWord = true;
        while (wordIterator.hasNext()) {
            if (firstWord) {
                firstWord = false;
                attrs.clear();
                attrs.addAttribute(WORDNS, PAGENUMATTR, PAGENUMATTR, "Integer", Integer.toString(i + 1)); //$NON-NLS-1$
                handler.startElement(WORDNS, PAGEELEM, PAGEELEM, attrs);
            } else {
                handler.characters(" ".toCharArray(), 0, 1); //$NON-NLS-1$
            }

            Word word = wordIterator.next();
            char[] chars = word.toString().toCharArray();
            handler.characters(chars, 0, chars.length);

        }

        // close page element
        if (!firstWord) {
            handler.endElement(WORDNS, PAGEELEM, PAGEELEM);
        }
    }

    public void extractImage(PDFDocument pdfDocument, String destination, String imagePrefix, String format, String page) throws PDFException, IOException {

        // Saves image XObjects to files under destination, either every image in the document or
        // those of each selected page. A null format is chosen from the first image's predictor
        // and then reused for every later image, because each call returns the format it used.
        // With a selection the prefix gets "page" plus the position in the selection: for "3,7"
        // and prefix img, page 3's images get imgpage1 and page 7's get imgpage2.
        if (page == null) {
            PDFXObjectImageWithLocationMap pdfXObjectMap = ImageManager.getPDFXObjectMap(pdfDocument);
            for (Object keyObj : pdfXObjectMap.keySet()) {
                format = extractEachImage(keyObj, pdfXObjectMap, format, destination, imagePrefix);
            }
        } else {
            PDFPageTree tempPages = pdfDocument.requirePages();
            int pages[] = new int[tempPages.getNumPages()];
            int pagecount = getPages(page, pages);
            int totalPagenumber = tempPages.getNumPages();
            for (int i = 0; i < pagecount; i++) {
                if (pages[i] != 0) {
                    if (pages[i] > totalPagenumber) {
                        throw new PDFDeleteInvalidPageException("EXTRACTIMAGE", page, pdfDocument);
                    } else {
                        // get the page and the image
                        PDFPage sourcePage = tempPages.getPage(pages[i] - 1);
                        PDFXObjectImageWithLocationMap pdfXObjectMap = ImageManager.getPDFXObjectMap(sourcePage);
                        for (Object keyObj : pdfXObjectMap.keySet()) {
                            format = extractEachImage(keyObj, pdfXObjectMap, format, destination, new StringBuilder(imagePrefix).append("page").append(i + 1)
                                    .toString());
                        }
                    }
                }
            }
        }
    }

    private String extractEachImage(Object keyObj, PDFXObjectImageWithLocationMap pdfXObjectMap, String format, String destination, String imagePrefix)
            throws PDFInvalidDocumentException, PDFIOException, PDFSecurityException, PDFInvalidParameterException, IOException,
            PDFUnableToCompleteOperationException {

        // Picks a format when none is set, from the image's predictor: PDF predictor 2 is the TIFF
        // predictor and 10 to 15 the PNG predictors, so 2 gives tiff, 10 to 15 give png, and 1 or
        // any other value gives jpg. The image is decoded, saved as prefix plus key name plus the
        // format extension, and its wrapper is closed.
        ASName key = (ASName) keyObj;
        PDFXObjectImage xImage = pdfXObjectMap.get(key).getXImage();

        if (format == null) {
            int predict = xImage.getPredictor();
            switch (predict) {
                case 1:
                    format = "jpg"; //$NON-NLS-1$
                    break;
                case 2:
                    format = "tiff"; //$NON-NLS-1$
                    break;
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                    format = "png"; //$NON-NLS-1$
                    break;
                default:
                    format = "jpg"; //$NON-NLS-1$
                    break;

            }
        }

        ByteArrayByteWriter babw = new ByteArrayByteWriter();

        BufferedImageWrapper bImage = ImageManager.toBufferedImage(xImage, babw);

        saveImageToOutputFolder(bImage, key.asString(), destination, imagePrefix, format);
        bImage.close();
        return format;
    }

    private void saveImageToOutputFolder(BufferedImageWrapper image, String name, String destination, String imagePrefix, String format) throws IOException {

        // Writes the image to destination under imagePrefix + name + "." + format. The resolved
        // file must lie inside destination after canonicalisation, otherwise PDFDocException is
        // thrown; a prefix of ../ would resolve into the parent directory and is refused. An
        // existing file is deleted and missing parent directories are created.
        BufferedImage bImage = image.getBufferedImage();
        File destinationDir = VFSFileFactory.getFileObject(destination);
        File imageFile = VFSFileFactory.getFileObject(destinationDir, imagePrefix + name + "." + format);
        if (!isInsideDirectory(destinationDir, imageFile)) {
            throw new PDFDocException();
        }
        if (imageFile.exists())
            imageFile.delete();
        File outputDirectory = imageFile.getParentFile();
        outputDirectory.mkdirs();
        // Among the ImageIO writers for the format, the first whose class is in the
        // com.sun.imageio package is used; if none is, the last writer listed is used, and a
        // format without any writer raises PDFDocException.
        final Iterator writers = ImageIO.getImageWritersByFormatName(format);
        ImageWriter writer = null;
        while (writers.hasNext()) {
            writer = (ImageWriter) writers.next();
            if (writer.getClass().getName().startsWith("com.sun.imageio")) {
                break;
            }
        }
        if (writer == null) {
            throw new PDFDocException();
        }
        final ImageOutputStream stream = ImageIO.createImageOutputStream(imageFile);
        writer.setOutput(stream);
        writer.write(bImage);
        stream.flush();
        writer.dispose();
        stream.close();
    }

    private static boolean isInsideDirectory(File dir, File file) throws IOException {

        // Compares canonical paths, so .. segments and symbolic links are resolved first. The
        // separator is appended to the base so a sibling with a longer name does not pass:
        // /out2/a.png is not inside /out, because /out/ is not a prefix of it.
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    public final void extractImages(final Object source, final String password, final String destination, final String imagePrefix, final String format,
            final String pages, final int scale, final boolean transparent, final boolean isHighResolution, final boolean hiRes, final int hScale,
            final int hLength, final int hBreadth, final boolean overridePage, final int jpgFlag, final boolean compressTiffs, final boolean stopOnError)
            throws PDFDocException {

        // Without a security manager the work runs directly; with one it runs inside doPrivileged,
        // so the rendering library's file access is checked against this code's permissions, not
        // the caller's. The only checked exception run can throw is PDFDocException, so the
        // unwrapped cause is cast back to it.
        if (System.getSecurityManager() == null) {
            _extractImages(source, password, destination, imagePrefix, format, pages, scale, transparent, isHighResolution, hiRes, hScale, hLength,
                    hBreadth, overridePage, jpgFlag, compressTiffs, stopOnError);
        } else {
            try {
                AccessController.doPrivileged(new PrivilegedExceptionAction() {
                    public Object run() throws PDFDocException {

                        _extractImages(source, password, destination, imagePrefix, format, pages, scale, transparent, isHighResolution, hiRes, hScale,
                                hLength, hBreadth, overridePage, jpgFlag, compressTiffs, stopOnError);
                        return null; // nothing to return
                    }
                });
            } catch (PrivilegedActionException e) {
                throw (PDFDocException) e.getException();
            }
        }
    }

    private void _extractImages(final Object source, final String password, final String destination, final String imagePrefix, final String format,
            final String pages, final int scale, final boolean transparent, final boolean isHighResolution, final boolean hiRes, final int hScale,
            final int hLength, final int hBreadth, final boolean overridePage, final int jpgFlag, final boolean compressTiffs, final boolean stopOnError)
            throws PDFDocException {

        // Configures the decoder settings, then renders a byte-array source, a single PDF file, or
        // every file ending in .pdf, compared without case, in a source directory. An error on one
        // file of a directory is skipped unless stopOnError is set. imgAsHiRes becomes true when
        // hiRes, a positive hScale, a positive hLength or overridePage is requested, and selects
        // the high-resolution rendering path. One PdfDecoder serves all files, each closed after
        // processing, and exceptions other than PDFDocException are wrapped in one.
        File srcPdfFile = null;
        File outputDirFile = VFSFileFactory.getFileObject(destination);
        File imageFile = null;

        try {
            boolean imgAsHiRes = false;
            // modify Jpedal parameters
            final Map map = new HashMap();
            int[] noPrint = new int[] { 1061176672, 607471684 };
            map.put(JPedalSettings.IGNORE_FORMS_ON_PRINT, noPrint); //$NON-NLS-1$

            if (hiRes) {
                map.put(JPedalSettings.IMAGE_HIRES, Boolean.TRUE); //$NON-NLS-1$
                imgAsHiRes = true;
            }

            if (hScale > 0) {
                map.put(JPedalSettings.EXTRACT_AT_BEST_QUALITY_MAXSCALING, new Integer(hScale));
                imgAsHiRes = true;
            }

            if (hLength > 0) {
                imgAsHiRes = true;
                // hLength and hBreadth are passed together as strings; hBreadth takes effect only
                // when hLength is positive.
                map.put(JPedalSettings.EXTRACT_AT_PAGE_SIZE, new String[] { String.valueOf(hLength), String.valueOf(hBreadth) }); //$NON-NLS-1$
            }

            // Requesting overridePage stores false for PAGE_SIZE_OVERRIDES_IMAGE, and not
            // requesting it stores true.
            if (overridePage) {
                map.put(JPedalSettings.PAGE_SIZE_OVERRIDES_IMAGE, Boolean.FALSE); //$NON-NLS-1$
                imgAsHiRes = true;
            } else {
                map.put(JPedalSettings.PAGE_SIZE_OVERRIDES_IMAGE, Boolean.TRUE); //$NON-NLS-1$
            }

            PdfDecoder decode_pdf = new PdfDecoder(true);
            // The settings go through the static DecoderOptions.modifyJPedalParameters call, not
            // through decode_pdf, and are applied after the decoder is constructed.
            org.jpedal.parser.DecoderOptions.modifyJPedalParameters(map);
            if (source instanceof byte[]) {
                _extractSinglePDFImages(password, source, pages, outputDirFile, imagePrefix, format, imgAsHiRes, transparent, scale, compressTiffs, jpgFlag,
                        isHighResolution, null, decode_pdf);
            } else if (source instanceof String) {
                srcPdfFile = VFSFileFactory.getFileObject((String) source);
                if (srcPdfFile.isFile()) {
                    _extractSinglePDFImages(password, srcPdfFile.getPath(), pages, outputDirFile, imagePrefix, format, imgAsHiRes, transparent, scale,
                            compressTiffs, jpgFlag, isHighResolution, null, decode_pdf);
                } else {
                    String[] files = srcPdfFile.list();
                    // Only the directory's own entries are listed, so PDFs in subdirectories are
                    // not processed.
                    for (String fileEntry : files) {
                        if (fileEntry.toLowerCase().endsWith(".pdf")) {
                            try {
                                File listFile = VFSFileFactory.getFileObject(srcPdfFile, fileEntry);
                                _extractSinglePDFImages(password, listFile.getPath(), pages, outputDirFile, imagePrefix, format, imgAsHiRes, transparent, scale,
                                        compressTiffs, jpgFlag, isHighResolution, listFile, decode_pdf);
                            } catch (Exception e) {
                                if (stopOnError) {
                                    throw e;
                                }
                            }
                        }
                    }
                }
            } else {
                throw new PDFDocException();
            }
        } catch (FileNotFoundException fne) {
            if (imageFile != null && DirFileUtils.isReadOnly(imageFile)) {
                throw new DirFileIsReadOnlyException(imageFile.getAbsolutePath(), "THUMBNAIL", "image name");
            } else if (imageFile != null && !imageFile.canWrite()) {
                throw new PDFNoDirectoryException(imageFile.getAbsolutePath());
            } else {
                throw new PDFDocException(fne);
            }
        } catch (PDFDocException docEx) {
            throw docEx;
        } catch (Exception jpedalEx) {
            throw new PDFDocException(jpedalEx);
        }
    }

    private void _extractSinglePDFImages(String password, Object source, String pages, File outputDirFile, String imagePrefix, String format,
            boolean imgAsHiRes, boolean transparent, int scale, boolean compressTiffs, int jpgFlag, boolean isHighResolution, File fileName,
            PdfDecoder decode_pdf) throws PdfException, IOException {

        FileOutputStream os = null;
        try {

            // Opens one source in the decoder, applies the password and refuses an encrypted file
            // that is not viewable or does not allow extraction. Each selected page is rendered to
            // prefix + "_page_" + number + "." + format in outputDirFile, and in directory mode
            // the prefix also gets the PDF's name without .pdf. Example: prefix img, file
            // report.pdf, page 2 and png give imgreport_page_2.png, while a byte-array source
            // gives img_page_2.png. The decoder's file is closed in the finally block.
            if (source instanceof byte[]) {
                decode_pdf.openPdfArray((byte[]) source);
            } else if (source instanceof String) {
                decode_pdf.openPdfFile((String) source); // open the pdf file
            }

            decode_pdf.useHiResScreenDisplay(isHighResolution);
            decode_pdf.setExtractionMode(0);
            JPedalFontRegistry.init(decode_pdf);
            // The password is set after opening and font registry setup and before the encryption
            // checks that depend on it.
            if (password != null)
                decode_pdf.setEncryptionPassword(password);

            if ((decode_pdf.isEncrypted()) && (!decode_pdf.isFileViewable() || (!decode_pdf.isExtractionAllowed())))
                throw new coldfusion.pdf.PDFDocOperation.PDFUnAuthorisedOperationException("THUMBNAIL");

            int pageCount = decode_pdf.getPageCount(); //get page count
            int[] docPageArray = new int[pageCount];

            int pageCountToThumbnail = getPages(pages, docPageArray);
            // a page number of zero or beyond the page count is an error
            for (int idx = 0; idx < pageCountToThumbnail; idx++) {
                int page = docPageArray[idx];
                if ((page == 0) || (page > pageCount)) {
                    throw new PDFDeleteInvalidPageException("THUMBNAIL", pages, null); //$NON-NLS-1$
                }

                // fileName is non-null only in directory mode; cutting four characters removes the
                // .pdf suffix the caller matched without case.
                String prefix = ((fileName == null) ? imagePrefix : imagePrefix + fileName.getName().substring(0, fileName.getName().length() - 4)); //$NON-NLS-1$

                File imageFile = VFSFileFactory.getFileObject(outputDirFile, prefix + "_page_" + page + "." + format);
                BufferedImage imageToSave = null;

                if (imgAsHiRes) {
                    imageToSave = transparent ? decode_pdf.getPageAsTransparentImage(page) : decode_pdf.getPageAsImage(page); // the served JPedal renders these at the hi-res settings given above
                } else {
                    if (transparent) {
                        imageToSave = decode_pdf.getPageAsTransparentImage(page);
                        // JPEG has no alpha channel, so for formats starting with jp the
                        // transparent render is drawn onto an opaque white RGB image of the same
                        // size.
                        if (format.toLowerCase().startsWith("jp")) {
                            BufferedImage rawVersion = imageToSave;
                            int w = rawVersion.getWidth();
                            int h = rawVersion.getHeight();
                            imageToSave = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                            Graphics2D g2 = imageToSave.createGraphics();
                            g2.setPaint(Color.WHITE);
                            g2.fillRect(0, 0, w, h);
                            g2.drawImage(rawVersion, 0, 0, null);
                        }
                    } else {
                        imageToSave = decode_pdf.getPageAsImage(page);
                    }
                }

                boolean failed = false;
                if (imageToSave != null) {

                    // convert to gray when only gray colour spaces are used on the page
                    Iterator colorspacesUsed = decode_pdf.getPageInfo(1);
                    // isGrayOnly starts true only when the decoder returned colour-space
                    // information, and any identifier other than the two accepted ones clears it.
                    boolean isGrayOnly = (colorspacesUsed != null);
                    while (colorspacesUsed != null && colorspacesUsed.hasNext()) {
                        int nextID = (Integer) colorspacesUsed.next();
                        if (nextID != 1568372915 && nextID != 391471749) {
                            isGrayOnly = false;
                        }
                    }

                    if (isGrayOnly) {
                        BufferedImage grayImage = new BufferedImage(imageToSave.getWidth(), imageToSave.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
                        Graphics grayGraphics = grayImage.getGraphics();
                        grayGraphics.drawImage(imageToSave, 0, 0, null);
                        imageToSave = grayImage;
                    }

                    // scale is a percentage of the rendered width, and passing -1 as height keeps
                    // the aspect ratio: a 1000 pixel wide render at scale 50 becomes 500 wide.
                    // JPEG targets get an RGB image and other formats ARGB so transparency is
                    // kept.
                    if (scale != 100) {
                        int newWidth = (imageToSave.getWidth() * scale) / 100;
                        java.awt.Image scaledImage = imageToSave.getScaledInstance(newWidth, -1, java.awt.Image.SCALE_SMOOTH);
                        if (format.toLowerCase().startsWith("jp"))
                            imageToSave = new BufferedImage(scaledImage.getWidth(null), scaledImage.getHeight(null), BufferedImage.TYPE_INT_RGB);
                        else
                            imageToSave = new BufferedImage(scaledImage.getWidth(null), scaledImage.getHeight(null), BufferedImage.TYPE_INT_ARGB);
                        Graphics2D g2 = imageToSave.createGraphics();
                        g2.drawImage(scaledImage, 0, 0, null);
                    }

                    // When the decoder reports JAI in use, its presence on the classpath is
                    // confirmed before any encoding.
                    if (JAIHelper.isJAIused())
                        JAIHelper.confirmJAIOnClasspath();

                    // compressTiffs writes deflate-compressed TIFF data through JAI whatever the
                    // file extension; a jp format with a positive jpgFlag writes JPEG with jpgFlag
                    // as both densities; otherwise the decoder's object store saves the image and
                    // reports failure through its return value.
                    if (compressTiffs && JAIHelper.isJAIused()) { // user specified compression
                        TIFFEncodeParam params = null;
                        params = new TIFFEncodeParam();
                        params.setCompression(TIFFEncodeParam.COMPRESSION_DEFLATE);
                        os = new FileOutputStream(imageFile);
                        JAI.create("encode", imageToSave, os, "TIFF", params);
                    } else if ((jpgFlag > 0) && format.startsWith("jp") && JAIHelper.isJAIused()) {
                        os = new FileOutputStream(imageFile);
                        JPEGImageEncoder jpegEncoder = JPEGCodec.createJPEGEncoder(os);
                        JPEGEncodeParam jpegEncodeParam = jpegEncoder.getDefaultJPEGEncodeParam(imageToSave);
                        jpegEncodeParam.setDensityUnit(1); // dots per inch
                        jpegEncodeParam.setXDensity(jpgFlag);
                        jpegEncodeParam.setYDensity(jpgFlag);
                        jpegEncoder.encode(imageToSave, jpegEncodeParam);
                    } else {
                        failed = decode_pdf.getObjectStore().saveStoredImage(imageFile.getAbsolutePath(), imageToSave, true, false, format);
                    }
                }
                // Object values are flushed after every page, so values decoded for one page are
                // not carried into the next render.
                decode_pdf.flushObjectValues(true);
                // A missing render or a failed save is reported as read-only or missing-directory
                // when the target file shows that, otherwise as a generic export failure naming
                // the source file, which is null outside directory mode.
                if (imageToSave == null || failed) {
                    if (failed) {
                        if (DirFileUtils.isReadOnly(imageFile)) {
                            throw new DirFileIsReadOnlyException(imageFile.getAbsolutePath(), "THUMBNAIL", "image name");
                        } else if (!imageFile.canWrite()) {
                            throw new PDFNoDirectoryException(imageFile.getAbsolutePath());
                        }
                    }
                    throw new PDFExportImageException(fileName);
                }
            }
        } finally {
            if (os != null) {
                os.close();
            }
            if (decode_pdf != null) {
                decode_pdf.closePdfFile();
            }
        }
    }

    /**
     * Raised by getPages when the page string cannot be parsed: attrName is the attribute name,
     * "pages", and attrValue the text as given. As an inner class, each instance belongs to a
     * handler instance.
     */
    public class PDFInvalidPageException extends PDFDocException {

        public String attrName;
        public String attrValue;

        PDFInvalidPageException(String attr, String value) {
            this.attrName = attr;
            this.attrValue = value;
        }
    }

    /**
     * Raised when a selected number exceeds the page count or a deletion would remove every page.
     * Action names the operation, such as DELETEPAGES, MERGE, OPTIMIZE, EXTRACTTEXT, THUMBNAIL or
     * the header or footer type, and Page holds the page text as given.
     */
    public class PDFDeleteInvalidPageException extends PDFDocException {

        public String Action;
        public String Page;

        PDFDeleteInvalidPageException(String action, String page, PDFDocument pdfDocument) {
            super(pdfDocument);
            this.Action = action;
            this.Page = page;

        }
    }

    /**
     * Carries a page value together with the fixed attribute name "page".
     */
    public class PDFInvalidPageNumberException extends PDFDocException {

        public String Page;
        public String attr = "page";

        PDFInvalidPageNumberException(String page) {
            this.Page = page;

        }
    }

    /**
     * Carries an attribute name and the value that was given for it.
     */
    public class PDFInvalidPageFromToException extends PDFDocException {

        public String attrName;
        public String attrValue;

        PDFInvalidPageFromToException(String attr, String value) {
            this.attrName = attr;
            this.attrValue = value;
        }
    }

    /**
     * Carries an attribute name and value plus one integer, intA.
     */
    public class PDFInvalidPageDuplicatesException extends PDFDocException {

        public String attrName;
        public String attrValue;
        public int intA;

        PDFInvalidPageDuplicatesException(String attr, String value, int intValue) {
            this.attrName = attr;
            this.attrValue = value;
            this.intA = intValue;
        }
    }

    /**
     * Raised by removeObjectType with stopOnError when a page has no content of the requested
     * type; page holds that page as text.
     */
    public class RemoveInvalidPageException extends PDFDocException {

        public String page = null;

        public RemoveInvalidPageException(String page, PDFDocument pdfDocument) {
            super(pdfDocument);
            this.page = page;
        }
    }

    /**
     * Raised when an output or temporary file is read-only; the three strings are passed on as
     * given, such as delete and source from writeDocument, or THUMBNAIL and image name from page
     * image export.
     */
    public class DirFileIsReadOnlyException extends PDFDocException {

        public String file;
        public String action;
        public String method;

        public DirFileIsReadOnlyException(String file, String action, String method) {
            this.file = file;
            this.action = action;
            this.method = method;
        }
    }

    /**
     * Raised by writeDocument when the existing target cannot be moved aside or the new file
     * cannot be renamed into place; file is the requested output path.
     */
    public class CouldNotDeleteFileException extends PDFDocException {
        public String file;

        public CouldNotDeleteFileException(String file) {
            this.file = file;
        }
    }

    /**
     * Carries a page value together with the fixed attribute name "pages".
     */
    public class PDFPageZeroException extends PDFDocException {

        public String attrdest = "pages";
        public String attrVal = null;

        public PDFPageZeroException(String page) {
            attrVal = page;
        }
    }

    /**
     * Raised when the output file's parent directory does not exist or is a file, or when a page
     * image file cannot be written; file is that path.
     */
    public class PDFNoDirectoryException extends PDFDocException {

        public String file;

        public PDFNoDirectoryException(String file) {
            this.file = file;
        }
    }

    /**
     * Raised when a page image could not be produced or saved; src is the PDF file in directory
     * mode and null otherwise.
     */
    public class PDFExportImageException extends PDFDocException {

        public File src;

        public PDFExportImageException(final File src) {
            this.src = src;
        }
    }

}
