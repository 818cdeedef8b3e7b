/*
 * Runs a search over one or more collections that may live in Solr, Lucene or Verity. It stores
 * the merged hits in the page as a 17-column query under the name attribute, plus an optional
 * status struct. Setters fill the attribute fields. doStartTag looks up the Solr service and URL,
 * then doSearch sends each collection to its engine, gathers each engine's QueryTable and status,
 * sums the counts and merges the rows. Category filters go to doCategorySearch, which hands Solr
 * cores back to doSearch and otherwise runs a Verity parametric search on a single collection.
 */
package coldfusion.tagext.search;

import coldfusion.log.CFLogs;
import coldfusion.lucene.SolrServiceImpl;
import coldfusion.runtime.Array;
import coldfusion.runtime.Cast;
import coldfusion.runtime.StringFunc;
import coldfusion.runtime.Struct;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.QueryTable;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.util.RB;
import coldfusion.verity.VerityServiceImpl;

import com.verity.parametric.PIException;
import com.verity.parametric.ParaDocumentSearcher;
import com.verity.parametric.VParaResultSet;
import com.verity.parametric.VParametricSearch;
import com.verity.parametric.entity.PI;
import com.verity.parametric.view.EnumView;
import com.verity.parametric.view.KTreeView;
import com.verity.rpc.RemoteContext;
import com.verity.search.AuthenticationFailure;
import com.verity.search.AuthenticationFailures;
import com.verity.search.Collection;
import com.verity.search.Document;
import com.verity.search.FailedIndex;
import com.verity.search.Highlighter;
import com.verity.search.Result;
import com.verity.search.VFieldHighlightParameters;
import com.verity.search.VSearch;
import com.verity.search.VSuggest;
import com.verity.search.VSuggestException;
import com.verity.search.VSuggestKeyword;
import com.verity.search.VSuggestResult;
import com.verity.search.document.AbstractDocument;
import com.verity.search.document.Field;
import com.verity.search.query.GenericQuery;

import java.io.IOException;
import java.rmi.RemoteException;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Searcher;
import org.apache.solr.client.solrj.SolrServerException;

/**
 * Tag handler whose fields hold one tag use's attributes from the setters until release restores
 * their defaults; collectionList is shared state that the Verity paths fill and verifyLocale and
 * getSuggestions read.
 */
public class SearchTag extends GenericTag {

    /**
     * Sentinel values that setSuggestions stores in suggestionThreshold: -1 means always suggest
     * and -2 means never; any other stored value is a non-negative hit-count threshold.
     */
    private static final int SUGGESTION_ALWAYS = -1;
    private static final int SUGGESTION_NEVER = -2;
    /**
     * These are 1-based column positions within QueryColumns, as setField takes them. The methods
     * below pass the same numbers as literals, for example 11 for RECORDSSEARCHED and 13 for RANK,
     * so reordering QueryColumns means changing those literals too.
     */
    private static final int SCORE = 1;
    private static final int KEY = 2;
    private static final int TITLE = 3;
    private static final int CUSTOM1 = 4;
    private static final int CUSTOM2 = 5;
    private static final int CUSTOM3 = 6;
    private static final int CUSTOM4 = 7;
    private static final int URL = 8;
    private static final int SUMMARY = 9;
    private static final int CONTEXT = 10;
    private static final int RECORDSSEARCHED = 11;
    private static final int SIZE = 12;
    private static final int RANK = 13;
    private static final int AUTHOR = 14;
    private static final int TYPE = 15;
    private static final int CATEGORY = 16;
    private static final int CATEGORYTREE = 17;
    /**
     * Column names of every result table, in the order the position constants count from 1; all
     * three engines build their tables with these names so their rows can be merged into one
     * query.
     */
    private static final String[] QueryColumns = {"SCORE", "KEY", "TITLE", "CUSTOM1", "CUSTOM2", "CUSTOM3", "CUSTOM4", "URL", "SUMMARY", "CONTEXT", "RECORDSSEARCHED", "SIZE", "RANK", "AUTHOR", "TYPE", "CATEGORY", "CATEGORYTREE"};
    /**
     * Set to QueryColumns.length (17) in the static block; it sizes the arrays that declare each
     * result column's type.
     */
    private static final int MAX_COLUMNS;
    private static final String[] LuceneQueryColumns = {"SCORE", "KEY", "TITLE", "URL", "SUMMARY", "CONTEXT", "RECORDSSEARCHED", "SIZE", "RANK", "TYPE"};
    private static final int LUCENE_MAX_COLUMNS;
    /**
     * Permission named "cfsearch", created once in the static block and returned by getPermission
     * for every instance.
     */
    private static final GenericTagPermission tp;
    private String name;
    private String collection;
    /**
     * Query text sent to every engine; it defaults to empty, and getSuggestions does nothing while
     * it is empty.
     */
    private String criteria = "";
    /**
     * Query type. getVerityParser maps it to a Verity parser name, while doSolrSearch turns
     * exactly "Simple" (case-sensitive) into "standard" and passes any other value through
     * unchanged.
     */
    private String type = "Simple";
    /**
     * 0 means no row limit: Verity is then asked for up to 100000 documents, Solr for each core's
     * whole document count, and category search for all hits.
     */
    private int maxrows = 0;
    /**
     * 1-based position of the first hit wanted; it also offsets RANK, so with startrow 11 the
     * first returned Lucene or Solr row gets rank 11.
     */
    private int startrow = 1;
    private String language = null;
    /**
     * Page attribute name for the status struct; while it is null no SEARCHED, FOUND, TIME or
     * suggestion data is built by any engine.
     */
    private String status = null;
    /**
     * When non-empty, it is set as the source query of Verity searches, category searches and
     * spelling suggestions.
     */
    private String previousCriteria = null;
    /**
     * Above 0, each engine is asked for passage summaries (at most contextBytes bytes each for
     * Verity) wrapped in the highlight tags; 0 asks for none.
     */
    private int contextPassages = 0;
    private int contextBytes = 300;
    private String contextHighlightBegin = "<b>";
    private String contextHighlightEnd = "</b>";
    /**
     * Starts at -2, so suggestions are off unless setSuggestions changes it.
     */
    private int suggestionThreshold = -2;
    /**
     * A comma-separated category list and a category-tree start; either one being non-empty makes
     * doStartTag take the category path.
     */
    private String category = null;
    private String categoryTree = null;
    /**
     * Fetched again on every doStartTag; solrurl is what all SolrUtils checks and searches
     * receive.
     */
    private SolrServiceImpl solrService;
    private String solrurl;
    /**
     * Verity collection names appended by doVeritySearch and doCategorySearch. verifyLocale and
     * getSuggestions iterate this list rather than the VSearch, so it must be filled before either
     * runs.
     */
    private ArrayList<String> collectionList = new ArrayList<>();
    /**
     * The same 100000 appears as a literal in doVeritySearch when maxrows is 0.
     */
    private static final int MAX_DOCS = 100000;
    /**
     * Read in doStartTag: while it is true, a request with category attributes skips
     * doCategorySearch and runs no search.
     */
    private boolean bLucene = false;

