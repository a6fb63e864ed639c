/*
 * Pairs a user name with a room name as one read-only value.
 */
package com.elrolio.portuguesebook.model

data class initialData(val userName: String, val roomName: String)
