/*
 * Abstract base type with only a public no-argument constructor and no members.
 */
package com.cyvolio.cloud.base;

public abstract class BaseEntry {
	public BaseEntry() {
	}
}
