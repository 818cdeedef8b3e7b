/*
 * Manages search collections across the Verity, Solr and Lucene engines. doStartTag validates the
 * engine attribute, fetches the Verity and Solr services from ServiceFactory, maps the language
 * and then dispatches on the action string to one private handler. Create and map are routed by
 * engine to Solr core creation, Lucene collection creation or Verity create-and-attach. List
 * builds a 14-column QueryTable from the chosen engines and binds it to the page under the name
 * attribute. Delete picks an engine by probing for the collection, and categorylist binds a struct
 * of category hit counts. release resets the attribute fields so a pooled instance starts clean.
 */
package coldfusion.tagext.search;

import coldfusion.lucene.SolrServiceImpl;
import coldfusion.runtime.Struct;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.QueryTable;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.validation.IllegalAttributeValueException;
import coldfusion.util.IPAddressUtils;
import coldfusion.util.RB;
import coldfusion.verity.VerityServiceImpl;

import com.verity.api.administration.AdminServiceConfiguration;
import com.verity.api.administration.ConfigurationException;
import com.verity.api.administration.VAdministration;
import com.verity.api.administration.support.CollectionStatistics;
import com.verity.api.administration.support.ParametricIndexStatistics;
import com.verity.parametric.FieldEnum;
import com.verity.parametric.PIException;
import com.verity.parametric.ParaDocumentSearcher;
import com.verity.parametric.VParametricSearch;
import com.verity.parametric.entity.PI;
import com.verity.parametric.entity.TreePath;
import com.verity.parametric.view.EnumView;
import com.verity.parametric.view.KTreeView;
import com.verity.rpc.RemoteContext;
import com.verity.search.SearchException;
import com.verity.search.query.Query;

import java.io.File;
import java.io.IOException;
import java.security.Permission;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.SolrServerException;

/**
 * This class holds all implementation details for the CFCOLLECTION tag.
 */
public class CollectionTag extends GenericTag {

    private static final GenericTagPermission tp =
                               new GenericTagPermission("cfcollection");


    /**
     * With no action attribute the tag lists collections, which still requires a name attribute.
     */
    private String action = "LIST";


    private String collection = null;

    private String engine = "";

    private String path = null;


    private String name = null;


    /**
     * setLanguage stores this lowercased, and doStartTag may replace it with its language_map
     * entry.
     */
    private String language = "english";


    private boolean bCategories = false;
    
    private SolrServer server;    
    
    private String solrurl = "";
    
    private VerityServiceImpl verityService;    
    
    private SolrServiceImpl solrService;    

    public void release() {
        action = "LIST";
        collection = null;
        path = null;
        name = null;
        language = "english";
        bCategories = false;
        verityService=null;
        solrService=null;
        engine="";
        super.release();
    }

    public int doStartTag() {
        // An empty or missing engine lists every engine; create and map fall back to verity below.
        if(engine == null)engine = "";
        // The engine comparison ignores case, so "Solr" and "SOLR" both pass; an empty engine also
        // passes at this point.
        if(!(engine.equals("") || engine.equalsIgnoreCase("solr") || engine.equalsIgnoreCase("verity") || engine.equalsIgnoreCase("lucene"))) {
            throw new IllegalAttributeValueException("cfcollection", engine, "Valid values are: SOLR,VERITY");
        }        
        
        verityService = (VerityServiceImpl)ServiceFactory.getVerityService();
        solrService = (SolrServiceImpl)ServiceFactory.getSolrService();
        // Lucene keeps the lowercased language as given; every other engine, including an empty
        // one, gets the language_map translation.
        if (!engine.equalsIgnoreCase("lucene")) {
            language = getMappedLanguage(this.language);
        }

        // Actions are matched ignoring case; any unlisted value throws
        // IllegalAttributeValueException.
        if (action.equalsIgnoreCase("list"))
            doActionList();
        else if (action.equalsIgnoreCase("create"))
        {            
            // For create and map an empty engine means Verity, whereas list treats an empty engine
            // as all engines.
            if(engine.equalsIgnoreCase(""))engine="verity";        	
            doActionCreateOrMap(false, engine);
        }
        else if (action.equalsIgnoreCase("repair"))
            doActionRepair();
        else if (action.equalsIgnoreCase("delete"))
            doActionDelete();
        else if (action.equalsIgnoreCase("optimize"))
            doActionOptimize();
        else if (action.equalsIgnoreCase("map"))
        {
            if(engine.equalsIgnoreCase(""))engine="verity";        	
            doActionCreateOrMap(true, engine);
        }
        else if (action.equalsIgnoreCase("categorylist"))
            doCategoryList();
        else
            throw new IllegalAttributeValueException("cfcollection", action, "Valid values are: CREATE, DELETE, LIST, MAP, OPTIMIZE and REPAIR.");

        return SKIP_BODY;
    }

