/*
 * Stores an operator and a type string, each returned by its own getter.
 */
package coldfusion.sql.imq;

public class ImqInvalidOperatorForTypeException extends ImqRuntimeException {
    private String      type, oper;

    /**
     * The operator comes first in the argument list, then the type.
     */
    public ImqInvalidOperatorForTypeException (String Oper, String Type) {
        super ();

        type     = Type;
        oper     = Oper;
    }

    public String getType () {
        return type;
    }

    public String getOper () {
        return oper;
    }
}
