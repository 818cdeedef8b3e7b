package coldfusion.server;

/**
 * The Lucene based search service.
 */
public abstract interface LuceneService
  extends Service
{
}
