// Stand-in for a core of an Apache Solr 3.x server (see SolrStubServer): one Lucene index with the fields the search tags send.
package solrstub;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.KeywordAnalyzer;
import org.apache.lucene.analysis.PerFieldAnalyzerWrapper;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.analysis.tokenattributes.OffsetAttribute;
import org.apache.lucene.analysis.tokenattributes.TermAttribute;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.Fieldable;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Collector;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.QueryWrapperFilter;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Scorer;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.util.NamedList;
import org.apache.solr.common.util.SimpleOrderedMap;

/**
 * The schema: {@code uid} is the unique key; {@code key, uid, url, mime, modified, size, category, categorytree} are
 * single terms ({@code size} comes back as a long); other fields are text; each {@code contents_LANG} field is also
 * indexed (not stored) as {@code contents}, the default search field, and {@code contentsExact}. Added and deleted
 * documents are seen by searches after a commit.
 */
class SolrStubCore {

    private static final Set<String> TERM_FIELDS = new HashSet<String>(java.util.Arrays.asList(
            "key", "uid", "url", "mime", "modified", "size", "category", "categorytree"));
    private static final String DEFAULT_FIELD = "contents";

    final String name;
    private final File instanceDir;
    private final File dataDir;
    private final FSDirectory dir;
    private final Analyzer analyzer;
    private final IndexWriter writer;
    private final Date startTime = new Date();

    SolrStubCore(String name, File instanceDir, File dataDir) throws IOException {
        this.name = name;
        this.instanceDir = instanceDir;
        this.dataDir = dataDir;
        File index = new File(dataDir, "index");
        index.mkdirs();
        PerFieldAnalyzerWrapper a = new PerFieldAnalyzerWrapper(new StandardAnalyzer(Version.LUCENE_29));
        for (String f : TERM_FIELDS)
            a.addAnalyzer(f, new KeywordAnalyzer());
        analyzer = a;
        dir = FSDirectory.open(index);
        writer = new IndexWriter(dir, analyzer, !IndexReader.indexExists(dir), IndexWriter.MaxFieldLength.UNLIMITED);
        writer.commit();
    }

    synchronized void close() {
        try {
            writer.close();
        } catch (IOException e) {
            // the index stays as last committed
        }
    }

    /** Adds a document, replacing the one with the same uid. */
    synchronized void add(List<String[]> fields) throws IOException, SolrStubServer.SolrStubException {
        Document doc = new Document();
        String uid = null;
        for (String[] f : fields) {
            String field = f[0], value = f[1];
            if (field.equals("uid"))
                uid = value;
            boolean term = TERM_FIELDS.contains(field);
            doc.add(new Field(field, value, Field.Store.YES, term ? Field.Index.NOT_ANALYZED : Field.Index.ANALYZED));
            if (field.startsWith(DEFAULT_FIELD + "_")) {
                doc.add(new Field(DEFAULT_FIELD, value, Field.Store.NO, Field.Index.ANALYZED));
                doc.add(new Field("contentsExact", value, Field.Store.NO, Field.Index.ANALYZED));
            }
        }
        if (uid == null)
            throw new SolrStubServer.SolrStubException(400, "Document is missing mandatory uniqueKey field: uid");
        writer.updateDocument(new Term("uid", uid), doc);
    }

    synchronized void deleteById(String uid) throws IOException {
        writer.deleteDocuments(new Term("uid", uid));
    }

    synchronized void deleteByQuery(String q) throws IOException, SolrStubServer.SolrStubException {
        writer.deleteDocuments(parse(q));
    }

    synchronized void commit() throws IOException {
        writer.commit();
    }

    synchronized void optimize() throws IOException {
        writer.optimize();
    }

    /** The core's entry of a core admin STATUS answer. */
    NamedList<Object> status() throws IOException {
        NamedList<Object> s = new SimpleOrderedMap<Object>();
        s.add("name", name);
        s.add("instanceDir", instanceDir.getPath() + File.separator);
        s.add("dataDir", dataDir.getPath() + File.separator);
        s.add("startTime", startTime);
        s.add("uptime", System.currentTimeMillis() - startTime.getTime());
        IndexReader reader = IndexReader.open(dir, true);
        try {
            NamedList<Object> index = new SimpleOrderedMap<Object>();
            index.add("numDocs", reader.numDocs());
            index.add("maxDoc", reader.maxDoc());
            index.add("version", reader.getVersion());
            index.add("optimized", reader.isOptimized());
            index.add("current", reader.isCurrent());
            index.add("hasDeletions", reader.hasDeletions());
            index.add("directory", dir.toString());
            index.add("lastModified", new Date(IndexReader.lastModified(dir)));
            s.add("index", index);
        } finally {
            reader.close();
        }
        return s;
    }

