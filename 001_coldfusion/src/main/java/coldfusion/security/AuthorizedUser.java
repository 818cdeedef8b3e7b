/*
 * Builds an in-memory user record from a settings map and answers which datasources and folders
 * that user may reach under sandbox security. The constructor copies the scalar fields and the
 * sandbox, role and service lists. When asked to, getDetailsFromSandbox flattens the sandbox
 * entries into enabledds and filepermissions. constructSandbox goes the other way, turning such
 * lists back into CLASS/TARGET/ACTION permission structs.
 */
package coldfusion.security;

import coldfusion.runtime.Cast;
import coldfusion.runtime.Struct;
import coldfusion.server.ServiceFactory;
import coldfusion.vfs.VFSFileFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthorizedUser {
    private static final String FILE_PERMISSION_KLASS           = "java.io.FilePermission";
    private static final String DATA_SOURCE_PERMISSION_KLASS    = "coldfusion.sql.DataSourcePermission";
    /**
     * A datasource TARGET equal to this grants every datasource.
     */
    private static final String WILDCARD_STAR = "*";
	private static final String ACTION = "ACTION";
	private static final String TARGET = "TARGET";
	private static final String KLASS = "CLASS";
	private static final String FILENAME = "FILENAME";
	public String username;
	public String password;
	public boolean allowclientcertauth;
	public String description;
	public String salt;
	/**
	 * Holds datasource names or a lone "*". It is filled only when the constructor runs with
	 * detailSandboxes true; otherwise it stays empty.
	 */
	public List<String> enabledds;
	/**
	 * Holds structs with FILENAME (angle brackets escaped) and ACTION, filled under the same
	 * condition as enabledds.
	 */
	public List<Struct> filepermissions;
	
	/**
	 * This field is not a list of datasources, which you could naively expect 
	 * it to be. Rather, it's actually a list of <strong>maps</strong>
	 * representing sandbox data.
	 *
	 */
	public List sandboxes;
	/**
	 * Stays null unless the source map has a non-null roles list; exposedServices follows the same
	 * rule.
	 */
	public List roles;
    public List exposedServices;
    public boolean isLdap;
    public boolean isSaml;
    public boolean isGroup;
    private static final String WILDCARD = "<<ALL FILES>>";
	
	public AuthorizedUser(Map user, boolean detailSandboxes) {
	    enabledds = new ArrayList<String>();
	    filepermissions = new ArrayList<Struct>();
	    sandboxes = new ArrayList();
	    // The map must hold non-null username, isLdap, isSaml and isGroup values; a missing flag
	    // fails when the null Boolean is unboxed.
	    this.username = user.get("username").toString();
	    this.isLdap = (Boolean)user.get("isLdap");
	    this.isSaml = (Boolean)user.get("isSaml");
	    this.isGroup = (Boolean)user.get("isGroup");

	    //password is optional
	    if (user.containsKey("password") && user.get("password") != null &&
	            !user.get("password").toString().isEmpty())
	    	this.password = user.get("password").toString();

	    // A present description key must map to a non-null value, since toString is called on it.
	    if(user.containsKey("description")) {
	        this.description = user.get("description").toString();
	    }
	    
	    if (user.containsKey("salt") && user.get("salt") != null){
	    	this.salt = user.get("salt").toString();
	    }

	    if (user.get("sandboxes") != null) {
		    List sands = (List)user.get("sandboxes");
		    // This is a shallow copy: later changes to the caller's list don't show here, but the
		    // maps inside are shared.
		    this.sandboxes = new ArrayList(sands);
		    // Must run after sandboxes is assigned, because getDetailsFromSandbox reads
		    // this.sandboxes.
		    if(detailSandboxes) {
		    	getDetailsFromSandbox();
		    }
	    }
	    
	    if (user.get("roles") != null) {
	        List rls = (List)user.get("roles");
	        this.roles = new ArrayList(rls);
	    }

	    if (user.get("exposedServices") != null) {
	        List sers = (List)user.get("exposedServices");
	        this.exposedServices = new ArrayList(sers);
	    }
	    if (user.containsKey("allowclientcertauth")) {
	    	// Left false when the key is absent.
	    	this.allowclientcertauth = Cast._boolean(user.get("allowclientcertauth"));
	    }
	}
	   
	/**
	 * Returns null, not an empty set, when sandbox security is off; otherwise the whole sandbox
	 * list goes to SandBoxFolderPermissions.add.
	 */
	public SandBoxFolderPermissions getAuthorizedFolders() {
	    if (!ServiceFactory.getSecurityService().isSandboxSecurityEnabled()) {
	        return null;
	    }
	    
	    SandBoxFolderPermissions folders = new SandBoxFolderPermissions();

	    if (this.sandboxes != null) {
	        folders.add(this.sandboxes);
	    }
	    return folders;
	}

	/**
	 * With sandbox security off, every datasource is returned. Otherwise a target is kept only if
	 * the datasource service knows it, and a "*" target returns the full map at once. For targets
	 * "dsA", "gone", "*", the loop adds dsA, drops gone, then returns all datasources.
	 */
	public Map getAuthorizedDatasources() {
	    Map allDbs = ServiceFactory.getDataSourceService().getDatasources();
	    
	    if (!ServiceFactory.getSecurityService().isSandboxSecurityEnabled()) {
	        return allDbs;
	    }

	    HashMap allowedDbs = new HashMap();

            if (this.sandboxes != null) {
            	// coldfusion.sql.DataSourcePermission settings for this user
            	List securityDbs = SandBoxHelper.findSecuritySettings(this.sandboxes, DATA_SOURCE_PERMISSION_KLASS);
        	for(int j = 0; j < securityDbs.size(); j++) {
        	    // get each datasource this user is permitted to use
        	    String tmpTarget = (String)( (Map)securityDbs.get(j) ).get(TARGET);
        	    if (tmpTarget != null) {
        		if (tmpTarget.equals(WILDCARD_STAR)) {
        		    //return all db's
        		    return allDbs;
        		} else {
        		    //ensure datasource is valid and then add
        		    if (allDbs.containsKey(tmpTarget)) {
        			allowedDbs.put(tmpTarget, allDbs.get(tmpTarget)); 
        		    }
        		}
        	    }
        	}
            } 
	    
	    return allowedDbs;
	}

	/**
	 * Called only by the constructor. For datasource targets "dsA", "*", "dsB", enabledds ends as
	 * ["dsA", "*"]: the loop stops at the wildcard, and names added before it stay.
	 */
	private void getDetailsFromSandbox() {
	    
	    Map allDbs = ServiceFactory.getDataSourceService().getDatasources();
	    List securityDbs = SandBoxHelper.findSecuritySettings(this.sandboxes, DATA_SOURCE_PERMISSION_KLASS);
	    
	    for(int j = 0; j < securityDbs.size(); j++) {
		// get each datasource this user is permitted to use
		String tmpTarget = (String)( (Map)securityDbs.get(j) ).get(TARGET);
		if (tmpTarget != null) {
		    if (tmpTarget.equals(WILDCARD_STAR)) {
			// add wildcard character of all db's
			this.enabledds.add(WILDCARD_STAR);
			break;
		    } else {
			//ensure datasource is valid and then add
			if (allDbs.containsKey(tmpTarget)) {
			    this.enabledds.add(tmpTarget);
			}
		    }
		}
	    }

        List folders = SandBoxHelper.findSecuritySettings(this.sandboxes, FILE_PERMISSION_KLASS);
        for(int i = 0; i < folders.size(); i++) {
            Map folder = (Map)folders.get(i);
            String target = folder.get(TARGET).toString();
            if (target != null && target.length() > 0) {
                Struct file = new Struct();
                // Escapes angle brackets, so a target of <<ALL FILES>> is stored as &lt;&lt;ALL
                // FILES&gt;&gt;.
                target = target.replace("<", "&lt;");
                target = target.replace(">", "&gt;");
                file.put(FILENAME, target);
                // The entry must carry a non-null ACTION, as toString is called on it.
                file.put(ACTION, folder.get(ACTION).toString());
                this.filepermissions.add(file);
            }
        }
	}
	
	

	
	/**
	 * A "*" anywhere in enabledDs yields one wildcard datasource entry and ignores the other
	 * names. Otherwise each name known to the datasource service gets its own entry with an empty
	 * ACTION. Null or empty inputs add nothing, so two nulls give an empty list.
	 */
	protected static List constructSandbox(List<String> enabledDs, List<Struct> filePermissions) {
	    
	    Map allDbs = ServiceFactory.getDataSourceService().getDatasources();
	    
	    List grantedSandbox = new ArrayList();
	    
	    if (enabledDs != null && enabledDs.size() > 0) {
	        
	        if (enabledDs.contains(WILDCARD_STAR)) {
	            
			Struct dsPermission = new Struct();
    	        dsPermission.put(KLASS,DATA_SOURCE_PERMISSION_KLASS);
    	        dsPermission.put(TARGET, WILDCARD_STAR);
    	        dsPermission.put(ACTION,"");
    	        grantedSandbox.add(dsPermission);
	            
	        } else {
	            
	            for(String dsn : enabledDs)
	            {
	                if (allDbs.containsKey(dsn)) {

	                    Struct dsPermission = new Struct();
	                    dsPermission.put(KLASS,DATA_SOURCE_PERMISSION_KLASS);
	                    dsPermission.put(TARGET,dsn);
	                    dsPermission.put(ACTION,"");
	                    grantedSandbox.add(dsPermission);
	                }
	            }
	        }
	    }
	    
	    if (filePermissions != null && filePermissions.size() > 0) {
	        for(Struct fileObj : filePermissions)
	        {
		    if (fileObj != null) {
	        	// FILENAME must be a non-null String. Entries with an empty name, or a name
	        	// VFSFileFactory reports as a virtual file, are left out, and names are stored as
	        	// given, without unescaping.
	        	String fname = (String)fileObj.get(FILENAME);
	        	if (fname.length() > 0) {
	        	    String actions = (String)fileObj.get(ACTION);
	        	    boolean isVFile = VFSFileFactory.checkIfVFile(fname);
	        	    if(!isVFile){
	        	        Struct filePermission = new Struct();
	        	        filePermission.put(KLASS,FILE_PERMISSION_KLASS);
	        	        filePermission.put(TARGET,fname);
	        	        filePermission.put(ACTION,actions);
	        	        grantedSandbox.add(filePermission);
	        	    }
	        	}
		    }
	        }
	    }
	    return grantedSandbox;
	}
	
	
	
}
