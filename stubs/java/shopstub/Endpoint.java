// Stand-in for the shop's HTTP back-end: one endpoint, computing its JSON reply from the request and the store.
package shopstub;

import org.json.JSONObject;

public interface Endpoint {
	JSONObject call(Req req, Store store) throws Exception;
}
