package com.garbevia.Utilities;

import retrofit.mime.TypedByteArray;

/**
 * A multipart part with a file name, so that the server reads it as an uploaded file.
 */
public class MessageTypedByteArray extends TypedByteArray {

    public MessageTypedByteArray(String mimeType, byte[] bytes) {
        super(mimeType, bytes);
    }

    /**
     * "file." followed by the mime subtype, for example "file.jpeg" for "image/jpeg".
     */
    @Override
    public String fileName() {
        return "file." + mimeType().substring(mimeType().indexOf('/') + 1);
    }
}
