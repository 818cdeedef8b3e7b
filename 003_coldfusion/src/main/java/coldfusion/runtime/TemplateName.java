/*
 * Derives an upper-case template name from a file path, adding a CF_ prefix for pages that are not
 * the top page.
 */
package coldfusion.runtime;

import java.io.File;

class TemplateName
{
  /**
   * For "/x/foo.cfm" a top page gives "FOO" and any other gives "CF_FOO". "cfa_bar.cfm" gives
   * "CFA_BAR", and a name with no dot gets no prefix.
   */
  public static String getTemplateName(String sPath, boolean bIsTopPage)
  {
    File file = new File(sPath);
    String path = file.getName();
    int dot = path.lastIndexOf('.');
    if (dot != -1)
    {
      path = path.substring(0, dot);
      if ((!bIsTopPage) && (!path.toLowerCase().startsWith("cfa_"))) {
        path = new StringBuffer().append("CF_").append(path).toString();
      }
    }
    return path.toUpperCase();
  }
}
