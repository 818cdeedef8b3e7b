<cfset p = ExpandPath("seek-" & CreateUUID() & ".txt")>
<cfset FileWrite(p, "caf#chr(233)##chr(10)#end", "utf-8")>
<cfset f = FileOpen(p, "read", "utf-8", true)>
<cfset l = FileReadLine(f)>
<cfset FileClose(f)>
<cfset f = FileOpen(p, "write", "utf-8", true)>
<cfset FileWrite(f, "xy")>
<cfset FileClose(f)>
<cfoutput>[#Len(l)#:#l EQ "caf#chr(233)#"#][#FileRead(p, "utf-8")#]</cfoutput>
<cfset FileDelete(p)>
