/*
 * Runs a full-text search on the search server for a cfsearch tag and publishes the hits as a
 * 17-column query table under the page attribute `name`. When the `status` attribute is set, it
 * also publishes a status struct under that name. doStartTag picks the path. A parametric category
 * search (doCategorySearch) runs when category or categoryTree is non-empty; otherwise a plain
 * search (doSearch) runs. Setters fill the per-use fields before doStartTag, and release restores
 * their defaults so a pooled instance starts clean. doSearch fills collectionList, which
 * verifyLocale and getSuggestions then read, so the tokenizing loop must run before either of
 * them.
 */
package coldfusion.tagext.search;

import coldfusion.log.CFLogs;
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
import com.verity.search.DocumentSearcher;
import com.verity.search.FailedIndex;
import com.verity.search.Highlighter;
import com.verity.search.Result;
import com.verity.search.VFieldHighlightParameters;
import com.verity.search.VResultSet;
import com.verity.search.VSearch;
import com.verity.search.VSuggest;
import com.verity.search.VSuggestException;
import com.verity.search.VSuggestKeyword;
import com.verity.search.VSuggestResult;
import com.verity.search.document.AbstractDocument;
import com.verity.search.document.Field;
import com.verity.search.query.GenericQuery;
import com.verity.search.query.Query;

import java.rmi.RemoteException;
import java.security.Permission;
import java.sql.Types;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Category;

/**
 * Implementation class for cfsearch tag
 */
public class SearchTag extends GenericTag {
  /**
   * One shared permission instance, returned by getPermission for every tag.
   */
  private static final GenericTagPermission tp = new GenericTagPermission("cfsearch");

  private String name;
  private String collection;
  private String criteria = "";
  private String type = "Simple";
  /**
   * Zero (or any non-positive value) means no row limit; doSearch then falls back to MAX_DOCS and
   * doCategorySearch to the hit count.
   */
  private int maxrows = 0;
  /**
   * 1-based position of the first hit to return.
   */
  private int startrow = 1;
  private String status = null;
  private String previousCriteria = null;
  private int contextPassages = 0;
  private int contextBytes = 300;
  private String contextHighlightBegin = "<b>";
  private String contextHighlightEnd = "</b>";
  /**
   * Holds either one of the two negative sentinels below or a non-negative document-count
   * threshold accepted by setSuggestions.
   */
  private int suggestionThreshold = SUGGESTION_NEVER;
  private String category = null;
  private String categoryTree = null;

  /**
   * Both sentinels are negative, and setSuggestions rejects negative numbers, so a user threshold
   * can never be mistaken for ALWAYS or NEVER.
   */
  private static final int SUGGESTION_ALWAYS = -1;
  private static final int SUGGESTION_NEVER = -2;

  // Result query column positions (1-based)
  private static final int SCORE = 1;
  /**
   * Each constant must equal one plus the index of its name in QueryColumns (KEY is 2 and
   * QueryColumns[1] is "KEY"), so the two must be reordered together.
   */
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
   * The order of these names fixes the column positions used by every setField call in both search
   * paths.
   */
  private final static String QueryColumns[] = {
      "SCORE", "KEY", "TITLE", "CUSTOM1", "CUSTOM2", "CUSTOM3", "CUSTOM4", "URL",
      "SUMMARY", "CONTEXT", "RECORDSSEARCHED", "SIZE", "RANK", "AUTHOR", "TYPE",
      "CATEGORY", "CATEGORYTREE"
  };

  /**
   * 17 columns; both paths size their type arrays from this.
   */
  private final static int MAX_COLUMNS = QueryColumns.length;

  /**
   * Collection names from the collection attribute, filled by doSearch and read by verifyLocale
   * and getSuggestions; cleared in release.
   */
  private ArrayList collectionList = new ArrayList();

  /**
   * Built only when the status attribute is given; getSuggestions adds suggestion keys to it.
   */
  private Struct status_struct;
  /**
   * Used as both document count and maximum document count when maxrows is not positive;
   * getSuggestions also passes this value as the threshold for ALWAYS.
   */
  private final static int MAX_DOCS = 100000;

