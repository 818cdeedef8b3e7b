package coldfusion.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import coldfusion.WebApp;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.print.PrintServiceLookup;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The document jobs (spreadsheets, images, PDFs, charts, reports, cfdocument) from pages of
 * src/test/resources/docs under /docs/, run in the web application as mvn jetty:run runs it.
 */
class DocsPagesTest {

    private static WebApp app;
    private static int port;

    private static boolean pagesRun() {
        return WebApp.inBuild("coldfusion.server.j2ee.CFStartUpServlet", "coldfusion.CfmServlet", "coldfusion.runtime.CFPage",
                "coldfusion.compiler.cfml40");
    }

    @BeforeAll
    static void start() throws Exception {
        if (!pagesRun())
            return;
        app = WebApp.start(WebApp.copy("docs"));
        port = app.port();
    }

    @AfterAll
    static void stop() throws Exception {
        if (app != null)
            app.stop();
    }

    private static HttpURLConnection get(String path) throws IOException {
        assumeTrue(pagesRun(), "the start-up chain and the page compiler are not in the build yet");
        return app.open(path);
    }

    private static String body(HttpURLConnection c) throws IOException {
        return WebApp.body(c);
    }

    private static String page(String page) throws IOException {
        return WebApp.body(get("/docs/" + page), 200);
    }

    /** The page stops with the program's own error; its text is in the error page. */
    private static void failsWith(String page, String message) throws IOException {
        String html = WebApp.body(get("/docs/" + page), 500);
        assertTrue(html.contains(message), html);
    }

    @Test
    void spreadsheetWritesAnXlsxAndReadsItBack() throws Exception {
        String html = page("spreadsheet.cfm");
        assertTrue(html.contains("[apple:3][pear:5]"), html);
    }

    @Test
    void imageIsReadResizedAndWritten() throws Exception {
        String html = page("image.cfm");
        // the captcha has an alpha channel, which the JPEG writer refuses unless it is drawn onto RGB
        assertTrue(html.contains("size=20x10;") && html.contains("jpg=200x60;"), html);
    }

