package coldfusion.security;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks users, groups and passwords against a Windows domain through native calls.
 */
public class NTAuthentication {

    private String NTdomain;
    /**
     * Win32 network API error codes that map to specific exceptions.
     */
    final int NERR_BadUsername = 2202;
    final int NERR_DCNotFound = 2453;
    final int NERR_GroupNotFound = 2220;

    static {
        // Loading this class fails with UnsatisfiedLinkError if the native library cannot be
        // found.
        System.loadLibrary("cfwindowslogin");
    }

    /**
     * Ctor takes NTDataSrcName.
     *  
     */
    public NTAuthentication(String NTDataSrcName) {
        NTdomain = NTDataSrcName;

    }

    /**
     * Returns true if the supplied user exists in the NT directory.
     * 
     * @param userName name of the user.
     * @return boolean True if user exists.
     * @exception Exception if the user cannot be found or the domain controller is unreachable.
     */
    public boolean IsUserInDirectory(String userName)throws Exception {
        int errCode = fnNetUserGetInfo(this.NTdomain, userName);

        if (errCode == 0) {
            return true;
        } else {
            switch (errCode) {
                case NERR_BadUsername:
                    throw new BadUserNameException(userName, NTdomain);

                case NERR_DCNotFound:
                    throw new DomainControllerException(userName, NTdomain);

                default:
                    throw new BadUserNameException(userName, NTdomain);
            }

        }

    }

    /**
     * Returns true if supplied user is a member of the group.
     * 
     * @param userName name of the user.
     * @param groupName name of the group.
     * @return boolean True if user is a member of group.
     * @exception Exception Exceptions with details.
     */
    public boolean IsUserInGroup(String userName, String groupName)throws Exception {
        // Returns true on zero. Unrecognised codes throw BadGroupNameException.
        int errCode = NetGroupGetUsers(this.NTdomain, userName, groupName);

        if (errCode == 0) {
            return true;
        } else {
            switch (errCode) {
                case NERR_BadUsername:
                    throw new BadUserNameException(userName, NTdomain);

                case NERR_GroupNotFound:
                    throw new BadGroupNameException(userName, groupName, NTdomain);

                case NERR_DCNotFound:
                    throw new DomainControllerException(userName, NTdomain);

                default:
                    throw new BadGroupNameException(userName, groupName, NTdomain);

            }
        }
    }

    /**
     * Returns true if password is correct for user as determined by the NT
     * directory.
     * 
     * @param userName String with userid.
     * @param passwd String with passwd.
     * @return boolean True if authentication was successful.
     * @exception Exception Exceptions with details.
     */
    public boolean AuthenticateUser(String userName, String passwd)
            throws Exception {
        // Unlike the other native calls, this one signals success with 1, not 0. Every other
        // result throws.
        int result = fnAAuthNTD(userName, passwd, this.NTdomain);

        if (result == 1) {
            return true;
        } else {
            throw new AuthenticationFailureException(userName, this.NTdomain);
        }

    }

    /**
     * Returns a list of groups this user belongs to. Throws GetGroupException
     * if no groups could be retrieved.
     * 
     * @return List Groups the user belongs to.
     */
    public List GetUserGroups(String userName) throws Exception {
        String[] grpList = fnNetUserGetGroups(this.NTdomain, userName);

        // A null result and an empty array both throw GetGroupException. A returned list is
        // therefore never empty.
        if (grpList != null && grpList.length > 0) {
            List tmpList = new ArrayList();
            for (int i = 0; i < grpList.length; i++) {
                tmpList.add(i, grpList[i]);
            }
            return tmpList;
        } else {
            throw new GetGroupException(userName, this.NTdomain);
        }
    }

    // Following private methods are for interfacing with Win32 only.

    private native String[] fnNetUserGetGroups(String domainName,
            String userName);

    private native int fnNetUserGetInfo(String domainName, String userName);

    private native int fnNetGroupGetUsers(String domainName, String userName,
            String groupName);

    private native int fnAAuthNTD(String userName, String passwd,
            String domainName);

    private String[] NetUserGetGroups(String domainName, String userName) {

        return fnNetUserGetGroups(this.NTdomain, userName);

    }

    private int NetUserGetInfo(String domainName, String userName) {

        return this.fnNetUserGetInfo(this.NTdomain, userName);
    }

    private int NetGroupGetUsers(String domainName, String userName,
            String groupName) {

        return this.fnNetGroupGetUsers(this.NTdomain, userName, groupName);
    }

}
