<!--- the WSDL answer sets the session cookies (HttpOnly) of this application --->
<cfset svc = createObject("webservice", "http://127.0.0.1:#url.port#/cfc/wscookie/Twice.cfc?wsdl")>
<cfoutput>[#svc.twice(4)#]</cfoutput>
