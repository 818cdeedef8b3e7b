<cfset out = GetTempDirectory() & "docs-" & CreateUUID() & ".pdf">
<cfpdfform action="populate" source="#url.src#" destination="#out#" overwrite="yes">
<cfpdfformparam name="customer" value="Ann">
<cfpdfformparam name="city" value="Oslo">
</cfpdfform>
<cfpdfform action="read" source="#out#" result="fields">
<cfoutput>customer=#fields.customer#;city=#fields.city#;</cfoutput>