  /**
   * Puts every attribute back to the same default as its initializer, so a reused instance does
   * not inherit criteria, paging or status from the previous use. collectionList is cleared in
   * place rather than replaced.
   */
  public void release() {
    name = null;
    collection = null;
    criteria = "";
    type = "Simple";
    maxrows = 0;
    startrow = 1;
    status = null;
    previousCriteria = null;
    contextPassages = 0;
    contextBytes = 300;
    contextHighlightBegin = "<b>";
    contextHighlightEnd = "</b>";
    suggestionThreshold = SUGGESTION_NEVER;
    category = null;
    categoryTree = null;
    collectionList.clear();
    status_struct = null;
    super.release();
  }

  public int doStartTag() {
    // Empty strings count as absent. For example, category="" with no categoryTree runs the plain
    // search.
    if ((category != null && category.length() != 0) ||
        (categoryTree != null && categoryTree.length() != 0)) {
      doCategorySearch();
    }
    else {
      doSearch();
    }
    // The tag has no body to evaluate; all work is done here.
    return SKIP_BODY;
  }

  /**
   * Plain (non-category) search over one or more collections
   */
  private void doSearch() {
    try {
      VSearch search = new VSearch();
      VerityServiceImpl vs = (VerityServiceImpl) ServiceFactory.getVerityService();
      String verityHost = vs.getVerityhost();
      int k2serverport = vs.getK2serverport();
      // Server spec is "host:port", for example host searchhost and port 9000 give
      // "searchhost:9000".
      String spec = new StringBuffer().append(verityHost).append(':').
          append(Integer.toString(k2serverport)).toString();
      search.setServerSpec(spec);

      // Handle single and multiple collections
      StringTokenizer stringTokenizer = new StringTokenizer(collection, "\t\n,");
      while (stringTokenizer.hasMoreTokens()) {
        String collectionName = stringTokenizer.nextToken().trim();
        search.addCollection(collectionName);
        collectionList.add(collectionName);
      }
      // verifyLocale walks collectionList, so it must come after the loop above. It fails the
      // whole search if any collection is missing or the collections differ in charset.
      String searchCharmap = verifyLocale(search);
      search.setCharMap(searchCharmap);
      String parser = getVerityParser(type);
      search.setQueryParser(parser);
      search.setQueryText(criteria);

      // Only a non-empty previous criteria is passed on as the source query.
      if (previousCriteria != null && previousCriteria.length() > 0) {
        search.setSourceQuery(previousCriteria);
      }
      search.setDocsStart(startrow);

      // With startrow 11 and maxrows 10, this asks for 10 documents with a maximum document count
      // of 21.
      if (maxrows > 0) {
        search.setDocsCount(maxrows);
        search.setMaxDocCount(startrow + maxrows);
      }
      else {
        search.setDocsCount(MAX_DOCS);
        search.setMaxDocCount(MAX_DOCS);
      }

      // Every field read later through doc.field must be requested here, or the row values for it
      // cannot be filled.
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

      // Passage-based summaries and their highlight tags are requested only for a positive passage
      // count; the CONTEXT column comes from them.
      if (contextPassages > 0) {
        search.addField("VDKPBSUMMARY");
        search.setSummaryMaxPassageCount(contextPassages);
        search.setSummaryMaxPassageBytes(contextBytes);
        VFieldHighlightParameters hf = search.getFieldHighlightParameters();
        hf.addFieldHighlight("VDKPBSUMMARY", contextHighlightBegin,
                             contextHighlightEnd);
      }

      // Run the search
      Result result = search.getResult();

      // Handle authentication failures
      AuthenticationFailures af = result.failedCollections();
      // Any failed collection aborts the whole search. Only the first failure's code is checked
      // against -40 to tell a bad query string apart from other engine errors.
      if (af.getCount() > 0) {
        // Error code -40 is reported for an invalid query string
        if (af.At(0).getErrorCode() == -40) {
          throw new BadQueryStringException(criteria);
        }
        else {
          // Search engine error
          String msg = "";
          // Builds a comma-separated list of each failure's name and code. Two failures for
          // collections a and b give "a (E1), b (E2)", where E1 and E2 are their error codes.
          for (int i = 0; i < af.getCount(); i++) {
            if (i > 0) {
              msg = new StringBuffer().append(msg).append(", ").toString();
            }
            AuthenticationFailure f = af.At(i);
            msg = new StringBuffer().append(msg).append(f.getName()).append(" (").
                append(f.getErrorCode()).append(')').toString();
          }

          throw new SearchAuthenticationException(msg);
        }
      }

      // Create result table of appropriate size
      int[] columnTypes = new int[MAX_COLUMNS];
      // Every column, including the numeric SCORE, RANK and SIZE, is declared VARCHAR.
      String[] columnTypeNames = new String[MAX_COLUMNS];
      for (int i = 0; i < MAX_COLUMNS; i++) {
        columnTypes[i] = Types.VARCHAR;
        columnTypeNames[i] = "VARCHAR";
      }

      // The start and end positions are inclusive. docsStart 11 and docsEnd 20 give 10 rows.
      int count = result.docsEnd - result.docsStart + 1;

      QueryTable resultQuery = new QueryTable(count,
          QueryColumns,
          columnTypeNames,
          columnTypes);

      // This one value feeds both the status struct and the RECORDSSEARCHED column of every row.
      Integer totalRecords = new Integer(result.docsSearched);
      // Suggestions are only looked up inside this branch, so they need the status attribute as
      // well as a suggestions setting.
      if (status != null) {
        Integer foundRecords = new Integer(result.docsFound);
        Integer executionTime = new Integer(result.getSearchTime());

        status_struct = new Struct();
        status_struct.put("SEARCHED", totalRecords);
        status_struct.put("FOUND", foundRecords);
        status_struct.put("TIME", executionTime);

        // NEVER is -2, so the comparison cannot pass for a non-negative found count. With a
        // threshold of 5 and 3 documents found, suggestions are fetched.
        if (suggestionThreshold == SUGGESTION_ALWAYS ||
          result.docsFound <= suggestionThreshold) {
          getSuggestions(search, status_struct);
        }

        // Published only after getSuggestions has had a chance to add its keys.
        pageContext.setAttribute(status, status_struct);
      }

      // Populate the result table
      int docPos = result.docsStart;
      for (int i = 1; i <= count; i++) {
        resultQuery.setField(i, RECORDSSEARCHED, totalRecords);

        Document doc = result.docAtPos(docPos++);

        resultQuery.setField(i, SCORE, doc.getScore());
        resultQuery.setField(i, RANK, new Integer(doc.getRank()));
        resultQuery.setField(i, SIZE, new Integer(doc.getSize()));

        resultQuery.setField(i, KEY, doc.field("CF_KEY"));
        String doc_title = doc.getTitle();
        String cf_title = doc.field("CF_TITLE");

        // display doc title if exists, else use CF_TITLE
        if (doc_title.length() > 0) {
          resultQuery.setField(i, TITLE, doc_title);
        }
        else {
          resultQuery.setField(i, TITLE, cf_title);
        }

        resultQuery.setField(i, CUSTOM1, doc.field("CF_CUSTOM1"));
        resultQuery.setField(i, CUSTOM2, doc.field("CF_CUSTOM2"));
        resultQuery.setField(i, CUSTOM3, doc.field("CF_CUSTOM3"));
        resultQuery.setField(i, CUSTOM4, doc.field("CF_CUSTOM4"));
        resultQuery.setField(i, URL, doc.field("CF_URL"));
        resultQuery.setField(i, SUMMARY, doc.field("VdkSummary"));
        // Filled for every row, even when no passage summaries were requested.
        resultQuery.setField(i, CONTEXT, doc.getPassageBasedSummary());
        resultQuery.setField(i, AUTHOR, doc.field("AUTHOR"));
        resultQuery.setField(i, TYPE, doc.field("MIME-Type"));
        resultQuery.setField(i, CATEGORY, doc.field("CF_ENUM_CATEGORY"));
        resultQuery.setField(i, CATEGORYTREE, doc.field("CF_TREE_CATEGORY"));
      }
      pageContext.setAttribute(name, resultQuery);
    }
    catch (SearchEngineException s) {
      throw s;
    }
    catch (Exception e) {
      throw new SearchProblemException(e.getMessage());
    }
  }

