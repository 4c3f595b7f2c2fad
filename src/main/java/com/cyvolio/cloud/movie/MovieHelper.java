/*
 * Declares an empty final class with no fields or methods.
 */
package com.cyvolio.cloud.movie;

public final class MovieHelper {
}
