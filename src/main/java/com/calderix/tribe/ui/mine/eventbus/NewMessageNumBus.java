/*
 * Holds two counts, one for news and one for feedback, which are set once through the constructor
 * and only read back afterwards.
 */
package com.calderix.tribe.ui.mine.eventbus;

public class NewMessageNumBus {
	private int newsnum;
	private int feedbacknum;

	public int getNewsnum() {
		return newsnum;
	}

	public int getFeedbacknum() {
		return feedbacknum;
	}

	public NewMessageNumBus(int newsnum, int feedbacknum) {
		super();
		this.newsnum = newsnum;
		this.feedbacknum = feedbacknum;
	}

}
