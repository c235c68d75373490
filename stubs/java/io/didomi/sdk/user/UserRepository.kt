// Stand-in for the Didomi consent SDK 1.x: the user's consent id, made once per run.
package io.didomi.sdk.user

import java.util.UUID

class UserRepository {
    private val userId = UUID.randomUUID().toString()

    fun getUserId(): String = userId
}
