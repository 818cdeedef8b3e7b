/*
 * Writes the HTML, CSS and JavaScript that turn a grid tag into a client-side Ext grid, filled
 * either from the tag's query while the page is built or at run time through a bind expression.
 * generate drives the work: it checks the tag, builds scoped CSS rules into the shared styles
 * buffer, then emits the column model, the data store, an optional change handler and one
 * ColdFusion.Grid.init call inside an onload function. Instance fields carry state between these
 * steps, so the steps must run in generate's order. columnTypes from the column model feeds the
 * static data rows. styles, bindProcessor, onChangeFunction and checkBoxColumnModelVarName all
 * feed the init call. Select-list editors collect in a separate buffer that is written after the
 * script block, and nested exception types report invalid tag setups.
 */
package coldfusion.tagext.html.ajax;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.runtime.ApplicationException;
import coldfusion.sql.QueryTable;
import coldfusion.tagext.html.form.GridColumnData;
import coldfusion.tagext.html.form.GridTag;
import coldfusion.tagext.validation.AttributeNotSupportedException;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
 * Each instance renders one grid tag. The buffers, the select counter and the stored names below
 * are never reset, so a second call to generate would append to the same state.
 */
public class AjaxGridHelper implements AjaxImport{

	public static final String IMPORT_TAGNAME ="CFGRID";
	private static final String CFGRID_JS = "/package/cfgrid.js";
	private static final String SELECTED_COLOUR_CLASS = ".x-grid3-row-selected";
	private static final String SELECTED_BG_COLOUR_DEFAULT = "white";

	/**
	 * Column type codes double as indexes into COL_SORT_TYPES and COL_EDITOR_TYPES and are stored
	 * per column in columnTypes, so they must stay 0 to 4 in this order.
	 */
	private static final int	COL_TYPE_STRING		= 0;
	private static final int	COL_TYPE_NUMBER		= 1;
	private static final int	COL_TYPE_BOOLEAN	= 2;
	private static final int	COL_TYPE_DATE		= 3;
	private static final int	COL_TYPE_COMBOBOX	= 4;

	private static final String GRIDTAG = "CFGRID";
	private static final String DATA_FN = "getData";
	private static final String GRID_ID_PREFIX = "cfgrid";
	private static final String DATA_MODEL = "_cf_gridDataModel";
	private static final String DATA_PROXY = "_cf_gridDataProxy";
	private static final String DATA_FN_SCOPE = "_cf_scope";
	private static final String DATA_FN_ARG = "_cf_arg";
	private static final String DATA_FN_READER = "_cf_reader";
	private static final String DATA_FN_CALLBACK = "_cf_callback";
	private static final String DATA_FN_ERROR_HANDLER = "_cf_grid_errorhandler";
	private static final String DATA_FN_PAGE = "cfgridpage";
	private static final String DATA_FN_PAGESIZE = "cfgridpagesize";
	private static final String DATA_FN_SORTCOL = "cfgridsortcolumn";
	private static final String DATA_FN_SORTDIR = "cfgridsortdirection";
	private static final String GRIDNAME = "_cf_gridname";
	private static final String SELECETIONP_MODE ="_cf_selectionModel";
	/**
	 * The generated data function declares its parameters in this order through openFunction, so
	 * reordering the array changes the JavaScript signature.
	 */
	private static final String[] DATA_FN_PARAMS = {DATA_PROXY, DATA_FN_PAGE, DATA_FN_PAGESIZE, DATA_FN_SORTCOL,
	                                  				DATA_FN_SORTDIR, DATA_FN_ERROR_HANDLER, DATA_FN_CALLBACK,
	                                   				DATA_FN_SCOPE, DATA_FN_ARG, DATA_FN_READER };

	private static final String COL_MODEL = "_cf_gridColModel";
	private static final String OPEN_DATA = "var _cf_gridData = [";
	private static final String CLOSE_DATA = "];";
	/**
	 * The static store reads the in-memory _cf_gridData rows as arrays. Its record id comes from
	 * the last column-model position (length-1) and its field names come from the column model.
	 */
	private static final String CONSTRUCT_STATIC_DATA_MODEL = "var " + DATA_MODEL +
	    " = new Ext.data.Store({proxy: new Ext.data.MemoryProxy(_cf_gridData)," +
	    "reader: new Ext.data.ArrayReader({id:_cf_gridColModel.length-1}, " + COL_MODEL + ")})";
	/**
	 * Left open after the reader, so generateStaticDataSet can append the sortInfo and groupField
	 * entries and the closing brace.
	 */
	private static final String CONSTRUCT_STATIC_GROUPROW_DATA_MODEL = "var " + DATA_MODEL +
	    " = new Ext.data.GroupingStore({proxy: new Ext.data.MemoryProxy(_cf_gridData)," +
	    "reader: new Ext.data.ArrayReader({id:_cf_gridColModel.length-1}, " + COL_MODEL + "), ";
	/**
	 * The dynamic store is split into open and close parts so the bind function name and error
	 * handler can be written between them as the ExtProxy arguments.
	 */
	private static final String OPEN_CONSTRUCT_DYNAMIC_DATA_MODEL = "var " + DATA_MODEL +
	" = new Ext.data.Store({proxy:new ColdFusion.Grid.ExtProxy(";
	private static final String CLOSE_CONSTRUCT_DYNAMIC_DATA_MODEL =
	"), reader:new ColdFusion.Grid.ExtReader(" + COL_MODEL + ")," +
	" remoteSort:true, sortInfo:true});";
	private static final String OPEN_CONSTRUCT_DYNAMIC_GROUPROW_DATA_MODEL = "var " + DATA_MODEL +
	" = new Ext.data.GroupingStore({proxy:new ColdFusion.Grid.ExtProxy(";
	private static final String CLOSE_CONSTRUCT_DYNAMIC_GROUPROW_DATA_MODEL = 
	"), reader:new ColdFusion.Grid.ExtReader(" + COL_MODEL + ")," +
	" remoteSort:true, sortInfo:{field:";
	private static final String LOAD_DATA_FN = "ColdFusion.Grid.loadData";
	private static final String CHECK_BOX_INIT = "new ColdFusion.Grid.CheckColumn({";

	private static final String CHANGE_FN = "onChange";
	private static final String CHANGE_FN_ACTION = "cfgridaction";
	private static final String CHANGE_FN_ROW = "cfgridrow";
	private static final String CHANGE_FN_CHANGED = "cfgridchanged";
	private static final String CHANGE_FN_CALLBACK = "_cf_gridchangecallback";
	private static final String CHANGE_FN_GRID = "_cf_grid";
	private static final String CHANGE_FN_ERROR_HANDLER = "_cf_grid_errorhandler";

	// this style removes all the extra alignment that gets added on the header column text
	// removing this makes the text appear right aligned on a cfgrid
	private static final String STYLE_GRID_TEXT_LEFT_ALIGN = "  .x-grid3-header-offset { text-align: left; }";

	/**
	 * Parameter order of the generated change function. The first three names are also reserved
	 * words that the onChange bind must use.
	 */
	private static final String[] CHANGE_FN_PARAMS = {CHANGE_FN_ACTION, CHANGE_FN_ROW, CHANGE_FN_CHANGED,
	                                        CHANGE_FN_CALLBACK, CHANGE_FN_GRID, CHANGE_FN_ERROR_HANDLER };

