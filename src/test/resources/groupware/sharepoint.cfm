<cfset login = structNew()>
<cfset login.username = url.user>
<cfset login.password = url.password>
<cfset login.domain = "127.0.0.1:#url.port#">
<cfloop list="Minutes,Actions" index="title">
<cfset p = structNew()>
<cfset p.listName = title>
<cfset p.description = "#title# of the team">
<cfset p.templateID = "100">
<cfsharepoint action="addlist" login="#login#" params="#p#" name="added">
</cfloop>
<cfsharepoint action="getlistcollection" login="#login#" name="all">
<cftry><cfsharepoint action="addlist" login="#login#" params="#p#" name="again"><cfcatch type="any"><cfset again = cfcatch.message></cfcatch></cftry>
<cfoutput>#added.Title#:#added.Description#|#all.ResultFlag#:#arrayLen(all.Lists)#:#all.Lists[1].Title#,#all.Lists[2].Title#|#again contains "already exists in this Web site" and again contains "name addlist"#</cfoutput>
