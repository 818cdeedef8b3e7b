package coldfusion.compiler;

class ASTreturnStatement extends StatementNode {

    /**
     * Set when this statement contains a QE.
     */
    private boolean containsQE;

    ASTreturnStatement(int id) {
	super(id);
    }

    /**
     * Only records the flag; this class does not read it otherwise.
     */
    public void setContainsQE(boolean b) {
	containsQE = b;
    }

    public boolean isContainsQE() {
	return containsQE;
    }

}
