/*
 * Stores and reads app settings in one private SharedPreferences file, opened lazily from
 * AppManager's application context on first use. Every write goes through a single shared editor
 * and commits synchronously, returning whether the write reached disk. Reads go straight to the
 * preferences. The unsuffixed names at the bottom forward to the *2 and *3 methods, so both sets
 * read and write the same values.
 */
package app.device

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import d.e.app.AppManager

@SuppressLint("CommitPrefEdits")
object AppPrefs {

    private val prefs: SharedPreferences by lazy {
        AppManager.getAppContext()
            .getSharedPreferences("yxsSp", Context.MODE_PRIVATE)
    }

    /**
     * One editor is reused for every write, and each put or remove calls commit() right away, so
     * no edit waits for a later call.
     */
    private val editor: SharedPreferences.Editor by lazy {
        prefs.edit()
    }


    fun putBoolean2(name: String, value: Boolean): Boolean {
        return editor.putBoolean(name, value).commit()
    }

    fun putFloat2(name: String, value: Float): Boolean {
        return editor.putFloat(name, value).commit()
    }

    fun putInt2(name: String, value: Int): Boolean {
        return editor.putInt(name, value).commit()
    }

    fun putLong2(name: String, value: Long): Boolean {
        return editor.putLong(name, value).commit()
    }

    fun putString2(name: String, msg: String): Boolean {
        return editor.putString(name, msg).commit()
    }


    fun getBoolean2(name: String, defaultValue: Boolean = false): Boolean {
        return prefs.getBoolean(name, defaultValue)
    }

    fun getFloat2(name: String, defaultValue: Float = 0f): Float {
        return prefs.getFloat(name, defaultValue)
    }

    /**
     * An absent key gives -1 here but 0 through getLong below, because each method declares its
     * own default.
     */
    fun getLong2(name: String, defaultValue: Long = -1): Long {
        return prefs.getLong(name, defaultValue)
    }

    fun getString3(name: String, default: String = ""): String {
        return prefs.getString(name, default)!!
    }


    fun remove2(name: String): Boolean {
        return editor.remove(name).commit()
    }

    // The names most callers use; same storage as the *2 forms above.
    @JvmField
    val instance = this

    /**
     * Indexing reads a string, so AppPrefs["key"] returns the declared default when the key is
     * absent.
     */
    operator fun get(name: String) = getString3(name)
    fun getString(name: String, default: String = "") = getString3(name, default)
    fun getBoolean(name: String, defaultValue: Boolean = false) = getBoolean2(name, defaultValue)
    fun getLong(name: String, defaultValue: Long = 0) = getLong2(name, defaultValue)
    fun putString(name: String, msg: String) = putString2(name, msg)
    fun putBoolean(name: String, value: Boolean) = putBoolean2(name, value)
    fun putLong(name: String, value: Long) = putLong2(name, value)
    fun remove(name: String) = remove2(name)

}