    /**
     * Restores every attribute-backed field to its initializer default and empties collectionList
     * before the parent release, so a reused instance carries no values or collection names from a
     * previous tag.
     */
    public void release() {
        this.name = null;
        this.collection = null;
        this.criteria = "";
        this.type = "Simple";
        this.maxrows = 0;
        this.startrow = 1;
        this.language = null;
        this.status = null;
        this.previousCriteria = null;
        this.contextPassages = 0;
        this.contextBytes = 300;
        this.contextHighlightBegin = "<b>";
        this.contextHighlightEnd = "</b>";
        this.suggestionThreshold = -2;
        this.category = null;
        this.categoryTree = null;
        this.solrService = null;
        // Without this, verifyLocale and getSuggestions would also walk collections appended
        // during an earlier use of this instance.
        this.collectionList.clear();
        super.release();
    }

    public int doStartTag() {
        // The Solr URL has to be resolved before either search path, because both decide whether a
        // collection is a Solr core by checking against it.
        this.solrService = (SolrServiceImpl) ServiceFactory.getSolrService();
        this.solrurl = SolrUtils.getSolrURL(this.solrService);
        // Null and empty strings both count as absent, so category="" still runs the plain
        // multi-engine search.
        if ((this.category == null || this.category.length() == 0) && (this.categoryTree == null || this.categoryTree.length() == 0)) {
            this.doSearch();
        } else if (!this.bLucene) {
            this.doCategorySearch();
        }

        // 0 is SKIP_BODY in the JSP Tag contract, so the tag body is never evaluated.
        return 0;
    }

    /**
     * Sends each listed collection to one engine and merges their results. The outer loop body
     * always ends in a return or a throw, so it runs once; engine failures surface as
     * SearchEngineException subclasses.
     */
    private void doSearch() {
        // Tab, newline and comma split the list and trim removes spaces, so "Docs, news" (already
        // lower-cased by setCollection) yields "docs" and "news".
        StringTokenizer stringTokenizer = new StringTokenizer(this.collection, "\t\n,");
        ArrayList<String> vArray = new ArrayList();
        ArrayList<String> lArray = new ArrayList();
        ArrayList<String> sArray = new ArrayList();

        while (true) {
            while (stringTokenizer.hasMoreTokens()) {
                String next = stringTokenizer.nextToken().trim();
                // Routing precedence: a name that is a core on a running Solr goes to Solr in the
                // form returned by SolrUtils.fixURL, otherwise a Lucene collection goes to Lucene,
                // and every remaining name is treated as Verity.
                if (SolrUtils.isSolrRunning(this.solrurl) && SolrUtils.isSolrCore(this.solrurl, next)) {
                    sArray.add(SolrUtils.fixURL(next));
                } else if (Utils.isLuceneCollection(next)) {
                    lArray.add(next);
                } else {
                    vArray.add(next);
                }
            }

            int vindex = vArray.size();
            int lindex = lArray.size();
            int sindex = sArray.size();
            QueryTable luceneQuery = null;
            QueryTable verityQuery = null;
            QueryTable solrQuery = null;
            Struct status_struct_v = null;
            Struct status_struct_l = null;
            Struct status_struct_s = null;
            // Engines run Solr first, then Lucene, then Verity. Solr's checked exceptions are
            // rewrapped as SearchProblemException, while a SearchProblemException from
            // doSolrSearch passes through as it is.
            if (sindex > 0) {
                try {
                    HashMap<String, Object> searchresult = this.doSolrSearch(this.solrurl, sArray);
                    solrQuery = (QueryTable) searchresult.get("RESULT");
                    if (this.status != null && searchresult.containsKey("STATUS")) {
                        status_struct_s = (Struct) searchresult.get("STATUS");
                    }
                } catch (SearchProblemException e) {
                    throw e;
                } catch (SolrServerException e) {
                    throw new SearchProblemException(e.getMessage());
                } catch (IOException e) {
                    throw new SearchProblemException(e.getMessage());
                }
            }

            if (lindex > 0) {
                // doLuceneSearch only adds STATUS when status is set, so status_struct_l stays
                // null otherwise.
                HashMap<String, Object> searchresult = this.doLuceneSearch(lArray);
                luceneQuery = (QueryTable) searchresult.get("RESULT");
                status_struct_l = (Struct) searchresult.get("STATUS");
            }

            if (vindex > 0) {
                // If any name falls through to Verity while Verity is not running, the first such
                // name is reported as a collection that does not exist, even when Solr or Lucene
                // results were already fetched.
                if (!Utils.isVerityRunning()) {
                    throw new CollectionDoesNotExistException(vArray.get(0));
                }

                HashMap<String, Object> searchresult = this.doVeritySearch(vArray);
                verityQuery = (QueryTable) searchresult.get("RESULT");
                if (this.status != null && searchresult.containsKey("STATUS")) {
                    status_struct_v = (Struct) searchresult.get("STATUS");
                }
            }

            // Every column is declared VARCHAR with type code 12, matching java.sql.Types.VARCHAR.
            int[] columnTypes = new int[MAX_COLUMNS];
            String[] columnTypeNames = new String[MAX_COLUMNS];

            for (int i = 0; i < MAX_COLUMNS; ++i) {
                columnTypes[i] = 12;
                columnTypeNames[i] = "VARCHAR";
            }

            // Starts with 0 rows; each engine's table is merged into it below.
            QueryTable resultQuery = new QueryTable(0, QueryColumns, columnTypeNames, columnTypes);
            // Counts are summed over engines, e.g. SEARCHED 100 from Verity, 50 from Lucene and 25
            // from Solr gives 175. Each value is parsed through toString into an int, so a count
            // beyond the int range throws NumberFormatException here.
            if (this.status != null) {
                Struct status_struct = new Struct();
                int records = 0;
                int found = 0;
                int time = 0;
                String suggestedquery = "";
                Struct keywords = new Struct();
                Struct keywordsscore = new Struct();
                if (status_struct_v != null) {
                    records = (new Integer(status_struct_v.get("SEARCHED").toString())).intValue();
                    found = (new Integer(status_struct_v.get("FOUND").toString())).intValue();
                    time = (new Integer(status_struct_v.get("TIME").toString())).intValue();
                    // Verity's suggestion data is copied only when the threshold allows it and the
                    // Verity struct holds more than SEARCHED, FOUND and TIME, which happens when
                    // getSuggestions added keys. Absent keys fall back to "" and empty structs.
                    if ((this.suggestionThreshold == -1 || found <= this.suggestionThreshold) && status_struct_v.size() > 3) {
                        if (status_struct_v.get("SUGGESTEDQUERY") != null) {
                            suggestedquery = status_struct_v.get("SUGGESTEDQUERY").toString();
                        }

                        if (status_struct_v.get("KEYWORDS") != null) {
                            keywords = (Struct) status_struct_v.get("KEYWORDS");
                        }

                        if (status_struct_v.get("KEYWORDSCORE") != null) {
                            keywordsscore = (Struct) status_struct_v.get("KEYWORDSCORE");
                        }

                        status_struct.put("SUGGESTEDQUERY", suggestedquery);
                        status_struct.put("KEYWORDS", keywords);
                        status_struct.put("KEYWORDSCORE", keywordsscore);
                    }
                }

                if (status_struct_l != null) {
                    records += (new Integer(status_struct_l.get("SEARCHED").toString())).intValue();
                    found += (new Integer(status_struct_l.get("FOUND").toString())).intValue();
                    time += (new Integer(status_struct_l.get("TIME").toString())).intValue();
                }

                if (status_struct_s != null) {
                    records += (new Integer(status_struct_s.get("SEARCHED").toString())).intValue();
                    found += (new Integer(status_struct_s.get("FOUND").toString())).intValue();
                    time += (new Integer(status_struct_s.get("TIME").toString())).intValue();
                    // With suggestions set to ALWAYS, Solr's SUGGESTEDQUERY overwrites any Verity
                    // value put above and COLLATEDRESULT is added. With a numeric threshold, Solr
                    // suggestion data is not copied at all.
                    if (this.suggestionThreshold == -1) {
                        suggestedquery = status_struct_s.get("SUGGESTEDQUERY").toString();
                        String collatedresult = status_struct_s.get("COLLATEDRESULT").toString();
                        status_struct.put("SUGGESTEDQUERY", suggestedquery);
                        status_struct.put("COLLATEDRESULT", collatedresult);
                    }
                }

                status_struct.put("SEARCHED", records);
                status_struct.put("FOUND", found);
                status_struct.put("TIME", time);
                // The combined struct is stored even when only one engine contributed; keys of
                // engines that did not run are simply not added.
                this.pageContext.setAttribute(this.status, status_struct);
            }

            // Rows are merged Verity first, then Lucene, then Solr, whatever order the names were
            // listed in; each row keeps the RANK its engine assigned.
            try {
                if (verityQuery != null) {
                    resultQuery.populate(verityQuery, verityQuery.getMaxRows());
                }

                if (luceneQuery != null) {
                    resultQuery.populate(luceneQuery, luceneQuery.getMaxRows());
                }

                if (solrQuery != null) {
                    resultQuery.populate(solrQuery, solrQuery.getMaxRows());
                }

                this.pageContext.setAttribute(this.name, resultQuery);
                return;
            } catch (Exception e) {
                // Any failure while merging or storing the page attribute becomes
                // SearchProblemException carrying the original message.
                throw new SearchProblemException(e.getMessage());
            }
        }
    }

