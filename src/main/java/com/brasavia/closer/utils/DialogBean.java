/*
 * Holds the settings for one dialog. The context is fixed at construction, while the title,
 * content and button labels are plain mutable fields that are filled in one by one before the bean
 * is passed to DialogUtils. A field left unset stays null.
 */
package com.brasavia.closer.utils;

import android.content.Context;

/**
 * What DialogUtils shows in a dialog: the context it opens on, the title, the text and the two
 * button labels. A null text keeps the one the dialog layout has.
 */
public class DialogBean {

    /**
     * Final, so the dialog always opens on the context the bean was created with.
     */
    private final Context context;
    private String title;
    private String content;
    private String positiveBtn;
    private String negtiveBtn;

    public DialogBean(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPositiveBtn() {
        return positiveBtn;
    }

    public void setPositiveBtn(String positiveBtn) {
        this.positiveBtn = positiveBtn;
    }

    public String getNegtiveBtn() {
        return negtiveBtn;
    }

    public void setNegtiveBtn(String negtiveBtn) {
        this.negtiveBtn = negtiveBtn;
    }
}
