/*
 * Base class for tags nested in a data source tag. The no-argument constructor names DataSourceTag
 * as the required ancestor, setAncestor stores the ancestor that is found, and getDSDef reads the
 * shared definition through it, so setAncestor must run first.
 */
package coldfusion.tagext.datasource;

import coldfusion.sql.DataSourceDef;
import coldfusion.tagext.ChildTag;

import javax.servlet.jsp.tagext.Tag;

public abstract class DataSourceChildTag extends ChildTag
{
  private DataSourceTag tag;
  static Class dataSourceTagClass;
  
  public DataSourceChildTag()
  {
    // The class is looked up once and then cached in the static field.
    super(dataSourceTagClass == null ? (dataSourceTagClass = class$("coldfusion.tagext.datasource.DataSourceTag"))
             : dataSourceTagClass);
  }

  protected DataSourceChildTag(Class ancestor)
  {
    super(ancestor);
  }

  protected void setAncestor(Tag t)
  {
    tag = (DataSourceTag)t;
  }

  protected DataSourceDef getDSDef()
  {
    return tag.getDSDef();
  }

  static Class class$(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch(ClassNotFoundException classnotfoundexception)
    {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }
}
