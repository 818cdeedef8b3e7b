/*
 * Adds, deletes, purges and optimizes the contents of search collections for the cfindex tag,
 * working against one of three engines: a Solr core, a Lucene collection on disk, or a Verity
 * collection. Attribute setters fill the instance fields, then doStartTag decides the engine,
 * fills in defaults for type, language and mode, and sends the action to doUpdate, doQueryUpdate,
 * doDelete, doQueryDelete or doPurge. The query variants read a page-scope query whose key column
 * gives file paths, directories or document keys row by row. Each worker builds INSERTED, UPDATED
 * and DELETED counts in status_struct or a fresh Struct and stores them under the STATUS variable
 * name when one was given. release puts every field back to its initial value so a reused tag
 * instance starts clean.
 */
package coldfusion.tagext.search;

import coldfusion.log.CFLogs;
import coldfusion.lucene.SolrServiceImpl;
import coldfusion.runtime.Array;
import coldfusion.runtime.QueryVector;
import coldfusion.runtime.Struct;
import coldfusion.server.LicenseService;
import coldfusion.server.ServiceFactory;
import coldfusion.server.VerityService;
import coldfusion.sql.QueryTable;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.validation.IllegalAttributeValueException;
import coldfusion.util.RB;
import coldfusion.util.Waiter;
import coldfusion.util.WaiterTimeoutException;

import com.verity.api.administration.VAdministration;
import com.verity.api.administration.support.CollectionStatistics;
import com.verity.coll.VCollection;
import com.verity.coll.VIndexableDocument;
import com.verity.coll.VInvalidDocumentKeyException;
import com.verity.coll.event.VCollectionIndexingStatus;
import com.verity.organize.WorkSpace;
import com.verity.parametric.entity.PI;
import com.verity.parametric.index.PIIndexContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.lucene.analysis.SimpleAnalyzer;
import org.apache.lucene.analysis.br.BrazilianAnalyzer;
import org.apache.lucene.analysis.cjk.CJKAnalyzer;
import org.apache.lucene.analysis.cn.ChineseAnalyzer;
import org.apache.lucene.analysis.cz.CzechAnalyzer;
import org.apache.lucene.analysis.de.GermanAnalyzer;
import org.apache.lucene.analysis.el.GreekAnalyzer;
import org.apache.lucene.analysis.fr.FrenchAnalyzer;
import org.apache.lucene.analysis.nl.DutchAnalyzer;
import org.apache.lucene.analysis.ru.RussianAnalyzer;
import org.apache.lucene.analysis.th.ThaiAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.solr.client.solrj.SolrServer;

/**
 * CFINDEX tag implementation
 * 
 */
public class IndexTag extends GenericTag
{

    /**
     * Permission object returned by getPermission; built once and shared by every instance of the
     * tag.
     */
    private static final GenericTagPermission tp = new GenericTagPermission("cfindex");

    public IndexTag()
    {
    }

    /**
     * Override release
     */
    @Override
    public void release()
    {
        // Restores every attribute and derived flag to the same value as its field initializer, so
        // values from one cfindex call cannot leak into the next call on a pooled instance;
        // super.release runs last.
        collection = null;
        action = null;
        type = null;
        title = "";
        key = "";
        body = null;
        custom1 = "";
        custom2 = "";
        custom3 = "";
        custom4 = "";
        urlpath = "";
        category = "";
        categoryTree = "";
        // Must stay identical to the extensions field initializer; ExtensionMatcher splits this
        // comma list to pick files for PATH indexing and deletion.
        extensions = ".htm, .html, .cfm, .cfml, .dbm, .dbml";
        query = null;
        prefix = null;
        recurse = false;
        language = null;
        status = null;
        status_struct = null;
        collectionInfo = null;
        // mode goes back to disk, the same value DEFAULT_MODE holds.
        mode = DEFAULT_MODE;
        // bSolr is only ever set to true in doStartTag, so this reset is what stops a previous
        // Solr run from routing the next call to Solr.
        bSolr=false;
        solrService = null;
        super.release();
    }

    /**
     * Main entry point * 1. update collection 2. refresh collection 3. delete
     * from collection 4.purge
     * 
     * @exception RuntimeException
     *                if anything bad happens
     */
    @Override
    public int doStartTag()
    {
        // Records whether an update or refresh ran, which is the only case that triggers the
        // document-count check at the end.
        boolean update = false;
        
        // The Solr service and its URL are looked up on every call; doUpdate and doQueryUpdate use
        // solrService to fetch the language list.
        solrService =  (SolrServiceImpl)ServiceFactory.getSolrService();
        solrurl = SolrUtils.getSolrURL(solrService);
        // Decides from the collection name alone whether this is a Lucene collection; the Solr
        // test below can override the routing because the Solr branch is checked first in every
        // worker.
        bLucene = Utils.isLuceneCollection(collection);
        
        // Solr is used only when the server answers and the collection is one of its cores; a
        // missing language then defaults to english, which needs no suffix lookup later.
        if(SolrUtils.isSolrRunning(solrurl) && SolrUtils.isSolrCore(solrurl,collection))
        {
		bSolr = true;
		if(language==null)
	          language = "english";
        }
        else
        {
		// For Lucene and Verity any LANGUAGE attribute value is dropped here, so the language
		// always comes from the collection's own settings below.
		language = null; //taken from the Verity collection below
        }
        
        // Optimize returns no counts, so asking for a status variable with it is rejected before
        // any work starts.
        if (action.equalsIgnoreCase("optimize") && status != null)
            throw new StatusNotAllowedException();

        // Without a TYPE attribute, a query-driven call defaults to CUSTOM and any other call to
        // FILE.
        if (type == null)
            type = query != null ? "CUSTOM" : "FILE";
            
        // language defaults to the locale of the Verity collection
            if (language == null && !bLucene && !bSolr)
        {
            // The collection statistics are kept in a field so doPurge can reuse them instead of
            // fetching them again.
            collectionInfo = Utils.getCollectionInfo(collection);
            language = collectionInfo.getLocale();
        }
        // A Lucene collection stores its language in the LANGUAGE entry of its info map.
        if (language == null && bLucene)
            language = (String)Utils.getLuceneCollectionInfo(collection).get("LANGUAGE");
        
	//Default is disk
        if (!mode.equals(MEMORY_MODE) && !mode.equals(DISK_MODE)
            && !mode.equals(DOCUMENT_MODE) )
            mode = DISK_MODE;

        // By now mode is one of memory, disk or document, since any other value was replaced by
        // disk. Update passes true, which the workers report as UPDATED and Verity uses as its
        // replace-existing flag.
        if (action.equalsIgnoreCase("update"))
        {
            if (query != null)
                doQueryUpdate(true);
            else
                doUpdate(true);
            update = true;
        }
        else
        if (action.equalsIgnoreCase("refresh"))
        {
            // Refresh empties the collection first and then indexes with update false, so the
            // counts land in INSERTED rather than UPDATED.
            doPurge();
            if (query != null)
                doQueryUpdate(false);
            else
                doUpdate(false);
            update = true;
        }
        else
        if (action.equalsIgnoreCase("delete"))
            if (query != null)
                doQueryDelete();
            else
                doDelete();
        else
        if (action.equalsIgnoreCase("purge"))
            doPurge();
	else
	if (action.equalsIgnoreCase("optimize"))
	{
	    // Any failure from the optimize call is wrapped, so the page sees one exception type for
	    // it.
	    try
	    {
		Utils.doCollectionOptimization(collection);
	    }
	    catch(Exception e)
	    {
		throw new IndexProblemException(e);
	    }
	}
	else
            throw new IllegalAttributeValueException(
                "cfindex",
                action,
                "Valid values are: UPDATE, DELETE, PURGE, REFRESH."
            );

        // After an update or refresh the server-wide Verity document count is compared with the
        // licensed limit; that check only logs.
        if(update && ( !bLucene || !bSolr))
            checkDocumentCount();
        // The tag has no body to evaluate; all work is done in doStartTag.
        return SKIP_BODY;
    }

