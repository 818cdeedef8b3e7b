/*
 * Talks to a Solr server over HTTP through SolrJ: it lists, counts, creates, aliases, renames and
 * unloads cores, indexes files and query rows, and runs searches whose hits come back as maps with
 * upper-case keys. Each addDocument overload builds one SolrInputDocument per input through one of
 * the two getSolrDocument helpers and adds the extracted text's byte size to a running total. When
 * that total reaches the configured buffer size, the pending batch goes to commitToServer, and any
 * remainder is flushed at the end. File text comes from an extractor chosen by file extension.
 * Searches go through getSearchResult, which builds a SolrQuery with optional highlighting,
 * category filters and spellcheck, runs it through getResult, and retries against contentsExact
 * when no rows come back.
 */
package coldfusion.tagext.search;

import coldfusion.compiler.ConflictingEncodingSpecificationException;
import coldfusion.log.CFLogs;
import coldfusion.lucene.SolrServiceImpl;
import coldfusion.runtime.QueryVector;
import coldfusion.server.ServiceFactory;
import coldfusion.server.SolrService;
import coldfusion.sql.QueryTable;
import coldfusion.tagext.io.FileUtils;
import coldfusion.util.IOUtils;
import coldfusion.util.RB;
import coldfusion.util.URLDecoder;
import coldfusion.util.URLEncoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.activation.MimetypesFileTypeMap;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

import org.apache.lucene.document.DateTools;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.CommonsHttpSolrServer;
import org.apache.solr.client.solrj.request.CoreAdminRequest;
import org.apache.solr.client.solrj.request.UpdateRequest;
import org.apache.solr.client.solrj.response.CoreAdminResponse;
import org.apache.solr.client.solrj.response.FacetField;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.client.solrj.response.SpellCheckResponse;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.SolrInputDocument;
import org.apache.solr.common.util.NamedList;
import org.apache.solr.common.util.SimpleOrderedMap;

public class SolrUtils {

	/**
	 * The multiplication treats the service setting as megabytes; a setting of 4 gives 4*1024*1024
	 * = 4194304 bytes. The indexing loops call this once per document, so a changed setting takes
	 * effect in the middle of a run.
	 */
	private static long getSolrBufferSizeInBytes(){
		SolrService service=ServiceFactory.getSolrService();
		return service.getSolrBufferSize()*1024*1024;
	}
	
	/**
	 * Uses the plain http scheme and adds no trailing slash, so callers append "/" plus a core
	 * name, as getSolrServer(url, corename) does.
	 */
	public static String getSolrURL(SolrService solrService){
		String host=solrService.getSolrHost();
		int port=solrService.getSolrPort();
		String webapp=solrService.getSolrWebapp();
		
		return "http://"+host+":"+port+"/"+webapp;
	}
	
	 /**
	  * A core-admin status request with an empty core name returns the status of every core. The
	  * entry keys are collected in response order, and connection or server errors propagate to
	  * the caller.
	  */
	 public static ArrayList<String> getCoreNames(String url) throws SolrServerException,java.io.IOException {
		SolrServer server=getSolrServer(url);
		ArrayList<String> cores=new ArrayList<String>();
		
		CoreAdminResponse res=CoreAdminRequest.Create.getStatus("", server);
		NamedList<NamedList<Object>> list=res.getCoreStatus();
		Iterator<Map.Entry<String,NamedList<Object>>> iter=(Iterator)list.iterator();
		while(iter.hasNext()){
			Map.Entry<String,NamedList<Object>> entry=iter.next();
			String key=entry.getKey();
			cores.add(key);
		}
		return cores;
	}
	 
	 /**
	  * Decodes the core name first, so a URL-encoded name such as fixURL produces is sent in plain
	  * form. The count is the sum of numDocs over every status entry returned.
	  */
	 public static int getSolrDocCount(String url,String core) throws SolrServerException,java.io.IOException {
			SolrServer server=getSolrServer(url);
			
			core=URLDecoder.decode(core);
			CoreAdminResponse res=CoreAdminRequest.Create.getStatus(core, server);
			NamedList<NamedList<Object>> list=res.getCoreStatus();
			Iterator<Map.Entry<String,NamedList<Object>>> iter=(Iterator)list.iterator();
			int doccount=0;
			while(iter.hasNext()){
				Map.Entry<String,NamedList<Object>> entry=iter.next();
				String key=entry.getKey();
				NamedList<Object> value=entry.getValue();
				// Assumes each entry has an "index" section holding an Integer numDocs; entries
				// with 10 and 5 documents give 15.
				SimpleOrderedMap o=(SimpleOrderedMap)value.get("index");
				doccount=doccount+(Integer)o.get("numDocs");
	            }
			return doccount;
		}
	 
	 	/**
	 	 * Builds one map per core with the keys name, path, modified, doccount and size. When
	 	 * isSolrRunning cannot connect to the url, no status request is made and the empty list is
	 	 * returned.
	 	 */
	 	public static ArrayList<HashMap<String,String>> list(String url) throws SolrServerException,java.io.IOException {
			SolrServer server=getSolrServer(url);
			ArrayList<HashMap<String,String>> cores=new ArrayList<HashMap<String,String>>();
	
			if(isSolrRunning(url)){
				CoreAdminResponse res=CoreAdminRequest.Create.getStatus("", server);
				NamedList<NamedList<Object>> list=res.getCoreStatus();
				Iterator<Map.Entry<String,NamedList<Object>>> iter=(Iterator)list.iterator();
				while(iter.hasNext()){
					Map.Entry<String,NamedList<Object>> entry=iter.next();
					String key=entry.getKey();
					NamedList<Object> value=entry.getValue();
					SimpleOrderedMap o=(SimpleOrderedMap)value.get("index");
					// Keeps the part of the directory value's string form that follows the first
					// "@" (up to any second "@"), so that value must contain an "@".
					String directory=o.get("directory").toString().split("@")[1];
					String lastModified=o.get("lastModified").toString();
					String doccount=Integer.toString((Integer)o.get("numDocs"));
					HashMap<String,String> map=new HashMap<String,String>();
					map.put("name",key);
					map.put("path",directory);
					map.put("modified",lastModified);
					map.put("doccount",doccount);
					// Size is in kilobytes by integer division, so a 5000-byte directory reports
					// 4.
					map.put("size",Long.toString(Utils.getDirectorySize(new java.io.File(directory))/1024));
					cores.add(map);
		            }
				}
			return cores;
		}

	/**
	 * Any exception from the HTMLParser constructor is swallowed, and null is returned in that
	 * case.
	 */
	private static HTMLParser getHTMLParser(String file){
		HTMLParser parser=null;
		try{
			parser = new HTMLParser(file);
		}catch(Exception e){}
		return parser;
	}

