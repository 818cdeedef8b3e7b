<cftry><cfobject type="CORBA" name="o" context="IOR" class="noserver.ior"><cfoutput>corba made;</cfoutput>
<cfcatch><cfoutput>corba error=#cfcatch.type#:#cfcatch.message#:#cfcatch.detail#;</cfoutput></cfcatch></cftry>