    /**
     * Runs one VSearch over all Verity names against the host and K2 port taken from the Verity
     * service. It returns a map with RESULT, a QueryTable of the requested window, and STATUS when
     * status is set.
     */
    private HashMap<String, Object> doVeritySearch(ArrayList collections) {
        try {
            VSearch search = new VSearch();
            HashMap<String, Object> resultmap = new HashMap();
            VerityServiceImpl vs = (VerityServiceImpl) ServiceFactory.getVerityService();
            String verityHost = vs.getVerityhost();
            int k2serverport = vs.getK2serverport();
            // The server spec has the form host:port, e.g. host "vhost" with port 9901 gives
            // "vhost:9901".
            String spec = verityHost + ':' + Integer.toString(k2serverport);
            search.setServerSpec(spec);

            for(int i = 0; i < collections.size(); ++i) {
                String collectionName = (String)collections.get(i);
                search.addCollection(collectionName);
                // Names are recorded here before verifyLocale runs, because that method reads
                // collectionList and not the VSearch.
                this.collectionList.add(collectionName);
            }

            // All collections must resolve to one charset, which then becomes the search charmap;
            // otherwise verifyLocale throws before any query is sent.
            String searchCharmap = this.verifyLocale(search);
            search.setCharMap(searchCharmap);
            String parser = getVerityParser(this.type);
            search.setQueryParser(parser);
            search.setQueryText(this.criteria);
            if (this.previousCriteria != null && this.previousCriteria.length() > 0) {
                search.setSourceQuery(this.previousCriteria);
            }

            // With startrow 11 and maxrows 10 the search asks for 10 documents starting at 11 with
            // a maximum document count of 21; with maxrows 0 both counts are 100000.
            search.setDocsStart(this.startrow);
            if (this.maxrows > 0) {
                search.setDocsCount(this.maxrows);
                search.setMaxDocCount(this.startrow + this.maxrows);
            } else {
                search.setDocsCount(100000);
                search.setMaxDocCount(100000);
            }

            search.addField("CF_TITLE");
            search.addField("CF_URL");
            search.addField("CF_KEY");
            search.addField("CF_CUSTOM1");
            search.addField("CF_CUSTOM2");
            search.addField("CF_CUSTOM3");
            search.addField("CF_CUSTOM4");
            search.addField("TITLE");
            search.addField("AUTHOR");
            search.addField("VDKVGWKEY");
            search.addField("MIME-Type");
            search.addField("VdkSummary");
            search.addField("CF_ENUM_CATEGORY");
            search.addField("CF_TREE_CATEGORY");
            // VDKPBSUMMARY, the passage limits and its highlight tags are requested only when
            // context passages are wanted; otherwise the CONTEXT column gets whatever
            // getPassageBasedSummary returns.
            if (this.contextPassages > 0) {
                search.addField("VDKPBSUMMARY");
                search.setSummaryMaxPassageCount(this.contextPassages);
                search.setSummaryMaxPassageBytes(this.contextBytes);
                VFieldHighlightParameters hf = search.getFieldHighlightParameters();
                hf.addFieldHighlight("VDKPBSUMMARY", this.contextHighlightBegin, this.contextHighlightEnd);
            }

            Result result = search.getResult();
            AuthenticationFailures af = result.failedCollections();
            String msg;
            // Any failed collection aborts the search. If the first failure has code -40, it is
            // reported as a bad query string; otherwise every failure is listed as "name (code)"
            // joined by ", ", for example "docs (3), news (7)".
            if (af.getCount() > 0) {
                if (af.At(0).getErrorCode() == -40) {
                    throw new BadQueryStringException(this.criteria);
                }

                msg = "";

                int i;
                for(i = 0; i < af.getCount(); ++i) {
                    if (i > 0) {
                        msg = msg + ", ";
                    }

                    AuthenticationFailure f = af.At(i);
                    msg = msg + f.getName() + " (" + f.getErrorCode() + ')';
                }

                throw new SearchAuthenticationException(msg);
            } else {
                int[] columnTypes = new int[MAX_COLUMNS];
                String[] columnTypeNames = new String[MAX_COLUMNS];

                for (int i = 0; i < MAX_COLUMNS; ++i) {
                    columnTypes[i] = 12;
                    columnTypeNames[i] = "VARCHAR";
                }

                // Row count comes from the result window, e.g. docsStart 11 and docsEnd 20 give 10
                // rows.
                int count = result.docsEnd - result.docsStart + 1;
                QueryTable resultQuery = new QueryTable(count, QueryColumns, columnTypeNames, columnTypes);
                // The total searched count is repeated in RECORDSSEARCHED on every row.
                Integer totalRecords = result.docsSearched;
                if (this.status != null) {
                    Integer foundRecords = result.docsFound;
                    Integer executionTime = result.getSearchTime();
                    Struct status_struct = new Struct();
                    status_struct.put("SEARCHED", totalRecords);
                    status_struct.put("FOUND", foundRecords);
                    status_struct.put("TIME", executionTime);
                    // Suggestions are fetched for ALWAYS (-1) or when docsFound is at most the
                    // threshold, e.g. threshold 5 with 3 found. NEVER (-2) never passes because a
                    // found count is not negative.
                    if (this.suggestionThreshold == -1 || result.docsFound <= this.suggestionThreshold) {
                        this.getSuggestions(search, status_struct);
                    }

                    resultmap.put("STATUS", status_struct);
                }

                // docPos walks from docsStart, so row i reads docAtPos(docsStart + i - 1).
                int docPos = result.docsStart;

                for(int i = 1; i <= count; ++i) {
                    resultQuery.setField(i, 11, totalRecords);
                    Document doc = result.docAtPos(docPos++);
                    resultQuery.setField(i, 1, doc.getScore());
                    resultQuery.setField(i, 13, doc.getRank());
                    resultQuery.setField(i, 12, doc.field("SIZE"));
                    // KEY prefers CF_KEY over VdkVgwKey and URL prefers CF_URL over the document
                    // URL, while TITLE prefers the document title over CF_TITLE.
                    String cf_key = doc.field("CF_KEY");
                    if (cf_key.length() > 0) {
                        resultQuery.setField(i, 2, cf_key);
                    } else {
                        resultQuery.setField(i, 2, doc.field("VdkVgwKey"));
                    }

                    String doc_title = doc.getTitle();
                    if (doc_title.length() > 0) {
                        resultQuery.setField(i, 3, doc_title);
                    } else {
                        resultQuery.setField(i, 3, doc.field("CF_TITLE"));
                    }

                    resultQuery.setField(i, 4, doc.field("CF_CUSTOM1"));
                    resultQuery.setField(i, 5, doc.field("CF_CUSTOM2"));
                    resultQuery.setField(i, 6, doc.field("CF_CUSTOM3"));
                    resultQuery.setField(i, 7, doc.field("CF_CUSTOM4"));
                    String cf_url = doc.field("CF_URL");
                    if (cf_url.length() > 0) {
                        resultQuery.setField(i, 8, cf_url);
                    } else {
                        String doc_url = doc.getURL();
                        resultQuery.setField(i, 8, doc_url);
                    }

                    resultQuery.setField(i, 9, doc.field("VdkSummary"));
                    resultQuery.setField(i, 10, doc.getPassageBasedSummary());
                    resultQuery.setField(i, 14, doc.field("AUTHOR"));
                    resultQuery.setField(i, 15, doc.field("MIME-Type"));
                    resultQuery.setField(i, 16, doc.field("CF_ENUM_CATEGORY"));
                    resultQuery.setField(i, 17, doc.field("CF_TREE_CATEGORY"));
                }

                resultmap.put("RESULT", resultQuery);
                return resultmap;
            }
        } catch (SearchEngineException s) {
            throw s;
        } catch (Exception e) {
            if (e.getMessage().indexOf("-40") != -1) {
                throw new BadQueryStringException(this.criteria);
            } else {
                throw new SearchProblemException(e.getMessage());
            }
        }
    }

