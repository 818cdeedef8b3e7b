<cftry>
<cfset x = 1>
<cfcatch>
<cfoutput>#x#
</cfcatch>
</cftry>
