/*
 * Describes one prize tier: a name plus how many numbers and extra numbers it counts.
 */
package com.jallevo.educatednumbers;

public class PrizeTier {
	public String name;
	public int numbers, extraNumbers;
}
