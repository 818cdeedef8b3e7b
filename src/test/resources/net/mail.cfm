<cfmail to="rcpt@localhost" from="sender@localhost" subject="page mail" server="127.0.0.1" port="#url.smtp#" spoolenable="#url.spool#">hello from a page</cfmail>
