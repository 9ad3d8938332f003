package com.AlsaRex.extend;

/**
 * Thrown when Base64 data contains fake characters.
 */
public class YxBase64Exception extends Exception
{
	/**
	 * Fixed serial id keeps serialized instances compatible across builds of this class.
	 */
	private static final long serialVersionUID = 7952427120920462196L;
	
	public YxBase64Exception()
	{
		super();
	}
	public YxBase64Exception(String s)
	{
		super(s);
	}
}