    /**
     * Indexes a single file, a directory or one custom document named by the tag attributes.
     * update decides whether the count is reported as UPDATED or INSERTED, and for Verity it is
     * also the replace flag and picks the batch mode.
     */
    private void doUpdate(boolean update)
    {
	// Stays empty for english; any other language gets the suffix registered with the Solr service
	// for that language.
	String languagesuffix = "";
	if(bSolr)
	{
		// The collection field itself is overwritten with the SolrUtils.fixURL result, and the
		// server below is opened with that value.
		collection = SolrUtils.fixURL(collection);
		
		// getSolrLanguageSuffix throws LuceneLanguageMismatchException when the Solr service has
		// no entry for this language.
		if(!(this.language.equalsIgnoreCase("english")))
		{
			Vector<Map> v = solrService.getLanguages();
			languagesuffix = getSolrLanguageSuffix(v,this.language,collection);
		}

		int indexeddocs = 0;
		
		// status_struct is reused between calls and cleared first so counts from an earlier call
		// are not carried over.
		if(status_struct==null)
		  	status_struct = new Struct();
		status_struct.clear();
		
		SolrServer server = SolrUtils.getSolrServer(solrurl, collection);
		if ("FILE".equalsIgnoreCase(type)) 
		{
			//index a single file
			urlpath = formatUrlpath(urlpath,key);
			ArrayList<File> files = new ArrayList<File>();
			files.add(new File(key));
			indexeddocs = SolrUtils.addDocument(server, key, files, urlpath, title, custom1, custom2, custom3, custom4, category, categoryTree, languagesuffix);
        	}
                else 
                if (type.equalsIgnoreCase("PATH")) 
                {
                    //index all files in a directory
                    if(urlpath.endsWith("/"))
                    	urlpath = removeLastSeparatorChar(urlpath,'/');
                    else
                    if(urlpath.endsWith("\\"))
                    	urlpath = removeLastSeparatorChar(urlpath,'\\');

                    // One trailing separator is dropped from key so the directory path has no
                    // trailing separator, e.g. "c:\docs\" becomes "c:\docs".
                    key = removeLastSeparatorChar(key, File.separatorChar);
                    File dir = new File(key);
                    // A PATH key that is not a directory stops the call before anything is sent to
                    // Solr.
                    if (!Utils.isDirectory(dir))
                        throw new KeyIsNotDirectoryException(key);

		    // The files are chosen by the extensions list and, when recurse is true, from
		    // subdirectories too.
		    ArrayList<File> files = getFiles(new File(key));
		    indexeddocs = SolrUtils.addDocument(server, key, files, urlpath, title, custom1, custom2, custom3, custom4, category, categoryTree, languagesuffix);
                }
   		else
                if (type.equalsIgnoreCase("CUSTOM")) 
                {
                    //index a custom document
                    HashMap m = new HashMap();
                    // CUSTOM sends one document whose fields are the raw attribute values; the map
                    // keys are the Solr field names SolrUtils.addDocument receives.
                    m.put("title", title);
	   	    m.put("url", urlpath);
	   	    m.put("body", body);
	   	    m.put("key", key);
	   	    m.put("custom1", custom1);
	   	    m.put("custom2", custom2);
	   	    m.put("custom3", custom3);
	   	    m.put("custom4", custom4);		 
	   	    m.put("category", category);
	   	    m.put("categorytree", categoryTree);
	   	    // The list form of addDocument is also used for query rows, so the single document is
	   	    // wrapped in a one-element list.
	   	    ArrayList<HashMap> l = new ArrayList<HashMap>(); 
	   	    l.add(m);		    
	   	    indexeddocs = SolrUtils.addDocument(server, l);	    			    				    
                }
                else 
                	throw new IllegalAttributeValueException("cfindex", type, "Valid values are: FILE, PATH, CUSTOM."); 

	        // The same count goes to UPDATED or INSERTED depending on the update flag, and the
	        // other gets zero.
	        if(update)
	        {
	    		status_struct.put("UPDATED", indexeddocs);
	    		status_struct.put("INSERTED", 0);
	        }
	        else
	        {
		    	status_struct.put("INSERTED", indexeddocs);
		    	status_struct.put("UPDATED", 0);
	        }
	        
	        status_struct.put("DELETED", 0);
		// Counts are computed even without STATUS but are only exposed to the page when a variable
		// name was given.
		if (status != null) 
	      	    pageContext.setAttribute(status, status_struct);
        }
        else
 	if(bLucene)
	{
	    	// Lucene branch: workDone is set by each type branch that does not throw, and only
	    	// then is the collection info refreshed and the counts stored.
	    	boolean workDone = false;
	    	int indexeddocs = 0;
	    	int deletedcount = 0;
	    	if(status_struct==null)
	    	    status_struct = new Struct();
	    	status_struct.clear();
	    	
	        // Checks the requested language against the collection before any writer is opened.
	        Utils.checkValidLuceneLanguage(collection, this.language);
		
		// FILE and PATH both call the same updateLuceneCollection overload; indexDocs inside it
		// indexes a single file or walks a directory depending on what the path is.
		if ("FILE".equalsIgnoreCase(type)) 
		{
			String collectionPath = Utils.getLuceneCollectionPath(collection);
			// This local language shadows the field and always comes from the collection's
			// LANGUAGE entry, which selects the analyzer.
			String language = (String)Utils.getLuceneCollectionInfo(collection).get("LANGUAGE");
			indexeddocs = updateLuceneCollection(collectionPath,key,urlpath,language);	
			workDone = true;
		}
		else 
		if (type.equalsIgnoreCase("PATH")) 
		{
			// Trailing '/' is stripped from urlpath and a trailing separator from key before the
			// directory is checked.
			urlpath = removeLastSeparatorChar(urlpath, '/');
			key = removeLastSeparatorChar(key, File.separatorChar);
			File dir = new File(key);
			if (!Utils.isDirectory(dir))
			    throw new KeyIsNotDirectoryException(key);

			String collectionPath = Utils.getLuceneCollectionPath(collection);
			String language = (String)Utils.getLuceneCollectionInfo(collection).get("LANGUAGE");
			indexeddocs = updateLuceneCollection(collectionPath,key,urlpath,language);			    
			workDone = true;

		}
	  	else 
	       	if (type.equalsIgnoreCase("CUSTOM")) 
	        {    
	            // Lucene and Verity require BODY for CUSTOM because it is the text that gets
	            // indexed.
	            if(body==null)
	                	throw new MissingCustomAttributeException("BODY");
	     	    String language = (String)Utils.getLuceneCollectionInfo(collection).get("LANGUAGE");   	   
	    	    // Writes one document from key, title, urlpath and body in a writer that is opened
	    	    // and closed inside this call.
	    	    updateLuceneCollection(Utils.getLuceneCollectionPath(collection),new File("file"),key,title,urlpath,body,language);
	    	    Utils.updateLuceneCollectionInfo(collection);
	    	    // A custom update always counts as exactly one document.
	    	    indexeddocs = 1;
	   	    workDone = true;
	        }
	         else
	        	throw new IllegalAttributeValueException("cfindex", type, "Valid values are: FILE, PATH, CUSTOM."); 
	         
		// Collection info is refreshed after writing; for CUSTOM this is the second refresh in the
		// same call.
		if (workDone) 
		{
			Utils.updateLuceneCollectionInfo(collection);
	        	if(update)
	        	{
	    			status_struct.put("UPDATED", indexeddocs);
	    			status_struct.put("INSERTED", 0);
	        	}
	        	else
	        	{
		    		status_struct.put("INSERTED", indexeddocs);
		    		status_struct.put("UPDATED", 0);
	        	}
		
	       		status_struct.put("DELETED", 0);
		}	
		if (status != null) 
		{
		    pageContext.setAttribute(status, status_struct);
		}      		    		    
	}
        else
        {
        	//verity search engine logic
            short batchMode = 1;
            // Verity branch: batchMode is passed to beginDocumentBatch for PATH and is 2 for
            // update and 1 for refresh.
            if (update)
                batchMode = 2;

            // The workspace is opened with the resolved language and both it and the collection
            // are closed in the finally block whatever happens.
            WorkSpace ws = Utils.getWorkspace(language);
            VCollection coll = Utils.getCollection(ws, collection);
            try
            {
                boolean workDone = false;
                // A waiter is registered only when STATUS is given; NotifyIndexStatus hands the
                // indexing result to it and getStatus waits on it in postUpdate.
                Waiter waiter = null;
                if (status != null)
                {
                    waiter = new Waiter();
                    coll.addStatusListener(new NotifyIndexStatus(waiter));
                }
        
     	    	if ("FILE".equalsIgnoreCase(type)) 
     	    	{
     		    	//index a single file
                	    	urlpath = formatUrlpath(urlpath,key);
                	    	VIndexableDocument doc = createDocument(key, urlpath, title,
                		    custom1, custom2, custom3, custom4, category, categoryTree);
                	    	// The update flag is passed straight through as Verity's flag for
                	    	// replacing an existing document with the same key.
                	    	coll.insertDocument(doc, update);
                		workDone = true;
        	    	}
                	else 
        		if (type.equalsIgnoreCase("PATH")) 
        		{
	    		    //index all files in a directory
	    		    urlpath = removeLastSeparatorChar(urlpath, '/');
	    		    key = removeLastSeparatorChar(key, File.separatorChar);
		            File dir = new File(key);
		            if (!Utils.isDirectory(dir))
				throw new KeyIsNotDirectoryException(key);

        	    	    // Lists matching files under dir into fileList, descending into
        	    	    // subdirectories only when recurse is true.
        	    	    ExtensionMatcher matcher = new ExtensionMatcher(extensions);
        	    	    ArrayList fileList = new ArrayList();
	            	    matcher.getFiles(fileList, dir, recurse);
            	    	    // An empty directory opens no batch and leaves workDone false, so
            	    	    // getStatus reports all zeros.
            	    	    if (fileList.size() > 0) 
            	            {
			      	coll.beginDocumentBatch(batchMode, 0);
            		      	for (int listIndex = 0; listIndex < fileList.size();listIndex++) 
            		      	{
                		    	String filename = ((File) fileList.get(listIndex)).getPath();
                		    	// The relative path is what follows key and one separator, e.g.
                		    	// key "c:\docs" and file "c:\docs\a\b.htm" give "a\b.htm".
                		    	String relativePath = filename.substring(key.length() + 1);
                		    	// processPrefix is given the relative path before slashes are
                		    	// normalized, and with a PREFIX set its result becomes the
                		    	// document key instead of the real file path.
                		    	filename = processPrefix(relativePath, filename);
                		    	// Backslashes become slashes so the relative path can be appended
                		    	// to a URL.
                		    	if(relativePath.indexOf('\\')!=-1)
                		    		relativePath = relativePath.replace('\\', '/');
                		    	
                		    	String fileUrl = urlpath + '/' + relativePath;
                			String treePath = "";
                			// With a category tree the file's subdirectory is appended: tree
                			// "root" and relative "a/b.htm" give "root/a", while a file directly
                			// in key keeps "root". Without a tree the document gets an empty one.
                			if(categoryTree.length()>0)
                			{
                				treePath = categoryTree;
                				int lastslash = relativePath.lastIndexOf('/');
                				if (lastslash != -1) 
                				{
                            				if(treePath.charAt(treePath.length()-1)!='/')
                            				    treePath += "/";
							treePath += relativePath.substring(0, lastslash);	
						}			
                			} 
                			VIndexableDocument doc = createDocument(filename, fileUrl, 
                			      title, custom1, custom2, custom3, custom4, category, treePath);
                			coll.insertDocument(doc, update);
                			workDone = true;
	                    	    }
            		      	    // All inserts for the directory are sent in one batch submission
            		      	    // after the loop.
            		      	    coll.submitDocumentBatch();
            		    }
        		}
		  	else 
			if (type.equalsIgnoreCase("CUSTOM")) 
			{
			    // Unlike FILE and PATH, the CUSTOM text is given as document content rather than
			    // read from a file.
			    if(body==null)
                		throw new MissingCustomAttributeException("BODY");

	            	    VIndexableDocument doc = createDocument(key, urlpath, title,
              			custom1, custom2, custom3, custom4, category, categoryTree);
			    // The body is indexed as UTF-8 bytes.
			    doc.addContentData(body.getBytes("utf8"));
			    // createDocument sets doc_fn to the key, and it is removed here because the
			    // content comes from body rather than from a file with that name.
			    doc.removeField("doc_fn");
			    coll.insertDocument(doc, update);
			    workDone = true;
        		}
                	else
                	    throw new IllegalAttributeValueException("cfindex", type, "Valid values are: FILE, PATH, CUSTOM.");
            	
			// Runs the optimize, parametric-index and status steps that every Verity write in this
			// class ends with.
			postUpdate(ws, coll, waiter, workDone);
		}
		catch (SearchEngineException sea)
		{
		    // SearchEngineException subclasses pass through unchanged; every other Throwable is
		    // wrapped in IndexProblemException.
		    throw sea;
		}
		catch (Throwable e)
		{
		    throw new IndexProblemException(e);
		}
        	finally
        	{
        	    // Close failures are ignored so they cannot hide the result or the exception
        	    // already in flight.
        	    try { coll.close(); } catch (Exception e) {}
        	    try { ws.close(); } catch (Exception e) {}
        	}
	}
    }

