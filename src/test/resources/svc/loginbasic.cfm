<cflogin><cfoutput>name=#cflogin.name#;password=#cflogin.password#;</cfoutput></cflogin>
