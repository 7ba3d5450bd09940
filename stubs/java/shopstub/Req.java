// Stand-in for the shop's HTTP back-end: one request, with GET query, POST form and multipart text
// merged into params and multipart file parts in files.
package shopstub;

import java.util.Map;

public final class Req {
	/** Last path segment: the endpoint name. */
	public final String name;
	public final Map<String, String> params;
	public final Map<String, byte[]> files;

	Req(String name, Map<String, String> params, Map<String, byte[]> files) {
		this.name = name;
		this.params = params;
		this.files = files;
	}

	/** The parameter, or null when the app did not send it. */
	public String get(String k) {
		return params.get(k);
	}
}