    // index the rows of a query
    private void doQueryUpdate(boolean update)
    {
    	// Counts from an earlier call are cleared first, since every engine branch below writes
    	// into this struct.
    	if(status_struct==null)
    	    status_struct = new Struct();
    	status_struct.clear();
    	
        // findAttribute looks the QUERY name up across the page scopes; a missing name and a value
        // that is not a QueryTable each get their own exception.
        Object o = pageContext.findAttribute(query);
        if (o == null)
            throw new CannotFindSomethingException("Index", "QUERY", query);
        if (!(o instanceof QueryTable))
            throw new VariableIsNotQueryException(query);

        QueryTable queryTable = (QueryTable) o;
        // QueryVector gives getData(row, column) access; rows and columns are counted from 1
        // throughout this method.
        QueryVector queryVector = new QueryVector(queryTable);

        // With a query, BODY must be a non-empty list of column names for CUSTOM.
        if(type.equalsIgnoreCase("custom") && (body==null || body.length()==0))
            throw new MissingCustomAttributeException("BODY");
            
        int rowCount = queryTable.getRowCount();
        // findKey returns 0 for an empty KEY name and the code treats 0 as no such column.
        int keyIndex = findKey(queryTable, key);
        if (keyIndex == 0)
            throw new CannotFindSomethingException("Index", "query table column for", key);
            
	if(bSolr)
	{
		// As in doUpdate, the collection field is overwritten by the fixURL result before the
		// server is opened.
		collection = SolrUtils.fixURL(collection);
		
		String languagesuffix = "";
		if(!(this.language.equalsIgnoreCase("english")))
		{
			Vector<Map> v = solrService.getLanguages();
			languagesuffix = getSolrLanguageSuffix(v,this.language,collection);
		}
	
		int indexeddocs = 0;
		SolrServer server = SolrUtils.getSolrServer(solrurl, collection);
		// For FILE, SolrUtils.addDocument receives the whole table plus the key column name and
		// does the per-row work itself.
		if ("FILE".equalsIgnoreCase(type)) 
		{
			indexeddocs = SolrUtils.addDocument(server, queryTable, key, title, urlpath, custom1, custom2, custom3, custom4, category, categoryTree, languagesuffix);
	        
	        	if(update)
	        	{
	    			status_struct.put("INSERTED", 0);
		    		status_struct.put("UPDATED", indexeddocs);
	        	}
	        	else
	        	{
		    		status_struct.put("UPDATED", 0);
		    		status_struct.put("INSERTED", indexeddocs);
	        	}
		
		        status_struct.put("DELETED", 0);
		}
                else 
        	if (type.equalsIgnoreCase("PATH")) 
        	{
            		// PATH also passes extensions, prefix and recurse so each row's directory can
            		// be listed inside SolrUtils.
            		indexeddocs = SolrUtils.addDocument(server, queryTable, key, title, urlpath, custom1, custom2, custom3, custom4, category, categoryTree, extensions, prefix, recurse, languagesuffix);
	        	if(update)
	        	{
	    			status_struct.put("INSERTED", 0);
		    		status_struct.put("UPDATED", indexeddocs);
	        	}
	        	else
	        	{
		    		status_struct.put("UPDATED", 0);
		    		status_struct.put("INSERTED", indexeddocs);
	        	}
		
		        status_struct.put("DELETED", 0);
		}
        	else 
        	if (type.equalsIgnoreCase("CUSTOM")) 
        	{
            		// BODY is split on commas into column names, e.g. "summary, text" gives two
            		// trimmed names; an unknown name throws before any row is read.
            		ArrayList bodyIndexList = new ArrayList();
	     		StringTokenizer tok = new StringTokenizer(body, ",");
	     		while (tok.hasMoreElements()) 
	     		{
	        		String column = tok.nextToken();
	        		column = column.trim();
		        	int idx = findKey(queryTable, column);
		        	if (idx == 0)
        				throw new CannotFindSomethingException("Lucene", "query table column for", column);	
				bodyIndexList.add(new Integer(idx));
	     		}
	     		
	     		ArrayList<HashMap> l = new ArrayList<HashMap>();
	     		for(int row=1;row<=rowCount;row++) 
	     		{
		        	// The key is always read from the key column; the other fields go through
		        	// getIndexData, which returns the column value when the attribute names a
		        	// column and the attribute text itself otherwise.
		        	String keyData = queryVector.getData(row, keyIndex);
		        	String titleData = getIndexData(queryVector,title,row);
				String urlData = getIndexData(queryVector,urlpath,row);		
				String custom1Data = getIndexData(queryVector,custom1,row);
				String custom2Data = getIndexData(queryVector,custom2,row);
				String custom3Data = getIndexData(queryVector,custom3,row);
				String custom4Data = getIndexData(queryVector,custom4,row);
				String categoryData = getIndexData(queryVector,category,row);
				String categoryTreeData = getIndexData(queryVector,categoryTree,row);
        			    
				//Convert bodyidxlist(columns) to content string 
		                String bodyData = "";
		                // The body is each non-null body column value with NULs turned to spaces
		                // and a space after it, e.g. "ab" and "cd" give "ab cd ".
		                for (int i = 0; i < bodyIndexList.size(); i++) 
		                {
		                    int idx = ((Integer)bodyIndexList.get(i)).intValue();
		                    String data = queryVector.getData(row, idx);
				    if (data != null) 
				    {
						bodyData+= data.replace('\0',' ');
						bodyData+= ' ';
        			    }
	        	    	}
	                	try
	                	{
	    			    // The temporary file is created and deleted without being written; any
	    			    // exception in this block is swallowed and that row's map is never added
	    			    // to the list.
	    			    File fname = File.createTempFile("_lucene" + row, ".txt");
	    			    HashMap<String,String> m = new HashMap<String,String>();
	    			    m.put("title", titleData);
	    			    m.put("url", urlData);
	    			    m.put("body", bodyData);
	    			    m.put("key", keyData);
	    			    m.put("custom1", custom1Data);
	    			    m.put("custom2", custom2Data);
	    			    m.put("custom3", custom3Data);
	    			    m.put("custom4", custom4Data);
	    			    m.put("category", categoryData);
	    			    m.put("categorytree", categoryTreeData);
	    			    l.add(m);
	    			    fname.delete();
	                	}
	                	catch(Exception e){}
	     	 	}
	     	 	// All row documents go to Solr in one call, and its return value is the reported
	     	 	// count.
	     	 	indexeddocs = SolrUtils.addDocument(server, l);
	       	        status_struct.clear();
	        	if(update)
	        	{
	    			status_struct.put("UPDATED", indexeddocs);
	    			status_struct.put("INSERTED", 0);
	        	}
	        	else
	        	{
		    		status_struct.put("INSERTED", indexeddocs);
		    		status_struct.put("UPDATED", 0);
	        	}
		
		        status_struct.put("DELETED", 0);
			}
			else
        			throw new IllegalAttributeValueException("cfindex", type, "Valid values are: FILE, PATH, CUSTOM."); 
        			
        	// The struct is published only when STATUS named a variable.
        	if (status != null) 
		{
		        pageContext.setAttribute(status, status_struct);
		}                     			
	}
	else
	if(bLucene)
	{
	    // Lucene branch: the requested language is checked before any writer is opened.
	    Utils.checkValidLuceneLanguage(collection, this.language);
	    boolean workDone = false;
	        if ("FILE".equalsIgnoreCase(type)) 
	    	{
	    		int indexeddocs = 0;
			// Each row's key value is a file path indexed by its own updateLuceneCollection call,
			// which opens and closes a writer per row; the returned counts are summed.
			for(int row=1;row<=rowCount;row++) 
			{
		        	String keyData = queryVector.getData(row, keyIndex);
		        	String titleData = getIndexData(queryVector,title,row);
				String urlData = getIndexData(queryVector,urlpath,row);
				urlData = formatUrlpath(urlData,key);
			
				String collectionPath = Utils.getLuceneCollectionPath(collection);
				String language = (String)Utils.getLuceneCollectionInfo(collection).get("LANGUAGE");
				indexeddocs += updateLuceneCollection(collectionPath,keyData,urlData,language);	
				workDone = true;
			}
			// workDone stays false for a query with no rows, and then no counts are stored at all.
			if (workDone) 
			{
	    			Utils.updateLuceneCollectionInfo(collection);
	        		if(update)
		    		{
		    			status_struct.put("INSERTED", 0);
		    			status_struct.put("UPDATED", indexeddocs);
		    		}
		    		else
		    		{
		    			status_struct.put("UPDATED", 0);
		    			status_struct.put("INSERTED", indexeddocs);
		    		}
		    		
		       		status_struct.put("DELETED", 0);
			}
		}
	     	else 
         	if (type.equalsIgnoreCase("PATH")) 
         	{
     		    	ExtensionMatcher matcher = new ExtensionMatcher(extensions);
        	    	ArrayList fileList = new ArrayList(); 
        	    	int indexeddocs = 0;
        	    	int deletedcount = 0;
		    	// Each row's key value must be a directory; after trimming, it is indexed through
		    	// getFiles with the tag's extensions and recurse setting.
		    	for(int row=1;row<=rowCount;row++) 
		    	{
   		        	String keyData = queryVector.getData(row, keyIndex);
		        	String titleData = getIndexData(queryVector,title,row);
				String urlData = getIndexData(queryVector,urlpath,row);
			
				urlData = removeLastSeparatorChar(urlData, '/');
				keyData = removeLastSeparatorChar(keyData, File.separatorChar);
				File dir = new File(keyData);
				if (!Utils.isDirectory(dir))
	    			    throw new KeyIsNotDirectoryException(keyData);
			    
				String collectionPath = Utils.getLuceneCollectionPath(collection);
				String language = (String)Utils.getLuceneCollectionInfo(collection).get("LANGUAGE");
                    		indexeddocs += updateLuceneCollection(collectionPath,keyData,urlData,language);	
                    		workDone = true;	
                	}
                	if (workDone) 
                	{
			    	// Cleared again so only the counts of this call remain.
			    	status_struct.clear();
			    	Utils.updateLuceneCollectionInfo(collection);
				if(update)
				{
			    		status_struct.put("UPDATED", indexeddocs);
			    		status_struct.put("INSERTED", 0);
				}
				else
				{
			    		status_struct.put("UPDATED", 0);
			    		status_struct.put("INSERTED", indexeddocs);
				}
		    		
		       		status_struct.put("DELETED", 0);
		    	}
		}  
         	else
		if (type.equalsIgnoreCase("CUSTOM")) 
            	{ 
		        // CUSTOM writes every row through one writer, and the reported count is the row
		        // count rather than a per-document tally.
		        String collectionpath = Utils.getLuceneCollectionPath(collection); 		
			String language = (String)Utils.getLuceneCollectionInfo(collection).get("LANGUAGE"); 
			updateLuceneCollection(collectionpath,body,rowCount,keyIndex,queryTable,queryVector, language);	
		        workDone = true;
			if (workDone) 
			{
			    	Utils.updateLuceneCollectionInfo(collection);
			    	status_struct.clear();
        	    		if(update)
        	    		{
			    		status_struct.put("UPDATED", rowCount);
			    		status_struct.put("INSERTED", 0);
				}
				else
				{
			    		status_struct.put("INSERTED", rowCount);
			    		status_struct.put("UPDATED", 0);
				}
		    		
		       		status_struct.put("DELETED", 0);
		    	}
		}  
		else
			throw new IllegalAttributeValueException("cfindex", type, "Valid values are: FILE, PATH, CUSTOM."); 
			
		if (status != null) 
		{
		    pageContext.setAttribute(status, status_struct);
		}                     
    }
    else	    
    {
	// Verity branch: batchMode is 2 for update and 1 for refresh, as in doUpdate.
	short batchMode = 1;
	if (update)
		batchMode = 2;

        WorkSpace ws = Utils.getWorkspace(language);
        VCollection coll = Utils.getCollection(ws, collection);
        // Held outside the try so the finally block can delete a BIF file left behind by a
        // failure.
        File tempfile = null;
	try
	{
       	    boolean workDone = false;
	    Waiter waiter = null;
	    if (status != null)
	    {
		waiter = new Waiter();
		coll.addStatusListener(new NotifyIndexStatus(waiter));
	    }

            // Every row becomes one document inserted in a single batch, keyed by the row's key
            // value.
            if ("FILE".equalsIgnoreCase(type)) 
            {
                coll.beginDocumentBatch(batchMode, 0);
                for(int row=1;row<=rowCount;row++) 
                {
                    String keyData = queryVector.getData(row, keyIndex);
		    String titleData = getIndexData(queryVector,title,row);
		    String urlData = getIndexData(queryVector,urlpath,row);			
		    String custom1Data = getIndexData(queryVector,custom1,row);
		    String custom2Data = getIndexData(queryVector,custom2,row);
		    String custom3Data = getIndexData(queryVector,custom3,row);
		    String custom4Data = getIndexData(queryVector,custom4,row);
		    String categoryData = getIndexData(queryVector,category,row);
		    String categoryTreeData = getIndexData(queryVector,categoryTree,row);
		    VIndexableDocument doc = createDocument(keyData, urlData, titleData,
	    		 custom1Data, custom2Data, custom3Data, custom4Data, categoryData, categoryTreeData);
       	            coll.insertDocument(doc, update);
                    workDone = true;
                }
                coll.submitDocumentBatch();
            }
            else 
            if (type.equalsIgnoreCase("PATH")) 
            {
		// One batch spans all rows; fileList is cleared per row so each row's directory is listed
		// on its own.
		coll.beginDocumentBatch(batchMode, 0);
		ExtensionMatcher matcher = new ExtensionMatcher(extensions);
		ArrayList fileList = new ArrayList(); 
		for(int row=1;row<=rowCount;row++) 
		{
		        String keyData = queryVector.getData(row, keyIndex);	   
		        String titleData = getIndexData(queryVector,title,row);
		        String urlData = getIndexData(queryVector,urlpath,row);			
		        String custom1Data = getIndexData(queryVector,custom1,row);
		        String custom2Data = getIndexData(queryVector,custom2,row);
		        String custom3Data = getIndexData(queryVector,custom3,row);
		        String custom4Data = getIndexData(queryVector,custom4,row);			    		
		        String categoryData = getIndexData(queryVector,category,row);
		        String categoryTreeData = getIndexData(queryVector,categoryTree,row);
			urlData = removeLastSeparatorChar(urlData, '/');
			keyData = removeLastSeparatorChar(keyData, File.separatorChar);
			File dir = new File(keyData);
			if (!Utils.isDirectory(dir))
	    		    throw new KeyIsNotDirectoryException(keyData);
	    		
			fileList.clear();
			matcher.getFiles(fileList, dir, recurse);
		
			for (int listIndex = 0; listIndex < fileList.size();
	    		    listIndex++) 
			{
				String filename = ((File) fileList.get(listIndex)).getPath();
				// Relative paths are taken from the row's own directory, not from the KEY
				// attribute.
				String relativePath = filename.substring(keyData.length() + 1);
				filename = processPrefix(relativePath, filename);
				if(relativePath.indexOf('\\')!=-1)
    					relativePath = relativePath.replace('\\', '/');
    		    			
				String fileUrl = urlData + '/' + relativePath;
				String treePath = "";		
				// Unlike doUpdate, the row's tree value is null-checked, because getIndexData may
				// return a null cell value.
				if(categoryTreeData!=null && categoryTreeData.length()>0)
				{
					treePath = categoryTreeData;
					int lastslash = relativePath.lastIndexOf('/');
					if (lastslash != -1) 
					{
    		    				if(treePath.charAt(treePath.length()-1)!='/')
    		    					treePath += "/";
						treePath += relativePath.substring(0, lastslash);	
					}				
		                }    		   
						    		    
				VIndexableDocument doc = createDocument(filename, fileUrl,
					 titleData, custom1Data, custom2Data, custom3Data, custom4Data, categoryData, treePath);
	    		    	coll.insertDocument(doc, update);
				workDone = true;
			}
		}						
		coll.submitDocumentBatch();
            }
            else
            if (type.equalsIgnoreCase("CUSTOM")) 
            {
             	// Column indexes for BODY are resolved once, before any row is written, and an
             	// unknown column throws with engine label Verity.
             	ArrayList bodyIndexList = new ArrayList();
	     	StringTokenizer tok = new StringTokenizer(body, ",");
	     	// iterate through the tokens
		while (tok.hasMoreElements()) 
		{
		   	String col = tok.nextToken();
		   	col = col.trim();	
		   	// look for the column
		   	int idx = findKey(queryTable, col);
		   	if (idx == 0)
			   throw new CannotFindSomethingException("Verity",
		   	       "query table column for", col);
		        // save column index so we don't search for it
		        // each time
		    	bodyIndexList.add(new Integer(idx));
		}

		// Every row gets the same DOC_FN: the collection directory with backslashes turned to
		// slashes, followed by "/../Data/dummy.txt".
		String collectionDir = ServiceFactory.getVerityService().getCollectiondir();
		//dummy file name used as DOC_FN for every row
		String dummy = collectionDir.replace('\\','/')+"/../Data/dummy.txt";
		// Chunking is on unless the system property coldfusion.verityno64kchunking is set to true.
		boolean doChunking = !Boolean.getBoolean("coldfusion.verityno64kchunking");

		//memory and disk modes submit a BIF, document mode inserts documents
		boolean inMemory = mode.equals(MEMORY_MODE);
		// Memory and disk modes both write bulk-input text and submit it in bulk; document mode
		// inserts documents one by one.
		boolean useLocalBIF = inMemory || mode.equals(DISK_MODE) ;
		if(useLocalBIF)
		{
			OutputStream bifStream;
			// Memory mode sizes its buffer at 500 bytes per row, e.g. 1000 rows start with 500000
			// bytes; disk mode writes to a new temporary file in the page's temp directory.
			if(inMemory)
				bifStream = new ByteArrayOutputStream(rowCount*500);
			else
			{
				String tempDir = coldfusion.util.Utils.getTempDir(pageContext);
				File tDir = new File(tempDir);		
				tempfile = File.createTempFile("_verity",null,tDir);				
				bifStream = new FileOutputStream(tempfile);
			}		    					
			// One 32 KB buffer is reused for every row's body and emptied at the start of each
			// row.
			StringBuffer bodyData = new StringBuffer(32*1024);

	     		for(int row=1;row<=rowCount;row++) 
	     		{
 		       		//required fields
                    		String keyData = convertForBif(queryVector.getData(row, keyIndex));
                    		// Each record is "NAME: value" lines in UTF-8 ended by "<<EOD>>":
                    		// VDKVGWKEY, DOC_FN and CF_KEY first, then the optional CF_ fields and
                    		// CF_BODY. Values pass through convertForBif so no newline can split a
                    		// line.
                    		bifStream.write(("VDKVGWKEY: " + keyData + '\n').getBytes("utf8"));
                    		bifStream.write(("DOC_FN: "   + dummy + '\n').getBytes("utf8"));
                    		bifStream.write(("CF_KEY: "   + keyData + '\n').getBytes("utf8"));
        	        				
		        	//optional fields
		        	String titleData = getIndexData(queryVector,title,row);		
				String urlData = getIndexData(queryVector,urlpath,row);
				String custom1Data = getIndexData(queryVector, custom1,row);
				String custom2Data = getIndexData(queryVector,custom2,row);
				String custom3Data = getIndexData(queryVector,custom3,row);
				String custom4Data = getIndexData(queryVector,custom4,row);			  
				String categoryData = getIndexData(queryVector,category,row);
				String categoryTreeData = getIndexData(queryVector,categoryTree,row);
						            		    
				bifStream.write(("CF_TITLE: " + convertForBif(titleData) + '\n').getBytes("utf8"));					
				bifStream.write(("CF_URL: " + convertForBif(urlData) + '\n').getBytes("utf8"));
				bifStream.write(("CF_CUSTOM1: " + convertForBif(custom1Data) + '\n').getBytes("utf8"));
				bifStream.write(("CF_CUSTOM2: " + convertForBif(custom2Data) + '\n').getBytes("utf8"));
				bifStream.write(("CF_CUSTOM3: " + convertForBif(custom3Data) + '\n').getBytes("utf8"));
				bifStream.write(("CF_CUSTOM4: " + convertForBif(custom4Data) + '\n').getBytes("utf8"));					
				bifStream.write(("CF_ENUM_CATEGORY: " + convertForBif(categoryData) + '\n').getBytes("utf8"));
				bifStream.write(("CF_TREE_CATEGORY: " + convertForBif(categoryTreeData) + '\n').getBytes("utf8"));					

		         	//Convert bodyidxlist(columns) to content string 
				bodyData.delete(0, bodyData.length());
		         	// NULs are not replaced here because convertForBif turns them into spaces when
		         	// CF_BODY is written.
		         	for(int i = 0; i < bodyIndexList.size(); i++) 
		        	{
		        	    int idx = ((Integer)bodyIndexList.get(i)).intValue();
		            	    String data = queryVector.getData(row, idx);
		            	    if (data != null) 
		            	    {	
				    		bodyData.append(data);
				    		bodyData.append(' ');
				    	}
				}
				String bodyString = bodyData.toString();
				bifStream.write(("CF_BODY: " + convertForBif(bodyString) + '\n').getBytes("utf8"));				
			    	bifStream.write("<<EOD>>\n".getBytes("utf8"));				
			    	bifStream.flush();
                    		workDone = true;

                    		// With chunking, a chunk is submitted after every 64000th row except
                    		// the last, e.g. 150000 rows are sent after rows 64000 and 128000,
                    		// then the last 22000 after the loop; skipping row == rowCount avoids
                    		// sending an empty chunk.
                    		int rowLimit = 64*1000;
                    		// Submit the BIF in chunks of 64000 documents unless chunking is disabled.
                    		if( doChunking && rowCount > rowLimit && row != rowCount && row % rowLimit == 0 )
                    		{
					// In memory the bytes so far are submitted and the stream is reset, so later
					// rows start a new chunk.
					if(inMemory)
					{
					    byte[] bytes = ((ByteArrayOutputStream)bifStream).toByteArray();
					    coll.submitBulkData( bytes, batchMode );
					    // Write each chunk of rows to a new temporary BIF stream.
					    ((ByteArrayOutputStream)bifStream).reset();
					} else
					{
						// On disk the file is closed and submitted, then deleted and recreated
						// empty so the next chunk starts in a fresh stream on the same path.
						bifStream.flush();
						bifStream.close();

						coll.submitBulkFile(tempfile, batchMode);
						tempfile.delete();
						tempfile.createNewFile();
						bifStream = new FileOutputStream(tempfile);
					}
                    		}
	     		}//end for loop
			
			// Whatever remains after the loop, possibly every row, is submitted here.
			if(inMemory)
			{
				byte[] bytes = ((ByteArrayOutputStream)bifStream).toByteArray();
				coll.submitBulkData( bytes, batchMode );
			}
			else
			{
		    	   // The finally block deletes the temporary file and nulls the reference, so the
		    	   // outer finally does not try again.
		    	   try 
	    		   {
	        	      bifStream.flush();
	        	      bifStream.close();
			      coll.submitBulkFile(tempfile, batchMode);			      
			   } 
			   finally 
		           {
		        	try { tempfile.delete();} catch (Exception e) {}
		        	tempfile = null;
		           }
			}
		}//end of mode==disk				
		else //DOCUMENT_MODE
                {
                    // Document mode: each row is inserted in one batch, with the body set as
                    // CF_BODY field text instead of file content.
                    coll.beginDocumentBatch(batchMode, 0);
		    for(int row=1;row<=rowCount;row++) 
		    {

		        String keyData = queryVector.getData(row, keyIndex);
	     	        String titleData = getIndexData(queryVector,title,row);
		        String urlData = getIndexData(queryVector,urlpath,row);			
			String custom1Data = getIndexData(queryVector,custom1,row);
		        String custom2Data = getIndexData(queryVector,custom2,row);
			String custom3Data = getIndexData(queryVector,custom3,row);
			String custom4Data = getIndexData(queryVector,custom4,row);
			String categoryData = getIndexData(queryVector,category,row);
			String categoryTreeData = getIndexData(queryVector,categoryTree,row);			
			VIndexableDocument doc = createDocument(keyData, urlData, titleData, custom1Data, 
			    	custom2Data, custom3Data, custom4Data, categoryData, categoryTreeData);
			String bodyData = "";
			for(int i = 0; i < bodyIndexList.size(); i++) 
			{
			    int idx = ((Integer)bodyIndexList.get(i)).intValue();
			    String data = queryVector.getData(row, idx);
			    if (data != null) 
			    {
				bodyData+= data.replace('\0',' ');
				bodyData+= ' ';
			    }
			}
			doc.setFieldValue("CF_BODY", bodyData);
			// createDocument set doc_fn to the row key, and it is overwritten here with the shared
			// path built above.
			doc.setFieldValue("doc_fn", dummy); //doc fn must always be set to dummy.txt
			coll.insertDocument(doc, update);
			workDone = true;
		    }
		    coll.submitDocumentBatch();
		}
	    }
	    else
		throw new IllegalAttributeValueException("cfindex", type, "Valid values are: FILE, PATH, CUSTOM.");
	    // All three query modes end with the same optimize and status step as doUpdate.
	    postUpdate(ws, coll, waiter, workDone);
	}
	catch (SearchEngineException sea)
	{
	    throw sea;
	}
	catch (Throwable e)
	{
	    throw new IndexProblemException(e);
	}
	finally 
	{
		// Removes a temporary BIF file left behind when an exception ended the disk path early.
		if(tempfile!=null)
			try { tempfile.delete();} catch (Exception e) {}
            try { coll.close(); } catch (Exception e) {}
            try { ws.close(); } catch (Exception e) {}
        }    
    }//end verity index				
}
	
