package coldfusion.runtime;

/*
 * <ApplicationException 
 *     type             = "String" 
 *     errorCode        = "String" 
 *     extendedInfo     = "String" > 
 *  message 
 *  detail 
 * </ApplicationException>
 */


/**
 * Exception carrying a user-defined type, message, detail,
 * error code and extended info.
 */
public final  class CustomException extends ApplicationException  
{

  private String userMessage;
  private String userDetail;

  /**
   * These fields are public and may be changed after construction; the getters return their
   * current values.
   */
  public String code;
  public String extended_info;
  private String type;

  public CustomException( String type , 
	   String message , 
	   String detail , 
	   String code ,
	   String extendedInfo)
  {
    this.type = type;
    this.userMessage = message;
    this.userDetail = detail;
    this.code = code;
    this.extended_info = extendedInfo;
  }

  public String getErrorCode()
  {
      return code;
  }
  
  public String getExtendedInfo()
  {
      return extended_info;
  }

  public String getType()
  {
      return type;
  }
  
  /**
   * Returns only the user message, not anything held by the superclass.
   */
  public String getMessage()
  {
    return userMessage;
  }

  public String getDetail()
  {
    return userDetail;
  }

}
