<cfset out = GetTempDirectory() & "docs-" & CreateUUID() & ".png">
<cfimage action="read" source="#GetDirectoryFromPath(GetCurrentTemplatePath()) & 'photo.png'#" name="photo">
<cfimage action="resize" source="#photo#" width="20" height="10" destination="#out#" overwrite="true">
<cfimage action="info" source="#out#" structname="inf">
<cfoutput>size=#inf.width#x#inf.height#;</cfoutput>
<cfimage action="captcha" text="x7Kq2" difficulty="low" fontSize="24" width="200" height="60" destination="#out#.jpg">
<cfimage action="info" source="#out#.jpg" structname="jpg">
<cfoutput>jpg=#jpg.width#x#jpg.height#;</cfoutput>