	private static final String OPEN_COL_MODEL = "var " + COL_MODEL + " = [";
	private static final String CLOSE_COL_MODEL = "];";
	private static final String COL_HEADER = "header:";
	private static final String COL_SORT_TYPE = "sortType:";
	private static final String COL_SORTABLE = "sortable:";
	private static final String COL_WIDTH = "width:";
	private static final String COL_EDITOR = "editor:";
	private static final String COL_HIDDEN_TRUE = "hidden:true";
	private static final String COL_NAME = "'colName':";

	private static final String NAME = "'name':";
	private static final String DATA_INDEX = "dataIndex:";
	private static final String HEADER_CLASS_PREFIX = "x-grid3-hd-";
	private static final String COL_CLASS_PREFIX = "x-grid3-col-";

	private static final String ROW_CLASS = "x-grid3-row";
	private static final String STRIPE_ROW_CLASS = "x-grid3-row-alt";


	/**
	 * Indexed by column type code. Boolean and combobox columns sort as upper-cased strings, the
	 * same way plain strings do.
	 */
	private static final String[] COL_SORT_TYPES = new String[5];
	static {
		COL_SORT_TYPES[0] = "Ext.grid.ColumnModel.asUCString";          // String
		COL_SORT_TYPES[1] = "Ext.grid.ColumnModel.asFloat";             // Number
		COL_SORT_TYPES[2] = "Ext.grid.ColumnModel.asUCString";          // Boolean
		COL_SORT_TYPES[3] = "Ext.grid.ColumnModel.asDate";              // Date
		COL_SORT_TYPES[4] = "Ext.grid.ColumnModel.asUCString";          // Combobox
	}

	private static final String EDITOR_OPEN = "new Ext.grid.GridEditor(new Ext.form.";
	private static final String NEW_EDITOR_OPEN = "new new Ext.form.";
	private static final String EDITOR_CLOSE = "())";
	/**
	 * Editor class names, indexed by the same type codes as the sort types.
	 */
	private static final String[] COL_EDITOR_TYPES = new String[5];
	static {
		COL_EDITOR_TYPES[0] = "TextField";
		COL_EDITOR_TYPES[1] = "NumberField";
		COL_EDITOR_TYPES[2] = "Checkbox";
		COL_EDITOR_TYPES[3] = "DateField";
		COL_EDITOR_TYPES[4] = "ComboBox";
	}

	private static final String DATE_FIELD_RENDERE_FUNC_NAME = "ColdFusion.Grid.formatDate";
	private static final String TEXT_FIELD_EDITOR = "new Ext.form.TextField()";
	private static final String NUMBER_FIELD_EDITOR = "new Ext.form.NumberField()";
	private static final String BOOLEAN_EDITOR = "new Ext.form.Checkbox()";
	/**
	 * The transform option receives the id of a select element that appendSelectBuffer writes
	 * outside the script block.
	 */
	private static final String COMBOBOX_EDITOR_BEGIN =
		"new Ext.form.ComboBox({triggerAction: 'all', transform:";
	private static final String COMBOBOX_EDITOR_END = ", lazyRender:true, editable:false,listClass: 'x-combo-list-small'})";
	private static final String DATE_FIELD_EDITOR = "new Ext.form.DateField({ format:";
	private static final String DEFAULT_DATE_FORMAT = "m/d/y";
	private static final String OPEN_CELL_CLICK_INFO = "{'appendKey':";
	private static final String OPEN_CELL_CLICK_COLINFO = "colInfo:[";
	private static final String CELL_CLICK_COLINFO_HREF = "'href':";
	private static final String CELL_CLICK_COLINFO_HREFKEY = "'hrefKey':";
	private static final String CELL_CLICK_COLINFO_TARGET = "'target':";
	private static final String COL_EDITOR_SELECT = "ComboBox({transform:'";
	private static final String COL_EDITOR_SELECT_CLOSE = "',lazyRender:true,editable:false, triggerAction: 'all'}))";
	private static final String OPEN_GRID_INIT = "ColdFusion.Grid.init(";
	private static final String SELECT_EDITOR_PREFIX = "cf_grid_select";
	private static final String COMMA = ",";
	private static final String OPEN_SELECT_TAG = "<select id='";
	private static final String END_SELECT_TAG = "' class='ygrid-editor'>";
	private static final String CLOSE_SELECT_TAG = "</select>";
	private static final String OPEN_OPTION_TAG = "<option value='";
	private static final String INFIX_OPTION_TAG = "'>";
	private static final String CLOSE_OPTION_TAG = "</option>";
	private static final String OPEN_SET_ACTIONS = "ColdFusion.objectCache[";
	private static final String INFIX_SET_ACTIONS = "] = new ColdFusion.Grid.Actions(";
	private static final String CLOSE_SET_ACTIONS = ");";

	private static final String DEFAULT_TEXT_COLOUR = "#0B333C";
	private static final String DEFAULT_SELECT_COLOUR = "#7FCDFE";
	private static final String GRID_DIV_STYLE = "border: 1px solid #cccccc; overflow: hidden;";
	/**
	 * This token in HEADER_IMG_MARKUP is replaced by the escaped header icon URL in
	 * appendColumnModel.
	 */
	private static final String HEADER_IMG_SOURCE_HOLDER_KEY = "IMG_PLACE_HOLDER";
    private static final String HEADER_IMG_MARKUP = "<img style=\"background-repeat:no-repeat;overflow:hidden;margin-left:2px;vertical-align:middle;\" src=\""
    												+ HEADER_IMG_SOURCE_HOLDER_KEY + "\"/>";
    private static final String CONSTRUCT_CHECK_BOX_SELECTION_ = " var " + SELECETIONP_MODE + " = new Ext.grid.CheckboxSelectionModel();";

	private HtmlAssembler htmlAssembler;
	private GridTag gridTag;
	/**
	 * The list returned by gridTag.getColumns. generate may append a hidden CFGRIDROWINDEX column
	 * to it, and every later loop uses the same position to index columns, columnTypes and the
	 * numbered CSS classes.
	 */
	private List columns;
	private PageContext pageContext;
	private boolean isEdit;
	private boolean isStatic;
	/**
	 * Filled by generateColumnModel with one type code per column and read by
	 * generateStaticDataSet, so the column model must be generated first.
	 */
	private int[] columnTypes;
	/**
	 * Created on first use by appendSelectBuffer. Holds select elements that generate writes after
	 * the script tag closes, because they are HTML rather than script.
	 */
	private StringBuffer selectEditorBuffer;
	/**
	 * Counter that gives each select element a distinct id: cf_grid_select0, cf_grid_select1, and
	 * so on.
	 */
	private int selectId = 0;
	/**
	 * CSS rules collected by generateStyles and handed to the init call as a single argument,
	 * where the client applies them.
	 */
	private StringBuffer styles = new StringBuffer();
	private String gridId;
    /**
     * Name that openFunction returned for the change handler. It stays null unless the grid is in
     * edit mode and has an onChange bind.
     */
    private String onChangeFunction;
    private BindProcessor bindProcessor;
    /**
     * Set once for each editable boolean column, and each such column overwrites it. The init call
     * therefore receives the variable of the last such column, or null when there is none.
     */
    private String checkBoxColumnModelVarName = null;

	/*
	 * Default constructor.
	 */
	AjaxGridHelper() {

	}