    /**
     * Runs the criteria against each Lucene collection through getResult and lays every hit into
     * one table, collection by collection in list order. startrow only offsets RANK here, and
     * STATUS is added when status is set.
     */
    private HashMap<String, Object> doLuceneSearch(ArrayList collections) {
        // Wall-clock start, so TIME also covers counting each collection's documents.
        long start = System.currentTimeMillis();
        int foundrecords = 0;
        int numrecords = 0;
        HashMap<String, Object> resultmap = new HashMap();
        ArrayList<Map[]> results = new ArrayList();
        int totalcount = 0;

        for(int i = 0; i < collections.size(); ++i) {
            Map[] m = this.getResult((String)collections.get(i), this.criteria);
            results.add(m);
            totalcount += m.length;
            String collectionpath = Utils.getLuceneCollectionPath((String)collections.get(i));
            // numrecords sums each collection's total document count as returned by Utils.getAll,
            // e.g. collections of 40 and 60 documents give 100, written into RECORDSSEARCHED on
            // every row.
            int records = Utils.getAll(collectionpath).length;
            numrecords += records;
            foundrecords += m.length;
        }

        int[] columnTypes = new int[MAX_COLUMNS];
        String[] columnTypeNames = new String[MAX_COLUMNS];

        for (int j = 0; j < MAX_COLUMNS; ++j) {
            columnTypes[j] = 12;
            columnTypeNames[j] = "VARCHAR";
        }

        QueryTable resultQuery = new QueryTable(totalcount, QueryColumns, columnTypeNames, columnTypes);
        // queryrow runs from 1 to totalcount across all collections, so rows from the second
        // collection follow directly after the first.
        int queryrow = 1;

        for(int l = 0; l < results.size(); ++l) {
            Map[] m = results.get(l);
            int count = m.length;

            for(int k = 0; k < count; ++k) {
                String key = m[k].get("KEY").toString();
                String url = m[k].get("URL").toString();
                String title = m[k].get("TITLE").toString();
                String score = m[k].get("SCORE").toString();
                String summary = m[k].get("SUMMARY").toString();
                String mime = m[k].get("TYPE").toString();
                String size = m[k].get("SIZE").toString();
                resultQuery.setField(queryrow, 2, key);
                resultQuery.setField(queryrow, 11, numrecords);
                resultQuery.setField(queryrow, 1, score);
                // With startrow 1, rows get ranks 1, 2, 3 and so on across every collection in
                // turn.
                int rank = queryrow + (this.startrow - 1);
                resultQuery.setField(queryrow, 13, rank);
                resultQuery.setField(queryrow, 3, title);
                resultQuery.setField(queryrow, 15, mime);
                resultQuery.setField(queryrow, 12, size);
                // SUMMARY already carries the STRONG tags added by getResult.
                resultQuery.setField(queryrow, 9, summary);
                resultQuery.setField(queryrow, 8, url);
                ++queryrow;
            }
        }

        if (this.status != null) {
            long end = System.currentTimeMillis();
            // FOUND is the number of rows returned, since every hit of every collection becomes a
            // row.
            Long foundRecords = (long)foundrecords;
            Long executionTime = end - start;
            Struct status_struct = new Struct();
            status_struct.put("SEARCHED", new Long((long)numrecords));
            status_struct.put("FOUND", foundRecords);
            status_struct.put("TIME", executionTime);
            resultmap.put("STATUS", status_struct);
        }

        resultmap.put("RESULT", resultQuery);
        return resultmap;
    }

