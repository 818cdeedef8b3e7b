<cfset old = SetLocale("German (Standard)")>
<cfoutput>locale=#GetLocale()#;num=#LSNumberFormat(1234.5, ",.00")#;parse=#LSParseNumber("1.234,50")#;date=#LSDateFormat(CreateDate(2026, 12, 3), "d. mmmm yyyy")#;cur=#LSParseCurrency("1.234,50 " & Chr(8364))#/#LSParseCurrency(LSCurrencyFormat(1234.5))#;</cfoutput>
<cfset SetLocale(old)>