	/**
	 * Reads the stream returned by LucenePDFDocument.processPDF as UTF-8 and passes the joined
	 * text to parseXmlString. When processPDF returns null, the result is "". The stream is closed
	 * in the finally block even if reading or parsing throws.
	 */
	private static String getPDFContent(File pdffile) throws IOException{
		String contentstring = "";
		FileInputStream fis = LucenePDFDocument.processPDF(pdffile);
		if(fis != null){
			try{
			InputStreamReader input = new InputStreamReader(fis, "UTF-8");
			BufferedReader reader = new BufferedReader(input);
			
			String xmlstring = "",line;
			while((line = reader.readLine())!=null){
				// readLine strips line breaks, so the lines "<a>" and "</a>" are joined as
				// "<a></a>" with no separator.
				xmlstring = xmlstring + line;
			}
			contentstring = LucenePDFDocument.parseXmlString(xmlstring );
			}finally{
				fis.close();
			}
		}
		return contentstring;
	}

	/**
	 * Loads the stream into a Swing styled document through RTFEditorKit and returns the
	 * document's plain text. A BadLocationException yields "", an IOException propagates, and the
	 * stream is always closed.
	 */
	private static String extractRTFText(InputStream stream) throws IOException{
		try{ 
			RTFEditorKit rek = new RTFEditorKit(); 
			DefaultStyledDocument doc = new DefaultStyledDocument(); 
			rek.read(stream, doc,0);

			String text = doc.getText(0,doc.getLength());
			return text;
		} catch(BadLocationException e){
		} finally{
			stream.close();
		}
		return "";
	}

	private static String getHTMLTextContent(HTMLParser parser){
		return parser.getText();
	}

	/**
	 * Reads the file as UTF-8. If FileUtils reports a conflicting encoding specification, it reads
	 * the file again with a null encoding argument.
	 */
	private static String getTextContent(File file){
		String contents="";
		try{
			contents= FileUtils.readFile(file.getAbsolutePath(), "UTF-8" );
		}
		catch (ConflictingEncodingSpecificationException e){
			contents= FileUtils.readFile(file.getAbsolutePath(),null);
		}
		return contents;
	}

	
	/**
	 * Fills a document from a query row's body text rather than a file. The key doubles as the
	 * uid, modified is the current time in milliseconds, and mime is always "Query". The size
	 * field counts characters, while the return value counts bytes in the platform charset. Under
	 * UTF-8, a body of "é" stores size 1 but returns 2, and addDocument uses the returned value to
	 * size its batches.
	 */
	private static long getSolrDocument(SolrInputDocument doc,
			String key, 
			String body, 
			String title,
			String url,
			String custom1,
			String custom2,
			String custom3,
			String custom4,
			String categoryData,
			String categoryTreeData,
			String languagesuffix) {
		doc.addField("key",key);
		doc.addField("modified", Calendar.getInstance().getTimeInMillis());
		doc.addField("uid", key);
		doc.addField("title", title);
		// An empty URL becomes "/". url must be non-null, because equalsIgnoreCase is called on
		// it.
		if(url.equalsIgnoreCase("")){
			url="/";
		}
		doc.addField("url", url);
		Long size=new Long(body.length());
		doc.addField("size", size);
		String mimetype="Query";
		doc.addField("mime", mimetype);
		doc.addField("custom1", custom1!=null?custom1:"");
		doc.addField("custom2", custom2!=null?custom2:"");
		doc.addField("custom3", custom3!=null?custom3:"");
		doc.addField("custom4", custom4!=null?custom4:"");
		// Splits the comma list into separate values of the multi-valued category field, so "a,b"
		// adds two entries. A null or empty string adds none.
		String catdatas[]=new String[0];
		if(categoryData!=null && !categoryData.equalsIgnoreCase("")){
			catdatas=categoryData.split(",");
		}
		for(String catdata:catdatas){
			doc.addField("category",catdata);
		}

		if(categoryTreeData!=null && !categoryTreeData.equalsIgnoreCase("")){
			doc.addField("categorytree",categoryTreeData);
		}
		
		// The suffix selects the contents field: "" writes contents_en and "de" writes
		// contents_de.
		if(languagesuffix.equalsIgnoreCase("")){
			doc.addField("contents_en", body);
		}else{
			doc.addField("contents_"+languagesuffix, body);
		}

		// The summary holds the first 100 characters; a shorter body is kept whole.
		int summarylength=Math.min(body.length(), 100);
		String summary=body.substring(0,summarylength);
		doc.addField("summary", summary);
		return body.getBytes().length;
	}

	/**
	 * The key is tried as a file path first. If that file exists, the id deleted is the hash of
	 * its canonical path, which is the uid the file variant of getSolrDocument writes. Otherwise
	 * the key itself is used, matching query-row documents whose uid equals their key. This method
	 * does not commit.
	 */
	public static void deleteKey(SolrServer server,String key) throws SolrServerException,IOException{
		File fname=new File(key);
		if(fname.exists()){
			String uid=String.valueOf(fname.getCanonicalPath().hashCode());
			server.deleteById(uid);
		}else{
			server.deleteById(key);
		}
	}
	
	/**
	 * Deletes every document with the match-all query, then commits so that searches no longer see
	 * them.
	 */
	public static void purgeCollection(SolrServer server) throws SolrServerException,IOException{
		server.deleteByQuery("*:*");
		server.commit();
	}

	public static String fixURL(String name){
		String collectionname=URLEncoder.encode(name);
		return collectionname;
	}

	
	/**
	 * Commits after optimizing the index.
	 */
	public static void optimizeCollection(SolrServer server)throws SolrServerException,IOException{
		server.optimize();
		server.commit();
	}	
	
	/**
	 * Unloads the named core through CoreAdmin, except for "core0" in any letter case, which only
	 * logs a warning. IO and server errors are rethrown as the unchecked
	 * UnableToDeleteCoreException.
	 */
	public static void deleteCore(SolrServer server,String corename){
		if(!(corename.equalsIgnoreCase("core0"))){
		
			try {
				CoreAdminRequest.Create.unloadCore(corename, server);
			} catch (IOException e) {
				throw new UnableToDeleteCoreException(corename,e);
			} catch (SolrServerException e) {
				throw new UnableToDeleteCoreException(corename,e);
			}
		}else{
			CFLogs.SERVER_LOG.warn(RB.getString(new SolrUtils(),"SolrUtils.cannotDeleteCore0"));
		}
		
	}

