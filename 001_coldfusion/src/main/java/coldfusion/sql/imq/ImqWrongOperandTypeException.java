/*
 * Runtime exception that records an operator, the type of the offending operand and the side of
 * the operator it was on, all stored as given strings and exposed through plain getters.
 */
package coldfusion.sql.imq;

public class ImqWrongOperandTypeException extends ImqRuntimeException{

    private String type;
    private String side;
    private String oper;
    public ImqWrongOperandTypeException(String operName, String typeName, String sideName){
        super();
        type = typeName;
        side = sideName;
        oper = operName;
    }

    public String getType(){
        return this.type;
    }

    public String getSide(){
        return this.side;
    }

    public String getOper(){
        return this.oper;
    }

}
