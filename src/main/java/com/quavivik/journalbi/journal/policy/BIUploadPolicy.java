/*
 * Enum of three upload constants, each holding a fixed int that getValue returns to meet the
 * ReportConfig contract.
 */
package com.quavivik.journalbi.journal.policy;

import journal.report.ReportConfig;

public enum BIUploadPolicy implements ReportConfig {
	DEFAULT(1),
	REAL_TIME(0),
	PER_30_SECONDS(90);
	
	public int mValue;
	
	private BIUploadPolicy(int value) {
		mValue = value;
	}
	
	@Override
	public int getValue() {
		return mValue;
	}

	
}
