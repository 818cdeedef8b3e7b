<cfquery datasource="cfpg">create table if not exists dsn_info (id int primary key, title varchar(30))</cfquery>
<cfdbinfo datasource="cfpg" type="version" name="v"><cfdbinfo datasource="cfpg" type="columns" table="dsn_info" name="c">
<cfoutput>product=#v.database_productname#;columns=<cfloop query="c">#c.column_name#;</cfloop></cfoutput>
