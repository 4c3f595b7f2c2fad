/*
 * Runtime annotation on a field that names the element class JsonBinder uses when it binds a JSON
 * array into a collection-typed field.
 */
package com.cyvolio.cloud.json.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
public @interface CollectionElement
{  
  Class<?> elementClass();
}
