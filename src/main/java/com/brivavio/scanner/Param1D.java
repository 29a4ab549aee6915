package com.brivavio.scanner;

/**
 * A Scanner1D engine parameter id and its value, filled by the native calls.
 */
public class Param1D {
	public int id;
	public int value;
}
