package coldfusion.tagext.search;

import coldfusion.log.CFLogs;
import coldfusion.util.RB;

import com.adobe.internal.ddxm.Executive;
import com.adobe.internal.io.InputStreamByteReader;
import com.adobe.internal.pdftoolkit.pdf.document.PDFDocument;
import com.adobe.internal.pdftoolkit.pdf.document.PDFOpenOptions;
import com.adobe.service.ddxm.client.Environment;
import com.adobe.service.ddxm.client.Output;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.lucene.document.DateTools;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class LucenePDFDocument
{
    private LucenePDFDocument()
    {
    }

    public static Document getDocument(File file, String url) throws IOException
    {
        Document document;
        document = new Document();
        document.add(new Field("key", file.getPath(), Field.Store.YES, Field.Index.NO));

        document.add(new Field("modified", DateTools.timeToString(file.lastModified(), DateTools.Resolution.MINUTE), Field.Store.YES, Field.Index.UN_TOKENIZED));
        // Only the first character of the line separator becomes '\0'. The path and the minute
        // timestamp are joined by '\0'.
        String uid = file.getPath().replace(System.getProperty("line.separator").charAt(0), '\0') + '\0' +
        DateTools.timeToString(file.lastModified(), DateTools.Resolution.MINUTE);

        document.add(new Field("uid", uid, Field.Store.YES, Field.Index.UN_TOKENIZED));
        document.add(new Field("title", file.getName(), Field.Store.YES, Field.Index.UN_TOKENIZED));
        document.add(new Field("url", url, Field.Store.YES, Field.Index.NO));

        addContent(document, file.getPath());
        return document;
    }

    /**
     * The file is read into memory in one call sized by available(), which for a FileInputStream
     * is normally the remaining file length.
     */
    private static ByteArrayInputStream fullStream(String fname) throws IOException
    {
        FileInputStream fis = new FileInputStream(fname);
        DataInputStream dis = new DataInputStream(fis);
        byte[] bytes = new byte[dis.available()];
        dis.readFully(bytes);
        return new ByteArrayInputStream(bytes);
    }

    public static void addContent(Document document, String documentLocation) throws IOException
    {
        ByteArrayInputStream bis = fullStream(documentLocation);
        InputStreamByteReader br = new InputStreamByteReader(bis);
        try{
                // Opening the bytes with the PDF toolkit is used only to check encryption.
                // Encrypted files get no contents or summary field.
                PDFDocument pdfDocument = PDFDocument.newInstance(br,PDFOpenOptions.newInstance());
                if( pdfDocument.isEncrypted())
                {

                }
                else
                {
                    // A null stream means text extraction failed, and the document is then left
                    // without contents or summary fields.
                    FileInputStream fis = processPDF(documentLocation);
                    if(fis != null)
                    {
                        InputStreamReader input     = new InputStreamReader(fis);
                        BufferedReader reader   = new BufferedReader(input);
                        String line;
                        String xmlstring = "";
                        while ((line = reader.readLine()) != null)
                        {
                            // Lines are joined with no separator, since readLine removes line
                            // breaks. Any text split across lines is run together.
                            xmlstring +=line;
                        }
                        String contentstring = parseXmlString(xmlstring);
                        document.add(new Field("contents", contentstring, Field.Store.YES, Field.Index.TOKENIZED));
                        // The summary holds at most the first 500 characters of the extracted
                        // text.
                        int summarylength = Math.min(contentstring.length(), 500);
                        document.add(new Field("summary", contentstring.substring(0, summarylength), Field.Store.YES, Field.Index.NO));
                    }
                }
        }catch (Exception e){
            // Any extraction error is logged as a warning and not rethrown, so the document is
            // still returned with its metadata fields.
            CFLogs.SERVER_LOG.warn(RB.getString(new LucenePDFDocument(), "Search.LucenePDFDocumentWarn", documentLocation,e.getLocalizedMessage()));
        }
    }

    public static FileInputStream processPDF(File input ) {
    // DDX job that writes the text of input "DOC1" to result "OUT1". getStream looks up the same
    // "OUT1" name.
    String ddx = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
    "<DDX xmlns=\"http://ns.adobe.com/DDX/1.0/\"\n"+
    "   xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" \n"+
    "   xsi:schemaLocation=\"http://ns.adobe.com/DDX/1.0/ coldfusion_ddx.xsd\">\n"+
    "    <DocumentText result=\"OUT1\">\n"+
    "        <PDF source=\"DOC1\" />\n"+
    "    </DocumentText>\n"+
    "</DDX>";

    Reader ddxStream;
    FileInputStream fis = null;
    try
    {

        Executive exec = new Executive();

        Map inputMap = new HashMap();
        inputMap.put("DOC1", new com.adobe.internal.ddxm.io.Document("DOC1", input));

        ddxStream = new StringReader(ddx);
        
        InputSource is = new InputSource(ddxStream);

        Environment env = new Environment();
        // The job is told not to fail on error. Any exception is swallowed, and the method then
        // returns null.
        env.setFailOnError(false);

        Output output = exec.execute(is, inputMap, env);
        fis = getStream(output);
    }
    catch(Exception e)
    {

    }
    return fis;
    }


    public static FileInputStream processPDF(String pdffile)
    {
        return processPDF(new File(pdffile));
    }

    public static String parseXmlString(String xmlstring)
    {
        String content  = "";
        try{
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // do not resolve external entities
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                DocumentBuilder           db          = factory.newDocumentBuilder();
                InputSource                inStream = new InputSource();
                inStream.setCharacterStream(new StringReader(xmlstring));

                org.w3c.dom.Document doc1             = db.parse(inStream);
                // Text from every TextPerPage element is joined with no separator between pages.
                NodeList nodes = doc1.getElementsByTagName("TextPerPage");
                for(int index = 0; index < nodes.getLength() ; index++)
                {
                    Node n = nodes.item(index);
                    content += n.getTextContent();
                }

        }catch(Exception e){
            // Returns an empty string on any parse error.
            content = "";
        }
        return content;
    }

    /**
     * Returns a stream over the file of the "OUT1" result, or null when there is no such result or
     * the file cannot be opened. The caller must close the stream.
     */
    public static FileInputStream getStream(Output output)
    {
        FileOutputStream    fos = null;
        FileInputStream fis = null;
        Map     outputMap                   = output.getDocuments();
        Iterator    i                           = outputMap.values().iterator();
        try
        {

                while (i.hasNext())
                {
                        Object theOutput                = i.next();

                        if(!(theOutput instanceof com.adobe.internal.ddxm.io.Document))
                        {

                        }
                        else
                        {
                            String                  strName                 = ((com.adobe.internal.ddxm.io.Document)theOutput).getName();


                            if("OUT1".equalsIgnoreCase(strName))
                            {

                                    com.adobe.internal.ddxm.io.Document out = (com.adobe.internal.ddxm.io.Document)outputMap.get(strName);
                                    fis = new FileInputStream(out.getFile());
                            }
                        }
                }
        }
        catch(IOException ioe)
        {

        }

        return fis;
    }
}
