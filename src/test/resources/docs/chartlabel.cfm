<cfchart format="html" labelformat="#url.f#"><cfchartseries type="bar"><cfchartdata item="a" value="0.25"><cfchartdata item="b" value=""><cfchartdata item="c" value="0.5"></cfchartseries></cfchart>
