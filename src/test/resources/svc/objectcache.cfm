<cfobjectcache action="clear"><cfoutput>objectcache cleared;</cfoutput>
