<cfoutput>[#EncodeForHTML("<a>")#]</cfoutput>
