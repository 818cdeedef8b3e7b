<cfprocessingdirective pageencoding="utf-8"><cfoutput>[é€]</cfoutput></cfprocessingdirective>
