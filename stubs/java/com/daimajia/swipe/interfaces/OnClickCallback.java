// Stand-in for the click callback of the swipe library fork the project used (com.daimajia.swipe.interfaces),
// which the served swipelayout AAR lacks. Written from its callers: adapters call OnClick(position) on a button tap.
package com.daimajia.swipe.interfaces;

public interface OnClickCallback {
	void OnClick(int position);
}