	/**
	 * Gets the page's assembler and derives the grid id by prefixing its id with cfgrid; an
	 * assembler id of 7 gives cfgrid7. That id scopes every CSS rule this class writes.
	 */
	public AjaxGridHelper(GridTag gridTag, PageContext pageContext) {
		this.gridTag = gridTag;
		this.columns = gridTag.getColumns();
		this.pageContext = pageContext;
		htmlAssembler = HtmlAssembler.getInstance(pageContext, true);
		gridId = GRID_ID_PREFIX + htmlAssembler.getId();
	}


	/**
	 * Marks the page as holding an Ajax component and registers the Ext and YUI stylesheets and
	 * scripts in a fixed order: the YUI base and adapter come before ext-all, and the shared
	 * cfajax.js comes before cfgrid.js.
	 */
	public void generateImports(String tagName, HtmlAssembler htmlAssembler) {

	    htmlAssembler.setAjaxComponent(true);
	    htmlAssembler.importStylesheet("/resources/ext/css/ext-all.css");
	    htmlAssembler.importStylesheet("/resources/cf/cf.css");

	    htmlAssembler.importJS("/yui/yahoo-dom-event/yahoo-dom-event.js");
	    htmlAssembler.importJS("/yui/animation/animation-min.js");
	    htmlAssembler.importJS("/ext/adapter/yui/ext-yui-adapter.js");
	    htmlAssembler.importJS("/ext/ext-all.js");
		htmlAssembler.importJS("/ext/source/widgets/DataView.js");
		htmlAssembler.importJS("/ext/source/widgets/SplitButton.js");
		htmlAssembler.importJS("/package/cfajax.js");
	    htmlAssembler.importJS(CFGRID_JS);
	}

	public String getGridId() {
		return gridId;
	}

	/**
	 * Order matters here: checks come before any output, styles before the init call that embeds
	 * them, the column model before the data set that reads columnTypes, and the data set and
	 * change function before generateInitCall, which reads the names they store. Nothing reaches
	 * out until writeHead and writeHtml at the end.
	 */
	public void generate(JspWriter out) throws IOException, JspException {

		AjaxImportTag.generateImports(GRIDTAG, htmlAssembler);
		// A width or height ending in % after trimming is rejected before any content is added to
		// the assembler.
		if ((gridTag.getWidth() != null && gridTag.getWidth().trim().endsWith("%")) ||
				(gridTag.getHeight() != null && gridTag.getHeight().trim().endsWith("%")))
			throw new HeightWidthInPercentageNotSupportedException();


		// When the query's lookup of CFGRIDROWINDEX gives a nonzero result, a hidden column of
		// that name is appended. The style, column-model, data and click-info loops all then
		// include it.
		QueryTable query = gridTag.getQuery();
		if (query != null)
			if (query.findColumn("CFGRIDROWINDEX") != 0) {
				GridColumnData griColData = new GridColumnData();
				griColData.setName("CFGRIDROWINDEX");
				griColData.setDisplay(false);
				columns.add(griColData);
			}
		// A grid is static when it has no bind. A static grid may not define a page size, and a
		// bound grid may not group rows.
		isEdit 		= (gridTag.getSelectMode().equalsIgnoreCase("EDIT"));
 		isStatic 	= (gridTag.getBind() == null);
 		if (isStatic) {
 			if (gridTag.isPageSizeDefined())
 				throw new PageSizeNotAllowedForStaticGridException();
 		} else {
 			if (gridTag.getGroupField() != null && gridTag.getGroupField().length() > 0)
 				throw new GroupFieldNotAllowedForDynamicGridException();

 		}

		generateStyles();

		htmlAssembler.openScriptTag();

		// Set the object in the object cache so that it can be later used to
		// refresh the grid (insert/delete, etc.).
		//
		htmlAssembler.appendContent(OPEN_SET_ACTIONS).appendContent(gridTag.getIdAttribute(), true).
			appendContent(INFIX_SET_ACTIONS).appendContent(gridId, true).appendContent(CLOSE_SET_ACTIONS).newLine();

		// openFunction returns the generated function's name, which is registered below as the
		// page's onload handler. The grid is therefore built only after the page, including the
		// select elements written after the script, has loaded.
		String initFn = htmlAssembler.openFunction("GRIDTAG", "initAjaxGrid", true, true, null);

		// Appending checkbox selection
		if(gridTag.isCheckBoxSelection()){
			// The selection model variable must be declared before generateColumnModel, whose
			// column array names _cf_selectionModel as its first entry.
			htmlAssembler.appendContent(CONSTRUCT_CHECK_BOX_SELECTION_);
			htmlAssembler.newLine();
		}

		generateColumnModel();
		if (isStatic) {
			generateStaticDataSet();
		}
		else	{
			generateDynamicDataSet();
		}

		generateOnChangeFunction();
		generateInitCall();
		htmlAssembler.newLine();
		// Sets triggerAction on the ComboBox prototype, which affects every ComboBox on the page,
		// not only this grid's editors.
		htmlAssembler.appendContent("Ext.form.ComboBox.prototype.triggerAction = 'all'");
		htmlAssembler.appendContent(";");
		htmlAssembler.closeFunction();

		htmlAssembler.setEventOnLoad(initFn);
		htmlAssembler.closeScriptTag();

		// The select elements go out as HTML after the script tag, because the combobox and select
		// editors look them up by id.
		if (selectEditorBuffer != null)
			htmlAssembler.appendContent(selectEditorBuffer.toString());

		// write available style sheets tags and js tags from htmlAssembler.
		htmlAssembler.writeHead(out);

		// write the html tags generated by gridHelper .
		htmlAssembler.writeHtml(out);
	}

	/*
	 * This function will return the actual style that should be used for the enclosing
	 * div of the grid.
	 *
	 */
	public static String getStyle(GridTag gridTag) {

		// Starts from the fixed border and overflow rules and adds the tag's height with px
		// appended; a height of 300 adds "height:300px;".
		StringBuffer style = new StringBuffer(GRID_DIV_STYLE);
		if (gridTag.getHeight() != null)
			style.append("height:").append(gridTag.getHeight()).append("px").append(';');
		String width = gridTag.getWidth();
		if (gridTag.getWidth() != null) {
			width = AjaxUtils.checkValidCSSUnits(gridTag.getWidth());
			if (width == null)
				width = gridTag.getWidth();
		}

		return style.toString();
	}

	// Calculates the grid's width from the column widths when the grid's
	// width is not set; columns without a numeric width count as 100
	private String calculateGridWidth() {

		int size = 0;
		// The loop stops one short of the last column. For columns with widths "150", none and
		// "abc" plus a last column, the sum is 150 + 100 + 100 = 350, returned as the string
		// "350".
		for(int i =  0 ; i<columns.size() -1 ; i++){
			GridColumnData column = (GridColumnData) columns.get(i);
			String width = column.getWidth();
			if(width != null){
				try{
					int widthSize = Integer.parseInt(width);
					size += widthSize;
				}catch(NumberFormatException e){
					size += 100;
				}
			}else{
				size += 100;
			}
		}
		return size + "";
	}

