/*
 * Immutable record holding one double value alongside the two ints qx and qz.
 */
package com.soldelio.jrhfantasy.gate;

public record FlatCacheMemoEntry(int qx, int qz, double value) {}
