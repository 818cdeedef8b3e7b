/*
 * Presents a DocumentQueryBean as a QueryBean by forwarding its column list and data rows to the
 * wrapped bean on every call.
 */
package coldfusion.runtime.xml;

import coldfusion.xml.rpc.DocumentQueryBean;
import coldfusion.xml.rpc.QueryBean;

public class DocumentQueryBeanAdapter extends QueryBean {

	private final DocumentQueryBean bean;

	public DocumentQueryBeanAdapter(DocumentQueryBean bean){
		this.bean = bean;
	}
	@Override
	public String [] getColumnList(){
		return bean.getColumnList();
	}

	@Override
	public Object [][] getData(){
		return bean.getData();
	}

}
