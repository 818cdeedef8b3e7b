<!--- cfdump: shows a value as nested tables (arrays, structures, queries) or as text --->
<cfif thisTag.executionMode is "start">
<cfparam name="attributes.var">
<cfparam name="attributes.label" default="">
<cfparam name="attributes.top" default="9999">
<cfparam name="attributes.format" default="html">
<cfscript>
function cfdumpValue(value, top) {
	var html = "";
	var keys = "";
	var cols = "";
	var i = 0;
	var j = 0;
	if (isSimpleValue(value)) {
		return htmlEditFormat(value);
	}
	if (isArray(value)) {
		html = '<table class="cfdump_array"><tr><th colspan="2">array</th></tr>';
		for (i = 1; i le min(arrayLen(value), top); i = i + 1) {
			html = html & '<tr><td>' & i & '</td><td>' & cfdumpValue(value[i], top) & '</td></tr>';
		}
		return html & '</table>';
	}
	if (isQuery(value)) {
		cols = listToArray(value.columnList);
		html = '<table class="cfdump_query"><tr><th colspan="' & (arrayLen(cols) + 1) & '">query</th></tr><tr><td></td>';
		for (j = 1; j le arrayLen(cols); j = j + 1) {
			html = html & '<td>' & htmlEditFormat(cols[j]) & '</td>';
		}
		html = html & '</tr>';
		for (i = 1; i le min(value.recordCount, top); i = i + 1) {
			html = html & '<tr><td>' & i & '</td>';
			for (j = 1; j le arrayLen(cols); j = j + 1) {
				html = html & '<td>' & cfdumpValue(value[cols[j]][i], top) & '</td>';
			}
			html = html & '</tr>';
		}
		return html & '</table>';
	}
	if (isStruct(value)) {
		keys = structKeyArray(value);
		arraySort(keys, "textnocase");
		html = '<table class="cfdump_struct"><tr><th colspan="2">struct</th></tr>';
		for (i = 1; i le min(arrayLen(keys), top); i = i + 1) {
			html = html & '<tr><td>' & htmlEditFormat(keys[i]) & '</td><td>' & cfdumpValue(value[keys[i]], top) & '</td></tr>';
		}
		return html & '</table>';
	}
	return htmlEditFormat(value.toString());
}
// format="text": the same walk as plain text, one key or index per line, nested values indented
function cfdumpText(value, top, indent) {
	var text = "";
	var keys = "";
	var i = 0;
	var j = 0;
	if (isSimpleValue(value)) {
		return value;
	}
	if (isArray(value)) {
		text = "array";
		for (i = 1; i le min(arrayLen(value), top); i = i + 1) {
			text = text & chr(10) & indent & "  " & i & ": " & cfdumpText(value[i], top, indent & "  ");
		}
		return text;
	}
	if (isQuery(value)) {
		keys = listToArray(value.columnList);
		text = "query";
		for (i = 1; i le min(value.recordCount, top); i = i + 1) {
			text = text & chr(10) & indent & "  " & i & ":";
			for (j = 1; j le arrayLen(keys); j = j + 1) {
				text = text & chr(10) & indent & "    " & keys[j] & ": " & cfdumpText(value[keys[j]][i], top, indent & "    ");
			}
		}
		return text;
	}
	if (isStruct(value)) {
		keys = structKeyArray(value);
		arraySort(keys, "textnocase");
		text = "struct";
		for (i = 1; i le min(arrayLen(keys), top); i = i + 1) {
			text = text & chr(10) & indent & "  " & keys[i] & ": " & cfdumpText(value[keys[i]], top, indent & "  ");
		}
		return text;
	}
	return value.toString();
}
</cfscript>
<cfif attributes.format is "text"><cfoutput><cfif len(attributes.label)>#attributes.label##chr(10)#</cfif>#cfdumpText(attributes.var, attributes.top, "")##chr(10)#</cfoutput><cfelse>
<cfoutput><div class="cfdump"><cfif len(attributes.label)><div class="cfdump_label">#htmlEditFormat(attributes.label)#</div></cfif>#cfdumpValue(attributes.var, attributes.top)#</div></cfoutput>
</cfif>
<cfif structKeyExists(attributes, "abort") and attributes.abort><cfabort></cfif>
</cfif>
