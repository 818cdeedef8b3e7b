/*
 * Node for a script block whose visit only walks its children; a flag records whether the block
 * stands for a set statement.
 */
package coldfusion.compiler;

public class ASTcfscript extends TagNode {
    ASTcfscript(int id) {
        super(id);
    }

    public void accept(JJTreeVisitor cfml) throws ParseException {
        walkChildren(cfml);
    }

    private boolean isCfset = false;

    boolean isCfset() {
        return isCfset;
    }

    void setCfset(boolean cfset) {
        isCfset = cfset;
    }
}
