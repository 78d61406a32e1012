/*
 * Has no fields; the constructor keeps nothing of its argument.
 */
package com.jallevo.educatednumbers;

public class GlobalStyle {

	public GlobalStyle(ContainerData containerData) {
	}
}
