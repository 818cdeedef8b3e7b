<cfchart format="png" width="300" height="200"><cfchartseries type="bar"><cfchartdata item="a" value="1"><cfchartdata item="b" value="2"><cfchartdata item="c" value="3"></cfchartseries></cfchart>
