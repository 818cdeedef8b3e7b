/*
 * Implements the cfcollection tag: doStartTag picks a handler from the action attribute, compared
 * ignoring case, and stores any result in the page context under the name attribute. Create, map,
 * delete and list open a connection with Utils.adminConnect, act through other Utils calls or the
 * administration configuration, and then disconnect. Listing builds a query table from collection
 * and parametric-index statistics. Categorylist reads category hit counts from a collection's
 * parametric index over a remote connection. The setters normalise collection and language before
 * use, and release restores the defaults so the instance can be reused.
 */
package coldfusion.tagext.search;

import coldfusion.runtime.Struct;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.QueryTable;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.validation.IllegalAttributeValueException;
import coldfusion.util.RB;
import coldfusion.verity.VerityServiceImpl;

import com.verity.api.administration.AdminServiceConfiguration;
import com.verity.api.administration.ConfigurationException;
import com.verity.api.administration.VAdministration;
import com.verity.api.administration.support.IndexStatistics;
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;

public class CollectionTag extends GenericTag
{	
	/**
	 * Permission that getPermission returns for this tag.
	 */
	private static final GenericTagPermission tagPermission = new GenericTagPermission("cfcollection");

	/**
	 * 1-based column numbers passed to QueryTable.setField; each must equal its column's position
	 * in QueryColumns, QueryTypeNames and QueryColumnTypes, so these constants and the three
	 * arrays must change together.
	 */
	private static final int	NAME = 1;
	private static final int	REGISTERED = 2;
	private static final int	PATH = 3;
	private static final int	MAPPED = 4;
	private static final int	EXTERNAL = 5;
	private static final int	LANGUAGE = 6;
	private static final int	ONLINE = 7;
	private static final int	SIZE = 8;
	private static final int	DOCCOUNT = 9;
	private static final int	LASTMODIFIED = 10;
    
	private static final int    CREATED = 11;
    private static final int    CHARSET = 12;
    private static final int    CATEGORIES = 13;

	/**
	 * Column names, in the order fixed by the number constants above; CATEGORIES holds "Yes" or
	 * "No".
	 */
	private static final String[]	QueryColumns = {
						"NAME",				/* 1 */
						"REGISTERED",		/* 2 */
						"PATH",				/* 3 */
						"MAPPED",			/* 4 */
						"EXTERNAL",			/* 5 */
						"LANGUAGE",			/* 6 */
						"ONLINE",			/* 7 */
						"SIZE",				/* 8 */
						"DOCCOUNT",			/* 9 */
						"LASTMODIFIED",		/* 10 */
                        "CREATED",          /* 11 */
                        "CHARSET",          /* 12 */
                        "CATEGORIES"        /* 13 */
        };
	/**
	 * Type names parallel to QueryColumns, one per column, agreeing with the java.sql types in
	 * QueryColumnTypes.
	 */
	private static final String[]	QueryTypeNames = {
						"VARCHAR",		/* 1 */
						"VARCHAR",		/* 2 */
						"VARCHAR",		/* 3 */
						"VARCHAR",		/* 4 */
						"VARCHAR",		/* 5 */
						"VARCHAR",		/* 6 */
						"VARCHAR",		/* 7 */
						"INTEGER",		/* 8 */
						"INTEGER",		/* 9 */
						"DATE",			/* 10 */
                        "DATE",			/* 11 */
						"VARCHAR",		/* 12 */
						"VARCHAR"		/* 13 */
	};
	private static final int[]	QueryColumnTypes = {
						Types.VARCHAR,		/* 1 */
						Types.VARCHAR,		/* 2 */
						Types.VARCHAR,		/* 3 */
						Types.VARCHAR,		/* 4 */
						Types.VARCHAR,		/* 5 */
						Types.VARCHAR,		/* 6 */
						Types.VARCHAR,		/* 7 */
						Types.INTEGER,		/* 8 */
						Types.INTEGER,		/* 9 */
						Types.DATE,			/* 10 */
                        Types.DATE,			/* 11 */
						Types.VARCHAR,		/* 12 */
						Types.VARCHAR 		/* 13 */

    };

