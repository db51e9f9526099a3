/*
 * Carries a single id string, fixed at construction and readable only through its getter.
 */
package com.calderix.tribe.ui.curriculum.eventbus;

public class MemberChangedEvent {

	private String curId;

	public String getCurId() {
		return curId;
	}

	public MemberChangedEvent(String curId) {
		super();
		this.curId = curId;
	}
}