    /**
     * Removes from the collection the document named by KEY, or for PATH every matching file under
     * the KEY directory. Solr and Lucene fill status_struct themselves; Verity takes its counts
     * from the indexing status.
     */
    private void doDelete() 
    {
	if(bSolr)
	{
		if(status_struct==null)
		    status_struct = new Struct();
		status_struct.clear();
	
		// Solr's deleted count is the core's document count before minus after, e.g. 120 before
		// and 117 after give 3.
		int count = 0;
		try
		{
			SolrServer server = SolrUtils.getSolrServer(solrurl, collection);
			count = SolrUtils.getSolrDocCount(solrurl, collection);
			// FILE, CUSTOM and an empty type all delete the single document whose key equals KEY.
			if("FILE".equalsIgnoreCase(type) || "CUSTOM".equalsIgnoreCase(type)||"".equalsIgnoreCase(type))
			{
				SolrUtils.deleteKey(server,key);
			}
			else
			if ("PATH".equalsIgnoreCase(type)) 
			{
	    		    key = removeLastSeparatorChar(key, File.separatorChar);
	    		    File dir = new File(key);
	    			
	    		    if (!Utils.isDirectory(dir))
	    		        throw new KeyIsNotDirectoryException(key);
	    		    // The same extension and recurse rules as indexing choose which files are
	    		    // deleted.
	    		    ExtensionMatcher matcher = new ExtensionMatcher(extensions);
	    		    ArrayList fileList = new ArrayList();
	    		    matcher.getFiles(fileList, dir, recurse);
	    		    if (fileList.size() > 0) 
	    		    {
	            		for (int listIndex = 0; listIndex < fileList.size();listIndex++) 
	            		{
                			String filename = ((File) fileList.get(listIndex))
                				.getPath();
					// Each file is deleted by its full path, the value it was keyed by when
					// indexed through the Solr path branch.
					SolrUtils.deleteKey(server,filename);				
                	    	   }
                	    	}
			      }
			else
                			throw new IllegalAttributeValueException("cfindex", type, "Valid values are: FILE, PATH, CUSTOM.");
			
			// The commit must come before the second count, or the deletions would not be
			// reflected in it.
			server.commit();
			count = count - SolrUtils.getSolrDocCount(solrurl, collection);
			
	        	// Unlike the Lucene branch, the counts are stored only when STATUS is given.
	        	if(status!=null)
	        	{	        
	        		status_struct.put("INSERTED", 0);
		    		status_struct.put("UPDATED", 0);
		    		status_struct.put("DELETED", count);
	            		pageContext.setAttribute(status, status_struct);
	        	}
		}
		catch (Exception e)
        	{
            		throw new IndexProblemException(e);
        	}			
	}
	else
     	if(bLucene)
	{
		if(status_struct==null)
		    status_struct = new Struct();
		status_struct.clear();
	
		boolean workDone = false;
		int count = 0;
		// deleteLuceneDocument matches KEY against stored keys as absolute paths, ignoring case.
		if ("FILE".equalsIgnoreCase(type) || type.equalsIgnoreCase("CUSTOM"))
		{
			count = deleteLuceneDocument(Utils.getLuceneCollectionPath(collection),key);
	        	workDone = true;
		}
		else if (type.equalsIgnoreCase("PATH")) 
		{
		    key = removeLastSeparatorChar(key, File.separatorChar);
		    File dir = new File(key);
		    if (!Utils.isDirectory(dir))
	        	throw new KeyIsNotDirectoryException(key);
		    	
		    ExtensionMatcher matcher = new ExtensionMatcher(extensions);
		    ArrayList fileList = new ArrayList();
		    matcher.getFiles(fileList, dir, recurse);
		    if (fileList.size() > 0) 
		    {
            		for (int listIndex = 0; listIndex < fileList.size();listIndex++) 
            		{
                		String filename = ((File) fileList.get(listIndex)).getPath();
                		// Each file reopens the index, and the per-file deletion counts are
                		// summed.
                		count += deleteLuceneDocument(Utils.getLuceneCollectionPath(collection),filename);
			}
                    }
		    workDone = true;
              	}
                else
                	throw new IllegalAttributeValueException("cfindex", type, "Valid values are: FILE, PATH, CUSTOM."); 
        	// For a type that throws, neither block runs; the zero block below is reached only
        	// when workDone is false.
        	if(workDone)
        	{
        		Utils.updateLuceneCollectionInfo(collection);
	        	status_struct.put("INSERTED", 0);
		    	status_struct.put("UPDATED", 0);
		    	status_struct.put("DELETED", count);
		}
		else
		{
	        	status_struct.put("INSERTED", 0);
		    	status_struct.put("UPDATED", 0);
		    	status_struct.put("DELETED", 0);
		}	    	
		  	
        	if (status != null)
            	pageContext.setAttribute(status, status_struct);
    	}
    	else
    	{
    		//verity search engine
    		WorkSpace ws = Utils.getWorkspace(language);
    		VCollection coll = Utils.getCollection(ws, collection);
    		try
    		{
    		    	boolean workDone = false;
    		    	Waiter waiter = null;
    		    	if (status != null) 
	    	    	{
	    			waiter = new Waiter();
    		    		coll.addStatusListener(new NotifyIndexStatus(waiter));
                    	}
		
    		    	if (type.equalsIgnoreCase("FILE") || type.equalsIgnoreCase("CUSTOM")) 
    		    	{
	    	    		// FILE and CUSTOM both delete a single document by KEY without opening a
	    	    		// batch.
	    	    		coll.deleteDocument(key);
	    	    	workDone = true;
	    		}
    		    	else
    			if (type.equalsIgnoreCase("PATH")) 
    			{
	    		    key = removeLastSeparatorChar(key, File.separatorChar);
	    		    File dir = new File(key);
	    		    if (!Utils.isDirectory(dir))
		        	throw new KeyIsNotDirectoryException(key);
	    		    	
	    		    ExtensionMatcher matcher = new ExtensionMatcher(extensions);
	    		    ArrayList fileList = new ArrayList();
	    		    matcher.getFiles(fileList, dir, recurse);
	    		    if (fileList.size() > 0) 
	    		    {
	            		// Deletions of all listed files are grouped into one batch, submitted
	            		// after the loop.
	            		coll.beginDocumentBatch((short) 3, 0);
	            		for (int listIndex = 0; listIndex < fileList.size();listIndex++) 
	            		{
                			String filename = ((File) fileList.get(listIndex))
                				.getPath();
                			coll.deleteDocument(filename);
                			workDone = true;
                	    	   }
                	    	   coll.submitDocumentBatch();
                    		    }
                	    	}
	    		    else
	    			throw new IllegalAttributeValueException("cfindex", type, "Valid values are: FILE, PATH, CUSTOM.");
	    			
                	// Deleted counts come from the indexing status, not from this loop.
                	postUpdate(ws, coll, waiter, workDone);         
            	}
		catch (SearchEngineException sea)
		{
		    throw sea;
		}	    
		catch (Throwable e)
		{
	    		throw new IndexProblemException(e);
		}
		finally 
		{
	    	    try { coll.close(); } catch (Exception e) {}
	    	    try { ws.close(); } catch (Exception e) {}
		}         
	}         
    }

