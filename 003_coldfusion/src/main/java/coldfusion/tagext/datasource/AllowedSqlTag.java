/*
 * Collects per-statement-kind permission flags for a dynamically defined data source and hands
 * them to the enclosing data source tag's definition. Every flag starts true in init, and each
 * setter overwrites one key with its attribute value. doStartTag runs after the container has
 * applied the attributes and gives the whole struct to the DataSourceDef. release replaces the
 * struct with a fresh one instead of clearing it, so a struct already handed to an earlier
 * definition is not touched when the tag is reused.
 */
package coldfusion.tagext.datasource;

import coldfusion.runtime.Struct;

public class AllowedSqlTag extends DataSourceChildTag
{
  /**
   * Keys are the lowercase statement names used by init and the setters, and every value is a
   * Boolean.
   */
  Struct _allowedSQL = new Struct();
  
  public AllowedSqlTag()
  {
    init();
  }

  public int doStartTag()
  {
    // This passes the struct itself, so the definition sees exactly the flags set for this use of
    // the tag.
    getDSDef().setAllowedSQL(_allowedSQL);
    return EVAL_BODY_INCLUDE;
  }

  public void setSelect(boolean allowed)
  {
    _allowedSQL.put("select", new Boolean(allowed));
  }

  public void setCreate(boolean allowed)
  {
    _allowedSQL.put("create", new Boolean(allowed));
  }

  public void setGrant(boolean allowed)
  {
    _allowedSQL.put("grant", new Boolean(allowed));
  }

  public void setInsert(boolean allowed)
  {
    _allowedSQL.put("insert", new Boolean(allowed));
  }

  public void setDrop(boolean allowed)
  {
    _allowedSQL.put("drop", new Boolean(allowed));
  }

  public void setRevoke(boolean allowed)
  {
    _allowedSQL.put("revoke", new Boolean(allowed));
  }

  public void setUpdate(boolean allowed)
  {
    _allowedSQL.put("update", new Boolean(allowed));
  }

  public void setAlter(boolean allowed)
  {
    _allowedSQL.put("alter", new Boolean(allowed));
  }

  public void setStoredProc(boolean allowed)
  {
    _allowedSQL.put("storedproc", new Boolean(allowed));
  }

  public void setDelete(boolean allowed)
  {
    _allowedSQL.put("delete", new Boolean(allowed));
  }

  private void init()
  {
    _allowedSQL.put("select", Boolean.TRUE);
    _allowedSQL.put("create", Boolean.TRUE);
    _allowedSQL.put("grant", Boolean.TRUE);
    _allowedSQL.put("insert", Boolean.TRUE);
    _allowedSQL.put("drop", Boolean.TRUE);
    _allowedSQL.put("revoke", Boolean.TRUE);
    _allowedSQL.put("update", Boolean.TRUE);
    _allowedSQL.put("alter", Boolean.TRUE);
    _allowedSQL.put("storedproc", Boolean.TRUE);
    _allowedSQL.put("delete", Boolean.TRUE);
  }

  public void release()
  {
    _allowedSQL = new Struct();
    init();
  }

}
