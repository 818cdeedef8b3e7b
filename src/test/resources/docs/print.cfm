<cfparam name="url.printer" default="PDF">
<cfprint source="one.pdf" printer="#url.printer#">
<cfoutput>printed</cfoutput>
