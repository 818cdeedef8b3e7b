/*
 * Declares the calls a report source accepts. Each takes an int requestId first and returns
 * nothing, so no result comes back from the method itself. All but refresh and cancel also take
 * branch and drillPath strings and end with a short options value. getTotaller additionally passes
 * a parent record as an untyped Object.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface ICrystalReportSource extends Serializable
{
    
    public static final int xxDummy=0;
    
    public static final int IID3dcc8fb4_c434_11d1_a817_00a0c92784cd=1;
    
    public static final String IID="3dcc8fb4-c434-11d1-a817-00a0c92784cd";
    
    public void getPage(int requestId, String branch, String drillPath,
    int pageNumber, short options)
    throws IOException, AutomationException;
    
    public void getTotaller(int requestId, String branch, String drillPath,
    String totalerName, int groupLevel, short options, Object parentRecord)
    throws IOException, AutomationException;
    
    public void getLastPageNumber(int requestId, String branch,
    String drillPath, short options)
    throws IOException, AutomationException;
    
    public void findGroup(int requestId, String branch,
    String drillPath, String text, short options)
    throws IOException, AutomationException;
    
    public void findText(int requestId, String branch, String drillPath,
    int pageNo, int line, String text, int direction,
    short options)
    throws IOException, AutomationException;
    
    public void drillGraph(int requestId, String branch,
    String drillPath, int index, int x, int y, short options)
    throws IOException, AutomationException;
    
    public void refresh(int requestId)
    throws IOException, AutomationException;
    
    public void cancel(int requestId)
    throws IOException, AutomationException;
    
}
