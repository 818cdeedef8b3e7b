/*
 * Holds the settings for an Exchange login over WebDAV and builds the server URLs from them. The
 * mailbox name is derived lazily from the mail id unless one is set directly, and getExchangeUrl
 * and getUrlForFormedBasedAuthentication assemble protocol, host and optional port. equals decides
 * whether two logins match, and the language and folder name mapping decide how the folder manager
 * resolves folder URLs.
 */
package coldfusion.exchange.webdav;

import coldfusion.exchange.ExchangeLoginInfo;

import java.util.Map;

public class WebDAVLoginInfo extends ExchangeLoginInfo {
    private String mailId;
    private String exchangeHost;
    private String userPassword;
    private String domainName;
    private String proxyHost;
    /**
     * -1 means no proxy port; the folder manager sets a proxy only when this is not -1 and a proxy
     * host is given.
     */
    private int proxyPort = -1;
    private String protocol="http";
    /**
     * -1 leaves the port out of every built URL, so the protocol's default port applies.
     */
    private int port = -1;
    /**
     * Filled in lazily by getMailBoxName; null means derive it from mailId.
     */
    private String mailBoxName = null;  // defaults to mailId without any domain prefix
    private String exchangeServerLanguage = "english";
    private boolean formBasedAuthentication = false; 
    private String exchangeAppName = "exchange";
    private String formBasedAuthenticationUrl = null;
    private Map folderNameMapping = null;
    
    /*
     * exchange url is of the form
     * protocol://exchangeHost[:port]/exchangeAppName/mailBoxName
     */
    
    
    public int getPort() {
        return port;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    @Override
    public boolean equals( Object obj ) {
        // Domain, host, mail id, password and mailbox name are compared ignoring case. The
        // argument's values must be non-null, since equalsIgnoreCase is called on them, while null
        // values on this side just give false.
        if( obj == null )
            return false;
        if( obj instanceof WebDAVLoginInfo == false )
            return false;
        
        WebDAVLoginInfo info = (WebDAVLoginInfo)obj;
        
        if( !info.getDomainName().equalsIgnoreCase(getDomainName()) )
            return false;
        if( !info.getExchangeHost().equalsIgnoreCase(getExchangeHost()) )
            return false;
        if( !info.getMailId().equalsIgnoreCase(getMailId()) )
            return false;
        if( !info.getUserPassword().equalsIgnoreCase(getUserPassword()) )
            return false;
        // check for mail box name
        if(!info.getMailBoxName().equalsIgnoreCase(getMailBoxName()))
            return false;
        return true;
    }
    
    /**
     * @return Returns the domainName.
     */
    public String getDomainName() {
        return domainName;
    }
    /**
     * @param domainName The domainName to set.
     */
    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }
    
    /**
     * @return Returns the exchangeHost.
     */
    public String getExchangeHost() {
        return exchangeHost;
    }
    /**
     * @param exchangeHost The exchangeHost to set.
     */
    public void setExchangeHost(String exchangeHost) {
        this.exchangeHost = exchangeHost;
    }
    /**
     * @return Returns the mailId.
     */
    public String getMailId() {
        return mailId;
    }
    /**
     * @param mailId The mailId to set.
     */
    public void setMailId(String mailId) {
        this.mailId = mailId;
    }
    /**
     * @return Returns the userPassword.
     */
    public String getUserPassword() {
        return userPassword;
    }
    /**
     * @param userPassword The userPassword to set.
     */
    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }
    
    
    // protocol://exchangeHost[:port]/exchangeAppName/mailBoxName --> exchange url
    public String getExchangeUrl() {
        StringBuffer buf = new StringBuffer(protocol);
        buf.append("://");
        buf.append(exchangeHost);
        if( port != -1 )
                buf.append(":"+port);
        buf.append("/" + getExchangeAppName() + "/");        
        buf.append(getMailBoxName());
        return buf.toString();
    }
    
    public String getUrlForFormedBasedAuthentication() {
        // An explicitly set URL wins. Otherwise the same protocol, host and port are used with the
        // fixed owaauth.dll path.
        if(getFormBasedAuthenticationUrl() != null) {
            return getFormBasedAuthenticationUrl();
        }
        StringBuffer buf = new StringBuffer(protocol);
        buf.append("://");
        buf.append(exchangeHost);
        if( port != -1 )
                buf.append(":"+port);
        buf.append("/exchweb/bin/auth/owaauth.dll");
        return buf.toString();
        
    }
    
    public String getMailBoxName() {
        // Drops everything up to and including the first backslash, so "CORP\jdoe" becomes "jdoe"
        // and "jdoe" stays as it is. The result is stored, so a later setMailId changes nothing
        // until setMailBoxName(null) is called. mailId must be non-null on the first call.
        if(mailBoxName==null) {
           mailBoxName = mailId;
           int index = -1;
           if((index=mailBoxName.indexOf('\\')) >= 0) {
               mailBoxName = mailBoxName.substring(index+1);
           }
        }
        
        return mailBoxName;
    }

    public void setMailBoxName(String mailBoxName) {
        this.mailBoxName = mailBoxName;
    }

    public String getExchangeServerLanguage() {
        return exchangeServerLanguage;
    }

    public void setExchangeServerLanguage(String exchangeServerLanguage) {
        // A null argument is ignored and the current language is kept. Trimming lets " English "
        // still count as English.
        if(exchangeServerLanguage!=null) {
            this.exchangeServerLanguage = exchangeServerLanguage.trim();
        }
    }
    
    public Map getFolderNameMapping() {
        return folderNameMapping;
    }

    public void setFolderNameMapping(Map folderNameMapping) {
        this.folderNameMapping = folderNameMapping;
    }
    
    public boolean isEnglishExchangeServer() {
        // Case-insensitive, so "English" and "ENGLISH" both count. A false result makes the folder
        // manager look up or fetch a folder mapping when none is given.
        if(getExchangeServerLanguage().equalsIgnoreCase("english"))  {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean isFormBasedAuthentication() {
        return formBasedAuthentication;
    }

    public void setFormBasedAuthentication(boolean formBasedAuthentication) {
        this.formBasedAuthentication = formBasedAuthentication;
    }

    public String getExchangeAppName() {
        return exchangeAppName;
    }

    public void setExchangeAppName(String excahngeAppName) {
        this.exchangeAppName = excahngeAppName;
    }

    public String getFormBasedAuthenticationUrl() {
        return formBasedAuthenticationUrl;
    }

    public void setFormBasedAuthenticationUrl(String formBasedAuthenticationUrl) {
        this.formBasedAuthenticationUrl = formBasedAuthenticationUrl;
    }

}