  private void doCategorySearch() {
    try {
      // Disallow multiple collections
      if (collection.indexOf(',') != -1) {
        throw new CantSearchMultipleCollectionsException(collection);
      }

      VerityServiceImpl vs = (VerityServiceImpl) ServiceFactory.getVerityService();
      RemoteContext ctx = new RemoteContext();
      // Host and port are passed separately here, instead of the "host:port" spec string used in
      // doSearch.
      ctx.setServerSpec(vs.getVerityhost(), vs.getK2serverport());

      VParametricSearch pSearch = new VParametricSearch(ctx);

      // Determine parametric info
      Utils.getCollectionInfo(collection);
      // The parametric index must be opened and loaded before the document searcher is taken from
      // pSearch. A PIException from these calls is reported as CategoriesNotEnabledException.
      PI pi = pSearch.openPI(Utils.getPIName(collection));
      pSearch.loadPI(pi);

      // Add fields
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
      // SCORE, RANK and SIZE are requested as fields because rows here are read through getField.
      // RANK is still computed from the row position below.
      pSearch.addField("SCORE");
      pSearch.addField("RANK");
      pSearch.addField("SIZE");

      if (contextPassages > 0) {
        pSearch.addField("VDKPBSUMMARY");
      }

      // The parametric searcher is needed for the enum and tree views.
      ParaDocumentSearcher docSearcher = (ParaDocumentSearcher) pSearch.getDocumentSearcher();

      // Set enumerated category
      if (category != null) {
        // Each comma-separated category is trimmed and selected; "a, b" selects "a" and "b". A
        // category of "" (allowed when categoryTree is set) adds no selection.
        EnumView catView = docSearcher.getEnumView("CF_ENUM_CATEGORY");
        StringTokenizer tok = new StringTokenizer(category, ",");

        while (tok.hasMoreTokens()) {
          catView.addSelection(tok.nextToken().trim());
        }
      }

      // Set tree category
      if (categoryTree != null) {
        KTreeView treeView = docSearcher.getKTreeView("CF_TREE_CATEGORY");
        // The tree view starts at the categoryTree string exactly as given.
        treeView.setStart(categoryTree);
      }

      // One parser serves both the previous and current queries. An unknown type throws
      // InvalidParserException, a SearchEngineException, so it is rethrown unchanged below.
      String parser = getVerityParser(type);

      if (previousCriteria != null && previousCriteria.length() > 0) {
        Query previous = new GenericQuery(previousCriteria, parser);
        docSearcher.setSourceQuery(previous);
      }

      Query q = new GenericQuery(criteria, parser);

      // Time is measured on this side, from just before the search until the status struct is
      // built, so TIME also covers fetching and table setup. doSearch instead reports the engine's
      // own search time.
      long start = System.currentTimeMillis();
      VParaResultSet results = (VParaResultSet) docSearcher.search(q);

      // Passage settings are applied to the result set after the search. A highlighter is attached
      // only if at least one highlight tag is non-empty.
      if (contextPassages > 0) {
        results.setSummaryMaxPassageBytes(contextBytes);
        results.setSummaryMaxPassageCount(contextPassages);

        if (contextHighlightBegin.length() > 0 ||
            contextHighlightEnd.length() > 0) {
          Highlighter highlighter = new Highlighter();
          highlighter.setStartTag(contextHighlightBegin);
          highlighter.setEndTag(contextHighlightEnd);
          results.highlightField("VDKPBSUMMARY", highlighter);
        }
      }

      // Handle pagination
      AbstractDocument[] docs;
      long hits = results.getNumHits();

      // With startrow 11 and maxrows 10 this fetches 10 documents from position 11. With maxrows 0
      // and 250 hits it asks for 250 from position 11. With zero hits no fetch is made and the
      // table is empty.
      if (hits > 0) {
        docs = results.fetch(startrow,
                             maxrows > 0 ? maxrows : hits);
      }
      else {
        docs = new AbstractDocument[0];
      }

      // Create result table
      int[] columnTypes = new int[MAX_COLUMNS];
      String[] columnTypeNames = new String[MAX_COLUMNS];
      for (int i = 0; i < MAX_COLUMNS; i++) {
        columnTypes[i] = Types.VARCHAR;
        columnTypeNames[i] = "VARCHAR";
      }

      // Row count is whatever the fetch returned, not the total hit count.
      int count = docs.length;
      QueryTable resultQuery = new QueryTable(count,
          QueryColumns,
          columnTypeNames,
          columnTypes);

      // Status values are Long in this path but Integer in doSearch.
      Long totalRecords = new Long(results.getNumProcessed());
      if (status != null) {
        long end = System.currentTimeMillis();
        Long foundRecords = new Long(results.getNumHits());
        Long executionTime = new Long(end - start);

        status_struct = new Struct();
        status_struct.put("SEARCHED", totalRecords);
        status_struct.put("FOUND", foundRecords);
        status_struct.put("TIME", executionTime);

        pageContext.setAttribute(status, status_struct);
      }

      // One buffer is reused for every row's category list and emptied before each use.
      StringBuffer value = new StringBuffer();
      Field field;

      // Populate result table
      int row = 1;
      for (int i = 0; i < docs.length; i++) {
        AbstractDocument doc = docs[i];

        resultQuery.setField(row, RECORDSSEARCHED, totalRecords);

        // Score
        field = doc.getField("SCORE");
        // An empty score is shown as "0.0000".
        String score = field.getValue();
        if (score.length() == 0) {
          score = "0.0000";
        }
        resultQuery.setField(row, SCORE, score);

        // Make ranking start at startrow offset
        int rank = row + (startrow - 1);
        resultQuery.setField(row, RANK, new Integer(rank));

        // File size
        field = doc.getField("SIZE");
        // The SIZE text is parsed as an integer. A non-numeric value throws NumberFormatException,
        // which the general catch wraps as SearchEngineLibraryException.
        resultQuery.setField(row, SIZE, new Integer(field.getValue()));

        // Cold Fusion document key
        field = doc.getField("CF_KEY");
        resultQuery.setField(row, KEY, field.getValue());

        // Display doc title if it exists, else use CF_TITLE
        field = doc.getField("TITLE");
        String doc_title = field.getValue();
        field = doc.getField("CF_TITLE");
        String cf_title = field.getValue();
        // Unlike doSearch, a null document title is handled here and falls back to CF_TITLE.
        if (doc_title != null && doc_title.length() > 0) {
          resultQuery.setField(row, TITLE, doc_title);
        }
        else {
          resultQuery.setField(row, TITLE, cf_title);
        }

        // Custom fields
        field = doc.getField("CF_CUSTOM1");
        resultQuery.setField(row, CUSTOM1, field.getValue());
        field = doc.getField("CF_CUSTOM2");
        resultQuery.setField(row, CUSTOM2, field.getValue());
        field = doc.getField("CF_CUSTOM3");
        resultQuery.setField(row, CUSTOM3, field.getValue());
        field = doc.getField("CF_CUSTOM4");
        resultQuery.setField(row, CUSTOM4, field.getValue());

        // URL
        field = doc.getField("CF_URL");
        resultQuery.setField(row, URL, field.getValue());

        // Summary
        field = doc.getField("VdkSummary");
        resultQuery.setField(row, SUMMARY, field.getValue());

        // Passage-based summary
        if (contextPassages > 0) {
          field = doc.getField("VDKPBSUMMARY");
          resultQuery.setField(row, CONTEXT, field.getValue());
        }

        // Author
        field = doc.getField("AUTHOR");
        resultQuery.setField(row, AUTHOR, field.getValue());

        // MIME-Type
        field = doc.getField("MIME-Type");
        resultQuery.setField(row, TYPE, field.getValue());

        // Categories (enumerated)
        Field[] fields = doc.getFields("CF_ENUM_CATEGORY");
        value.delete(0, value.length());
        for (int j = 0; j < fields.length; j++) {
          String s = fields[j].getValue();
          if (s != null) {
            if (j > 0) {
              value.append(',');
            }
            value.append(s);
          }
        }
        resultQuery.setField(row, CATEGORY, value.toString());

        // Category tree
        field = doc.getField("CF_TREE_CATEGORY");
        resultQuery.setField(row, CATEGORYTREE, field.getValue());

        row++;
      }

      pageContext.setAttribute(name, resultQuery);
    }
    catch (SearchEngineException s) {
      throw s;
    }
    catch (PIException pie) {
      throw new CategoriesNotEnabledException(collection, pie.getMessage());
    }
    catch (Exception e) {
      throw new SearchEngineLibraryException(RB.getString(this, "Search.categorySearch"),
                                             e);
    }
  }

