/*
 * Enum whose single constant DEFAULT hands back the int 1 through the FilterOptions getValue
 * contract.
 */
package com.quavivik.journalbi.journal.policy;

import journal.filter.FilterOptions;

public enum BIStorePolicy implements FilterOptions {
	DEFAULT(1);
	
	public int mValue;
	
	private BIStorePolicy(int value) {
		mValue = value;
	}
	
	@Override
	public int getValue() {
		return mValue;
	}

	
}
