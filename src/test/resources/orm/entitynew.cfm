<cfset ORMReload()>
<cfset eve = EntityNew("Artist", {name = "Eve"})>
<cfset EntitySave(eve)>
<cfset ORMFlush()>
<cfquery name="row" datasource="cfpg">select name from orm_artist where id = <cfqueryparam value="#eve.getId()#" cfsqltype="cf_sql_integer"></cfquery>
<cfset back = EntityLoadByPK("Artist", eve.getId())>
<cfoutput>row=#row.recordcount#:#row.name#;pk=#back.getName()#;</cfoutput>