    /**
     * The Solr reachability check runs only for the solr engine, and it runs before the existence
     * check so that an unreachable server is reported first. An IOException from core creation is
     * wrapped in UnableToCreateCollectionException, and an UnableToCreateCollectionException is
     * rethrown as it is.
     */
    private void doActionCreateOrMap(boolean map, String engine) {
    	solrurl = SolrUtils.getSolrURL(solrService);
    	if(engine.equalsIgnoreCase("solr") && !SolrUtils.isSolrRunning(solrurl)) {
    		
    		throw new Utils.UnableToCreateCollectionException(collection, new SolrUtils.UnableToConnectToSolrException());
    			
    	}
    	Utils.checkCollectionExists(collection);
    	if(engine.equalsIgnoreCase("solr")) {
    		try {
    		
    		doActionCreateSolr(map);
    		}
    		catch(IOException e) {
    			throw new Utils.UnableToCreateCollectionException(collection, e);
    		}
    		catch(Utils.UnableToCreateCollectionException e) {
    			throw e;
    		}
    	}
    	else if(engine.equalsIgnoreCase("lucene")) doActionCreateLucene(map);
    	else {
    		doActionCreateOrMap(map);
    	}
	}

    /**
     * The separator follows the path: a path with any backslash uses backslash, otherwise slash.
     * For example, path "C:\data" becomes "C:\data\" and collection "docs" gives "C:\data\docs". A
     * null path throws NullPointerException at indexOf.
     */
    private void doActionCreateSolr(boolean map) throws IOException {    	
    	String slash = "/";
        if(path.indexOf('\\') != -1) slash = "\\";
        boolean islocal = IPAddressUtils.isLocalHost(solrService.getSolrHost());        
        if(!path.endsWith(slash)) path = path + slash;
        
        // a relative path on a local Solr server is resolved against the Solr home
        if(islocal) {        	
        	// For example, Solr home "/opt/solr" and path "cores/" give "/opt/solr/cores/".
        	if(!new File(path).isAbsolute()) {
        		String solrhome = solrService.getSolrHome();
        		if(!solrhome.endsWith("/") && !solrhome.endsWith("\\")) {
        			solrhome = solrhome + "/";
        		}
        		path = solrhome + path;
        	}
        }
        String collectionPath =  path + collection;       
        
        if(islocal) {
        	File p = new File(collectionPath);
        	// mkdir creates only the last directory, so the parent must already exist. The local
        	// case passes the canonical path, while the remote case passes the joined path
        	// unchanged, because the directory lives on the Solr host.
        	if(!p.exists()) p.mkdir();
        	String solrhome = solrService.getSolrHome();
        	SolrUtils.createSolrCore(solrurl, solrhome, collection, p.getCanonicalPath());        
        	
        } else {        	        
        	String solrhome = solrService.getSolrHome();
        	SolrUtils.createSolrCore(solrurl, solrhome, collection, collectionPath);
        }        
    }
    
    /**
     * Lucene paths use the platform File.separator. Only the parent path directory is created
     * here, one level at most; Utils.createLuceneCollection receives the full collection path and
     * the map flag.
     */
    private void doActionCreateLucene(boolean map) {
        if(!path.endsWith(File.separator)) path = path + File.separator;
        String collectionPath =  path + collection;  
        File p = new File(path);
        if(!p.exists()) p.mkdir();
        Utils.createLuceneCollection(collection, collectionPath, language, map); 	
    }
    
