/*
 * Collects two sets of protected function names: those added one at a time and those added as
 * inherited lists. Both lists are created only on first add, so each getter returns null until
 * something has been added to it.
 */
package coldfusion.compiler;

import java.util.ArrayList;
import java.util.List;

public class JSProtectedFunctionWrapper {

    private List<String> protectedFunctionList = null;
    private List<String> inheritedProtectedFunctionsList = null;

    public List<String> getprotectedFunctionList() {
        return protectedFunctionList;
    }

    public void addToProtectedFunctionList(String functionName) {
        if (protectedFunctionList == null) {
            protectedFunctionList  = new ArrayList<String>();
        }
        protectedFunctionList.add(functionName);
    }

    public List<String> getInheritedProtectedFunctionList() {
        return inheritedProtectedFunctionsList;
    }

    /**
     * A null argument is ignored, leaving the inherited list unchanged and possibly still null.
     */
    public void addToInheritedProtectedFunctionList(List<String> functionNameList) {
        if (functionNameList != null) {
            if (inheritedProtectedFunctionsList == null) {
                inheritedProtectedFunctionsList  = new ArrayList<String>();
            }
            inheritedProtectedFunctionsList.addAll(functionNameList);
        }
    }

}
