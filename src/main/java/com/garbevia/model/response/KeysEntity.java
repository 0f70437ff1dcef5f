/*
 * Maps a key-material response into plain strings. The four getters return "" in place of null, so
 * callers test for an empty string rather than null.
 */
package com.garbevia.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
public class KeysEntity {
    // Values stay as the raw strings from the response, and any decoding or conversion is left to
    // the caller.
    @Expose
    @SerializedName("aesIv")
    private String aesIv;
    @Expose
    @SerializedName("aesKey")
    private String aesKey;
    @Expose
    @SerializedName("orgId")
    private String orgId;
    @Expose
    @SerializedName("privateKey")
    private String privateKey;
    @Expose
    @SerializedName("publicKey")
    private String publicKey;
    @Expose
    @SerializedName("userId")
    private String userId;

    public String getAesIv() {
        return aesIv == null ? "" : aesIv;
    }

    public String getAesKey() {
        return aesKey == null ? "" : aesKey;
    }

    public String getPrivateKey() {
        return privateKey == null ? "" : privateKey;
    }

    public String getPublicKey() {
        return publicKey == null ? "" : publicKey;
    }


}