    // delete the documents whose keys are in a query
    private void doQueryDelete() {
	if(bSolr)
	{
		// As in the update paths, the collection field is overwritten by the fixURL result.
		collection = SolrUtils.fixURL(collection);
		if (status_struct == null)
				status_struct = new Struct();
	 
	   	Object o = pageContext.findAttribute(query);
	    	if (o == null)
	       		throw new CannotFindSomethingException("Solr", "QUERY",
               					 query);
	    	if (!(o instanceof QueryTable))
	        		throw new VariableIsNotQueryException(query);
	    	QueryTable queryTable = (QueryTable) o;
	    	QueryVector queryVector = new QueryVector(queryTable);
	    	int rowCount = queryTable.getRowCount();
	    	int keyIndex = findKey(queryTable, key);
	    	if (keyIndex == 0)
	        	throw new CannotFindSomethingException("Solr",
               		"query table column for", key);

	    	SolrServer server = SolrUtils.getSolrServer(solrurl, collection);
	    	boolean workdone = false;
	    	int count = 0;
	    	try
	    	{
			// The deleted count is found by counting documents before and after the deletions.
			count = SolrUtils.getSolrDocCount(solrurl, collection);
	  	        if("FILE".equalsIgnoreCase(type))
		        {  	
		        	for (int row = 1; row <= rowCount; row++)
		        	{
		        		String keyData = queryVector.getData(row, keyIndex);
		        		SolrUtils.deleteKey(server,keyData);
				}
						workdone = true;
		        }
		        else
		        if(type.equalsIgnoreCase("PATH"))
		        {
		       		// All rows' directories are listed into one list before anything is deleted,
		       		// so a row that is not a directory stops the call with nothing removed.
		       		ExtensionMatcher matcher = new ExtensionMatcher(extensions);
	    			ArrayList fileList = new ArrayList();
		    		for (int row = 1; row <= rowCount; row++)
		        	{
		        		String keyData = queryVector.getData(row, keyIndex);
		        		File dir = new File(keyData);
			    		if (!Utils.isDirectory(dir))
			        		throw new KeyIsNotDirectoryException(keyData);
			    		matcher.getFiles(fileList, dir, recurse);
		    		}
		    		for (int listIndex = 0; listIndex < fileList.size();listIndex++) 
		    		{
                			String filename = ((File) fileList.get(listIndex))
                				.getPath();
					SolrUtils.deleteKey(server,filename);				
                	    	   }
			   		workdone = true;
			}
		        else
			if (type.equalsIgnoreCase("CUSTOM")) 
			{ 				
				for (int row = 1; row <= rowCount; row++)
			    	{
			        	String keyData = queryVector.getData(row, keyIndex);
					SolrUtils.deleteKey(server, keyData);
				        workdone = true;
			   	}
		      	}
	 
	         	// Committing first makes the second count include the deletions; DELETED is the
	         	// difference.
	         	server.commit();
	         	count = count - SolrUtils.getSolrDocCount(solrurl, collection);
	         	status_struct.put("DELETED", count);
	         	status_struct.put("INSERTED", 0);
	         	status_struct.put("UPDATED", 0);
	         	
	    	}
	    	catch (Exception e)
	    	{
	        	throw new IndexProblemException(e);
	    	}
	    	// workdone stays false for an unknown type and for CUSTOM with no rows, and the counts
	    	// just stored are then replaced by zeros.
	    	if(!workdone)
		{
			status_struct.put("INSERTED", 0);
			status_struct.put("UPDATED", 0);
			status_struct.put("DELETED", 0);
		}
		    
		if (status != null) 
		{
	    		pageContext.setAttribute(status, status_struct);
	 	}        	    
	}	
	else
	if(bLucene)
	{
		    // Same query lookup and key-column checks as the Solr branch, with engine label Lucene
		    // in the errors.
		    if (status_struct == null)
			status_struct = new Struct();
	 
		    Object o = pageContext.findAttribute(query);
		    if (o == null)
	    		throw new CannotFindSomethingException("Lucene", "QUERY",
			        query);
		    if (!(o instanceof QueryTable))
			throw new VariableIsNotQueryException(query);
	 
		    QueryTable queryTable = (QueryTable) o;
		    QueryVector queryVector = new QueryVector(queryTable);
		    int rowCount = queryTable.getRowCount();
		    int keyIndex = findKey(queryTable, key);
		    if (keyIndex == 0)
		    	throw new CannotFindSomethingException("Lucene",
			        "query table column for", key);
	    	    
		    boolean workDone = false;
	    	    int count = 0;
			    
		    if ("FILE".equalsIgnoreCase(type) || type.equalsIgnoreCase("CUSTOM"))
		    {
		    	for (int row = 1; row <= rowCount; row++)
		        {
		            String keyData = queryVector.getData(row, keyIndex);
		             
		            // deleteLuceneDocument compares the keys as absolute paths
		            count += deleteLuceneDocument(Utils.getLuceneCollectionPath(collection),keyData);
		    	}
		    	workDone = true;
		    }
		    else
		    if (type.equalsIgnoreCase("PATH")) 
		    {
		    	// Directories from all rows are collected first, then each listed file is deleted
		    	// by path.
		    	ExtensionMatcher matcher = new ExtensionMatcher(extensions);
			ArrayList fileList = new ArrayList();
			for (int row = 1; row <= rowCount; row++)
			{
			      String keyData = queryVector.getData(row, keyIndex);
		    	      File dir = new File(keyData);
		    	      if (!Utils.isDirectory(dir))
			        	throw new KeyIsNotDirectoryException(keyData);
			      matcher.getFiles(fileList, dir, recurse);
        		}
		    	for (int listIndex = 0; listIndex < fileList.size();listIndex++) 
			{
                		String filename = ((File) fileList.get(listIndex)).getPath();
                		count += deleteLuceneDocument(Utils.getLuceneCollectionPath(collection),filename);
		       }
		       workDone = true;
	           }
		  else
			throw new IllegalAttributeValueException("cfindex", type, "Valid values are: FILE, PATH, CUSTOM."); 
				
	    	   // The collection info is refreshed only after a branch ran, and the summed count
	    	   // goes to DELETED.
	    	   if(workDone)
	           {
	    	    	Utils.updateLuceneCollectionInfo(collection);
	    	    	status_struct.put("DELETED", count);
			status_struct.put("INSERTED", 0);
			status_struct.put("UPDATED", 0);
		   } 
		   else
	           {
			status_struct.put("INSERTED", 0);
			status_struct.put("UPDATED", 0);
			status_struct.put("DELETED", 0);
		   }   	
		   if (status != null) 
		   {
		    	pageContext.setAttribute(status, status_struct);
		   }        	    
        }
	else
	{
		//verity search engine
		Object o = pageContext.findAttribute(query);
		// Verity branch: same query lookup and key-column checks, with engine label Verity.
		if (o == null)
		    throw new CannotFindSomethingException("Verity", "QUERY",
		        query);
		if (!(o instanceof QueryTable))
		    throw new VariableIsNotQueryException(query);

		QueryTable queryTable = (QueryTable) o;
		QueryVector queryVector = new QueryVector(queryTable);
		int rowCount = queryTable.getRowCount();
		int keyIndex = findKey(queryTable, key);
		if (keyIndex == 0)
		    throw new CannotFindSomethingException("Verity",
		        "query table column for", key);

		WorkSpace ws = Utils.getWorkspace(language);
		VCollection coll = Utils.getCollection(ws, collection);
		try
		{
		    	boolean workDone = false;
		    	Waiter waiter = null;
		    	if (status != null) 
		    	{
	    			waiter = new Waiter();
                    		coll.addStatusListener(new NotifyIndexStatus(waiter));
		    	}
	
	    		    // Each row's key value is deleted inside one batch.
	    		    if ("FILE".equalsIgnoreCase(type)) 
		    	    {
	        	    	coll.beginDocumentBatch((short) 3, 0);
	        	    	for (int row = 1; row <= rowCount; row++)
	        	    	{
	            	    	    String keyData = queryVector.getData(row, keyIndex);
	            	    	    coll.deleteDocument(keyData);
	            	    	    workDone = true;
	        	    	}
	        	    	coll.submitDocumentBatch();
		    }
		    else
		    if (type.equalsIgnoreCase("PATH")) {
		    	
	    		    	// All rows' files are gathered before the batch opens, so a bad directory
	    		    	// throws before any deletion is queued.
	    		    	ExtensionMatcher matcher = new ExtensionMatcher(extensions);
	    		    	ArrayList fileList = new ArrayList();
	    		    	for (int row = 1; row <= rowCount; row++)
	    		    	{
	    			        String keyData = queryVector.getData(row, keyIndex);
	    			        File dir = new File(keyData);
	    			        if (!Utils.isDirectory(dir))
	        			    throw new KeyIsNotDirectoryException(keyData);
	    			        matcher.getFiles(fileList, dir, recurse);
	        		}
	    		    	coll.beginDocumentBatch((short) 3, 0);
	    		    	for (int listIndex = 0; listIndex < fileList.size();listIndex++) 
	    		    	{
	                		String filename = ((File) fileList.get(listIndex)).getPath();
	                		
	                		coll.deleteDocument(filename);
	                		workDone = true;
                	    	}
                	    	coll.submitDocumentBatch();
		    }
		    else
		    if (type.equalsIgnoreCase("CUSTOM")) 
		    {
		    	 // CUSTOM deletes by the row key in the same way as FILE.
		    	 coll.beginDocumentBatch((short) 3, 0);
			 for (int row = 1; row <= rowCount; row++)
			 {
			 	String keyData = queryVector.getData(row, keyIndex);
        		 	coll.deleteDocument(keyData);
			 	workDone = true;
		    	 }	
			 coll.submitDocumentBatch();
		    }
		    else
			throw new IllegalAttributeValueException("cfindex", type, "Valid values are: FILE, PATH, CUSTOM."); 
				
		    postUpdate(ws, coll, waiter, workDone);
		}
		catch (SearchEngineException sea)
 		{
		    throw sea;
		}
		catch (Throwable e)
		{
		    throw new IndexProblemException(e);
		}
		finally 
		{
		    try { coll.close(); } catch (Exception e) {}
		    try { ws.close(); } catch (Exception e) {}
	        }         
    	}         
    } 
    
    
    /**
     * Deletes documents whose stored key resolves to the same absolute path as fname.
     */
    private static int deleteLuceneDocument(String col,String fname)
    {
    	return deleteLuceneDocument(col,fname,false);
    }
    
    /**
     * Opens the index in col and checks every live document; db false compares absolute paths of
     * the stored key and fname, db true compares the raw strings. Both ignore case. Returns how
     * many documents matched; any failure becomes SearchEngineLibraryException.
     */
    private static int deleteLuceneDocument(String col,String fname,boolean db)
    {
    	int count = 0;
    	try
    	{
    		Directory directory = FSDirectory.getDirectory(col);
       		IndexReader reader = IndexReader.open(directory);
    		File keyfile = new File(fname);
    		String keyfilename = keyfile.getAbsolutePath();
		// maxDoc includes slots of deleted documents, which are skipped.
		for (int i = 0; i < reader.maxDoc(); i++) 
		{
		    if (reader.isDeleted(i))
			continue;
		    Document doc = reader.document(i);
		    if(!db)
		    {
			    // A relative stored key is resolved against the process working directory, the
			    // same way fname is.
			    String path = doc.get("key"); // get file path
			    Term t = new Term("key", path);
			    File f = new File(t.text());
			    String docname = f.getAbsolutePath();
			    if(keyfilename.equalsIgnoreCase(docname))	
			    {
		    	    	    count++;
		    	    	    reader.deleteDocument(i);
		    	    	    // Deleting by term also removes any other document whose key text is
		    	    	    // exactly the same, which the count does not include.
		    	    	    reader.deleteDocuments(t);
		    	    }
		    }
		    else
		    {
		    	String key = doc.get("key"); 
		    	if(key.equalsIgnoreCase(fname))
		    	{
		    		Term t = new Term("key", key);
		    	    	count++;
		    	    	reader.deleteDocument(i);
		    	    	reader.deleteDocuments(t);
		    	}
		    }
		}
		// Flushing writes the deletions to the index before the reader is closed.
		reader.flush();
		reader.close();
		return count;
    	}
    	catch (Exception e) 
    	{
	    throw new SearchEngineLibraryException(RB.getString(new IndexTag(), "Index.purge"), e);
	}    	
    }
    
