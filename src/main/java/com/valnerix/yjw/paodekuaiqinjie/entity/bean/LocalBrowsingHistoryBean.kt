/*
 * Holds one locally stored browsing-history entry with a title, url and type, plus optional text
 * fields that default to empty.
 */
package com.valnerix.yjw.paodekuaiqinjie.entity.bean

@Suppress("unused")
data class LocalBrowsingHistoryBean (
    val title: String,
    val content: String = "",
    val url: String,
    val image: String = "",
    val type: String,
    /** 其他数据 */
    val other0: String = "",
    val other1: String = "",
    val other2: String = "",
)
