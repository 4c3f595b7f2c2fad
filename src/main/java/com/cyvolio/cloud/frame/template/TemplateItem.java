/*
 * Holds one tile's texts, image address, score and payload; populateItems reads the title,
 * subtitle, imageUrl and score.
 */
package com.cyvolio.cloud.frame.template;

public final class TemplateItem
{
  public Object data = null;
  public String detail = null;
  public String imageUrl = null;
  public String label = null;
  public float score = 0.0F;
  public String subtitle = null;
  public String title = null;
  public int type;
}
