package coldfusion.tagext.search;

import java.io.File;

import org.apache.lucene.document.DateTools;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

/**
 * Builds the Lucene document of an HTML (or plain text) file, or of a query row, with the
 * fields SearchTag reads back: url, key, modified, uid, contents, summary and title.
 */
public class HTMLDocument
{
	static char dirSep = System.getProperty( "file.separator" ).charAt( 0 );

	/**
	 * Builds a unique id for a file from its path and modification time, as MSDocument does.
	 */
	public static String uid( File f )
	{
		return f.getPath().replace( dirSep, '\0' ) + '\0' + DateTools.timeToString( f.lastModified(), DateTools.Resolution.MILLISECOND );
	}

	/**
	 * The document of an HTML file: title, text and summary come from HTMLParser.
	 */
	public static Document Document( File f, String url )
	{
		HTMLParser parser = new HTMLParser( f.getPath() );
		return Document( f, f.getPath(), parser.getTitle(), url, parser.getText(), parser.getSummary() );
	}

	/**
	 * The document of a query row; f only supplies the modification time and uid.
	 */
	public static Document Document( File f, String key, String title, String url, String body )
	{
		// At most the first 100 characters, as MSDocument does.
		String summary = body.substring( 0, Math.min( 100, body.length() ) );
		return Document( f, key, title, url, body, summary );
	}

	private static Document Document( File f, String key, String title, String url, String contents, String summary )
	{
		Document doc = new Document();
		doc.add( new Field( "url", url, Field.Store.YES, Field.Index.UN_TOKENIZED ) );
		doc.add( new Field( "key", key, Field.Store.YES, Field.Index.NO ) );
		String dt = DateTools.timeToString( f.lastModified(), DateTools.Resolution.MINUTE );
		doc.add( new Field( "modified", dt, Field.Store.YES, Field.Index.UN_TOKENIZED ) );
		doc.add( new Field( "uid", uid( f ), Field.Store.YES, Field.Index.UN_TOKENIZED ) );
		doc.add( new Field( "contents", contents, Field.Store.YES, Field.Index.TOKENIZED ) );
		doc.add( new Field( "summary", summary, Field.Store.YES, Field.Index.UN_TOKENIZED ) );
		doc.add( new Field( "title", title, Field.Store.YES, Field.Index.UN_TOKENIZED ) );
		return doc;
	}
}
