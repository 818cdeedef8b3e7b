<!--- a Java error (not an exception), as a tag attribute setter that does not link raises --->
<cfthrow object="#createObject('java', 'java.lang.NoSuchMethodError').init('setMaxrows(int)')#">
