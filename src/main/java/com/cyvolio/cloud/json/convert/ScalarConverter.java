/*
 * Parses a string into a boxed value for the primitive types and String. It returns null for any
 * other type, or when the text fails to parse.
 */
package com.cyvolio.cloud.json.convert;

public final class ScalarConverter
{
	@SuppressWarnings("unchecked")
	public static <T> T parseScalar(String value, Class<T> type)
	{
		Object scalar = null;
		try
		{
		  if(int.class.equals(type))
		    scalar = Integer.valueOf(value);
		  else if(short.class.equals(type))
        scalar = java.lang.Short.parseShort(value);
	    else if(long.class.equals(type))
	      scalar = Long.parseLong(value);
	    else if(boolean.class.equals(type))
        scalar = Boolean.parseBoolean(value);
	    else if(byte.class.equals(type))
	      scalar = (byte)Integer.parseInt(value);
	    else if(float.class.equals(type))
	      scalar = Float.parseFloat(value);
	    else if(double.class.equals(type))
	      scalar = Double.parseDouble(value);
	    else if(String.class.equals(type))
        scalar = new String(value);
		}
		catch(Exception e)
    {
		  e.printStackTrace();
		  scalar = null;
	  }
		
		return (T)scalar;
	}
}
