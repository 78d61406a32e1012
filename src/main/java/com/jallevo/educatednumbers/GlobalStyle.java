package com.jallevo.educatednumbers;

public class GlobalStyle {

	public final ContainerData containerData;

	public GlobalStyle(ContainerData containerData) {
		this.containerData = containerData;
	}
}
