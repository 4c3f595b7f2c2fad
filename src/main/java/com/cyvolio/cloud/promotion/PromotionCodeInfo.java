package com.cyvolio.cloud.promotion;

/**
 * An activation code as the code server returns it: the code, its description, validity period,
 * status, code type (1 to 4) and the prefix shown before it.
 */
public final class PromotionCodeInfo {
    public String activationCode;
    public String info;
    public String period;
    public int status;
    public int codeType;
    public String prefix;
}
