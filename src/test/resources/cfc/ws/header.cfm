<cfset ws = createObject("webservice", "http://127.0.0.1:#url.port#/cfc/ws/Echo.cfc?wsdl")>
<cfset addSOAPRequestHeader(ws, "http://garden", "token", "rose")>
<cfoutput>[#ws.token()#][#getSOAPResponseHeader(ws, "http://garden", "reply")#][#isSOAPRequest()#]</cfoutput>