    // default attribute values
    private String  action = "LIST";
    /**
     * setCollection stores this lower-cased.
     */
    private String	collection = null;
    private String	path = null;
    /**
     * Page-context variable that receives the list or categorylist result.
     */
    private String 	name = null;
    /**
     * setLanguage stores the Utils.language_map entry when there is one; this default is used as
     * written.
     */
    private String 	language = "english";
    /**
     * Passed to collection create and attach, and so used only by create and map.
     */
    private boolean bCategories = false;
    /**
     * Fetched again in each doStartTag because release clears it.
     */
    private VerityServiceImpl verityService;

    /**
     * Restores every field to its initializer value before the superclass release, so a reused
     * instance does not keep the previous tag's attributes.
     */
    public void release()
    {
    	action = "LIST";
    	collection = null;
    	path = null;
    	name = null;
    	language = "english";
    	bCategories = false;
        verityService = null;
        super.release();
    }

	public int doStartTag()
	{
        // Must be set before dispatch, because list and categorylist read the admin alias, host
        // and port from it.
        verityService = (VerityServiceImpl) ServiceFactory.getVerityService();

		// Create and map share one handler that differs only in the map flag.
		if (action.equalsIgnoreCase("list")) {
			doActionList();
		} else if (action.equalsIgnoreCase("create")) {
			doActionCreateOrMap(false);
		} else if (action.equalsIgnoreCase("repair")) {
			doActionRepair();
		} else if (action.equalsIgnoreCase("delete")) {
			doActionDelete();
		} else if (action.equalsIgnoreCase("optimize")) {
			doActionOptimize();
		} else if (action.equalsIgnoreCase("map")) {
			doActionCreateOrMap(true);
		} else if (action.equalsIgnoreCase("categorylist")) {
            doCategoryList();
        } else {
			throw new IllegalAttributeValueException("cfcollection", action,
                    "Valid values are: CREATE, DELETE, LIST, MAP, OPTIMIZE and REPAIR.");
		}

		// never buffer or eval body.
		return SKIP_BODY;			
	}

	private void doActionCreateOrMap(boolean map)
	{
		// The separator follows the path's own style: any backslash means backslash, otherwise a
		// forward slash. For example, path "C:\coll" and collection "docs" give "C:\coll\docs".
		String	slash = "/";
		if (path.indexOf('\\') != -1)
			slash = "\\";
		
		if (!path.endsWith(slash))
			path = new StringBuffer().append(path).append(slash).toString();

		String collectionPath = new StringBuffer().append(path).append(collection).toString();
	
		// note that map is just a flag for creation...
		File   coll = new File(collectionPath);
		// An existing directory that already has a style subdirectory is attached as a mapped
		// collection even when create was asked. Map needs both the directory and its style
		// subdirectory to exist, or it throws BadCollectionDirectoryException.
		if (coll.exists()) {
			File	style = new File(coll, "style");
			if (!map && style.exists())
				map = true;
			else if (map && !style.exists())
				throw new BadCollectionDirectoryException(collectionPath);
		} else if (map) {
			throw new BadCollectionDirectoryException(collectionPath);
		}

		// Create and attach run over one admin connection, which is closed afterwards.
		VAdministration	admin = Utils.adminConnect();

		Utils.collectionCreate(admin, collection, collectionPath, language, map, bCategories);
		Utils.collectionAttach(admin, collection, bCategories);

		Utils.adminDisconnect(admin);
	}

	private void doActionDelete()
	{
		VAdministration	admin = Utils.adminConnect();

		Utils.collectionDelete(admin, collection);

		Utils.adminDisconnect(admin);
	}

