/*
 * Carries connection pool settings for the enclosing data source tag. Setters store values in
 * fields that start with defaults, doStartTag copies them into the ancestor's DataSourceDef, and
 * release puts the same defaults back so the instance can be reused. Because the copy happens once
 * in doStartTag, only values set before it reach the definition.
 */
package coldfusion.tagext.datasource;

import coldfusion.sql.DataSourceDef;

import javax.servlet.jsp.tagext.Tag;

public class PoolPropsTag extends DataSourceChildTag {

    private boolean usePooling = true;
    /**
     * -1 both on a fresh instance and after release.
     */
    private int numOfConnections = -1;
    private boolean usePooledConnections = true;
    private int maxPooledStatements = 1000;
    private int expireIdleConnections = 420;
    private int loginTimeout = 30;

    private DataSourceDef def;

    /**
     * Restores the same defaults the field initializers set.
     */
    public void release() {
        usePooling = true;
        numOfConnections = -1;
        usePooledConnections = true;
        maxPooledStatements = 1000;
        expireIdleConnections = 420;
        loginTimeout = 30;
        onTagEnd();
    }

    /**
     * Copies the pool settings into the enclosing data source definition.
     */
    public int doStartTag() {
        onTagStart();

        def = getDSDef();
        def.setLogintimeout(loginTimeout);
        def.setInterval(expireIdleConnections);
        def.setMaxPooledStatements(maxPooledStatements);
        // A numOfConnections still at -1, because no numberOfConnections attribute was given, is
        // passed on unchanged.
        def.setMaxConnections(numOfConnections);
        // usePooledConnections is not passed to the definition here; only its getter exposes it.
        def.setPooling(usePooling);

        return Tag.EVAL_BODY_INCLUDE;
    }

    public boolean isUsePooling() {
        return usePooling;
    }

    /**
     * @param usePooling
     */
    public void setLimitConnections(boolean usePooling) {
        // The limitConnections attribute drives the usePooling flag, which doStartTag passes to
        // setPooling.
        this.usePooling = usePooling;
    }

    public int getNumOfConnections() {
        return numOfConnections;
    }

    /**
     * @param numOfConnections
     */
    public void setNumberOfConnections(int numOfConnections) {
        this.numOfConnections = numOfConnections;
    }

    public boolean isUsePooledConnections() {
        return usePooledConnections;
    }

    /**
     * @param usePooledConnections
     */
    public void setUsePooledConnections(boolean usePooledConnections) {
        this.usePooledConnections = usePooledConnections;
    }

    public int getMaxPooledStatements() {
        return maxPooledStatements;
    }

    /**
     * @param maxPooledStatements
     */
    public void setMaxPooledStatements(int maxPooledStatements) {
        this.maxPooledStatements = maxPooledStatements;
    }

    public int getExpireIdleConnections() {
        return expireIdleConnections;
    }

    /**
     * @param expireIdleConnections
     */
    public void setExpireIdleConnections(int expireIdleConnections) {
        // This value becomes the definition's interval in doStartTag.
        this.expireIdleConnections = expireIdleConnections;
    }

    public int getLoginTimeout() {
        return loginTimeout;
    }

    /**
     * @param loginTimeout
     */
    public void setLoginTimeout(int loginTimeout) {
        // Passed to setLogintimeout in doStartTag.
        this.loginTimeout = loginTimeout;
    }
}
