package coldfusion.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import coldfusion.WebAppFiles;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
import javax.print.PrintServiceLookup;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The document jobs (spreadsheets, images, PDFs, charts, reports, cfdocument) from pages of
 * src/test/resources/docs under /docs/, run in the web application as mvn jetty:run runs it.
 */
class DocsPagesTest {

    private static Server server;
    private static int port;

    private static boolean inBuild(String className) {
        try {
            Class.forName(className, false, DocsPagesTest.class.getClassLoader());
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    private static boolean pagesRun() {
        return inBuild("coldfusion.server.j2ee.CFStartUpServlet") && inBuild("coldfusion.CfmServlet")
                && inBuild("coldfusion.runtime.CFPage") && inBuild("coldfusion.compiler.cfml40");
    }

    @BeforeAll
    static void start() throws Exception {
        if (!pagesRun())
            return;
        Path webapp = Files.createTempDirectory("docs-webapp");
        WebAppFiles.copy(Paths.get("src/main/webapp"), webapp);
        WebAppFiles.copy(Paths.get("src/test/resources/docs"), webapp.resolve("docs"));

        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        server.addConnector(connector);
        WebAppContext context = new WebAppContext(webapp.toString(), "/");
        context.setParentLoaderPriority(true);
        context.setThrowUnavailableOnStartupException(true);
        server.setHandler(context);
        server.start();
        port = connector.getLocalPort();
    }

    @AfterAll
    static void stop() throws Exception {
        if (server != null)
            server.stop();
    }

    private static HttpURLConnection get(String path) throws IOException {
        assumeTrue(pagesRun(), "the start-up chain and the page compiler are not in the build yet");
        return (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
    }

    private static String body(HttpURLConnection c) throws IOException {
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        try (InputStream s = in) {
            return s == null ? "" : new String(s.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String page(String page) throws IOException {
        HttpURLConnection c = get("/docs/" + page);
        String html = body(c);
        assertEquals(200, c.getResponseCode(), html);
        return html;
    }

    /** The page stops with the program's own error; its text is in the error page. */
    private static void failsWith(String page, String message) throws IOException {
        HttpURLConnection c = get("/docs/" + page);
        String html = body(c);
        assertEquals(500, c.getResponseCode(), html);
        assertTrue(html.contains(message), html);
    }

    @Test
    void spreadsheetWritesAnXlsxAndReadsItBack() throws Exception {
        String html = page("spreadsheet.cfm");
        assertTrue(html.contains("[apple:3][pear:5]"), html);
    }

    @Test
    void imageIsReadResizedAndWritten() throws Exception {
        assertTrue(page("image.cfm").contains("size=20x10;"));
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

    // cfpdf and cfpdfform work through the maker's PDF toolkit, which is a stand-in here
    @Test
    void pdfInfoStopsWithTheOperationError() throws Exception {
        failsWith("pdfinfo.cfm", "PDF operation error: action GETINFO");
    }

    @Test
    void pdfMergeStopsWhereTheToolkitIsCalled() throws Exception {
        failsWith("pdfmerge.cfm", "The PDF toolkit is not available");
    }

    @Test
    void pdfProtectStopsWithTheOperationError() throws Exception {
        failsWith("pdfprotect.cfm", "PDF operation error: action PROTECT");
    }

    @Test
    void pdfFormFillStopsWhereTheToolkitOpensTheForm() throws Exception {
        failsWith("pdfform.cfm", "The PDF toolkit is not available");
    }

    // thumbnails are drawn by JPedal, not by the toolkit
    @Test
    void pdfThumbnailWritesAnImageOfThePage() throws Exception {
        BufferedImage thumb = ImageIO.read(new java.io.File(page("pdfthumbnail.cfm").trim()));
        assertTrue(thumb.getWidth() > 0 && thumb.getHeight() > 0);
    }

    @Test
    void chartStopsAsItsModuleIsNotAvailable() throws Exception {
        failsWith("chart.cfm", "The module is not available: name chart");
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

    @Test
    void documentStopsWithTheDocumentTagError() throws Exception {
        failsWith("document.cfm", "Document tag error.");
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
        Set<Path> before = pdfsIn(out);
        assertTrue(page("print.cfm").contains("printed"));
        long end = System.currentTimeMillis() + 30000;
        Set<Path> after = pdfsIn(out);
        while (before.containsAll(after) && System.currentTimeMillis() < end) {
            Thread.sleep(250);
            after = pdfsIn(out);
        }
        after.removeAll(before);
        assertEquals(1, after.size(), "new PDFs: " + after);
    }

    private static Set<Path> pdfsIn(List<Path> dirs) throws IOException {
        Set<Path> pdfs = new HashSet<>();
        for (Path d : dirs)
            if (Files.isDirectory(d))
                try (java.util.stream.Stream<Path> s = Files.list(d)) {
                    s.filter(p -> p.toString().endsWith(".pdf")).forEach(pdfs::add);
                }
        return pdfs;
    }

    // format ppt draws each slide's HTML through the HTML renderer, which is a stand-in here
    @Test
    void presentationPptStopsWhereTheSlideIsRendered() throws Exception {
        failsWith("presentationppt.cfm", "Presentation error.");
    }

    // the image and spreadsheet functions and their member forms (img.resize, sheet.addRow)
    @Test
    void imageFunctionsResizeDrawAndWriteTheImage() throws Exception {
        String html = page("imagefunctions.cfm");
        assertTrue(html.contains("size=20x15;px=16711680;"), html);
    }

    @Test
    void spreadsheetFunctionsAddRowsWriteAndReadTheSheetBack() throws Exception {
        String html = page("spreadsheetfunctions.cfm");
        assertTrue(html.contains("[apple:3][plum:5] cols=2"), html);
    }
}
