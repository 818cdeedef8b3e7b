/*
 * Implements the cfwddx tag, converting between WDDX packets, CFML/Java values and JavaScript
 * source. doStartTag picks a conversion by action name: deserialize, serialize, render a value as
 * script, or deserialize then render. It then stores the result in the page variable named by
 * output, or writes it to the page. ApplicationExceptions pass through unchanged; any other
 * failure is wrapped in WddxException.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CFOutput;
import coldfusion.runtime.Cast;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.UDFMethod;
import coldfusion.server.StringFormatter;
import coldfusion.sql.QueryTable;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.validation.WddxValidator;
import coldfusion.wddx.WddxDeserializationException;
import coldfusion.wddx.WddxDeserializer;
import coldfusion.wddx.WddxSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.xml.sax.InputSource;

public final class WddxTag extends GenericTag {
	protected String action;

	protected Object input;

	protected String outputName;

	protected String toplevelvariable;

	protected boolean validation = false;
	
	protected boolean usingTimezone = true;

	public WddxTag() {
	}

	public void setAction(String s) {
		this.action = s;
	}

	public String getAction() {
		return this.action;
	}

	/**
	 * A JDBC ResultSet is copied into a QueryTable so it serializes like a CFML query. All other
	 * values are stored as given.
	 */
	public void setInput(Object obj) {

		if (obj instanceof QueryTable) {
			this.input = obj;

		} else {

			if (obj instanceof ResultSet) {
				try {
					this.input = new QueryTable((ResultSet) obj);
				} catch (SQLException sql) {
					throw new WddxException(sql);
				}

			} else {
				this.input = obj;
			}

		}
	}

	public Object getInput() {
		return this.input;
	}

	public void setToplevelvariable(String s) {
		this.toplevelvariable = s;
	}

	public String getToplevelvariable() {
		return this.toplevelvariable;
	}

	public void setOutput(String s) {
		this.outputName = s;
	}

	public String getOutput() {
		return this.outputName;
	}

	public int doStartTag() {

		try {
			Object output;
			// Each action accepts both a cfml and a java spelling, compared case-insensitively. An
			// unknown action raises UnsupportedOperationException, which the catch below wraps in
			// WddxException.
			if ("wddx2cfml".equalsIgnoreCase(this.action) || "wddx2java".equalsIgnoreCase(this.action)) {
				output = this.deserialize(this.input);

			} else {

				if ("cfml2wddx".equalsIgnoreCase(this.action) || "java2wddx".equalsIgnoreCase(this.action)) {
					output = this.serialize(this.input);

				} else {

					if ("cfml2js".equalsIgnoreCase(this.action) || "java2js".equalsIgnoreCase(this.action)) {
						// The script is built in memory as UTF-8 and decoded back to a String. The
						// writer must be flushed first, or buffered characters would be missing
						// from the result.
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						OutputStreamWriter writer = new OutputStreamWriter(out, "UTF8");

						this.renderJS(this.input, writer, this.toplevelvariable);
						writer.flush();
						output = out.toString("UTF8");

					} else {

						if ("wddx2js".equalsIgnoreCase(this.action)) {
							ByteArrayOutputStream out = new ByteArrayOutputStream();
							OutputStreamWriter writer = new OutputStreamWriter(out, "UTF8");

							this.renderJS(this.deserialize(this.input), writer, this.toplevelvariable);
							writer.flush();
							output = out.toString("UTF8");

						} else

						{
							throw new UnsupportedOperationException(this.action);

						}
					}
				}
			}

			// With an output name, the result goes into a page variable and nothing is printed.
			if (this.outputName != null) {
				this.pageContext.setAttribute(this.outputName, output);

			} else {
				this.writeOutput(output.toString());
			}

		} catch (ApplicationException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new WddxException(ex);
		}
		return SKIP_BODY;
	}

	public void release() {
		this.input = null;
		this.action = null;
		this.outputName = null;
		this.toplevelvariable = null;
		this.validation = false;
		this.usingTimezone = true;
		super.release();
	}

	/**
	 * When the writer is a CFOutput, cfoutput mode is switched on just for this print and switched
	 * off afterwards.
	 */
	private void writeOutput(String string) throws IOException {
		if (this.out instanceof CFOutput)
			((CFOutput) this.out).cfoutput(true);

		this.out.print(string);
		if (this.out instanceof CFOutput)
			((CFOutput) this.out).cfoutput(false);

	}

	public void setValidate(boolean v) {
		this.validation = v;
	}

	public boolean isValidate() {
		return this.validation;
	}

	public void setUsetimezoneinfo(boolean b) {
		this.usingTimezone = b;
	}

	public boolean isUsetimezoneinfo() {
		return this.usingTimezone;
	}

	/**
	 * The input is cast to a string and parsed as XML. With validate set, the packet is checked
	 * before parsing, and a validation failure becomes a WddxException.
	 */
	public Object deserialize(Object obj) throws WddxDeserializationException, IOException {
		WddxDeserializer deserializer = new WddxDeserializer();
		Reader inputReader = new StringReader(Cast._String(obj));
		InputSource source = new InputSource(inputReader);
		if (this.validation)
			try {
				new WddxValidator().validate(obj);
			} catch (Exception ex) {
				throw new WddxException(ex);
			}

		Object result = deserializer.deserialize(source);
		inputReader.close();
		return result;

	}

	/**
	 * Component instances and user-defined functions cannot be converted and are rejected before
	 * serializing. Timezone info is included unless usetimezoneinfo was set to false.
	 */
	public Object serialize(Object obj) throws IOException {
		if (obj instanceof TemplateProxy)
			throw new UnableToConvertCFCException();

		if (obj instanceof UDFMethod)
			throw new UnableToConvertUDFException();

		WddxSerializer serializer = new WddxSerializer();
		if(!usingTimezone)
			serializer.disableTimezoneInfo();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		serializer.serialize(obj, out);

		return out.toString("UTF8");

	}

	/**
	 * varName is the top-level JavaScript variable that the generated script assigns.
	 */
	protected void renderJS(Object obj, OutputStreamWriter out, String varName) throws Exception {
		out.write(StringFormatter.scriptFormat(obj, varName, true, false));
	}

	public class WddxException extends ApplicationException {
		public Throwable rootCause;

		public WddxException(Throwable rootCause) {
			super(rootCause);
			this.rootCause = rootCause;
		}

	}

	public class UnableToConvertCFCException extends ApplicationException {
	}

	public class UnableToConvertUDFException extends ApplicationException {
	}
}
