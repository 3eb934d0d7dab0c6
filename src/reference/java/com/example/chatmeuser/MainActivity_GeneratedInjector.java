/*
 * Injection hook for MainActivity, implemented by the ActivityC component.
 */
package com.example.chatmeuser;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
