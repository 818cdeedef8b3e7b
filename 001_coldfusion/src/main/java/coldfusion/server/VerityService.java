package coldfusion.server;

import java.util.Map;

/**
 * The Verity search collections: where they live, their registration and their document counts.
 */
public abstract interface VerityService
  extends Service
{
  public abstract String getCollectiondir();

  public abstract Map getCollectionInfo(String name);

  public abstract void registerCollection(String name, String path, String language);

  public abstract long getDocumentCount();
}
