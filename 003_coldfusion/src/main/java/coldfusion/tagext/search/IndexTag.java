/*
 * Implements the cfindex tag, which adds, refreshes, deletes, purges or optimizes documents in a
 * named search collection. Setters store the tag attributes, and doStartTag then picks a handler
 * by action and by whether a query attribute names a result set. Each update or delete handler
 * opens a workspace and collection, optionally registers a status listener, and submits documents
 * singly, in a batch, or as one bulk text block. It then calls postUpdate, which optimizes the
 * collection, refreshes the parametric index and, when status is set, waits for indexing results
 * and stores counts in a page attribute. The fields hold per-use state that release resets.
 */
package coldfusion.tagext.search;

import coldfusion.log.CFLogs;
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
import com.verity.api.administration.support.IndexStatistics;
import com.verity.coll.VCollection;
import com.verity.coll.VIndexableDocument;
import com.verity.coll.VInvalidDocumentKeyException;
import com.verity.coll.event.VCollectionIndexingStatus;
import com.verity.organize.WorkSpace;
import com.verity.parametric.entity.PI;
import com.verity.parametric.index.PIIndexContext;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class IndexTag extends GenericTag
{
	/**
	 * Permission object for the cfindex tag; getPermission returns it.
	 */
	private static final GenericTagPermission tp = new GenericTagPermission("cfindex");

	//required parameters
	private String	collection = null;
	/**
	 * Required; doStartTag compares it case-insensitively against update, refresh, delete, purge
	 * and optimize, and any other value raises IllegalAttributeValueException.
	 */
	private String	action = null;

	//optional parameters
	private String	type = null;
	/**
	 * These default to blank strings rather than null, so createDocument and convertForBif get
	 * usable values when the attribute is omitted. In query mode each one is either a column name
	 * or a literal value; see getIndexData.
	 */
	private String	title = "";
	private String	key = "";
	/**
	 * Null means not given; CUSTOM updates reject a null body, and query CUSTOM updates also
	 * reject an empty one.
	 */
	private String	body = null;
	private String	custom1 = "";
	private String	custom2 = "";
	private String	custom3 = "";
	private String	custom4 = "";
	private String	urlpath = "";
	private String 	category = "";
	private String 	categoryTree = "";
	/**
	 * Comma-separated list handed to ExtensionMatcher to choose which files a PATH index or delete
	 * visits.
	 */
	private String	extensions = ".htm, .html, .cfm, .cfml, .dbm, .dbml";
	private String  query = null;
	private boolean recurse = false;
	/**
	 * Null until set; doStartTag then fills it from the collection's locale and uses it to open
	 * the workspace.
	 */
	private String 	language = null;
	/**
	 * Name of the page attribute that receives the status struct; setStatus stores it uppercased,
	 * and null means no status is gathered.
	 */
	private String 	status = null;

	/* Used for status */
	private Struct   status_struct = null;
	/**
	 * Collection statistics cached by the language lookup in doStartTag, so doPurge can reuse them
	 * instead of fetching them again.
	 */
	private CollectionStatistics collectionInfo = null;


	/**
	 * Milliseconds; getStatus waits this long for the indexing status callback.
	 */
	private static final long TEN_SECONDS = 10000; 

	/**
	 * Restores every field to the same value as its initializer, so the next use of this instance
	 * starts from the attribute defaults. A new field needs a matching reset here.
	 */
	public void release()
	{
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
		extensions = ".htm, .html, .cfm, .cfml, .dbm, .dbml";
		query = null;
		recurse = false;
		language = null;
		status = null;
		status_struct = null;
		collectionInfo = null;
		super.release();
	}

	public int doStartTag()
	{
		boolean	update = false;

		//if optimize, there should not be any status attribute
		if (action.equalsIgnoreCase("optimize") && status != null)
			throw new StatusNotAllowedException();

		//type defaults to FILE unless query is specified
		if (type == null)
			type = (query != null) ? "CUSTOM" : "FILE";

		// get language from VDK if none was set
		if (language == null) {
			// Caches the statistics in collectionInfo, so a later doPurge in the same call does
			// not fetch them a second time.
			collectionInfo = Utils.getCollectionInfo(collection);
			language = ((IndexStatistics) collectionInfo).getLocale();
		}

		// update passes true to the handlers, which selects batch mode 2 and asks insertDocument
		// to update existing keys.
		if (action.equalsIgnoreCase("update"))	{
            //Update collection with new keys
            if (query != null)
                doQueryUpdate(true);
            else
                doUpdate(true);
            update = true;
        }
		else if (action.equalsIgnoreCase("refresh"))
		{
			//purge all keys then update collection
			doPurge();
			// The collection has just been emptied, so the handlers get update false, which
			// selects batch mode 1 and passes false to insertDocument.
			if (query != null)
				doQueryUpdate(false);
			else
				doUpdate(false);
			update = true;
		}
		else if (action.equalsIgnoreCase("delete"))
		{
			//purge keys from Collection
			if (query != null)
				doQueryDelete();
			else
				doDelete();
		}
		else if (action.equalsIgnoreCase("purge"))
		{
			//purge all keys from Collection
			doPurge();
		}
		else if (action.equalsIgnoreCase("optimize"))
		{
			//optimize a collection
			Utils.doCollectionOptimization(collection);
		}
		else
			throw new IllegalAttributeValueException("cfindex", action, "Valid values are: UPDATE, DELETE, PURGE, REFRESH.");

		//need to do some extra processing if keys were added
		if (update)
		{
			// Only update and refresh can grow the collection, so only they compare the
			// server-wide document count with the license limit.
			checkDocumentCount();
		}
		
		// The tag has no body to evaluate; all work is done here.
		return SKIP_BODY;
	}

	/**
	 * Indexes non-query input. FILE inserts one document whose key is the key attribute. PATH
	 * walks a directory and submits one bulk text block with an entry per matching file. CUSTOM
	 * inserts one document whose content is the body attribute. The batch mode is 2 when update is
	 * true and 1 otherwise.
	 */
	private void doUpdate(boolean update)
	{		
		short batchMode = 1;

		if (update) 
			batchMode = 2;
		WorkSpace		ws = Utils.getWorkspace(language);
		VCollection 	coll = Utils.getCollection(ws, collection);

		try {
			boolean workDone = false;
			Waiter waiter = null;

			// Register a callback if status is to be used
			if (status != null) {
				// The listener must be registered before anything is submitted, so the status
				// callback that getStatus waits on is not missed.
				waiter = new Waiter();
				coll.addStatusListener(new NotifyIndexStatus(waiter));
			}

			if ("FILE".equalsIgnoreCase(type))
			{
				// Example: key "/docs/a.htm" on a system whose separator is "/" with urlpath
				// "/site/" gives "/site/a.htm"; an empty urlpath gives just "a.htm".
				urlpath = formatUrlpath(urlpath, key);

				VIndexableDocument	doc = createDocument(key, urlpath, title, custom1, custom2, custom3, custom4, category, categoryTree);
				coll.insertDocument(doc, update);
				workDone = true;
			}
			else if (type.equalsIgnoreCase("PATH"))
			{
				// Both trailing separators are removed, so key.length()+1 below skips exactly the
				// separator after the directory, and "/" can be added between urlpath and the
				// relative path.
				urlpath = removeLastSeparatorChar(urlpath, '/');
				key = removeLastSeparatorChar(key, File.separatorChar);
				File dir = new File(key);
				if (!Utils.isDirectory(dir))
					throw new KeyIsNotDirectoryException(key);

				ExtensionMatcher matcher = new ExtensionMatcher(extensions);
				ArrayList fileList = new ArrayList();
				// Fills fileList with the matching files under dir, descending into subdirectories
				// only when recurse is true.
				matcher.getFiles(fileList, dir, recurse);

				if (fileList.size() > 0)
				{
					// Initial capacity is a guess of about 500 characters per file entry.
					StringBuffer bif = new StringBuffer(500 * fileList.size());
					String filename;
					String relativePath;
					int listIndex;
					for (listIndex = 0; listIndex < fileList.size(); listIndex++)
					{
						filename = ((File) fileList.get(listIndex)).getPath();
						// Example: key "/data/site" and file "/data/site/sub/a.htm" give
						// relativePath "sub/a.htm", and with urlpath "/web" the fileUrl is
						// "/web/sub/a.htm". Backslashes become "/" so URLs are the same on every
						// platform.
						relativePath = filename.substring(key.length()+1);
						if (relativePath.indexOf('\\') != -1)
							relativePath = relativePath.replace('\\', '/');

						String fileUrl = urlpath + '/' + relativePath;
						String treePath = "";

						// Appends the file's subdirectory to the tree category. Example:
						// categoryTree "top" and relativePath "sub/a.htm" give "top/sub". A file
						// directly in the directory keeps "top", and an empty categoryTree gives
						// "" for every file.
						if (categoryTree.length() > 0) {
							treePath = categoryTree;
							int lastslash = relativePath.lastIndexOf('/');
							
							if (lastslash != -1) {
								if (treePath.charAt(treePath.length() - 1) != '/') {
									treePath = treePath + "/";
								}

								String reldir = relativePath.substring(0, lastslash);
								treePath = treePath + reldir;
							}
						}

						// The full file path is the document key; doDelete with type PATH deletes
						// by the same path.
						String keyFilename = convertForBif(filename);
						bif.append("VDKVGWKEY: " + keyFilename + '\n');
						bif.append("DOC_FN: " + keyFilename + '\n');
						bif.append("CF_KEY: " + keyFilename + '\n');
						bif.append("CF_URL: " + fileUrl + '\n');
						bif.append("CF_TITLE: " + convertForBif(title) + '\n');
						bif.append("CF_CUSTOM1: " + convertForBif(custom1) + '\n');
						bif.append("CF_CUSTOM2: " + convertForBif(custom2) + '\n');
						bif.append("CF_CUSTOM3: " + convertForBif(custom3) + '\n');
						bif.append("CF_CUSTOM4: " + convertForBif(custom4) + '\n');
						bif.append("CF_ENUM_CATEGORY: " + convertForBif(category) + '\n');
						bif.append("CF_TREE_CATEGORY: " + convertForBif(treePath) + '\n');
						bif.append("<<EOD>>\n");
						workDone = true;
					}

					byte[] bytes;
					try {
						bytes = bif.toString().getBytes("utf8"); // always use "utf8" to preserve
					}								   // characters for Search Engine
					catch (java.io.UnsupportedEncodingException e) {
						// Falls back to the platform's default charset only if the "utf8" name is
						// not supported.
						bytes = bif.toString().getBytes();
					}
					// Reached only when at least one file matched; an empty directory submits
					// nothing and leaves workDone false, so getStatus reports zero counts.
					coll.submitBulkData(bytes, batchMode);
				}
			}
			else if (type.equalsIgnoreCase("CUSTOM"))
			{
				if (body == null)
					throw new MissingCustomAttributeException("BODY");
				VIndexableDocument	doc = createDocument(key, urlpath, title, custom1, custom2, custom3, custom4, category, categoryTree);
				// The content bytes use the platform's default charset, unlike the bulk blocks,
				// which are encoded as UTF-8.
				doc.addContentData(body.getBytes());
				// createDocument sets doc_fn to the key; a CUSTOM document has no backing file, so
				// the field is dropped.
				doc.removeField("doc_fn");
				coll.insertDocument(doc, update);
				workDone = true;
			}
			else
				throw new IllegalAttributeValueException("cfindex", type, "Valid values are: FILE, PATH, CUSTOM.");

			// Runs only if submission succeeded; the finally block below still closes the
			// collection and workspace on every path.
			postUpdate(ws, coll, waiter, workDone);

    	}
		catch (SearchEngineException sea) {
			// Search-engine exceptions keep their own type and message; everything else is wrapped
			// by the next clause.
			throw sea;
		}
		catch (Throwable e) {
			throw new IndexProblemException(e);
		}
		finally {
			// Each close is attempted separately and its errors are discarded, so a close failure
			// neither hides an earlier exception nor stops the workspace from closing.
			try { coll.close(); } catch (Exception e) {}
			try { ws.close(); } catch (Exception e) {}
		}
	}

	/**
	 * Same three types as doUpdate, but each query row supplies one key, and getIndexData can read
	 * the other fields from that row's columns. FILE and PATH insert documents in a batch; CUSTOM
	 * builds one bulk text block whose body is taken from the columns listed in the body
	 * attribute.
	 */
	private void doQueryUpdate(boolean update)
	{
		//get the QueryTable from the page
		Object o = pageContext.findAttribute(query);
		// The query attribute holds the variable name, not the data; a missing name and a
		// non-query value raise different exceptions.
		if (o == null)
			throw new CannotFindSomethingException("QUERY", query);
		if (!(o instanceof QueryTable))
			throw new VariableIsNotQueryException(query);

		QueryTable queryTable = (QueryTable) o;
		QueryVector queryVector = new QueryVector(queryTable);

		//error checking on parameters
		if (type.equalsIgnoreCase("custom") && (body == null || body.length() == 0))
			throw new MissingCustomAttributeException("BODY");

		//Get the column index of the column containing the keys
		int rowCount = queryTable.getRowCount();
		// The key attribute must name a column; findKey returns 0 when it is empty or not found.
		int keyIndex = findKey(queryTable, key);
		if (keyIndex == 0)
			throw new CannotFindSomethingException("query table column for", key);

		short batchMode = 1;
		if (update) 
			batchMode = 2;
		WorkSpace		ws = Utils.getWorkspace(language);
		VCollection 	coll = Utils.getCollection(ws, collection);

		try {
			boolean workDone = false;
			Waiter waiter = null;

			// Register a callback if status is to be used
			if (status != null) {
				waiter = new Waiter();
				coll.addStatusListener(new NotifyIndexStatus(waiter));
			}

			if ("FILE".equalsIgnoreCase(type))
			{
				coll.beginDocumentBatch(batchMode, rowCount + 1);
				int row;
				// Query rows are 1-based, so the loop runs from 1 through rowCount inclusive.
				for (row = 1; row <= rowCount; row++)
				{
					String keyData = queryVector.getData(row, keyIndex);
					// Example: title="subject" where subject is a column gives this row's subject;
					// title="Report" with no such column gives "Report" for every row.
					String titleData = getIndexData(queryVector, title, row);
					String urlData = getIndexData(queryVector, urlpath, row);
					String custom1Data = getIndexData(queryVector, custom1, row);
					String custom2Data = getIndexData(queryVector, custom2, row);
					String custom3Data = getIndexData(queryVector, custom3, row);
					String custom4Data = getIndexData(queryVector, custom4, row);
					String categoryData = getIndexData(queryVector, category, row);
					String categoryTreeData = getIndexData(queryVector, categoryTree, row);
					VIndexableDocument	doc = createDocument(keyData, urlData, titleData, custom1Data, custom2Data, custom3Data, custom4Data, categoryData, categoryTreeData);
					coll.insertDocument(doc, update);
					workDone = true;
				}
				coll.submitDocumentBatch();
			}
			else if (type.equalsIgnoreCase("PATH"))
			{
				// All directories from all rows go into this single batch, submitted after the row
				// loop.
				coll.beginDocumentBatch(batchMode, 0);

				ExtensionMatcher matcher = new ExtensionMatcher(extensions);
				ArrayList fileList = new ArrayList();
				String keyData, titleData, urlData, categoryData, categoryTreeData;
				String custom1Data, custom2Data, custom3Data, custom4Data;

				int row, listIndex;
				for (row = 1; row <= rowCount; row++)
				{
					keyData = queryVector.getData(row, keyIndex);
					titleData = getIndexData(queryVector, title, row);
					urlData = getIndexData(queryVector, urlpath, row);
					custom1Data = getIndexData(queryVector, custom1, row);
					custom2Data = getIndexData(queryVector, custom2, row);
					custom3Data = getIndexData(queryVector, custom3, row);
					custom4Data = getIndexData(queryVector, custom4, row);
					categoryData = getIndexData(queryVector, category, row);
					categoryTreeData = getIndexData(queryVector, categoryTree, row);

					File dir = new File(keyData);
					if (!Utils.isDirectory(dir))
						throw new KeyIsNotDirectoryException(keyData);

					String filename;
					String relativePath;
					VIndexableDocument doc;

					// Cleared for every row, because getFiles appends, and each row's files must
					// be paired with that row's URL and category values.
					fileList.clear();
					matcher.getFiles(fileList, dir, recurse);
					for (listIndex = 0; listIndex < fileList.size(); listIndex++)
					{
						filename = ((File) fileList.get(listIndex)).getPath();
						// Example: keyData "/data/a" and file "/data/a/x/b.htm" give relativePath
						// "x/b.htm".
						relativePath = filename.substring(keyData.length()+1);
						if (relativePath.indexOf('\\') != -1)
							relativePath = relativePath.replace('\\', '/');

						String fileUrl = urlData + '/' + relativePath;

						String treePath = "";

						// Unlike doUpdate, the tree category can come from a column, and column
						// data may be null, so null is checked here.
						if (categoryTreeData != null && categoryTreeData.length() > 0) {
							treePath = categoryTreeData;
							int lastslash = relativePath.lastIndexOf('/');
							
							if (lastslash != -1) {
								if (treePath.charAt(treePath.length() - 1) != '/') {
									treePath = treePath + "/";
								}

								String reldir = relativePath.substring(0, lastslash);
								treePath = treePath + reldir;
							}
						}

						// The full file path is the key; doQueryDelete's PATH branch deletes by
						// the same path.
						doc = createDocument(filename, fileUrl, titleData, custom1Data, custom2Data, custom3Data, custom4Data, categoryData, treePath);
						coll.insertDocument(doc, update);
						workDone = true;
					}

				}

				coll.submitDocumentBatch();

			}
			else if (type.equalsIgnoreCase("CUSTOM"))
			{
				//column indexes named in the body attribute; the body text
				//of each row is read from these columns of the query vector
				ArrayList bodyIndexList = new ArrayList();

				int idx;
				String col;
				// The body attribute is a comma-separated list of column names. Every name, after
				// trimming, must be a column, otherwise the whole update fails before anything is
				// submitted.
				StringTokenizer tok = new StringTokenizer(body, ",");
				while (tok.hasMoreElements())
				{
					col = tok.nextToken();
					col = col.trim();
					idx = findKey(queryTable, col);
					if (idx == 0)
						throw new CannotFindSomethingException("query table column for", col);
					bodyIndexList.add(new Integer(idx));
				}

				//create dummy file name in data directory (with forward slashes)
				String collectionDir = ServiceFactory.getVerityService().getCollectiondir();

				// Every CUSTOM entry gets this same DOC_FN, a path under the Data directory beside
				// the collection directory, with backslashes turned into forward slashes.
				String dummy = collectionDir.replace('\\','/') + "/../Data/dummy.txt";
				int row;
				int i;
				StringBuffer bif = new StringBuffer(rowCount * 500);
				String bodyString;
				// A single buffer is reused for every row and emptied at the start of each row.
				StringBuffer bodyData = new StringBuffer(0x8000);
				for (row = 1; row <= rowCount; row++)
				{
					String keyData = convertForBif(queryVector.getData(row, keyIndex));
					bif.append("VDKVGWKEY: " + keyData + '\n');
					bif.append("DOC_FN: " + dummy + '\n');
					bif.append("CF_KEY: " + keyData + '\n');
					
					String titleData = getIndexData(queryVector, title, row);
					String urlData = getIndexData(queryVector, urlpath, row);
					String custom1Data = getIndexData(queryVector, custom1, row);
					String custom2Data = getIndexData(queryVector, custom2, row);
					String custom3Data = getIndexData(queryVector, custom3, row);
					String custom4Data = getIndexData(queryVector, custom4, row);
					String categoryData = getIndexData(queryVector, category, row);
					String categoryTreeData = getIndexData(queryVector, categoryTree, row);
					bif.append("CF_TITLE: " + convertForBif(titleData) + '\n');
					bif.append("CF_URL: " + convertForBif(urlData) + '\n');
					bif.append("CF_CUSTOM1: " + convertForBif(custom1Data) + '\n');
					bif.append("CF_CUSTOM2: " + convertForBif(custom2Data) + '\n');
					bif.append("CF_CUSTOM3: " + convertForBif(custom3Data) + '\n');
					bif.append("CF_CUSTOM4: " + convertForBif(custom4Data) + '\n');
					bif.append("CF_ENUM_CATEGORY: " + convertForBif(categoryData) + '\n');
					bif.append("CF_TREE_CATEGORY: " + convertForBif(categoryTreeData) + '\n');

					//get the body data from the query vector (null column values are skipped)
					bodyData.delete(0, bodyData.length());
					// Non-null column values are joined, each followed by a space. Example:
					// summary "A" with notes null gives "A ".
					for (i = 0; i < bodyIndexList.size(); i++)
					{
						idx = ((Integer)bodyIndexList.get(i)).intValue();
						String data = queryVector.getData(row, idx);
						if (data != null)
						{
							bodyData.append(data);
							bodyData.append(' ');
						}
					}

					bodyString = bodyData.toString();

					//write the body data to the bif
					bif.append("CF_BODY: " + convertForBif(bodyString) + '\n');

					//terminate the document in the bif
					bif.append("<<EOD>>\n");
					workDone = true;
				}

				byte[] bytes;
				try {
					bytes = bif.toString().getBytes("utf8"); // always use "utf8" to preserve
				}								   // characters for Search Engine
				catch (java.io.UnsupportedEncodingException e) {
					bytes = bif.toString().getBytes();
				}
				// Unlike the PATH branch of doUpdate, this block is submitted even when the query
				// has no rows.
				coll.submitBulkData(bytes, batchMode);
			}
			else
				throw new IllegalAttributeValueException("cfindex", type, "Valid values are: FILE, PATH, CUSTOM.");

			postUpdate(ws, coll, waiter, workDone);
		}
		catch (SearchEngineException sea) {
			throw sea;
		}
		catch (Throwable e) {
			throw new IndexProblemException(e);
		}
		finally {
			try { coll.close(); } catch (Exception e) {}
			try { ws.close(); } catch (Exception e) {}
		}
	}

	/**
	 * Deletes without a query: FILE removes the single key, and PATH removes every matching file
	 * under the key directory. CUSTOM documents can be deleted only through a query.
	 */
	private void doDelete()
	{
		if (type.equalsIgnoreCase("CUSTOM"))
			throw new MissingCustomAttributeException("QUERY");

		WorkSpace workspace = Utils.getWorkspace(language);
		VCollection coll = Utils.getCollection(workspace, collection);

		try {
			boolean workDone = false;
			Waiter waiter = null;

			// Register a callback if status is to be used
			if (status != null) {
				waiter = new Waiter();
				coll.addStatusListener(new NotifyIndexStatus(waiter));
			}

			if (type.equalsIgnoreCase("FILE")) {
				// FILE deletes go straight to the collection with no batch, so the key must be
				// exactly the key used when the document was inserted.
				coll.deleteDocument(key);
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
				String filename;

				matcher.getFiles(fileList, dir, recurse);

				if (fileList.size() > 0) {
					// Deletes use batch mode 3, and the batch is opened only when files matched.
					// The file paths are the same keys that the PATH update gave these documents.
					coll.beginDocumentBatch((short) 3, fileList.size() + 1);
					for (int listIndex = 0; listIndex < fileList.size(); listIndex++)
					{
						filename = ((File) fileList.get(listIndex)).getPath();
						coll.deleteDocument(filename);
						workDone = true;
					}
					coll.submitDocumentBatch();
				}
			}
			else
				throw new IllegalAttributeValueException("cfindex", type, "Valid values are: FILE, PATH, CUSTOM.");

			postUpdate(workspace, coll, waiter, workDone);
		}
		catch (SearchEngineException sea) {
			throw sea;
		}
		catch (Throwable e) {
			throw new IndexProblemException(e);
		}
		finally {
			try { coll.close(); } catch (Exception e) {}
			try { workspace.close(); } catch (Exception e) {}
		}
	}

	/**
	 * Query-driven deletes. FILE and CUSTOM both delete the key column's value from each row; PATH
	 * walks each row's directory and deletes every matching file.
	 */
	private void doQueryDelete()
	{
		//get the QueryTable from the page
		Object o = pageContext.findAttribute(query);
		if (o == null)
			throw new CannotFindSomethingException("QUERY", query);
		if (!(o instanceof QueryTable))
			throw new VariableIsNotQueryException(query);

		QueryTable queryTable = (QueryTable) o;
		QueryVector queryVector = new QueryVector(queryTable);

		//Get the column index of the column containing the keys
		int rowCount = queryTable.getRowCount();
		int keyIndex = findKey(queryTable, key);
		if (keyIndex == 0)
			throw new CannotFindSomethingException("query table column for", key);

		WorkSpace workspace = Utils.getWorkspace(language);
		VCollection coll = Utils.getCollection(workspace, collection);

		try {
			boolean workDone = false;
			Waiter waiter = null;

			// Register a callback if status is to be used
			if (status != null) {
				waiter = new Waiter();
				coll.addStatusListener(new NotifyIndexStatus(waiter));
			}

			// The delete batches in this method all use mode 3.
			if ("FILE".equalsIgnoreCase(type))
			{
				coll.beginDocumentBatch((short) 3, rowCount + 1);
				for (int row = 1; row <= rowCount; row++)
				{
					String keyData = queryVector.getData(row, keyIndex);
					coll.deleteDocument(keyData);
					workDone = true;
				}
				coll.submitDocumentBatch();
			}
			else 
			if (type.equalsIgnoreCase("PATH"))
			{
				ExtensionMatcher matcher = new ExtensionMatcher(extensions);
				ArrayList fileList = new ArrayList();
				String keyData;
				int row, listIndex;
				// fileList is not cleared between rows, so the files from every directory are
				// collected and deleted in one batch. A bad directory in any row fails before
				// anything is deleted.
				for (row = 1; row <= rowCount; row++)
				{
					keyData = queryVector.getData(row, keyIndex);
					File dir = new File(keyData);
					if (!Utils.isDirectory(dir))
						throw new KeyIsNotDirectoryException(keyData);

					matcher.getFiles(fileList, dir, recurse);
				}

				String filename;

				// The batch is opened and submitted even when no files matched.
				coll.beginDocumentBatch((short) 3, fileList.size() + 1);
				for (listIndex = 0; listIndex < fileList.size(); listIndex++)
				{
					filename = ((File) fileList.get(listIndex)).getPath();
					coll.deleteDocument(filename);
					workDone = true;
				}

				coll.submitDocumentBatch();
			}
			else
			if (type.equalsIgnoreCase("CUSTOM"))
			{
				coll.beginDocumentBatch((short) 3, rowCount + 1);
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

			postUpdate(workspace, coll, waiter, workDone);
		}
		catch (SearchEngineException sea) {
			throw sea;
		}
		catch (Throwable e) {
			throw new IndexProblemException(e);
		}
		finally {
			try { coll.close(); } catch (Exception e) {}
			try { workspace.close(); } catch (Exception e) {}
		}
	}

	/**
	 * Empties the collection and its parametric index. When status is set, it records how many
	 * live documents existed beforehand as the DELETED count.
	 */
	private void doPurge()
	{
		long count = 0;

		// Reuses the statistics fetched in doStartTag when the language attribute was absent, and
		// fetches them otherwise.
		if (collectionInfo == null)
			collectionInfo = Utils.getCollectionInfo(collection);

		PI pi = null;
		// Opens the workspace with the collection's own locale, not the language attribute.
		WorkSpace workspace = Utils.getWorkspace(((IndexStatistics)collectionInfo).getLocale());
		VCollection coll = Utils.getCollection(workspace, collection);

		// The live-document count is read before the purge; afterwards it would no longer reflect
		// the removed documents.
		try {
			// Need info on collection if status is to be used
			if (status != null)
				count = collectionInfo.getNumberLiveDocuments();

            // Puts Collection Offline while purging
			VAdministration admin = Utils.adminConnect();

			// The collection is offline while documents and the parametric index are purged; it is
			// set back to online and the admin connection closed even if a step throws.
			try {
				Utils.setCollectionState(admin, collection, "offline");

	    		coll.purgeDocuments();
				// Follows purgeDocuments while the collection is still offline.
				Utils.createSpanwordFile(coll);

				// A collection without a parametric index returns null, and this step is skipped.
				pi = Utils.getPI(workspace, collection);
	            if (pi != null)
	                pi.purgeDocuments();
			}
			finally {
				try {
					Utils.setCollectionState(admin, collection, "online");
				}
				finally {
					Utils.adminDisconnect(admin);
				}
			}

			// Fill in status values	
			if (status != null) {	
				// Purge reports its counts directly without waiting on a listener. Under refresh,
				// the update that follows replaces this page attribute with its own status.
				Struct stat = new Struct();	
				stat.put("INSERTED", new Integer(0));
				stat.put("UPDATED", new Integer(0));	
				stat.put("DELETED", new Long(count));	
				pageContext.setAttribute(status, stat);	
			}	
		}
		catch (SearchEngineException sea) {
			throw sea;
		}
		catch (Exception e) {
			// Any other failure is wrapped with the localized purge message.
			throw new SearchEngineLibraryException(RB.getString(this, "Index.purge"), e);
		}
		finally {
			// Closes in reverse order of opening and ignores errors, so the original exception, if
			// any, propagates.
			try { if (pi != null) pi.close(); } catch (Exception e) {}
			try { coll.close(); } catch (Exception e) {}
			try { workspace.close(); } catch (Exception e) {}
		}
	}

	/**
	 * Shared tail of the update and delete handlers. It optimizes the collection, rebuilds the
	 * parametric index from it when one exists, then publishes status if requested. It throws
	 * Exception, which the callers wrap.
	 */
	private void postUpdate(WorkSpace workspace, VCollection coll, Waiter waiter,
								boolean workDone)
		throws Exception
	{
		//Always optimize the collection
		coll.optimize(8);

		// Update enumerations
		PI pi = Utils.getPI(workspace, collection);
        if (pi != null)
        {
			// Rebuilds the parametric index from the collection's current documents, so it
			// reflects the inserts or deletes just made.
			PIIndexContext pi_idx = pi.getPIIndexContext();
			pi_idx.indexFromCollection();
			pi.close();
		}
        
		// Get and output the Status if specified
		if (status != null)
		{
			// getStatus refills status_struct, which is then stored under the name from the status
			// attribute.
			getStatus(waiter, workDone);
			pageContext.setAttribute(status, status_struct);
		}
	}
	//Static method used by both update types to create an index document.
	// Missing field values are written as blank strings.
	private static VIndexableDocument createDocument(String keyData, String urlData, String titleData, String custom1Data, String custom2Data, String custom3Data, String custom4Data, String categoryData, String categoryTreeData)
	{
		//if key is missing, generate an exception
		VIndexableDocument doc = new VIndexableDocument(keyData);

		if (keyData == null) {
			throw new IndexDataMissingException("KEY");
		}
		
		// The key is stored twice, as doc_fn and as CF_KEY; the CUSTOM branch of doUpdate removes
		// doc_fn afterwards.
		doc.setFieldValue("doc_fn", keyData);

		doc.setFieldValue("CF_KEY", keyData);
		// Null fields become blank strings, so every document carries the same fields.
		doc.setFieldValue("CF_URL", urlData != null ? urlData : "");
		doc.setFieldValue("CF_TITLE", titleData != null ? titleData : "");
		doc.setFieldValue("CF_CUSTOM1", custom1Data != null ? custom1Data : "");
		doc.setFieldValue("CF_CUSTOM2", custom2Data != null ? custom2Data : "");
		doc.setFieldValue("CF_CUSTOM3", custom3Data != null ? custom3Data : "");
		doc.setFieldValue("CF_CUSTOM4", custom4Data != null ? custom4Data : "");
        doc.setFieldValue("CF_ENUM_CATEGORY", categoryData != null ? categoryData : ""); 
        doc.setFieldValue("CF_TREE_CATEGORY", categoryTreeData != null ? categoryTreeData : "");           
        
		return doc;
	}
	

	/**
	 * Return the status back to the user
 	 */
	private void getStatus(Waiter waiter, boolean workDone) throws InterruptedException {

		// Counts start from any values already in status_struct, so results add up across calls
		// until release clears the field.
		VCollectionIndexingStatus indexResults = null;
		int inserted = 0, deleted = 0, updated = 0;
		Struct keyExceptions = null;
		Array messages = null;
		Integer value;

		if (status_struct != null) {
			if ((value = (Integer) status_struct.get("INSERTED")) != null)
				inserted = value.intValue();			
			if ((value = (Integer) status_struct.get("UPDATED")) != null)
				updated = value.intValue();			
			if ((value = (Integer) status_struct.get("DELETED")) != null)
				deleted = value.intValue();			
			keyExceptions = (Struct) status_struct.get("BADKEYS");
			messages = (Array) status_struct.get("MESSAGES");
		}
		else {
			status_struct = new Struct();
		}

		// Wait for status
		if (workDone) {
			try {
				// Blocks up to TEN_SECONDS for the NotifyIndexStatus callback registered by the
				// handler; waiter is non-null here because postUpdate calls this only when status
				// is set.
				indexResults = (VCollectionIndexingStatus) waiter.getResponse(TEN_SECONDS);
			}
			catch (WaiterTimeoutException e) {	
				messages = new Array();	
				messages.add("Timeout while waiting for status from indexing server");	
				status_struct.put("MESSAGES", messages);
			}

			if (indexResults != null) {
				String[] docs = indexResults.getInsertedDocs();	
				// Example: 3 inserted documents reported and an existing INSERTED of 2 give 5.
				status_struct.put("INSERTED", new Integer(docs.length + inserted));
				docs = indexResults.getUpdatedDocs();	
				status_struct.put("UPDATED", new Integer(docs.length + updated));
				docs = indexResults.getDeletedDocs();	
				status_struct.put("DELETED", new Integer(docs.length + deleted));	
				VInvalidDocumentKeyException inv[] = indexResults.getExceptions();
				if (inv.length > 0) {
					if (keyExceptions == null)
						keyExceptions = new Struct();
					for (int i = 0; i < inv.length; i++)
						keyExceptions.put(inv[i].getInvalidKey(), ((Throwable)inv[i]).getMessage());  
					status_struct.put("BADKEYS", keyExceptions);
				}
				String[] msgs = indexResults.getDiagMsgs();
				if (msgs.length > 0) {
					if (messages == null)
						messages = new Array();
					for (int i = 0; i < msgs.length; i++) {
						String msg = msgs[i];
						if (!msg.startsWith("Error   E0-0401")) // removes Verity error message about zero length bif
							messages.add(msg);
					}
					if (messages.size() > 0)
						status_struct.put("MESSAGES", messages);
				}
			}
		}
		
		// Set empty status struct
		if (!workDone || indexResults == null) {
			// When nothing was submitted or no status arrived, a fresh struct with zero counts
			// replaces the whole struct.
			status_struct = new Struct();
			status_struct.put("INSERTED", new Integer(0));
			status_struct.put("UPDATED", new Integer(0));
			status_struct.put("DELETED", new Integer(0));
		}
	}

	/**
	 * Issue a warning if the number of documents in collection exceeds
	 * the limit set by the server license
	 */
	private void checkDocumentCount() {
		VerityService vs = ServiceFactory.getVerityService();
		long count = vs.getDocumentCount();
		LicenseService ls = ServiceFactory.getLicenseService();
		long limit = ls.getVerityLimit();
		// Warns only when the count is strictly greater: a count of 10001 against a limit of 10000
		// is logged, while 10000 is not. Indexing still goes ahead either way.
		if (count > limit) {
			CFLogs.SERVER_LOG.warn(RB.getString(this, "Search.docLimitExceeded", Long.toString(count), Long.toString(limit)));
		}
	}

	//returns the permission
	protected Permission getPermission()
	{
		return tp;
	}

	/**
	 * Finds the key specified by the user from the query table and returns
	 * the column index where that key server as the key for the query table
	 *
	 * returns 0 if the key is invalid, or is not part of the query table.
	 *
	 */
	private static int findKey(QueryTable queryTable, String columnName)
	{
		// Returns findColumn's result as is; callers treat 0 as a missing column.
		if ((columnName != null)  &&  (columnName.length() != 0))
		{
			int index = queryTable.findColumn(columnName);
				return index;
		}

		return 0;
	}

	private static String getIndexData(QueryVector queryVector, String columnName, int row)
	{
		// An empty or null attribute yields "", and createDocument stores it as a blank field.
		if ((columnName == null)  ||  (columnName.length() == 0))
			return "";
		else
		{
			int index = queryVector.findColumn(columnName);
			// When no column has this name, the attribute text itself is the value for every row.
			if (index > 0)
				return queryVector.getData(row, index);
			else
				return columnName;
		}
	}

	/**
	 * given a url string and an absolute file string, generates the full
	 * URL for the document
	 */
	private static String formatUrlpath(String urlpath, String key)
	{
		// Example: key " /a/b.htm " becomes "/a/b.htm" and urlpath "/site" gives "/site/b.htm". A
		// key with no separator is used whole, because lastIndexOf returns -1 and the substring
		// starts at 0.
		key = key.trim();
		urlpath = urlpath.trim();

		String justFilename = key.substring(key.lastIndexOf(File.separator) + 1, key.length());

		if (urlpath.length() > 0)
		{
			//add a separator, but only if urlpath doesn't already end with one
			String strUrlSeparator = "/";
			if (urlpath.charAt(urlpath.length() - 1) == '/')
				strUrlSeparator = "";

			urlpath = urlpath + strUrlSeparator + justFilename;
		}
		else
		{
			//urlpath is zilch
			urlpath = justFilename;
		}

		return urlpath;
	}

	/**
	 * takes a URL or path string and if sep is the last char in the string, removes it
	 
	*/
	private String removeLastSeparatorChar(String text, char sep)
	{
		//remove a trailing separator if it exists
		text = text.trim();
		// Removes only one trailing separator: "/a//" becomes "/a/". A blank or all-space string
		// becomes "".
		if (text.length() > 0 && text.charAt(text.length()-1) == sep)
			text = text.substring(0, text.length()-1);
		
		return text;
	}

	/**
	 * bif uses \ for escape character, so convert all \ to \\;
	 * line breaks are replaced by spaces
	 */
	private static String convertForBif(String input)
	{
		// Null and empty inputs both give "", so the bulk text never contains "null".
		if (input == null || input.length() == 0)
			return "";

		// The extra 50 characters leave room for doubled backslashes.
		StringBuffer data = new StringBuffer(input.length() + 50);

		//tokenize to find all \, \r, and \n characters
		StringTokenizer tokenizer = new StringTokenizer(input, "\\\n\r", true);
		// Delimiters are returned as tokens, so each backslash, CR or LF arrives as a
		// one-character token. Example: "a\b" followed by a newline and "c" gives "a\\b c", and
		// CRLF becomes two spaces.
		while (tokenizer.hasMoreTokens())
		{
			String s = tokenizer.nextToken();
			// Longer tokens cannot contain a delimiter; one-character tokens may be ordinary text,
			// which the final else appends unchanged.
			if (s.length() > 1)
				data.append(s);
			else
			{
				char c = s.charAt(0);
				if (c == '\\')
				{
					data.append('\\');
					data.append('\\');
				}
				else if (c == '\r' || c == '\n')
				{
					// A line break would end the field line in the bulk text, so it is replaced by
					// a space.
					data.append(' ');
				}
				else
					data.append(s);
			}
		}
		return data.toString();
	}

	//Tag Attributes ----------------------------------------------------------

	public void setType(String value) {
		type = value;
	}

	public void setAction(String value) {
		action = value;
	}

	public void setTitle(String value) {
		title = value;
	}

	public void setKey(String value) {
		key = value;
	}

	public void setBody(String value) {
		body = value;
	}


	public void setCustom1(String value) {
		custom1 = value;
	}

	public void setCustom2(String value) {
		custom2 = value;
	}

	public void setCustom3(String value) {
		custom3 = value;
	}

	public void setCustom4(String value) {
		custom4 = value;
	}

	public void setUrlpath(String value) {
		urlpath = value;
	}

	public void setExtensions(String value) {
		extensions = value;
	}

	public void setQuery(String value) {
		query = value;
	}

	public void setRecurse(boolean value) {
		recurse = value;
	}

	public void setCollection(String collection)
	{
		// Stored lowercased, so collection names match regardless of the case used in the tag.
		this.collection = collection.toLowerCase();
	}

	/**
	 * Uppercased, so the page attribute name is always in upper case.
	 */
	public void setStatus (String s) { status = s.toUpperCase(); }

	public void setCategory (String s) { category = s; }

	public void setCategorytree (String s) { categoryTree = s; }

	public void setLanguage(String language) {
		String lang = language.toLowerCase();
		// Known language names are mapped through Utils.language_map; unknown ones are kept in
		// lowercase.
		String mapped_name = (String)Utils.language_map.get(lang);
		
		if (mapped_name != null)
			this.language = mapped_name;
		else
			this.language = lang;
	}

	/**
	 * Accepted so the attribute is allowed on the tag, but the value is ignored.
	 */
	public void setExternal(boolean ext) {}

	//Nested Classes ----------------------------------------------------------

	public static class StatusNotAllowedException extends SearchEngineException
	{
	}

	public static class VariableIsNotQueryException extends SearchEngineException
	{
		public String name;
		/**
		 * name holds the variable named by the query attribute.
		 */
		public VariableIsNotQueryException(String name)
		{
			this.name = name;
		}
	}

	public static class MissingCustomAttributeException extends SearchEngineException
	{
		public String attr;

		/**
		 * attr names the attribute that is required: BODY for custom updates, QUERY for custom
		 * deletes.
		 */
		public MissingCustomAttributeException(String s)
		{
			attr = s;
		}
	}

	public static class IndexProblemException extends SearchEngineException
	{
		/**
		 * Wraps any non-search-engine failure raised while updating or deleting.
		 */
		public IndexProblemException(Throwable e)
		{
			super(e);
		}
	}

	public static class CannotFindSomethingException extends SearchEngineException
	{
		public String label;
		public String value;

		/**
		 * Thrown with a label and value, such as "QUERY" and the variable name, or a column label
		 * and the missing column name.
		 */
		public CannotFindSomethingException(String label, String value)
		{
			this.label = label;
			this.value = value;
		}
	}

	public static class KeyIsNotDirectoryException extends SearchEngineException
	{
		public String path;

		/**
		 * Holds the key path that failed Utils.isDirectory.
		 */
		public KeyIsNotDirectoryException(String path)
		{
			this.path = path;
		}
	}

	public static class IndexErrorException extends SearchEngineException
	{
		public String  errors;

		public IndexErrorException(String  errors)
		{
			this.errors = errors;
		}
	}

	public static class IndexDataMissingException extends SearchEngineException
	{
		public String name;

		/**
		 * createDocument throws this with "KEY" when a document has no key.
		 */
		public IndexDataMissingException(String name)
		{
			this.name = name;
		}
	}


}
