<cfset dir = GetDirectoryFromPath(GetCurrentTemplatePath())>
<cfpdf action="thumbnail" source="#dir#one.pdf" destination="#dir#thumbs" overwrite="yes">
<cfoutput>#dir#thumbs/one_page_1.jpg</cfoutput>
