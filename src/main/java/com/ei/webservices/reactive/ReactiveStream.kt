/*
 * Pairs an entry with an Observable of results and exposes either that Observable or a live one
 * fed by ReactiveStreamHelper for this stream.
 */
package com.ei.webservices.reactive

import io.reactivex.Observable

/**
 * Wrapper for RX streaming response
 *
 */
open class ReactiveStream(var entry:ReactiveStreamEntry = ReactiveStreamEntry(ReactiveStreamEntry.NO_ID),
                          private var observable: Observable<out ReactiveStreamResult>,
                          private var isSyncable: Boolean = true) {

    val syncedObservable: Observable<out ReactiveStreamResult>
    get() {
       // Only a syncable stream whose entry has a real id gets the helper-fed Observable;
       // otherwise the raw one is returned.
       return if (entry.id != ReactiveStreamEntry.NO_ID && isSyncable) {
           // Each access builds a new Observable that registers a listener when subscribed and
           // forwards each change as onNext.
           Observable.create<ReactiveStreamResult> { emitter ->
               ReactiveStreamHelper.observe(this, object : ReactiveStreamListener {
                   override fun onChanged(streamEntry: ReactiveStreamEntry, result: ReactiveStreamResult) {
                       emitter.onNext(result)
                   }
               })
           }
       } else {
          observable
       }
    }

    val unSyncedObservable: Observable<out ReactiveStreamResult>
        get() {
            return observable
        }

}
