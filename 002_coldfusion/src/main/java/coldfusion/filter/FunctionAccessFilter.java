/*
 * Guards a component function by role. add inserts this filter only when a roles string is given.
 * invoke passes the call on only if the user is in at least one listed role, and otherwise throws
 * UnauthorizedAccessException before the next filter runs.
 */
package coldfusion.filter;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.ListFunc;

import java.util.Collections;
import java.util.List;

public class FunctionAccessFilter extends FusionFilter
{
  private static final List emptyList = Collections.EMPTY_LIST;
  List _roles;

  public static FusionFilter add(FusionFilter next, String roles)
  {
    if(roles != null)
      return new FunctionAccessFilter(next, roles);
    else
      return next;
  }

  public FunctionAccessFilter(FusionFilter next, String roles){
    super(next);
    // An empty roles string gives an empty list, which invoke treats as no restriction. For
    // example, "admin,editor" checks admin and then editor, stopping at the first match.
    _roles = roles.length() == 0? emptyList : ListFunc.getList(roles, ",");
  }

  public void invoke(FusionContext context) throws Throwable{
    if(_roles.size() > 0){
      boolean authorized = false;
      int count = _roles.size();

      for(int i = 0; i < count; i++){
        if(authorized = context.parent.IsUserInRole(_roles.get(i)))
          break;
      }

      if(!authorized)
        throw new UnauthorizedAccessException();
    }
    next.invoke(context);
  }

  public static class UnauthorizedAccessException extends ApplicationException {
    UnauthorizedAccessException() {
      super();
    }
  }
}
