<cfset f = getTempDirectory() & "msgs_" & createUUID() & ".txt">
<cfset fileWrite(f, "ABC")>
<cfset to = "http://127.0.0.1:#cgi.server_port##getDirectoryFromPath(cgi.script_name)#msgs_upload.cfm">
<cfhttp url="#to#" method="post"><cfhttpparam type="formfield" name="note" value="hi"><cfhttpparam type="file" name="doc" file="#f#"></cfhttp>
<cfoutput>#cfhttp.fileContent#</cfoutput>
<cfhttp url="#to#" method="post"><cfhttpparam type="file" name="doc" file="#f#"><cfhttpparam type="formfield" name="note" value="hi"></cfhttp>
<cfoutput>#cfhttp.fileContent#</cfoutput>
