<cfpdf action="getinfo" source="#GetDirectoryFromPath(GetCurrentTemplatePath()) & 'one.pdf'#" name="inf">
<cfoutput>title=#inf.Title#;pages=#inf.TotalPages#;</cfoutput>
