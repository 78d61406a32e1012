/*
 * Callbacks that DrawListManager uses to read and replace the list's search state, report a
 * matching draw and reload the list.
 */
package com.jallevo.educatednumbers;

import java.util.Map;

public interface DrawListListener {

	DrawListManager.ListState getListState();

	void setListState(DrawListManager.ListState listState);

	void onSimilarDraw(Map<Integer, String> columns, String drawID, String draw, String userName, String extraNumbers, boolean isUserDraw);

	void loadDraws();
}