	/**
	 * Fills the document from a file, extracting its text by file type.
	 * 
	 * @return the size in bytes of the extracted contents
	 */
	private static long getSolrDocument(
			SolrInputDocument doc,
			File fname, 
			String url, 
			String title,
			String key,
			String custom1,
			String custom2,
			String custom3,
			String custom4,
			String categoryData,
			String categoryTreeData,
			String languagesuffix) throws IOException {
		String contents="";
		String name=fname.getName();
		String summary="";
		boolean htmlparsed=false;
		// The match on extension is case-sensitive, so "A.PDF" falls through to the plain-text
		// branch. The five HTML-like extensions go through HTMLParser, which also supplies the
		// title and summary. If reading either of those fails, the title passed in by the caller
		// is kept and the summary stays "".
		if(name.endsWith(".xml") ||
				name.endsWith(".html") ||
				name.endsWith(".cfm") ||
				name.endsWith(".htm") ||
				name.endsWith(".cfc")
		){
			htmlparsed=true;
			HTMLParser parser=getHTMLParser(fname.getAbsolutePath());
			contents=getHTMLTextContent(parser);
			try{
				title=parser.getTitle();
				summary=parser.getSummary();
			}catch(Exception e){
			}
		}else if(name.endsWith(".pdf")){
			contents=getPDFContent(fname);
		}else if(name.endsWith(".doc")){
			contents=MSDocument.readDoc(fname);
		}else if(name.endsWith(".docx")){
			contents=MSDocument.readDocx(fname);
		}else if(name.endsWith(".xls")){
			contents=MSDocument.readXLS(fname);
		}else if(name.endsWith(".xlsx")){
			contents=MSDocument.readXLSX(fname);
		}else if(name.endsWith(".ppt")){
			contents=MSDocument.readPPT(fname);
		}else if(name.endsWith(".pptx")){
			contents=MSDocument.readPPTX(fname);
		}else if(name.endsWith(".rtf")){
			contents=extractRTFText(new FileInputStream(fname));
		}else{
			contents=getTextContent(fname);
		}

		// For the non-HTML types, the summary is the first 300 characters of the extracted text.
		if(!htmlparsed){
			int summarylength=Math.min(contents.length(), 300);
			summary=contents.substring(0, summarylength);			
		}
		// An empty title or an empty key falls back to the bare file name.
		if(title.equalsIgnoreCase("")){
			title=name;
		}
		if(key.equalsIgnoreCase("")){
			key=name;
		}
		doc.addField("key",key);
		// Unlike the query-row variant, which stores a millisecond long, modified is the file's
		// last-modified time as a DateTools string at minute resolution.
		doc.addField("modified", DateTools.timeToString(fname.lastModified(), DateTools.Resolution.MINUTE));
		// The uid is the decimal string of the canonical path's hashCode, which can be negative,
		// for example "-12345". deleteKey computes the same value to remove the document, so both
		// places must keep the same formula.
		String uid=String.valueOf(fname.getCanonicalPath().hashCode());
		doc.addField("uid", uid);
		doc.addField("title", title);
		doc.addField("summary", summary);
		if(url.equalsIgnoreCase("")){
			url="/"+name;
		}
		doc.addField("url", url);
		// The size field is the file's length on disk, while the return value is the byte length
		// of the extracted text. The two differ for binary formats such as PDF or DOCX.
		Long size=fname.length();
		doc.addField("size", size);
		// The MIME type comes from the default javax.activation file-type map, looked up by the
		// file name.
		String mimetype=new MimetypesFileTypeMap().getContentType(fname);
		doc.addField("mime", mimetype);
		doc.addField("custom1", custom1!=null?custom1:"");
		doc.addField("custom2", custom2!=null?custom2:"");
		doc.addField("custom3", custom3!=null?custom3:"");
		doc.addField("custom4", custom4!=null?custom4:"");
		
		// Here categoryData and categoryTreeData must be non-null. An empty categoryData splits
		// into one empty string, so a single empty category value is added.
		String catdatas[]=categoryData.split(",");
		for(String catdata:catdatas){
			doc.addField("category",catdata);
		}

		if(!categoryTreeData.equalsIgnoreCase("")){
			doc.addField("categorytree",categoryTreeData);
		}

		if(languagesuffix.equalsIgnoreCase("")){
			doc.addField("contents_en", contents);
		}else{
			doc.addField("contents_"+languagesuffix, contents);
		}
		// This is the value the callers add to their running batch size; it uses the platform
		// charset's byte length.
		return contents.getBytes().length;
	}

	/**
	 * Adds documents built from maps of field values.
	 * @param server
	 * @param files
	 * @return the number of documents committed
	 */
	public static int addDocument(SolrServer server,ArrayList<HashMap> files){
		ArrayList<SolrInputDocument> docs=new ArrayList<SolrInputDocument>();
		int doccount=0;
		Long size=0L;
		// Each map supplies its values under lowercase keys: title, url, body, key, custom1 to
		// custom4, category, categorytree and suffix. A missing suffix means "".
		Iterator iter=files.iterator();
		while(iter.hasNext()){
			HashMap m=(HashMap)iter.next();
			String title=(String)m.get("title");
			String url=(String)m.get("url");
			String body=(String)m.get("body");
			String key=(String)m.get("key");
			String custom1=(String)m.get("custom1");
			String custom2=(String)m.get("custom2");
			String custom3=(String)m.get("custom3");
			String custom4=(String)m.get("custom4");
			String categoryData=(String)m.get("category");
			String categoryTreeData=(String)m.get("categorytree");
			String languagesuffix=(String)m.get("suffix");
			if(languagesuffix==null){
				languagesuffix="";
			}
			SolrInputDocument doc;
			try {
				doc = new SolrInputDocument();
				long s=getSolrDocument(doc,key,body,title,url,custom1,custom2,custom3,custom4,categoryData,categoryTreeData,languagesuffix);
				size+=s;      
			}catch(Exception e) {
				doc=null;
			}
			// The size test runs before the current document joins the batch. Example with a 1 MB
			// buffer: the pending batch holds 0.9 MB and the new document adds 0.2 MB, so the
			// total is 1.1 MB. The 0.9 MB batch is committed and the total reset to 0. The new
			// document then starts the next batch, but its 0.2 MB is no longer counted.
			if(size>=getSolrBufferSizeInBytes()){
				commitToServer(docs,server);
				doccount=doccount+docs.size();
				docs.clear();
				size=0L;
			}
			if(doc!=null){
				docs.add(doc);
			}
		}

		// Flushes the partial batch that remains. The returned count includes only documents
		// handed to commitToServer, so rows that failed are left out.
		if(docs.size()!=0){
			commitToServer(docs,server);
			doccount=doccount+docs.size();
		}
		return doccount;
	}

	/**
	 * Collects the files under dir that ExtensionMatcher accepts for the extensions string,
	 * passing recurse through.
	 */
	private static ArrayList getFiles(File dir,String extensions,boolean recurse) {
		ExtensionMatcher matcher = new ExtensionMatcher(extensions);
		ArrayList fileList = new ArrayList();
		matcher.getFiles(fileList, dir, recurse);
		return fileList;
	}

	/**
	 * @param relativePath
	 * @param filename
	 * @param prefix
	 * @return a file name with proper separator.
	 */
	private static String processPrefix(String relativePath, String filename,
			String prefix) {
		// With a non-empty prefix, the prefix and relativePath are joined by one separator. All
		// separators then become backslashes if the prefix contains one, and forward slashes
		// otherwise. For example, "C:\docs" with "a/b.txt" becomes "C:\docs/a/b.txt" and then
		// "C:\docs\a\b.txt". A null or empty prefix returns filename unchanged.
		if (prefix != null && prefix.length() > 0) {
			if (prefix.endsWith("\\") || prefix.endsWith("/")) {
				filename = prefix + relativePath;
			} else {
				filename = prefix + '/' + relativePath;
			}
			if (prefix.indexOf('\\') != -1) {
				filename = filename.replace('/', '\\');
			} else {
				filename = filename.replace('\\', '/');
			}

		}
		return filename;
	}

