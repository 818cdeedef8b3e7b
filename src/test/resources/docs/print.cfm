<cfprint source="one.pdf" printer="PDF">
<cfoutput>printed</cfoutput>
