<cfoutput>[user:#GetAuthUser()#;admin:#IsUserInRole("admin")#;guest:#IsUserInRole("guest")#]</cfoutput>
