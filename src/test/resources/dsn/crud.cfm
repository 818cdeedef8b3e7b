<cfquery datasource="cfpg">create table if not exists dsn_items (id int primary key, name varchar(40), qty int)</cfquery>
<cfquery datasource="cfpg">delete from dsn_items</cfquery>
<cfset names = ["apple", "pear"]>
<cfloop from="1" to="2" index="i"><cfquery datasource="cfpg" result="ins">insert into dsn_items (id, name, qty) values (<cfqueryparam value="#i#" cfsqltype="cf_sql_integer">, <cfqueryparam value="#names[i]#" cfsqltype="cf_sql_varchar">, <cfqueryparam value="#i * 10#" cfsqltype="cf_sql_integer">)</cfquery></cfloop>
<cfquery datasource="cfpg" result="upd">update dsn_items set qty = qty + <cfqueryparam value="5" cfsqltype="cf_sql_integer"> where name = <cfqueryparam value="pear" cfsqltype="cf_sql_varchar"></cfquery>
<cfquery name="q" datasource="cfpg">select id, name, qty from dsn_items where qty > <cfqueryparam value="0" cfsqltype="cf_sql_integer"> order by id</cfquery>
<cfoutput>updated=#upd.recordCount#;<cfloop query="q">#q.name#=#q.qty#;</cfloop>sql=#upd.sql#</cfoutput>
