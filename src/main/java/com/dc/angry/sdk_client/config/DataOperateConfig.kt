/*
 * Applies body encryption for gateway frames: encode on send according to this config, decode on
 * receive according to each frame's own flag. An encrypted body is the 12-byte IV followed by the
 * AES-GCM ciphertext with its 16-byte tag.
 */
package com.dc.angry.sdk_client.config

import com.dc.angry.sdk_client.GatewayProtobuf.CompressType
import com.dc.angry.sdk_client.GatewayProtobuf.EncryptionType
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * How request bodies are sent. ENCRYPTION enciphers them with AES-GCM under a key made from the
 * gateway key (the first 16 bytes of its SHA-256), the random 12-byte IV first.
 */
class DataOperateConfig(val compressType: CompressType, val encryptionType: EncryptionType) {

    fun encode(body: ByteArray, gatewayKey: String): ByteArray {
        if (encryptionType != EncryptionType.ENCRYPTION) return body
        // A fresh random IV for every body, since GCM must not reuse an IV under the same key.
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        return iv + cipher(Cipher.ENCRYPT_MODE, gatewayKey, iv).doFinal(body)
    }

    companion object {
        /** Reads a body sent with the given encryption. */
        fun decode(body: ByteArray, encryption: EncryptionType, gatewayKey: String): ByteArray {
            if (encryption != EncryptionType.ENCRYPTION) return body
            // For a 30-byte body, bytes 0 to 11 are the IV and the other 18 are deciphered, giving
            // 2 bytes of plaintext once the 16-byte tag is checked.
            return cipher(Cipher.DECRYPT_MODE, gatewayKey, body.copyOf(12)).doFinal(body, 12, body.size - 12)
        }

        private fun cipher(mode: Int, gatewayKey: String, iv: ByteArray): Cipher {
            // String.toByteArray is UTF-8, so both ends must hash the same key text as UTF-8.
            val key = MessageDigest.getInstance("SHA-256").digest(gatewayKey.toByteArray()).copyOf(16)
            return Cipher.getInstance("AES/GCM/NoPadding").apply {
                init(mode, SecretKeySpec(key, "AES"), GCMParameterSpec(128, iv))
            }
        }
    }
}
