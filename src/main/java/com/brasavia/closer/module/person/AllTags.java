/*
 * xUtils table mapping: each annotated field is a column of tb_all_tags, and the fields are filled
 * by the library on load and by the setters before a save.
 */
package com.brasavia.closer.module.person;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * A tag of the system catalogue (JH_label_get_all), kept in the local database.
 */
@Table(name = "tb_all_tags")
public class AllTags {

    /**
     * Key column of the local table, kept apart from labelId, which is the catalogue's own id of
     * the tag.
     */
    @Id
    @Column(column = "id")
    private int id;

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

    public long getLabelId() {
        return labelId;
    }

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
