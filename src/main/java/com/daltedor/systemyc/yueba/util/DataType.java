package com.daltedor.systemyc.yueba.util;

/**
 * Tells a list callback whether a result is the first page, an appended page or a refresh.
 */
public enum DataType{
	/**
	 * 初始加载
	 */
	INIT,
	/**
	 * 更多加载
	 */
	MORE,
	/**
	 * 刷新
	 */
	REPLACE
}
