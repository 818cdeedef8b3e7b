<cfmediaplayer name="mp" source="/a.flv" width="400" height="300" hideBorder="false" style="borderleft:5;borderright:5;bordertop:10;borderbottom:10"><cfoutput>[done]</cfoutput>
