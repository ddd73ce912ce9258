/*
 * Opens a red packet in two steps. openRedPacket asks the red packet SDK for a token for the
 * logged-in chat user. It passes this utility, the packet info, the activity and the caller's
 * callback to OpenPacketCallbackFirst for the next step. openPacket builds the presenter used for
 * that step.
 */
package com.easemob.redpacketui.utils;

import android.support.v4.app.FragmentActivity;

import com.easemob.redpacketsdk.RedPacket;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.presenter.impl.OpenPacketPresenter;
import com.hyphenate.chat.EMClient;

/**
 * 拆红包：先为当前聊天用户取红包令牌，成功后再拆（OpenPacketCallbackFirst），结果交给调用方的回调
 */
public class RPOpenPacketUtil {
    /**
     * Created eagerly; the class has no other fields, so one object serves every caller.
     */
    private static final RPOpenPacketUtil instance = new RPOpenPacketUtil();

    public static RPOpenPacketUtil getInstance() {
        return instance;
    }

    public void openRedPacket(RedPacketInfo info, FragmentActivity activity, RPOpenPacketCallBack callBack) {
        RedPacket.getInstance().initRPToken(EMClient.getInstance().getCurrentUser(), new OpenPacketCallbackFirst(this, info, activity, callBack));
    }

    /**
     * The error path calls hideLoading before onError, so the caller's loading indicator is
     * already gone when the code and message arrive.
     */
    OpenPacketPresenter openPacket(RedPacketInfo info, FragmentActivity activity, final RPOpenPacketCallBack callBack) {
        return new OpenPacketPresenter(new OpenPacketPresenter.OpenPacketView() {
            @Override
            public void onOpenError(String code, String message) {
                callBack.hideLoading();
                callBack.onError(code, message);
            }
        });
    }

    public interface RPOpenPacketCallBack {
        void showLoading();

        void hideLoading();

        void onError(String code, String message);
    }
}
