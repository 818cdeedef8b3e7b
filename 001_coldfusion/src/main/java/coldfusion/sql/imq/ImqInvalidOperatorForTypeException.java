/*
 * Runtime exception that records which operator was applied to a value of an unsupported type,
 * storing both names as given and exposing them through getters.
 */
package coldfusion.sql.imq;

public class ImqInvalidOperatorForTypeException extends ImqRuntimeException {

    private String type;
    private String oper;    
    public ImqInvalidOperatorForTypeException(String operName, String typeName){
        super();
        type = typeName;
        oper = operName;
    }

    public String getType(){
        return this.type;
    }
    public String getOper(){
        return this.oper;
    }
}
