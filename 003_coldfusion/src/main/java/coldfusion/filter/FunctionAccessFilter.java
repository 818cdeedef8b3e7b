/*
 * Guards the downstream chain with a role check. The comma-separated roles are split once, at
 * construction. Each invoke lets the call through only if the page's user holds at least one of
 * those roles.
 */
package coldfusion.filter;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.Array;
import coldfusion.runtime.ListFunc;

public class FunctionAccessFilter extends FusionFilter
{

	 /**
	  * Returns next itself when neither access nor roles is given, so no filter is added to the
	  * chain.
	  */
	 public static FusionFilter add(FusionFilter next, String access, String roles){
		if((access == null) && (roles == null))
		 return next;
		 return new FunctionAccessFilter(next, access, roles);
	}

 	public FunctionAccessFilter(FusionFilter next, String access, String roles)
	{
		super(next);
		_roles = ListFunc.ListToArray(roles, ",");
	}

	public void invoke(FusionContext context) throws Throwable{
		// With an empty role list, every caller passes.
		if(_roles.size() > 0)
		{
			boolean authorized = false;
			int count = _roles.size();
			for(int i = 0; i < count; i++){
				// This is an assignment, not a comparison: the loop stops at the first role the
				// user holds, leaving authorized true.
				if(authorized = context.parent.IsUserInRole(_roles.get(i)))
					break;
			}
			if(!authorized)
				throw new UnauthorizedAccessException();
		}
		next.invoke(context);
	}

	public static class UnauthorizedAccessException extends ApplicationException{

		UnauthorizedAccessException(){
			super();}
	}

  	String access;
    Array _roles;

}