    /**
     * Verity create and map share this method: the state of the directory decides the outcome. If
     * the directory is missing, create goes ahead and map throws. If it exists with a style
     * subdirectory, create turns into a map. If it exists without one, map throws and create goes
     * ahead.
     */
    private void doActionCreateOrMap(boolean map) {
        String slash = "/";
        if(path.indexOf('\\') != -1) slash = "\\";
        if(!path.endsWith(slash)) path = path + slash;
        String collectionPath =  path + collection;
        File coll = new File(collectionPath);

        if(coll.exists()) {

            // A Verity collection in the directory is recognised by its "style" subdirectory.
            File style = new File(coll, "style");

            // an existing Verity collection is mapped instead of created;
            // mapping requires the style directory to be present
            if(!map && style.exists())
                map = true;
            else if(map && !style.exists())
                throw new BadCollectionDirectoryException(collectionPath);
        }
        else {
        	if(map) throw new BadCollectionDirectoryException(collectionPath);
        }

        // The admin connection is opened with the mapped language. The collection is created or
        // mapped, then attached, then the connection is closed, in that order.
        VAdministration admin = Utils.adminConnect(language);
        Utils.collectionCreate(admin, collection, collectionPath, language, map, this.bCategories);
        Utils.collectionAttach(admin, collection, this.bCategories);
        Utils.adminDisconnect(admin);
    }

    /**
     * Engines are probed in the order Lucene, Solr core, Verity, so a name present in more than
     * one engine is deleted only from the first one that matches.
     */
    private void doActionDelete() {
    	solrurl = SolrUtils.getSolrURL(solrService);
    	if(Utils.isLuceneCollection(collection)) Utils.deleteLuceneCollection(collection);
    	else if(SolrUtils.isSolrCore(solrurl, collection)) {
    		SolrServer server = SolrUtils.getSolrServer(solrurl);
    		SolrUtils.deleteCore(server, collection);
    	}
    	else {
    		VAdministration admin = Utils.adminConnect();
    		Utils.collectionDelete(admin, collection);
    		Utils.adminDisconnect(admin);
    	}
    }


