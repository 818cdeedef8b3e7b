<cfset s = createObject("java", "Sprout")><cfoutput>[#s.grow(3)#]</cfoutput>
