/*
 * Accepts a Boolean and ignores it, so invoking it has no effect.
 */
package com.ralrovex.features.editor

internal object ServiceControlFragmentSpacesettings : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
    }
}
