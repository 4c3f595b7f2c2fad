/*
 * Builds Java objects from JSON text by reflection and recursion. bindValue first tries
 * ScalarConverter on the raw type. If that yields null, the text is parsed as a JSON array for
 * array and collection types, or as a JSON object for anything else. Each element or member is
 * then bound by a recursive call with its own TypeDescriptor. Object members are stored through a
 * setter found by name on the object's own class, not by writing the field directly.
 */
package com.cyvolio.cloud.json.convert;

import com.cyvolio.cloud.json.binding.JsonBinding;
import com.cyvolio.cloud.json.binding.TypeDescriptor;
import com.cyvolio.cloud.json.annotation.CollectionElement;
import com.cyvolio.cloud.json.util.TypeUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonBinder implements JsonBinding
{
  @SuppressWarnings("unchecked")
  private <T> T bindValue(String value, TypeDescriptor typeDescriptor) 
      throws IllegalAccessException, InstantiationException, JSONException
  {
    Class<?> fieldType = typeDescriptor.rawType;
    // A null result sends the value on to the array, collection or object branches below. That
    // happens for non-scalar types and also for scalar text that failed to parse.
    Object fieldValue = ScalarConverter.<T>parseScalar(value, (Class<T>)fieldType);
    if(fieldValue == null)
    {
      if(fieldType.isArray())
      {
        JSONArray jsonArray = new JSONArray(value);
        Object[] elements = new Object[jsonArray.length()];
        for(int i = 0; i < jsonArray.length(); i++){
          // Each element is fetched as a String and bound again with the array's component type.
          // For example, an int[] target binds each entry through parseScalar for int.
          String elementValue = jsonArray.getString(i);         
          elements[i] = bindValue(elementValue, new TypeDescriptor(fieldType.getComponentType()));
        }
        // Boxed results are unboxed into a primitive array when the field type is one; otherwise
        // they are copied into an array of the component type.
        fieldValue = TypeUtils.toTypedArray(elements, fieldType);
      }
      else if(TypeUtils.isAssignable(Collection.class, fieldType))
      {
        // Concrete collection classes need a no-argument constructor. Interfaces get a default
        // implementation, checked in the order List, Set, Queue; any other collection interface
        // makes the whole binding return null.
        if(!fieldType.isInterface())
          fieldValue = fieldType.newInstance();
        else if(TypeUtils.isAssignable(List.class, fieldType))
          fieldValue = new ArrayList<Object>();
        else if(TypeUtils.isAssignable(Set.class, fieldType))
          fieldValue = new HashSet<Object>();
        else if(TypeUtils.isAssignable(Queue.class, fieldType))
          fieldValue = new LinkedList<Object>();
        else
          return null;
          
        @SuppressWarnings("rawtypes")
        Collection fieldCollection = (Collection)fieldValue;
        JSONArray jsonArray = new JSONArray(value);
        for(int i = 0; i < jsonArray.length(); i++)
        {
          String elementValue = jsonArray.getString(i);      
          // The element class is the one that CollectionElement supplied when the object branch
          // built this descriptor.
          Object element = bindValue(elementValue, new TypeDescriptor(typeDescriptor.elementType));
          fieldCollection.add(element);
        }
      }
      else
      {       
        JSONObject jsonObject = new JSONObject(value);
        // The target class needs a no-argument constructor. Only fields declared on the class
        // itself are visited; inherited fields are not.
        fieldValue = fieldType.newInstance();
        Field[] fields = fieldType.getDeclaredFields();
        for(int i = 0; i < fields.length; i++) 
        {     
          String fieldName = fields[i].getName();
          Class<?> elementType = fields[i].getType();
          // optString gives an empty string for a missing key, so after trimming, absent or blank
          // members leave the field at its default.
          String elementValue = jsonObject.optString(fieldName);
          if(elementValue != null)
          {    
            elementValue = elementValue.trim();
            if(elementValue.length() <= 0)
              continue;
            
            Object elementObject;
            if(TypeUtils.isAssignable(Collection.class, elementType))
            {
              CollectionElement collection = fields[i].getAnnotation(CollectionElement.class);
              // Collection fields without CollectionElement are skipped because their element
              // class would be unknown.
              if(collection == null)
                continue;
              Class<?> subElementClass = collection.elementClass();
              elementObject = bindValue(elementValue, new TypeDescriptor(elementType, subElementClass));
            }
            else
              elementObject = bindValue(elementValue, new TypeDescriptor(elementType));
            
            Field field = fields[i];
            String fieldNameString = field.getName();
            StringBuilder setMethodName = new StringBuilder("set");
            // A name that starts lowercase then uppercase keeps its case, so "xUrl" gives setxUrl.
            // "name" becomes setName, and a one-letter "a" becomes setA.
            if(fieldNameString.length() >= 2)
            {
              char first = fieldNameString.charAt(0);
              char second = fieldNameString.charAt(1);
              if(!Character.isLowerCase(first) || !Character.isUpperCase(second))
                fieldNameString = Character.toUpperCase(first) + fieldNameString.substring(1);
            }
            else
              fieldNameString = fieldNameString.toUpperCase();
            String setFieldName = setMethodName.append(fieldNameString).toString();
            try
            {
              // The setter must take exactly the field's declared type. Lookup and invocation
              // failures are printed, the field stays unset, and binding continues with the next
              // field.
              Method setMethod = fieldValue.getClass().getDeclaredMethod(setFieldName, field.getType());
              setMethod.invoke(fieldValue, elementObject);
            }
            catch (NoSuchMethodException e)
            {
              e.printStackTrace();
            }
            catch (IllegalArgumentException e)
            {
              e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
              e.printStackTrace();
            }
            catch (InvocationTargetException e)
            {
              e.printStackTrace();
            }
          }
        }
      }
    }
 
    return (T)fieldValue;
  }
    
  @Override
  public <T> T bind(String json, TypeDescriptor typeDescriptor) 
      throws IllegalAccessException, InstantiationException, JSONException
  {
    return bindValue(json, typeDescriptor);
  }
}
