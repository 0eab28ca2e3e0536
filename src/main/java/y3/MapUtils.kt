/*
 * Turns iterables of pairs and existing maps into maps, branching on the entry count: d() for
 * none, c() or b() for one, and an insertion-ordered LinkedHashMap for more.
 */
@file:JvmName("a0_2")

package y3

import java.util.LinkedHashMap

public fun <K, V> d(): Map<K, V> = u_2 as Map<K, V>

public inline fun <K, V, M : MutableMap<in K, in V>> Iterable<x3.h_2<K, V>>.h(destination: M): M {
    destination.f(this)
    return destination
}

public fun <K, V> Map<out K, V>.j(): Map<K, V> =
    LinkedHashMap<K, V>(this)

/**
 * A later pair with an equal key overwrites the earlier one, so the result can hold fewer entries
 * than the input.
 */
public fun <K, V> MutableMap<in K, in V>.f(pairs: Iterable<x3.h_2<K, V>>) {
    for (pair in pairs) {
        put(pair.a(), pair.b())
    }
}

public fun <K, V> Iterable<x3.h_2<K, V>>.g(): Map<K, V> {
    if (this is Collection) {
        return when (size) {
            0 -> d()
            1 -> b(if (this is List) this[0] else iterator().next())
            else -> h(LinkedHashMap<K, V>(a(size)))
        }
    }
    // A plain iterable's size is unknown until it is read, so the count check happens afterwards
    // in e.
    return h(LinkedHashMap<K, V>()).e()
}

public fun <K, V> Map<out K, V>.i(): Map<K, V> = when (size) {
    0 -> d()
    1 -> this.c()
    else -> this.j()
}

// Replaces empty and single-entry maps with their compact forms.
internal fun <K, V> Map<K, V>.e() : Map<K, V> = when (size) {
    0 -> d()
    1 -> this.c()
    else -> this
}