    /**
     * Queries each Solr core separately and concatenates their rows in list order. It returns
     * RESULT and, when status is set, STATUS with counts, summed Solr-reported times and joined
     * suggestion strings.
     */
    private HashMap<String, Object> doSolrSearch(String url, ArrayList collections) throws SolrServerException, IOException {
        long foundrecords = 0L;
        int numrecords = 0;
        HashMap<String, Object> resultmap = new HashMap();
        boolean suggest = false;
        String suggestions = "";
        String collations = "";
        ArrayList<HashMap<String, String>> suggestionlist = new ArrayList();
        HashMap<String, Object> retval = null;
        ArrayList<Map[]> results = new ArrayList();
        int totalcount = 0;
        long executiontime = 0L;

        for(int i = 0; i < collections.size(); ++i) {
            // When maxrows is 0, each collection is asked for up to its own document count; the
            // field is left as set, for the next collection and the other engines.
            int maxrows = this.maxrows;
            if (maxrows == 0) {
                maxrows = SolrUtils.getSolrDocCount(url, (String)collections.get(i));
            }

            // Only ALWAYS turns on Solr suggestions; a numeric threshold never asks Solr for them.
            if (this.suggestionThreshold == -1) {
                suggest = true;
            }

            String querytype;
            // Only the exact string "Simple" becomes "standard"; "simple" or "Explicit" are sent
            // to Solr as written.
            if (this.type.equals("Simple")) {
                querytype = "standard";
            } else {
                querytype = this.type;
            }

            // The overload that takes the highlight tags and passage count is used only when
            // contextPassages is above 0.
            if (this.contextPassages > 0) {
                retval = SolrUtils.getSearchResult(url, (String)collections.get(i), this.criteria, this.startrow, maxrows, this.contextHighlightBegin, this.contextHighlightEnd, this.category, this.categoryTree, querytype, this.language, this.contextPassages, suggest);
            } else {
                retval = SolrUtils.getSearchResult(url, (String)collections.get(i), this.criteria, this.category, this.categoryTree, querytype, this.language, this.startrow, maxrows, suggest);
            }

            // retval provides RESULT as a list of row maps, an optional SUGGESTMAP, and NUMFOUND
            // and EXECUTION_TIME as Long values.
            ArrayList<Map> solrresult = (ArrayList)retval.get("RESULT");
            HashMap<String, String> suggmap = (HashMap)retval.get("SUGGESTMAP");
            if (suggmap != null) {
                suggestionlist.add(suggmap);
            }

            Map[] m = new HashMap[solrresult.size()];
            solrresult.toArray(m);
            results.add(m);
            totalcount += m.length;
            // SEARCHED sums every core's document count. FOUND sums NUMFOUND, which can be larger
            // than the number of rows when maxrows limits each core.
            int records = SolrUtils.getSolrDocCount(url, (String)collections.get(i));
            numrecords += records;
            foundrecords += (Long)retval.get("NUMFOUND");
            // TIME is the sum of the times Solr reports per core, not wall-clock time measured
            // here.
            executiontime += (Long)retval.get("EXECUTION_TIME");
        }

        int[] columnTypes = new int[MAX_COLUMNS];
        String[] columnTypeNames = new String[MAX_COLUMNS];

        for (int j = 0; j < MAX_COLUMNS; ++j) {
            columnTypes[j] = 12;
            columnTypeNames[j] = "VARCHAR";
        }

        QueryTable resultQuery = new QueryTable(totalcount, QueryColumns, columnTypeNames, columnTypes);
        int queryrow = 1;

        for(int l = 0; l < results.size(); ++l) {
            Map[] m = results.get(l);
            int count = m.length;

            for(int k = 0; k < count; ++k) {
                String key = m[k].get("KEY").toString();
                String docurl = m[k].get("URL").toString();
                String title = m[k].get("TITLE").toString();
                String score = m[k].get("SCORE").toString();
                String summary = m[k].get("SUMMARY").toString();
                String context = m[k].get("CONTEXT").toString();
                String custom1 = m[k].get("CUSTOM1").toString();
                String custom2 = m[k].get("CUSTOM2").toString();
                String custom3 = m[k].get("CUSTOM3").toString();
                String custom4 = m[k].get("CUSTOM4").toString();
                String category = m[k].get("CATEGORY").toString();
                String categoryTree = m[k].get("CATEGORYTREE").toString();
                String mime = m[k].get("TYPE").toString();
                String size = m[k].get("SIZE").toString();
                resultQuery.setField(queryrow, 2, key);
                resultQuery.setField(queryrow, 11, numrecords);
                resultQuery.setField(queryrow, 1, score);
                // RANK continues across cores: with startrow 1 and 3 hits from the first core, the
                // second core's first row gets rank 4.
                int rank = queryrow + (this.startrow - 1);
                resultQuery.setField(queryrow, 13, rank);
                resultQuery.setField(queryrow, 3, title);
                resultQuery.setField(queryrow, 15, mime);
                resultQuery.setField(queryrow, 12, size);
                resultQuery.setField(queryrow, 9, summary);
                resultQuery.setField(queryrow, 10, context);
                resultQuery.setField(queryrow, 4, custom1);
                resultQuery.setField(queryrow, 5, custom2);
                resultQuery.setField(queryrow, 6, custom3);
                resultQuery.setField(queryrow, 7, custom4);
                resultQuery.setField(queryrow, 16, category);
                resultQuery.setField(queryrow, 17, categoryTree);
                resultQuery.setField(queryrow, 8, docurl);
                ++queryrow;
            }
        }

        if (this.status != null) {
            Struct status_struct = new Struct();
            status_struct.put("SEARCHED", new Long((long)numrecords));
            status_struct.put("FOUND", foundrecords);
            status_struct.put("TIME", executiontime);
            // Each map's SUGGESTIONS and COLLATIONS values are appended with a trailing space, so
            // maps holding "a" and "b" give "a b ".
            if (suggest && suggestionlist.size() > 0) {
                for (HashMap<String, String> s : suggestionlist) {
                    suggestions = suggestions + s.get("SUGGESTIONS") + " ";
                    collations = collations + s.get("COLLATIONS") + " ";
                }
            }

            // Both keys are always present when status is set, possibly as empty strings, which
            // doSearch relies on when it calls toString on them.
            status_struct.put("SUGGESTEDQUERY", suggestions);
            status_struct.put("COLLATEDRESULT", collations);
            resultmap.put("STATUS", status_struct);
        }

        resultmap.put("RESULT", resultQuery);
        return resultmap;
    }

    /**
     * Wraps every whole ASCII-letter word that contains the criteria as a literal,
     * case-insensitive substring in STRONG tags. For example, criteria "cat" turns "Concatenate
     * cats" into "<STRONG>Concatenate</STRONG> <STRONG>cats</STRONG>". Pattern.quote keeps regex
     * characters in the criteria literal.
     */
    private String getHighlightedSummary(String summary) {
        String regex = "(?i)\\b\\p{Alpha}*" + Pattern.quote(this.criteria) + "\\p{Alpha}*\\b";
        return summary.replaceAll(regex, "<STRONG>$0</STRONG>");
    }

    /**
     * Searches one Lucene collection at the path Utils gives for it and returns one map per hit,
     * in the score order Hits returns, holding string values keyed by the names doLuceneSearch
     * reads. A document without a stored summary makes getHighlightedSummary throw, which ends as
     * SearchProblemException.
     */
    private Map[] getResult(String collection, String q) {
        String collectionpath = Utils.getLuceneCollectionPath(collection);

        try {
            Searcher searcher = new IndexSearcher(collectionpath);
            try {
            // Sets the system property org.apache.lucene.maxClauseCount to the text of
            // Integer.MAX_VALUE before the query is parsed.
            String s = String.valueOf(Integer.MAX_VALUE);
            System.setProperty("org.apache.lucene.maxClauseCount", s);
            // Unqualified terms search the "contents" field, using the analyser Utils returns for
            // this collection.
            QueryParser parser = new QueryParser("contents", Utils.getAnalyser(collection));
            parser.getDefaultOperator();
            Query query = parser.parse(q);
            Hits hits = searcher.search(query);
            Map[] retMap = new HashMap[hits.length()];

            for(int i = 0; i < hits.length(); ++i) {
                Map<String, String> tmpMap = new HashMap();
                org.apache.lucene.document.Document doc = hits.doc(i);
                tmpMap.put("KEY", doc.get("key"));
                tmpMap.put("URL", doc.get("url"));
                tmpMap.put("TITLE", doc.get("title"));
                tmpMap.put("TYPE", doc.get("mime"));
                tmpMap.put("SIZE", doc.get("size"));
                tmpMap.put("SCORE", Float.toString(hits.score(i)));
                // Each hit records the collection's total document count, read again from
                // Utils.getAll for every hit.
                tmpMap.put("RECORDSSEARCHED", Integer.toString(Utils.getAll(collectionpath).length));
                tmpMap.put("SUMMARY", this.getHighlightedSummary(doc.get("summary")));
                retMap[i] = tmpMap;
            }

            return retMap;
            } finally {
                // The searcher is closed also when the criteria do not parse or the search throws.
                searcher.close();
            }
        } catch (Exception e) {
            // Parse errors, a missing index or any other failure become SearchProblemException
            // carrying the original message.
            throw new SearchProblemException(e.getMessage());
        }
    }

