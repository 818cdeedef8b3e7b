<cfset out = GetTempDirectory() & "docs-" & CreateUUID() & ".png">
<cfimage action="read" source="#GetDirectoryFromPath(GetCurrentTemplatePath()) & 'photo.png'#" name="photo">
<cfimage action="resize" source="#photo#" width="20" height="10" destination="#out#" overwrite="true">
<cfimage action="info" source="#out#" structname="inf">
<cfoutput>size=#inf.width#x#inf.height#;</cfoutput>
