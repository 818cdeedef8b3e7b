<cfset out = GetTempDirectory() & "docs-" & CreateUUID() & ".pdf">
<cfpdf action="protect" source="#GetDirectoryFromPath(GetCurrentTemplatePath()) & 'one.pdf'#" newuserpassword="secret" destination="#out#" overwrite="yes">
<cfpdf action="getinfo" source="#out#" password="secret" name="inf">
<cfoutput>encrypted=#inf.Encryption#;</cfoutput>