    /**
     * Runs a category or category-tree search. A Solr core is handled by doSearch; otherwise a
     * Verity parametric search runs on one collection and stores the result table and status in
     * the page directly.
     */
    private void doCategorySearch() {
        // Only the first comma-separated name is checked; when it is a Solr core, doSearch handles
        // every listed name, with the category filters applied through Solr.
        if (SolrUtils.isSolrRunning(this.solrurl) && SolrUtils.isSolrCore(this.solrurl, this.collection.split(",")[0])) {
            this.doSearch();
        } else {
            try {
                // 44 is the character code of ','; a listed second collection is rejected before
                // any Verity work starts.
                if (this.collection.indexOf(44) != -1) {
                    throw new CantSearchMultipleCollectionsException(this.collection);
                }

                VerityServiceImpl vs = (VerityServiceImpl)ServiceFactory.getVerityService();
                RemoteContext ctx = new RemoteContext();
                ctx.setServerSpec(vs.getVerityhost(), vs.getK2serverport());
                VParametricSearch pSearch = new VParametricSearch(ctx);
                Utils.getCollectionInfo(this.collection);
                // The parametric index is opened by the name Utils derives from the collection; a
                // PIException here ends as CategoriesNotEnabledException.
                PI pi = pSearch.openPI(Utils.getPIName(this.collection));
                pSearch.loadPI(pi);
                pSearch.addField("CF_TITLE");
                pSearch.addField("CF_URL");
                pSearch.addField("CF_KEY");
                pSearch.addField("CF_CUSTOM1");
                pSearch.addField("CF_CUSTOM2");
                pSearch.addField("CF_CUSTOM3");
                pSearch.addField("CF_CUSTOM4");
                pSearch.addField("CF_ENUM_CATEGORY");
                pSearch.addField("CF_TREE_CATEGORY");
                pSearch.addField("TITLE");
                pSearch.addField("AUTHOR");
                pSearch.addField("VDKVGWKEY");
                pSearch.addField("MIME-Type");
                pSearch.addField("VdkSummary");
                pSearch.addField("SCORE");
                pSearch.addField("RANK");
                pSearch.addField("SIZE");
                if (this.contextPassages > 0) {
                    pSearch.addField("VDKPBSUMMARY");
                }

                ParaDocumentSearcher docSearcher = (ParaDocumentSearcher)pSearch.getDocumentSearcher();
                EnumView catView;
                // category is split on commas into enum selections, e.g. "news,sports" selects
                // both. categoryTree sets the starting node of the tree view.
                if (this.category != null) {
                    catView = docSearcher.getEnumView("CF_ENUM_CATEGORY");
                    String[] tok = this.category.split(",");
                    catView.setSelections(tok);
                }

                if (this.categoryTree != null) {
                    KTreeView treeView = docSearcher.getKTreeView("CF_TREE_CATEGORY");
                    treeView.setStart(this.categoryTree);
                }

                String parser = getVerityParser(this.type);
                com.verity.search.query.Query q;
                // The source query is set first; q is then reassigned to the main criteria query.
                if (this.previousCriteria != null && this.previousCriteria.length() > 0) {
                    q = new GenericQuery(this.previousCriteria, parser);
                    docSearcher.setSourceQuery(q);
                }

                q = new GenericQuery(this.criteria, parser);
                long start = System.currentTimeMillis();
                VParaResultSet results = (VParaResultSet)docSearcher.search(q);
                if (this.contextPassages > 0) {
                    results.setSummaryMaxPassageBytes(this.contextBytes);
                    results.setSummaryMaxPassageCount(this.contextPassages);
                    if (this.contextHighlightBegin.length() > 0 || this.contextHighlightEnd.length() > 0) {
                        Highlighter highlighter = new Highlighter();
                        highlighter.setStartTag(this.contextHighlightBegin);
                        highlighter.setEndTag(this.contextHighlightEnd);
                        results.highlightField("VDKPBSUMMARY", highlighter);
                    }
                }

                long hits = results.getNumHits();
                AbstractDocument[] docs;
                if (hits > 0L) {
                    // Hits are fetched from startrow, taking maxrows of them or every hit when
                    // maxrows is 0; with zero hits nothing is fetched and an empty array is used.
                    docs = results.fetch(this.startrow, this.maxrows > 0 ? (long)this.maxrows : hits);
                } else {
                    docs = new AbstractDocument[0];
                }

                int[] columnTypes = new int[MAX_COLUMNS];
                String[] columnTypeNames = new String[MAX_COLUMNS];

                for (int i = 0; i < MAX_COLUMNS; ++i) {
                    columnTypes[i] = 12;
                    columnTypeNames[i] = "VARCHAR";
                }

                int count = docs.length;
                QueryTable resultQuery = new QueryTable(count, QueryColumns, columnTypeNames, columnTypes);
                // Documents processed fill RECORDSSEARCHED on every row, while FOUND reports the
                // number of hits.
                Long totalRecords = results.getNumProcessed();
                if (this.status != null) {
                    long end = System.currentTimeMillis();
                    Long foundRecords = results.getNumHits();
                    Long executionTime = end - start;
                    Struct status_struct = new Struct();
                    status_struct.put("SEARCHED", totalRecords);
                    status_struct.put("FOUND", foundRecords);
                    status_struct.put("TIME", executionTime);
                    // Suggestions use a separate VSearch on the same server. The collection is
                    // added to collectionList first because getSuggestions takes its index names
                    // from that list.
                    if (this.suggestionThreshold == -1 || hits <= (long)this.suggestionThreshold) {
                        VSearch search = new VSearch();
                        String spec = vs.getVerityhost() + ':' + Integer.toString(vs.getK2serverport());
                        search.setServerSpec(spec);
                        this.collectionList.add(this.collection);
                        this.getSuggestions(search, status_struct);
                    }

                    this.pageContext.setAttribute(this.status, status_struct);
                }

                StringBuffer value = new StringBuffer();
                int i = 1;
                int j = 0;

                // i is the 1-based table row and j the index into docs; the loop ends by storing
                // the finished table under name.
                while(true) {
                    if (j >= docs.length) {
                        this.pageContext.setAttribute(this.name, resultQuery);
                        break;
                    }

                    AbstractDocument doc = docs[j];
                    resultQuery.setField(i, 11, totalRecords);
                    Field field = doc.getField("SCORE");
                    String score = field.getValue();
                    // An empty SCORE is stored as "0.0000".
                    if (score.length() == 0) {
                        score = "0.0000";
                    }

                    resultQuery.setField(i, 1, score);
                    int rank = i + (this.startrow - 1);
                    resultQuery.setField(i, 13, rank);
                    field = doc.getField("SIZE");
                    // SIZE is parsed as an Integer, so a non-numeric value throws
                    // NumberFormatException, which the general catch reports as
                    // SearchEngineLibraryException.
                    resultQuery.setField(i, 12, new Integer(field.getValue()));
                    field = doc.getField("CF_KEY");
                    String cf_key = field.getValue();
                    String doc_title;
                    // CF_KEY and CF_URL win when present and non-empty; otherwise VdkVgwKey and
                    // URL are used. For the title, TITLE wins over CF_TITLE.
                    if (cf_key != null && cf_key.length() > 0) {
                        resultQuery.setField(i, 2, cf_key);
                    } else {
                        doc_title = doc.getField("VdkVgwKey").getValue();
                        resultQuery.setField(i, 2, doc_title);
                    }

                    field = doc.getField("TITLE");
                    doc_title = field.getValue();
                    field = doc.getField("CF_TITLE");
                    String cf_title = field.getValue();
                    if (doc_title != null && doc_title.length() > 0) {
                        resultQuery.setField(i, 3, doc_title);
                    } else {
                        resultQuery.setField(i, 3, cf_title);
                    }

                    field = doc.getField("CF_CUSTOM1");
                    resultQuery.setField(i, 4, field.getValue());
                    field = doc.getField("CF_CUSTOM2");
                    resultQuery.setField(i, 5, field.getValue());
                    field = doc.getField("CF_CUSTOM3");
                    resultQuery.setField(i, 6, field.getValue());
                    field = doc.getField("CF_CUSTOM4");
                    resultQuery.setField(i, 7, field.getValue());
                    field = doc.getField("CF_URL");
                    String cf_url = field.getValue();
                    if (cf_url != null && cf_url.length() > 0) {
                        resultQuery.setField(i, 8, cf_url);
                    } else {
                        String doc_url = doc.getField("URL").getValue();
                        resultQuery.setField(i, 8, doc_url);
                    }

                    field = doc.getField("VdkSummary");
                    resultQuery.setField(i, 9, field.getValue());
                    // CONTEXT is filled only when passages were requested; otherwise that column
                    // stays unset in this path.
                    if (this.contextPassages > 0) {
                        field = doc.getField("VDKPBSUMMARY");
                        resultQuery.setField(i, 10, field.getValue());
                    }

                    field = doc.getField("AUTHOR");
                    resultQuery.setField(i, 14, field.getValue());
                    field = doc.getField("MIME-Type");
                    resultQuery.setField(i, 15, field.getValue());
                    // Every CF_ENUM_CATEGORY value is joined with commas and null values are
                    // skipped; the shared buffer is emptied before each row.
                    Field[] fields = doc.getFields("CF_ENUM_CATEGORY");
                    value.delete(0, value.length());

                    for(int k = 0; k < fields.length; ++k) {
                        String s = fields[k].getValue();
                        if (s != null) {
                            if (k > 0) {
                                value.append(',');
                            }

                            value.append(s);
                        }
                    }

                    resultQuery.setField(i, 16, value.toString());
                    field = doc.getField("CF_TREE_CATEGORY");
                    resultQuery.setField(i, 17, field.getValue());
                    ++j;
                    ++i;
                }
            } catch (SearchEngineException s) {
                throw s;
            } catch (PIException pie) {
                throw new CategoriesNotEnabledException(this.collection, pie.getMessage());
            } catch (Exception e) {
                throw new SearchEngineLibraryException(RB.getString(this, "Search.categorySearch"), e);
            }
        }
    }

