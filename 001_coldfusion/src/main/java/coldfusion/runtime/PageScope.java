/*
 * Presents a JSP PageContext's attributes as a scope. Writes and removals go through the context,
 * and reads search every attribute scope via findAttribute. Name iteration lists page-scope names
 * minus the filtered ones. The context can be swapped after construction.
 */
package coldfusion.runtime;

import coldfusion.monitor.memory.MemoryTrackerProxy;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.servlet.jsp.PageContext;

/**
 * Scope backed by the page attributes of a PageContext.
 */
public final class PageScope
   extends Scope
{

   public PageScope(PageContext pc)
   {
      pageContext = pc;
   }

   public void setPageContext(PageContext pc)
   {
      pageContext = pc;
   }

   private PageContext getPageContext()
   {
      return pageContext;
   }

   public void bindName(String name, Object value)
   {
      pageContext.setAttribute(name,value);
   }
   
   /**
    * allows final variable like URL, FORM, CGI etc (we use pageScope to wrap them)
    * to be bound in page scope.
    */
   public void bindName_Final(String name, Object value)
   {
       if( pageContext instanceof NeoPageContext )
           ((NeoPageContext)pageContext).setAttribute_Final( name, value );
       else
           pageContext.setAttribute(name,value);
   }

   /**
    * The one-argument removeAttribute clears the name from every attribute scope, not only from
    * page scope.
    */
   public void unbindName(String name)
   {
      pageContext.removeAttribute( name);
   }

   /**
    * findAttribute checks the page, request, session and application scopes in that order and
    * returns the first hit, or null.
    */
   public Object resolveName(String name)
   {
      return pageContext.findAttribute( name);
   }

   public boolean containsName(String name)
   {
      return ( resolveName( name) != null );
   }

   /**
    * Lists page scope only, so names that resolveName finds in wider scopes are absent here.
    */
   public Iterator getNames()
   {
      return new PageIterator( pageContext.getAttributeNamesInScope( PageContext.PAGE_SCOPE));
   }

   /**
    * Iterates over page attribute names, skipping "variables" and
    * container-internal names (java., javax., allaire., jsp.).
    */
   static class PageIterator
      implements Iterator
   {
      PageIterator(Enumeration e)
      {
         enumeration = e;
      }

      /**
       * Caches the first unfiltered name in next, so repeated hasNext calls neither skip nor
       * consume entries.
       */
      public boolean hasNext()
      {
         while( ( next == null) && enumeration.hasMoreElements())
         {
            Object nextObj = (Object) enumeration.nextElement();
            next = nextObj.toString();

            // The variables test ignores case, but the prefix tests are case-sensitive.
            if( next.equalsIgnoreCase("variables") ||
                next.startsWith("java.") ||
                next.startsWith("javax.") ||
                next.startsWith("allaire.") ||
                next.startsWith("jsp."))
            {
               next = null;
            }
         }

         return ( next != null);
      }

      public Object next()
      {
         try
         {
            if( !hasNext())
            {
               throw new NoSuchElementException();
            }

            return next;
         }
         finally
         {
            // Clearing the cache here makes the following hasNext fetch a fresh name instead of
            // returning this one again.
            next = null;
         }
      }

      public void remove()
      {
         throw new UnsupportedOperationException();
      }

      private Enumeration enumeration;
      private String next = null;
   }

   public Object clone()
      throws CloneNotSupportedException
   {
      throw new CloneNotSupportedException();
   }

   private PageContext pageContext;

public void setupMemoryTracking(){

}

public void setMemoryTrackerProxy(MemoryTrackerProxy mtp) {
    // Ignores the given proxy and passes null to the superclass.
    super.setMemoryTrackerProxy(null);
}


}
