/*
 * Holds a chat message's user, text and room; viewType alone is mutable after construction.
 */
package com.elrolio.portuguesebook.model

data class Message(val userName : String, val messageContent:String,val roomName:String,var viewType : Int)
