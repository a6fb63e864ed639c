/*
 * Names four message kinds, each tied to a fixed index from 0 to 3.
 */
package com.elrolio.portuguesebook.model

enum class MessageType(val index : Int){
    CHAT_MINE(0),
    CHAT_PARTNER(1),
    USER_JOIN(2),
    USER_LEAVE(3),
}
