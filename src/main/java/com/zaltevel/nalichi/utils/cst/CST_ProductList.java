/*
 * Holds a single non-final key, productlist, under the product list heading.
 */
package com.zaltevel.nalichi.utils.cst;

public final class CST_ProductList {

	//	产品列表
	public static String PRODUCTLIST = "productlist";
	
}