    /**
     * Maps a tag type case-insensitively to a Verity parser name. Null or "Simple" give "Simple",
     * "Explicit" or "BoolPlus" give "BoolPlus", "Natural" or "FreeText" give "FreeText",
     * "Internet" or "Internet_Advanced" give "Internet_Advanced", "Internet_compat" gives
     * "Internet", and the Basic, BasicWeb and AdvancedWeb names map to themselves. Anything else
     * throws InvalidParserException.
     */
    private static String getVerityParser(String _type) throws InvalidParserException {
        String parser = "Simple";
        if (_type == null) {
            return parser;
        } else {
            if ("Simple".equalsIgnoreCase(_type)) {
                parser = "Simple";
            } else if (!"Explicit".equalsIgnoreCase(_type) && !"BoolPlus".equalsIgnoreCase(_type)) {
                if (!"Natural".equalsIgnoreCase(_type) && !"FreeText".equalsIgnoreCase(_type)) {
                    if (!"Internet".equalsIgnoreCase(_type) && !"Internet_Advanced".equalsIgnoreCase(_type)) {
                        if ("Internet_Basic".equalsIgnoreCase(_type)) {
                            parser = "Internet_Basic";
                        } else if ("Internet_compat".equalsIgnoreCase(_type)) {
                            parser = "Internet";
                        } else if ("Internet_BasicWeb".equalsIgnoreCase(_type)) {
                            parser = "Internet_BasicWeb";
                        } else {
                            if (!"Internet_AdvancedWeb".equalsIgnoreCase(_type)) {
                                throw new InvalidParserException(_type);
                            }

                            parser = "Internet_AdvancedWeb";
                        }
                    } else {
                        parser = "Internet_Advanced";
                    }
                } else {
                    parser = "FreeText";
                }
            } else {
                parser = "BoolPlus";
            }

            return parser;
        }
    }

    /**
     * Looks up each name in collectionList through the VSearch and requires all of them to share
     * one charset, which it returns. It returns null when the list is empty.
     */
    private String verifyLocale(VSearch search) throws CharsetMismatchException, CollectionDoesNotExistException, SearchServiceUnavailableException {
        String searchCharmap = null;

        for(int i = 0; i < this.collectionList.size(); ++i) {
            String collectionName = this.collectionList.get(i);

            Collection info;
            try {
                info = search.collectionByAlias(collectionName);
            } catch (Exception e) {
                String m = e.getMessage();
                m = StringFunc.Replace(m, "\n", "<br>", "ALL", true);
                // Line breaks in the lookup failure message become "<br>" before it is reported as
                // the service being unavailable.
                throw new SearchServiceUnavailableException(m);
            }

            if (info == null) {
                throw new CollectionDoesNotExistException(collectionName);
            }

            // The collection's locale is mapped to a charset through Utils.charset_map. The first
            // charset sets the expected value, and any later one that differs, ignoring case,
            // raises CharsetMismatchException naming that collection.
            String locale = info.getLocale();
            String charset = (String)Utils.charset_map.get(locale);
            if (searchCharmap == null) {
                searchCharmap = charset;
            } else if (!charset.equalsIgnoreCase(searchCharmap)) {
                throw new CharsetMismatchException(collectionName, charset, searchCharmap);
            }
        }

        return searchCharmap;
    }

