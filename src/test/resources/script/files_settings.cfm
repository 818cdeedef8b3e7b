<cfset ini = getTempFile(getTempDirectory(), "ini")>
<cfset SetProfileString(ini, "garden", "rose", "red")>
<cfset SetProfileString(ini, "garden", "tulip", "yellow")>
<cfset SetProfileString(ini, "shed", "spade", "1")>
<cfset sections = GetProfileSections(ini)>
<cfset july = CreateDate(2024, 7, 1)>
<cfset info = GetTimeZoneInfo(july)>
<cfset before = form.n>
<cfset SetEncoding("form", "ISO-8859-1")>
<cfset q = QueryNew("a", "varchar", [["x"], ["y"]])>
<cfquery name="r" dbtype="query">select a from q where a = 'y'</cfquery>
<cfoutput>[#ListGetDuplicates("a,b,a,c,b")#][#sections.garden#|#sections.shed#][#GetNumericDate("2024-01-02 12:00")#][#info.utcTotalOffset EQ DateDiff("s", july, DateConvert("local2Utc", july))#][#QueryGetResult(r).recordCount#][#Len(before)#][#GetEncoding("form")#:#form.n#]</cfoutput>
