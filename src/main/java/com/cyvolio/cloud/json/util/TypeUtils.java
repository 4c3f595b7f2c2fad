/*
 * Reflection helpers for the JSON binder: they copy a boxed Object array into an array of a
 * requested class and test whether one class is assignable to another.
 */
package com.cyvolio.cloud.json.util;

import java.lang.reflect.Array;

public final class TypeUtils 
{
  @SuppressWarnings("unchecked")
  public static <T> T toTypedArray(Object[] objectArray, Class<?> arrayClass)
  {
    Object array = null;
    // Primitive array classes are matched one by one because the input holds boxed values. Each
    // element must be the matching wrapper, such as Integer for int[], or the cast throws
    // ClassCastException; a null element throws NullPointerException on unboxing.
    if(int[].class.equals(arrayClass))
    {
      array = new int[objectArray.length];
      for(int i = 0; i < objectArray.length; i++)
        ((int[])array)[i] = ((Integer)objectArray[i]).intValue();
    }
    else if(short[].class.equals(arrayClass))
    {
      array = new short[objectArray.length];
      for(int i = 0; i < objectArray.length; i++)
        ((short[])array)[i] = ((java.lang.Short)objectArray[i]).shortValue();
    }
    else if(long[].class.equals(arrayClass))
    {
      array = new long[objectArray.length];
      for(int i = 0; i < objectArray.length; i++)
        ((long[])array)[i] = ((Long)objectArray[i]).longValue();
    }
    else if(boolean[].class.equals(arrayClass))
    {
      array = new boolean[objectArray.length];
      for(int i = 0; i < objectArray.length; i++)
        ((boolean[])array)[i] = ((Boolean)objectArray[i]).booleanValue();
    }
    else if(byte[].class.equals(arrayClass))
    {
      array = new byte[objectArray.length];
      for(int i = 0; i < objectArray.length; i++)
        ((byte[])array)[i] = ((Byte)objectArray[i]).byteValue();
    }
    else if(float[].class.equals(arrayClass))
    {
      array = new float[objectArray.length];
      for(int i = 0; i < objectArray.length; i++)
        ((float[])array)[i] = ((Float)objectArray[i]).floatValue();
    }
    else if(double[].class.equals(arrayClass))
    {
      array = new double[objectArray.length];
      for(int i = 0; i < objectArray.length; i++)
        ((double[])array)[i] = ((Double)objectArray[i]).doubleValue();
    }
    else
    {
      // Non-primitive arrays are created with the real component type, so the result can be cast
      // to, say, String[]. An element of another type raises ArrayStoreException.
      Class<?> elementClass = arrayClass.getComponentType();
      array = Array.newInstance(elementClass, objectArray.length);
      for(int i = 0; i < objectArray.length; i++)
        ((Object[])array)[i] = objectArray[i];
    }   
    return (T)array;
  }
  
  public static boolean isAssignable(Class<?> superClass, Class<?> firstClass)
  {
    boolean assignable = false;
    try
    {
      // asSubclass throws ClassCastException when firstClass is not assignable to superClass, so
      // reaching the next line proves assignability. A null firstClass also lands in the catch and
      // yields false.
      firstClass.asSubclass(superClass);
      assignable = true;
    }
    catch(Exception e){}
    return assignable;
  }
}