	/**
	 * Indexing a directory location
	 * 
	 * @return the number of documents committed
	 */
	public static int addDocument(SolrServer server, QueryTable queryTable,
			String key, String title, String urlpath, String custom1,String custom2,
			String custom3,String custom4,String category,String categoryTree, String extensions, String prefix, boolean recurse,
			String languagesuffix) {
		QueryVector queryVector=new QueryVector(queryTable);
		int rowCount=queryTable.getRowCount();
		// The key column of each row must name a directory whose files are indexed. The other
		// columns supply values shared by every file found under it.
		int keyIndex=IndexTag.findKey(queryTable,key);
		ArrayList<SolrInputDocument> docs=new ArrayList<SolrInputDocument>();
		String filename;
		String fileUrl;
		ArrayList fileList=new ArrayList();
		int doccount=0;
		Long size=0L;
		if(languagesuffix==null)
			languagesuffix="";

		// Query rows are numbered from 1.
		for(int row=1;row<=rowCount;row++){
			String keyData=queryVector.getData(row,keyIndex);
			String titleData=IndexTag.getIndexData(queryVector,title,row);
			String urlData=IndexTag.getIndexData(queryVector,urlpath,row);
			String custom1Data=IndexTag.getIndexData(queryVector,custom1,row);
			String custom2Data=IndexTag.getIndexData(queryVector,custom2,row);
			String custom3Data=IndexTag.getIndexData(queryVector,custom3,row);
			String custom4Data=IndexTag.getIndexData(queryVector,custom4,row);
			String categoryData=IndexTag.getIndexData(queryVector,category,row);
			String categoryTreeData=IndexTag.getIndexData(queryVector,categoryTree,row);
			File dir = new File(keyData);
			SolrInputDocument doc=null;
			if (Utils.isDirectory(dir)) {
				fileList.clear();
				String relativePath;
				fileList = getFiles(dir, extensions, recurse);
				for (int listIndex = 0; listIndex < fileList.size(); listIndex++) {
					filename = ((File) fileList.get(listIndex)).getPath();
					// Drops the directory path and one separator. With keyData "/site" or "/site/"
					// and the file "/site/a/b.htm", relativePath is "a/b.htm".
					relativePath = filename.substring((keyData.endsWith("/") || keyData.endsWith("\\")) ? keyData.length() : keyData.length() + 1);
					// The path with the prefix applied becomes the document key, so the prefix
					// controls what searches report as KEY.
					filename = processPrefix(relativePath, filename, prefix);
					if(relativePath.indexOf('\\') != -1){
						relativePath = relativePath.replace('\\','/');
					}
					// The URL is the row's url value, "/" and the forward-slash relative path, so
					// "/docs" with "a/b.htm" gives "/docs/a/b.htm".
					fileUrl=urlData + '/'+ relativePath;
					String treePath="";
					// Extends the category tree with the file's subdirectory: tree "top" with
					// "a/b.htm" gives "top/a", and a file directly in the directory keeps "top". A
					// null or empty tree is passed as "".
					if(categoryTreeData!=null && categoryTreeData.length()>0){
						treePath=categoryTreeData;
						int lastslash=relativePath.lastIndexOf('/');
						if(lastslash!=-1){
							if(treePath.charAt(treePath.length()-1)!='/'){
								treePath=treePath+"/";
							}
							treePath=treePath+relativePath.substring(0,lastslash);
						}
					}
					File fname=(File) fileList.get(listIndex);
					try {
						doc = new SolrInputDocument();
						long s=getSolrDocument(doc,fname,fileUrl,titleData,filename,custom1Data,custom2Data,custom3Data,custom4Data,categoryData,treePath,languagesuffix);
						size+=s;
					}catch(Exception e) {
						// A file that fails extraction is logged with its path and skipped, and
						// the remaining files are still indexed.
						CFLogs.SERVER_LOG.warn(RB.getString(new SolrUtils(), "Search.LucenePDFDocumentWarn", fname.getPath(), e.getMessage()));
						doc=null;
					}
					// Same batching rule as the map overload: the check runs before the current
					// document is added, and the running size is then reset to 0.
					if(size>=getSolrBufferSizeInBytes()){
						commitToServer(docs,server);
						doccount=doccount+docs.size();
						docs.clear();
						size=0L;
					}
					if(doc!=null){
						docs.add(doc);
					}
				}
			}else {
				// A non-directory key stops the whole call. Batches already committed stay in the
				// index, but the documents still pending are not sent.
				throw new IndexTag.KeyIsNotDirectoryException(keyData);
			}
		}

		if(docs.size()!=0){
			commitToServer(docs,server);
			doccount=doccount+docs.size();
		}
		return doccount;
	}

	/**
	 * Index a query
	 * @return the number of documents committed
	 */
	public static int addDocument(SolrServer server, QueryTable queryTable,
			String key, String title, String urlpath, String custom1,String custom2,
			String custom3,String custom4,String category,String categoryTree, String languagesuffix) {
		QueryVector queryVector=new QueryVector(queryTable);
		int rowCount=queryTable.getRowCount();
		int keyIndex=IndexTag.findKey(queryTable,key);
		ArrayList<SolrInputDocument> docs=new ArrayList<SolrInputDocument>();
		int doccount=0;
		Long size=0L;
		if(languagesuffix==null)
			languagesuffix="";

		for(int row=1;row<=rowCount;row++){
			String keyData=queryVector.getData(row,keyIndex);
			String titleData=IndexTag.getIndexData(queryVector,title,row);
			String urlData=IndexTag.getIndexData(queryVector,urlpath,row);
			String custom1Data=IndexTag.getIndexData(queryVector,custom1,row);
			String custom2Data=IndexTag.getIndexData(queryVector,custom2,row);
			String custom3Data=IndexTag.getIndexData(queryVector,custom3,row);
			String custom4Data=IndexTag.getIndexData(queryVector,custom4,row);
			String categoryData=IndexTag.getIndexData(queryVector,category,row);
			String categoryTreeData=IndexTag.getIndexData(queryVector,categoryTree,row);
			// The row's key is treated as a file path, and formatUrlpath combines it with the
			// row's url value to give the stored URL.
			urlData = IndexTag.formatUrlpath(urlData, keyData);
			File fname=new File(keyData);
			SolrInputDocument doc=null;
			try {
				doc = new SolrInputDocument();
				// The raw key is passed as the document key, so an empty key falls back to the
				// file name inside getSolrDocument.
				long s=getSolrDocument(doc,fname,urlData,titleData,keyData,custom1Data,custom2Data,custom3Data,custom4Data,categoryData,categoryTreeData,languagesuffix);
				size+=s;
			}catch (Exception e) {
				// A row whose file cannot be read or parsed is logged and skipped rather than
				// failing the whole query.
				CFLogs.SERVER_LOG.warn(RB.getString(new SolrUtils(), "Search.LucenePDFDocumentWarn", fname.getPath(), e.getMessage()));
				doc=null;
			}
			if(size>=getSolrBufferSizeInBytes()){
				commitToServer(docs,server);
				doccount=doccount+docs.size();
				docs.clear();
				size=0L;
			}
			if(doc!=null){
				docs.add(doc);
			}
		}

		if(docs.size()!=0){
			commitToServer(docs,server);
			doccount=doccount+docs.size();
		}
		return doccount;
	}

