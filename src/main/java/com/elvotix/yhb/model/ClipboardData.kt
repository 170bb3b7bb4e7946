/*
 * Wraps a single nullable string holding the pasteboard content.
 */
package com.elvotix.yhb.model

data class ClipboardData(
    val pasteboardStr: String?,  //  粘贴板内容
)
