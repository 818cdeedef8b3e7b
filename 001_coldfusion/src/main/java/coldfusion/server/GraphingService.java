package coldfusion.server;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletContext;

/**
 * Chart generation (cfchart): renders charts to images or bytes and keeps recent ones in a cache
 * served by id.
 */
public abstract interface GraphingService
  extends Service
{
  public abstract Map getSettings();

  public abstract String getCachePath();

  /**
   * Returns text, while generateBytes returns the chart itself and alone declares IOException.
   */
  public abstract String generateGraph(String graphType, int height, int width, String contextPath, String url, String xmlStyle, String xmlContents);

  /**
   * isNewCharting is passed through to pick the chart renderer's format.
   */
  public abstract byte[] generateBytes(String graphType, int height, int width, String url, String xmlStyle, String xmlContents, boolean isNewCharting) throws IOException;

  /**
   * The same with height and width given as text, as the chart tags hold them.
   */
  public abstract String generateGraph(String graphType, String height, String width, String contextPath, String url, String xmlStyle, String xmlContents, boolean newFormat);

  public abstract byte[] generateBytes(String graphType, String height, String width, String url, String xmlStyle, String xmlContents, boolean isNewCharting) throws IOException;

  /**
   * Reads a chart back by the id it was cached under. use50Cache chooses which cache is searched.
   */
  public abstract byte[] getGraphData(String graphID, ServletContext context, boolean use50Cache) throws IOException;

  /**
   * Makes the given service return charts as base64 text (true) or as images (false).
   */
  public abstract void setBase64(GraphingService service, boolean base64);
}
