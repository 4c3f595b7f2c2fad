/*
 * Top or bottom placement, each with a numeric value and a text label; fromValue maps a number
 * back to its constant.
 */
package com.cyvolio.cloud.frame.thunder;

public enum Placement
{
  TOP(0, "top"),
  BOTTOM(1, "bottom");

  String label;
  int value;

  private Placement(int value, String label)
  {
    this.value = value;
    this.label = label;
  }

  // Falls back to TOP for unknown values
  public static Placement fromValue(int value)
  {
    // Linear search over both constants: 1 gives BOTTOM, and 5 gives TOP.
    Placement[] placements = values();
    int count = placements.length;
    for (int j = 0; j < count; j++)
    {
      Placement placement = placements[j];
      if (value == placement.value)
        return placement;
    }
    return TOP;
  }

  public final int getValue()
  {
    return this.value;
  }

  public final boolean matches(Placement other)
  {
    // Compares numeric values; a null argument throws a NullPointerException.
    return this.value == other.value;
  }
}
