/*
 * Contract for online lookups: trade-name or searchByMNN list searches, plus detail fetching.
 */
package com.melbebex.medicine.online;

import com.melbebex.medicine.data.Drug;

import java.util.List;

public abstract class SearchEngine {
	public abstract List<Drug> searchByTrade(String name);
	public abstract List<Drug> searchByMNN(String mnn);
	
	public abstract Drug getExtraInfo(Drug info);
}
