package app.storage.kv

import com.tencent.mmkv.MMKV

/**
 * Named key-value stores: of(name) opens the MMKV store with that id.
 */
object KeyValueStore {
    fun of(name: String): MMKV = MMKV.mmkvWithID(name)
}
