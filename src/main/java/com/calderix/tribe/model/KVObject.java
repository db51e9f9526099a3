/*
 * Pairs an id with a display label; toString returns the label, so widgets that show objects
 * through toString display it.
 */
package com.calderix.tribe.model;

/**
 * 选择列表的一项: id 与显示的文字
 */
public class KVObject {
	private String id;
	private String label;

	public KVObject(String id, String label) {
		this.id = id;
		this.label = label;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * ArrayAdapter 显示和过滤的都是 toString, 所以返回文字
	 */
	@Override
	public String toString() {
		return label;
	}
}