  /**
   * Translates UI search type into Verity parser
   *
   * @param type one of Simple, Explicit, BoolPlus, Natural, FreeText, Internet,
   *             Internet_Advanced, Internet_Basic, Internet_compat,
   *             Internet_BasicWeb, Internet_AdvancedWeb
   * @return name of Verity parser
   * @throws InvalidParserException invalid UI search type provided
   */
  private static String getVerityParser(String type) throws InvalidParserException {
    String parser = "Simple";

    // A null type falls back to "Simple" without an error. All names match case-insensitively, and
    // several are aliases; for example "natural" maps to "FreeText" and "Explicit" to "BoolPlus".
    if (type == null) return parser;

    if ("Simple".equalsIgnoreCase(type)) {
      parser = "Simple";
    }
    else if ("Explicit".equalsIgnoreCase(type) ||
             "BoolPlus".equalsIgnoreCase(type)) {
      parser = "BoolPlus";
    }
    else if ("Natural".equalsIgnoreCase(type) ||
             "FreeText".equalsIgnoreCase(type)) {
      parser = "FreeText";
    }
    else if ("Internet".equalsIgnoreCase(type) ||
             "Internet_Advanced".equalsIgnoreCase(type)) {
      parser = "Internet_Advanced";
    }
    else if ("Internet_Basic".equalsIgnoreCase(type)) {
      parser = "Internet_Basic";
    }
    else if ("Internet_compat".equalsIgnoreCase(type)) {
      // Internet_compat is the only name that maps to the plain "Internet" parser.
      parser = "Internet";
    }
    else if ("Internet_BasicWeb".equalsIgnoreCase(type)) {
      parser = "Internet_BasicWeb";
    }
    else if ("Internet_AdvancedWeb".equalsIgnoreCase(type)) {
      parser = "Internet_AdvancedWeb";
    }
    else {
      throw new InvalidParserException(type);
    }

    return parser;
  }