    /**
     * Empties the whole collection and, when STATUS is given, reports the document count before
     * the purge as DELETED.
     */
    private void doPurge()
    {
	// This local URL shadows the field, and the Solr test is repeated here instead of reading
	// bSolr.
	String solrurl = SolrUtils.getSolrURL(solrService);
	if(SolrUtils.isSolrRunning(solrurl) && SolrUtils.isSolrCore(solrurl,collection))
	{
		try
   	     	{			
    			String collectionname = SolrUtils.fixURL(collection);
    			SolrServer server = SolrUtils.getSolrServer(solrurl, collectionname);
    			int doccount = 0;
        		if (status != null)
        		{
		        	// The count is only fetched when it will be reported.
		        	doccount = SolrUtils.getSolrDocCount(solrurl, collectionname);
		    	}
			SolrUtils.purgeCollection(server);
        		
        		if (status != null) 
        		{
            			Struct stat = new Struct();
            			stat.put("INSERTED", new Integer(0));
            			stat.put("UPDATED", new Integer(0));
            			stat.put("DELETED", new Long(doccount));
            			pageContext.setAttribute(status, stat);
        		}	
        	}
        	catch (Exception e)
        	{
            		throw new IndexProblemException(e);
        	}
	}
	else if(bLucene)
	{
		// Lucene: the document count is taken from the collection path before the purge removes
		// everything.
		long count = 0;
		if (status != null)
		{
			String path = Utils.getLuceneCollectionPath(collection);
			count = Utils.getLuceneDocCount(path);
		}

		Utils.purgeLuceneCollection(collection);
		if (status != null)
		{
		    Struct stat = new Struct();
		    stat.put("INSERTED", new Integer(0));
		    stat.put("UPDATED", new Integer(0));
		    stat.put("DELETED", new Long(count));
		    pageContext.setAttribute(status, stat);
		}
	}
	else
	{
	        // collectionInfo may already be set by doStartTag; it is fetched here if not.
	        if (collectionInfo == null)
		    collectionInfo = Utils.getCollectionInfo(collection);
		PI pi = null;
		// The workspace uses the collection's own locale rather than the language field.
		WorkSpace ws = Utils.getWorkspace(collectionInfo.getLocale());
		VCollection coll = Utils.getCollection(ws, collection);
		try
		{
		    	long count = 0;
		    	if (status != null)
		        	count = collectionInfo.getNumberLiveDocuments();
		
		    	VAdministration admin = Utils.adminConnect();
	    		// The collection is taken offline while it is purged and brought back online
	    		// afterwards, even if the purge throws.
	    		try {
	    		// The collection is taken offline for the purge, and the finally blocks bring it
	    		// back online and disconnect the admin connection even when the purge throws.
	    		Utils.setCollectionState(admin, collection, "offline");
		    	coll.purgeDocuments();
		    	// The spanword file is created again right after the documents are purged.
		    	Utils.createSpanwordFile(coll);

		    	// A parametric index, when there is one, is purged too and closed in the outer
		    	// finally.
		    	pi = Utils.getPI(ws, collection);
		    	if (pi != null)
	        	pi.purgeDocuments();
	    		}
	    		finally {
	    		// Nested so the admin connection is released even if going back online fails.
	    		try {
		    	Utils.setCollectionState(admin, collection, "online");
	    		}
	    		finally {
		    	Utils.adminDisconnect(admin);
	    		}
	    		}
	    
		    	if (status != null) 
		    	{
	    			Struct stat = new Struct();
	    			stat.put("INSERTED", new Integer(0));
	    			stat.put("UPDATED", new Integer(0));
	    			stat.put("DELETED", new Long(count));
	    			pageContext.setAttribute(status, stat);
		    	}
		}
		catch (SearchEngineException sea)
		{
		    throw sea;
		}
		catch (Exception e)
		{
		    throw new SearchEngineLibraryException(
	    			RB.getString(this, "Index.purge"), e);
		}
		finally 
		{
	    	    // Each resource is closed separately so one failed close does not skip the others.
	    	    try { if (pi != null) pi.close(); } catch (Exception e) {}
	    	    try { coll.close(); } catch (Exception e) {}
	    	    try { ws.close(); } catch (Exception e) {}
		}
	}	
    }

    private String processPrefix(String relativePath, String filename) {
        if (prefix != null && prefix.length() > 0) {
            if (prefix.endsWith("\\") || prefix.endsWith("/"))  
                filename = prefix + relativePath;  // prefix="file://c:\temp\"
            else 
                filename = prefix + '/' + relativePath; // prefix="file://c:\temp"
            if (prefix.indexOf('\\') != -1)
                filename = filename.replace('/', '\\');
            else
                filename = filename.replace('\\', '/');
        }
        // Without a prefix the original full path is returned unchanged.
        return filename;
    }

    /**
     * Called after every Verity write: optimizes the collection, rebuilds the parametric index
     * from the collection when one exists, and only then, when STATUS is given, collects and
     * publishes the counts.
     */
    private void postUpdate(WorkSpace ws, VCollection coll, Waiter waiter, 
	    boolean workDone)
	throws Exception
    {
        coll.optimize(8);

        // rebuild the parametric index from the collection
        PI pi = Utils.getPI(ws, collection);
        if (pi != null)
        {
            // The parametric index is refilled from the collection's current documents and closed
            // here.
            PIIndexContext pi_idx = pi.getPIIndexContext();
            pi_idx.indexFromCollection();
	    pi.close();
        }

        if (status != null) 
        {
                // getStatus waits on the waiter registered before the writes, so it must run after
                // them.
                getStatus(waiter, workDone);
                pageContext.setAttribute(status, status_struct);
        }        	
    }

    /**
     * Builds a Verity document keyed by keyData, with doc_fn and CF_KEY both set to the key and
     * each optional field stored as an empty string when null.
     */
    private static VIndexableDocument createDocument(String keyData,
	    String urlData, String titleData, String custom1Data,
	    String custom2Data, String custom3Data, String custom4Data,
	    String categoryData, String categoryTreeData)
    {
	    VIndexableDocument doc = new VIndexableDocument(keyData);
    	    // A null key throws IndexDataMissingException with "KEY".
    	    if (keyData == null)
        	throw new IndexDataMissingException("KEY");

    	    doc.setFieldValue("doc_fn", keyData);
    	    doc.setFieldValue("CF_KEY", keyData);
    	    doc.setFieldValue("CF_URL", urlData != null ? urlData : "");
    	    doc.setFieldValue("CF_TITLE", titleData != null ? titleData : "");
	    doc.setFieldValue("CF_CUSTOM1", custom1Data != null ? custom1Data : "");
    	    doc.setFieldValue("CF_CUSTOM2", custom2Data != null ? custom2Data : "");
    	    doc.setFieldValue("CF_CUSTOM3", custom3Data != null ? custom3Data : "");
    	    doc.setFieldValue("CF_CUSTOM4", custom4Data != null ? custom4Data : "");
            doc.setFieldValue("CF_ENUM_CATEGORY", categoryData != null ? categoryData : "" );
            doc.setFieldValue("CF_TREE_CATEGORY", categoryTreeData != null ? 
		    categoryTreeData : "" );
    	    return doc;
    }

    /**
     * Adds the indexing server's inserted, updated and deleted document counts to any counts
     * already in status_struct and gathers bad keys and messages. If no result arrives, or nothing
     * was written, the struct is replaced by all zeros.
     */
    private void getStatus(Waiter waiter, boolean workDone)
	throws InterruptedException
    {
        int inserted = 0;
        int deleted = 0;
        int updated = 0;
        Struct keyExceptions = null;
        Array messages = null;
        VCollectionIndexingStatus indexResults = null;
    
        // Counts already stored are read first and then added to the server's numbers.
        if (status_struct != null)
        {
            Integer value;
            value = (Integer)status_struct.get("INSERTED");
            if (value != null)
                inserted = value.intValue();
            value = (Integer)status_struct.get("UPDATED");
            if (value != null)
                updated = value.intValue();
            value = (Integer)status_struct.get("DELETED");
            if (value != null)
                deleted = value.intValue();
            keyExceptions = (Struct)status_struct.get("BADKEYS");
            messages = (Array)status_struct.get("MESSAGES");
        } else
            status_struct = new Struct();
    
        if (workDone)
        {
            try
            {
                // Waits at most TEN_SECONDS for NotifyIndexStatus to hand over the result; on
                // timeout indexResults stays null.
                indexResults = (VCollectionIndexingStatus)waiter
                        .getResponse(TEN_SECONDS);
            } catch (WaiterTimeoutException e)
            {
                // A timeout message replaces any messages read earlier.
                messages = new Array();
                messages.add("Timeout while waiting for status from " + "indexing server");
		status_struct.put("MESSAGES", messages);
            }
    
            if (indexResults != null)
            {
                String[] docs = indexResults.getInsertedDocs();
                // e.g. 3 inserted documents reported and no prior INSERTED value give INSERTED 3.
                status_struct.put("INSERTED", new Integer(docs.length
                        + inserted));
                docs = indexResults.getUpdatedDocs();
                status_struct.put("UPDATED", new Integer(docs.length + updated));
    
                docs = indexResults.getDeletedDocs();
                status_struct.put("DELETED", new Integer(docs.length + deleted));
    
                // Each invalid key is stored in BADKEYS with its exception message.
                VInvalidDocumentKeyException inv[] = indexResults.getExceptions();
                if (inv.length > 0)
                {
                    if (keyExceptions == null)
                        keyExceptions = new Struct();
    
                    for ( int i = 0; i < inv.length; i++)
                    {
                        keyExceptions.put(inv[i].getInvalidKey(), inv[i]
                                .getMessage());
                    }
                    status_struct.put("BADKEYS", keyExceptions);
                }
                String msgs[] = indexResults.getDiagMsgs();
                if (msgs.length > 0)
                {
                    if (messages == null)
                        messages = new Array();
    
                    for ( int i = 0; i < msgs.length; i++)
                    {
			String msg = msgs[i];
			// Diagnostic messages starting with "Error   E0-0401" are left out.
			if (! msg.startsWith("Error   E0-0401"))
                            messages.add(msgs[i]);
                    }
		    // MESSAGES is only set when at least one message remains after filtering.
		    if( messages.size() > 0 )
	                status_struct.put("MESSAGES", messages);
                }
            }
        }
    
        // This also runs after a timeout, so the new struct has only zero counts and no MESSAGES
        // entry.
        if (!workDone || indexResults == null)
        {
            status_struct = new Struct();
            status_struct.put("INSERTED", new Integer(0));
            status_struct.put("UPDATED", new Integer(0));
            status_struct.put("DELETED", new Integer(0));
        }
    }

    /**
     * Opens the collection's index to see whether it can be read, turning corrupt-index and I/O
     * errors into IndexErrorException with their message.
     */
    private void getLuceneIndexStatus(String collection)
    {
        try
        {
	    	String path = Utils.getLuceneCollectionPath(collection);
	    	//Open Lucene collection for search
	   	Directory directory = FSDirectory.getDirectory(path);
	   	IndexReader.open(directory);
        }
        catch(CorruptIndexException e)
        {
            throw new IndexErrorException(e.getLocalizedMessage());
        }
        catch(IOException e)
        {
            throw new IndexErrorException(e.getLocalizedMessage());
        }
    }


    //VERITY license
    private void checkDocumentCount()
    {
        // Logs a warning when the server's total Verity document count exceeds the licensed limit;
        // any exception is ignored, so the check never fails the tag.
        try
	{
           VerityService vs = ServiceFactory.getVerityService();
	   long count = vs.getDocumentCount();
	   LicenseService ls = ServiceFactory.getLicenseService();
	   long limit = ls.getVerityLimit();
	   if( count > limit )
               CFLogs.SERVER_LOG.warn(
		       RB.getString(this, "Search.docLimitExceeded",
			  Long.toString(count), Long.toString(limit)) );
	 } catch (Exception e)
	 {
	 }
    }

    /**
     * Gives the tag framework the cfindex permission object.
     */
    @Override
    protected Permission getPermission()
    {
        return tp;
    }

    /**
     * Ten seconds in milliseconds, the longest getStatus waits for an indexing result.
     */
    private static final long TEN_SECONDS = 10 * 1000l;

