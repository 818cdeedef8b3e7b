package coldfusion.monitor.connector;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The answer of a search of the monitoring datastore ("_search"), read with Jackson: only the hit
 * count is used, to tell whether a connector alert is active. Other members are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AlertResponse {
	/**
	 * Jackson leaves this null when the response has no "hits" member, so callers must check it
	 * before calling getTotal.
	 */
	private Hits hits;

	public Hits getHits() {
		return hits;
	}

	public void setHits(Hits hits) {
		this.hits = hits;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Hits {
		/**
		 * Stays 0 when "hits" has no "total" member.
		 */
		private int total;

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}
	}
}
