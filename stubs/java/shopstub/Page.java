// Stand-in for the shop's HTTP back-end: one web page that the app's WebViews load with a GET,
// its HTML computed from the request and the store.
package shopstub;

public interface Page {
	String html(Req req, Store store);
}