    @Test
    void captchaIsDrawnToAnImageTheServerServes() throws Exception {
        Matcher src = Pattern.compile("<img src=\"([^\"]+)\"").matcher(page("captcha.cfm"));
        assertTrue(src.find());
        HttpURLConnection c = get(src.group(1));
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            BufferedImage captcha = ImageIO.read(in);
            assertEquals(200, captcha.getWidth());
            assertEquals(60, captcha.getHeight());
        }
    }

    // thumbnails are drawn by JPedal, not by the toolkit
    @Test
    void pdfThumbnailWritesAnImageOfThePage() throws Exception {
        BufferedImage thumb = ImageIO.read(new java.io.File(page("pdfthumbnail.cfm").trim()));
        assertTrue(thumb.getWidth() > 0 && thumb.getHeight() > 0);
    }

    @Test
    void reportWithoutItsFileStops() throws Exception {
        failsWith("report.cfm", "missing.cfr");
    }

    // a report file of the older engine goes to the COM proxies: both probes (Crystal 10, 9) get the COM
    // bridge's refusal, and the tag then falls back to its base, which runs no report
    @Test
    void crystalReportRunsNothingWithoutACOMServer() throws Exception {
        assertEquals("after", page("crystal.cfm").trim());
    }

    @Test
    void reportFillsItsTemplateWithTheQueryIntoAPdf() throws Exception {
        com.lowagie.text.pdf.PdfReader pdf = new com.lowagie.text.pdf.PdfReader(page("reportpdf.cfm").trim());
        String text = new com.lowagie.text.pdf.parser.PdfTextExtractor(pdf).getTextFromPage(1);
        assertTrue(text.contains("Alice"), text);
    }

    // cfreportparam hands its name and value to the enclosing cfreport; the report reads it as param.TITLE;
    // outside a cfreport it is refused
    @Test
    void reportParamIsPrintedInTheReport() throws Exception {
        com.lowagie.text.pdf.PdfReader pdf = new com.lowagie.text.pdf.PdfReader(page("reportparam.cfm").trim());
        String text = new com.lowagie.text.pdf.parser.PdfTextExtractor(pdf).getTextFromPage(1);
        assertTrue(text.contains("Garden"), text);
        failsWith("reportparam_outside.cfm", "The tag cfreportparam must be nested inside a cfreport tag.");
    }

    // the HTML is rendered and handed to the exporter, which on a server without a serial number
    // (Developer edition) accepts only the maker's watermark file: there is none, so the tag stops there
    @Test
    void documentIsRenderedAndStopsAtTheWatermarkStep() throws Exception {
        String html = page("document.cfm");
        assertTrue(html.contains("Document tag error. Document invalid water mark file error."), html);
    }

    @Test
    void presentationWritesItsSlidesToTheNamedDirectory() throws Exception {
        Path index = Paths.get(page("presentation.cfm").trim(), "index.htm");
        String html = new String(Files.readAllBytes(index), StandardCharsets.UTF_8);
        assertTrue(html.contains("<title>Fruit</title>"), html);
        assertTrue(html.contains("id=\"slide1\"") && html.contains("<h1>Apples</h1>"), html);
        assertTrue(html.contains("id=\"slide2\"") && html.contains("<h1>Pears</h1>"), html);
    }

    // cfprint renders the PDF with JPedal and hands it to the print service named PDF: CUPS with
    // Debian's cups-pdf, which writes each job as a PDF to the job user's ~/PDF (or ANONYMOUS)
    @Test
    void printSendsThePdfToThePdfPrinter() throws Exception {
        List<Path> out = List.of(Paths.get(System.getProperty("user.home"), "PDF"),
                Paths.get("/var/spool/cups-pdf/ANONYMOUS"));
        assumeTrue(Arrays.stream(PrintServiceLookup.lookupPrintServices(null, null))
                .anyMatch(s -> s.getName().equals("PDF")), "no CUPS printer named PDF is reachable");
        Set<String> before = pdfsIn(out);
        assertTrue(page("print.cfm").contains("printed"));
        long end = System.currentTimeMillis() + 30000;
        Set<String> after = pdfsIn(out);
        while (before.containsAll(after) && System.currentTimeMillis() < end) {
            Thread.sleep(250);
            after = pdfsIn(out);
        }
        after.removeAll(before);
        assertEquals(1, after.size(), "new PDFs: " + after);
    }

    // a printer that no print service has (CUPS or none) stops the page with a message naming it
    @Test
    void printToAnUnknownPrinterNamesIt() throws Exception {
        failsWith("print.cfm?printer=NoSuchQueue", "The printer is not available: printer NoSuchQueue,");
    }

    // a job written under the name of an earlier one (CUPS job ids start again) counts by its time
    private static Set<String> pdfsIn(List<Path> dirs) throws IOException {
        Set<String> pdfs = new HashSet<>();
        for (Path d : dirs)
            if (Files.isDirectory(d))
                try (java.util.stream.Stream<Path> s = Files.list(d)) {
                    s.filter(p -> p.toString().endsWith(".pdf")).forEach(p -> pdfs.add(p + "@" + p.toFile().lastModified()));
                }
        return pdfs;
    }

    // format ppt draws each slide's HTML through the HTML renderer onto a slide of its own
    @Test
    void presentationPptWritesTheSlidesDrawnFromTheirHtml() throws Exception {
        try (InputStream in = Files.newInputStream(Paths.get(page("presentationppt.cfm").trim()))) {
            org.apache.poi.hslf.model.Slide[] slides = new org.apache.poi.hslf.usermodel.SlideShow(in).getSlides();
            assertEquals(2, slides.length);
            assertEquals("Apples Red and green.", slideText(slides[0]));
            assertEquals("Pears Yellow.", slideText(slides[1]));
        }
    }

    /** The text drawn on the slide, less its title. */
    private static String slideText(org.apache.poi.hslf.model.Slide slide) {
        StringBuilder text = new StringBuilder();
        for (org.apache.poi.hslf.model.Shape s : ((org.apache.poi.hslf.model.ShapeGroup) slide.getShapes()[1]).getShapes())
            if (s instanceof org.apache.poi.hslf.model.TextBox)
                text.append(' ').append(((org.apache.poi.hslf.model.TextBox) s).getText().trim());
        return text.toString().trim().replaceAll("\\s+", " ");
    }

    // the viewer template is read first; the run then goes on to the same watermark step as PDF output
    @Test
    void flashPaperReadsItsTemplateAndStopsAtTheWatermarkStep() throws Exception {
        String html = page("flashpaper.cfm");
        assertTrue(html.contains("Document tag error. Document invalid water mark file error."), html);
    }

    // the chart engine is a stand-in: the image is blank, of the chart's format and size
    @Test
    void chartIsAPngOfTheGivenSize() throws Exception {
        HttpURLConnection c = get("/docs/chart.cfm");
        assertEquals(200, c.getResponseCode());
        try (ImageInputStream in = ImageIO.createImageInputStream(c.getInputStream())) {
            ImageReader png = ImageIO.getImageReaders(in).next();
            assertEquals("png", png.getFormatName());
            png.setInput(in);
            assertEquals(300, png.getWidth(0));
            assertEquals(200, png.getHeight(0));
        }
    }

    // labelformat="currency" formats the value axis and the tooltips as money
    @Test
    void chartLabelFormatCurrencyFormatsTheValueAxis() throws Exception {
        String html = page("chartlabel.cfm?f=currency");
        assertTrue(html.contains("\"negation\":\"currency\""), html);
    }

    // labelformat="percent" scales each number to per cent and keeps an empty value in its place
    @Test
    void chartLabelFormatPercentKeepsEveryValueInItsPlace() throws Exception {
        String html = page("chartlabel.cfm?f=percent");
        assertTrue(html.contains("\"values\":[25.0,\"\",50.0]"), html);
    }

    // an auto shape of a PowerPoint slide is drawn on the image that the slide's HTML shows
    @Test
    void presentationFromAPptDrawsItsAutoShape() throws Exception {
        Path ppt = Files.createTempFile("shape", ".ppt");
        org.apache.poi.hslf.usermodel.SlideShow show = new org.apache.poi.hslf.usermodel.SlideShow();
        org.apache.poi.hslf.model.AutoShape oval = new org.apache.poi.hslf.model.AutoShape(org.apache.poi.hslf.model.ShapeTypes.Ellipse);
        oval.setAnchor(new java.awt.Rectangle(100, 100, 80, 40));
        oval.setFillColor(java.awt.Color.RED);
        show.createSlide().addShape(oval);
        try (java.io.OutputStream out = Files.newOutputStream(ppt)) {
            show.write(out);
        }
        Path dir = Paths.get(page("pptshape.cfm?src=" + java.net.URLEncoder.encode(ppt.toString(), "UTF-8")).trim());
        BufferedImage png = ImageIO.read(dir.resolve("images/Slide_0_shape_1.png").toFile());
        assertEquals(0xFFFF0000, png.getRGB(40, 20));
    }

    @Test
    void rotateWritesTheTurnedImageFromAPngAndAJpg() throws Exception {
        String html = page("rotate.cfm").replaceAll("\\s", "");
        assertTrue(html.contains("[png90:20x40][png45:43x43][jpg90:20x40][jpg45:43x43]"), html);
    }

    // cfpdf and cfpdfform run on the PDF toolkit stand-in, which hands on to PDFBox
    @Test
    void pdfInfoGivesTheTitleAndPageCount() throws Exception {
        assertTrue(page("pdfinfo.cfm").contains("title=First;pages=1;"));
    }

    @Test
    void pdfMergeOfTwoFilesHasThePagesOfBoth() throws Exception {
        // a merge of some pages (pages=) keeps those; write saves a document variable
        assertTrue(page("pdfmerge.cfm").replaceAll("\\s", "").contains("pages=2;pages=1;"));
    }

    // the read document keeps its password security when the getinfo copy is saved and opened again
    @Test
    void pdfProtectedFileOpensOnlyWithItsPassword() throws Exception {
        String html = page("pdfprotect.cfm");
        assertTrue(html.contains("Password Security;title=First;printing=Allowed;changing=Not Allowed;"
                + "read=First,Password Security;"), html);
        assertTrue(html.contains("without=PDF un authorised operation error: action GETINFO."), html);
    }

    /** A one-page PDF whose form has the text fields customer and city. */
    private static Path form() throws IOException {
        Path form = Files.createTempFile("docs-form", ".pdf");
        try (org.apache.pdfbox.pdmodel.PDDocument doc = new org.apache.pdfbox.pdmodel.PDDocument()) {
            org.apache.pdfbox.pdmodel.PDPage pdfPage = new org.apache.pdfbox.pdmodel.PDPage();
            doc.addPage(pdfPage);
            org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm acroForm =
                    new org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm(doc);
            doc.getDocumentCatalog().setAcroForm(acroForm);
            org.apache.pdfbox.pdmodel.PDResources resources = new org.apache.pdfbox.pdmodel.PDResources();
            resources.put(org.apache.pdfbox.cos.COSName.getPDFName("Helv"),
                    org.apache.pdfbox.pdmodel.font.PDType1Font.HELVETICA);
            acroForm.setDefaultResources(resources);
            acroForm.setDefaultAppearance("/Helv 10 Tf 0 g");
            for (String name : new String[] {"customer", "city"}) {
                org.apache.pdfbox.pdmodel.interactive.form.PDTextField field =
                        new org.apache.pdfbox.pdmodel.interactive.form.PDTextField(acroForm);
                field.setPartialName(name);
                org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget widget = field.getWidgets().get(0);
                widget.setRectangle(new org.apache.pdfbox.pdmodel.common.PDRectangle(50, 600 + 40 * name.length(), 200, 20));
                widget.setPage(pdfPage);
                pdfPage.getAnnotations().add(widget);
                acroForm.getFields().add(field);
            }
            doc.save(form.toFile());
        }
        return form;
    }

    @Test
    void pdfFormIsPopulatedAndReadBack() throws Exception {
        String html = page("pdfform.cfm?src=" + java.net.URLEncoder.encode(form().toString(), "UTF-8"));
        assertTrue(html.contains("customer=Ann;city=Oslo;"), html);
    }

    // indented XFDF data, as it is usually written, fills the field like compact XFDF
    @Test
    void pdfFormIsPopulatedFromIndentedXfdfData() throws Exception {
        String html = page("pdfformdata.cfm?src=" + java.net.URLEncoder.encode(form().toString(), "UTF-8"));
        assertTrue(html.contains("customer=Ann;"), html);
    }

    // a cfpdf document variable is printed as the bytes the toolkit stand-in saves (here under its password security)
    @Test
    void printSendsAPdfDocumentVariableToThePdfPrinter() throws Exception {
        List<Path> out = List.of(Paths.get(System.getProperty("user.home"), "PDF"),
                Paths.get("/var/spool/cups-pdf/ANONYMOUS"));
        assumeTrue(Arrays.stream(PrintServiceLookup.lookupPrintServices(null, null))
                .anyMatch(s -> s.getName().equals("PDF")), "no CUPS printer named PDF is reachable");
        Set<String> before = pdfsIn(out);
        assertTrue(page("printvar.cfm").contains("printed"));
        long end = System.currentTimeMillis() + 30000;
        while (before.containsAll(pdfsIn(out)) && System.currentTimeMillis() < end)
            Thread.sleep(250);
        assertTrue(!before.containsAll(pdfsIn(out)), "no new PDF");
    }

    // the image and spreadsheet functions and their member forms (img.resize, sheet.addRow)
    @Test
    void imageFunctionsResizeDrawAndWriteTheImage() throws Exception {
        String html = page("imagefunctions.cfm");
        assertTrue(html.contains("size=20x15;px=16711680;base64=20;"), html);
    }

    // ImageNew of a size on a red canvas, written and read back; IsImage, IsImageFile of a text file, the image formats
    @Test
    void imageNewOfASizeIsWrittenAndReadBack() throws Exception {
        String html = page("imagenew.cfm");
        assertTrue(html.contains("size=30x20;px=16711680;isImage=YES,NO;isImageFile=YES,NO;png=YES,YES;"), html);
    }

    @Test
    void spreadsheetFunctionsAddRowsWriteAndReadTheSheetBack() throws Exception {
        String html = page("spreadsheetfunctions.cfm");
        assertTrue(html.contains("[apple:3][plum:5] cols=2"), html);
    }

    // a single-quoted field without a comma in a row's text, and the formulas and comments of a one-row sheet
    @Test
    void spreadsheetRowWithAQuotedFieldAndItsFormulasAndComments() throws Exception {
        String html = page("spreadsheetrows.cfm");
        assertTrue(html.contains("[a:b] formulas=1 comments=1"), html);
    }

    // IsPDFArchive reads the PDF/A part and conformance the file declares; IsDDX stops at the program's check of its DDX schema
    @Test
    void pdfArchiveAndDdxFunctions() throws Exception {
        Path pdf = Files.createTempFile("docs-pdfa", ".pdf");
        try (org.apache.pdfbox.pdmodel.PDDocument doc = new org.apache.pdfbox.pdmodel.PDDocument()) {
            doc.addPage(new org.apache.pdfbox.pdmodel.PDPage());
            org.apache.pdfbox.pdmodel.common.PDMetadata md = new org.apache.pdfbox.pdmodel.common.PDMetadata(doc);
            md.importXMPMetadata(("<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
                    + "<rdf:Description rdf:about=\"\" xmlns:pdfaid=\"http://www.aiim.org/pdfa/ns/id/\" pdfaid:part=\"1\" pdfaid:conformance=\"B\"/>"
                    + "</rdf:RDF></x:xmpmeta>").getBytes(StandardCharsets.UTF_8));
            doc.getDocumentCatalog().setMetadata(md);
            doc.save(pdf.toFile());
        }
        String html = page("pdfarchive.cfm?src=" + java.net.URLEncoder.encode(pdf.toString(), "UTF-8"));
        assertTrue(html.contains("archive=YES,YES,NO,NO;ddx=NO;PDF invalid XSD error."), html);
    }

    // cfchart without name writes an <img> tag; its src is the graph servlet, which serves the cached chart
    @Test
    void chartImageTagPointsAtTheCachedPng() throws Exception {
        String html = page("chartimg.cfm");
        Matcher m = Pattern.compile("<img src=\"([^\"]+)\" width=\"300\" height=\"200\"").matcher(html);
        assertTrue(m.find(), html);
        HttpURLConnection c = get(m.group(1));
        assertEquals(200, c.getResponseCode());
        assertEquals("image/png", c.getContentType());
        BufferedImage png = ImageIO.read(c.getInputStream());
        assertEquals(300, png.getWidth());
        assertEquals(200, png.getHeight());
    }
}
