<cfoutput>[#arrayToList(arraySlice([1,2,3,4,5], -2))#][#[1,2,3].slice(-1).toList()#][#arrayToList(arraySlice([1,2,3,4,5], 2))#]</cfoutput>