  /*
   * Checks that every collection exists and that all of them share one
   * charset; returns that charset.
   */
  private String verifyLocale(VSearch search) throws CharsetMismatchException,
      CollectionDoesNotExistException,
      SearchServiceUnavailableException {
    // Stays null when collectionList is empty, so the charset passed to setCharMap is then null.
    String searchCharmap = null;

    for (int i = 0; i < collectionList.size(); i++) {
      String collectionName = (String) collectionList.get(i);

      Collection info;

      try {
        info = search.collectionByAlias(collectionName);
      }
      catch (Exception e) {
        String m = e.getMessage();
        // Newlines in the lookup error message are turned into <br> before it is wrapped as
        // SearchServiceUnavailableException.
        m = StringFunc.Replace(m, "\n", "<br>", "ALL", true);
        throw new SearchServiceUnavailableException(m);
      }

      if (info == null) {
        throw new CollectionDoesNotExistException(collectionName);
      }
      String locale = info.getLocale();
      // The charset is found from the collection's locale through Utils.charset_map.
      String charset = (String) Utils.charset_map.get(locale);

      // The first collection's charset becomes the reference. If the first maps to X and a later
      // one to Y, that later collection triggers CharsetMismatchException(name, Y, X); the
      // comparison ignores case.
      if (searchCharmap == null) {
        searchCharmap = charset;
      }
      else if (!charset.equalsIgnoreCase(searchCharmap)) {
        throw new CharsetMismatchException(collectionName, charset, searchCharmap);
      }
    }
    return searchCharmap;
  }

