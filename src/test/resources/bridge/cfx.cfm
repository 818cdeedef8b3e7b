<cftry><cfx_BridgeNoSuchTag><cfoutput>cfx ran;</cfoutput>
<cfcatch><cfoutput>cfx error=#cfcatch.type#:#cfcatch.message#:#cfcatch.detail#;</cfoutput></cfcatch></cftry>
