<cflogout>
<cfoutput>[out:#GetAuthUser()#]</cfoutput>
