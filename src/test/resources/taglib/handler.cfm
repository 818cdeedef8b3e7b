<cfoutput>error handler: #error.message#</cfoutput>
