<cftry><cfregistry action="getAll" branch="HKEY_LOCAL_MACHINE\Software\SvcNoSuchBranch" name="r"><cfoutput>none;</cfoutput><cfcatch><cfoutput>error=#cfcatch.message#;</cfoutput></cfcatch></cftry>