	/*
	 * This function will generate the style rules for the grid columns, headers
	 * and rows.
	 *
	 */
	private void generateStyles() {

		// CSS class numbers start at 1, so the column at index 0 with grid id cfgrid7 gets the
		// rules "#cfgrid7 .x-grid3-col-1{...}" and "#cfgrid7 .x-grid3-hd-1{...}".
		for (int i = 0; i < columns.size(); i++) {

			GridColumnData column = (GridColumnData)columns.get(i);

			styles.append("#").append(gridId).append(" ").append(".").append(COL_CLASS_PREFIX).append(i + 1).append('{');
			generateColumnStyle(column);
			styles.append('}').append(" ");

			styles.append("#").append(gridId).append(" ").append(".").append(HEADER_CLASS_PREFIX).append(i + 1).append('{');
			generateHeaderStyle(column);
			styles.append('}').append(" ");

		}

		// Style for selected row change
		String selectColor = (gridTag.getSelectColor()==null)?DEFAULT_SELECT_COLOUR:gridTag.getSelectColor();
		// Selected rows use the tag's select colour, or #7FCDFE by default, marked !important,
		// with white text.
		styles.append("#").append(gridId).append(" ").append(SELECTED_COLOUR_CLASS).append('{').
		append("background-color").append(':').append(selectColor).append(" ").
		append("!important").append(';').append("color").
		append(':').append(SELECTED_BG_COLOUR_DEFAULT).append('}').append(" ");

		// Style for row background color
		if (gridTag.getBgColor() != null) {
			// Row and stripe-row backgrounds are added only when the tag sets them, as separate
			// rules scoped to this grid's id.
			addGridStyleProperty(ROW_CLASS, "background-color", gridTag.getBgColor());
		}

		// Style for stripe row background color
		if (gridTag.getStripeRowColor() != null) {
			addGridStyleProperty(STRIPE_ROW_CLASS, "background-color", gridTag.getStripeRowColor());
		}
	}

	private void addGridStyleProperty(String cssClass, String property,
			String value) {
		// The leading space separates this rule from the text already in the styles buffer.
		styles.append(" ");
		styles.append("#").append(gridId).append(" ").append(".").append(cssClass).append('{');
		addStyleProperty(property, value, false);
		styles.append('}').append(" ");
	}

	/*
	 * This function will add all the styles associated with the columns:
	 * color, font, font-size, font-style, font-weight, background color and
	 * text-decoration. E.g.: #cfgrid370 .x-grid3-col-10{ color:
	 * #696969; font-family: 'Arial'; font-size: 14px; text-decoration:
	 * underline; background-color: #FFFACD;}
	 */
	private void generateColumnStyle(GridColumnData column) {

		// If the text color is not specified in the column data
		// look up the tag attribute for the overall color
		//
		String colour = column.getTextColor();
		// Text colour falls back from the column to the tag, then to #0B333C. colour is therefore
		// never null when generateTextStyle runs.
		if (colour == null)
			colour = gridTag.getTextColor();

		if (colour == null)
			colour = DEFAULT_TEXT_COLOUR;

		String font = column.getFont() == null ? gridTag.getFont() : column
				.getFont();

		String fontSize = column.getFontSize() == null ? gridTag.getFontSize() : column
				.getFontSize();
		// Italic and bold are ORed, so a tag-level setting turns the style on for every column and
		// a column cannot switch it off.
		boolean isItalic = gridTag.isItalic() || column.isItalic();
		boolean isBold = gridTag.isBold() || column.isBold();

		generateTextStyle(colour, font, fontSize, isItalic, isBold);

		String backgroundColour = column.getBgColor();
		if (backgroundColour != null) {
			addStyleProperty("background-color", backgroundColour);
		}

		// Underlines linked cells: either the grid has an href, or the column has one and is not
		// an editable select column in edit mode. generateCellClickInfo gives the same columns a
		// null link.
		if (gridTag.getHref() != null
				|| (column.getHref() != null && !(column.isSelect() && isEdit))) {
			addStyleProperty("text-decoration", "underline");
		}
	}

	private void generateTextStyle(String colour, String font,
			String fontSize, boolean isItalic, boolean isBold) {
		if (colour != null) {
			addStyleProperty("color", colour);
		}

		if (font != null) {
			// The font family is wrapped in single quotes, as in font-family:'Arial';.
			addStyleProperty("font-family", font, true);
		}

		if (fontSize != null) {
			addStyleProperty("font-size", fontSize);
		}

		if (isItalic) {
			addStyleProperty("font-style", "italic");
		}

		if (isBold) {
			addStyleProperty("font-weight", "bold");
		}
	}

	private void addStyleProperty(String property, String value) {
		addStyleProperty(property, value, false);
	}

	private void addStyleProperty(String property, String value,
			boolean quoteValue) {
		addStyleProperty(property, value, quoteValue, false);
	}

	private void addStyleProperty(String property, String value,
			boolean quoteValue, boolean important) {
		// Builds "property:value;" with no escaping of the value. ("color", "red", false, true)
		// gives "color:red !important;".
		styles.append(property).append(':');

		if (quoteValue)
			styles.append("'");

		styles.append(value);

		if (quoteValue)
			styles.append("'");

		if (important) {
			styles.append(" ").append("!important");
		}

		styles.append(';');
	}

	/*
	 * This function will construct the styles associated with the headers of
	 * the grid: color, font, font size and styles. E.g: #cfgrid370
	 * .x-grid3-hd-2{ color: #696969; font-family: 'Arial'; font-size: 14px; }
	 */
	private void generateHeaderStyle(GridColumnData column) {
		// If the text color is not specified in the column data
		// look up the tag attribute for the overall color
		//
		String colour = column.getHeaderTextColor();
		// Header colour uses the same fallback chain as cells, but reads the header attributes of
		// the column and the tag.
		if (colour == null)
			colour = gridTag.getColHeaderTextColor();

		if (colour == null)
			colour = DEFAULT_TEXT_COLOUR;

		String font = column.getHeaderFont() == null ? gridTag
				.getColHeaderFont() : column.getHeaderFont();
		String fontSize = column.getHeaderFontSize() == null ? gridTag
				.getColHeaderFontSize() : column.getHeaderFontSize();
		boolean isItalic = gridTag.isColHeaderItalic()
				|| column.isHeaderItalic();
		boolean isBold = gridTag.isColHeaderBold() || column.isHeaderBold();

		generateTextStyle(colour, font, fontSize, isItalic, isBold);
	}

