/*
 * A checked exception that carries, besides its message, the name of a node that was not found.
 */
package coldfusion.tagext.lang;

class NodeNotFoundException extends Exception {
   private String name;

   NodeNotFoundException(String m, String n) {
      super(m);
      this.name = n;
   }

   public String getName() {
      return this.name;
   }
}
