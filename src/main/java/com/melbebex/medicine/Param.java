/*
 * Shared string keys for passing drug data between screens.
 */
package com.melbebex.medicine;

public class Param {
	public static final String DRUG = "DRUG", ITEM = "ITEM", DRUG_LIST = "DRUG_LIST";
}
