/*
 * Base for component pages; the static block, static scope and reassembly hooks return null unless
 * overridden.
 */
package coldfusion.runtime;

public abstract class CFComponent extends CFPage {

	protected Object runStaticBlock() throws Throwable {
		return null;
	}
	
	public StaticScope getStaticScope()
	{
		return null;
	}
	
	public Object reAssemble() throws Throwable
	{
		return null;
	}
}
