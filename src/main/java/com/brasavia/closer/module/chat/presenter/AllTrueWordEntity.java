/*
 * Row of tb_all_true_word under the xUtils DbUtils annotations: id is the primary key and content
 * is the question text offered when asking. As with the quick replies, only id can be set in code.
 */
package com.brasavia.closer.module.chat.presenter;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * A truth question of the chat (JH_true_words_get_all), kept in the local database.
 */
@Table(name = "tb_all_true_word")
public class AllTrueWordEntity {

    @Id
    @Column(column = "id")
    private int id;

    @Column(column = "content")
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }
}
