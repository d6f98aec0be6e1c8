package com.zalrevia.dksekrgf.wkajsdksrg

import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore

/**
 * An agreement page: its extra "url" names the setting that holds the agreement's address (privacy_agreement,
 * user_agreement, ...), as loaded from the server.
 */
class KDSJKGRDDX : KDSJKGRDDY() {

    /**
     * Without the extra, pageUrl is null and no page is loaded.
     */
    override fun pageUrl(): String? = intent.getStringExtra("url")?.let { PreferenceStore.getString(it) }
}