	/**
	 * Indexes a list of files below a base path.
	 * @return the number of documents committed
	 */
	public static int addDocument(SolrServer server,String basepath,ArrayList<File> files,String url,String title,
			String custom1,String custom2,String custom3,String custom4,String categoryData, String categoryTreeData, String languagesuffix) {
		ArrayList<SolrInputDocument> docs=new ArrayList<SolrInputDocument>();
		int batch=0;
		int doccount=0;
		Long size=0L;
		String fileUrl;

		if(languagesuffix==null)
			languagesuffix="";
		
		Iterator<File> iter=files.iterator();
		while(iter.hasNext()){
			File fname=iter.next();
			SolrInputDocument doc=null;
			try {
				doc = new SolrInputDocument();
				// When basepath is a directory, its length is cut from the front of each absolute
				// path, which assumes every file lies below it. With basepath "/site" and the file
				// "/site/a/b.htm", the remainder is "/a/b.htm". It already starts with "/", so the
				// URL is url plus "/a/b.htm".
				String relativePath=fname.getAbsolutePath();
				if(new File(basepath).isDirectory()){ 
					relativePath=fname.getAbsolutePath().substring(basepath.length());
					if(relativePath.indexOf('\\') != -1){
						relativePath = relativePath.replace('\\', '/');
					}
					if(relativePath.startsWith("/"))
						fileUrl=url + relativePath;
					else
						fileUrl=url + '/'+ relativePath;					
				}else{
					// When basepath is a single file rather than a directory, formatUrlpath builds
					// the URL from url and basepath.
					fileUrl=IndexTag.formatUrlpath(url, basepath);
				}
				String treePath=categoryTreeData;
				// categoryTreeData must be non-null here because its length is read. The
				// subdirectory is appended only when basepath is a directory. Because relativePath
				// starts with "/" in the example above, "top" with "/a/b.htm" gives "top//a".
				if(categoryTreeData.length()>0 && new File(basepath).isDirectory()){
					int lastslash=relativePath.lastIndexOf('/');
					if(lastslash!=-1){
						if(treePath.charAt(treePath.length()-1)!='/'){
							treePath=treePath+"/";
						}
						treePath=treePath+relativePath.substring(0,lastslash);
					}
				}
				// Each file's own path is used as its key.
				long s=getSolrDocument(doc,fname,fileUrl,title,fname.getPath(),custom1,custom2,custom3,custom4,categoryData,treePath,languagesuffix);
				size+=s;      
			}catch(Exception e){
				CFLogs.SERVER_LOG.warn(RB.getString(new SolrUtils(), "Search.LucenePDFDocumentWarn", fname.getPath(), e.getMessage()));
				doc=null;
			}
			if(size>=getSolrBufferSizeInBytes()){
				commitToServer(docs,server);
				doccount=doccount+docs.size();
				docs.clear();
				size=0L;
			}

			if(doc!=null){
				docs.add(doc);
			}
		}

		if(docs.size()!=0){
			commitToServer(docs,server);
			doccount=doccount+docs.size();
		}
		return doccount;
	}

	/**
	 * Adds the documents and commits them to the server
	 * @param docs
	 * @param server
	 */
	public static void commitToServer(ArrayList<SolrInputDocument> docs,SolrServer server) {
		// An empty list makes no request. One UpdateRequest carries both the additions and a
		// commit with waitFlush and waitSearcher false, so one round trip adds and commits without
		// waiting for a new searcher. Failures surface as the unchecked IndexProblemException.
		if(docs.size()>0){
			try {
				UpdateRequest req = new UpdateRequest();
				req.setAction( UpdateRequest.ACTION.COMMIT, false, false );
				req.add(docs);
				req.process( server );      
			}catch (SolrServerException e) {
				throw new IndexTag.IndexProblemException(e);
			}catch (IOException e) {
				throw new IndexTag.IndexProblemException(e);
			}
		}
	}

