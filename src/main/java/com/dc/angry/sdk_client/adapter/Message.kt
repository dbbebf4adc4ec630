package com.dc.angry.sdk_client.adapter

/** A response as the caller gets it: the gateway's codes and info, and the readable body. */
class Message(val code: Int, val pluginCode: Int, val info: String, val body: String)
