/*
 * Pairs a contact name with a phone number; both are non-null strings.
 */
package com.elvotix.yhb.model

data class Contact(
    val familyName: String, //联系人姓名
    val phoneNumber: String //联系人手机
)
