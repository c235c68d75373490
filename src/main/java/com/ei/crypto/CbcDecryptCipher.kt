/*
 * Returns an uninitialized DESede CBC PKCS5 cipher, or null when creation throws.
 */
package com.ei.crypto

import javax.crypto.Cipher

object CbcDecryptCipher:()->Cipher?{
    override fun invoke(): Cipher? {
        return try {
            Cipher.getInstance("DESede/CBC/PKCS5Padding")
        } catch (e:Throwable){
            null
        }
    }
}
