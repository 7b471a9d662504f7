/*
 * Keeps a template row's title view and edit button, so a recycled row is rebound without new view
 * lookups.
 */
package com.prisania.rakuraku.template;

import android.widget.TextView;

import com.prisania.rakuraku.CustomImageButton;

class MailTemplateViewHolder {

    final MailTemplateAdapter adapter;
    TextView title;
    CustomImageButton button;

    MailTemplateViewHolder(MailTemplateAdapter adapter) {
        this.adapter = adapter;
    }
}
