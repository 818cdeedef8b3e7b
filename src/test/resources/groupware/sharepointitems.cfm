<cfset login = structNew()>
<cfset login.username = url.user>
<cfset login.password = url.password>
<cfset login.domain = "127.0.0.1:#url.port#">
<cfset p = structNew()>
<cfset p.listName = "Chores">
<cfset p.description = "Things to do">
<cfset p.templateID = "100">
<cfsharepoint action="addlist" login="#login#" params="#p#">
<cfset u = structNew()>
<cfset u.listName = "Chores">
<cfset u.updates = XmlParse("<Batch OnError='Continue'><Method ID='1' Cmd='New'><Field Name='Title'>Buy milk</Field></Method><Method ID='2' Cmd='New'><Field Name='Title'>Fix the door</Field></Method><Method ID='3' Cmd='New'><Field Name='Title'>Water the plants</Field></Method></Batch>")>
<cfsharepoint action="updatelistitems" login="#login#" params="#u#" name="added">
<cfset u.updates = XmlParse("<Batch OnError='Continue'><Method ID='1' Cmd='Update'><Field Name='ID'>1</Field><Field Name='Title'>Buy oat milk</Field></Method><Method ID='2' Cmd='Delete'><Field Name='ID'>2</Field></Method></Batch>")>
<cfsharepoint action="updatelistitems" login="#login#" params="#u#" name="changed">
<cfset q = structNew()>
<cfset q.listName = "Chores">
<cfset q.viewName = "">
<cfset q.query = "">
<cfset q.viewFields = "">
<cfset q.rowLimit = "10">
<cfset q.queryOptions = "">
<cfset q.webID = "">
<cfsharepoint action="getlistitems" login="#login#" params="#q#" name="rows">
<cfoutput>#arrayLen(added.Results)#:#added.Results[3].ID#|#changed.Results[1].Result[2].ows_Title#|#rows.listitems.ItemCount#:#rows.listitems.data[1].ows_Title#,#rows.listitems.data[2].ows_Title#</cfoutput>
