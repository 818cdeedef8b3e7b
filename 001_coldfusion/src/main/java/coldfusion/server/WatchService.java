package coldfusion.server;

import coldfusion.watch.Watcher;

/**
 * Watches the files that services register and tells their listeners when the files change.
 */
public abstract interface WatchService
  extends Service
{
  public abstract boolean isWatchEnabled();

  public abstract void addListener(Watcher.Listener listener);

  public abstract void removeListener(Watcher.Listener listener);
}
