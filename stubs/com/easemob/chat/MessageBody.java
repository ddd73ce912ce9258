/* Stand-in for the Easemob 2.x chat SDK (no registry serves it): the content of a message. */
package com.easemob.chat;

public abstract class MessageBody {
}