  /**
   * Asks the engine for spelling suggestions on the current criteria and stores them in the given
   * status struct; doSearch calls it only when the status attribute is set and the threshold test
   * passes.
   */
  private void getSuggestions(VSearch search,
                              Struct status) {
    // No suggestions for an empty query string
    if (criteria.length() == 0) {
      return;
    }

    // get spell suggestions
    VSuggest spellSuggest = search.getSuggest();
    // Uses the same parser type as the main search, and adds the previous criteria as source query
    // on the same non-empty condition.
    spellSuggest.setQuery(new GenericQuery(criteria,
                                           getVerityParser(type)));
    if (previousCriteria != null && previousCriteria.length() > 0) {
      spellSuggest.setSourceQuery(new GenericQuery(previousCriteria,
          getVerityParser(type)));
    }

    spellSuggest.setSuggestMode((short) 0);
    spellSuggest.setSuggestKeywordCount((short) 5);

    // ALWAYS passes 100000 as the threshold; otherwise the user's non-negative number is passed on
    // as is.
    if (suggestionThreshold == SUGGESTION_ALWAYS) {
      spellSuggest.setSuggestThreshold(100000);
    }
    else {
      spellSuggest.setSuggestThreshold(suggestionThreshold);
    }

    // Suggestions are asked for across the same collections that were searched.
    for (int i = 0; i < collectionList.size(); i++) {
      String coll = (String) collectionList.get(i);
      spellSuggest.addIndex(coll);
    }

    try {
      // RemoteException and VSuggestException are caught and dropped below. On failure the status
      // struct keeps SEARCHED, FOUND and TIME plus any keys already put here.
      VSuggestResult spellSuggestResult = spellSuggest.suggest();

      // some collections may fail
      FailedIndex[] failed = spellSuggestResult.getFailedIndexes();
      // Failed collections are only logged as a warning and do not stop the suggestions from the
      // rest. The log text reads "Collection: a Error: m1, Collection: b Error: m2".
      if (failed.length > 0) {
        String msg = "";
        for (int i = 0; i < failed.length; i++) {
          if (i > 0) msg = new StringBuffer().append(msg).append(", ").toString();
          FailedIndex failedIndex = failed[i];
          msg = new StringBuffer().append(msg).append("Collection: ").
              append(failedIndex.getName()).append(" Error: ").
              append(failedIndex.getErrorMessage()).toString();
        }
        CFLogs.SERVER_LOG.warn(new StringBuffer().append("Spelling suggestions failed: ").append(msg).toString());
      }

      String suggestedQuery = spellSuggestResult.getSuggestedQuery();
      // SUGGESTEDQUERY is added only when the engine returns one.
      if (suggestedQuery != null) {
        status.put("SUGGESTEDQUERY", suggestedQuery);
      }
      VSuggestKeyword[] keywords = spellSuggestResult.getSuggestKeywords();
      // KEYWORDS maps each original word to an Array of alternatives, and KEYWORDSCORE maps it to
      // an Array of weights in the same order. For example, "serch" could map to ["search"] with a
      // matching one-element weight Array.
      if (keywords.length > 0) {
        Struct keywordStruct = new Struct();
        Struct scoreStruct = new Struct();
        for (int i = 0; i < keywords.length; i++) {
          VSuggestKeyword keyword = keywords[i];
          Array l = new Array();
          String words[] = keyword.getKeywords();
          l.addAll(Cast._List(words));
          keywordStruct.put(keyword.getOriginalKeyword(), l);
          Array w = new Array();
          int weight[] = keyword.getKeywordWeights();
          w.addAll(Cast._List(weight));
          scoreStruct.put(keyword.getOriginalKeyword(), w);
        }
        status.put("KEYWORDS", keywordStruct);
        status.put("KEYWORDSCORE", scoreStruct);
      }

    }
    catch (RemoteException ex) {
    }
    catch (VSuggestException vex) {
    }
  }