    /** The /select handler: q, fq, fl, start, rows, facet.field, facet.query and hl (the stored fields of hl.fl). */
    void select(Map<String, List<String>> params, NamedList<Object> rsp) throws IOException, SolrStubServer.SolrStubException {
        Query q = parse(SolrStubServer.first(params, "q", "*:*"));
        BooleanQuery filter = null;
        List<String> fqs = params.get("fq");
        if (fqs != null) {
            filter = new BooleanQuery();
            for (String fq : fqs)
                filter.add(parse(fq), BooleanClause.Occur.MUST);
        }
        int start = Integer.parseInt(SolrStubServer.first(params, "start", "0"));
        int rows = Integer.parseInt(SolrStubServer.first(params, "rows", "10"));
        Set<String> fl = new HashSet<String>();
        if (params.get("fl") != null)
            for (String f : params.get("fl"))
                for (String one : f.split("[,\\s]+"))
                    if (!one.isEmpty())
                        fl.add(one);
        boolean all = fl.isEmpty() || fl.contains("*");
        IndexReader reader = IndexReader.open(dir, true);
        IndexSearcher searcher = new IndexSearcher(reader);
        try {
            QueryWrapperFilter f = filter == null ? null : new QueryWrapperFilter(filter);
            // The sort parameter is not read, so hits always come in score order, while Solr
            // orders them by the fields that sort names.
            TopDocs top = searcher.search(q, f, Math.max(1, start + rows));
            SolrDocumentList docs = new SolrDocumentList();
            docs.setNumFound(top.totalHits);
            docs.setStart(start);
            if (fl.contains("score"))
                docs.setMaxScore(top.totalHits == 0 ? 0f : top.getMaxScore());
            List<Document> page = new ArrayList<Document>();
            for (int i = start; i < Math.min(top.scoreDocs.length, start + rows); i++) {
                ScoreDoc sd = top.scoreDocs[i];
                Document d = searcher.doc(sd.doc);
                page.add(d);
                SolrDocument out = new SolrDocument();
                for (Object o : d.getFields()) {
                    Fieldable field = (Fieldable) o;
                    if (all || fl.contains(field.name()))
                        out.addField(field.name(), field.name().equals("size") ? (Object) Long.valueOf(field.stringValue()) : field.stringValue());
                }
                if (fl.contains("score"))
                    out.addField("score", sd.score);
                docs.add(out);
            }
            rsp.add("response", docs);
            if ("true".equals(SolrStubServer.first(params, "facet", null)))
                rsp.add("facet_counts", facets(params, searcher, q, filter));
            if ("true".equals(SolrStubServer.first(params, "hl", null)))
                rsp.add("highlighting", highlight(params, reader, q, page));
        } finally {
            searcher.close();
            reader.close();
        }
    }

