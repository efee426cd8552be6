/*
 * Compiles pattern on every call and requires it to match the whole input, not just a part of it.
 */
package app.common.utils

object RegexUtils {
    fun matches(input: String, pattern: String): Boolean = Regex(pattern).matches(input)
}