    /**
     * QueryTable rows are 1-based. Verity fills rows 1 to n, Solr starts after verityLength, and
     * Lucene starts after the current row count. For example, 3 Verity collections and 2 Solr
     * cores put Solr in rows 4 and 5 and Lucene from row 6.
     */
    private void doActionList() {
        boolean both = false;

        if ((name == null) || (name.length() == 0))
            throw new AttributeRequiredException("NAME", "LIST");

        QueryTable query = new QueryTable(0, QueryColumns, QueryTypeNames, QueryColumnTypes);
        query.setColumnNames(QueryColumns);
        

        try
        {
        	int verityLength = 0;
            // An empty engine sets both, which here includes all three engines.
            if(engine.equalsIgnoreCase(""))both = true;

          if(engine.equalsIgnoreCase("verity") || both) {
            try{      
                // Connect to the verity kswish administration engine
                VAdministration admin = Utils.adminConnect();
                AdminServiceConfiguration adminService =  AdminServiceConfiguration.getConfiguration(admin, verityService.getK2adminalias());

                // retrieves a sequential list of all verity aliases(collections)
                CollectionStatistics[] collections = adminService.getCollectionStatisticsList();
                
                // A collection is reported with categories "Yes" only if its PI name, from
                // Utils.getPIName, is among these parametric index aliases.
                ParametricIndexStatistics[] piArray = adminService.getParametricIndexStatisticsList();
                ArrayList piList = new ArrayList(piArray.length);                
                for(int i=0; i < piArray.length ; i++) {
                	piList.add(piArray[i].getAlias());
                }
                
                // add some rows to the table
                query.addRows(collections.length);
                verityLength = collections.length;
                
                // iterate over all the collections
                for(int i = 0; i < collections.length; i++)
                {	
                	CollectionStatistics statistics = collections[i];
                      String name = statistics.getAlias();
                      String path = statistics.getPath();
                      String language = statistics.getLocale();
                      // The Verity locale is turned back into a language name when
                      // reverse_language_map has an entry for it; otherwise the locale is shown.
                      String map = (String) Utils.reverse_language_map.get(language);
                      if(map != null)
                        language = map;

                      Long docCount = new Long(statistics.getNumberLiveDocuments());
                      Date lastModified = statistics.getLastModified();
                      Long size = new Long(statistics.getTotalPartitionSizeInKb());
                      Date created = statistics.getCreated();
                        
                      String charmap = statistics.getCharacterMap();
                      String categories;
                      if(piList.contains(Utils.getPIName(name)))
                    	  categories = "Yes";
                      else
                    	  categories = "No";

                      // The column numbers follow the QueryColumns order, for example 1 is NAME
                      // and 14 is ENGINE. Every Verity row is marked REGISTERED "CF", ONLINE
                      // "YES", and MAPPED and EXTERNAL "NO".
                      query.setField(i+1, 1, name);
                      query.setField(i+1, 3, path);
                      query.setField(i+1, 6, language);
                      query.setField(i+1, 9, docCount);
                      query.setField(i+1, 10, lastModified);
                      query.setField(i+1, 8, size);
                      query.setField(i+1, 11, created);
                      query.setField(i+1, 12, charmap);
                      query.setField(i+1, 13, categories);
                      query.setField(i+1, 7, "YES");
                      query.setField(i+1, 2, "CF");
                      query.setField(i+1, 4, "NO");
                      query.setField(i+1, 5, "NO");
                      query.setField(i+1, 14, "verity");

                  }//for ends
                  Utils.adminDisconnect(admin);
            } //try for VAdmin block
            catch(ConfigurationException e) {
            	// The outer catch wraps this exception again. Any other exception in the Verity
            	// block is dropped, so the Solr and Lucene sections still run.
            	throw new SearchEngineLibraryException(RB.getString(this, "Collection.getinfo"), e);
            }
            catch(Exception e2) {}
          } //verity only block ends.
          if(engine.equalsIgnoreCase("solr") || both) {      		
        	  // The index starts at verityLength, which stays 0 if the Verity block failed before
        	  // adding rows.
        	  int i = verityLength;
        	  solrurl = SolrUtils.getSolrURL(solrService);        	  
        	  ArrayList<HashMap<String, String>> cores = SolrUtils.list(solrurl);
        	  query.addRows(cores.size());
        	  for(HashMap<String, String> map: cores) {
        		  String name = map.get("name");
        		  String modified = map.get("modified");
        		  String path = map.get("path");
        		  String size = map.get("size");
        		  query.setField(i+1, 1, name);
        		  query.setField(i+1, 10, modified);
        		  query.setField(i+1, 3, path);
        		  query.setField(i+1, 8, size);
        		  query.setField(i+1, 9, map.get("doccount"));
        		  query.setField(i+1, 14, "Solr");
        		  i++;
        	  }
          }
          if(engine.equalsIgnoreCase("lucene") || both) {
        	  Map collections = Utils.getLuceneCollections();
        	  // Because of the pre-increment at NAME, the first Lucene row is getRowCount()+1, and
        	  // the later setField calls in the loop reuse that same index.
        	  int i = query.getRowCount();
        	  query.addRows(collections.size());
        	  for(Object coll: collections.values()) {
        		  Map map = (Map)coll;
        		  String path = (String)map.get("PATH");
        		  query.setField(++i, NAME, map.get("NAME"));
        		  query.setField(i, PATH, path);
        		  query.setField(i, LANGUAGE, map.get("LANGUAGE"));
        		  query.setField(i, CREATED, map.get("CREATED"));
        		  query.setField(i, LASTMODIFIED, map.get("MODIFIED"));
        		  // The size is in KB by integer division of the directory's byte total, for
        		  // example 5000 bytes gives 4.
        		  query.setField(i, SIZE, Long.valueOf(Utils.getDirectorySize(new File(path))/1024));
        		  query.setField(i, DOCCOUNT, Integer.valueOf(Utils.getLuceneDocCount(path)));
        		  query.setField(i, ENGINE, "lucene");
        	  }
          }
        } 
        catch(Exception e) {	
             throw new  SearchEngineLibraryException(RB.getString(this, "Collection.getinfo"), e);
      }
      // Bind resulting query to the page
        pageContext.setAttribute(name, query);
    }


