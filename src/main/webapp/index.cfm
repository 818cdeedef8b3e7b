<cfset greeting = "Hello from the server">
<cfoutput>
<html>
<head><title>Example page</title></head>
<body>
<h1>#greeting#</h1>
<p>1 + 2 = #1 + 2#</p>
<p>Server time: #now()#</p>
</body>
</html>
</cfoutput>
