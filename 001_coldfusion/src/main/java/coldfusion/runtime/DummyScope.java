/*
 * Every read acts like an empty scope: resolveName gives null, containsName gives false, getNames
 * gives an empty iterator and unbindName does nothing. Both bind methods throw
 * UnsupportedScopeException.
 */
package coldfusion.runtime;

import java.util.ArrayList;
import java.util.Iterator;

/* Placeholder for a scope that is not supported: it holds no names and rejects binding.
 */
public class DummyScope extends Scope {

	@Override
	public Object clone() throws CloneNotSupportedException {
		return null;
	}

	@Override
	protected void bindName(String name, Object obj) {
		throw new UnsupportedScopeException("CGI Scope is not supported");
	}

	@Override
	protected void bindName_Final(String name, Object obj) {
		throw new UnsupportedScopeException("CGI Scope is not supported");
	}

	@Override
	protected void unbindName(String name) {
		return;
	}

	@Override
	protected Object resolveName(String name) {
		return null;
	}

	@Override
	protected boolean containsName(String name) {
		return false;
	}

	@Override
	protected Iterator getNames() {
		return new ArrayList().iterator();
	}

	/**
	 * Keeps its text in the public message field, set by the constructor.
	 */
	public static class UnsupportedScopeException extends ApplicationException{
		public String message = "";
		UnsupportedScopeException(String message) {
			this.message = message;
		}
	}
}
