/**
 * Carries one PacketHandler in a Node.
 */
public class HandlerNode extends Node {

    // HandlerNode specific fields
    protected PacketHandler handler;

    HandlerNode() {}
}
