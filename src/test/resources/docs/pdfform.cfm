<cfset out = GetTempDirectory() & "docs-" & CreateUUID() & ".pdf">
<cfpdfform action="populate" source="#GetDirectoryFromPath(GetCurrentTemplatePath()) & 'form.pdf'#" destination="#out#" overwrite="yes">
<cfpdfformparam name="customer" value="Ann">
</cfpdfform>
<cfpdfform action="read" source="#out#" result="fields">
<cfoutput>customer=#fields.customer#;</cfoutput>
