/*
 * Keeps HistoryRecord items as one Gson JSON array under a single PreferenceStore key. Each method
 * reads the whole list through getHistoryList, changes it in memory, and writes the full list
 * back. An empty stored string means there is no history.
 */
package app.feature.core.history

import android.text.TextUtils
import com.pelnovia.bean.HistoryRecord
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore

/**
 *历史记录管理类，本地保存
 */
object HistoryManager {

    private val key = "basic_history_manager"

    /**
     * An empty list is skipped rather than written, so clearing needs an explicit "" as
     * removeHistory and clearHistory do.
     */
    fun saveHistory(list: List<HistoryRecord>) {
        if (list.isEmpty()) return
        PreferenceStore.put(key, Gson().toJson(list))
    }

    /**
     * If several records share the id, only the last match is removed. Returns false only on an
     * exception and true even when nothing matched.
     */
    fun removeHistory(bean: HistoryRecord): Boolean {
        try {
            val list = getHistoryList()
            var targetBean: HistoryRecord? = null
            for (record in list) {
                if (record.id == bean.id) {
                    targetBean = record
                }
            }

            if (null != targetBean) {
                list.remove(targetBean)
            }

            if (list.size > 0) {
                saveHistory(list)
            } else {
                //如果没有历史记录则把该项清空
                PreferenceStore.put(key, "")
            }
            return true
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * 根据ID查询记录
     */
    fun findById(id: String): HistoryRecord? {
        val list = getHistoryList()
        return if (list.size > 0) {
            // The last match is returned, which is the most recently appended one.
            list.lastOrNull { TextUtils.equals(id, it.id.toString()) }
        } else {
            null
        }
    }

    fun clearHistory() {
        PreferenceStore.put(key, "")
    }

    /**
     * 按id更新已经记录的历史，没有则重新记录一个
     */
    fun updateHistory(historyEntity: HistoryRecord) {
        //按id替换本地存储的历史记录，如果没有则新建一条
        val list = getHistoryList()
        // All entries with the same id are dropped and the record is then appended, so [A,B,C]
        // updated with B becomes [A,C,B].
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().id == historyEntity.id) {
                iterator.remove()
            }
        }
        list.add(historyEntity)
        //保存一份所有
        saveHistory(list)
    }

    fun getHistoryList(): MutableList<HistoryRecord> {
        val json = PreferenceStore.get(key)
        return if (TextUtils.isEmpty(json)) {
            ArrayList()
        } else {
            val type = object : TypeToken<List<HistoryRecord?>?>() {}.type
            // Gson builds a List field type as an ArrayList, so callers can change the returned
            // list.
            Gson().fromJson(json, type)
        }
    }
}
