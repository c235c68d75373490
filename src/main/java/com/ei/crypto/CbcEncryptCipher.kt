/*
 * Creates an uninitialized DESede CBC PKCS5Padding cipher and returns null if getInstance throws.
 */
package com.ei.crypto

import javax.crypto.Cipher

object CbcEncryptCipher:()->Cipher?{
    override fun invoke(): Cipher? {
        return try {
            Cipher.getInstance("DESede/CBC/PKCS5Padding")
        } catch(e:Throwable){
            null
        }
    }
}
