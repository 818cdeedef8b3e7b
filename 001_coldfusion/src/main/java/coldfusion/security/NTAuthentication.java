package coldfusion.security;

import coldfusion.server.CFService;

import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;

/**
 * This Class provides various methods to query a NT
 * Domain controller through native code and to know about
 *    1. data about a user
 *    2. User grps
 *    3. Is user in a particular grp
 */
public class NTAuthentication {

	static {
       // Loads cfwindowslogin.dll from the server lib path before any native method can run.
       // doPrivileged makes the load depend on this class's permissions rather than the caller's.
       // If loading fails, class initialization fails and the class cannot be used afterwards.
       AccessController.doPrivileged(
                       new PrivilegedAction() 
                       {
                                                               
                           public Object run() 
                           {
                                   System.load(CFService.getLibPath()+File.separator+"cfwindowslogin.dll");
                                   return null;
                           }
                   }
        );
    }

	/**
	 * Every native call uses this domain. The private wrappers ignore their own domainName
	 * argument.
	 */
	private String NTdomain;
	// The three error codes are taken from lmerr.h
	final int NERR_BadUsername = 2202;
	final int NERR_DCNotFound = 2453;
	final int NERR_GroupNotFound = 2220;

	/**
	 * @param NTDataSrcName the NT domain to query
	 *
	 */

	public NTAuthentication(String NTDataSrcName) {
		NTdomain = NTDataSrcName;
	}
	
	/**
	 * Checks whether the user exists in the domain.
	 * 
	 * Possible Exceptions thrown
	 * <EXCEPTION NAME>				<SHORT DESCRIPTION>
	 * 1. DomainControllerException		In case the domain controller cannot be found.
	 * 2. BadUserNameException			In case of any other failure.
	 */
	public boolean IsUserInDirectory(String userName) throws Exception {
		// Never returns false: 0 means the user was found, and every other code throws. Codes
		// other than the two known ones are reported as a bad user name.
		int errCode = fnNetUserGetInfo(NTdomain,userName);
		if (errCode == 0) {
			return true;
		}
         else{
        	 switch(errCode)
        	 {
        	 	case NERR_BadUsername:
        	 			throw new BadUserNameException(userName,NTdomain);
        		case NERR_DCNotFound :
        				throw new DomainControllerException(userName,NTdomain);
        		default: 
        				throw new BadUserNameException(userName,NTdomain);				
        	 }
         }
	}
	
	/**
	 * Checks whether the user is a member of a particular group.
	 * 
	 * Possible Exceptions thrown
	 * <EXCEPTION NAME>				<SHORT DESCRIPTION>
	 * 1. DomainControllerException		In case the domain controller cannot be found.
	 * 2. BadUserNameException			In case of users specifying the wrong userName. 
	 * 3. BadGroupNameException			In case of users specifying the wrong groupName, or any other failure. 
	 */
	public boolean IsUserInGroup(String userName, String groupName) throws Exception {
		// Also never returns false. An unrecognized code is reported as a bad group name.
		int errCode = NetGroupGetUsers(NTdomain,userName,groupName);

		if (errCode == 0) {
			return true;
		} else {
			switch (errCode)
			{
				case NERR_BadUsername :
					throw new BadUserNameException(userName,NTdomain);
				case NERR_GroupNotFound :
					throw new BadGroupNameException(userName,groupName,NTdomain);
				case NERR_DCNotFound :
					throw new DomainControllerException(userName,NTdomain);
				default:
					throw new BadGroupNameException(userName,groupName,NTdomain);
			}
		}
	}

	/**
	 * Authenticates the user against the domain.
	 * 
	 * Possible Exceptions thrown
	 * <EXCEPTION NAME>				<SHORT DESCRIPTION>
	 * 1. AuthenticationFailureException		In case authentication fails.
	 */
	public boolean AuthenticateUser(String userName, String passwd) throws Exception {
		int result = fnAAuthNTD(userName, passwd, NTdomain);

		// Success here is 1, not the 0 that the lookup calls use.
		if (result == 1) {
			return true;
		} else {
			throw new AuthenticationFailureException(userName,NTdomain);
		}
	}
	/**
	 * This method returns the grps to which the user belongs
	 * 
	 * Possible Exceptions thrown
	 * <EXCEPTION NAME>				<SHORT DESCRIPTION>
	 * 1. GetGroupException		In case no groups are returned for the user.
	 */
	public List GetUserGroups(String userName) throws Exception {
		String[] grpList = NetUserGetGroups(NTdomain,userName);
		// A null and an empty array both throw GetGroupException, so callers never get an empty
		// list. The list keeps the order of the native array.
		if (grpList != null && grpList.length > 0) {
			List tmpList = new ArrayList();
			for (int i =0; i < grpList.length; i++) {
				tmpList.add(i,grpList[i]);
			}
			return tmpList;
		} else {
			throw new GetGroupException(userName,NTdomain);
		}
	}
	
	//
	// Native methods for interfacing with the NT functions.
	//
	private native String[] fnNetUserGetGroups(String domainName, String userName);
	/**
	 * JNI binds these by class and method name, so renaming either one breaks the link to
	 * cfwindowslogin.dll at the first call.
	 */
	private native int fnNetUserGetInfo(String domainName,String userName);
	private native int fnNetGroupGetUsers(String domainName,String userName, String GroupName);
	private native int fnAAuthNTD(String UserName,String Password,String domainName);
	
	private String[] NetUserGetGroups(String domainName, String userName)  {
		return fnNetUserGetGroups(NTdomain, userName) ;
	}

	private int NetUserGetInfo(String domainName,String userName)  {
		return fnNetUserGetInfo(NTdomain, userName) ;
	}

	private int NetGroupGetUsers(String domainName,String userName, String GroupName) {
		return fnNetGroupGetUsers(NTdomain,userName,GroupName);
	}
}
