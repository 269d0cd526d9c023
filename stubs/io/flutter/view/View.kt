// Stand-in for the Flutter engine's semantics node and its flag.
package io.flutter.view

class f_2

object i_2 {
    var z = 0
}
