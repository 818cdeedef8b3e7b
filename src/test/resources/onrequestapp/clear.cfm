<cfset session.cart = "pen">
<cfset structClear(session)>
<cfset application.color = "red">
<cfset structClear(application)>
<cfset session.after = 1>
<cfoutput>[cart:#structKeyExists(session, "cart")#;color:#structKeyExists(application, "color")#;counts:#structCount(session)#,#structCount(application)#]</cfoutput>
