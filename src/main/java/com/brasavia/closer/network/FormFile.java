/*
 * Immutable holder read by SocketHttpRequest.post. It writes parameterName and fileName into the
 * part's Content-Disposition header and contentType into its Content-Type, then streams file as
 * the part's body.
 */
package com.brasavia.closer.network;

import java.io.File;

/**
 * One file part of a multipart upload (see SocketHttpRequest): the file name sent to the server,
 * the file itself, the form part name ("content", "image", "images") and its content type.
 */
public class FormFile {

    private final String fileName;
    private final File file;
    private final String parameterName;
    private final String contentType;

    /**
     * fileName need not match the file's own name; it is only the name the server sees.
     */
    public FormFile(String fileName, File file, String parameterName, String contentType) {
        this.fileName = fileName;
        this.file = file;
        this.parameterName = parameterName;
        this.contentType = contentType;
    }

    public String getFileName() {
        return fileName;
    }

    public File getFile() {
        return file;
    }

    public String getParameterName() {
        return parameterName;
    }

    public String getContentType() {
        return contentType;
    }
}
