package core.agreement.manager

import app.storage.kv.KeyValueStore

/**
 * The agreement switch of the settings screen, kept beside the consent flag in the "app_config" store;
 * off until a value is written.
 */
class AgreementManager private constructor() {

    /**
     * Read from the store on every call, so a write is seen at once.
     */
    fun getAgreementStatus(): Boolean = KeyValueStore.of("app_config").decodeBool("agreement_switch", false)

    /** Stores [agreed] as the switch's state. */
    fun setAgreementStatus(agreed: Boolean) {
        KeyValueStore.of("app_config").encode("agreement_switch", agreed)
    }

    companion object {
        /**
         * One eager instance; it holds no state of its own, only the store does.
         */
        private val instance = AgreementManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
