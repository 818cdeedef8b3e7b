package coldfusion.server;

import java.util.HashMap;

/**
 * The WebSocket server: its ports, whether it runs over SSL, and the ajax tag it adds.
 */
public abstract interface WebSocketService
  extends Service
{
  public abstract int getPort();

  public abstract int getFlashPolicyPort();

  public abstract boolean isSSLEnabled();

  public abstract int getSSLPort();

  /**
   * Adds the websocket tag's helper to the map of ajax tags, keyed by upper-case tag name.
   */
  public abstract void setWebSocketForAjaxTag(HashMap ajaxTags);

  public abstract boolean isInstanceOfwebSocketService(Object obj);
}
