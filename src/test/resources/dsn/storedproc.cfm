<cfquery datasource="cfpg">create or replace function dsn_double(n int, out doubled int, out label varchar) as $$ begin doubled := n * 2; label := 'n' || n; end $$ language plpgsql</cfquery>
<cfquery datasource="cfpg">create or replace function dsn_series(n int) returns table (k int, sq int) as $$ select g, g * g from generate_series(1, n) g $$ language sql</cfquery>
<cfstoredproc procedure="dsn_double" datasource="cfpg"><cfprocparam type="in" cfsqltype="cf_sql_integer" value="21"><cfprocparam type="out" cfsqltype="cf_sql_integer" variable="d"><cfprocparam type="out" cfsqltype="cf_sql_varchar" variable="l"></cfstoredproc>
<cfstoredproc procedure="dsn_series" datasource="cfpg" result="r"><cfprocparam type="in" cfsqltype="cf_sql_integer" value="3"><cfprocresult name="s"></cfstoredproc>
<cfoutput>doubled=#d#;label=#l#;rows=#s.recordCount#;sq=<cfloop query="s">#s.sq#;</cfloop></cfoutput>
