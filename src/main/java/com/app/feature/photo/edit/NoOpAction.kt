/*
 * Empty function object that ignores the call and returns Unit.
 */
package com.app.feature.photo.edit

object NoOpAction : () -> Unit {
    override fun invoke() {}
}
