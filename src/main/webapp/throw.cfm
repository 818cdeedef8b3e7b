<cfthrow type="Example" message="This page throws on purpose" detail="The error page of the server shows this error.">