    /**
     * Optimization is handed to Utils, and both its checked exceptions are reported as
     * SearchEngineLibraryException.
     */
    private void doActionOptimize()
    {
		try{
			Utils.doCollectionOptimization(collection);
		} catch (IOException e) {
			throw new SearchEngineLibraryException(e);
		} catch (SolrServerException e) {
			throw new SearchEngineLibraryException(e);
		}
    }



    private void doActionRepair()
    {
    }


    /**
     * Solr answers when the server is running and has a core with this name; in every other case
     * Verity parametric search is used. Both branches bind a struct with CATEGORIES and
     * CATEGORYTREES keys under the name attribute.
     */
    private void doCategoryList()
    {
    	String solrurl = SolrUtils.getSolrURL(solrService);
    	if(SolrUtils.isSolrRunning(solrurl) && SolrUtils.isSolrCore(solrurl, collection)) {    		
    		HashMap<String, Long> m = SolrUtils.getCategories(solrurl, collection);
    		HashMap<String, Long> cattree = SolrUtils.getCategoryTrees(solrurl, collection);	
    		Struct result = new Struct();
    		result.put("CATEGORIES", m);
    		result.put("CATEGORYTREES", cattree);
    		pageContext.setAttribute(name, result);
    	}
    	else {
    		try {
    			String piName = Utils.getPIName(collection);

    			// The Verity connection uses the host and port configured on the Verity service.
    			RemoteContext ctx = new RemoteContext();
    			ctx.setServerSpec(verityService.getVerityhost(), verityService.getK2serverport());
    			VParametricSearch pSearch = new VParametricSearch(ctx);
    			PI pi = pSearch.openPI(piName);
    			pSearch.loadPI(pi);
    			pSearch.useDefaultFields();
    			ParaDocumentSearcher docSearcher = (ParaDocumentSearcher)pSearch.getDocumentSearcher();
    			EnumView enumView = docSearcher.getEnumView("CF_ENUM_CATEGORY");
    			KTreeView treeView = docSearcher.getKTreeView("CF_TREE_CATEGORY");
    			if (treeView != null)
    			{
    				// The tree view settings are applied before search(q) is called.
    				short sort = 0;
    				treeView.setSortSpec(sort);
    				treeView.setDepth(0);
    				boolean strict = false;
    				treeView.showStricts(strict);
    			}
    			// The enum and tree views are read below only after this search has run.
    			Query q = Query.buildQuery("");
    			docSearcher.search(q);
    			Struct result = new Struct();
    			Struct fields = new Struct();
    			// A missing enum view still yields an empty CATEGORIES struct, so the result
    			// always has both keys.
    			if (enumView == null)
    			{
    			}
    			else {
    				FieldEnum[] fieldinfo = enumView.getFieldEnums();
    				if (fieldinfo.length > 0)
    				{
    					int j = 0;
    					while (j < fieldinfo.length)
    					{
    						FieldEnum info = fieldinfo[j];
    						fields.put(info.getName(), new Long(info.getHitCount()));    						
    						++j;
    					}
    				}
    			}
    			result.put("CATEGORIES", fields);
    			Struct pathStruct = new Struct();
    			if (treeView == null)
    			{
    			}
    			else {
    				TreePath[] paths = treeView.getAvailPaths();
    				if (paths.length > 0)
    				{
    					int i = 0;
    					while (i < paths.length)
    					{
    						TreePath treePath = paths[i];
    						// Each available tree path is stored under its string form with its
    						// hit count as a Long.
    						pathStruct.put(treePath.toStringForm(), new Long(treePath.getHitCount()));
    						++i;
    					}
    				}
    			}
    			result.put("CATEGORYTREES", pathStruct);
    			pageContext.setAttribute(name, result);
    		}
    		catch (PIException e) {
    			// getCollectionInfo tells a missing collection from one without categories. If it
    			// throws CollectionDoesNotExistException, that exception propagates; otherwise
    			// CategoriesNotEnabledException carries the PI error message.
    			try {
    				Utils.getCollectionInfo(collection);
    			}
    			catch (CollectionDoesNotExistException existsex) {
    				throw existsex;
    			}
    			throw new CategoriesNotEnabledException(collection, e.getMessage());
    		}
    		catch (SearchException se) {
    			throw new SearchEngineLibraryException(RB.getString(this, "Collection.categoryData"), se);
    		}
    		catch (IOException ioe) {
    			throw new SearchEngineLibraryException(RB.getString(this, "Collection.categoryData"), ioe);
    		}
    	}
    }


