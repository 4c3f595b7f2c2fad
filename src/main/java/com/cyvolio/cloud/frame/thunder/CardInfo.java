/*
 * Holds a card's id, password, dates and extra text; toString writes each field right after its
 * label with no separator, and null fields print as null.
 */
package com.cyvolio.cloud.frame.thunder;

public final class CardInfo
{
  public String cardId;
  public String nextDate;
  public String other;
  public String password;
  public String validDate;

  @Override
  public final String toString()
  {
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append("mCardId:").append(this.cardId);
    stringBuffer.append("mPassword:").append(this.password);
    stringBuffer.append("mValidDate:").append(this.validDate);
    stringBuffer.append("mNextDate:").append(this.nextDate);
    stringBuffer.append("mOther:").append(this.other);
    return stringBuffer.toString();
  }
}
