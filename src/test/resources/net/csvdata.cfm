<cfcontent type="text/plain" reset="yes">a,b
'x
y',1
'p "q',2
