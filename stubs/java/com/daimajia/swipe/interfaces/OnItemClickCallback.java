// Stand-in for the item-click callback of the swipe library fork the project used (com.daimajia.swipe.interfaces),
// which the served swipelayout AAR lacks. Written from its callers: adapters call onItemClick(position) on a row tap.
package com.daimajia.swipe.interfaces;

public interface OnItemClickCallback {
	void onItemClick(int position);
}
