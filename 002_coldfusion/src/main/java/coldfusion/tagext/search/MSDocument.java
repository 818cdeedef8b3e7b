/*
 * Turns an Office file into a Lucene Document for the search index. getDocument adds url, key,
 * modified, uid, contents, summary and title fields, and picks a text reader by the path's suffix.
 * Each reader uses Apache POI and logs a warning on failure, returning an empty or partial string
 * rather than throwing. uid and uid2url form a pair: uid encodes the path and modification time,
 * and uid2url recovers a slash-separated path from it.
 */
package coldfusion.tagext.search;

import coldfusion.log.CFLogs;
import coldfusion.util.RB;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.apache.lucene.document.DateTools;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.poi.hslf.HSLFSlideShow;
import org.apache.poi.hslf.model.Slide;
import org.apache.poi.hslf.model.TextRun;
import org.apache.poi.hslf.usermodel.SlideShow;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xslf.extractor.XSLFPowerPointExtractor;
import org.apache.poi.xssf.extractor.XSSFExcelExtractor;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;

public class MSDocument
{
	static char dirSep = System.getProperty( "file.separator" ).charAt( 0 );

	/**
	 * Builds a unique id for a file from its path and modification time.
	 * @param f Any file.
	 * @return the path with separators replaced by \0, followed by \0 and the modification time.
	 */
	public static String uid( File f )
	{
		// Example: with '/' as separator, docs/a.doc gives "docs\0a.doc\0" followed by DateTools'
		// digit-only millisecond timestamp, so the uid changes whenever the file is modified.
		return f.getPath().replace( dirSep, '\0' ) + '\0' + DateTools.timeToString( f.lastModified(), DateTools.Resolution.MILLISECOND );
	}
	
	public static String uid2url( String uid )
	{ // uid is path + \0 + modified
		String url = uid.replace( '\0', '/' ); // replace nulls with slashes
		// The timestamp holds no slash, so the last slash is the one that preceded it:
		// "docs\0a.doc\0" plus digits becomes "docs/a.doc". With a backslash separator, the path
		// also comes back with slashes.
		return url.substring( 0, url.lastIndexOf( '/' ) ); // chop off last field
	}
	public static Document getDocument( File f,String url ) throws IOException, InterruptedException
	{
		// make a new, empty document
		Document doc = new Document();
		
		Field field;
		// Add the url as a stored, untokenized field named "url".

		field = new Field("url", url, Field.Store.YES, Field.Index.UN_TOKENIZED);
		// Stored and untokenized, so url matches only as one exact term.
		doc.add(field);
		
		field = new Field( "key", f.getPath(), Field.Store.YES, Field.Index.NO );
		doc.add( field );
		
		
		// NOTE: lastModified returns GMT. So if we have a date for
		// "January 31 1999 00:00:00 am EST", it will give us the same
		// number as "January 31 1999 00:00:00 am PST"- not what we
		// really want.
		String dt = DateTools.timeToString( f.lastModified(), DateTools.Resolution.MINUTE );
		// Minute resolution here, while uid uses milliseconds.
		doc.add( new Field( "modified", dt, Field.Store.YES, Field.Index.UN_TOKENIZED ) );
			
		doc.add( new Field( "uid", uid( f ), Field.Store.YES, Field.Index.UN_TOKENIZED ) );
		
		String contents = "";

		
		// Suffix checks are case-sensitive, so A.DOC or any other suffix gets empty contents; .rtf
		// also goes to the Word reader.
		if ( f.getPath().endsWith(".doc") || f.getPath().endsWith(".rtf"))
		{
			contents = readDoc(f);
		}
		else if ( f.getPath().endsWith(".ppt") )
		{
			contents = readPPT(f);
		}
		else if(f.getPath().endsWith(".xls"))
		{
		    contents = readXLS(f);
		}
		
		doc.add( new Field( "contents", contents, Field.Store.YES, Field.Index.TOKENIZED ) );
		// The first 100 characters of contents, or all of it if shorter; empty contents give an
		// empty summary.
		String summary = contents.substring(0, Math.min(100, contents.length()));
		doc.add( new Field( "summary", summary, Field.Store.YES,Field.Index.UN_TOKENIZED ));
		// The file name is stored as the title.
		doc.add( new Field( "title", f.getName(), Field.Store.YES,Field.Index.UN_TOKENIZED ));
		
		return doc;
	}
	