	private void doActionList()
	{
		// The name is required because the query is stored under it.
		if (name == null || name.length() == 0)
			throw new AttributeRequiredException("NAME", "LIST");

		// Starts with zero rows; rows are added once the collection count is known.
		QueryTable query = new QueryTable(0, QueryColumns, QueryTypeNames, QueryColumnTypes);

		query.setColumnNames(QueryColumns);
		
		try {
			VAdministration	admin = Utils.adminConnect();
			AdminServiceConfiguration	adminService = AdminServiceConfiguration.getConfiguration(admin,verityService.getK2adminalias());

			com.verity.api.administration.support.CollectionStatistics[] collections =
				adminService.getCollectionStatisticsList();
			// Aliases of all parametric indexes, used below to decide whether each collection has
			// categories enabled.
			ParametricIndexStatistics[]	piArray = adminService.getParametricIndexStatisticsList();
			ArrayList	piList = new ArrayList(piArray.length);
			for (int i = 0; i < piArray.length; i++)	piList.add(((IndexStatistics) piArray[i]).getAlias());
			query.addRows(collections.length);
			for (int i = 0; i < collections.length; i++) {
				com.verity.api.administration.support.CollectionStatistics 
					statistics = collections[i];

				// These locals shadow the fields of the same names only inside the loop, so the
				// setAttribute after the try still uses the name field.
				String	name = ((IndexStatistics) statistics).getAlias();
				String	path = ((IndexStatistics) statistics).getPath();
				String	language = ((IndexStatistics) statistics).getLocale();
				// Turns the engine's locale back into a language name, keeping the raw locale when
				// there is no mapping.
				String	map = (String) Utils.reverse_language_map.get(language);
				if (map != null)
					language = map;
				// Document count and size in KB are boxed as Long for the INTEGER columns.
				Long	docCount = new Long(statistics.getNumberLiveDocuments());
				Date	lastModified = ((IndexStatistics) statistics).getLastModified();
				Long	size = new Long(((IndexStatistics) statistics).getTotalPartitionSizeInKb());
                Date	created = statistics.getCreated();
				String	charmap = ((IndexStatistics) statistics).getCharacterMap();
				String	categories;
				// A collection counts as having categories when its parametric-index name from
				// Utils.getPIName appears among the index aliases.
				if (piList.contains(Utils.getPIName(name)))
				    categories = "Yes";
				else
				    categories = "No";
			    // Query rows are 1-based, hence i + 1.
			    query.setField(i + 1, NAME, name);
				query.setField(i + 1, PATH, path);
				query.setField(i + 1, LANGUAGE, language);
				query.setField(i + 1, DOCCOUNT, docCount);
				query.setField(i + 1, LASTMODIFIED, lastModified);
				query.setField(i + 1, SIZE, size);
                query.setField(i + 1, CREATED, created);
                query.setField(i + 1, CHARSET, charmap);
                query.setField(i + 1, CATEGORIES, categories);
                // These four columns get the same value for every listed collection.
                query.setField(i + 1, ONLINE, "YES");
				query.setField(i + 1, REGISTERED, "CF");
				query.setField(i + 1, MAPPED, "NO");
				query.setField(i + 1, EXTERNAL, "NO");
			}

			Utils.adminDisconnect(admin);
		} catch (ConfigurationException e) {
		    // Configuration failures are rethrown with a localised message and the original
		    // exception.
		    throw new SearchEngineLibraryException(RB.getString(this,"Collection.getinfo"), e);
		}
                          
		pageContext.setAttribute(name, query);
	}

	private void doActionOptimize()
	{
		// Optimization goes through Utils with the collection name alone; no admin connection is
		// opened here.
		Utils.doCollectionOptimization(collection);
	}

	private void doActionRepair()
	{
	}

