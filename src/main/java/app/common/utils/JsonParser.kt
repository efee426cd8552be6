/*
 * Parses OkHttp responses into Gson types and reads single string fields from JSON text, turning
 * every failure into null or an empty string.
 */
package app.common.utils

import com.google.gson.Gson
import okhttp3.Response
import org.json.JSONObject

object JsonParser {
    private val gson = Gson()

    @JvmStatic
    fun <T> parse(response: Response?, type: Class<T>): T? = try {
        // peekBody copies up to Long.MAX_VALUE bytes without consuming the body, so it stays
        // readable afterwards.
        response?.peekBody(Long.MAX_VALUE)?.string()?.let { gson.fromJson(it, type) }
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun getString(json: String?, key: String): String = try {
        val obj = JSONObject(json ?: "")
        // A missing key, a JSON null, a null input or invalid JSON all give "".
        if (obj.isNull(key)) "" else obj.getString(key)
    } catch (e: Exception) {
        ""
    }
}
