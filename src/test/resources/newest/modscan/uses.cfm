<cfmail to="a@example.org" from="b@example.org" subject="report">sent</cfmail>
<cfzip action="list" file="#getTempDirectory()#x.zip" name="entries">
<cfset word = createObject("com", "Word.Application")>