	/*
	 * This function constructs the column model for the grid. Column models in an ExtJS
	 * grid define a number of attributes for the grid columns. E.g: var
	 * _cf_gridColModel = [ {header:'State', 'colName':'STATE', 'name':'STATE',
	 * dataIndex:'STATE', sortable:true}, {header:'COMPANY', ..., width:50} ];
	 */
	private void generateColumnModel() throws JspException {

		QueryTable query = gridTag.getQuery();
		// The array is sized after generate may have appended the CFGRIDROWINDEX column, so it
		// matches columns one to one.
		columnTypes = new int[columns.size()];

		StringBuffer columnModelsb = new StringBuffer();
		columnModelsb.append(OPEN_COL_MODEL);

		// Adding the check box selection model to columns
		if(gridTag.isCheckBoxSelection()){
			// The selection model becomes the first array entry and brings its own comma. The
			// loop's i>0 test still adds exactly one comma between entries.
			columnModelsb.append(SELECETIONP_MODE).append(COMMA);
		}

		for (int i = 0; i < columns.size(); i++) {
			int colType = COL_TYPE_STRING;

			GridColumnData column = (GridColumnData) columns.get(i);

			// Type names are matched ignoring case, and string_noCase maps to string. Any other
			// name throws InvalidColumnTypeException. combobox can only be chosen this way, never
			// by inference.
			if (column.getType() != null) {
				if (column.getType().equalsIgnoreCase("string_noCase"))
					colType = COL_TYPE_STRING;
				else if (column.getType().equalsIgnoreCase("boolean"))
					colType = COL_TYPE_BOOLEAN;
				else if (column.getType().equalsIgnoreCase("numeric"))
					colType = COL_TYPE_NUMBER;
				else if (column.getType().equalsIgnoreCase("date"))
					colType = COL_TYPE_DATE;
				else if (column.getType().equalsIgnoreCase("combobox")) {
					colType = COL_TYPE_COMBOBOX;
				} else
					throw new InvalidColumnTypeException(column.getType());
			} else {
				if (query != null) {

					// Inference reads the column's value in the first row, then rewinds so
					// generateStaticDataSet starts from the top. With no query, a null value or an
					// unlisted class, the column stays a string.
					query.beforeFirst();
					query.next();
					Object colValue 	= query.getObject(column.getName());
					query.beforeFirst();

					if (colValue != null) {

						if (colValue instanceof String)
							colType = COL_TYPE_STRING;
						else if (colValue instanceof Number)
							colType = COL_TYPE_NUMBER;
						else if (colValue instanceof Boolean)
							colType = COL_TYPE_BOOLEAN;
						else if (colValue instanceof Date)
							colType = COL_TYPE_DATE;

					}
				}
			}

			columnTypes[i] = colType;

			if (i > 0)
				columnModelsb.append(',');

			// Integer.parseInt throws NumberFormatException for a null or non-numeric width, which
			// leaves 0 here, and a width of 0 or less is never written.
			int colWidth = 0;
			try {
				colWidth = Integer.parseInt(column.getWidth());
			} catch (NumberFormatException nEx) {}

			// A column is editable only when the grid is in edit mode and the column is marked
			// select.
			boolean isColumnEditable = isEdit && column.isSelect();
			appendColumnModel( column, colType, true, isColumnEditable, colWidth, columnModelsb);

		}

		columnModelsb.append(CLOSE_COL_MODEL);
		htmlAssembler.appendContent(columnModelsb.toString()).newLine();

	}

	private void appendColumnModel(GridColumnData column, int colType, boolean sort,
			boolean edit, int colWidth, StringBuffer columnModelsb) throws JspException {

	   String header    = column.getHeader();
            String headerIcon=column.getHeaderIcon();
            // The header is the header text if set; otherwise it is empty when an icon is given,
            // or else the column name. Any icon markup is then prepended, so header "Price" with
            // icon p.png renders the image followed by Price.
            header	   = (header==null?(headerIcon==null?column.getName():""):header);
            if( headerIcon != null )
            {
                header = HEADER_IMG_MARKUP.replace(HEADER_IMG_SOURCE_HOLDER_KEY, escapeHtml(headerIcon)) + header;
            }
		    // The same upper-cased name fills colName, name and dataIndex, so they always agree.
		    String ucColName = column.getName().toUpperCase();

		    // Editable boolean columns get a separate check box column model

		    if (colType == COL_TYPE_BOOLEAN && edit ) {
				// The check box column is written straight into the assembler as its own var
				// statement, while the array in columnModelsb is written later. The variable is
				// therefore defined before the array refers to it. The early return skips the
				// sort, width, editor and hidden entries below.
				checkBoxColumnModelVarName = "_cf_checkBoxColumnModel_" + ucColName;
				htmlAssembler.appendContent("var ").appendContent(checkBoxColumnModelVarName).appendContent(" =");
				htmlAssembler.appendContent(CHECK_BOX_INIT).appendContent(COL_HEADER).
				appendContent(header, true);
				htmlAssembler.appendContent(',').appendContent(DATA_INDEX).appendContent(ucColName, true);
				// 'name':,'colName':
	   	  		htmlAssembler.appendContent(',').appendContent(NAME).appendContent(ucColName, true);
	   	  		htmlAssembler.appendContent(',').appendContent(COL_NAME).appendContent(ucColName, true);
	   		    htmlAssembler.appendContent(',').appendContent(COL_EDITOR).appendContent(BOOLEAN_EDITOR);
	    		if (colWidth > 0) {
	    			htmlAssembler.appendContent(',').appendContent(COL_WIDTH).appendContent(String.valueOf(colWidth));
	    	      	    		}
	    		htmlAssembler.appendContent("});");
	        	    htmlAssembler.newLine();
				columnModelsb.append(checkBoxColumnModelVarName);
				return;
			}

			columnModelsb.append('{');
			columnModelsb.append(COL_HEADER).append(HtmlAssembler.singleQuote(header));

			// ,'colName':
			columnModelsb.append(',').append(COL_NAME).append(HtmlAssembler.singleQuote(ucColName));

			// 'name':
			columnModelsb.append(',').append(NAME).append(HtmlAssembler.singleQuote(ucColName));

			// dataIndex is the same as the column name
			columnModelsb.append(',').append(DATA_INDEX).append(HtmlAssembler.singleQuote(ucColName));

			// Every caller in this class passes true, so every column gets a sort type and is
			// sortable.
			if (sort) {
				columnModelsb.append(',');
				columnModelsb.append(COL_SORT_TYPE).append(COL_SORT_TYPES[colType]);
				columnModelsb.append(',');
				columnModelsb.append(COL_SORTABLE).append("true");
			}

			if (edit && column.isSelect()) {
				columnModelsb.append(',');

				// A column with a value list always gets a select-based ComboBox editor, whatever
				// its type.
				if (column.getValues() != null) {
					String selectId = appendSelectBuffer(column);
					columnModelsb.append(COL_EDITOR).append(EDITOR_OPEN).
					append(COL_EDITOR_SELECT).append(selectId).append(COL_EDITOR_SELECT_CLOSE);
				} else {
					switch (colType) {
					case COL_TYPE_STRING:
						columnModelsb.append(COL_EDITOR).append(TEXT_FIELD_EDITOR);
						break;
					case COL_TYPE_NUMBER:
						columnModelsb.append(COL_EDITOR).append(NUMBER_FIELD_EDITOR);
						break;
					case COL_TYPE_BOOLEAN:
						columnModelsb.append("renderer:").append("ColdFusion.Grid.formatBoolean").append(',');
						columnModelsb.append(COL_EDITOR).append(BOOLEAN_EDITOR);
						break;
					case COL_TYPE_DATE:
						// The mask, m/d/y by default, is used for dateFormat, type and the editor
						// format. formatDate serves as both renderer and convert.
						String mask = (column.getMask() != null) ? column.getMask() : DEFAULT_DATE_FORMAT;
						columnModelsb.append("dateFormat:").append(HtmlAssembler.singleQuote(mask)).append(',');
						columnModelsb.append("type:").append(HtmlAssembler.singleQuote(mask)).append(',');
						columnModelsb.append("renderer:").append(DATE_FIELD_RENDERE_FUNC_NAME).append(',');
						// Need to call formatDate() at proxy layer

						columnModelsb.append("convert:").append(DATE_FIELD_RENDERE_FUNC_NAME).append(',');
						columnModelsb.append(COL_EDITOR).append(DATE_FIELD_EDITOR).
						append(HtmlAssembler.singleQuote(mask)).append("})");
						break;
					// A combobox column without a value list calls appendSelectBuffer, which then
					// takes its branch for a missing value list.
					case COL_TYPE_COMBOBOX:
						String cid = appendSelectBuffer(column);
						columnModelsb.append(COL_EDITOR).append(COMBOBOX_EDITOR_BEGIN)
						.append(cid).append(COMBOBOX_EDITOR_END);
						break;
					default:
						break;
					}
				}
			}

			if (colWidth > 0) {
				columnModelsb.append(',');
				columnModelsb.append(COL_WIDTH).append(String.valueOf(colWidth));
			}

			// Columns marked not to display, such as the added CFGRIDROWINDEX column, stay in the
			// model and data but are hidden.
			if (!column.isDisplay()) {
				columnModelsb.append(',').append(COL_HIDDEN_TRUE);
			}

			columnModelsb.append('}');
	}