	private void doCategoryList()
	{
        try {
            // get categories from existing PI.
            String piName = Utils.getPIName(collection);
            // Category data comes from the collection's parametric index, reached over a remote
            // connection to the host and port held by the service.
            RemoteContext  ctx = new RemoteContext();
            ctx.setServerSpec(verityService.getVerityhost(), verityService.getK2serverport());
            VParametricSearch pSearch = new VParametricSearch(ctx);
            PI pi = pSearch.openPI(piName);
            pSearch.loadPI(pi);
            pSearch.useDefaultFields();
            ParaDocumentSearcher    docSearcher = (ParaDocumentSearcher) pSearch.getDocumentSearcher();
            // Either view can be null, so each use below is guarded.
            EnumView    enumView = docSearcher.getEnumView("CF_ENUM_CATEGORY");
            KTreeView   treeView = docSearcher.getKTreeView("CF_TREE_CATEGORY");
            // Tree-view settings are applied before the search runs.
            if (treeView != null) {
                short sort = 0;
                treeView.setSortSpec(sort);
                treeView.setDepth(0);
                boolean strict = false;
                treeView.showStricts(strict);
            }
            Query   q = Query.buildQuery("");
            docSearcher.search(q);
            // The result always has two keys: CATEGORIES maps each enum field name to its hit
            // count, and CATEGORYTREES maps each tree path's string form to its hit count. A
            // missing view leaves its struct empty.
            Struct  result = new Struct();
            Struct  fields = new Struct();
            if (enumView != null) {
                FieldEnum[] fieldinfo = enumView.getFieldEnums();
                if (fieldinfo.length > 0) {
                    for (int j = 0; j < fieldinfo.length; j++) {
                        FieldEnum info = fieldinfo[j];
                        fields.put(info.getName(), new Long(info.getHitCount()));
                    }
                }
            }
            result.put("CATEGORIES", fields);
            Struct  pathStruct = new Struct();
            TreePath[] paths;
            if (treeView != null) {
                paths = treeView.getAvailPaths();
                if (paths.length > 0) {
                    for (int i = 0; i < paths.length; i++) {
                        TreePath treePath = paths[i];
                        pathStruct.put(treePath.toStringForm(), new Long(treePath.getHitCount()));
                    }
                }
            }
            result.put("CATEGORYTREES", pathStruct);
            pageContext.setAttribute(name, result);
        } catch (PIException e) {
            // A parametric-index failure is checked against the collection itself. If the
            // collection does not exist, that error is rethrown; otherwise categories are reported
            // as not enabled, with the index error message.
            try {
                Utils.getCollectionInfo(collection);
            } catch (CollectionDoesNotExistException existsex) { throw existsex; }
            throw new CategoriesNotEnabledException(collection, e.getMessage());
        } catch (SearchException se) {
            // Search and I/O failures use the same localised message key.
            throw new SearchEngineLibraryException(RB.getString(this,"Collection.categoryData"), se);
        } catch (IOException ioe) {
            throw new SearchEngineLibraryException(RB.getString(this,"Collection.categoryData"), ioe);
        }
        
    }

    @Override
	protected java.security.Permission getPermission()
	{
		return tagPermission;
	}

	// ------------------------------------------------------------------
	// GETTER SETTER METHODS
	// ------------------------------------------------------------------

    public void setAction(String action) { this.action = action; }

	public void setName(String name) { this.name = name; }
	public void setCollection(String collection) { 
		// ColdFusion changes all to lower case
		this.collection = collection.toLowerCase();
	}
	public void setPath(String path) { this.path = path; }
    /**
     * Lower-cases the value, then replaces it with its Utils.language_map entry when one exists.
     * For example, "English" is looked up as "english".
     */
    public void setLanguage(String language)
    {
        String lang = language.toLowerCase();
        String mapped_name;
        
        if((mapped_name = (String)Utils.language_map.get(lang)) != null)
            this.language = mapped_name;
        else
            this.language = lang;
    }
    public void setCategories(boolean categories) { this.bCategories = categories; }
    
    // Exceptions -------------------------------------------------------

    public static class AttributeRequiredException extends SearchEngineException
    {
        /**
         * Records which attribute was missing and for which action; list throws this when NAME is
         * absent.
         */
        public String  attribute, action;
        AttributeRequiredException(String attribute, String action) { this.attribute = attribute; this.action = action; }
    }

    public static class BadCollectionDirectoryException extends SearchEngineException
    {
        /**
         * Path of the collection directory that failed the create or map checks.
         */
        public String  directory;
            public BadCollectionDirectoryException(String directory) { this.directory = directory; }
    }
        
    public static class CategoriesNotEnabledException extends SearchEngineException
    {
        /**
         * Collection name and the parametric-index error message.
         */
        public String  name, error;
            public CategoriesNotEnabledException(String name, String error) {
                this.name = name;
                this.error = error;
            }
    }
}
