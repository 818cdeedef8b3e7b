<cfquery name="c" datasource="cfpg">select * from (values (1, 'Ada'), (2, 'Bob')) as t (cid, cname)</cfquery>
<cfquery name="o" datasource="cfpg">select * from (values (1, 10), (1, 5), (2, 7)) as t (ocid, amount)</cfquery>
<cfquery name="r" dbtype="query">select c.cname, sum(o.amount) as total from c, o where c.cid = o.ocid group by c.cname order by total desc</cfquery>
<cfoutput><cfloop query="r">#r.cname#=#r.total#;</cfloop></cfoutput>