  /**
   * Returns the shared cfsearch permission.
   */
  protected Permission getPermission() {
    return tp;
  }

  public void setCollection(String value) {
    // Lowercased on the way in; a null value throws NullPointerException from toLowerCase.
    collection = value.toLowerCase();
  }

  public void setName(String value) {
    name = value;
  }

  public void setType(String value) {
    type = value;
  }

  public void setCriteria(String value) {
    criteria = value;
  }

  public void setPreviousCriteria(String value) {
    previousCriteria = value;
  }

  public void setMaxrows(int value) {
    maxrows = value;
  }

  public void setStartrow(int value) {
    startrow = value;
  }

  public void setLanguage(String language) {
    // Accepted but ignored
    return;
  }

  public void setExternal(boolean external) {
    // Accepted but ignored
    return;
  }

  /**
   * Setting a status name turns on the status struct and makes spelling suggestions possible.
   */
  public void setStatus(String value) {
    status = value;
  }

  /**
   * Zero or less turns off passage-based summaries and the CONTEXT column.
   */
  public void setContextPassages(int value) {
    contextPassages = value;
  }

  public void setContextBytes(int value) {
    contextBytes = value;
  }

  public void setContextHighlightBegin(String value) {
    contextHighlightBegin = value;
  }

  public void setContextHighlightEnd(String value) {
    contextHighlightEnd = value;
  }

