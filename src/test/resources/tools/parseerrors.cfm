<cfloop list="unclosedif,badscript" index="p"><cftry><cfinclude template="parse/#p#.cfm"><cfcatch><cfoutput>[#p#: #cfcatch.message# #cfcatch.detail#]</cfoutput></cfcatch></cftry></cfloop>
