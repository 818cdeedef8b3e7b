<cftry>
<cfdocument format="flashpaper" name="doc"><p>Hello <b>docs</b></p></cfdocument>
<cfoutput>bytes=#ArrayLen(doc)#;</cfoutput>
<cfcatch><cfoutput>#cfcatch.message# #cfcatch.rootcause.message#</cfoutput></cfcatch>
</cftry>
