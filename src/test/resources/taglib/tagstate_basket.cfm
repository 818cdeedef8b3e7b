<cfif thisTag.executionMode eq "start"><cfset label = "fruit"><cfelse><cfoutput>[kids=<cfloop array="#thisTag.kids#" index="k">#k.v#</cfloop>]</cfoutput></cfif>
