/*
 * Fills FeedBackFragment's view fields from the given source and wires its click handlers. inject
 * must run before the fragment reads those fields, and reset nulls the four stored views. Each
 * lookup uses ButterKnife's findRequiredView, which fails when the view is absent.
 */
package com.cyvolio.video.business.help;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class FeedBackFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.cyvolio.video.business.help.FeedBackFragment target, Object source) {
        target.feedbackMsg = (EditText) finder.findRequiredView(source, R.id.feedback_msg_edit, "field 'feedbackMsg'");
        target.feedbackContact = (EditText) finder.findRequiredView(source, R.id.feedback_contact, "field 'feedbackContact'");
        // This view is both stored in mailContainer and given a listener that calls
        // mailContactClick.
        android.view.View view = finder.findRequiredView(source, R.id.mail_layout, "field 'mailContainer' and method 'mailContactClick'");

        target.mailContainer = (LinearLayout) view;
        view.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(
                    android.view.View p0) {
                target.mailContactClick(p0);
            }
        });
        target.mailLinkText = (TextView) finder.findRequiredView(source, R.id.mail_link_text, "field 'mailLinkText'");
        // Each of the three link texts calls copyText with the clicked view itself, so the text
        // copied is that view's own text; these views are not stored in fields.
        finder.findRequiredView(source, R.id.qq_link_text_1, "method 'qqContactClick'").setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(
                    android.view.View p0) {
                target.copyText(p0);
            }
        });
        finder.findRequiredView(source, R.id.qq_link_text_2, "method 'qqContactClick'").setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(
                    android.view.View p0) {
                target.copyText(p0);
            }
        });
        finder.findRequiredView(source, R.id.qq_link_text_3, "method 'qqContactClick'").setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(
                    android.view.View p0) {
                target.copyText(p0);
            }
        });
    }

    /**
     * Only the four stored views are cleared; listeners already set on the views are untouched.
     */
    public static void reset(com.cyvolio.video.business.help.FeedBackFragment target) {
        target.feedbackMsg = null;
        target.feedbackContact = null;
        target.mailContainer = null;
        target.mailLinkText = null;
    }
}
