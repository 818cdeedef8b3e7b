<cfapplication name="cachepages">
<cfcache action="flush">flushed
