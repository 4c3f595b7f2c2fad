/*
 * Mutable pair of a target class and, for collections, the class that each element is bound to.
 */
package com.cyvolio.cloud.json.binding;

public final class TypeDescriptor 
{
	public Class<?> rawType = null;
	public Class<?> elementType = null;
	
	public TypeDescriptor(Class<?> rawType)
	{
		this.rawType = rawType;
	}
	
	public TypeDescriptor(Class<?> rawType, Class<?> elementType)
	{
		this.rawType = rawType;
		this.elementType = elementType;
	}
}