    // Verity Only
    private static final String DISK_MODE = "disk";
    /**
     * Compared with the lowercased INDEXMODE value; only the CUSTOM query path for Verity reads
     * the mode.
     */
    private static final String MEMORY_MODE = "memory";
    private static final String DOCUMENT_MODE = "document";
    /**
     * Used when the tag is created or released, and the value doStartTag falls back to for an
     * unknown mode.
     */
    private static final String DEFAULT_MODE = "disk";

    /**
     * Returns 0 for a null or empty column name and otherwise whatever queryTable.findColumn
     * gives; callers treat 0 as column not found.
     */
    public static int findKey(QueryTable queryTable, String columnName)
    {
        if (columnName == null || columnName.length() == 0)
            return 0;
        return queryTable.findColumn(columnName);
    }

    /**
     * An attribute is a column name when the query has that column and literal text otherwise:
     * title "DOC_TITLE" gives that row's cell, while title "My Docs" gives "My Docs" for every
     * row. Empty or null gives "".
     */
    public static String getIndexData(QueryVector queryVector,String columnName, int row)
    {
        if (columnName == null || columnName.length() == 0)
            return "";
        int index = queryVector.findColumn(columnName);
        if (index > 0)
        	return queryVector.getData(row, index);
        else //column not found - treated as plain string
        	return columnName;
    }
    
    public static String formatUrlpath(String urlpath,String key)
    {
    	key = key.trim();
    	urlpath = urlpath.trim();
    	String justFilename = key.substring( key.lastIndexOf(File.separator) + 1, key.length() );
	    if( urlpath.length() > 0 )
	    {
	        String strUrlSeparator = ( urlpath.charAt(urlpath.length() - 1) == '/' ) ? "" : "/";
	    	urlpath = urlpath + strUrlSeparator + justFilename;
	    }
	    else urlpath = justFilename;
    	return urlpath;
    }
     
    /**
     * These are static, so one value is shared by every tag instance and thread; indexDocs
     * consults uidIter, deleting and reader only when uidIter is non-null.
     */
    private static TermEnum  uidIter;
    private static boolean deleting = false;
    private static IndexWriter writer;
    private static IndexReader reader;

    /**
     * Trims whitespace and removes at most one trailing sep, e.g. " /a/ " becomes "/a" and "/a//"
     * becomes "/a/".
     */
    private String removeLastSeparatorChar(String text, char sep) {
        text = text.trim();
        if (text.length() > 0 && text.charAt(text.length() - 1) == sep) {
            text = text.substring(0, text.length() - 1);
        }
        return text;
    }

    /**
     * Makes a value fit on one bulk-input line: backslashes are doubled and CR, LF and NUL become
     * spaces, e.g. "a\b" plus newline plus "c" gives "a\\b c". Null or empty gives "".
     */
    private static String convertForBif(String input) {
        if (input == null || input.length() == 0)
            return "";
        StringBuffer data = new StringBuffer(input.length() + 50);
        // Delimiters are returned as tokens, so any one-character token is checked; an ordinary
        // single character falls through to the last branch unchanged.
        StringTokenizer tokenizer = new StringTokenizer(input, "\\\n\r\0", true);
        while (tokenizer.hasMoreTokens()) {
            String s = tokenizer.nextToken();
            if (s.length() > 1)
                data.append(s);
            else {
                char c = s.charAt(0);
                if (c == '\\')
                    data.append('\\').append('\\');
                else if (c == '\r' || c == '\n' || c == '\0')
                    data.append(' ');
                else
                    data.append(s);
            }
        }
        return data.toString();
    }
    
    /**
     * Indexes the file or directory fname into the Lucene index at col with an analyzer chosen by
     * language, returning how many documents were added.
     */
    private int updateLuceneCollection(String col, String fname,String url, String language) 
    {	
    	IndexWriter w = null;
	int indexeddocs = 0;
	try 
	{	
    		// english uses SimpleAnalyzer; the other names listed each map to the analyzer for
    		// that language, compared ignoring case.
    		if(language.equalsIgnoreCase("english"))
    		{        
			SimpleAnalyzer sa = new SimpleAnalyzer();
			// The false flag opens the existing index for appending rather than creating a new
			// one.
			w = new IndexWriter(col, sa, false);
		}
		else
		if(language.equalsIgnoreCase("brazilian"))
		{	
			BrazilianAnalyzer br = new BrazilianAnalyzer();
			w = new IndexWriter(col, br, false);
		}
		else
		if(language.equalsIgnoreCase("russian"))
		{
			RussianAnalyzer ru = new RussianAnalyzer();
			w = new IndexWriter(col, ru, false);
		}
		else
		if(language.equalsIgnoreCase("chinese"))
		{
			ChineseAnalyzer cn = new ChineseAnalyzer();
			w = new IndexWriter(col, cn, false);
		}
		else
		if(language.equalsIgnoreCase("cjk"))
		{
			CJKAnalyzer cjk = new CJKAnalyzer();
			w = new IndexWriter(col, cjk, false);
		}
		else
		if(language.equalsIgnoreCase("german"))
		{
			GermanAnalyzer de = new GermanAnalyzer();
			w = new IndexWriter(col, de, false);
		}
		else
		if(language.equalsIgnoreCase("french"))
		{
			FrenchAnalyzer fr = new FrenchAnalyzer();
			w = new IndexWriter(col, fr, false);
		}
		else
		if(language.equalsIgnoreCase("dutch"))
		{
			DutchAnalyzer nl = new DutchAnalyzer();
			w = new IndexWriter(col, nl, false);
		}
		else
		if(language.equalsIgnoreCase("czech"))
		{
			CzechAnalyzer cz = new CzechAnalyzer();
			w = new IndexWriter(col, cz, false);
		}
		else
		if(language.equalsIgnoreCase("greek"))
		{
			GreekAnalyzer el = new GreekAnalyzer();
			w = new IndexWriter(col, el, false);
		}
		else
		if(language.equalsIgnoreCase("thai"))
		{
			ThaiAnalyzer th = new ThaiAnalyzer();
			w = new IndexWriter(col, th, false);
		}
		File f = new File(fname);
		// Writer settings: up to 1,000,000 terms per field, a 128 MB RAM buffer, separate rather
		// than compound index files, merge factor 10 and at most 100000 documents per merged
		// segment.
		w.setMaxFieldLength(1000000);		
		w.setRAMBufferSizeMB(128.0);
		w.setUseCompoundFile(false);
		w.setMergeFactor(10);
		w.setMaxMergeDocs(100000);
		indexeddocs = indexDocs(w,f,url);      				    
	} 
	catch (Exception e) 
	{
	    // Any failure is reduced to its message in IndexErrorException.
	    throw new IndexErrorException(e.getMessage());	
	} 
	finally 
	{
    	    // The writer is always closed; a failing close throws IndexErrorException, which
    	    // replaces any exception already propagating.
    	    try 
    	    { 
	        if (w != null) 
		w.close();
    	    } 
	    catch (Exception e) 
	    {
		throw new IndexErrorException(e.getMessage());	       		
    	    }
	}
	return indexeddocs;	
    }
    
    /**
     * Indexes every query row through one writer: the key from the key column, title and URL
     * through getIndexData, and the body from the comma-separated BODY columns.
     */
    private void updateLuceneCollection(String col, String body, int rowCount, int keyIndex, QueryTable queryTable,QueryVector queryVector,String language) 
    {	
    	IndexWriter w = null;
	try 
	{	
    		if(language.equalsIgnoreCase("english"))
    		{        
			SimpleAnalyzer sa = new SimpleAnalyzer();
			w = new IndexWriter(col, sa, false);
		}
		else
		if(language.equalsIgnoreCase("brazilian"))
		{	
			BrazilianAnalyzer br = new BrazilianAnalyzer();
			w = new IndexWriter(col, br, false);
		}
		else
		if(language.equalsIgnoreCase("russian"))
		{
			RussianAnalyzer ru = new RussianAnalyzer();
			w = new IndexWriter(col, ru, false);
		}
		else
		if(language.equalsIgnoreCase("chinese"))
		{
			ChineseAnalyzer cn = new ChineseAnalyzer();
			w = new IndexWriter(col, cn, false);
		}
		else
		if(language.equalsIgnoreCase("cjk"))
		{
			CJKAnalyzer cjk = new CJKAnalyzer();
			w = new IndexWriter(col, cjk, false);
		}
		else
		if(language.equalsIgnoreCase("german"))
		{
			GermanAnalyzer de = new GermanAnalyzer();
			w = new IndexWriter(col, de, false);
		}
		else
		if(language.equalsIgnoreCase("french"))
		{
			FrenchAnalyzer fr = new FrenchAnalyzer();
			w = new IndexWriter(col, fr, false);
		}
		else
		if(language.equalsIgnoreCase("dutch"))
		{
			DutchAnalyzer nl = new DutchAnalyzer();
			w = new IndexWriter(col, nl, false);
		}
		else
		if(language.equalsIgnoreCase("czech"))
		{
			CzechAnalyzer cz = new CzechAnalyzer();
			w = new IndexWriter(col, cz, false);
		}
		else
		if(language.equalsIgnoreCase("greek"))
		{
			GreekAnalyzer el = new GreekAnalyzer();
			w = new IndexWriter(col, el, false);
		}
		else
		if(language.equalsIgnoreCase("thai"))
		{
			ThaiAnalyzer th = new ThaiAnalyzer();
			w = new IndexWriter(col, th, false);
		}
		w.setMaxFieldLength(1000000);		
		w.setRAMBufferSizeMB(128.0);
		w.setUseCompoundFile(false);
		w.setMergeFactor(10);
		w.setMaxMergeDocs(100000);
		
    	     	// Body column names are resolved once; an unknown name throws with engine label
    	     	// Lucene before any row is written.
    	     	ArrayList bodyIndexList = new ArrayList();
	     	StringTokenizer tok = new StringTokenizer(body, ",");
	     	// iterate through the tokens
		while (tok.hasMoreElements()) 
		{
		   	String column = tok.nextToken();
		   	column = column.trim();	
		   	// look for the column
		   	int idx = findKey(queryTable, column);
		   	if (idx == 0)
			   throw new CannotFindSomethingException("Lucene",
		   	       "query table column for", column);
		        // save column index so we don't search for it
		        // each time
		    	bodyIndexList.add(new Integer(idx));
		}
		
		// Rows are numbered from 1, matching QueryVector.getData.
		for (int row = 1; row <= rowCount; row++) 
		{
		        String keyData = queryVector.getData(row, keyIndex);		        
		        String titleData = getIndexData(queryVector,title,row);
			String urlData = getIndexData(queryVector,urlpath,row);
		        //Convert bodyidxlist(columns) to content string 
		        String bodyData = "";
		        for (int i = 0; i < bodyIndexList.size(); i++) 
		        {
		                int idx = ((Integer)bodyIndexList.get(i)).intValue();
		                String data = queryVector.getData(row, idx);
				if (data != null) 
				{
				    	bodyData+= data.replace('\0',' ');
					bodyData+= ' ';
		            	}
		        }
		        // A fresh temporary file is handed to indexDBQuery for each row and deleted right
		        // after.
		        File fname = File.createTempFile("_lucene" + row, ".txt");
			indexDBQuery(w,fname, keyData, titleData, urlData, bodyData);
	                fname.delete();
		}						
	} 
	catch (Exception e) 
	{
	    	throw new IndexErrorException(e.getMessage());
	} 
	finally
	{
    	    try 
    	    { 
	        if (w != null) 
		w.close();
    	    } 
	    catch (Exception e) 
	    {
		throw new IndexErrorException(e.getMessage());
    	    }
	}
    }
   
    /**
     * Lists files under dir using the tag's extensions and recurse fields.
     */
    private ArrayList getFiles(File dir) 
    {
    	ExtensionMatcher matcher = new ExtensionMatcher(extensions);
        ArrayList fileList = new ArrayList();
         
        matcher.getFiles(fileList, dir, recurse);
        return fileList;
    }

