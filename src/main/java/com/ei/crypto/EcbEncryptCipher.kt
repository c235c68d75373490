/*
 * Returns a new DESede ECB PKCS5Padding cipher, or null on any Throwable from getInstance.
 */
package com.ei.crypto

import javax.crypto.Cipher

object EcbEncryptCipher:()->Cipher?{
    override fun invoke(): Cipher? {
        return try {
            Cipher.getInstance("DESede/ECB/PKCS5Padding")
        } catch(e:Throwable){
            null
        }
    }
}
