<cflocation url="output.cfm" addtoken="no">
