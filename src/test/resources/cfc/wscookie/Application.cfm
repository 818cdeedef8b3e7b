<cfapplication name="wsCookieApp" sessionmanagement="yes">
