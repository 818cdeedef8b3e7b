<cftry><cfx_BridgeNoSuchTag value="1"><cfoutput>cfx ran;</cfoutput>
<cfcatch><cfoutput>cfx error=#cfcatch.type#:#cfcatch.message#:#cfcatch.detail#;</cfoutput></cfcatch></cftry>
