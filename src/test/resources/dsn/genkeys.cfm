<cfquery datasource="cfmaria">drop table if exists genkeys</cfquery>
<cfquery datasource="cfmaria">create table genkeys (id int auto_increment primary key, name varchar(40))</cfquery>
<cfquery datasource="cfmaria" result="ins">insert into genkeys (name) values (<cfqueryparam value="Ada" cfsqltype="cf_sql_varchar">)</cfquery>
<cfset queryExecute("insert into genkeys (name) values (?)", ["Bob"], {datasource="cfmaria", result="ins2"})>
<cfoutput>count=#ins.recordCount#;key=#ins.generatedKey#;key2=#ins2.generatedKey#;</cfoutput>
<cfquery datasource="cfmaria">drop table genkeys</cfquery>
