/*
 * Looks up, compares, hashes and prints a map from primitive long keys to object values stored by
 * open addressing. Each slot has a control byte packed eight per long in control, and its key and
 * value sit at the same index in keys and values. mask is the slot count minus one and bounds
 * every probe position. A lookup hashes the key into a seven-bit tag and a start position, then
 * scans eight control bytes at a time and compares keys only where the tag matches, stopping at a
 * group containing an empty slot. The equality, hash and string methods instead walk every control
 * word and visit each full slot.
 */
package unnamed

abstract class LongObjectMap<V> {

lateinit var control: LongArray
lateinit var keys: LongArray
lateinit var values: Array<Any?>
@JvmField var mask = 0
@JvmField var size = 0

fun containsKey(key: Long): Boolean {
    // Multiplies and folds the high half down; the low seven bits become the tag h2 and the rest
    // pick the start slot. For hash32 = 4660 and mask 15, h2 = 52 and pos = (4660 ushr 7) and 15 =
    // 4.
    val hash = key.hashCode() * -862048943
    val hash32 = hash xor (hash shl 16)
    val h2 = hash32 and 127
    val mask = mask
    var pos = (hash32 ushr 7) and mask
    var group = 0
    while (true) {
        // the 8 control bytes starting at pos, read across two longs
        val shift = (pos and 7) shl 3
        // The second word is read at index + 1, so control needs one word past the slot words;
        // when shift is 0 the sign mask zeroes that term, because shl 64 on a Long shifts by 0.
        val slots = (control[pos shr 3] ushr shift) or
            ((control[(pos shr 3) + 1] shl (64 - shift)) and (-shift.toLong() shr 63))
        // XOR with the tag repeated in every byte turns each matching byte to zero.
        var ctrl = h2.toLong() * 0x101010101010101L xor slots
        // Flags bytes that were zero; a flag can be false, which is why the key is compared before
        // answering.
        ctrl = ctrl.inv().and(ctrl - 0x101010101010101L).and(-9187201950435737472L)
        while (ctrl != 0L) {
            // Trailing zero bits divided by eight give the byte offset within the group, wrapped
            // by mask.
            val idx = ((ctrl.countTrailingZeroBits() shr 3) + pos) and mask
            if (keys[idx] == key) return idx >= 0
            // Clears the lowest flag so the next candidate is tried.
            ctrl = ctrl.and(ctrl - 1)
        }
        // an empty slot in the group ends the probe
        if (slots.and(slots.inv().shl(6)).and(-9187201950435737472L) != 0L) return false
        // The step grows by eight each round, so the group start moves by 8, then 16, then 24
        // slots from the previous one.
        group += 8
        pos = (pos + group) and mask
    }
}

@Suppress("UNCHECKED_CAST")
operator fun get(key: Long): V? {
    val hash = key.hashCode() * -862048943
    val hash32 = hash xor (hash shl 16)
    val h2 = hash32 and 127
    val mask = mask
    var pos = (hash32 ushr 7) and mask
    var group = 0
    while (true) {
        val shift = (pos and 7) shl 3
        val slots = (control[pos shr 3] ushr shift) or
            ((control[(pos shr 3) + 1] shl (64 - shift)) and (-shift.toLong() shr 63))
        var ctrl = h2.toLong() * 0x101010101010101L xor slots
        ctrl = ctrl.inv().and(ctrl - 0x101010101010101L).and(-9187201950435737472L)
        while (ctrl != 0L) {
            val idx = ((ctrl.countTrailingZeroBits() shr 3) + pos) and mask
            if (keys[idx] == key) return values[idx] as V?
            ctrl = ctrl.and(ctrl - 1)
        }
        if (slots.and(slots.inv().shl(6)).and(-9187201950435737472L) != 0L) return null
        group += 8
        pos = (pos + group) and mask
    }
}

final override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is LongObjectMap<*>) return false
    if (other.size != size) return false
    val keys = keys
    val values = values
    val control = control
    var i = 0
    // mx is the last word holding slots; the final word only mirrors bytes for wrapped reads.
    val mx = control.size - 2
    if (mx < 0) return true
    while (true) {
        var cx = control[i]
        if (cx.inv().shl(7).and(cx).and(-9187201950435737472L) != -9187201950435737472L) {
            // cc is 8 for every word before mx and 7 for the word at mx, so the scan covers seven
            // bytes of the final word.
            val cc = 8 - (i - mx).inv().ushr(31)
            for (j in 0 until cc) {
                // A full slot's control byte is below 128; empty and deleted bytes are skipped.
                if (cx.and(0xffL) < 128L) {
                    val idx = (i shl 3) + j
                    val key = keys[idx]; val value = values[idx]
                    // A null value only matches when the other map also holds the key, since get
                    // alone returns null for absent keys too.
                    if (value == null) { if (other[key] != null || !other.containsKey(key)) return false }
                    else if (value != other[key]) return false
                }
                cx = cx.shr(8)
            }
            if (cc != 8) return true
        }
        if (i == mx) return true
        i++
    }
}

final override fun hashCode(): Int {
    var hash = 0
    val keys = keys
    val values = values
    val control = control
    var i = 0
    val mx = control.size - 2
    if (mx < 0) return 0
    while (true) {
        var cx = control[i]
        if (cx.inv().shl(7).and(cx).and(-9187201950435737472L) != -9187201950435737472L) {
            val cc = 8 - (i - mx).inv().ushr(31)
            for (j in 0 until cc) {
                if (cx.and(0xffL) < 128L) {
                    val idx = (i shl 3) + j
                    val key = keys[idx]; val value = values[idx]
                    // Summing per-entry hashes makes the result independent of slot order, so maps
                    // with equal entries hash alike.
                    hash += key.hashCode() xor (value?.hashCode() ?: 0)
                }
                cx = cx.shr(8)
            }
            if (cc != 8) return hash
        }
        if (i == mx) return hash
        i++
    }
}

final override fun toString(): String {
    // An empty map prints as {} without scanning control.
    if (size == 0) return "{}"
    val sb = StringBuilder("{")
    var c = 0
    val keys = keys; val values = values
    val control = control
    var i = 0
    val mx = control.size - 2
    if (mx < 0) return "{}"
    while (true) {
        var cx = control[i]
        if (cx.inv().shl(7).and(cx).and(-9187201950435737472L) != -9187201950435737472L) {
            val cc = 8 - (i - mx).inv().ushr(31)
            for (j in 0 until cc) {
                if (cx.and(0xffL) < 128L) {
                    val idx = (i shl 3) + j
                    val key = keys[idx]; val value = values[idx]
                    // A value that is this map prints as (this) to avoid infinite recursion.
                    sb.append(key).append('=').append(if (value === this) "(this)" else value); c++
                    if (c < size) sb.append(", ")
                }
                cx = cx.shr(8)
            }
            if (cc != 8) break
        }
        if (i == mx) break
        i++
    }
    sb.append('}'); return sb.toString()
}
}
