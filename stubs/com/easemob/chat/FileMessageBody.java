/*
 * Stand-in for the Easemob 2.x chat SDK (no registry serves it): a file attached to a message, with
 * where it is kept on this device (localUrl) and in the chat storage (remoteUrl, read with secret).
 */
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class FileMessageBody extends MessageBody implements Parcelable {
    private String fileName;
    private String localUrl;
    private String remoteUrl;
    private String secret;

    public FileMessageBody(File file) {
        fileName = file.getName();
        localUrl = file.getAbsolutePath();
    }

    public String getFileName() {
        return fileName;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(fileName);
        out.writeString(localUrl);
        out.writeString(remoteUrl);
        out.writeString(secret);
    }

    public static final Parcelable.Creator<FileMessageBody> CREATOR = new Parcelable.Creator<FileMessageBody>() {
        @Override
        public FileMessageBody createFromParcel(Parcel in) {
            FileMessageBody body = new FileMessageBody(new File(in.readString()));
            body.localUrl = in.readString();
            body.remoteUrl = in.readString();
            body.secret = in.readString();
            return body;
        }

        @Override
        public FileMessageBody[] newArray(int size) {
            return new FileMessageBody[size];
        }
    };
}