	/**
	 * readDocx, readPPTX and readXLSX share one shape. Each opens the file as an OOXML package and
	 * takes all text from the matching POI extractor. On any exception it writes a warning with
	 * the path and message to the server log and returns the empty string.
	 */
	public static  String readDocx(File docfile)
	{
		String content = "";
		try
		{
			XWPFWordExtractor extractor = new XWPFWordExtractor(org.apache.poi.openxml4j.opc.Package.open(new FileInputStream(docfile)));
			content = extractor.getText();

		}catch(Exception e){
			CFLogs.SERVER_LOG.warn(RB.getString(new MSDocument(), "Search.LucenePDFDocumentWarn", docfile.getAbsolutePath(), e.getMessage()));
		}
		return content;
	}
	
	public static String readPPTX(File pptfile)
	{
		String content = "";
		try
		{
			XSLFPowerPointExtractor extractor = new XSLFPowerPointExtractor(org.apache.poi.openxml4j.opc.Package.open(new FileInputStream(pptfile)));
			content = extractor.getText();
		}catch(Exception e){
			CFLogs.SERVER_LOG.warn(RB.getString(new MSDocument(), "Search.LucenePDFDocumentWarn", pptfile.getAbsolutePath(), e.getMessage()));
		}
		return content;
	}
	
	public static String readXLSX(File xlsxfile)
	{
		String content = "";
		try
		{
			XSSFExcelExtractor extractor = new XSSFExcelExtractor(org.apache.poi.openxml4j.opc.Package.open(new FileInputStream(xlsxfile)));
			content = extractor.getText();
		}catch(Exception e){
			CFLogs.SERVER_LOG.warn(RB.getString(new MSDocument(), "Search.LucenePDFDocumentWarn", xlsxfile.getAbsolutePath(), e.getMessage()));
		}
		return content;
	}
	
	public static String readDoc(File docfile)
	{
		String content = new String();
	    
		try
		{
			// The inner catch logs ordinary exceptions. The outer catch swallows anything else,
			// such as an Error, without logging and returns the content as it stands.
			try
            {
                WordExtractor extractor = new WordExtractor(new FileInputStream(docfile));
                content = extractor.getText();
            }
            catch (Exception e)
            {
            	CFLogs.SERVER_LOG.warn(RB.getString(new MSDocument(), "Search.LucenePDFDocumentWarn", docfile.getAbsolutePath(), e.getMessage()));
            }
		}
		catch (Throwable e)
		{
		}
	
		
		return content;
	}
	
	public static String readXLS(File xlsfile)
	{
		String content = new String();
		try
		{
			try
            {
            	InputStream inp = new FileInputStream(xlsfile);
            	HSSFWorkbook wb = new HSSFWorkbook(new POIFSFileSystem(inp));
            	// Only the first sheet is read. String cells add their text and numeric cells
            	// their double value, with no separator: cells "Qty" and 3 give "Qty3.0". Other
            	// cell types add nothing. Because content grows cell by cell, a failure partway
            	// returns the text read so far.
            	HSSFSheet sheet = wb.getSheetAt(0);
                for (Iterator rows = sheet.rowIterator(); rows.hasNext();) 
                {
                	HSSFRow row = (HSSFRow)rows.next();
                	for (Iterator cells = row.cellIterator(); cells.hasNext();) 
                	{
                		HSSFCell cell = (HSSFCell)cells.next();
                		switch(cell.getCellType())
                		{
                			case HSSFCell.CELL_TYPE_STRING: 
                				HSSFRichTextString text = cell.getRichStringCellValue();
                				content += text.getString();
                				break;
                				
                			case HSSFCell.CELL_TYPE_NUMERIC: 
                				content += cell.getNumericCellValue();
                				break;
                		}
                	}
                }
            }
            catch (Exception e)
            {
            	CFLogs.SERVER_LOG.warn(RB.getString(new MSDocument(), "Search.LucenePDFDocumentWarn", xlsfile.getAbsolutePath(), e.getMessage()));
            }
		}
		catch (Throwable e)
		{
		}
	
		
		return content;
	}
	
	
	public static String readPPT(File pptfile)
	{
		String content = new String();
		try
		{
			try
			{
				// Each slide adds its title and two spaces, then all its text runs with nothing
				// between them. A failure partway keeps the slides already read.
				SlideShow slides = new SlideShow( new HSLFSlideShow( new FileInputStream( pptfile ) ) );
	            Slide[] slide = slides.getSlides();
	            for (int i = 0; i < slide.length; i++) {
					
	            	content += slide[i].getTitle() + "  ";
		            TextRun[] texts = slide[i].getTextRuns();
		            
		            
	                        for( int j = 0; j < texts.length; j++){
	                          content += texts[j].getText();
	                        }
	                        
	                }
			}
			catch (Exception e)
            {
				CFLogs.SERVER_LOG.warn(RB.getString(new MSDocument(), "Search.LucenePDFDocumentWarn", pptfile.getAbsolutePath(), e.getMessage()));                
            }
		}
		catch (Throwable e)
		{
		}
		
		return content;
	}
}
