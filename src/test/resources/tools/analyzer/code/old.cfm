<cfset count = 5>
<cfoutput>#decrementValue(count)#</cfoutput>
