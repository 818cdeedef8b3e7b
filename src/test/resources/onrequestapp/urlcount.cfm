<cfset structDelete(url, "q")>
<cfoutput>[count:#structCount(url)#][keys:#structKeyList(url)#]</cfoutput>
<cfset structClear(url)>
<cfoutput>[cleared:#structCount(url)#]</cfoutput>
