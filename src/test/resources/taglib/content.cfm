before<cfcontent type="text/plain" reset="yes">plain text
