/*
 * Contract for turning a JSON string into an object of the type that a TypeDescriptor describes.
 */
package com.cyvolio.cloud.json.binding;

import org.json.JSONException;

public interface JsonBinding
{
  public <T> T bind(String json, TypeDescriptor typeDescriptor) 
      throws IllegalAccessException, InstantiationException, JSONException;
}
