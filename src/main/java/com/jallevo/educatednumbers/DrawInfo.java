/*
 * Immutable summary of the stored draws: the newest draw id, its date and the row count.
 */
package com.jallevo.educatednumbers;

public class DrawInfo {

	public final int drawId, count;
	public final String drawDate;

	public DrawInfo(int drawId, String drawDate, int count) {
		this.drawId = drawId;
		this.drawDate = drawDate;
		this.count = count;
	}
}