    /**
     * Adds spelling suggestions to status for the current criteria over every collection in
     * collectionList. It does nothing for empty criteria, and suggestion failures never fail the
     * search.
     */
    private void getSuggestions(VSearch search, Struct status) {
        if (this.criteria.length() != 0) {
            VSuggest spellSuggest = search.getSuggest();
            spellSuggest.setQuery(new GenericQuery(this.criteria, getVerityParser(this.type)));
            if (this.previousCriteria != null && this.previousCriteria.length() > 0) {
                spellSuggest.setSourceQuery(new GenericQuery(this.previousCriteria, getVerityParser(this.type)));
            }

            // Five suggestion keywords are asked for; the mode is left at 0.
            spellSuggest.setSuggestMode((short) 0);
            spellSuggest.setSuggestKeywordCount((short) 5);
            // ALWAYS sends 100000 as the suggest threshold; otherwise the tag's own threshold
            // number is sent.
            if (this.suggestionThreshold == -1) {
                spellSuggest.setSuggestThreshold(100000);
            } else {
                spellSuggest.setSuggestThreshold(this.suggestionThreshold);
            }

            for(int i = 0; i < this.collectionList.size(); ++i) {
                String coll = this.collectionList.get(i);
                spellSuggest.addIndex(coll);
            }

            try {
                VSuggestResult spellSuggestResult = spellSuggest.suggest();
                FailedIndex[] failed = spellSuggestResult.getFailedIndexes();
                String msg;
                int i;
                // Failed indexes are only logged as a warning, joined as "Collection: name Error:
                // message"; any suggested query and keywords are still read.
                if (failed.length > 0) {
                    msg = "";

                    for(i = 0; i < failed.length; ++i) {
                        if (i > 0) {
                            msg = msg + ", ";
                        }

                        FailedIndex failedIndex = failed[i];
                        msg = msg + "Collection: " + failedIndex.getName() + " Error: " + failedIndex.getErrorMessage();
                    }

                    CFLogs.SERVER_LOG.warn("Spelling suggestions failed: " + msg);
                }

                String suggestedQuery = spellSuggestResult.getSuggestedQuery();
                if (suggestedQuery != null) {
                    status.put("SUGGESTEDQUERY", suggestedQuery);
                }

                // For each original keyword, KEYWORDS maps it to an array of alternatives and
                // KEYWORDSCORE to the matching array of weights, both in the order the result
                // returns them.
                VSuggestKeyword[] keywords = spellSuggestResult.getSuggestKeywords();
                if (keywords.length > 0) {
                    Struct keywordStruct = new Struct();
                    Struct scoreStruct = new Struct();

                    for(i = 0; i < keywords.length; ++i) {
                        VSuggestKeyword keyword = keywords[i];
                        Array l = new Array();
                        String[] words = keyword.getKeywords();
                        l.addAll(Cast._List(words));
                        keywordStruct.put(keyword.getOriginalKeyword(), l);
                        Array w = new Array();
                        int[] weight = keyword.getKeywordWeights();
                        w.addAll(Cast._List(weight));
                        scoreStruct.put(keyword.getOriginalKeyword(), w);
                    }

                    status.put("KEYWORDS", keywordStruct);
                    status.put("KEYWORDSCORE", scoreStruct);
                }
            } catch (RemoteException e) {
                ;
            } catch (VSuggestException e) {
                ;
            }

        }
    }

    /**
     * Returns the shared "cfsearch" permission created in the static block.
     */
    protected Permission getPermission() {
        return tp;
    }

    public void setCollection(String value) {
        // Names are lower-cased, so "MyDocs" is routed, checked and searched as "mydocs".
        this.collection = value.toLowerCase();
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setType(String value) {
        this.type = value;
    }

    public void setCriteria(String value) {
        this.criteria = value;
    }

    public void setPreviousCriteria(String value) {
        this.previousCriteria = value;
    }

    public void setMaxrows(int value) {
        this.maxrows = value;
    }

    public void setStartrow(int value) {
        this.startrow = value;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * The attribute is accepted and its value is ignored.
     */
    public void setExternal(boolean value) {
    }

    public void setStatus(String s) {
        this.status = s;
    }

    public void setContextPassages(int n) {
        this.contextPassages = n;
    }

    public void setContextBytes(int n) {
        this.contextBytes = n;
    }

    public void setContextHighlightBegin(String s) {
        this.contextHighlightBegin = s;
    }

    public void setContextHighlightEnd(String s) {
        this.contextHighlightEnd = s;
    }

    /**
     * "ALWAYS" and "NEVER", in any case, map to the -1 and -2 sentinels; otherwise the text must
     * be a non-negative integer. For example, "10" stores 10, while "-5" or "ten" throw
     * BadSuggestionException.
     */
    public void setSuggestions(String s) {
        if ("ALWAYS".equalsIgnoreCase(s)) {
            this.suggestionThreshold = -1;
        } else if ("NEVER".equalsIgnoreCase(s)) {
            this.suggestionThreshold = -2;
        } else {
            int x;
            try {
                x = Integer.parseInt(s);
                // This exception is not a NumberFormatException, so the catch below does not
                // intercept it and it propagates unchanged.
                if (x < 0) {
                    throw new BadSuggestionException(s);
                }
            } catch (NumberFormatException e) {
                throw new BadSuggestionException(s);
            }

            this.suggestionThreshold = x;
        }

    }

    public void setCategory(String s) {
        this.category = s;
    }

    public void setCategorytree(String s) {
        this.categoryTree = s;
    }

    static {
        // Both column counts are 17, the length of QueryColumns.
        MAX_COLUMNS = QueryColumns.length;
        LUCENE_MAX_COLUMNS = QueryColumns.length;
        tp = new GenericTagPermission("cfsearch");
    }

    /**
     * Thrown by getVerityParser; type holds the rejected type text.
     */
    public static class InvalidParserException extends SearchEngineException {
        public String type;

        public InvalidParserException(String type) {
            this.type = type;
        }
    }

    /**
     * Thrown for rejected query text; criteria holds the query that was sent.
     */
    public static class BadQueryStringException extends SearchEngineException {
        public String criteria;

        public BadQueryStringException(String query) {
            this.criteria = query;
        }
    }

    /**
     * Thrown by setSuggestions; arg holds the text that was neither ALWAYS, NEVER nor a
     * non-negative integer.
     */
    public static class BadSuggestionException extends SearchEngineException {
        public String arg;

        public BadSuggestionException(String arg) {
            this.arg = arg;
        }
    }

    /**
     * Thrown by doCategorySearch when the collection attribute names more than one collection.
     */
    public static class CantSearchMultipleCollectionsException extends SearchEngineException {
        public String name;

        public CantSearchMultipleCollectionsException(String name) {
            this.name = name;
        }
    }

    /**
     * Thrown when the parametric index cannot be used; error holds the PIException message.
     */
    public static class CategoriesNotEnabledException extends SearchEngineException {
        public String name;
        public String error;

        public CategoriesNotEnabledException(String name, String error) {
            this.name = name;
            this.error = error;
        }
    }

    /**
     * Thrown by verifyLocale with the differing collection, its charset and the charset already
     * chosen.
     */
    public static class CharsetMismatchException extends SearchEngineException {
        public String collectionName;
        public String collectionCharmap;
        public String searchCharmap;

        public CharsetMismatchException(String collectionName, String collectionCharmap, String searchCharmap) {
            this.collectionName = collectionName;
            this.collectionCharmap = collectionCharmap;
            this.searchCharmap = searchCharmap;
        }
    }

    /**
     * Thrown with the joined "name (code)" list of collections that failed authentication.
     */
    public static class SearchAuthenticationException extends SearchEngineException {
        public String mesg;

        public SearchAuthenticationException(String msg) {
            this.mesg = msg;
        }
    }

    /**
     * Wraps engine, I/O and merge failures; mesg holds the underlying exception message.
     */
    public static class SearchProblemException extends SearchEngineException {
        public String mesg;

        public SearchProblemException(String m) {
            this.mesg = m;
        }
    }
}
