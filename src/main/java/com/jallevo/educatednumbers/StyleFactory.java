/*
 * Hands back the given style unchanged, ignoring the draw info and dialog flag.
 */
package com.jallevo.educatednumbers;

public class StyleFactory {

	public static GlobalStyle createGlobalStyle(DrawInfo drawInfo, GlobalStyle style, boolean forDialog) {
		return style;
	}
}
