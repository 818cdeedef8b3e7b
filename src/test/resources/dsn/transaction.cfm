<cfquery datasource="cfpg">create table if not exists dsn_tx (id int primary key)</cfquery>
<cfquery datasource="cfpg">delete from dsn_tx</cfquery>
<cftransaction><cfquery datasource="cfpg">insert into dsn_tx (id) values (<cfqueryparam value="1" cfsqltype="cf_sql_integer">)</cfquery></cftransaction>
<cftransaction><cfquery datasource="cfpg">insert into dsn_tx (id) values (<cfqueryparam value="2" cfsqltype="cf_sql_integer">)</cfquery><cftransaction action="rollback"/></cftransaction>
<cftry><cftransaction><cfquery datasource="cfpg">insert into dsn_tx (id) values (<cfqueryparam value="3" cfsqltype="cf_sql_integer">)</cfquery><cfquery datasource="cfpg">insert into dsn_tx (id) values (<cfqueryparam value="1" cfsqltype="cf_sql_integer">)</cfquery></cftransaction><cfcatch type="database">failed;</cfcatch></cftry>
<cfquery name="q" datasource="cfpg">select id from dsn_tx order by id</cfquery>
<cfoutput>ids=<cfloop query="q">#q.id#;</cfloop></cfoutput>
