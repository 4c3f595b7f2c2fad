/*
 * Shapes a template row can lay out; TemplateUtils rejects none and null with an
 * IllegalArgumentException.
 */
package com.cyvolio.cloud.frame.template;

public enum ItemShape {
    square, rectangle, subject, none;
}
