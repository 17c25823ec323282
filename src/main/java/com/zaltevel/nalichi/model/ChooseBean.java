/*
 * Option with a single display label, which is null until filled; there is no setter.
 */
package com.zaltevel.nalichi.model;

/**
 * 选择项
 */
public class ChooseBean {

	private String label;

	public String getLabel() {
		return label;
	}
}
