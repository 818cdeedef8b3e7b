<cfchart format="png" name="png"><cfchartseries type="bar"><cfchartdata item="a" value="1"><cfchartdata item="b" value="2"></cfchartseries></cfchart>
<cfoutput>bytes=#ArrayLen(png)#;</cfoutput>
