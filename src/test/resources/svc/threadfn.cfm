<cfthread name="svcJ"><cfthread action="sleep" duration="200"/><cfset thread.v = "joined"></cfthread>
<cfset threadJoin("svcJ", 10000)>
<cfthread name="svcK"><cfthread action="sleep" duration="10000"/></cfthread>
<cfset threadJoin("svcK", 500)>
<cfset running = svcK.status>
<cfset threadTerminate("svcK")>
<cfset threadJoin("svcK", 10000)>
<cfoutput>v=#svcJ.v#;#svcJ.status#;#running#;terminated=#svcK.status#;</cfoutput>
