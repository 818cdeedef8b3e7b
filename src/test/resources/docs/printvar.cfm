<cfpdf action="protect" source="two.pdf" newuserpassword="pw" permissions="AllowPrinting" name="doc">
<cfprint source="doc" printer="PDF" password="pw">
<cfoutput>printed</cfoutput>
