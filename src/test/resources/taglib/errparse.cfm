<!--- a parse error: the error page shows the token text as the program escaped it, once --->
<cfset x = (1 + >
