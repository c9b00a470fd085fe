/*
 * Mutable holder for three public int values, each zero until assigned.
 */
package com.garretra.videotimestamp;

public class IntTriple {
	
	public int primary;
	
	public int secondary;
	
	public int tertiary;
	
}
