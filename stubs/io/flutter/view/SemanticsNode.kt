// Stand-in for the Flutter engine's semantics node.
package io.flutter.view

class SemanticsNode
