/*
 * Maps access flags and keywords to one of three bit values. Each flag test checks one bit,
 * getModifier picks the first set bit in public, private, package order, and a mask is valid when
 * any of those bits is set.
 */
package coldfusion.compiler;

public class AccessModifier {
	public static final int PUBLIC    = 0x0004;
	public static final int PRIVATE   = 0x0008;
	public static final int PACKAGE   = 0x0010;
	/**
	 * Same bit as PACKAGE, so a default access reads back as package.
	 */
	public static final int DEFAULT   = 0x0010;

    public static int getModifier(int mod) {
        // With several bits set, public wins, then private: 0x0C gives PUBLIC.
        return
            (isPublic(mod)  ? PUBLIC  : (
             isPrivate(mod) ? PRIVATE : (
             isPackage(mod) ? PACKAGE : -1
             ))
            );
    }

	static public boolean isPublic (int mod) {
		return ((mod & PUBLIC) != 0);
	}
	
	static public boolean isPrivate (int mod) {
		return ((mod & PRIVATE) != 0);
	}
	
	static public boolean isPackage (int mod) {
		return ((mod & PACKAGE) != 0);
	}
    
    public static boolean isValidAccessModifier(int mod) {
        if (getModifier(mod) == -1) {
            return false;
        }
        return true;
    }
    
    public static int getAccessModifier(String type) {
    	
        // Matching ignores case, so "Private" gives 0x0008; any other word throws.
        switch (type.toUpperCase()) {
            case "PRIVATE":
                return PRIVATE;
            case "PUBLIC":
                return PUBLIC;
            case "PACKAGE":
                return PACKAGE;
        }
        throw new RuntimeException("Invalid Access Modifier");
    }
	
}
