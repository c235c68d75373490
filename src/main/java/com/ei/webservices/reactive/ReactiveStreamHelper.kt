package com.ei.webservices.reactive

import android.util.LruCache
import com.ei.utils.Log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.Collections
import kotlin.jvm.JvmOverloads
import org.acra.ACRA

/**
 * An helper class for ReactiveStream capabilities
 */
object ReactiveStreamHelper {

    var currentCallsCache: LruCache<ReactiveStreamEntry, Observable<out ReactiveStreamResult>> = LruCache(25)
    val hotStreams = HashMap<ReactiveStreamEntry, BehaviorSubject<ReactiveHotStreamResult>>()
    // This one has to be threadsafe
    val streamsCleaner =
        Collections.synchronizedMap(HashMap<ReactiveStreamEntry, BehaviorSubject<Unit>>())


    internal fun onHotStreamResult(
        hotStreamResult: ReactiveHotStreamResult,
        stream: ReactiveStream,
        listener: ReactiveStreamListener? = null
    ) {
        when (hotStreamResult.result) {
            // INVALIDATED re-runs the stream as a hot stream, so the fresh result reaches the
            // listener through observe.
            HotStreamResult.INVALIDATED -> observe(stream, listener, true)
            // Loading invalidations reach the listener as a plain loading state.
            HotStreamResult.INVALIDATION_LOADING ->
                listener?.onChanged(stream.entry, ReactiveStreamLoading())
            else -> listener?.onChanged(stream.entry, hotStreamResult)
        }
    }

    /**
     * This method subscribe the given observable applying schedulers and an error cleaner callback,
     * and finally notifies the listener. The Observable can be cold or hot.
     * @param stream a ReactiveStream associated to the observable.
     * @param observable the observable to subscribe
     * @param listener an optional listener for the notifications
     */
    private fun subscribe(
        stream: ReactiveStream,
        observable: Observable<out ReactiveStreamResult>,
        listener: ReactiveStreamListener?
    ) {
        var disposable: Disposable? = null

        // The disposable is assigned after subscribe returns, so the null check below only skips
        // values delivered after disposal.
        disposable = observable
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doOnError { Log.e(it) }
            .subscribe({ it ->
                // Handle disposal from listener
                if (disposable?.isDisposed == true) {
                    Log.v("Stream ${stream.entry.id} already disposed.")
                    return@subscribe
                }
                // A failing listener is reported silently and the stream keeps delivering values.
                try {
                    listener?.onChanged(stream.entry, it)
                } catch (e: Exception) {
                    Log.e("Listener on stream ${stream.entry.id} failed.")
                    Log.e(e)
                    ACRA.getErrorReporter()
                        .handleSilentException(e, "ERROR", "Exception in stream ${stream.entry.id}")
                }
            },
                {
                    // OnError
                    Log.e("Stream ${stream.entry.id} failed.\n$it")
                    // On error the cleaner is completed, ending any takeUntil-bound chain for this
                    // entry, and then dropped.
                    streamsCleaner[stream.entry]?.onComplete()
                    streamsCleaner.remove(stream.entry)
                })
        // Disposable listeners receive the handle so they can stop receiving values.
        if (listener is DisposableReactiveStreamListener) {
            listener.onDisposableCreated(disposable)
        }
    }


    /**
     * Wraps the given stream so that the hot streams listed in hotStreamEntries are notified with
     * INVALIDATION_LOADING when the stream is subscribed and with INVALIDATED when it terminates
     * or is disposed.
     * @param stream the original ReactiveStream
     * @param hotStreamEntries a list of ReactiveStreamEntry of the hot streams to notify
     * @return a ReactiveStream with the same entry notifying the given hot streams
     */
    fun attachHotStreamsToStream(stream: ReactiveStream, hotStreamEntries: List<ReactiveStreamEntry>): ReactiveStream =
        ReactiveStream(
            stream.entry, stream.unSyncedObservable
                .doOnSubscribe {
                    // Dependent hot streams show loading while this stream runs.
                    notifyHotStreams(
                        ReactiveHotStreamResult(HotStreamResult.INVALIDATION_LOADING),
                        hotStreamEntries
                    )
                }
                .doFinally {
                    // Runs on completion, error or disposal, so dependent hot streams are always
                    // invalidated and reload.
                    notifyHotStreams(ReactiveHotStreamResult(HotStreamResult.INVALIDATED), hotStreamEntries)
                })


