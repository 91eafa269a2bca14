/*
 * Wraps one private SharedPreferences file, named at construction, with typed getters and setters.
 * Each setter opens its own editor and calls apply, so the value can be read back in memory at
 * once while the disk write happens in the background.
 */
package com.torrador.filecleaner.util

import android.content.Context
import android.content.SharedPreferences

class SharedPrefHelper(context: Context, fileName: String?) {

    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE)

    fun getBoolean(key: String?, defaultValue: Boolean): Boolean {
        return sharedPreferences.getBoolean(key, defaultValue)
    }

    fun setBoolean(key: String?, value: Boolean) {
        sharedPreferences.edit().putBoolean(key, value).apply()
    }

    fun getInt(key: String?, defaultValue: Int): Int {
        return sharedPreferences.getInt(key, defaultValue)
    }

    fun setInt(key: String?, value: Int) {
        sharedPreferences.edit().putInt(key, value).apply()
    }

    /**
     * This returns defaultValue when the key is absent.
     */
    fun getString(key: String?, defaultValue: String?): String? {
        return sharedPreferences.getString(key, defaultValue)
    }

    fun setString(key: String?, value: String?) {
        sharedPreferences.edit().putString(key, value).apply()
    }
}
