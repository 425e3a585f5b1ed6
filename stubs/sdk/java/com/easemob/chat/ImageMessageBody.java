/*
 * Replacement written from the app's calls: stands in for the Easemob chat SDK (not served by any
 * registry we reach). Body of an image message: the local image file.
 */
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {

    private final File localFile;

    public ImageMessageBody(File localFile) {
        this.localFile = localFile;
    }

    public String getFileName() {
        return localFile.getName();
    }
}
