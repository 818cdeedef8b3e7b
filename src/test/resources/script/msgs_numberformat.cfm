<cftry><cfoutput>#numberFormat(12.5, "abc")#</cfoutput><cfcatch><cfoutput>[#cfcatch.message#]</cfoutput></cfcatch></cftry>
<cftry><cfoutput>#lsNumberFormat(3, "99z")#</cfoutput><cfcatch><cfoutput>[#cfcatch.message#]</cfoutput></cfcatch></cftry>
