// Stand-in for the Flutter engine's DartExecutor: the engine's messenger; no Dart code runs behind it.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {
}
