/*
 * Plain data: a name with two match counts, one for main numbers and one for bonus numbers.
 */
package com.jallevo.educatednumbers;

public class PrizeDivision {
	public String name;
	public int mainMatches, bonusMatches;
}
