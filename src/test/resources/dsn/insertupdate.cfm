<cfquery datasource="cfpg">create table if not exists dsn_people (id int primary key, firstname varchar(40), city varchar(40))</cfquery>
<cfif not structKeyExists(form, "id")><cfquery datasource="cfpg">delete from dsn_people</cfquery><cfabort></cfif>
<cfif form.step eq "insert"><cfinsert datasource="cfpg" tablename="dsn_people" formfields="id,firstname,city"><cfelse><cfupdate datasource="cfpg" tablename="dsn_people" formfields="id,city"></cfif>
<cfquery name="q" datasource="cfpg">select firstname, city from dsn_people where id = <cfqueryparam value="#form.id#" cfsqltype="cf_sql_integer"></cfquery>
<cfoutput>#q.firstname# in #q.city#</cfoutput>
