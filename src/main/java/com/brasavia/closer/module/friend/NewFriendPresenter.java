/*
 * Reads and writes NewFriendEntity rows in the closer.db database through a DbUtils instance that
 * each presenter creates once from the given Context. Every method catches DbException and only
 * prints it, so callers get a null result or nothing instead of an error.
 */
package com.brasavia.closer.module.friend;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class NewFriendPresenter
{
    private Context mContext;
    private DbUtils mDbUtils;
    public NewFriendPresenter(Context context)
    {
        this.mContext = context;
        mDbUtils = DbUtils.create(mContext, "closer.db");
    }

    /**
     * 
     * @description 通过表userId 和 friendId获取一条数据
     * @param userId
     * @param friendId
     * @return
     */
    public NewFriendEntity findByIds(long userId,long friendId)
    {
        NewFriendEntity rst = null;
        
        try
        {
            // Matches both the userId and friendId columns and returns the first row. The result
            // is null when no row matches or the query fails.
            rst = mDbUtils.findFirst(Selector.from(NewFriendEntity.class).where("userId", "=", userId).and("friendId", "=", friendId));
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
        
        return rst;
    }
    
    /**
     * 
     * @description 添加一条记录
     * @param entity
     */
    public void saveEntity(NewFriendEntity entity)
    {
        try
        {
            // A failed save is only printed, so the caller cannot tell whether the row was stored.
            mDbUtils.save(entity);
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
        
    }
    
    /**
     * 
     * @description 删除一条记录
     * @param entity
     */
    public void deleteEntity(NewFriendEntity entity)
    {
        try
        {
            mDbUtils.delete(entity);
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
        
    }
}
