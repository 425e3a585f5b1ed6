/*
 * xUtils table mapping: each annotated field is a column of tb_person_tag, and id is the key. The
 * fields are filled by the library on load and by the setters before a save.
 */
package com.brasavia.closer.module.person;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * A tag of a user: from the login answer (labelList) and the profile, kept in the local database
 * per account (user_id).
 */
@Table(name = "tb_person_tag")
public class PersonTag {

    @Id
    @Column(column = "id")
    private int id;

    @Column(column = "user_id")
    private long userId;

    @Column(column = "label_id")
    private long labelId;

    @Column(column = "content")
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * userId can be written but has no getter here. It is set before a save to tie the row to one
     * account's user_id.
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getLabelId() {
        return labelId;
    }

    /**
     * This is the tag's own id from the server, separate from the local key id.
     */
    public void setLabelId(long labelId) {
        this.labelId = labelId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
