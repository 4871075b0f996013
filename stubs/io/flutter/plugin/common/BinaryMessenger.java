// Stand-in for the Flutter engine's BinaryMessenger: the end that channels are opened on. No Dart side
// is attached on this machine, so nothing is sent over it.
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
