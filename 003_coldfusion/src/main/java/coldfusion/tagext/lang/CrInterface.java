/*
 * Report-runner contract: setters for report, data source, credentials, formula, ordering, title
 * and type, plus isSupported and a runReport call that takes the page context and HTTP response.
 */
package coldfusion.tagext.lang;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

interface CrInterface {
    public boolean isSupported();

    public void runReport(PageContext pageContext, HttpServletResponse response);

    public void setDataSource(String dataSource);

    public void setFormula(String formula);

    public void setOrderby(String orderby);

    public void setPassword(String password);

    public void setReport(String report);

    public void setTitle(String title);

    public void setType(String type);

    public void setUsername(String username);
}