	/**
	 * Method to identify whether a collection exists to create client
	 * @param url
	 * @param collection
	 * @return true if a core of that name exists
	 */
	public static boolean isSolrCore(String url,String collection){
		// Any failure while listing cores yields false, and names match regardless of letter case.
		boolean result=false;
		ArrayList<String> cores=null;
		try{
			cores=getCoreNames(url);
		}catch(Exception e){
			result=false;
		}
		
		if(cores!=null){
			Iterator iter=cores.iterator();
			while(iter.hasNext()){
				String name=(String)iter.next();
				if(name.equalsIgnoreCase(collection)){
					result=true;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Recursively copies a readable file or directory tree and creates destination directories as
	 * needed. Missing or unreadable sources are skipped, and IOExceptions from individual file
	 * copies are ignored.
	 */
	private static void copyFiles(File src,File dest){
		if(src.exists()&&src.canRead()){
			if(src.isDirectory()){
				if(!dest.exists()){
					dest.mkdirs();
				}
				String[] list=src.list();
				for(int i=0;i<list.length;i++){
					File destFile=new File(dest,list[i]);
					File srcFile=new File(src,list[i]);
					copyFiles(srcFile,destFile);
				}
			}else{
				try{
					IOUtils.copyFile(src,dest);
				}catch (IOException e) {}
			}
		}
	}

	/**
	 * Method to rename alias
	 * @param url
	 * @param corename
	 * @param newname
	 */
	public static void renameSolrAlias(String url,String corename,String newname){
		// The new name is lowercased before it is checked with Utils.checkCollectionExists and
		// used in the rename. Any rename failure is rethrown as UnableToCreateAliasException.
		newname=newname.toLowerCase();
		Utils.checkCollectionExists(newname);
		SolrServer server = getSolrServer(url);
		if(server!=null){
			try{
				CoreAdminRequest.Create.renameCore(corename, newname, server);
			}catch(Exception e){
				throw new UnableToCreateAliasException(corename,newname,e);			
			}
		}
	}

	/**
	 * Method to create Alias
	 * @param url
	 * @param corename
	 * @param newname
	 */
	public static void createSolrAlias(String url,String corename,String newname){
		// The new name is lowercased before the check and the CoreAdmin alias call. Any failure is
		// wrapped in UnableToCreateAliasException.
		newname=newname.toLowerCase();
		Utils.checkCollectionExists(newname);
		SolrServer server = getSolrServer(url);
		if(server!=null){
			try{
				CoreAdminRequest.Create.aliasCore(corename, newname, server);
			}catch(Exception e){
				throw new UnableToCreateAliasException(corename,newname,e);			
			}
		}
	}

	/**
	 * Method to create core
	 * @param url
	 * @param solrhome
	 * @param collection
	 * @param path
	 */
	public static void createSolrCore(String url,String solrhome,String collection,String path){
		SolrServer server = getSolrServer(url);
		String templatedir=solrhome+"/template";
		if(server!=null){
			try{
				// The regex "\\\\" matches one backslash, so "C:\solr\c1" is sent as "C:/solr/c1".
				CoreAdminRequest.Create.createCore(collection,path.replaceAll("\\\\","/"), server);
			}catch(Exception e){
				throw new Utils.UnableToCreateSolrCollectionException(collection,e);			
			}
		}
	}
	
	/**
	 * Method to get a Server object for a given url
	 * @param url
	 * @return server
	 */
	public static SolrServer getSolrServer(String url){
		// This method either returns a new client or throws, because a malformed URL becomes
		// SolrSearchServiceUnavailableException. Callers' null checks therefore always pass.
		SolrServer server=null;
		try {
			server = new CommonsHttpSolrServer(url);
		} catch (MalformedURLException e) {
			throw new SolrSearchServiceUnavailableException(e);
		}
		return server;
	}
	
	/**
	 * Method to get a Server object for a given corename
	 * @param corename
	 * @return server
	 */
	public static SolrServer getSolrServer(String url, String corename) {
		// The core name is appended after "/" without encoding.
		SolrServer server=null;
		try {
			server = new CommonsHttpSolrServer(url +"/"+ corename);
		} catch (MalformedURLException e) {
			throw new SolrSearchServiceUnavailableException(e);
		}
		return server; 
	}
	
	/**
	 * Method to check whether Solr instance is running
	 */
	public static boolean isSolrRunning(String urlstr){
		// Returns true as soon as a TCP and HTTP connection opens. No response code is read, so a
		// server that answers with an error still counts as running.
		boolean running=false;
		HttpURLConnection conn=null;
        
	try{
			URL url=new URL(urlstr);
			conn=(HttpURLConnection)url.openConnection();
			conn.connect();
			running=true;
		}catch(IOException e){
			running=false;
		}finally{
			if(conn!=null){
				conn.disconnect();
			}
		}
		return running;
	}

	public static class UnableToConnectToSolrException extends SearchEngineException{}

	/**
	 * Records the core name and the cause's toString for later reporting. The following exception
	 * classes follow the same pattern with their own fields.
	 */
	public static class UnableToUnloadCoreException extends SearchEngineException{
		public String corename;
		public String error;

		public UnableToUnloadCoreException(String core,Throwable ex) {
			this.corename=core;
			this.error=ex.toString();
		}
	}

	public static class UnableToDeleteCoreException extends SearchEngineException{
		public String corename;
		public String error;

		public UnableToDeleteCoreException(String corename,Throwable ex) {
			this.corename=corename;
			this.error=ex.toString();
		}
	}

	public static class UnableToRenameCoreException extends SearchEngineException{
		public String corename;
		public String newname;
		public String error;

		public UnableToRenameCoreException(String corename,String newname,Throwable ex) {
			this.corename=corename;
			this.newname=newname;
			this.error=ex.toString();
		}
	}

	public static class UnableToCreateAliasException extends SearchEngineException{
		public String corename;
		public String newname;
		public String error;

		public UnableToCreateAliasException(String corename,String newname,Throwable ex) {
			this.corename=corename;
			this.newname=newname;
			this.error=ex.toString();
		}
	}
	
	/**
	 * Joins a multi-valued field into a comma list and appends "(n)" where facetmap has a count.
	 * For example, ["a","b"] with {a=3} gives "a(3),b". A single non-list value is returned as it
	 * is, without a count, and a missing field gives "".
	 */
	public static String getFacetValue(SolrDocument s,String field,HashMap<String,Long> facetmap){
		String category="";
		Object categoryobj=s.getFieldValue(field);
		long count=0;
		if(categoryobj!=null){
			if(categoryobj instanceof ArrayList){
				ArrayList<String> categorylist=(ArrayList<String>)categoryobj;
				// Stops before the last element so that the last element can be appended without a
				// trailing comma.
				for(int i=0;i<categorylist.size()-1;i++){
					String catname=categorylist.get(i);
					if(facetmap.containsKey(catname)){
						count=(facetmap.get(catname)).longValue();
						category=category+catname+"("+count+")"+",";
					}else{
						category=category+catname+",";
					}
				}
				String catname=categorylist.get(categorylist.size()-1);
				if(facetmap.containsKey(catname)){
					count=(facetmap.get(catname)).longValue();
					category=category+catname+"("+count+")";
					}else{
						category=category+catname;
					}
			}else{
				return (String)categoryobj;
			}
		}
		return category;
	}
	
	/**
	 * Runs one query and turns each hit into a map with upper-case keys. The returned map holds
	 * EXECUTION_TIME (milliseconds around server.query only), RESULT, SUGGESTMAP (null without
	 * spellcheck) and NUMFOUND (total matches, not just this page). If the response has no result
	 * list, an empty map is returned.
	 */
	public static HashMap<String,Object> getResult(SolrServer server,SolrQuery query,String url,String collection,boolean highlight,int passages,boolean facet){
		ArrayList<Map> retMap=new ArrayList<Map>();
		HashMap<String,Object> retval=new HashMap<String,Object>();
		Map<String,String> suggMap=null;
		Long numfound=0L;
		long start,end;
		start=0;
		end=0;
		try{
			// The document count comes from a separate core-admin request made before timing
			// starts. The same value appears as RECORDSSEARCHED in every row.
			String totalrecords=Integer.toString(getSolrDocCount(url,collection));
			start=System.currentTimeMillis();
			QueryResponse rsp=server.query(query);
			end=System.currentTimeMillis();
			Map<String, Map<String, List<String>>> m = null;
			if(highlight)m=rsp.getHighlighting();
			SolrDocumentList docs=rsp.getResults();
			if(docs==null){
				return retval;
			}
			numfound=docs.getNumFound();
			Iterator<SolrDocument> iter=docs.listIterator();
			HashMap<String,Long> facetmap=new HashMap<String,Long>();
			// Counts from every facet field are merged into one map keyed by value name, so a name
			// appearing in two fields keeps the later count.
			if(facet){
				List<FacetField> ffs=rsp.getFacetFields();
				Iterator<FacetField> itr=ffs.iterator();
				while(itr.hasNext()){
					FacetField ff=itr.next();
					List<FacetField.Count> listcount=ff.getValues();
					if(listcount!=null){
						Iterator<FacetField.Count> countItr=listcount.iterator();
						while(countItr.hasNext()){
							FacetField.Count count=countItr.next();
							facetmap.put(count.getName(), count.getCount());
						}
					}
				}
			}
			while(iter.hasNext()){
				SolrDocument s=iter.next();
				String key=(String)s.getFieldValue("key");
				String uid=(String)s.getFieldValue("uid");
				String context="";
				// Highlights are looked up by uid. Up to passages snippets are taken from summary
				// and then up to passages from contents, joined with no separator. With passages
				// 2, three summary snippets and one contents snippet give three strings.
				if(highlight && m!=null && m.get(uid).size()!=0){
					Map<String,List<String>>map=m.get(uid);
					if (map.containsKey("summary")){
						List<String>passage=map.get("summary");
						Iterator<String> iter1=passage.iterator();
						for(int i=0;iter1.hasNext() && i<passages;i++){
							context=context+iter1.next();
						}
					}
					if (map.containsKey("contents")){
						List<String>passage=map.get("contents");
						Iterator<String> iter1=passage.iterator();
						for(int i=0;iter1.hasNext() && i<passages;i++){
							context=context+iter1.next();
						}
					}
				}
				String summary=(String)s.getFieldValue("summary");
				String docurl=(String)s.getFieldValue("url");
				String title=(String)s.getFieldValue("title");
				String mime=(String)s.getFieldValue("mime");
				// The casts assume the stored size is a Long and the score a Float.
				String size=Long.toString((Long)s.getFieldValue("size"));
				String score=Float.toString((Float)s.getFieldValue("score"));
				String custom1=(String)s.getFieldValue("custom1");
				String custom2=(String)s.getFieldValue("custom2");
				String custom3=(String)s.getFieldValue("custom3");
				String custom4=(String)s.getFieldValue("custom4");
				String category="",categorytree="";
				if(facet){
					category=getFacetValue(s,"category",facetmap);
					categorytree=getFacetValue(s,"categorytree",facetmap);
				}else{
					category="";
					categorytree="";
					// Without faceting, list values are joined with commas and deleteCharAt
					// removes the final comma, so ["x","y"] gives "x,y".
					Object fieldObj=s.getFieldValue("category");
					if(fieldObj!=null){
						if(fieldObj instanceof List){
							List val =(List) fieldObj;
							StringBuilder temp = new StringBuilder("");
							for(Object o : val)
								temp.append(o).append(",");
							temp.deleteCharAt(temp.length()-1);
							category=temp.toString();
						}
						else if(fieldObj instanceof String){
							category=(String)fieldObj;
						}
					}
					fieldObj=s.getFieldValue("categorytree");
					if(fieldObj!=null){
						if(fieldObj instanceof List){
							List val =(List) fieldObj;							
							StringBuilder temp = new StringBuilder("");
							for(Object o : val)
								temp.append(o).append(",");
							temp.deleteCharAt(temp.length()-1);
							categorytree=temp.toString();						
						}						
						else if(fieldObj instanceof String){
							categorytree=(String)fieldObj;
						}
					}
				}

				Map<String,String> tmpMap=new HashMap<String,String>();
				tmpMap.put("KEY",key);
				tmpMap.put("CONTEXT", context);
				tmpMap.put("URL", docurl);
				tmpMap.put("TITLE", title);
				tmpMap.put("TYPE", mime);
				tmpMap.put("SIZE", size);
				tmpMap.put("SCORE", score);
				tmpMap.put("CUSTOM1", custom1);
				tmpMap.put("CUSTOM2", custom2);
				tmpMap.put("CUSTOM3", custom3);
				tmpMap.put("CUSTOM4", custom4);
				tmpMap.put("RECORDSSEARCHED",totalrecords);
				tmpMap.put("SUMMARY",summary);
				tmpMap.put("CATEGORY",category);
				tmpMap.put("CATEGORYTREE",categorytree);
				retMap.add(tmpMap);
			}
			//Spellcheck logic
			SpellCheckResponse spellres=rsp.getSpellCheckResponse();
			if(spellres!=null){
				List<SpellCheckResponse.Suggestion> suggestions=spellres.getSuggestions();
				String collatedResult = (spellres.getCollatedResult()!=null?spellres.getCollatedResult():"");
				String suggestionlist="";
				Iterator<SpellCheckResponse.Suggestion> spellItr=suggestions.iterator();
				while(spellItr.hasNext()){
					SpellCheckResponse.Suggestion suggest=spellItr.next();
					List<String>slist=suggest.getSuggestions();
					Iterator<String> splitr=slist.iterator();
					while(splitr.hasNext()){
						String s1=splitr.next();
						suggestionlist=suggestionlist+s1+" ";
					}
				}
				suggMap=new HashMap<String,String>();
				suggMap.put("SUGGESTIONS",suggestionlist.trim());
				suggMap.put("COLLATIONS",collatedResult);
			}
		}catch (SolrServerException e) {
			// Only the first line of the root cause's message is kept. When that message is null
			// and the cause is an EOFException, the OutOfMemory resource text is reported instead.
			String rootCause=e.getRootCause().getMessage();
			if(rootCause!=null){
				throw new SearchTag.SearchProblemException(e.getMessage()+" : "+rootCause.split("\n")[0]);
			}else{
				if(e.getRootCause().toString().contains("EOFException")){
					throw new SearchTag.SearchProblemException(RB.getString(Utils.class, "SolrUtils.OutOfMemory"));
				}
				throw new SearchTag.SearchProblemException(e.getMessage()+" : "+e.getRootCause().toString());
			}
		}catch (IOException e) {
			throw new SearchTag.SearchProblemException(e.toString());
		}
		retval.put("EXECUTION_TIME",(end-start));
		retval.put("RESULT", retMap);
		retval.put("SUGGESTMAP",suggMap);
		retval.put("NUMFOUND",numfound);
		
		return retval;
	}
	
	/**
	 * Calls the full overload with empty highlight markers and zero passages, which turns
	 * highlighting off.
	 */
	public static HashMap<String,Object> getSearchResult(String url,String collection,String criteria,String category,
			String categoryTree,String querytype,String language,int startrow,int maxrows,boolean suggest){
		return getSearchResult(url, collection, criteria, startrow, maxrows, "","", category, categoryTree, querytype, language, 0, suggest);
	}
	
	
	/**
	 * Facets over all documents, then maps each returned document's full categorytree value to the
	 * count of its last path segment, so "top/a" gets the count recorded for "a". Only the
	 * documents this query returns are visited, because no row count is set. Server errors keep
	 * the first line of the root cause's message.
	 */
	public static HashMap<String,Long> getCategoryTrees(String url,String collection){
		HashMap<String,Long> facetmap=new HashMap<String,Long>();
		try{
			SolrServer server=getSolrServer(url,collection);
			SolrQuery query=new SolrQuery();
			query.addField("categorytree");
			query.addFacetField(new String[]{"categorytreedata"});
			query.setFacet(true);
			query.setQuery("*:*");
			QueryResponse rsp=server.query(query);
			List<FacetField> ffs=rsp.getFacetFields();
			HashMap<String,Long> tmpmap=new HashMap<String,Long>();
			if(ffs!=null){
				Iterator<FacetField> itr=ffs.iterator();
				while(itr.hasNext()){
					FacetField ff=itr.next();
					List<FacetField.Count> listcount=ff.getValues();
					if(listcount!=null){
						Iterator<FacetField.Count> countItr=listcount.iterator();
						while(countItr.hasNext()){
							FacetField.Count count=countItr.next();
							tmpmap.put(count.getName(), count.getCount());
						}
					}
				}
				
				SolrDocumentList docs=rsp.getResults();
				if(docs!=null){
					Iterator<SolrDocument> iter=docs.listIterator();
					while(iter.hasNext()){
						SolrDocument s=iter.next();
						String catname=(String)s.getFieldValue("categorytree");
						if(catname!=null){
							String []cats=catname.split("/");
							String cattree="";
							long count=tmpmap.get(cats[cats.length-1]);
							facetmap.put(catname ,count);
						}
					}
				}
			}
		}catch(SolrServerException e){
			throw new SearchTag.SearchProblemException(e.getMessage()+" : "+e.getRootCause().getMessage().split("\n")[0]);
		}
		return facetmap;
	}
	
	
	/**
	 * Returns the facet counts of the category field across all documents, keyed by category
	 * value.
	 */
	public static HashMap<String,Long> getCategories(String url,String collection){
		HashMap<String,Long> facetmap=new HashMap<String,Long>();
		try{
			SolrServer server=getSolrServer(url,collection);
			SolrQuery query=new SolrQuery();
			query.addField("category");
			query.addFacetField(new String[]{"category"});
			query.setFacet(true);
			query.setQuery("*:*");
			QueryResponse rsp=server.query(query);
			List<FacetField> ffs=rsp.getFacetFields();
			if(ffs!=null){
				Iterator<FacetField> itr=ffs.iterator();
				while(itr.hasNext()){
					FacetField ff=itr.next();
					List<FacetField.Count> listcount=ff.getValues();
					if(listcount!=null){
						Iterator<FacetField.Count> countItr=listcount.iterator();
						while(countItr.hasNext()){
							FacetField.Count count=countItr.next();
							facetmap.put(count.getName(), count.getCount());
						}
					}
				}
			}
		}catch(SolrServerException e){
			throw new SearchTag.SearchProblemException(e.getMessage()+" : "+e.getRootCause().getMessage().split("\n")[0]);
		}
		return facetmap;
	}
	
	/**
	 * To get results from Solr instance
	 * 
	 * @param url
	 * @param collection
	 * @param criteria
	 * @param startrow
	 * @param maxrows
	 * @param highlightbegin
	 * @param highlightend
	 * @param category
	 * @param categoryTree
	 * @param querytype
	 * @param language
	 * @param passages
	 * @param useSuggest 
	 * @return a map holding the result rows, suggestions, hit count and execution time
	 */
	public static HashMap<String,Object> getSearchResult(String url,String collection,String criteria,int startrow,int maxrows,
			String highlightbegin,String highlightend,String category,String categoryTree,String querytype,String language,int passages, boolean useSuggest){
		boolean highlight=false;
		String origQuery=criteria;
		String field="contents";
		// A language other than "english" (in any letter case) switches the searched field to
		// contents_ plus the suffix that IndexTag resolves for this collection. A null language
		// keeps "contents".
		if(language!=null&&!language.equalsIgnoreCase("english")){
			SolrServiceImpl solrservice=(SolrServiceImpl)ServiceFactory.getSolrService();
			Vector<Map> v =solrservice.getLanguages();
			String languagesuffix=IndexTag.getSolrLanguageSuffix(v,language,collection);
			field="contents_"+languagesuffix;
		}
		SolrServer server=getSolrServer(url,collection);
		HashMap<String,Object>retMap=new HashMap<String,Object>();

		if (server!=null){
			SolrQuery query=new SolrQuery();
			String[]fields={"key","uid","url","title","mime","size","summary","score",field,"spell","custom1","custom2","custom3","custom4","category","categorytree"};
			if(passages>0){
				highlight=true;
				query.setHighlight(true);
				query.setHighlightFragsize(100);
				query.setHighlightSnippets(passages);
				query.setHighlightSimplePre(highlightbegin);
				query.setHighlightSimplePost(highlightend);
			}
			// Empty criteria match everything. For a language field, the criteria are prefixed
			// with the field name, so "cat" with suffix "de" becomes "contents_de:cat".
			if(criteria.equalsIgnoreCase("")){
				criteria="*:*";
			}else if(!field.equalsIgnoreCase("contents")){
				criteria = field+":"+criteria;
			}
			query.setQuery(criteria);
			query.setFields(fields);
			query.setIncludeScore(true);
			// This sets a single row for the trial query; rows are set to maxrows just before the
			// real search.
			query.setRows(1);
			//Trial query; any error it raises is ignored
			try{
				server.query(query);
			}catch (Exception e) {}
			boolean facet=false;
			String filterquery="";
			boolean categorySearch=false;
			if(category!=null&&!category.equalsIgnoreCase("")){
				facet=true;
				categorySearch=true;
				query.setFacet(true);               
				query.addField("category");
				query.addFacetField(new String[]{"category"});
				// Each comma-separated category becomes a facet query and a term in a space-joined
				// filter, so "a,b" gives "category:( a b)".
				String[]queries=category.split(",");
				filterquery="category:(";
				for(String q:queries){
					query.addFacetQuery(q);
					filterquery=filterquery+" "+q;
				}
				filterquery=filterquery+")";
			}
			if(categoryTree!=null && !categoryTree.equalsIgnoreCase("")){
				facet=true;
				query.setFacet(true);   
				query.addField("categorytree");
				query.addFacetField(new String[]{"categorytree"});
				String fq="";
				// One trailing slash is removed and "*" appended, so "top/a/" matches everything
				// under "top/a*". With a category present, the filter becomes "category:( a) AND
				// categorytree:top/a*".
				if(categoryTree.endsWith("/")){
					int i=categoryTree.lastIndexOf("/");
					StringBuilder tmp=new StringBuilder(categoryTree);
					tmp.deleteCharAt(i);
					categoryTree=tmp.toString();
				}
				fq=categoryTree+"*"; 
				fq=fq.trim();

				if(categorySearch){
					filterquery=filterquery+" AND ";
				}
				filterquery=filterquery+" categorytree:"+fq;
				query.addFacetQuery(fq);

			}

			if(facet){
				query.setFilterQueries(new String[]{filterquery});
			}
			if(querytype!=null&&!querytype.equalsIgnoreCase("")){
				query.setQueryType(querytype);
			}else{
				query.setQueryType("standard");
			}
			// spellcheck.q receives the criteria after rewriting, so it may be "*:*" or carry the
			// field prefix.
			if(useSuggest){
				query.setParam("spellcheck",true);
				query.setParam("spellcheck.build", false);
				query.setParam("spellcheck.q", criteria );
				query.setParam("spellcheck.collate", true);
			}
			// startrow counts from 1, so startrow 1 becomes a start offset of 0.
			query.setStart(startrow-1);
			query.setRows(maxrows);
			retMap=getResult(server, query, url, collection, highlight, passages, facet);
			//if results are ZERO, try exact Search
			Map<String,String> sugMap=(Map)retMap.get("SUGGESTMAP");
			HashMap<String, Object> tmp=retMap;
			// The retry searches contentsExact with the original criteria even when a language
			// field was chosen. It keeps the same paging, filters and highlighting.
			if(((ArrayList)retMap.get("RESULT")).size()==0 && !criteria.equalsIgnoreCase("*:*")){
				criteria="contentsExact:"+origQuery;
				query.setQuery(criteria);
				try{
					query.setParam("spellcheck",false);
					retMap=getResult(server, query, url, collection, highlight, passages, facet);
					retMap.remove("SUGGESTMAP");
					retMap.put("SUGGESTMAP", sugMap);  //Reusing Suggestions and collations
				}catch (Exception e) {
					retMap=tmp; //No Reason to fail in exact search
				}
			}
		}
		return retMap;
	}
}
