<cfprocessingdirective pageencoding="iso-8859-1"/><cfoutput>[é]</cfoutput>
