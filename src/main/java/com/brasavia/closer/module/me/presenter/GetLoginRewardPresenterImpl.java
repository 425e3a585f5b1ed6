/*
 * Presenter for the login reward: it asks the server for the consecutive login day count and
 * claims gold, and passes each result to IGetLoginRewardView. Each public method hands Server one
 * of the two listener fields, and that listener calls the view back on success or failure.
 */
package com.brasavia.closer.module.me.presenter;

import com.brasavia.closer.module.me.activity.IGetLoginRewardView;
import com.brasavia.closer.network.BasicHttpListener;
import com.brasavia.closer.network.HttpCode;
import com.brasavia.closer.network.Server;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLoginRewardPresenterImpl implements IGetLoginRewardPresenter
{

    private IGetLoginRewardView mGetLoginRewardView;
    
    public GetLoginRewardPresenterImpl(IGetLoginRewardView getLoginRewardView)
    {
        // The view is held for the presenter's whole life, and both listeners call into it.
        mGetLoginRewardView = getLoginRewardView;
    }
    
    private BasicHttpListener loginDayListener = new BasicHttpListener() {

        @Override
        public void onSuccess(JSONObject result)
        {
            try
            {
                // Reads data.day from the response. A missing or non-integer value throws
                // JSONException, which is only printed, so the view then gets no callback at all.
                int day = result.getJSONObject("data").getInt("day");
                mGetLoginRewardView.onGetLoginDaySucceed(day);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int errCode, String errMsg)
        {
            // The message shown comes from HttpCode's mapping of the error code; the server's
            // errMsg is ignored on this path.
            String codeResString = HttpCode.getCodeResString(errCode);
            mGetLoginRewardView.onGetLoginDayFailure(errCode, codeResString);
        }
    };
    
    private BasicHttpListener getGoleListener = new BasicHttpListener() {

        @Override
        public void onSuccess(JSONObject result)
        {
            mGetLoginRewardView.onGetGoldSucceed();
        }

        @Override
        public void onFailure(int errCode, String errMsg)
        {
            // Unlike the login day path, the server's own message is passed through unchanged.
            mGetLoginRewardView.onGetGoldFailure(errCode, errMsg);
        }
    };

    @Override
    public void getLoginDay()
    {
        Server.getLoginDay(loginDayListener);
    }

    @Override
    public void getGold(long gold)
    {
        Server.getGold(getGoleListener, gold);
    }
}
