package com.cyvolio.cloud.frame.thunder;

public enum Placement
{
  TOP(0, "top"),
  BOTTOM(1, "bottom");

  String label;
  int value;

  private Placement(int paramInt, String paramString)
  {
    this.value = paramInt;
    this.label = paramString;
  }

  // Falls back to TOP for unknown values
  public static Placement fromValue(int paramInt)
  {
    Placement[] arrayOfPlacement = values();
    int i = arrayOfPlacement.length;
    for (int j = 0; j < i; j++)
    {
      Placement placement = arrayOfPlacement[j];
      if (paramInt == placement.value)
        return placement;
    }
    return TOP;
  }

  /**
   * Returns 0 for TOP and 1 for BOTTOM; fromValue maps these back.
   */
  public final int getValue()
  {
    return this.value;
  }

  /**
   * Compares numeric values. A null argument throws NullPointerException.
   */
  public final boolean matches(Placement paramPlacement)
  {
    return this.value == paramPlacement.value;
  }
}
