/* Stand-in for the Easemob red-packet SDK (no registry serves it): its entry point. The red-packet token is handed
 * only to a signed-in chat user. */
package com.easemob.redpacketsdk;

public class RedPacket {
    private static final RedPacket instance = new RedPacket();

    public static RedPacket getInstance() {
        return instance;
    }

    public void initRPToken(String userId, RPCallback callback) {
        if (userId == null || userId.length() == 0) {
            callback.onError("3002", "请先登录");
        } else {
            callback.onSuccess();
        }
    }
}
