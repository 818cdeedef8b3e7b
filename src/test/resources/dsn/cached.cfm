<cfquery datasource="cfpg">create table if not exists dsn_cache (id int primary key, name varchar(40))</cfquery>
<cfquery datasource="cfpg">delete from dsn_cache</cfquery>
<cfquery datasource="cfpg">insert into dsn_cache (id, name) values (1, 'before')</cfquery>
<cfset run = CreateUUID()>
<cfquery name="a" datasource="cfpg" cachedwithin="#1/24#" result="ra">select name /* #run# */ from dsn_cache where id = <cfqueryparam value="1" cfsqltype="cf_sql_integer"></cfquery>
<cfquery datasource="cfpg">update dsn_cache set name = 'after' where id = 1</cfquery>
<cfquery name="b" datasource="cfpg" cachedwithin="#1/24#" result="rb">select name /* #run# */ from dsn_cache where id = <cfqueryparam value="1" cfsqltype="cf_sql_integer"></cfquery>
<cfquery name="c" datasource="cfpg" result="rc">select name /* #run# */ from dsn_cache where id = <cfqueryparam value="1" cfsqltype="cf_sql_integer"></cfquery>
<cfoutput>first=#a.name#,#ra.cached#;second=#b.name#,#rb.cached#;fresh=#c.name#,#rc.cached#;</cfoutput>
