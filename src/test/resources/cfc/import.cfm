<cfscript>
import cfc.lib.*;
h = new Helper();
writeOutput("[" & h.help() & "][" & getMetadata(h).name & "]");
</cfscript>
