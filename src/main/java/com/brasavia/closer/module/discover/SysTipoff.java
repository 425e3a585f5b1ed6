/*
 * Maps one row of the local tip-off table through xUtils annotations, so the database layer can
 * build instances from the id and content columns and hand them back through the getters.
 */
package com.brasavia.closer.module.discover;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * A suggested tip-off text of the system (JH_system_anonymity_get_all), kept in the local database.
 */
@Table(name = "tb_sys_tipoff")
public class SysTipoff {

    /**
     * Marked as the table's key column; setId lets the database layer assign it.
     */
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
