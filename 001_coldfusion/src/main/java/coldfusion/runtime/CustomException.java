/*
 * Carries a user-defined error. The constructor stores the type, message, detail, error code and
 * extended info as given, and the getters return them, replacing the inherited type, message and
 * detail.
 */
package coldfusion.runtime;

public final  class CustomException extends ApplicationException
{
	private String userMessage;
	private String userDetail;
	public  String code;
	public String extended_info;

	private String type;

	public CustomException(String argType, String argMessage, String argDetail, String arg_code, String arg_extended_info)
	{
		type = argType;
		userMessage = argMessage;
		userDetail = argDetail;
        code = arg_code;
        extended_info = arg_extended_info;
	}


	public String getErrorCode()
	{
		return code;
	}

	public String getExtendedInfo()
	{
		return extended_info;
	}
	@Override
		public String getType()
	{
		return type;
	}

	@Override
	public String getMessage()
	{
		return userMessage;
	}

	@Override
	public String getDetail()
	{
		return userDetail;
	}
}
