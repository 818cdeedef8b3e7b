<cfset r = FileUpload(getTempDirectory(), "doc", "", "makeunique")>
<cfset all = FileUploadAll(getTempDirectory(), "", "makeunique")>
<cfset s = {a: [1, 2], b: "x"}>
<cfset f = getTempFile(getTempDirectory(), "obj")>
<cfset ObjectSave(s, f)>
<cfset fromBytes = ObjectLoad(ObjectSave(s))>
<cfset fromFile = ObjectLoad(f)>
<cfoutput>[#r.clientFile#][#FileRead(r.serverDirectory & "/" & r.serverFile)#][#ArrayLen(all)#:#all[1].clientFile#][#fromBytes.b##ArrayLen(fromBytes.a)#][#fromFile.b##fromFile.a[2]#]</cfoutput>
