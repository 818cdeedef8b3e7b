package coldfusion.tagext.net.exchange;

import coldfusion.sql.QueryTableMetaData;

import java.sql.Types;

/**
 * Column metadata for contact query results. colNames, colTypes and colTypeNames are parallel arrays
 * of 33 entries that must match the indices in ContactQuery.populate. The three address columns
 * hold structs, HasAttachment a boolean and lastModified an ODBC date time.
 */
class ContactQueryMetaData extends QueryTableMetaData implements ContactConstants
{
	private static String[] colNames = {
		key_FirstName,
		key_LastName,
		key_MiddleName,
		key_DisplayAs,
		key_JobTitle,
		key_Company,
		key_WebPage,
		key_Email1,
		key_Email2,
		key_Email3,
		key_HomePhoneNumber,
		key_BusinessPhoneNumber,
		key_OtherPhoneNumber,
		key_MobilePhoneNumber,
		key_Pager,
		key_Office,
		key_Profession,
		key_Manager,
		key_Assistant,
		key_NickName,
		key_SpouseName,
		key_HomeAddress,
		key_BusinessAddress,
		key_OtherAddress,
		key_HasAttachment,
		"uid",
		key_Description,
		key_HtmlDescription,
		key_Department,
		key_businessFax,
		key_mailingAddressType,
		key_Categories,
		key_LastModified
	};

	private static int[] colTypes = new int[colNames.length];

	private static String[] colTypeNames = new String[colNames.length];

	static
	{
		for (int i = 0; i < colNames.length; i++)
		{
			colTypes[i] = Types.VARCHAR;
			colTypeNames[i] = "VARCHAR";
		}
		// HomeAddress, BusinessAddress, OtherAddress
		for (int i = 21; i <= 23; i++)
		{
			colTypes[i] = Types.OTHER;
			colTypeNames[i] = "OTHER";
		}
		colTypes[24] = Types.BIT;
		colTypeNames[24] = "BIT";
		colTypes[32] = Types.TIMESTAMP;
		colTypeNames[32] = "TIMESTAMP";
	}

	protected ContactQueryMetaData()
	{
		column_count=colNames.length;
		column_label=colNames;
		column_type=colTypes;
		column_case=new boolean[column_count];
		for (int i=0;i<column_count;i++)
		{
			column_case[i]=false;
		}
		column_type_names=colTypeNames;
	}	
	public boolean isCaseSensitive(int column) 
	{
		return false;
	}
}