    protected Permission getPermission()
    {
        return tp;
    }


    /**
     * The input is lowercased and then mapped; a language without a language_map entry comes back
     * lowercased. A null language throws NullPointerException.
     */
    protected String getMappedLanguage(String language)
    {
        String lang = language.toLowerCase();
        String mapped_name = (String) Utils.language_map.get(lang);
        if(mapped_name != null)
          return mapped_name;
        return lang;
    }

    
    public void setAction(String value)
    {   	
      this.action = value;
    }


	public void setName(String value)
    {
      this.name = value;
    }


    public void setCollection(String value)
    {
      // Collection names are stored lowercased, so later lookups and creation use the lowercase
      // form. A null value throws NullPointerException.
      this.collection = value.toLowerCase();
    }


    public void setPath(String value)
    {
      this.path = value;
    }


    public void setLanguage(String language)
    {
      String lang = language.toLowerCase();
      this.language = lang;
    }

    public void setEngine(String value)
    {
      this.engine = value;
    }

    public void setCategories(boolean value)
    {
      this.bCategories = value;
    }



    /**
     * QueryColumns, QueryTypeNames and QueryColumnTypes must stay aligned index by index; the
     * 1-based column constants below point into them, for example ENGINE 14 is QueryColumns[13].
     */
    private static final String QueryColumns[] = {
        "NAME",
        "REGISTERED",
        "PATH",
        "MAPPED",
        "EXTERNAL",
        "LANGUAGE",
        "ONLINE",
        "SIZE",
        "DOCCOUNT",
        "LASTMODIFIED",
        "CREATED",
        "CHARSET",
        "CATEGORIES",
        "ENGINE"
    };


    private static final String QueryTypeNames[] = {
        "VARCHAR",
        "VARCHAR",
        "VARCHAR",
        "VARCHAR",
        "VARCHAR",
        "VARCHAR",
        "VARCHAR",
        "INTEGER",
		"INTEGER",
        "DATE",
        "DATE",
        "VARCHAR",
        "VARCHAR",
        "VARCHAR"
    };



    private static final int QueryColumnTypes[] = {
        Types.VARCHAR,
        Types.VARCHAR,
        Types.VARCHAR,
        Types.VARCHAR,
        Types.VARCHAR,
        Types.VARCHAR,
        Types.VARCHAR,
        Types.INTEGER,
        Types.INTEGER,
        Types.DATE,
        Types.DATE,
        Types.VARCHAR,
        Types.VARCHAR,
        Types.VARCHAR
    };


    /**
     * The Lucene listing uses these constants, while the Verity and Solr listings use literal
     * column numbers with the same values.
     */
    private static final int NAME = 1;

    private static final int REGISTERED = 2;

    private static final int PATH = 3;

    private static final int MAPPED = 4;

    private static final int EXTERNAL = 5;

    private static final int LANGUAGE = 6;

    private static final int ONLINE = 7;

 
    private static final int SIZE = 8;

    private static final int DOCCOUNT = 9;

    private static final int LASTMODIFIED = 10;

    private static final int CREATED = 11;

    private static final int CHARSET = 12;

    private static final int CATEGORIES = 13;

	private static final int ENGINE = 14;	



    public static class AttributeRequiredException extends SearchEngineException
    {
        public String attribute;
        public String action;
        AttributeRequiredException(String attribute, String action) {
            this.attribute = attribute;
            this.action = action;
        }
    }

    /**
     * Thrown by Verity create or map when the directory state conflicts with the request, with the
     * joined collection path.
     */
    public static class BadCollectionDirectoryException extends SearchEngineException
    {
        public String directory;
        public BadCollectionDirectoryException(String directory) {
            this.directory = directory;
        }
    }

    /**
     * Thrown by categorylist when the collection exists but opening its parametric index failed;
     * error holds that failure's message.
     */
    public static class CategoriesNotEnabledException extends SearchEngineException
    {
        public String name;
        public String error;
        public CategoriesNotEnabledException(String name, String error) {
            this.name = name;
            this.error = error;
        }
    }
}
