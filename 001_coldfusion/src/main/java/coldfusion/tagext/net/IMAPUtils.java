/*
 * Defines string constants for action names, covering message retrieval and deletion, marking
 * read, folder listing, moving, deletion, renaming and creation, and opening or closing; the first
 * three values are mixed case and the rest upper case.
 */
package coldfusion.tagext.net;

public class IMAPUtils {
    public static final String action_GetAll = "GetAll";
    public static final String action_GetHeaderOnly = "GetHeaderOnly";
    public static final String action_Delete = "Delete";
    public static final String action_MARKREAD = "MARKREAD";
    public static final String action_LISTALLFOLDERS = "LISTALLFOLDERS";
    public static final String action_MOVEMAIL = "MOVEMAIL";
    public static final String action_DELETEFOLDER = "DELETEFOLDER";
    public static final String action_RENAMEFOLDER = "RENAMEFOLDER";
    public static final String action_CREATEFOLDER = "CREATEFOLDER";
    public static final String action_OPEN = "OPEN";
    public static final String action_CLOSE = "CLOSE";
}
