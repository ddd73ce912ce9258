/* Stand-in for the Easemob red-packet SDK (no registry serves it): a red packet. */
package com.easemob.redpacketsdk.bean;

public class RedPacketInfo {
    public String redPacketId;
}
