package coldfusion.runtime;

public class StructInvalidTypeInsertException extends ExpressionException {

//These exist outside of any Tag or function, so just tell them to call us StructInvalidType...
  public String insertType;
  public String declaredType;
  
  /**
   * Takes both type names so the error message can report what was inserted against what the
   * struct declares.
   */
  StructInvalidTypeInsertException(String insertType, String declaredType){
  	this.insertType = insertType;
  	this.declaredType = declaredType;
  }  
}