	private String appendSelectBuffer(GridColumnData column) throws JspException{

		if (selectEditorBuffer == null)
			selectEditorBuffer = new StringBuffer();
		// The id comes from the counter before it is incremented, so the first call returns
		// cf_grid_select0.
		String selectIdString = SELECT_EDITOR_PREFIX + selectId;
		selectEditorBuffer.append('\n').append(OPEN_SELECT_TAG).append(selectIdString);
		if (column.getValues() != null) {

			// StringTokenizer treats each character of the delimiter as a separator and skips
			// empty tokens, so "a,,b" yields a and b. The display list is split with the same
			// delimiter and must have at least as many tokens as the values, or nextToken throws
			// NoSuchElementException.
			String delimiter = (column.getValuesDelimiter() != null) ? column.getValuesDelimiter() : COMMA;
			StringTokenizer values = new StringTokenizer(column.getValues(), delimiter);
			StringTokenizer valuesDisplay = null;
			if (column.getValuesDisplay() != null) {
				valuesDisplay = new StringTokenizer(column.getValuesDisplay(), delimiter);
			}

			if (values != null) {
				selectEditorBuffer.append(END_SELECT_TAG);
				while (values.hasMoreTokens()) {
					String value = values.nextToken().trim();

					String display = (valuesDisplay == null) ? value : valuesDisplay.nextToken().trim();
					// Both the option value and its display text are HTML-escaped; A&B becomes
					// A&amp;B.
					selectEditorBuffer.append(OPEN_OPTION_TAG).append(escapeHtml(value)).
					append(INFIX_OPTION_TAG).append(escapeHtml(display)).append(CLOSE_OPTION_TAG);
				}
			}
		} else {

			// Without a value list, the bind processor is called with an empty bind for this
			// select id, and the select is written hidden.
			String bind = "";
			BindProcessor bindProcessor = new BindProcessor();

			bindProcessor.processBind(selectIdString,"true", null,bind, true, htmlAssembler, -1, pageContext);
			selectEditorBuffer.append("' style='display: none;'>");
		}
		selectEditorBuffer.append(CLOSE_SELECT_TAG);
		// The local selectId in appendColumnModel holds this returned string and shadows the
		// counter field.
		selectId++;
		return selectIdString;
	}

