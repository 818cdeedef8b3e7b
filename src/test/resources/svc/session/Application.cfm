<cfapplication name="svcSession" sessionmanagement="yes">
