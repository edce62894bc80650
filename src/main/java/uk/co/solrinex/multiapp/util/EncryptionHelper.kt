/*
 * Builds auth header values. Each getEncryptedHeaders call makes a random UUID, AES-encrypts its
 * string form in ECB mode with the class secret, hex-encodes and upper-cases the result, and
 * stores the pair in auth. key returns the UUID from the latest call, so headers must be fetched
 * before key is read. Every call replaces the previous pair.
 */
package uk.co.solrinex.multiapp.util

import java.io.IOException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.UUID
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec
import javax.inject.Singleton
import kotlin.Throws

@Singleton
class EncryptionHelper {

    @Throws(IOException::class, InvalidKeyException::class, NoSuchAlgorithmException::class, BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class)
    fun getEncryptedHeaders(): Pair<String, UUID> {
        val uuid = UUID.randomUUID()
        // A 36-character UUID pads to 48 bytes, so the header is 96 hex digits.
        auth = Pair(encryptString(uuid.toString()).uppercase(), uuid)
        return auth
    }

    private val secret = "PLACEHOLDER_KEY_"
    private var auth: Pair<String, UUID> = Pair("", UUID.randomUUID())

    val key get() = auth.second.toString()

    // Encrypts the text with AES and returns it as a hex string
    @Throws(IOException::class, InvalidKeyException::class, NoSuchAlgorithmException::class, BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class)
    private fun encryptString(text: String): String {
        // The key length is the UTF-8 byte length of secret, which AES accepts only at 16, 24 or
        // 32 bytes.
        val secretKey = SecretKeySpec(secret.toByteArray(), "AES")
        val cipher = Cipher.getInstance("AES/ECB/PKCS7Padding")
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        return cipher.doFinal(text.toByteArray()).toHexString()
    }
}

/**
 * Each byte becomes two lowercase hex digits. Negative bytes format unsigned, so -1 becomes "ff".
 */
fun ByteArray.toHexString(): String = joinToString("") { "%02x".format(it) }
