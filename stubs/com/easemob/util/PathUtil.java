/* Stand-in for the Easemob 2.x chat SDK (no registry serves it): the folders where chat files are kept on this device. */
package com.easemob.util;

import com.easemob.chat.EMChat;

import java.io.File;

public class PathUtil {
    private static final PathUtil instance = new PathUtil();

    public static PathUtil getInstance() {
        return instance;
    }

    public File getImagePath() {
        File dir = new File(EMChat.getInstance().getAppContext().getFilesDir(), "chat/image");
        dir.mkdirs();
        return dir;
    }
}
