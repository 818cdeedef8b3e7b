<cfset out = GetTempDirectory() & "docs-" & CreateUUID() & ".pdf">
<cfpdf action="protect" source="#GetDirectoryFromPath(GetCurrentTemplatePath()) & 'one.pdf'#" newuserpassword="secret" permissions="AllowPrinting" destination="#out#" overwrite="yes">
<cfpdf action="getinfo" source="#out#" password="secret" name="inf">
<cfpdf action="read" source="#out#" password="secret" name="doc">
<cfpdf action="getinfo" source="doc" name="readInf">
<cfoutput>#inf.Encryption#;title=#inf.Title#;printing=#inf.Printing#;changing=#inf.ChangingDocument#;read=#readInf.Title#,#readInf.Encryption#;</cfoutput>
<cftry>
<cfpdf action="getinfo" source="#out#" name="inf">
<cfcatch><cfoutput>without=#cfcatch.message#</cfoutput></cfcatch>
</cftry>
