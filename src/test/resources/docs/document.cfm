<cfdocument format="pdf" name="doc"><p>Hello <b>docs</b></p></cfdocument>
<cfoutput>bytes=#ArrayLen(doc)#;</cfoutput>
