<cfparam name="attributes.name" default="nobody"><cfif thisTag.executionMode is "start"><cfoutput>Hello #attributes.name#;</cfoutput></cfif>
