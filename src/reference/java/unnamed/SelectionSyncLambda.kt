/*
 * Runs a loop that keeps a selection host in step with frames, along with static helpers that
 * release handle sets. Each invoke makes a fresh SelectionSyncLambda bound to a collector. Its
 * invokeSuspend waits for host work, asks the collector to run a frame with the shared lists and
 * sets, then drains the host's changed items and resets its status before waiting again. The lists
 * and sets live in fields across suspensions, and phase picks which saved state to restore. All
 * access to host collections happens under host.lock.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CancellableContinuationImpl

class SelectionSyncLambda(
    val host: SelectionHost,
    completion: Continuation<Any?>?
) : SuspendLambda(3, completion), Function3<Any?, Any?, Any?, Any?> {

    /**
     * These fields hold the locals across each suspension; they are written just before phase
     * changes and read back on resume.
     */
    var pendingSet: ObjectSet? = null
    var phase: Byte = 0
    var collector: FlowCollector? = null
    var pendingList: List<Any?>? = null
    var removedList: List<Any?>? = null
    var changedList: List<Any?>? = null
    var insertSet: ObjectSet? = null
    var updateSet: ObjectSet? = null
    var deleteSet: ObjectSet? = null
    var snapshotKeys: Set<*>? = null

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // p1 is ignored; making a new instance per invoke gives each run its own lists, sets and
        // phase.
        val lambda = SelectionSyncLambda(this.host, p3 as Continuation<Any?>?)
        lambda.collector = p2 as FlowCollector?
        return lambda.invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        var clock: FlowCollector?
        var pendingList: List<Any?>?
        var removedList: List<Any?>?
        var changedList: List<Any?>?
        var insertSet: ObjectSet?
        var updateSet: ObjectSet?
        var deleteSet: ObjectSet?
        var snapshotKeys: Set<*>?
        var pendingSet: ObjectSet?
        var step: Int

        when (phase.toInt()) {
            0 -> {
                // A failed result is rethrown here, before any state is built.
                result.getOrThrow()
                clock = collector
                pendingList = ArrayList()
                removedList = ArrayList()
                changedList = ArrayList()
                insertSet = ObjectSet()
                updateSet = ObjectSet()
                deleteSet = ObjectSet()
                // snapshotKeys is made from deleteSet, the same set that is later handed to
                // FrameUpdate.
                snapshotKeys = ObjectSetView(deleteSet)
                pendingSet = ObjectSet()
                step = 0
            }
            1 -> {
                pendingSet = this.pendingSet
                snapshotKeys = this.snapshotKeys
                deleteSet = this.deleteSet
                updateSet = this.updateSet
                insertSet = this.insertSet
                changedList = this.changedList
                removedList = this.removedList
                pendingList = this.pendingList
                clock = collector
                result.getOrThrow()
                step = 1
            }
            2 -> {
                pendingSet = this.pendingSet
                snapshotKeys = this.snapshotKeys
                deleteSet = this.deleteSet
                updateSet = this.updateSet
                insertSet = this.insertSet
                changedList = this.changedList
                removedList = this.removedList
                pendingList = this.pendingList
                clock = collector
                result.getOrThrow()
                step = 2
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }

        // The loop exits only by returning COROUTINE_SUSPENDED or by an exception.
        while (true) {
            when (step) {
                0 -> {
                    // The empty block waits until no other thread holds host.lock before the
                    // locals are saved.
                    synchronized(host.lock) {}
                    collector = clock
                    this.pendingList = pendingList
                    this.removedList = removedList
                    this.changedList = changedList
                    this.insertSet = insertSet
                    this.updateSet = updateSet
                    this.deleteSet = deleteSet
                    this.snapshotKeys = snapshotKeys
                    this.pendingSet = pendingSet
                    phase = 1
                    // Wait until the host reports pending work; the host resumes the stored continuation.
                    var awaited: Any?
                    if (!host.hasPendingWork()) {
                        val continuation = CancellableContinuationImpl<Any?>(intercepted(), 1)
                        continuation.initCancellability()
                        // Pending work is checked again under the lock, so work that arrived after
                        // the first check resumes the continuation at once instead of leaving it
                        // stored and never resumed.
                        val toResume: Continuation<Any?>? = synchronized(host.lock) {
                            if (host.hasPendingWork()) {
                                continuation
                            } else {
                                host.workContinuation = continuation
                                null
                            }
                        }
                        toResume?.resumeWith(Result.success(Unit))
                        // getResult gives COROUTINE_SUSPENDED while the continuation is not yet
                        // resumed; any other outcome is treated as Unit, and the loop proceeds to
                        // step 1.
                        awaited = continuation.getResult()
                        if (awaited !== COROUTINE_SUSPENDED) {
                            awaited = Unit
                        }
                    } else {
                        awaited = Unit
                    }
                    if (awaited === suspended) {
                        return suspended
                    }
                    step = 1
                }
                1 -> {
                    // When shouldContinue is false, the loop goes back to waiting for work without
                    // running a frame.
                    if (host.shouldContinue()) {
                        val frameUpdate = FrameUpdate(
                            host, deleteSet, pendingSet, pendingList, removedList,
                            insertSet, changedList, updateSet, snapshotKeys
                        )
                        collector = clock
                        this.pendingList = pendingList
                        this.removedList = removedList
                        this.changedList = changedList
                        this.insertSet = insertSet
                        this.updateSet = updateSet
                        this.deleteSet = deleteSet
                        this.snapshotKeys = snapshotKeys
                        this.pendingSet = pendingSet
                        phase = 2
                        // runFrame receives this object as its continuation; resuming it enters
                        // phase 2, restores the fields and goes straight to draining.
                        if (clock!!.runFrame(this, frameUpdate) === suspended) {
                            return suspended
                        }
                        step = 2
                    } else {
                        step = 0
                    }
                }
                else -> {
                    // Changed items are copied, and the host's index maps, groups and values are
                    // emptied, in one lock hold, so other code taking host.lock never sees them
                    // half cleared.
                    val pairs: MutableItemList = synchronized(host.lock) {
                        if (host.changedItems.isNotEmpty()) {
                            val items = ItemLists.copyOf(host.changedItems)
                            host.changedItems.clear()
                            val index = host.itemIndex
                            (index.byKey as IndexMap).clear()
                            (index.byValue as IndexMap).clear()
                            host.itemGroups.clear()
                            val collected = MutableItemList(items.size)
                            val content = items.content
                            val count = items.size
                            for (i in 0 until count) {
                                val item = content[i] as SelectableItem
                                // Each changed item is paired with its value as removed from
                                // itemValues, so the pair keeps that value after the map is
                                // cleared.
                                collected.add(item to host.itemValues.remove(item))
                            }
                            // itemValues is cleared afterwards, so values for items not in
                            // changedItems are dropped as well.
                            host.itemValues.clear()
                            collected
                        } else {
                            // With no changed items, the shared EMPTY list is returned and nothing
                            // is cleared.
                            ItemListDefaults.EMPTY
                        }
                    }
                    val content = pairs.content
                    val count = pairs.size
                    for (i in 0 until count) {
                        val pair = content[i] as Pair<*, *>
                        val item = pair.component1() as SelectableItem
                        val itemContent = pair.component2() as ItemContent?
                    }
                    // The counter reset and the kind-22 DispatchLambda post run after every drain,
                    // even when no items changed; then the loop waits again.
                    val status = host.status
                    (status.counter as IntCell).set(0)
                    (status.actions as ActionQueue).post(DispatchLambda(22.toByte()))
                    step = 0
                }
            }
        }
    }

    companion object {

        /**
         * Under a single hold of host.lock, this empties the two plain lists, then discards and
         * releases each handle in list3. It then walks the three open-addressed sets: handles in
         * snapshot and deleteHandles are discarded and released, handles in cursorHandles are only
         * completed, and updateHandles is cleared without touching its handles. Every entry walked
         * must be a SlotHandle.
         */
        @JvmStatic
        fun releaseAll(
            host: SelectionHost,
            list1: MutableList<Any?>,
            list2: MutableList<Any?>,
            list3: MutableList<Any?>,
            snapshot: ObjectSet,
            cursorHandles: ObjectSet,
            updateHandles: ObjectSet,
            deleteHandles: ObjectSet
        ) {
            synchronized(host.lock) {
                list1.clear()
                list2.clear()
                val size = list3.size
                for (i in 0 until size) {
                    val handle = list3[i] as SlotHandle
                    handle.discard()
                    host.release(handle)
                }
                list3.clear()

                // Each metadata word covers 8 slots; a slot byte below 0x80 marks an occupied slot.
                val snapshotElements = snapshot.elements
                val snapshotMetadata = snapshot.metadata
                // The final metadata word is never scanned, and a set with fewer than two metadata
                // words skips the walk entirely.
                val snapshotLast = snapshotMetadata.size - 2
                if (snapshotLast >= 0) {
                    var group = 0
                    while (true) {
                        var slot = snapshotMetadata[group]
                        // For each byte, the mask tests whether the top bit is set and the lowest
                        // bit is clear. The group's slots are visited only when at least one byte
                        // fails that test, for example a byte 0x05, whose top bit is clear.
                        if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                            // count is 8 except on the last scanned group. With group equal to
                            // snapshotLast, inv of 0 is -1 and ushr 31 gives 1, so count is 7.
                            // With group 0 and last 2, inv of -2 is 1, which gives 0 and a count
                            // of 8.
                            val count = 8 - ((group - snapshotLast).inv() ushr 31)
                            for (j in 0 until count) {
                                if ((slot and 0xffL) < 128L) {
                                    // Byte j of group word g belongs to element (g shl 3) + j; for
                                    // example, group 2, byte 5 is element 21.
                                    val handle = snapshotElements[(group shl 3) + j] as SlotHandle
                                    handle.discard()
                                    host.release(handle)
                                }
                                // Shifting moves the next slot's byte into the low 8 bits.
                                slot = slot shr 8
                            }
                            // A count below 8 happens only on the last group, so the walk ends
                            // there.
                            if (count != 8) {
                                break
                            }
                        }
                        if (group == snapshotLast) {
                            break
                        }
                        group++
                    }
                }
                // The set is cleared only after every occupied handle has been released.
                snapshot.clear()

                val cursorElements = cursorHandles.elements
                val cursorMetadata = cursorHandles.metadata
                val cursorLast = cursorMetadata.size - 2
                if (cursorLast >= 0) {
                    var group = 0
                    while (true) {
                        var slot = cursorMetadata[group]
                        if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                            val count = 8 - ((group - cursorLast).inv() ushr 31)
                            for (j in 0 until count) {
                                // Cursor handles are completed instead of discarded, and they are
                                // not passed to host.release.
                                if ((slot and 0xffL) < 128L) {
                                    (cursorElements[(group shl 3) + j] as SlotHandle).complete()
                                }
                                slot = slot shr 8
                            }
                            if (count != 8) {
                                break
                            }
                        }
                        if (group == cursorLast) {
                            break
                        }
                        group++
                    }
                }
                cursorHandles.clear()
                // updateHandles is emptied without any call on its handles.
                updateHandles.clear()

                // deleteHandles uses the same group walk as snapshot, discarding and releasing
                // each handle.
                val deleteElements = deleteHandles.elements
                val deleteMetadata = deleteHandles.metadata
                val deleteLast = deleteMetadata.size - 2
                if (deleteLast >= 0) {
                    var group = 0
                    while (true) {
                        var slot = deleteMetadata[group]
                        if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                            val count = 8 - ((group - deleteLast).inv() ushr 31)
                            for (j in 0 until count) {
                                if ((slot and 0xffL) < 128L) {
                                    val handle = deleteElements[(group shl 3) + j] as SlotHandle
                                    handle.discard()
                                    host.release(handle)
                                }
                                slot = slot shr 8
                            }
                            if (count != 8) {
                                break
                            }
                        }
                        if (group == deleteLast) {
                            break
                        }
                        group++
                    }
                }
                deleteHandles.clear()
            }
        }

        @JvmStatic
        fun drainPending(list: MutableList<Any?>, host: SelectionHost) {
            list.clear()
            synchronized(host.lock) {
                val items = host.pendingItems
                val size = items.size
                for (i in 0 until size) {
                    list.add(items[i] as SelectableItem)
                }
                host.pendingItems.clear()
            }
        }
    }
}
