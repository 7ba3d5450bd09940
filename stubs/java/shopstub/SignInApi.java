// Stand-in for the shop's HTTP back-end: the daily sign-in calendar and its points.
package shopstub;

final class SignInApi {

	private SignInApi() {
	}

	static void register(ShopServer s) {
	}
}