    /**
     * Completes and forgets the subject of the given hot stream and its cleaner.
     */
    fun disposeHotStream(hotStream: ReactiveStream) {
        // Completing before removal ends current subscribers; removal lets a later
        // observeHotStream start fresh.
        hotStreams[hotStream.entry]?.onComplete()
        hotStreams.remove(hotStream.entry)
        streamsCleaner[hotStream.entry]?.onComplete()
        streamsCleaner.remove(hotStream.entry)
    }

    fun notifyHotStreams(
        reactiveHotStreamResult: ReactiveHotStreamResult,
        hotStreamEntries: List<ReactiveStreamEntry>
    ) {
        hotStreamEntries.forEach {
            // Entries with no registered hot stream are skipped.
            hotStreams[it]?.onNext(reactiveHotStreamResult)
        }
    }

    /**
     * This method subscribes the given stream, caching the running observable for the stream's
     * entry so that concurrent calls share it. The cache entry is cleaned once the stream produces
     * a success or an error, completes or fails.
     * @param stream the ReactiveStream to listen
     * @param listener a listener to be notified.
     * @param isHotStream whether the stream is observed as an hot stream
     */
    @JvmOverloads
    fun observe(
        stream: ReactiveStream,
        listener: ReactiveStreamListener? = null,
        isHotStream: Boolean = false
    ) {

        // Checking and filling the cache happen under one lock, so two concurrent calls for the
        // same entry share one observable.
        synchronized(currentCallsCache) {
            // Observing as a hot stream requires observeHotStream to have registered the entry
            // first.
            assert(stream.entry in hotStreams || !isHotStream)
            // A new shared observable is built when none is cached for this entry, and always for
            // entries whose id is "NO_ID", so every such call runs its own source.
            val observable = if (currentCallsCache.get(stream.entry) == null || stream.entry.id == "NO_ID") {

                // The cleaner subject is created before the chain so that takeUntil can end this
                // run when the entry is cleaned or its hot stream is disposed.
                streamsCleaner[stream.entry] = BehaviorSubject.create()
                val unSyncedObservable =
                    stream.unSyncedObservable
                        .takeUntil(
                            streamsCleaner[stream.entry]
                        )
                        .cache()
                        .doOnNext {
                            if (it is ReactiveStreamSuccess ||
                                it is ReactiveStreamError) {
                                // A terminal success or error frees the cache slot, so the next
                                // observe starts a fresh run while current subscribers keep the
                                // replayed values.
                                currentCallsCache.remove(stream.entry)
                                // Hot streams keep their cleaner after a result; only
                                // disposeHotStream completes it.
                                if (stream.entry !in hotStreams.keys) {
                                    streamsCleaner[stream.entry]?.onComplete()
                                    streamsCleaner.remove(stream.entry)
                                }
                            }
                        }
                        .doOnComplete { currentCallsCache.remove(stream.entry) }
                        .doOnError { Log.e("Stream id ${stream.entry.id} failed\n$it"); currentCallsCache.remove(stream.entry) }
                // Streams without an id are never shared
                if (stream.entry.id != "NO_ID") {
                    currentCallsCache.put(stream.entry, unSyncedObservable)
                }
                unSyncedObservable
            } else {
                currentCallsCache.get(stream.entry)
            }

            subscribe(stream, observable, listener)
        }
    }


    /**
     * Observe an hot stream, it makes the given ReactiveStream cache the result and maintains it
     * listening for changes coming from the related stream entry. It requires stream to have at
     * least an hot stream updater.
     * @param stream a ReactiveStream
     * @param listener an optional listener to be notified of the results
     */
    fun observeHotStream(stream: ReactiveStream, listener: ReactiveStreamListener? = null) {
        val hotStream =
            hotStreams[stream.entry] ?: run {
                // A new hot stream starts as INVALIDATED, so the first observer triggers the
                // initial load.
                BehaviorSubject.createDefault(ReactiveHotStreamResult(HotStreamResult.INVALIDATED))
                    .also { hotStreams[stream.entry] = it
                    streamsCleaner.put(stream.entry, BehaviorSubject.create()) }
            }
        // The current value is handled synchronously on the caller's thread before the
        // subscription below.
        hotStream.value?.let {
            onHotStreamResult(it, stream, listener)
        }

        val disposable = hotStream
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .skip(1) // The current value has already been handled above
            .subscribe {
                onHotStreamResult(it, stream, listener)
            }
        // Disposable listeners receive the handle so they can stop receiving values.
        if (listener is DisposableReactiveStreamListener) {
            listener.onDisposableCreated(disposable)
        }
    }

}
