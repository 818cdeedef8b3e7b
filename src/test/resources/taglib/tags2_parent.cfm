<cfif thisTag.executionMode eq "end"><cfoutput>[kids=#arrayLen(thisTag.kids)##thisTag.kids[2].v#]</cfoutput></cfif>
