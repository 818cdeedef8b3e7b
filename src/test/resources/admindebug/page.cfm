<cfoutput>page body #2*3#</cfoutput>
