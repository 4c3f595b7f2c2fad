/*
 * A question-answer pair plus the character offsets that HelpFragment computes when it lays out
 * the combined help text.
 */
package com.cyvolio.video.business.help.po;

import com.cyvolio.video.framework.data.BasePo;

public class HelpContentPo extends BasePo {
    public String question;
    public String answer;

    public int startQuestion;
    public int startAnswer;
    public int end;
}
