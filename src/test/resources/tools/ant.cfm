<cfset dir = getDirectoryFromPath(getCurrentTemplatePath())>
<cfant buildFile="#dir#build.xml" target="hello" messages="antOut">
<cffile action="read" file="#dir#built.txt" variable="built">
<cfoutput>[#built#][#antOut#]</cfoutput>
