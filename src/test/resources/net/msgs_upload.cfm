<cffile action="upload" filefield="doc" destination="#getTempDirectory()#" nameconflict="makeunique">
<cffile action="read" file="#cffile.serverDirectory#/#cffile.serverFile#" variable="text">
<cfoutput>[#cffile.fileSize#:#text#][#form.note#]</cfoutput>
