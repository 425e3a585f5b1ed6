/*
 * Row of tb_all_reply under the xUtils DbUtils annotations: id is the primary key, content is the
 * text that a quick-reply tap sends, and type is the set the reply belongs to. Only id can be set
 * in code.
 */
package com.brasavia.closer.module.chat.presenter;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * A quick reply of the chat (JH_shortcut_get_all), kept in the local database. type: which set it
 * belongs to (0 to 3).
 */
@Table(name = "tb_all_reply")
public class AllReplyEntity {

    @Id
    @Column(column = "id")
    private int id;

    @Column(column = "content")
    private String content;

    @Column(column = "type")
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }
}
