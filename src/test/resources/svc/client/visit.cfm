<cfparam name="client.visits" default="0">
<cfset client.visits = client.visits + 1>
<cfoutput>visits=#client.visits#;cfid=#len(client.cfid) gt 0#;</cfoutput>
