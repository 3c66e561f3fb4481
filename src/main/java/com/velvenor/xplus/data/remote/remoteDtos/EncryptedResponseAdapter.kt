/*
 * Moshi adapter pair. On reading, it Base64-decodes and AES/CBC-decrypts the data field into plain
 * JSON text. On writing, it encrypts and Base64-encodes the other way. Both directions use a
 * cipher built per call from the fixed key and IV.
 */
package com.velvenor.xplus.data.remote.remoteDtos

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import com.velvenor.xplus.common.utils.Constants
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Reads {"data": "<Base64 of AES/CBC/PKCS5Padding of the payload JSON>"} into an EncryptedResponse
 * that holds the payload JSON.
 */
class EncryptedResponseAdapter {
    @FromJson
    fun fromJson(reader: JsonReader): EncryptedResponse {
        var data = ""
        reader.beginObject()
        while (reader.hasNext()) {
            // Fields other than data are skipped, and if data appears twice the last value is
            // kept.
            if (reader.nextName() == "data") data = reader.nextString() else reader.skipValue()
        }
        reader.endObject()
        // The decrypted bytes become text in the platform default charset, the same charset toJson
        // uses to get bytes.
        return EncryptedResponse(String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(data))))
    }

    @ToJson
    fun toJson(writer: JsonWriter, value: EncryptedResponse) {
        val data = Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(value.data.toByteArray()))
        writer.beginObject().name("data").value(data).endObject()
    }

    /**
     * A new Cipher is built for every call, because a Cipher instance carries its mode and state
     * between operations.
     */
    private fun cipher(mode: Int) = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
        init(mode, SecretKeySpec(Constants.AES_KEY.toByteArray(), "AES"), IvParameterSpec(Constants.AES_IV.toByteArray()))
    }
}
