/*
 * Empty final class with no members, state or behaviour.
 */
package com.example.chatmeuser;

public final class ChatApp_ComponentTreeDeps {
}
