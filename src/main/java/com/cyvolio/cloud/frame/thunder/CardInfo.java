package com.cyvolio.cloud.frame.thunder;

public final class CardInfo
{
  public String cardId;
  public String nextDate;
  public String other;
  public String password;
  public String validDate;

  /**
   * Each label follows the previous value with no separator, and null fields print as "null".
   */
  @Override
  public final String toString()
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append("mCardId:").append(this.cardId);
    localStringBuffer.append("mPassword:").append(this.password);
    localStringBuffer.append("mValidDate:").append(this.validDate);
    localStringBuffer.append("mNextDate:").append(this.nextDate);
    localStringBuffer.append("mOther:").append(this.other);
    return localStringBuffer.toString();
  }
}
