/*
 * Carries what a finished async task produced: captured page output, the return value, a position
 * index and an optional key/value pair. Only the six-argument constructor sets method; the other
 * two leave it null, and the three-argument form also leaves key and value null.
 */
package coldfusion.runtime.async;

import coldfusion.runtime.UDFMethod;

public class CallableResult {
	private String output;
	private Object result;
	private int index;
	private Object key;
	private Object value;
	private UDFMethod method;
	
	public CallableResult(String output,Object result, int index, Object key, Object value, UDFMethod method) {
		this.output = output;
		this.result = result;
		this.index = index;
		this.key = key;
		this.value = value;
		this.method = method;
	}
	
	public CallableResult(String output,Object result, int index) {
		this.result = result;
		this.output = output;
		this.index = index;
	}
	public CallableResult(String output, Object result, int index, Object key, Object value) {
		this.output = output;
		this.result = result;
		this.index = index;
		this.key = key;
		this.value = value;
	}
	public String getOutput() {
		return output;
	}

	public Object getResult() {
		return result;
	}

	public Object getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}
	
	public UDFMethod getMethod() {
		return method;
	}
}
