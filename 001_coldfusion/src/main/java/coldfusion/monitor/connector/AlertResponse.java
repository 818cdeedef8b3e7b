package coldfusion.monitor.connector;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Jackson bean for the answer of a datastore search for active connector alerts (ConnectorAlert,
 * ConnectorMonitor): only the total of the hits is read; other fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AlertResponse {

	private Hits hits;

	public Hits getHits() {
		return hits;
	}

	public void setHits(Hits hits) {
		this.hits = hits;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Hits {

		private int total;

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}
	}
}
