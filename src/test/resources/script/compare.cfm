<cfset x = "b"><cfoutput>[#"a" LT x#][#"c" LT x#]</cfoutput>
