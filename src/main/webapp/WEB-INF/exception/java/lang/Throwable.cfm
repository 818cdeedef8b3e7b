<!--- the server's error page: the exception filter runs it for an exception or error no handler of the application took --->
<cfoutput>
<html>
<head><title>Error</title></head>
<body>
<h1>#error.message#</h1>
<p>#error.detail#</p>
</body>
</html>
</cfoutput>
