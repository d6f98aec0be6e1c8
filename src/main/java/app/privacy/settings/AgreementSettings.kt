package app.privacy.settings

import app.storage.kv.KeyValueStore

object AgreementSettings {
    fun setAgreementStatus(agreed: Boolean) {
        KeyValueStore.of("app_config").encode("agreement_status", agreed)
    }

    /**
     * Reads the same key in the same store as the setter; false until a value is written.
     */
    val agreementStatus: Boolean
        get() = KeyValueStore.of("app_config").decodeBool("agreement_status", false)

    /**
     * Has an empty body, so it never clears the stored flag, whatever the argument.
     */
    fun clearAgreementStatus(agreed: Boolean) {}
}
