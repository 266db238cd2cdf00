// Stand-in for the network library's route (outside code under a name that can't be had): a
// plain value, equal to another route to the same host and port.
package nf

data class Route(val host: String, val port: Int)