	/**
	 * Replaces the five HTML-special characters with entities, so Tom's <b> becomes Tom&#39;s
	 * &lt;b&gt;. s must not be null, because s.length() runs first.
	 */
	private static String escapeHtml(String s) {
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private void generateCellClickInfo() {
		// Emits {'appendKey':flag,colInfo:[...]} with one entry per column, in column order, for
		// the init call.
		htmlAssembler.appendContent(OPEN_CELL_CLICK_INFO).appendContent(gridTag.isAppendKey()).
		appendContent(COMMA).appendContent(OPEN_CELL_CLICK_COLINFO);
		for (int i = 0; i < columns.size(); i++) {
			if (i > 0)
				htmlAssembler.appendContent(COMMA);
			GridColumnData column = (GridColumnData) columns.get(i);
			if (column.isSelect() && isEdit) {
				htmlAssembler.appendContent("null");
			} else {
				// A column's href, target and hrefKey override the tag-level values. When no href
				// is found, the entry is null.
				String href = (column.getHref() == null) ? gridTag.getHref() : column.getHref();
				if (href == null) {
					htmlAssembler.appendContent("null");
				} else {
					htmlAssembler.appendContent('{');
					htmlAssembler.appendContent(CELL_CLICK_COLINFO_HREF).appendContent(href, true);
					String target = (column.getTarget() == null) ? gridTag.getTarget() : column.getTarget();
					if (target != null) {
						htmlAssembler.appendContent(COMMA);
						htmlAssembler.appendContent(CELL_CLICK_COLINFO_TARGET).appendContent(target, true);
					}
					String hrefKey = (column.getHrefKey() == null) ?
							gridTag.getHrefKey() : column.getHrefKey();
					if (hrefKey != null) {
						// The key column is found by name, ignoring case, taking the first match;
						// hrefKey "id" with columns NAME and ID gives 1. With no match, the
						// hrefKey entry is left out.
						int hrefKeyCol = -1;
						for (int j=0; j < columns.size(); j++) {
							GridColumnData compareCol = (GridColumnData) columns.get(j);
							if (compareCol.getName().equalsIgnoreCase(hrefKey)) {
								hrefKeyCol = j;
								break;
							}
						}
						if (hrefKeyCol != -1) {
							htmlAssembler.appendContent(COMMA);
							htmlAssembler.appendContent(CELL_CLICK_COLINFO_HREFKEY).appendContent(hrefKeyCol);
						}
					}
					htmlAssembler.appendContent('}');
				}
			}
		}
		htmlAssembler.appendContent(']');
		htmlAssembler.appendContent('}');
	}

	private void generateStaticDataSet() {

		QueryTable query = gridTag.getQuery();
		// Requires a query, since static grids always load from one. Rows are capped by a positive
		// maxRows: maxRows 10 over 25 rows emits 10, and maxRows 0 emits all 25.
		query.beforeFirst();

		htmlAssembler.appendContent(OPEN_DATA);

		int rowCount = (gridTag.getMaxRows() > 0) ? Math.min(gridTag.getMaxRows(), query.getRowCount()) : query.getRowCount();

		for (int i = 0; i < rowCount; i++ ) {
			query.next();

			if (i > 0)
				htmlAssembler.appendContent(',');

			htmlAssembler.appendContent('[');

			for (int j = 0; j < columns.size(); j++) {

				GridColumnData column = (GridColumnData) columns.get(j);

				if (j > 0)
					htmlAssembler.appendContent(',');

				Object value = query.getObject(column.getName());

				// Missing values become an empty string before formatting, so the toString calls
				// below never see null.
				if (value == null)
					value = "";

				// Strings, combobox values and dates are written with the quoting flag set.
				// Numbers and boolean literals are written as they are, as JavaScript literals.
				switch (columnTypes[j])
				{
					case COL_TYPE_STRING:
						htmlAssembler.appendContent(value.toString(), true);
						break;
					case COL_TYPE_NUMBER:
						htmlAssembler.appendContent(value.toString());
						break;
					case COL_TYPE_BOOLEAN:
						if (value instanceof String)
						{
							String strValue = (String) value;
							// TRUE and FALSE, in any case, or a trimmed "1" or "0", are written
							// unquoted. Other text such as "yes" is quoted.
							if (strValue.equalsIgnoreCase("TRUE") || strValue.equalsIgnoreCase("FALSE") ||
									strValue.trim().equals("1") || strValue.trim().equals("0")) {
								htmlAssembler.appendContent(value.toString());
								break;
							} else {
								// not a boolean literal, so quote it
								htmlAssembler.appendContent(value.toString(), true);
								break;
							}
						}
						else
						{
							//this simply means it is a number type probably
							//so simply append this value
							htmlAssembler.appendContent(value.toString());
							break;
						}
					// Keeps the part before the first space and reorders year-month-day into
					// month/day/year, so "Y-M-D hh:mm" becomes "M/D/Y". A value with fewer than
					// three dash-separated parts is written unchanged.
					case COL_TYPE_DATE:
						String dateValue = value.toString();
						dateValue = dateValue.split(" ")[0];
						String[] valueArray = dateValue.split("-");
						if (valueArray.length >= 3)
						{
							dateValue = valueArray[1] + '/' + valueArray[2] + '/' + valueArray[0];
						}
						htmlAssembler.appendContent(dateValue,  true);
						break;
					case COL_TYPE_COMBOBOX:
						htmlAssembler.appendContent(value.toString(), true);
						break;
				}
			}

			htmlAssembler.appendContent(']');
		}
		// Rewinds again so any later reader of the query starts from the first row.
		query.beforeFirst();
		htmlAssembler.appendContent(CLOSE_DATA);
		htmlAssembler.newLine();

		if (gridTag.getGroupField() != null && gridTag.getGroupField().length() > 0) {
			// Grouped rows sort ascending on the first column that is not the group field. The
			// group field is written upper-cased to match the dataIndex names.
			String sortField = determineSortFieldForGrouping(gridTag.getGroupField());

			htmlAssembler.appendContent(CONSTRUCT_STATIC_GROUPROW_DATA_MODEL).
			appendContent("sortInfo:{field:").appendContent(sortField.toUpperCase(), true).
			appendContent(",direction: \"ASC\" },").
			appendContent("groupField: ").appendContent(gridTag.getGroupField().toUpperCase(),true).
			appendContent("});");
		}
		else {
  			htmlAssembler.appendContent(CONSTRUCT_STATIC_DATA_MODEL).newLine();
		}
	}

	private void generateDynamicDataSet() throws JspException {

		// Kept in a field because generateInitCall appends this processor's event parameters for
		// bound grids.
		bindProcessor = new BindProcessor();

		// The grid name is passed as a quoted literal. The other parameters map to the JavaScript
		// parameters of the same name in the generated data function.
		bindProcessor.addBindToParam(GRIDNAME,"'" + gridTag.getIdAttribute() + "'");
		bindProcessor.addBindToParam(DATA_FN_CALLBACK, DATA_FN_CALLBACK);
		bindProcessor.addBindToParam(DATA_FN_SCOPE, DATA_FN_SCOPE);
		bindProcessor.addBindToParam(DATA_FN_ARG, DATA_FN_ARG);
		bindProcessor.addBindToParam(DATA_FN_ERROR_HANDLER, DATA_FN_ERROR_HANDLER);
		bindProcessor.addBindToParam(DATA_PROXY, DATA_PROXY);
		bindProcessor.addBindToParam(DATA_FN_READER, DATA_FN_READER);
		// The bind must mention the page, page size, sort column and sort direction words. Any
		// that are missing are reported together by MissingReservedWordsException.
		bindProcessor.addReservedWord(DATA_FN_PAGE);
		bindProcessor.addReservedWord(DATA_FN_PAGESIZE);
		bindProcessor.addReservedWord(DATA_FN_SORTCOL);
		bindProcessor.addReservedWord(DATA_FN_SORTDIR);

		// The bind processor is put into a partial mode which checks all the
		// reserved words; the grid generates the function for the bind itself.
		bindProcessor.setOutput(false);
		bindProcessor.setBindToFunction(true); // A JS function needs to be created for BIND
		bindProcessor.setErrorHandler(DATA_FN_ERROR_HANDLER);

		// Only the bind type is read after this call; types other than 1, 2 and 3 throw
		// InvalidBindTypeException.
		bindProcessor.processBind(LOAD_DATA_FN, "true", null,gridTag.getBind(), false, htmlAssembler, -1, pageContext);


		// Only bind types 1, 2 and 3 are accepted for a grid
		if (bindProcessor.getBindType() != 2
				&& bindProcessor.getBindType() != 1
				&& bindProcessor.getBindType() != 3)
			throw new InvalidBindTypeException();

		List unmatched = bindProcessor.getUnmatchedReservedWords();
		if (unmatched.size() > 0)
			throw new MissingReservedWordsException("BIND", unmatched);

		bindProcessor.assembleImports(htmlAssembler);
		// The generated function takes DATA_FN_PARAMS and holds the bind's direct call. Its
		// returned name becomes the first ExtProxy argument below.
		String bindFunction = htmlAssembler.openFunction(GRIDTAG, DATA_FN, true, true, DATA_FN_PARAMS);
		bindProcessor.generateDirectCall(htmlAssembler);
		htmlAssembler.closeFunction();

		// Either the tag's onError function name or the literal null is passed to the proxy.
		String onErrorFn = (gridTag.isOnErrorSet()) ? (gridTag.getOnError()) : ("null");

		htmlAssembler.newLine();
		//if Group field specified throw exception 
		if (gridTag.getGroupField() != null && gridTag.getGroupField().length() > 0){
			throw new AttributeNotSupportedException("cfgrid","dynamic grid");
		}
		else {
		htmlAssembler.appendContent(OPEN_CONSTRUCT_DYNAMIC_DATA_MODEL).
			appendContent(bindFunction).
			appendContent(COMMA).appendContent(onErrorFn).
			appendContent(CLOSE_CONSTRUCT_DYNAMIC_DATA_MODEL);
		}
	}

	private String determineSortFieldForGrouping(String groupField) {

		// Throws InvalidGroupFieldException when no column matches, ignoring case. Otherwise it
		// returns the first other column: with columns STATE and CITY grouped by state, it returns
		// CITY. With only the group column present, it returns the group field itself.
		boolean isGroupFieldValid = false;
		for (int i = 0; i < columns.size(); i++){
			GridColumnData column = (GridColumnData) columns.get(i);
			if(column.getName().equalsIgnoreCase(groupField)){
				isGroupFieldValid = true;
				break;
			}
		}
		if(!isGroupFieldValid){
			throw new InvalidGroupFieldException(groupField);
		}

		for (int i = 0; i < columns.size(); i++){
			GridColumnData column = (GridColumnData)columns.get(i);
			 if(!column.getName().equalsIgnoreCase(groupField)){
			 	return column.getName();
			 }
		}
		return groupField;
	}


    private void generateOnChangeFunction() throws JspException {

        String onChangeBind = gridTag.getOnChange();
        // A change handler is generated only for editable grids with an onChange bind; otherwise
        // onChangeFunction stays null.
        if (!isEdit || onChangeBind == null)
        	return;

        // The action, row and changed words are required in the bind. The request method is forced
        // to POST and the grid is passed in as _cf_grid.
        BindProcessor onChangeProcessor = new BindProcessor();
        onChangeProcessor.addReservedWord(CHANGE_FN_ACTION);
        onChangeProcessor.addReservedWord(CHANGE_FN_ROW);
        onChangeProcessor.addReservedWord(CHANGE_FN_CHANGED);

        onChangeProcessor.setOutput(false);
        onChangeProcessor.setErrorHandler(CHANGE_FN_ERROR_HANDLER);
        onChangeProcessor.addBindToParam(CHANGE_FN_GRID, CHANGE_FN_GRID);
        onChangeProcessor.setBindToFunction(true);
        onChangeProcessor.setHTTPMethod("'POST'"); //Force the method to be POST

        onChangeProcessor.processBind(CHANGE_FN_CALLBACK, null, null, onChangeBind, false, htmlAssembler, -1, pageContext);

        List unmatched = onChangeProcessor.getUnmatchedReservedWords();
        if (unmatched.size() > 0)
        	throw new MissingReservedWordsException("ONCHANGE", unmatched);

        htmlAssembler.newLine();
        // The name is stored so generateInitCall can pass the handler to the client.
        onChangeFunction = htmlAssembler.openFunction(GRIDTAG, CHANGE_FN, true, true, CHANGE_FN_PARAMS);
        onChangeProcessor.generateDirectCall(htmlAssembler);
        htmlAssembler.closeFunction();
    }

    // Removes a trailing percent sign or a two-letter CSS unit
    // (px, em, ex, in, cm, mm, pt, pc) from the size
    private String stripUnitFromSize(String size){
    	// Returns null for a null or blank size. Otherwise "500px" becomes "500", "80%" becomes
    	// "80", "auto" is returned unchanged, and a value ending in a digit is left as it is.
    	if(size == null || size.trim().length() == 0) return null;

    	//check the last character
    	char lastSizeChar = size.charAt(size.length() - 1);
    	if(!Character.isDigit(lastSizeChar)){
    		// drop percentage
    		if(lastSizeChar == '%'){
    			size = size.substring(0, size.length() - 1);
    		}else{
        		//get the last 2 characters
        		String sizeUnits = size.substring(size.length() - 2).toLowerCase();
        		if( sizeUnits.equals("px")||sizeUnits.equals("em")||sizeUnits.equals("ex")||
        				sizeUnits.equals("in")||sizeUnits.equals("cm")||sizeUnits.equals("mm")||
        				sizeUnits.equals("pt")||sizeUnits.equals("pc")){
        			//Units found: drop these units
        			size = size.substring(0, size.length() - 2);
        		}else{
        			//do nothing; return the size value as is
        		}
    		}
    	}

    	return size;
    }

	private void generateInitCall() {

		// A missing height stays null and is passed as is; a missing width is replaced by the
		// total from calculateGridWidth.
		String height = gridTag.getHeight();
		if (height != null)
			height = stripUnitFromSize(height);

		String width = gridTag.getWidth();   //Accepts width like '1000px'
		if(width != null){
			width = stripUnitFromSize(width);
		}else{
			//Calculate the width of the grid
			width = calculateGridWidth();
		}

		htmlAssembler.newLine();
		// The arguments are positional, so their order here decides which client parameter
		// receives each value. Any new argument must go in the matching slot.
		htmlAssembler.appendContent(OPEN_GRID_INIT).appendContent(gridTag.getIdAttribute(),true).
		appendContent(',').appendContent(gridTag.getName(), true).
		appendContent(',').appendContent(gridTag.getParentFormTag().getIdAttribute(), true).
		appendContent(',').appendContent(!isStatic).
		appendContent(',').appendContent(isEdit).
		appendContent(',').appendContent(gridTag.getBindOnLoad()).
		appendContent(',').appendContent(gridTag.getAutoWidth()).
		appendContent(',').appendContent(COL_MODEL).
		appendContent(',').appendContent(DATA_MODEL).
		appendContent(',').appendContent(width).
		appendContent(',').appendContent(height).
		appendContent(',').appendContent(gridTag.getStripeRows()).
		appendContent(',').appendContent(styles.toString(), true).
		appendContent(',').appendContent(gridTag.getPageSize()).
		appendContent(',').appendContent(gridTag.isSelectOnLoad()).
		appendContent(',').appendContent(gridTag.isPreservePageOnSort()).
		appendContent(',');

		// Passes the selection model variable declared in generate, or null when check box
		// selection is off.
		if (gridTag.isCheckBoxSelection())
			htmlAssembler.appendContent(SELECETIONP_MODE).appendContent(',');
		else
			htmlAssembler.appendContent("null").appendContent(',');

		// The group field is upper-cased, and the quoting flag is set only when a group field
		// exists; otherwise the word null is written.
		htmlAssembler.appendContent(gridTag.isCollapsible()).appendContent(',').
		appendContent((gridTag.getGroupField() == null) ? "null" : gridTag.getGroupField().toUpperCase(), gridTag.getGroupField() != null).
		appendContent(',');

		htmlAssembler.appendContent((gridTag.getTitle() == null) ? "null" : gridTag.getTitle(), gridTag.getTitle() != null).
		appendContent(',');
		// Button text is passed only when insert or delete is enabled; otherwise null is passed.
		String insertText = null;
		if (gridTag.isInsert())
			insertText = gridTag.getInsertButton();
		htmlAssembler.appendContent(insertText, insertText != null).
		appendContent(',');
		String deleteText = null;
		if (gridTag.isDelete())
			deleteText = gridTag.getDeleteButton();
		htmlAssembler.appendContent(deleteText, deleteText != null).
		appendContent(',');

		// The cell click object is written inline as one argument.
		generateCellClickInfo();
		htmlAssembler.appendContent(',');

		htmlAssembler.appendContent(onChangeFunction);
		htmlAssembler.appendContent(',');
		String onError = (gridTag.isOnErrorSet()) ? gridTag.getOnError() : "null";
		htmlAssembler.appendContent(onError).appendContent(',');

		htmlAssembler.appendContent((gridTag.getOnLoad()!=null)?gridTag.getOnLoad():"null").appendContent(',');

		htmlAssembler.appendContent(checkBoxColumnModelVarName != null ? checkBoxColumnModelVarName : "null");
		// Only bound grids add a final argument holding the bind processor's event parameters, so
		// static and bound grids pass different numbers of arguments.
		if (!isStatic)
        {
			htmlAssembler.appendContent(',');
			htmlAssembler.appendContent(bindProcessor.getEventParams());
        }
		htmlAssembler.appendContent(");");
	}

	public static class InsertionNotAllowedForStaticGridException
		extends ApplicationException
	{
		public InsertionNotAllowedForStaticGridException()
		{
			super();
		}
	}

	/**
	 * Declared as an inner class rather than static, so each instance belongs to an
	 * AjaxGridHelper. missingWords joins the word list with commas, so ["cfgridpage",
	 * "cfgridsortdirection"] becomes "cfgridpage,cfgridsortdirection".
	 */
	public class MissingReservedWordsException
		extends ApplicationException
	{
		public String missingWords = "";
		public String attribute;

		public MissingReservedWordsException(String attribute, List words)
		{
			super();
			this.attribute = attribute;
			for (int i = 0; i < words.size(); i++) {
				if (i > 0)
					missingWords += ",";

				missingWords += words.get(i);
			}
		}
	}

	public static class InvalidBindTypeException extends ApplicationException{}

	/**
	 * Also an inner class. It carries the unrecognised type string exactly as the tag gave it.
	 */
	public class InvalidColumnTypeException extends TagValidationException {

		public String columnType;

		public InvalidColumnTypeException(String columnType)
		{
			this.columnType = columnType;

		}

	}

	/**
	 * Marker exceptions with no fields. generate throws the page-size, group-field and
	 * percentage-size ones during its checks.
	 */
	public static class PageSizeNotAllowedForStaticGridException extends ApplicationException{}
	public static class selectModeEditNotAllowedForStaticGridException extends ApplicationException{}
	public static class GroupFieldNotAllowedForDynamicGridException extends ApplicationException{}
	public static class HeightWidthInPercentageNotSupportedException extends ApplicationException{}
	/**
	 * Carries the group field name that matched no column.
	 */
	public static class InvalidGroupFieldException extends ApplicationException{

		public String groupField;
		public InvalidGroupFieldException(String gf){
			this.groupField = gf;
		}
	}
}
