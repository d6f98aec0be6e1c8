// Stand-in for Anko (no registry serves it): startActivity<T>() on a Fragment.
package org.jetbrains.anko.support.v4

import androidx.fragment.app.Fragment
import org.jetbrains.anko.internals.AnkoInternals

inline fun <reified T : android.app.Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(requireActivity(), T::class.java, params)