    private NamedList<Object> facets(Map<String, List<String>> params, IndexSearcher searcher, Query q, BooleanQuery filter)
            throws IOException, SolrStubServer.SolrStubException {
        NamedList<Object> counts = new SimpleOrderedMap<Object>();
        NamedList<Object> queries = new SimpleOrderedMap<Object>();
        List<String> fqueries = params.get("facet.query");
        if (fqueries != null) {
            for (String fq : fqueries) {
                BooleanQuery both = new BooleanQuery();
                both.add(parse(fq), BooleanClause.Occur.MUST);
                if (filter != null)
                    both.add(filter, BooleanClause.Occur.MUST);
                queries.add(fq, matches(searcher, q, both).cardinality());
            }
        }
        counts.add("facet_queries", queries);
        NamedList<Object> fields = new SimpleOrderedMap<Object>();
        List<String> ffields = params.get("facet.field");
        if (ffields != null) {
            BitSet hits = matches(searcher, q, filter);
            for (String field : ffields) {
                Map<String, Integer> n = new LinkedHashMap<String, Integer>();
                // Counts come from the stored values of the matching documents, so a text field
                // counts whole values, not its indexed terms as Solr does. Values with no match
                // are left out and the list has no cap, whereas Solr by default lists up to 100
                // terms, zero counts included.
                for (int d = hits.nextSetBit(0); d >= 0; d = hits.nextSetBit(d + 1))
                    for (String v : new HashSet<String>(java.util.Arrays.asList(searcher.doc(d).getValues(field))))
                        n.merge(v, 1, Integer::sum);
                NamedList<Object> values = new NamedList<Object>();
                // Ties keep first-seen order, unlike Solr, which breaks them by term order.
                n.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> values.add(e.getKey(), e.getValue()));
                fields.add(field, values);
            }
        }
        counts.add("facet_fields", fields);
        counts.add("facet_dates", new SimpleOrderedMap<Object>());
        counts.add("facet_ranges", new SimpleOrderedMap<Object>());
        return counts;
    }

    private static BitSet matches(IndexSearcher searcher, Query q, Query filter) throws IOException {
        final BitSet bits = new BitSet();
        searcher.search(q, filter == null ? null : new QueryWrapperFilter(filter), new Collector() {
            private int base;

            public void setScorer(Scorer scorer) {
            }

            public void collect(int doc) {
                bits.set(base + doc);
            }

            public void setNextReader(IndexReader r, int docBase) {
                base = docBase;
            }

            public boolean acceptsDocsOutOfOrder() {
                return true;
            }
        });
        return bits;
    }

    /** Per document (by uid), the hl.fl fields' stored text with the query's terms marked, up to hl.snippets fragments. */
    private NamedList<Object> highlight(Map<String, List<String>> params, IndexReader reader, Query q, List<Document> page) throws IOException {
        Set<String> words = new HashSet<String>();
        try {
            Set<Term> terms = new HashSet<Term>();
            q.rewrite(reader).extractTerms(terms);
            for (Term t : terms)
                words.add(t.text());
        } catch (UnsupportedOperationException e) {
            // a query without terms marks nothing
        }
        String pre = SolrStubServer.first(params, "hl.simple.pre", "<em>");
        String post = SolrStubServer.first(params, "hl.simple.post", "</em>");
        int snippets = Integer.parseInt(SolrStubServer.first(params, "hl.snippets", "1"));
        int fragsize = Integer.parseInt(SolrStubServer.first(params, "hl.fragsize", "100"));
        String[] hlfl = SolrStubServer.first(params, "hl.fl", "summary title").split("[,\\s]+");
        NamedList<Object> out = new SimpleOrderedMap<Object>();
        for (Document d : page) {
            NamedList<Object> perDoc = new SimpleOrderedMap<Object>();
            for (String field : hlfl) {
                List<String> frags = new ArrayList<String>();
                for (String text : d.getValues(field)) {
                    TokenStream ts = analyzer.tokenStream(field, new StringReader(text));
                    TermAttribute term = (TermAttribute) ts.addAttribute(TermAttribute.class);
                    OffsetAttribute off = (OffsetAttribute) ts.addAttribute(OffsetAttribute.class);
                    // Each fragment marks only the one term it is centred on, and fragments may
                    // overlap, unlike Solr's highlighter, which marks every query term inside a
                    // fragment.
                    while (ts.incrementToken() && frags.size() < snippets) {
                        if (!words.contains(term.term()))
                            continue;
                        int from = Math.max(0, off.startOffset() - fragsize / 2);
                        int to = Math.min(text.length(), from + fragsize);
                        frags.add(text.substring(from, off.startOffset()) + pre + text.substring(off.startOffset(), off.endOffset()) + post
                                + text.substring(off.endOffset(), Math.max(off.endOffset(), to)));
                    }
                    ts.close();
                }
                if (!frags.isEmpty())
                    perDoc.add(field, frags);
            }
            out.add(d.get("uid"), perDoc);
        }
        return out;
    }

    private Query parse(String q) throws SolrStubServer.SolrStubException {
        try {
            return new QueryParser(Version.LUCENE_29, DEFAULT_FIELD, analyzer).parse(q);
        } catch (ParseException e) {
            throw new SolrStubServer.SolrStubException(400, "org.apache.lucene.queryParser.ParseException: " + e.getMessage());
        }
    }
}
