/*
 * Reads and writes the agreement flag under the key agreement_status in the app_config store,
 * defaulting to false until it is written; a separate method forwards the flag to AgreementManager
 * instead.
 */
package app.privacy.settings

import app.storage.kv.KeyValueStore
import core.agreement.manager.AgreementManager

object AgreementSettings {
    fun setAgreementStatus(agreed: Boolean) {
        KeyValueStore.of("app_config").encode("agreement_status", agreed)
    }

    val agreementStatus: Boolean
        get() = KeyValueStore.of("app_config").decodeBool("agreement_status", false)

    /**
     * The same flag as AgreementManager's: stores [agreed] there.
     */
    fun clearAgreementStatus(agreed: Boolean) = AgreementManager.getInstance().setAgreementStatus(agreed)
}
