<cfset base = GetTempDirectory() & "rotate-" & CreateUUID()>
<cfset png = GetDirectoryFromPath(GetCurrentTemplatePath()) & "photo.png">
<cfimage action="read" source="#png#" name="photo">
<cfimage action="write" source="#photo#" destination="#base#.jpg" overwrite="true">
<cfloop list="png,jpg" index="ext">
	<cfif ext eq "png"><cfset src = png><cfelse><cfset src = base & ".jpg"></cfif>
	<cfloop list="90,45" index="angle">
		<cfset out = base & "-" & angle & "." & ext>
		<cfimage action="rotate" source="#src#" angle="#angle#" destination="#out#" overwrite="true">
		<cfimage action="info" source="#out#" structname="inf">
		<cfoutput>[#ext##angle#:#inf.width#x#inf.height#]</cfoutput>
	</cfloop>
</cfloop>
