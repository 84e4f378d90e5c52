/*
 * Holds one coordinate as degree, minute, second and direction text.
 */
package com.raltavia.corelogics;

public class GPSDMS
{
	public String deg;
	public String min;
	public String sec;
	public String dir;
}
