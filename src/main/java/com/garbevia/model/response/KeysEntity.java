package com.garbevia.model.response;

import e.d.b.m0.a;
import e.d.b.m0.c_2;

/**
 * orgId and userId have no getters here. Every key getter returns "" when the value is missing, so
 * callers should check for empty before using a key.
 */
@SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
public class KeysEntity {
    @a
    @c_2("aesIv")
    private String aesIv;
    @a
    @c_2("aesKey")
    private String aesKey;
    @a
    @c_2("orgId")
    private String orgId;
    @a
    @c_2("privateKey")
    private String privateKey;
    @a
    @c_2("publicKey")
    private String publicKey;
    @a
    @c_2("userId")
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
