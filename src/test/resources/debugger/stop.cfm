<cfset greeting = "before">
<cfset count = 1>
<cfset count = count + 1>
<cfoutput>#greeting# #count#</cfoutput>
