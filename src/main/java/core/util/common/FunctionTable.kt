package core.util.common

import android.content.Context
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore

object FunctionTable {

    /** The app's channel, the one the requests' common parameters send ("cpt_chl"); "" when unset. */
    fun getChannelName(context: Context): String = PreferenceStore.getString("cpt_chl") ?: ""
}