    /**
     * Writes one document from the given key, title, url and body through a writer opened and
     * closed here, using the same analyzer choice and settings as the other overloads.
     */
    private void updateLuceneCollection(String col, File file, String key,String title, String url, String body,String language) 
    {	
    	IndexWriter w = null;
	try 
	{	
    		if(language.equalsIgnoreCase("english"))
    		{        
			SimpleAnalyzer sa = new SimpleAnalyzer();
			w = new IndexWriter(col, sa, false);
		}
		else
		if(language.equalsIgnoreCase("brazilian"))
		{	
			BrazilianAnalyzer br = new BrazilianAnalyzer();
			w = new IndexWriter(col, br, false);
		}
		else
		if(language.equalsIgnoreCase("russian"))
		{
			RussianAnalyzer ru = new RussianAnalyzer();
			w = new IndexWriter(col, ru, false);
		}
		else
		if(language.equalsIgnoreCase("chinese"))
		{
			ChineseAnalyzer cn = new ChineseAnalyzer();
			w = new IndexWriter(col, cn, false);
		}
		else
		if(language.equalsIgnoreCase("cjk"))
		{
			CJKAnalyzer cjk = new CJKAnalyzer();
			w = new IndexWriter(col, cjk, false);
		}
		else
		if(language.equalsIgnoreCase("german"))
		{
			GermanAnalyzer de = new GermanAnalyzer();
			w = new IndexWriter(col, de, false);
		}
		else
		if(language.equalsIgnoreCase("french"))
		{
			FrenchAnalyzer fr = new FrenchAnalyzer();
			w = new IndexWriter(col, fr, false);
		}
		else
		if(language.equalsIgnoreCase("dutch"))
		{
			DutchAnalyzer nl = new DutchAnalyzer();
			w = new IndexWriter(col, nl, false);
		}
		else
		if(language.equalsIgnoreCase("czech"))
		{
			CzechAnalyzer cz = new CzechAnalyzer();
			w = new IndexWriter(col, cz, false);
		}
		else
		if(language.equalsIgnoreCase("greek"))
		{
			GreekAnalyzer el = new GreekAnalyzer();
			w = new IndexWriter(col, el, false);
		}
		else
		if(language.equalsIgnoreCase("thai"))
		{
			ThaiAnalyzer th = new ThaiAnalyzer();
			w = new IndexWriter(col, th, false);
		}

		w.setMaxFieldLength(1000000);		
		w.setRAMBufferSizeMB(128.0);
		w.setUseCompoundFile(false);
		w.setMergeFactor(10);
		w.setMaxMergeDocs(100000);
		indexDBQuery(w,file, key, title, url, body);
	} 
	catch (Exception e) 
	{
	    throw new IndexErrorException(e.getMessage());	
	} 
	finally 
	{
    	    try 
    	    { 
	        if (w != null) 
		w.close();
    	    } 
	    catch (Exception e) 
	    {
		throw new IndexErrorException(e.getMessage());	       		
    	    }
	}
    }

    /**
     * Builds the document with HTMLDocument.Document from the given values and adds two stored,
     * unindexed fields: mime set to "DBQuery" and size set to the body's character count, e.g.
     * "hello world" gives "11". Errors become IndexProblemException.
     */
    private void indexDBQuery(IndexWriter writer, File f, String key, String title, String url,String body) 
    {
    	try 
    	{		
	    	Document doc = HTMLDocument.Document(f, key, title, url, body);
	   
	    	String mimetype = "DBQuery";
		doc.add(new org.apache.lucene.document.Field("mime", mimetype, Field.Store.YES, Field.Index.NO));
		Integer size = body.length();
 		doc.add(new org.apache.lucene.document.Field("size", size.toString(), Field.Store.YES, Field.Index.NO));
		writer.addDocument(doc); 
       } 
       catch (Exception e) 
       {
            throw new IndexProblemException(e);
       }	
    }
   
    /**
     * Indexes one file, or every matching file when file is a directory, and returns the number of
     * documents added. The file name decides the parser: .pdf, then .doc, .ppt or .xls, then
     * HTMLDocument for everything else. The checks are case-sensitive, so ".PDF" goes to
     * HTMLDocument.
     */
    private int indexDocs(IndexWriter writer, File file, String url)
    {
    	int count = 0;
    	try 
	{
        ArrayList fileList = null;
        if (file.isDirectory())
        	fileList = getFiles(file);
       	else 
       	{
			fileList = new ArrayList();
			fileList.add(file);
	}
        if (fileList.size() > 0) 
        {
			for (int listIndex = 0; listIndex < fileList.size();listIndex++) 
			{
				File filename = (File) fileList.get(listIndex);
				// The document URL is url plus the file name, joined by formatUrlpath.
				String urlname = formatUrlpath(url,filename.getName());
				
				if (filename.getPath().endsWith(".pdf")) 
				{
					Document doc = LucenePDFDocument.getDocument(filename,urlname);					
					// The MIME type comes from the JavaBeans Activation file type map, and size is
					// the file length in bytes; both are stored but not indexed.
					String mimetype = new javax.activation.MimetypesFileTypeMap().getContentType(filename);
					doc.add(new org.apache.lucene.document.Field("mime", mimetype, Field.Store.YES, Field.Index.NO));
					Long size = filename.length();
					doc.add(new org.apache.lucene.document.Field("size", size.toString(), Field.Store.YES, Field.Index.NO));
					writer.addDocument(doc);
					count++;
				} 
				else
				if (filename.getPath().endsWith(".doc")
					|| filename.getPath().endsWith(".ppt")
					|| filename.getPath().endsWith(".xls")) 
				{
						Document doc = MSDocument.getDocument(filename,urlname);						
						String mimetype = new javax.activation.MimetypesFileTypeMap().getContentType(filename);
						doc.add(new org.apache.lucene.document.Field("mime", mimetype, Field.Store.YES, Field.Index.NO));
						Long size = filename.length();
						doc.add(new org.apache.lucene.document.Field("size", size.toString(), Field.Store.YES, Field.Index.NO));
						writer.addDocument(doc);
						count++;
				} 
				else 
				{
					// make sure the document isn't already in the index
					if (uidIter != null) 
					{
						// Walks uidIter past uid terms lower than this file's uid, deleting them
						// when the deleting flag is set, and adds the file only when no equal uid
						// term is found; the iterator is closed once this file is handled.
						String uid = HTMLDocument.uid(filename);
						while (uidIter.term() != null
							&& uidIter.term().field().equals("uid")
							&& uidIter.term().text().compareTo(uid) < 0) 
						{
							if (deleting)
								reader.deleteDocuments(uidIter.term());
							uidIter.next();
						}
						if (uidIter.term() == null
							|| !uidIter.term().field().equals("uid")
							|| uidIter.term().text().compareTo(uid) != 0)
						{
							if (!deleting) 
							{
								Document doc = HTMLDocument.Document(filename,urlname);
								String mimetype = new javax.activation.MimetypesFileTypeMap().getContentType(filename);
								doc.add(new org.apache.lucene.document.Field("mime", mimetype, Field.Store.YES, Field.Index.NO));
								Long size = filename.length();
								doc.add(new org.apache.lucene.document.Field("size", size.toString(), Field.Store.YES, Field.Index.NO));
								writer.addDocument(doc);
								count++;
							}

						} 
						else
							uidIter.next();
						uidIter.close();
					}
					else
					{
						// The path taken when uidIter is null: every such file is added without a
						// duplicate check.
						Document doc = HTMLDocument.Document(filename,urlname);
						String mimetype = new javax.activation.MimetypesFileTypeMap().getContentType(filename);
						doc.add(new org.apache.lucene.document.Field("mime", mimetype, Field.Store.YES, Field.Index.NO));
						Long size = filename.length();
						doc.add(new org.apache.lucene.document.Field("size", size.toString(), Field.Store.YES, Field.Index.NO));
						writer.addDocument(doc);
						count++;
					}
				}
		}
        }
        // Only files actually handed to the writer are counted.
        return count;
       } catch (Exception e) 
       {
           throw new IndexProblemException(e);
       }
    }

    /**
     * Returns the suffix of the first map whose name equals language, ignoring case; when no map
     * matches, throws LuceneLanguageMismatchException naming the collection, language and "solr".
     */
    public static String getSolrLanguageSuffix(Vector<Map> v, String language, String collection)
    {
    	String suffix = "";
    	boolean found = false;
	for(Map m: v)
	{
	 	String l = (String)m.get("name");
	 	if(language.equalsIgnoreCase(l))
	 	{
	 		found = true;
	 		suffix = (String)m.get("suffix");
	 		break;
	    	}
	}
    	if(!found)
    		throw new Utils.LuceneLanguageMismatchException(collection, language, "solr");
    	return suffix;
    }
            
    public void setType(String s)
    {
        type = s;
    }

    public void setAction(String s)
    {
        action = s;
    }

    public void setTitle(String t)
    {
        title = t;
    }

    public void setKey(String s)
    {
        key = s;
    }

    public void setBody(String s)
    {
        body = s;
    }

    public void setCustom1(String s)
    {
        custom1 = s;
    }

    public void setCustom2(String s)
    {
        custom2 = s;
    }

    public void setCustom3(String s)
    {
        custom3 = s;
    }

    public void setCustom4(String s)
    {
        custom4 = s;
    }

    public void setUrlpath(String s)
    {
        urlpath = s;
    }

    public void setExtensions(String s)
    {
        extensions = s;
    }

    public void setQuery(String s)
    {
        query = s;
    }

    public void setPrefix(String p)
    {
        prefix = p;
    }

    public void setRecurse(boolean r)
    {
        recurse = r;
    }

    /**
     * Stored lowercased, so collection names are matched without regard to case.
     */
    public void setCollection(String s)
    {
        collection = s.toLowerCase();
    }

    /**
     * Stored uppercased and used as the attribute name that receives the counts.
     */
    public void setStatus(String s)
    {
        status = s.toUpperCase();
    }

    public void setCategory(String s)
    {
	category = s;
    }
    
    public void setCategorytree(String s)
    {
	categoryTree= s;
    }
    
    public void setIndexMode(String s)
    {
	// Lowercased so it can be compared with the mode constants.
	mode = s.toLowerCase();    
    }
    
    public void setLanguage(String s)
    {
    	// Lowercased, but doStartTag keeps it only for Solr collections.
    	String lang = s.toLowerCase();
    	language = lang;
	}

    //For External Verity
    public void setExternal(boolean value){}
	

    // attributes
    private String collection = null;
    /**
     * One of update, refresh, delete, purge or optimize, matched ignoring case in doStartTag.
     */
    private String action = null;
    /**
     * FILE, PATH or CUSTOM, matched ignoring case; defaulted by doStartTag when not set.
     */
    private String type = null;

    //column name and raw data
    private String title = "";
    /**
     * A file path for FILE, a directory for PATH, a document key for CUSTOM, or the key column
     * name when a query is given.
     */
    private String key = "";
    /**
     * Custom document text, or a comma-separated list of body column names when a query is given.
     */
    private String body = null;
    private String custom1 = "";
    private String custom2 = "";
    private String custom3 = "";
    private String custom4 = "";
    private String urlpath = "";
    private String category = "";
    private String categoryTree = "";
    /**
     * Comma-separated extensions that ExtensionMatcher uses to choose files for PATH work.
     */
    private String extensions = ".htm, .html, .cfm, .cfml, .dbm, .dbml";
    private String query = null;
    /**
     * When set, replaces the file path used as the Verity document key; see processPrefix.
     */
    private String prefix = null;
    private boolean recurse = false;
    private String language = null;
    private String status = null;
    /**
     * Holds the counts being built and is reused across calls on the same instance.
     */
    private Struct status_struct = null;

    /**
     * Verity statistics cached by doStartTag for doPurge.
     */
    private CollectionStatistics collectionInfo = null;

    /**
     * Only read by the Verity CUSTOM query path.
     */
    private String mode = DEFAULT_MODE; //Default=disk
    /**
     * Set from the collection name in doStartTag; the Solr check is made before it in every
     * worker.
     */
    private boolean bLucene = false;
    private String solrurl;
    private SolrServiceImpl solrService;
    /**
     * True only when the Solr server is running and the collection is one of its cores.
     */
    private boolean bSolr = false;

    /**
     * Thrown when QUERY names a page variable that is not a QueryTable; name is that variable
     * name.
     */
    public static class VariableIsNotQueryException extends SearchEngineException
    {
         public String name;

        public VariableIsNotQueryException(String name)
        {
            this.name = name;
        }
    }

    /**
     * Thrown by createDocument when a document key is null; name is "KEY".
     */
    public static class IndexDataMissingException extends SearchEngineException
    {
        public String name;

        public IndexDataMissingException(String name)
        {
            this.name = name;
        }
    }

    /**
     * Thrown by doStartTag when optimize is combined with a STATUS attribute.
     */
    public static class StatusNotAllowedException extends SearchEngineException
    {
    }

    /**
     * Thrown when CUSTOM indexing has no BODY; attr names the missing attribute.
     */
    public static class MissingCustomAttributeException extends
	    SearchEngineException
    {
        public MissingCustomAttributeException(String s)
	{
	    attr = s;
	}

	public String attr;
    }

    /**
     * Carries the message of a Lucene index failure in errors.
     */
    public static class IndexErrorException extends SearchEngineException
    {
        public IndexErrorException(String errors)
        {
            this.errors = errors;
        }

        public String errors;
    }

    /**
     * Thrown when a PATH key or key value is not a directory; path is the checked path.
     */
    public static class KeyIsNotDirectoryException extends
	    SearchEngineException
    {
        public KeyIsNotDirectoryException(String path)
	{
	    this.path = path;
	}

	public String path;
    }

    /**
     * Thrown when the query or a needed column is not found; engine is "Index", "Solr", "Lucene"
     * or "Verity", label says what was looked for and value is the name.
     */
    public static class CannotFindSomethingException extends
	    SearchEngineException
    {
	public CannotFindSomethingException(String engine, String label,
		String value)
	{
	    this.engine = engine;
	    this.label = label;
	    this.value = value;
	}

	public String label;
	public String value;
	public String engine;
    }

    /**
     * Wraps any other failure during indexing with its cause.
     */
    public static class IndexProblemException extends SearchEngineException
    {
	public IndexProblemException(Throwable e)
	{
	    super(e);
	}
    }
}
