/*
 * Holds connection pool settings for the enclosing data source tag and copies them into that tag's
 * DataSourceDef when this tag starts. The six settings get the same starting values in the
 * constructor and in release. The attribute setters change only fields, so nothing reaches the
 * definition until doStartTag. The def field only caches the ancestor's definition during
 * doStartTag.
 */
package coldfusion.tagext.datasource;

import coldfusion.sql.DataSourceDef;

public class PoolPropsTag extends DataSourceChildTag
{
  /**
   * Defaults mirror release().
   */
  private boolean usePooling;
  /**
   * The default of -1 is passed unchanged to setMaxConnections.
   */
  private int numOfConnections;
  private boolean usePooledConnections;
  private int maxPooledStatements;
  private int expireIdleConnections;
  private int loginTimeout;
  private DataSourceDef def;

  public PoolPropsTag()
  {
    usePooling = true;
    numOfConnections = -1;
    usePooledConnections = true;
    maxPooledStatements = 1000;
    // This value goes to the definition through setInterval.
    expireIdleConnections = 420;
    loginTimeout = 30;
  }

  public void release()
  {
    usePooling = true;
    numOfConnections = -1;
    usePooledConnections = true;
    maxPooledStatements = 1000;
    expireIdleConnections = 420;
    loginTimeout = 30;
  }

  public int doStartTag()
  {
    // getDSDef reads the ancestor stored by setAncestor, so the tag must be nested in a data
    // source tag.
    def = getDSDef();
    def.setLogintimeout(loginTimeout);
    def.setInterval(expireIdleConnections);
    def.setMaxPooledStatements(maxPooledStatements);
    def.setMaxConnections(numOfConnections);
    def.setPooling(usePooling);
    return 1;
  }

  public boolean isUsePooling()
  {
    return usePooling;
  }

  /**
   * The attribute named limitConnections drives usePooling, which reaches the definition through
   * setPooling.
   */
  public void setLimitConnections(boolean usePooling)
  {
    this.usePooling = usePooling;
  }

  public int getNumOfConnections()
  {
    return numOfConnections;
  }

  public void setNumberOfConnections(int numOfConnections)
  {
    this.numOfConnections = numOfConnections;
  }

  public boolean isUsePooledConnections()
  {
    return usePooledConnections;
  }

  public void setUsePooledConnections(boolean usePooledConnections)
  {
    this.usePooledConnections = usePooledConnections;
  }

  public int getMaxPooledStatements()
  {
    return maxPooledStatements;
  }

  public void setMaxPooledStatements(int maxPooledStatements)
  {
    this.maxPooledStatements = maxPooledStatements;
  }

  public int getExpireIdleConnections()
  {
    return expireIdleConnections;
  }

  public void setExpireIdleConnections(int expireIdleConnections)
  {
    this.expireIdleConnections = expireIdleConnections;
  }

  public int getLoginTimeout()
  {
    return loginTimeout;
  }

  public void setLoginTimeout(int loginTimeout)
  {
    this.loginTimeout = loginTimeout;
  }

}
