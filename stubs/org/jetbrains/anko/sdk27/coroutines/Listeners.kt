// Stand-in for Anko (no registry serves it): a RadioGroup's checked-change listener as a lambda.
package org.jetbrains.anko.sdk27.coroutines

import android.widget.RadioGroup

fun RadioGroup.onCheckedChange(handler: (group: RadioGroup?, checkedId: Int) -> Unit) {
    // Runs the handler directly; Anko's version launches it as a coroutine on the main thread.
    setOnCheckedChangeListener { group, checkedId -> handler(group, checkedId) }
}
