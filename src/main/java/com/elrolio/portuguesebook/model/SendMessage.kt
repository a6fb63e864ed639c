/*
 * Carries the same user, content and room fields as Message, but no viewType.
 */
package com.elrolio.portuguesebook.model

data class SendMessage(val userName : String, val messageContent:String,val roomName:String)