  /**
   * "always" and "never" match case-insensitively; anything else must parse as a non-negative int.
   * "10" becomes 10, while "-1", "abc" and null all throw BadSuggestionException, so the sentinels
   * can only be set by keyword.
   */
  public void setSuggestions(String value) {
    if ("ALWAYS".equalsIgnoreCase(value)) {
      suggestionThreshold = SUGGESTION_ALWAYS;
    }
    else if ("NEVER".equalsIgnoreCase(value)) {
      suggestionThreshold = SUGGESTION_NEVER;
    }
    else {
      int x;
      try {
        x = Integer.parseInt(value);
        if (x < 0) {
          throw new BadSuggestionException(value);
        }
      }
      catch (NumberFormatException e) {
        throw new BadSuggestionException(value);
      }
      suggestionThreshold = x;
    }
  }

  public void setCategory(String value) {
    category = value;
  }

  /**
   * Any non-empty value makes doStartTag choose the category search.
   */
  public void setCategorytree(String value) {
    categoryTree = value;
  }

  /* Error handling subclasses */
  public static class SearchProblemException extends SearchEngineException {
    /**
     * Holds the message of the exception wrapped by doSearch; the constructor stores it here
     * rather than passing it to the superclass.
     */
    public String mesg;

    public SearchProblemException(String message) {
      mesg = message;
    }
  }

  public static class SearchAuthenticationException extends SearchEngineException {
    /**
     * The "name (code), ..." list built from the failed collections.
     */
    public String mesg;

    public SearchAuthenticationException(String msg) {
      mesg = msg;
    }
  }

  public static class CharsetMismatchException extends SearchEngineException {
    /**
     * Holds the offending collection, its charset, and the charset taken from the first collection
     * in the list.
     */
    public String collectionName;
    public String collectionCharmap;
    public String searchCharmap;

    public CharsetMismatchException(String collectionName,
                                    String collectionCharmap,
                                    String searchCharmap) {
      this.collectionName = collectionName;
      this.collectionCharmap = collectionCharmap;
      this.searchCharmap = searchCharmap;
    }
  }

  public static class CategoriesNotEnabledException extends SearchEngineException {
    /**
     * Holds the collection name and the message of the parametric index exception.
     */
    public String name;
    public String error;

    public CategoriesNotEnabledException(String name, String error) {
      this.name = name;
      this.error = error;
    }
  }

  public static class CantSearchMultipleCollectionsException extends SearchEngineException {
    /**
     * The whole collection attribute value that contained a comma.
     */
    public String name;

    public CantSearchMultipleCollectionsException(String name) {
      this.name = name;
    }
  }

  public static class BadSuggestionException extends SearchEngineException {
    /**
     * The raw suggestions attribute that was neither a keyword nor a non-negative integer.
     */
    public String arg;

    public BadSuggestionException(String arg) {
      this.arg = arg;
    }
  }

  public static class BadQueryStringException extends SearchEngineException {
    /**
     * The criteria text for which the engine reported an invalid query.
     */
    public String criteria;

    public BadQueryStringException(String query) {
      criteria = query;
    }
  }

  public static class InvalidParserException extends SearchEngineException {
    /**
     * The search type exactly as given, before any case folding.
     */
    public String type;

    public InvalidParserException(String type) {
      this.type = type;
    }
  }
}
