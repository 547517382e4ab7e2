/*
 * Stand-in for the Waps offer wall SDK: the callback that AppConnect.getPoints answers through.
 */
package com.waps;

public interface UpdatePointsNotifier {

	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
